package dordalix.at2free;

import java.util.Vector;

// Base tile that occupies cells of the GameWorld.cells grid.

public class Tile{
	// List of vectors to prevent re-allocations
	private static Vector pool = new Vector(10, 10);
	
	short drawStamp;
	short startY;
	// Common Tile size is 1x1
	byte width = 1;
	byte height = 1;
	// Tile's current index in GameWorld.cells
	byte tileX;
	byte tileY;
	
	public Tile()
	{
	}

	/**
	 * Stored as bytes, so values outside -128..127 wrap.
	 */
	public Tile(int tileX, int tileY)
	{
		this.tileX = (byte)tileX;
		this.tileY = (byte)tileY;
  }
	
	// Releases vector for re-use
	static void releaseVector(Vector vector)
	{
	  // Cleared here, and this is the only way vectors enter the pool, so obtainVector() always
	  // returns an empty vector.
	  vector.removeAllElements();
	  pool.addElement(vector);
	}
	
	static void clearPool()
	{
		pool.removeAllElements();
	}
	
	// Obtains vector from pool
	static Vector obtainVector()
	{
	  Vector result;

	  if (pool.isEmpty())
	    result = new Vector(2, 2);
	  else {
	    result = (Vector)pool.elementAt(pool.size() - 1);
	    pool.removeElementAt(pool.size() - 1);
	  }

	  return result;  
	}
	
	// Place this tile on cells grid starting from (x, y)
	void place(int x, int y)
	{
		// Claims a width x height block of cells indexed [column][row]. The whole block must lie
		// inside GameWorld.cells or the array access throws.
		int x2, y2, col;
		
		tileX = (byte)x;
		tileY = (byte)y;
		
		x2 = x + width;
		y2 = y + height;
		
		while (y < y2){
			for (col = x;col < x2;col++){
				GameWorld.cells[col][y] = this;
			}
			
			y++;
		}
	}
	
	void drawPreview(Graphics g, int boxWidth, int boxHeight)
	{
	}
	
	void drawOnMap(Graphics g, int x, int y, SpriteBuckets buckets)
	{
	}
	
	void addSprites(SpriteBuckets buckets)
	{
	}
	
	boolean isWalkable(){
		return false;
	}
	
	boolean canHold(Tile tile)
	{
		return false;
	}
	
	boolean hasLink(int fromX, int fromY, int toX, int toY)
	{
		return false;
  }

	String getLabel()
	{
		return "";
	}
	
	boolean canMerge(Tile tile)
	{
		return false;
	}
	
	String getDescription()
	{
		return "";		
	}
	
	boolean canPassInto(Tile tile)
	{
		return false;
  }
	
	float getPrice()
	{
		return 0;		
	}
	
	void onEnter(Tile tile)
	{
		
	}
	
	int getAttraction()
	{
		return 0;
	}
	
	void onLeave(Tile tile)
	{
	}
	
	int getDurability()
	{
		return 0;
	}
	
	boolean isDestructible(){
		return false;
	}
	
	Tile copy()
	{
		return null;
	}
	
	/**
	 * Replaces every covered cell with a new GroupNode and only then calls removeStacked().
	 */
	void removeFromMap()
	{
		int cellsX = tileX + width;
		int cellsY = tileY + height;
		
		for (int y = tileY;y < cellsY;y++)
			for (int x = tileX;x < cellsX;x++){
				GameWorld.cells[x][y] = new GroupNode(x, y);
		  }
		 
		removeStacked();
	}
	
	void onUpdate()
	{
		
	}
	
	boolean isAnimated()
	{
		return false;
	}
	
	float getRefund()
	{
		// Example: price 2 gives a refund of 0.5; the base price of 0 gives 0.
		return getPrice() * 0.25f;
	}
	
	float getSalePrice()
	{
		return 0;
	}
	
	float getUpkeep()
	{
		return 0;
	}
	
	void fitToNeighbours()
	{
		
	}
	
	void checkConnection()
	{
		
	}
	
	boolean isConnected()
	{
		return false;		
	}

	boolean isEdge()
	{
		return false;		
	}
	
	boolean isCollectable()
	{
		return false;
	}
	
	boolean hasCollectable()
	{
		return false;
	}
	
	Tile getCollectable()
	{
		return null;
	}
	
	Tile getTop()
	{
		return this;
	}
	
	void removeStacked()
	{
		
	}
	
	boolean isFree()
	{
		return true;
	}
}
