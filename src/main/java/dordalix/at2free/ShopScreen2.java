/*
 * Shows a one-at-a-time shop of Critter tiles whose list length depends on the difficulty level.
 * The list holds six items: a name label, the preview pane of GameWorld.instance, price,
 * attraction and upkeep labels, and a description. Left and right keys move index within the
 * array, then call refresh, which rewrites every label and redraws the preview, followed by
 * layout. Back and select post MSG_FORWARD messages to GameWorld.instance with codes 108 and 109,
 * the second carrying the chosen tile.
 */
package dordalix.at2free;

public final class ShopScreen2 extends ScrollableList {
    /**
     * The Critter tiles offered at the current difficulty, in the order they are browsed; index
     * points into this array.
     */
    private Tile[] animalChoices;
    private TextLabel nameLabel;
    private TextLabel priceLabel;
    private TextLabel attractionLabel;
    private TextLabel upkeepLabel;
    private TextLabel descriptionLabel;
    /**
     * Starts at 0 and is kept between 0 and animalChoices.length - 1 by the left and right
     * handlers.
     */
    private int index;

    public ShopScreen2(final Achievement difficulty) {
        setTitle(Strings.get(124));
        // Each branch builds a fixed list, growing from 3 to 20 entries with level; any level
        // without its own branch, such as 1 or 7, gets the full list of 20.
        if (difficulty.level == 0) {
            animalChoices = new Tile[3];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
        } else if (difficulty.level == 2) {
            animalChoices = new Tile[5];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
        } else if (difficulty.level == 3) {
            animalChoices = new Tile[7];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
            animalChoices[5] = new Critter((byte) 3);
            animalChoices[6] = new Critter((byte) 10);
        } else if (difficulty.level == 4) {
            animalChoices = new Tile[12];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
            animalChoices[5] = new Critter((byte) 3);
            animalChoices[6] = new Critter((byte) 10);
            animalChoices[7] = new Critter((byte) 11);
            animalChoices[8] = new Critter((byte) 17);
            animalChoices[9] = new Critter((byte) 5);
            animalChoices[10] = new Critter((byte) 9);
            animalChoices[11] = new Critter((byte) 16);
        } else if (difficulty.level == 5) {
            animalChoices = new Tile[15];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
            animalChoices[5] = new Critter((byte) 3);
            animalChoices[6] = new Critter((byte) 10);
            animalChoices[7] = new Critter((byte) 11);
            animalChoices[8] = new Critter((byte) 17);
            animalChoices[9] = new Critter((byte) 5);
            animalChoices[10] = new Critter((byte) 15);
            animalChoices[11] = new Critter((byte) 9);
            animalChoices[12] = new Critter((byte) 8);
            animalChoices[13] = new Critter((byte) 2);
            animalChoices[14] = new Critter((byte) 6);
        } else if (difficulty.level == 6) {
            animalChoices = new Tile[17];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
            animalChoices[5] = new Critter((byte) 3);
            animalChoices[6] = new Critter((byte) 10);
            animalChoices[7] = new Critter((byte) 11);
            animalChoices[8] = new Critter((byte) 17);
            animalChoices[9] = new Critter((byte) 5);
            animalChoices[10] = new Critter((byte) 15);
            animalChoices[11] = new Critter((byte) 9);
            animalChoices[12] = new Critter((byte) 8);
            animalChoices[13] = new Critter((byte) 2);
            animalChoices[14] = new Critter((byte) 6);
            animalChoices[15] = new Critter((byte) 14);
            animalChoices[16] = new Critter((byte) 16);
        } else {
            animalChoices = new Tile[20];
            animalChoices[0] = new Critter((byte) 19);
            animalChoices[1] = new Critter((byte) 1);
            animalChoices[2] = new Critter((byte) 13);
            animalChoices[3] = new Critter((byte) 4);
            animalChoices[4] = new Critter((byte) 18);
            animalChoices[5] = new Critter((byte) 3);
            animalChoices[6] = new Critter((byte) 10);
            animalChoices[7] = new Critter((byte) 11);
            animalChoices[8] = new Critter((byte) 17);
            animalChoices[9] = new Critter((byte) 5);
            animalChoices[10] = new Critter((byte) 15);
            animalChoices[11] = new Critter((byte) 9);
            animalChoices[12] = new Critter((byte) 8);
            animalChoices[13] = new Critter((byte) 2);
            animalChoices[14] = new Critter((byte) 6);
            animalChoices[15] = new Critter((byte) 14);
            animalChoices[16] = new Critter((byte) 16);
            animalChoices[17] = new Critter((byte) 0);
            animalChoices[18] = new Critter((byte) 7);
            animalChoices[19] = new Critter((byte) 12);
        }
        nameLabel = new TextLabel("");
        priceLabel = new TextLabel("");
        priceLabel.alignment = 0x14;
        attractionLabel = new TextLabel("");
        attractionLabel.alignment = 0x14;
        upkeepLabel = new TextLabel("");
        upkeepLabel.alignment = 0x14;
        descriptionLabel = new TextLabel("");
        // The addItem order is the order the six items appear in the list; the preview pane
        // belongs to GameWorld.instance, not to this screen.
        addItem(nameLabel);
        addItem(GameWorld.instance.previewPane);
        addItem(priceLabel);
        addItem(attractionLabel);
        addItem(upkeepLabel);
        addItem(descriptionLabel);
        // Runs only after the array and all labels exist, since refresh reads both; with index 0
        // the first critter is shown.
        refresh();
    }

