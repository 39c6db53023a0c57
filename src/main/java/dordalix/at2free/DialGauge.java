package dordalix.at2free;

/**
 * Round gauge that draws a white disc, a red wedge of level degrees and the clock sprite on top.
 */
public final class DialGauge extends Widget {
    private TileSheet dial;
    private short level;

    public DialGauge() {
        dial = GameView.getSprite(GameView.clockSprite);
        width = dial.getDisplayWidth();
        height = dial.getDisplayHeight();
    }

    @Override
    public final void paint(final Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillArc(x + 1, y + 1, width - 2, height - 2, 0, 360);
        graphics.setColor(0xff0000);
        graphics.fillArc(x + 1, y + 1, width - 2, height - 2, 90, -level);
        dial.setOffset(x, y);
        dial.draw(graphics);
    }

    /**
     * Only value is used, with level = value / 180 × 360, which is twice value, so value 45 gives
     * 90 degrees. It repaints only when the value changes.
     */
    final void setLevel(final int value, final int max) {
        // Sweep angle of the filled arc, computed in 16.16 fixed point
        final int fixedLevel = GameView.fixedMultiply(GameView.fixedDivide(value << 16, 180 << 16), 360 << 16) >> 16;
        if (fixedLevel != level) {
            level = (short) fixedLevel;
            redraw();
        }
    }

    @Override
    final void onRelease() {
        dial = null;
    }
}
