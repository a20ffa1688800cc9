/*
 * Builds the menu entries, hands them to ListForm.init and dispatches on the selected entry's type
 * code. Each code maps to one screen. The per-currency bet entries carry their currency in the
 * tag, and the three receipt entries share ReceiptSearchForm with different form types. Exit goes
 * through a confirmation dialog.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The main menu after login, with the server's ticker: a bet entry for each of the user's
 * currencies and every other screen, each opened with this menu as its parent.
 */
public class MainFunctionForm extends ListForm
{
	/**
	 * Type codes stored in each ListItem and switched on in commandAction; they only need to be
	 * distinct.
	 */
	private static final int BET = 1;
	private static final int BET_L3 = 2;
	private static final int CHECK_RECEIPT = 3;
	private static final int VOID = 4;
	private static final int BET_HISTORY = 5;
	private static final int RESULTS = 6;
	private static final int REPORTS = 7;
	private static final int OTHERS = 8;
	private static final int CHANGE_PASSWORD = 9;
	private static final int USER_STATUS = 10;
	private static final int BET_CUSTOMIZATION = 11;
	private static final int ACCOUNT_TRANSFER = 12;
	private static final int PRINTER_SETUP = 13;
	private static final int SYSTEM_SETTINGS = 14;
	private static final int ABOUT = 15;

	public MainFunctionForm(MIDlet midlet, Display display)
	{
		Vector listItems = new Vector();
		String[] currencies = SettingManager.getCurrencyStringArrays();
		// Two entries per currency, a bet and then an L3 bet: currencies {"A", "B"} give Bet A,
		// BetL3 A, Bet B, BetL3 B, followed by the thirteen fixed entries.
		for (int i = 0; i < currencies.length; i++)
		{
			listItems.addElement(new ListItem(0, BET, "mainfunc.bet", currencies[i], "", currencies[i]));
			listItems.addElement(new ListItem(0, BET_L3, "mainfunc.betl3", currencies[i], "", currencies[i]));
		}
		listItems.addElement(new ListItem(0, CHECK_RECEIPT, "mainfunc.checkreceipt", ""));
		listItems.addElement(new ListItem(0, VOID, "mainfunc.void", ""));
		listItems.addElement(new ListItem(0, BET_HISTORY, "mainfunc.bethistory", ""));
		listItems.addElement(new ListItem(0, RESULTS, "mainfunc.results", ""));
		listItems.addElement(new ListItem(0, REPORTS, "mainfunc.reportmenu", "/reports.png"));
		listItems.addElement(new ListItem(0, OTHERS, "mainfunc.others", "/bet_statistic.png"));
		listItems.addElement(new ListItem(0, CHANGE_PASSWORD, "otherfunc.changepassword", ""));
		listItems.addElement(new ListItem(0, USER_STATUS, "otherfunc.changeuserstatus", ""));
		listItems.addElement(new ListItem(0, BET_CUSTOMIZATION, "otherfunc.betcustomization", ""));
		listItems.addElement(new ListItem(0, ACCOUNT_TRANSFER, "otherfunc.accounttransfer", ""));
		listItems.addElement(new ListItem(0, PRINTER_SETUP, "otherfunc.printersetup", ""));
		listItems.addElement(new ListItem(0, SYSTEM_SETTINGS, "systemsettings.title", ""));
		listItems.addElement(new ListItem(0, ABOUT, "about.title", ""));

		// A null parent is passed: this menu has no screen to go back to.
		super.init(midlet, display, null, LocalizationSupport.getMessage("mainfunc.title"), listItems, true, false, true,
				SettingManager.tickerMessage);
		// Sets the shared StartApp.startChecking flag once the menu is built.
		StartApp.startChecking = true;
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == cmd_exit)
		{
			ConformationForm cdialog = new ConformationForm(midlet, display, this);
			cdialog.showExitConfirmation();
			return;
		}
		// The selected index is used directly as an index into listItems, so the list must show
		// the entries in the order they were added.
		ListItem item = (ListItem) listItems.elementAt(getSelectedIndex());
		// A type code without a case falls through the switch and does nothing.
		switch (item.type)
		{
			case BET:
				// The tag holds the currency string set for this entry.
				new BetForm(midlet, display, this, (String) item.tag).init();
				break;
			case BET_L3:
				new BetFormL3(midlet, display, this, (String) item.tag).init();
				break;
			case CHECK_RECEIPT:
				// item.title becomes the search screen's title, and the form type sets its mode.
				new ReceiptSearchForm(midlet, display, this, item.title, ReceiptSearchForm.formType_SearchReceipt).init();
				break;
			case VOID:
				new ReceiptSearchForm(midlet, display, this, item.title, ReceiptSearchForm.formType_Void).init();
				break;
			case BET_HISTORY:
				new ReceiptSearchForm(midlet, display, this, item.title, ReceiptSearchForm.formType_BetHistory).init();
				break;
			case RESULTS:
				new FDResultForm(midlet, display, this).init();
				break;
			case REPORTS:
				new ReportsForm(midlet, display, this).init();
				break;
			case OTHERS:
				new ProfileMenuForm(midlet, display, this).init();
				break;
			case CHANGE_PASSWORD:
				new ChangePasswordForm(midlet, display, this).init();
				break;
			case USER_STATUS:
				new StatusUpdateForm(midlet, display, this).init();
				break;
			case BET_CUSTOMIZATION:
				new BetCustomizationForm(midlet, display, this).init();
				break;
			case ACCOUNT_TRANSFER:
				new AccountTransferForm(midlet, display, this).init();
				break;
			case PRINTER_SETUP:
				new BluetoothPrinterStatusForm(midlet, display, this).init();
				break;
			case SYSTEM_SETTINGS:
				new SystemSettingForm(midlet, display, this).init();
				break;
			case ABOUT:
				new AboutForm(midlet, display, this).init();
				break;
		}
	}
}
