package dordalix.at2free;

public final class ToggleButton extends Button {
    private Message altAction;
    private boolean toggled;
    private int state;
    private int value;

    public ToggleButton(TileSheet resource, int frame, int style, int value, int state, Message onClick, Message onClick2, boolean toggled) {
        super(resource, frame, style);
        this.value = value;
        this.state = state;
        clickMessage = onClick;
        altAction = onClick2;
        this.toggled = toggled;
    }

    /**
     * When toggled it draws frame value with rotation state, otherwise the button's own frame and
     * style.
     */
    @Override
    public final void paint(final Graphics graphics) {
        if (toggled) {
            image.setFrame(value);
            image.rotation = state;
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
        altAction = null;
    }

    /**
     * Flips first, then sends altAction when now toggled and clickMessage when toggled off.
     */
    @Override
    final void onSelectKey() {
        toggled = !toggled;
        GameView.postMessage(toggled ? altAction : clickMessage);
        redraw();
    }
}
