/*
 * Routes key codes released in a PhoneTextField to an AdvColoredStringItem and moves focus between
 * the two. Init must be called before any key arrives, because keyPress uses both references.
 */
package dralenix.forms;

import javax.microedition.lcdui.Display;

public class PhoneTextViewCoordinator implements KeyListener {
    private PhoneTextField txtPhone = null;
    AdvColoredStringItem item = null;
    Display display = null;

    public PhoneTextViewCoordinator(Display display) {
        this.display = display;
    }

    public void Init(PhoneTextField txtPhone, AdvColoredStringItem item) {
        this.txtPhone = txtPhone;
        this.item = item;
    }

    public void keyPress(Object sender, int c) {
        // Codes -1 and -2 become Scroll(1) and Scroll(2), while -3 and -4 set scrollY to 0 and
        // reset the scroll. Focus then goes back to the text field only when scrollY is 0.
        if (c == -1) {
            item.Scroll(1);
        } else if (c == -2) {
            item.Scroll(2);
        } else if (c == -4 || c == -3) {
            item.scrollY = 0;
            item.resetScroll();
        }
        if (item.scrollY == 0) {
            display.setCurrentItem(txtPhone);
        } else {
            display.setCurrentItem(item);
        }
    }
}
