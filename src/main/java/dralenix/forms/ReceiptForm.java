/*
 * Shows one or more receipts as a scrollable coloured text item with a phone-number field and a
 * set of commands chosen by formType: 1 is the receipt view, 2 the void screen with a password
 * field, and 3 a print/SMS view. prepareLayout rebuilds the commands from fresh Command objects
 * whenever the state changes, and commandAction matches them by identity against the fields. Void
 * and SMS work goes to VoidReceiptTask and AppendRemarksTask. Those tasks read and change display,
 * receiptInfos, txtPhone and formType on this form, and call back into resetAll, resetText and
 * checkBackOrDelete.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ReceiptForm extends Form implements CommandListener, KeyListener {
	/**
	 * True while the phone field is empty, which puts Back in the EXIT slot; false puts Delete
	 * there instead. Only checkBackOrDelete flips it.
	 */
	private boolean backOrDelete = true;
	/**
	 * Chooses the layout in prepareLayout (1 receipt view, 2 void with password, 3 print/SMS
	 * view); VoidReceiptTask sets it back to 1 after a successful void.
	 */
	int formType = 0;
	private Command cmd_auto_print = null;
	private Command cmd_back = null;
	private Command cmd_del = null;
	private Command cmd_phoneno = null;
	private Command cmd_print = null;
	private Command cmd_rebet = null;
	private Command cmd_sms = null;
	private Command cmd_void = null;
	Display display;
	private Displayable parent;
	MIDlet midlet;

	PhoneTextField txtPhone;
	/**
	 * Prefix for auto print: empty on the first print and "(COPY)" on every later one.
	 */
	private String headerText = "";
	private TextField txtPassword;

	Vector receiptInfos;
	/**
	 * When true, a successful manual print returns to the parent screen.
	 */
	boolean printThenBack = false;
	AdvColoredStringItem si;
	NavigationListener nav = null;

	PhoneTextFieldForm ptff;

	String text;

	public BetFormInterface rebetForm;
	/**
	 * Decides which command gets the Command.OK type: 0 gives it to Print and 1 to SMS; keyPress
	 * toggles it.
	 */
	public int mode = 1;
	/**
	 * 0 when the phone field was empty at the last initCommands, so SMS opens the phone-entry
	 * form; 1 means SMS sends to the number already in the field.
	 */
	public int searchOrSms = 1;

	/**
	 * Builds the UI through resetAll before the phone number is set, so the first layout shows
	 * Back. The text item is sized to the form height minus the phone field and a 5-pixel gap.
	 */
	public ReceiptForm(MIDlet midlet, Display display, Displayable parentForm,
			Vector _receiptInfos, int formType, String phone,
			boolean printThenBack) {
		super("");
		setTitle(LocalizationSupport.getMessage("displayresult.title"));
		this.midlet = midlet;
		this.display = display;
		this.parent = parentForm;
		this.receiptInfos = _receiptInfos;
		this.formType = formType;
		this.printThenBack = printThenBack;

		txtPhone = new PhoneTextField(midlet, display, this, this);
		txtPassword = new TextField(LocalizationSupport
				.getMessage("login.password"), "", 30, TextField.PASSWORD);

		if (CommonHelper.isStringNullOrEmpty(phone)) {
			searchOrSms = 1;
		}

		Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);
		si = new AdvColoredStringItem(PLAIN_X_LARGE,
				0, this.getWidth(), this
						.getHeight()
						- txtPhone.getMinimumHeight() - 5, this);

		resetAll();

		txtPhone.setString(phone);

		this.setCommandListener(this);
		// a phone number given up front sends every receipt by SMS right away
		if (phone.length() > 0 && receiptInfos.size() > 0) {
			for (int i = 0; i < receiptInfos.size(); i++) {
				ReceiptInfo ri = ((ReceiptInfo) receiptInfos.elementAt(i));

				CommonHelper.SendSMS(phone, ri.output);
			}

			// After the automatic sends the field is cleared, and checkBackOrDelete restores Back.
			txtPhone.setString("");
			checkBackOrDelete();
		} else {
			txtPhone.setString(phone);
			checkBackOrDelete();
		}
	}

	/**
	 * Labels the toggle with the action it performs: "on" while auto print mode is 0, "off"
	 * otherwise.
	 */
	private void buildAutoPrintCommand() {
		if (SettingManager.getAutoPrintMode() == 0) {
			cmd_auto_print = new Command(LocalizationSupport
					.getMessage("command.autoprint_on"), Command.ITEM, 1);
		} else {
			cmd_auto_print = new Command(LocalizationSupport
					.getMessage("command.autoprint_off"), Command.ITEM, 1);
		}
	}

	/**
	 * Order matters: resetText fills the text item, resetUI clears both fields, and prepareLayout
	 * then builds commands against the now-empty phone field.
	 */
	final void resetAll() {
		resetText();
		resetUI();
		prepareLayout();
	}

	/**
	 * Joins every receipt output, each followed by three newlines; for example, outputs "A" and
	 * "B" give "A\n\n\nB\n\n\n". Any receipt with status 2 turns the whole text red, otherwise it
	 * is black. With a null or empty list, text keeps its previous value.
	 */
	final void resetText() {
		boolean hasVoidDenied = false;
		if ((receiptInfos != null) && (receiptInfos.size() > 0)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < receiptInfos.size(); i++) {
				ReceiptInfo ri = ((ReceiptInfo) receiptInfos.elementAt(i));
				sb.append(ri.output);
				sb.append("\n\n\n");
				if (ri.status == 2) {
					hasVoidDenied = true;
				}
			}

			text = sb.toString();
		}

		if ((text != null) && (hasVoidDenied)) {
			si.setFontColor(0xFF0000);
		} else {
			si.setFontColor(0x000000);
		}

		if (text == null) {
			text = "";
		}

		text = CommonHelper.getPrintableContext(text);

		si.setText(text);
	}

	private void resetUI() {

		txtPhone.setString("");
		txtPassword.setString("");

		checkBackOrDelete();
	}

	/**
	 * Counts receipts with status above -1 and remembers the last one; a single receipt is picked
	 * only when exactly one counts. Example: statuses -1 and 1 give size 1 and ri set to the
	 * second receipt, so in formType 1 Rebet and Void appear if that receipt is the user's own.
	 * The list counts as the user's own once any playerId matches SettingManager.userName,
	 * ignoring case.
	 */
	private void prepareLayout() {
		int size = 0;
		int index = -1;
		boolean isDownlineReceipt = true;
		ReceiptInfo ri = null;
		for (int i = 0; i < receiptInfos.size(); i++) {
			ReceiptInfo tmp = (ReceiptInfo) receiptInfos.elementAt(i);
			if (tmp.status > -1) {
				index = i;
				size++;
			}

			if (tmp.playerId.toLowerCase()
					.equals(SettingManager.userName.toLowerCase())) {
				isDownlineReceipt = false;
			}
		}

		if (size == 1) {
			ri = (ReceiptInfo) receiptInfos.elementAt(index);
		}

		// The old commands are removed before initCommands replaces the fields; otherwise the
		// previous instances would stay on screen and no longer match in commandAction.
		if (cmd_back != null) {
			this.removeCommand(cmd_back);
		}

		if (cmd_print != null) {
			this.removeCommand(cmd_print);
		}

		if (cmd_auto_print != null) {
			this.removeCommand(cmd_auto_print);
		}

		if (cmd_sms != null) {
			this.removeCommand(cmd_sms);
		}

		if (cmd_void != null) {
			this.removeCommand(cmd_void);
		}

		if (cmd_rebet != null) {
			this.removeCommand(cmd_rebet);
		}

		if (cmd_phoneno != null) {
			this.removeCommand(cmd_phoneno);
		}

		if (cmd_del != null) {
			this.removeCommand(cmd_del);
		}

		initCommands();

		// Back and Delete share Command.EXIT with priority 0, and only one of them is shown at a
		// time.
		if (backOrDelete) {
			this.addCommand(cmd_back);
		} else {
			this.addCommand(cmd_del);
		}

		if (formType == 1) {
			if (size > 0) {
				this.addCommand(cmd_print);
			}

			if ((!isDownlineReceipt) && (ri != null) && (ri.status > -1)) {
				this.addCommand(cmd_rebet);
			}

			if (size > 0) {
				this.addCommand(cmd_auto_print);
				this.addCommand(cmd_phoneno);
			}

			if ((!isDownlineReceipt) && (ri != null) && (ri.status == 1)) {
				this.addCommand(cmd_void);
			}

			if (size > 0) {
				this.addCommand(cmd_sms);

				CommonHelper.emptyOrAppend(this, txtPhone);
			}

			CommonHelper.emptyOrAppend(this, si);
		} else if (formType == 2) // void
		{
			if (!isDownlineReceipt) {
				if ((ri != null) && (ri.status == 1)) {
					this.addCommand(cmd_void);
				}

				this.addCommand(cmd_rebet);
			}

			this.addCommand(cmd_phoneno);

			CommonHelper.emptyOrAppend(this, si);

			// The password field appears only for a single voidable receipt (status 1) and takes
			// focus, because the void command reads it.
			if ((ri != null) && (ri.status == 1)) {
				CommonHelper.emptyOrAppend(this, txtPassword);
				this.display.setCurrentItem(txtPassword);
			}
		} else if (formType == 3)
		{
			this.addCommand(cmd_print);
			this.addCommand(cmd_sms);
			this.addCommand(cmd_phoneno);
			if (!isDownlineReceipt) {
				if ((ri != null) && (ri.status == 1)) {
					this.addCommand(cmd_void);
				}

				this.addCommand(cmd_rebet);
			}

			CommonHelper.emptyOrAppend(this, txtPhone);
			CommonHelper.emptyOrAppend(this, si);

			// formType 3 appends a second, empty text item of the same size below the receipt.
			Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_PLAIN, Font.SIZE_LARGE);

			AdvColoredStringItem si2 = new AdvColoredStringItem(PLAIN_X_LARGE,
					0, this.getWidth(), this
							.getHeight()
							- txtPhone.getMinimumHeight() - 5, this);
			CommonHelper.emptyOrAppend(this, si2);
		}
	}

	/**
	 * Creates new Command instances on each call, so commandAction always compares against the
	 * latest set. mode decides which command is typed OK, and the phone field's content decides
	 * the SMS label.
	 */
	public void initCommands() {
		cmd_del = new Command(LocalizationSupport.getMessage("command.del"),
				Command.EXIT, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.EXIT, 0);
		cmd_print = new Command(LocalizationSupport
				.getMessage("command.print"), mode == 0 ? Command.OK
				: Command.ITEM, 1);
		if (CommonHelper.isStringNullOrEmpty(txtPhone.getString())) {
			searchOrSms = 0;
			cmd_sms = new Command(LocalizationSupport
					.getMessage("command.sms"),
					mode == 1 ? Command.OK : Command.ITEM, 2);
		} else {
			searchOrSms = 1;
			cmd_sms = new Command(LocalizationSupport
					.getMessage("command.sms2"),
					mode == 1 ? Command.OK : Command.ITEM, 2);
		}

		cmd_rebet = new Command(LocalizationSupport.getMessage("command.rebet"),
				Command.ITEM, 2);
		cmd_void = new Command(LocalizationSupport.getMessage("command.void"),
				Command.ITEM, 2);

		cmd_phoneno = new Command(LocalizationSupport
				.getMessage("bet.command.phoneno"), Command.ITEM, 2);

		buildAutoPrintCommand();
	}

	/**
	 * Shows the form only when there are receipts; otherwise an alert returns to the parent.
	 */
	public void init() {
		if ((receiptInfos != null) && (receiptInfos.size() > 0)) {
			display.setCurrent(this);
		} else {
			CommonHelper.displayAlert(display, LocalizationSupport
					.getMessage("displayresult.norecords"),
					AlertType.INFO, parent);
		}
	}

	/**
	 * Prints only while auto print mode is 1, using the text from the last resetText. The header
	 * is empty on the first call and "(COPY)" after that.
	 */
	public void print() {
		if ((receiptInfos != null) && (receiptInfos.size() > 0)
				&& (SettingManager.getAutoPrintMode() == 1)) {
			StringBuffer sb = new StringBuffer();
			sb.append(headerText);
			sb.append("\n");
			sb.append(text);
			sb.append("\n");
			CommonHelper.print(sb.toString(), false, display, parent);
			headerText = "(COPY)";
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back) {
				display.setCurrent(this.parent);
			} else if (c == cmd_print) {
				// Only receipts with status 1 or 2 are printed, each followed by one newline.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < receiptInfos.size(); i++) {
					ReceiptInfo ri = (ReceiptInfo) receiptInfos.elementAt(i);
					if (ri.status == 1
							|| ri.status == 2) {
						sb.append(ri.output);
						sb.append("\n");
					}
				}

				// print returns a boolean, and only a true result leaves the form.
				if (printThenBack) {
					if (CommonHelper.print(sb.toString(), true, display,
							this)) {
						display.setCurrent(this.parent);
					}
				} else {
					CommonHelper
							.print(sb.toString(), true, display, this);
				}
			} else if (c == cmd_auto_print) {
				// Flips the stored setting and rebuilds the layout, so the toggle's label matches
				// the new mode.
				if (SettingManager.getAutoPrintMode() == 0) {
					SettingManager.setAutoPrintMode(1);
				} else {
					SettingManager.setAutoPrintMode(0);
				}

				CommonHelper.displayAlert(display, LocalizationSupport
						.getMessage("autoprint.message.success"),
						AlertType.INFO, this);
				prepareLayout();
			} else if (c == cmd_rebet) // Rebet
			{
				// Rebet needs exactly one receipt with status above -1. A set rebetForm is reused;
				// otherwise the bet form class is chosen from markers found in the receipt input.
				int count = 0;
				int index = -1;
				for (int i = 0; i < receiptInfos.size(); i++) {
					ReceiptInfo tmp = (ReceiptInfo) receiptInfos.elementAt(i);
					if (tmp.status > -1) {
						index = i;
						count++;
					}
				}

				if (count == 1) {
					ReceiptInfo ri = (ReceiptInfo) receiptInfos
							.elementAt(index);
					if (rebetForm != null) {
						rebetForm.initRebet(ri.input, ri.playerId);

					} else {
						BetFormInterface betForm;
						if (ri.input.indexOf("*#83") > -1
								|| ri.input.indexOf("*#810") > -1) {
							betForm = new BetFormL3(midlet, display,
									this.parent, ri.curr);
						} else if (ri.input.indexOf("*#03") > -1) {
							betForm = new BetFormL3(midlet, display,
									this.parent, ri.curr);
						} else {
							betForm = new BetForm(midlet, display, this.parent,
									ri.curr);
						}
						betForm.initRebet(ri.input, ri.playerId);
					}
				}
			} else if (c == cmd_void) {
				// Void needs exactly one status-1 receipt. Outside formType 2, the first press
				// switches to the void layout with a password field. The next press compares the
				// password with SettingManager.password before starting VoidReceiptTask.
				int count = 0;
				int index = -1;
				for (int i = 0; i < receiptInfos.size(); i++) {
					ReceiptInfo tmp = (ReceiptInfo) receiptInfos.elementAt(i);
					if (tmp.status == 1) {
						index = i;
						count++;
					}
				}

				if (count == 1) {
					if (formType == 2) {
						String password = this.txtPassword.getString();
						if (SettingManager.password.equals(password)) {
							ReceiptInfo ri = (ReceiptInfo) receiptInfos
									.elementAt(index);
							voidReceipt(ri);
						} else {
							CommonHelper.displayAlert(display,
									LocalizationSupport
											.getMessage("void.message.invalidpassword"),
									AlertType.ERROR, this);
						}
					} else {
						formType = 2;
						resetAll();
					}
				}
			} else if (c == cmd_sms) {
				int count = 0;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < receiptInfos.size(); i++) {
					ReceiptInfo ri = (ReceiptInfo) receiptInfos.elementAt(i);
					if (ri.status > -1) {
						count++;
						sb.append(ri.output);
						sb.append("\n");
					}
				}

				// With an empty phone field, the SMS command only opens the phone-entry form.
				if (searchOrSms == 0) {
					showPhoneNo(-1);
				} else {
					String phoneNumber = txtPhone.getString();
					// The number's length must lie within the inclusive min/max settings, and at
					// least one receipt must count. Remarks are recorded against the first
					// receipt, while the SMS text covers all counted receipts.
					if ((phoneNumber.length() >= SettingManager.phoneLengthMin)
							&& (phoneNumber.length() <= SettingManager.phoneLengthMax)
							&& (count > 0)) {
						ReceiptInfo receiptInfo = (ReceiptInfo) receiptInfos
								.elementAt(0);

						appendRemarks(receiptInfo, txtPhone.getString(), sb
								.toString());
					} else {
						CommonHelper.displayAlert(display, LocalizationSupport
								.getMessage("receipt.sms.invalidNumber"),
								AlertType.ERROR, this);
					}
				}
			} else if (c == cmd_phoneno) {
				showPhoneNo(-1);
			} else if (c == cmd_del) {
				// Removes the last character; checkBackOrDelete restores Back once the field is
				// empty.
				if (txtPhone.getString().length() > 0) {
					txtPhone.setString(txtPhone.getString().substring(0,
							txtPhone.getString().length() - 1));
				}

				checkBackOrDelete();
			}
		}
	}

	/**
	 * Runs on a new AppendRemarksTask thread, with this form as the screen to return to.
	 */
	public void appendRemarks(ReceiptInfo ri, String phoneNumber, String content) {
		new AppendRemarksTask(this).init(this, ri, phoneNumber, content);
	}

	/**
	 * Runs on a new VoidReceiptTask thread, which rebuilds this form when the void succeeds.
	 */
	public void voidReceipt(ReceiptInfo pri) {
		new VoidReceiptTask(this).init(this, pri);
	}

	/**
	 * Key codes: -1 and -2 scroll the text item, -3 and -4 reset it to the top, and positive codes
	 * are characters appended to the phone field.
	 */
	public void keyPress(Object sender, int c) {
		if (c == -1) {
			si.Scroll(1);
		} else if (c == -2) {
			si.Scroll(2);
		} else if (c == -4 || c == -3) {
			si.scrollY = 0;
			si.resetScroll();
		}

		if (si.scrollY == 0) {

		}

		if (c == -1) {
			// scrolling up past the top toggles which command sits on the OK key
			if (sender == txtPhone && si.scrollY == 0) {
				mode = (mode == 1) ? 0 : 1;
				prepareLayout();
			}
		} else if ((c > 0)
				|| (c == -99)
				|| (c == -3)
				|| (c == -4)) {

			if (c > 0) {
				// Caps the phone field at 16 characters; further input is ignored.
				if (txtPhone.getString().length() < 16) {
					char chr = (char) c;
					txtPhone.setString(txtPhone.getString()
							+ String.valueOf(chr));
				}

				checkBackOrDelete();
			}
		}
	}

	/**
	 * Calls prepareLayout only when the phone field changes between empty and non-empty, so typing
	 * more digits does not rebuild the commands.
	 */
	public void checkBackOrDelete() {
		if (txtPhone.getString().length() == 0) {
			if (backOrDelete == false) {
				backOrDelete = true;
				prepareLayout();
			}
		} else {
			if (backOrDelete == true) {
				backOrDelete = false;
				prepareLayout();
			}
		}
	}

	public void showPhoneNo(int c) {
		this.ptff = new PhoneTextFieldForm(midlet, display, this,
				new NavigationListener() {
					Displayable successForm;
					Displayable errorForm;
					Display display;
					public NavigationListener init(Display display, Displayable successForm) {
						this.successForm = successForm;
						this.display = display;
						return this;
					}
					public void backActivated() {
					}

					// Rebuilding the layout after copying the entered number also switches the SMS
					// command to its sending label and mode.
					public void selected() {
						txtPhone.setString(ptff.getText());
						prepareLayout();
						checkBackOrDelete();
					}
				}.init(display, this));

		this.ptff.init();
	}
}
