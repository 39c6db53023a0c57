/*
 * layout() computes the text area from the screen size, splits the wrapped lines into pages, and
 * positions the frame, arrow buttons and title. The constructor calls it last, so every part must
 * exist by then. pageIndex is the shared state: the key methods change it and then redraw and
 * refresh the arrows and title, and paint() reads it to pick the lines. onShow() and onHide() must
 * be paired, because the handlers saved by one are the ones the other restores.
 */
package dordalix.at2free;

import java.util.Vector;

/**
 * Wraps the text into lines and shows one page at a time. While shown, it takes over every key
 * handler of the container and restores them on hide.
 */
public final class PagedList extends Widget
{
  private String text;
  private String title;
  private ButtonPanel header;
  private Button prevButton;
  private Button nextButton;
  private TextLabel titleView;
  private int alignFlags;
  private int pageIndex;
  private int linesPerPage;
  private int pageCount;
  /**
   * Wrapped lines for the current width, rebuilt by each layout() call.
   */
  private Vector lines;
  
  int textColor; 
  int shadowColor;
  
  private int contentHeight;
  Widget background;
  
  private Rect2 rowRect;
  /**
   * When 32, layout() places the text area so it ends one border thickness above bottom.
   */
  int anchor;
  int bottom;
  /**
   * A positive value caps the text area height; the default of -1 leaves it uncapped.
   */
  int maxHeight;
  
  private Widget savedSelectHandler;
  private Widget savedUpHandler;
  private Widget savedDownHandler;
  private Widget savedLeftHandler;
  private Widget savedRightHandler;
  private Widget savedMenuHandler;
  private Widget savedBackHandler;
  
  /**
   * An arrow shows only where there is a page to move to, so on the first of three pages only the
   * next arrow shows.
   */
  private void updateNavButtons()
  {
    prevButton.setVisible(pageIndex > 0);
    nextButton.setVisible(pageIndex < pageCount - 1);
  }
  
  private void updateTitle()
  {
  	if (titleView == null)
  		return;

    // For example, title "Help" on page 2 of 3 reads "Help 2/3", while a single page shows just
    // the title. The label is centred and kept 2 pixels above the text area.
    titleView.setTextWrapped((pageCount > 1) ? (title + " " + (pageIndex + 1) + "/" + pageCount) : title, width);
    titleView.setPosition(x + (width / 2) - (titleView.getWidth() / 2), y - titleView.getHeight() - 2);
  }

  @Override
  final void onShow()
  {
  	if (background != null){
      GameView.sceneManager.insertChildBefore(this, background);
  	}
  	
    // Background and header go in before this list so they paint beneath the text; the buttons and
    // title are appended and paint above it.
    GameView.sceneManager.insertChildBefore(this, header);

    GameView.sceneManager.addChild(prevButton);
    GameView.sceneManager.addChild(nextButton);
    if (titleView != null)
    	GameView.sceneManager.addChild(titleView);
    
    // The container's key handlers are saved before being overwritten so that onHide() can put them back.
    savedSelectHandler = GameView.sceneManager.selectHandler;
    savedUpHandler = GameView.sceneManager.upHandler;
    savedDownHandler = GameView.sceneManager.downHandler;
    savedLeftHandler = GameView.sceneManager.leftHandler;
    savedRightHandler = GameView.sceneManager.rightHandler;
    savedMenuHandler = GameView.sceneManager.menuHandler;
    savedBackHandler = GameView.sceneManager.backHandler;
    
    // Route every key to this list
    GameView.sceneManager.selectHandler = this;
    GameView.sceneManager.upHandler = this;
    GameView.sceneManager.downHandler = this;
    GameView.sceneManager.leftHandler = this;
    GameView.sceneManager.rightHandler = this;
    GameView.sceneManager.menuHandler = this;
    GameView.sceneManager.backHandler = this;
  }
  
  @Override
  final void setPosition(int newX, int newY)
  {
    super.setPosition(newX, newY);
    
    header.setPosition(x, y);
    
    // The arrows sit one pixel outside the text area on either side, centred on it vertically.
    prevButton.setPosition(x - prevButton.getWidth() - 1, y + (height / 2) - (prevButton.getHeight() / 2));
    nextButton.setPosition(x + width + 1, y + (height / 2) - (nextButton.getHeight() / 2));

    if (titleView != null)
    	titleView.setPosition(x + (width / 2) - (titleView.getWidth() / 2), y - header.topLeftHandle.getWidth() - titleView.getHeight() - 2);
  }
  
