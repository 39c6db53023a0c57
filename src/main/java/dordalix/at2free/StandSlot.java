package dordalix.at2free;

/**
 * A seat position in tile coordinates. occupant is null while the seat is free, and facing becomes
 * the seated crawler's facing.
 */
public final class StandSlot {
    Tile occupant;
    float posX;
    float posY;
    byte facing;

    public StandSlot(float x, float y, byte facing) {
        posX = x;
        posY = y;
        this.facing = facing;
    }
}
