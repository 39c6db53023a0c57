/*
 * Simulates one walking figure on the park grid, advanced once per update by onUpdate as a state
 * machine. State 0 waits off the map at tile -1 and then enters at the GameWorld entrance cell.
 * State 1 picks a goal and a path, or falls back to a straight walk from chooseDestination. State
 * 2 steps position toward destination, one cell centre at a time. States 3 to 5 hold the figure
 * while it works on a building or tower, watches a critter, or sits in a parking stand. Kinds 4 to
 * 6 keep their own GameWorld groups and cycle their goals through static indices shared by every
 * crawler.
 */
package dordalix.at2free;

import android.graphics.PointF;

import java.util.Vector;

public final class Crawler
extends Tile {
    /**
     * Scratch list shared by every crawler and refilled on each chooseDestination call, so its
     * contents only mean something inside one call. The capacity of 4 matches the four directions.
     */
    private static Vector candidates;
    /**
     * Round-robin cursor over GameWorld buildings, shared by all cleaners (kind 5). It is
     * pre-incremented before use, so with three buildings the picks run 1, 2, 0, 1 and so on.
     */
    private static short buildingIndex;
    /**
     * Round-robin cursor over GameWorld towers, shared by all kind 6 crawlers; it wraps the same
     * way as buildingIndex.
     */
    private static short towerIndex;
    /**
     * Round-robin cursor over GameWorld critters, shared by all kind 4 crawlers.
     */
    private static short critterIndex;
    /**
     * Top walking speed per kind, in tiles per update, indexed by kind 0 to 6; randomizeSpeed
     * scales it down.
     */
    private static float[] baseSpeeds;
    /**
     * Per kind factor that turns currentSpeed into animation progress. At full speed, 0.05 × 20
     * and 0.04 × 25 both advance animTime by exactly 1 per update.
     */
    private static float[] growthRates;
    /**
     * Selects sprite, frame table, foot ratio, base speed and animation rate. Only kinds 4, 5 and
     * 6 have a label, price, upkeep and group list.
     */
    byte kind;
    /**
     * 0 off the map, 1 choosing, 2 walking, 3 working, 4 watching a critter, 5 inside a parking
     * stand; onUpdate branches on it.
     */
    byte state;
    /**
     * Continuous position in tile units, where a cell centre is at .5. tileX and tileY are its
     * truncation.
     */
    PointF position;
    /**
     * Point being walked to: the centre of the path's head cell, or the end of a straight walk
     * when there is no path.
     */
    private PointF destination;
    /**
     * Eased toward targetSpeed by 0.005 per walking update, so speed changes are gradual.
     */
    float currentSpeed;
    private float targetSpeed;
    /**
     * Set when no direction is walkable. The shared tail of onUpdate then removes the crawler from
     * the world.
     */
    private boolean stranded;
    private TileSheet sprite;
    /**
     * Horizontal anchor: drawX is the screen point minus this, which centres the sprite on its
     * tile point.
     */
    private short halfWidth;
    private short footOffset;
    /**
     * Reused per state: the entry delay in state 0, the countdown to a new random speed in state
     * 2, the work time for cleaners in state 3, and the watch time in state 4.
     */
    short timer;
    private static byte[][] manFrames;
    private static byte[][] womanFrames;
    private static byte[][] childFrames;
    private static byte[][] keeperFrames;
    private static byte[][] cleanerFrames;
    private static byte[][] greenFrames;
    /**
     * Rows are indexed by animRow and entries by animFrame; each entry is the sprite frame to
     * draw.
     */
    private byte[][] frames;
    /**
     * 0 while choosing, 1 for facings 0 and 3, 2 for facings 1 and 2, 3 while working or watching.
     */
    byte animRow;
    byte animFrame;
    /**
     * Fractional frame counter; its integer part becomes animFrame.
     */
    float animTime;
    /**
     * Top-left screen corner of the sprite. It is kept between updates so the previous rectangle
     * can be invalidated before moving.
     */
    private short drawX;
    private short drawY;
    /**
     * 0 toward smaller x, 1 toward larger x, 2 toward smaller y, 3 toward larger y, as set by
     * updateFacing. Facings 1 and 3 draw with flip value 2.
     */
    byte facing;
    /**
     * -1 when nothing is shown; otherwise the frame index into GameWorld's emoteSprite.
     */
    private byte emote;
    /**
     * Set to 200 by setEmote and counted down once per update; reaching 0 clears the emote.
     */
    private short emoteTimer;
    /**
     * Pooled route to the goal. It goes back through Path.recycle whenever it is dropped or
     * finished.
     */
    private Path path;
    /**
     * What the walk is for: a Building, Tower, Critter, linked tile or ParkingStand. Arrival
     * handling in state 2 depends on its type.
     */
    Tile goal;
    /**
     * Per-keeper count of critters picked. Once it reaches the critter count, the next pick is a
     * random linked tile and the count starts over.
     */
    private byte targetSkips;

    /**
     * Invalidates the old rectangle before recomputing drawX and drawY, then the new one, so both
     * the spot left and the spot entered get redrawn. The emote area above the sprite is handled
     * the same way on both sides of the move.
     */
    private void updateScreenPosition() {
        GameView.sceneManager.invalidate(this.drawX, this.drawY, this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
        if (this.emote >= 0) {
            this.invalidateEmote();
        }
        GameWorld.worldToScreen(this.position, GameWorld.screenPoint);
        this.drawX = (short)((int)GameWorld.screenPoint.x - this.halfWidth);
        this.drawY = (short)((int)GameWorld.screenPoint.y - this.footOffset);
        GameView.sceneManager.invalidate(this.drawX, this.drawY, this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
        if (this.emote >= 0) {
            this.invalidateEmote();
        }
    }

    /**
     * Only marks the emote area as needing redraw; the emote itself is queued in addSprites. The
     * area sits above the sprite's top edge and starts at its horizontal centre.
     */
    private void invalidateEmote() {
        int displayWidth = GameWorld.instance.emoteSprite.getDisplayWidth();
        int displayHeight = GameWorld.instance.emoteSprite.getDisplayHeight();
        int emoteX = this.drawX + this.halfWidth;
        int emoteY = this.drawY - displayHeight;
        GameView.sceneManager.invalidate(emoteX, emoteY, displayWidth, displayHeight);
    }

    /**
     * Sets -1 before invalidating. invalidateEmote reads only drawX and drawY, so the area still
     * covers where the emote was drawn.
     */
    private void clearEmote() {
        this.emote = -1;
        this.invalidateEmote();
    }

    /**
     * Starts a pathless straight walk: each direction yields the farthest consecutive cell that
     * can hold this crawler, and one non-null result is chosen at random. Example: at (5,5), with
     * (6,5) and (7,5) holdable and (8,5) not, going right gives destination (7.5, 5.5). If all
     * four are null, only stranded is set and state is left as is.
     */
    private void chooseDestination() {
        Tile leftTile = this.findNeighbor(-1, 0);
        Tile rightTile = this.findNeighbor(1, 0);
        Tile upTile = this.findNeighbor(0, -1);
        Tile downTile = this.findNeighbor(0, 1);
        if (leftTile == null && rightTile == null && upTile == null && downTile == null) {
            this.stranded = true;
            return;
        }
        candidates.removeAllElements();
        if (leftTile != null) {
            candidates.addElement(leftTile);
        }
        if (rightTile != null) {
            candidates.addElement(rightTile);
        }
        if (upTile != null) {
            candidates.addElement(upTile);
        }
        if (downTile != null) {
            candidates.addElement(downTile);
        }
        Tile chosenTile = (Tile)candidates.elementAt(GameView.randomInt(candidates.size()));
        this.destination.x = chosenTile.tileX + 0.5f;
        this.destination.y = chosenTile.tileY + 0.5f;
        this.updateFacing();
        // No path is set, so state 2 follows its straight-line branch and returns to state 1 on
        // arrival or at a junction.
        this.state = 2;
    }

    /**
     * Casting destination to byte gives the target cell. Within the same cell, the larger offset
     * decides the facing, and equal offsets leave it unchanged. Between cells, only a shared row
     * or column changes it, so a diagonal target keeps the old facing. Example: from tile (5,5) to
     * (7.5, 5.5), the row is shared and 7 > 5, so facing becomes 1 and animRow 2.
     */
    private void updateFacing() {
        byte targetX = (byte)this.destination.x;
        byte targetY = (byte)this.destination.y;
        if (this.tileX == targetX && this.tileY == targetY) {
            float dx = Math.abs(this.destination.x - this.position.x);
            float dy = Math.abs(this.destination.y - this.position.y);
            if (dy > dx) {
                if (this.destination.y >= this.position.y) {
                    this.facing = 3;
                } else {
                    this.facing = 2;
                }
            } else if (dy < dx) {
                if (this.destination.x >= this.position.x) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }
            }
        } else if (this.tileY == targetY) {
            if (targetX > this.tileX) {
                this.facing = 1;
            } else if (targetX < this.tileX) {
                this.facing = 0;
            }
        } else if (this.tileX == targetX) {
            if (targetY > this.tileY) {
                this.facing = 3;
            } else if (targetY < this.tileY) {
                this.facing = 2;
            }
        }
        this.animRow = ((this.facing == 0 || this.facing == 3) ? (byte)1 : (byte)2);
    }

    /**
     * Scales the kind's base speed by (draw + 30) / 100. For kind 2, with base 0.04 and a draw of
     * 20, that gives 0.5 × 0.04 = 0.02 tiles per update.
     */
    private void randomizeSpeed() {
        this.targetSpeed = (GameView.randomInt(71) + 30) * 0.01f * Crawler.baseSpeeds[this.kind];
    }

    /**
     * Builds the crawler off the map at tile (-1,-1) in state 0, so the first onUpdate calls only
     * count down the entry delay. currentSpeed starts equal to targetSpeed, so the first walk
     * begins at full pace. The sprite is registered with GameWorld.
     */
    public Crawler(byte kind) {
        this.kind = kind;
        this.tileX = -1;
        this.tileY = -1;
        this.position = new PointF(this.tileX + 0.5f, this.tileY + 0.5f);
        this.destination = new PointF(this.position.x, this.position.y);
        this.state = 0;
        this.timer = (short)(GameView.randomInt(20) + 5);
        switch (kind) {
            case 0: {
                this.sprite = GameView.getSprite(GameView.manSprite);
                this.frames = Crawler.manFrames;
                // footOffset is the distance from the sprite's top to its feet: drawY = screenY -
                // footOffset puts the feet on the tile's screen point. Example: a 40 px sprite at
                // 0.88 gives 35.
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.88f);
                break;
            }
            case 1: {
                this.sprite = GameView.getSprite(GameView.womanSprite);
                this.frames = Crawler.womanFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.87f);
                break;
            }
            case 2: {
                this.sprite = GameView.getSprite(GameView.childSprite);
                this.frames = Crawler.childFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.9f);
                break;
            }
            case 3: {
                // Kind 3 picks one of two sprites by adding a random offset to child2Sprite, but
                // shares the child frame table.
                this.sprite = GameView.getSprite(GameView.child2Sprite + GameView.randomInt(2));
                this.frames = Crawler.childFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.9f);
                break;
            }
            case 4: {
                this.sprite = GameView.getSprite(GameView.animalKeeperSprite);
                this.frames = Crawler.keeperFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.86f);
                break;
            }
            case 5: {
                this.sprite = GameView.getSprite(GameView.cleanerSprite);
                this.frames = Crawler.cleanerFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.86f);
                break;
            }
            case 6: {
                this.sprite = GameView.getSprite(GameView.greenKeeperSprite);
                this.frames = Crawler.greenFrames;
                this.footOffset = (short)(this.sprite.getDisplayHeight() * 0.86f);
                break;
            }
        }
        // Uses integer division, so a 33 px wide sprite gets 16.
        this.halfWidth = (short)(this.sprite.getDisplayWidth() / 2);
        this.randomizeSpeed();
        this.currentSpeed = this.targetSpeed;
        GameWorld.registerSprite(this.sprite);
    }

    /**
     * Every emote restarts the 200-update display timer. Codes 6 to 12 also add one to the
     * matching GameWorld tally, which nothing in this class decreases. Codes 4 and 5, used when
     * watching critters, only display.
     */
    private void setEmote(int emote) {
        this.emote = (byte)emote;
        this.emoteTimer = 200;
        this.invalidateEmote();
        if (this.emote == 9) {
            GameWorld.instance.trashComplaints++;
        } else if (this.emote == 10) {
            GameWorld.instance.plantComplaints++;
        } else if (this.emote == 6) {
            GameWorld.instance.friesWanted++;
        } else if (this.emote == 7) {
            GameWorld.instance.burgersWanted++;
        } else if (this.emote == 8) {
            GameWorld.instance.iceCreamWanted++;
        } else if (this.emote == 11) {
            GameWorld.instance.restroomWanted++;
        } else if (this.emote == 12) {
            GameWorld.instance.serviceComplaints++;
        }
    }

    /**
     * Walks from the adjacent cell in the step direction while cells exist and can hold this
     * crawler, and returns the last such cell. It returns null when the adjacent cell already
     * fails, so the current cell is never returned.
     */
    private Tile findNeighbor(int stepX, int stepY) {
        int x = this.tileX + stepX;
        int y = this.tileY + stepY;
        Tile tile = GameWorld.tileAt(x, y);
        Tile last = null;
        while (tile != null && tile.canHold(this)) {
            x += stepX;
            y += stepY;
            last = tile;
            tile = GameWorld.tileAt(x, y);
        }
        return last;
    }

    /**
     * Stand kinds 0, 1 and 2 map to emotes 6, 7 and 8; any other kind maps to 11. Through
     * setEmote, each one raises the matching want tally.
     */
    private void emoteForStandKind(int standKind) {
        if (standKind == 0) {
            this.setEmote(6);
        } else if (standKind == 1) {
            this.setEmote(7);
        } else if (standKind == 2) {
            this.setEmote(8);
        } else {
            this.setEmote(11);
        }
    }

    /**
     * Group sizes exist only for the staff kinds 4 to 6; every other kind reports 0.
     */
    final int countCrawlers() {
        switch (this.kind) {
            case 4: {
                return GameWorld.instance.keepers.size();
            }
            case 5: {
                return GameWorld.instance.cleaners.size();
            }
            case 6: {
                return GameWorld.instance.gardeners.size();
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Appends a fresh crawler of this kind to its group; it begins in state 0 with a random entry
     * delay. Other kinds add nothing.
     */
    final void spawn() {
        switch (this.kind) {
            case 4: {
                GameWorld.instance.keepers.addElement(new Crawler(this.kind));
                break;
            }
            case 5: {
                GameWorld.instance.cleaners.addElement(new Crawler(this.kind));
                break;
            }
            case 6: {
                GameWorld.instance.gardeners.addElement(new Crawler(this.kind));
                break;
            }
        }
    }

    /**
     * Removes the oldest crawler of this kind's group. removeFromMap runs first to take it off the map
     * and release its cell, path and stand.
     */
    final void removeOne() {
        Vector group = null;
        switch (this.kind) {
            case 4: {
                group = GameWorld.instance.keepers;
                break;
            }
            case 5: {
                group = GameWorld.instance.cleaners;
                break;
            }
            case 6: {
                group = GameWorld.instance.gardeners;
                break;
            }
        }
        if (!group.isEmpty()) {
            Crawler crawler = (Crawler)group.elementAt(0);
            crawler.removeFromMap();
            group.removeElementAt(0);
        }
    }

    /**
     * Returns 1 for kinds 1 and 3 and 0 for all others.
     */
    final byte variantIndex() {
        return (this.kind == 1 || this.kind == 3) ? (byte)1 : 0;
    }

    /**
     * Registers on the cell only when the cell can hold this crawler. cells is indexed directly,
     * so tileX and tileY must be on the map.
     */
    final void enterCurrentTile() {
        if (GameWorld.cells[this.tileX][this.tileY].canHold(this)) {
            GameWorld.cells[this.tileX][this.tileY].onEnter(this);
        }
    }

    /**
     * Unconditional, unlike enterCurrentTile. Each walking step calls it first and re-enters at
     * the end, so the cell registration follows tileX and tileY.
     */
    final void leaveCurrentTile() {
        GameWorld.cells[this.tileX][this.tileY].onLeave(this);
    }

    /**
     * Negative coordinates only store the tile and skip entering or drawing, which is how the
     * off-map state is kept. destination equals position afterwards, so the crawler stands still
     * until state 1 picks a goal. The emote is reset after the screen update, so an old emote area
     * is still invalidated.
     */
    @Override
    final void place(int x, int y) {
        this.tileX = (byte)x;
        this.tileY = (byte)y;
        if (this.tileX >= 0 && this.tileY >= 0) {
            this.position.x = this.tileX + 0.5f;
            this.position.y = this.tileY + 0.5f;
            this.destination.set(this.position.x, this.position.y);
            this.enterCurrentTile();
            this.updateScreenPosition();
        }
        this.emote = -1;
        this.emoteTimer = 0;
    }

    /**
     * Draws frame 0, unrotated and centred in a width × height box. It does not read position, so
     * it works while the crawler is off the map.
     */
    @Override
    final void drawPreview(Graphics graphics, int width, int height) {
        this.sprite.setFrame(0);
        this.sprite.rotation = 0;
        this.sprite.setOffset(width / 2 - this.sprite.getDisplayWidth() / 2, height / 2 - this.sprite.getDisplayHeight() / 2);
        this.sprite.draw(graphics);
    }

    /**
     * Queues the sprite into spriteBuckets by depth. Depth is the feet line drawY + footOffset,
     * and facings 1 and 3 pass flip value 2.
     */
    @Override
    final void addSprites(SpriteBuckets spriteBuckets) {
        // Recomputed here as well so culling and depth match the current position.
        GameWorld.worldToScreen(this.position, GameWorld.screenPoint);
        this.drawX = (short)((int)GameWorld.screenPoint.x - this.halfWidth);
        this.drawY = (short)((int)GameWorld.screenPoint.y - this.footOffset);
        if (GameWorld.viewport.overlaps(this.drawX, this.drawY, this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight())) {
            // In state 5 goal is the stand just entered. A stand of kind 3 is drawn like an
            // ordinary sprite; any other stand spreads the sprite over the stand's columns.
            if (this.state == 5) {
                ParkingStand parkingStand = (ParkingStand)this.goal;
                if (parkingStand.kind == 3) {
                    spriteBuckets.addSpriteRange(this.sprite, this.drawX, this.drawY, this.drawY + this.footOffset, this.frames[this.animRow][this.animFrame], (this.facing == 0 || this.facing == 2) ? 0 : 2);
                } else {
                    byte frame = this.frames[this.animRow][this.animFrame];
                    int flip = (this.facing == 0 || this.facing == 2) ? 0 : 2;
                    byte standX = parkingStand.tileX;
                    byte standY = parkingStand.tileY;
                    byte standWidth = parkingStand.width;
                    byte standHeight = parkingStand.height;
                    // split the sprite over every bucket column the stand covers, stepping the depth per column
                    GameWorld.cellToScreen(standX, standY);
                    // Example: with offset 0 and halfTileWidth 32, left 96 gives column 3, and
                    // right 224 gives lastColumn (223 / 32) = 6, so columns 3 to 6 are filled.
                    int left = GameWorld.cursor.x;
                    int depth = GameWorld.cursor.y + GameWorld.halfTileHeight;
                    // GameWorld.cursor is overwritten by each cellToScreen call, so left and depth
                    // must be read before this second call.
                    GameWorld.cellToScreen(standX + standWidth, standY + standHeight);
                    int right = GameWorld.cursor.x;
                    int column = (left - spriteBuckets.offset) / GameWorld.halfTileWidth;
                    int lastColumn = (right - 1 - spriteBuckets.offset) / GameWorld.halfTileWidth;
                    int columnLeft = spriteBuckets.offset + GameWorld.halfTileWidth * column;
                    int columnRight = GameWorld.halfTileWidth + columnLeft;
                    int spriteRight = this.drawX + this.sprite.getDisplayWidth();
                    // Depth rises by halfTileHeight after each of the first standHeight - 1
                    // columns, holds for one column, then falls. With standHeight 2: stepsLeft 1
                    // adds, 0 holds, -1 subtracts.
                    int stepsLeft = standHeight;
                    while (column <= lastColumn) {
                        // Skips columns outside the bucket array and columns the sprite does not
                        // reach horizontally.
                        if (column >= 0 && column < spriteBuckets.buckets.length && spriteRight >= columnLeft && this.drawX <= columnRight) {
                            // Entries come from the pending pool and are filled by hand, because
                            // each one needs the stepped per-column depth that addSpriteRange does
                            // not take.
                            ChainNode entry = spriteBuckets.pending.poll();
                            entry.item = this.sprite;
                            entry.startX = this.drawX;
                            entry.startY = this.drawY;
                            entry.depthKey = (short)depth;
                            entry.frame = frame;
                            entry.rotation = (byte)flip;
                            entry.subDepth = this.drawY;
                            spriteBuckets.buckets[column].insert(entry);
                        }
                        stepsLeft--;
                        if (stepsLeft > 0) {
                            depth += GameWorld.halfTileHeight;
                        } else if (stepsLeft < 0) {
                            depth -= GameWorld.halfTileHeight;
                        }
                        int nextRight = columnRight + GameWorld.halfTileWidth;
                        column++;
                        columnLeft = columnRight;
                        columnRight = nextRight;
                    }
                }
            } else {
                spriteBuckets.addSpriteRange(this.sprite, this.drawX, this.drawY, this.drawY + this.footOffset, this.frames[this.animRow][this.animFrame], (this.facing == 0 || this.facing == 2) ? 0 : 2);
            }
        }
        // The emote is not drawn while the crawler sits in a stand.
        if (this.emote >= 0 && this.state != 5) {
            int displayWidth = GameWorld.instance.emoteSprite.getDisplayWidth();
            int displayHeight = GameWorld.instance.emoteSprite.getDisplayHeight();
            int emoteX = this.drawX + this.halfWidth;
            int emoteY = this.drawY - displayHeight;
            if (GameWorld.viewport.overlaps(emoteX, emoteY, displayWidth, displayHeight)) {
                // The emote's depth is its owner's feet line, so it sorts together with the owner.
                spriteBuckets.addSpriteRange(GameWorld.instance.emoteSprite, emoteX, emoteY, this.drawY + this.footOffset, this.emote, 0);
            }
        }
    }

    @Override
    final boolean isWalkable() {
        return true;
    }

    /**
     * Strings are provided only for the staff kinds; all other kinds return an empty label.
     */
    @Override
    final String getLabel() {
        switch (this.kind) {
            case 4: {
                return Strings.get(91);
            }
            case 5: {
                return Strings.get(93);
            }
            case 6: {
                return Strings.get(95);
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Follows the same pattern as getLabel: a description only for kinds 4 to 6.
     */
    @Override
    final String getDescription() {
        switch (this.kind) {
            case 4: {
                return Strings.get(92);
            }
            case 5: {
                return Strings.get(94);
            }
            case 6: {
                return Strings.get(96);
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Purchase cost for kinds 4 to 6; other kinds cost 0.
     */
    @Override
    final float getPrice() {
        switch (this.kind) {
            case 4: {
                return 3000.0f;
            }
            case 5: {
                return 2000.0f;
            }
            case 6: {
                return 2500.0f;
            }
            default: {
                return 0.0f;
            }
        }
    }

    /**
     * Resets the crawler to state 0 with a new entry delay, so it can come back in at the entrance
     * later. The cell is left only when on the map, because leaveCurrentTile indexes cells
     * directly. A ParkingStand goal gets onLeave so its place is released. The old rectangle and
     * emote area are invalidated before emote is cleared, because invalidateEmote is only called
     * while emote is set.
     */
    @Override
    final void removeFromMap() {
        if (this.tileX >= 0 && this.tileY >= 0) {
            this.leaveCurrentTile();
        }
        if (this.path != null) {
            Path.recycle(this.path);
            this.path = null;
        }
        if (this.goal != null && this.goal instanceof ParkingStand) {
            ((ParkingStand)this.goal).onLeave(this);
        }
        this.goal = null;
        this.state = 0;
        this.timer = (short)(GameView.randomInt(20) + 5);
        this.tileX = -1;
        this.tileY = -1;
        this.emoteTimer = 0;
        GameView.sceneManager.invalidate(this.drawX, this.drawY, this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
        if (this.emote >= 0) {
            this.invalidateEmote();
        }
        this.emote = -1;
    }

    /**
     * Advances one update. The state branch runs first; then, for any on-map state, a shared tail
     * removes the crawler if its cell rejects it or it is stranded, steps the animation, counts
     * down the emote and refreshes the screen rectangle.
     */
    @Override
    final void onUpdate() {
        if (this.state == 0) {
            // The countdown comes from the constructor or removeFromMap and is re-armed after a
            // failed entry attempt.
            --this.timer;
            if (this.timer <= 0) {
                // A crawler enters only at the exit cell, and only when that cell takes it and
                // is enabled. Otherwise it waits 5 or more updates and tries again.
                if (GameWorld.cells[GameWorld.entranceX][GameWorld.entranceY].canHold(this) && GameWorld.cells[GameWorld.entranceX][GameWorld.entranceY].isFree()) {
                    this.place(GameWorld.entranceX, GameWorld.entranceY);
                    this.stranded = false;
                    // The next update runs state 1 and picks where to go from the entrance.
                    this.state = 1;
                } else {
                    this.timer = (short)(GameView.randomInt(20) + 5);
                }
            }
        } else if (this.state == 1) {
            this.animRow = 0;
            // Cleaners take buildings in turn. LinkedTile.walkable is true only during this
            // findPath call and is reset whether or not a path was found.
            if (this.kind == 5) {
                if (GameWorld.instance.buildings.size() != 0) {
                    int buildingCount = GameWorld.instance.buildings.size();
                    if (++Crawler.buildingIndex >= buildingCount) {
                        Crawler.buildingIndex = 0;
                    }
                    Building building = (Building)GameWorld.instance.buildings.elementAt(Crawler.buildingIndex);
                    LinkedTile.walkable = true;
                    this.path = GameWorld.findPath(this.tileX, this.tileY, building.tileX, building.tileY);
                    if (this.path != null) {
                        // The path's head is the first cell to step into; destination is its
                        // centre.
                        this.destination.x = this.path.head.x + 0.5f;
                        this.destination.y = this.path.head.y + 0.5f;
                        this.randomizeSpeed();
                        this.updateFacing();
                        this.goal = building;
                        this.state = 2;
                    } else {
                        this.chooseDestination();
                    }
                    LinkedTile.walkable = false;
                } else {
                    this.chooseDestination();
                }
            } else if (this.kind == 6) {
                if (GameWorld.instance.towers.size() != 0) {
                    int towerCount = GameWorld.instance.towers.size();
                    if (++Crawler.towerIndex >= towerCount) {
                        Crawler.towerIndex = 0;
                    }
                    Tower tower = (Tower)GameWorld.instance.towers.elementAt(Crawler.towerIndex);
                    // With a single tower, it is skipped once health reaches midThreshold; with
                    // several, only a tower at full health is skipped. Example: two towers and the
                    // chosen one at maxHealth, so the gardener wanders instead.
                    if ((towerCount != 1) ? (tower.health >= tower.maxHealth) : (tower.health >= tower.midThreshold)) {
                        tower = null;
                    }
                    if (tower != null) {
                        LinkedTile.walkable = true;
                        // All three flags are raised only for this search and lowered right after
                        // it.
                        GroupNode.walkable = true;
                        Tower.walkable = true;
                        this.path = GameWorld.findPath(this.tileX, this.tileY, tower.tileX, tower.tileY);
                        if (this.path != null) {
                            this.destination.x = this.path.head.x + 0.5f;
                            this.destination.y = this.path.head.y + 0.5f;
                            this.randomizeSpeed();
                            this.updateFacing();
                            this.goal = tower;
                            this.state = 2;
                        } else {
                            this.chooseDestination();
                        }
                        LinkedTile.walkable = false;
                        GroupNode.walkable = false;
                        Tower.walkable = false;
                    } else {
                        this.chooseDestination();
                    }
                } else {
                    this.chooseDestination();
                }
            } else if (this.kind == 4) {
                if (GameWorld.instance.critters.size() != 0) {
                    int critterCount = GameWorld.instance.critters.size();
                    Tile target = null;
                    // A critter counts as a target only if it is on the map and has no target yet,
                    // and only then is targetSkips raised. Example: with 3 eligible critters,
                    // picks 1 to 3 go to critters and pick 4 goes to a random linked tile.
                    if (this.targetSkips < critterCount) {
                        if (++Crawler.critterIndex >= critterCount) {
                            Crawler.critterIndex = 0;
                        }
                        Critter critter = (Critter)GameWorld.instance.critters.elementAt(Crawler.critterIndex);
                        target = critter;
                        if (critter.tileX < 0 || critter.tileY < 0 || critter.target != null) {
                            target = null;
                        } else {
                            ++this.targetSkips;
                        }
                    } else {
                        if (GameWorld.instance.linkedTiles.size() != 0) {
                            target = (Tile)GameWorld.instance.linkedTiles.elementAt(GameView.randomInt(GameWorld.instance.linkedTiles.size()));
                        }
                        this.targetSkips = 0;
                    }
                    if (target != null) {
                        LinkedTile.walkable = true;
                        // Keepers also search with Wall2.walkable set; it is cleared together with
                        // LinkedTile.walkable.
                        Wall2.walkable = true;
                        this.path = GameWorld.findPath(this.tileX, this.tileY, target.tileX, target.tileY);
                        if (this.path != null) {
                            this.destination.x = this.path.head.x + 0.5f;
                            this.destination.y = this.path.head.y + 0.5f;
                            this.randomizeSpeed();
                            this.updateFacing();
                            this.goal = target;
                            this.state = 2;
                        } else {
                            this.chooseDestination();
                        }
                        LinkedTile.walkable = false;
                        Wall2.walkable = false;
                    } else {
                        this.chooseDestination();
                    }
                } else {
                    this.chooseDestination();
                }
            } else {
                // Visitors choose one of three actions: wander and perhaps complain, walk to a
                // critter, or walk to a stand.
                int action = GameView.randomInt(3);
                if (action == 0) {
                    this.chooseDestination();
                    // Only one park rating is checked per wander, and an emote appears only when
                    // it is poor: cleanliness under 0.5, greenery under 0.75, or service at or
                    // under 0.6.
                    int mood = GameView.randomInt(3);
                    if (mood == 0) {
                        if (GameWorld.instance.cleanliness < 0.5f) {
                            this.setEmote(9);
                        }
                    } else if (mood == 1) {
                        if (GameWorld.instance.greenery < 0.75f) {
                            this.setEmote(10);
                        }
                    } else if (GameWorld.instance.service <= 0.6f) {
                        this.setEmote(12);
                    }
                } else if (action == 1) {
                    if (!GameWorld.instance.critters.isEmpty()) {
                        Critter critter = (Critter)GameWorld.instance.critters.elementAt(GameView.randomInt(GameWorld.instance.critters.size()));
                        // The path leads to the tile picked next to the critter, but goal is the
                        // critter itself, so arrival can read its state and position.
                        Tile target = critter.pickNeighbourTarget();
                        if (target != null) {
                            LinkedTile.walkable = true;
                            this.path = GameWorld.findPath(this.tileX, this.tileY, target.tileX, target.tileY);
                            if (this.path != null) {
                                this.destination.x = this.path.head.x + 0.5f;
                                this.destination.y = this.path.head.y + 0.5f;
                                this.randomizeSpeed();
                                this.updateFacing();
                                this.goal = critter;
                                this.state = 2;
                            } else {
                                this.chooseDestination();
                            }
                            LinkedTile.walkable = false;
                        } else {
                            this.chooseDestination();
                        }
                    } else {
                        this.chooseDestination();
                    }
                } else if (action == 2) {
                    // standKinds holds boxed Byte values; one is drawn at random as the wanted
                    // stand kind.
                    byte wantedKind = (Byte)GameWorld.instance.standKinds.elementAt(GameView.randomInt(GameWorld.instance.standKinds.size()));
                    // A negative entry in standKinds means no preferred stand kind, which is handled by
                    // the branch further down.
                    if (wantedKind >= 0) {
                        // Counts every visitor who wants a stand; standAssignments, raised only
                        // when a path is found, counts the wants that were met.
                        ++GameWorld.instance.standRequests;
                        if (!GameWorld.instance.parkingStands.isEmpty()) {
                            // Starts at a random index and walks downward, wrapping to the last
                            // stand, so each stand is checked once. Example: 4 stands starting at
                            // 1 check 1, 0, 3, 2.
                            int standsLeft = GameWorld.instance.parkingStands.size();
                            int index = GameView.randomInt(standsLeft);
                            Tile target = null;
                            ParkingStand parkingStand = null;
                            while (standsLeft > 0) {
                                parkingStand = (ParkingStand)GameWorld.instance.parkingStands.elementAt(index);
                                if (parkingStand.kind == wantedKind && parkingStand.hasRoom(this)) {
                                    target = parkingStand.pickTarget(this);
                                    if (target != null) {
                                        break;
                                    }
                                }
                                --standsLeft;
                                if (--index < 0) {
                                    index = GameWorld.instance.parkingStands.size() - 1;
                                }
                            }
                            if (target != null) {
                                LinkedTile.walkable = true;
                                this.path = GameWorld.findPath(this.tileX, this.tileY, target.tileX, target.tileY);
                                if (this.path != null) {
                                    this.destination.x = this.path.head.x + 0.5f;
                                    this.destination.y = this.path.head.y + 0.5f;
                                    this.randomizeSpeed();
                                    this.updateFacing();
                                    // goal holds the stand itself, not the tile the path leads to,
                                    // so that hasRoom and onEnter can be called on it at arrival.
                                    this.goal = parkingStand;
                                    GameWorld.instance.standAssignments++;
                                    this.state = 2;
                                } else {
                                    // A matching stand without a reachable path is treated like no
                                    // stand: the want emote is raised.
                                    this.emoteForStandKind(wantedKind);
                                    this.chooseDestination();
                                }
                                LinkedTile.walkable = false;
                            } else {
                                this.emoteForStandKind(wantedKind);
                                this.chooseDestination();
                            }
                        } else {
                            // With no stands at all, an emote already on show is kept. When stands
                            // exist but none fits, the want emote is set regardless.
                            if (this.emote < 0) {
                                this.emoteForStandKind(wantedKind);
                            }
                            this.chooseDestination();
                        }
                    } else if (!GameWorld.instance.parkingStands.isEmpty()) {
                        // Without a preferred kind, one random stand is tried, and neither request
                        // counter changes.
                        ParkingStand parkingStand = (ParkingStand)GameWorld.instance.parkingStands.elementAt(GameView.randomInt(GameWorld.instance.parkingStands.size()));
                        Tile standTile = null;
                        if (parkingStand.hasRoom(this)) {
                            standTile = parkingStand.pickTarget(this);
                        }
                        // A random stand whose target tile shares a row or column with the current tile
                        // is not walked to; the crawler wanders instead.
                        if (standTile == null || (standTile.tileX == this.tileX || standTile.tileY == this.tileY)) {
                            this.chooseDestination();
                        } else {
                            LinkedTile.walkable = true;
                            this.path = GameWorld.findPath(this.tileX, this.tileY, standTile.tileX, standTile.tileY);
                            if (this.path != null) {
                                this.destination.x = this.path.head.x + 0.5f;
                                this.destination.y = this.path.head.y + 0.5f;
                                this.randomizeSpeed();
                                this.updateFacing();
                                this.goal = parkingStand;
                                this.state = 2;
                            } else {
                                this.chooseDestination();
                            }
                            LinkedTile.walkable = false;
                        }
                    } else {
                        this.chooseDestination();
                    }
                }
            }
        } else if (this.state == 2) {
            this.leaveCurrentTile();
            // When the countdown runs out, the target speed is drawn again and the countdown is
            // re-armed with 100 plus a random amount.
            --this.timer;
            if (this.timer <= 0) {
                this.randomizeSpeed();
                this.timer = (short)(GameView.randomInt(100) + 100);
            }
            // Example: current 0.02 and target 0.035 go 0.025, 0.03, 0.035 over three updates; the
            // clamp stops overshoot.
            if (this.currentSpeed < this.targetSpeed) {
                this.currentSpeed += 0.005f;
                if (this.currentSpeed > this.targetSpeed) {
                    this.currentSpeed = this.targetSpeed;
                }
            } else if (this.currentSpeed > this.targetSpeed) {
                this.currentSpeed -= 0.005f;
                if (this.currentSpeed < this.targetSpeed) {
                    this.currentSpeed = this.targetSpeed;
                }
            }
            // Each axis moves by currentSpeed on its own and is clamped at the destination, so it
            // never passes the target.
            if (this.position.x < this.destination.x) {
                this.position.x += this.currentSpeed;
                if (this.position.x > this.destination.x) {
                    this.position.x = this.destination.x;
                }
            } else if (this.position.x > this.destination.x) {
                this.position.x -= this.currentSpeed;
                if (this.position.x < this.destination.x) {
                    this.position.x = this.destination.x;
                }
            }
            if (this.position.y < this.destination.y) {
                this.position.y += this.currentSpeed;
                if (this.position.y > this.destination.y) {
                    this.position.y = this.destination.y;
                }
            } else if (this.position.y > this.destination.y) {
                this.position.y -= this.currentSpeed;
                if (this.position.y < this.destination.y) {
                    this.position.y = this.destination.y;
                }
            }
            byte oldTileX = this.tileX;
            byte oldTileY = this.tileY;
            // Position is not negative here, so truncation acts as floor and the tile is the cell
            // under the feet.
            this.tileX = (byte)this.position.x;
            this.tileY = (byte)this.position.y;
            // The path is dropped when the goal no longer sits at the path's last cell. State
            // stays 2 with path null, so the straight-line branch finishes the current step and
            // then returns to state 1.
            if (this.kind == 5) {
                if (this.path != null && (this.goal.tileX != this.path.tail.x || this.goal.tileY != this.path.tail.y)) {
                    this.path.releaseAll();
                    Path.recycle(this.path);
                    this.path = null;
                    this.goal = null;
                }
            } else if (this.kind == 6) {
                if (this.path != null && (this.goal.tileX != this.path.tail.x || this.goal.tileY != this.path.tail.y)) {
                    this.path.releaseAll();
                    Path.recycle(this.path);
                    this.path = null;
                    this.goal = null;
                }
            } else if (this.kind == 4) {
                // Keepers abandon the walk only when a critter goal has left the map; a linked
                // tile goal is kept.
                if (this.path != null && this.goal instanceof Critter && ((Critter)this.goal).tileX < 0) {
                    this.path.releaseAll();
                    Path.recycle(this.path);
                    this.path = null;
                    this.goal = null;
                }
            } else if (this.path != null) {
                if (this.goal instanceof Critter) {
                    if (((Critter)this.goal).tileX < 0) {
                        this.path.releaseAll();
                        Path.recycle(this.path);
                        this.path = null;
                        this.goal = null;
                    }
                } else if (this.goal instanceof ParkingStand && ((ParkingStand)this.goal).tileX < 0) {
                    this.path.releaseAll();
                    Path.recycle(this.path);
                    this.path = null;
                    this.goal = null;
                }
            }
            if (this.path != null) {
                float dx = Math.abs(this.destination.x - this.position.x);
                float dy = Math.abs(this.destination.y - this.position.y);
                // Within 0.1 on both axes counts as reaching this cell centre, so the next path
                // cell becomes the destination.
                if (dx <= 0.1f && dy <= 0.1f) {
                    this.path.removeFirst();
                    if (this.path.head != null) {
                        // If the next cell now rejects this crawler, the whole path is released
                        // and state 1 plans again from here.
                        if (GameWorld.cells[this.path.head.x][this.path.head.y].canHold(this)) {
                            this.destination.x = this.path.head.x + 0.5f;
                            this.destination.y = this.path.head.y + 0.5f;
                            this.updateFacing();
                        } else {
                            this.path.releaseAll();
                            Path.recycle(this.path);
                            this.path = null;
                            this.goal = null;
                            this.state = 1;
                        }
                    } else {
                        // The path is used up; what happens next depends on the kind, and for
                        // visitors on the type of goal.
                        Path.recycle(this.path);
                        this.path = null;
                        // Cleaners play animation row 3 for 50 plus a random number of updates in
                        // state 3.
                        if (this.kind == 5) {
                            this.animRow = 3;
                            this.animFrame = 0;
                            this.animTime = 0.0f;
                            this.timer = (short)(GameView.randomInt(50) + 50);
                            this.state = 3;
                        } else if (this.kind == 6) {
                            this.animRow = 3;
                            this.animFrame = 0;
                            this.animTime = 0.0f;
                            this.state = 3;
                        } else if (this.kind == 4) {
                            if (this.goal instanceof Critter) {
                                Critter fedCritter = (Critter)this.goal;
                                if (fedCritter.tileX >= 0 && fedCritter.tileY >= 0 && fedCritter.target == null && GameWorld.cells[this.tileX][this.tileY].canHold(fedCritter)) {
                                    Conveyor conveyor = Conveyor.obtain();
                                    conveyor.setVariant(fedCritter.randomVariant());
                                    conveyor.place(this.tileX, this.tileY);
                                    fedCritter.target = conveyor;
                                }
                            }
                            this.goal = null;
                            this.state = 1;
                        } else if (this.goal instanceof Critter) {
                            Critter watchedCritter = (Critter)this.goal;
                            this.setEmote(watchedCritter.hasNoEmote() ? 4 : 5);
                            if (watchedCritter.position.x >= this.position.x) {
                                this.facing = 1;
                            } else {
                                this.facing = 0;
                            }
                            this.goal = null;
                            this.timer = (short)(GameView.randomInt(200) + 200);
                            this.animRow = 3;
                            this.animFrame = 0;
                            this.animTime = 0.0f;
                            this.state = 4;
                        } else if (this.goal instanceof ParkingStand) {
                            ParkingStand parkingStand = (ParkingStand)this.goal;
                            // Room is checked again on arrival, since the stand may have filled up
                            // during the walk.
                            if (parkingStand.hasRoom(this)) {
                                parkingStand.onEnter(this);
                                this.clearEmote();
                                this.state = 5;
                            } else {
                                this.goal = null;
                                this.animRow = 0;
                                this.animFrame = 0;
                                this.animTime = 0.0f;
                                this.state = 1;
                            }
                        }
                    }
                }
            } else {
                // oldTileX and oldTileY hold the tile from before this step, so this block runs
                // once per tile crossed.
                if (this.tileX != oldTileX || this.tileY != oldTileY) {
                    // A cell with more than two holdable neighbours is a junction. At a junction,
                    // a random draw can cut the walk short at this cell's centre, so the next
                    // state 1 pick may change direction.
                    boolean crossing = false;
                    byte x = this.tileX;
                    byte y = this.tileY;
                    Tile here = GameWorld.tileAt(x, y);
                    if (here != null && here.canHold(this)) {
                        byte openNeighbours = 0;
                        Tile leftTile = GameWorld.tileAt(x - 1, y);
                        Tile rightTile = GameWorld.tileAt(x + 1, y);
                        Tile downTile = GameWorld.tileAt(x, y + 1);
                        Tile upTile = GameWorld.tileAt(x, y - 1);
                        if (leftTile != null && leftTile.canHold(this)) {
                            ++openNeighbours;
                        }
                        if (rightTile != null && rightTile.canHold(this)) {
                            ++openNeighbours;
                        }
                        if (downTile != null && downTile.canHold(this)) {
                            ++openNeighbours;
                        }
                        if (upTile != null && upTile.canHold(this)) {
                            ++openNeighbours;
                        }
                        if (openNeighbours > 2) {
                            crossing = true;
                        }
                    }
                    if (crossing && GameView.randomInt(2) != 0) {
                        this.destination.x = this.tileX + 0.5f;
                        this.destination.y = this.tileY + 0.5f;
                    }
                }
                float dx = Math.abs(this.destination.x - this.position.x);
                float dy = Math.abs(this.destination.y - this.position.y);
                // The straight walk ends at the destination, and the next update chooses again.
                if (dx <= 0.1f && dy <= 0.1f) {
                    this.state = 1;
                }
            }
            this.enterCurrentTile();
        } else if (this.state == 3) {
            // When the work timer ends, the goal is removed from the world only if it sits on the
            // crawler's own cell.
            if (this.kind == 5) {
                --this.timer;
                if (this.timer <= 0) {
                    if (this.goal.tileX == this.tileX && this.goal.tileY == this.tileY) {
                        GameWorld.instance.removeTile(this.goal);
                    }
                    this.goal = null;
                    this.state = 1;
                }
            } else if (this.kind == 6) {
                // The cast holds because state 3 for kind 6 is reached only on arriving at a tower
                // goal. Example: health 85 of 100 becomes min(105, 100) = 100, and the next update
                // returns to state 1.
                Tower tower = (Tower)this.goal;
                if (tower.health < tower.maxHealth) {
                    // Repairs 20 health per update while health is below maxHealth, up to maxHealth.
                    tower.health = (short) Math.min(tower.health + 20, tower.maxHealth);
                } else {
                    this.state = 1;
                    this.goal = null;
                }
            }
        } else if (this.state == 4) {
            // Watching ends after the timer set on arrival and leads back to state 1.
            --this.timer;
            if (this.timer <= 0) {
                this.state = 1;
            }
        }
        if (this.state != 0) {
            // Runs every update for any state other than 0, so a crawler whose cell stops
            // accepting it is removed mid-walk or mid-task.
            if (!GameWorld.cells[this.tileX][this.tileY].canHold(this) || this.stranded) {
                GameWorld.instance.removeTile(this);
            }
            // Example: speed 0.05 with rate 20 adds 1 per update, one table entry each update;
            // speed 0.02 adds 0.4, so the entry changes every two or three updates. Passing the
            // row length restarts at 0.
            this.animTime += this.currentSpeed * Crawler.growthRates[this.kind];
            this.animFrame = (byte)this.animTime;
            if (this.animFrame >= this.frames[this.animRow].length) {
                this.animFrame = 0;
                this.animTime = 0.0f;
            }
            // An emote whose timer is already 0 is not counted down and stays until set again.
            if (this.emote >= 0 && this.emoteTimer > 0) {
                --this.emoteTimer;
                if (this.emoteTimer == 0) {
                    this.clearEmote();
                }
            }
            this.updateScreenPosition();
        }
    }

    @Override
    final boolean isAnimated() {
        return true;
    }

    @Override
    final float getUpkeep() {
        switch (this.kind) {
            case 4: {
                return 50.0f;
            }
            case 5: {
                return 20.0f;
            }
            case 6: {
                return 15.0f;
            }
            default: {
                return 0.0f;
            }
        }
    }

    static {
        // Each frame table has one row per animRow value, and baseSpeeds and growthRates hold one
        // entry for each of kinds 0 to 6. The kind 4 table has rows 0 to 2 only, and kind 4 never
        // sets animRow 3.
        Crawler.candidates = new Vector(4);
        Crawler.manFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 0, 0, 0 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 9, 9, 9, 8, 8, 8 } };
        Crawler.womanFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 0, 0, 0 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 9, 9, 9, 8, 8, 8 } };
        Crawler.childFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 0, 0, 0 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 9, 9, 9, 8, 8, 8 } };
        Crawler.keeperFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6, 5, 5, 5 } };
        Crawler.cleanerFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6, 5, 5, 5 }, { 7, 7, 7, 8, 8, 8, 7, 7, 7, 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10, 9, 9, 9, 7, 7, 7 } };
        Crawler.greenFrames = new byte[][] { { 0, 0, 0 }, { 1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6, 5, 5, 5 }, { 0, 0, 0, 7, 7, 7, 8, 8, 8, 7, 7, 7 } };
        baseSpeeds = new float[] { 0.05f, 0.05f, 0.04f, 0.04f, 0.05f, 0.05f, 0.05f };
        growthRates = new float[] { 20.0f, 20.0f, 25.0f, 25.0f, 20.0f, 20.0f, 20.0f };
    }
}
