/*
 * Shows the entries from the gmg.txt asset as pages of a ViewFlipper that the user flips with
 * horizontal drags. onCreate parses the same config format as CoverFlowExample.loadConfig into
 * instance lists, drops invalid entries, then fills up to six fixed pages from the layout with a
 * scaled image, its text, a link listener and optional Facebook and Twitter buttons, and removes
 * the pages left over. onTouchEvent records where a drag starts and flips one page once it has
 * moved more than 20 pixels sideways, keeping the static currentSlide in step.
 */
package dordalix.at2free;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Slide extends Activity {
	
	private ViewFlipper flipper;
	private int screenWidth;
	private int screenHeight;
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Entry n of imagePaths, texts and urls belong together; they fill in file order from
	 * AppImage, AppText and AppUrl lines.
	 */
	ArrayList imagePaths = new ArrayList();
	private ArrayList texts = new ArrayList();
	ArrayList urls = new ArrayList();
	
	/**
	 * The views for each page, held at the same index as its entry.
	 */
	private ArrayList imageViews = new ArrayList();
	private ArrayList textViews = new ArrayList();
	private ArrayList facebookButtons = new ArrayList();
	private ArrayList twitterButtons = new ArrayList();
	/**
	 * Static, so it outlives this activity instance; onTouchEvent moves it by one per flip.
	 */
	static int currentSlide;
	/**
	 * Static, so a color read by one instance stays in place for later ones unless their file sets
	 * it again.
	 */
	private static String textColor = "#FFFFFF";
	private static String backgroundColor = "#000000";
	private boolean facebookEnabled = false;
	private boolean twitterEnabled = false;
	/**
	 * -1 in either field means no drag start is recorded; ACTION_DOWN sets both, and every flip,
	 * ACTION_UP and ACTION_CANCEL clear them.
	 */
	private int touchStartX = -1;
	private int touchStartY = -1;
	
	 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.slide);
		
		Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
		 
        // Each image box is the screen size less 30 percent, in integer steps: a 1080 by 1920
        // screen gives 1080 - 324 = 756 wide and 1920 - 576 = 1344 high.
        imageWidth = screenWidth - screenWidth * 30 / 100 ;
        imageHeight = screenHeight - screenHeight * 30 / 100;
        
        System.out.println("imageWidth= " + imageWidth);
        System.out.println("imageHeight= " + imageHeight);
        
        flipper = (ViewFlipper)findViewById(R.id.slide_flipper);
		// The reader is closed by try-with-resources; a missing or unreadable gmg.txt is caught
		// below and setup goes on with whatever entries were read by then.
		try (BufferedReader buffReader = new BufferedReader(new InputStreamReader(getAssets().open("gmg.txt")))) {
			
		
			/*check if GMG is OFF*/
			String fileLine = buffReader.readLine();
			// Only the first line is tested for the GMG switch, and it is not parsed for any other
			// key. OFF removes every page and leaves the lists empty, so the steps after the parse
			// find no entries.
			if (fileLine.contains("GMG") && fileLine.substring(fileLine.indexOf("=") + 1, fileLine.length()).equals("OFF")) {
				flipper.removeAllViews();
			} else {

		
			
			
		// Keys are matched by case-sensitive substring in the order below and the first match
		// wins; an FB or TW line whose value is not ON falls through to the later checks.
		while((fileLine = buffReader.readLine()) != null) {
			if (fileLine.length() == 0) continue;
			
			/*check for Facebook settings*/	
			if (fileLine.contains("FB") && fileLine.substring(fileLine.indexOf("=") + 1, fileLine.length()).equals("ON")) {
				facebookEnabled = true;
				continue;
			}
			
			/*check for Twitter settings*/
			if (fileLine.contains("TW") && fileLine.substring(fileLine.indexOf("=") + 1, fileLine.length()).equals("ON")) {
				twitterEnabled = true;
				continue;
			}
			
			/*check for text color*/
			if (fileLine.contains("TEXT")){
				textColor = fileLine.substring(fileLine.indexOf("=") + 1);
				continue;
			} 
			
			/*check for background color*/
			if (fileLine.contains("BACKGROUND")){
				backgroundColor = fileLine.substring(fileLine.indexOf("=") + 1);
				continue;
			} 
			
			/*check for links*/
		
			if (fileLine.contains("AppUrl")) {
				
				
					// Unlike CoverFlowExample.loadConfig, repeated links and image paths are kept
					// as they are rather than turned into empty entries.
					urls.add(fileLine.substring(fileLine.indexOf("=") + 1));
					if (!((String)urls.get(urls.size() - 1)).contains("://")) urls.set(urls.size() - 1, "http://" + (String)urls.get(urls.size() - 1));
				
				
				continue;
				
			}
			
			/*check for texts*/
			if (fileLine.contains("AppText")) {
				texts.add(fileLine.substring(fileLine.indexOf("=") + 1));
				continue;
			}
			
			/*check for image paths*/
			if (fileLine.contains("AppImage")) {
				imagePaths.add(fileLine.substring(fileLine.indexOf("=") + 1));
				continue;
			}
		}
			}
		
		
                   
                   
		}
	catch (Exception e){
		e.printStackTrace();
	}
	// BACKGROUND and TEXT must be strings Color.parseColor accepts, such as #RRGGBB; it throws on
	// anything else, and no handler here surrounds these calls.
	flipper.setBackgroundColor(Color.parseColor(backgroundColor));
	
	// Removes every entry with an empty text, path or link, or an image asset that cannot be
	// opened, from all three lists at once so they stay aligned. i steps back after a removal so
	// the entry shifted into that slot is checked: with entries 0 to 3 and 1 removed, the old
	// entry 2 is tested next as entry 1.
	for (int i=0; i<imagePaths.size(); i++){

		try {
			
			if (((String)texts.get(i)).equals("")) throw new IOException();
			if (((String)imagePaths.get(i)).equals("")) throw new IOException();
			if (((String)urls.get(i)).equals("")) throw new IOException();
			InputStream image = getAssets().open((String)imagePaths.get(i));
			if (image == null) throw new IOException();
			image.close();
			
			
		}
		catch (IOException e) {
			texts.remove(i);
			imagePaths.remove(i);
			urls.remove(i);
			i--;
			continue;
		}
		
		

	
	}
	
	// Logs each surviving entry's text, link and image path.
	for (int i=0; i<urls.size(); i++){
		System.out.println("link = " + (String)texts.get(i));
		System.out.println("link = " + (String)urls.get(i));
		System.out.println("link = " + (String)imagePaths.get(i));
	}
	// Only indices 0 to 5 have view ids. Entries past the sixth get no views and are dropped
	// below. Each index uses its own listener classes, each given this activity.
	for (int i=0 ; i< imagePaths.size(); i++) {
		
		// Page one wires the share buttons before loading its image; the later pages do it after,
		// which changes nothing since the two steps touch different views.
		if(i == 0) {
			imageViews.add((ImageView)findViewById(R.id.image_slide_1));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_1));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_1));
			// INVISIBLE hides a button but keeps its space in the layout, so the page is arranged
			// the same with sharing off.
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
				
			} else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			} else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			AssetManager assManager = getAssets();
			try {
		    	// If the open or decode fails, the catch below only logs it; the ImageView keeps
		    	// whatever the layout gives it, while the text and link listener are still set.
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				// decodeStream returns null for data it cannot decode, which is then handled like a read
				// error.
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				// Each factor fits one side of the image to the box; taking the smaller fits the
				// whole image inside while keeping its aspect ratio. A 500 by 1000 image in a 756
				// by 1344 box gives 1.512 and 1.344, so both become 1.344 and the result is 672 by
				// 1344.
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				
				Matrix matrix = new Matrix();
				// postScale takes the x factor first, then y; both are equal here, so their order
				// has no effect.
				matrix.postScale(scaleHeight, scaleWidth); 
			
				// The true argument filters the pixels while scaling, which smooths the resized
				// image.
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The page text uses the shared textColor, parsed again for each page.
			textViews.add((TextView)findViewById(R.id.text_slide_1));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
			
		}
		
		// The second page repeats the first one's steps with the _2 ids, loading the image before
		// the share buttons.
		if (i == 1) {
			
			
			imageViews.add((ImageView)findViewById(R.id.image_slide_2));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_2));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_2));
			
			AssetManager assManager = getAssets();
			try {
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleWidth); 
			
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
			} else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			}else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			
			textViews.add((TextView)findViewById(R.id.text_slide_2));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
			
		}
		
		// Third page, same steps with the _3 ids; each block finds its views by id once, so these
		// lists grow by one entry per page.
		if (i == 2) {
			imageViews.add((ImageView)findViewById(R.id.image_slide_3));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_3));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_3));
			AssetManager assManager = getAssets();
			try {
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleWidth); 
			
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
			}else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			}else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			textViews.add((TextView)findViewById(R.id.text_slide_3));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
		}
		// Fourth page, with the _4 ids. imageViews, textViews and the button lists are filled in
		// page order, so get(i) here returns the views added just above.
		if (i == 3) {
			
			imageViews.add((ImageView)findViewById(R.id.image_slide_4));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_4));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_4));
			AssetManager assManager = getAssets();
			try {
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleWidth); 
			
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
			}else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			}else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			textViews.add((TextView)findViewById(R.id.text_slide_4));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
		}
		// Fifth page, with the _5 ids; as on each page, a decode failure is logged and the page is
		// still kept with its text.
		if (i == 4) {
			
			imageViews.add((ImageView)findViewById(R.id.image_slide_5));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_5));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_5));
			AssetManager assManager = getAssets();
			try {
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleWidth); 
			
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
			}else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			}else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			textViews.add((TextView)findViewById(R.id.text_slide_5));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
		}
		// Sixth page, with the _6 ids.
		if (i == 5) {
			
			imageViews.add((ImageView)findViewById(R.id.image_slide_6));
			facebookButtons.add((ImageView)findViewById(R.id.facebook_6));
			twitterButtons.add((ImageView)findViewById(R.id.twitter_6));
			AssetManager assManager = getAssets();
			try {
		    	BufferedInputStream buffImg = new BufferedInputStream(assManager.open((String)imagePaths.get(i)));
			
				Bitmap btmSrc = BitmapFactory.decodeStream(buffImg);
				if (btmSrc == null) throw new IOException();
				
				float scaleWidth = ((float) imageWidth) / btmSrc.getWidth();
				float scaleHeight = ((float) imageHeight) / btmSrc.getHeight();
				
				if(scaleWidth < scaleHeight) {
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleWidth); 
			
				Bitmap btmDst = Bitmap.createBitmap(btmSrc, 0, 0, btmSrc.getWidth(), btmSrc.getHeight(), matrix , true);
				((ImageView)imageViews.get(i)).setImageBitmap(btmDst);
				buffImg.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(facebookEnabled) {
				((ImageView)facebookButtons.get(i)).setOnClickListener(new FacebookClickListener(this));
			}else ((ImageView)facebookButtons.get(i)).setVisibility(View.INVISIBLE);
			
			if (twitterEnabled) {
				((ImageView)twitterButtons.get(i)).setOnClickListener(new TwitterClickListener(this));
			}else ((ImageView)twitterButtons.get(i)).setVisibility(View.INVISIBLE);
			
			textViews.add((TextView)findViewById(R.id.text_slide_6));
			((TextView)textViews.get(i)).setText((String)texts.get(i));
			((TextView)textViews.get(i)).setTextColor(Color.parseColor(textColor));
			((ImageView)imageViews.get(i)).setOnClickListener(new LinkClickListener(this));
			
		}
		
		}
		
	// Drops the unused pages after the filled ones. With 4 entries and 6 pages this is
	// removeViews(4, 2). It assumes the pages are in slide order. Entries past the last page are
	// dropped, so the listeners count the shown entry over the pages there are.
	while (imagePaths.size() > flipper.getChildCount()) imagePaths.remove(imagePaths.size() - 1);
	flipper.removeViews(imagePaths.size(), flipper.getChildCount() - imagePaths.size());
	}
	
	/**
	 * Returns true for down, up, cancel and move, and false for any other action. A move flips at
	 * most once per touch: after a flip the start is -1, and the touchStartX != -1 tests block
	 * further flips until the next ACTION_DOWN records a new start.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		 int eX = (int) event.getX();
	     int eY = (int) event.getY();
	     switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// A start is only taken when none is held; since up, cancel and every flip clear
	        	// it, each new touch normally starts fresh.
	        	if(touchStartX == -1 || touchStartY == -1) {
	        		touchStartX = eX;
	        		touchStartY = eY;
	        	}
	        	
	        	result = true;
	            break;
	        case MotionEvent.ACTION_UP:
	        	touchStartX = -1;
	        	touchStartY = -1;
	        	result = true;
	            break;
	        case MotionEvent.ACTION_CANCEL:
	        	touchStartX = -1;
	        	touchStartY = -1;
	        	result = true;
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	System.out.println("MOVE " + eX + " " + eY);
	        	 
	        	// A drag more than 20 pixels left of the start shows the next page: down at x 300,
	        	// a move to 275 is 25 pixels and flips, while a move to 285 does not.
	        	if(eX < touchStartX && (touchStartX - eX) > 20 && touchStartX != -1) {     		
	        
		        	touchStartX = -1;
		        	touchStartY = -1;
		            // Next screen comes in from the right, current one leaves to the left.
		            flipper.setInAnimation(new TranslateAnimation(
		                    Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
		            flipper.setOutAnimation(new TranslateAnimation(
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
		            // Animate duration of each animation.
		            flipper.getInAnimation().setDuration(500);
		            flipper.getOutAnimation().setDuration(500);
		            
		            // AccelerateInterpolator starts the slide slowly and speeds it up over the 500
		            // ms.
		            flipper.getOutAnimation().setInterpolator(new AccelerateInterpolator());
		            flipper.getInAnimation().setInterpolator(new AccelerateInterpolator());
		            flipper.showNext();
		            
		        	// currentSlide changes by one per flip with no bounds, while ViewFlipper wraps
		        	// from the last page to the first.
		        	currentSlide ++;
		            result = true;
		            
	        	} else if (eX > touchStartX && (eX - touchStartX) > 20 && touchStartX != -1) {
	        		
	        		touchStartX = -1;
		        	touchStartY = -1;
		        	
		            // Previous screen comes in from the left, current one leaves to the right.
		            flipper.setInAnimation(new TranslateAnimation(
		                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
		            flipper.setOutAnimation(new TranslateAnimation(
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
		                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f));
		            // Animate duration of each animation.
		            flipper.getInAnimation().setDuration(500);
		            flipper.getOutAnimation().setDuration(500);
		            flipper.getOutAnimation().setInterpolator(new AccelerateInterpolator());
		            flipper.getInAnimation().setInterpolator(new AccelerateInterpolator());
		            flipper.showPrevious();
		            // As in the forward case, this can take currentSlide below zero while the
		            // flipper wraps to the last page.
		            currentSlide --;
		            result = true;
	        	}
	        	// Any move, flipping or not, counts as handled.
	        	result = true;
	            break;
	        
	     }
		return result;
		
	}
	
}
