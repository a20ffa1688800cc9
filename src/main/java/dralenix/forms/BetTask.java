/*
 * Sends one bet off the UI thread: init stores the return screen, player and text and starts the
 * thread, and run checks the text, derives an optional phone number from the form's lastRow, picks
 * a client ID, calls FDManager.bet and shows a receipt or an error. The form's rows are read-only
 * and canBet false while the call runs, and both are restored after it.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.BetReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

class BetTask extends Thread 
{
	Displayable parent;
	
	String betString;
	
	String playerName;
	
	private final BetForm form;
	BetTask(BetForm form)
	{
		this.form = form;
	}
	
	/**
	 * Starts the thread itself, and a thread can start only once, so each BetTask takes one init
	 * call.
	 */
	public Thread init(Displayable parent, String playerName, String betString)
	{
		this.parent = parent;
		this.betString = betString;
		this.playerName = playerName;
		
		this.start();
		return this;
	}
	
	public void run()
	{
		// bet text containing these codes is refused
		if (form.acceptsL3() || (betString.indexOf("*#83") <= -1 && betString.indexOf("*#810") <= -1	&& betString.indexOf("*#03") <= -1)) {
			
			form.canBet = false;
			
			String phoneNumber = "";
			
			form.setEditable(false);
			
			// A leading "+" is dropped and the rest kept only if all digits and within the
			// SettingManager length bounds: "+12345678" gives "12345678" when 8 is in range, "12a"
			// gives "".
			if(form.lastRow.length()>0)
			{
				if(form.lastRow.startsWith("+"))
				{
					phoneNumber = form.lastRow.substring(1);
				}
				else
				{
					phoneNumber = form.lastRow;
				}
				
				if(phoneNumber.length()>0)
				{
					boolean valid = true;
					for(int i=0; i<phoneNumber.length(); i++)
					{
						if(phoneNumber.charAt(i)<'0' || phoneNumber.charAt(i)>'9')
						{
							valid = false;
							break;
						}
					}
					
					if(valid)
					{
						if(phoneNumber.length()<SettingManager.phoneLengthMin || phoneNumber.length()>SettingManager.phoneLengthMax)
						{
							phoneNumber = "";
						}
					}
					else
					{
						phoneNumber = "";
					}
				}
			}

			// Saved before the call so the text survives a failed send.
			form.setDraft(betString);

			String lastBetString = SettingManager.getLastBetString();
			String lastBetClientID = SettingManager.getLastBetClientID();

			// A new client ID comes when none is stored or the stored text differs; resending the
			// same text reuses the ID.
			if (lastBetClientID.equals("")
					|| (lastBetString.length() > 0 && !lastBetString
							.equals(betString))) {
				String clientUID = CommonHelper.generateUID(SettingManager.userName + "_", 40);

				SettingManager.setLastBetClientID(clientUID);
				SettingManager.setLastBetString(betString);
			}

			try {
				BetReturnResult result = FDManager.bet(this.playerName, betString, form.currency, SettingManager.getLastBetClientID());

				form.setEditable(true);

				if (result != null && result.isSuccess()) {
					form.resetText();
					form.setDraft("");
					SettingManager.setLastBetClientID("");
					SettingManager.setLastBetString("");

					ReceiptInfo r = new ReceiptInfo();
					r.id = result.id;
					r.output = result.output;
					r.input = betString;
					r.playerId = playerName;
					r.curr = form.currency;
					r.status = 1;
					r.usePhoneSMS = result.PhoneToSendSMS;

					SettingManager.setLastPageNo(result.pageno);
					Vector v = new Vector();
					v.addElement(r);

					// The phone number reaches the receipt only when the result asks for a phone
					// SMS.
					if(!r.usePhoneSMS)
					{
						phoneNumber = "";
					}
									
					ReceiptForm drf = new ReceiptForm(form.midlet, form.display, parent,
							v, 1, phoneNumber, true);
					drf.rebetForm = form.rebetForm;					
					drf.init();
					drf.print();
					
					
				} else if (result != null) {
					
					form.canBet = true;
					
					CommonHelper.handleError(form.midlet, form.display, parent,	result);
				} else {
					CommonHelper.displayUnknowErrorAlert(form.display, parent);
				}

			} catch (Exception ex) {
				form.setEditable(true);			
				form.canBet = true;
				CommonHelper.displayAlert(form.display, ex.toString(), AlertType.ERROR, parent);

			}
			// Reached after every result or exception, so the form is editable and can send again.
			form.setEditable(true);
			
			form.canBet = true;
			
		} else {
			form.canBet = true;
			CommonHelper.displayAlert(form.display, parent, LocalizationSupport
					.getMessage("error.usebetl"), AlertType.ERROR);
		}
	}

}
