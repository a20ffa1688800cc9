/*
 * Edits a bet as text rows, fifty at start, with rows 0 and 1 seeded with "D" and "#", and sends
 * it for the chosen player and currency. Commands go through commandAction, which edits rows,
 * stores or loads text through SettingManager, opens the player list or phone entry screen, or
 * hands the joined text to a BetTask thread. getText joins non-empty rows and records the last one
 * in lastRow, which BetTask reads as a possible phone number. canBet, shared with BetTask, holds
 * off further sends while one is running.
 */
package dralenix.forms;

import com.jmobilecore.ui.core.KeypadTextArea;
import com.jmobilecore.ui.core.Label;
import com.jmobilecore.ui.core.ScreenCanvas;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.PlayerInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetForm extends ScreenCanvas implements CommandListener,
		BetFormInterface {

	/**
	 * Cleared when a send starts and set again by BetTask when it ends; further send commands are
	 * ignored meanwhile.
	 */
	public boolean canBet = true;
	
	/**
	 * Rows in display order; refreshRows adds them to the canvas in this same order, so a focus
	 * index also indexes this vector.
	 */
	public Vector tfs = new Vector();
	public final char nextLine = '\n';

	private int defaultRowCount = 50;

	private Command cmd_autoprint;
	private Command cmd_back;
	private Command cmd_clipload;
	private Command cmd_clipsave;
	private Command cmd_default;
	private Command cmd_insert_row;
	private Command cmd_ok;
	private Command cmd_phoneno;
	private Command cmd_remove_row;
	private Command cmd_text_clear;

	Display display;
	private Displayable parent;
	MIDlet midlet;

	private PlayerInfo player;
	String currency;
	
	/**
	 * Set by initRebet; makes bet send BetTask's result screens to parent instead of this form.
	 */
	boolean isRebet = false;

	PhoneTextFieldForm ptff;
	PlayerListForm plf = null;
	
	public BetForm rebetForm;
	
	/**
	 * Last non-empty row seen by getText; commandAction clears it before reading the text so
	 * BetTask sees only the current one.
	 */
	String lastRow = "";

	public BetForm(MIDlet midlet, Display display, Displayable _parent, String curr)
	{
		super();
		
		this.screenTitle = Label.createTitleLabel(LocalizationSupport.getMessage("mainfunc.bet"));
		this.screenTitle.alignment = 0;
		this.screenTitle.background = 0x00FF;
		this.screenTitle.foreground = 0xFEFEFE;
		
		this.midlet = midlet;
		this.display = display;
		
		this.parent = _parent;
		this.currency = curr;

		int j = 0;

		for (; j < defaultRowCount; j++) {
			KeypadTextArea tf = new KeypadTextArea(100);
			add(tf);
			tfs.addElement(tf);
		}
		
		// Rows must exist before resetText and setBetString write into tfs; the saved draft then
		// replaces the default text only when it starts with "D".
		initCommands();
		resetText();
		setCommandListener(this);

		setBetString(getDraft());

		this.refreshLabel();
		StartApp.forceCheckSession = true;
		
		rebetForm = this;
		
	}
	
	/**
	 * The title shows the bet label and currency; the title label shows the player name, or stays
	 * empty until a player is set.
	 */
	private void refreshLabel()
	{
		String pn = "";
		
		if (player != null)
		{
			pn = player.name;
		}
		
		setTitle(LocalizationSupport.getMessage("mainfunc.bet") + " - " + this.currency);
		this.screenTitle.setText(pn);
	}

	/**
	 * Removes commands from any earlier call before creating new ones, so calling it again after
	 * the auto-print toggle swaps the label without duplicate menu entries.
	 */
	private void initCommands() 
	{
		if (cmd_ok != null) {
			removeCommand(cmd_ok);
		}
		if (cmd_back != null) {
			removeCommand(cmd_back);
		}
		if (cmd_autoprint != null) {
			removeCommand(cmd_autoprint);
		}
		if (cmd_clipsave != null) {
			removeCommand(cmd_clipsave);
		}
		if (cmd_clipload != null) {
			removeCommand(cmd_clipload);
		}
		if (cmd_insert_row != null) {
			removeCommand(cmd_insert_row);
		}
		if (cmd_remove_row != null) {
			removeCommand(cmd_remove_row);
		}
		if (cmd_default != null) {
			removeCommand(cmd_default);
		}
		if (cmd_text_clear != null) {
			removeCommand(cmd_text_clear);
		}
		if (cmd_phoneno != null) {
			removeCommand(cmd_phoneno);
		}

		cmd_ok = new Command(LocalizationSupport.getMessage("bet.command.bet"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.ITEM,
				0);

		// auto print mode 0 means disabled
		if (SettingManager.getAutoPrintMode() == 0) {
			cmd_autoprint = new Command(LocalizationSupport.getMessage("autoprint_enable"),
					Command.ITEM, 2);
		} else {
			cmd_autoprint = new Command(LocalizationSupport.getMessage("autoprint_disable"),
					Command.ITEM, 2);
		}

		cmd_clipsave = new Command(LocalizationSupport.getMessage("bet.command.save"),
				Command.ITEM, 2);
		cmd_clipload = new Command(LocalizationSupport.getMessage("bet.command.load"),
				Command.ITEM, 3);
		cmd_insert_row = new Command(
				LocalizationSupport.getMessage("command.bet.insertrow"), Command.ITEM, 4);
		cmd_remove_row = new Command(
				LocalizationSupport.getMessage("command.bet.removerow"), Command.ITEM, 5);

		cmd_default = new Command(LocalizationSupport.getMessage("bet.command.default"),
				Command.ITEM, 6);
		cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"),
				Command.ITEM, 7);

		cmd_text_clear = new Command(LocalizationSupport.getMessage("command.clear"),
				Command.CANCEL, 0);

		addCommand(cmd_ok);
		addCommand(cmd_back);
		addCommand(cmd_autoprint);
		addCommand(cmd_clipsave);
		addCommand(cmd_clipload);
		addCommand(cmd_insert_row);
		addCommand(cmd_remove_row);
		addCommand(cmd_default);
		addCommand(cmd_phoneno);
		addCommand(cmd_text_clear);

	}

	/**
	 * Rebuilds the canvas children from tfs after an insert or remove, keeping canvas order equal
	 * to tfs order.
	 */
	private void refreshRows() {
		this.removeAll();

		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			add(tf);
		}
	}

	/**
	 * Acts only from row 2 on, so the header rows "D" and "#" written by resetText are left alone.
	 */
	private void setTextAtCurrent(String text) {
		if (focusedIndex >= 2) {
			int currentFocus = focusedIndex;
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(currentFocus);
			tf.setText(text);

			setLineFocus(currentFocus);
		}
	}

	/**
	 * The new empty row takes the focused index and focus stays there, on the new row; with focus
	 * on 5, the old row 5 moves to 6.
	 */
	private void insertRowAtCurrent() {
		if (focusedIndex >= 2) {
			int currentFocus = focusedIndex;

			KeypadTextArea tf = new KeypadTextArea(100);
			tfs.insertElementAt(tf, currentFocus);

			refreshRows();
			setLineFocus(currentFocus);
		}
	}

	/**
	 * Focus goes to the row that took the removed index, or to the new last row when the last one
	 * was removed.
	 */
	private void removeRowAtCurrent() 
	{
		if (focusedIndex >= 2) {
			int currentFocus = focusedIndex;
			tfs.removeElementAt(currentFocus);

			refreshRows();

			if (currentFocus >= tfs.size()) {
				currentFocus = tfs.size() - 1;
			}

			setLineFocus(currentFocus);
		}
	}

	/**
	 * Null, empty or any text not starting with "D" resets to the header rows; a stored clip "X1"
	 * gives "D" and "#".
	 */
	private void setBetString(String defaultBetString) {
		if (defaultBetString == null || defaultBetString.length() == 0
				|| !defaultBetString.startsWith("D")) {
			resetText();
		} else {
			setText(defaultBetString);
		}

	}

	/**
	 * The listener's init returns the listener itself, so its screens are set before it is handed
	 * over; a selected player is stored and this form shown, otherwise parent is shown.
	 */
	public void init()
	{
		plf = new PlayerListForm(this.midlet, this.display, this, new NavigationListener() 
		{
			
			Displayable successForm;
			Displayable errorForm;
			
			Display display;
			
			public NavigationListener init(Display d, Displayable sc, Displayable ec)
			{
				this.successForm = sc;
				this.errorForm = ec;
				
				this.display = d;
				
				return this;
			}
		
			@Override		
			public void backActivated() {		
				
			}

			@Override
			public void selected() {
				if(plf != null )
				{
					if(plf.selectedPlayer != null)
					{
						player = plf.selectedPlayer;
						refreshLabel();
						display.setCurrent(this.successForm);
					}
					else
					{
						display.setCurrent(this.errorForm);
					}
				}				
								
			}


			
		}.init(display, this, parent), LocalizationSupport.getMessage("mainfunc.bet"));
		
		plf.init(false, false, true);
	}
	
	/**
	 * Uses the name for both PlayerInfo arguments, makes rows editable and marks a rebet before
	 * showing the form.
	 */
	public void initRebet(String txt, String playerName)
	{
	
		setBetString(txt);
		player = new PlayerInfo(playerName, playerName);
		refreshLabel();
		setEditable(true);
		isRebet = true;
		this.display.setCurrent(this);
	}
			
			
	public void commandAction(Command c, Displayable d) 
	{
		if (c != null && c == cmd_back) 
		{
			String betString = getText();

			// Text with only the header rows counts as no bet, so the draft and the stored last
			// bet ID and string are cleared before going back.
			if (betString == null || betString.equals("D\n#")
					|| betString.equals("D\n#\n") || betString.equals("D")
					|| betString.equals("D\n")) {
				setDraft("");
				SettingManager.setLastBetClientID("");
				SettingManager.setLastBetString("");
			}

			this.display.setCurrent(parent);
		} 
		else if (c != null && c == cmd_default) 
		{
			// Clearing the stored client ID makes BetTask generate a new one on the next send.
			setDraft("");
			SettingManager.setLastBetClientID("");
			SettingManager.setLastBetString("");
			
			resetText();
		} 
		else if (c != null && c == cmd_clipsave) 
		{
			String betString = getText();
			// Loading goes through setBetString, so only a clip starting with "D" comes back.
			SettingManager.setBetStringClip(betString);
		} 
		else if (c != null && c == cmd_clipload) 
		{
			String betString = SettingManager.getBetStringClip();
			setBetString(betString);
		} 
		else if (c != null && c == cmd_text_clear) 
		{
			for (int i = 0; i < tfs.size(); i++) 
			{
				KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
				if (tf.isFocused) 
				{
					// the second row keeps its leading "#"
					if (i == 1) 
					{
						String text = tf.getText();
						if (!text.equals("#"))
						{
							
							tf.keyPressed(-8);
							
						}
					} 
					else 
					{
						tf.keyPressed(-8);
					}
				}
			}
		} 
		else if (c != null && c == cmd_insert_row) 
		{
			insertRowAtCurrent();

		}
		else if (c != null && c == cmd_remove_row) 
		{
			removeRowAtCurrent();

		}
		else if (c != null && c == cmd_autoprint) 
		{
			// Flips the mode between 0 and 1, then rebuilds the commands so the menu offers the
			// opposite action.
			SettingManager
					.setAutoPrintMode(SettingManager.getAutoPrintMode() == 0 ? 1
							: 0);
			initCommands();
		}
		else if (c != null && c == cmd_phoneno) 
		{
		
			// When the phone screen reports a selection, its text replaces the focused row, from
			// row 2 on only.
			ptff = new PhoneTextFieldForm(this.midlet, this.display, this, new NavigationListener() 
			{
					Displayable successForm;
					Displayable errorForm;
					
					Display display;
					
					public NavigationListener init(Display d, Displayable sc)
					{
						this.successForm = sc;
						
						this.display = d;
						
						return this;
					}
					
					@Override		
					public void backActivated() {		
						
					}
					
					@Override
					public void selected() {
											
						setTextAtCurrent(ptff.getText());
					}

			}.init(this.display, this));
			
			ptff.init();
			
		}
		else
		{
			// Any other command, cmd_ok included, sends; player must already be set by the player
			// list or initRebet, since its name is read here.
			if(canBet)
			{
				// taken at once, so a second press before the task runs starts no second bet
				canBet = false;
				lastRow = "";
				String betString = getText();
				
				bet(betString, player.name);
			}
		}
	}

	/**
	 * Skips empty rows and joins the rest with '\n': rows "D", "", "#", "12" give "D\n#\n12" and
	 * leave lastRow as "12".
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < tfs.size(); i++) {
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);
			String line = tf.getText();

			if (line.length() > 0) {
				if (sb.length() > 0) {
					sb.append(nextLine);
				}

				if (line.length() > 0) {
					sb.append(tf.getText());
					
					lastRow = tf.getText();
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Row i gets part i of the split and later rows are cleared; "D\n#" fills rows 0 and 1 and
	 * empties the rest, and parts beyond tfs.size() are dropped.
	 */
	public void setText(String text)
	{
		String[] es = CommonHelper.Split(text, new String(new char[]{nextLine}));

		for (int i = 0; i < tfs.size(); i++)
		{
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);

			if (i < es.length)
			{
				tf.setText(es[i]);
			}
			else
			{
				tf.setText("");
			}
		}
	}

	public void setEditable(boolean b)
	{
		for (int i = 0; i < tfs.size(); i++)
		{

			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);

			tf.editable = b;
		}
	}

	public void resetText()
	{
		this.scrollTop();
		setText("D\n#");
		setLineFocus(1);
	}

	/**
	 * Focuses only the row at that index; an index outside tfs releases every row and leaves
	 * focusedIndex unchanged.
	 */
	public void setLineFocus(int line)
	{
		for (int i = 0; i < tfs.size(); i++)
		{
			KeypadTextArea tf = (KeypadTextArea) tfs.elementAt(i);

			if (i == line)
			{
				tf.requestFocus();
				focusedIndex = line;
			}
			else
			{
				tf.releaseFocus();
			}

		}

	}

	/** The bet text kept until it is sent. */
	String getDraft()
	{
		return SettingManager.getDefaultBetString();
	}

	/**
	 * Written by BetTask before each send and cleared on success, by the default command and by
	 * back with header-only text.
	 */
	void setDraft(String betString)
	{
		SettingManager.setDefaultBetString(betString);
	}

	/** Whether the bet kinds with *#83, *#810 and *#03 may be sent from this screen. */
	boolean acceptsL3()
	{
		// Returning false makes BetTask show an error instead of sending text with any of those
		// codes.
		return false;
	}

	/**
	 * BetTask's init starts the thread, so this returns without waiting for the send.
	 */
	public void bet(String betString, String userName) 
	{
		
			new BetTask(this).init(isRebet?parent:this, userName, betString);
	
	}
	
}
