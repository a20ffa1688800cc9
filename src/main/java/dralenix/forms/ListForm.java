/*
 * Base for implicit lists built from a Vector of ListItem entries, with subclasses supplying
 * commandAction. After the no-argument constructor, init sets the title and parent and adds the
 * optional exit command, back command and ticker. initItems can be called again later to replace
 * the entries. A list created with a ticker is stored in the static instance field, and the last
 * such list replaces any earlier one.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public abstract class ListForm extends List implements CommandListener {
	public static ListForm instance = null;

	public ListForm() {
		super("", List.IMPLICIT);
	}

	public void init(MIDlet midlet, Display display, Displayable parent, String title, Vector listItems, boolean quitable, boolean can_back, boolean hasTicker, String tickerMsg) {
		this.setTitle(title);
		this.listItems = listItems;
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
		this.quitable = quitable;

		if (quitable) {
			cmd_exit = new Command(LocalizationSupport.getMessage("command.exit"), Command.EXIT, 2);
			this.addCommand(cmd_exit);
		}

		// Back is offered only when there is a parent screen to return to.
		if (can_back && parent != null) {
			cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 2);
			this.addCommand(cmd_back);
		}

		if (listItems != null) {
			initItems(listItems);
		}
		if (hasTicker) {
			instance = this;
			this.ticker = new Ticker(tickerMsg);
			ticker.setString(tickerMsg);
			this.setTicker(ticker);
		}
		this.setCommandListener(this);
	}

	/**
	 * Clears the list and appends each item's title and image in Vector order; a non-empty list
	 * gets its first entry selected, and an empty Vector leaves the list empty.
	 */
	public void initItems(Vector listItems) {
		this.listItems = listItems;
		deleteAll();
		for (int i = 0; i < listItems.size(); i++) {
			ListItem item = (ListItem) listItems.elementAt(i);
			append(item.title, item.image);
		}
		if (listItems.size() > 0) {
			setSelectedIndex(0, true);
		}
	}

	protected Ticker ticker;
	protected boolean quitable = false;

	protected Command cmd_exit;
	protected Command cmd_back;

	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;
	protected Vector listItems = new Vector();

	public abstract void commandAction(Command c, Displayable d);

	/**
	 * Needs the ticker that init creates when hasTicker is true; without it, ticker is null.
	 */
	public void UpdateTicker(String message) {
		// The first test compares references, so the very same String object skips the equals
		// check; a new "A" replacing a current "A" passes the reference test but fails equals, so
		// the ticker is left untouched.
		if (this.ticker.getString() != message && (this.ticker.getString() == null || !this.ticker.getString().equals(message))) {
			this.ticker.setString(message);
			this.setTicker(ticker);
		}
	}
}
