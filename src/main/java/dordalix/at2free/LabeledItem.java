package dordalix.at2free;

/**
 * A combination of an icon and a text label.
 */
public class LabeledItem extends Widget {
	/** Whether clicking the item is disabled. */
	private boolean locked;
	
	/** The horizontal alignment of the content. */
	private int alignment;
	
	/** The icon button. */
	Button icon;
		
	/** The label. */
	private TextLabel label;
	
	/** The background. */
	private ImageView2 background;
	
	/**
	 * The highlight starts hidden. Width places background and label side by side, and height is
	 * the taller of the two.
	 */
	public LabeledItem(TileSheet iconSheet, int iconId, TileSheet bgSheet, String text, Message message) {
		this(new Button(iconSheet, iconId), bgSheet, text, message);
	}

	LabeledItem(Button icon, TileSheet bgSheet, String text, Message message) {
		// Default alignment to horizontal centering
		alignment = 17;
		
		// Create children
		this.icon = icon;
		label = new TextLabel(text);
		label.alignment = 20;
		
		background = new ImageView2(bgSheet);
		background.setVisible(false);
		
		// Determine boundaries
		width = background.getWidth() + label.getWidth();
		height = Math.max(background.getHeight(), label.getHeight());
		
		selectable = true;
		
		setClickMessage(message);
	}
	
	/*
	 * Controlling layout
	 */	
	
	public LabeledItem(TileSheet iconSheet, int iconId, TileSheet bgSheet, String text, Message message, int alignment) {
		this(new Button(iconSheet, iconId), bgSheet, text, message, alignment);
	}

	LabeledItem(Button icon, TileSheet bgSheet, String text, Message message, int alignment) {
		this(icon, bgSheet, text, message);
		
		// Set new alignment
		this.alignment = alignment;
	}
	
	/**
	 * Adjusts children bounds.
	 */
	private void layoutChildren() {
		int clientX = x;
		
		// Center the children horizontally
		if ((alignment & 1) != 0) {
			// Only odd alignment centres the content; 17 centres, while 20 starts the content at x.
			// For example, width 200 with background 40 and label 100 gives clientX = x + 100 - 70
			// = x + 30.
			clientX = x + width / 2 - (background.getWidth() + label.getWidth()) / 2;
		}
		
		// Background and label are centred vertically on the item, and the icon is centred on the
		// background.
		background.setPosition(clientX,
				y + height / 2 - background.getHeight() / 2);
		icon.centerOn(background);
		label.setPosition(clientX + background.getWidth(),
				y + height / 2 - label.getHeight() / 2);
	}
	
	/** @see dordalix.at2free.Widget#onShow() */
	@Override
	final void onShow() {
		GameView.sceneManager.addChild(background);
		GameView.sceneManager.addChild(icon);
		GameView.sceneManager.addChild(label);
				
		background.setParent(this);
		icon.setParent(this);
		label.setParent(this);
	}
	
	/** @see dordalix.at2free.Widget#onHide() */
	@Override
	final void onHide() {
		GameView.sceneManager.removeChild(background);
		GameView.sceneManager.removeChild(icon);
		GameView.sceneManager.removeChild(label);
	}
	
	@Override
	final void onRelease() {
		icon = null;
		label = null;
		background = null;
	}
	
	@Override
	void onSelectKey() {
		if (!locked) {
			// A locked item swallows the click; the message is posted only when the item is
			// unlocked.
			GameView.postMessage(clickMessage);
		}
	}
	
	@Override
	final void setWidth(int width) {
		redraw();
		
		// Adjust width
		this.width = width;
		// The label gets whatever width the background leaves, and height then follows the wrapped
		// label.
		label.setWidth(width - background.getWidth());
		
		height = Math.max(background.getHeight(), label.getHeight());
		redraw();
		
		layoutChildren();
	}
	
	/**
	 * Height is derived from the children, so external requests are ignored.
	 */
	@Override
	final void setHeight(int height) {
	}
	
	@Override
	final void onFocus(boolean focus) {
		// Focus is shown only by the highlight background.
		background.setVisible(focus);
	}
	
	@Override
	final void setPosition(int x, int y) {
		super.setPosition(x, y);
		layoutChildren();
	}
	
	@Override
	final void setVisible(boolean visible) {
		super.setVisible(visible);
		icon.setVisible(visible);
		label.setVisible(visible);
		// Showing the item also shows the highlight background, whatever the focus state.
		background.setVisible(visible);
	}
	
	final void setContent(boolean locked, int iconFrame, int color) {
		this.icon.setFrame(iconFrame, 0);
		this.label.setColor(color);
		this.locked = locked;
	}
}
