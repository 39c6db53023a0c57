/*
 * A collectable map item, drawn with the world's coin sprite, that sits on one tile cell and is
 * pooled for reuse. obtain hands out a pooled or new instance, and place puts it on a cell. place
 * registers it with GameWorld's bullets list, starts a 1500-update lifetime and picks a random
 * pulse phase. Each onUpdate advances the pulse, refreshes the screen rectangle and asks the world
 * to remove it once the lifetime runs out. removeFromMap undoes place and returns the instance to
 * the pool, using tile coordinates of -1 to mark an unplaced bullet.
 */
package dordalix.at2free;

import java.util.Vector;

public final class Bullet extends Tile {
	
	short amount;

	short x;

	short y;

	private byte frame;

	private short lifetime;

	/**
	 * Frame index into a 32-step pulse. The sprite frame rises 0 to 4 and falls back, each value
	 * held for 4 updates; for example, index 17 gives frame 4.
	 */
	private final static byte[] pulseTable = { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3,
			2, 2, 2, 2, 1, 1, 1, 1 };

	/**
	 * Pool of released bullets; obtain reuses them and removeFromMap returns them.
	 */
	private static Vector pool = new Vector(10, 10);

	/**
	 * Starting at -1 marks the bullet as off the map, so removeFromMap ignores it until place
	 * runs.
	 */
	public Bullet() {
		tileX = -1;
		tileY = -1;
	}

	final short getAmount() {
		return amount;
	}

	/**
	 * Reuses the most recently pooled bullet first. A reused bullet keeps its old amount until
	 * setAmount is called.
	 */
	static Bullet obtain() {
		int last;
		Bullet item;
		if (pool.isEmpty()) {
			item = new Bullet();
		} else {
			last = pool.size() - 1;
			item = (Bullet) pool.elementAt(last);
			pool.removeElementAt(last);
		}
		return item;
	}

	@Override
	final void place(int x, int y) {
		Tile tile;
		// Coordinates are stored as bytes, so values above 127 wrap to negative and removeFromMap will
		// not release the bullet.
		tileX = (byte) x;
		tileY = (byte) y;
		// Only a LinkedTile occupant gets onEnter here, while removeFromMap calls onLeave on the
		// cell whatever its type.
		tile = GameWorld.tileAt(tileX, tileY);
		if (tile instanceof LinkedTile) {
			tile.onEnter(this);
		}
		GameWorld.instance.bullets.addElement(this);
		// Invalidates both the stale rectangle from any earlier use and the new one.
		updatePosition();
		lifetime = 1500;
		frame = (byte) GameView.randomInt(pulseTable.length);
	}

	/**
	 * Marks the old sprite rectangle dirty, projects the tile to GameWorld.cursor and centres the
	 * sprite horizontally with its bottom on the cursor. It then marks the new rectangle dirty so
	 * both areas repaint.
	 */
	private void updatePosition() {
		TileSheet sprite;
		sprite = GameWorld.instance.coinSprite;
		GameView.sceneManager.invalidate(x, y, sprite.getDisplayWidth(), sprite.getDisplayHeight());
		GameWorld.projectTile(tileX, tileY);
		x = (short) (GameWorld.cursor.x - (sprite.getDisplayWidth() / 2));
		y = (short) (GameWorld.cursor.y - sprite.getDisplayHeight());
		GameView.sceneManager.invalidate(x, y, sprite.getDisplayWidth(), sprite.getDisplayHeight());
	}

	@Override
	final String getLabel() {
		return Strings.get(128);
	}

	@Override
	final void addSprites(SpriteBuckets spriteBuckets) {
		TileSheet sprite;
		// Recomputes the same position as updatePosition but without invalidating, and skips the
		// sprite when it lies outside the viewport.
		GameWorld.projectTile(tileX, tileY);
		sprite = GameWorld.instance.coinSprite;
		this.x = (short) (GameWorld.cursor.x - (sprite.getDisplayWidth() / 2));
		this.y = (short) (GameWorld.cursor.y - sprite.getDisplayHeight());
		if (GameWorld.viewport.overlaps(this.x, this.y, sprite.getDisplayWidth(), sprite.getDisplayHeight())) {
			spriteBuckets.addSpriteRange(sprite, this.x, this.y, this.y + sprite.getDisplayHeight(), pulseTable[frame], 0);
		}
	}

	@Override
	final void onUpdate() {
		frame += 1;
		if (frame == pulseTable.length) {
			frame = 0;
		}
		updatePosition();
		// At one decrement per update, a bullet lasts 1500 updates unless it is removed earlier.
		lifetime -= 1;
		if (lifetime <= 0) {
			GameWorld.instance.removeTile(this);
		}
	}

	final void setAmount(short value) {
		amount = value;
	}

	@Override
	final boolean isCollectable() {
		return true;
	}

	@Override
	final void removeFromMap() {

		// The guard makes a second call a no-op, so a bullet is never pooled twice.
		if (tileX >= 0 && tileY >= 0) {
			updatePosition();
			GameWorld.cells[tileX][tileY].onLeave(this);
			GameWorld.instance.bullets.removeElement(this);
			pool.addElement(this);
			// Marks the pooled bullet as unplaced again.
			tileX = -1;
			tileY = -1;
		}
	}

	static void clearPool() {
		pool.removeAllElements();
	}
}
