/*
 * Replays a text script against the game so a person can inspect it: the first line sets the
 * screen size of a GameHarness and every later line is one input step. After each step it waits
 * 300 ms, saves a screenshot under target/play, and prints the current scene class and whether
 * sound 0 or 1 is playing. When the game has started an activity, that activity is built with
 * Robolectric and its view is saved beside the screenshot. The script path comes from the
 * play.script system property, with play/menu.txt as the default.
 */
package dordalix.at2free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the game from AnimalTycoon2 and plays a script, one step a line:
 * "size W H" (first line), "wait MS", "tap X Y", "drag X1 Y1 X2 Y2", "key up|down|left|right|select",
 * "back", "pause", "resume" (the activity). After each step the screen is saved to target/play/NN-step.png; an activity
 * the game starts is created too and its view saved.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        List<String> steps = Files.readAllLines(new File(System.getProperty("play.script", "play/menu.txt")).toPath());
        File out = new File("target/play");
        out.mkdirs();
        // The size line is split on single spaces, so "size 480 320" gives width 480 and height
        // 320.
        String[] size = steps.get(0).split(" ");
        GameHarness game = new GameHarness(Integer.parseInt(size[1]), Integer.parseInt(size[2]));
        for (int n = 1; n < steps.size(); n++) {
            // Later lines are trimmed and split on runs of spaces. A word not matched below is
            // skipped but still gets its screenshot.
            String[] step = steps.get(n).trim().split(" +");
            switch (step[0]) {
                case "wait": Thread.sleep(Integer.parseInt(step[1])); break;
                case "tap": game.tap(Integer.parseInt(step[1]), Integer.parseInt(step[2])); break;
                case "drag":
                    // Touch actions 0, 2 and 1 are MotionEvent's down, move and up. "drag 100 200
                    // 300 200" presses at (100,200), moves to the midpoint (200,200) and then to
                    // (300,200), and releases there.
                    game.touch(0, Integer.parseInt(step[1]), Integer.parseInt(step[2]));
                    game.touch(2, (Integer.parseInt(step[1]) + Integer.parseInt(step[3])) / 2, (Integer.parseInt(step[2]) + Integer.parseInt(step[4])) / 2);
                    game.touch(2, Integer.parseInt(step[3]), Integer.parseInt(step[4]));
                    game.touch(1, Integer.parseInt(step[3]), Integer.parseInt(step[4]));
                    break;
                case "key": game.key(keyCode(step[1])); break;
                case "back": game.back(); break;
                case "pause": game.controller.pause(); break;
                case "resume": game.controller.resume(); break;
                default: break;
            }
            // Gives the game thread time to process the step before the screen is captured.
            Thread.sleep(300);
            // Characters other than letters, digits and underscores are dropped from the step, so
            // step 3 "tap 10 20" becomes 03-tap_10_20.png.
            String name = String.format("%02d-%s", n, String.join("_", step).replaceAll("[^A-Za-z0-9_]", ""));
            game.saveScreen(new File(out, name + ".png").getPath());
            Widget scene = GameHarness.find(Widget.class);
            SoundManager sound = game.view.soundManager;
            System.out.println("step " + n + ": " + steps.get(n) + " -> " + (scene == null ? "no scene" : scene.getClass().getSimpleName())
                    + (sound != null && (sound.isPlaying(0) || sound.isPlaying(1)) ? ", music playing" : "") + ", target/play/" + name + ".png");
            Intent started = game.startedActivity();
            if (started != null)
                saveActivity(started, new File(out, name + "-activity.png"));
        }
        game.stop();
    }

    private static int keyCode(String name) {
        // Any name other than up, down, left or right, including "select", maps to the centre key.
        switch (name) {
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            default: return KeyEvent.KEYCODE_DPAD_CENTER;
        }
    }

    @SuppressWarnings("unchecked")
    private static void saveActivity(Intent intent, File file) throws Exception {
        // The activity class is loaded from the intent's component name. setup() takes the
        // activity through create, start and resume with the intent attached, and its decor view
        // is then drawn at its laid-out size and written as a PNG at quality 100.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  started " + type.getSimpleName() + " -> " + file);
    }
}
