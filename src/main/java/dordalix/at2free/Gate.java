package dordalix.at2free;

/**
 * Gate.
 */
public final class Gate extends Tile {
  /** Tile sprite. */
  private TileSheet sprite;

  /**
   * Constructor.
   */
  public Gate() {
    sprite = GameView.getSprite(GameView.mapZooEntranceSprite);

    width = 4;
    height = 1;

    GameWorld.registerSprite(sprite);
  }

  @Override
  final void place(int x, int y) {
    super.place(x, y);
    // The entrance is one tile right of and one below the origin of the 4x1 gate.
    GameWorld.entranceX = (short) (x + 1);
    GameWorld.entranceY = (short) (y + 1);
  }

  @Override
  final void drawOnMap(Graphics g, int x, int y, SpriteBuckets buckets) {
    // drawStamp holds the frame stamp of the last draw, so the gate is queued at most once per frame
    // however many cells reach it.
    if (drawStamp != GameWorld.frameStamp) {
      GameWorld.cellBottomToScreen(tileX, tileY);

      x = GameWorld.cursor.x;
      // The sprite's bottom edge sits on the cursor line.
      y = GameWorld.cursor.y - sprite.getDisplayHeight();

      if (GameWorld.viewport.overlaps(x, y, sprite.getDisplayWidth(), sprite.getDisplayHeight())) {
        buckets.addSpriteSweep(sprite, x, y, GameWorld.cursor.y - GameWorld.halfTileHeight, 0, 0, 1);
      }

      drawStamp = GameWorld.frameStamp;
    }
  }

  @Override
  final boolean hasLink(int tx, int ty, int tw, int th) {
    // This is true only for one exact rectangle, from (tileX+1, tileY) to (tileX+1, tileY+1).
    return (tx == tileX + 1) && (ty == tileY) && (tw == tileX + 1) && (th == tileY + 1);
  }
}
