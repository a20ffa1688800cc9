/*
 * Sends a receipt by SMS on its own thread, so the form keeps responding while the server call
 * runs. The owning ReceiptForm supplies the display, midlet and phone field. init stores the
 * arguments and starts run. run shows a loading screen and calls FDManager.appendRemarks with the
 * phone number and receipt id. On success it sends the SMS text, clears the phone field and marks
 * the receipt output as a copy, then returns to the parent screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class AppendRemarksTask extends Thread {
	Displayable parent;
	String phoneNumber;
	ReceiptInfo ri;
	String content;
	private final ReceiptForm form;
	AppendRemarksTask(ReceiptForm form) {
		this.form = form;
	}

	
	/**
	 * Starts the thread itself, so each instance can be initialised only once; a second call would
	 * make Thread.start throw IllegalThreadStateException.
	 */
	public Thread init(Displayable _parent, ReceiptInfo ri,
			String phoneNumber, String content) {
		this.parent = _parent;
		this.phoneNumber = phoneNumber;
		this.ri = ri;
		this.content = content;
		this.start();
		return this;
	}

	public void run() {
		try {
			CommonHelper.displayLoading(form.display);

			CommonHelper.startLoadingAnimation();
			ReturnResult result = FDManager.appendRemarks(
					this.phoneNumber, ri.id);
			CommonHelper.stopLoadingAnimation();

			if (result != null && result.isSuccess()) {
				CommonHelper.displayAlert(form.display, LocalizationSupport
						.getMessage("receipt.sms.success"),
						AlertType.INFO, this.parent);

				CommonHelper.SendSMS(this.phoneNumber, this.content);

				form.txtPhone.setString("");
				form.checkBackOrDelete();
				ri.output = result.message;
				// The server message becomes the receipt output; unless it already contains "COPY"
				// it gets a "(COPY)" first line, so the next resetText shows the receipt as a
				// copy.
				if(ri.output.indexOf("COPY") == -1) { 
					ri.output = "(COPY)\n" + result.message;
				}
				form.resetText();
				form.display.setCurrent(this.parent);
			} else {
				if (result != null) {
					CommonHelper
							.handleError(
									form.midlet,
									form.display,
									this.parent,
									result);
				} else {
					CommonHelper
							.displayUnknowErrorAlert(
									form.display, this.parent);
				}
			}
		} catch (Exception ex) {
			// Stops the animation here too, because an exception from appendRemarks skips the stop
			// call above.
			CommonHelper.stopLoadingAnimation();
			CommonHelper.displayAlert(form.display, ex.toString(),
					AlertType.ERROR, this.parent);
		}
	}
}
