package dordalix.at2free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Container whose children come from an adapter: the item counts, the selection and a pending
 * refresh after the data changed.
 */
abstract class AdapterContainer extends ViewGroup
{
	/** Position of the first child. */
	int headIndex;

	int lastSelectedPosition = -1;

	long selectedRowId = Long.MIN_VALUE;

	int oldItemCount;

	int itemCount;

	boolean dataChanged;

	boolean needSync;

	/** Position of the child that the next measure is based on. */
	int nextSelectedPosition = -1;

	long syncRowId;

	int syncPosition;

	int syncMode;

	long savedSelectedId = Long.MIN_VALUE;

	AdapterContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public abstract Adapter getAdapter();

	/**
	 * Takes in changed data; the children are made again at the next layout.
	 */
	void refreshChildren()
	{
		dataChanged = false;
	}

	/**
	 * Only a container with items takes the focus.
	 */
	void updateFocusable()
	{
		setFocusable(itemCount > 0);
	}

	abstract void setSelectedPositionInt(int position);

	void setNextSelectedPositionInt(int position)
	{
		nextSelectedPosition = position;
	}

	/**
	 * With no items nothing is selected; the container is redrawn empty.
	 */
	void handleEmptyAdapter()
	{
		invalidate();
	}
}
