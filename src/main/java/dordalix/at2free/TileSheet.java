package dordalix.at2free;

import android.graphics.Bitmap;

/**
 * Defines a list of tiles in a rectangular sheet image.
 */
final public class TileSheet {
	/** The numbers of tiles. */
	int tileCount;
	/** The order in which tiles are rendered. */
	int[] order;
	/** The orientation of tiles. */
	int rotation;

	/** The width of the sprite. */
	private int width;
	/** The height of the sprite. */
	private int height;
	/** The tiles' width. */
	private int tileWidth;
	/** The tiles' height. */
	private int tileHeight;
	/** The distance between the drawn image and the left bound. */
	private int offsetX;
	/** The distance between the drawn image and the upper bound. */
	private int offsetY;

	/** The X coordinates of the tiles. */
	private int[] tileX;
	/** The Y coordinates of the tiles. */
	private int[] tileY;

	/** The displayed frame. */
	private int frameIndex;
	/** Whether the tile order cannot be automatically determined. */
	private boolean customOrder;

	/** The source image. */
	Bitmap bitmap;

	/**
	 * Creates a sprite sheet from a bitmap image represented by a single tile.
	 * 
	 * @param image
	 *            The source image.
	 */
	public TileSheet(Bitmap image) {
		// Single-tile sheet: the tile is the whole image, so tileCount becomes 1.
		width = image.getWidth();
		height = image.getHeight();
		this.bitmap = image;
		computeTiles(width, height);
	}

	/**
	 * Creates a sprite sheet from a tile bitmap.
	 * 
	 * @param image
	 *            The source image.
	 * @param tileWidth
	 *            The tile width.
	 * @param tileHeight
	 *            The tile height.
	 */
	public TileSheet(Bitmap image, int tileWidth, int tileHeight) {
		// Here width and height are set to the tile size, not the bitmap size.
		width = tileWidth;
		height = tileHeight;
		bitmap = image;

		computeTiles(tileWidth, tileHeight);
	}

	/**
	 * Subdivides the image tile by tile.
	 * 
	 * @param tileWidth
	 *            The tile width.
	 * @param tileHeight
	 *            The tile height.
	 */
	private void computeTiles(int tileWidth, int tileHeight) {
		// Perform a regular lookup for sprite co-ordinates.
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		// A zero tile width or height throws ArithmeticException here. For example, a 96x64 image
		// with 32x32 tiles gives 3 x 2 = 6 tiles.
		int horizontalTiles = imgWidth / tileWidth;
		int verticalTiles = imgHeight / tileHeight;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.tileCount = horizontalTiles * verticalTiles;
		this.tileX = new int[tileCount];
		this.tileY = new int[tileCount];
		// frameIndex is reset so it cannot point past a changed tile list.
		this.frameIndex = 0;

		// Reset the order unless a custom one is set.
		int count = 0;

		// A custom order from setOrder survives a recompute; only the default order is rebuilt.
		if (!customOrder) {
			order = new int[tileCount];
		}

		// Index the tiles in the grid.
		for (int y = 0; y < verticalTiles * tileHeight; y += tileHeight) {
			for (int x = 0; x < horizontalTiles * tileWidth; x += tileWidth) {
				tileX[count] = x;
				tileY[count] = y;

				if (!customOrder) {
					// The default order is the identity, so frame n shows tile n.
					order[count] = count;
				}

				count++;
			}
		}
	}

	/**
	 * @return The real display width; for rotated images the display
	 *         orientation is transposed.
	 */
	final int getDisplayWidth() {
		return rotation == 0 || rotation == 3
				|| rotation == 2 || rotation == 1 ? width
				: height;
	}

	/**
	 * @return The real display height; for rotated images the display
	 *         orientation is transposed.
	 */
	final int getDisplayHeight() {
		return rotation == 0 || rotation == 3
				|| rotation == 2 || rotation == 1 ? height
				: width;
	}

