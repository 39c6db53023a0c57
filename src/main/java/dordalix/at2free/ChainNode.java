package dordalix.at2free;

/**
 * Singly linked through next, with start and end coordinates as shorts.
 */
public final class ChainNode
{
  ChainNode next;
  TileSheet item;
  short startX;
  short startY;
  short endX;
  short endY;
  byte kind;
  byte level;
}
