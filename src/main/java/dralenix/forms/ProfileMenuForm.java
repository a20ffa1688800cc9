/*
 * A two-entry menu under the localized "others" title. It opens either the bet statistics form or
 * the profile form, each created with this menu as its parent, so their Back returns here. Back on
 * this menu returns to its own parent screen.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ProfileMenuForm extends ListForm {
    public ProfileMenuForm(MIDlet midlet, Display display, Displayable parent) {
        Vector listItems = new Vector();
        ListItem listItem;
        // The values 7 and 8 match the cases that commandAction's switch on item.type handles;
        // both entries use the same icon path.
        listItem = new ListItem(0, 7, "mainfunc.betstatistic", "/bet_statistic.png");
        listItems.addElement(listItem);
        listItem = new ListItem(0, 8, "mainfunc.profileinfo", "/bet_statistic.png");
        listItems.addElement(listItem);
        super.init(midlet, display, parent, LocalizationSupport.getMessage("mainfunc.others"), listItems, false, true, false, "");
    }

    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cmd_back) {
            display.setCurrent(parent);
        } else {
            int index = super.getSelectedIndex();
            // The selected index maps straight into listItems in the order they were added above;
            // a type other than 7 or 8 does nothing.
            ListItem item = (ListItem) listItems.elementAt(index);
            switch (item.type) {
                case 7:
                    BetStatisticForm betStatForm = new BetStatisticForm(midlet,display,this);
                    betStatForm.init();
                    break;
                case 8:
                    ProfileForm profileForm = new ProfileForm(midlet,display,this);
                    profileForm.init();
                    // ProfileForm.init does nothing, so the fetch starts at once and every outcome
                    // comes back to this menu.
                    profileForm.performSearch();
                    break;
            }
        }
    }
}
