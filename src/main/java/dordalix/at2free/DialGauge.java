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
     * Only min is used, with level = min / 180 × 360, which is twice min, so min 45 gives 90
     * degrees. It repaints only when the value changes.
     */
    final void setLevel(final int min, final int max) {
        // Sweep angle of the filled arc, computed in 16.16 fixed point
        final int fixedLevel = GameView.fixedMultiply(GameView.fixedDivide(min << 0x10, 0xB4 << 0x10), 0x168 << 0x10) >> 0x10;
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
