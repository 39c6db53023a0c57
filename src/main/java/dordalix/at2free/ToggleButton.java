package dordalix.at2free;

public final class ToggleButton extends Button {
    private Message toggledMessage;
    private boolean toggled;
    private int toggledStyle;
    private int toggledFrame;

    public ToggleButton(TileSheet resource, int frame, int style, int toggledFrame, int toggledStyle, Message offMessage, Message onMessage, boolean toggled) {
        super(resource, frame, style);
        this.toggledFrame = toggledFrame;
        this.toggledStyle = toggledStyle;
        clickMessage = offMessage;
        toggledMessage = onMessage;
        this.toggled = toggled;
    }

    /**
     * When toggled it draws toggledFrame with rotation toggledStyle, otherwise the button's own
     * frame and style.
     */
    @Override
    public final void paint(final Graphics graphics) {
        if (toggled) {
            image.setFrame(toggledFrame);
            image.rotation = toggledStyle;
            image.setOffset(x, y);
            image.draw(graphics);
        } else {
            image.setFrame(frame);
            image.rotation = style;
            image.setOffset(x, y);
            image.draw(graphics);
        }
    }

    @Override
    final void onRelease() {
        super.onRelease();
        toggledMessage = null;
    }

    /**
     * Flips first, then sends toggledMessage when now toggled and clickMessage when toggled off.
     */
    @Override
    final void onSelectKey() {
        toggled = !toggled;
        GameView.postMessage(toggled ? toggledMessage : clickMessage);
        redraw();
    }
}
