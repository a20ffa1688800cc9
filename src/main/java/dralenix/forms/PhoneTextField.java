/*
 * A single-line custom form item that draws its text in a large system font on a near-white
 * background, followed by a grey vertical caret line, and passes key events on to a listener. The
 * constructor makes the item one font line high and as wide as the screen, reading the screen size
 * from a throwaway Canvas. Only setText and setString change the text; key presses never alter it.
 * A key press runs only the setDown hook, and a release runs setUp and then notifies the listener.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class PhoneTextField extends CustomItem {
    /**
     * This field is public and mutable, and writing it directly (as setText does) does not
     * repaint, so the new text appears only on the next paint.
     */
    public String Text = "";
    private Display display;
    private Displayable parent;
    private MIDlet midlet;
    /**
     * Set from the font's line height in the constructor; getMinContentHeight never reports less
     * than minheight.
     */
    int height = 0;
    int minheight = 10;
    int screenheight = 100;
    int screenwidth = 100;
    int textHeight = 0;
    int width = 0;
    Font font = null;
    KeyListener keyListener;

    public PhoneTextField(MIDlet midlet, Display display, Displayable _parent, KeyListener keyListener) {
        super("");
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        this.keyListener = keyListener;
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        // throwaway canvas, used only to read the screen size
        Canvas dummy = new Canvas() {
            public void paint(Graphics g) {
            }
        };
        screenwidth = dummy.getWidth();
        screenheight = dummy.getHeight();
        // The item claims the full canvas width, so it spans the screen.
        width = screenwidth;
        dummy = null;
        height = font.getHeight();
        this.setPreferredSize(width, height);
    }

    public void setText(String label) {
        Text = label;
    }

    public void setString(String label) {
        Text = label;
        this.repaint();
    }

    public String getString() {
        return Text;
    }

    protected int getMinContentHeight() {
        // Example: a 16-pixel font returns 16, and a font shorter than 10 pixels still yields 10.
        return (height < minheight) ? minheight : height;
    }

    protected int getMinContentWidth() {
        return screenwidth;
    }

    /**
     * The form's width and height hints are ignored, so the preferred size always equals the
     * minimum size.
     */
    protected int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    protected int getPrefContentWidth(int height) {
        return getMinContentWidth();

    }

    protected void paint(Graphics g, int width, int height) {
        g.setColor(0xfefefe);
        g.fillRect(0, 0, width, height);
        g.setColor(0x000000);
        // Anchor 0 acts as top-left in MIDP, so the text starts at the item's origin.
        g.drawString(Text, 0, 0, 0);
        // caret line drawn right after the text
        int gap = (int) ((float) font.getHeight() * 0.2);
        int colgap = 2;
        // The caret sits 2 pixels right of the text's end; with empty text it is at x=2.
        int sw = font.stringWidth(Text);
        g.setColor(0xaaaaaa);
        g.drawLine(sw + colgap, 0 + gap, sw + colgap, font.getHeight() - gap);
    }

    protected void keyPressed(int c) {
        setDown();
    }

    protected void keyReleased(int c) {
        super.keyReleased(c);
        setUp();
        // The listener gets this item as sender and the raw key code, and only on release. With no
        // listener, a release only runs setUp.
        if (keyListener != null)
            keyListener.keyPress(this, c);
    }

    public void setDown() {
    }

    public void setUp() {
    }
}
