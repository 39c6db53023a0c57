package dordalix.at2free;

/**
 * A GUI component for changing a quantity in continuous increments.
 */
final public class SliderControl extends Widget {
	/** The operation mode: 0 for a switch, 1 for a progress bar. */
	private byte mode;

	/** The valid range. */
	private int minValue, maxValue;

	/** The current value. */
	int value;

	/** The increment. */
	int step = 1;

	/** The label. */
	private TextLabel valueLabel;

	/** The lower arrow. */
	private Button leftArrow;

	/** The upper arrow. */
	private Button rightArrow;

	/** The lower selection indicator. */
	private ImageView2 handle;

	/** The bar showing bar percentages. */
	private GradientPanel fillBar;

	/** The bar showing complementary percentages. */
	private GradientPanel trackBar;

	/** The prefix. */
	private String prefix;

	/** The suffix. */
	private String suffix;

	/** Whether the left or right side is currently selected. */
	private byte selectedSide;

	/**
	 * Creates a progress bar which helps displaying a numeric value in the
	 * range 0 to 100.
	 * 
	 * @param minValue
	 *            Unused.
	 * @param maxValue
	 *            Unused.
	 * @param currentValue
	 *            Unused.
	 * @param prefix
	 *            The prefix.
	 * @param suffix
	 *            The suffix.
	 */
	public SliderControl(int minValue, int maxValue, int currentValue,
			String prefix, String suffix) {
		// Set mode
		mode = 1;

		// Create components
		valueLabel = new TextLabel(String.valueOf(100));

		// Compute bounds
		width = valueLabel.getWidth();
		// Progress mode is sized to the text "100", the largest value of its fixed 0..100 range.
		height = valueLabel.getHeight();

		// The bars start at 1x1 and are sized by refreshLabel.
		fillBar = new GradientPanel(x, y, 1, 1, 0xFBAF5D, 0xFF6D00,
				(byte) 0);
		trackBar = new GradientPanel(x, y, 1, 1, 0x68411C, 0x90663D,
				(byte) 0);

		// Assign range
		this.minValue = 0;
		this.maxValue = 100;
		value = 0;
		this.prefix = prefix;
		this.suffix = suffix;
		refreshLabel();
	}

	public SliderControl(TileSheet arrowSheet, int iconIndex, int iconCount,
			TileSheet handleSheet, int minValue, int maxValue, int value,
			String prefix, String suffix) {
		// Set mode
		mode = 0;

		// Create
		leftArrow = new Button(arrowSheet, 1);
		rightArrow = new Button(arrowSheet, 0);
		valueLabel = new TextLabel(String.valueOf(maxValue));
		handle = new ImageView2(handleSheet);

		// Hide the slider handle
		handle.setVisible(false);

		// Compute size
		width = handle.getWidth() * 2 + valueLabel.getWidth();
		height = handle.getHeight();

		// Configure
		selectable = true;

		fillBar = new GradientPanel(x, y, 1, 1, 0xFBAF5D, 0xFF6D00,
				(byte) 0);
		trackBar = new GradientPanel(x, y, 1, 1, 0x68411C, 0x90663D,
				(byte) 0);

		// Assign range
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.value = value;
		this.prefix = prefix;
		this.suffix = suffix;
		refreshLabel();
	}

	/**
	 * Positions the contained widgets.
	 */
	private void layoutSlider() {
		if (mode == 0) {
			// The handle covers the left or the right arrow, depending on selectedSide.
			handle.setPosition((selectedSide == 0 ? x : x + width
					- handle.getWidth()), y + height / 2 - handle.getHeight()
					/ 2);
			leftArrow.setPosition(x + handle.getWidth() / 2
					- leftArrow.getWidth() / 2, y + height / 2
					- leftArrow.getHeight() / 2);
			rightArrow.setPosition(x + width - handle.getWidth() / 2
					- rightArrow.getWidth() / 2, y + height / 2
					- rightArrow.getHeight() / 2);
			valueLabel.centerOn(this);
			fillBar.setPosition(x + handle.getWidth(), y + height / 2
					- fillBar.getHeight() / 2);
			// The track starts where the fill ends, so the two read as one bar.
			trackBar.setPosition(fillBar.getX() + fillBar.getWidth(),
					fillBar.getY());
		}

		// Position children differently for progress mode
		else {
			// Center the text
			valueLabel.centerOn(this);

			// And the gauge
			fillBar.setPosition(x, y);
			trackBar.setPosition(fillBar.getX() + fillBar.getWidth(),
					fillBar.getY());
		}
	}

