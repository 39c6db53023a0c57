package dordalix.at2free;

/**
 * Upgrades.
 */
public final class UpgradeScreen extends ScrollableList {
  /** Icons. */
  private Tile[] items3;

  /** Name label. */
  private TextLabel nameLabel;
  /** Info label. */
  private TextLabel priceLabel;
  /** Count label. */
  private TextLabel valueLabel;
  /** Desc label. */
  private TextLabel descLabel;
  /** Info label. */
  private TextLabel infoLabel;

  /** Prev button. */
  private LabeledItem prevButton;
  /** Next button. */
  private LabeledItem nextButton;

  /** Current index. */
  private int index;

  /**
   * Constructor.
   */
  public UpgradeScreen() {
    setTitle(Strings.get(136));

    // index picks one of these three crawlers, so it stays within 0..2.
    items3 = new Tile[] {
        new Crawler((byte) 4),
        new Crawler((byte) 5),
        new Crawler((byte) 6)
    };

    nameLabel = new TextLabel("");

    priceLabel = new TextLabel("");
    priceLabel.alignment = 20;

    valueLabel = new TextLabel("");
    valueLabel.alignment = 20;

    infoLabel = new TextLabel("");
    infoLabel.setColor(0xCF00);

    descLabel = new TextLabel("");

    prevButton = new LabeledItem(
      GameView.getSprite(GameView.plusMinusIconsSprite),
      0,
      GameView.getSprite(GameView.menuIconHlSprite),
      Strings.get(137),
      null);

    nextButton = new LabeledItem(
      GameView.getSprite(GameView.plusMinusIconsSprite),
      1,
      GameView.getSprite(GameView.menuIconHlSprite),
      Strings.get(138),
      null);

    // Both buttons route 116 or 117 back to this screen through a 53 message.
    prevButton.setClickMessage(new Message((short) 53, new Object[] {
        this, new Message((short) 116)
      }));
    nextButton.setClickMessage(new Message((short) 53, new Object[] {
        this, new Message((short) 117)
      }));

    // The order added here is the on-screen order. The root widget shows the crawler drawn in
    // refresh.
    addItem(nameLabel);
    addItem(GameWorld.instance.previewPane);
    addItem(infoLabel);
    addItem(priceLabel);
    addItem(valueLabel);
    addItem(prevButton);
    addItem(nextButton);
    addItem(descLabel);

    refresh();
  }

  /**
   * Refresh labels.
   */
  private void refresh() {
    Tile crawler = items3[index];

    nameLabel.setText(crawler.getLabel());
    priceLabel.setText(Strings.get(125).concat(": $").concat(String.valueOf(crawler.getPrice())));
    valueLabel.setText(Strings.get(139).concat(": $").concat(String.valueOf(crawler.getUpkeep())));
    descLabel.setText("\n".concat(crawler.getDescription()));

    int count = ((Crawler) crawler).countCrawlers();
    // Next is hidden while the count is 0.
    nextButton.setVisible(count > 0);

    // Total value is count times getUpkeep, so 3 at 50 gives 150.
    infoLabel.setText(Strings.get(140).concat(": ").concat(String.valueOf(count)).concat("\n").concat(Strings.get(141)).concat(": $").concat(
      String.valueOf(count * (crawler.getUpkeep()))));

    // Draw Crawler
    Graphics g = GameWorld.instance.previewPane.getGraphics();
    // The root widget's view is shared, so it is cleared before the crawler is drawn.
    g.clear(0);
    g.setClip(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());

    crawler.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
  }

  @Override
  final void onShow() {
    refresh();
    super.onShow();
  }

  @Override
  final void onMessage(Message msg) {
    switch (msg.id) {
      case 116:
        Tile crawler0 = items3[index];
        // The selected crawler rides in msg.payload. msg is then placed first in the first array,
        // ahead of 114; the second array holds only 114.
        msg.payload = crawler0;

        Object[] payload0 = new Object[] {
            Strings.get(137), crawler0,
            Strings.replace(Strings.replace(Strings.get(142), "_NAME_", crawler0.getLabel()), "_VALUE_", String.valueOf(crawler0.getPrice())),
            new Message[] { msg, new Message((short) 114) },
            new Message[] { new Message((short) 114) }
          };

        GameView.postMessage(new Message((short) 53, new Object[] {
            GameWorld.instance, new Message((short) 110, payload0)
          }));
        break;

      case 117:
        Tile crawler1 = items3[index];
        msg.payload = crawler1;

        Object[] payload1 = new Object[] {
            Strings.get(138), crawler1, Strings.replace(Strings.get(143), "_NAME_", crawler1.getLabel()),
            new Message[] { msg, new Message((short) 114) },
            new Message[] { new Message((short) 114) }
          };

        GameView.postMessage(new Message((short) 53, new Object[] {
            GameWorld.instance, new Message((short) 110, payload1)
          }));
        break;

      default:
        super.onMessage(msg);
    }
  }

  @Override
  final void onRelease() {
    super.onRelease();

    nameLabel = null;
    priceLabel = null;
    valueLabel = null;
    descLabel = null;
    infoLabel = null;
    items3 = null;
  }

  @Override
  final void onLongPress() {
    // refresh changes the label text, so layout runs after it.
    if (index > 0) {
      index--;
      refresh();
      layout();
    }
  }

  @Override
  final void onResume() {
    // Resume steps back one item, the same as a long press.
    onLongPress();
  }

  @Override
  final void onSelect() {
    if (index < items3.length - 1) {
      index++;
      refresh();
      layout();
    }
  }

  @Override
  final void onEnter() {
    // Enter steps forward one item, the same as select.
    onSelect();
  }

  @Override
  final void onBack() {
    GameView.postMessage(new Message((short) 53, new Object[] {
        GameWorld.instance, new Message((short) 115)
      }));
  }

  @Override
  final void updateArrows() {
    super.updateArrows();
    // The arrows follow the same bounds as the index steps.
    leftArrow.setVisible(index > 0);
    rightArrow.setVisible(index < (items3.length - 1));
  }
}
