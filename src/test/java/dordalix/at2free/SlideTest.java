/*
 * Checks the Slide activity, which turns gmg.txt entries into pages of a ViewFlipper, flips them
 * on horizontal drags, and opens links from images and share buttons as ACTION_VIEW intents. Each
 * test builds the activity with Robolectric, either as Slide with its shipped assets or as
 * OtherSlide over an asset set packed by TestAssets. Started intents are read back from the
 * activity's shadow.
 */
package dordalix.at2free;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideTest {
    /** Slide reading another gmg.txt. */
    public static class OtherSlide extends Slide {
        /**
         * Static because Robolectric creates the activity itself. start() sets it just before
         * building the activity.
         */
        static AssetManager assets;
        @Override public AssetManager getAssets() { return assets; }
    }

    /**
     * currentSlide is static, and without this reset it would carry the page shown by one test
     * into the next.
     */
    @Before public void reset() { Slide.currentSlide = 0; }

    private static Slide start(String assets) {
        // null keeps the shipped Slide and its own assets.
        OtherSlide.assets = assets == null ? null : TestAssets.load(assets);
        Class<? extends Slide> type = assets == null ? Slide.class : OtherSlide.class;
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void drag(Slide slide, int fromX, int toX) {
        // Only x changes. y stays at 100 for down, move and up.
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 100, 0));
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static String opened(Slide slide) {
        // Takes the next intent the activity started and fails unless its action is ACTION_VIEW,
        // then returns its data URI as text.
        Intent intent = org.robolectric.Shadows.shadowOf(slide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test public void shippedEntriesBecomePages() {
        Slide slide = start(null);
        ViewFlipper flipper = slide.findViewById(R.id.slide_flipper);
        assertEquals(3, flipper.getChildCount());
        TextView text = slide.findViewById(R.id.text_slide_2);
        assertEquals("Farm manager", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertNotNull(((ImageView) slide.findViewById(R.id.image_slide_3)).getDrawable());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.facebook_1).getVisibility());
    }

    @Test public void dragFlipsOnlyPastTwentyPixels() {
        Slide slide = start(null);
        ViewFlipper flipper = slide.findViewById(R.id.slide_flipper);
        // A 15-pixel drag stays on the first page. A 50-pixel drag left shows the second page, and
        // a 50-pixel drag right returns to the first.
        drag(slide, 200, 185);
        assertEquals(0, flipper.getDisplayedChild());
        drag(slide, 200, 150);
        assertEquals(1, flipper.getDisplayedChild());
        drag(slide, 150, 200);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test public void imageTapOpensShownLinkAlsoAfterPagingBack() {
        Slide slide = start(null);
        drag(slide, 200, 150);
        slide.findViewById(R.id.image_slide_2).performClick();
        assertEquals("http://www.example.com/games/farm", opened(slide));
        // From the second page (index 1), two rightward drags go to index 0 and then wrap round to
        // the last of the three pages, index 2.
        drag(slide, 100, 200);
        drag(slide, 100, 200);
        assertEquals(2, ((ViewFlipper) slide.findViewById(R.id.slide_flipper)).getDisplayedChild());
        slide.findViewById(R.id.image_slide_3).performClick();
        assertEquals("http://www.example.com/games/aquarium", opened(slide));
    }

    @Test public void shareButtonsOpenSharePages() {
        Slide slide = start(null);
        slide.findViewById(R.id.facebook_1).performClick();
        String facebook = opened(slide);
        // The first share link must carry a target URL as a parameter. The second share button's
        // link is checked by its prefix only.
        assertTrue(facebook, facebook.startsWith("http://www.facebook.com/sharer.php?u=http"));
        assertTrue(facebook, facebook.contains("safari"));
        slide.findViewById(R.id.twitter_1).performClick();
        assertTrue(opened(slide).startsWith("http://twitter.com/"));
    }

    @Test public void otherFileSetsColoursAndHidesShareButtons() {
        // The "plain" set gives one page with a green flipper background and red text. Both share
        // buttons are hidden but keep their space, INVISIBLE rather than GONE.
        Slide slide = start("plain");
        ViewFlipper flipper = slide.findViewById(R.id.slide_flipper);
        assertEquals(1, flipper.getChildCount());
        assertEquals(Color.GREEN, ((ColorDrawable) flipper.getBackground()).getColor());
        assertEquals(Color.RED, ((TextView) slide.findViewById(R.id.text_slide_1)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, slide.findViewById(R.id.facebook_1).getVisibility());
        assertEquals(View.INVISIBLE, slide.findViewById(R.id.twitter_1).getVisibility());
        slide.findViewById(R.id.image_slide_1).performClick();
        assertEquals("http://www.example.com/one", opened(slide));
    }

    @Test public void gmgOffLeavesNoPage() {
        // With the entry switched off, no page is built.
        Slide slide = start("off");
        assertEquals(0, ((ViewFlipper) slide.findViewById(R.id.slide_flipper)).getChildCount());
    }

    @Test public void sevenEntriesFillSixPagesAndSecureLinksStay() {
        // Seven entries give six pages, so six leftward drags from index 0 wrap round to index 0
        // again and show the first image. That image's link must keep its https scheme.
        Slide slide = start("seven");
        assertEquals(6, ((ViewFlipper) slide.findViewById(R.id.slide_flipper)).getChildCount());
        for (int i = 0; i < 6; i++) drag(slide, 200, 150);
        slide.findViewById(R.id.image_slide_1).performClick();
        assertEquals("https://www.example.com/1", opened(slide));
    }
}
