/*
 * Wraps a string into lines with a TextRenderer, sizes itself to the widest line and the line
 * count, and paints each line clipped to its bounds. An optional background sprite, made by
 * createView, follows the label's position, size, visibility and place in the scene. setWidth
 * takes a wrap width and re-wraps the text, so the resulting width can come out smaller.
 */
package dordalix.at2free;

import java.util.Vector;

public final class TextLabel extends Widget {

	private String text;
	private Vector lines;
	private int fontIndex;
	private int lineSpacing;
	int alignment;
	private int color;
	private ImageView2 sprite;

	public TextLabel(final String text) {
		this(text, GameView.screenWidth);
	}

	/**
	 * Default font is plainFontId, in white, centred, and wrapped to wrapWidth.
	 */
	private TextLabel(final String text, final int wrapWidth) {
		lineSpacing = 5;

		fontIndex = GameView.plainFontId;
		alignment = 17; // horizontal centre (1), no vertical shift (0x10)
		color = 0xFFFFFF;
		setTextWrapped(text, wrapWidth);
	}

	public TextLabel(final String text, final int fontIndex, final int color) {
		lineSpacing = 5;

		alignment = 17;
		this.fontIndex = fontIndex;
		this.color = color;
		setTextWrapped(text, GameView.screenWidth);
	}

	@Override
	public final void paint(final Graphics graphics) {
		TextRenderer font = GameView.getFont(fontIndex);
		int rowHeight = font.lineHeight();
		int cy = y;
		int cx = x + width / 2;
		// Flag 4 anchors the left edge, 1 the centre and 8 the right edge, tested in that order.
		// With none of them set, the centre is used.
		if ((alignment & 4) != 0) {
			cx = x;
		} else if ((alignment & 1) != 0) {
			cx = x + width / 2;
		} else if ((alignment & 8) != 0) {
			cx = x + width;
		}
		// The caller's clip is saved, narrowed to the label while drawing, and then restored.
		// Lines outside the saved clip are skipped.
		int cl = graphics.clip.left;
		int ct = graphics.clip.top;
		int cw = graphics.getClipWidth();
		int ch = graphics.getClipHeight();
		graphics.clipRect(x, y, width, height);
		for (int i = 0; i < lines.size(); i++) {
			if (Rect2.rectOverlap(cl, ct, cw, ch, x, cy, width, rowHeight)) {
				font.drawText((String) lines.elementAt(i), cx, cy, alignment, graphics, color, 0);
			}
			cy += rowHeight;
		}
		graphics.setClip(cl, ct, cw, ch);
	}

	final void setText(final String text) {
		setTextWrapped(text, GameView.screenWidth);
	}

	final void setTextWrapped(final String text, final int wrapWidth) {
		this.text = text;
		redraw();
		TextRenderer font = GameView.getFont(fontIndex);
		lines = font.wrapText(text, wrapWidth);
		// With zero or one line, the whole text's width is used, and an empty string still gets
		// one line of height. Otherwise the widest line wins: lines of 80, 120 and 95 give width
		// 120 and three line heights.
		if (lines.size() <= 1) {
			width = font.textWidth(text);
			height = font.lineHeight();
		} else {
			width = 0;
			int lineWidth = 0;
			for (int i = 0; i < lines.size(); i++) {
				lineWidth = font.textWidth((String) lines.elementAt(i));
				if (lineWidth > width) {
					width = lineWidth;
				}
			}
			height = font.lineHeight() * lines.size();
		}
		redraw();
	}

	final void setColor(final int color) {
		this.color = color;
		redraw();
	}

	final void createView() {
		sprite = new ImageView2(GameView.getSprite(GameView.labelBgSprite));
		layoutBounds();
	}

	@Override
	final void setVisible(final boolean value) {
		super.setVisible(value);
		if (sprite != null) {
			sprite.setVisible(value);
		}
	}

	private void layoutBounds() {
		if (sprite != null) {
			// The background frames the text: a label at (10,10) measuring 100 by 20 puts it at
			// (8,8) with a size of 104 by 23.
			sprite.setPosition(x - 2, y - 2);
			sprite.setWidth(width + 4);
			sprite.setHeight(height + 3);
		}
	}

	@Override
	final void onRelease() {
		super.onRelease();
		lines = null;
		text = null;
		sprite = null;
	}

	@Override
	final void setWidth(final int wrapWidth) {
		setTextWrapped(text, wrapWidth);
		layoutBounds();
	}

	@Override
	final void onShow() {
		if (sprite != null) {
			// The background is placed ahead of the label in the scene's child order, and onHide
			// removes it again.
			GameView.sceneManager.insertChildBefore(this, sprite);
		}
	}

	@Override
	final void onHide() {
		if (sprite != null) {
			GameView.sceneManager.removeChild(sprite);
		}
	}

	@Override
	final void setPosition(final int x, final int y) {
		super.setPosition(x, y);
		layoutBounds();
	}

	@Override
	public final void update() {
	}

}
