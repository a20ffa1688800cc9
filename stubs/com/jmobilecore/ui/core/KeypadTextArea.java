/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.ui.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One editable line of phone-keypad text (0-9, * and #). */
public class KeypadTextArea {

	/** -8 is the clear key: deletes the last character. */
	private static final int KEY_CLEAR = -8;
	private static final Font FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public boolean isFocused = false;
	public boolean editable = true;

	private int size;
	private String text = "";
	/** The screen this row was added to, repainted on every change. */
	ScreenCanvas owner;

	public KeypadTextArea(int size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	/** Sets the text as given (the size limit applies to typing only). */
	public void setText(String text) {
		this.text = (text == null) ? "" : text;
		changed();
	}

	public void keyPressed(int keyCode) {
		if (!editable) {
			return;
		}
		if (keyCode == KEY_CLEAR) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
				|| keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
			if (text.length() < size) {
				text = text + (char) keyCode;
			}
		} else {
			return;
		}
		changed();
	}

	public void requestFocus() {
		isFocused = true;
		changed();
	}

	public void releaseFocus() {
		isFocused = false;
		changed();
	}

	private void changed() {
		if (owner != null) {
			owner.repaint();
		}
	}

	int height() {
		return FONT.getHeight() + 4;
	}

	/** Paints a box with the text; if the text is too wide its end is shown. */
	void paint(Graphics g, int x, int y, int width) {
		int h = height();
		g.setColor(isFocused ? 0xCCE0FF : 0xFFFFFF);
		g.fillRect(x, y, width, h);
		g.setColor(isFocused ? 0x0000C0 : 0xA0A0A0);
		g.drawRect(x, y, width - 1, h - 1);

		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x + 1, y + 1, width - 2, h - 2);
		g.setFont(FONT);
		g.setColor(editable ? 0x000000 : 0x808080);
		int tw = FONT.stringWidth(text);
		int tx = Math.min(x + 3, x + width - 5 - tw);
		g.drawString(text, tx, y + 2, Graphics.TOP | Graphics.LEFT);
		if (isFocused && editable) {
			g.drawLine(tx + tw + 1, y + 2, tx + tw + 1, y + h - 3);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
