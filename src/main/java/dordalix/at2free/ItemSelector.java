package dordalix.at2free;

/**
 * An inventory menu.
 */
final public class ItemSelector extends ScrollableList {
	/** The index of the item currently chosen. */
	private int index;
	
	/** The tiles to choose from. */
	private Tile[] choices;
	
	/** The item names. */
	private TextLabel nameLabel;
	/** The item prices. */
	private TextLabel priceLabel;
	/** The item descriptions. */
	private TextLabel descriptionLabel;
	
	/**
	 * Six inventory tiles are built. index starts at 0, so the first tile shown is the
	 * Wall2 built with byte 3.
	 */
	public ItemSelector() {
		// Generate the inventory tiles
		this(Strings.get(145), new Tile[] {
				new Wall2((byte)3),
				new Wall2((byte)2),
				new Wall2((byte)1),
				new Wall2((byte)5),
				new Wall2((byte)4),
				new Wall2((byte)0),
		});
	}

	/**
	 * The same menu over other items; the world lists its paths and stands in it.
	 */
	ItemSelector(String title, Tile[] choices) {
		// Set title
		setTitle(title);
		this.choices = choices;
			
		// Create widgets
		nameLabel = new TextLabel("");
		priceLabel = new TextLabel("");		
		priceLabel.alignment = 20;
		
		descriptionLabel = new TextLabel("");
		
		// Add widgets
		addItem(nameLabel);
		// The game world's map view serves as the preview canvas, and showSelected redraws into
		// it.
		addItem(GameWorld.instance.previewPane);
		addItem(priceLabel);
		addItem(descriptionLabel);
		
		// Refresh for initial selection
		showSelected();
	}
	
	/**
	 * Refreshes the item description labels.
	 */
	private void showSelected() {
		// Refresh the name
		Tile currentItem = choices[index];
		// Requires choices to be non-null and index to lie in 0..choices.length-1. The
		// navigation handlers keep it in that range.
		nameLabel.setText(currentItem.getLabel());

		// Refresh the price
		priceLabel.setText(
				Strings.get(125).concat(": $").concat(String.valueOf(currentItem.getPrice())).concat("\n")
				.concat(Strings.get(126)).concat(": ").concat(String.valueOf(currentItem.getAttraction())));
		
		// Refresh the description
		descriptionLabel.setText("\n".concat(currentItem.getDescription()));
		
		// Refresh the map view
		Graphics gfx = GameWorld.instance.previewPane.getGraphics();
		// Clearing first keeps the previous item's pixels from remaining. The clip then limits
		// drawPreview to the view's bounds.
		gfx.clear(0);
		gfx.setClip(0, 0,
				GameWorld.instance.previewPane.getWidth(),
				GameWorld.instance.previewPane.getHeight());
		currentItem.drawPreview(gfx,
				GameWorld.instance.previewPane.getWidth(),
				GameWorld.instance.previewPane.getHeight());
	}
	
	@Override
	final void onShow() {
		// Re-renders the preview on every show, because the map view is shared with the game
		// world.
		showSelected();
		super.onShow();
	}

	@Override
	final void onRelease() {
		super.onRelease();
		nameLabel = null;
		priceLabel = null;
		descriptionLabel = null;
		choices = null;
	}
	
	@Override
	final void onLeftKey() {
		// Steps back one item. At index 0 nothing happens, so the selection never wraps.
		if (index > 0) {
			index--;
			showSelected();
			layout();
		}
	}

	@Override
	final void onLeftRepeat() {
		onLeftKey();
	}
	
	@Override
	final void onRightKey() {
		// Steps forward one item and stops at the last one without wrapping.
		if (index < choices.length - 1) {
			index++;
			showSelected();
			layout();
		}
	}
	
	@Override
	final void onRightRepeat() {
		onRightKey();
	}
	
	@Override
	final void onBack() {
		// Notify the game world
		GameView.postMessage(
				new Message(GameView.MSG_FORWARD,
						new Object[] { GameWorld.instance, new Message((short) 106) }));
	}
	
	@Override
	final void onSelectKey() {
		// Pass the selected item to the game world
		GameView.postMessage(
				new Message(GameView.MSG_FORWARD,
						new Object[] { GameWorld.instance,
								new Message((short) 103, choices[index]) }));
	}
	
	@Override
	final void updateArrows() {
		super.updateArrows();
		// Each arrow shows only while a further step in its direction is possible.
		leftArrow.setVisible(index > 0);
		rightArrow.setVisible(index < choices.length - 1);
	}
}
