/*
 * Models a placeable building of four kinds, set by the constructor's mode, that crawlers enter
 * and stay in for a while. place builds its entrance segments and, for kinds 0–2, its seats, and
 * registers it with GameWorld.instance; removeFromMap undoes that. checkConnection marks segments
 * whose far cell holds a LinkedTile and sets connected, which pickTarget and the marker drawing
 * read. onEnter seats a crawler or starts its rise, onUpdate runs each occupant's timer until it
 * is sent out with state 1, and onLeave and removeStacked clear seats and occupants.
 */
package dordalix.at2free;

import java.util.Vector;

public final class ParkingStand extends Tile {
    /**
     * Entrance links, built in place from Tile's vector pool; the field stays null until place
     * runs, so the methods that loop over it assume the stand has been placed.
     */
    private Vector segments;
    boolean connected;
    /**
     * Crawlers currently inside, in a pooled vector created on the first onEnter and released and
     * set to null each time it empties, so null means nobody is inside.
     */
    private Vector occupants;
    /**
     * Seats for kinds 0–2; kind 3 never creates any, so every use of slots is either limited to
     * kinds 0–2 or checks for null first.
     */
    private StandSlot[] slots;
    /**
     * Selects sprite, footprint, prices and behaviour: kinds 0–2 seat crawlers on a countdown,
     * kind 3 runs the rise-and-wait timeline in onUpdate.
     */
    byte kind;
    private TileSheet sprite;

    public ParkingStand(byte mode) {
        kind = mode;
        // Only modes 0–3 set a sprite; width and height are the footprint in tiles, 2 by 2 except
        // kind 3, which is three wide.
        switch (mode) {
            case 0:
                sprite = GameView.getSprite(GameView.mapFrenchFriesShopSprite);
                height = 2;
                width = 2;
                break;
            case 1:
                sprite = GameView.getSprite(GameView.mapBurgerStoreSprite);
                height = 2;
                width = 2;
                break;
            case 2:
                sprite = GameView.getSprite(GameView.mapIceCreamShopSprite);
                height = 2;
                width = 2;
                break;
            case 3:
                sprite = GameView.getSprite(GameView.mapRestroomSprite);
                height = 2;
                width = 3;
                break;
        }
        GameWorld.registerSprite(sprite);
    }

    @Override
    final void place(final int x, final int y) {
        // Called first because the segment and slot coordinates below are built from tileX and
        // tileY.
        super.place(x, y);
        GameWorld.instance.parkingStands.addElement(this);
        segments = Tile.obtainVector();
        switch (kind) {
            case 0:
                // Each segment joins a footprint cell to the cell below it. checkConnection and pickTarget
                // look up the tile at its right/bottom end.
                segments.addElement(new Segment(tileX + 1, tileY + 1, tileX + 1, tileY + 2));
                slots = new StandSlot[2];
                // Slot positions are tile coordinates with fractional offsets inside the
                // footprint. The last argument becomes the crawler's facing when it is seated.
                slots[0] = new StandSlot(tileX + 0.2002237f, tileY + 0.2751678f, (byte) 1);
                slots[1] = new StandSlot(tileX + 0.1756152f, tileY + 0.85011184f, (byte) 1);
                // Kinds 0–2 are counted in standCount and removeFromMap decrements it under the same
                // rule, so the two must change together.
                ++GameWorld.instance.standCount;
                break;
            case 1:
                // Kind 1 enters through its left column and seats crawlers in its lower-right
                // cell; placed at (4, 6), slot 0 lands at about (5.30, 7.72).
                segments.addElement(new Segment(tileX, tileY + 1, tileX, tileY + 2));
                slots = new StandSlot[2];
                slots[0] = new StandSlot(tileX + 1.0f + 0.2997763f, tileY + 1.0f + 0.72483224f, (byte) 2);
                slots[1] = new StandSlot(tileX + 1.0f + 0.7751678f, tileY + 1.0f + 0.72483224f, (byte) 2);
                ++GameWorld.instance.standCount;
                break;
            case 2:
                segments.addElement(new Segment(tileX + 1, tileY + 1, tileX + 1, tileY + 2));
                // Slots 0 and 1 face 2 and lie in the upper-left cell; slots 2 and 3 face 1 and
                // lie in the cell below it.
                slots = new StandSlot[4];
                slots[0] = new StandSlot(tileX + 0.6498881f, tileY + 0.5503356f, (byte) 2);
                slots[1] = new StandSlot(tileX + 0.25055927f, tileY + 0.52572703f, (byte) 2);
                slots[2] = new StandSlot(tileX + 0.1756152f, tileY + 1.0f + 0.2002237f, (byte) 1);
                slots[3] = new StandSlot(tileX + 0.1756152f, tileY + 1.0f + 0.7002237f, (byte) 1);
                ++GameWorld.instance.standCount;
                break;
            case 3:
                // Kind 3 gets no slots and is not added to standCount.
                segments.addElement(new Segment(tileX + 1, tileY + 1, tileX + 1, tileY + 2));
                // The second segment serves crawlers whose variantIndex() is nonzero, as in pickTarget
                // and onUpdate.
                segments.addElement(new Segment(tileX + 2, tileY + 1, tileX + 2, tileY + 2));
                break;
        }
        // The vector does not grow after this, so its spare capacity is dropped.
        segments.trimToSize();
    }

