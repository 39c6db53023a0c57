/*
 * A one-line text label in a box drawn by a Frame whose border colour shows focus. The frame and
 * label are separate widgets, added along with this one and parented to it.
 */
package dordalix.at2free;

public final class TextLabel2 extends Widget
{
  private Frame panel;
  private TextLabel textView;
  private String text;

  TextLabel2(String text)
  {
    textView = new TextLabel("");
    setText(text);
    // The height is fixed at the text height plus 2, leaving a 1-pixel margin around the text;
    // setHeight ignores later changes.
    height = textView.getHeight() + 2;
    panel = new Frame(0, 0, 0, height, 0xFFFFFF);
  }
  
  @Override
  final void onShow()
  {
    // The label is added after the frame so it paints on top.
    GameView.sceneManager.addChild(panel);
    GameView.sceneManager.addChild(textView);

    panel.setParent(this);
    textView.setParent(this);
  }

  @Override
  final void setWidth(int newWidth)
  {
  	redraw();
    width = newWidth;
    panel.setWidth(width);
    redraw();
  }

  @Override
  final void setPosition(int newX, int newY)
  {
    super.setPosition(newX, newY);

    panel.setPosition(x, y);
    textView.setPosition(x + 1, y + 1);
  }

  final void setText(String newText)
  {
  	int i;
  	char ch;
  	
    StringBuffer textBuffer = new StringBuffer(newText);
    int length = textBuffer.length();
    
    i = 0;
    // i does not advance after a delete, so a run of control characters is removed in full:
    // "a\r\nb" becomes "ab".
    while (i < length){
      ch = textBuffer.charAt(i);
  
      if (ch != '\r' && ch != '\n' && ch != '\t'){
        i++;
        continue;
      }

      textBuffer.delete(i, i + 1);
      length = textBuffer.length();
    }

    text = textBuffer.toString();
    // An unlimited width keeps the text on one line.
    textView.setTextWrapped(text, Integer.MAX_VALUE);
  }

  @Override
  final void setVisible(boolean visible)
  {
    super.setVisible(visible);
    panel.setVisible(visible);
    textView.setVisible(visible);
  }

  @Override
  final void onHide()
  {
  	GameView.sceneManager.removeChild(panel);
    GameView.sceneManager.removeChild(textView);
  }

  @Override
  final void setHeight(int newHeight)
  {
  }

  @Override
  final void onFocus(boolean receivedFocus)
  {
    // Frame colors reflect the focus state
    if (receivedFocus)
      panel.setColors(0xFFFFFF, 0xFBAF5D);
    else
      panel.setColors(0xFFFFFF, 0x000000);
  }
  
  @Override
  final void onRelease()
  {
    panel = null;
    textView = null;
    text = null;
  }
}
