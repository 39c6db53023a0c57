/*
 * Paints a two-colour linear gradient over its rectangle, one line per row for direction 0 and one
 * per column for any other direction. The colour steps are worked out in 16.16 fixed point on each
 * paint, and the caller's clip is saved and put back around the drawing.
 */
package dordalix.at2free;

public final class GradientPanel extends Widget{
	 private int startColor;
	 private int endColor;
	 private byte direction;
	 
	 public GradientPanel(int x, int y, int width, int height, int startColor, int endColor, byte direction){
		 this.x = x;
		 this.y = y;
		 this.width = width;
		 this.height = height;
		 this.startColor = startColor;
		 this.endColor = endColor;
		 this.direction = direction;
	 }

	 /**
	  * Redrawing before and after the change repaints both the old area and the new one, which
	  * matters when the panel shrinks.
	  */
	 final void setWidth(int width){
	 	redraw();
	 	this.width = width;
	 	redraw();
	 }

	 final void setHeight(int height){
	 	redraw();
	 	this.height = height;
	 	redraw();
	 }

	 public final void paint(Graphics g) {
		 // This check also guards the divisions below, since size is either the height or the
		 // width.
		 if((width == 0) || (this.height == 0))
			 return;
		 
		 // Saved so the clip narrowed by clipRect can be put back at the end.
		 int clipLeft = g.clip.left;
		 int clipTop = g.clip.top;
		 int clipWidth = g.getClipWidth();
		 int clipHeight = g.getClipHeight();
		 g.clipRect(this.x, this.y, width, this.height);
		 // g is used to split each int colour into red, green and blue; this leaves g's colour
		 // changed, and setRGB sets it again for each line.
		 g.setColor(this.startColor);
		 // Each component is shifted into 16.16 fixed point so that steps smaller than one unit
		 // per line still add up. Example: going from 0 to 255 over 100 rows gives delta
		 // (255<<16)/100 = 167116, and row 50 holds 8355800, which >>16 is 127.
		 int rStart = g.getRedComponent() << 16;
		 int gStart = g.getGreenComponent() << 16;
		 int bStart = g.getBlueComponent() << 16;
		 g.setColor(this.endColor);
		 int rEnd = g.getRedComponent() << 16;
		 int gEnd = g.getGreenComponent() << 16;
		 int bEnd = g.getBlueComponent() << 16;
		 int size, rDelta = 0, gDelta = 0, bDelta= 0;
		 if (this.direction == 0) {
			 size = this.height;
		 }
		 else {
			 size = width;
		 }
		 // Integer division truncates, so the last line can fall slightly short of endColor.
		 rDelta = (rEnd-rStart)/size;
		 gDelta = (gEnd-gStart)/size;
		 bDelta = (bEnd-bStart)/size;
		 
		 if (this.direction == 0) {  // vertical gradient: one horizontal line per row
			 int leftpos, rightpos, i;
			 leftpos = this.x;
			 rightpos = width+leftpos;
			 for (i  = this.y; i < this.y+this.height; i++) {
				 g.setRGB(rStart>>16, gStart>>16, bStart>>16);
				 g.drawLine(leftpos, i, rightpos, i);
				 rStart += rDelta;
				 gStart += gDelta;
				 bStart += bDelta;
				 
			 }
		 } else {
			 int toppos, bottompos, i;
			 toppos = this.y;
			 bottompos = this.height +toppos;
			 for (i  = this.x; i < this.x+width; i++) {
				 g.setRGB(rStart>>16, gStart>>16, bStart>>16);
				 g.drawLine(i, toppos, i, bottompos);
				 rStart += rDelta;
				 gStart += gDelta;
				 bStart += bDelta;
				 
			 }
		 }
		  
		 g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
	 }
}
