/*
 * Sends a remark request for one receipt and phone number on a background thread, then reports the
 * result on the owning form's display. The form creates the thread and calls init, which stores
 * the arguments and starts it. Only after a successful reply does run send the SMS, clear the
 * form's phone field and rewrite the receipt text.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class AppendRemarksThread extends Thread {

    Displayable parent;
    ReceiptInfo ri;
    String phoneNumber;
    String content;
    private final PagedDisplayTextForm owner;

    AppendRemarksThread(PagedDisplayTextForm form) {
        owner = form;
    }

    /**
     * Calls start, so each instance can be initialised only once; returns the started thread.
     */
    public Thread init(Displayable _parent, ReceiptInfo ri, String phoneNumber, String content) {
        this.parent = _parent;
        this.phoneNumber = phoneNumber;
        this.ri = ri;
        this.content = content;
        this.start();

        return this;
    }

    public void run() {
        try {
            // Loading
            CommonHelper.displayLoading(owner.display);
            CommonHelper.startLoadingAnimation();
            ReturnResult result = FDManager.appendRemarks(phoneNumber, ri.id);
            CommonHelper.stopLoadingAnimation();

            // Result
            if (result != null && result.isSuccess()) {
                CommonHelper.displayAlert(owner.display, LocalizationSupport.getMessage("receipt.sms.success"), AlertType.INFO, this.parent);
                CommonHelper.SendSMS(phoneNumber, content);
                owner.txtPhone.setString("");
                owner.checkBackOrDelete();
                // Stores the server reply as the receipt text and adds the prefix only once: a
                // reply of "ABC" becomes "(COPY)\nABC", while a reply that already contains COPY
                // is kept as it is.
                ri.output = result.message;
                if (ri.output.indexOf("COPY") == -1) {
                    ri.output = "(COPY)\n" + result.message;
                }
                owner.display.setCurrent(this.parent);
            } else if (result != null) {
                CommonHelper.handleError(owner.midlet, owner.display, this.parent, result);
            } else {
                CommonHelper.displayUnknowErrorAlert(owner.display, this.parent);
            }
        } catch (Exception ex) {
            // Stops the animation here too, because the exception can come after the animation
            // started but before the normal stop call runs.
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(owner.display, ex.toString(), AlertType.ERROR, this.parent);
        }
    }
}
