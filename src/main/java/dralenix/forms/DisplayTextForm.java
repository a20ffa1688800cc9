/*
 * Shows a block of text in a large font with a phone number field, and lets the user print the
 * text or send it by SMS. The incoming text is first run through CommonHelper.getPrintableContext,
 * and that converted copy is what is shown, printed and sent. init builds the layout and shows the
 * form; prepareLayout clears and re-adds the items, so it can run again without showing them
 * twice. sms runs FDManager.sms on its own thread behind a loading animation and reports the
 * outcome with an alert that returns to a given screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DisplayTextForm extends Form implements CommandListener {
	/**
	 * Passed to CommonHelper.print with the text.
	 */
	public boolean useDefaultFont = false;
	private Command cmd_auto_print;
	private Command cmd_back;
	private Command cmd_ok;
	private Command cmd_print;
	private Command cmd_sms;
	Display display;
	private Displayable parent;
	MIDlet midlet;

	TextField txtPhone;
	String text;
	StringItem si;

	public DisplayTextForm(MIDlet midlet, Display display,
			Displayable _parent, String title, String text) {
		super("");
		this.setTitle(title);
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"),
				Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.STOP, 0);
		cmd_print = new Command(
				LocalizationSupport.getMessage("command.print"), Command.ITEM, 1);
		// Must run before the command is used, since the label depends on the current auto-print
		// mode.
		buildAutoPrintCommand();
		cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"),
				Command.ITEM, 2);
		Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE);

		si = new StringItem("", "");
		si.setFont(PLAIN_X_LARGE);

		// The converted text is kept so printing and SMS use exactly what is displayed.
		this.text=CommonHelper.getPrintableContext(text);
		si.setText(this.text);
		txtPhone = new TextField(LocalizationSupport
				.getMessage("checkreceipt.phonenumber"), "", 30,
				TextField.PHONENUMBER);

		setCommandListener(this);
	}
	/**
	 * Same as the main constructor with the localized result title.
	 */
	public DisplayTextForm(MIDlet midlet, Display display,
			Displayable _parent, String text) {
		this(midlet, display,_parent
				, LocalizationSupport.getMessage("displayresult.title"),text);
	}
	private void buildAutoPrintCommand() {
		// Mode 0 gets the on label; any other value gets the off label.
		if (SettingManager.getAutoPrintMode() == 0) {
			cmd_auto_print = new Command(LocalizationSupport
					.getMessage("command.autoprint_on"), Command.ITEM, 1);
		} else {
			cmd_auto_print = new Command(LocalizationSupport
					.getMessage("command.autoprint_off"), Command.ITEM, 1);
		}
	}

	private void prepareLayout() {
		
		removeCommand(cmd_back);
		
		removeCommand(cmd_print);
		// Deleting all items drops the phone field and text appended earlier, so a second call
		// does not show them twice.
		deleteAll();
		
		addCommand(cmd_back);
		
		addCommand(cmd_print);
		addCommand(cmd_sms);
		append(txtPhone);
		append(si);
	}

	public void init() {
		prepareLayout();
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back) {
				display.setCurrent(parent);						
			} else if (c == cmd_print) {
				CommonHelper.print(text, true,  useDefaultFont,display, parent);
			} else if (c == cmd_auto_print) {
				// Flips between 0 and 1; any non-zero mode becomes 0.
				if (SettingManager.getAutoPrintMode() == 0) {
					SettingManager.setAutoPrintMode(1);
				} else {
					SettingManager.setAutoPrintMode(0);
				}
				CommonHelper.displayAlert(display, LocalizationSupport
						.getMessage("autoprint.message.success"),
						AlertType.INFO, this);
				prepareLayout();
			} else if (c == cmd_sms ||c == cmd_ok) {
				// Only an empty number is rejected; other input goes through as typed.
				if(txtPhone.getString().length()>0)
					CommonHelper.SendSMS(txtPhone.getString(), text);
				else
					CommonHelper.displayAlert(display, LocalizationSupport
							.getMessage("receipt.sms.invalidNumber")
							,  AlertType.ERROR, this);
			}
		}
	}
	public void sms(final String phoneNumber, final String content) {
		// The anonymous thread copies its arguments into its own fields, and init starts it and
		// returns it, so creation and start happen in one expression.
		new Thread() {
			Displayable parent;
			String phoneNumber;
			String content;

			public Thread init(Displayable _parent, String phoneNumber,
					String content) {
				parent = _parent;
				this.content = content;
				this.phoneNumber = phoneNumber;
				start();
				return this;
			}

			public void run() {
				try {
					// The loading screen appears before the network call so the user sees progress
					// while FDManager.sms blocks this thread.
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					ReturnResult result = FDManager.sms(phoneNumber, content);
					CommonHelper.stopLoadingAnimation();
					// Three outcomes: success shows a confirmation, a failed result goes to
					// handleError, and a null result shows the unknown-error alert.
					if (result != null && result.isSuccess()) {
						CommonHelper.displayAlert(display, LocalizationSupport
								.getMessage("receipt.sms.success"),
								AlertType.INFO, parent);
						// The number is cleared only after a successful send, so a failed one can
						// be retried without retyping.
						txtPhone.setString("");
					} else if (result != null) {
						CommonHelper.handleError(midlet, display, parent,
								result);
					} else {
						CommonHelper.displayUnknowErrorAlert(display, parent);
					}
				} catch (Exception ex) {
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
							AlertType.ERROR, parent);
				}
			}
		}.init(this, phoneNumber, content);
	}
}
