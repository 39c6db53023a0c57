package dordalix.at2free;

import android.database.DataSetObserver;

/**
 * Marks the spinner's data as changed when its adapter reports a change, and lays it out again.
 */
final class SpinnerObserver extends DataSetObserver
{
	private final AdapterContainer spinner;

	SpinnerObserver(AdapterContainer spinner)
	{
		this.spinner = spinner;
	}

	@Override
	public final void onChanged()
	{
		spinner.dataChanged = true;
		spinner.oldItemCount = spinner.itemCount;
		spinner.itemCount = spinner.getAdapter().getCount();
		spinner.requestLayout();
	}
}
