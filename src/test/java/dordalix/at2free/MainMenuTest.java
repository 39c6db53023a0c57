/*
 * Drives the game's main menu through a GameHarness by posting messages to GameView and pressing
 * keys or tapping, then waiting until the expected screen, list title or state appears. Helpers
 * read the shown ScrollableList by reflection, and some tests write profile and save files into
 * the app's file storage before the menu starts. Tests share static GameView state such as
 * gmgEnabled and language. Each test leaves a running harness in the game field for the @After
 * method to stop.
 */
package dordalix.at2free;

import static org.junit.Assert.*;

import android.content.res.AssetManager;
import android.view.KeyEvent;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The main menu and what it opens, through GameView's real message loop. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /** The game reading a gmg.txt that switches the entry off. */
    public static class NoMoreGames extends AnimalTycoon2 {
        /**
         * Returns the asset set packed under the name "off", whose gmg.txt leaves the more-games
         * entry out of the menu.
         */
        @Override public AssetManager getAssets() { return TestAssets.load("off"); }
    }

    /**
     * Every test assigns this before it acts, and stop() closes it afterwards.
     */
    private GameHarness game;

    @After public void stop() throws Exception { game.stop(); }

    private void start(int width, int height) throws Exception {
        // Skips straight to the main menu by posting MSG_MAIN_MENU, and returns only once a
        // MainMenuScreen is found.
        game = new GameHarness(width, height);
        GameView.postMessage(new Message(GameView.MSG_MAIN_MENU));
        GameHarness.waitFor(MainMenuScreen.class);
    }

    /** Moves the selection down n times in the shown list and activates it. */
    private void choose(int n) {
        // Indices count from zero: choose(0) activates the current item, and on a fresh main menu
        // choose(2) walks past "More games" and "New game" to "Options".
        for (int i = 0; i < n; i++)
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** The texts of the shown list's items. */
    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Items that are not LabeledItem become "-" so list positions still line up with the
        // items.
        for (Object item : GameHarness.find(ScrollableList.class).items)
            labels.add(item instanceof LabeledItem
                    ? ReflectionHelpers.getField(ReflectionHelpers.getField(item, "label"), "text") : "-");
        return labels;
    }

    private static void showing(String title) throws InterruptedException {
        // The title also names the wait, and the check reads the title label's text by reflection.
        GameHarness.waitFor(title, () -> title.equals(ReflectionHelpers.getField(
                GameHarness.find(ScrollableList.class).titleLabel, "text")));
    }

    private static void writeFile(String name, byte[] data) throws Exception {
        // Mode 0 opens the file private to the app and replaces any earlier content.
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
            out.write(data);
        }
    }

    /** A profile "default" with id 1 and its save of the given level. */
    private static void saveExists(int level) throws Exception {
        // The profile file holds a short 1, the UTF name, another short 1 and an int 0, which
        // comes to 2 + 9 + 2 + 4 = 17 bytes. The save file is empty and named from profile id and
        // level, so level 1 gives "s_1_1".
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeUTF("default");
        out.writeShort(1);
        out.writeInt(0);
        writeFile("at2users", bytes.toByteArray());
        writeFile("s_1_" + level, new byte[0]);
    }

    @Test public void mainMenuEntriesAndSoftkeys() throws Exception {
        start(480, 320);
        assertEquals(List.of("More games", "New game", "Options", "About", "Help", "Exit"), labels());
        // On the 480 by 320 screen, a tap in the bottom-left corner makes the game start another
        // activity, and a tap in the bottom-right corner opens a dialog.
        game.tap(5, 315);
        GameHarness.waitFor("more games", () -> game.startedActivity() != null);
        game.tap(475, 315);
        GameHarness.waitFor(DialogScreen.class);
    }

    @Test public void smallScreenOpensSlide() throws Exception {
        // At 320 by 240 the first entry starts the Slide activity, which the test checks by the
        // component class name of the started intent.
        start(320, 240);
        choose(0);
        GameHarness.waitFor("Slide", () -> {
            android.content.Intent intent = game.startedActivity();
            return intent != null && intent.getComponent().getClassName().equals(Slide.class.getName());
        });
    }

    @Test public void noMoreGamesWhenGmgIsOff() throws Exception {
        // Set before the harness starts, so the menu is built without the more-games entry and
        // "New game" moves to the top.
        GameView.gmgEnabled = false;
        game = new GameHarness(480, 320, NoMoreGames.class);
        GameView.postMessage(new Message(GameView.MSG_MAIN_MENU));
        GameHarness.waitFor(MainMenuScreen.class);
        assertEquals("New game", labels().get(0));
    }

    @Test public void exitAsksFirst() throws Exception {
        start(480, 320);
        // The first back opens a dialog and the second closes it. A third back followed by select
        // confirms, after which the game thread must end within five seconds.
        game.back();
        GameHarness.waitFor(DialogScreen.class);
        game.back();
        GameHarness.waitFor(MainMenuScreen.class);
        game.back();
        GameHarness.waitFor(DialogScreen.class);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        Thread thread = ReflectionHelpers.getField(game.view, "gameThread");
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test public void optionsAreKeptAcrossStarts() throws Exception {
        game = new GameHarness(480, 320);
        // Music is switched on first, so the checks after the restart can show that the music
        // setting changed.
        GameView.postMessage(new Message(GameView.MSG_SET_MUSIC, Boolean.TRUE));
        GameView.postMessage(new Message(GameView.MSG_MAIN_MENU));
        GameHarness.waitFor(MainMenuScreen.class);
        choose(2);
        showing("Options");
        // Select on the first options row mutes the sound. Each choose(1) after it moves one row
        // down from the current selection, reaching the volume row and then the language row.
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor("music off", () -> game.view.soundManager.muted);
        choose(1);
        GameHarness.waitFor("volume 95", () -> game.view.soundManager.getVolumePercent() == 95);
        choose(1);
        showing("Language");
        choose(1);
        GameHarness.waitFor("language 2", () -> GameView.language == 2);
        // Two backs leave the language list and then the options list.
        game.back();
        game.back();
        GameHarness.waitFor("main menu", () -> labels().get(0).equals("More games"));
        game.stop();

        // A fresh harness goes through the normal start rather than MSG_MAIN_MENU, so the options
        // must come back from storage.
        game = new GameHarness(480, 320);
        for (int splash = 0; splash < 2; splash++) {
            // shown is final so the lambda can compare against it. The wait ends once a different
            // GameScreen, or none, is found.
            Object shown = GameHarness.find(GameScreen.class);
            // A splash that timed out as the last one was tapped has already gone.
            if (shown == null)
                break;
            game.tap(10, 10);
            GameHarness.waitFor("next screen", () -> GameHarness.find(GameScreen.class) != shown);
        }
        // The start sequence ends in a dialog, where the kept volume, mute and music settings are
        // checked.
        GameHarness.waitFor(DialogScreen.class);
        assertEquals(95, game.view.soundManager.getVolumePercent());
        assertTrue(game.view.soundManager.muted);
        assertFalse(game.view.musicEnabled);
    }

    @Test public void aboutPagesAndHelp() throws Exception {
        start(480, 320);
        choose(3);
        // The about screen is a PagedList. The right and left keys move its pageIndex from 0 to 1
        // and back.
        PagedList about = GameHarness.waitFor(PagedList.class);
        game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        GameHarness.waitFor("page 2", () -> (int) ReflectionHelpers.getField(about, "pageIndex") == 1);
        game.key(KeyEvent.KEYCODE_DPAD_LEFT);
        GameHarness.waitFor("page 1", () -> (int) ReflectionHelpers.getField(about, "pageIndex") == 0);
        game.back();
        // Back closes the about pages and returns to the main menu, where entry 4 opens help.
        GameHarness.waitFor("main menu", () -> GameHarness.find(PagedList.class) == null);
        choose(4);
        showing("Help");
        // The first help item must carry Strings entry 20.
        assertEquals(Strings.get(20), ReflectionHelpers.getField(GameHarness.find(ScrollableList.class).items.get(0), "text"));
    }

    @Test public void newGameLocksLevelsThenLoadsTheWorld() throws Exception {
        start(480, 320);
        choose(1);
        showing("New game");
        choose(1);
        showing("Choose a scenario");
        choose(1);
        // The second scenario stays locked: 300 ms after it is activated, no GameLoadTask has
        // appeared.
        Thread.sleep(300);
        assertNull(GameHarness.find(GameLoadTask.class));
        game.back();
        showing("New game");
        // The third entry, Free play, loads a world whose score board starts at level 1.
        choose(2);
        showing("Free play");
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor(GameWorld.class);
        assertEquals(1, GameWorld.instance.scoreBoard.level);
    }

    @Test public void overwriteAsksAndBackCancelsLoading() throws Exception {
        // With a level-1 save present, starting Free play first shows a confirmation titled by
        // Strings entry 150, and selecting it starts loading.
        saveExists(1);
        start(480, 320);
        choose(1);
        showing("New game");
        choose(2);
        showing("Free play");
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        showing(Strings.get(150));
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor(GameLoadTask.class);
        // Back during loading returns to the main menu, and the test expects no s_1_1 file after
        // the cancelled load.
        game.back();
        GameHarness.waitFor(MainMenuScreen.class);
        assertFalse(GameView.fileExists("s_1_1"));
    }

    @Test public void truncatedUserFileStillStartsANewGame() throws Exception {
        // Two bytes hold only the first short of the layout that saveExists writes, yet a new game
        // must still reach the world.
        writeFile("at2users", new byte[] { 0, 1 });
        start(480, 320);
        choose(1);
        showing("New game");
        choose(2);
        showing("Free play");
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor(GameWorld.class);
    }

    @Test public void wrapNarrowerThanACharacterEnds() throws Exception {
        start(480, 320);
        Object[] lines = { null };
        // Width 1 is narrower than any character, so each character is expected on its own line.
        // The call runs on a daemon thread with a five-second join, so a wrap that never returns
        // leaves lines[0] null and fails the assertion instead of holding up the run.
        Thread wrap = new Thread(() -> lines[0] = GameView.getFont(GameView.plainFontId).wrapText("ab", 1));
        wrap.setDaemon(true);
        wrap.start();
        wrap.join(5000);
        assertEquals(List.of("a", "b"), lines[0]);
    }

    @Test public void continueListsSavesAndDeletesOne() throws Exception {
        saveExists(1);
        writeFile("s_1_2", new byte[0]);
        start(480, 320);
        // With saves present, the main menu gains "Continue" as its third entry, and that entry
        // lists both saves.
        assertEquals("Continue", labels().get(2));
        choose(2);
        GameHarness.waitFor("two saves", () -> labels().size() == 2);
        choose(0);
        GameHarness.waitFor("profile menu", () -> labels().equals(List.of("Play", "Delete")));
        choose(1);
        showing(Strings.get(150));
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        showing("Continue");
        assertEquals(1, labels().size());
        // The test does not fix which save is listed first. kept is whichever level survived the
        // delete and 3 - kept is the other, so kept 1 means s_1_2 must be gone.
        int kept = GameView.fileExists("s_1_1") ? 1 : 2;
        assertFalse(GameView.fileExists("s_1_" + (3 - kept)));
        // Playing the remaining save must load a world at that save's level.
        choose(0);
        GameHarness.waitFor("profile menu", () -> labels().equals(List.of("Play", "Delete")));
        choose(0);
        GameHarness.waitFor(GameWorld.class);
        assertEquals(kept, GameWorld.instance.scoreBoard.level);
    }

    @Test public void pauseStopsUpdatesAndSound() throws Exception {
        start(480, 320);
        GameView.postMessage(new Message(GameView.MSG_SET_MUSIC, Boolean.TRUE));
        GameHarness.waitFor("music", () -> game.view.soundManager.isPlaying(0));
        // Pausing the controller must stop the music and freeze the main menu's spinner: its frame
        // is read, and it must be unchanged after 300 ms.
        game.controller.pause();
        GameHarness.waitFor("paused", () -> !game.view.soundManager.isPlaying(0));
        ImageView2 gorilla = ReflectionHelpers.getField(GameHarness.find(MainMenuScreen.class), "spinner");
        int frame = ReflectionHelpers.getField(gorilla, "frame");
        Thread.sleep(300);
        assertEquals(frame, (int) ReflectionHelpers.getField(gorilla, "frame"));
        // Resume must restart both music and animation, shown by the frame moving on from its
        // paused value.
        game.controller.resume();
        GameHarness.waitFor("playing", () -> game.view.soundManager.isPlaying(0));
        GameHarness.waitFor("animated", () -> frame != (int) ReflectionHelpers.getField(gorilla, "frame"));
    }
}
