/*
 * Reads the gmg.txt asset into static lists of entries, each an image path, a text and a link, and
 * shows them in a fullscreen CoverFlowView. onCreate calls loadConfig first, then records the
 * display size and a scale factor in public static fields, builds an adapter with reflected images
 * and picks the item spacing from the display size. The lists, colors and share flags are static,
 * so any code reading them shares them and they last as long as the process.
 */
package dordalix.at2free;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CoverFlowExample extends Activity{

	public static int screenWidth;
	public static int screenHeight;
	public static int orientation;
	public static int maxScreenSide;
    static int coverWidth;
    static int coverHeight;
    static Bitmap backgroundBitmap;
    static Bitmap coverBitmap;
    static Bitmap reflectionBitmap;
    static Canvas canvas;
    static AssetManager assets;
    static int displayWidth;
    static int displayHeight;
    // The adapter sets this for the display sizes it lists; other sizes use this value.
    static int titleLineLength = 20;
    static boolean tabletMode;
    static boolean largeScreenMode;
    static Bitmap bitmapWithReflection;
	
    
    /**
     * Entry n of imagePaths, texts and urls belong together; loadConfig only adds to and removes
     * from these lists, it never clears them.
     */
    public static ArrayList imagePaths = new ArrayList();
	public static ArrayList texts = new ArrayList();
	public static ArrayList urls = new ArrayList();
	public static String textColor = "#FFFFFF";
	public static String backgroundColor = "#000000";
	public static boolean facebookEnabled = false;
	public static boolean twitterEnabled = false;	
	
	public static float scale = 1;
	
	static int slideIndex = 0;
	static int slideOffset = 0;
	static int slideCount = 0;
	
	/**
	 * The first line is read on its own and only checked for a GMG switch; OFF there ends the
	 * method with nothing loaded. Every later line is matched by case-sensitive substring in the
	 * order below and the first match wins, so a new key must not contain the text of a key
	 * checked before it. An empty file gives a null first line, and the resulting exception is
	 * caught below like any read failure.
	 */
	private void loadConfig() {
		try (BufferedReader buffReader = new BufferedReader(new InputStreamReader(getAssets().open("gmg.txt")))) {
				
			
				/*check if GMG is OFF*/
				String fileLine = buffReader.readLine();
				if (fileLine.contains("GMG")) {
					String value = fileLine.substring(fileLine.indexOf("=") + 1, fileLine.length());
					if (value.equals("OFF")) return;
				}

			
				
				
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
					
				    /*a url that is already listed is stored as an empty entry*/	
					if ( !urls.contains(fileLine.substring(fileLine.indexOf("=") + 1)) ) {
						urls.add(fileLine.substring(fileLine.indexOf("=") + 1));
						if (!((String)urls.get(urls.size() - 1)).contains("://")) urls.set(urls.size() - 1, "http://" + (String)urls.get(urls.size() - 1));
					}
					else urls.add("");
					
					continue;
					
				}
				
				/*check for texts*/
				if (fileLine.contains("AppText")) {
					texts.add(fileLine.substring(fileLine.indexOf("=") + 1));
					continue;
				}
				
				/*check for image paths*/
				if (fileLine.contains("AppImage")) {
					
					/*a path that is already listed is stored as an empty entry*/
					if ( !imagePaths.contains(fileLine.substring(fileLine.indexOf("=") + 1)) ) {
						imagePaths.add(fileLine.substring(fileLine.indexOf("=") + 1));
					}
					else imagePaths.add("");
					continue;
					
				}
			}
			
			
			
			           
			           
			}
			catch (Exception e){
				e.printStackTrace();
			}
		// Drops every entry with an empty text, image path or link, or whose image asset cannot be
		// opened, from all three lists together, which keeps them aligned. Since a duplicate was
		// stored as an empty value, the whole entry at that position goes. After a removal i steps
		// back so the entry shifted into slot i is checked too: removing slot 1 of 4 moves the old
		// slot 2 into 1 and tests it next.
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
	
	}
	  
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, which comes last in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		assets = getAssets();
		loadConfig();
		
		Display display = getWindowManager().getDefaultDisplay();
	        screenHeight = display.getHeight();
	        screenWidth = display.getWidth();
	        orientation = display.getOrientation();

	        // Portrait scales against 480 on the height, landscape or square against 800 on the
	        // width: a 960 by 540 portrait display gives 960 / 480 = 2.0, a 1280 by 720 landscape
	        // one gives 1280 / 800 = 1.6.
	        if (screenHeight > screenWidth) {
	        	maxScreenSide = screenHeight;
	        	scale = screenHeight / 480f;
	        	System.out.println("ratio = " + scale);
	        }
	        else {
	        	maxScreenSide = screenWidth;
	        	scale = screenWidth / 800f;
	        	System.out.println("ratio = " + scale);
	        }
		
		CoverFlowView coverFlow;
			
		coverFlow = new CoverFlowView(this);
		
		
		coverFlow.setAdapter(new CoverFlowAdapter(this));
		// The adapter passed last to setAdapter is this one, with createReflectedImages already
		// run on it.
		CoverFlowAdapter imageAdapter = new CoverFlowAdapter(this);
		imageAdapter.createReflectedImages();

		coverFlow.setAdapter(imageAdapter);
		
		// A 1024 by 600 display in either orientation gets -85; any other display at least 800 by
		// 480 either way, such as 1280 by 720, gets -70; smaller ones, such as 480 by 320, get
		// -40.
		if ((getWindowManager().getDefaultDisplay().getHeight() == 600 && getWindowManager().getDefaultDisplay().getWidth() == 1024) || (getWindowManager().getDefaultDisplay().getHeight() == 1024 && getWindowManager().getDefaultDisplay().getWidth() == 600)) coverFlow.setSpacing(-85);
		else if ((getWindowManager().getDefaultDisplay().getHeight() >= 480 && getWindowManager().getDefaultDisplay().getWidth() >= 800) || (getWindowManager().getDefaultDisplay().getHeight() >= 800 && getWindowManager().getDefaultDisplay().getWidth() >= 480)) coverFlow.setSpacing(-70);
		else coverFlow.setSpacing(-40);
		
		
        
        
		 if (coverFlow.headIndex <= 0 && coverFlow.headIndex + coverFlow.getChildCount() - 1 >= 0) {
		 }
			
		 // suppressSelection is raised only while the selection is moved to the first item and a
		 // layout is requested.
		 if (0 != coverFlow.selectedPosition){
		     coverFlow.suppressSelection = true;
		     coverFlow.setSelectedPositionInt(0);
		     coverFlow.requestLayout();
		     coverFlow.suppressSelection = false;
		}
		  setContentView(coverFlow);
	  
	}
	  

	@Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        
    }
	@Override
    public void onPause() {
        super.onPause();
        System.gc();
          
        }
    @Override
    public void onResume() {
        super.onResume();
        System.gc();
          
        }

}
