package dordalix.at2free;

/**
 * Menu screen.
 */
public final class MenuScreen extends ScrollableList {
  /** Title label. */
  private TextLabel title;
  /** Left messages. */
  private Message[] leftItems;
  /** Right messages. */
  private Message[] rightItems;

  /**
   * Constructor.
   * @param menuTitle menu title.
   * @param bgTile background tile.
   * @param titleText title text.
   * @param leftMessages left menu messages.
   * @param rightMessages right menu messages.
   */
  public MenuScreen(
    String menuTitle,
    Tile bgTile,
    String titleText,
    Message[] leftMessages,
    Message[] rightMessages
  ) {
    setTitle(menuTitle);
    title = new TextLabel(titleText);

    leftItems = leftMessages;
    rightItems = rightMessages;

    if (bgTile != null) {
      Graphics g = GameWorld.instance.previewPane.getGraphics();
      // The root widget's view is shared with other screens that draw into it, so it is cleared
      // first.
      g.clear(0);
      g.setClip(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());

      // drawPreview halves these sizes, so the tile lands centred in the widget.
      bgTile.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());

      addItem(GameWorld.instance.previewPane);
    }

    addItem(title);
  }

  @Override
  final void onRelease() {
    super.onRelease();

    title = null;
    leftItems = null;
    rightItems = null;
  }

  @Override
  final void onBack() {
    // The array has one slot per right item plus a leading 53/111 pair. Two items give 3 messages,
    // and null counts as empty.
    int totalItems = (rightItems != null ? rightItems.length : 0) + 1;
    Message[] buttons = new Message[totalItems];

    int current = 0;
    buttons[current++] = new Message((short) 53, new Object[] {
        GameWorld.instance, new Message((short) 111)
      });

    if (rightItems != null) {
      for (int i = 0; i < rightItems.length; i++) {
        // Each right message goes out wrapped in a 53 message aimed at GameWorld, in array order.
        buttons[current++] = new Message((short) 53, new Object[] { GameWorld.instance, rightItems[i] });
      }
    }

    GameView.postMessages(buttons);
  }

  @Override
  final void onCancel() {
    // This mirrors onBack but uses the left messages.
    int totalItems = (leftItems != null ? leftItems.length : 0) + 1;
    Message[] buttons = new Message[totalItems];

    int current = 0;
    buttons[current++] = new Message((short) 53, new Object[] {
        GameWorld.instance, new Message((short) 111)
      });

    if (leftItems != null) {
      for (int i = 0; i < leftItems.length; i++) {
        buttons[current++] = new Message((short) 53, new Object[] { GameWorld.instance, leftItems[i] });
      }
    }

    GameView.postMessages(buttons);
  }
}
