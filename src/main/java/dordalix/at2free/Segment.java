/*
 * One link from a near cell (left, top) to a far cell (right, bottom), stored as shorts, with
 * drawing flags set by its owner; matches needs all four values equal in order.
 */
package dordalix.at2free;

public final class Segment {
    boolean occupied;
    short drawX;
    short drawY;
    boolean highlighted;
    short left;
    short top;
    short right;
    short bottom;

    public Segment(final int left, final int top, final int right, final int bottom) {
        this.left = (short) left;
        this.top = (short) top;
        this.right = (short) right;
        this.bottom = (short) bottom;
    }

    final boolean matches(final int left, final int top, final int right, final int bottom) {
        return ((this.left == left) && (this.top == top) && (this.right == right) && (this.bottom == bottom));
    }
}
