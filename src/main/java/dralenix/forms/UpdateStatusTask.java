/*
 * Runs in the background to send a block or unblock action for the form's selectedUserId and
 * report the outcome. init stores the screens and starts the thread at once. run shows a loading
 * screen and calls FDManager.updateStat. It then shows an info alert on success or hands the
 * failed result to CommonHelper.handleError.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class UpdateStatusTask
  extends Thread {
    private final StatusUpdateForm form;

    Displayable errorForm;
    Displayable successForm;
    int status;
    String action;

    UpdateStatusTask(StatusUpdateForm form) {
        this.form = form;

    }

    public Thread init(Displayable _parent, Displayable successForm,
                       String _action) {
        // The parent screen passed in is where both the success alert and the exception alert lead
        // back to.
        errorForm = _parent;
        this.successForm = successForm;
        action = _action;
        start();
        return this;
    }

    public void run() {
        try {

            CommonHelper.displayLoading(form.display);

            CommonHelper.startLoadingAnimation();
            ReturnResult result = FDManager.updateStat(form.selectedUserId, action);

            CommonHelper.stopLoadingAnimation();

            if (result.isSuccess()) {

                // On success the alert leads back to the parent, not to the status form.
                CommonHelper.displayAlert(form.display,
                                          LocalizationSupport.getMessage("updatedsuccessfully"),
                                          AlertType.INFO, errorForm);
            }
            else {
                CommonHelper.handleError(form.midlet, form.display, form.parent, result);
            }

        }
        catch (Exception ex) {
            // Any exception ends as an error alert with the exception text, including the one
            // raised when the result is null.
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(form.display, ex.toString(),
                                      AlertType.ERROR, errorForm);
        }
    }
}
