/*
 * Rebuilds SpinnerSavedState objects from a Parcel, and makes arrays of that type, for Android's
 * Parcelable mechanism.
 */
package dordalix.at2free;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SpinnerSavedState.
 */
final class ObjectParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel source) {
		return new SpinnerSavedState(source);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new SpinnerSavedState[size];
	}
}
