package dordalix.at2free;

/**
 * A seat position in tile coordinates. occupant is null while the seat is free, and type becomes
 * the seated crawler's facing.
 */
public final class StandSlot {
    Tile occupant;
    float posX;
    float posY;
    byte type;

    public StandSlot(float x, float y, byte type) {
        posX = x;
        posY = y;
        this.type = type;
    }
}
