/*
 * Stands in for the jmobilecore library: own code, only the members this app calls.
 */
package com.jmobilecore.ui.core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas with an optional title label and a list of KeypadTextArea rows.
 * UP/DOWN move the focus; every other key goes to the focused row.
 */
public class ScreenCanvas extends Canvas {

	public Label screenTitle;
	/** Index of the focused row. */
	public int focusedIndex = 0;

	private Vector rows = new Vector();
	/** Index of the first visible row. */
	private int top = 0;

	public ScreenCanvas() {
	}

	public void add(KeypadTextArea row) {
		row.owner = this;
		rows.addElement(row);
		repaint();
	}

	public void removeAll() {
		for (int i = 0; i < rows.size(); i++) {
			((KeypadTextArea) rows.elementAt(i)).owner = null;
		}
		rows.removeAllElements();
		top = 0;
		repaint();
	}

	/** Shows the first row (paint still keeps the focused row visible). */
	public void scrollTop() {
		top = 0;
		repaint();
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);

		int y = 0;
		if (screenTitle != null) {
			screenTitle.paint(g, 0, 0, w);
			y = screenTitle.height();
		}
		int n = rows.size();
		if (n == 0) {
			return;
		}
		int rowHeight = ((KeypadTextArea) rows.elementAt(0)).height();
		int visible = Math.max(1, (h - y) / rowHeight);

		// keep the focused row in view
		if (focusedIndex >= 0 && focusedIndex < n) {
			if (focusedIndex < top) {
				top = focusedIndex;
			} else if (focusedIndex >= top + visible) {
				top = focusedIndex - visible + 1;
			}
		}
		top = Math.max(0, Math.min(top, n - visible));

		for (int i = top; i < n && y < h; i++) {
			((KeypadTextArea) rows.elementAt(i)).paint(g, 0, y, w);
			y += rowHeight;
		}
	}

	protected void keyPressed(int keyCode) {
		boolean phoneKey = (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
				|| keyCode == KEY_STAR || keyCode == KEY_POUND;
		int action = 0;
		if (!phoneKey) {
			try {
				action = getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				// not a valid key code: no game action
			}
		}
		if (action == UP) {
			moveFocus(focusedIndex - 1);
		} else if (action == DOWN) {
			moveFocus(focusedIndex + 1);
		} else if (focusedIndex >= 0 && focusedIndex < rows.size()) {
			((KeypadTextArea) rows.elementAt(focusedIndex)).keyPressed(keyCode);
		}
		repaint();
	}

	private void moveFocus(int index) {
		if (index < 0 || index >= rows.size()) {
			return;
		}
		if (focusedIndex >= 0 && focusedIndex < rows.size()) {
			((KeypadTextArea) rows.elementAt(focusedIndex)).releaseFocus();
		}
		focusedIndex = index;
		((KeypadTextArea) rows.elementAt(index)).requestFocus();
	}
}
