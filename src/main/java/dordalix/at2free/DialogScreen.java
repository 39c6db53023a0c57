package dordalix.at2free;

/**
 * Fullscreen dialog.
 */
public final class DialogScreen extends Widget {
  /** Background. */
  private ImageView2 background;

  /** Screen title. */
  private TextLabel title;
  /** Left button. */
  private Button leftButton;
  /** Right button. */
  private Button rightButton;

  /**
   * Constructor.
   * @param text dialog text.
   * @param left left message.
   * @param right right message.
   */
  public DialogScreen(String text, Message left, Message right) {
    background = new ImageView2(
      GameView.getSprite(GameView.bgTileSprite),
      0,
      0,
      GameView.screenWidth,
      GameView.screenHeight
    );

    title = new TextLabel(text);
    // The view is built now so that layout can read the title size.
    title.createView();

    leftButton = new Button(GameView.getSprite(GameView.softkeysSprite), 0);
    rightButton = new Button(GameView.getSprite(GameView.softkeysSprite), 2);

    // The click messages come from the caller, while the touch messages are fixed per side.
    leftButton.setClickMessage(left);
    rightButton.setClickMessage(right);

    leftButton.setTouchDownMessage(new Message(GameView.MSG_MENU_PRESSED));
    rightButton.setTouchDownMessage(new Message(GameView.MSG_BACK_PRESSED));
  }

  @Override
  final void onShow() {
    GameView.sceneManager.addChild(background);
    GameView.sceneManager.addChild(title);

    GameView.sceneManager.addChild(leftButton);
    GameView.sceneManager.addChild(rightButton);

    // Select and menu go to the left button and back to the right one. The arrow keys are not set.
    GameView.sceneManager.selectHandler = leftButton;
    GameView.sceneManager.menuHandler = leftButton;
    GameView.sceneManager.backHandler = rightButton;
  }

  @Override
  final void layout() {
    background.setWidth(GameView.screenWidth);
    background.setHeight(GameView.screenHeight);

    // The buttons sit in the bottom corners, each flush with its edge.
    leftButton.setPosition(0, GameView.screenHeight - leftButton.getHeight());
    rightButton.setPosition(GameView.screenWidth - rightButton.getWidth(), GameView.screenHeight - rightButton.getHeight());

    // This is called with the screen width before the size is read, so centring uses the updated
    // size.
    title.setWidth(GameView.screenWidth);
    // The title is centred at two thirds of the height, dividing first: 480 gives 320.
    title.setPosition(GameView.halfWidth - title.getWidth() / 2, GameView.screenHeight / 3 * 2 - title.getHeight() / 2);
  }

  @Override
  final void onRelease() {
    background = null;
    title = null;
    leftButton = null;
    rightButton = null;
  }
}
