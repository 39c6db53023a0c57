package dordalix.at2free;

import java.util.Vector;

/**
 * Linked Tile
 */
public final class LinkedTile extends Tile {

	/**
	 * Straight left-right until fitToNeighbours picks a sprite from the neighbouring cells.
	 */
	private TileSheet sprite = GameView.getSprite(GameView.mapRoadLeftRightSprite);
	boolean connected;
	private Vector children;
	static boolean walkable;

	@Override
	final void place(int tileX, int tileY) {
		super.place(tileX, tileY);
		// Registered in linkedTiles here and removed in removeFromMap; the two calls must stay
		// paired.
		GameWorld.instance.linkedTiles.addElement(this);
	}

	@Override
	final void drawPreview(Graphics graphics, int boxWidth, int boxHeight) {
		// The box is halved and the sprite is centred on that point; boxWidth 100 and a sprite
		// width of 40 give 30.
		sprite.setOffset(
								boxWidth / 2 - sprite.getDisplayWidth()
											/ 2,
								boxHeight / 2 - sprite.getDisplayHeight()
											/ 2);
		sprite.draw(graphics);
	}

	@Override
	final void drawOnMap(Graphics graphics, int ox, int oy, SpriteBuckets buckets) {
		// Children still fill the buckets when the tile itself is off-screen.
		if (GameWorld.viewport.overlaps(ox, oy, GameWorld.tileWidth, GameWorld.tileHeight)) {
			sprite.setOffset(ox, oy);
			sprite.draw(graphics);
		}
		// fill buckets with children
		if (children != null) {
			for (int i = children.size() - 1; i >= 0; i--) {
				((Tile) children.elementAt(i)).addSprites(buckets);
			}
		}
	}

	@Override
	final boolean isWalkable() {
		// walkable is static, so one flag decides walkability for every LinkedTile.
		return walkable;
	}

	@Override
	final boolean canHold(Tile tile) {
		return (tile instanceof Crawler);
	}

	@Override
	final String getLabel() {
		return Strings.get(29);
	}

	@Override
	final boolean canMerge(Tile tile) {
		return (tile instanceof LinkedTile);
	}

	@Override
	final String getDescription() {
		return Strings.get(34);
	}

	@Override
	final float getPrice() {
		return 100;
	}

	@Override
	final int getAttraction() {
		return 1;
	}

	@Override
	final void onEnter(Tile tile) {
		// The list is taken from the pool on the first entry and returned when it empties. A null
		// list means nothing is on the tile, which is exactly when isFree is true.
		if (children == null) {
			children = Tile.obtainVector();
		}
		children.addElement(tile);
	}

	@Override
	final void onLeave(Tile tile) {
		if (children != null) {
			children.removeElement(tile);
			if (children.isEmpty()) {
				Tile.releaseVector(children);
				children = null;
			}
		}
	}

	@Override
	final boolean isDestructible() {
		return true;
	}

	@Override
	final Tile copy() {
		return new LinkedTile();
	}

	@Override
	final void removeFromMap() {
		super.removeFromMap();
		GameWorld.instance.linkedTiles.removeElement(this);
	}

