package dordalix.at2free;

import java.util.Vector;

/**
 * Path.
 */
public final class Path {
  /** Nodes. */
  PathNode head;
  /** Nodes. */
  PathNode tail;

  /** Free node list. */
  private static PathNode freeList;

  /** Pool. */
  private static Vector pool = new Vector(10, 10);

  /**
   * Nodes come from one static free list shared by all paths. A new node is allocated only when
   * that list is empty.
   */
  private static PathNode obtainNode(byte x, byte y) {
    PathNode node = null;
    if (freeList == null) {
      node = new PathNode();
    } else {
      node = freeList;
      freeList = freeList.next;
      // The reused node is detached so it cannot carry the rest of the free list.
      node.next = null;
    }
    // Coordinates are stored as bytes, so values outside -128..127 wrap.
    node.x = x;
    node.y = y;
    return node;
  }

  /**
   * Adds new coordinates set.
   * @param x X coordinate.
   * @param y Y coordinate.
   */
  final void add(int x, int y) {
    if (head == null) {
      head = obtainNode((byte) x, (byte) y);
      tail = head;
    } else {
      tail.next = obtainNode((byte) x, (byte) y);
      tail = tail.next;
    }
  }

  /**
   * Removes first node.
   */
  final void removeFirst() {
    if (head != null) {
      // When only one node is left, tail is cleared together with head.
      if (tail == head) {
        tail = null;
      }

      PathNode next = head.next;
      PathNode old = head;

      if (freeList == null) {
        freeList = old;
        freeList.next = null;
      } else {
        old.next = freeList;
        freeList = old;
      }

      head = next;
    }
  }

  /**
   * Releases all nodes.
   */
  final void releaseAll() {
    if (head != null) {
      // The whole chain is spliced onto the free list in one step. This relies on tail being the
      // last node.
      tail.next = freeList;
      freeList = head;
      head = null;
      tail = null;
    }
  }

  static void clearPool() {
    pool.removeAllElements();
    // Both pools are dropped, and nodes held by live paths stay with those paths.
    freeList = null;
  }

  /**
   * Recycles instance.
   * @param path path to recycle.
   */
  static void recycle(Path path) {
    if (path != null) {
      path.releaseAll();
      // The caller must not use the path after recycling; its nodes are already free.
      pool.addElement(path);
    }
  }

  /**
   * Creates a path or obtains it from recycle pool.
   * @return path.
   */
  static Path obtain() {
    Path path;
    if (pool.isEmpty()) {
      path = new Path();
    } else {
      int last = pool.size() - 1;
      path = (Path) pool.elementAt(last);

      pool.removeElementAt(last);
    }
    return path;
  }
}
