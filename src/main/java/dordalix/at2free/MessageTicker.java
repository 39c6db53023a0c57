/*
 * Runs three stacked text labels that drift upward and vanish: each update moves every visible
 * label up by scale pixels and hides it once its bottom edge is above y 0. The labels sit in the
 * scene only between onShow and onHide.
 */
package dordalix.at2free;

public final class MessageTicker extends Widget {
    byte scrollSpeed;
    private byte scale;
    TextLabel[] lines;

    public MessageTicker() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        lines = new TextLabel[3];
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = new TextLabel("", GameView.plainFontId, 0xffffff);
            lines[i].setVisible(false);
        }
        // Adding 0.5 before the cast rounds to the nearest integer; a 240-pixel short side gives
        // 0.5 + 1.875 = 2.375, which becomes 2.
        scale = (byte) (0.5f + Math.min(GameView.screenWidth, GameView.screenHeight) / 128.0f);
    }

    @Override
    final void onShow() {
        for (int i = 0; i < lines.length; ++i) {
            GameView.sceneManager.addChild(lines[i]);
        }
    }

    @Override
    final void onHide() {
        for (int i = 0; i < lines.length; ++i) {
            GameView.sceneManager.removeChild(lines[i]);
        }
    }

    @Override
    final void onRelease() {
        super.onRelease();
        lines = null;
    }

    @Override
    final void update() {
        for (int i = lines.length - 1; i >= 0; --i) {
            if (lines[i].isVisible()) {
                final TextLabel line = lines[i];
                line.moveBy(0, -scale);
                if (line.getY() + line.getHeight() < 0) {
                    line.setVisible(false);
                }
            }
        }
    }
}