    @Override
    final void drawPreview(final Graphics graphics, final int width, final int height) {
        sprite.setOffset(width / 2 - sprite.getDisplayWidth() / 2, height / 2 - sprite.getDisplayHeight() / 2);
        sprite.draw(graphics);
    }

    @Override
    final void drawOnMap(final Graphics graphics, final int x, final int y, final SpriteBuckets sprites) {
        Segment segment;
        int drawX;
        int drawY;
        int baseY;
        int i;
        // drawStamp holds the frame stamp of the last draw, so the sprites are queued at most once
        // per frame. It is updated at the end of this block.
        if (drawStamp != GameWorld.frameStamp) {
            // cellToScreen leaves its result in GameWorld.cursor, which is read here before
            // projectTile below overwrites it.
            GameWorld.cellToScreen(tileX, tileY);
            drawX = GameWorld.cursor.x;
            baseY = GameWorld.cursor.y;
            // Bottom-aligns the sprite on the footprint: with halfTileHeight 8, baseY 100, height
            // 2 and a 40-pixel sprite, drawY is 8 + 100 + 16 - 40 = 84, so the bottom edge sits at
            // 124.
            drawY = GameWorld.halfTileHeight + baseY + this.height * GameWorld.halfTileHeight - sprite.getDisplayHeight();
            if (GameWorld.viewport.overlaps(drawX, drawY, sprite.getDisplayWidth(), sprite.getDisplayHeight())) {
                sprites.addSpriteSweep(sprite, drawX, drawY, GameWorld.halfTileHeight + baseY, 0, 0, this.height);
            }
            // Kind 3 draws a door over each segment's near cell, using frame 1 while onUpdate has
            // that segment highlighted.
            if (kind == 3) {
                for (i = 0; i < segments.size(); ++i) {
                    segment = (Segment) segments.elementAt(i);
                    GameWorld.projectTile(segment.left, segment.top);
                    drawX = GameWorld.cursor.x;
                    drawY = GameWorld.cursor.y + GameWorld.halfTileHeight - GameWorld.instance.doorSprite.getDisplayHeight();
                    if (GameWorld.viewport.overlaps(drawX, drawY, GameWorld.instance.doorSprite.getDisplayWidth(), GameWorld.instance.doorSprite.getDisplayHeight())) {
                        sprites.addSpriteRange(GameWorld.instance.doorSprite, drawX, drawY, GameWorld.cursor.y, segment.highlighted ? 1 : 0, 0);
                    }
                }
            }
            if (!connected) {
                int markerWidth = GameWorld.instance.markerSprite.getDisplayWidth();
                for (i = 0; i < segments.size(); ++i) {
                    segment = (Segment) segments.elementAt(i);
                    if (!segment.occupied) {
                        // drawX and drawY are set by onUpdate, so a segment shows its marker only
                        // after an update has run. The tested box is square, markerWidth on both sides.
                        if (GameWorld.viewport.overlaps(segment.drawX, segment.drawY, markerWidth, markerWidth)) {
                            // The marker frame switches to 1 once animPhase reaches 5.
                            sprites.addSpriteRange(GameWorld.instance.markerSprite, segment.drawX, segment.drawY, Short.MAX_VALUE, GameWorld.instance.animPhase < 5 ? 0 : 1, 0);
                        }
                    }
                }
            }
            drawStamp = GameWorld.frameStamp;
        }
    }

    /**
     * True only when some segment has exactly these four ends in this order; the loop stops at the
     * first match.
     */
    @Override
    final boolean hasLink(final int left, final int top, final int right, final int bottom) {
        boolean collision = false;
        for (int i = 0; i < segments.size(); ++i) {
            if (((Segment) segments.elementAt(i)).matches(left, top, right, bottom)) {
                collision = true;
                break;
            }
        }
        return collision;
    }

