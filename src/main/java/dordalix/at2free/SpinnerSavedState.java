/*
 * View saved state that stores a selected id and a position on top of the superclass state. The
 * Parcel constructor reads the long and then the int, in the same order writeToParcel writes them,
 * so the two methods must change together.
 */
package dordalix.at2free;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a spinner: the selected id and position.
 */
final class SpinnerSavedState extends View.BaseSavedState {

	long selectedId;
	int position;

	SpinnerSavedState(Parcelable superState) {
		super(superState);
	}

	SpinnerSavedState(Parcel in) {
		super(in);
		selectedId = in.readLong();
		position = in.readInt();
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(selectedId);
		out.writeInt(position);
	}

	@Override
	public final String toString() {
		return "AbsSpinner.SavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " selectedId=" + selectedId + " position=" + position + "}";
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ObjectParcelCreator();
}
