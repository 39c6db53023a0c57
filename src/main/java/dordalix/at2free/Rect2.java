/*
 * A mutable integer rectangle given by left, top, width and height, used for dirty-area and clip
 * arithmetic. Its overlap and contains tests count the far edges as inside, so rectangles that
 * only touch still overlap.
 */
package dordalix.at2free;

public final class Rect2{
	int left;
  int top;
  int width;
  int height;

  final void set(int inLeft, int inTop, int inWidth, int inHeight){
    left = inLeft;
    top = inTop;
    width = inWidth;
    height = inHeight;
  }

  final boolean intersects(Rect2 rect){
    return overlaps(rect.left, rect.top, rect.width, rect.height);
  }

  /**
   * Clamps this rectangle to the given area. Example: (-5, 0, 10, 10) clipped to (0, 0, 100, 100)
   * becomes (0, 0, 5, 10). A rectangle wholly outside ends with width or height 0, never negative.
   */
  final void clipTo(int inLeft, int inTop, int inWidth, int inHeight){
  	int maxX = inLeft + inWidth;
    int maxY = inTop + inHeight;
    int dstX1 = left;
    int dstY1 = top;
    int dstX2 = left + width;
    int dstY2 = top + height;

    if (dstX1 < inLeft)
      dstX1 = inLeft;
    else if (dstX1 > maxX)
      dstX1 = maxX;

    if (dstY1 < inTop)
      dstY1 = inTop;
    else if (dstY1 > maxY)
      dstY1 = maxY;

    if (dstX2 > maxX)
      dstX2 = maxX;
    if (dstX2 < dstX1)
      dstX2 = dstX1;

    if (dstY2 > maxY)
      dstY2 = maxY;
    if (dstY2 < dstY1)
      dstY2 = dstY1;

    left = dstX1;
    top = dstY1;
    width = dstX2 - dstX1;
    height = dstY2 - dstY1;
  }

  /**
   * Grows this rectangle to the smallest box covering both: (0, 0, 10, 10) with (20, 5, 5, 10)
   * gives (0, 0, 25, 15).
   */
  final void unionWith(Rect2 rect){
  	int srcX2 = rect.left + rect.width;
  	int srcY2 = rect.top + rect.height;
    int dstX2 = left + width;
    int dstY2 = top + height;

    int dstX1 = left;
    int dstY1 = top;

    if (left > rect.left)
      dstX1 = rect.left;
    if (top > rect.top)
      dstY1 = rect.top;
    if (dstX2 < srcX2)
      dstX2 = srcX2;
    if (dstY2 < srcY2)
      dstY2 = srcY2;

    left = dstX1;
    top = dstY1;
    width = dstX2 - dstX1;
    height = dstY2 - dstY1;
  }

  final boolean overlaps(int inLeft, int inTop, int inWidth, int inHeight){
  	int x2 = inLeft + inWidth;
  	int y2 = inTop + inHeight;
  	int right = left + width;
  	int bottom = top + height;

    // (0, 0, 10, 10) and (10, 0, 5, 5) share only the line x = 10 and still count as overlapping.
    return inLeft <= right && x2 >= left && inTop <= bottom && y2 >= top;
  }

  static boolean containsPoint(int inLeft, int inTop, int inWidth, int inHeight, int x, int y)
  {
    return x >= inLeft && y >= inTop && x <= inLeft + inWidth && y <= inTop + inHeight;
  }

  static boolean rectOverlap(int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight)
  {
  	int srcX2 = srcX + srcWidth;
  	int srcY2 = srcY + srcHeight;
  	int dstX2 = dstX + dstWidth;
  	int dstY2 = dstY + dstHeight;

    return dstX <= srcX2 && dstX2 >= srcX && dstY <= srcY2 && dstY2 >= srcY;
  }
}
