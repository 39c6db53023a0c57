package dordalix.at2free;

/**
 * Three icon buttons with one caption visible at a time. buttons and labels are parallel arrays of
 * the same length, and selected2 indexes both.
 */
public final class SelectorScreen extends Widget {

	private ImageView2 selector;
	private TextLabel[] labels;
	private Button[] buttons;

	private int selected2;

	public SelectorScreen() {
		x = 0;
		y = 0;
		width = GameView.screenWidth;
		height = GameView.screenHeight;

		TileSheet icons = GameView.getSprite(GameView.actionMenuIconsSprite);

		buttons = new Button[3];
		labels = new TextLabel[buttons.length];

		buttons[0] = new Button(icons, 2);
		labels[0] = new TextLabel(Strings.getString(119));
		buttons[0].setClickMessage(new Message((short) 53, new Object[] { GameWorld.instance, new Message((short) 119) }));

		buttons[1] = new Button(icons, 8);
		labels[1] = new TextLabel(Strings.getString(120));
		Object[] options = new Object[] { Strings.getString(120), null, Strings.getString(121), new Message[] { new Message((short) 122) }, new Message[] { new Message((short) 125) } };
		buttons[1].setClickMessage(new Message((short) 53, new Object[] { GameWorld.instance, new Message((short) 110, options) }));

		buttons[2] = new Button(icons, 9);
		labels[2] = new TextLabel(Strings.getString(24));
		Object[] opts = new Object[] { Strings.getString(122), null, Strings.getString(123), new Message[] { new Message((short) 123) }, new Message[] { new Message((short) 32) } };
		buttons[2].setClickMessage(new Message((short) 53, new Object[] { GameWorld.instance, new Message((short) 110, opts) }));

		for (int i = 0; i < buttons.length; i++) {
			// redirect clicks to SelectorScreen.onMessage
			buttons[i].setMessage(new Message((short) 53, new Object[] { this, new Message((short) 23, buttons[i]) }));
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
						// A click on the already selected button runs its action through onCancel.
						// A click on any other button only moves the selection, so it takes two
						// taps to activate.
						if (selected2 == i) {
							selected.onCancel();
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
		// The old label is hidden before the new one is shown, so select(selected2) with the
		// current index leaves that label visible.
		labels[selected2].setVisible(false);
		selected2 = index;
		labels[selected2].setVisible(true);
		selector.setTarget(buttons[selected2]);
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
		// All labels were just hidden. selected2 is kept across hide and show, so reopening
		// restores the last choice, starting at 0.
		select(selected2);
		// keep focus on this screen in every direction
		GameView.sceneManager.focusUp = this;
		GameView.sceneManager.focusNext = this;
		GameView.sceneManager.focusParent = this;
		GameView.sceneManager.focusRight = this;
		GameView.sceneManager.focusPrev = this;
		GameView.sceneManager.focusDown = this;
		GameView.sceneManager.focusLeft = this;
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
		// Captions wrap to the screen width less two toolbar widths; 480 - 2 * 60 = 360.
		int textWidth = GameView.screenWidth - GameWorld.instance.clock.getWidth() * 2;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setPosition(left, y);
			labels[i].setWidth(textWidth);
			// Each caption is centred horizontally, 2 pixels above the bottom edge.
			labels[i].setPosition(GameView.halfWidth - labels[i].getWidth() / 2, GameView.screenHeight - labels[i].getHeight() - 2);
			left += buttonWidth;
		}
		selector.setTarget(buttons[selected2]);
	}

	@Override
	final void onLongPress() {
		// Steps back with wrap-around; from 0 it goes to the last button, index 2.
		if (selected2 > 0) {
			select(selected2 - 1);
		} else {
			select(buttons.length - 1);
		}
	}

	@Override
	final void onSelect() {
		// Steps forward with wrap-around; from the last button it returns to 0.
		if (selected2 < buttons.length - 1) {
			select(selected2 + 1);
		} else {
			select(0);
		}
	}

	@Override
	final void onClick() {
		onCancel();
	}

	@Override
	final void onCancel() {
		buttons[selected2].onCancel();
	}

	@Override
	final void onExit() {
	}

	@Override
	final void onBack() {
		GameView.postMessage(new Message((short) 53, new Object[] { GameWorld.instance, new Message((short) 131) }));
	}

	@Override
	final void onRefresh() {
	}

}
