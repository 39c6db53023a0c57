/*
 * A plain map tile whose only rule of its own is that it merges with other GroundTile tiles.
 */
package dordalix.at2free;

public final class GroundTile extends Tile {

	public GroundTile() {
	}

	public GroundTile(int tileX, int tileY) {
		super(tileX, tileY);
	}

	@Override
	final boolean canMerge(Tile t) {
		return t instanceof GroundTile;
	}

}