	@Override
	final void fitToNeighbours() {
		int x1 = tileX - 1, x2 = tileX + 1, y1 = tileY - 1, y2 = tileY + 1;
		Tile left = GameWorld.tileAt(x1, tileY);
		Tile right = GameWorld.tileAt(x2, tileY);
		Tile up = GameWorld.tileAt(tileX, y1);
		Tile down = GameWorld.tileAt(tileX, y2);
		// A side counts as joined if the neighbour merges with this tile or has a link across the
		// edge between the two cells.
		boolean l = ((left != null) && (left.canMerge(this) || left.hasLink(x1, tileY, tileX, tileY)));
		boolean r = ((right != null) && (right.canMerge(this) || right.hasLink(x2, tileY, tileX, tileY)));
		boolean u = ((up != null) && (up.canMerge(this) || up.hasLink(tileX, y1, tileX, tileY)));
		boolean d = ((down != null) && (down.canMerge(this) || down.hasLink(tileX, y2, tileX, tileY)));

		// Four-way first, then T-junctions, then corners. Any remaining vertical neighbour gives
		// up-down, any horizontal one gives left-right, and with no neighbours the sprite is
		// unchanged.
		if (l && r && u && d) {
			sprite = GameView.getSprite(GameView.mapRoadCrossSprite);
		}
		else if (l && r && u && !d) {
			sprite = GameView.getSprite(GameView.mapRoadLeftRightUpSprite);
		}
		else if (l && r && !u && d) {
			sprite = GameView.getSprite(GameView.mapRoadLeftRightDownSprite);
		}
		else if (l && !r && u && d) {
			sprite = GameView.getSprite(GameView.mapRoadLeftUpDownSprite);
		}
		else if (!l && r && u && d) {
			sprite = GameView.getSprite(GameView.mapRoadRightUpDownSprite);
		}
		else if (!l && r && u && !d) {
			sprite = GameView.getSprite(GameView.mapRoadRightUpSprite);
		}
		else if (l && !r && u && !d) {
			sprite = GameView.getSprite(GameView.mapRoadLeftUpSprite);
		}
		else if (!l && r && !u && d) {
			sprite = GameView.getSprite(GameView.mapRoadRightDownSprite);
		}
		else if (l && !r && !u && d) {
			sprite = GameView.getSprite(GameView.mapRoadLeftDownSprite);
		}
		else if (u || d) {
			sprite = GameView.getSprite(GameView.mapRoadUpDownSprite);
		}
		else if (l || r) {
			sprite = GameView.getSprite(GameView.mapRoadLeftRightSprite);
		}
	}

	@Override
	final void checkConnection() {
		// connected if on the goal cell or next to a connected tile of the same kind
		if ((tileX == GameWorld.entranceX) && (tileY == GameWorld.entranceY)) {
			connected = true;
			return;
		} else {
			Tile left = GameWorld.tileAt(tileX - 1, tileY);
			if ((left != null) && left.canMerge(this) && left.isConnected()) {
				connected = true;
				return;
			} else {
				Tile right = GameWorld.tileAt(tileX + 1, tileY);
				if ((right != null) && right.canMerge(this) && right.isConnected()) {
					connected = true;
					return;
				} else {
					Tile up = GameWorld.tileAt(tileX, tileY - 1);
					if ((up != null) && up.canMerge(this) && up.isConnected()) {
						connected = true;
						return;
					} else {
						Tile down = GameWorld.tileAt(tileX, tileY + 1);
						if ((down != null) && down.canMerge(this) && down.isConnected()) {
							connected = true;
							return;
						}
					}
				}
			}
		}
	}

	@Override
	final boolean isConnected() {
		return connected;
	}

	@Override
	final boolean hasCollectable() {
		if (children != null) {
			for (int i = children.size() - 1; i >= 0; i--) {
				Tile tile = (Tile) children.elementAt(i);
				if (tile.isCollectable()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first collectable child from the front, or null when there is none.
	 */
	@Override
	final Tile getCollectable() {
		Tile result = null;
		if (children != null) {
			int count = children.size();

			for (int i = 0; i < count; i++) {
				Tile tile = (Tile) children.elementAt(i);
				if (tile.isCollectable()) {
					return tile;
				}
			}
		}
		return result;
	}

	@Override
	final void removeStacked() {
		// detach all children and release the list
		if (children != null) {
			// children is cleared before the walk, so any onEnter during the loop starts a new
			// list instead of changing this one.
			Vector list = children;
			children = null;
			for (int i = list.size() - 1; i >= 0; i--) {
				Tile tile = (Tile) list.elementAt(i);
				tile.removeFromMap();
			}
			list.removeAllElements();
			Tile.releaseVector(list);
		}
	}

	@Override
	final boolean isFree() {
		return children == null;
	}

}
