/*
 * Keeps map items drawn with a randomly chosen tile of GameWorld's trash sprite and recycled
 * through a static pool. obtain() hands out a pooled or new instance, place() puts it on a cell
 * and registers it in GameWorld.buildings, and removeFromMap() reverses that and returns it to the
 * pool. A position of -1, -1 marks an instance that is not on the map.
 */
package dordalix.at2free;

import java.util.Vector;

public final class Building extends Tile
{

	byte type;
	/**
	 * Holds instances taken off the map; obtain takes from the end, and clearPool empties it.
	 */
	private static Vector trashPool = new Vector(10, 10); 
	
	public Building()
	{
		tileX = -1;
		tileY = -1;
		type = (byte)GameView.randomInt(GameWorld.instance.trashSprite.tileCount);
	}
	
	static Building obtain()
	{
		// A reused instance keeps its old type; call resetType if a fresh random tile is wanted.
		return trashPool.isEmpty() ? new Building() : (Building)trashPool.remove(trashPool.size() - 1);
	}

	static void clearPool()
	{
		trashPool.removeAllElements();
	}
	
	final void resetType()
	{
		type = (byte)GameView.randomInt(GameWorld.instance.trashSprite.tileCount);
	}
	
	@Override
	final void place(int cellx, int celly)
	{
		// Cell coordinates are stored as bytes, so they must lie in 0 to 127 to be kept unchanged.
		tileX = (byte)cellx;
		tileY = (byte)celly; 
		Tile t = GameWorld.tileAt(tileX, tileY);
		if (t instanceof LinkedTile)
			t.onEnter(this);
		GameWorld.instance.buildings.addElement(this);
		GameWorld.cellToScreen(tileX, tileY);
		GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y, GameWorld.tileWidth, GameWorld.tileHeight);		
	}
	
	@Override
	final void addSprites(SpriteBuckets bucket)
	{
		GameWorld.projectTile(tileX, tileY);
		int w = GameWorld.instance.trashSprite.getDisplayWidth(), h = GameWorld.instance.trashSprite.getDisplayHeight();
		// Centres the sprite on the projected cell, e.g. a 16 by 12 sprite at cursor (100, 50) is
		// drawn from (92, 44), and nothing is added when it falls outside the viewport.
		int x = GameWorld.cursor.x - w / 2;
		int y = GameWorld.cursor.y - h / 2;
		
		if (GameWorld.viewport.overlaps(x, y, w, h))
			bucket.addSpriteRange(GameWorld.instance.trashSprite, x, y, GameWorld.cursor.y, type, 0);	
	}
	
	@Override
	final String getLabel()
	{
		return Strings.get(129);
	}
	
	@Override
	final boolean canMerge(Tile target)
	{
		return target instanceof Building;
	}
	
	@Override
	final void removeFromMap()
	{
		// The -1 reset below makes repeat calls do nothing, so an instance is pooled only once per
		// placement.
		if (tileX >= 0 && tileY >= 0)
		{
			GameWorld.cells[tileX][tileY].onLeave(this);
			GameWorld.instance.buildings.removeElement(this);
			GameWorld.cellToScreen(tileX, tileY);
			GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y, GameWorld.tileWidth, GameWorld.tileHeight);
			tileX = -1;
			tileY = -1;
			trashPool.addElement(this);			
		}
	}
	
	@Override
	final boolean isCollectable()
	{
		return true;
	}	
}
