package dordalix.at2free;

import java.util.Vector;

/**
 * Conveyor.
 */
public final class Conveyor extends Tile {
  /** Pool. */
  private static Vector pool = new Vector(10, 10);

  /**
   * Obtains instance.
   * @return instance.
   */
  static Conveyor obtain() {
    // The pool is last-in, first-out. A pooled conveyor keeps its last variant, so call
    // setVariant after obtain.
    Conveyor c;
    if (pool.isEmpty()) {
      c = new Conveyor();
    } else {
      int last = pool.size() - 1;
      c = (Conveyor) pool.elementAt(last);

      pool.removeElementAt(last);
    }
    return c;
  }

  /** Frame of the belt sheet that is drawn. */
  private byte variant;

  /**
   * Constructor.
   */
  public Conveyor() {
    tileX = 0;
    tileY = 0;
    variant = 0;
  }

  /**
   * Sets variant.
   * @param variant frame of the belt sheet.
   */
  final void setVariant(byte variant) {
    this.variant = variant;
  }

  @Override
  final void place(int x, int y) {
    tileX = (byte) x;
    tileY = (byte) y;

    Tile under = GameWorld.tileAt(tileX, tileY);
    // Only a Wall2 under the conveyor is told about it.
    if (under instanceof Wall2) {
      under.onEnter(this);
    }

    GameWorld.cellToScreen(tileX, tileY);
    // A map-sized area from the cursor is invalidated, not just the belt.
    GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y, GameWorld.tileWidth, GameWorld.tileHeight);
  }

  @Override
  final void addSprites(SpriteBuckets buckets) {
    GameWorld.projectTile(tileX, tileY);

    int width = GameWorld.instance.foodSprite.getDisplayWidth();
    int height = GameWorld.instance.foodSprite.getDisplayHeight();

    // The belt is centred on the cursor, and variant is used as its frame.
    int x = GameWorld.cursor.x - width / 2;
    int y = GameWorld.cursor.y - height / 2;

    if (GameWorld.viewport.overlaps(x, y, width, height)) {
      buckets.addSpriteRange(GameWorld.instance.foodSprite, x, y, GameWorld.cursor.y, variant, 0);
    }
  }

  @Override
  final boolean canMerge(Tile tile) {
    return (tile instanceof Conveyor);
  }

  @Override
  final void removeFromMap() {
    GameWorld.cells[tileX][tileY].onLeave(this);
    GameWorld.cellToScreen(tileX, tileY);
    GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y, GameWorld.tileWidth, GameWorld.tileHeight);

    // Only conveyors off row and column 0 return to the pool. Because coordinates reset to 0, a
    // second call adds nothing.
    if (tileX != 0 && tileY != 0) {
      tileX = 0;
      tileY = 0;
      pool.addElement(this);
    }
  }
}
