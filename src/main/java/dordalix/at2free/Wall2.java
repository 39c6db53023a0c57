/*
 * Models one map tile of terrain wall in six kinds: it picks a random sprite variant, prices and
 * labels the wall, holds the cells that enter it, and draws it. fitToNeighbours reads the
 * surrounding tiles to fill the neighbours mask. On a straight edge run it also sets a link
 * Segment pointing at the cell of another kind, and it keeps GameWorld.instance.linkedCells in
 * step. checkConnection then sets connected from the link end or from a connected same-kind
 * neighbour, and onUpdate moves the marker and the highlight for the link. drawOnMap reads
 * neighbours, link and connected to choose between the plain sprite and the grass-edge and fence
 * overlay, while the pooled children vector feeds isFree, canPassInto, getTop and the highlight.
 */
package dordalix.at2free;

import java.util.Vector;

/**
 * A one-tile terrain wall of one of six kinds, 0..5. Walls of the same kind merge into regions.
 * Edge walls record their matching neighbours and exposed corners, and may hold a link segment
 * that drives the link overlay and the marker.
 */
public final class Wall2
extends Tile
{

    /**
     * Static switch shared by all walls; in this class only isWalkable reads it.
     */
    static boolean walkable;

    /**
     * Kind 0..5 selects the sprite family, label, description, price, attraction and fence sprite.
     * Any other value falls to the default branches: no sprite is chosen, the label and
     * description are empty, and price and attraction are 0.
     */
    byte kind;

    /**
     * Set by checkConnection and never cleared in this class. onUpdate and drawOnMap show the
     * marker only while it is false.
     */
    boolean connected;

    /**
     * Runs from this wall (left, top) to the neighbouring cell of another kind (right, bottom).
     * Only fitToNeighbours sets or clears it, and it is null on interior walls. It also carries
     * the occupied, highlighted and marker position state used by onUpdate and drawOnMap.
     */
    Segment link;

    /**
     * Cells currently inside the wall, newest last. It is null whenever none are inside, because
     * onEnter borrows it from the pool and onLeave or removeStacked gives it back.
     */
    Vector children;

    /**
     * Bit mask rebuilt by fitToNeighbours. Bits 0..3 are matching edge neighbours left, right, up
     * and down. Bits 4..7 are exposed corners: up-left, up-right, down-right and down-left. Being a
     * byte, bit 7 makes it negative, so test it with != 0 or a shift and mask, never with > 0.
     */
    byte neighbours;

    /**
     * Chosen once in the constructor and reused by drawOnMap. drawPreview only reads its size from
     * it.
     */
    private TileSheet sprite;

    /**
     * Sets the footprint to one tile and adds randomInt(4) to the kind's base sprite index, so
     * neighbouring walls of one kind can show different variants; copy rolls a new variant.
     */
    public Wall2( byte k )
    {
        kind = k;
        width = height = 1;

        switch ( kind )
        {
            default: break;
            case 0: sprite = GameView.getSprite( GameView.mapPolarSprite + GameView.randomInt( 4 ) ); break;
            case 1: sprite = GameView.getSprite( GameView.mapDesertSprite + GameView.randomInt( 4 ) ); break;
            case 2: sprite = GameView.getSprite( GameView.mapSwampSprite + GameView.randomInt( 4 ) ); break;
            case 3: sprite = GameView.getSprite( GameView.mapPlainLandsSprite + GameView.randomInt( 4 ) ); break;
            case 4: sprite = GameView.getSprite( GameView.mapMountainSprite + GameView.randomInt( 4 ) ); break;
            case 5: sprite = GameView.getSprite( GameView.mapJungleSprite + GameView.randomInt( 4 ) ); break;
        }
    }

    /**
     * Counts only Critter entries among the children, so other cells inside do not count. With
     * children null it returns 0. Example: two critters and one crawler inside give 2.
     */
    final int countCritters()
    {
        int result = 0;

        if ( children != null )
        {
            for ( int i = children.size() - 1; i >= 0; --i )
                result = (children.elementAt( i ) instanceof Critter) ? result + 1 : result;
        }

        return result;
    }

    @Override
    final void place( int x, int y )
    {
        // Registers after super.place; removeFromMap removes it from habitatTiles again.
        super.place( x, y );
        GameWorld.instance.habitatTiles.addElement( this );
    }

    @Override
    final boolean isWalkable()
    {
        // With the static switch off no wall is walkable. When it is on, a wall is walkable unless
        // it has neighbour bits set and no link: an interior wall or a linked edge wall can be
        // crossed, an unlinked edge wall cannot.
        return walkable ? !( (neighbours != 0) && (link == null) ) : false;
    }

    /**
     * With no link this is false whatever the coordinates. Otherwise the answer is left to
     * Segment.matches.
     */
    @Override
    final boolean hasLink( int fromX, int fromY, int toX, int toY )
    {
        return link != null && link.matches( fromX, fromY, toX, toY );
    }

    @Override
    final boolean canPassInto( Tile cell )
    {
        return cell instanceof Critter && neighbours == 0 && countCritters() == 0;
    }

    /**
     * A critter is held only by a wall with a zero neighbours mask. A crawler is held only when
     * its kind is 4 and the wall has a zero mask or a link. Example: a kind-4 crawler on a linked
     * edge wall is held; a kind-3 crawler never is. Every other tile is refused.
     */
    @Override
    final boolean canHold( Tile cell )
    {
        return ( cell instanceof Critter ) ? ( neighbours == 0 ) : ( ( cell instanceof Crawler ) ? ( ( ((Crawler) cell).kind != 4 ) ? false : ( ( neighbours == 0 ) || ( link != null ) ) ) : false );
    }

    /**
     * Kind k reads string entry 39 + 2k, so the labels sit on the odd entries 39..49.
     */
    @Override
    final String getLabel() { switch ( kind ) { default: return ""; case 0: return Strings.get( 39 ); case 1: return Strings.get( 41 ); case 2: return Strings.get( 43 ); case 3: return Strings.get( 45 ); case 4: return Strings.get( 47 ); case 5: return Strings.get( 49 ); } }

    /**
     * Kind k reads string entry 40 + 2k, the entry just after its label.
     */
    @Override
    final String getDescription() { switch ( kind ) { default: return ""; case 0: return Strings.get( 40 ); case 1: return Strings.get( 42 ); case 2: return Strings.get( 44 ); case 3: return Strings.get( 46 ); case 4: return Strings.get( 48 ); case 5: return Strings.get( 50 ); } }

    @Override
    final float getPrice()
    {
        switch ( kind )
        {
            // Unknown kinds cost 0, so getRefund gives 0 for them too.
            default: return 0.0f;
            case 0: return 350.0f;
            case 1: return 150.0f;
            case 2: return 150.0f;
            case 3: return 100.0f;
            case 4: return 300.0f;
            case 5: return 200.0f;
        }
    }

    /**
     * A fixed score per kind. Unknown kinds score 0, like their price.
     */
    @Override
    final int getAttraction()
    {
        switch ( kind )
        {
            default: return 0;
            case 0: return 7;
            case 1: return 3;
            case 2: return 3;
            case 3: return 2;
            case 4: return 6;
            case 5: return 4;
        }
    }

    /**
     * Every kind, including unknown ones, reports destructible.
     */
    @Override
    final boolean isDestructible() { return true; }

    /**
     * Scans the 3×3 block around the wall, itself included. The wall is an edge as soon as one of
     * those tiles is empty or of another kind; a wall fully surrounded by its own kind is not.
     */
    @Override
    final boolean isEdge() {

        for ( int y = tileY - 1; y <= tileY + 1; ++y )
        {
            for ( int x = tileX - 1; x <= tileX + 1; ++x )
            {
                Tile cell = GameWorld.tileAt( x, y );
                if ( cell == null || !cell.canMerge( this ) ) return true;
            }
        }

        return false;
    }

    /**
     * Vector.removeElement only returns false when the wall is not in a list, so removing a wall
     * that never got a link is harmless.
     */
    @Override
    final void removeFromMap()
    {
        // super.removeFromMap runs first, while tileX and tileY still hold the position; they are
        // zeroed only afterwards.
        super.removeFromMap();

        GameWorld.instance.habitatTiles.removeElement( this );
        GameWorld.instance.linkedCells.removeElement( this );

        tileX = tileY = 0;
    }

    /**
     * Only another Wall2 of the same kind merges. Every other tile type, and an empty cell, counts
     * as a different terrain in isEdge, fitToNeighbours and checkConnection.
     */
    @Override
    final boolean canMerge( Tile cell ) { return cell instanceof Wall2 && ( ( (Wall2) cell ).kind == kind ); }

    /**
     * The copy has the same kind but a freshly rolled sprite variant. It has no position, link,
     * children or connection until it is placed and refitted.
     */
    @Override
    final Tile copy() { return new Wall2( kind ); }

    /**
     * The most recently entered child stands for the wall; with no children the wall is its own
     * top.
     */
    @Override
    final Tile getTop() { return ( children == null || children.isEmpty() ) ? this : ( (children.size() - 1) >= 0 ? (Tile) children.elementAt( children.size() - 1 ) : this ); }

    @Override
    final void onEnter( Tile cell )
    {
        // The vector is taken from the pool lazily, and onLeave returns it once empty. This keeps
        // children null whenever no cell is inside, which isFree relies on.
        if ( children == null ) children = obtainVector();
        // Vector allows duplicates: a cell entered twice is stored twice, and one onLeave removes
        // only its first copy.
        children.addElement( cell );
    }

    @Override
    final void onLeave( Tile cell )
    {
        if ( children != null )
        {
            children.removeElement( cell );
            // Handing the emptied vector back keeps the rule that an empty wall has children ==
            // null, which isFree and getTop test.
            if ( children.isEmpty() ) { releaseVector( children ); children = null; }
        }
    }

    /**
     * Removes every cell inside the wall from the map. The field is nulled before the loop, so the
     * wall already counts as free while its children are removed. Any onLeave call back into this
     * wall during the loop then finds null and returns without touching the vector being walked.
     */
    @Override
    final void removeStacked()
    {
        if ( children != null )
        {
            Vector temp = children; children = null;

            // Walks from the end, so removing entries while the loop runs cannot skip any.
            for ( int i = temp.size() - 1; i >= 0; --i )
                ((Tile) temp.elementAt( i )).removeFromMap();

            // Cleared before release, so the vector goes back to the pool empty.
            temp.removeAllElements(); releaseVector( temp );
        }
    }

    @Override
    final void fitToNeighbours()
    {
        // Interior walls take the else branch, which leaves a zero mask and no link.
        if ( this.isEdge() )
        {
            // The mask is rebuilt from scratch each call, so bits from an older layout never
            // survive.
            neighbours = 0;

            int leftTileX = tileX - 1, rightTileX = tileX + 1;
            int upperTileY = tileY - 1, lowerTileY = tileY + 1;

            Tile leftCell = GameWorld.tileAt( leftTileX, tileY );
            Tile rightCell = GameWorld.tileAt( rightTileX, tileY );
            Tile upperCell = GameWorld.tileAt( tileX, upperTileY );
            Tile lowerCell = GameWorld.tileAt( tileX, lowerTileY );

            // A side bit needs a same-kind neighbour that is itself an edge. A matching interior
            // neighbour leaves the bit clear, and so does a different or empty cell. Example:
            // matching edge walls left and right and grass above and below give bits 0 and 1,
            // value 3.
            boolean leftEx = leftCell != null && leftCell.canMerge( this ) && leftCell.isEdge();
            boolean rightEx = rightCell != null && rightCell.canMerge( this ) && rightCell.isEdge();
            boolean upperEx = upperCell != null && upperCell.canMerge( this ) && upperCell.isEdge();
            boolean lowerEx = lowerCell != null && lowerCell.canMerge( this ) && lowerCell.isEdge();

            // bits 0..3: matching edge neighbour to the left, right, top, bottom
            if ( leftEx ) neighbours |= (1 << 0);
            if ( rightEx ) neighbours |= (1 << 1);
            if ( upperEx ) neighbours |= (1 << 2);
            if ( lowerEx ) neighbours |= (1 << 3);

            // -1 means no link target was found. lx alone is tested below, since both are set
            // together.
            int lx = -1, ly = -1;

            // A link is made only on a straight run: a horizontal run whose column is a multiple
            // of 3, or a vertical run whose row is a multiple of 3. The link points towards the
            // side whose neighbour is of another kind, while the opposite side is matching but
            // interior. Example: a wall at (6,4) with matching edge walls left and right, an
            // interior match above and another kind below links (6,4) to (6,5).
            if ( leftEx && rightEx && !upperEx && !lowerEx && (tileX % 3) == 0 )
            {
                if ( (upperCell.canMerge( this ) ) && !lowerCell.canMerge( this ) ) { lx = tileX; ly = tileY + 1; }
                else if ( !upperCell.canMerge( this ) && (lowerCell.canMerge( this ) ) ) { lx = tileX; ly = tileY - 1; }
            }
            else if ( upperEx && lowerEx && !leftEx && !rightEx && (tileY % 3) == 0 )
            {
                if ( leftCell.canMerge( this ) && !rightCell.canMerge( this ) ) { lx = tileX + 1; ly = tileY; }
                else if ( !leftCell.canMerge( this ) && rightCell.canMerge( this ) ) { lx = tileX - 1; ly = tileY; }
            }

            // An existing segment object is reused, and only its end point is moved to the new
            // target.
            if ( lx != -1 )
            {
                if ( link == null )
                {
                    link = new Segment( tileX, tileY, lx, ly );
                }
                else
                {
                    // NOTE modify existing segment
                    link.right = (short) lx;
                    link.bottom = (short) ly;
                }
            }
            else if ( link != null ) link = null;

            // bits 4..7: a corner touching a non-matching cell
            if (
                 !GameWorld.cells[tileX - 1][tileY].canMerge( this )
            ||   !GameWorld.cells[tileX - 1][tileY - 1].canMerge( this )
            ||   !GameWorld.cells[tileX][tileY - 1].canMerge( this ) ) neighbours |= (1 << 4);
            if (
                 !GameWorld.cells[tileX][tileY - 1].canMerge( this )
            ||   !GameWorld.cells[tileX + 1][tileY - 1].canMerge( this )
            ||   !GameWorld.cells[tileX + 1][tileY].canMerge( this ) ) neighbours |= (1 << 5);
            if (
                 !GameWorld.cells[tileX + 1][tileY].canMerge( this )
            ||   !GameWorld.cells[tileX + 1][tileY + 1].canMerge( this )
            ||   !GameWorld.cells[tileX][tileY + 1].canMerge( this ) ) neighbours |= (1 << 6);
            if (
                !GameWorld.cells[tileX][tileY + 1].canMerge( this )
            ||   !GameWorld.cells[tileX - 1][tileY + 1].canMerge( this )
            ||   !GameWorld.cells[tileX - 1][tileY].canMerge( this ) ) neighbours |= (1 << 7);
        }
        else
        {
            neighbours = 0;
            link = null;
        }

        // Keeps linkedCells in step with link: the contains test stops a wall that is refitted
        // while linked from being listed twice, and removeElement drops it once the link is gone.
        if ( link != null )
        {
            if ( !GameWorld.instance.linkedCells.contains( this ) ) GameWorld.instance.linkedCells.addElement( this );
        }
        else GameWorld.instance.linkedCells.removeElement( this );
    }

    @Override
    final void checkConnection()
    {
        // occupied is recomputed on every check. It is true only while the cell at the link end is
        // a connected LinkedTile, which also connects this wall.
        if ( link != null )
        {
            // The link end is the neighbouring cell of another kind chosen in fitToNeighbours.
            Tile cell = GameWorld.tileAt( link.right, link.bottom );
            if ( cell != null && ( cell instanceof LinkedTile ) && cell.isConnected() )
            {
                // Once set here, connected stays true even after the link end is later
                // disconnected, while occupied follows it on every check.
                connected = true;
                link.occupied = true;
            }
            else link.occupied = false;
        }

        // Otherwise the first connected same-kind orthogonal neighbour connects it. isConnected
        // reads each neighbour's connected flag as it stands now, so the outcome depends on the
        // order walls are checked. This method only ever sets connected, never clears it.
        Tile leftCell = GameWorld.tileAt( tileX - 1, tileY );
        // Worked example: three walls in a row, only the leftmost connected. Checking them left to
        // right connects both others in one pass. Checking right to left, the rightmost sees an
        // unconnected middle and stays false, so it is connected only on a second pass.
        if ( leftCell != null && leftCell.canMerge( this ) && leftCell.isConnected() ) connected = true;
        else
        {
            Tile rightCell = GameWorld.tileAt( tileX + 1, tileY );
            if ( rightCell != null && rightCell.canMerge( this ) && rightCell.isConnected() ) connected = true;
            else
            {
                Tile upperCell = GameWorld.tileAt( tileX, tileY - 1 );
                if ( upperCell != null && upperCell.canMerge( this ) && upperCell.isConnected() ) connected = true;
                else
                {
                    Tile lowerCell = GameWorld.tileAt( tileX, tileY + 1 );
                    if ( lowerCell != null && lowerCell.canMerge( this ) && lowerCell.isConnected() ) connected = true;
                }
            }
        }
    }

    /**
     * Free means no cell is inside.
     */
    @Override
    final boolean isFree() { return children == null; }

    @Override
    final boolean isConnected() { return connected; }

    /**
     * The refund is a quarter of the price: kind 0 gives 350 × 0.25 = 87.5.
     */
    @Override
    final float getRefund() { return getPrice() * 0.25f; }

    /**
     * Repaints only what the link's state requires. Walls without a link do nothing here.
     */
    @Override
    final void onUpdate()
    {
        boolean changed = false;

        // While unconnected, the marker is re-centred on the link start on every update and its
        // square repainted. Example: a 32-pixel marker is drawn from the cursor minus 16 on both
        // axes.
        if ( link != null )
        {
            if ( !connected )
            {
                // The marker is treated as square: its display width serves as both width and
                // height of the repainted area.
                int markerSize = GameWorld.instance.markerSprite.getDisplayWidth(),
                    halfMarkerSize = markerSize / 2;

                // The screen point is read back from GameWorld.cursor right after projecting the
                // link start cell.
                GameWorld.projectTile( link.left, link.top );
                link.drawX = (short) ( GameWorld.cursor.x - halfMarkerSize );
                link.drawY = (short) ( GameWorld.cursor.y - halfMarkerSize );
                GameView.sceneManager.invalidate( link.drawX, link.drawY, markerSize, markerSize );
            }

            // Evaluated once, so both branches below compare the same answer.
            boolean free = isFree();

            // highlighted mirrors !isFree(), so a wall with cells inside is highlighted. A
            // repaint happens only when the flag actually flips.
            if ( free && link.highlighted )
            {
                changed = true;
                link.highlighted = false;
            }
            else if ( !free && !link.highlighted )
            {
                changed = true;
                link.highlighted = true;
            }

            if ( changed )
            {
                // The cursor is read right after projecting the bottom of this wall's cell,
                // matching the fence placement in drawOnMap.
                GameWorld.cellBottomToScreen( tileX, tileY );

                // This local shadows the field. The repaint area is the fence sprite standing on
                // the cursor, with its bottom edge at cursor.y.
                TileSheet sprite = GameWorld.instance.fenceSprites[kind];

                int updateX = GameWorld.cursor.x;
                int updateY = GameWorld.cursor.y - sprite.getDisplayHeight();
                GameView.sceneManager.invalidate( updateX, updateY, sprite.getDisplayWidth(), sprite.getDisplayHeight() );
            }
        }
    }

    /**
     * Draws a half-scale icon of the kind from the four parts of its sprite set. Example: x = 200
     * and y = 100 become (100, 50). With a 32 by 16 variant, the top part goes to (84, 34), the
     * left part to (68, 42), the right part to (100, 42) and the bottom part to (84, 50).
     */
    @Override
    final void drawPreview( Graphics graphics, int x, int y )
    {
        // Integer halving truncates, so an odd coordinate such as 201 becomes 100.
        x /= 2; y /= 2;

        int spriteWidth = sprite.getDisplayWidth();
        int spriteHeight = sprite.getDisplayHeight();
        int halfWidth = sprite.getDisplayWidth() / 2;
        int halfHeight = sprite.getDisplayHeight() / 2;

        // A kind outside 0..5 keeps base 0.
        int base = 0;

        if ( kind == 0 )
            base = GameView.mapPolarSprite;
        else if ( kind == 1 )
            base = GameView.mapDesertSprite;
        else if ( kind == 2 )
            base = GameView.mapSwampSprite;
        else if ( kind == 3 )
            base = GameView.mapPlainLandsSprite;
        else if ( kind == 4 )
            base = GameView.mapMountainSprite;
        else if ( kind == 5 )
            base = GameView.mapJungleSprite;

        // The four parts sit around (x, y): base above, base+1 left, base+2 right and base+3
        // below. The sizes above come from the wall's own sprite; the parts go through a local, so
        // the wall keeps its variant for drawOnMap.
        TileSheet sprite = GameView.getSprite( base );
        sprite.setOffset( x - halfWidth, y - spriteHeight );
        sprite.draw( graphics );

        sprite = GameView.getSprite( base + 1 );
        sprite.setOffset( x - spriteWidth, y - halfHeight );
        sprite.draw( graphics );

        sprite = GameView.getSprite( base + 2 );
        sprite.setOffset( x, y - halfHeight );
        sprite.draw( graphics );

        sprite = GameView.getSprite( base + 3 );
        sprite.setOffset( x - halfWidth, y );
        sprite.draw( graphics );
    }

    /**
     * A wall with a zero mask draws only its variant sprite, culled against one map tile. An edge
     * wall draws the variant, then grass-edge pieces chosen by its corner bits. It then queues
     * fence sweeps and the marker into buckets, and in both cases queues the sprites of the cells
     * inside.
     */
    @Override
    final void drawOnMap( Graphics graphics, int sx, int sy, SpriteBuckets buckets )
    {
        if ( neighbours == 0 )
        {
            if ( GameWorld.viewport.overlaps( sx, sy, GameWorld.tileWidth, GameWorld.tileHeight ) )
            {
                sprite.setOffset( sx, sy );
                sprite.draw( graphics );
            }
        }
        else
        {
            // One fence sheet per kind, the same one onUpdate uses for its repaint area.
            TileSheet fence = GameWorld.instance.fenceSprites[kind];
            // Culls against the fence sprite standing on the bottom of the map cell: ty is sy +
            // tileHeight minus the sprite height.
            int ty = GameWorld.tileHeight + sy - fence.getDisplayHeight();

            if ( GameWorld.viewport.overlaps( sx, ty, fence.getDisplayWidth(), fence.getDisplayHeight() ) )
            {
                sprite.setOffset( sx, sy );
                sprite.draw( graphics );

                // fenceFrame selects the fence frame: 0 without a link, 1 linked, 2 linked and
                // highlighted. Highlighting also lifts sweepY back to sy.
                int fenceFrame, rx = sx, ry = sy, sweepY = sy + GameWorld.halfTileHeight;
                
                if ( link == null ) fenceFrame = 0;
                else if ( link.highlighted ) { fenceFrame = 2; sweepY -= GameWorld.halfTileHeight; }
                else fenceFrame = 1;

                // The byte is sign-extended when shifted, but masking with 1 keeps only the wanted
                // bit, so bit 7 reads correctly even though the mask is negative.
                boolean ul = ( (neighbours >>> 4) & 1 ) == 1;
                boolean ur = ( (neighbours >>> 5) & 1 ) == 1;
                boolean dr = ( (neighbours >>> 6) & 1 ) == 1;
                boolean dl = ( (neighbours >>> 7) & 1 ) == 1;

                TileSheet grassEdge = GameWorld.instance.grassEdgeSprite;

                // The pieces sit on a grid of four columns and two rows. Example: with tileStep 16
                // and rx = 100, the columns are at 100, 116, 132 and 148, and the lower row is
                // half a tile below ry.
                int ax = rx + GameWorld.tileStep,
                    bx = ax + GameWorld.tileStep,
                    cx = bx + GameWorld.tileStep,
                    ey = ry + GameWorld.halfTileHeight;

                // All four corners exposed gives the full eight pieces. The right two columns
                // repeat the left frames in reverse order with rotation 2.
                if ( ul && ur && dr && dl )
                {
                    grassEdge.setFrame( 3 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 4 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 4 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 3 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 6 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 7 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 7 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                    grassEdge.setFrame( 6 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                }
                else
                {
                    // One branch per pattern of the four corner bits. Every pattern with at least
                    // one bit set has a branch, so only a mask whose corner bits are all clear
                    // draws no grass edge.
                    if ( !ul && ur && dr && dl )
                    {
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 4 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 3 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 7 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 6 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( ul && !ur && dr && dl )
                    {
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 6 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 7 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 7 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 6 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( ul && ur && !dr && dl )
                    {
                        grassEdge.setFrame( 3 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 4 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 6 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 7 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( ul && ur && dr && !dl )
                    {
                        grassEdge.setFrame( 3 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 4 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 4 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 3 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( !ul && ur && dr && !dl )
                    {
                        // The four patterns with both corners on one side have a second frame set,
                        // used while the link end is occupied. The two diagonal patterns further
                        // down have none.
                        if ( link != null && link.occupied )
                        {
                            grassEdge.setFrame( 17 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 16 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 15 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 22 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 21 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                        }
                        else
                        {
                            grassEdge.setFrame( 5 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 4 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 3 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 10 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 9 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                        }
                    }
                    else if ( !ul && !ur && dr && dl )
                    {
                        if ( link != null && link.occupied )
                        {
                            grassEdge.setFrame( 13 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 12 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 20 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 19 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 18 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                        }
                        else
                        {
                            grassEdge.setFrame( 1 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 0 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 8 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 7 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 6 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                        }
                    }
                    else if ( ul && !ur && !dr && dl )
                    {
                        if ( link != null && link.occupied )
                        {
                            grassEdge.setFrame( 12 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 13 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 18 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 19 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 20 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        }
                        else
                        {
                            grassEdge.setFrame( 0 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 1 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 6 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 7 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 8 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        }
                    }
                    else if ( ul && ur && !dr && !dl )
                    {
                        if ( link != null && link.occupied )
                        {
                            grassEdge.setFrame( 15 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 16 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 17 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 21 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 22 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        }
                        else
                        {
                            grassEdge.setFrame( 3 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 4 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 5 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 9 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                            grassEdge.setFrame( 10 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        }
                    }
                    else if ( ul && !ur && !dr && !dl )
                    {
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                    }
                    else if ( !ul && ur && !dr && !dl )
                    {
                        // With only the upper-right corner exposed, two top-row pieces are drawn,
                        // one in each rotation.
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                    }
                    else if ( !ul && !ur && dr && !dl )
                    {
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( !ul && !ur && !dr && dl )
                    {
                        // With only the lower-left corner exposed, the two pieces go on the lower
                        // row at columns ax and bx.
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( !ul && ur && !dr && dl )
                    {
                        // The diagonal pair of upper-right and lower-left draws the pieces of both
                        // single-corner cases together.
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 5 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 2; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 8 ); grassEdge.rotation = 0; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                    }
                    else if ( ul && !ur && dr && !dl )
                    {
                        // The diagonal pair of upper-left and lower-right draws the pieces of both
                        // single-corner cases together.
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 0; grassEdge.setOffset( rx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 0; grassEdge.setOffset( ax, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 1 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 0 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ry ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 10 ); grassEdge.rotation = 2; grassEdge.setOffset( bx, ey ); grassEdge.draw( graphics );
                        grassEdge.setFrame( 9 ); grassEdge.rotation = 2; grassEdge.setOffset( cx, ey ); grassEdge.draw( graphics );
                    }
                }

                // Each side maps to one sweep, given as rotation and column: up is (0, sx), right
                // is (2, bx), left is (2, sx) and down is (0, bx). Example: a horizontal run with
                // bits 0 and 1 queues only the left and right sweeps.
                int leftSide, rightSide, upSide, downSide;

                // Each set side bit adds one sweep. A wall with only corner bits gets all four.
                if ( ( (neighbours >>> 0) & 1 ) == 1 ) leftSide = 1;
                else leftSide = 0;

                if ( ( (neighbours >>> 1) & 1 ) == 1 ) rightSide = 1;
                else rightSide = 0;

                if ( ( (neighbours >>> 2) & 1 ) == 1 ) upSide = 1;
                else upSide = 0;

                if ( ( (neighbours >>> 3) & 1 ) == 1 ) downSide = 1;
                else downSide = 0;

                if ( leftSide == 0 && rightSide == 0 && upSide == 0 && downSide == 0 )
                {
                    // All four sweeps share ty, sweepY and fenceFrame, so a highlighted or linked
                    // wall changes every sweep at once.
                    buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 0, sx );
                    buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 2, bx );
                    buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 2, sx );
                    buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 0, bx );
                }
                else
                {
                    if ( upSide != 0 ) buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 0, sx );
                    if ( rightSide != 0 ) buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 2, bx );
                    if ( leftSide != 0 ) buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 2, sx );
                    if ( downSide != 0 ) buckets.addSprite( fence, sx, ty, sweepY, fenceFrame, 0, bx );
                }

                // Drawn only while unconnected. The marker alternates between frames 0 and 1 on
                // animPhase, at depth Short.MAX_VALUE.
                if ( !connected && link != null )
                    buckets.addSpriteRange( GameWorld.instance.markerSprite, link.drawX, link.drawY, Short.MAX_VALUE, GameWorld.instance.animPhase < 5 ? 0 : 1, 0 );
            }
        }

        // Children are queued after the wall's own sprites for both plain and edge walls, and
        // regardless of whether the wall itself was culled.
        if ( children != null )
        {
            for ( int i = children.size() - 1; i >= 0; --i )
                ( (Tile) children.elementAt( i ) ).addSprites( buckets );
        }
    }
}
