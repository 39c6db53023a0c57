/*
 * Shows game statistics as a scrolling list and lets the player change the ticket price from it.
 * The slider's click message comes back to onMessage as id 121, which forwards the slider value to
 * GameWorld.instance; pressing back forwards id 120 there. refreshStats rebuilds the summary text
 * and the slider value from GameWorld.instance at construction and each time the screen is shown.
 */
package dordalix.at2free;

/**
 * Statistics list with a ticket price slider, a text summary and two history graphs.
 */
public final class StatsScreen extends ScrollableList {
    private TextLabel ticketPriceLabel;
    private TextLabel statsText;
    private SliderControl ticketPriceSlider;
    private GraphView moneyGraph;
    private GraphView scoreGraph;

    public StatsScreen(){
        setTitle(Strings.get(119));

        ticketPriceLabel = new TextLabel(Strings.get(130));

        // The ticket price is a float in GameWorld; it is cast to int here and again in
        // refreshStats.
        ticketPriceSlider = new SliderControl(GameView.getSprite(GameView.plusMinusIconsSprite), 1, 0, GameView.getSprite(GameView.menuIconHlSprite), 1, 20, (int) GameWorld.instance.ticketPrice, "$", null);
        ticketPriceSlider.setClickMessage(new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 121)}));

        statsText = new TextLabel("");
        statsText.alignment = 20;
        // Both graphs read their history data straight from GameWorld.instance; the second
        // argument is twice the tile size for the screen density.
        moneyGraph = new GraphView(10, GameView.forDensity(GameView.tileSizes) * 2, GameWorld.instance.moneyHistory);
        scoreGraph = new GraphView(10, GameView.forDensity(GameView.tileSizes) * 2, GameWorld.instance.scoreHistory);


        addItem(ticketPriceLabel);
        addItem(ticketPriceSlider);
        addItem(new DividerLine(GameView.forDensity(GameView.tileSizes)/2));
        addItem(statsText);
        addItem(new DividerLine(GameView.forDensity(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(164)));
        addItem(moneyGraph);
        addItem(new DividerLine(GameView.forDensity(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(165)));
        addItem(scoreGraph);
        addItem(new DividerLine(GameView.forDensity(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(166)));
        addItem(new TextLabel(GameWorld.instance.scoreBoard.getDescription()));
        refreshStats();
    }

    private void refreshStats(){
        ticketPriceSlider.setValue((int) GameWorld.instance.ticketPrice);
        // The rating is scaled to a truncated percentage, so 0.856 shows as 85%, and cash is
        // truncated to whole dollars.
        String text = Strings.get(167).concat(": ").concat(String.valueOf((int) (GameWorld.instance.rating * 100.0F))).concat("%\n").concat(Strings.get(168)).concat(": ").concat(String.valueOf(GameWorld.instance.score)).concat("\n").concat(Strings.get(169)).concat(": $").concat(String.valueOf((int) GameWorld.instance.cash)).concat("\n").concat(Strings.get(170)).concat(": $");

        // Profit is compared after truncation, so any value strictly between -1 and 1, such as
        // 0.7, shows as "-".
        if((int) GameWorld.instance.profit != 0)
            text = text.concat(String.valueOf((int) GameWorld.instance.profit));
        else text = text.concat("-");

        statsText.setText(text);
    }

    /**
     * Refreshing before super.onShow makes the values current each time the list appears.
     */
    final void onShow(){
        refreshStats();
        super.onShow();
    }

    final void onMessage(Message message) {
        switch(message.id){
            case 121:
                // The slider value is boxed in an Integer as the inner payload, and the message is
                // addressed to GameWorld.instance with id 121.
                GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 121, new Integer(ticketPriceSlider.value))}));
                break;

            default:
                super.onMessage(message);
        }
    }

    final void onRelease(){
        super.onRelease();
        ticketPriceLabel = null;
    }

    /**
     * The key reaches the selected item only when that item is visible and rectOverlap finds it
     * within the list's bounds, so an item scrolled out of view, such as the slider, is not
     * changed by it.
     */
    final void onRightKey(){
        Widget widget = (Widget) items.elementAt(selectedIndex);

        if(!widget.isVisible())
            return;

        if(Rect2.rectOverlap(x, y, width, height, widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()))
            widget.onRightKey();
    }

    /**
     * The left key uses the same visibility and overlap check as onRightKey.
     */
    final void onLeftKey() {
        Widget widget = (Widget) items.elementAt(selectedIndex);

        if(!widget.isVisible())
            return;

        if(Rect2.rectOverlap(x, y, width, height, widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()))
            widget.onLeftKey();
    }

    /**
     * Back does not post clickMessage as Widget does; it forwards id 120 to GameWorld.instance
     * instead.
     */
    final void onBack(){
        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 120)}));
    }
}
