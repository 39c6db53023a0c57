/*
 * A widget drawn as a white horizontal line across its full width at its vertical middle. Width
 * changes redraw the old and new extents, and height changes are ignored.
 */
package dordalix.at2free;

public final class DividerLine extends Widget {

	public DividerLine(int height) {
		width = 1;
		this.height = height;
	}

	@Override
	final void setWidth(int width) {
		redraw();
		this.width = width;
		redraw();
	}

	@Override
	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.drawLine(x, y + height / 2, x + width, y + height / 2);
	}

	@Override
	final void setHeight(int height) {
	}
}
