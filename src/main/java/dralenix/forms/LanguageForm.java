/*
 * Shows the first language-choice screen, listing Chinese and English with flag icons. Choosing an
 * entry sets SettingManager.language, stores the index under sys.lang, reloads both localization
 * tables and then opens a LoginForm. The Exit and About commands open a confirmation dialog and an
 * about form instead.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.PersistentSettingManager;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class LanguageForm extends List implements CommandListener {
	private Command cmd_exit;
	private Command cmd_about;

	public LanguageForm(MIDlet midlet, Display display) {
		super("", List.IMPLICIT);
		// ver is an application property; when it is absent or empty, the title falls back to "-".
		String version = midlet.getAppProperty("ver");
		if (CommonHelper.isStringNullOrEmpty(version)) {
			version = "-";
		}

		this.setTitle(version);

		this.midlet = midlet;
		this.display = display;
		cmd_exit = new Command("Exit", Command.EXIT, 2);
		cmd_about = new Command("About", Command.ITEM, 2);
		addCommand(cmd_exit);
		addCommand(cmd_about);
		try {
			iconzhcn = Image.createImage("/zh-cn.gif");
			iconengb = Image.createImage("/en-gb.gif");
		} catch (Exception ex) {
			// If an icon fails to load, the exception text is shown in an alert and the entries
			// below are still appended, with a null icon for any image that was not created.
			Alert alert = new Alert("");
			alert.setString(ex.toString());
			display.setCurrent(alert);
		}

		append("中文", iconzhcn);
		append("English", iconengb);
		setCommandListener(this);
		test();

	}

	public void test() {
	}

	private Image iconzhcn;
	private Image iconengb;
	private MIDlet midlet;
	private Display display;

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_exit) {
			ConformationForm cdialog = new ConformationForm(midlet, display, this);
			cdialog.showExitConfirmation();

		} else if (c != null && c == cmd_about) {
			AboutForm aboutform = new AboutForm(midlet, display, this);
			aboutform.init();
		} else {
			// In an IMPLICIT list, choosing an item sends the list's select command, which ends up
			// in this branch; index 0 is the Chinese entry, so any other index maps to "en".
			if (getSelectedIndex() == 0) {
				SettingManager.language = "zh";
			} else {
				SettingManager.language = "en";
			}
			// kept where the login form reads the language from
			new PersistentSettingManager().setValue("sys.lang", getSelectedIndex() + "");
			// Both tables are reloaded before the login form is built, so its labels come out in
			// the chosen language.
			LocalizationSupport.initLocalizationSupport(SettingManager.language);
			ServerMessageLocalizationSupport.initLocalizationSupport(SettingManager.language);
			LoginForm loginform = new LoginForm(midlet, display, this, false);
			loginform.init();
		}
	}

}
