package dordalix.at2free;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

/**
 * Adapter-backed container that sizes itself from the selected child's measured view.
 */
public abstract class SpinnerBase extends AdapterContainer
{
	SpinnerAdapter spinnerAdapter;

	ViewRecycler recycler = new ViewRecycler(this);

	private Rect hitRect;

	private int firstPosition = 0;

	private int selectedPosition = 0;

	private int oldSelectedPosition = 0;

	private int oldFirstPosition = 0;

	private DataSetObserver dataSetObserver;

	Rect padding = new Rect();

    public SpinnerBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView()
    {
    	setFocusable(true);
    	setWillNotDraw(false);
    }

	/**
	 * Children are scanned last to first, so a later-drawn child wins on overlap. The hit rect is
	 * reused across calls. Returns the position offset by headIndex, or -1 when no visible child
	 * contains the point.
	 */
	public final int positionAt(int x, int y)
	{
		Rect frame = hitRect;
		if (frame == null)
		{
			hitRect = frame = new Rect();
		}

		final int count = getChildCount();

		for (int i = count - 1; i >= 0; i--)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE)
			{
				child.getHitRect(frame);
				if (frame.contains(x, y))
				{
					return headIndex + i;
				}
			}
		}
		return -1;
	}

	@Override
	public final Adapter getAdapter()
	{
		return spinnerAdapter;
	}

	/**
	 * The old observer is unregistered and the views cleared before switching, so the old adapter
	 * no longer drives this list.
	 */
	public final void setAdapter(SpinnerAdapter adapter)
	{
		// If we are changing an existing adapter then undo anything this List
		// was doing

		if (spinnerAdapter != null)
		{
			// Remove the observer set on the old adapter

			spinnerAdapter.unregisterDataSetObserver(dataSetObserver);

			resetList();
		}

		// Update the internal state of the List in response to the
		// adapter change

		spinnerAdapter = adapter;
		lastSelectedPosition = -1;
		selectedRowId = Long.MIN_VALUE;

		if (spinnerAdapter != null)
		{
			oldItemCount = itemCount;
			// The item count comes from CoverFlowExample.imagePaths, not from the adapter.
			itemCount = CoverFlowExample.imagePaths.size();
			updateFocusable();

			// Register an observer so we get notified of any adapter changes.

			dataSetObserver = new SpinnerObserver(this);
			spinnerAdapter.registerDataSetObserver(dataSetObserver);

			// Selects the first item when there are items, otherwise -1.
			int position = itemCount > 0 ? 0 : -1;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);

			if (itemCount == 0)
			{
				// Nothing selected and empty

				handleEmptyAdapter();
			}
		}
		else
		{
			updateFocusable();
			resetList();
			handleEmptyAdapter();
		}

		requestLayout();
	}

	int getChildHeight(View child)
	{
		return child.getMeasuredHeight();
	}

	@Override
	final void refreshChildren()
	{
		super.refreshChildren();
	}

	/**
	 * Clear out all children from the list
	 */
	final void resetList()
	{
		// Clears pending refresh and sync so a later measure does not act on the removed views.
		dataChanged = false;
		needSync = false;

		removeAllViewsInLayout();
		lastSelectedPosition = -1;
		selectedRowId = Long.MIN_VALUE;

		setSelectedPositionInt(-1);
		setNextSelectedPositionInt(-1);

		invalidate();
	}

	abstract void layoutItems();

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		/*
		 * Starting state has wrap content width and height for the parent view.
		 */
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	boolean ignoreRequestLayout;

	int lastWidthSpec;

	int lastHeightSpec;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Collect the padding
		boolean needMeasure = false;
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		// This falls back to padding-only size unless a child is actually measured below.
		needMeasure = true;

		// Negative padding is clamped to 0.
		padding.left = getPaddingLeft() > 0 ? getPaddingLeft() : 0;
		padding.top = getPaddingTop() > 0 ? getPaddingTop() : 0;
		padding.right = getPaddingRight() > 0 ? getPaddingRight() : 0;
		padding.bottom = getPaddingBottom() > 0 ? getPaddingBottom() : 0;

		int preferredHeight = 0;
		int preferredWidth = 0;

		if (dataChanged)
		{
			refreshChildren();
		}

		final int preferredPosition = nextSelectedPosition;

		if (preferredPosition < 0 || spinnerAdapter == null)
		{
			needMeasure = true;
		}
		else
		{

			/*
			 * Size is taken from the selected child.
			 */
			View child = recycler.getActiveView(preferredPosition);
			// Reuses the cached active view if there is one, else asks the adapter and caches the
			// result.
			if (child == null)
			{
				child = spinnerAdapter.getView(preferredPosition, null, this);
			}

			/*
			 * Maintain a cache of active views
			 */
			if (child != null)
			{
				recycler.addActiveView(preferredPosition, child);
			}

			/*
			 * Call measure on the child that represents the selected view.
			 */
			if (child != null)
			{
				/*
				 * Make sure views have a layout
				 */
				if (child.getLayoutParams() == null)
				{
					// setLayoutParams would request a layout during measure; requestLayout below
					// ignores it while this flag is set.
					ignoreRequestLayout = true;

					/*
					 * Give views a basic layout
					 */
					child.setLayoutParams(generateDefaultLayoutParams());

					ignoreRequestLayout = false;
				}
				measureChild(child, widthMeasureSpec, heightMeasureSpec);

				preferredHeight = getChildHeight(child) + padding.top + padding.bottom;
				preferredWidth = child.getMeasuredWidth() + padding.left + padding.right;

				needMeasure = false;
			}
		}

		if (needMeasure)
		{
			/*
			 * No views -- just use padding
			 */
			preferredHeight = padding.top + padding.bottom;
			// For EXACTLY and AT_MOST, the width stays 0 here and resolveSize takes it from the
			// spec.
			if (widthSpecMode == MeasureSpec.UNSPECIFIED)
			{
				preferredWidth = padding.left + padding.right;
			}
		}

		preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
		preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());

		int heightSize = resolveSize(preferredHeight, heightMeasureSpec);
		int widthSize = resolveSize(preferredWidth, widthMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

		lastHeightSpec = heightMeasureSpec;
		lastWidthSpec = widthMeasureSpec;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		SpinnerSavedState ss = (SpinnerSavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());

		// Only a saved id of 0 or more is restored. The next layout refreshes and re-finds the row
		// by syncRowId.
		if (ss.selectedId >= 0)
		{
			dataChanged = true;
			needSync = true;
			syncRowId = ss.selectedId;
			syncPosition = ss.position;
			syncMode = 0;
			requestLayout();
		}

	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		final Parcelable superState = super.onSaveInstanceState();
		final SpinnerSavedState ss = new SpinnerSavedState(superState);

		ss.selectedId = savedSelectedId;

		// A position is saved only alongside a selected id; otherwise it is -1.
		if (ss.selectedId >= 0)
		{
			ss.position = nextSelectedPosition;
		}
		else
		{
			ss.position = -1;
		}

		return ss;
	}

	/**
	 * Skips the layout request while a child's layout params are being set.
	 */
	@Override
	public void requestLayout()
	{
		if (!ignoreRequestLayout)
		{
			super.requestLayout();
		}
	}

}
