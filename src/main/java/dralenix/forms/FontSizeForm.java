/*
 * Lets the user pick one of three size options and stores the chosen index as SettingManager's
 * print mode. The constructor builds an exclusive choice group that starts on the stored print
 * mode, and init shows the form. commandAction either returns to the parent screen or saves the
 * selection and shows a confirmation alert.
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

public class FontSizeForm extends Form implements CommandListener {
	public FontSizeForm(MIDlet midlet, Display display, Displayable _parent) {
		super(LocalizationSupport.getMessage("fontsize.title"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		optMode = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);
		this.optMode.append(LocalizationSupport.getMessage("fontsize.size.normal"), null);
		this.optMode.append(LocalizationSupport.getMessage("fontsize.size.medium"), null);
		this.optMode.append(LocalizationSupport.getMessage("fontsize.size.big"), null);
		this.append(optMode);
		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);
		this.setCommandListener(this);
		// The stored print mode is used directly as a choice index, so it has to be 0, 1 or 2 to
		// match the three entries appended above.
		optMode.setSelectedIndex(SettingManager.getPrintMode(), true);
	}

	public void init() {
		display.setCurrent(this);
	}

	protected ChoiceGroup optMode;

	protected Command cmd_back;
	protected Command cmd_ok;

	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else {
			// Every command other than back, OK included, saves the selection; index 0 is normal,
			// 1 medium and 2 big, following the append order.
			SettingManager.setPrintMode(optMode.getSelectedIndex());
			// The alert is given this form as its next screen, so the user stays here after saving
			// and leaves only through back.
			CommonHelper.displayAlert(display, LocalizationSupport.getMessage("fontsize.message.success"), AlertType.INFO, this);
		}

	}

}
