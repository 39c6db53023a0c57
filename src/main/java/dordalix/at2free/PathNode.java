package dordalix.at2free;

/**
 * One cell of a Path; nodes are chained through next and pooled by Path.
 */
final class PathNode {
  PathNode next;
  byte x;
  byte y;
}
