package dordalix.at2free;

import android.graphics.PointF;

import java.util.Vector;

/**
 * An animal on the map that walks between tiles, rests, follows a path to its
 * target and shows an emote above its head. Each type has its own sprite,
 * animation table, movement speed and animation frame rate.
 */
public final class Critter extends Tile {
	private static byte[][] framesType0;
	private static byte[][] framesType1;
	private static byte[][] framesType10;
	private static byte[][] framesType11;
	private static byte[][] framesType12;
	private static byte[][] framesType13;
	private static byte[][] framesType14;
	private static byte[][] framesType15;
	private static byte[][] framesType16;
	private static byte[][] framesType17;
	private static byte[][] framesType18;
	private static byte[][] framesType19;
	private static byte[][] framesType2;
	private static byte[][] framesType3;
	private static byte[][] framesType4;
	private static byte[][] framesType5;
	private static byte[][] framesType6;
	private static byte[][] framesType7;
	private static byte[][] framesType8;
	private static byte[][] framesType9;
	/**
	 * Indexes every per-type table and switch in this class, so the valid range is 0..19.
	 */
	byte type;
	private PointF destination;
	/**
	 * 0 means unplaced, 1 choose, 2 walk, 3 rest and 4 arrival pause, as handled in onUpdate.
	 */
	private byte state;
	private short stateTimer;
	short fullness;
	Conveyor target;
	private Path path;
	private float animTime;
	private byte animFrame;
	private byte animRow;
	/**
	 * 0 is left, 1 right, 2 up and 3 down, as chosen in wander.
	 */
	private byte facing;
	/**
	 * Bits 0, 1 and 2 match the three emote cases in decide.
	 */
	private byte blockedFlags;
	/**
	 * -1 means no emote. Any other value is a frame of the select sprite.
	 */
	private byte emoteId;
	private short emoteTimer;
	private TileSheet sprite;
	private byte[][] frames;
	/**
	 * Scratch list shared by all critters. It is cleared before each use, so its contents only
	 * hold within a single call to wander or pickNeighbourTarget.
	 */
	private static Vector candidates;
	private static float[] moveSpeeds;
	private float baseSpeed;
	private float currentSpeed;
	/**
	 * Half the display width, used to centre the sprite horizontally on its map point.
	 */
	private short halfWidth;
	/**
	 * Distance from the sprite's top to its map point, a per-type fraction of the height; see the
	 * constructor.
	 */
	private short footOffset;
	PointF position;
	private short screenX;
	private short screenY;
	private static float[] frameRates;

