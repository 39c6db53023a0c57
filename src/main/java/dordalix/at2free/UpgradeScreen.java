/*
 * A list screen for hiring and firing staff of three crawler kinds, with index picking the one
 * shown. refresh fills the labels and draws the chosen crawler into the world's shared preview
 * pane. The left and right keys move index and refresh, and updateArrows hides the arrow at each
 * end. The hire and fire buttons send 116 or 117 back to this screen, and onMessage turns them
 * into a confirm dialog request, message 110, forwarded to GameWorld.
 */
package dordalix.at2free;

/**
 * Upgrades.
 */
public final class UpgradeScreen extends ScrollableList {
  /** The staff kinds on offer. */
  private Tile[] staff;

  /** Name label. */
  private TextLabel nameLabel;
  /** Price label. */
  private TextLabel priceLabel;
  /** Salary label. */
  private TextLabel salaryLabel;
  /** Desc label. */
  private TextLabel descLabel;
  /** Info label. */
  private TextLabel infoLabel;

  /** Hire button. */
  private LabeledItem hireButton;
  /** Fire button. */
  private LabeledItem fireButton;

  /** Current index. */
  private int index;

  /**
   * Constructor.
   */
  public UpgradeScreen() {
    setTitle(Strings.get(136));

    // These are the crawler kinds 4, 5 and 6. index runs from 0 to 2 and starts at 0.
    staff = new Tile[] {
        new Crawler((byte) 4),
        new Crawler((byte) 5),
        new Crawler((byte) 6)
    };

    nameLabel = new TextLabel("");

    priceLabel = new TextLabel("");
    priceLabel.alignment = 20;

    salaryLabel = new TextLabel("");
    salaryLabel.alignment = 20;

    infoLabel = new TextLabel("");
    infoLabel.setColor(0xCF00);

    descLabel = new TextLabel("");

    hireButton = new LabeledItem(
      GameView.getSprite(GameView.plusMinusIconsSprite),
      0,
      GameView.getSprite(GameView.menuIconHlSprite),
      Strings.get(137),
      null);

    fireButton = new LabeledItem(
      GameView.getSprite(GameView.plusMinusIconsSprite),
      1,
      GameView.getSprite(GameView.menuIconHlSprite),
      Strings.get(138),
      null);

    // Both buttons route 116 or 117 back to this screen through a MSG_FORWARD message.
    hireButton.setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] {
        this, new Message((short) 116)
      }));
    fireButton.setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] {
        this, new Message((short) 117)
      }));

    // The items appear in this order: name, preview, info, price, salary, hire, fire, description.
    addItem(nameLabel);
    addItem(GameWorld.instance.previewPane);
    addItem(infoLabel);
    addItem(priceLabel);
    addItem(salaryLabel);
    addItem(hireButton);
    addItem(fireButton);
    addItem(descLabel);

    refresh();
  }

  /**
   * Refresh labels.
   */
  private void refresh() {
    Tile crawler = staff[index];

    nameLabel.setText(crawler.getLabel());
    // getPrice returns a float, so a price of 250 reads as "$250.0".
    priceLabel.setText(Strings.get(125).concat(": $").concat(String.valueOf(crawler.getPrice())));
    salaryLabel.setText(Strings.get(139).concat(": $").concat(String.valueOf(crawler.getUpkeep())));
    descLabel.setText("\n".concat(crawler.getDescription()));

    // The cast holds because staff holds only Crawler instances.
    int count = ((Crawler) crawler).countCrawlers();
    // Fire is hidden while the count is 0.
    fireButton.setVisible(count > 0);

    // Total value is count times getUpkeep, so 3 at 50 gives 150.
    infoLabel.setText(Strings.get(140).concat(": ").concat(String.valueOf(count)).concat("\n").concat(Strings.get(141)).concat(": $").concat(
      String.valueOf(count * (crawler.getUpkeep()))));

    // Draw Crawler
    Graphics g = GameWorld.instance.previewPane.getGraphics();
    // The preview pane is shared, so it is cleared to 0 and clipped to its own size before the
    // crawler is drawn into it.
    g.clear(0);
    g.setClip(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());

    crawler.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
  }

  @Override
  final void onShow() {
    // The labels and the count are rebuilt from the current state each time the screen is shown,
    // before the list shows.
    refresh();
    super.onShow();
  }

  @Override
  final void onMessage(Message msg) {
    switch (msg.id) {
      case 116:
        // The selected crawler is put into the incoming 116 message. That same message is the
        // first confirm message, so confirming sends 116 again carrying the tile, followed by 114.
        Tile toHire = staff[index];
        msg.payload = toHire;

        // The five entries follow the order of MenuScreen's constructor arguments: title, tile,
        // text, select messages and back messages. _NAME_ and _VALUE_ in the text become the label
        // and the float price, for example "250.0".
        Object[] hireDialog = new Object[] {
            Strings.get(137), toHire,
            Strings.replace(Strings.replace(Strings.get(142), "_NAME_", toHire.getLabel()), "_VALUE_", String.valueOf(toHire.getPrice())),
            new Message[] { msg, new Message((short) 114) },
            new Message[] { new Message((short) 114) }
          };

        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] {
            GameWorld.instance, new Message((short) 110, hireDialog)
          }));
        break;

      case 117:
        Tile toFire = staff[index];
        // Fire works like hire, but its text fills only _NAME_.
        msg.payload = toFire;

        Object[] fireDialog = new Object[] {
            Strings.get(138), toFire, Strings.replace(Strings.get(143), "_NAME_", toFire.getLabel()),
            new Message[] { msg, new Message((short) 114) },
            new Message[] { new Message((short) 114) }
          };

        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] {
            GameWorld.instance, new Message((short) 110, fireDialog)
          }));
        break;

      default:
        // Any other message ID goes to ScrollableList.
        super.onMessage(msg);
    }
  }

  @Override
  final void onRelease() {
    super.onRelease();

    nameLabel = null;
    priceLabel = null;
    salaryLabel = null;
    descLabel = null;
    infoLabel = null;
    staff = null;
  }

  @Override
  final void onLeftKey() {
    // index stays within 0 to staff.length - 1. Text lengths change, so layout runs after refresh.
    if (index > 0) {
      index--;
      refresh();
      layout();
    }
  }

  @Override
  final void onLeftRepeat() {
    // A held left key steps back one item, the same as a press.
    onLeftKey();
  }

  @Override
  final void onRightKey() {
    // With three kinds, index stops at 2.
    if (index < staff.length - 1) {
      index++;
      refresh();
      layout();
    }
  }

  @Override
  final void onRightRepeat() {
    // A held right key steps forward one item, the same as a press.
    onRightKey();
  }

  @Override
  final void onBack() {
    // Back forwards 115 to GameWorld rather than closing the screen here.
    GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] {
        GameWorld.instance, new Message((short) 115)
      }));
  }

  @Override
  final void updateArrows() {
    super.updateArrows();
    // At index 0 the left arrow is hidden, and at index 2 the right one.
    leftArrow.setVisible(index > 0);
    rightArrow.setVisible(index < (staff.length - 1));
  }
}
