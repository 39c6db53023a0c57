package dordalix.at2free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME-style drawing on an Android Canvas over its own Bitmap. Colours are 0xRRGGBB and are painted
 * opaque. The clip is one rectangle: setClip replaces it, clipRect narrows it.
 */
final class Graphics {
	Bitmap bitmap;
	Canvas canvas;
	Paint paint = new Paint();
	/** The current clip, in screen pixels. */
	Rect clip = new Rect();
	/** Scratch rectangles and matrices that TileSheet draws with; baseMatrix stays the identity. */
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Matrix matrix = new Matrix();
	Matrix combined = new Matrix();
	Matrix baseMatrix = new Matrix();

	private int color;
	private RectF arcRect = new RectF();

	/** A back buffer of the screen's size. */
	Graphics() {
		this(Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888));
	}

	Graphics(Bitmap bitmap) {
		this.bitmap = bitmap;
		canvas = new Canvas(bitmap);
		setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	final void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	final void setRGB(int red, int green, int blue) {
		setColor((red << 16) | (green << 8) | blue);
	}

	final int getRedComponent() { return (color >> 16) & 0xFF; }
	final int getGreenComponent() { return (color >> 8) & 0xFF; }
	final int getBlueComponent() { return color & 0xFF; }

	final void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	final void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/** Angles in degrees, 0 at three o'clock, counter-clockwise. */
	final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		arcRect.set(x, y, x + w, y + h);
		canvas.drawArc(arcRect, -startAngle, -arcAngle, true, paint);
	}

	/** y is the top of the text; anchor 20 is TOP|LEFT, 17 TOP|HCENTER, 24 TOP|RIGHT. */
	final void drawString(String text, int x, int y, int anchor) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign((anchor & 1) != 0 ? Paint.Align.CENTER : ((anchor & 8) != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT));
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	/** Replaces the clip. */
	final void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(1);
		canvas.save();
		clip.set(x, y, x + w, y + h);
		canvas.clipRect(clip);
	}

	/** Narrows the clip to its intersection with the rectangle. */
	final void clipRect(int x, int y, int w, int h) {
		if (!clip.intersect(x, y, x + w, y + h))
			clip.setEmpty();
		canvas.clipRect(x, y, x + w, y + h);
	}

	final int getClipWidth() { return clip.width(); }
	final int getClipHeight() { return clip.height(); }

	/** Fills the whole bitmap, whatever the clip, with an ARGB value. */
	final void clear(int argb) {
		bitmap.eraseColor(argb);
	}
}
