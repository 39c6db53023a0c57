/*
 * Builds one ImageView per image path listed in CoverFlowExample. Each asset is decoded and scaled
 * to a cover size chosen from the screen size and orientation. It is then drawn onto a taller
 * bitmap together with its title text, split into at most two lines, and a vertically flipped copy
 * of its lower third. createReflectedImages has to run before getView, because getView only
 * returns views that this method stored into the array. The adapter reads and writes many static
 * fields of CoverFlowExample (screen and cover sizes, title line length, bitmaps, canvas), which
 * serve as the state shared between the two classes.
 */
package dordalix.at2free;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * This class delivers the actual image assets to Coverflow.
 */
public final class CoverFlowAdapter extends BaseAdapter {

	/**
	 * Used to create the ImageViews and to reach the assets for the title font.
	 */
	private Context context;
	/**
	 * Holds one view per image entry, filled in list order by createReflectedImages and read back
	 * by getView.
	 */
	private ImageView[] views;

	// Constructor
	public CoverFlowAdapter(Context context) {
		this.context = context;
		// Sized from the list length at construction. If entries are dropped later, the trailing
		// slots stay null, but getView takes its index modulo the current list size, so it only
		// reaches filled slots.
		views = new ImageView[CoverFlowExample.imagePaths.size()];
	}

