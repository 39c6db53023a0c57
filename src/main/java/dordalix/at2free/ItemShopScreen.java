package dordalix.at2free;

/**
 * Lets the player step through the towers offered at the current difficulty, showing stats and
 * drawing the tower on the world's canvas.
 */
public final class ItemShopScreen extends ScrollableList
{
  private int selectedIndex;
  private Tile[] items;
  private TextLabel itemNameLabel;
  private TextLabel detailLabel;
  private TextLabel descriptionLabel;

  public ItemShopScreen(Achievement difficulty)
  {
    setTitle(Strings.getString(134));
    // Levels 0, 2, 3, 4 and 5 have fixed lists. Any other level, including 1, gets all seven
    // towers.
    if (difficulty.level == 0)
    {
      items = new Tile[]{ new Tower((byte) 1), new Tower((byte) 0), new Tower((byte) 2) };
    }
    else if (difficulty.level == 2)
    {
      items = new Tile[]{ new Tower((byte) 1), new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 3)
    {
      items = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 4)
    {
      items = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3),
        new Tower((byte) 6), new Tower((byte) 0) };
    }
    else if (difficulty.level == 5)
    {
      items = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3),
        new Tower((byte) 6), new Tower((byte) 0), new Tower((byte) 2) };
    }
    else
    {
      items = new Tile[]{
        new Tower((byte) 4), new Tower((byte) 1), new Tower((byte) 3), new Tower((byte) 6),
        new Tower((byte) 0), new Tower((byte) 2), new Tower((byte) 5) };
    }
    itemNameLabel = new TextLabel("");
    detailLabel = new TextLabel("");
    detailLabel.alignment = 20;
    descriptionLabel = new TextLabel("");
    addItem(itemNameLabel);
    addItem(GameWorld.instance.previewPane);
    addItem(detailLabel);
    addItem(descriptionLabel);
    updateDisplay();
  }

  private void updateDisplay()
  {
    Tile item = items[selectedIndex];
    itemNameLabel.setText(item.getLabel());
    // Produces "<125>: $<weight>\n<126>: <level>\n<135>: <score>".
    detailLabel.setText(
      Strings.getString(125).concat(": $").concat(String.valueOf(item.getPrice())).concat("\n").
      concat(Strings.getString(126)).concat(": ").concat(String.valueOf(item.getAttraction())).
      concat("\n").
      concat(Strings.getString(135)).concat(": ").concat(String.valueOf(item.getDurability())));
    descriptionLabel.setText(
      "\n".concat(item.getDescription()));
    Graphics g = GameWorld.instance.previewPane.getGraphics();
    // The canvas is cleared to black first so the previous tower does not show through.
    g.setColor(0);
    g.fillRect(0, 0, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
    item.drawPreview(g, GameWorld.instance.previewPane.getWidth(), GameWorld.instance.previewPane.getHeight());
  }

  // Widget hooks.

  @Override
  final void onShow()
  {
    // The canvas belongs to GameWorld.instance, so it is redrawn on every show.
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
    items = null;
  }

  @Override
  final void onLongPress()
  {
    // Stops at the first item; layout is rerun because the label texts changed.
    if (selectedIndex > 0)
    {
      selectedIndex--;
      updateDisplay();
      layout();
    }
  }

  @Override
  final void onResume()
  {
    onLongPress();
  }

  @Override
  final void onSelect()
  {
    if (selectedIndex < items.length - 1)
    {
      selectedIndex++;
      updateDisplay();
      layout();
    }
  }

  @Override
  final void onEnter()
  {
    onSelect();
  }

  @Override
  final void onBack()
  {
    GameView.postMessage(
      new Message((short) 53,
        new Object[]{ GameWorld.instance, new Message((short) 127) }));
  }

  @Override
  final void onCancel()
  {
    // Posts the selected tower inside message 103; onBack sends 127 with no tower.
    GameView.postMessage(
      new Message((short) 53,
        new Object[]{
          GameWorld.instance, new Message((short) 103, items[selectedIndex]) }));
  }

  @Override
  final void updateArrows()
  {
    super.updateArrows();
    // Arrows are hidden at each end, matching the bounds in onLongPress and onSelect.
    leftArrow.setVisible(selectedIndex > 0);
    rightArrow.setVisible(selectedIndex < (items.length - 1));
  }
}
