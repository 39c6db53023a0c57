package dordalix.at2free;

import android.graphics.Rect;

/**
 * Sprites are sorted into vertical strips, each halfTileWidth wide, with the first strip starting
 * at x = offset. The add methods take their nodes from pending, and mergePending hands them all
 * back.
 */
public final class SpriteBuckets {
	NodeQueue[] buckets;
	int offset;

	NodeQueue pending = new NodeQueue();

	/** Move the nodes of every bucket back into the pending queue */
	final void mergePending() {
		// Before buckets is set there is nothing to merge.
		if (buckets == null) return;
		for (int i = 0; i < buckets.length; i++) {
			// merge bucket
			NodeQueue merge = pending;
			NodeQueue bucket = buckets[i];
			if (bucket.head != null) {
				if (merge.head == null) {
					merge.head = bucket.head;
					merge.tail = bucket.tail;
				} else {
					// This splices the whole bucket chain onto the tail, so the cost is per
					// bucket, not per node.
					merge.tail.next = bucket.head;
					merge.tail = bucket.tail;			
				}
				// Clear the bucket so that its nodes are linked from pending only.
				bucket.head = null;
				bucket.tail = null;
			}
		}
	}
	
	/** Draw the sprite buckets */
	final void drawBuckets(Graphics g) {		
		// Prepare common data
		Rect clip = g.clip;
		int clipX = clip.left;
		int clipY = clip.top;
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int h = GameWorld.halfTileWidth;
		
		int bucketX = offset;
		
		// Draw buckets in the visible range
		try {
			// An exception from any draw stops the remaining buckets, and the catch still restores
			// the original clip.
			for (int i = 0; i < buckets.length; i++) {
				// if bucket has sprites, and bucket is visible, then set clip to bucket and then draw the sprites
				if (buckets[i].head != null && GameWorld.viewport.overlaps(bucketX, 0, h, GameView.screenHeight)) {
					// set clip to draw bucket
					g.clipRect(bucketX, clipY, h, clipH);
					
					// iterate over the items in the bucket and render them
					for (ChainNode node = buckets[i].head; node != null; node = node.next) {
						TileSheet sprite = node.item;
						sprite.setFrame(node.frame);
						sprite.rotation = node.rotation;
						sprite.setOffset(node.startX, node.startY);
						sprite.draw(g);
					}
					
					// restore original clip
					g.setClip(clipX, clipY, clipW, clipH);
				}
				// Advance for every bucket, drawn or not, so bucketX stays equal to offset + i *
				// halfTileWidth.
				bucketX += h;
			}
		} catch (Exception e) {
			// Restore original clip
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	/**
	 * Add an item into every bucket that the sprite spans
	 * 
	 * @param sprite sprite object 
	 * @param startX offset at which to place the sprite
	 * @param startY offset at which to place the sprite
	 * @param depthKey depth key stored with the sprite
	 * @param frame frame to render
	 * @param rotation rotation to render
	 */
	final void addSpriteRange(TileSheet sprite, int startX, int startY, int depthKey, int frame, int rotation) {
		int first = (startX - this.offset) / GameWorld.halfTileWidth;
		// The -1 makes the right edge exclusive. With halfTileWidth 16, offset 0, startX 20 and
		// width 32, first is 1 and last is 51 / 16 = 3, so buckets 1 to 3 get a node.
		int last = ((startX - 1 + sprite.getDisplayWidth()) - this.offset) / GameWorld.halfTileWidth;
		for (int i = first; i <= last; i++) {
			// Parts of the sprite outside the strips add no node.
			if (i < 0 || i >= this.buckets.length) {
				continue;
			}	
			ChainNode node = this.pending.poll(); 
			node.item = sprite;
			// Coordinates are narrowed to short and frame and rotation to byte, so larger values wrap.
			node.startX = (short) startX;
			node.startY = (short) startY;
			node.depthKey = (short) depthKey;
			node.frame = (byte) frame;
			node.rotation = (byte) rotation;
			node.subDepth = Short.MIN_VALUE;
			this.buckets[i].insert(node);
		}
	}

	/**
	 * Add a single item into the bucket at the given x position
	 * 
	 * @param sprite sprite object 
	 * @param startX offset at which to place the sprite
	 * @param startY offset at which to place the sprite
	 * @param depthKey depth key stored with the sprite
	 * @param frame frame to render
	 * @param rotation rotation to render
	 * @param anchorX x position that selects the bucket
	 */
	final void addSprite(TileSheet sprite, int startX, int startY, int depthKey, int frame, int rotation, int anchorX) {
		// Only anchorX picks the bucket, and startX may lie outside it.
		int i = (anchorX - this.offset) / GameWorld.halfTileWidth;
		if (i < 0 || i >= this.buckets.length) {
			return;
		}
		ChainNode node = this.pending.poll(); 
		node.item = sprite;
		node.startX = (short) startX;
		node.startY = (short) startY;
		node.depthKey = (short) depthKey;
		node.frame = (byte) frame;
		node.rotation = (byte) rotation;
		node.subDepth = Short.MIN_VALUE;
		this.buckets[i].insert(node);
	}

	/**
	 * Add the sprite and duplicate it across the buckets that are spanned by the sprite.
	 * The end value is shifted by half a tile height per bucket while steps remain.
	 * 
	 * @param sprite sprite object 
	 * @param startX offset at which to place the sprite
	 * @param startY offset at which to place the sprite
	 * @param depthKey depth key stored with the sprite, shifted per bucket
	 * @param frame not used, the frame is always 0
	 * @param rotation not used, the rotation is always 0
	 * @param steps number of buckets over which depthKey grows; negative makes it shrink
	 */
	final void addSpriteSweep(TileSheet sprite, int startX, int startY, int depthKey, int frame, int rotation, int steps) {
		int first = (startX - this.offset) / GameWorld.halfTileWidth;
		int i = first;
		int last = ((startX - 1 + sprite.getDisplayWidth()) - this.offset) / GameWorld.halfTileWidth;
		for (; i <= last; i++) {
			if (i >= 0 && i < this.buckets.length) {
				ChainNode node = this.pending.poll(); 
				node.item = sprite;
				node.startX = (short) startX;
				node.startY = (short) startY;
				// The frame and rotation arguments are ignored here.
				node.frame = 0;
				node.rotation = 0;
				node.depthKey = (short) depthKey;
				node.subDepth = Short.MIN_VALUE;
				this.buckets[i].insert(node);
			}
			// steps is counted down for every spanned bucket, including ones out of range. With
			// steps 3, depthKey 100 and halfTileHeight 8, the buckets get 100, 108, 108, 108, 100 and
			// so on. A negative steps shrinks depthKey at every bucket.
			if (--steps > 0) {
				depthKey += GameWorld.halfTileHeight;
			} else if (steps < 0) {
				depthKey -= GameWorld.halfTileHeight;
			}
		}
	}

}
