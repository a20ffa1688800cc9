/*
 * Shows a list with a reports entry and a strike entry and opens the matching form when one is
 * chosen, with this list as the form's parent.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReportsForm extends ListForm
{
	public ReportsForm(MIDlet midlet, Display display, Displayable parent)
	{
		Vector listItems = new Vector();
		
		// The second number is the item type that `commandAction` switches on: 4 opens the
		// win/loss report and 5 opens the strike form.
		listItems.addElement(new ListItem(0,4, "mainfunc.reports","/reports.png"));
		listItems.addElement(new ListItem(0,5, "mainfunc.strike","/star.png"));
		
		super.init(midlet, display , parent, LocalizationSupport.getMessage("mainfunc.others"), listItems, false, true, false, "");
	}
	
	public void init()
	{
		display.setCurrent(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		
		if (c == cmd_back)
		{
			display.setCurrent(parent);
		} 
		else 
		{
			// Any command other than back acts on the highlighted item, looked up by its position
			// in `listItems`.
			int index = getSelectedIndex();
			ListItem item = (ListItem) listItems.elementAt(index);
			
			switch (item.type) {
			case 4:{
				WinLossDetailReportForm reportForm = new WinLossDetailReportForm(midlet, display, this);
				reportForm.init();
				break;
			}
			case 5:{
				StrikeForm strikeForm = new StrikeForm(midlet, display, this);
				strikeForm.init();
				break;
			}
			default:
				break;
			}
		}
		
	}
}