  // Draw text into a frame widget taking into account color and alignment
  @Override
  final void paint(Graphics g)
  {
  	TextRenderer labelFont = GameView.getFont(GameView.plainFontId);
  	int drawY;
  	int i, endLine, lineHeight, textAnchor, textX;
  	int clipX = g.clip.left;
  	int clipY = g.clip.top;
  	int clipWidth = g.getClipWidth();
  	int clipHeight = g.getClipHeight();
  	
	  i = pageIndex * linesPerPage;
	  endLine = linesPerPage + i;
	  endLine = (endLine > lines.size()) ? lines.size() : endLine;

	  drawY = y;
	  textX = x;
	  textAnchor = 0;
	  
	  lineHeight = labelFont.lineHeight();

	  // alignFlags 4 anchors text at the left edge, 1 at the centre and 8 at the right edge; any
	  // other value draws at x with anchor 0.
	  if (alignFlags == 4){
	  	textX = x;
	    textAnchor = 20;
	  }
	  else if (alignFlags == 1){
	  	textX = x + (width / 2);
	  	textAnchor = 17;
	  }
	  else if (alignFlags == 8){
	  	textX = x + width;
	  	textAnchor = 24;
	  }

	  rowRect.left = x;
	  rowRect.width = width;
	  rowRect.height = lineHeight;

	  for (;i < endLine;i++){
	    rowRect.top = drawY;

	    // Rows outside the caller's clip are skipped, but drawY still advances so later rows keep
	    // their place. Each drawn row is clipped to its own rectangle, and then the caller's clip
	    // is restored.
	    if (!rowRect.overlaps(clipX, clipY, clipWidth, clipHeight)){
	    	drawY += lineHeight;
	      continue;
	    }

	    g.clipRect(rowRect.left, rowRect.top, rowRect.width, rowRect.height);
		  labelFont.drawText(((String)lines.elementAt(i)), textX, drawY, textAnchor, g, textColor, shadowColor);
		  
		  g.setClip(clipX, clipY, clipWidth, clipHeight);
	    drawY += lineHeight;
	  }

	  g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  
  @Override
  final void onHide()
  {
    if (background != null)
      GameView.sceneManager.removeChild(background);
    
  	GameView.sceneManager.removeChild(header);
    GameView.sceneManager.removeChild(prevButton);
    GameView.sceneManager.removeChild(nextButton);
    if (titleView != null)
    	GameView.sceneManager.removeChild(titleView);

    // These restore exactly what onShow() saved. A second onShow() without an onHide() in between
    // would have saved this list as the previous handler.
    GameView.sceneManager.selectHandler = savedSelectHandler;
    GameView.sceneManager.upHandler = savedUpHandler;
    GameView.sceneManager.downHandler = savedDownHandler;
    GameView.sceneManager.leftHandler = savedLeftHandler;
    GameView.sceneManager.rightHandler = savedRightHandler;
    GameView.sceneManager.menuHandler = savedMenuHandler;
    GameView.sceneManager.backHandler = savedBackHandler;
  }
  
  @Override
  final void onRelease()
  {
  	lines = null;
  	
    prevButton = null;
    nextButton = null;
    header = null;

    background = null;
  }
  
  // Scrolling up

  @Override
  final void onLeftKey()
  {
    // On the first page the index stays put, but the view is still redrawn and the arrows and
    // title are refreshed.
    if (pageIndex > 0)
      pageIndex--;

    redraw();
    updateNavButtons();
    updateTitle();
  }
  
  @Override
  final void onLeftRepeat()
  {
    onLeftKey();
  }
  
  // Scrolling down

  @Override
  final void onRightKey() {
    if (pageIndex < pageCount - 1)
      pageIndex++;
    
    redraw();
    updateNavButtons();
    updateTitle();
  }
  
  @Override
	final void onRightRepeat()
  {
    onRightKey();
  }
	
  /**
   * Back and menu keys do the same as the select key.
   */
  @Override
  final void onBack()
  {
  	onSelectKey();
  }
  
  @Override
  final void onMenuKey()
  {
  	onSelectKey();
  }

  @Override
  final void layout()
  {
    // Example: screen width 240, arrow width 20 and border 8 give x = 20 + 4 = 24 and width = 240
    // - 40 - 8 = 192, leaving room for an arrow on each side.
    x = prevButton.getWidth() + (header.topLeftHandle.getWidth() / 2);
    width = GameView.screenWidth - (prevButton.getWidth() * 2) - header.topLeftHandle.getWidth();

    updateTitle();
    
    int textHeight = (titleView != null) ? titleView.getHeight() : 0;

    // From the screen height this takes twice the arrow width, three border thicknesses and the
    // title height.
    height = GameView.screenHeight - (prevButton.getWidth() * 2) - (header.topLeftHandle.getWidth() * 3) - textHeight;

    if (maxHeight > 0 && height > maxHeight)
      height = maxHeight;
    
    y = textHeight + prevButton.getHeight() + header.topLeftHandle.getWidth();
    
    TextRenderer labelFont;
    labelFont = GameView.getFont(GameView.plainFontId);

    lines = labelFont.wrapText(text, width);
    contentHeight = lines.size() * labelFont.lineHeight();

    // Text shorter than the space shrinks the area to fit, makes a single page and centres it on
    // the screen's half height. Otherwise each page holds as many whole lines as fit and the page
    // count rounds up, so 25 lines at 10 per page make 3 pages. Equal heights take the paged path.
    if (contentHeight < height){
    	height = contentHeight;
    	linesPerPage = lines.size();
    	pageCount = 1;
    	y = GameView.halfHeight - (height / 2);
    }
    else
    {
    	linesPerPage = height / labelFont.lineHeight();
    	pageCount = lines.size() / linesPerPage;
    	if (lines.size() % linesPerPage != 0)
    		pageCount++;
    }
      
    // Every layout returns to the first page.
    pageIndex = 0;

    if (anchor == 32)
      y = bottom - height - header.topLeftHandle.getWidth();

    prevButton.setPosition(x - prevButton.getWidth() - 1, y + (height / 2) - (prevButton.getHeight() / 2));
    nextButton.setPosition(x + width + 1, y + (height / 2) - (nextButton.getHeight() / 2));

    // Ensure that navbuttons don't go offscreen on slim screens

    if (prevButton.getX() - 3 < 0){
    	prevButton.moveBy(3, 0);
    }

    if (nextButton.getX() + nextButton.getWidth() + 3  > GameView.screenWidth){
    	nextButton.moveBy(-3, 0);
    }

    header.setPosition(x, y);
    header.setWidth(width);
    header.setHeight(height);

    // The background covers the whole screen whatever the size of the text area.
    if (background != null){
    	background.x = 0;
    	background.y = 0;
    	background.width = GameView.screenWidth;
    	background.height = GameView.screenHeight;
    }
    
    updateTitle();
    updateNavButtons();
  }
  
  public PagedList(String text, String title, ButtonPanel header, int inTableId)
  {
  	pageIndex = 0;
  	
    this.text = text;
    this.title = title;
    // The list starts centred, with no bottom anchoring and no height cap; white text with a black
    // shadow is set before layout runs.
    alignFlags = 1;
    anchor = 0;
    maxHeight = -1;

    rowRect = new Rect2();
    this.header = header;
    
    prevButton = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 0);
    nextButton = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 1);
    
    if (title != null){
    	titleView = new TextLabel(title + " " + (pageIndex + 1) + "/" + pageCount);
    	titleView.createView();
    }
    
    prevButton.setTouchDownMessage(GameView.leftPressMessage);
    nextButton.setTouchDownMessage(GameView.rightPressMessage);
    prevButton.setTouchUpMessage(GameView.leftReleaseMessage);
    nextButton.setTouchUpMessage(GameView.rightReleaseMessage);
    setTouchDownMessage(GameView.selectPressMessage);
    
    textColor = 0xFFFFFF;
    shadowColor = 0x000000;
    
    layout();
  }
}
