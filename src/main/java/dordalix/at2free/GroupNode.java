package dordalix.at2free;

import java.util.Vector;

/**
 * A node in a group.
 */
public final class GroupNode extends Tile {
	/** Whether findPath may cross grass; switched on only around a search. */
	static boolean walkable;

	/** The stacked nodes. */
	private Vector children;

	/** The visualization. */
	TileSheet sprite;

	public GroupNode(int x, int y) {
		super(x, y);

		// A first roll of 3 is rolled again. Type 3 therefore needs two 3s in a row and is the
		// rarest type.
		int roll = GameView.randomInt(4);
		int type = (roll == 3) ? GameView.randomInt(4) : roll;

		// Get a random view
		sprite = GameView.getSprite(GameView.mapGrassSprite + type);
	}

	@Override
	final void drawOnMap(Graphics graphics, int baseX, int baseY,
			SpriteBuckets buckets) {
		// Draw if visible
		if (GameWorld.viewport.overlaps(
				baseX, baseY,
				GameWorld.tileWidth, GameWorld.tileHeight)) {
			// Offset the sprite
			sprite.setOffset(baseX, baseY);
			sprite.draw(graphics);
		}

		// Process children
		if (children != null) {
			// Process most recently added nodes
			for (int i = children.size() - 1; i >= 0; i--) {
				((Tile) children.elementAt(i)).addSprites(buckets);
			}
		}
	}

	@Override
	final boolean isWalkable() {
		// With the switch on, grass is walkable unless a stacked tile is not
		if (walkable && children != null) {
			// Check each child
			for (int i = children.size() - 1; i >= 0; i--) {
				if (((Tile) children.elementAt(i)).isWalkable() != walkable) {
					return !walkable;
				}
			}
		}

		return walkable;
	}

	@Override
	final boolean canHold(Tile that) {
		// Allow only crawlers of type 6
		return that instanceof Crawler && ((Crawler) that).kind == 6;
	}

	@Override
	final void onEnter(Tile that) {
		// Create list if not present
		if (children == null) {
			// The list is pooled: it comes from obtainVector and goes back through releaseVector
			// once it is empty.
			children = Tile.obtainVector();
		}

		// Remember all connected nodes
		children.addElement(that);
	}

	@Override
	final void onLeave(Tile that) {
		// Delete the list if empty
		if (children != null) {
			children.removeElement(that);

			// Delete if that was the last element
			if (children.isEmpty()) {
				Tile.releaseVector(children);
				children = null;
			}
		}
	}

	@Override
	final boolean isAnimated() {
		// Return true only if all stacked nodes are animated
		if (children != null) {
			// Iterate animated tiles
			for (int i = children.size() - 1; i >= 0; i--) {
				// Stop at the first stationary tile
				if (!((Tile) children.elementAt(i)).isAnimated()) {
					// An empty stack counts as animated.
					return false;
				}
			}
		}

		return true;
	}

	@Override
	final Tile getTop() {
		// Forward to the topmost node
		if (children != null && !children.isEmpty()) {
			// Look for the most recent tile
			for (int i = children.size() - 1; i >= 0; i--) {
				// Returns the most recently added child.
				return (Tile) children.elementAt(i);
			}
		}

		return this;
	}

	@Override
	final void removeStacked() {
		// Take all stacked tiles off the map
		if (children != null) {
			// Remember current children
			Vector currentNodes = children;
			// children is detached first, so the loop walks a list that onEnter and onLeave no
			// longer touch.
			children = null;

			// Remove each stacked tile
			for (int i = currentNodes.size() - 1; i >= 0; i--) {
				((Tile) currentNodes.elementAt(i)).removeFromMap();
			}

			// Clear and release node list
			currentNodes.removeAllElements();
			// The list is emptied before it goes back to the pool.
			Tile.releaseVector(currentNodes);
		}
	}

	/**
	 * The node is free only while nothing is stacked on it.
	 */
	@Override
	final boolean isFree() {
		// Free only while nothing is stacked on top
		return children == null;
	}

}
