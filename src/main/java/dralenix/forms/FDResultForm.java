/*
 * Form for requesting draw results, with a date field preset to today and a numeric field for draw
 * type indexes. The field labels are set in init, not in the constructor, and init then shows the
 * form. The send command runs performSearch, which calls search, which creates a SearchTask for
 * this form and starts it with parent and this form.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import java.util.Date;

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

public class FDResultForm extends Form implements CommandListener,
		ItemStateListener {
	protected Command cmd_back;
	protected Command cmd_ok;
	protected DateField drawDate;
	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;
	protected TextField txtDrawTypeIndexes;

	public FDResultForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("mainfunc.results"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		// DATE mode shows only the date part of the preset current time.
		drawDate = new DateField("", DateField.DATE);
		drawDate.setDate(new Date());
		append(drawDate);
		// NUMERIC lets the user enter only digits, up to 30 characters.
		txtDrawTypeIndexes = new TextField("", "", 30, TextField.NUMERIC);
		append(txtDrawTypeIndexes);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
				Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.STOP, 0);

		addCommand(cmd_ok);
		addCommand(cmd_back);

		// The registered handler is empty, so field edits have no effect until send is chosen.
		setItemStateListener(this);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back) {
				display.setCurrent(parent);
			} else if (c == cmd_ok) {
				performSearch();
			}
		}

	}

	public void init() {
		// Until init runs, both fields have empty labels.
		drawDate.setLabel(LocalizationSupport
				.getMessage("checkreceipt.datetype.drawdate"));
		txtDrawTypeIndexes.setLabel(LocalizationSupport
				.getMessage("strike.drawtype"));
		display.setCurrent(this);
	}

	public void performSearch() {
		search();
	}

	public void search() {
		new SearchTask(this).init(parent, this);
	}
	public void itemStateChanged(Item item) {
	}
}
