/*
 * Shows a vertical list of widgets in a framed, titled area with four arrow buttons, and takes
 * every key handler of the scene manager while shown. onShow adds the frame, title, arrows and
 * items to the scene manager and calls layout. layout sizes the area from the screen or from
 * setBounds edges, stacks the visible items, resets scrolling and focuses the first selectable
 * item. Up and down go through scrollBy, which moves the selection or scrolls by a quarter of the
 * area, shifting every item by hand. Touches reach the list as message 23, set up by addItem.
 */
package dordalix.at2free;

import java.util.Vector;

public class ScrollableList extends Widget
{
    private ButtonPanel frame;
    /**
     * Pixels the items have been moved up from their laid-out positions. It ranges from 0 to
     * contentHeight - height.
     */
    private int scrollOffset = 0;
    /**
     * Set by layout to a quarter of the list height, for example 224 / 4 = 56.
     */
    private int scrollStep = 0;
    /**
     * Package-visible, and MainMenuScreen edits it directly. Items added that way get no touch
     * message from addItem.
     */
    Vector items;
    /**
     * A clip edge of -1 means unset. layout uses a pair only when both of its edges are 0 or more.
     */
    private short clipLeft = -1;
    private short clipRight = -1;
    private short clipTop = -1;
    private short clipBottom = -1;
    /**
     * Index into items of the focused widget. layout resets it to the first visible, selectable
     * item, or to 0 if there is none.
     */
    short selectedIndex;
    TextLabel titleLabel;
    private Button upArrow;
    private Button downArrow;
    Button leftArrow;
    Button rightArrow;
    /**
     * Sum of the heights of visible items, computed by layout.
     */
    private int contentHeight;
    /**
     * Posted by onBack. While it is null, back does nothing.
     */
    Message exitCommand;