    /**
     * Each of the four kinds maps to its own string id, and any other kind gives an empty label,
     * as the description, price, attraction, upkeep and sale switches fall back to empty or zero.
     */
    @Override
    final String getLabel() {
        String label;
        switch (kind) {
            case 0:
                label = Strings.get(31);
                break;
            case 1:
                label = Strings.get(32);
                break;
            case 2:
                label = Strings.get(30);
                break;
            case 3:
                label = Strings.get(33);
                break;
            default:
                label = "";
        }
        return label;
    }

    @Override
    final String getDescription() {
        String description;
        switch (kind) {
            case 0:
                description = Strings.get(36);
                break;
            case 1:
                description = Strings.get(37);
                break;
            case 2:
                description = Strings.get(35);
                break;
            case 3:
                description = Strings.get(38);
                break;
            default:
                description = "";
        }
        return description;
    }

    @Override
    final Tile copy() {
        return new ParkingStand(kind);
    }

    @Override
    final float getPrice() {
        float cost;
        switch (kind) {
            case 0:
                cost = 5500.0f;
                break;
            case 1:
                cost = 8000.0f;
                break;
            case 2:
                cost = 2500.0f;
                break;
            case 3:
                cost = 2000.0f;
                break;
            default:
                cost = 0.0f;
        }
        return cost;
    }

    @Override
    final int getAttraction() {
        int capacity;
        switch (kind) {
            case 0:
                capacity = 0x32;
                break;
            case 1:
                capacity = 0x50;
                break;
            case 2:
                capacity = 0x28;
                break;
            case 3:
                capacity = 0x14;
                break;
            default:
                capacity = 0;
        }
        return capacity;
    }

    @Override
    final float getUpkeep() {
        float upkeep;
        switch (kind) {
            case 0:
                upkeep = 150.0f;
                break;
            case 1:
                upkeep = 250.0f;
                break;
            case 2:
                upkeep = 100.0f;
                break;
            case 3:
                upkeep = 50.0f;
                break;
            default:
                upkeep = 0.0f;
        }
        return upkeep;
    }

    @Override
    final float getSalePrice() {
        float yaw;
        switch (kind) {
            case 0:
                yaw = 1.5f;
                break;
            case 1:
                yaw = 2.5f;
                break;
            case 2:
                yaw = 1.0f;
                break;
            case 3:
                yaw = 0.5f;
                break;
            default:
                yaw = 0.0f;
        }
        return yaw;
    }

    @Override
    final boolean isDestructible() {
        return true;
    }

    /**
     * Only Crawlers are handled; any other tile is ignored and not added to occupants.
     */
    @Override
    final void onEnter(final Tile tile) {
        if (tile instanceof Crawler) {
            Crawler creep = (Crawler) tile;
            if (kind <= 2) {
                // onUpdate lowers this by one per update and sends the crawler out once it drops
                // below zero, so the length of the stay is fixed here.
                creep.timer = (short) (200 + GameView.randomInt(100));
                creep.animRow = 4;
                creep.animFrame = 0;
                creep.animTime = 0.0f;
                int slotsLeft = slots.length;
                // Example: with four slots and a start of 2, an occupied slot 2 moves the search
                // to 1, then 0, then wraps to 3.
                int selected = GameView.randomInt(slotsLeft);
                // Walk backwards from a random slot until a free one is found
                while (slotsLeft > 0) {
                    if (slots[selected].occupant == null) {
                        break;
                    }
                    --slotsLeft;
                    selected = (--selected < 0 ? slots.length - 1 : selected);
                }
                // The seated crawler is pinned to the seat's exact position and takes its facing.
                slots[selected].occupant = tile;
                creep.position.set(slots[selected].posX, slots[selected].posY);
                creep.facing = slots[selected].facing;
            } else if (kind == 3) {
                // Kind 3 starts the timer at 0 because onUpdate counts it up, and currentSpeed is
                // the per-tick step used both to rise and to sink.
                creep.timer = 0;
                creep.animRow = 2;
                creep.facing = 2;
                creep.animFrame = 0;
                creep.animTime = 0.0f;
                creep.currentSpeed = 0.05f;
            }
            if (occupants == null) {
                occupants = Tile.obtainVector();
            }
            occupants.addElement(creep);
        }
    }

