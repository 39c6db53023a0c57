/*
 * Keeps ChainNode objects in a singly linked list ordered by depthKey and then by subDepth. insert
 * puts a node in its place in that order; poll takes the first node, or makes a new one when the
 * list is empty.
 */
package dordalix.at2free;

public final class NodeQueue {
    ChainNode head;
    ChainNode tail;

    /**
     * Never returns null; next is cleared on the taken node so it keeps no link into the list.
     */
    final ChainNode poll() {
        ChainNode dst;

        if(head == null)
            dst = new ChainNode();
        else{
            dst = head;
            head = head.next;
            dst.next = null;
        }

        return dst;
    }

    final void insert(ChainNode n){  // keeps the list sorted by depthKey, then subDepth
        if(head == null){
            head = n;
            tail = head;
        }
        else if(n.depthKey < head.depthKey || (n.depthKey == head.depthKey && n.subDepth < head.subDepth)){
            n.next = head;
            head = n;
        }
        else if(n.depthKey > tail.depthKey) {
            tail.next = n;
            tail = n;
        }
        else {
            ChainNode compare = head.next;
            ChainNode prev = head;

            while(compare != null){
                if(n.depthKey < compare.depthKey || ((n.depthKey == compare.depthKey) && (n.subDepth < compare.subDepth))){
                    prev.next = n;
                    n.next = compare;
                    return;
                }
                else{
                    prev = compare;
                    compare = compare.next;
                }
            }

            // No node in the list ranks after n, so n becomes the new tail.
            tail.next = n;
            tail = n;
        }
    }
}
