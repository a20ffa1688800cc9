/*
 * A form, empty apart from its title, whose search() fetches the mobile profile on a background
 * thread while a loading animation plays. On success, the account balance appears in a
 * DisplayTextForm that returns to this form's parent. A failed result goes to
 * CommonHelper.handleError with the parent, and an exception becomes an error alert that also
 * returns to the parent. Only the Back command is added, and it returns to the parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ProfileReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class ProfileForm extends Form
        implements CommandListener, ItemStateListener {

    private Command cmd_back, cmd_ok;

    Display display;
    Displayable parent;
    MIDlet midlet;

    public ProfileForm(MIDlet midlet, Display display,
            Displayable _parent) {
        super("");
        setTitle(LocalizationSupport.getMessage("mainfunc.profileinfo"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        this.addCommand(this.cmd_back);
        this.setItemStateListener(this);
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c != null && c == cmd_back) {
            display.setCurrent(parent);
        } else if (c != null && c == cmd_ok) {
            performSearch();
        }
    }

    public void init() {
    }

    public void performSearch() {
        search();
    }

    public void search() {
        // fetches the profile in the background and shows the balance
        new Thread() {

            Displayable errorForm;
            Displayable successForm;

            public Thread init(Displayable _parent, Displayable successForm) {
                errorForm = _parent;
                this.successForm = successForm;
                this.start();
                return this;
            }

            public void run() {
                try {
                    CommonHelper.displayLoading(display);
                    CommonHelper.startLoadingAnimation();
                    ProfileReturnResult result = FDManager.getMobileProfile();
                    // The animation stops before the result is checked, so it stops on both
                    // success and failure; if getMobileProfile throws, the catch stops it.
                    CommonHelper.stopLoadingAnimation();
                    // Both isSuccess() and IsOK must be true; if either is false, the error path
                    // runs.
                    if (result.isSuccess() && result.IsOK) {
                        String reportText = "";
                        reportText += LocalizationSupport.getMessage("accountbalance");
                        reportText += ": ";
                        reportText += result.message;
                        reportText += "\n";
                        // Example: a message of 120.50 is shown as the localized accountbalance
                        // text, then ": 120.50" and a newline.
                        DisplayTextForm txtForm = new DisplayTextForm(midlet, display, successForm, reportText);
                        txtForm.init();
                    } else {
                        CommonHelper.handleError(midlet, display, parent, result);
                    }
                } catch (Exception ex) {
                    // Any exception, including one from a null result, is shown as an alert with
                    // its toString text, and the alert returns to errorForm.
                    CommonHelper.stopLoadingAnimation();
                    CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);
                }
            }
        }.init(parent, parent);
    }

    public void itemStateChanged(Item item) {
    }
}
