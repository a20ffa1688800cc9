/*
 * init stores the return screens and starts the thread. run shows the shared loading screen and
 * fetches the settings. On success it stores them and calls proceedWithMainFunc; otherwise
 * handleError or an exception alert leads back to errorForm.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.GetUserDefaultSettingReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Loads the logged-in user's default settings in the background, hands them to SettingManager and
 * goes on to the main menu.
 */
class LoadDefaultSettingTask extends Thread
{
	private final LoginForm form;
	Displayable errorForm;
	Displayable successForm;

	LoadDefaultSettingTask(LoginForm form)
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
			CommonHelper.displayLoading(form.display);
			CommonHelper.startLoadingAnimation();
			GetUserDefaultSettingReturnResult result = FDManager.getDefaultSetting();
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess())
			{
				// The settings are stored before proceedWithMainFunc runs, so whatever it opens
				// reads the new values.
				SettingManager.initDefaultUserSetting(result.userDefaultSetting);
				form.proceedWithMainFunc();
			}
			else
			{
				CommonHelper.handleError(form.midlet, form.display, errorForm, result);
			}
		}
		catch (Exception ex)
		{
			CommonHelper.stopLoadingAnimation();
			CommonHelper.displayAlert(form.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
