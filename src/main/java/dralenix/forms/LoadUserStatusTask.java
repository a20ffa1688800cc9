/*
 * Runs in the background to fetch one user's status and lay out StatusUpdateForm to match. run
 * shows the loading screen and calls FDManager.getUserStatus. On success it writes the user id and
 * a status label into the form's items, swaps in the block or unblock command, and then makes the
 * success screen current. Failures go to CommonHelper.handleError, and exceptions go to an error
 * alert.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class LoadUserStatusTask
  extends Thread {
    private final StatusUpdateForm form;

    Displayable errorForm;
    Displayable successForm;
    String UserId;
    int status;

    LoadUserStatusTask(StatusUpdateForm form) {
        this.form = form;

    }

    public Thread init(Displayable _parent, Displayable successForm,
                       String userId) {
        errorForm = _parent;
        this.successForm = successForm;
        this.UserId = userId;
        start();
        return this;
    }

    public void run() {
        try {

            CommonHelper.displayLoading(form.display);

            CommonHelper.startLoadingAnimation();

            GetUserStatusReturnResult result = FDManager.getUserStatus(
                UserId);

            CommonHelper.stopLoadingAnimation();

            if ( (result != null) && result.isSuccess()) {

                // Both commands are removed first so repeated loads never leave a stale or
                // duplicate action on the form.
                form.removeCommand(form.cmd_unblock);
                form.removeCommand(form.cmd_block);

                form.txtUserId.setText(result.UserId);
                // Status mapping: 1 shows inactive with no command. Above 1, for example 2, shows
                // blocked and offers unblock. Anything else, such as 0, stays active and offers
                // block.
                form.txtCurrenStatus.setText(LocalizationSupport.getMessage(
                    "status_active"));
                if (result.UserStatus == 1) {
                    form.txtCurrenStatus.setText(LocalizationSupport.getMessage(
                        "status_inactive"));
                }
                else if (result.UserStatus > 1) {
                    form.txtCurrenStatus.setText(LocalizationSupport.getMessage(
                        "status_blocked"));
                    form.addCommand(form.cmd_unblock);

                }
                else {
                    form.addCommand(form.cmd_block);
                }

                form.display.setCurrent(successForm);

            }
            else {
                CommonHelper.handleError(form.midlet, form.display, form.parent, result);
            }

        }
        catch (Exception ex) {
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(form.display, ex.toString(),
                                      AlertType.ERROR, errorForm);
        }
    }
}
