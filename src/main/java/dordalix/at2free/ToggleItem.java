package dordalix.at2free;

/**
 * A list item whose icon is a ToggleButton: activating it flips the state and posts the on or off
 * message.
 */
final class ToggleItem extends LabeledItem {
	ToggleItem(TileSheet icons, int offFrame, int onFrame, TileSheet highlight, String text, Message offMessage, Message onMessage, boolean on, int alignment) {
		super(new ToggleButton(icons, offFrame, 0, onFrame, 0, offMessage, onMessage, on), highlight, text, null, alignment);
	}

	@Override
	final void onSelectKey() {
		icon.onSelectKey();
	}
}
