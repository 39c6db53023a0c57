/*
 * Browses one tower at a time from a roster chosen by the difficulty level, with left and right
 * keys moving the index and updateDisplay redrawing. Text goes into three labels. The tower
 * preview is drawn into GameWorld's shared previewPane, which this list also shows as one of its
 * items. Select and back both forward a message to GameWorld.instance rather than acting here.
 */
package dordalix.at2free;

public final class ItemShopScreen extends ScrollableList
{
  private int index;
  private Tile[] towers;
  private TextLabel itemNameLabel;
  private TextLabel detailLabel;
  private TextLabel descriptionLabel;

  public ItemShopScreen(Achievement difficulty)
  {
    setTitle(Strings.get(134));
    // Levels 0 and 2 get three towers, 3 gets four, 4 gets five and 5 gets six. Level 1 and every
    // other value fall to the final branch with all seven.
    if (difficulty.level == 0)
    {
      towers = new Tile[]{ new Tower((byte) 1), new Tower((byte) 0), new Tower((byte) 2) };
    }
    else if (difficulty.level == 2)
    {
      towers = new Tile[]{ new Tower((byte) 1), new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 3)
    {
      towers = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 4)
    {
      towers = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3),
        new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 5)
    {
      towers = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3),
        new Tower((byte) 6), new Tower((byte) 0), new Tower((byte) 2) };
    }
    else
    {
      towers = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3), new Tower((byte) 6),
        new Tower((byte) 0), new Tower((byte) 2), new Tower((byte) 5) };
    }
    itemNameLabel = new TextLabel("");
    detailLabel = new TextLabel("");
    detailLabel.alignment = 20;
    descriptionLabel = new TextLabel("");
    addItem(itemNameLabel);
    // The pane belongs to GameWorld.instance; this screen only clears it and draws into it.
    addItem(GameWorld.instance.previewPane);
    addItem(detailLabel);
    addItem(descriptionLabel);
    // Index starts at 0, so the first tower in the roster is shown first.
    updateDisplay();
  }

  private void updateDisplay()
  {
    Tile item = towers[index];
    itemNameLabel.setText(item.getLabel());
    // Builds three lines: price with a dollar sign, attraction and durability, each after a label
    // from Strings, for example "label: $50".
    detailLabel.setText(
      Strings.get(125).concat(": $").concat(String.valueOf(item.getPrice())).concat("\n").
      concat(Strings.get(126)).concat(": ").concat(String.valueOf(item.getAttraction())).
      concat("\n").
      concat(Strings.get(135)).concat(": ").concat(String.valueOf(item.getDurability())));
    descriptionLabel.setText(
      "\n".concat(item.getDescription()));
    Graphics g = GameWorld.instance.previewPane.getGraphics();
    // Fills the pane with colour 0 first so the previous tower's preview does not show under the
    // new one.
    g.setColor(0);
    g.fillRect(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
    item.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
  }

  // Widget hooks.

  @Override
  final void onShow()
  {
    // Redraws before the base class shows the list, so the shared pane holds this tower again when
    // the screen comes back.
    updateDisplay();
    super.onShow();
  }

  @Override
  final void onRelease()
  {
    super.onRelease();
    itemNameLabel = null;
    detailLabel = null;
    descriptionLabel = null;
    towers = null;
  }

  @Override
  final void onLeftKey()
  {
    if (index > 0)
    {
      index--;
      updateDisplay();
      // Runs layout again because the new label text can change the item sizes.
      layout();
    }
  }

  @Override
  final void onLeftRepeat()
  {
    // A held key repeats a single step; the bound check in onLeftKey stops it at the first tower.
    onLeftKey();
  }

  @Override
  final void onRightKey()
  {
    if (index < towers.length - 1)
    {
      index++;
      updateDisplay();
      layout();
    }
  }

  @Override
  final void onRightRepeat()
  {
    onRightKey();
  }

  @Override
  final void onBack()
  {
    // Asks the world to handle message 127 instead of closing the screen here.
    GameView.postMessage(
      new Message(GameView.MSG_FORWARD,
        new Object[]{ GameWorld.instance, new Message((short) 127) }));
  }

  @Override
  final void onSelectKey()
  {
    // Sends message 103 with the tower object currently shown.
    GameView.postMessage(
      new Message(GameView.MSG_FORWARD,
        new Object[]{
          GameWorld.instance, new Message((short) 103, towers[index]) }));
  }

  @Override
  final void updateArrows()
  {
    // The base class runs first, so the visibility set here decides what is shown.
    super.updateArrows();
    // Arrows are hidden at each end, matching the bounds in onLeftKey and onRightKey.
    leftArrow.setVisible(index > 0);
    rightArrow.setVisible(index < (towers.length - 1));
  }
}
