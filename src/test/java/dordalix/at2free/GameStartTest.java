/*
 * Runs the game from launch through GameHarness at 480x320 and checks the first start, which asks
 * for a language and then the sound choice, against a later start that reads a saved at2conf file
 * and skips the choice. passSplashes taps past two splash screens, waiting between taps until the
 * GameScreen found is a different instance. After each test the game thread is ended.
 */
package dordalix.at2free;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import java.io.DataOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of the game, through GameView's real message loop. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private GameHarness game;

    @After public void stop() throws Exception { game.stop(); }

    /** Taps through the two splash screens. */
    private void passSplashes() throws InterruptedException {
        GameScreen first = GameHarness.waitFor(GameScreen.class);
        game.tap(10, 10);
        // Compared by identity, since the second splash is a new GameScreen.
        GameHarness.waitFor("second splash", () -> GameHarness.find(GameScreen.class) != first);
        game.tap(10, 10);
    }

    @Test public void firstStartAsksTheLanguageThenTheSound() throws Exception {
        game = new GameHarness(480, 320);
        passSplashes();
        GameHarness.waitFor(ShopScreen.class);
        // Down then centre picks the entry below the first; the test expects language 2, and the
        // same value as the first byte of at2conf.
        game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor(DialogScreen.class);
        assertEquals(2, GameView.language);
        assertEquals(2, RuntimeEnvironment.getApplication().openFileInput("at2conf").read());

        // Backing out of the sound question leads to the title splash with music off and sound
        // muted.
        game.back();
        GameHarness.waitFor("title splash", () -> GameHarness.find(GameScreen.class) != null);
        assertFalse(game.view.musicEnabled);
        assertTrue(game.view.soundManager.muted);
        game.tap(10, 10);
        GameHarness.waitFor(MainMenuScreen.class);
    }

    @Test public void laterStartSkipsTheChoiceAndKeepsTheVolume() throws Exception {
        // Writes the file in the form the game reads it back: a language byte, a boolean and the
        // volume percent as an int.
        try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("at2conf", 0))) {
            out.writeByte(4);
            out.writeBoolean(false);
            out.writeInt(70);
        }
        game = new GameHarness(480, 320);
        passSplashes();
        GameHarness.waitFor(DialogScreen.class);
        // No ShopScreen means the language question was skipped.
        assertNull(GameHarness.find(ShopScreen.class));
        assertEquals(4, GameView.language);
        assertEquals(70, game.view.soundManager.getVolumePercent());

        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameHarness.waitFor(MainMenuScreen.class);
        assertTrue(game.view.musicEnabled);
        assertFalse(game.view.soundManager.muted);
    }
}