	static {
		// One table per type. The row is animRow and the column is animFrame, and each value is a
		// frame of the type's sprite. Rows 0 to 2 are rest poses, rows 3 and 4 are walking, and
		// row 5 plays on arriving at the end of a path. Every frame appears three times, so it
		// stays on screen for three steps of animTime.
		framesType0 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 }, {
				0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15 }, { 4, 4, 4, 5, 5, 5, 6, 6,
				6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType1 = new byte[][] {
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1,
						1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1,
								1 }, { 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 5, 5, 5 },
						{ 7, 7, 7, 8, 8, 8, 9, 9, 9 }, { 10, 10, 10, 11, 11, 11, 12, 12, 12 },
						{ 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14, 13, 13, 13 } };
		framesType2 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType3 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType4 = new byte[][] {
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1,
						1, 1 }, { 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5 },
				{ 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, 8, 8, 8, 9, 9, 9, 8, 8, 8, 7, 7, 7 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15 },
				{ 16, 16, 16, 17, 17, 17, 18, 18, 18, 17, 17, 17, 18, 18, 18, 17, 17, 17 } };
		framesType5 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType6 = new byte[][] { { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 } };
		framesType7 = new byte[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType8 = new byte[][] { { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 } };
		framesType9 = new byte[][] {
				{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType10 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 },
				{ 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 8, 8, 8, 9, 9, 9 },
				{ 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType11 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10, 9, 9, 9 } };
		framesType12 = new byte[][] { { 3, 3, 3, 3, 3, 3, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2 },
				{ 3, 3, 3, 0, 0, 0, 3, 3, 3, 0, 0, 0, 1, 1, 1 },
				{ 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 },
				{ 7, 7, 7, 8, 8, 8, 9, 9, 9 }, { 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType13 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 3, 3, 3, 0, 0, 0, 3, 3, 3 },
				{ 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 },
				{ 7, 7, 7, 8, 8, 8, 9, 9, 9 }, { 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType14 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14 }, { 4, 4, 4, 5, 5, 5, 6, 6, 6 },
				{ 7, 7, 7, 8, 8, 8, 9, 9, 9 }, { 10, 10, 10, 11, 11, 11, 12, 12, 12, 11, 11, 11 } };
		framesType15 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 },
				{ 3, 3, 3, 4, 4, 4, 5, 5, 5 }, { 6, 6, 6, 7, 7, 7, 8, 8, 8 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 } };
		framesType16 = new byte[][] { { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 } };
		framesType17 = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 } };
		framesType18 = new byte[][] {
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
				{ 6, 6, 6, 7, 7, 7, 8, 8, 8 }, { 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10, 9, 9, 9 } };
		framesType19 = new byte[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 },
				{ 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 12, 12, 12, 13, 13, 13, 14, 14, 14, 13, 13, 13 },
				{ 3, 3, 3, 4, 4, 4, 5, 5, 5 }, { 6, 6, 6, 7, 7, 7, 8, 8, 8 },
				{ 9, 9, 9, 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10 } };
		candidates = new Vector(4);
		// Full walking speed for each type, in tiles per update, indexed by type. It must have an
		// entry for every type 0..19.
		moveSpeeds = new float[] { 0.05f, 0.04f, 0.035f, 0.025f, 0.05f, 0.035f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
				0.05f, 0.05f, 0.05f, 0.06f, 0.03f, 0.05f, 0.06f, 0.06f, 0.05f };
		// Animation frame rates, indexed by type. Each entry is chosen so that entry times
		// moveSpeeds[type] is about 1.0. Changing one table without the other changes how fast
		// that type animates.
		frameRates = new float[] { 20.0f, 25.0f, 28.571428f, 40.0f, 20.0f, 28.571428f, 25.0f, 25.0f, 25.0f, 25.0f,
				25.0f, 20.0f, 20.0f, 20.0f, 16.666668f, 33.333336f, 20.0f, 16.666668f, 16.666668f, 20.0f };
	}

	public Critter(final byte type) {
		this.type = type;
		this.position = new PointF();
		this.destination = new PointF(this.position.x, this.position.y);
		this.state = 1;
		this.stateTimer = (short) (GameView.randomInt(20) + 5);
		this.fullness = 6000;
		this.blockedFlags = 0;
		switch (type) {
		case 0: {
			this.sprite = GameView.getSprite(GameView.snowLeopardSprite);
			this.frames = Critter.framesType0;
			// footOffset is a per-type fraction of the display height that sets where the map
			// point sits on the sprite. The same value is used as the depth offset when drawing.
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.77f);
			break;
		}
		case 1: {
			this.sprite = GameView.getSprite(GameView.penguinSprite);
			this.frames = Critter.framesType1;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.89f);
			break;
		}
		case 2: {
			this.sprite = GameView.getSprite(GameView.polarBearSprite);
			this.frames = Critter.framesType2;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.7f);
			break;
		}
		case 3: {
			this.sprite = GameView.getSprite(GameView.sealSprite);
			this.frames = Critter.framesType3;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.75f);
			break;
		}
		case 4: {
			this.sprite = GameView.getSprite(GameView.lionSprite);
			this.frames = Critter.framesType4;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.76f);
			break;
		}
		case 5: {
			this.sprite = GameView.getSprite(GameView.elephantSprite);
			this.frames = Critter.framesType5;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.7f);
			break;
		}
		case 6: {
			this.sprite = GameView.getSprite(GameView.giraffeSprite);
			this.frames = Critter.framesType6;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.87f);
			break;
		}
		case 7: {
			this.sprite = GameView.getSprite(GameView.rhinocerosSprite);
			this.frames = Critter.framesType7;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.77f);
			break;
		}
		case 8: {
			this.sprite = GameView.getSprite(GameView.camelSprite);
			this.frames = Critter.framesType8;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.8f);
			break;
		}
		case 9: {
			this.sprite = GameView.getSprite(GameView.gorillaSprite);
			this.frames = Critter.framesType9;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.74f);
			break;
		}
		case 10: {
			this.sprite = GameView.getSprite(GameView.grizzlyBearSprite);
			this.frames = Critter.framesType10;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.74f);
			break;
		}
		case 11: {
			this.sprite = GameView.getSprite(GameView.crocodileSprite);
			this.frames = Critter.framesType11;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.7f);
			break;
		}
		case 12: {
			this.sprite = GameView.getSprite(GameView.bengalTigerSprite);
			this.frames = Critter.framesType12;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.73f);
			break;
		}
		case 13: {
			this.sprite = GameView.getSprite(GameView.zebraSprite);
			this.frames = Critter.framesType13;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.8f);
			break;
		}
		case 14: {
			this.sprite = GameView.getSprite(GameView.jaguarSprite);
			this.frames = Critter.framesType14;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.7f);
			break;
		}
		case 15: {
			this.sprite = GameView.getSprite(GameView.pandaSprite);
			this.frames = Critter.framesType15;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.64f);
			break;
		}
		case 16: {
			this.sprite = GameView.getSprite(GameView.kangarooSprite);
			this.frames = Critter.framesType16;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.84f);
			break;
		}
		case 17: {
			this.sprite = GameView.getSprite(GameView.gazelleSprite);
			this.frames = Critter.framesType17;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.83f);
			break;
		}
		case 18: {
			this.sprite = GameView.getSprite(GameView.flamingoSprite);
			this.frames = Critter.framesType18;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.81f);
			break;
		}
		case 19: {
			this.sprite = GameView.getSprite(GameView.horseSprite);
			this.frames = Critter.framesType19;
			this.footOffset = (short) (this.sprite.getDisplayHeight() * 0.8f);
			break;
		}
		default: {
			break;
		}
		}
		this.halfWidth = (short) (this.sprite.getDisplayWidth() / 2);
		// Speed is computed before currentSpeed copies it, so a new critter starts at its base
		// speed with no ramp. emoteId is still 0 at this point, not the no-emote value -1, until
		// place runs.
		this.updateSpeed();
		this.currentSpeed = this.baseSpeed;
		GameWorld.registerSprite(this.sprite);
	}

	/**
	 * Pick a random reachable tile in one of the four directions and start
	 * walking towards it. Rests instead if no direction is open.
	 */
	private void wander() {
		final Tile left = this.scanDirection(-1, 0);
		final Tile right = this.scanDirection(1, 0);
		final Tile up = this.scanDirection(0, -1);
		final Tile down = this.scanDirection(0, 1);
		// scanDirection gives the farthest tile the critter can reach in each direction, so a walk
		// always goes to the end of an open run.
		if (left != null || right != null || up != null || down != null) {
			Critter.candidates.removeAllElements();
			if (left != null) {
				Critter.candidates.addElement(left);
			}
			if (right != null) {
				Critter.candidates.addElement(right);
			}
			if (up != null) {
				Critter.candidates.addElement(up);
			}
			if (down != null) {
				Critter.candidates.addElement(down);
			}
			if (Critter.candidates.size() != 0) {
				final Tile chosen = (Tile) Critter.candidates
						.elementAt(GameView.randomInt(Critter.candidates.size()));
				// Coordinates are in tile units, and + 0.5 is the centre of a tile.
				this.destination.x = chosen.tileX + 0.5f;
				this.destination.y = chosen.tileY + 0.5f;
				if (chosen == left) {
					this.facing = 0;
				} else if (chosen == right) {
					this.facing = 1;
				} else if (chosen == up) {
					this.facing = 2;
				} else {
					this.facing = 3;
				}
				// Facings 0 and 3 use walking row 3 and facings 1 and 2 use row 4. The mirror
				// argument in addSprites tells the two facings of a row apart.
				this.animRow = (byte) ((this.facing == 0 || this.facing == 3) ? 3 : 4);
				this.animTime = 0.0f;
				this.animFrame = 0;
				this.state = 2;
				return;
			}
		}
		this.rest();
	}

	/**
	 * Update the facing direction and walking row from the current destination.
	 * When the destination lies on the current tile, the larger axis distance
	 * decides the direction.
	 */
	private void updateFacing() {
		// The casts truncate toward zero, which gives the tile index for non-negative positions.
		final byte destTileX = (byte) this.destination.x;
		final byte destTileY = (byte) this.destination.y;
		// On the same tile, the larger axis distance picks the facing. A tie keeps the old facing.
		// So does a destination that differs from the current tile on both axes.
		if (this.tileX == destTileX && this.tileY == destTileY) {
			final float dx = Math.abs(this.destination.x - this.position.x);
			final float dy = Math.abs(this.destination.y - this.position.y);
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
		} else if (this.tileY == destTileY) {
			if (destTileX > this.tileX) {
				this.facing = 1;
			} else if (destTileX < this.tileX) {
				this.facing = 0;
			}
		} else if (this.tileX == destTileX) {
			if (destTileY > this.tileY) {
				this.facing = 3;
			} else if (destTileY < this.tileY) {
				this.facing = 2;
			}
		}
		this.animRow = (byte) ((this.facing == 0 || this.facing == 3) ? 3 : 4);
	}

	/**
	 * Enter resting state with one of the first three animation rows for
	 * 100-199 updates.
	 */
	private void rest() {
		// Picks one of rows 0 to 2 with equal chance.
		this.animRow = (byte) (0 + GameView.randomInt(3));
		this.animFrame = 0;
		this.state = 3;
		this.stateTimer = (short) (100 + GameView.randomInt(100));
	}

	/**
	 * Recalculate movement speed. Type 16, an animal with a target, or one
	 * showing emote 3 uses the full speed of its type; otherwise the speed is a
	 * random 30% to 99% of it.
	 */
	private void updateSpeed() {
		if (this.type == 16 || this.target != null || this.emoteId == 3) {
			this.baseSpeed = Critter.moveSpeeds[this.type];
		} else {
			this.baseSpeed = (30 + GameView.randomInt(70)) * 0.01f * Critter.moveSpeeds[this.type];
		}
	}

	/**
	 * Check if the critter's current tile is a Wall2 holding exactly one critter.
	 */
	private boolean isAloneOnHabitat() {
		final Tile cell = GameWorld.tileAt(this.tileX, this.tileY);
		return cell instanceof Wall2 && ((Wall2) cell).countCritters() == 1;
	}

	private static boolean isNightTime() {
		return GameWorld.timeOfDay == 4 || GameWorld.timeOfDay == 3;
	}

	/**
	 * Recalculate the screen position from the map position. Invalidates the
	 * old area, computes new screen coordinates, then invalidates the new area.
	 * The emote area is invalidated too while an emote is shown.
	 */
	private void updatePosition() {
		// The old screen area is invalidated before the screen position is recomputed, and the new
		// one after. Doing it in the other order would leave the previous image on screen.
		GameView.sceneManager.invalidate(this.screenX, this.screenY,
				this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
		if (this.emoteId >= 0) {
			this.invalidateEmote();
		}
		// worldToScreen writes into the shared GameWorld.screenPoint, so its coordinates are read
		// straight away.
		GameWorld.worldToScreen(this.position, GameWorld.screenPoint);
		// The map point is anchored halfWidth in from the left and footOffset down from the top of
		// the sprite.
		this.screenX = (short) ((int) GameWorld.screenPoint.x - this.halfWidth);
		this.screenY = (short) ((int) GameWorld.screenPoint.y - this.footOffset);
		GameView.sceneManager.invalidate(this.screenX, this.screenY,
				this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
		if (this.emoteId >= 0) {
			this.invalidateEmote();
		}
	}

	/**
	 * Invalidate the screen area for the emote speech bubble above this
	 * critter.
	 */
	private void invalidateEmote() {
		final int w = GameWorld.instance.emoteSprite.getDisplayWidth();
		final int h = GameWorld.instance.emoteSprite.getDisplayHeight();
		// The bubble's left edge is at the sprite's horizontal centre and its bottom sits on the
		// sprite's top edge. This must match the placement in addSprites.
		final int drawX = this.screenX + this.halfWidth;
		final int drawY = this.screenY - h;
		GameView.sceneManager.invalidate(drawX, drawY, w, h);
	}

	/**
	 * Choose the emote when the emote timer runs out: 3 when an animal of the
	 * isPredator() group stands within two tiles (checked only for animals
	 * outside that group), 0 when the current tile is not a Wall2 this type
	 * accepts, 1 or 2 when fullness has run out, and none otherwise. Each of the
	 * first three cases bumps its counter once until the flags are cleared.
	 */
	private void decide() {
		// Only critters outside the isPredator() group look for neighbours. This means the critter
		// itself, which is also in the scanned area, can never match. The flag ends both outer
		// loops once a match is found.
		int predatorNearby = 0;
		if (!this.isPredator()) {
			// The scan covers a 5 by 5 area centred on the critter's tile. tileAt results that are
			// not a Wall2, null included, are skipped by instanceof.
			for (int dy = this.tileY - 2; dy <= this.tileY + 2 && predatorNearby == 0; ++dy) {
				for (int dx = this.tileX - 2; dx <= this.tileX + 2 && predatorNearby == 0; ++dx) {
					final Tile c = GameWorld.tileAt(dx, dy);
					if (c instanceof Wall2) {
						final Wall2 w = (Wall2) c;
						if (w.children != null) {
							for (int i = w.children.size() - 1; i >= 0; --i) {
								final Tile child = (Tile) w.children.elementAt(i);
								if (child instanceof Critter && ((Critter) child).isPredator()) {
									predatorNearby = 1;
									break;
								}
							}
						}
					}
				}
			}
		}
		// The nearby check takes priority. The habitat and fullness are only looked at when no such
		// critter is near.
		if (predatorNearby != 0) {
			this.setEmote(3);
			// Each of bits 0, 1 and 2 lets its counter rise at most once until clearBlocked resets
			// all three.
			if (!this.isBlocked(0)) {
				++GameWorld.instance.scaredCount;
				this.setBlocked(0);
			}
		} else {
			final Wall2 habitat = this.getHabitatHere();
			if (habitat == null || !this.acceptsHabitat(habitat)) {
				this.setEmote(0);
				if (!this.isBlocked(1)) {
					++GameWorld.instance.misplacedCount;
					this.setBlocked(1);
				}
			} else if (this.fullness == 0) {
				this.setEmote(this.isPredator() ? 2 : 1);
				if (!this.isBlocked(2)) {
					++GameWorld.instance.hungryCount;
					this.setBlocked(2);
				}
			} else {
				// No emote is shown. The bubble area is still invalidated so that a bubble shown
				// before gets erased. The next decision comes after 100 updates.
				this.emoteId = -1;
				this.emoteTimer = 100;
				this.invalidateEmote();
			}
		}
	}

	/**
	 * Notify the destination tile that this critter has entered it.
	 */
	private void enterTile() {
		if (GameWorld.cells[this.tileX][this.tileY].canHold(this)) {
			GameWorld.cells[this.tileX][this.tileY].onEnter(this);
		}
	}

	/**
	 * Notify the current tile that this critter is leaving it.
	 */
	private void leaveTile() {
		GameWorld.cells[this.tileX][this.tileY].onLeave(this);
	}

	/**
	 * Set a blocked flag so this condition won't trigger again until cleared.
	 */
	private void setBlocked(final int id) {
		// Bit id is set. Ids of 8 or more would not fit in the byte.
		this.blockedFlags |= (byte) (1 << id);
	}

	/**
	 * Check whether this critter type accepts the given wall. Uses a switch on
	 * wall.kind to match compatible kinds per type.
	 */
	private boolean acceptsHabitat(final Wall2 wall) {
		switch (this.type) {
		case 0: {
			return wall.kind == 0 || wall.kind == 4;
		}
		case 1: {
			return wall.kind == 0;
		}
		case 2: {
			return wall.kind == 0;
		}
		case 3: {
			return wall.kind == 0 || wall.kind == 3 || wall.kind == 5;
		}
		case 4: {
			return wall.kind == 1 || wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		case 5: {
			return wall.kind == 1 || wall.kind == 3;
		}
		case 6: {
			return wall.kind == 1 || wall.kind == 3 || wall.kind == 5;
		}
		case 7: {
			return wall.kind == 1 || wall.kind == 3 || wall.kind == 5;
		}
		case 8: {
			return wall.kind == 1 || wall.kind == 3;
		}
		case 9: {
			return wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		case 10: {
			return wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		case 11: {
			return wall.kind == 2 || wall.kind == 5;
		}
		case 12: {
			return wall.kind == 2 || wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		case 13: {
			return wall.kind == 1 || wall.kind == 3 || wall.kind == 4;
		}
		case 14: {
			return wall.kind == 1 || wall.kind == 2 || wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		case 15: {
			return wall.kind == 3 || wall.kind == 5;
		}
		case 16: {
			return wall.kind == 1 || wall.kind == 3;
		}
		case 17: {
			return wall.kind == 1 || wall.kind == 3 || wall.kind == 4;
		}
		case 18: {
			return wall.kind == 2 || wall.kind == 3 || wall.kind == 5;
		}
		case 19: {
			return wall.kind == 1 || wall.kind == 2 || wall.kind == 3 || wall.kind == 4 || wall.kind == 5;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Check if the blocked condition with the given id is active.
	 */
	private boolean isBlocked(final int id) {
		// The byte is widened to int before the shift. Ids 0 to 2 are the only ones used.
		return (this.blockedFlags >>> id & 0x1) == 0x1;
	}

	/**
	 * Step from the critter's tile in the given direction while the tiles can
	 * take this critter, and return the last such tile, or null if the first
	 * step is already blocked.
	 */
	private Tile scanDirection(final int dx, final int dy) {
		// Walking stops at the first tile that tileAt returns as null or that rejects this
		// critter.
		int tx = this.tileX + dx;
		int ty = this.tileY + dy;
		Tile cell = GameWorld.tileAt(tx, ty);
		Tile result = null;
		while (cell != null) {
			if (!cell.canHold(this)) {
				break;
			}
			result = cell;
			tx += dx;
			ty += dy;
			cell = GameWorld.tileAt(tx, ty);
		}
		return result;
	}

	/**
	 * Display an emote icon above this critter's head. The emote ID is a frame
	 * of the select sprite sheet. Starts a 100-update timer until the next
	 * decision.
	 */
	private void setEmote(final int emote) {
		this.emoteId = (byte) emote;
		this.emoteTimer = 100;
		this.invalidateEmote();
	}

	/**
	 * Pick a random value from a small set that depends on this critter's type.
	 */
	final byte randomVariant() {
		switch (this.type) {
		case 0: {
			// Types 2, 5 and 6 first pick a pair and then one value from it, so each of their four
			// values has a 1 in 4 chance. Every other type picks between two values. Types outside
			// 0..19 get 0.
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 1: {
			return (byte) ((GameView.randomInt(2) == 0) ? 10 : 11);
		}
		case 2: {
			return (byte) ((GameView.randomInt(2) == 0)
					? ((GameView.randomInt(2) != 0) ? 9 : 8)
					: ((GameView.randomInt(2) == 0) ? 10 : 11));
		}
		case 3: {
			return (byte) ((GameView.randomInt(2) == 0) ? 10 : 11);
		}
		case 4: {
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 5: {
			return (byte) ((GameView.randomInt(2) == 0)
					? ((GameView.randomInt(2) == 0) ? 0 : 1)
					: ((GameView.randomInt(2) == 0) ? 4 : 5));
		}
		case 6: {
			return (byte) ((GameView.randomInt(2) == 0)
					? ((GameView.randomInt(2) == 0) ? 0 : 1)
					: ((GameView.randomInt(2) == 0) ? 4 : 5));
		}
		case 7: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		case 8: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		case 9: {
			return (byte) ((GameView.randomInt(2) == 0) ? 0 : 1);
		}
		case 10: {
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 11: {
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 12: {
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 13: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		case 14: {
			return (GameView.randomInt(2) != 0) ? ((byte) 9) : 8;
		}
		case 15: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		case 16: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 7);
		}
		case 17: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		case 18: {
			return (byte) ((GameView.randomInt(2) == 0) ? 2 : 3);
		}
		case 19: {
			return (byte) ((GameView.randomInt(2) == 0) ? 4 : 5);
		}
		default: {
			return 0;
		}
		}
	}

	/**
	 * Whether this critter's type is one of 0, 2, 4, 10, 11, 12 and 14.
	 */
	final boolean isPredator() {
		switch (this.type) {
		case 0:
		case 2:
		case 4:
		case 10:
		case 11:
		case 12:
		case 14: {
			return true;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Return the Wall2 at the critter's current tile, or null if there is none
	 * or the critter is not placed.
	 */
	final Wall2 getHabitatHere() {
		// State 0 means unplaced with tile -1, and this check keeps tileAt from being asked for
		// that tile.
		if (this.state != 0) {
			final Tile cell = GameWorld.tileAt(this.tileX, this.tileY);
			if (cell instanceof Wall2) {
				return (Wall2) cell;
			}
		}
		return null;
	}

	/**
	 * Return a random LinkedTile two cells beyond the farthest reachable tile
	 * in one of the four directions, or null if there is none.
	 */
	final Tile pickNeighbourTarget() {
		// An unplaced critter has tile coordinates of -1 and cannot look around.
		if (this.state == 0) {
			return null;
		}
		Critter.candidates.removeAllElements();
		final Tile left = this.scanDirection(-1, 0);
		final Tile right = this.scanDirection(1, 0);
		final Tile up = this.scanDirection(0, -1);
		final Tile down = this.scanDirection(0, 1);
		if (left != null) {
			// The candidate is two cells past the last reachable tile, which is one past the first
			// blocking cell. tileAt gives null past the map's border, as in scanDirection.
			final Tile far = GameWorld.tileAt(left.tileX - 2, left.tileY);
			if (far instanceof LinkedTile && far.isConnected()) {
				Critter.candidates.addElement(far);
			}
		}
		if (right != null) {
			final Tile far = GameWorld.tileAt(right.tileX + 2, right.tileY);
			if (far instanceof LinkedTile && far.isConnected()) {
				Critter.candidates.addElement(far);
			}
		}
		if (up != null) {
			final Tile far = GameWorld.tileAt(up.tileX, up.tileY - 2);
			if (far instanceof LinkedTile && far.isConnected()) {
				Critter.candidates.addElement(far);
			}
		}
		if (down != null) {
			final Tile far = GameWorld.tileAt(down.tileX, down.tileY + 2);
			if (far instanceof LinkedTile && far.isConnected()) {
				Critter.candidates.addElement(far);
			}
		}
		if (Critter.candidates.size() != 0) {
			return (Tile) Critter.candidates.elementAt(GameView.randomInt(Critter.candidates.size()));
		}
		return null;
	}

	final boolean hasNoEmote() {
		return this.emoteId < 0;
	}

	@Override
	final void place(final int tx, final int ty) {
		// Coordinates are stored as bytes, so they must fit in -128..127. A negative value means
		// off the map and sends the critter to state 0.
		this.tileX = (byte) tx;
		this.tileY = (byte) ty;
		this.emoteTimer = 0;
		this.emoteId = -1;
		if (this.tileX < 0 || this.tileY < 0) {
			this.state = 0;
		} else {
			this.position.x = this.tileX + 0.5f;
			this.position.y = this.tileY + 0.5f;
			// The destination equals the position, so no movement is pending after placement.
			this.destination.set(this.position.x, this.position.y);
			this.enterTile();
			this.updatePosition();
			// A placed critter chooses its next action, whether it placed itself from state 0 or was
			// placed by the world loading a saved game.
			this.state = 1;
		}
		// The contains check keeps a critter from being listed twice when it is placed again.
		if (!GameWorld.instance.critters.contains(this)) {
			GameWorld.instance.critters.addElement(this);
		}
	}

	@Override
	final void drawPreview(final Graphics g, final int width, final int height) {
		// Frame and rotation stay set on the sprite object between draws, so both are reset before
		// it is drawn centred in the given box.
		this.sprite.setFrame(0);
		this.sprite.rotation = 0;
		this.sprite.setOffset(
				width / 2 - this.sprite.getDisplayWidth() / 2,
				height / 2 - this.sprite.getDisplayHeight() / 2);
		this.sprite.draw(g);
	}

	@Override
	final void addSprites(final SpriteBuckets buckets) {
		GameWorld.worldToScreen(this.position, GameWorld.screenPoint);
		this.screenX = (short) ((int) GameWorld.screenPoint.x - this.halfWidth);
		this.screenY = (short) ((int) GameWorld.screenPoint.y - this.footOffset);
		if (GameWorld.viewport.overlaps(this.screenX, this.screenY,
				this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight())) {
			// The depth key is the screen y of the anchor point. The emote below uses the same key
			// so it sorts together with its critter. Facings 0 and 2 pass 0 as the last argument
			// and facings 1 and 3 pass 2, so each walking row serves two facings.
			buckets.addSpriteRange(this.sprite, this.screenX, this.screenY,
					this.footOffset + this.screenY,
					this.frames[this.animRow][this.animFrame],
					(this.facing == 0 || this.facing == 2) ? 0 : 2);
		}
		if (this.emoteId >= 0) {
			final int ew = GameWorld.instance.emoteSprite.getDisplayWidth();
			final int eh = GameWorld.instance.emoteSprite.getDisplayHeight();
			final int ex = this.screenX + this.halfWidth;
			final int ey = this.screenY - eh;
			if (GameWorld.viewport.overlaps(ex, ey, ew, eh)) {
				buckets.addSpriteRange(GameWorld.instance.emoteSprite, ex, ey,
						this.footOffset + this.screenY, this.emoteId, 0);
			}
		}
	}

	/**
	 * The label id is 51 + 2 * type, so type 3 uses 57. Any other type gets an empty label.
	 */
	@Override
	final String getLabel() {
		switch (this.type) {
		case 0: {
			return Strings.get(51);
		}
		case 1: {
			return Strings.get(53);
		}
		case 2: {
			return Strings.get(55);
		}
		case 3: {
			return Strings.get(57);
		}
		case 4: {
			return Strings.get(59);
		}
		case 5: {
			return Strings.get(61);
		}
		case 6: {
			return Strings.get(63);
		}
		case 7: {
			return Strings.get(65);
		}
		case 8: {
			return Strings.get(67);
		}
		case 9: {
			return Strings.get(69);
		}
		case 10: {
			return Strings.get(71);
		}
		case 11: {
			return Strings.get(73);
		}
		case 12: {
			return Strings.get(75);
		}
		case 13: {
			return Strings.get(77);
		}
		case 14: {
			return Strings.get(79);
		}
		case 15: {
			return Strings.get(81);
		}
		case 16: {
			return Strings.get(83);
		}
		case 17: {
			return Strings.get(85);
		}
		case 18: {
			return Strings.get(87);
		}
		case 19: {
			return Strings.get(89);
		}
		default: {
			return "";
		}
		}
	}

	/**
	 * Clear all three blocked conditions, allowing them to trigger again.
	 */
	final void clearBlocked(final int blockade, final int info) {
		// The parameters are not read, and bits 0 to 2 are always cleared.
		for (int i = 0; i < 3; ++i) {
			this.blockedFlags &= (byte) (~(1 << i));
		}
	}

	/**
	 * The habitat list is built from ids 39 + 2 * kind, one for each Wall2 kind that acceptsHabitat accepts
	 * for this type. Type 3 accepts kinds 0, 3 and 5 and lists 39, 45 and 49. Change this switch
	 * and acceptsHabitat together. The heading text uses id 52 + 2 * type.
	 */
	@Override
	final String getDescription() {
		switch (this.type) {
		case 0: {
			return Strings.get(52).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(39)).concat(", ").concat(Strings.get(47));
		}
		case 1: {
			return Strings.get(54).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(39));
		}
		case 2: {
			return Strings.get(56).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(39));
		}
		case 3: {
			return Strings.get(58).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(39)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(49));
		}
		case 4: {
			return Strings.get(60).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(47)).concat(", ").concat(Strings.get(49));
		}
		case 5: {
			return Strings.get(62).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45));
		}
		case 6: {
			return Strings.get(64).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(49));
		}
		case 7: {
			return Strings.get(66).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(49));
		}
		case 8: {
			return Strings.get(68).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45));
		}
		case 9: {
			return Strings.get(70).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(45)).concat(", ").concat(Strings.get(47)).concat(", ")
					.concat(Strings.get(49));
		}
		case 10: {
			return Strings.get(72).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(45)).concat(", ").concat(Strings.get(47)).concat(", ")
					.concat(Strings.get(49));
		}
		case 11: {
			return Strings.get(74).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(43)).concat(", ").concat(Strings.get(49));
		}
		case 12: {
			return Strings.get(76).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(43)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(47)).concat(", ").concat(Strings.get(49));
		}
		case 13: {
			return Strings.get(78).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(47));
		}
		case 14: {
			return Strings.get(80).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(43)).concat(", ")
					.concat(Strings.get(45)).concat(", ").concat(Strings.get(47)).concat(", ")
					.concat(Strings.get(49));
		}
		case 15: {
			return Strings.get(82).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(45)).concat(", ").concat(Strings.get(49));
		}
		case 16: {
			return Strings.get(84).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45));
		}
		case 17: {
			return Strings.get(86).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(47));
		}
		case 18: {
			return Strings.get(88).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(43)).concat(", ").concat(Strings.get(45)).concat(", ")
					.concat(Strings.get(49));
		}
		case 19: {
			return Strings.get(90).concat("\n\n").concat(Strings.get(180)).concat(":\n")
					.concat(Strings.get(41)).concat(", ").concat(Strings.get(43)).concat(", ")
					.concat(Strings.get(45)).concat(", ").concat(Strings.get(47)).concat(", ")
					.concat(Strings.get(49));
		}
		default: {
			return "";
		}
		}
	}

	/**
	 * Price for each type, or 0 for any type outside 0..19.
	 */
	@Override
	final float getPrice() {
		switch (this.type) {
		case 0: {
			return 20000.0f;
		}
		case 1: {
			return 6000.0f;
		}
		case 2: {
			return 15000.0f;
		}
		case 3: {
			return 9000.0f;
		}
		case 4: {
			return 8000.0f;
		}
		case 5: {
			return 12000.0f;
		}
		case 6: {
			return 17000.0f;
		}
		case 7: {
			return 22000.0f;
		}
		case 8: {
			return 14000.0f;
		}
		case 9: {
			return 13000.0f;
		}
		case 10: {
			return 10000.0f;
		}
		case 11: {
			return 11000.0f;
		}
		case 12: {
			return 23000.0f;
		}
		case 13: {
			return 7000.0f;
		}
		case 14: {
			return 18000.0f;
		}
		case 15: {
			return 12000.0f;
		}
		case 16: {
			return 19000.0f;
		}
		case 17: {
			return 11000.0f;
		}
		case 18: {
			return 9000.0f;
		}
		case 19: {
			return 5000.0f;
		}
		default: {
			return 0.0f;
		}
		}
	}

	@Override
	final int getAttraction() {
		switch (this.type) {
		case 0: {
			return 200;
		}
		case 1: {
			return 60;
		}
		case 2: {
			return 150;
		}
		case 3: {
			return 90;
		}
		case 4: {
			return 80;
		}
		case 5: {
			return 120;
		}
		case 6: {
			return 170;
		}
		case 7: {
			return 220;
		}
		case 8: {
			return 140;
		}
		case 9: {
			return 130;
		}
		case 10: {
			return 100;
		}
		case 11: {
			return 110;
		}
		case 12: {
			return 230;
		}
		case 13: {
			return 70;
		}
		case 14: {
			return 180;
		}
		case 15: {
			return 110;
		}
		case 16: {
			return 190;
		}
		case 17: {
			return 110;
		}
		case 18: {
			return 90;
		}
		case 19: {
			return 50;
		}
		default: {
			return 0;
		}
		}
	}

	@Override
	final Tile copy() {
		return new Critter(this.type);
	}

	/**
	 * Take the critter off the map, releasing its path and target.
	 */
	@Override
	final void removeFromMap() {
		// Only a placed critter is registered on a tile that it could leave.
		if (this.tileX >= 0 && this.tileY >= 0) {
			this.leaveTile();
		}
		if (this.path != null) {
			Path.recycle(this.path);
			this.path = null;
		}
		if (this.target != null) {
			this.target.removeFromMap();
			this.target = null;
		}
		// After removal the critter waits 5 to 24 updates before state 0 looks for a new place.
		this.state = 0;
		this.stateTimer = (short) (5 + GameView.randomInt(20));
		this.tileX = -1;
		this.tileY = -1;
		this.emoteTimer = 0;
		// screenX and screenY still hold the last drawn position, so this clears the area the
		// critter occupied.
		GameView.sceneManager.invalidate(this.screenX, this.screenY,
				this.sprite.getDisplayWidth(), this.sprite.getDisplayHeight());
		if (this.emoteId >= 0) {
			this.invalidateEmote();
		}
		this.emoteId = -1;
	}

	/**
	 * Per-update state machine: 0 = not placed (waits for a free Wall2 it
	 * accepts), 1 = choose next action, 2 = walking, 3 = resting, 4 = pause
	 * after reaching the end of its path. While placed, emote, position,
	 * fullness and animation are updated as well.
	 */
	@Override
	final void onUpdate() {
		if (this.state == 0) {
			--this.stateTimer;
			if (this.stateTimer <= 0) {
				// Every 5 to 24 updates the walls are scanned, and the critter is placed on the
				// first one that accepts it, reports itself available and is a kind it accepts. The
				// timer restarts whether or not one was found.
				for (int i = 0; i < GameWorld.instance.habitatTiles.size(); ++i) {
					final Wall2 w = (Wall2) GameWorld.instance.habitatTiles.elementAt(i);
					if (w.canHold(this) && w.isFree() && this.acceptsHabitat(w)) {
						this.place(w.tileX, w.tileY);
						this.state = 1;
						break;
					}
				}
				this.stateTimer = (short) (5 + GameView.randomInt(20));
			}
		} else if (this.state == 1) {
			if (isNightTime()) {
				if (this.isAloneOnHabitat()) {
					this.rest();
				} else {
					this.wander();
				}
			} else if (this.target != null) {
				// Wall2.walkable is true only for the duration of the findPath call and is reset to
				// false right after, on both the success and the failure branch.
				Wall2.walkable = true;
				this.path = GameWorld.findPath(this.tileX, this.tileY, this.target.tileX, this.target.tileY);
				if (this.path != null) {
					this.destination.x = this.path.head.x + 0.5f;
					this.destination.y = this.path.head.y + 0.5f;
					this.updateSpeed();
					this.updateFacing();
					this.state = 2;
				} else {
					// No path to the target was found, so the target is given back and the critter
					// walks at random instead.
					GameWorld.instance.removeTile(this.target);
					this.target = null;
					this.wander();
				}
				Wall2.walkable = false;
			} else if (GameView.randomInt(100) <= 20 && this.isAloneOnHabitat()) {
				this.rest();
			} else {
				this.wander();
			}
		} else if (this.state == 2) {
			this.leaveTile();
			--this.stateTimer;
			if (this.stateTimer <= 0) {
				this.updateSpeed();
				this.stateTimer = (short) (100 + GameView.randomInt(100));
			}
			// Speed moves toward baseSpeed by 0.005 per update and is clamped so it never
			// overshoots. Going from 0.015 to 0.05 takes 7 updates.
			if (this.currentSpeed < this.baseSpeed) {
				this.currentSpeed += 0.005f;
				if (this.currentSpeed > this.baseSpeed) {
					this.currentSpeed = this.baseSpeed;
				}
			} else if (this.currentSpeed > this.baseSpeed) {
				this.currentSpeed -= 0.005f;
				if (this.currentSpeed < this.baseSpeed) {
					this.currentSpeed = this.baseSpeed;
				}
			}
			// Each axis moves on its own by currentSpeed and is clamped at the destination, so a
			// step never passes the target point.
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
			final byte oldTileX = this.tileX;
			final byte oldTileY = this.tileY;
			this.tileX = (byte) this.position.x;
			this.tileY = (byte) this.position.y;
			// The target has moved away from the tile the path was planned to, so the path and the
			// target are dropped. The critter continues to the current waypoint as a plain walk.
			if (this.path != null && this.target != null && (this.target.tileX != this.path.tail.x
					|| this.target.tileY != this.path.tail.y)) {
				this.path.releaseAll();
				Path.recycle(this.path);
				this.path = null;
				this.target = null;
			}
			if (this.path != null) {
				final float dx = Math.abs(this.destination.x - this.position.x);
				final float dy = Math.abs(this.destination.y - this.position.y);
				// Waypoints count as reached within 0.1 tile, while plain walks wait for 0.01.
				// This lets path-following move on to the next cell without creeping the last few
				// hundredths.
				if (dx <= 0.1f && dy <= 0.1f) {
					this.path.removeFirst();
					if (this.path.head != null) {
						// The next cell can become blocked after the path was planned. In that
						// case the walk is abandoned, the target is released and the critter picks
						// a new action next update.
						if (GameWorld.cells[this.path.head.x][this.path.head.y].canHold(this)) {
							this.destination.x = this.path.head.x + 0.5f;
							this.destination.y = this.path.head.y + 0.5f;
							this.updateFacing();
						} else {
							this.path.releaseAll();
							Path.recycle(this.path);
							this.path = null;
							GameWorld.instance.removeTile(this.target);
							this.target = null;
							this.state = 1;
						}
					} else {
						// The end of the path is reached. Fullness is reset to 6000, a decision is
						// made and the arrival row is played before the target is released in
						// state 4.
						Path.recycle(this.path);
						this.path = null;
						this.fullness = 6000;
						this.decide();
						this.animRow = 5;
						this.animFrame = 0;
						this.animTime = 0.0f;
						this.currentSpeed = Critter.moveSpeeds[this.type];
						// currentSpeed was just set to the full type speed, so row 5 advances one
						// entry per update. This makes the timer last exactly 1 to 4 full loops of
						// the row. For type 0, whose row 5 has 12 entries, that is 12 to 48
						// updates.
						this.stateTimer = (short) (this.frames[this.animRow].length * (1 + GameView.randomInt(4)));
						this.state = 4;
					}
				}
				// At night a critter on a path stops at the centre of its current tile and gives
				// up the path. By this point the path may already be null from arriving in this
				// same update.
				if (isNightTime()) {
					this.destination.x = this.tileX + 0.5f;
					this.destination.y = this.tileY + 0.5f;
					if (this.path != null) {
						this.path.releaseAll();
						Path.recycle(this.path);
						this.path = null;
					}
					this.updateFacing();
				}
			} else {
				// Runs only when a new tile was entered during plain walking. If more than two
				// neighbours accept the critter, it stops at this tile's centre half the time,
				// which breaks long straight walks at junctions.
				if (this.tileX != oldTileX || this.tileY != oldTileY) {
					final int px = this.tileX;
					final int py = this.tileY;
					boolean atJunction = false;
					final Tile here = GameWorld.tileAt(px, py);
					if (here != null && here.canHold(this)) {
						int freeNeighbours = 0;
						final Tile left = GameWorld.tileAt(px - 1, py);
						final Tile right = GameWorld.tileAt(px + 1, py);
						final Tile down = GameWorld.tileAt(px, py + 1);
						final Tile up = GameWorld.tileAt(px, py - 1);
						if (left != null && left.canHold(this)) {
							++freeNeighbours;
						}
						if (right != null && right.canHold(this)) {
							++freeNeighbours;
						}
						if (down != null && down.canHold(this)) {
							++freeNeighbours;
						}
						if (up != null && up.canHold(this)) {
							++freeNeighbours;
						}
						atJunction = (freeNeighbours > 2);
					}
					if (atJunction && GameView.randomInt(2) != 0) {
						this.destination.x = this.tileX + 0.5f;
						this.destination.y = this.tileY + 0.5f;
					}
				}
				if (isNightTime() && this.isAloneOnHabitat()) {
					this.destination.x = this.tileX + 0.5f;
					this.destination.y = this.tileY + 0.5f;
				}
				final float dx = Math.abs(this.destination.x - this.position.x);
				final float dy = Math.abs(this.destination.y - this.position.y);
				if (dx <= 0.01f && dy <= 0.01f) {
					this.state = 1;
				}
			}
			this.enterTile();
		} else if (this.state == 3) {
			if (this.target != null && !isNightTime()) {
				// A critter with a target cuts its rest short in daytime. The decrement below then
				// takes the timer to -1, and the critter chooses again.
				this.stateTimer = 0;
			}
			--this.stateTimer;
			if (this.stateTimer <= 0) {
				this.state = 1;
			}
		} else if (this.state == 4) {
			--this.stateTimer;
			if (this.stateTimer <= 0) {
				// Only after the arrival animation has finished is the target given back.
				GameWorld.instance.removeTile(this.target);
				this.target = null;
				this.state = 1;
			}
		}
		if (this.state != 0) {
			--this.emoteTimer;
			if (this.emoteTimer <= 0) {
				this.decide();
			}
			this.updatePosition();
			// Fullness falls by 1 per update without an emote and by 10 with one, and never goes
			// below 0. From 6000 it runs out after 6000 updates, or after 600 with an emote shown
			// all the time.
			if (this.fullness > 0) {
				if (this.emoteId < 0) {
					--this.fullness;
				} else {
					this.fullness -= 10;
					if (this.fullness < 0) {
						this.fullness = 0;
					}
				}
			}
			// A critter whose own tile no longer accepts it is handed back to the world.
			if (!GameWorld.cells[this.tileX][this.tileY].canHold(this)) {
				GameWorld.instance.removeTile(this);
			}
			// Each update moves animTime by currentSpeed times the type's frame rate. The two
			// tables are paired so that at full speed this is one table entry per update: type 0
			// gives 0.05 * 20 = 1.0 and type 3 gives 0.025 * 40 = 1.0. Because each frame is
			// repeated three times in its row, a sprite frame then shows for three updates. Slower
			// speeds stretch the animation to match.
			this.animTime += this.currentSpeed * Critter.frameRates[this.type];
			this.animFrame = (byte) this.animTime;
			// animFrame is animTime truncated. The row wraps to its first entry once animTime
			// passes the row length.
			if (this.animFrame >= this.frames[this.animRow].length) {
				this.animFrame = 0;
				this.animTime = 0.0f;
			}
		}
	}

	@Override
	final float getUpkeep() {
		switch (this.type) {
		case 0: {
			return 60.0f;
		}
		case 1: {
			return 30.0f;
		}
		case 2: {
			return 30.0f;
		}
		case 3: {
			return 30.0f;
		}
		case 4: {
			return 20.0f;
		}
		case 5: {
			return 40.0f;
		}
		case 6: {
			return 20.0f;
		}
		case 7: {
			return 30.0f;
		}
		case 8: {
			return 30.0f;
		}
		case 9: {
			return 20.0f;
		}
		case 10: {
			return 10.0f;
		}
		case 11: {
			return 40.0f;
		}
		case 12: {
			return 60.0f;
		}
		case 13: {
			return 10.0f;
		}
		case 14: {
			return 40.0f;
		}
		case 15: {
			return 30.0f;
		}
		case 16: {
			return 30.0f;
		}
		case 17: {
			return 10.0f;
		}
		case 18: {
			return 10.0f;
		}
		case 19: {
			return 10.0f;
		}
		default: {
			return 0.0f;
		}
		}
	}

	@Override
	final boolean isConnected() {
		// The state check avoids indexing cells with the -1 coordinates of an unplaced critter.
		return this.state != 0 && GameWorld.cells[this.tileX][this.tileY].isConnected();
	}
}
