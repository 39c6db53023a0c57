/*
 * Builds the CoverFlowExample activity under Robolectric and checks the CoverFlowView it places as
 * the first child of the content frame: how the covers are laid out and drawn, the spinner state
 * surviving a Parcel, drag and fling selection, tapping a cover to open its link, an empty entry
 * list, a cover whose image is missing, and a secure link. start empties the example's static
 * lists before every build, then builds either the stock activity or OtherExample, whose getAssets
 * returns the set that TestAssets loads for the given name. touch, middle and draw feed events to
 * the view and render it.
 */
package dordalix.at2free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap drawing produce real pixels, which the pixel comparisons in
 * the tests depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {
    /** CoverFlowExample reading another gmg.txt. */
    public static class OtherExample extends CoverFlowExample {
        /**
         * Static because Robolectric creates the activity from its class alone, so start must set
         * this before building it.
         */
        static AssetManager assets;
        @Override public AssetManager getAssets() { return assets; }
    }

    private static CoverFlowView start(String assets) {
        // The lists are static, and GMG=OFF leaves them as they were.
        CoverFlowExample.imagePaths.clear();
        CoverFlowExample.texts.clear();
        CoverFlowExample.urls.clear();
        // A null name keeps the stock assets and the stock activity.
        OtherExample.assets = assets == null ? null : TestAssets.load(assets);
        Class<? extends CoverFlowExample> type = assets == null ? CoverFlowExample.class : OtherExample.class;
        CoverFlowExample activity = Robolectric.buildActivity(type).setup().get();
        return (CoverFlowView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void touch(View view, int action, int x, long time) {
        // Every event has down time 0 and y fixed at 100, so a gesture differs only in its action,
        // x and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    /**
     * Centre x in the parent's coordinates, compared with half the flow's width to find the
     * centred cover.
     */
    private static int middle(View v) { return (v.getLeft() + v.getRight()) / 2; }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test public void shippedEntriesAreLaidOutAsCovers() {
        CoverFlowView flow = start(null);
        assertEquals(3, flow.getChildCount());
        View first = flow.getChildAt(0), second = flow.getChildAt(1);
        // The first cover is centred, and the second starts 40 px left of the first's right edge:
        // a right edge at 300 puts the second's left at 260.
        assertEquals(flow.getWidth() / 2, middle(first));
        assertEquals(first.getRight() - 40, second.getLeft());
        Bitmap cover = CoverFlowExample.bitmapWithReflection;
        assertTrue(cover.getHeight() > 2 * CoverFlowExample.coverHeight);
        assertEquals(flow.getHeight(), first.getHeight(), 1);
        Bitmap shown = draw(flow);
        // The corner pixel must differ from the centre of the first cover, so the cover was really
        // drawn.
        assertNotEquals(shown.getPixel(0, 0), shown.getPixel(middle(first), flow.getHeight() / 2));
    }

    @Test public void spinnerStateComesBackFromAParcel() {
        SpinnerSavedState state = (SpinnerSavedState) start(null).onSaveInstanceState();
        state.position = 2;
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        parcel.setDataPosition(0);
        // readParcelable needs a class loader to find SpinnerSavedState's creator;
        // setDataPosition(0) above rewinds so it reads from the start.
        SpinnerSavedState back = parcel.readParcelable(CoverFlowTest.class.getClassLoader());
        assertEquals(2, back.position);
    }

    @Test public void dragAndFlingChangeTheSelectedCover() {
        CoverFlowView flow = start(null);
        // A slow drag of 60 px over a second ends with cover 1 selected.
        touch(flow, MotionEvent.ACTION_DOWN, 250, 0);
        touch(flow, MotionEvent.ACTION_MOVE, 190, 500);
        touch(flow, MotionEvent.ACTION_UP, 190, 1000);
        assertEquals(1, flow.selectedPosition);
        // A fast swipe of 200 px in 20 ms starts a fling that runs on posted main-looper tasks.
        touch(flow, MotionEvent.ACTION_DOWN, 250, 2000);
        touch(flow, MotionEvent.ACTION_MOVE, 150, 2010);
        touch(flow, MotionEvent.ACTION_UP, 50, 2020);
        // Each round sleeps 16 ms to advance the clock and runs one task, stopping once the looper
        // is idle or after 500 rounds.
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(2, flow.selectedPosition);
        assertEquals(flow.getWidth() / 2, middle(flow.getChildAt(2)));
    }

    @Test public void tapOpensTheTappedCoversLink() {
        CoverFlowView flow = start(null);
        // Five pixels past the first cover's right edge lies inside the second cover, which starts
        // 40 px left of that edge, so the second entry's link opens.
        int x = flow.getChildAt(0).getRight() + 5;
        touch(flow, MotionEvent.ACTION_DOWN, x, 0);
        touch(flow, MotionEvent.ACTION_UP, x, 10);
        Intent intent = shadowOf((CoverFlowExample) flow.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.example.com/games/farm", intent.getDataString());
    }

    @Test public void noEntriesShowAnEmptyGallery() {
        // The "off" set yields no entries; drawing the empty gallery must still succeed.
        CoverFlowView flow = start("off");
        assertEquals(0, flow.getChildCount());
        draw(flow);
    }

    @Test public void aCoverThatFailsToOpenIsDropped() {
        CoverFlowView flow = start(null);
        CoverFlowExample.imagePaths.set(0, "gmg/missing.png");
        CoverFlowAdapter adapter = new CoverFlowAdapter(flow.getContext());
        // With the first image missing, that entry is dropped, leaving two, and the second entry's
        // link moves to index 0.
        adapter.createReflectedImages();
        assertEquals(2, adapter.getCount());
        assertNotNull(adapter.getView(1, null, flow));
        assertEquals("http://www.example.com/games/farm", CoverFlowExample.urls.get(0));
    }

    @Test public void aSecureLinkStaysAsItIs() {
        // An https link from the "seven" set is stored unchanged.
        start("seven");
        assertEquals("https://www.example.com/1", CoverFlowExample.urls.get(0));
    }
}
