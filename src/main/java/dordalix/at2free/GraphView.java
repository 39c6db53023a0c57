/*
 * Plots an int array as a white line graph on a black box, scaling the values between the lowest
 * and highest to the widget height.
 */
package dordalix.at2free;

public final class GraphView extends Widget{
	private int[] samples;
	
	public GraphView(int pX, int pHeight, int[] pSamples){
		x = pX;
		width = 10;
		height = pHeight;
		samples = pSamples;
	}
	
	@Override
	final void setWidth(int newWidth){
		redraw();
    width = newWidth;
    redraw();
	}
	
	@Override
	final void setHeight(int newHeight){
		redraw();
    height = newHeight;
    redraw();
	}
	
	@Override
	public final void paint(Graphics g){
		int i, minVal, maxVal, bottomY;
		float range, lineStartY, unitSize, lineStartX, lineEndX, lineEndY;
	
		if (width == 0 || height == 0)
	    return;
	  
	  // The caller's clip is saved because clipRect narrows it, and it is restored at the end.
	  int clipX = g.clip.left;
	  int clipY = g.clip.top;
	  int clipWidth = g.getClipWidth();
	  int clipHeight = g.getClipHeight();
	
	  g.clipRect(x, y, width, height);
	  
		// Draw background
	  
		g.setColor(0x000000);
		g.fillRect(x, y, width, height);
		
		// Both bounds start at 0, so the scale always includes zero: samples {2, 5, 3} give min 0
		// and max 5. An empty array or all-zero samples leave range 0, and only the background is
		// drawn.
		minVal = 0;
		maxVal = 0;
		
		for (i = 0;i < samples.length;i++){
		  if (samples[i] < minVal)
		    minVal = samples[i];
		  if (samples[i] > maxVal)
		    maxVal = samples[i];
		}
		
		range = maxVal - minVal;
		
		if (range != 0){
			bottomY = y + height;
	    unitSize = (float)width / (float)samples.length;
			
			// Draw plot lines

			lineStartX = x;
			// With height 50, y 0 and range 5, sample 2 maps to 50 - (2 / 5) * 50 = 30; larger
			// values sit higher on screen.
			lineStartY = bottomY - ((samples[0] - minVal) / range) * height;
			lineEndX = lineStartX + unitSize;
			
			// Show values in white
			g.setColor(0xFFFFFF);

			// Only n - 1 segments are drawn, each unitSize wide, so the line ends one unit short
			// of the right edge.
			for (i = 1;i < samples.length;i++){
				lineEndY = bottomY - ((samples[i] - minVal) / range) * height;
				
				g.drawLine((int)lineStartX, (int)lineStartY, (int)lineEndX, (int)lineEndY);
				
				lineStartY = lineEndY;
				lineStartX = lineEndX;
				lineEndX += unitSize;
		  }
		}

	  g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