    @Override
    final void onLeave(final Tile tile) {
        // Does nothing unless occupants is set; it removes tile, frees its seat and, for kind 3,
        // clears every door highlight and repaints the stand area so the doors redraw with frame
        // 0.
        if (occupants != null) {
            occupants.removeElement(tile);
            if (occupants.isEmpty()) {
                Tile.releaseVector(occupants);
                occupants = null;
            }
            if (slots != null) {
                for (int i = 0; i < slots.length; ++i) {
                    if (slots[i].occupant == tile) {
                        slots[i].occupant = null;
                        break;
                    }
                }
            }
            if (kind == 3 && segments != null) {
                for (int i = 0; i < segments.size(); ++i) {
                    ((Segment) segments.elementAt(i)).highlighted = false;
                }
                // Keep this order, because invalidate reads GameWorld.cursor right after cellBottomToScreen.
                GameWorld.cellBottomToScreen(tileX, tileY + 1);
                GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y - sprite.getDisplayHeight(),
                        sprite.getDisplayWidth(), sprite.getDisplayHeight());
            }
        }
    }

    /**
     * Kinds 0–2 have room while fewer crawlers than slots are seated. Kind 3 refuses a crawler
     * whose variantIndex() matches any current occupant, so tile must be a Crawler whenever occupants
     * is not null.
     */
    final boolean hasRoom(final Tile tile) {
        // The kind 3 loop checks occupants from last to first and stops at the first shared
        // variantIndex.
        boolean room;
        if (kind <= 2) {
            room = (occupants == null || (occupants != null && occupants.size() < slots.length));
        } else {
            room = true;
            if (occupants != null) {
                final Crawler creep = (Crawler) tile;
                // Example: with one occupant of variantIndex 0, a crawler of variantIndex 0 is
                // refused and one of variantIndex 1 is let in.
                int cursor = occupants.size() - 1;
                while (cursor >= 0) {
                    final Crawler other = (Crawler) occupants.elementAt(cursor);
                    if (creep.variantIndex() != other.variantIndex()) {
                        cursor--;
                        continue;
                    }
                    room = false;
                    break;
                }
            }
        }
        return room;
    }

    @Override
    final boolean isConnected() {
        return connected;
    }

    /**
     * Returns the tile at the far end of the relevant segment, or null. It is never non-null
     * before connected is set, and for kinds 0–2 never when every slot is taken or the tile is not
     * a Crawler.
     */
    final Tile pickTarget(final Tile tile) {
        Tile target = null;
        if (connected) {
            if (kind <= 2) {
                if (occupants == null || (occupants != null && occupants.size() != slots.length)) {
                    if (tile instanceof Crawler) {
                        Segment segment = (Segment) segments.elementAt(0);
                        if (segment.occupied) {
                            target = GameWorld.tileAt(segment.right, segment.bottom);
                        }
                    }
                }
            } else if (kind == 3 && tile instanceof Crawler) {
                Crawler creep = (Crawler) tile;
                // variantIndex() 0 uses the first segment and any other value uses the second.
                Segment segment = (Segment) segments.elementAt(creep.variantIndex() == 0 ? 0 : 1);
                if (segment.occupied) {
                    target = GameWorld.tileAt(segment.right, segment.bottom);
                }
            }
        }
        return target;
    }

    @Override
    final void checkConnection() {
        // Each call recomputes occupied from the current map, while connected is only ever set to
        // true here, never back to false.
        for (int i = 0; i < segments.size(); ++i) {
            final Segment segment = (Segment) segments.elementAt(i);
            segment.occupied = false;
            // The far end is the cell just below the footprint; a LinkedTile there counts as
            // joining the stand.
            Tile tile = GameWorld.tileAt(segment.right, segment.bottom);
            if (tile instanceof LinkedTile) {
                segment.occupied = true;
                if (tile.isConnected()) {
                    connected = true;
                }
            }
        }
    }

    @Override
    final void onUpdate() {
        int i;
        Crawler crawler;
        if (this.kind <= 2) {
            if (occupants != null) {
                for (i = 0; i < occupants.size(); ++i) {
                    crawler = (Crawler) occupants.elementAt(i);
                    // Seated crawlers count down here, whereas kind 3 counts its timer up.
                    --crawler.timer;
                    if (crawler.timer < 0) {
                        // The crawler moves from its seat to the centre of its own tile and is
                        // handed back with state 1 and no goal.
                        crawler.position.set(crawler.tileX + 0.5f, crawler.tileY + 0.5f);
                        crawler.timer = 0;
                        crawler.state = 1;
                        crawler.goal = null;
                        // Removing shifts later crawlers down one place, so the --i below makes
                        // the loop look at index i again and skip none.
                        occupants.removeElementAt(i);
                        for (int j = 0; j < slots.length; ++j) {
                            if (slots[j].occupant == crawler) {
                                slots[j].occupant = null;
                                break;
                            }
                        }
                        --i;
                    }
                }
                // The pooled vector is released once empty, keeping null as the empty state.
                if (occupants.isEmpty()) {
                    Tile.releaseVector(occupants);
                    occupants = null;
                }
            }
        } else if (this.kind == 3 && occupants != null) {
            // Highlights are rebuilt each update, so a door stays lit only while some crawler is
            // rising or sinking on its segment.
            for (i = 0; i < segments.size(); ++i) {
                ((Segment) segments.elementAt(i)).highlighted = false;
            }
            boolean update = false;
            for (i = 0; i < occupants.size(); ++i) {
                crawler = (Crawler) occupants.elementAt(i);
                // Same segment choice as pickTarget uses for this crawler.
                Segment segment = (Segment) segments.elementAt(crawler.variantIndex() == 0 ? 0 : 1);
                // Per-crawler timeline: ticks 1–9 rise by riseSpeed (9 × 0.05 = 0.45), tick 10
                // calls leaveCurrentTile and ticks 11–199 wait. Tick 200 calls enterCurrentTile, ticks 201–209 sink
                // back by the same 0.45, and tick 210 leaves.
                ++crawler.timer;
                if (crawler.timer < 10) {
                    crawler.position.y -= crawler.currentSpeed;
                    segment.highlighted = true;
                    update = true;
                } else if (crawler.timer == 10) {
                    crawler.leaveCurrentTile();
                    update = true;
                } else if (crawler.timer >= 200) {
                    if (crawler.timer == 200) {
                        crawler.enterCurrentTile();
                        crawler.animRow = 1;
                        crawler.facing = 3;
                        segment.highlighted = true;
                        update = true;
                    } else if (crawler.timer < 210) {
                        crawler.position.y += crawler.currentSpeed;
                        segment.highlighted = true;
                        update = true;
                    } else {
                        crawler.position.set(crawler.tileX + 0.5f, crawler.tileY + 0.5f);
                        crawler.timer = 0;
                        crawler.state = 1;
                        crawler.goal = null;
                        occupants.removeElementAt(i);
                        --i;
                        update = true;
                    }
                }
            }
            // One repaint per update covers all changes: a sprite-sized box ending at the point
            // cellBottomToScreen gives for (tileX, tileY + 1), as in onLeave.
            if (update) {
                GameWorld.cellBottomToScreen(tileX, tileY + 1);
                GameView.sceneManager.invalidate(GameWorld.cursor.x, GameWorld.cursor.y - sprite.getDisplayHeight(),
                        sprite.getDisplayWidth(), sprite.getDisplayHeight());
            }
            if (occupants.isEmpty()) {
                Tile.releaseVector(occupants);
                occupants = null;
            }
        }
        // Marker boxes are recomputed each update so drawOnMap has positions; each is centred on
        // its segment's near cell, e.g. a 10-pixel marker at projected (50, 80) gets the box from
        // (45, 75), 10 wide and 10 tall.
        if (!connected) {
            int markerWidth = GameWorld.instance.markerSprite.getDisplayWidth();
            int halfWidth = markerWidth / 2;
            for (int j = 0; j < segments.size(); ++j) {
                Segment segment = (Segment) segments.elementAt(j);
                if (!segment.occupied) {
                    GameWorld.projectTile(segment.left, segment.top);
                    segment.drawX = (short) (GameWorld.cursor.x - halfWidth);
                    segment.drawY = (short) (GameWorld.cursor.y - halfWidth);
                    GameView.sceneManager.invalidate(segment.drawX, segment.drawY, markerWidth, markerWidth);
                }
            }
        }
    }

    @Override
    final void removeFromMap() {
        // Undoes place: the segments vector goes back to the pool, the stand leaves parkingStands,
        // and standCount drops only for kinds 0–2.
        super.removeFromMap();
        Tile.releaseVector(segments);
        GameWorld.instance.parkingStands.removeElement(this);
        if (kind != 3) {
            --GameWorld.instance.standCount;
        }
        // Set only after super.removeFromMap, so that call still sees the stand's position.
        tileX = -1;
        tileY = -1;
    }

    @Override
    final void removeStacked() {
        // Removes every crawler inside from the map, last added first, then frees all seats; does
        // nothing when occupants is null.
        if (occupants != null) {
            // occupants is cleared before the evictions, so any onLeave reached from an occupant's
            // removeFromMap finds null and does nothing.
            Vector load = occupants;
            occupants = null;
            for (int i = load.size() - 1; i >= 0; --i) {
                ((Tile) load.elementAt(i)).removeFromMap();
            }
            // The vector is emptied before it goes back to the pool.
            load.removeAllElements();
            Tile.releaseVector(load);
            if (slots != null) {
                for (int i = 0; i < slots.length; ++i) {
                    slots[i].occupant = null;
                }
            }
        }
    }
}
