/*
 * Runs the win/loss detail query for WinLossDetailReportForm in the background. run formats both
 * dates with CommonHelper.getDateString and calls FDManager.getMobileWinLossDetail with the
 * currency and dates. It shows the reply message unchanged in a DisplayTextForm that returns to
 * the report form. Failed results go to CommonHelper.handleError.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class WinLossSearchTask
  extends Thread {
    private final WinLossDetailReportForm form;
    Displayable errorForm;
    Displayable successForm;

    WinLossSearchTask(WinLossDetailReportForm form) {
        this.form = form;

    }

    public Thread init(Displayable _parent, Displayable successForm) {
        errorForm = _parent;
        this.successForm = successForm;
        start();
        return this;
    }

    public void run() {
        try {
            CommonHelper.displayLoading(form.display);

            CommonHelper.startLoadingAnimation();
            String currencyCode = "";
            // Currency index 0 sends an empty code; any later entry sends its displayed text.
            if (form.optCurrency.getSelectedIndex() > 0) {
                currencyCode =
                    form.optCurrency.getString(form.optCurrency.getSelectedIndex());
            }

            String dateFrom = CommonHelper.getDateString(form.dateFieldFrom.getDate());

            String dateTo = CommonHelper.getDateString(form.dateFieldTo.getDate());

            ReturnResult result = FDManager.getMobileWinLossDetail(
                currencyCode, dateFrom, dateTo);

            CommonHelper.stopLoadingAnimation();

            if (result.isSuccess()) {

               DisplayTextForm txtForm = new DisplayTextForm(form.midlet,
                    form.display, successForm,
                    result.message);
                txtForm.init();

            }
            else {
                CommonHelper.handleError(form.midlet, form.display, form.parent, result);
            }

        }
        catch (Exception ex) {
            CommonHelper.stopLoadingAnimation();
            // Exceptions, including the one raised by a null result, end as an error alert that
            // leads back to the parent screen.
            CommonHelper.displayAlert(form.display, ex.toString(), AlertType.ERROR, errorForm);
        }
    }
}
