/*
 * A full-screen action menu made of a centred row of seven icon buttons, one label per button and
 * a highlight image. Only the label of the selected button is visible, and the highlight is
 * centred on that button. Each button's click forwards a command message to GameWorld.instance.
 * Touching a button down forwards message 23 back to this panel, which selects that button or, if
 * it is already selected, activates it. onShow adds the children, lays them out and takes over
 * every key handler, and onHide removes the children.
 */
package dordalix.at2free;

public final class MenuPanel extends Widget {

	private Button buttons[];
	private TextLabel labels[];
	private ImageView2 highlight;
	private int selected;

	public MenuPanel() {
		x = 0;
		y = 0;
		width = GameView.screenWidth;
		height = GameView.screenHeight;
		// Create each of the buttons.
		TileSheet sheet = GameView.getSprite(GameView.actionMenuIconsSprite);
		// buttons and labels are parallel arrays: labels[i] belongs to buttons[i]. The icon frame
		// numbers taken from the sheet are not in index order.
		buttons = new Button[7];
		labels = new TextLabel[7];
		buttons[0] = new Button(sheet, 0);
		labels[0] = new TextLabel(Strings.get(111));
		buttons[0].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 101) }));
		buttons[1] = new Button(sheet, 3);
		labels[1] = new TextLabel(Strings.get(112));
		buttons[1].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 105) }));
		buttons[2] = new Button(sheet, 4);
		labels[2] = new TextLabel(Strings.get(113));
		buttons[2].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 126) }));
		buttons[3] = new Button(sheet, 5);
		labels[3] = new TextLabel(Strings.get(114));
		buttons[3].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 107) }));
		buttons[4] = new Button(sheet, 6);
		labels[4] = new TextLabel(Strings.get(115));
		buttons[4].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 114) }));
		buttons[5] = new Button(sheet, 1);
		labels[5] = new TextLabel(Strings.get(116));
		buttons[5].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 104) }));
		buttons[6] = new Button(sheet, 7);
		labels[6] = new TextLabel(Strings.get(118));
		buttons[6].setClickMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 113) }));
		for (int i = 0; i < buttons.length; i++) {
			// The button itself is the payload, which onMessage matches by identity.
			buttons[i].setTouchDownMessage(new Message(GameView.MSG_FORWARD, new Object[] { this, new Message(
					(short) 23, buttons[i]) }));
			labels[i].createView();
		}
		highlight = new ImageView2(GameView.getSprite(GameView.actionMenuIconHlSprite));
	}

	/**
	 * Hides the previous label before showing the new one, so at most one label is visible.
	 * selected starts at 0.
	 */
	private void select(int index) {
		labels[selected].setVisible(false);
		selected = index;
		labels[selected].setVisible(true);
		highlight.centerOn(buttons[selected]);
	}

	@Override
	final void onShow() {
		for (int i = 0; i < buttons.length; i++) {
			GameView.sceneManager.addChild(buttons[i]);
			GameView.sceneManager.addChild(labels[i]);
			// Every label starts hidden, and select then shows only the current one.
			labels[i].setVisible(false);
		}
		GameView.sceneManager.addChild(highlight);
		// Layout must come first so the highlight is centred on buttons that are already
		// positioned.
		layout();
		select(selected);
		// All keys are handled by this panel.
		GameView.sceneManager.selectHandler = this;

		GameView.sceneManager.downHandler = this;

		GameView.sceneManager.leftHandler = this;

		GameView.sceneManager.upHandler = this;

		GameView.sceneManager.rightHandler = this;

		GameView.sceneManager.menuHandler = this;

		GameView.sceneManager.backHandler = this;
	}

	@Override
	final void onMessage(Message message) {
		switch (message.id) {
		case 23:
			// A payload that matches none of the buttons is ignored.
			Widget child = (Widget) message.payload;
			int i;
			for (i = 0; i < buttons.length; i++) {
				if (child == buttons[i]) {
					// A second touch on the already selected button activates it; a touch on any
					// other button only moves the selection.
					if (selected == i) {
						child.onSelectKey();
					} else {
						select(i);
					}
					break;
				}
			}
			break;
		}
	}

	@Override
	final void onHide() {
		GameView.sceneManager.removeChild(highlight);
		for (int i = 0; i < buttons.length; i++) {
			GameView.sceneManager.removeChild(buttons[i]);
			GameView.sceneManager.removeChild(labels[i]);
		}
	}

	/* Ignore touch events.
	 * */
	@Override
	final boolean onTouch(int x, int y) {
		return false;
	}

	@Override
	final void onRelease() {
		super.onRelease();
		// After release the arrays are null, so the panel cannot be shown or laid out again.
		buttons = null;
		labels = null;
		highlight = null;
	}

	@Override
	final void onLeftKey() {
		/* Select the previous icon. */
		if (selected > 0) {
			// Wraps around, so moving left from index 0 selects index 6.
			select(selected - 1);
		} else {
			select(buttons.length - 1);
		}
	}

	@Override
	final void onRightKey() {
		/* Select the next icon. */
		if (selected < buttons.length - 1) {
			// Wraps around, so moving right from index 6 selects index 0.
			select(selected + 1);
		} else {
			select(0);
		}
	}

	@Override
	final void onMenuKey() {
		// The menu key acts the same as the select key.
		onSelectKey();
	}

	@Override
	final void onBack() {
		// The back key posts message 100 to the world instead of handling it here.
		GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] { GameWorld.instance,
				new Message((short) 100) }));
	}

	/* Place the panel, the icons and their labels. */

	@Override
	final void layout() {
		int x;
		int y;
		int buttonWidth;
		int labelWidth;
		// Centre the row of buttons horizontally on the screen.
		buttonWidth = buttons[0].getWidth();
		// With 40-pixel buttons the row is 280 wide; on a 480-pixel screen (halfWidth 240) it
		// starts at x = 100. The top of the row sits two button heights above the vertical centre.
		width = buttons.length * buttonWidth;
		height = buttons[0].getHeight();
		x = GameView.halfWidth - width / 2;
		y = GameView.halfHeight - height * 2;
		this.x = x;
		this.y = y;
		// Each label gets the screen width minus twice the clock width, is centred and sits 2
		// pixels above the bottom edge.
		labelWidth = GameView.screenWidth - GameWorld.instance.clock.getWidth() * 2;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setPosition(x, y);
			labels[i].setWidth(labelWidth);
			labels[i].setPosition(GameView.halfWidth - labels[i].getWidth() / 2, GameView.screenHeight
					- labels[i].getHeight() - 2);
			// Buttons are placed edge to edge with no gap.
			x += buttonWidth;
		}
		// Re-centres the highlight because the buttons have just moved.
		highlight.centerOn(buttons[selected]);
	}

	/**
	 * onShow routes the down key here, but it does nothing.
	 */
	@Override
	final void onDownKey() {
	}

	@Override
	final void onSelectKey() {
		buttons[selected].onSelectKey();
	}

	/**
	 * onShow routes the up key here, but it does nothing.
	 */
	@Override
	final void onUpKey() {
	}
}
