package dordalix.at2free;

/**
 * Shows one frame of a TileSheet, repeated over the widget's width and height. The style is the
 * sheet's rotation. When animated, the frame advances on each update.
 */
class ImageView2 extends Widget {
	TileSheet animation;
	boolean animated;
	private int frame;
	private int style;

	ImageView2(TileSheet sheet) {
		this(sheet, 0, 0);
	}

	ImageView2(TileSheet sheet, int frame, int style) {
		this(sheet, frame, style, sheet == null ? 0 : sheet.getDisplayWidth(), sheet == null ? 0 : sheet.getDisplayHeight());
	}

	ImageView2(TileSheet sheet, int frame, int style, int width, int height) {
		animation = sheet;
		this.frame = frame;
		this.style = style;
		this.width = width;
		this.height = height;
	}

	final int getTileWidth() {
		return animation.getDisplayWidth();
	}

	final void setTarget(Widget target) {
		centerOn(target);
	}

	/** A Graphics that draws into the sheet's own bitmap. */
	final Graphics getGraphics() {
		return new Graphics(animation.bitmap);
	}

	void update() {
		if (animated && animation != null) {
			frame = (frame + 1) % animation.order.length;
			redraw();
		}
	}

	void paint(Graphics g) {
		if (animation == null)
			return;
		int tileWidth = animation.getDisplayWidth();
		int tileHeight = animation.getDisplayHeight();
		int clipX = g.clip.left, clipY = g.clip.top, clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		animation.setFrame(frame);
		animation.rotation = style;
		for (int ty = y; ty < y + height; ty += tileHeight) {
			for (int tx = x; tx < x + width; tx += tileWidth) {
				animation.setOffset(tx, ty);
				animation.draw(g);
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
