/*
 * Draws a resizable bordered panel from nine tiles of one tile sheet: four corners, four edges and
 * a centre, plus an optional extra image. The panel's own rectangle is the inner area, and corners
 * and edges sit outside it, so the border grows outward from x, y, width and height. Every
 * position or size change goes through layoutChildren(), which moves and stretches the pieces.
 * After onRelease() the pieces are null, so no further setPosition, setWidth or setHeight calls
 * may follow.
 */
package dordalix.at2free;

public final class ButtonPanel extends Widget
{
  /**
   * Package-visible, unlike the other pieces; PagedList reads its width as the border thickness.
   */
  ImageView2 topLeftHandle;
  private ImageView2 topRightHandle;
  private ImageView2 bottomRightHandle;
  private ImageView2 bottomLeftHandle;
  private ImageView2 topCenterHandle;
  private ImageView2 bottomCenterHandle;
  private ImageView2 middleLeftHandle;
  private ImageView2 middleRightHandle;
  private ImageView2 centerHandle;
  
  private ImageView2 extraHandle;
  
  /**
   * Corners sit diagonally outside the inner rectangle: with x 20, y 30 and 8x8 corner tiles, the
   * top-left corner lands at (12, 22). Edges stretch along their side, and the centre fills the
   * inner rectangle exactly.
   */
  private void layoutChildren()
  {
    topLeftHandle.setPosition(x - topLeftHandle.getWidth(), y - topLeftHandle.getHeight());
    topRightHandle.setPosition(x + width, y - topRightHandle.getHeight());
    bottomRightHandle.setPosition(x + width, y + height);
    bottomLeftHandle.setPosition(x - bottomLeftHandle.getWidth(), y + height);
    
    topCenterHandle.setPosition(x, y - topCenterHandle.getHeight());
    bottomCenterHandle.setPosition(x, y + height);

    middleLeftHandle.setPosition(x - middleLeftHandle.getWidth(), y);
    middleRightHandle.setPosition(x + width, y);

    centerHandle.setPosition(x, y);

    centerHandle.setWidth(width);
    centerHandle.setHeight(height);
    
    topCenterHandle.setWidth(width);
    bottomCenterHandle.setWidth(width);
    
    middleLeftHandle.setHeight(height);
    middleRightHandle.setHeight(height);

    // The extra image sits on the bottom edge three quarters of the way across: width 100 gives
    // (100 / 4) * 3 = 75, with the division done first.
    if (extraHandle != null){
    	extraHandle.setPosition(bottomCenterHandle.getX() + (width / 4) * 3, bottomCenterHandle.getY());
    }
  }
  
  /**
   * Each piece is inserted at the panel's current index, which pushes the panel one step later.
   * All pieces therefore paint beneath the panel, and each later piece paints above earlier ones,
   * leaving the centre lowest. This needs the panel to be in the container already, which addChild
   * ensures by adding before it calls onShow.
   */
  @Override
  final void onShow()
  {
  	GameView.sceneManager.insertChildBefore(this, centerHandle);

  	GameView.sceneManager.insertChildBefore(this, topLeftHandle);
  	GameView.sceneManager.insertChildBefore(this, topRightHandle);
  	GameView.sceneManager.insertChildBefore(this, bottomLeftHandle);
  	GameView.sceneManager.insertChildBefore(this, bottomRightHandle);
  	
  	GameView.sceneManager.insertChildBefore(this, middleLeftHandle);
  	GameView.sceneManager.insertChildBefore(this, middleRightHandle);
  	GameView.sceneManager.insertChildBefore(this, topCenterHandle);
  	GameView.sceneManager.insertChildBefore(this, bottomCenterHandle);

    if (extraHandle != null)
    	GameView.sceneManager.insertChildBefore(this, extraHandle);
  }

  @Override
  final void setPosition(int newX, int newY)
  {
    super.setPosition(newX, newY);
    layoutChildren();
  }
  
  @Override
  final void setWidth(int newWidth)
  {
    width = newWidth;
    layoutChildren();
  }
  
  @Override
  final void setHeight(int newHeight)
  {
    height = newHeight;
    layoutChildren();
  }
  
  @Override
  final void onHide()
  {
  	GameView.sceneManager.removeChild(centerHandle);
    
  	GameView.sceneManager.removeChild(topLeftHandle);
  	GameView.sceneManager.removeChild(topRightHandle);
  	GameView.sceneManager.removeChild(bottomLeftHandle);
  	GameView.sceneManager.removeChild(bottomRightHandle);
  	
  	GameView.sceneManager.removeChild(middleLeftHandle);
  	GameView.sceneManager.removeChild(middleRightHandle);
  	GameView.sceneManager.removeChild(topCenterHandle);
  	GameView.sceneManager.removeChild(bottomCenterHandle);

    if (extraHandle != null)
    	GameView.sceneManager.removeChild(extraHandle);
  }
  
  @Override
  final void onRelease()
  {
  	super.onRelease();
  	
    topLeftHandle = null;
    topRightHandle = null;
    bottomLeftHandle = null;
    bottomRightHandle = null;
    middleLeftHandle = null;
    middleRightHandle = null;
    topCenterHandle = null;
    bottomCenterHandle = null;
    centerHandle = null;
    
    extraHandle = null;
  }
  
  public ButtonPanel()
  {
  	this(GameView.getSprite(GameView.borderSprite));
  }
  
  /**
   * The panel starts at the size of one tile. Tile indices 0 to 8 on row 0 pick the pieces: edges
   * and centre get an explicit size, while corners keep the tile size. No layout runs here, so the
   * pieces are unpositioned until the first setter call.
   */
  private ButtonPanel(TileSheet sheet)
  {
  	width = sheet.getDisplayWidth();
  	height = sheet.getDisplayHeight();
  	
  	topLeftHandle = new ImageView2(sheet, 0, 0);
  	topRightHandle = new ImageView2(sheet, 2, 0);
  	bottomRightHandle = new ImageView2(sheet, 4, 0);
  	bottomLeftHandle = new ImageView2(sheet, 6, 0);
  	topCenterHandle = new ImageView2(sheet, 1, 0, width, sheet.getDisplayHeight());
  	bottomCenterHandle = new ImageView2(sheet, 5, 0, width, sheet.getDisplayHeight());
  	middleLeftHandle = new ImageView2(sheet, 7, 0, sheet.getDisplayWidth(), height);
  	middleRightHandle = new ImageView2(sheet, 3, 0, sheet.getDisplayWidth(), height);
  	
  	centerHandle = new ImageView2(sheet, 8, 0, width, height);
  }
  
  public ButtonPanel(TileSheet sheet, TileSheet sheetExtra)
  {
  	this(sheet);
  	
  	extraHandle = new ImageView2(sheetExtra);
  }
}
