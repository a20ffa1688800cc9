/*
 * Shows an exit confirmation alert with yes and no commands. The listener tells the two apart by
 * command type: OK ends the MIDlet through notifyDestroyed, and CANCEL returns to the screen that
 * was passed in as parent.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ConformationForm {
	private Display display;
	private Displayable parent;
	private MIDlet midlet;

	public ConformationForm(MIDlet midlet, Display display, Displayable parent) {
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
	}

	public void showExitConfirmation() {
		Alert alert = new Alert(LocalizationSupport
				.getMessage("conformation.title"), LocalizationSupport
				.getMessage("conformation.exitmessage"), null,
				AlertType.WARNING);
		alert.addCommand(new Command(LocalizationSupport
				.getMessage("conformation.exit.yes"), Command.OK, 1));
		alert.addCommand(new Command(LocalizationSupport
				.getMessage("conformation.exit.no"), Command.CANCEL, 1));
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				// Both commands are created inline with no reference kept, so they can only be
				// told apart by their types.
				if (c.getCommandType() == Command.OK) {
					// notifyDestroyed tells the platform the MIDlet has finished; destroyApp is
					// not called for it.
					midlet.notifyDestroyed();
				} else if (c.getCommandType() == Command.CANCEL) {
					display.setCurrent(parent);
				}
			}
		});
		display.setCurrent(alert);
	}
}
