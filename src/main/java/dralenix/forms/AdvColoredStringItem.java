/*
 * Draws word-wrapped text in a fixed-size box and scrolls it one whole line at a time. setText
 * hands the text to WordWrapper and works out how many lines fit on a screen. Scroll moves and
 * clamps the top line index. paint turns that index into a vertical offset, draws a scroll thumb
 * when the text overflows, and lets WordWrapper draw the lines. Key releases are forwarded to the
 * KeyListener given at construction.
 */
package dralenix.forms;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AdvColoredStringItem
                extends CustomItem {

	/**
	 * Holds the vertical pixel offset of the text, which paint recomputes as minus the top line
	 * index times the font height.
	 */
	public int scrollY = 0;

	WordWrapper wordWapper;

	public String Text;
	Font font = null;
	int currentLineIndex = 0, height = 0, linesPerScreen = 0, maxHeight = 0,
	                maxoffset = 0, minheight = 10, screenheight = 100,
	                screenwidth = 100, scrollbarheight = 10, scrollbarwidth = 5,
	                textHeight = 0, totalLines = 0, width = 0;

	KeyListener keyListener;

	public AdvColoredStringItem(Font f,
	                            int fcolor,
	                            int awidth,
	                            int aheight,
	                            KeyListener keyListener) {
		super("");
		screenwidth = awidth;
		screenheight = aheight;
		width = awidth;
		font = f;
		this.keyListener = keyListener;

		height = screenheight;
		// The wrap width leaves room for the scroll bar on the right.
		wordWapper = new WordWrapper(this.font, screenwidth - scrollbarwidth,
		                fcolor);
	}

	public void setText(String label) {
		Text = label;
		height = screenheight;
		maxHeight = wordWapper.setText(Text);
		maxoffset = (maxHeight) * (-1);

		// Set the number of lines that will fit on a screen

		linesPerScreen = (int) Math.floor((float) screenheight
		                / (wordWapper.fontHight));

		wordWapper.setLinesPerScreen(linesPerScreen);
		totalLines = wordWapper.lines.size();

		setPreferredSize(width, height);
	}

	public void setFontColor(int c) {
		wordWapper.setFontColor(c);
	}

	protected int getMinContentHeight() {
		return screenheight;
	}

	protected int getMinContentWidth() {
		return screenwidth;
	}

	protected int getPrefContentHeight(int width) {
		return this.getMinContentHeight();
	}

	protected int getPrefContentWidth(int height) {
		return this.getMinContentWidth();
	}

	protected void paint(Graphics g, int width, int height) {

		g.setColor(0x00FEFEFE);

		g.fillRect(0, 0, width, height);

		scrollY = currentLineIndex * wordWapper.fontHight * -1;

		// Display the scroll bar.
		if (totalLines > linesPerScreen) {
			// Draw a black scroll bar

			g.setColor(0x000000);

			// Figure out where the scroll bar needs to go
			int ys = (int) ((float) currentLineIndex
			                / (float) (totalLines - linesPerScreen) * (screenheight - scrollbarheight));

			// The thumb position is proportional to how far the top line is from the last possible
			// top line. For example, 20 lines, 5 per screen, index 15 and height 100 give 15/15 ×
			// 90 = 90, the bottom.
			g.fillRect((screenwidth - scrollbarwidth), ys, scrollbarwidth,
			                scrollbarheight);
		}

		g.setColor(0x000000);
		wordWapper.draw(g, 0, scrollY, Graphics.LEFT);
	}

	public void resetScroll() {
		currentLineIndex = 0;
		scrollY = 0;
		this.repaint();
	}

	/**
	 * Direction 1 moves up one line and 2 moves down one line. Any other value only re-applies the
	 * clamps and repaints.
	 */
	public void Scroll(int direction) {

		// 1 scrolls up, 2 scrolls down
		if (direction == 1) {
			currentLineIndex--;
		} else if (direction == 2) {
			currentLineIndex++;
		}

		// Keeps a full screen of lines from the top line onward, so 10 lines at 8 per screen turn
		// an index of 3 into 2. When the text is shorter than a screen this goes negative, and the
		// next check resets it to 0.
		if (currentLineIndex + (linesPerScreen) > (wordWapper.lines.size())) {

			currentLineIndex = (wordWapper.lines.size()) - (linesPerScreen);
		}

		if (currentLineIndex < 0) {

			currentLineIndex = 0;

		}
		if (currentLineIndex > (wordWapper.lines.size())) {

			currentLineIndex = (wordWapper.lines.size()) - 1;
		}

		this.repaint();
	}

	protected void keyReleased(int c) {
		super.keyReleased(c);
		if (keyListener != null) {
			keyListener.keyPress(this, c);
		}
	}

}
