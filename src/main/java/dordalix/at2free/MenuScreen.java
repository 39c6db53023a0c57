package dordalix.at2free;

/**
 * Menu screen.
 */
public final class MenuScreen extends ScrollableList {
  /** Text label. */
  private TextLabel textLabel;
  /** Messages sent on the select key. */
  private Message[] selectMessages;
  /** Messages sent on the back key. */
  private Message[] backMessages;

  /**
   * Constructor.
   * @param menuTitle menu title.
   * @param bgTile background tile.
   * @param text text shown under the background tile.
   * @param selectMessages messages sent on the select key.
   * @param backMessages messages sent on the back key.
   */
  public MenuScreen(
    String menuTitle,
    Tile bgTile,
    String text,
    Message[] selectMessages,
    Message[] backMessages
  ) {
    setTitle(menuTitle);
    textLabel = new TextLabel(text);

    this.selectMessages = selectMessages;
    this.backMessages = backMessages;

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

    addItem(textLabel);
  }

  @Override
  final void onRelease() {
    super.onRelease();

    textLabel = null;
    selectMessages = null;
    backMessages = null;
  }

  @Override
  final void onBack() {
    // The array has one slot per back message plus a leading forwarded 111. Two messages give 3,
    // and null counts as empty.
    int totalItems = (backMessages != null ? backMessages.length : 0) + 1;
    Message[] messages = new Message[totalItems];

    int current = 0;
    messages[current++] = new Message(GameView.MSG_FORWARD, new Object[] {
        GameWorld.instance, new Message((short) 111)
      });

    if (backMessages != null) {
      for (int i = 0; i < backMessages.length; i++) {
        // Each back message goes out wrapped in a MSG_FORWARD message aimed at GameWorld, in array order.
        messages[current++] = new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, backMessages[i] });
      }
    }

    GameView.postMessages(messages);
  }

  @Override
  final void onSelectKey() {
    // This mirrors onBack but uses the select messages.
    int totalItems = (selectMessages != null ? selectMessages.length : 0) + 1;
    Message[] messages = new Message[totalItems];

    int current = 0;
    messages[current++] = new Message(GameView.MSG_FORWARD, new Object[] {
        GameWorld.instance, new Message((short) 111)
      });

    if (selectMessages != null) {
      for (int i = 0; i < selectMessages.length; i++) {
        messages[current++] = new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, selectMessages[i] });
      }
    }

    GameView.postMessages(messages);
  }
}
