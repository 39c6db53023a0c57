/*
 * Holds the scene's widgets in paint order, with index 0 painted first and the last one on top,
 * and repaints only dirty areas. invalidate() clips each changed area to the viewport and merges
 * it with an overlapping one. paint() merges the rest, paints every visible widget into each area
 * and returns the rectangles to a pool. Adding, inserting and removing children invalidate their
 * bounds themselves. The seven handler fields name the widget each key goes to; PagedList
 * overwrites and restores them.
 */
package dordalix.at2free;

import java.util.Vector;

public class WidgetContainer
{
	Vector widgets;
  
	Widget selectHandler;
	Widget menuHandler;
	Widget backHandler;
	Widget leftHandler;
	Widget rightHandler;
	Widget upHandler;
	
	Widget downHandler;
	
	boolean needsRedraw;
	
	/**
	 * Set by findTarget to the widget that accepted the last touch.
	 */
	Widget hitTarget;
	
	private Vector dirtyRects;
	private Vector rectPool;
	
	private int offsetX;
	private int offsetY;
	private int viewWidth;
	private int viewHeight;
	
	private void recycleRect(Rect2 rect)
	{
		rectPool.addElement(rect);
	}
	
	/**
	 * Widgets get onRelease but not onHide here. The whole viewport is invalidated so the emptied
	 * area repaints.
	 */
	final void clear()
	{
		Widget widget;
		int i;
    
    for (i = 0;i < widgets.size();i++){
    	widget = (Widget)widgets.elementAt(i);
  		widget.onRelease();
    }
    
    widgets.removeAllElements();
    dirtyRects.removeAllElements();
  	rectPool.removeAllElements();
  	
  	selectHandler = null;
    menuHandler = null;
    backHandler = null;
    leftHandler = null;
    rightHandler = null;
    upHandler = null;
    downHandler = null;
    
    hitTarget = null;
    
    invalidate(offsetX, offsetY, viewWidth, viewHeight);
	}
	
	public final void findTarget(int x, int y)
	{
		Widget widget;
		int i;
		
		// The search runs from the top of the paint order down, so the topmost widget that accepts
		// the touch wins. A widget with a parent is hit only if the point lies inside both the
		// parent and the widget. When no widget accepts, hitTarget keeps its earlier value.
		for (i = widgets.size() - 1;i >= 0;i--){
			widget = (Widget)widgets.elementAt(i);
			
			if (widget.parent == null){
				if (widget.isVisible() && Rect2.containsPoint(widget.x, widget.y, widget.width, widget.height, x, y) && widget.onTouch(x, y)){
					hitTarget = widget;
					return;
				}
			}
			else
			{
				if (widget.isVisible() && widget.parent.isVisible() && Rect2.containsPoint(widget.parent.x, widget.parent.y, widget.parent.width, widget.parent.height, x, y)){
					if (Rect2.containsPoint(widget.x, widget.y, widget.width, widget.height, x, y) && widget.onTouch(x, y)){
						hitTarget = widget;
						return;
					}
				}
			}
		}
	}
	
	final void paint(Graphics graphics)
	{
		Widget widget;
	  int i, n, m;
	  Rect2 rect, sub;

	  boolean optimized = false;
	  
	  // Optimize rects
	  while (!optimized){
  		optimized = true;
		  n = dirtyRects.size();

		  for (i = 0;i < n;i++){
		  	rect = (Rect2)dirtyRects.elementAt(i);

		  	for (m = i + 1;m < n;m++){
		  		sub = (Rect2)dirtyRects.elementAt(m);
		  		
		  		if (rect.intersects(sub)){
		  			rect.unionWith(sub);
			      dirtyRects.removeElement(sub);
			      recycleRect(sub);
			      
			      optimized = false;
			      break;
		  		}
		  	}
		  	
		    if (!optimized)
		    	break;
		  }
	  }
		  
	  n = dirtyRects.size();
	  // True when anything was painted in this call.
	  needsRedraw = (n != 0);
	  
	  // A widget overlapping several dirty areas is painted once for each, every time with the
	  // clip set to that area.
	  for (i = 0;i < n;i++){
	    rect = (Rect2)dirtyRects.elementAt(i);
	  
		  for (m = 0;m < widgets.size();m++){
		  	widget = (Widget)widgets.elementAt(m);
		  	
		  	if (!widget.isVisible())
		  		continue;
		  
		    // sharedRect is reset from the dirty rect for every widget because clipToAncestors may
		    // shrink it. The widget paints only if the result is non-empty and still overlaps the
		    // dirty rect.
		    Widget.sharedRect.set(rect.left, rect.top, rect.width, rect.height);
		    widget.clipToAncestors(Widget.sharedRect);
	
		    if (Widget.sharedRect.width > 0 && Widget.sharedRect.height > 0 && rect.intersects(Widget.sharedRect)){
		    	graphics.setClip(Widget.sharedRect.left, Widget.sharedRect.top, Widget.sharedRect.width, Widget.sharedRect.height);
		      widget.paint(graphics);
		    }
		  }
	
	    recycleRect(rect);
	  }
	  
		dirtyRects.removeAllElements();
	}
	
