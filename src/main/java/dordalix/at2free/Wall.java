/*
 * A beach-edge map tile that picks its sprite from its eight neighbours. fitToNeighbours counts a
 * neighbour only when it is non-null and is neither ground nor another wall. It then picks a
 * straight edge, an inner corner, an outer corner or the default top edge. drawOnMap paints
 * whichever sprite was picked last, straight to the graphics, and only when the tile's box
 * overlaps the viewport.
 */
package dordalix.at2free;

/**
 * Wall.
 */
public final class Wall extends Tile {
  /** Tile sprite. */
  private TileSheet sprite;

  /**
   * Constructor.
   */
  public Wall() {
    // This is the top edge sprite until fitToNeighbours picks one from the neighbours.
    sprite = GameView.getSprite(GameView.mapBeachTopSprite);
  }

  /**
   * Constructor.
   * @param x tile X.
   * @param y tile Y.
   */
  public Wall(int x, int y) {
    super(x, y);
    sprite = GameView.getSprite(GameView.mapBeachTopSprite);
  }

  @Override
  final void drawOnMap(Graphics g, int x, int y, SpriteBuckets buckets) {
    // The sprite is drawn at once with tileWidth by tileHeight culling and is not queued in the
    // sprite buckets.
    if (GameWorld.viewport.overlaps(x, y, GameWorld.tileWidth, GameWorld.tileHeight)) {
      sprite.setOffset(x, y);
      sprite.draw(g);
    }
  }

  @Override
  final boolean canMerge(Tile tile) {
    return tile instanceof Wall;
  }

  @Override
  final void fitToNeighbours() {
    int left = tileX - 1;
    int right = tileX + 1;
    int top = tileY - 1;
    int bottom = tileY + 1;

    Tile lt = GameWorld.tileAt(left, tileY);
    Tile rt = GameWorld.tileAt(right, tileY);
    Tile tt = GameWorld.tileAt(tileX, top);
    Tile bt = GameWorld.tileAt(tileX, bottom);

    Tile ltt = GameWorld.tileAt(left, top);
    Tile rtt = GameWorld.tileAt(right, top);
    Tile ltb = GameWorld.tileAt(left, bottom);
    Tile rtb = GameWorld.tileAt(right, bottom);

    // Null, GroundTile and Wall neighbours all count as open, so walls side by side do not affect
    // each other's edge.
    boolean leftWall = ((lt != null) && !(lt instanceof GroundTile) && !(lt instanceof Wall));
    boolean rightWall = ((rt != null) && !(rt instanceof GroundTile) && !(rt instanceof Wall));
    boolean topWall = ((tt != null) && !(tt instanceof GroundTile) && !(tt instanceof Wall));
    boolean bottomWall = ((bt != null) && !(bt instanceof GroundTile) && !(bt instanceof Wall));

    boolean leftTopWall = ((ltt != null) && !(ltt instanceof GroundTile) && !(ltt instanceof Wall));
    boolean rightTopWall = ((rtt != null) && !(rtt instanceof GroundTile) && !(rtt instanceof Wall));
    boolean leftBottomWall = ((ltb != null) && !(ltb instanceof GroundTile) && !(ltb instanceof Wall));
    boolean rightBottomWall = ((rtb != null) && !(rtb instanceof GroundTile) && !(rtb instanceof Wall));

    // Exactly one orthogonal neighbour picks a straight edge. Two orthogonal neighbours at right
    // angles pick an inner corner. Otherwise the diagonals are tried in the order left-bottom,
    // right-bottom, left-top, right-top, and the first match wins. So left-bottom and right-top
    // together give the top-right sprite.
    if (rightWall && !leftWall && !topWall && !bottomWall) {
      // LeftSide
      sprite = GameView.getSprite(GameView.mapBeachLeftSprite);
    } else if (!rightWall && leftWall && !topWall && !bottomWall) {
      // RightSide
      sprite = GameView.getSprite(GameView.mapBeachRightSprite);
    } else if (!rightWall && !leftWall && topWall && !bottomWall) {
      // BottomSide
      sprite = GameView.getSprite(GameView.mapBeachBottomSprite);
    } else if (!rightWall && !leftWall && !topWall && bottomWall) {
      // Topside
      sprite = GameView.getSprite(GameView.mapBeachTopSprite);
    } else if (rightWall && !leftWall && !topWall && bottomWall) {
      // This case means right and bottom neighbours only.
      sprite = GameView.getSprite(GameView.mapBeachBottomRightInnerSprite);
    } else if (leftWall && !rightWall && !topWall && bottomWall) {
      sprite = GameView.getSprite(GameView.mapBeachBottomLeftInnerSprite);
    } else if (rightWall && !leftWall && topWall && !bottomWall) {
      sprite = GameView.getSprite(GameView.mapBeachTopRightInnerSprite);
    } else if (leftWall && !rightWall && topWall && !bottomWall) {
      sprite = GameView.getSprite(GameView.mapBeachTopLeftInnerSprite);
    } else if (leftBottomWall) {
      sprite = GameView.getSprite(GameView.mapBeachTopRightSprite);
    } else if (rightBottomWall) {
      sprite = GameView.getSprite(GameView.mapBeachTopLeftSprite);
    } else if (leftTopWall) {
      sprite = GameView.getSprite(GameView.mapBeachBottomRightSprite);
    } else if (rightTopWall) {
      sprite = GameView.getSprite(GameView.mapBeachBottomLeftSprite);
    } else {
      // Topside
      sprite = GameView.getSprite(GameView.mapBeachTopSprite);
    }
  }
}