	/**
	 * Returns true on every path that finishes the loop; a failing asset is dropped rather than
	 * reported through the return value.
	 */
	public final boolean createReflectedImages() {
		System.out.println("createReflectedImages");

		// Only 0 (Configuration.ORIENTATION_UNDEFINED), landscape and portrait are handled below.
		// For any other value no orientation branch runs, so the cover size keeps its earlier
		// value and nothing is drawn onto the canvas.
		int orientation = CoverFlowExample.orientation;

		// The maximum length of a title line depends on the display size.
		CoverFlowExample.displayWidth = CoverFlowExample.screenWidth;
		CoverFlowExample.displayHeight = CoverFlowExample.screenHeight;

		// The title line length is picked from exact screen sizes, and sizes not listed keep the
		// previous value. For example, 480x854 matches the displayHeight >= 800 branch and gets
		// 25.
		if ((CoverFlowExample.displayHeight == 1024 && CoverFlowExample.displayWidth == 600)
				|| (CoverFlowExample.displayHeight == 600 && CoverFlowExample.displayWidth == 1024)) {
			CoverFlowExample.titleLineLength = 30;
		} else if ((CoverFlowExample.displayWidth == 240)
				&& (CoverFlowExample.displayHeight == 320 || CoverFlowExample.displayHeight == 400
						|| CoverFlowExample.displayHeight == 432)) {
			CoverFlowExample.titleLineLength = 10;
		} else if ((CoverFlowExample.displayWidth == 320
				|| CoverFlowExample.displayWidth == 400 || CoverFlowExample.displayWidth == 432)
				&& CoverFlowExample.displayHeight == 240) {
			CoverFlowExample.titleLineLength = 15;
		} else if (CoverFlowExample.displayWidth == 320 && CoverFlowExample.displayHeight == 480) {
			CoverFlowExample.titleLineLength = 17;
		} else if (CoverFlowExample.displayWidth == 480 && CoverFlowExample.displayHeight == 320) {
			CoverFlowExample.titleLineLength = 25;
		} else if (CoverFlowExample.displayWidth == 480 && CoverFlowExample.displayHeight >= 800) {
			CoverFlowExample.titleLineLength = 25;
		} else if (CoverFlowExample.displayWidth >= 800 && CoverFlowExample.displayHeight == 480) {
			CoverFlowExample.titleLineLength = 30;
		}

		// The cover size depends on the orientation.
		if (CoverFlowExample.tabletMode || CoverFlowExample.largeScreenMode) {
			// The tablet or large-screen branch and the other branch differ only in portrait,
			// where the cover height is the full screen height instead of four thirds of it.
			if (orientation == 0) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenWidth*2/3;
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenHeight*2/3;
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenWidth*2/3;
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight;
			}
		} else {
			if (orientation == 0) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenWidth*2/3;
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenHeight*2/3;
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				CoverFlowExample.coverWidth = CoverFlowExample.screenWidth*2/3;
				// For example, a 480x800 portrait screen gives a cover of 320 by 1066, since
				// 800*4/3 truncates. A 800x480 landscape screen gives 320 by 480, because the
				// width there comes from the screen height.
				CoverFlowExample.coverHeight = CoverFlowExample.screenHeight*4/3;
			}
		}

		String title;
		// viewIndex only advances when a cover is built. After an IOException the entry is dropped
		// from the lists, so the later covers move up one slot along with their texts and links.
		for (int i = 0, viewIndex = 0; i < CoverFlowExample.imagePaths.size(); i++) {
			// Scale the image from the assets to the cover size
			try (BufferedInputStream istr = new BufferedInputStream(CoverFlowExample.assets.open((String) CoverFlowExample.imagePaths.get(i)))) {
				// The decoded bitmap goes into a shared static field that is overwritten on each
				// iteration.
				CoverFlowExample.coverBitmap = BitmapFactory.decodeStream(istr);
				// Data that cannot be decoded is handled like a read error.
				if (CoverFlowExample.coverBitmap == null) throw new IOException();

				// X and Y are scaled independently, so the image is stretched to the cover size
				// without keeping its aspect ratio. A 300x450 image scaled to 320x480 gets a
				// factor of about 1.067 on both axes.
				float scaleX = (float) CoverFlowExample.coverWidth	/ CoverFlowExample.coverBitmap.getWidth();
				float scaleY = (float) CoverFlowExample.coverHeight	/ CoverFlowExample.coverBitmap.getHeight();
				// createa matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleX, scaleY);
				CoverFlowExample.coverBitmap = Bitmap.createBitmap(CoverFlowExample.coverBitmap, 0, 0, CoverFlowExample.coverBitmap.getWidth(), CoverFlowExample.coverBitmap.getHeight(), matrix, true);

				// create a font
				Typeface comicsansTF = Typeface.createFromAsset(
						context.getAssets(), "fonts/comic.ttf");

				// get the width of src
				final int srcWidth = CoverFlowExample.coverBitmap.getWidth();

				// get the height of src
				final int srcHeight = CoverFlowExample.coverBitmap.getHeight();

				// create a Matrix for manipulation
				Matrix invertMatrix = new Matrix();

				// flip vertically
				invertMatrix.preScale(1, -1);

				// create a paint object
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// Set the size of the title text
				paint.setTypeface(comicsansTF);
				// Larger displays get bigger title text, and landscape gets the largest size in
				// both groups (30 versus 24).
				if ((CoverFlowExample.displayWidth >= 800 && CoverFlowExample.displayHeight >= 480)
						|| (CoverFlowExample.displayWidth >= 480 && CoverFlowExample.displayHeight >= 800)) {
					if (orientation == 0) {
						paint.setTextSize(25);
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						paint.setTextSize(30);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						paint.setTextSize(25);
					}
				} else {
					if (orientation == 0) {
						paint.setTextSize(18);
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						paint.setTextSize(24);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						paint.setTextSize(18);
					}
				}
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(Color.parseColor(CoverFlowExample.textColor));
				// Takes the bottom third, starting at srcHeight/3*2, and flips it vertically. For
				// srcHeight 480 that is the rows from 320 with a height of 160.
				CoverFlowExample.reflectionBitmap = Bitmap.createBitmap(CoverFlowExample.coverBitmap, 0,
						srcHeight / 3 * 2, srcWidth, srcHeight / 3,
						invertMatrix, false);

				// Get the title of the cover.
				title = (String) CoverFlowExample.texts.get(i);
				// Example: for the title "The Quick Brown Fox" (19 chars) with line length 10, the
				// first 10 chars "The Quick " have their last space at 9. Since 9 >= 19/4 = 4, the
				// title becomes "The Quick\nBrown Fox".
				int lineLength = CoverFlowExample.titleLineLength;
				String oneLine = "";
				String titleLines = "";
				int cutpoint;

				// We must test before using subString() because subString
				// throws exceptions when the length of the substringargument is
				// longer than the string itself.
				if (((String) CoverFlowExample.texts.get(i)).length() > CoverFlowExample.titleLineLength) {
					// cutpoint is the last space within the first titleLineLength characters. It
					// is -1 when the title fits on one line or that prefix has no space.
					cutpoint = ((((String) CoverFlowExample.texts.get(i)).substring(0, CoverFlowExample.titleLineLength)).lastIndexOf(" "));
				} else {
					cutpoint = -1;
				}

				// oneLine holds the whole title only when no cut point was found; otherwise it
				// stays empty.
				if (cutpoint == -1) {
					oneLine = title;
				}

				if (title.length() > lineLength) {
					// Split the title in two lines at the last space that fits
					if (title.length() >= lineLength && cutpoint >= title.length() / 4 && cutpoint != -1) {
						String firstLine = title.substring(0, cutpoint) + "\n";
						titleLines = firstLine + title.substring(cutpoint + 1);
					}

					if (titleLines.equals("")) {
						titleLines = oneLine;
					}
				} else {
					titleLines = oneLine;
				}

				// create a new bitmap
				CoverFlowExample.bitmapWithReflection = Bitmap.createBitmap(srcWidth,
						(srcHeight * 2 + (int) (paint.getTextSize() * 4))
								+ Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
								/ 2
								+ Math.abs(CoverFlowExample.displayHeight
										- CoverFlowExample.coverBitmap.getHeight()) / 2,
						Bitmap.Config.ARGB_8888);

				// The canvas draws into the composite bitmap. Its height is twice the cover height
				// plus four text sizes plus half the absolute differences between display and
				// cover dimensions. For a 480x800 display, a 320x1066 cover and text size 18: 2132
				// + 72 + 80 + 133 = 2417.
				CoverFlowExample.canvas = new Canvas(CoverFlowExample.bitmapWithReflection);

				// -1 means the title is a single line; otherwise the two parts are drawn as
				// separate baselines.
				int lineBreak = titleLines.indexOf("\n");

				if (lineBreak == -1) {

					if (orientation == 0) {
						// Every title baseline starts at x 10. Its y is the sum of the absolute
						// width and height differences between display and cover, plus a multiple
						// of the text size. With the numbers above, 160 + 266 = 426, and 426 +
						// 18*7 = 552.
						CoverFlowExample.canvas.drawText(titleLines, 0,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize() * 7, paint);

					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						CoverFlowExample.canvas.drawText(titleLines, 0,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight()),
								paint);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						CoverFlowExample.canvas.drawText(titleLines, 0,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize() * 2, paint);
					}
				} else {

					if (orientation == 0) {
						CoverFlowExample.canvas.drawText(titleLines, 0, lineBreak, 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize() * 6, paint);
						CoverFlowExample.canvas.drawText(titleLines, lineBreak + 1,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize() * 7, paint);
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// Only the two-line landscape case halves the display-cover differences
						// before adding the text offsets.
						CoverFlowExample.canvas.drawText(titleLines, 0, lineBreak, 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										/ 2
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										/ 2 + paint.getTextSize() * 3, paint);
						CoverFlowExample.canvas.drawText(titleLines, lineBreak + 1,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										/ 2
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										/ 2 + paint.getTextSize() * 5, paint);
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						CoverFlowExample.canvas.drawText(titleLines, 0, lineBreak, 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize(), paint);
						CoverFlowExample.canvas.drawText(titleLines, lineBreak + 1,
								titleLines.length(), 10,
								Math.abs(CoverFlowExample.displayWidth
										- CoverFlowExample.coverBitmap.getWidth())
										+ Math.abs(CoverFlowExample.displayHeight
												- CoverFlowExample.coverBitmap.getHeight())
										+ paint.getTextSize() * 3, paint);

					}
				}

				// Draw the image on the canvas
				if (orientation == 0) {
					// The cover is placed at the same display-cover offset plus 10, 2 or 4 text
					// sizes by orientation. In orientation 0 and portrait that puts it below the
					// title baselines drawn above.
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.coverBitmap, 0,
							Math.abs(CoverFlowExample.displayWidth
									- CoverFlowExample.coverBitmap.getWidth())
									+ Math.abs(CoverFlowExample.displayHeight
											- CoverFlowExample.coverBitmap.getHeight())
									+ paint.getTextSize() * 10, null);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.coverBitmap, 0,
							Math.abs(CoverFlowExample.displayWidth
									- CoverFlowExample.coverBitmap.getWidth())
									+ Math.abs(CoverFlowExample.displayHeight
											- CoverFlowExample.coverBitmap.getHeight())
									+ paint.getTextSize() * 2, null);

				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.coverBitmap, 0,
							Math.abs(CoverFlowExample.displayWidth
									- CoverFlowExample.coverBitmap.getWidth())
									+ Math.abs(CoverFlowExample.displayHeight
											- CoverFlowExample.coverBitmap.getHeight())
									+ paint.getTextSize() * 4, null);
				}

				// coverOffset is the cover's offset without the text term. The reflection starts
				// srcHeight + 20 below the cover's top in orientation 0 and portrait. In landscape the
				// gap is 3 text sizes + 20.
				int coverOffset = Math.abs(CoverFlowExample.displayWidth - CoverFlowExample.coverBitmap.getWidth())
						+ Math.abs(CoverFlowExample.displayHeight - CoverFlowExample.coverBitmap.getHeight());

				// Draw the reflection below the image
				if (orientation == 0) {
					// With the earlier numbers in orientation 0: 426 + 180 + 15 + 1066 + 5 = 1692,
					// and the reflection of height 355 ends at 2047, inside the 2417-pixel bitmap.
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.reflectionBitmap, 0,
							coverOffset + paint.getTextSize() * 10 + 15 + srcHeight + 5,
							null);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.reflectionBitmap, 0,
							coverOffset + paint.getTextSize() * 5 + 15 + srcHeight + 5,
							null);
				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					CoverFlowExample.canvas.drawBitmap(CoverFlowExample.reflectionBitmap, 0,
							coverOffset + paint.getTextSize() * 4 + 15 + srcHeight + 5,
							null);
				}

				final Paint optionalPaint = new Paint();
				optionalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				// Load the created image in the view
				ImageView iv = new ImageView(context);
				iv.setImageBitmap(CoverFlowExample.bitmapWithReflection);
				// The layout size given is the scaled cover's size, not the height of the taller
				// composite bitmap.
				iv.setLayoutParams(new CoverLayoutParams(CoverFlowExample.coverBitmap
						.getWidth(), CoverFlowExample.coverBitmap.getHeight()));
				// MATRIX draws the bitmap through the view's image matrix, which is the identity
				// unless changed, so the composite is not rescaled to fit the view.
				iv.setScaleType(ImageView.ScaleType.MATRIX);
				// viewIndex advances only here, so after drops the filled slots stay contiguous
				// from zero.
				views[viewIndex++] = iv;
			} catch (IOException e) {
				// A file that fails to open or read is logged and its entry dropped from the three
				// lists, as CoverFlowExample's pruning does; the loop goes on with the next one.
				e.printStackTrace();
				// The same index is removed from all three lists, so texts, image paths and urls
				// stay aligned.
				CoverFlowExample.texts.remove(i);
				CoverFlowExample.imagePaths.remove(i);
				CoverFlowExample.urls.remove(i);
				// Stepping back makes the next iteration read the same index, which now holds the
				// entry that followed the dropped one.
				i--;
			}
		}
		// Every entry left in the lists has its cover.
		return true;
	}

	@Override
	public final int getCount() {
		// Reports the current list size, which shrinks when createReflectedImages drops entries
		// that fail to load.
		return CoverFlowExample.imagePaths.size();
	}

	@Override
	public final Object getItem(int position) {
		// The position itself, boxed, serves as both item and id.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The absolute value and modulo map any position onto an existing view. With 5 entries,
		// position 7 gives view 2 and position -3 gives view 3.
		return views[Math.abs(position) % CoverFlowExample.imagePaths.size()];
	}
}
