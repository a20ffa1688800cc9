/*
 * Serves as the worker for ChangePasswordForm. init stores the two return screens and starts the
 * thread; run reads the form's fields and checks them. Only a valid entry shows the loading screen
 * and calls FDManager.changePassword for form.plf.selectedPlayer. Success returns to the screen
 * stored in errorForm, while a format or server error returns to the one stored in successForm.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Sends ChangePasswordForm's new password for the chosen user in the background, after the same
 * length and match rules as SelfChangePasswordForm. The current password goes along only for the
 * user's own password.
 */
class ChangePasswordUpdate extends Thread
{
	private final ChangePasswordForm form;
	Displayable errorForm;
	Displayable successForm;

	ChangePasswordUpdate(ChangePasswordForm form)
	{
		this.form = form;
	}

	public Thread init(Displayable _parent, Displayable successForm)
	{
		errorForm = _parent;
		this.successForm = successForm;
		start();
		return this;
	}

	public void run()
	{
		try
		{
			String newPassword = form.txtNewPassword.getString();
			String confirmPassword = form.txtConfirmPassword.getString();
			// The length must lie within SettingManager's inclusive bounds and the confirmation
			// must match exactly; otherwise nothing is sent.
			if (newPassword.length() < SettingManager.passwordLengthMin || newPassword.length() > SettingManager.passwordLengthMax
					|| !newPassword.equals(confirmPassword))
			{
				CommonHelper.displayAlert(form.display, LocalizationSupport.getMessage("invalidpasswordformat"), AlertType.ERROR, successForm);
				return;
			}
			String currentPassword = form.isSelf ? form.txtCurrentPassword.getString() : "";
			CommonHelper.displayLoading(form.display);
			CommonHelper.startLoadingAnimation();
			ReturnResult result = FDManager.changePassword(form.isSelf, form.plf.selectedPlayer.id, currentPassword, newPassword, confirmPassword);
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess())
			{
				if (form.isSelf)
				{
					// Keeps the in-memory password in step only when the user changed their own.
					SettingManager.password = newPassword;
				}
				// All three fields are cleared, including the current-password field.
				form.txtCurrentPassword.setString("");
				form.txtNewPassword.setString("");
				form.txtConfirmPassword.setString("");
				CommonHelper.displayAlert(form.display, LocalizationSupport.getMessage("updatedsuccessfully"), AlertType.INFO, errorForm);
			}
			else
			{
				CommonHelper.handleError(form.midlet, form.display, successForm, result);
			}
		}
		catch (Exception ex)
		{
			CommonHelper.stopLoadingAnimation();
			// An exception alert returns to errorForm, the same screen a success returns to.
			CommonHelper.displayAlert(form.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
