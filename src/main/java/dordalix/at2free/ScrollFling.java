package dordalix.at2free;

import android.widget.Scroller;

/**
 * Scroller.
 */
final class ScrollFling implements Runnable {
  /** Scroller. */
  Scroller scroller;
  /** View. */
  private CoverFlowView view;

  /** Last scroller X position. */
  private int lastX;

  /**
   * Constructor.
   * @param v view.
   */
  public ScrollFling(CoverFlowView v) {
    view = v;
    scroller = new Scroller(v.getContext());
  }

  /**
   * Cancels scrolling.
   */
  private void cancelScroll() {
    // Removing the pending run first keeps a single loop posting this runnable.
    view.removeCallbacks(this);
  }

  /**
   * Aborts scrolling.
   * @param reportEnd whether the view's onScrollEnd is called.
   */
  private void finish(boolean reportEnd) {
    scroller.forceFinished(true);
    if (reportEnd) {
      view.onScrollEnd();
    }
  }

  /**
   * Performs fling.
   * @param velocity velocity.
   */
  public final void fling(int velocity) {
    if (velocity != 0) {
      cancelScroll();

      // The fling starts at the far end for its direction, so the 0..MAX_VALUE bounds never stop
      // it early.
      lastX = (velocity < 0) ? Integer.MAX_VALUE : 0;
      scroller.fling(lastX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
      view.post(this);
    }
  }

  /**
   * Stops scroller.
   * @param reportEnd is ignored.
   */
  public final void stop(boolean reportEnd) {
    view.removeCallbacks(this);
    // finish(false) is always used, so onScrollEnd is never called from here.
    finish(false);
  }

  /**
   * Starts scroll.
   * @param offset offset.
   */
  public final void startScroll(int offset) {
    if (offset != 0) {
      cancelScroll();

      lastX = 0;
      // Scrolling goes from 0 to -offset, so lastX - x grows to +offset.
      scroller.startScroll(0, 0, -offset, 0, view.scrollDuration);
      view.post(this);
    }
  }

  @Override
  public final void run() {
    // With no items, the scroll ends at once and still reports onScrollEnd.
    if (view.itemCount == 0) {
      finish(true);
    } else {
      view.setAtBoundary(false);

      final Scroller scroller = this.scroller;
      final boolean more = scroller.computeScrollOffset();
      final int x = scroller.getCurrX();
      // diff is the movement since the last frame, with its sign opposite to the scroller's.
      int diff = (lastX - x);
      if (diff > 0) {
        view.touchedPosition = view.headIndex;
        // A step is capped below the content width. A width of 480 with 10 px padding each side
        // caps it at 459.
        diff = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - 1, diff);
      } else {
        int lastChildIndex = view.getChildCount() - 1;
        view.touchedPosition = lastChildIndex + view.headIndex;
        diff = Math.max(-(view.getWidth() - view.getPaddingRight() - view.getPaddingLeft() - 1), diff);
      }
      view.scrollBy(diff);
      // The loop reposts while the scroller runs and no boundary is hit, and remembers x for the
      // next delta.
      if (more && !view.atBoundary) {
        lastX = x;
        view.post(this);
      } else {
        finish(true);
      }
    }
  }
}
