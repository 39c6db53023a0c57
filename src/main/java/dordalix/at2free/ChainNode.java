package dordalix.at2free;

/**
 * Singly linked through next: a sprite to draw at (startX, startY) with its frame and rotation,
 * sorted by depth, then subDepth.
 */
public final class ChainNode
{
  ChainNode next;
  TileSheet item;
  short startX;
  short startY;
  short depth;
  short subDepth;
  byte frame;
  byte rotation;
}
