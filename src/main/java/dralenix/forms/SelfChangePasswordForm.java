/*
 * Lets the logged-in user set a new password. `init` must be called first: `buildLayout` creates
 * the commands and fields, and until then `cmd_ok` and `cmd_back` are null, so no command would
 * match. When the user sends, `update` checks both entries on a background thread, calls
 * `FDManager.changePassword` and, on success, stores the new password in `SettingManager` before
 * calling `SettingManager.clear()`.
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
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SelfChangePasswordForm extends Form implements CommandListener {
	protected StringItem txtUserId;
	TextField txtConfirmPassword = new TextField(LocalizationSupport.getMessage("confirmpassword"), "", 30, TextField.PASSWORD);
	TextField txtNewPassword = new TextField(LocalizationSupport.getMessage("newpassword"), "", 30, TextField.PASSWORD);

	private Command cmd_back, cmd_ok;

	Display display;
	Displayable parent;
	MIDlet midlet;

	boolean isSelf = false;

	public SelfChangePasswordForm(MIDlet midlet, Display display,
			Displayable _parent) {
		super("");
		super.setTitle(LocalizationSupport
				.getMessage("otherfunc.changepassword"));

		this.midlet = midlet;
		this.display = display;

		parent = _parent;

		setCommandListener(this);
	}

	public void buildLayout() {
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
				Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.EXIT, 0);

		addCommand(cmd_ok);
		addCommand(cmd_back);

		
		txtUserId = new StringItem("", "");
		append(txtUserId);
	    		
		append(txtNewPassword);
		append(txtConfirmPassword);
		
	}


	public void init() {
		buildLayout();
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);

		} else if (c != null && c == cmd_ok) {
			update();
		}
	}

	/**
	 * Runs on a separate thread so the loading animation and the network call stay off the event
	 * thread. The field values are read only inside `run`.
	 */
	public void update() {
		(new Thread() {
			Displayable errorForm, successForm;
			int status;

			public Thread init(Displayable _parent,
					Displayable successForm) {
				errorForm = _parent;
				this.successForm = successForm;
				start();
				return this;
			}

			public void run() {
				try {

					// Both entries must have a length within `passwordLengthMin` to
					// `passwordLengthMax` and must match. For instance, if the minimum were 6,
					// "abc12" would fail the first check. Every failed check shows the same
					// "invalidpasswordformat" alert and returns to the parent.
					if(txtNewPassword.getString().length() >= SettingManager.passwordLengthMin)
					{
						if(txtConfirmPassword.getString().length() >= SettingManager.passwordLengthMin)
						{
							if(txtNewPassword.getString().length() <= SettingManager.passwordLengthMax)
							{
								if(txtConfirmPassword.getString().length() <= SettingManager.passwordLengthMax)
								{
									if(txtNewPassword.getString().equals( txtConfirmPassword.getString()))
									{	
										CommonHelper.displayLoading(display);
										CommonHelper.startLoadingAnimation();
										String userID = SettingManager.userName;
										String existingPassword = "";
										// The first argument is true and the existing password is
										// always sent as an empty string; only the user name comes
										// from `SettingManager`.
										ReturnResult result = FDManager.changePassword(true,userID,existingPassword,
												txtNewPassword.getString(), txtConfirmPassword.getString());
										CommonHelper.stopLoadingAnimation();
										if (result.isSuccess()) {
											// The stored password is updated before the fields are
											// cleared, because clearing them first would store an
											// empty string.
											SettingManager.password = txtNewPassword.getString(); 
											CommonHelper.displayAlert(display,
													LocalizationSupport
															.getMessage("updatedsuccessfully"),
													AlertType.INFO, parent);
											txtNewPassword.setString("");
											txtConfirmPassword.setString("");
											// `SettingManager.clear()` is called after the alert
											// has been set up to return to the parent, and after
											// the password fields have been emptied.
											SettingManager.clear();
										} else {
											CommonHelper.handleError(midlet, display, parent,
													result);
										}
									}
									else
									{
										CommonHelper.displayAlert(display, LocalizationSupport.getMessage("invalidpasswordformat"),
												AlertType.ERROR, errorForm);
									}
								}
								else
								{
									CommonHelper.displayAlert(display, LocalizationSupport.getMessage("invalidpasswordformat"),
											AlertType.ERROR, errorForm);
								}								
							}
							else
							{
								CommonHelper.displayAlert(display, LocalizationSupport.getMessage("invalidpasswordformat"),
										AlertType.ERROR, errorForm);
							}														
						}
						else
						{
							CommonHelper.displayAlert(display, LocalizationSupport.getMessage("invalidpasswordformat"),
									AlertType.ERROR, errorForm);
						}
					}
					else
					{
						CommonHelper.displayAlert(display, LocalizationSupport.getMessage("invalidpasswordformat"),
								AlertType.ERROR, errorForm);
					}
				} catch (Exception ex) {
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
							AlertType.ERROR, errorForm);
				}
			}
		}).init(parent, this);
	}

}
