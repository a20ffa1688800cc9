/*
 * A form holding one phone-number text field of at most 30 characters, with OK and Back commands,
 * made current by init(). Both commands return to the parent screen. OK also calls the navigation
 * listener's selected(), which can then read the number through getText. setText replaces the
 * field's content, and initText inserts text at the front.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class PhoneTextFieldForm extends Form
        implements CommandListener {

    private Command cmd_back, cmd_ok;

    private Display display;
    private MIDlet midlet;

    private Displayable parent;
    NavigationListener nav = null;

    TextField txtPhone;

    public PhoneTextFieldForm(MIDlet midlet, Display display,
            Displayable _parent, NavigationListener nav) {
        super("");
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.nav = nav;
        txtPhone = new TextField(LocalizationSupport.getMessage("checkreceipt.phonenumber"), "", 30, TextField.PHONENUMBER);
        append(txtPhone);
        this.cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
        this.cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        addCommand(this.cmd_ok);
        addCommand(this.cmd_back);
        setCommandListener(this);
    }

    public void setText(String text) {
        // This replaces the whole content; the MIDP TextField rejects text longer than 30
        // characters or text that breaks the phone-number constraint.
        txtPhone.setString(text);
    }

    public void initText(String text) {
        // The text is inserted at position 0, ahead of existing content, so a second call puts its
        // text before the first.
        txtPhone.insert(text, 0);
    }

    public String getText() {
        return txtPhone.getString();
    }

    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c != null) {
            if (c == cmd_back) {
                display.setCurrent(parent);
            } else if (c == cmd_ok) {
                // The parent becomes current before selected() runs, so the listener can replace
                // it with another screen.
                display.setCurrent(parent);
                nav.selected();
            }
        }
    }
}
