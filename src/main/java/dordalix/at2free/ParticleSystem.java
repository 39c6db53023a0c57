/*
 * Runs a one-off effect of rising balloons. Fifteen balloon sprites start below the screen, each
 * moves up at its own speed on every update, and the system removes itself from
 * GameView.sceneManager once all of them are past the top edge. The sprites are added to the scene
 * manager directly, so the system itself has zero size and only drives them. onHide takes the
 * sprites away, recycles the sprite sheet, releases the sound and clears the arrays, so an
 * instance is not used again after it is hidden.
 */
package dordalix.at2free;

public final class ParticleSystem extends Widget {
    private ImageView2[] sprites;
    private float[] speeds;
    /**
     * Kept as floats so that fractional speeds add up between updates; setPosition only receives
     * the truncated value.
     */
    private float[] ys;

    public ParticleSystem(){
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        sprites = new ImageView2[15];
        speeds = new float[sprites.length];
        ys = new float[sprites.length];
        TileSheet spriteSheet = GameView.getSprite(GameView.balloonsSprite);
        float onePercent = GameView.screenHeight / 100.0F;  // one percent of the screen height

        for(int i=0; i<sprites.length; i++){
            sprites[i] = new ImageView2(spriteSheet, GameView.randomInt(3), 0);
            // The speed per update is (50 + randomInt(50)) percent of onePercent; on an 800 px
            // screen onePercent is 8, so a random value of 25 gives 0.75 * 8 = 6 px per update.
            speeds[i] = ((50 + GameView.randomInt(50)) / 100.0F) * onePercent;
            // With screenHeight 800 and a random value of 300, the balloon starts at y 1100, 300
            // px below the screen, so the balloons come into view at different times.
            ys[i] = GameView.screenHeight + GameView.randomInt(GameView.screenHeight);
        }
    }

    final void onShow(){
        for(int i=0; i<sprites.length; i++){
            WidgetContainer container = GameView.sceneManager;
            Widget widget = sprites[i];

            if (widget != null) {
                // These are the steps of adding a child to the scene manager, done for each
                // sprite: add it to the widget list, call onShow, then invalidate its area.
                container.widgets.addElement(widget);
                widget.onShow();
                container.invalidate(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
            }

            // x is random across the screen width, and setPosition then redraws the sprite at its
            // new place.
            sprites[i].setPosition(GameView.randomInt(GameView.screenWidth), (int) ys[i]);
        }

        // Clip 7 plays from show until onHide releases it.
        GameView.instance.soundManager.play(7, true);
    }

    final void onHide(){
        for(int i=0; i< sprites.length; i++){
            WidgetContainer container = GameView.sceneManager;
            Widget widget = sprites[i];

            if (widget != null) {
                // The area is invalidated before removal so the sprite's last spot is repainted
                // without it.
                container.invalidate(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
                container.widgets.removeElement(widget);
                widget.onHide();
            }
        }

        GameView.recycleSprite(GameView.balloonsSprite);
        GameView.instance.soundManager.releaseClip(7);
        onRelease();
    }

    final void onRelease(){
        super.onRelease();
        sprites = null;
        ys = null;
        speeds = null;
    }

    final void update(){
        int offScreen = 0;

        for(int i=sprites.length-1; i>=0; i--){
            ImageView2 sprite = sprites[i];
            ys[i] -= speeds[i];
            sprite.setPosition(sprite.getX(), (int) ys[i]);

            if(sprite.getY() + sprite.getHeight() < 0)
                offScreen++;
        }

        // When every sprite is past the top, the system removes itself; update reads the arrays,
        // so it must not run after onHide has cleared them.
        if(offScreen == sprites.length)
            GameView.sceneManager.removeChild(this);
    }
}
