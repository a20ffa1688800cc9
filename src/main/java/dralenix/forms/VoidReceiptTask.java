/*
 * Voids one receipt through FDManager.voidReceipt on its own thread and updates the owning
 * ReceiptForm. On success it replaces the form's list with a single status-2 copy of the receipt
 * carrying the server message. It then switches the form back to formType 1, rebuilds it with
 * resetAll and shows a success alert. Failures go to handleError, or to an unknown-error alert
 * when no result came back.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.VoidReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class VoidReceiptTask extends Thread {
	

	Displayable parent;
	ReceiptInfo pri = null;
	private final ReceiptForm form;
	
	VoidReceiptTask(ReceiptForm form) {
		this.form = form;
	}

	/**
	 * Starts the thread itself, so each instance can be initialised only once.
	 */
	public Thread init(Displayable _parent, ReceiptInfo pri) {
		this.parent = _parent;
        this.pri = pri;

        this.start();
        return this;
	}

	public void run() {
		try {
	        CommonHelper.displayLoading(form.display);

	        CommonHelper.startLoadingAnimation();
	        VoidReturnResult result = FDManager.voidReceipt(pri.id);
	        CommonHelper.stopLoadingAnimation();              
	        
	        if (result != null && result.isSuccess()) {

	            form.formType = 1;

                ReceiptInfo ri = new ReceiptInfo();
                ri.id = pri.id;
                ri.status = 2;
                ri.output = result.message;
                ri.curr = pri.curr;
                ri.playerId = pri.playerId;   
                ri.input = pri.input;
                
                // The form's vector is emptied and refilled in place, so it now holds only the
                // voided receipt; status 2 makes resetText draw it in red.
                form.receiptInfos.removeAllElements();
                form.receiptInfos.addElement(ri);
                // Also writes the message into the passed receipt object, so any other vector
                // holding it shows the voided text.
                pri.output = ri.output;
                form.resetAll();

	            CommonHelper.displayAlert(form.display,
	                    LocalizationSupport.getMessage("void.message.success"),
	                    AlertType.INFO, this.parent);
	        } else {
                if (result != null) {
                    CommonHelper.handleError(form.midlet, form.display, this.parent, result);
                } else {
                	CommonHelper.displayAlert(form.display,
                            LocalizationSupport.getMessage("error.unknown"),
                            AlertType.ERROR, this.parent);
                }
	        }
	    } catch(Exception ex) {
	    	// Stops the animation here too, because an exception skips the stop call after
	    	// voidReceipt.
	    	CommonHelper.stopLoadingAnimation();
	    	CommonHelper.displayAlert(form.display, ex.toString(),
                    AlertType.ERROR, this.parent);
	    }
	}
}
