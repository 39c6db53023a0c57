package dordalix.at2free;

/**
 * Three icon buttons with one caption visible at a time. buttons and labels are parallel arrays of
 * the same length, and selectedOption indexes both.
 */
public final class SelectorScreen extends Widget {

	private ImageView2 selector;
	private TextLabel[] labels;
	private Button[] buttons;

	private int selectedOption;

	public SelectorScreen() {
		x = 0;
		y = 0;
		width = GameView.screenWidth;
		height = GameView.screenHeight;

		TileSheet icons = GameView.getSprite(GameView.actionMenuIconsSprite);

		buttons = new Button[3];
		labels = new TextLabel[buttons.length];

		buttons[0] = new Button(icons, 2);
		labels[0] = new TextLabel(Strings.get(119));
		buttons[0].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, new Message((short) 119) }));

		buttons[1] = new Button(icons, 8);
		labels[1] = new TextLabel(Strings.get(120));
		Object[] saveDialog = new Object[] { Strings.get(120), null, Strings.get(121), new Message[] { new Message((short) 122) }, new Message[] { new Message((short) 125) } };
		buttons[1].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, new Message((short) 110, saveDialog) }));

		buttons[2] = new Button(icons, 9);
		labels[2] = new TextLabel(Strings.get(24));
		Object[] quitDialog = new Object[] { Strings.get(122), null, Strings.get(123), new Message[] { new Message((short) 123) }, new Message[] { new Message(GameView.MSG_MAIN_MENU) } };
		buttons[2].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, new Message((short) 110, quitDialog) }));

		for (int i = 0; i < buttons.length; i++) {
			// redirect clicks to SelectorScreen.onMessage
			buttons[i].setTouchDownMessage(new Message(GameView.MSG_FORWARD, new Object[] { this, new Message((short) 23, buttons[i]) }));
			// createView gives each label its background sprite; labels without one show no
			// background.
			labels[i].createView();
		}

		selector = new ImageView2(GameView.getSprite(GameView.actionMenuIconHlSprite));
	}

	@Override
	final void onMessage(Message message) {
		switch (message.id) {
			case 23:
				Widget selected = (Widget) message.payload;
				for (int i = 0; i < buttons.length; i++) {
					if (selected == buttons[i]) {
						// A click on the already selected button runs its action through onSelectKey.
						// A click on any other button only moves the selection, so it takes two
						// taps to activate.
						if (selectedOption == i) {
							selected.onSelectKey();
						} else {
							select(i);
						}
						break;
					}
				}
				break;
			default:
				break;
		}
	}

	private void select(int index) {
		// The old label is hidden before the new one is shown, so select(selectedOption) with the
		// current index leaves that label visible.
		labels[selectedOption].setVisible(false);
		selectedOption = index;
		labels[selectedOption].setVisible(true);
		selector.setTarget(buttons[selectedOption]);
	}

	@Override
	final void onShow() {
		for (int i = 0; i < buttons.length; i++) {
			GameView.sceneManager.addChild(buttons[i]);
			GameView.sceneManager.addChild(labels[i]);
			labels[i].setVisible(false);
		}
		GameView.sceneManager.addChild(selector);
		layout();
		// All labels were just hidden. selectedOption is kept across hide and show, so reopening
		// restores the last choice, starting at 0.
		select(selectedOption);
		// this screen handles every key
		GameView.sceneManager.selectHandler = this;
		GameView.sceneManager.upHandler = this;
		GameView.sceneManager.downHandler = this;
		GameView.sceneManager.leftHandler = this;
		GameView.sceneManager.rightHandler = this;
		GameView.sceneManager.menuHandler = this;
		GameView.sceneManager.backHandler = this;
	}

	@Override
	final void onHide() {
		GameView.sceneManager.removeChild(selector);
		for (int i = 0; i < buttons.length; i++) {
			GameView.sceneManager.removeChild(buttons[i]);
			GameView.sceneManager.removeChild(labels[i]);
		}
	}

	@Override
	final boolean onTouch(int x, int y) {
		return false;
	}

	@Override
	final void onRelease() {
		super.onRelease();
		// After release, layout, select and the navigation handlers would fail on these nulls.
		selector = null;
		buttons = null;
		labels = null;
	}

	@Override
	final void layout() {
		int buttonWidth = buttons[0].getWidth();
		width = buttonWidth * buttons.length;
		height = buttons[0].getHeight();
		x = GameView.halfWidth - width / 2;
		// Buttons sit two button heights above the screen centre; halfHeight 240 and height 40
		// give y = 160.
		y = GameView.halfHeight - height * 2;
		int left = x;
		// Captions wrap to the screen width less two clock widths; 480 - 2 * 60 = 360.
		int textWidth = GameView.screenWidth - GameWorld.instance.clock.getWidth() * 2;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setPosition(left, y);
			labels[i].setWidth(textWidth);
			// Each caption is centred horizontally, 2 pixels above the bottom edge.
			labels[i].setPosition(GameView.halfWidth - labels[i].getWidth() / 2, GameView.screenHeight - labels[i].getHeight() - 2);
			left += buttonWidth;
		}
		selector.setTarget(buttons[selectedOption]);
	}

	@Override
	final void onLeftKey() {
		// Steps back with wrap-around; from 0 it goes to the last button, index 2.
		if (selectedOption > 0) {
			select(selectedOption - 1);
		} else {
			select(buttons.length - 1);
		}
	}

	@Override
	final void onRightKey() {
		// Steps forward with wrap-around; from the last button it returns to 0.
		if (selectedOption < buttons.length - 1) {
			select(selectedOption + 1);
		} else {
			select(0);
		}
	}

	@Override
	final void onMenuKey() {
		onSelectKey();
	}

	@Override
	final void onSelectKey() {
		buttons[selectedOption].onSelectKey();
	}

	@Override
	final void onUpKey() {
	}

	@Override
	final void onBack() {
		GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance, new Message((short) 131) }));
	}

	@Override
	final void onDownKey() {
	}

}