	/**
	 * Renders the current frame.
	 */
	final void draw(Graphics graphics) {
		final Bitmap bmp = bitmap;
		// order maps a frame to a tile index, so a custom order may only hold values below
		// tileCount.
		final int x = tileX[order[frameIndex]];
		final int y = tileY[order[frameIndex]];
		final int w = tileWidth;
		final int h = tileHeight;
		final int rot = rotation;
		final int offX = offsetX;
		final int offY = offsetY;
		
		// Cache source rect
		graphics.srcRect.left = x;
		graphics.srcRect.top = y;
		graphics.srcRect.right = x + w;
		graphics.srcRect.bottom = y + h;
		// Only rotations 0-7 are handled; any other value draws nothing. Rotation 0 draws at the
		// offset without touching the canvas matrix.
		if (rot == 0) {
			// No transformation so that we can draw directly
			/*
			 * E.g. image with width and height 32x32 drawn at coordinates 10x20
			 * srcR left=0, top=0, right=0 + 32, bottom=0+32 dstR left=10,
			 * top=20, right=10+32, bottom=20+32
			 */

			// Cache destination rect
			graphics.dstRect.left = offX;
			graphics.dstRect.top = offY;
			graphics.dstRect.right = offX + w;
			graphics.dstRect.bottom = offY + h;
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);
		} else if (rot == 2) {
			// Horizontal mirror
			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Mirror horizontal axis
			graphics.matrix.preScale(-1f, 1f);
			// Scaling x by -1 leaves the tile spanning -w..0, and the shift by w brings it back to
			// 0..w.
			graphics.matrix.postTranslate(w, 0);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			// setConcat(a, b) maps points by b first and then by a. The sprite transform is
			// therefore applied inside the canvas's base transform.
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			// Restores the base matrix so that later draws are not transformed.
			graphics.canvas.setMatrix(graphics.baseMatrix);
		} else if (rot == 5) {
			/**
			 * Image rotated by 90 degrees. Dimensions will be switched
			 */

			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Rotate the sprite 90 degrees clockwise
			graphics.matrix.preRotate(90f);
			// A 90 degree turn maps (x, y) to (-y, x), so the tile spans -h..0 horizontally.
			// Shifting by h makes it h wide and w tall from the origin.
			graphics.matrix.postTranslate(h, 0);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);
		} else if (rot == 3) {
			/**
			 * Image rotated by 180 degrees
			 */
			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Rotate by 180 degrees
			graphics.matrix.preRotate(180f);
			// A 180 degree turn maps (x, y) to (-x, -y), so both axes need shifting back, by w and
			// by h.
			graphics.matrix.postTranslate(w, 0);
			graphics.matrix.postTranslate(0, h);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);

		} else if (rot == 6) {
			/**
			 * Image rotated by 270 degrees
			 */

			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Rotate by 270 degrees
			graphics.matrix.preRotate(270f);
			// A 270 degree turn maps (x, y) to (y, -x), so the tile spans -w..0 vertically and is
			// shifted down by w.
			graphics.matrix.postTranslate(0, w);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);
		} else if (rot == 7) {
			/**
			 * Mirror horizontally and rotate 90 degrees
			 */
			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Mirror sprite horizontally
			graphics.matrix.preScale(-1f, 1f);

			// Rotate by 90 degrees
			graphics.matrix.postRotate(90f);
			// Mirroring then turning 90 degrees maps (x, y) to (-y, -x), so the tile spans -h..0
			// by -w..0 and is shifted back by h and w.
			graphics.matrix.postTranslate(h, w);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);
		} 
		
		else if (rot == 1) {
			/**
			 * mirror vertically
			 */
			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Flip sprite vertically
			graphics.matrix.preScale(-1, 1);
			// Mirroring x and then turning 180 degrees yields (x, -y), a vertical flip. The tile
			// spans -h..0, hence the shift by h.
			graphics.matrix.postRotate(180f);
			graphics.matrix.postTranslate(0, h); // move sprite back to original
			// position

			graphics.matrix.postTranslate(offX, offY);
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);
		} else if (rot == 4) {
			/**
			 * mirror vertically and rotate 90 degrees clockwise. Dimensions
			 * will be switched
			 */

			// Cache destination rect
			graphics.dstRect.left = 0;
			graphics.dstRect.top = 0;
			graphics.dstRect.right = w;
			graphics.dstRect.bottom = h;

			graphics.matrix.reset();

			// Mirror the image horizontally
			graphics.matrix.preScale(-1, 1);

			// Rotate by 270 degrees
			graphics.matrix.postRotate(270f);

			// Move sprite to designated coordinates

			graphics.matrix.postTranslate(offX, offY);
			// Mirroring then turning 270 degrees maps (x, y) to (y, x), which already lies in
			// positive space, so only the offset is applied.
			graphics.combined.setConcat(graphics.baseMatrix,
					graphics.matrix);

			graphics.canvas.setMatrix(graphics.combined);
			graphics.canvas.drawBitmap(bmp, graphics.srcRect,
					graphics.dstRect, null);

			graphics.canvas.setMatrix(graphics.baseMatrix);
		}
	}

	/**
	 * Displays a custom set of frames.
	 * 
	 * @param newOrder
	 *            The custom frame order.
	 */
	final void setOrder(int[] newOrder) {
		// Restore the default order if null
		if (newOrder == null) {
			// A null order restores the identity order and clears customOrder, so computeTiles
			// rebuilds the order again.
			frameIndex = 0;
			customOrder = false;

			order = new int[tileCount];

			for (int i = 0; i < tileCount; i++) {
				order[i] = i;
			}

			return;
		}

		// Extract custom order if not empty
		if (newOrder.length > 0) {
			// An empty array is ignored, leaving order and frame unchanged. A non-empty one is
			// copied, so later changes by the caller do not affect the sheet.
			customOrder = true;
			order = new int[newOrder.length];
			System.arraycopy(newOrder, 0, order, 0, newOrder.length);
			frameIndex = 0;
		}
	}

	/**
	 * Displays the tile with the specified index.
	 * 
	 * @param newId
	 *            The new tile.
	 */
	final void setFrame(int newId) {
		// Ignore if the frame is invalid
		if (newId < 0 || newId >= order.length) {
			// The frame indexes order, not tiles. Out-of-range ids keep the current frame.
			return;
		}

		frameIndex = newId;
	}

	/**
	 * Moves the sprite to the specified location.
	 * 
	 * @param x
	 *            The horizontal position of the sprite.
	 * @param y
	 *            The vertical position of the sprite.
	 */
	final void setOffset(int x, int y) {
		// The offset stays in effect for every later draw until it is set again.
		this.offsetX = x;
		this.offsetY = y;
	}
}
