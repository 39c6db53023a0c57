/*
 * A placeable plant or tree tile of type 0 to 6, with a sprite and a health value that runs down
 * over time. place enters the map cell and joins the world's tower list, and removeFromMap undoes
 * both. addSprites projects the tile to the screen, remembers the sprite rectangle and queues the
 * sprite with state as its frame. onUpdate lowers health by one per call and moves state through
 * 0, 1 and 2 as health crosses the thresholds, invalidating the remembered rectangle. Price,
 * attraction, label and description are looked up by type.
 */
package dordalix.at2free;

/**
 * Tower.
 */
public final class Tower extends Tile {
  /** Type. */
  byte type;
  /** Active state. */
  private byte state;
  /** Tile sprite. */
  private TileSheet sprite;
  /** Health. */
  short health;
  /** Max health. */
  short maxHealth;
  /** Damaged thresholds. */
  short midThreshold;
  /** Damaged thresholds. */
  private short lowThreshold;

  /** Screen X. */
  private short screenX;
  /** Screen Y. */
  private short screenY;

  /** Half width. */
  private short halfWidth;
  /** Vertical offset of the sprite anchor. */
  private short baseOffset;

  /**
   * Value returned by {@link #isWalkable()} for all towers. It is true only while a green keeper
   * searches its path, so findPath may then cross towers.
   */
  static boolean walkable;

  /**
   * Constructor.
   * @param type tower type.
   */
  public Tower(byte type) {
    this.type = type;
    state = 0;

    // Each type picks a sprite and health values scaled by 8, so type 0 gets max 4800, mid 3200
    // and low 1600. A type outside 0 to 6 matches no case.
    switch (type) {
      case 0:
        sprite = GameView.getSprite(GameView.treeSprite);
        maxHealth = 600 * 8;
        midThreshold = 400 * 8;
        lowThreshold = 200 * 8;
        width = 1;
        height = 1;

        // baseOffset is a fraction of the sprite height, here 92%, so a 100-pixel sprite gives 92.
        // addSprites subtracts it from the tile's projected y, which puts that point of the sprite
        // on the tile.
        baseOffset = (short) (sprite.getDisplayHeight() * 0.92f);
        break;

      case 1:
        sprite = GameView.getSprite(GameView.plantSprite);
        maxHealth = 300 * 8;
        midThreshold = 200 * 8;
        lowThreshold = 100 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.9f);
        break;

      case 2:
        sprite = GameView.getSprite(GameView.palmSprite);
        maxHealth = 600 * 8;
        midThreshold = 400 * 8;
        lowThreshold = 200 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.9f);
        break;

