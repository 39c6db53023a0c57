package dordalix.at2free;

/**
 * Singly linked through next: a sprite to draw at (startX, startY) with its frame and rotation,
 * sorted by depthKey, then subDepth.
 */
public final class ChainNode
{
  ChainNode next;
  TileSheet item;
  short startX;
  short startY;
  short depthKey;
  short subDepth;
  byte frame;
  byte rotation;
}
