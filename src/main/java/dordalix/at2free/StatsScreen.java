package dordalix.at2free;

/**
 * Statistics list with a money slider, a text summary and two history graphs.
 */
public final class StatsScreen extends ScrollableList {
    private TextLabel titleText;
    private TextLabel statsText;
    private SliderControl currencyField;
    private GraphView moneyBar;
    private GraphView scoreBar;

    public StatsScreen(){
        setTitle(Strings.get(119));

        titleText = new TextLabel(Strings.get(130));

        currencyField = new SliderControl(GameView.getSprite(GameView.plusMinusIconsSprite), 1, 0, GameView.getSprite(GameView.menuIconHlSprite), 1, 20, (int) GameWorld.instance.ticketPrice, "$", null);
        // The slider's click comes back here as 121, and onMessage forwards its value to
        // GameWorld.
        currencyField.setClickMessage(new Message((short) 53, new Object[]{this, new Message((short) 121)}));

        statsText = new TextLabel("");
        statsText.alignment = 20;
        moneyBar = new GraphView(10, GameView.densityValue(GameView.tileSizes) * 2, GameWorld.instance.moneyHistory);
        scoreBar = new GraphView(10, GameView.densityValue(GameView.tileSizes) * 2, GameWorld.instance.scoreHistory);


        addItem(titleText);
        addItem(currencyField);
        addItem(new DividerLine(GameView.densityValue(GameView.tileSizes)/2));
        addItem(statsText);
        addItem(new DividerLine(GameView.densityValue(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(164)));
        addItem(moneyBar);
        addItem(new DividerLine(GameView.densityValue(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(165)));
        addItem(scoreBar);
        addItem(new DividerLine(GameView.densityValue(GameView.tileSizes)/2));
        addItem(new TextLabel(Strings.get(166)));
        addItem(new TextLabel(GameWorld.instance.scoreBoard.getDescription()));
        refreshStats();
    }

    /**
     * Rebuilds the summary text. The percentage comes from a fraction that is truncated; for
     * example 0.375 shows as 37%.
     */
    private void refreshStats(){
        currencyField.setValue((int) GameWorld.instance.ticketPrice);
        String text = Strings.getString(167).concat(": ").concat(String.valueOf((int) (GameWorld.instance.rating * 100.0F))).concat("%\n").concat(Strings.getString(168)).concat(": ").concat(String.valueOf(GameWorld.instance.score)).concat("\n").concat(Strings.getString(169)).concat(": $").concat(String.valueOf((int) GameWorld.instance.cash)).concat("\n").concat(Strings.getString(170)).concat(": $");

        // A zero optional amount shows as "-" instead of "$0".
        if((int) GameWorld.instance.profit != 0)
            text = text.concat(String.valueOf((int) GameWorld.instance.profit));
        else text = text.concat("-");

        statsText.setText(text);
    }

    final void onShow(){
        // Values are refreshed before showing so they are current each time the screen opens.
        refreshStats();
        super.onShow();
    }

    final void onMessage(Message message) {
        switch(message.id){
            case 121:
                GameView.postMessage(new Message((short) 53, new Object[]{GameWorld.instance, new Message((short) 121, new Integer(currencyField.value))}));
                break;

            default:
                super.onMessage(message);
        }
    }

    final void onRelease(){
        super.onRelease();
        titleText = null;
    }

    /**
     * The selected item is only activated if it is visible and overlaps the list's own rectangle,
     * so an item scrolled out of view does nothing.
     */
    final void onSelect(){
        Widget widget = (Widget) items.elementAt(selectedIndex);

        if(!widget.isVisible())
            return;

        int selX = widget.getX();
        int selY = widget.getY();
        int selWidth = widget.getWidth();
        int selHeight = widget.getHeight();

        if(Rect2.rectOverlap(x, y, width, height, selX, selY, selWidth, selHeight))
            widget.onSelect();
    }

    /**
     * Long press uses the same visibility and overlap check as onSelect.
     */
    final void onLongPress() {
        Widget widget = (Widget) items.elementAt(selectedIndex);

        if(!widget.isVisible())
            return;

        int selX = widget.getX();
        int selY = widget.getY();
        int selWidth = widget.getWidth();
        int selHeight = widget.getHeight();

        if(Rect2.rectOverlap(x, y, width, height, selX, selY, selWidth, selHeight))
            widget.onLongPress();
    }

    /**
     * Back posts 120 to GameWorld instead of the inherited click message.
     */
    final void onBack(){
        GameView.postMessage(new Message((short) 53, new Object[]{GameWorld.instance, new Message((short) 120)}));
    }
}
