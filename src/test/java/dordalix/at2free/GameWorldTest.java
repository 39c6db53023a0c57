/*
 * Drives the level through messages posted to the running game rather than by calling GameWorld
 * directly. start posts MSG_START_GAME with the test user and an Achievement for the level, waits
 * for a GameWorld instance other than the previous one, then pauses the game. run forwards a
 * throwaway Widget through MSG_FORWARD, so its onMessage runs the steps on the game thread, and
 * hands any failure back to the JUnit thread. build and tap place items through the same touch
 * handlers a player uses. Most tests check costs against the starting cash of 50000.
 */
package dordalix.at2free;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game world as GameLoadTask builds it inside the running game. The game's own updates are
 * paused; each test runs its steps on the game thread, between frames, and updates the world
 * itself. New level, entrance road at (15, 4).
 */
@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {
    GameHarness game;
    GameWorld world;
    /**
     * The same user goes into every start of a test, so unlockedLevels can be read after a level
     * ends.
     */
    final Strings user = new Strings("Tester", (short) 7);

    /**
     * game stays null when a test fails before creating it.
     */
    @After public void stop() throws Exception { if (game != null) game.stop(); }

    /** Starts the game as the save-slot screen does, and pauses its updates. */
    void start(int level) throws Exception {
        // One harness per test; a second start, as in the save test, reuses it.
        if (game == null)
            game = new GameHarness(480, 320);
        GameWorld old = world;
        GameView.postMessage(new Message(GameView.MSG_START_GAME, new Object[] { user, new Achievement((byte) level) }));
        // Requiring a different instance from old makes a second start wait for the reloaded world
        // instead of returning the previous one.
        GameHarness.waitFor("the world", () -> GameHarness.find(GameWorld.class) != null && GameHarness.find(GameWorld.class) != old);
        world = GameHarness.find(GameWorld.class);
        // Pausing leaves the world to advance only through frames and world.update calls inside
        // run.
        game.view.pause();
    }

    /** Runs the steps on the game thread, as a message between frames. */
    void run(Runnable steps) throws Exception {
        // One-element arrays let the anonymous Widget write results that this thread reads.
        Throwable[] failure = { null };
        boolean[] done = { false };
        Widget target = new Widget() {
            @Override void onMessage(Message m) {
                // Throwable is caught so a failed assertion does not escape on the game thread,
                // and done is set either way so waitFor returns.
                try { steps.run(); } catch (Throwable t) { failure[0] = t; }
                done[0] = true;
            }
        };
        // MSG_FORWARD carries the target and an empty message of type 0, which reaches the
        // target's onMessage.
        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[] { target, new Message((short) 0) }));
        GameHarness.waitFor("the game thread", () -> done[0]);
        // Errors, including AssertionError, are rethrown as they are so JUnit reports the original
        // assertion; anything else is wrapped.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }

    /**
     * All n updates run inside one message, so no frame of the game's own falls between them.
     */
    void frames(int n) throws Exception { run(() -> { for (int i = 0; i < n; i++) world.update(); }); }

    /** Chooses the item as its shop does, then taps each cell given as x, y pairs. */
    void build(Tile item, int... xy) throws Exception {
        run(() -> {
            world.onMessage(new Message((short) 103, item));
            for (int i = 0; i < xy.length; i += 2)
                tap(xy[i], xy[i + 1]);
        });
    }

    /** A tap on the centre of cell (x, y), through the touch handlers. */
    void tap(int x, int y) {
        // projectTile leaves the screen position of the cell's centre in GameWorld.cursor; onTouch
        // must accept the touch before onTouchUp completes it.
        GameWorld.projectTile(x, y);
        int sx = GameWorld.cursor.x, sy = GameWorld.cursor.y;
        assertTrue(world.onTouch(sx, sy));
        world.onTouchUp(sx, sy);
    }

    /** A 3x3 plain-lands enclosure at (14..16, 6..8); its gate links (15, 6) to (15, 5). */
    void enclosure() throws Exception {
        // Nine cells in row order, rows 6 to 8 and columns 14 to 16, at 100 each in the tests
        // below.
        build(new Wall2((byte) 3), 14, 6, 15, 6, 16, 6, 14, 7, 15, 7, 16, 7, 14, 8, 15, 8, 16, 8);
    }

    @Test public void newLevelIsAnIslandWithItsEntranceAndClock() throws Exception {
        start(1);
        run(() -> {
            assertTrue(GameWorld.cells[1][10] instanceof GroundTile);
            assertTrue(GameWorld.cells[2][10] instanceof Wall);
            assertTrue(GameWorld.cells[10][10] instanceof GroupNode);
            // A cell outside the map gives null.
            assertNull(GameWorld.tileAt(-1, 3));
            assertTrue(GameWorld.cells[14][3] instanceof Gate);
            assertTrue(((LinkedTile) GameWorld.cells[15][4]).connected);
            assertEquals(50000, world.cash, 0);
        });
        // 1440 updates from the start of a level bring timeOfDay to 3.
        frames(1440);
        assertEquals(3, GameWorld.timeOfDay);
    }

    @Test public void enclosureGetsFenceAndGateAndConnectsWhenAPathReachesIt() throws Exception {
        start(1);
        enclosure();
        run(() -> {
            Wall2 gate = (Wall2) GameWorld.cells[15][6];
            // The centre cell has no neighbours set, while the gate cell on the top edge does.
            assertEquals(0, ((Wall2) GameWorld.cells[15][7]).neighbours);
            assertNotEquals(0, gate.neighbours);
            assertTrue(gate.link.matches(15, 6, 15, 5));
            assertFalse(gate.connected);
            // Nine wall cells at 100 each: 50000 - 900 = 49100.
            assertEquals(50000 - 9 * 100, world.cash, 0);
        });
        build(new LinkedTile(), 15, 5);
        run(() -> {
            // A single path tile at (15, 5) connects even the far corner (14, 8), and costs
            // another 100, for 49000.
            assertTrue(((Wall2) GameWorld.cells[14][8]).connected);
            assertEquals(50000 - 10 * 100, world.cash, 0);
        });
    }

    @Test public void standOpensWhenAPathReachesItsDoor() throws Exception {
        start(1);
        // Placed by tapping (16, 4), but the stand is read from cell (17, 5).
        build(new ParkingStand((byte) 1), 16, 4);
        build(new LinkedTile(), 15, 5, 15, 6);
        // A path through (15, 5) and (15, 6) does not yet reach the door, but adding (16, 6) does.
        run(() -> assertFalse(((ParkingStand) GameWorld.cells[17][5]).connected));
        build(new LinkedTile(), 16, 6);
        run(() -> {
            ParkingStand stand = (ParkingStand) GameWorld.cells[17][5];
            assertTrue(stand.connected);
            assertSame(stand, world.parkingStands.elementAt(0));
            // The stand at 8000 plus three path tiles at 100 each: 50000 - 8300 = 41700.
            assertEquals(50000 - 8000 - 300, world.cash, 0);
        });
    }

    @Test public void plantWiltsAndAGardenerWatersIt() throws Exception {
        start(1);
        build(new Tower((byte) 1), 16, 5);
        Tower plant = (Tower) world.towers.elementAt(0);
        run(() -> {
            // The plant costs 250.
            assertEquals(50000 - 250, world.cash, 0);
            plant.health = 0;
            // Health is set to 0 and the Crawler of kind 6 is added through message 116; the test
            // expects this gardener to raise health above midThreshold.
            world.onMessage(new Message((short) 116, new Crawler((byte) 6)));
        });
        // Up to 40 batches of 50 frames, stopping as soon as health passes midThreshold.
        for (int i = 0; i < 40 && plant.health <= plant.midThreshold; i++)
            frames(50);
        assertTrue(plant.health > plant.midThreshold);
    }

    @Test public void demolishingAsksThenRemovesAndRefunds() throws Exception {
        start(1);
        enclosure();
        build(new LinkedTile(), 15, 5);
        run(() -> {
            // Message 104 enters demolish mode; the tap on (15, 5) brings up a question, and
            // selecting its answer removes the tile.
            world.onMessage(new Message((short) 104));
            tap(15, 5);
        });
        GameHarness.waitFor(MenuScreen.class).onSelectKey();
        GameHarness.waitFor("the path gone", () -> GameWorld.cells[15][5] instanceof GroupNode);
        run(() -> {
            assertFalse(((Wall2) GameWorld.cells[15][6]).connected);
            // 1000 spent on nine walls and the path, with 25 back for the removed path: 49025.
            assertEquals(50000 - 1000 + 25, world.cash, 0);
        });
    }

    @Test public void placingIsRefusedWithoutCashOrFreeGround() throws Exception {
        start(1);
        run(() -> world.cash = 150);
        // With 150 cash, the entrance road at (15, 4) refuses the wall, (20, 20) takes it for 100,
        // and (21, 20) is refused because only 50 is left.
        build(new Wall2((byte) 3), 15, 4, 20, 20, 21, 20);
        run(() -> {
            assertTrue(GameWorld.cells[15][4] instanceof LinkedTile);
            assertTrue(GameWorld.cells[20][20] instanceof Wall2);
            assertTrue(GameWorld.cells[21][20] instanceof GroupNode);
            assertEquals(50, world.cash, 0);
            world.onMessage(new Message((short) 109, new Critter((byte) 19)));
            // With 50 cash, message 109 adds no animal.
            assertTrue(world.critters.isEmpty());
        });
    }

    @Test public void animalMovesIntoAFittingEnclosureAndEatsWhatTheKeeperBrings() throws Exception {
        start(1);
        // A kind 0 enclosure is built far away first, so the animal has to pick the kind 3
        // enclosure that the path reaches.
        build(new Wall2((byte) 0), 20, 20, 21, 20, 22, 20, 20, 21, 21, 21, 22, 21, 20, 22, 21, 22, 22, 22);
        enclosure();
        build(new LinkedTile(), 15, 5);
        run(() -> world.onMessage(new Message((short) 109, new Critter((byte) 19))));
        Critter horse = (Critter) world.critters.elementAt(0);
        frames(30);
        run(() -> {
            // Within 30 frames the animal of kind 19 stands in the enclosure's centre cell (15,
            // 7).
            assertEquals(15, horse.tileX);
            assertEquals(7, horse.tileY);
            horse.fullness = 0;
            world.onMessage(new Message((short) 116, new Crawler((byte) 4)));
        });
        // Up to 60 batches of 50 frames for the keeper added through message 116 with a Crawler of
        // kind 4 to bring fullness up to 5000.
        for (int i = 0; i < 60 && horse.fullness < 5000; i++)
            frames(50);
        assertTrue(horse.fullness >= 5000);
    }

    @Test public void animalWithoutAFittingEnclosureWaits() throws Exception {
        start(1);
        build(new Wall2((byte) 0), 14, 6, 15, 6, 16, 6, 14, 7, 15, 7, 16, 7, 14, 8, 15, 8, 16, 8);
        run(() -> world.onMessage(new Message((short) 109, new Critter((byte) 19))));
        frames(100);
        // With only the kind 0 enclosure, tileX stays -1 after 100 frames.
        assertEquals(-1, ((Critter) world.critters.elementAt(0)).tileX);
    }

    @Test public void staffIsHiredAndFiredAfterTheQuestionAndPaid() throws Exception {
        start(1);
        // Message 114 opens UpgradeScreen; 116 there asks whether to hire, 117 whether to fire,
        // and each answer is selected through the MenuScreen.
        run(() -> world.onMessage(new Message((short) 114)));
        run(() -> GameHarness.find(UpgradeScreen.class).onMessage(new Message((short) 116)));
        GameHarness.waitFor(MenuScreen.class).onSelectKey();
        GameHarness.waitFor("the keeper", () -> world.keepers.size() == 1);
        GameHarness.waitFor(UpgradeScreen.class);
        run(() -> {
            // Hiring takes 3000: 50000 - 3000 = 47000.
            assertEquals(50000 - 3000, world.cash, 0);
            GameHarness.find(UpgradeScreen.class).onMessage(new Message((short) 117));
        });
        GameHarness.waitFor(MenuScreen.class).onSelectKey();
        GameHarness.waitFor("the keeper gone", () -> world.keepers.isEmpty());
    }

    @Test public void visitorsPayTheTicketAndACollectedCoinAddsCash() throws Exception {
        start(1);
        // Message 121 with 10 makes each visitor pay 10, so cash must be 50000 plus 10 for each
        // visitor that day.
        run(() -> world.onMessage(new Message((short) 121, Integer.valueOf(10))));
        for (int i = 0; i < 10 && world.visitorsToday == 0; i++)
            frames(20);
        run(() -> {
            assertTrue(world.visitorsToday > 0);
            assertEquals(50000 + 10 * world.visitorsToday, world.cash, 0);
            int visitors = world.visitorsToday;
            // With timeLeft at 1, one more update ends the day, and averageVisitors equals that
            // day's count.
            world.timeLeft = 1;
            world.update();
            assertEquals(visitors, world.averageVisitors, 0);
            world.cash = 0;
            Bullet coin = Bullet.obtain();
            // A coin worth 7 on the entrance road; tapping it takes cash from 0 to 7 and removes
            // it from bullets.
            coin.setAmount((short) 7);
            coin.place(15, 4);
            tap(15, 4);
            assertEquals(7, world.cash, 0);
            assertTrue(world.bullets.isEmpty());
        });
    }

    @Test public void visitorsDropNoCoinOnTheEntranceTheyEnterBy() throws Exception {
        start(1);
        run(() -> {
            // Every chance rolls its highest value up to 6: a visitor choosing drops a coin.
            ReflectionHelpers.setStaticField(GameView.class, "random", new Random() {
                // Worked values: nextInt(3) gives 2, nextInt(100) gives 6.
                @Override public int nextInt(int max) { return Math.min(6, max - 1); }
            });
            Crawler visitor = new Crawler((byte) 0);
            world.visitors.addElement(visitor);
            visitor.place(15, 4);
            // A visitor of kind 0 stands on the entrance road at (15, 4) with state 1, then takes
            // one update.
            visitor.state = 1;
            world.update();
            // The seeded generator is restored before the assertion, so a failure does not leave
            // the fixed one in place.
            ReflectionHelpers.setStaticField(GameView.class, "random", new Random(1));
            assertTrue(world.bullets.isEmpty());
        });
    }

    @Test public void tutorialMovesOnAsThePlayerDoesItsSteps() throws Exception {
        start(0);
        GameHarness.waitFor(MenuScreen.class).onSelectKey();
        // Step 101 follows the confirmation; one up key moves to 102 and shows the label of string
        // 203.
        GameHarness.waitFor("step 101", () -> world.scoreBoard.flags == 101);
        run(() -> world.onUpKey());
        assertEquals(102, world.scoreBoard.flags);
        assertEquals(Strings.get(203), world.scoreBoard.label);
    }

    @Test public void statisticsSliderSetsTheTicketPrice() throws Exception {
        start(1);
        run(() -> world.onMessage(new Message((short) 119)));
        run(() -> {
            StatsScreen stats = GameHarness.find(StatsScreen.class);
            // Each SliderControl on the stats screen is moved one step right and confirmed; the
            // test expects a ticket price of 6 afterwards.
            for (Object item : stats.items)
                if (item instanceof SliderControl) {
                    ((SliderControl) item).onRightKey();
                    ((SliderControl) item).onSelectKey();
                }
        });
        GameHarness.waitFor("the new price", () -> world.ticketPrice == 6);
    }

    @Test public void statisticsSliderAtTheLowestPriceShowsNoFill() throws Exception {
        start(1);
        run(() -> {
            // At the lowest price of 1, each slider's fillBar must have zero width.
            world.ticketPrice = 1;
            world.onMessage(new Message((short) 119));
            for (Object item : GameHarness.find(StatsScreen.class).items)
                if (item instanceof SliderControl)
                    assertEquals(0, ((Widget) ReflectionHelpers.getField(item, "fillBar")).getWidth());
        });
    }

    @Test public void levelWonUnlocksTheNextAndReturnsToTheLevelList() throws Exception {
        start(6);
        run(() -> {
            // Score 5000 with a profit of 1 meets level 6's goals, and message 113 ends the level.
            world.score = 5000;
            world.profit = 1;
            world.onMessage(new Message((short) 113));
        });
        GameHarness.waitFor(MenuScreen.class).onSelectKey();
        GameHarness.waitFor(SaveSlotScreen.class);
        // Winning level 6 sets bit 7 of unlockedLevels.
        assertEquals(1 << 7, user.unlockedLevels & (1 << 7));
    }

    @Test public void goalsNotMetShowTheOverview() throws Exception {
        start(2);
        run(() -> world.onMessage(new Message((short) 113)));
        GameHarness.waitFor(MenuScreen.class);
        // Level 2 ended without its goals leaves bit 3 clear.
        assertEquals(0, user.unlockedLevels & (1 << 3));
    }

    @Test public void savedGameLoadsBackAsItWas() throws Exception {
        start(2);
        enclosure();
        build(new LinkedTile(), 15, 5);
        build(new Tower((byte) 0), 18, 5);
        // Carries the cash out of the game-thread steps for comparison after the reload.
        float[] cash = { 0 };
        run(() -> {
            world.onMessage(new Message((short) 109, new Critter((byte) 19)));
            // Message 122 starts a save; resume lets the game run it until SaveProgressScreen is
            // gone, and start(2) then loads the level again.
            world.onMessage(new Message((short) 122));
            cash[0] = world.cash;
        });
        game.view.resume();
        GameHarness.waitFor("the save", () -> GameHarness.find(SaveProgressScreen.class) == null);
        start(2);
        run(() -> {
            assertEquals(cash[0], world.cash, 0.01f);
            assertTrue(((Wall2) GameWorld.cells[15][6]).connected);
            assertTrue(GameWorld.cells[14][3] instanceof Gate);
            assertEquals(1, world.towers.size());
            assertEquals(1, world.critters.size());
        });
    }

    @Test public void shortSaveFallsBackToANewIsland() throws Exception {
        game = new GameHarness(480, 320);
        // Six bytes saved under the name s_7_3 before level 3 starts; the world must still come up
        // as a new island, with 32 columns, the entrance road and 50000 cash.
        GameView.saveFile("s_7_3", new byte[] { 0, 0, 0, 1, 2, 3 });
        start(3);
        run(() -> {
            assertEquals(32, GameWorld.cols);
            assertTrue(GameWorld.cells[15][4] instanceof LinkedTile);
            assertEquals(50000, world.cash, 0);
        });
    }

    @Test public void findPathKeepsToWhatTheFlagsMakeWalkable() throws Exception {
        start(1);
        build(new LinkedTile(), 15, 5, 15, 6, 16, 6);
        run(() -> {
            // With LinkedTile.walkable false the path tiles do not count, so no path is found.
            assertNull(GameWorld.findPath(15, 4, 16, 6));
            LinkedTile.walkable = true;
            Path path = GameWorld.findPath(15, 4, 16, 6);
            Path here = GameWorld.findPath(15, 4, 15, 4);
            Path grass = GameWorld.findPath(15, 4, 17, 6);
            // The flag is static, so it is reset before any assertion can fail and leave it set
            // for later tests.
            LinkedTile.walkable = false;
            // The path starts at the first step (15, 5), not at the start cell, and ends at the
            // goal (16, 6); a path to its own start cell is a single node, and grass at (17, 6)
            // has no path.
            assertEquals(15, path.head.x);
            assertEquals(5, path.head.y);
            assertEquals(16, path.tail.x);
            assertEquals(6, path.tail.y);
            assertSame(here.head, here.tail);
            assertNull(grass);
        });
    }

    @Test public void tileSheetKeepsWholeTilesAndDrawsTurnedTilesOnTheirBox() throws Exception {
        TileSheet sheet = new TileSheet(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888), 16, 8);
        // A 50x20 bitmap cut into 16x8 tiles holds 3 columns (48 px) and 2 rows (16 px), so 6
        // tiles; the leftover strips are not counted.
        assertEquals(6, sheet.tileCount);
        Bitmap tile = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        Graphics g = new Graphics(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        sheet = new TileSheet(tile);
        // A 4x2 red tile drawn with rotation 7 at offset (0, 0) must fill its own display box from
        // corner to corner and leave the pixel just right of that box transparent.
        sheet.rotation = 7;
        sheet.draw(g);
        assertEquals(Color.RED, g.bitmap.getPixel(0, 0));
        assertEquals(Color.RED, g.bitmap.getPixel(sheet.getDisplayWidth() - 1, sheet.getDisplayHeight() - 1));
        assertEquals(0, g.bitmap.getPixel(sheet.getDisplayWidth(), 0));
    }
}
