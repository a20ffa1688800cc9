/*
 * Lets the user pick a date, date type, currency and search type and then fetch receipts for the
 * player chosen in a PlayerListForm. `init` must run first: it opens the player list, and `search`
 * reads `plf.selectedPlayer`, so a player has to be selected before any command is sent.
 * `commandAction` maps the commands to a status code (0 normal, 1 void, 2 void history). `search`
 * builds the query on a background thread, calls `FDManager.searchReceipts` and routes the result.
 * Bet-history forms get a single receipt view or a paged text view, and all other form types get a
 * `ReceiptListForm`.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.Logger;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ReceiptSearchForm extends Form implements CommandListener, ItemStateListener {
	
	/**
	 * Form type codes passed to the constructor. They decide which commands appear and how a
	 * successful search result is shown.
	 */
	public static final int formType_SearchReceipt = 1;
	public static final int formType_Void = 2;
	public static final int formType_BetHistory = 3;
	
	public int formType = 0;

	protected ChoiceGroup optCurrency;
	protected ChoiceGroup optDateType;
	protected ChoiceGroup optSearchType;
	protected Command cmd_back, cmd_ok, cmd_voidHistory;
	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;

	protected TextField betNumber,pageNumber,searchField;
	protected DateField dateField;

	
	final int numberOfRecordPerPage = 1000;
	/**
	 * Default record limit sent to the server. Search types "last receipt" and "all" lower it to
	 * 1, and status 2 always uses this value.
	 */
	int maxRecords = 200;
	
	PlayerListForm plf = null;
	
	/**
	 * Items are appended in a fixed order: date, date type, currency, search field, search type.
	 * The search field is prefilled with the last page number, and `setSearchTypeTitle` then
	 * labels it for the default search type. Listeners are attached last, so none of the setup
	 * calls triggers the handlers.
	 */
	public ReceiptSearchForm(MIDlet midlet, Display display,Displayable _parent,String title, int formType) {
		super("");

		super.setTitle(title);

		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		
		this.formType = formType;
		
		dateField = new DateField("", DateField.DATE);
		dateField.setDate(new Date());
		append(dateField);
		
		optDateType = new ChoiceGroup("", Choice.EXCLUSIVE);
		optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.betdate"), null);
		optDateType.append(LocalizationSupport.getMessage("checkreceipt.datetype.drawdate"), null);
		append(optDateType);
		
		optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"), Choice.POPUP, SettingManager.getCurrencyStringArrays(), null);
		append(optCurrency);
		
		searchField = new TextField("", "", 30, TextField.NUMERIC);
		append(searchField);
				
		optSearchType = new ChoiceGroup("", Choice.EXCLUSIVE);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.pagenumber"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.lastreceipt"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.receiptnumber"), null);
		optSearchType.append(LocalizationSupport.getMessage("checkreceipt.all"), null);
		append(optSearchType);
		
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		
		// Only void forms get the extra void-history command, which `commandAction` turns into
		// status 2.
		if (formType == formType_Void)
		{
			cmd_voidHistory = new Command(LocalizationSupport.getMessage("checkreceipt.command.voidhistory"), Command.ITEM, 0);
			addCommand(cmd_voidHistory);
		}
		
		searchField.insert(String.valueOf(SettingManager.getLastPageNo()), 0);
		setSearchTypeTitle();

		setItemStateListener(this);
		setCommandListener(this);		
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		}  else if (c != null && c == cmd_ok) {
			if (formType == formType_Void)
			{
				performSearch(1);
			} else {
				performSearch(0);
			}
		}  else  if (c != null && c == cmd_voidHistory) {
			performSearch(2);
		} 
	}

	/**
	 * When a player is chosen, the title becomes this form's own title plus " - " and the player's
	 * name, and this form is shown. If no player was chosen, the parent form is shown instead.
	 */
	public void init() {
		plf = new PlayerListForm(midlet, display, this, new NavigationListener ()
		{
			Displayable  successForm, errorForm;
			Display display;
			public NavigationListener init(Display display,Displayable _successForm, Displayable _errorForm)
			{
				successForm = _successForm;
				errorForm = _errorForm;	
				this.display 	= display;	

				return this;
			}			
			public void backActivated() {
			}

			public void selected() {
				if (plf != null)
				{
					if (plf.selectedPlayer != null)
					{
						setTitle(successForm.getTitle() + " - " + plf.selectedPlayer.name   );
						display.setCurrent(successForm);						
					}
					else
					{
						display.setCurrent(errorForm);		
					}
				}
			}
		}.init(display, this, parent), getTitle());
		// Player selection is asynchronous, so the search form appears only after `selected()`
		// runs.
		plf.init(true);
	}
	
	public void performSearch(int status) {
		search(status);
	}
	
	/**
	 * The anonymous thread assigns its fields in `init` before it calls `start()`, so `run` always
	 * sees `errorForm` (the parent) and `successForm` (this form). Errors from the network call or
	 * from parsing are caught and shown as an alert that returns to the parent.
	 */
	public void search(final int status) { 
		(new Thread () {
			Displayable errorForm,successForm;
			int status;
			
			public Thread init(Displayable _parent,Displayable successForm,int _status) {
				errorForm = _parent;
				this.successForm = successForm;
				this.status = _status;
				start();
				return this;
			}
			public void run() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					
					String playerId = plf.selectedPlayer.name;
					String currencyCode = "";
					int pageNo = 1;
					String betNumber = "";
					int orderMethod = 0;
					String receiptNumber = "";
					String sortOrder = "ASC";
					String betDate = "", drawdate = "";
					boolean displayAllInOnePage=false;
					
					int onepagePagedSize = 20;
											
					// Index 0 of the currency choice means "no filter", and it leaves the currency
					// code empty.
					if (optCurrency.getSelectedIndex() > 0)
					{
						currencyCode = optCurrency.getString(optCurrency.getSelectedIndex());
					}
					
					// Only one of `betDate` and `drawdate` is filled, according to the date type.
					// The other stays empty.
					if (optDateType.getSelectedIndex() == 0)
					{
						betDate = CommonHelper.getDateString(dateField.getDate());
					}
					else
					{
						drawdate = CommonHelper.getDateString(dateField.getDate());
					}
					
					int maxNumberofRecords = maxRecords;
					// The search type applies only to statuses 0 and 1. Void history (status 2)
					// always queries page 1 with `maxRecords`.
					if (status == 0 || status == 1) {
						switch (optSearchType.getSelectedIndex()) {
							case 0:{
								//search page number
								String strPageNo = searchField.getString();
								if (strPageNo != null && strPageNo.length() > 0)
								{
									// If the field is empty the page stays at 1. A number too
									// large for an int throws here and ends in the error alert.
									pageNo = Integer.parseInt(strPageNo);
								}
									
								break;
							}
						case 1:{
							//last receipt
							maxNumberofRecords = 1;
							sortOrder = "DESC";
							
							break;
						}
						
						case 2:{
							//search receipt number
							
							receiptNumber = searchField.getString();
							break;
						}
						case 3:{
							//all
							displayAllInOnePage=true;
							// "All" sets `displayAllInOnePage`, which routes bet history to the bulk
							// paged view below; only there is 1 record asked for, as `PagedWithBulk`
							// fetches the further pages one by one.
							if (ReceiptSearchForm.this.formType == formType_BetHistory) {
								maxNumberofRecords = 1;
							}
							break;
						}
						}
					}

					SearchReceiptReturnResult result = FDManager.searchReceipts(playerId,currencyCode, betDate, drawdate
							,pageNo, betNumber,  status,orderMethod,maxNumberofRecords, receiptNumber,sortOrder);

					CommonHelper.stopLoadingAnimation();

					if (result.isSuccess()) {
						if (ReceiptSearchForm.this.formType == formType_BetHistory) {
							
							
							// Reverses the receipt order in place by swapping the ends toward the
							// middle. For example, with 5 receipts `count` is 2: positions 0 and 4
							// swap, then 1 and 3, and position 2 stays put.
							if (result.Receipts.size() > 1)
							{
								Vector array = result.Receipts;
								int count = array.size() / 2;
								for (int i = 0; i < count; i++)
								{
									Object temp = array.elementAt(i);
									Object temp2 = array.elementAt(array.size() - i - 1);
									array.setElementAt(temp2, i);
									array.setElementAt(temp, array.size() - i - 1);								
								}
								result.Receipts = array;
							}
							
							// A total of exactly one receipt goes straight to `ReceiptForm`,
							// whatever search type was chosen.
							if (result.total == 1)
							{
								ReceiptForm drf = new ReceiptForm(midlet, display, successForm, result.Receipts, 1, "", false);
								drf.init();
								
								
							}
							else if(displayAllInOnePage)
							{
									String firstPageContent=PagedWithBulk.getReceiptsText(result);
									Logger.LogVerbose("Hello 1");
									(new PagedDisplayTextForm(midlet, display, successForm, firstPageContent, !displayAllInOnePage, new PagedWithBulk()
									{
			
										
									}.init(result,  playerId,currencyCode, betDate, drawdate
											,  betNumber,  status,pageNo,maxNumberofRecords), result.Receipts)).init();									
									return;
							}
							else
							{
								String firstPageContent = "";
								// An empty result leaves the first page blank and does not index
								// into the vector.
								if (result != null && result.Receipts != null && result.Receipts.size() > 0)
								{
									firstPageContent = ((ReceiptInfo)result.Receipts.elementAt(0)).output;
								}
								PagedDisplayTextForm txtForm = new PagedDisplayTextForm(midlet, display, successForm, firstPageContent, !displayAllInOnePage, new PagedSinglePerPage()
								{
									
								}.init(result, playerId,currencyCode, betDate, drawdate,  betNumber,  status,pageNo), result.Receipts);
								txtForm.init();
							}
						}
						else
						{
							// Non-bet-history forms pass their own form type on, so the list can
							// act differently for void forms.
							ReceiptListForm rlf = new ReceiptListForm(midlet, display, successForm, successForm.getTitle(), ReceiptSearchForm.this.formType);
							rlf.init(result.Receipts);
						}
					} else {
						// Server-side failures go to `handleError` with the parent as the return
						// screen, while exceptions go to the alert in the catch block.
						CommonHelper.handleError(midlet, display, parent, result);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);					
				}
			}
		}).init(parent, this,status);
	}
	
	/**
	 * Keeps the search field's content, input constraints and label in step with the selected
	 * search type. Page number restores the stored last page, receipt number clears the field, and
	 * last receipt and all put "-" in it. The label always reads "search type - method".
	 */
	private void setSearchTypeTitle() {
		String searchMethodLabel = "";
		switch (optSearchType.getSelectedIndex()) {
		case 0:{
			//search page number
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.pagenumber");
			searchField.setString(String.valueOf(SettingManager.getLastPageNo()));
			searchField.setConstraints(TextField.NUMERIC);
			break;
		}
		case 1:{
			//last receipt
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.lastreceipt");			
			searchField.setConstraints(TextField.UNEDITABLE);
			searchField.setString("-");
			searchField.setConstraints(TextField.UNEDITABLE | TextField.SENSITIVE);

			break;
		}
		
		case 2:{
			//search receipt number
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.receiptnumber");			
			searchField.setConstraints(TextField.NUMERIC);
			searchField.setString("");
			break;
		}
		case 3:{
			//all
			searchMethodLabel = LocalizationSupport.getMessage("checkreceipt.all");			
			searchField.setConstraints(TextField.UNEDITABLE);
			searchField.setString("-");
			searchField.setConstraints(TextField.UNEDITABLE | TextField.SENSITIVE);
			
			break;
		}
		}
		
		searchField.setLabel(LocalizationSupport.getMessage("checkreceipt.searchtype") + " - " + searchMethodLabel);
	}
	
	/**
	 * Only changes to the search-type choice matter here; other items are read when the search
	 * runs.
	 */
	public void itemStateChanged(Item item) {
		if (item == optSearchType) {
			setSearchTypeTitle();
		}
	}
}
