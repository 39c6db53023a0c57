package dordalix.at2free;

import java.util.Vector;

public final class TextRenderer {

	Font font;

	public TextRenderer(int size, int face, int style) {
		font = Font.create(face, style, size);
	}

	private int charWidth(final char chr) {
		return font.measureChar(chr);
	}

	public final int lineHeight() {
		// The extra 2 pixels cover the outline in drawText, which spans offsets 0 to 2 around the
		// text.
		return font.getLineHeight() + 2;
	}

	public final int textWidth(String text) {
		return font.measureText(text) + 2;
	}

	/**
	 * Splits on spaces and '\n' and drops '\r' and '\t'. Empty text yields an empty Vector. A word
	 * wider than wrapWidth is cut at the first character that overflows; a character wider than
	 * wrapWidth takes a piece of its own.
	 */
	public final Vector wrapText(String text, int wrapWidth) {
		Vector lines = new Vector();
		int sourceLen = text.length();
		int wordWidth = 0;
		int curWidth = 0; // current line width
		int lastIndex = sourceLen - 1;
		int spaceWidth = charWidth(' ');
		boolean endOfWord = false;
		boolean endOfLine = false;

		StringBuffer line = new StringBuffer(50); // current line
		StringBuffer word = new StringBuffer(15); // current word

		for (int i = 0; i < sourceLen; i++) {
			char chr = text.charAt(i);
			if (chr == ' ') {
				endOfWord = true;
			} else if ((chr == '\r') || (chr == '\t')) {
				// ignore
			} else if (chr == '\n') { // line feed ends the line
				endOfWord = true;
				endOfLine = true;
			} else {
				int newWidth = charWidth(chr) + wordWidth;
				if (newWidth <= wrapWidth || wordWidth == 0) {
					word.append(chr);
					wordWidth = newWidth;
				} else {
					endOfWord = true;
					// The overflowing character is read again as the start of the next piece once
					// the current piece is flushed.
					i--;
				}
			}
			// add word to line
			if (endOfWord || (i == lastIndex)) {
				// The space width is counted even on an empty line, and >= also moves a word that
				// would exactly reach wrapWidth onto a new line.
				if (curWidth + spaceWidth + wordWidth >= wrapWidth) {
					// length exceeds limit, flush the line
					if (line.length() > 0) {
						lines.addElement(line.toString());
						// start new line
						line.delete(0, line.length());
					}
					// add the first word
					line.append(word.toString());
					word.delete(0, word.length());
					// update line width
					curWidth = wordWidth;
					wordWidth = 0;
				} else {
					// add to current line
					if (curWidth != 0) {
						line.append(' ');
						curWidth += spaceWidth;
					}
					// attach the word
					line.append(word.toString());
					curWidth += wordWidth;
					word.delete(0, word.length());
					wordWidth = 0;
				}
				// restore state of flags
				endOfWord = false;
				// flush the line
				if (endOfLine || (i == lastIndex)) {
					lines.addElement(line.toString());
					line.delete(0, line.length());
					// restore state of flags
					endOfLine = false;
					curWidth = 0;
					wordWidth = 0;
				}
			}
		}
		return lines;
	}

	public final void drawText(String line, int ox, int oy, int alignment, Graphics graphics, int textColor, int bgColor) {
		font.measureText(line);
		int textHeight = font.getLineHeight() + 2;

		// shift up by half or a full line height depending on the alignment flags
		if ((alignment & 0x10) == 0) {
			if ((alignment & 2) != 0) {
				oy -= textHeight / 2;
			} else if ((alignment & 0x20) != 0) {
				oy -= textHeight;
			}
		}
		Font textFont = font;
		graphics.paint.setTypeface(textFont.typeface);
		graphics.paint.setTextSize(textFont.size);

		// outline drawn in bgColor around the text, unless bgColor is negative; no horizontal
		// flag anchors left
		if ((alignment & 4) != 0 || (alignment & 9) == 0) {
			if (bgColor >= 0) {
				graphics.setColor(bgColor);
				graphics.drawString(line, ox, oy, 20);
				graphics.drawString(line, ox + 1, oy, 20);
				graphics.drawString(line, ox + 2, oy, 20);
				graphics.drawString(line, ox, oy + 1, 20);
				graphics.drawString(line, ox + 2, oy + 1, 20);
				graphics.drawString(line, ox, oy + 2, 20);
				graphics.drawString(line, ox + 1, oy + 2, 20);
				graphics.drawString(line, ox + 2, oy + 2, 20);
			}
			graphics.setColor(textColor);
			graphics.drawString(line, ox + 1, oy + 1, 20);
		} else if ((alignment & 1) != 0) {
			if (bgColor >= 0) {
				graphics.setColor(bgColor);
				graphics.drawString(line, ox, oy, 17);
				graphics.drawString(line, ox + 1, oy, 17);
				graphics.drawString(line, ox + 2, oy, 17);
				graphics.drawString(line, ox, oy + 1, 17);
				graphics.drawString(line, ox + 2, oy + 1, 17);
				graphics.drawString(line, ox, oy + 2, 17);
				graphics.drawString(line, ox + 1, oy + 2, 17);
				graphics.drawString(line, ox + 2, oy + 2, 17);
			}
			graphics.setColor(textColor);
			graphics.drawString(line, ox + 1, oy + 1, 17);
		} else if ((alignment & 8) != 0) {
			if (bgColor >= 0) {
				graphics.setColor(bgColor);
				graphics.drawString(line, ox, oy, 24);
				graphics.drawString(line, ox + 1, oy, 24);
				graphics.drawString(line, ox + 2, oy, 24);
				graphics.drawString(line, ox, oy + 1, 24);
				graphics.drawString(line, ox + 2, oy + 1, 24);
				graphics.drawString(line, ox, oy + 2, 24);
				graphics.drawString(line, ox + 1, oy + 2, 24);
				graphics.drawString(line, ox + 2, oy + 2, 24);
			}
			graphics.setColor(textColor);
			graphics.drawString(line, ox + 1, oy + 1, 24);
		}
	}

}
