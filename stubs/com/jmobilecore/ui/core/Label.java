/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.ui.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A one-line text bar, used as the title of a ScreenCanvas. */
public class Label {

	/** 0 = left, 1 = centre, 2 = right. */
	public int alignment = 1;
	public int background = 0x404040;
	public int foreground = 0xFFFFFF;

	private String text;
	private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private Label(String text) {
		setText(text);
	}

	public static Label createTitleLabel(String text) {
		return new Label(text);
	}

	public void setText(String text) {
		this.text = (text == null) ? "" : text;
	}

	int height() {
		return FONT.getHeight() + 4;
	}

	void paint(Graphics g, int x, int y, int width) {
		g.setColor(background);
		g.fillRect(x, y, width, height());
		g.setColor(foreground);
		g.setFont(FONT);
		int tx = x + 2;
		if (alignment == 1) {
			tx = x + (width - FONT.stringWidth(text)) / 2;
		} else if (alignment == 2) {
			tx = x + width - 2 - FONT.stringWidth(text);
		}
		g.drawString(text, tx, y + 2, Graphics.TOP | Graphics.LEFT);
	}
}
