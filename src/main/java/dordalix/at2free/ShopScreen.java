/*
 * Builds a language picker that fills the screen: a backdrop, a scrollable list of language
 * entries and a softkey footer. Each entry, when selected, posts one batch message that sets a
 * language and then opens the start screen. The constructor builds all three parts, onShow hands
 * them to the scene manager, and layout resizes the backdrop and pins the footer to the bottom of
 * the screen.
 */
package dordalix.at2free;

final public class ShopScreen extends Widget {
	/** The menu background. */
	private ImageView2 backdrop;

	/** The shop menu. */
	private ScrollableList menu;
	
	/** The footer buttons. */
	private Button footer;
	
	public ShopScreen() {
		// Create menu background
		backdrop = new ImageView2(GameView.getSprite(GameView.bgTileSprite), 0,
				0, GameView.screenWidth, GameView.screenHeight);

		// Create menu items
		TileSheet menuIcons = GameView
				.getSprite(GameView.menuIconsSprite);
		// LabeledItem uses this sheet as its background and shows it only while the entry has
		// focus, so it acts as the selection highlight.
		TileSheet menuIconHl = GameView
				.getSprite(GameView.menuIconHlSprite);
		// The trailing 20 on each entry is the LabeledItem alignment; its low bit is clear, so the
		// icon and label start at the item's left edge instead of being centred.
		menu = new ScrollableList();

		// Create menu title
		menu.setTitle(Strings.get(11));

		// Create items
		menu.addItem(new LabeledItem(menuIcons, 0, menuIconHl, Strings.get(12),
				new Message(GameView.MSG_BATCH,
						new Message[] {
								new Message(GameView.MSG_SET_LANGUAGE, new Byte((byte) 0)),
								new Message(GameView.MSG_START_SCREEN) }), 20));

		// The entries differ only in label and in the byte argument of MSG_SET_LANGUAGE (0, 2, 4, 5, 6).
		// Each one carries a padding argument of 20.
		menu.addItem(new LabeledItem(menuIcons, 0, menuIconHl, Strings.get(14),
				new Message(GameView.MSG_BATCH,
						new Message[] {
								new Message(GameView.MSG_SET_LANGUAGE, new Byte((byte) 2)),
								new Message(GameView.MSG_START_SCREEN) }), 20));

		menu.addItem(new LabeledItem(menuIcons, 0, menuIconHl, Strings.get(16),
				new Message(GameView.MSG_BATCH,
						new Message[] {
								new Message(GameView.MSG_SET_LANGUAGE, new Byte((byte) 4)),
								new Message(GameView.MSG_START_SCREEN) }), 20));

		menu.addItem(new LabeledItem(menuIcons, 0, menuIconHl, Strings.get(17),
				new Message(GameView.MSG_BATCH,
						new Message[] {
								new Message(GameView.MSG_SET_LANGUAGE, new Byte((byte) 5)),
								new Message(GameView.MSG_START_SCREEN) }), 20));

		menu.addItem(new LabeledItem(menuIcons, 0, menuIconHl, Strings.get(18),
				new Message(GameView.MSG_BATCH,
						new Message[] {
								new Message(GameView.MSG_SET_LANGUAGE, new Byte((byte) 6)),
								new Message(GameView.MSG_START_SCREEN) }), 20));

		// Create footer button
		footer = new Button(GameView.getSprite(GameView.softkeysSprite), 0);
		// The message is posted on touch-down, so tapping the footer acts like pressing the select
		// key.
		footer.setTouchDownMessage(new Message(GameView.MSG_KEY_SELECT_PRESSED));
	}

	@Override
	final void onShow() {
		GameView.sceneManager.addChild(backdrop);
		GameView.sceneManager.addChild(menu);
		GameView.sceneManager.addChild(footer);
	}


	@Override
	final void onRelease() {
		backdrop = null;
		menu = null;
		footer = null;
	}

	@Override
	final void layout() {
		backdrop.setWidth(GameView.screenWidth);
		backdrop.setHeight(GameView.screenHeight);
		// Places the footer's bottom edge on the screen's bottom edge; for example, a screen
		// height of 480 and a footer height of 40 give y = 440.
		footer.setPosition(0, GameView.screenHeight - footer.getHeight());
	}

}