	final void addChild(Widget widget)
	{
	  // Null and already-present widgets are ignored. onShow runs after the widget is in the list,
	  // so it can insert parts before itself.
	  if (widget == null || widgets.contains(widget))
	  	return;

	  widgets.addElement(widget);
	  widget.onShow();

	  invalidate(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
	}
	
	/**
	 * widget takes the index of before, so it paints beneath before. Nothing happens if before is
	 * not in the list.
	 */
	final void insertChildBefore(Widget before, Widget widget)
	{
		int at;
		
		// Unlike addChild, this does no duplicate check.
		at = widgets.indexOf(before);
	  
	  if (at == -1)
	  	return;

	  widgets.insertElementAt(widget, at);
	  widget.onShow();

	  invalidate(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
	}
	
	final void refresh()
	{
		int i;
	  for (i = 0;i < widgets.size();i++)
	  	((Widget)widgets.elementAt(i)).layout();
	}
	
	final void invalidate(int x, int y, int width, int height)
	{
		int i;
		Rect2 dirtyRect, existingRect;
		
	  // Empty sizes and areas wholly outside the viewport are dropped. Until setViewport is
	  // called, the viewport is 0 by 0 at the origin.
	  if (width <= 0 || height <= 0 || !Rect2.rectOverlap(x, y, width, height, offsetX, offsetY, viewWidth, viewHeight))
	  	return;

	  // Aquire a rect from pool
	  
	  if (rectPool.isEmpty())
	    dirtyRect = new Rect2();
	  else {
	    i = rectPool.size() - 1;
	    dirtyRect = (Rect2)rectPool.elementAt(i);
	    rectPool.removeElementAt(i);
	  }

	  dirtyRect.set(x, y, width, height);
	  dirtyRect.clipTo(offsetX, offsetY, viewWidth, viewHeight);

	  // A new area merges into the newest overlapping rectangle only; further merges wait for
	  // paint().
	  for (i = dirtyRects.size() - 1;i >= 0;i--){
	    existingRect = (Rect2)dirtyRects.elementAt(i);
	    
	    if (existingRect.intersects(dirtyRect)){
	    	existingRect.unionWith(dirtyRect);
	      recycleRect(dirtyRect);
	      return;
	    }
	  }

	  dirtyRects.addElement(dirtyRect);
	}
	
	final void removeChild(Widget widget)
	{
	  if (widget == null || !widgets.contains(widget))
	  	return;

	  // The bounds are invalidated while the widget is still listed, and onHide runs after
	  // removal.
	  invalidate(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());

	  widgets.removeElement(widget);
	  widget.onHide();
	}
	
	final void pause()
	{
	  for (int i = 0;i < widgets.size();i++)
	  	widgets.elementAt(i);
	}
	
	final void moveToTop(Widget widget)
	{
	  if (widget == null || !widgets.contains(widget))
	  	return;

	  // Moving a widget to the top runs onHide and then onShow, and leaves it last in paint order.
	  removeChild(widget);
	  addChild(widget);
	}
	
	final void resume()
	{
	  for (int i = 0;i < widgets.size();i++)
	  	((Widget)widgets.elementAt(i)).onResume();
	}
	
	final void update()
	{
	  for (int i = 0;i < widgets.size();i++)
	  	((Widget)widgets.elementAt(i)).update();
	}

	final void setViewport(int x, int y, int width, int height)
	{
		offsetX = x;
		offsetY = y;
		viewWidth = width;
		viewHeight = height;
	}
	
	public WidgetContainer()
	{
		widgets = new Vector(50, 10);
	  
		dirtyRects = new Vector(50);
		rectPool = new Vector(50, 10);
	}
}
