/*
 * Sends a void request for one receipt on a background thread. On success it rewrites that receipt
 * from the server reply and refreshes the owning form. init stores the receipt and starts the
 * thread, so each instance serves a single void.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.VoidReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class VoidReceiptThread extends Thread {

    Displayable parent;
    ReceiptInfo pri;
    private final PagedDisplayTextForm owner;

    VoidReceiptThread(PagedDisplayTextForm form) {
        owner = form;
        this.pri = null;
    }

    public Thread init(Displayable _parent, ReceiptInfo pri) {
        this.parent = _parent;
        this.pri = pri;
        this.start();

        return this;
    }

    public void run() {
        try {
            // Loading
            CommonHelper.displayLoading(owner.display);
            CommonHelper.startLoadingAnimation();
            VoidReturnResult result = FDManager.voidReceipt(pri.id);
            CommonHelper.stopLoadingAnimation();

            // Result
            if (result != null && result.isSuccess()) {
                // Status 2 marks the receipt as voided. prepareLayout then draws it in red, and
                // the form's void command, which needs status 1, no longer proceeds.
                pri.status = 2;
                pri.output = result.message;
                pri.curr = result.curr;
                pri.playerId = result.playerId;
                pri.input = result.input;
                CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("void.message.success"), AlertType.INFO, this.parent);                
                // Rebuilds the form text from the pager so the updated receipt output is shown,
                // then recomputes the commands and colour.
                owner.text = CommonHelper.getPrintableContext(owner.paged.getCurrentPageContent());
                owner.si.setText(owner.text);
                owner.prepareLayout();
            } else if (result != null) {
                CommonHelper.handleError(owner.midlet, owner.display, this.parent, result);
            } else {
                CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("error.unknown"), AlertType.ERROR, this.parent);
            }
        } catch (Exception ex) {
            // Stops the animation in case the failure came after it started.
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, this.parent);
        }
    }
}
