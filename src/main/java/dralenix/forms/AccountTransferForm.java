/*
 * Lists downline accounts for transfers and shows the transfer history of a chosen account. init
 * fetches the accounts on a background thread and hands them to displayList, which builds one list
 * row per account and shows the list. Choosing a row starts getHistory for that user. getHistory
 * builds a text report and opens it in a DisplayTextForm whose back target is this list.
 * Exceptions in either thread are shown as an error alert that leads back to the parent screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.GetAccountTransferHistoryResult;
import dralenix.objects.GetDownlineDataForTransferResult;
import dralenix.objects.ListItem;
import dralenix.objects.UserAccountTransfer;
import dralenix.objects.UserAccountTransferHistory;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AccountTransferForm
                extends ListForm
                implements CommandListener {

	/**
	 * Holds the account records from the last displayList call. commandAction looks up the
	 * selected row's user here, so this vector has to match the rows currently in the list.
	 */
	private Vector UserAccountTransfers = new Vector();
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;

	public AccountTransferForm(MIDlet midlet,
	                           Display display,
	                           Displayable _parent) {
		super.init(midlet,
		           display,
		           parent,
		           LocalizationSupport.getMessage("otherfunc.accounttransfer"),
		           null,
		           false,
		           true,
		           false,
		           "");
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		cmd_back = new Command(
		                LocalizationSupport.getMessage("command.back"),
		                Command.EXIT, 0);

		this.addCommand(cmd_back);
		this.setCommandListener(this);
	}

	public void init() {
		// The fetch runs on its own thread so the FDManager call does not run on the thread that
		// delivers commands.
		new Thread() {
			Displayable errorForm;
			Displayable successForm;

			// Stores the screens and starts the thread, with errorForm as the parent screen and
			// successForm as this list. Returning this lets the creation expression chain the
			// call.
			public Thread init(Displayable _parent,
			                   Displayable successForm) {
				this.errorForm = _parent;
				this.successForm = successForm;
				this.start();
				return this;
			}

			public void run() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					GetDownlineDataForTransferResult result = FDManager
					                .getDownlineDataForTransfer();
					// The animation is stopped before the result is checked, so neither branch
					// leaves it running.
					CommonHelper.stopLoadingAnimation();
					if ((result != null) && result.isSuccess()) {
						// display result
						displayList(result.UserAccountTransfers);

					} else {
						CommonHelper.handleError(midlet, display, parent,
						                         result);
					}
				} catch (Exception ex) {
					// It is stopped again here in case the fetch threw before the earlier stop.
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
					                          AlertType.ERROR, errorForm);
				}
			}
		}.init(parent, this);
	}

	public void displayList(Vector _UserAccountTransfers) {
		UserAccountTransfers = _UserAccountTransfers;
		// A null or empty vector shows a no-records alert that returns to the parent instead of an
		// empty list.
		if ((UserAccountTransfers != null) && (UserAccountTransfers.size() > 0)) {
			Vector listItems = new Vector();
			for (int i = 0; i < UserAccountTransfers.size(); i++) {
				UserAccountTransfer pi = (UserAccountTransfer) UserAccountTransfers
				                .elementAt(i);
				// The row id is the vector position, and the user id is kept as the row tag so
				// commandAction can find the record again. The row text is "<UserId> - <formatted
				// balance>".
				listItems.addElement(new ListItem(i, "" + pi.UserId + " - "
				                + CommonHelper.formatDouble(pi.Balance),
				                pi.UserId));

			}
			// set list
			super.initItems(listItems);
			display.setCurrent(this);
		} else {
			CommonHelper.displayAlert(display,
			                          LocalizationSupport
			                                          .getMessage("msgnorecordfound"),
			                          AlertType.INFO, parent);
		}

	}

	public void commandAction(Command c, Displayable d) {

		if ((c != null) && (c == cmd_back)) {
			display.setCurrent(parent);
		} else {
			// Any command other than back is treated as a row selection.
			int index = getSelectedIndex();
			ListItem item = (ListItem) listItems.elementAt(index);
			if (item != null) {
				// The record is matched by user id, not by index, and the first record with that
				// id wins.
				for (int i = 0; i < UserAccountTransfers.size(); i++) {
					UserAccountTransfer pi = (UserAccountTransfer) UserAccountTransfers
					                .elementAt(i);
					if (pi.UserId.equals(item.tag)) {
						// display first result
						this.getHistory(pi.UserId);
						break;
					}
				}
			}

		}

	}

	/**
	 * Fetches one user's transfer history on a background thread and shows it as text. An empty
	 * history shows a no-records alert that returns to this list.
	 */
	public void getHistory(String userId) {
		new Thread() {
			Displayable errorForm;
			Displayable successForm;
			String UserId;
			int status;

			public Thread init(Displayable _parent,
			                   Displayable successForm,
			                   String userId) {
				this.errorForm = _parent;
				this.successForm = successForm;
				this.UserId = userId;
				this.start();
				return this;
			}

			public void run() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					GetAccountTransferHistoryResult result = FDManager
					                .GetAccountTransferHistory(UserId);
					CommonHelper.stopLoadingAnimation();
					if (result != null && result.isSuccess()
					                && result.History != null) {
						// display result
						if (result.History.size() > 0) {
							// The report starts with the user id. Each entry then adds a date
							// line, a previous:added:new balance line and a blank line.
							String content = "" + UserId + "\n";
							for (int i = 0; i < result.History.size(); i++) {
								UserAccountTransferHistory history = (UserAccountTransferHistory) result.History
								                .elementAt(i);

								// The previous balance is derived from the entry: for example,
								// Balance 150 and AddedBalance 50 give 100.
								double previousBalance = history.Balance
								                - history.AddedBalance;

								content += "" + CommonHelper
								                .reformatDateTime(history.CreationDate) + '\n';
								content += ""
								                + CommonHelper
								                                .formatDouble(previousBalance)
								                + ":"
								                + CommonHelper
								                                .formatDouble(history.AddedBalance)
								                + ":"
								                + CommonHelper
								                                .formatDouble(history.Balance)
								                + '\n';

								content += '\n';

							}

							// successForm is this list, so leaving the text form returns to the
							// accounts.
							DisplayTextForm txtForm = new DisplayTextForm(
							                midlet,
							                display,
							                successForm,
							                LocalizationSupport
							                                .getMessage("otherfunc.accounttransfer"),
							                content);
							txtForm.init();
						} else {
							CommonHelper
							                .displayAlert(display,
							                              LocalizationSupport
							                                              .getMessage("msgnorecordfound"),
							                              AlertType.INFO,
							                              successForm);
						}
					} else {
						// A null result, a failed result and a null History all go to handleError
						// with the parent screen.
						CommonHelper.handleError(midlet, display, parent,
						                         result);
					}
				} catch (Exception ex) {
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
					                          AlertType.ERROR, errorForm);
				}
			}
		}.init(parent, this, userId);

	}

}
