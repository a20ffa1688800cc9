/*
 * Runs the StrikeForm search in the background and shows the result as text. run reads the bet
 * type, currency and date from the form and calls FDManager.getWinningResults with the selected
 * player's name. It then rewrites the returned lines and opens a DisplayTextForm that returns to
 * the strike form. Failed results go to CommonHelper.handleError, and exceptions go to an error
 * alert over the parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class SearchStrikeTask
  extends Thread {
    private final StrikeForm form;

    Displayable errorForm;
    Displayable successForm;
    int status;

    SearchStrikeTask(StrikeForm form) {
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
            String betType = form.txtBetType.getString();
            // Index 0 of the currency list means no currency: the code stays empty, and only a
            // later entry's text is sent.
            if (form.optCurrency.getSelectedIndex() > 0) {
                currencyCode = form.optCurrency.getString(form.optCurrency.
                    getSelectedIndex());
            }
            String drawdate = CommonHelper.getDateString(form.dateField.getDate());

            ReturnResult result = FDManager.getWinningResults(form.plf.selectedPlayer.
                name, drawdate,
                currencyCode, betType);

            CommonHelper.stopLoadingAnimation();

            if (result.isSuccess()) {
                StringBuffer strike = new StringBuffer();

                String temp = "";

                // The reply is split on newlines and each line is copied back with a trailing
                // newline, so the output always ends with one.
                String[] es = CommonHelper.Split(result.message, "\n");
                for (int i = 0; i < es.length; i++) {
                    temp = es[i];
                    // Lines starting with 4A to 4E have those two characters replaced by SA to SE
                    // and keep the rest, so "4B 1234" becomes "SB 1234"; other lines pass through
                    // unchanged.
                    if (temp.startsWith("4A")) {
                        strike.append("SA").append(temp.substring(2));
                    }
                    else if (temp.startsWith("4B")) {
                        strike.append("SB").append(temp.substring(2));
                    }
                    else if (temp.startsWith("4C")) {
                        strike.append("SC").append(temp.substring(2));
                    }
                    else if (temp.startsWith("4D")) {
                        strike.append("SD").append(temp.substring(2));
                    }
                    else if (temp.startsWith("4E")) {
                        strike.append("SE").append(temp.substring(2));
                    } else {
                        strike.append(temp);
                    }

                    strike.append("\n");
                }

                DisplayTextForm dtf = new DisplayTextForm(form.midlet,
                    form.display, successForm,
                    strike.toString());
                dtf.init();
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
