/*
 * Shows the application version, read from the MIDlet's "ver" property, with a back command that
 * returns to the parent screen. init makes the form current, and the form handles its own
 * commands.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class AboutForm
                extends Form
                implements CommandListener {

	private Command cmd_back;
	private Display display;
	private Displayable parent;

	public AboutForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		super.setTitle(LocalizationSupport.getMessage("about.title"));
		this.display = display;
		parent = _parent;
		cmd_back = new Command(
		                LocalizationSupport.getMessage("command.back"),
		                Command.EXIT, 0);
		String version = midlet.getAppProperty("ver");
		// A missing or empty version property is shown as "-".
		if (CommonHelper.isStringNullOrEmpty(version)) {
			version = "-";
		}
		this.append(new StringItem("", LocalizationSupport
		                .getMessage("about.version") + ":" + version));

		this.addCommand(cmd_back);
		this.setCommandListener(this);
	}

	public void init() {
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {

		// Only the back command is handled, and any other command is ignored.
		if ((c != null) && (c == cmd_back)) {
			display.setCurrent(parent);

		}

	}

}
