package dordalix.at2free;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The game world: the island map, its entities, the view onto it and the in-game menus.
 *
 * Rules chosen here (the callers only show their outputs):
 * - A new level is a SIZE x SIZE island: two cells of sea (GroundTile) at the edge, one of beach
 *   (Wall), grass (GroupNode) inside, the 4x1 entrance Gate on the first grass row and one path
 *   cell in front of it. Start: cash 50000, ticket price 5.
 * - A day lasts DAY frames (two minutes); timeOfDay runs 0..4 and 3, 4 are night. At night the
 *   zoo is closed: visitors leave and none enter. At the end of each day the upkeep of placed
 *   animals and stands and the staff salaries (getUpkeep) are paid, the money and score
 *   histories take one sample, the day's worst complaint is told, and the level's goals are
 *   checked (Achievement.check).
 * - Attraction is the sum of getAttraction over placed animals, plants, connected enclosure cells
 *   and finished stands. Up to min(60, 2 + attraction / (5 * ticketPrice)) visitors are in the zoo;
 *   each one stands for a party of 1 + attraction / 250 persons. A visitor entering pays the
 *   ticket price per person and scores 10 * rating per person; seated at a stand it pays the
 *   stand's getSalePrice per person. Each time a visitor chooses where to go it leaves (1 in 8,
 *   buying a souvenir with chance rating), drops trash (1 in 40) or a coin worth the ticket price
 *   (1 in 40), never on the entrance cell: visitors enter only while nothing lies there.
 * - profit is all income since the level began less upkeep and salaries; purchases do not count.
 * - cleanliness = 1 - 4 * trash / paths, greenery = plant health / full health, service =
 *   visitors given the stand they asked for / asked today; rating is the mean of the three and
 *   of the share of placed animals showing no emote. averageVisitors is the mean number of
 *   visitors entering per day (days counts the days, visitorsToday today's visitors).
 * - Placing charges getPrice and is refused when cash is short or a cell is not free grass;
 *   demolishing refunds getRefund.
 */
public final class GameWorld extends Widget {
	static GameWorld instance;

	static Tile[][] cells;
	static int cols;
	static int rows;
	/** The path cell in front of the gate: visitors enter here and paths connect from here. */
	static short entranceX;
	static short entranceY;
	/** Changed on every paint; never 0. */
	static short frameStamp;
	static int timeOfDay;

	static int tileWidth;
	static int tileHeight;
	static int halfTileWidth;
	static int halfTileHeight;
	static int tileStep;
	/** Screen position of cell (0, 0)'s box is (originX, originY). */
	private static int originX;
	private static int originY;

	/** Scratch output of the projection helpers. */
	static Point cursor = new Point();
	static PointF screenPoint = new PointF();
	/** The visible part of the map; while painting, the area being painted. */
	static Rect2 viewport = new Rect2();

	private static Vector sprites = new Vector();

	private static final int SIZE = 32;
	private static final int DAY = 2400;
	private static final int[] TUTORIAL = { 100, 101, 102, 103, 104, 200, 201, 202, 203, 204, 300, 301, 302, 303, 400, 401, 402, 403, 404, 500, 501, 502, 503, 600, 601, 602, 603, 700, 701, 702, 703, 800, 801, 802, 803, 900, 901, 1000 };
	/** The event each tutorial step waits for: a message id, or one of the E_ codes below. */
	private static final int[] AWAITS = { 129, 1, 2, 3, 129, 105, 103, 4, 5, 129, 107, 109, 6, 129, 114, 116, 129, 129, 129, 126, 7, 129, 129, 101, 103, 8, 9, 119, 121, 129, 129, 116, 10, 129, 129, 122, 129, -1 };
	private static final int E_SCROLL = 1, E_SELECT = 2, E_MENU = 3, E_INTERIOR = 4, E_CONNECTED = 5, E_ANIMAL = 6, E_PLANT = 7, E_STAND = 8, E_STAND_LINKED = 9, E_COIN = 10;

	Vector critters = new Vector();
	Vector towers = new Vector();
	Vector buildings = new Vector();
	Vector bullets = new Vector();
	Vector visitors = new Vector();
	Vector keepers = new Vector();
	Vector cleaners = new Vector();
	Vector gardeners = new Vector();
	Vector habitatTiles = new Vector();
	Vector linkedCells = new Vector();
	Vector linkedTiles = new Vector();
	Vector parkingStands = new Vector();
	Vector standKinds = new Vector();
	int standCount;
	int standRequests;
	int standAssignments;
	int friesWanted, burgersWanted, iceCreamWanted, trashComplaints, plantComplaints, restroomWanted, serviceComplaints;
	int scaredCount, misplacedCount, hungryCount;
	int plushToysSold, tShirtsSold, capsSold, postcardsSold, keyRingsSold, balloonsSold, mugsSold, postersSold, snowGlobesSold, photoBooksSold;

	float cash;
	float ticketPrice;
	int score;
	float rating;
	float profit;
	float averageVisitors;
	int days;
	int visitorsToday;
	private float costs;
	float cleanliness = 1, greenery, service = 1;
	/** Frames left of the current day. */
	float timeLeft = DAY;
	int[] moneyHistory = new int[10];
	int[] scoreHistory = new int[10];
	int animPhase;
	private int attraction;

	Strings profile;
	Achievement scoreBoard;

	TileSheet emoteSprite;
	TileSheet markerSprite;
	TileSheet doorSprite;
	TileSheet[] fenceSprites;
	TileSheet grassEdgeSprite;
	TileSheet foodSprite;
	TileSheet coinSprite;
	TileSheet trashSprite;
	private TileSheet cursorSprite;

	/** The preview pane the shops draw their items into. */
	ImageView2 previewPane;
	/** The day clock in the top left corner. */
	DialGauge clock;
	private TextLabel cashLabel;
	private MessageTicker ticker;
	private Button menuButton;
	private Button backButton;
	private SpriteBuckets buckets = new SpriteBuckets();

	/** The in-game menu shown over the map, or null. */
	private Widget screen;
	/** What the player is placing, or null. */
	private Tile pending;
	private boolean demolishing;
	private int curX, curY;
	private int touchX, touchY;
	private boolean dragged;
	private boolean updating;
	private Vector removals = new Vector();
	private int shownCash = -1;
	private int step;

	private static int[] queue;
	private static int[] previous;
	private static int[] marks;
	private static int mark;

	public GameWorld(Strings user, Achievement slot, DataInputStream save) {
		instance = this;
		profile = user;
		scoreBoard = slot;
		width = GameView.screenWidth;
		height = GameView.screenHeight;
		sprites.removeAllElements();

		TileSheet grass = GameView.getSprite(GameView.mapGrassSprite);
		tileWidth = grass.getDisplayWidth();
		tileHeight = grass.getDisplayHeight();
		halfTileWidth = tileWidth / 2;
		halfTileHeight = tileHeight / 2;
		tileStep = tileWidth / 4;
		frameStamp = 1;

		emoteSprite = GameView.getSprite(GameView.emoticonsSprite);
		markerSprite = GameView.getSprite(GameView.buildingIconsSprite);
		doorSprite = GameView.getSprite(GameView.wcDoorSprite);
		fenceSprites = new TileSheet[] { GameView.getSprite(GameView.fencePolarSprite), GameView.getSprite(GameView.fenceDesertSprite),
				GameView.getSprite(GameView.fenceSwampSprite), GameView.getSprite(GameView.fencePlainLandsSprite),
				GameView.getSprite(GameView.fenceMountainSprite), GameView.getSprite(GameView.fenceJungleSprite) };
		grassEdgeSprite = GameView.getSprite(GameView.grassFadeOutSprite);
		foodSprite = GameView.getSprite(GameView.foodSprite);
		coinSprite = GameView.getSprite(GameView.coinSprite);
		trashSprite = GameView.getSprite(GameView.trashSprite);
		cursorSprite = GameView.getSprite(GameView.mapCursorSprite);

		int side = Math.min(GameView.screenWidth, GameView.screenHeight) / 3;
		previewPane = new ImageView2(new TileSheet(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
		clock = new DialGauge();
		cashLabel = new TextLabel("");
		ticker = new MessageTicker();
		menuButton = new Button(GameView.getSprite(GameView.softkeysSprite), 0);
		menuButton.setTouchDownMessage(new Message(GameView.MSG_MENU_PRESSED));
		backButton = new Button(GameView.getSprite(GameView.softkeysSprite), 2);
		backButton.setTouchDownMessage(new Message(GameView.MSG_BACK_PRESSED));

		boolean loaded = false;
		if (save != null) {
			try {
				load(save);
				loaded = true;
			} catch (Exception e) {
			}
		}
		if (!loaded) {
			reset();
			buildIsland();
		}
		for (int i = 0; i < TUTORIAL.length; i++)
			if (TUTORIAL[i] == scoreBoard.flags)
				step = i;
		refreshMap();
		curX = entranceX;
		curY = entranceY;
	}

	/** Empties the lists and sets the level's starting values. */
	private void reset() {
		critters.removeAllElements();
		towers.removeAllElements();
		buildings.removeAllElements();
		bullets.removeAllElements();
		visitors.removeAllElements();
		keepers.removeAllElements();
		cleaners.removeAllElements();
		gardeners.removeAllElements();
		habitatTiles.removeAllElements();
		linkedCells.removeAllElements();
		linkedTiles.removeAllElements();
		parkingStands.removeAllElements();
		standCount = 0;
		cash = 50000;
		ticketPrice = 5;
		score = 0;
		profit = 0;
		averageVisitors = 0;
		days = 0;
		visitorsToday = 0;
		timeLeft = DAY;
		scoreBoard.flags = scoreBoard.level == 0 ? 100 : 0;
		standKinds.removeAllElements();
		for (int k = -1; k < 4; k++)
			standKinds.addElement(new Byte((byte) k));
	}

	private static void allocate(int c, int r) {
		cols = c;
		rows = r;
		cells = new Tile[cols][rows];
		queue = new int[cols * rows];
		previous = new int[cols * rows];
		marks = new int[cols * rows];
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++)
				cells[x][y] = new GroundTile(x, y);
	}

	private void buildIsland() {
		allocate(SIZE, SIZE);
		for (int x = 2; x < SIZE - 2; x++)
			for (int y = 2; y < SIZE - 2; y++)
				cells[x][y] = (x == 2 || y == 2 || x == SIZE - 3 || y == SIZE - 3) ? (Tile) new Wall(x, y) : new GroupNode(x, y);
		new Gate().place(SIZE / 2 - 2, 3);
		new LinkedTile().place(entranceX, entranceY);
	}

	/** Reads a game written by SaveProgressScreen; throws on a short or corrupt file. */
	private void load(DataInputStream in) throws Exception {
		reset();
		scoreBoard.flags = in.readInt();
		timeLeft = in.readFloat();
		ticketPrice = in.readFloat();
		score = in.readInt();
		rating = in.readFloat();
		days = in.readInt();
		visitorsToday = in.readInt();
		cash = in.readFloat();
		profit = in.readFloat();
		averageVisitors = in.readFloat();
		for (int i = 0; i < moneyHistory.length; i++)
			moneyHistory[i] = in.readInt();
		for (int i = 0; i < scoreHistory.length; i++)
			scoreHistory[i] = in.readInt();
		in.readShort();
		in.readShort();
		int c = in.readShort(), r = in.readShort();
		if (c < 5 || r < 5 || c > 127 || r > 127)
			throw new Exception();
		int[] counts = new int[8];
		for (int i = 0; i < counts.length; i++)
			counts[i] = in.readShort();
		allocate(c, r);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				switch (in.readByte()) {
				case 0: cells[x][y] = new Wall(x, y); break;
				case 1: cells[x][y] = new GroupNode(x, y); break;
				case 2: new LinkedTile().place(x, y); break;
				case 3: new ParkingStand(in.readByte()).place(x, y); break;
				case 4: new Wall2(in.readByte()).place(x, y); break;
				case 5: new Gate().place(x, y); break;
				default: break;
				}
			}
		}
		for (int i = 0; i < counts[0]; i++) {
			int x = in.readByte(), y = in.readByte();
			Tower t = new Tower(in.readByte());
			t.health = in.readShort();
			t.place(x, y);
		}
		for (int i = 0; i < counts[1]; i++) {
			int x = in.readByte(), y = in.readByte();
			Critter t = new Critter(in.readByte());
			t.fullness = in.readShort();
			t.place(x, y);
		}
		Vector[] lists = { visitors, keepers, cleaners, gardeners };
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < counts[2 + l]; i++) {
				int x = in.readByte(), y = in.readByte();
				Crawler t = new Crawler((byte) (l == 0 ? GameView.randomInt(4) : l + 3));
				t.facing = in.readByte();
				if (x >= 0 && y >= 0) {
					t.place(x, y);
					t.state = 1;
				}
				lists[l].addElement(t);
			}
		}
		for (int i = 0; i < counts[6]; i++) {
			int x = in.readByte(), y = in.readByte();
			Building t = Building.obtain();
			t.type = in.readByte();
			t.place(x, y);
		}
		for (int i = 0; i < counts[7]; i++) {
			int x = in.readByte(), y = in.readByte();
			Bullet t = Bullet.obtain();
			t.setAmount(in.readShort());
			t.place(x, y);
		}
	}

	static Tile tileAt(int x, int y) {
		return (x >= 0 && y >= 0 && x < cols && y < rows) ? cells[x][y] : null;
	}

	static void registerSprite(TileSheet sprite) {
		if (sprite != null && !sprites.contains(sprite))
			sprites.addElement(sprite);
	}

	/** Writes the top left corner of cell (x, y)'s box into cursor. */
	static void cellToScreen(int x, int y) {
		cursor.set(originX + (x + y) * halfTileWidth, originY + (y - x) * halfTileHeight);
	}

	/** Writes the centre of cell (x, y) into cursor. */
	static void projectTile(int x, int y) {
		cursor.set(originX + (x + y + 1) * halfTileWidth, originY + (y - x + 1) * halfTileHeight);
	}

	/** Writes the bottom left corner of cell (x, y)'s box into cursor. */
	static void cellBottomToScreen(int x, int y) {
		cursor.set(originX + (x + y) * halfTileWidth, originY + (y - x) * halfTileHeight + tileHeight);
	}

	/** Projects a map point in tile units; a cell's centre is its index plus 0.5. */
	static void worldToScreen(PointF p, PointF out) {
		out.set(originX + (p.x + p.y) * halfTileWidth, originY + (p.y - p.x + 1) * halfTileHeight);
	}

	/**
	 * Breadth-first search over the cells whose isWalkable() is true under the static flags the
	 * caller set. The path runs from the first step to the target; start == target gives that one
	 * cell; null when the target cannot be reached.
	 */
	static Path findPath(int sx, int sy, int tx, int ty) {
		if (tileAt(sx, sy) == null || tileAt(tx, ty) == null)
			return null;
		int target = tx * rows + ty, head = 0, tail = 0;
		mark++;
		queue[tail++] = sx * rows + sy;
		marks[sx * rows + sy] = mark;
		while (head < tail && marks[target] != mark) {
			int at = queue[head++], x = at / rows, y = at % rows;
			for (int d = 0; d < 4; d++) {
				int nx = x + (d == 0 ? -1 : d == 1 ? 1 : 0), ny = y + (d == 2 ? -1 : d == 3 ? 1 : 0);
				Tile t = tileAt(nx, ny);
				if (t != null && marks[nx * rows + ny] != mark && t.isWalkable()) {
					marks[nx * rows + ny] = mark;
					previous[nx * rows + ny] = at;
					queue[tail++] = nx * rows + ny;
				}
			}
		}
		if (marks[target] != mark)
			return null;
		// Walk back from the target; the queue's front holds the cells in reverse.
		int n = 0;
		for (int at = target; at != sx * rows + sy || n == 0; at = previous[at]) {
			queue[n++] = at;
			if (at == sx * rows + sy)
				break;
		}
		Path path = Path.obtain();
		for (int i = n - 1; i >= 0; i--)
			path.add(queue[i] / rows, queue[i] % rows);
		return path;
	}

	/** Takes a tile off the map; during update the removal waits for the end of the frame. */
	void removeTile(Tile tile) {
		if (tile == null)
			return;
		if (!updating)
			tile.removeFromMap();
		else if (!removals.contains(tile))
			removals.addElement(tile);
	}

	/** Calls fitToNeighbours on every cell, then finds what the paths connect from the entrance. */
	private void refreshMap() {
		for (int x = 0; x < cols; x++)
			for (int y = 0; y < rows; y++)
				cells[x][y].fitToNeighbours();
		for (int i = 0; i < linkedTiles.size(); i++)
			((LinkedTile) linkedTiles.elementAt(i)).connected = false;
		for (int i = 0; i < habitatTiles.size(); i++)
			((Wall2) habitatTiles.elementAt(i)).connected = false;
		for (int i = 0; i < parkingStands.size(); i++)
			((ParkingStand) parkingStands.elementAt(i)).connected = false;
		while (checkConnections(linkedTiles))
			;
		while (checkConnections(habitatTiles))
			;
		checkConnections(parkingStands);
		GameView.sceneManager.invalidate(0, 0, GameView.screenWidth, GameView.screenHeight);
	}

	/** One checkConnection pass; true when it connected something new. */
	private static boolean checkConnections(Vector tiles) {
		boolean changed = false;
		for (int i = 0; i < tiles.size(); i++) {
			Tile t = (Tile) tiles.elementAt(i);
			boolean was = t.isConnected();
			t.checkConnection();
			changed |= !was && t.isConnected();
		}
		return changed;
	}

	@Override
	final void update() {
		if (screen instanceof SaveProgressScreen)
			return;
		updating = true;
		animPhase = (animPhase + 1) % 10;
		if (--timeLeft <= 0) {
			endOfDay();
			timeLeft = DAY;
		}
		int phase = (int) ((DAY - timeLeft) * 5 / DAY);
		if (phase == 0 && timeOfDay != 0) {
			say(Strings.get(172));
			GameView.instance.soundManager.play(7, false);
		} else if (phase != timeOfDay && phase < 3) {
			GameView.instance.soundManager.play(8 + GameView.randomInt(5), false);
		}
		timeOfDay = phase;
		clock.setLevel((int) ((DAY - timeLeft) * 180 / DAY), 0);
		boolean night = timeOfDay >= 3;

		int party = 1 + attraction / 250;
		for (int i = visitors.size() - 1; i >= 0; i--) {
			Crawler c = (Crawler) visitors.elementAt(i);
			byte before = c.state;
			if (before == 0 && (night || visitors.size() > visitorTarget())) {
				if (visitors.size() > visitorTarget())
					visitors.removeElementAt(i);
				continue;
			}
			if (before != 0 && night) {
				removeTile(c);
				continue;
			}
			if (before == 1) {
				int roll = GameView.randomInt(40);
				Tile here = tileAt(c.tileX, c.tileY);
				if (roll < 5) {
					removeTile(c);
					if (GameView.randomInt(100) < rating * 100)
						buySouvenir(GameView.randomInt(10));
					continue;
				} else if (roll < 7 && here instanceof LinkedTile && here.getCollectable() == null && here != cells[entranceX][entranceY]) {
					if (roll == 5) {
						Building b = Building.obtain();
						b.resetType();
						b.place(c.tileX, c.tileY);
					} else {
						Bullet b = Bullet.obtain();
						b.setAmount((short) ticketPrice);
						b.place(c.tileX, c.tileY);
					}
				}
			}
			c.onUpdate();
			if (before == 0 && c.state != 0) {
				visitorsToday++;
				earn(ticketPrice * party);
				score += party * (int) (10 * rating);
			} else if (before != 5 && c.state == 5) {
				earn(c.goal.getSalePrice() * party);
			}
		}
		if (!night && visitors.size() < visitorTarget())
			visitors.addElement(new Crawler((byte) GameView.randomInt(4)));
		Vector[] lists = { critters, keepers, cleaners, gardeners, towers, bullets, parkingStands, habitatTiles };
		for (int l = 0; l < lists.length; l++)
			for (int i = lists[l].size() - 1; i >= 0; i--)
				((Tile) lists[l].elementAt(i)).onUpdate();
		updating = false;
		for (int i = 0; i < removals.size(); i++)
			((Tile) removals.elementAt(i)).removeFromMap();
		removals.removeAllElements();

		if (animPhase == 0)
			rate();
		if ((int) cash != shownCash) {
			shownCash = (int) cash;
			cashLabel.setText("$".concat(String.valueOf(shownCash)));
			cashLabel.setPosition(GameView.screenWidth - cashLabel.getWidth() - 2, 2);
		}
	}

	private int visitorTarget() {
		return Math.min(60, 2 + (int) (attraction / (5 * ticketPrice)));
	}

	private void earn(float amount) {
		cash += amount;
		profit += amount;
	}

	private void buySouvenir(int kind) {
		switch (kind) {
		case 0: plushToysSold++; break;
		case 1: tShirtsSold++; break;
		case 2: capsSold++; break;
		case 3: postcardsSold++; break;
		case 4: keyRingsSold++; break;
		case 5: balloonsSold++; break;
		case 6: mugsSold++; break;
		case 7: postersSold++; break;
		case 8: snowGlobesSold++; break;
		default: photoBooksSold++; break;
		}
	}

	/** Attraction, the daily costs, the three ratios and the rating; the tutorial's waits on them. */
	private void rate() {
		int attractionSum = 0, health = 0, full = 0, animals = 0, content = 0;
		boolean interior = false, connected = false, finished = false;
		costs = 0;
		for (int i = 0; i < critters.size(); i++) {
			Critter c = (Critter) critters.elementAt(i);
			if (c.tileX >= 0) {
				attractionSum += c.getAttraction();
				costs += c.getUpkeep();
				animals++;
				if (c.hasNoEmote())
					content++;
			}
		}
		Vector[] staff = { keepers, cleaners, gardeners };
		for (int l = 0; l < staff.length; l++)
			for (int i = 0; i < staff[l].size(); i++)
				costs += ((Tile) staff[l].elementAt(i)).getUpkeep();
		for (int i = 0; i < towers.size(); i++) {
			Tower t = (Tower) towers.elementAt(i);
			attractionSum += t.getAttraction();
			health += t.health;
			full += t.getDurability();
		}
		for (int i = 0; i < habitatTiles.size(); i++) {
			Wall2 w = (Wall2) habitatTiles.elementAt(i);
			interior |= w.neighbours == 0;
			connected |= w.connected;
			if (w.connected)
				attractionSum += w.getAttraction();
		}
		for (int i = 0; i < parkingStands.size(); i++) {
			ParkingStand p = (ParkingStand) parkingStands.elementAt(i);
			costs += p.getUpkeep();
			finished |= p.connected;
			if (p.connected)
				attractionSum += p.getAttraction();
		}
		attraction = attractionSum;
		tutorial(interior ? E_INTERIOR : 0);
		tutorial(connected ? E_CONNECTED : 0);
		tutorial(finished ? E_STAND_LINKED : 0);
		tutorial(animals > 0 ? E_ANIMAL : 0);
		cleanliness = linkedTiles.isEmpty() ? 1 : Math.max(0, 1 - 4f * buildings.size() / linkedTiles.size());
		greenery = full == 0 ? 0 : (float) health / full;
		service = standRequests == 0 ? 1 : Math.min(1, (float) standAssignments / standRequests);
		rating = (cleanliness + greenery + service + (animals == 0 ? 1 : (float) content / animals)) / 4;
	}

	private void endOfDay() {
		earn(-costs);
		averageVisitors = (averageVisitors * days + visitorsToday) / (days + 1);
		days++;
		visitorsToday = 0;
		// The day's worst complaint, as a hint.
		int hint = hungryCount > 0 ? 173 : cleanliness < 0.5f ? 174 : greenery < 0.5f && !towers.isEmpty() ? 175
				: friesWanted + burgersWanted + iceCreamWanted > 0 ? 176 : restroomWanted > 0 ? 177 : 0;
		if (hint != 0)
			say(Strings.get(hint));
		friesWanted = burgersWanted = iceCreamWanted = trashComplaints = plantComplaints = restroomWanted = serviceComplaints = 0;
		scaredCount = misplacedCount = hungryCount = 0;
		System.arraycopy(moneyHistory, 1, moneyHistory, 0, moneyHistory.length - 1);
		moneyHistory[moneyHistory.length - 1] = (int) cash;
		System.arraycopy(scoreHistory, 1, scoreHistory, 0, scoreHistory.length - 1);
		scoreHistory[scoreHistory.length - 1] = score;
		standRequests = 0;
		standAssignments = 0;
		checkGoals();
	}

	private void checkGoals() {
		boolean won = scoreBoard.isFlagSet(31);
		scoreBoard.check();
		if (!won && scoreBoard.isFlagSet(31))
			GameView.sceneManager.addChild(new ParticleSystem());
	}

	/** Moves the tutorial of level 0 on when the event its current step waits for happens. */
	private void tutorial(int event) {
		if (scoreBoard.level != 0 || step >= TUTORIAL.length - 1 || AWAITS[step] != event)
			return;
		step++;
		scoreBoard.setStatus(TUTORIAL[step]);
		scoreBoard.showMessage(TUTORIAL[step] % 100 == 0 ? 0 : 1);
	}

	@Override
	final void paint(Graphics g) {
		if (++frameStamp == 0)
			frameStamp = 1;
		viewport.set(g.clip.left, g.clip.top, g.getClipWidth(), g.getClipHeight());
		g.setColor(0x1E5AA0);
		g.fillRect(viewport.left, viewport.top, viewport.width, viewport.height);
		buckets.offset = originX % halfTileWidth;
		if (buckets.offset > 0)
			buckets.offset -= halfTileWidth;
		// Back to front: screen rows from the top, each row from the left.
		for (int d = 1 - cols; d < rows; d++) {
			for (int x = Math.max(0, -d); x < cols && x + d < rows; x++) {
				int sx = originX + (2 * x + d) * halfTileWidth, sy = originY + d * halfTileHeight;
				if (viewport.overlaps(sx, sy - 3 * tileHeight, tileWidth, 4 * tileHeight))
					cells[x][x + d].drawOnMap(g, sx, sy, buckets);
			}
		}
		buckets.drawBuckets(g);
		buckets.mergePending();
		cellToScreen(curX, curY);
		cursorSprite.setOffset(cursor.x, cursor.y);
		cursorSprite.draw(g);
		viewport.set(0, 0, GameView.screenWidth, GameView.screenHeight);
	}

	@Override
	final void layout() {
		width = GameView.screenWidth;
		height = GameView.screenHeight;
		viewport.set(0, 0, width, height);
		buckets.buckets = new NodeQueue[width / halfTileWidth + 2];
		for (int i = 0; i < buckets.buckets.length; i++)
			buckets.buckets[i] = new NodeQueue();
		clock.setPosition(2, 2);
		menuButton.setPosition(0, height - menuButton.getHeight());
		backButton.setPosition(width - backButton.getWidth(), height - backButton.getHeight());
		shownCash = -1;
		centerOn(entranceX, entranceY);
	}

	/** Scrolls so that cell (x, y) is in the middle of the screen. */
	private void centerOn(int x, int y) {
		scrollBy(GameView.halfWidth - (originX + (x + y + 1) * halfTileWidth), GameView.halfHeight - (originY + (y - x + 1) * halfTileHeight));
	}

	/** Moves the map, keeping it over the whole screen. */
	private void scrollBy(int dx, int dy) {
		originX = Math.max(GameView.screenWidth - (cols + rows) * halfTileWidth, Math.min(0, originX + dx));
		originY = Math.max(GameView.screenHeight - (rows + 1) * halfTileHeight, Math.min((cols - 1) * halfTileHeight, originY + dy));
		GameView.sceneManager.invalidate(0, 0, GameView.screenWidth, GameView.screenHeight);
	}

	@Override
	final void onShow() {
		GameView.sceneManager.addChild(clock);
		GameView.sceneManager.addChild(cashLabel);
		GameView.sceneManager.addChild(ticker);
		GameView.sceneManager.addChild(menuButton);
		GameView.sceneManager.addChild(backButton);
		takeFocus();
		GameView.instance.soundManager.play(1, true);
		if (scoreBoard.level == 0) {
			scoreBoard.setStatus(TUTORIAL[step]);
			scoreBoard.showMessage(0);
		}
	}

	private void takeFocus() {
		WidgetContainer s = GameView.sceneManager;
		s.selectHandler = s.menuHandler = s.backHandler = s.leftHandler = s.rightHandler = s.upHandler = s.downHandler = this;
	}

	@Override
	final void onRelease() {
		super.onRelease();
		Tile.clearPool();
		Path.clearPool();
		Building.clearPool();
		Bullet.clearPool();
		instance = null;
	}

	/** Closes the in-game menu on show and shows w in its place. */
	private void open(Widget w) {
		close();
		screen = w;
		GameView.sceneManager.addChild(w);
	}

	private void close() {
		if (screen instanceof SaveProgressScreen)
			say(Strings.get(242));
		if (screen != null) {
			GameView.sceneManager.removeChild(screen);
			screen = null;
			takeFocus();
		}
	}

	private void say(String text) {
		TextLabel line = ticker.lines[animPhase % ticker.lines.length];
		line.setText(text);
		line.setPosition(GameView.halfWidth - line.getWidth() / 2, GameView.halfHeight);
		line.setVisible(true);
	}

	@Override
	final void onMessage(Message message) {
		Object payload = message.payload;
		switch (message.id) {
		case 101:
			open(new ItemSelector(Strings.get(131), new Tile[] { new LinkedTile(), new ParkingStand((byte) 0),
					new ParkingStand((byte) 1), new ParkingStand((byte) 2), new ParkingStand((byte) 3) }));
			break;
		case 103:
			close();
			pending = (Tile) payload;
			demolishing = false;
			break;
		case 104:
			close();
			pending = null;
			demolishing = true;
			// With a payload, the player has confirmed demolishing that tile.
			if (payload != null && ((Tile) payload).isDestructible()) {
				cash += ((Tile) payload).getRefund();
				((Tile) payload).removeFromMap();
				refreshMap();
			}
			break;
		case 105:
			open(new ItemSelector());
			break;
		case 107:
			open(new ShopScreen2(scoreBoard));
			break;
		case 109:
			close();
			if (pay(((Tile) payload).getPrice()))
				((Tile) payload).copy().place(-1, -1);
			break;
		case 110:
			Object[] args = (Object[]) payload;
			open(new MenuScreen((String) args[0], (Tile) args[1], (String) args[2], (Message[]) args[3], (Message[]) args[4]));
			break;
		case 113:
			close();
			checkGoals();
			break;
		case 114:
			open(new UpgradeScreen());
			break;
		case 116:
			if (pay(((Tile) payload).getPrice()))
				((Crawler) payload).spawn();
			break;
		case 117:
			((Crawler) payload).removeOne();
			break;
		case 119:
			open(new StatsScreen());
			break;
		case 121:
			ticketPrice = ((Integer) payload).intValue();
			break;
		case 122:
			open(new SaveProgressScreen(new Message(GameView.MSG_FORWARD, new Object[] { this, new Message((short) 131) })));
			break;
		case 123:
			open(new SaveProgressScreen(new Message(GameView.MSG_MAIN_MENU)));
			break;
		case 126:
			open(new ItemShopScreen(scoreBoard));
			break;
		case 128:
			Object[] notice = (Object[]) payload;
			Message[] batch = { (Message) notice[1] };
			open(new MenuScreen(scoreBoard.getTitle(), null, (String) notice[0], batch, batch));
			break;
		case 132:
			Object[] goals = (Object[]) payload;
			String text = (String) goals[0];
			if (((String[]) goals[1]).length + ((String[]) goals[2]).length == 0)
				text = text.concat("\n\n").concat(Strings.get(157));
			for (int l = 1; l < 4; l++) {
				String[] lines = (String[]) goals[l];
				if (lines.length != 0)
					text = text.concat("\n\n").concat(Strings.get(153 + l)).concat(":");
				for (int i = 0; i < lines.length; i++)
					text = text.concat("\n").concat(lines[i]);
			}
			open(new MenuScreen(Strings.get(153), null, text, null, null));
			break;
		case 100: case 106: case 108: case 111: case 115: case 120: case 127: case 129: case 131:
			close();
			break;
		case 125:
			break;
		default:
			// MSG_MAIN_MENU and MSG_BATCH come wrapped by MenuScreen; they are GameView's.
			GameView.postMessage(message);
			break;
		}
		tutorial(message.id);
	}

	/** Takes the price from cash, or says that it is short. */
	private boolean pay(float price) {
		if (cash < price) {
			say(Strings.get(132));
			return false;
		}
		cash -= price;
		return true;
	}

	/** The player's action on a cell: place, demolish, collect, or name what is there. */
	private void act(int x, int y) {
		Tile cell = cells[x][y];
		if (pending != null) {
			Tile t = pending.copy();
			for (int i = x; i < x + t.width; i++)
				for (int j = y; j < y + t.height; j++)
					if (!(tileAt(i, j) instanceof GroupNode) || !cells[i][j].isFree())
						return;
			if (!pay(t.getPrice()))
				return;
			t.place(x, y);
			GameView.instance.soundManager.play(2, false);
			refreshMap();
			tutorial(t instanceof Tower ? E_PLANT : t instanceof ParkingStand ? E_STAND : 0);
		} else if (demolishing) {
			Tile t = cell.getTop().isDestructible() ? cell.getTop() : cell;
			if (t.isDestructible())
				open(new MenuScreen(Strings.get(116), null, Strings.get(133), new Message[] { new Message((short) 104, t) }, null));
		} else if (cell.getCollectable() instanceof Bullet) {
			Bullet coin = (Bullet) cell.getCollectable();
			earn(coin.getAmount());
			say("+$".concat(String.valueOf(coin.getAmount())));
			removeTile(coin);
			GameView.instance.soundManager.play(5, false);
			tutorial(E_COIN);
		} else if (cell.getCollectable() != null) {
			removeTile(cell.getCollectable());
			GameView.instance.soundManager.play(6, false);
		} else {
			say(cell.getTop().getLabel());
		}
	}

	private void moveCursor(int dx, int dy) {
		if (tileAt(curX + dx, curY + dy) == null)
			return;
		cellToScreen(curX, curY);
		GameView.sceneManager.invalidate(cursor.x, cursor.y, cursorSprite.getDisplayWidth(), cursorSprite.getDisplayHeight());
		curX += dx;
		curY += dy;
		tutorial(E_SCROLL);
		cellToScreen(curX, curY);
		if (!Rect2.rectOverlap(0, 0, GameView.screenWidth, GameView.screenHeight, cursor.x, cursor.y, tileWidth, tileHeight))
			centerOn(curX, curY);
		GameView.sceneManager.invalidate(cursor.x, cursor.y, cursorSprite.getDisplayWidth(), cursorSprite.getDisplayHeight());
	}

	@Override
	final void onUpKey() {
		moveCursor(1, 0);
	}

	@Override
	final void onUpRepeat() {
		moveCursor(1, 0);
	}

	@Override
	final void onDownKey() {
		moveCursor(-1, 0);
	}

	@Override
	final void onDownRepeat() {
		moveCursor(-1, 0);
	}

	@Override
	final void onLeftKey() {
		moveCursor(0, -1);
	}

	@Override
	final void onLeftRepeat() {
		moveCursor(0, -1);
	}

	@Override
	final void onRightKey() {
		moveCursor(0, 1);
	}

	@Override
	final void onRightRepeat() {
		moveCursor(0, 1);
	}

	@Override
	final void onSelectKey() {
		act(curX, curY);
		tutorial(E_SELECT);
	}

	@Override
	final void onMenuKey() {
		pending = null;
		demolishing = false;
		open(new MenuPanel());
		tutorial(E_MENU);
	}

	@Override
	final void onBack() {
		if (pending != null || demolishing) {
			pending = null;
			demolishing = false;
		} else {
			open(new SelectorScreen());
		}
	}

	@Override
	final boolean onTouch(int x, int y) {
		if (screen != null)
			return false;
		touchX = x;
		touchY = y;
		dragged = false;
		return true;
	}

	@Override
	final void onDrag(int x, int y) {
		if (Math.abs(x - touchX) + Math.abs(y - touchY) > tileStep)
			dragged = true;
		if (dragged) {
			scrollBy(x - touchX, y - touchY);
			touchX = x;
			touchY = y;
			tutorial(E_SCROLL);
		}
	}

	@Override
	final void onTouchUp(int x, int y) {
		if (dragged)
			return;
		float u = (float) (x - originX) / halfTileWidth, v = (float) (y - originY) / halfTileHeight - 1;
		int cx = (int) Math.floor((u - v) / 2), cy = (int) Math.floor((u + v) / 2);
		if (tileAt(cx, cy) != null) {
			moveCursor(cx - curX, cy - curY);
			onSelectKey();
		}
	}
}
