package dordalix.at2free;

/**
 * Button.
 */
public class Button extends Widget {
  /** Touch X coordinate. */
  private int touchX = 0;
  /** Touch Y coordinate. */
  private int touchY = 0;
  /** Touch state. */
  private int touchState = 0;
  /** Image. */
  TileSheet image;
  /** Frame. */
  int frame;
  /** Rotation of the sheet when painting. */
  int style;

  /**
   * Constructor.
   * @param image image.
   * @param frame initial frame.
   */
  public Button(TileSheet image, int frame) {
    this.image = image;
    this.frame = frame;

    width = image.getDisplayWidth();
    height = image.getDisplayHeight();
  }

  /**
   * style is applied as the sheet rotation when painting.
   */
  public Button(TileSheet image, int frame, int style) {
    this(image, frame);
    this.style = style;
  }

  /* (non-Javadoc)
   * @see dordalix.at2free.Widget#paint(dordalix.at2free.Graphics)
   */
  @Override
  public void paint(Graphics g) {
    image.setFrame(frame);
    // Rotation is a field of the sheet, so it is set on every paint instead of left from the last
    // draw.
    image.rotation = style;
    image.setOffset(x, y);
    image.draw(g);
  }

  /**
   * Sets frame.
   * @param currentFrame current frame.
   * @param totalFrames total frames.
   */
  final void setFrame(int currentFrame, int totalFrames) {
    // totalFrames is not used. Setting a frame also resets rotation to 0.
    frame = currentFrame;
    style = 0;
    redraw();
  }

  /**
   * Nothing to update.
   */
  @Override
  final void update() {
  }

  @Override
  void onRelease() {
    image = null;
  }
}
