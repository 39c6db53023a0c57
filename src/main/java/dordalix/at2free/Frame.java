/*
 * A rectangle widget with an optional fill and a border of strokeWidth passes, painted inside a
 * clip set to its own bounds. A negative colour value turns that part off. The constructor's
 * border of 0xffffffff is -1 as an int, so no border is drawn until setColors supplies one.
 * Setters call redraw so the screen area is repainted.
 */
package dordalix.at2free;

import android.graphics.Paint;
import android.graphics.Rect;

public final class Frame extends Widget {
	
	private int fillColor;
	private int borderColor;
	private int highlight;
	private byte strokeWidth = 1;

	public Frame(int id, int y, int width, int height, int _fillColor) {
		x = 0;
		this.y = y;
		this.width = width;
		this.height = height;
		fillColor = _fillColor;
		borderColor = 0xffffffff;
		highlight = 0;
	}

	@Override
	final void setWidth(int width) {
		// Redrawing before and after the change repaints both the old and the new area.
		redraw();
		this.width = width;
		redraw();
	}

	@Override
	public final void paint(Graphics g) {
		final int saveLeft;
		final int saveWidth;
		final int saveHeight;
		final int saveTop;
		Rect clip;
		// Saves the caller's clip so it can be restored after painting, leaving later drawing
		// unclipped by this frame.
		clip = g.clip;
		saveLeft = clip.left;
		saveTop = clip.top;
		saveWidth = g.getClipWidth();
		saveHeight = g.getClipHeight();
		g.setClip(x, y, width, height);
		if (fillColor >= 0) {
			g.setColor(fillColor);
			g.fillRect(x, y, width, height);
		}
		if (borderColor >= 0) {
			g.setColor(borderColor);
			for (int i = 0; i < strokeWidth; i++) {
				int left = x + i;
				int top = y + i;
				// Pass i is inset by i on each side, and the minus 1 keeps the right and bottom
				// edges inside the bounds; for example, width 10 at i=0 draws from x to x+9.
				int w = width - (i * 2) - 1;
				int h = height - (i * 2) - 1;
				Paint paint = g.paint;
				// The STROKE style is set on the shared paint and left there afterwards.
				paint.setStyle(Paint.Style.STROKE);
				g.canvas.drawRect(left, top, left + w, top + h, paint);
			}
		}
		g.setClip(saveLeft, saveTop, saveWidth, saveHeight);
	}

	final void setColors(int _fillColor, int _borderColor) {
		fillColor = _fillColor;
		borderColor = _borderColor;
		redraw();
	}

	@Override
	final void setHeight(int height) {
		redraw();
		this.height = height;
		redraw();
	}
}
