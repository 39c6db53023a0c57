package dordalix.at2free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The cover-flow gallery: the adapter's covers side by side, spacing pixels apart, with the
 * selected one in the middle. A drag moves the covers, a fling runs through ScrollFling, and a
 * tap on a cover opens its link (CoverFlowExample.urls).
 */
final class CoverFlowView extends SpinnerBase
{
	/** The selected cover, the one nearest the middle. */
	int selectedPosition;

	/** Set from a touch until the movement ends; refresh() does not redraw meanwhile, and CallbackTask clears it. */
	boolean suppressSelection;

	/** Length of the scroll that moves the selected cover into the middle, in ms. */
	int scrollDuration = 400;

	/** The cover under the finger. */
	int touchedPosition;

	/** Set when a scroll met the first or last cover, which ends a fling. */
	boolean atBoundary;

	private int spacing;

	private final ScrollFling scrollFling = new ScrollFling(this);

	private final GestureDetector gestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onDown(MotionEvent e)
				{
					scrollFling.stop(false);
					// Selection redraws wait for the end of the movement (CallbackTask).
					setSuppressSelection(CoverFlowView.this, true);
					touchedPosition = positionAt((int) e.getX(), (int) e.getY());
					// An empty gallery takes no touches.
					return itemCount > 0;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
				{
					scrollBy((int) -distanceX);
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
				{
					scrollFling.fling((int) -velocityX);
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e)
				{
					if (touchedPosition >= 0)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse((String) CoverFlowExample.urls.get(touchedPosition))));
					}
					return true;
				}
			});

	public CoverFlowView(Context context)
	{
		super(context, null, 0);
		// Covers are drawn below their box.
		setClipChildren(false);
	}

	void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}

	@Override
	void setSelectedPositionInt(int position)
	{
		selectedPosition = position;
	}

	/** Redraws for a changed selection. */
	void refresh()
	{
		if (!suppressSelection)
		{
			invalidate();
		}
	}

	/** Sets or clears suppressSelection. */
	static void setSuppressSelection(CoverFlowView view, boolean suppress)
	{
		view.suppressSelection = suppress;
	}

	/** Sets or clears the fling's stop mark, atBoundary. */
	void setAtBoundary(boolean atBoundary)
	{
		this.atBoundary = atBoundary;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		layoutItems();
	}

	/**
	 * Adds a child for every position, in order, and centres the selected one.
	 */
	@Override
	void layoutItems()
	{
		removeAllViewsInLayout();
		int left = getWidth() / 2;
		for (int position = 0; position < itemCount; position++)
		{
			ImageView child = (ImageView) spinnerAdapter.getView(position, null, this);
			addViewInLayout(child, -1, child.getLayoutParams());
			measureChild(child, lastWidthSpec, lastHeightSpec);
			// The cover with its title above and its reflection below is scaled to the height.
			Bitmap cover = ((BitmapDrawable) child.getDrawable()).getBitmap();
			float scale = Math.min(1f, getHeight() / (float) cover.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			child.setImageMatrix(matrix);
			int width = (int) (child.getMeasuredWidth() * scale);
			int height = (int) (cover.getHeight() * scale);
			if (position == 0)
			{
				left -= width / 2 + selectedPosition * (width + spacing);
			}
			int top = (getHeight() - height) / 2;
			child.layout(left, top, left + width, top + height);
			left += width + spacing;
		}
		post(new ScreenRefresher(this));
	}

	/**
	 * Moves the covers dx pixels, no further than the first or last cover reaching the middle, and
	 * selects the cover nearest the middle.
	 */
	void scrollBy(int dx)
	{
		int middle = getWidth() / 2;
		View first = getChildAt(0);
		View last = getChildAt(getChildCount() - 1);
		int min = middle - (last.getLeft() + last.getRight()) / 2;
		int max = middle - (first.getLeft() + first.getRight()) / 2;
		if (dx < min || dx > max)
		{
			setAtBoundary(true);
			dx = Math.max(min, Math.min(max, dx));
		}
		int nearest = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.offsetLeftAndRight(dx);
			int distance = Math.abs(middle - (child.getLeft() + child.getRight()) / 2);
			if (distance < nearest)
			{
				nearest = distance;
				selectedPosition = headIndex + i;
			}
		}
		invalidate();
	}

	/**
	 * Scrolls the selected cover into the middle.
	 */
	void onScrollEnd()
	{
		View child = getChildAt(selectedPosition - headIndex);
		scrollFling.startScroll(getWidth() / 2 - (child.getLeft() + child.getRight()) / 2);
		post(new CallbackTask(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = gestureDetector.onTouchEvent(event);
		// A drag that ends without a fling also brings the selected cover into the middle.
		if (event.getAction() == MotionEvent.ACTION_UP && scrollFling.scroller.isFinished())
		{
			onScrollEnd();
		}
		return handled;
	}
}
