/*
 * Shows two exclusive choices, font size and auto print, preselected from SettingManager, and
 * saves them when the user leaves. There is no separate save command. The back command writes both
 * selected indexes to SettingManager, shows a success alert, and then returns to the parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class SystemSettingForm extends Form implements CommandListener {

    protected ChoiceGroup optAutoPrintMode;
    protected ChoiceGroup optFontSizeMode;

    protected Command cmd_back;
    protected Command cmd_ok;

    protected Display display;
    protected Displayable parent;
    protected MIDlet midlet;

    public SystemSettingForm(MIDlet midlet, Display display,
                             Displayable _parent) {
        super(LocalizationSupport.getMessage("systemsettings.title"));

        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        // Order matters: normal, medium and big sit at indexes 0, 1 and 2, and that index is what
        // gets stored.
        optFontSizeMode = new ChoiceGroup(LocalizationSupport.getMessage(
            "fontsize.title"),
                                          ChoiceGroup.
                                          EXCLUSIVE);
        optFontSizeMode.append(LocalizationSupport.getMessage(
            "fontsize.size.normal"), null);
        optFontSizeMode.append(LocalizationSupport.getMessage(
            "fontsize.size.medium"), null);
        optFontSizeMode.append(LocalizationSupport.getMessage(
            "fontsize.size.big"), null);

        append(optFontSizeMode);

        // No is index 0 and yes is index 1; the stored auto print mode is this index.
        optAutoPrintMode = new ChoiceGroup(LocalizationSupport.getMessage(
            "systemsettings.autoprint"),
                                          ChoiceGroup.
                                          EXCLUSIVE);
        optAutoPrintMode.append(LocalizationSupport.getMessage(
            "systemsettings.autoprint.no"), null);
        optAutoPrintMode.append(LocalizationSupport.getMessage(
            "systemsettings.autoprint.yes"), null);

        append(optAutoPrintMode);

        cmd_back = new Command(LocalizationSupport.getMessage("command.back"),Command.EXIT, 0);
        addCommand(cmd_back);

        setCommandListener(this);

        // Stored values are used directly as indexes, so they must be 0 to 2 for font size and 0
        // or 1 for auto print, or setSelectedIndex throws. This runs after both groups are filled
        // so the indexes exist.
        optFontSizeMode.setSelectedIndex(SettingManager.getPrintMode(), true);
        optAutoPrintMode.setSelectedIndex(SettingManager.getAutoPrintMode(), true);

    }

    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if ( (c != null) && (c == cmd_back)) {
            // The font size choice is saved through setPrintMode, the same value the constructor
            // reads back through getPrintMode.
            SettingManager.setPrintMode(optFontSizeMode.getSelectedIndex());
            SettingManager.setAutoPrintMode(optAutoPrintMode.getSelectedIndex());
            // The parent is made current first, then the alert is shown over it and leads back
            // to it.
            display.setCurrent(parent);
            CommonHelper.displayAlert(display,
                                      LocalizationSupport.getMessage(
                "systemsettings.message.success"), AlertType.INFO,
                                      parent);
        }
    }

}