    private void refresh() {
        Tile item = animalChoices[index];
        nameLabel.setText(item.getLabel());
        // Weight is shown as the price, level as attraction and opacity as upkeep. The floats print
        // with a decimal, for example "$5500.0".
        priceLabel.setText(Strings.get(125).concat(": $").concat(String.valueOf(item.getPrice())));
        attractionLabel.setText(Strings.get(126).concat(": ").concat(String.valueOf(item.getAttraction())));
        upkeepLabel.setText(Strings.get(127).concat(": $").concat(String.valueOf(item.getUpkeep())));
        // The leading newline adds an empty line before the description text.
        descriptionLabel.setText("\n".concat(item.getDescription()));
        // The whole pane is filled black first, so nothing of the previous item is left around
        // what drawPreview draws.
        Graphics g = GameWorld.instance.previewPane.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
        item.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
    }

    @Override
    final void onShow() {
        // refresh runs before super.onShow, so the labels and preview already match index when the
        // list is shown.
        refresh();
        super.onShow();
    }

    @Override
    final void onRelease() {
        // super.onRelease comes first; after these fields are nulled, refresh and the key handlers
        // cannot run, since they read them.
        super.onRelease();
        nameLabel = null;
        priceLabel = null;
        attractionLabel = null;
        upkeepLabel = null;
        descriptionLabel = null;
        animalChoices = null;
    }

    @Override
    final void onLeftKey() {
        // At index 0 the key does nothing, so there is no refresh or layout.
        if (index > 0) {
            --index;
            refresh();
            // layout follows refresh because the new texts can change the items' sizes.
            layout();
        }
    }

    @Override
    final void onLeftRepeat() {
        // A held key steps one item per repeat through the same bounds check.
        onLeftKey();
    }

    @Override
    final void onRightKey() {
        // The last valid index is length - 1, so a 3-entry list stops at 2.
        if (index < animalChoices.length - 1) {
            ++index;
            refresh();
            layout();
        }
    }

    @Override
    final void onRightRepeat() {
        onRightKey();
    }

    @Override
    final void onBack() {
        // Back hands message 108 to GameWorld.instance through MSG_FORWARD, with no tile attached.
        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 108)}));
    }

    @Override
    final void onSelectKey() {
        // Select forwards message 109 carrying the Critter object at index itself, taken straight
        // from animalChoices.
        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 109, animalChoices[index])}));
    }

    @Override
    final void updateArrows() {
        super.updateArrows();
        // The arrows hide at either end of the list, matching the clamps in onLeftKey and
        // onRightKey.
        leftArrow.setVisible(index > 0);
        rightArrow.setVisible(index < animalChoices.length - 1);
    }
}
