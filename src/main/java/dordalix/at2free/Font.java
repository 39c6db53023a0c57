/*
 * Wraps an Android Paint set to a chosen typeface and pixel size, and measures text with it.
 * create turns numeric face and style IDs into a Typeface. The private constructor then sets up
 * the Paint and caches the line height once, so every measurement and getLineHeight read the same
 * paint.
 */
package dordalix.at2free;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Simple font.
 */
public final class Font {
  /** Size. */
  int size;
  /** System font. */
  Typeface typeface;
  /** Font paint. */
  private Paint paint;

  /** Line height. */
  private int lineHeight;

  /** Character array. */
  private static char[] charBuffer = new char[1];

  private Font(Typeface typeface, int size) {
    this.typeface = typeface;
    this.size = size;

    paint = new Paint();
    paint.setTypeface(typeface);
    paint.setTextSize(size);

    // Font spacing is a float, and rounding turns, say, 18.6 into 19.
    lineHeight = Math.round(paint.getFontSpacing());
  }

  final int getLineHeight() {
    return lineHeight;
  }

  final int measureChar(char ch) {
    // A single static one-character array is reused here rather than a new array being made on
    // each call.
    charBuffer[0] = ch;
    // The width is cast to int, which drops the fraction, so 7.8 becomes 7.
    return (int) paint.measureText(charBuffer, 0, 1);
  }

  final int measureText(String txt) {
    return (int) paint.measureText(txt);
  }

  public static Font create(int faceId, int styleId, int size) {
    // Face IDs other than 0, 32 and 64 leave face null, and style IDs other than 0, 1 and 2 keep
    // style 0.
    Typeface face = null;
    if (faceId == 0) {
      face = Typeface.DEFAULT;
    } else if (faceId == 32) {
      face = Typeface.MONOSPACE;
    } else if (faceId == 64) {
      face = Typeface.SERIF;
    }

    int style = 0;
    if (styleId == 0) {
      style = 0;
    } else if (styleId == 1) {
      style = Typeface.BOLD;
    } else if (styleId == 2) {
      style = Typeface.ITALIC;
    }

    return new Font(Typeface.create(face, style), size);
  }
}