    public ScrollableList()
    {
        x = 0;
        y = 0;
        width = GameView.screenWidth;
        height = GameView.screenHeight;

        frame = new ButtonPanel();
        leftArrow = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 0);
        rightArrow = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 1);
        upArrow = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 2);
        downArrow = new Button(GameView.getSprite(GameView.scrollButtonsSprite), 3);

        leftArrow.setTouchDownMessage(GameView.leftPressMessage);
        rightArrow.setTouchDownMessage(GameView.rightPressMessage);
        upArrow.setTouchDownMessage(GameView.upPressMessage);
        downArrow.setTouchDownMessage(GameView.downPressMessage);

        leftArrow.setTouchUpMessage(GameView.leftReleaseMessage);
        rightArrow.setTouchUpMessage(GameView.rightReleaseMessage);
        upArrow.setTouchUpMessage(GameView.upReleaseMessage);
        downArrow.setTouchUpMessage(GameView.downReleaseMessage);

        titleLabel = new TextLabel("", GameView.boldFontId, 0xFFFFFF);
        titleLabel.createView();
        items = new Vector();
    }

	/**
	 * Move the currently selected item to the next/previous item
	 *  in the list and scroll the display to show the item if it 
	 *  isn't currently visible.
	 *
	 * @param direction The direction to move the selection. 
	 *                  A positive integer is down, anything
	 *					else is up.
	 */
	private void scrollBy(int direction)
	{
		// direction doubles as the number of pixels to scroll. Callers pass plus or minus
		// scrollStep. The branches below keep it, shrink it to bring the new item fully into view,
		// or set it to 0 when the new item already fits.
		int itemTop, itemBottom, listBottom, index;
		Widget focusItem, currentItem;
		
		currentItem = (Widget) items.elementAt(selectedIndex);
		itemTop = currentItem.getY();
		itemBottom = currentItem.getY() + currentItem.getHeight();
		listBottom = y + height;
		
		short oldIndex = selectedIndex;
		if(direction > 0)
		{
			// The selection moves only when the current item's bottom is inside the list.
			// Otherwise the selection stays and the list scrolls by the full step to reveal more
			// of a tall item.
			if(itemBottom <= listBottom)
			{
				for(index = selectedIndex+1; index < items.size(); index++)
				{
					currentItem = (Widget) items.elementAt(index);
					if(currentItem.isVisible() && currentItem.isSelectable())
						break;
				}
				// With no later visible, selectable item, the index clamps to the last item even
				// if it cannot be selected. The selectable check below then fails, so direction
				// keeps the full step.
				if(index >= items.size())
					index = items.size() - 1;
				selectedIndex = (short) index;
				focusItem = (Widget) items.elementAt(selectedIndex);
				if(focusItem.isSelectable() && focusItem.getY() <= listBottom)
				{
					// An item shorter than the list that sticks out below is scrolled just into
					// view. For example, item bottom 260 and list bottom 240 give direction 20. An
					// item that fits, or one taller than the list, gives 0.
					if(focusItem.getY() + focusItem.getHeight() > listBottom && focusItem.getHeight() < height)
					{
						direction = (focusItem.getY() + focusItem.getHeight()) - listBottom;
					}
					else
					{
						direction = 0;
					}
				}
			}
		}
		else if(itemTop >= y)
		{
			for(index = selectedIndex-1; index >= 0; index--)
			{
				currentItem = (Widget) items.elementAt(index);
				if(currentItem.isVisible() && currentItem.isSelectable())
					break;
			}
			if(index < 0)
				index = 0;
			selectedIndex = (short) index;
			focusItem = (Widget) items.elementAt(selectedIndex);
			if(focusItem.isSelectable() && focusItem.getY() + focusItem.getHeight() >= y)
			{
				// Mirror of the downward case: an item cut off at the top scrolls up by the
				// negative distance getY() - y.
				if(focusItem.getY() < y && focusItem.getHeight() < height)
					direction = focusItem.getY() - y;
				else
					direction = 0;
			}
		}
		
		if(direction > 0)
		{
			// Clamps scrolling. With contentHeight 500, height 200, offset 280 and step 50,
			// maxScroll is 300, so direction becomes 20.
			int maxScroll = contentHeight - height;
			if(maxScroll < 0)
				maxScroll = 0;
			
			if(scrollOffset + direction > maxScroll)
				direction = maxScroll - scrollOffset;
		}
		else if(direction < 0 && scrollOffset + direction < 0)
		{
			direction = -scrollOffset;
		}

		if (direction != 0)
		{
			// Items are moved directly instead of being redrawn with an offset, so scrollOffset
			// must track every shift for the clamping above to stay correct.
			scrollOffset += direction;
			for(int i = 0; i < items.size(); i++)
				((Widget) items.elementAt(i)).moveBy(0, -direction);
		}
		
		currentItem = (Widget) items.elementAt(selectedIndex);
		// Focus calls happen only when the index changed. The old item always loses focus, and the
		// new one gains it only if selectable.
		if(oldIndex != selectedIndex)
		{
			((Widget) items.elementAt(oldIndex)).onFocus(false);
			if(currentItem.isSelectable())
				currentItem.onFocus(true);
		}
	}

    @Override
    void onShow()
    {
        // Routing every key to this list makes arrow keys come here instead of moving between
        // items.
        GameView.sceneManager.addChild(frame);
        GameView.sceneManager.addChild(titleLabel);
        GameView.sceneManager.addChild(leftArrow);
        GameView.sceneManager.addChild(rightArrow);
        GameView.sceneManager.addChild(upArrow);
        GameView.sceneManager.addChild(downArrow);

        Widget item;
        // Each item is added to the scene manager and gets this list as its parent.
        for (int i = 0; i < items.size(); i++)
        {
            item = (Widget) items.elementAt(i);
            GameView.sceneManager.addChild(item);
            item.setParent(this);
        }

        GameView.sceneManager.upHandler = GameView.sceneManager.downHandler
            = GameView.sceneManager.leftHandler = GameView.sceneManager.menuHandler =
            GameView.sceneManager.rightHandler = GameView.sceneManager.backHandler =
            GameView.sceneManager.selectHandler = this;

        // Because layout resets scrollOffset and selectedIndex, every showing starts at the top
        // with the first selectable item focused.
        layout();
    }

    /**
     * Only stores the edges as shorts. They take effect on the next layout.
     */
    final void setBounds(int x1, int x2, int y1, int y2)
    {
        clipLeft = (short) x1;
        clipRight = (short) x2;
        clipTop = (short) y1;
        clipBottom = (short) y2;
    }

	/**
	 * Changes the string shown above the list.
	 *
	 * @param title When this method is called, the value of 
	 *              <code>title</code> will be shown as the
	 *				list's title.
	 */
	final void setTitle(String title)
	{
		titleLabel.setText(title);
	}

	/**
	 * Handles a click on one of the list's items: moves the
	 * focus to the clicked item and activates it.
	 *
	 * @param message The <code>Message</code> received by the list.
	 */
	@Override
	void onMessage(Message message)
	{
		switch(message.id)
		{
			case 23:
				Widget clickedItem, lastItem;
				// After onRelease items is null, and this check returns early for that case as
				// well as for an empty list.
				if(items == null || items.size() <= 0)
					return;

				clickedItem = (Widget) message.payload;
				lastItem = (Widget) items.elementAt(selectedIndex);

				if(clickedItem != null && lastItem != null)
				{
					if (clickedItem != lastItem)
					{
						lastItem.onFocus(false);
						if (clickedItem.isSelectable())
							clickedItem.onFocus(true);

						// selectedIndex follows the clicked item. onSelectKey is then called on it,
						// the same call the list makes for its selected item.
						selectedIndex = (short) items.indexOf(clickedItem);
					}
					// The clicked item is activated on the same tap whether or not it was already
					// focused.
					clickedItem.onSelectKey();
				}
				break;
			default:
				break;
		}
	}

    /**
	 * Appends a new <code>Widget</code> to the list and
	 * attaches a message to the <code>Widget</code> that reports
	 * clicks on it back to the list.
	 *
	 * @param item The widget to add to the list. This object
	 *			 will be added to the end of the list.
	 */
	final void addItem(Widget item)
	{
		// Replaces any message set earlier on the item through setTouchDownMessage.
		this.items.addElement(item);
		// The message carries the item itself, which case 23 in onMessage uses to find and focus
		// it.
		item.setTouchDownMessage(new Message(GameView.MSG_FORWARD,
				new Object[] { this, new Message((short) 23, item) }));
	}

    @Override
    final void onUpRepeat()
    {
        // onUpRepeat scrolls up one step; onDownRepeat below scrolls down one step.
        onUpKey();
    }

    @Override
    final void onHide()
    {
        // Removes the same widgets onShow added. The key handlers set in onShow are not reset
        // here.
        GameView.sceneManager.removeChild(frame);
        GameView.sceneManager.removeChild(titleLabel);
        GameView.sceneManager.removeChild(leftArrow);
        GameView.sceneManager.removeChild(rightArrow);
        GameView.sceneManager.removeChild(upArrow);
        GameView.sceneManager.removeChild(downArrow);

        for (int i = 0; i < items.size(); i++)
        {
            Widget item = (Widget) items.elementAt(i);
            GameView.sceneManager.removeChild(item);
        }
    }

    @Override
    final boolean onTouch(int x, int y)
    {
        // Always returns false. Touches are picked up by the items and arrow buttons, which carry
        // their own touch messages.
        return false;
    }

    @Override
    final void onDownRepeat()
    {
        onDownKey();
    }

    @Override
    void onRelease()
    {
        super.onRelease();
        // items is cleared and then set to null.
        items.removeAllElements();
        items = null;
    }

    @Override
    void onLeftKey()
    {
        // The selected item is acted on only when visible and overlapping the list area, so an
        // item scrolled out of view does not respond. onRightKey and onSelectKey follow the same
        // rule.
        Widget currentItem = (Widget) items.elementAt(selectedIndex);
        if (currentItem.isVisible() &&
            Rect2.rectOverlap(x, y, width, height, currentItem.getX(), currentItem.getY(),
            currentItem.getWidth(), currentItem.getHeight()))
            currentItem.onLeftKey();
    }

    @Override
    void onLeftRepeat()
    {
        onLeftKey();
    }

    @Override
    void onRightKey()
    {
        Widget currentItem = (Widget) items.elementAt(selectedIndex);
        if (currentItem.isVisible() &&
            Rect2.rectOverlap(x, y, width, height, currentItem.getX(), currentItem.getY(),
                currentItem.getWidth(), currentItem.getHeight()))
            currentItem.onRightKey();
    }

    @Override
    void onRightRepeat()
    {
        onRightKey();
    }

    @Override
    final void onMenuKey()
    {
        // The menu key acts exactly like select.
        onSelectKey();
    }

    @Override
    void onBack()
    {
        // For example, confirmMenu gets its exitCommand only when MainMenuScreen handles
        // SHOW_CONFIRM_DELETE.
        if (exitCommand != null)
            GameView.postMessage(exitCommand);
    }

    /**
     * Places the frame, title, arrows and items; a list whose
     * content is shorter than the available height shrinks to it.
     */
    @Override
    final void layout()
    {
        // Default area: the screen minus two frame-handle widths and two arrow widths across, and
        // minus four handle widths and two arrow heights down, centred on the screen.
        width = GameView.screenWidth - frame.topLeftHandle.getWidth() * 2 - leftArrow.getWidth() * 2;
        height = GameView.screenHeight - frame.topLeftHandle.getWidth() * 4 - upArrow.getHeight() * 2;
        x = GameView.halfWidth - width / 2;
        y = GameView.halfHeight - height / 2;
        // Clip edges replace the default. For example, clipTop 60, clipBottom 300 and handle width
        // 8 give span 240, height 224 and y = 120 + 60 - 112 = 68.
        if (clipLeft >= 0 && clipRight >= 0)
        {
            int span = clipRight - clipLeft;
            width = span - frame.topLeftHandle.getWidth() * 2;
            x = span / 2 + clipLeft - width / 2;
        }
        if (clipTop >= 0 && clipBottom >= 0)
        {
            int span = clipBottom - clipTop;
            height = span - frame.topLeftHandle.getWidth() * 2;
            y = span / 2 + clipTop - height / 2;
        }
        // Scroll and selection start over on every layout.
        contentHeight = 0;
        scrollOffset = 0;
        scrollStep = height / 4;
        selectedIndex = 0;

        int itemY = y;
        for (int i = 0; i < items.size(); i++)
        {
            Widget item = (Widget) items.elementAt(i);
            if (item.isVisible())
            {
                // Only the listed widget types are stretched to the list width. Every visible item
                // is then centred and stacked below the previous one. Invisible items take no
                // space.
                if (item instanceof TextLabel)
                    ((TextLabel) item).setWidth(width);
                else if (item instanceof LabeledItem || item instanceof ToggleItem || item instanceof SliderControl
                        || item instanceof DividerLine || item instanceof GraphView || item instanceof TextLabel2)
                    item.setWidth(width);
                item.setPosition(x + width / 2 - item.getWidth() / 2, itemY);
                item.onFocus(false);
                itemY = item.getHeight() + itemY;
                contentHeight = item.getHeight() + contentHeight;
            }
        }

        // Short content shrinks the list to its content height. It is then re-centred on
        // GameView.halfHeight rather than inside the clip range, and the items are stacked again
        // from the new y.
        if (contentHeight < height)
        {
            height = contentHeight;
            y = GameView.halfHeight - height / 2;
            int shrunkY = y;
            for (int i = 0; i < items.size(); i++)
            {
                Widget item = (Widget) items.elementAt(i);
                if (item.isVisible())
                {
                    item.setPosition(x + width / 2 - item.getWidth() / 2, shrunkY);
                    shrunkY += item.getHeight();
                }
            }
        }

        // The title spans the frame plus both handles and sits 2 pixels above the list's top.
        titleLabel.setWidth(width + frame.topLeftHandle.getWidth() * 2);
        titleLabel.setPosition(x + width / 2 - titleLabel.getWidth() / 2, y - titleLabel.getHeight() - 2);
        frame.setPosition(x, y);
        frame.setWidth(width);
        frame.setHeight(height);
        // The left arrow is centred on the list's left edge. The right arrow sits at the same
        // height on the right edge. The up and down arrows sit at the right edge, pushed out by a
        // handle width.
        leftArrow.setPosition(x - leftArrow.getWidth(), y + height / 2 - leftArrow.getHeight() / 2);
        rightArrow.setPosition(x + width, leftArrow.getY());
        upArrow.setPosition(x + width, y - frame.topLeftHandle.getWidth());
        downArrow.setPosition(upArrow.getX(), y + height + frame.topLeftHandle.getWidth() - downArrow.getHeight());

        // focus the first selectable item
        for (int i = 0; i < items.size(); i++)
        {
            Widget item = (Widget) items.elementAt(i);
            if (item.isVisible() && item.isSelectable())
            {
                selectedIndex = (short) i;
                item.onFocus(true);
                break;
            }
        }
        updateArrows();
    }

    @Override
    final void onUpKey()
    {
        // The negative step sends scrollBy into its upward branch.
        scrollBy(-scrollStep);
        updateArrows();
    }

    @Override
    final void onDownKey()
    {
        scrollBy(scrollStep);
        updateArrows();
    }

    @Override
    void onSelectKey()
    {
        // The list's own clickMessage is posted before the selected item acts. helpMenu and
        // confirmMenu use this to react to select no matter which item is focused.
        if (clickMessage != null)
            GameView.postMessage(clickMessage);

        Widget currentItem = (Widget) items.elementAt(selectedIndex);
        if (currentItem.isVisible() &&
            Rect2.rectOverlap(x, y, width, height, currentItem.getX(), currentItem.getY(),
                currentItem.getWidth(), currentItem.getHeight()))
            currentItem.onSelectKey();
    }

    void updateArrows()
    {
        // Up is shown if the list has scrolled or the selection is past the first item. Down is
        // hidden only when the list is at its maximum scroll and the last item is selected. Left
        // and right are always hidden.
        if(contentHeight > height)
        {
            upArrow.setVisible(scrollOffset > 0 || selectedIndex > 0);
            downArrow.setVisible(!(scrollOffset >= contentHeight - height && selectedIndex >= items.size() - 1));
        }else
        {
            upArrow.setVisible(false);
            downArrow.setVisible(false);
        }

        leftArrow.setVisible(false);
        rightArrow.setVisible(false);
    }
}
