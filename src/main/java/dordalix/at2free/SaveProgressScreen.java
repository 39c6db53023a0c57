/*
 * Serialises the game state into an in-memory byte buffer over several update calls, then saves it
 * as a file while moving a progress slider. Each update call runs one phase: phase 0 writes the
 * header, phase 1 writes one map row, phase 2 writes the object lists, phase 3 closes the stream
 * and saves, and any later call posts the callback. step counts finished calls out of total, and
 * updateProgress turns that into a percentage. The write order is the file layout, and the
 * header's list sizes give the record counts that phase 2 writes.
 */
package dordalix.at2free;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class SaveProgressScreen extends ScrollableList {

	/**
	 * Writes into buffer; phase 3 reads the finished bytes back out of buffer.
	 */
	private DataOutputStream stream;
	private ByteArrayOutputStream buffer;
	private int total;
	private int row;
	/**
	 * 0 header, 1 map rows, 2 objects, 3 save; any higher value posts the callback.
	 */
	private byte phase;
	private Message callback;
	private int step;
	private SliderControl progressBar;

	public SaveProgressScreen(final Message callback) {
		super();
		titleLabel.setVisible(false);
		progressBar = new SliderControl(0, 100, 0, Strings.get(147), "%");
		this.callback = callback;
		addItem(progressBar);
		buffer = new ByteArrayOutputStream();
		stream = new DataOutputStream(buffer);

		step = 0;
		total = GameWorld.rows + 3; // header + map rows + objects + write file

		row = 0;
		phase = 0;
	}

	private final void updateProgress() {
		// Both operands are shifted into 16.16 fixed point, and the result is rounded by adding
		// one half (0x8000) before shifting back. If fixedDivide returns the 16.16 quotient, step
		// 1 of total 13 gives 5041; times 100 is 504100, and adding 32768 then shifting right by
		// 16 gives 8 percent.
		int percent = GameView.fixedDivide(step << 16, total << 16) * 100;
		percent = ((percent + 0x8000) >> 16);
		progressBar.setValue(percent);
	}

	@Override
	final void onRelease() {
		super.onRelease();
		progressBar = null;
		callback = null;
		stream = null;
	}

	/**
	 * Empty, so the back key does nothing while the save runs.
	 */
	@Override
	final void onBack() {
	}

	@Override
	final void onSelectKey() {
	}

	@Override
	final void update() {
		if (phase == 0) {
			try {
				if (GameWorld.instance.scoreBoard.level == 0) {
					// on level 0 the tutorial step is stored rounded down to its hundred, the start of that lesson
					stream.writeInt(GameWorld.instance.scoreBoard.flags / 100 * 100);
				} else {
					stream.writeInt(GameWorld.instance.scoreBoard.flags);
				}
				stream.writeFloat(GameWorld.instance.timeLeft);
				stream.writeFloat(GameWorld.instance.ticketPrice);
				stream.writeInt(GameWorld.instance.score);
				stream.writeFloat(GameWorld.instance.rating);
				stream.writeInt(GameWorld.instance.days);
				stream.writeInt(GameWorld.instance.visitorsToday);
				stream.writeFloat(GameWorld.instance.cash);
				stream.writeFloat(GameWorld.instance.profit);
				stream.writeFloat(GameWorld.instance.averageVisitors);
				// Only the elements are written, not the array lengths.
				for (int i = 0; i < GameWorld.instance.moneyHistory.length; i++) {
					stream.writeInt(GameWorld.instance.moneyHistory[i]);
				}
				for (int i = 0; i < GameWorld.instance.scoreHistory.length; i++) {
					stream.writeInt(GameWorld.instance.scoreHistory[i]);
				}
				// writeShort keeps the low 16 bits of each value. The eight list sizes here are
				// the record counts that phase 2 writes, in the same order.
				stream.writeShort(GameWorld.entranceX);
				stream.writeShort(GameWorld.entranceY);
				stream.writeShort(GameWorld.cols);
				stream.writeShort(GameWorld.rows);
				stream.writeShort(GameWorld.instance.towers.size());
				stream.writeShort(GameWorld.instance.critters.size());
				stream.writeShort(GameWorld.instance.visitors.size());
				stream.writeShort(GameWorld.instance.keepers.size());
				stream.writeShort(GameWorld.instance.cleaners.size());
				stream.writeShort(GameWorld.instance.gardeners.size());
				stream.writeShort(GameWorld.instance.buildings.size());
				stream.writeShort(GameWorld.instance.bullets.size());
			} catch (Exception e) {
			}
			step++;
			updateProgress();
			phase++;
			// Frame limiting stays off until the final branch turns it back on.
			GameView.frameLimiting = false;
		} else if (phase == 1) { // one map row per frame
			try {
				for (int col = 0; col < GameWorld.cols; col++) {
					// cells is indexed [col][row].
					Tile tile = GameWorld.cells[col][row];
					// Each cell gets one code byte: 0 to 5 by type, or -1 for anything else.
					// Stands and Wall2 tiles add a kind byte.
					if (tile instanceof Wall) {
						stream.writeByte(0);
					} else if (tile instanceof GroupNode) {
						stream.writeByte(1);
					} else if (tile instanceof LinkedTile) {
						stream.writeByte(2);
					} else if (tile instanceof ParkingStand) {
						// A stand or gate is written only at its own tileX and tileY. Any other
						// cell it is found in writes -1, so each one is recorded once.
						if ((tile.tileX == col) && (tile.tileY == row)) {
							ParkingStand s = (ParkingStand) tile;
							stream.writeByte(3);
							stream.writeByte(s.kind);
						} else {
							stream.writeByte(-1);
						}
					} else if (tile instanceof Wall2) {
						Wall2 w = (Wall2) tile;
						stream.writeByte(4);
						stream.writeByte(w.kind);
					} else if (tile instanceof Gate) {
						if ((tile.tileX == col) && (tile.tileY == row)) {
							stream.writeByte(5);
						} else {
							stream.writeByte(-1);
						}
					} else {
						stream.writeByte(-1);
					}
				}
			} catch (Exception e) {
			}
			row++;
			// The equality test ends phase 1 only when row reaches rows exactly, so rows must be
			// at least 1.
			if (row == GameWorld.rows) {
				phase++;
			}
			step++;
			updateProgress();
		} else if (phase == 2) {
			try {
				// Towers and critters take 5 bytes each (three bytes and a short), crawlers and
				// buildings 3, and bullets 4. writeByte keeps the low 8 bits of each coordinate.
				for (int i = 0; i < GameWorld.instance.towers.size(); i++) {
					Tower t = (Tower) GameWorld.instance.towers.elementAt(i);
					stream.writeByte(t.tileX);
					stream.writeByte(t.tileY);
					stream.writeByte(t.type);
					stream.writeShort(t.health);
				}
				for (int i = 0; i < GameWorld.instance.critters.size(); i++) {
					Critter p = (Critter) GameWorld.instance.critters.elementAt(i);
					stream.writeByte(p.tileX);
					stream.writeByte(p.tileY);
					stream.writeByte(p.type);
					stream.writeShort(p.fullness);
				}
				for (int i = 0; i < GameWorld.instance.visitors.size(); i++) {
					Crawler c = (Crawler) GameWorld.instance.visitors.elementAt(i);
					stream.writeByte(c.tileX);
					stream.writeByte(c.tileY);
					stream.writeByte(c.facing);
				}
				for (int i = 0; i < GameWorld.instance.keepers.size(); i++) {
					Crawler c = (Crawler) GameWorld.instance.keepers.elementAt(i);
					stream.writeByte(c.tileX);
					stream.writeByte(c.tileY);
					stream.writeByte(c.facing);
				}
				for (int i = 0; i < GameWorld.instance.cleaners.size(); i++) {
					Crawler c = (Crawler) GameWorld.instance.cleaners.elementAt(i);
					stream.writeByte(c.tileX);
					stream.writeByte(c.tileY);
					stream.writeByte(c.facing);
				}
				for (int i = 0; i < GameWorld.instance.gardeners.size(); i++) {
					Crawler c = (Crawler) GameWorld.instance.gardeners.elementAt(i);
					stream.writeByte(c.tileX);
					stream.writeByte(c.tileY);
					stream.writeByte(c.facing);
				}
				for (int i = 0; i < GameWorld.instance.buildings.size(); i++) {
					Building b = (Building) GameWorld.instance.buildings.elementAt(i);
					stream.writeByte(b.tileX);
					stream.writeByte(b.tileY);
					stream.writeByte(b.type);
				}
				for (int i = 0; i < GameWorld.instance.bullets.size(); i++) {
					Bullet b = (Bullet) GameWorld.instance.bullets.elementAt(i);
					stream.writeByte(b.tileX);
					stream.writeByte(b.tileY);
					stream.writeShort(b.amount);
				}
			} catch (Exception e) {
			}
			step++;
			updateProgress();
			phase++;
		} else if (phase == 3) {
			try {
				// Closing flushes the DataOutputStream into buffer before its bytes are copied
				// out.
				stream.close();
			} catch (Exception e) {
			}
			// One save per profile id and level.
			String filename = "s_" + GameWorld.instance.profile.id + "_" + GameWorld.instance.scoreBoard.level;
			// The name is s_2_5 for profile id 2 on level 5. toByteArray copies everything written
			// so far.
			byte[] buf = buffer.toByteArray();
			GameView.saveFile(filename, buf);
			// step now equals total, so the bar shows 100.
			step++;
			updateProgress();
			phase++;
		} else {
			// The caller learns that the save is done through its own message.
			GameView.postMessage(callback);
			GameView.frameLimiting = true;
		}
	}

}