	/**
	 * Updates the displayed value.
	 */
	private void refreshLabel() {
		if (mode == 0) {
			// Show the value
			String valueString = ((prefix != null) ? prefix + " " : "")
					.concat(String.valueOf(value)).concat(
							(suffix != null) ? suffix : "");

			// Wrap the text
			valueLabel.setTextWrapped(valueString, width - handle.getWidth()
					* 2);

			// Re-align the label
			valueLabel.centerOn(this);

			// Handle and bar dimensions
			int handleWidth = handle.getWidth();
			// The bars are 4 pixels taller than the label.
			int barHeight = valueLabel.getHeight() + 4;

			// Compute the bar size available
			int barX = handleWidth;
			// The bar spans the gap between the two handle slots.
			int barSpan = width - handleWidth * 2;

			// Compute the width in 16.16 fixed point
			int barWidth = GameView.fixedMultiply(GameView.fixedDivide((value - minValue) << 16,
					(maxValue - minValue) << 16), (barSpan << 16)) >> 16;

			// Determine the bar position
			int barY = y + height / 2 - barHeight / 2;

			// Position the bars
			fillBar.setPosition(x + barX, barY);
			trackBar.setPosition(x + barX + barWidth, barY);

			// Notify the bars of the new dimensions
			fillBar.setWidth(barWidth);
			// The track takes the remainder, so fill plus track always equals barSpan.
			trackBar.setWidth(barSpan - barWidth);
			fillBar.setHeight(barHeight);
			trackBar.setHeight(barHeight);
		} else {
			// Show the value
			String valueString = ((prefix != null) ? prefix + " " : "")
					.concat(String.valueOf(value)).concat(
							(suffix != null) ? suffix : "");

			// Wrap the text
			valueLabel.setTextWrapped(valueString, width - 4);

			// Update height
			height = valueLabel.getHeight() + 4;

			// Re-align the label
			valueLabel.centerOn(this);

			// Compute the width in 16.16 fixed point
			int gaugeWidth = GameView.fixedMultiply(GameView.fixedDivide(value << 16,
					maxValue << 16), (width << 16)) >> 16;

			// Position the bars
			fillBar.setPosition(x, y);
			trackBar.setPosition(x + gaugeWidth, y);

			// Notify the bars of the new dimensions
			fillBar.setWidth(gaugeWidth);
			trackBar.setWidth(width - gaugeWidth);
			fillBar.setHeight(height);
			trackBar.setHeight(height);
		}
	}

	/*
	 * Controlling layout
	 */

	/** @see dordalix.at2free.Widget#onShow() */
	@Override
	final void onShow() {
		if (mode == 0) {
			GameView.sceneManager.addChild(handle);
			GameView.sceneManager.addChild(leftArrow);
			GameView.sceneManager.addChild(rightArrow);
			GameView.sceneManager.addChild(fillBar);
			GameView.sceneManager.addChild(trackBar);
			GameView.sceneManager.addChild(valueLabel);

			handle.setParent(this);
			leftArrow.setParent(this);
			rightArrow.setParent(this);
			valueLabel.setParent(this);
			fillBar.setParent(this);
			trackBar.setParent(this);
		} else {
			GameView.sceneManager.addChild(fillBar);
			GameView.sceneManager.addChild(trackBar);
			GameView.sceneManager.addChild(valueLabel);

			valueLabel.setParent(this);
			fillBar.setParent(this);
			trackBar.setParent(this);
		}
	}

	/** @see dordalix.at2free.Widget#onHide() */
	@Override
	final void onHide() {
		GameView.sceneManager.removeChild(handle);
		GameView.sceneManager.removeChild(leftArrow);
		GameView.sceneManager.removeChild(rightArrow);
		GameView.sceneManager.removeChild(valueLabel);
		GameView.sceneManager.removeChild(fillBar);
		GameView.sceneManager.removeChild(trackBar);
	}

