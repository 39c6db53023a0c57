package dordalix.at2free;

import android.util.SparseArray;
import android.view.View;

/**
 * The views a spinner has asked its adapter for, by position, so a new measure reuses them.
 */
final class ViewRecycler
{
	private final SparseArray<View> activeViews = new SparseArray<View>();

	ViewRecycler(SpinnerBase spinner)
	{
	}

	View getActiveView(int position)
	{
		return activeViews.get(position);
	}

	void addActiveView(int position, View view)
	{
		activeViews.put(position, view);
	}
}
