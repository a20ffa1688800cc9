/*
 * Custom form item that draws word-wrapped text in one colour on a near-white background and
 * passes key releases to an optional KeyListener. Its height comes from the WordWrapper: setText
 * re-wraps at the item width and stores the returned height, which the size callbacks report with
 * a floor of minheight.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ColoredStringItem extends CustomItem {

	public String Text;
	Font font = null;
	KeyListener keyListener;
	WordWrapper wordWapper;
	int height = 0;
	int minheight = 10;

	int screenheight = 100;
	int screenwidth = 100;
	int textHeight = 0;
	int width = 0;

	public ColoredStringItem(Font f, int fcolor, int width,KeyListener keyListener) {
		super("");
		// Throwaway canvas, only used to read the screen size
		Canvas dummy = new Canvas() {
			public void paint(Graphics g) {
			}
		};

		screenwidth = dummy.getWidth();
		screenheight = dummy.getHeight();
		this.width = width;
		dummy = null;

		font = f;
		this.keyListener = keyListener;
		// Until setText runs, the item asks for the full screen height.
		height = screenheight;
		// The wrapper starts at screen width; setText resets it to the item width before wrapping.
		wordWapper = new WordWrapper(font, screenwidth, fcolor);
	}

	public void setText(String label) {
		Text = label;
		wordWapper.setWidth(width);
		height = wordWapper.setText(Text);
		setPreferredSize(width, height);
	}

	public void setFontColor(int c) {
		wordWapper.setFontColor(c);
	}

	protected int getMinContentHeight() {
		return (height < minheight ? minheight : height);
	}

	/**
	 * The minimum and preferred widths are always the screen width, whatever width was passed in.
	 */
	protected int getMinContentWidth() {
		return screenwidth;
	}

	protected int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	protected int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected void paint(Graphics g, int width, int height) {
		// Filling the whole area first clears earlier text before the wrapper draws from the
		// top-left corner.
		g.setColor(0xfefefe);
		g.fillRect(0, 0, width, height);
		wordWapper.draw(g, 0, 0, Graphics.LEFT);
	}

	protected void keyReleased(int c) {
		super.keyReleased(c);
		// The listener is optional; with null the key release goes only to the superclass.
		if(keyListener!=null)
			keyListener.keyPress(this,c);
	}
}
