/*
 * Login screen that collects PIN, user name, password, platform and language, asks for a security
 * token and, on success, stores the credentials and moves on. The constructor only sets fields;
 * init must then be called to load stored values, append the items, register the listeners and
 * show the form. Sending checks the fields and runs login on a background thread. A
 * password-change result opens SelfChangePasswordForm; any other success starts
 * LoadDefaultSettingTask. The captcha field and its command appear only after a captcha has been
 * loaded.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.PersistentSettingManager;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.GetSecurityTokenReturnResult;
import dralenix.objects.KeyValuePair;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.objects.SecurityToken;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class LoginForm extends Form implements CommandListener, ItemStateListener, ItemCommandListener {

	/**
	 * When true, init clears the password and a finished login returns to this form instead of
	 * opening the main form.
	 */
	private boolean relogin = false;
	ChoiceGroup cgRemeberPassword = new ChoiceGroup("Remember", ChoiceGroup.MULTIPLE);
	private Command cmd_catcha;

	private Command cmd_exit;
	private Command cmd_ok;
	private Command cmd_update;

	Display display;
	/**
	 * Lets the anonymous threads and listeners refer back to this form, for example to show it
	 * again after a captcha has loaded.
	 */
	private Displayable instance;
	private Displayable parent;

	private ImageItem catchaImg = new ImageItem("", null, ImageItem.LAYOUT_CENTER, "");

	MIDlet midlet;
	/**
	 * Set by login from a successful token result; proceedWithMainFunc does nothing while it is
	 * null.
	 */
	SecurityToken tempToken = null;
	TextField txtCatcha = new TextField("Catcha", "", 30, TextField.NUMERIC);
	TextField txtPassword = new TextField("Password", "", 100, TextField.PASSWORD);
	TextField txtPlatform = new TextField("Platform", "", 50, TextField.ANY);
	TextField txtPin = new TextField("PIN", "", 30, TextField.NON_PREDICTIVE);
	TextField txtUserName = new TextField("User Name", "", 100, TextField.NON_PREDICTIVE);

	ChoiceGroup optLang = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);

	PersistentSettingManager settingMgr = new PersistentSettingManager();

	/**
	 * Id of the current captcha, empty until initCaptcha succeeds; it is sent with every login
	 * request.
	 */
	String catchaId = "";

	public LoginForm(MIDlet midlet, Display display, Displayable _parent, boolean relogin) {
		super("");
		instance = this;
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		this.relogin = relogin;
		tempToken = null;
		// Adds one untitled entry, so index 0 of the selected flags holds the remember-password
		// state.
		cgRemeberPassword.append("", null);
		txtUserName.setInitialInputMode("UCB_BASIC_LATIN");

	}

	/**
	 * Fills in the stored user name, PIN and platform, falling back to SettingManager.defaultPin
	 * and "DEFAULT"; the saved password is used only when remember-password is on.
	 */
	public void initSettings() {
		txtUserName.setString(settingMgr.getValue("login.username", ""));
		txtPin.setString(settingMgr.getValue("login.pin", SettingManager.defaultPin));
		txtPlatform.setString(settingMgr.getValue("login.platform", "DEFAULT"));
		cgRemeberPassword.setSelectedFlags(new boolean[]{SettingManager.getRememberPassword()});
		if (SettingManager.getRememberPassword()) {
			txtPassword.setString(SettingManager.getSavedPassword());
		} else {
			txtPassword.setString("");
		}

		// sys.lang holds the choice index written by changeLang or the language list, and a
		// missing value means 0, Chinese; init appends both entries first, because the index must
		// exist in optLang.
		optLang.setSelectedIndex(Integer.parseInt(settingMgr.getValue("sys.lang", "0")), true);

		// Applies the stored choice: changeLang reloads localization and writes sys.lang back.
		this.changeLang();
	}

	/**
	 * The PIN field is added only when SettingManager.showPin is set; catchaImg starts with no
	 * image, so it shows nothing until a captcha is loaded.
	 */
	public void init() {
		this.optLang.append("中文", null);
		this.optLang.append("English", null);

		this.initSettings();
		if (SettingManager.showPin) {
			this.append(txtPin);
		}
		this.append(txtUserName);
		this.append(txtPassword);
		this.append(txtPlatform);
		this.append(cgRemeberPassword);
		this.append(catchaImg);
		this.append(this.optLang);
		// A stored PIN shows the user has logged in before, so focus moves straight to the
		// password.
		if (!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", ""))) {
			display.setCurrentItem(txtPassword);
		}

		this.optLang.setItemCommandListener(this);

		// On re-login the remembered password is dropped, so it has to be typed again.
		if (relogin) {
			txtPassword.setString("");
			display.setCurrentItem(txtPassword);
		}

		this.setItemStateListener(this);
		this.setCommandListener(this);
		display.setCurrent(this);

		// Runs after setCurrent to create the commands and localized labels, and the focus request
		// is made again afterwards.
		initLanguage();

		if (!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", ""))) {
			display.setCurrentItem(txtPassword);
		}

	}

	public void initLanguage() {
		if (!CommonHelper.isStringNullOrEmpty(settingMgr.getValue("login.pin", ""))) {
			display.setCurrentItem(txtPassword);
		}
		// Every call creates new Command objects with the current labels, so the old ones are
		// removed first; otherwise a language change would add duplicate commands.
		if (cmd_ok != null) {
			this.removeCommand(cmd_ok);
		}
		if (this.cmd_exit != null)
			this.removeCommand(this.cmd_exit);
		if (this.cmd_update != null)
			this.removeCommand(this.cmd_update);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_exit = new Command(LocalizationSupport.getMessage("command.exit"), Command.EXIT, 0);
		cmd_update = new Command(LocalizationSupport.getMessage("command.systemupdate"), Command.ITEM, 1);

		this.addCommand(cmd_ok);
		this.addCommand(cmd_exit);
		this.addCommand(cmd_update);

		String version = midlet.getAppProperty("ver");
		if (CommonHelper.isStringNullOrEmpty(version)) {
			version = "-";
		}

		// With ver "1.2" the title becomes the localized login title followed by " - 1.2".
		this.setTitle(LocalizationSupport.getMessage("login.title") + " - " + version);

		txtUserName.setLabel(LocalizationSupport.getMessage("login.username"));
		txtPassword.setLabel(LocalizationSupport.getMessage("login.password"));
		txtPlatform.setLabel(LocalizationSupport.getMessage("login.platform"));
		txtPin.setLabel(LocalizationSupport.getMessage("login.pin"));
		txtCatcha.setLabel(LocalizationSupport.getMessage("login.catcha"));
		cgRemeberPassword.setLabel(LocalizationSupport.getMessage("rememberpassword"));
	}

	public void itemStateChanged(Item item) {
		// Only a change to optLang has any effect; edits to the text fields match the first
		// branch, which does nothing.
		if ((item == txtPlatform || item == txtPassword || item == txtUserName) && CommonHelper.isStringNullOrEmpty(catchaId) && !CommonHelper.isStringNullOrEmpty(this.txtPin.getString())) //
		{
			// no action for these fields
		} else if (item == this.optLang) {
			// Tables are reloaded before initLanguage, so the rebuilt commands and labels come out
			// in the new language.
			this.changeLang();
			initLanguage();

		}
	}

	public void changeLang() {
		if (this.optLang.getSelectedIndex() == 0) {
			SettingManager.language = "zh";
		} else {
			SettingManager.language = "en";
		}
		LocalizationSupport.initLocalizationSupport(SettingManager.language);
		ServerMessageLocalizationSupport.initLocalizationSupport(SettingManager.language);
		settingMgr.setValue("sys.lang", this.optLang.getSelectedIndex() + "");
	}

	public void commandAction(Command cmnd, Item item) {

	}

	/**
	 * Checks run in order: exit, update and captcha commands, then an empty PIN, then an empty
	 * platform, password or user name; login starts only when all of them pass, and any exception
	 * is shown as an error alert over this form.
	 */
	public void commandAction(Command c, Displayable d) {
		try {
			if (c != null && c == cmd_exit) {
				ConformationForm cdialog = new ConformationForm(midlet, display, this);
				cdialog.showExitConfirmation();
			} else if (c != null && c == this.cmd_update) {
				CommonHelper.systemUpdate(midlet, display, this);
			} else if (c != null && c == cmd_catcha) {
				this.initCaptcha(false);
			} else if (CommonHelper.isStringNullOrEmpty(txtPin.getString())) {
				CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pinempty"), AlertType.ERROR, this);
			} else if (CommonHelper.isStringNullOrEmpty(txtPlatform.getString()) || CommonHelper.isStringNullOrEmpty(txtPassword.getString()) || CommonHelper.isStringNullOrEmpty(txtUserName.getString())) {
				CommonHelper.displayAlert(display, LocalizationSupport.getMessage("usernameorpasswordempty"), AlertType.ERROR, this);
			} else {
				login();
			}
		} catch (Exception ex) {
			CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, this);
		}

	}

	/**
	 * The anonymous thread's init stores the screens used for errors and success, both this form
	 * here, and starts the thread.
	 */
	public void login() {
		new Thread() {
			Displayable errorForm;
			Displayable successForm;

			public Thread init(Displayable _parent, Displayable successForm) {
				errorForm = _parent;
				this.successForm = successForm;
				start();
				return this;
			}

			public void run() {
				try {
					tempToken = null;
					// The loading screen replaces this form while the token request runs on this
					// worker thread.
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					String userName = txtUserName.getString().trim();
					String password = txtPassword.getString();
					// The platform is trimmed and upper-cased, so " abc " is sent as "ABC"; the
					// password is sent exactly as typed.
					String platform = txtPlatform.getString().trim().toUpperCase();
					String pin = txtPin.getString().trim();
					String catcha = txtCatcha.getString().trim();
					SettingManager.pin = pin.trim();
					String configUrl = SettingManager.configUrl;
					// InitUrl is called with the configured URL before every token request.
					FDManager.InitUrl(configUrl);

					GetSecurityTokenReturnResult result = FDManager.getSecurityToken(userName, password, platform, pin, catchaId, catcha, midlet.getAppProperty("ver"));

					CommonHelper.stopLoadingAnimation();
					if (result != null) {
						// A password-change status counts as success, so the token and credentials
						// are stored before the user is sent on to change the password.
						if (result.isSuccess() == true || result.matches(ReturnCodes.Success_NeedChangePassword)) {

							tempToken = result.securityToken;
							SettingManager.userName = userName;
							SettingManager.pin = pin;
							SettingManager.password = password;
							SettingManager.token = tempToken;
							SettingManager.platform = platform;

							settingMgr = new PersistentSettingManager();
							settingMgr.setValue("login.username", userName);
							settingMgr.setValue("login.pin", pin);
							settingMgr.setValue("login.platform", platform);
							// Entry 0 of the remember group decides whether the password is kept;
							// when it is off, the saved password is set to empty.
							boolean remember = cgRemeberPassword.isSelected(0);
							SettingManager.setRememberPassword(remember);
							SettingManager.setSavedPassword(remember ? password : "");

							// The captcha and password fields are cleared before the change form
							// opens, and that form gets this form as its next screen.
							if (result.matches(ReturnCodes.Success_NeedChangePassword)) {
								txtCatcha.setString("");
								txtPassword.setString("");
								SelfChangePasswordForm mf = new SelfChangePasswordForm(midlet, display, successForm);
								mf.init();
								display.setCurrent(mf);
							} else {
								initDefaultSetting();
							}
						} else {
							CommonHelper.displayAlert(midlet, display, successForm, result);
							// An invalid-captcha code in either error or status brings a second
							// alert and a captcha reload in the background, which adds the captcha
							// field without switching screens.
							if (null != result.error && (ReturnCodes.InvalidCatcha.equals(result.error) || ReturnCodes.InvalidCatcha.equals(result.status))) {
								CommonHelper.displayAlert(display, LocalizationSupport.getMessage("login.error.catcha2"), AlertType.ERROR, successForm);
								initCaptcha(true);
							}
						}
					} else {
						CommonHelper.displayUnknowErrorAlert(display, successForm);
					}
				} catch (Exception ex) {
					// The loader is stopped here too, so a failure in the middle of a request does
					// not leave the animation running.
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, successForm);
				}
			}
		}.init(this, this);
	}

	/**
	 * Fetches a captcha, then its image by the returned id, and decodes the bytes into catchaImg.
	 * With background false, the loading screen is shown and this form is brought back afterwards;
	 * with true, only the image and field change.
	 */
	public void initCaptcha(final boolean background) {
		new Thread() {
			public void run() {
				if (!background) {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
				}
				ReturnResult result = FDManager.getCaptcha();
				try {
					byte[] image = FDManager.getCaptchaImage(result.id);
					catchaImg.setImage(Image.createImage(image, 0, image.length));
					// The id is replaced only after the image has decoded, so a failed fetch keeps
					// the previous id.
					catchaId = result.id;
					txtCatcha.setString("");
					CommonHelper.emptyOrAppend(LoginForm.this, txtCatcha);
					// The captcha command is created and added once, on the first successful load.
					if (cmd_catcha == null) {
						cmd_catcha = new Command(LocalizationSupport.getMessage("login.command.catcha"), Command.ITEM, 2);
						addCommand(cmd_catcha);
					}
					CommonHelper.stopLoadingAnimation();
					if (!background) {
						display.setCurrent(instance);
					}
				} catch (Exception ex) {
					// A failure while fetching or decoding the image stops the loader and shows an
					// alert built from the captcha result over this form.
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(midlet, display, instance, result);
				}
			}
		}.start();
	}

	/**
	 * Hands the remaining setup to LoadDefaultSettingTask, with this form passed for both of its
	 * init parameters.
	 */
	public void initDefaultSetting() {
		new LoadDefaultSettingTask(this).init(this, this);
	}

	/**
	 * Does nothing unless login obtained a token; a re-login returns to this form, while a first
	 * login opens MainFunctionForm.
	 */
	public void proceedWithMainFunc() {
		if (tempToken != null) {

			// A user different from the stored login user clears the last bet data and resets the
			// page number to 1.
			if (!SettingManager.getLoginUserName().equals(txtUserName.getString())) {
				SettingManager.setLastBetString("");
				SettingManager.setLastBetClientID("");
				SettingManager.setLastBetString("");
				SettingManager.setLastPageNo(1);
			}
			// The user name and PIN are written again in a single setValues call.
			PersistentSettingManager pSettingMgr = new PersistentSettingManager();
			Vector nkvps = new Vector();
			nkvps.addElement(new KeyValuePair("login.username", txtUserName.getString()));
			nkvps.addElement(new KeyValuePair("login.pin", txtPin.getString()));

			pSettingMgr.setValues(nkvps);
			SettingManager.token = tempToken;
			SettingManager.pin = txtPin.getString().trim();

			if (relogin) {
				display.setCurrent(this);
			} else {
				MainFunctionForm mf = new MainFunctionForm(midlet, display);
				display.setCurrent(mf);
			}
		}
	}

	/**
	 * Asks whether to retry the captcha: yes loads a new one behind the loading screen, and no
	 * goes to StartApp.loginForm only when relogin is set; otherwise the listener does nothing.
	 */
	public void showCatchaRetryConfirmation() {
		Alert alert = new Alert(LocalizationSupport.getMessage("conformation.title"), LocalizationSupport.getMessage("conformation.retry"), null, AlertType.WARNING);
		alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.yes"), Command.OK, 1));
		alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.no"), Command.CANCEL, 1));
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c.getCommandType() == Command.OK) {
					initCaptcha(false);
				} else if (c.getCommandType() == Command.CANCEL) {
					if (relogin) {
						display.setCurrent(StartApp.loginForm);
					}
				}

			}
		});
		display.setCurrent(alert, this);
	}
}
