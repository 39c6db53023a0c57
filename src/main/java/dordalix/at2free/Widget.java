/*
 * Base class for on-screen items. It holds the position, size and visibility, plus the messages
 * posted on touch, click and keys, and turns every change of bounds into a repaint request to
 * GameView.sceneManager. Subclasses override the empty hooks; by default the select, back and menu
 * keys all post clickMessage.
 */
package dordalix.at2free;

public class Widget {
    /**
     * One scratch rectangle shared by all widgets; redraw fills it and uses it within a single
     * call, so its contents mean nothing between calls.
     */
    static Rect2 sharedRect = new Rect2();
    int x,y;
    int width,height;
    boolean visible = true;
    boolean selectable;
    private Message touchDownMessage;
    Message clickMessage;
    private Message touchUpMessage;
    Widget parent;

    void onUpRepeat(){}
    void onMessage(Message msg){}
    void update(){}

    void setPosition(int x, int y){
        // A hidden widget just moves, while a visible one invalidates both its old and its new
        // area.
        if(visible){
            redraw();
            this.x = x;
            this.y = y;
            redraw();
        }
        else{
            this.x = x;
            this.y = y;
        }
    }

    void setVisible(boolean visible){
        // Redrawing on both changes means showing paints the widget and hiding clears its area.
        if(this.visible != visible){
            this.visible = visible;
            redraw();
        }
    }

    final void setClickMessage(Message message){clickMessage = message;}
    final void setTouchUpMessage(Message message){touchUpMessage = message;}
    final void setTouchDownMessage(Message message){touchDownMessage = message;}

    void onTouchUp(int x, int y){
        GameView.postMessage(touchUpMessage);
    }

    /**
     * The touch counts as consumed when either message is set. touchDownMessage is posted now;
     * touchUpMessage is posted later, on touch-up.
     */
    boolean onTouch(int x, int y) {
        if(touchDownMessage != null)
            GameView.postMessage(touchDownMessage);
        else if(touchUpMessage == null)
            return false;
        return true;
    }

    final void moveBy(int dx, int dy){
        setPosition(x+dx, y+dy);
    }

    final void centerOn(Widget widget){
        // Example: with the other widget at x 0 and 480 wide, and this one 100 wide, x = 0 + 240 -
        // 50 = 190.
        setPosition(widget.x + widget.width / 2 - this.width/2, widget.y + widget.height / 2 - this.height / 2);
    }


    final void centerOnScreen(){
        setPosition(GameView.halfWidth - width/2, GameView.halfHeight - height/2);
    }

    final void setParent(Widget widget){
        this.parent = widget;
    }

    final int getX(){return x;}
    final int getY(){return y;}
    final int getWidth(){return width;}
    final int getHeight(){return height;}


    final void redraw(){
        if(parent == null)
            GameView.sceneManager.invalidate(this.x, this.y, this.width, this.height);
        else{
            sharedRect.left = this.x;
            sharedRect.top = this.y;
            sharedRect.width = this.width;
            sharedRect.height = this.height;

            // The dirty area is cut to this widget and to every ancestor's rectangle, so a child
            // partly outside its parent repaints only the part inside; all the rectangles are
            // taken in one coordinate space.
            parent.clipToAncestors(sharedRect);

            GameView.sceneManager.invalidate(sharedRect.left, sharedRect.top, sharedRect.width, sharedRect.height);
        }
    }

    final boolean isVisible(){return visible;}
    final boolean isSelectable(){return selectable;}

    void layout(){}
    void onFocus(boolean isFocused){}
    void onRightRepeat(){}
    void onRightKey(){}
    /**
     * Back, select and menu all post clickMessage unless overridden, which is why GameScreen can
     * point all three handlers at one widget.
     */
    void onBack(){
        GameView.postMessage(clickMessage);
    }

    void onSelectKey(){
        GameView.postMessage(clickMessage);
    }

    void onShow(){}
    void onHide(){}

    void onLeftRepeat(){}
    void onDownRepeat(){}

    void paint(Graphics g){}
    void onLeftKey(){}
    void setWidth(int width){
        redraw();
        this.width = width;
        redraw();
    }
    void setHeight(int height){
        redraw();
        this.height = height;
        redraw();
    }

    void onDrag(int x, int y){}

    final void clipToAncestors(Rect2 clip) {
        Widget target = this;

        while(true){
            clip.clipTo(target.x, target.y, target.width, target.height);

            if(target.parent == null)
                break;

            target = target.parent;
        }
    }


    void onMenuKey() {
        GameView.postMessage(clickMessage);
    }


    void onUpKey(){}
    void onDownKey() {
    }
    void onResume() {
    }
    /**
     * Subclasses that override this call super.onRelease so the messages and the parent link are
     * dropped.
     */
    void onRelease(){
        clickMessage = null;
        touchDownMessage = null;
        touchUpMessage = null;
        parent = null;
    }
}