	@Override
	final void onRelease() {
		leftArrow = null;
		rightArrow = null;
		valueLabel = null;
		handle = null;
		fillBar = null;
		trackBar = null;
		prefix = null;
		suffix = null;
	}

	@Override
	final void setWidth(int width) {
		redraw();

		// Adjust width
		this.width = width;
		// The bars are recomputed from the new width before the children are repositioned.
		refreshLabel();

		redraw();

		layoutSlider();
	}

	/**
	 * Height is derived from the content, so external requests are ignored.
	 */
	@Override
	final void setHeight(int height) {
	}

	@Override
	final void onFocus(boolean focus) {
		if (mode == 0) {
			// In switch mode the handle is visible only while focused.
			handle.setVisible(focus);
		}
	}

	@Override
	final void setPosition(int x, int y) {
		super.setPosition(x, y);
		layoutSlider();
	}

	@Override
	final void setVisible(boolean visible) {
		super.setVisible(visible);

		if (mode == 0) {
			leftArrow.setVisible(visible);
			rightArrow.setVisible(visible);
			valueLabel.setVisible(visible);
			handle.setVisible(visible);
			fillBar.setVisible(visible);
			trackBar.setVisible(visible);
		} else {
			// Progress mode has no arrows or handle
			valueLabel.setVisible(visible);
			fillBar.setVisible(visible);
			trackBar.setVisible(visible);
		}
	}

	/**
	 * Mimics left/right key presses.
	 */
	@Override
	final boolean onTouch(int tx, int ty) {
		// A touch on an arrow selects that side and moves the handle there. Touches elsewhere, or
		// any touch in progress mode, return false.
		if (mode == 0) {
			// Detect left arrow
			if (Rect2.containsPoint(leftArrow.x, leftArrow.y,
					leftArrow.width, leftArrow.height, tx, ty)) {
				// Select left
				selectedSide = 0;
				handle.setPosition(x,
						y + height / 2 - handle.getHeight() / 2);
			}

			// Detect right arrow
			else if (Rect2.containsPoint(rightArrow.x, rightArrow.y,
					rightArrow.width, rightArrow.height, tx, ty)) {
				selectedSide = 1;
				handle.setPosition(x + width - handle.getWidth(), y + height
						/ 2 - handle.getHeight() / 2);
			}

			// Do not report any other coordinate
			else {
				return false;
			}
		} else {
			// Progress bars do not accept user interaction
			return false;
		}

		return super.onTouch(tx, ty);
	}

	/**
	 * Updates the entered value.
	 * 
	 * @param newValue
	 *            The new value.
	 */
	final void setValue(int newValue) {
		// Equal values skip the relabel. The value is stored as given, without pegging to minValue
		// or maxValue.
		if (newValue != value) {
			// Update value
			value = newValue;
			refreshLabel();
		}
	}

	/*
	 * Controlling value
	 */

	@Override
	final void onLeftKey() {
		// The left key moves the selection to the left side, but only from the right side.
		if (mode == 0 && selectedSide > 0) {
			selectedSide--;

			handle.setPosition(x, handle.getY());
		}
	}

	@Override
	final void onRightKey() {
		// The right key moves the selection to the right side.
		if (mode == 0 && selectedSide <= 0) {
			selectedSide++;

			handle.setPosition(x + width - handle.getWidth(), handle.getY());
		}
	}
	

	/**
	 * Steps the value towards the selected side in switch mode, then performs
	 * the default action.
	 */
	@Override
	final void onSelectKey() {
		// If the slider is in switch mode, changing the value has priority
		if (mode == 0) {
			// Check which side is selected
			if (selectedSide == 0) {
				// Steps toward the selected side and pegs at the bound. For example, a step of 5
				// from 98 with a max of 100 yields 100. A value already at the bound is left
				// unchanged and not relabelled.
				if (value > minValue) {
					value -= step;
					
					// Peg the value
					if (value < minValue) {
						value = minValue;
					}
					
					refreshLabel();
				}
			} else if (selectedSide == 1) {
				if (value < maxValue) {
					value += step;
					
					// Peg
					if (value > maxValue) {
						value = maxValue;
					}
					
					refreshLabel();
				}
			}
		}

		// The base action always runs, even when the value did not change or the slider is in
		// progress mode.
		super.onSelectKey();
	}

}
