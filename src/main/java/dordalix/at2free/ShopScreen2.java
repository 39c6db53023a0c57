package dordalix.at2free;

/**
 * Browsable shop that lists one Critter at a time. index picks the shown item, and the list grows
 * with difficulty.
 */
public final class ShopScreen2 extends ScrollableList {
    private Tile[] items5;
    private TextLabel titleLabel2;
    private TextLabel priceLabel;
    private TextLabel capacityLabel;
    private TextLabel upkeepLabel;
    private TextLabel descriptionLabel;
    private int index;

    public ShopScreen2(final Achievement difficulty) {
        setTitle(Strings.get(124));
        // Level 1 and any level not listed fall through to the full list of twenty. Levels 0, 2
        // and 3 each extend the previous list, while from level 4 on only the first ten entries
        // stay the same.
        if (difficulty.level == 0) {
            items5 = new Tile[3];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
        } else if (difficulty.level == 2) {
            items5 = new Tile[5];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
        } else if (difficulty.level == 3) {
            items5 = new Tile[7];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
            items5[5] = new Critter((byte) 3);
            items5[6] = new Critter((byte) 10);
        } else if (difficulty.level == 4) {
            items5 = new Tile[12];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
            items5[5] = new Critter((byte) 3);
            items5[6] = new Critter((byte) 10);
            items5[7] = new Critter((byte) 11);
            items5[8] = new Critter((byte) 17);
            items5[9] = new Critter((byte) 5);
            items5[10] = new Critter((byte) 9);
            items5[11] = new Critter((byte) 16);
        } else if (difficulty.level == 5) {
            items5 = new Tile[15];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
            items5[5] = new Critter((byte) 3);
            items5[6] = new Critter((byte) 10);
            items5[7] = new Critter((byte) 11);
            items5[8] = new Critter((byte) 17);
            items5[9] = new Critter((byte) 5);
            items5[10] = new Critter((byte) 15);
            items5[11] = new Critter((byte) 9);
            items5[12] = new Critter((byte) 8);
            items5[13] = new Critter((byte) 2);
            items5[14] = new Critter((byte) 6);
        } else if (difficulty.level == 6) {
            items5 = new Tile[17];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
            items5[5] = new Critter((byte) 3);
            items5[6] = new Critter((byte) 10);
            items5[7] = new Critter((byte) 11);
            items5[8] = new Critter((byte) 17);
            items5[9] = new Critter((byte) 5);
            items5[10] = new Critter((byte) 15);
            items5[11] = new Critter((byte) 9);
            items5[12] = new Critter((byte) 8);
            items5[13] = new Critter((byte) 2);
            items5[14] = new Critter((byte) 6);
            items5[15] = new Critter((byte) 14);
            items5[16] = new Critter((byte) 16);
        } else {
            items5 = new Tile[20];
            items5[0] = new Critter((byte) 19);
            items5[1] = new Critter((byte) 1);
            items5[2] = new Critter((byte) 13);
            items5[3] = new Critter((byte) 4);
            items5[4] = new Critter((byte) 18);
            items5[5] = new Critter((byte) 3);
            items5[6] = new Critter((byte) 10);
            items5[7] = new Critter((byte) 11);
            items5[8] = new Critter((byte) 17);
            items5[9] = new Critter((byte) 5);
            items5[10] = new Critter((byte) 15);
            items5[11] = new Critter((byte) 9);
            items5[12] = new Critter((byte) 8);
            items5[13] = new Critter((byte) 2);
            items5[14] = new Critter((byte) 6);
            items5[15] = new Critter((byte) 14);
            items5[16] = new Critter((byte) 16);
            items5[17] = new Critter((byte) 0);
            items5[18] = new Critter((byte) 7);
            items5[19] = new Critter((byte) 12);
        }
        titleLabel2 = new TextLabel("");
        priceLabel = new TextLabel("");
        priceLabel.alignment = 0x14;
        capacityLabel = new TextLabel("");
        capacityLabel.alignment = 0x14;
        upkeepLabel = new TextLabel("");
        upkeepLabel.alignment = 0x14;
        descriptionLabel = new TextLabel("");
        addItem(titleLabel2);
        addItem(GameWorld.instance.previewPane);
        addItem(priceLabel);
        addItem(capacityLabel);
        addItem(upkeepLabel);
        addItem(descriptionLabel);
        // Fills the labels and preview for item 0, since index starts at 0.
        refresh();
    }

    private void refresh() {
        Tile item = items5[index];
        titleLabel2.setText(item.getLabel());
        // Weight is shown as the price, level as capacity and opacity as upkeep. The floats print
        // with a decimal, for example "$5500.0".
        priceLabel.setText(Strings.get(125).concat(": $").concat(String.valueOf(item.getPrice())));
        capacityLabel.setText(Strings.get(126).concat(": ").concat(String.valueOf(item.getAttraction())));
        upkeepLabel.setText(Strings.get(127).concat(": $").concat(String.valueOf(item.getUpkeep())));
        descriptionLabel.setText("\n".concat(item.getDescription()));
        Graphics g = GameWorld.instance.previewPane.getGraphics();
        // Clears the shared preview to black so the previous item does not show through under the
        // new one.
        g.setColor(0x000000);
        g.fillRect(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
        item.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
    }

    @Override
    final void onShow() {
        refresh();
        super.onShow();
    }

    @Override
    final void onRelease() {
        super.onRelease();
        titleLabel2 = null;
        priceLabel = null;
        capacityLabel = null;
        upkeepLabel = null;
        descriptionLabel = null;
        items5 = null;
    }

    @Override
    final void onLongPress() {
        // Steps to the previous item and stops at the first. layout follows refresh because the
        // label texts have changed.
        if (index > 0) {
            --index;
            refresh();
            layout();
        }
    }

    @Override
    final void onResume() {
        onLongPress();
    }

    @Override
    final void onSelect() {
        // Steps to the next item and stops at the last.
        if (index < items5.length - 1) {
            ++index;
            refresh();
            layout();
        }
    }

    @Override
    final void onEnter() {
        onSelect();
    }

    @Override
    final void onBack() {
        GameView.postMessage(new Message((short) 53, new Object[]{GameWorld.instance, new Message((short) 108)}));
    }

    @Override
    final void onCancel() {
        // Sends the item shown right now along with the message.
        GameView.postMessage(new Message((short) 53, new Object[]{GameWorld.instance, new Message((short) 109, items5[index])}));
    }

    @Override
    final void updateArrows() {
        super.updateArrows();
        // The arrows hide at either end of the list, matching the clamps in onLongPress and
        // onSelect.
        leftArrow.setVisible(index > 0);
        rightArrow.setVisible(index < items5.length - 1);
    }
}
