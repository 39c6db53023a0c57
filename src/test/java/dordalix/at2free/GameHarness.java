package dordalix.at2free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the game under Robolectric: creates AnimalTycoon2, fires the surface
 * callbacks that Robolectric's surface holder does not call (so GameView's thread starts), and
 * feeds touches and keys to the real GameView.
 */
final class GameHarness {
    final ActivityController<AnimalTycoon2> controller;
    final GameView view;

    GameHarness(int width, int height) throws InterruptedException {
        this(width, height, AnimalTycoon2.class);
    }

    @SuppressWarnings("unchecked")
    GameHarness(int width, int height, Class<? extends AnimalTycoon2> activity) throws InterruptedException {
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = (ActivityController<AnimalTycoon2>) Robolectric.buildActivity(activity).setup();
        shadowOf(Looper.getMainLooper()).idle();
        view = GameView.instance;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        waitFor("the first scene", () -> find(Widget.class) != null);
        // The same chances on every run.
        ReflectionHelpers.setStaticField(GameView.class, "random", new java.util.Random(1));
    }

    /** Waits until the game thread has made the condition true; fails after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException raceWithTheGameThread) {
            return false;
        }
    }

    /** The first widget of the type in the scene, or null. */
    static <T> T find(Class<T> type) {
        WidgetContainer scene = GameView.sceneManager;
        if (scene == null)
            return null;
        for (Object widget : scene.widgets.toArray())
            if (type.isInstance(widget))
                return type.cast(widget);
        return null;
    }

    static <T> T waitFor(Class<T> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> find(type) != null);
        return find(type);
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void touch(int action, int x, int y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void key(int keyCode) {
        view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    void back() {
        controller.get().onBackPressed();
    }

    /** The activity the game asked the host to start, or null. */
    Intent startedActivity() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Saves GameView's back buffer as a PNG. */
    void saveScreen(String file) throws Exception {
        Graphics buffer = ReflectionHelpers.getField(view, "screenBuffer");
        // The game thread may be drawing: take the picture once two copies agree.
        Bitmap copy = buffer.bitmap.copy(Bitmap.Config.ARGB_8888, false), last = null;
        for (int n = 0; n < 50 && !copy.sameAs(last); n++) {
            Thread.sleep(50);
            last = copy;
            copy = buffer.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the game thread and waits for it. */
    void stop() throws InterruptedException {
        view.requestExit();
        Thread thread = ReflectionHelpers.getField(view, "gameThread");
        thread.join(10000);
    }
}