      case 3:
        sprite = GameView.getSprite(GameView.palm2Sprite);
        maxHealth = 300 * 8;
        midThreshold = 200 * 8;
        lowThreshold = 100 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.89f);
        break;

      case 4:
        sprite = GameView.getSprite(GameView.plant2Sprite);
        maxHealth = 300 * 8;
        midThreshold = 200 * 8;
        lowThreshold = 100 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.66f);
        break;

      case 5:
        sprite = GameView.getSprite(GameView.plantAnimalSprite);
        maxHealth = 600 * 8;
        midThreshold = 400 * 8;
        lowThreshold = 200 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.77f);
        break;

      case 6:
        sprite = GameView.getSprite(GameView.flowerSprite);
        maxHealth = 375 * 8;
        midThreshold = 250 * 8;
        lowThreshold = 125 * 8;
        width = 1;
        height = 1;

        baseOffset = (short) (sprite.getDisplayHeight() * 0.86f);
        break;

      default: break;
    }

    // A new tower starts at full health in state 0.
    health = maxHealth;
    // addSprites subtracts this from the projected x, which centres the sprite horizontally on the
    // tile.
    halfWidth = (short) (sprite.getDisplayWidth() / 2);

    GameWorld.registerSprite(sprite);
  }

  @Override
  final void place(int x, int y) {
    tileX = (byte) x;
    tileY = (byte) y;

    // Entering the cell and joining the tower list go together; removeFromMap undoes both.
    GameWorld.cells[tileX][tileY].onEnter(this);
    GameWorld.instance.towers.addElement(this);
  }

  @Override
  final void drawPreview(Graphics g, int x, int y) {
    sprite.setFrame(0);
    // x and y are treated as the size of the area and halved, so the sprite is centred. A 120x80
    // area and a 40x60 sprite give an offset of (40, 10).
    sprite.setOffset(x / 2 - sprite.getDisplayWidth() / 2, y / 2 - sprite.getDisplayHeight() / 2);

    sprite.draw(g);
  }

  @Override
  final void addSprites(SpriteBuckets buckets) {
    GameWorld.projectTile(tileX, tileY);

    // screenX and screenY are stored so that onUpdate can invalidate the rectangle where the
    // sprite was last placed.
    screenX = (short) (GameWorld.cursor.x - halfWidth);
    screenY = (short) (GameWorld.cursor.y - baseOffset);

    if (GameWorld.viewport.overlaps(screenX, screenY, sprite.getDisplayWidth(), sprite.getDisplayHeight())) {
      // The frame is the damage state, so frames 0, 1 and 2 of the sheet are shown as health
      // falls.
      buckets.addSpriteRange(sprite, screenX, screenY, GameWorld.cursor.y, state, 0);
    }
  }

  @Override
  final boolean isWalkable() {
    return walkable;
  }

  @Override
  final boolean isAnimated() {
    return false;
  }

  @Override
  final boolean canHold(Tile tile) {
    // Only a Crawler of kind 6 may share the cell with a tower.
    return (tile instanceof Crawler) && (((Crawler) tile).kind == 6);
  }

  @Override
  final boolean canMerge(Tile tile) {
    return tile instanceof Tower;
  }

  @Override
  final boolean isDestructible() {
    return true;
  }

  @Override
  final Tile copy() {
    return new Tower(type);
  }

  @Override
  final float getPrice() {
    switch (type) {
      // Types 0 and 2 cost 500. Any unknown type costs 0.
      case 0: case 2: return 500;
      case 1: return 250;
      case 3: return 300;
      case 4: return 200;
      case 5: return 1000;
      case 6: return 350;
    }
    return 0;
  }

  @Override
  final int getDurability() {
    // Durability equals max health, for example 4800 for type 0.
    return maxHealth;
  }

  @Override
  final int getAttraction() {
    switch (type) {
      case 0: case 2: return 2;
      case 1: case 3: case 4: case 6: return 1;
      case 5: return 5;
    }
    return 0;
  }

  @Override
  final void onUpdate() {
    // Health stops at 0. Type 1 starts at 2400 and drops below 1600 after 801 updates, which sets
    // state 1. It drops below 800 after 1601 updates, which sets state 2. The low check comes
    // first, and a redraw is asked for only when the state changes.
    if (health > 0) {
      health--;
    }
    if (health < lowThreshold) {
      if (state != 2) {
        state = 2;
        GameView.sceneManager.invalidate(screenX, screenY, sprite.getDisplayWidth(), sprite.getDisplayHeight());
      }
    } else if (health < midThreshold) {
      if (state != 1) {
        state = 1;
        GameView.sceneManager.invalidate(screenX, screenY, sprite.getDisplayWidth(), sprite.getDisplayHeight());
      }
    } else {
      if (state != 0) {
        state = 0;
        GameView.sceneManager.invalidate(screenX, screenY, sprite.getDisplayWidth(), sprite.getDisplayHeight());
      }
    }
  }

  @Override
  final void removeFromMap() {
    // This reverses place: the tower leaves its cell and the tower list, and its coordinates are
    // reset to 0.
    GameWorld.cells[tileX][tileY].onLeave(this);
    GameWorld.instance.towers.removeElement(this);

    tileX = 0;
    tileY = 0;
  }

  @Override
  final String getDescription() {
    switch (type) {
      // Descriptions use the even string IDs 98 to 110, and labels the odd ones 97 to 109, one
      // pair per type.
      case 0: return Strings.get(98);
      case 1: return Strings.get(100);
      case 2: return Strings.get(102);
      case 3: return Strings.get(104);
      case 4: return Strings.get(106);
      case 5: return Strings.get(108);
      case 6: return Strings.get(110);
    }
    return "";
  }

  @Override
  final String getLabel() {
    switch (type) {
      case 0: return Strings.get(97);
      case 1: return Strings.get(99);
      case 2: return Strings.get(101);
      case 3: return Strings.get(103);
      case 4: return Strings.get(105);
      case 5: return Strings.get(107);
      case 6: return Strings.get(109);
    }
    return "";
  }
}
