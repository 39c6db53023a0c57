/*
 * Layout parameters that add nothing to ViewGroup.LayoutParams; each constructor passes its
 * arguments straight to the matching superclass constructor.
 */
package dordalix.at2free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CoverLayoutParams extends ViewGroup.LayoutParams {
	public CoverLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public CoverLayoutParams(int width, int height) {
		super(width, height);
	}

	public CoverLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
