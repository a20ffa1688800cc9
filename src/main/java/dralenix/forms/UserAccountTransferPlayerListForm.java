/*
 * A list screen of user account transfers, each shown as its user id and formatted balance. init
 * fills the list from a Vector and shows it. Choosing an entry looks the transfer up again by user
 * id, stores it in selectedPlayer, and notifies the NavigationListener so it can act on
 * selectedPlayer.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.UserAccountTransfer;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class UserAccountTransferPlayerListForm
  extends ListForm {

    public UserAccountTransfer selectedPlayer = null;
    NavigationListener nav = null;
    Vector UserAccountTransfers = new Vector();

    public UserAccountTransferPlayerListForm(MIDlet midlet, Display display,
                                 Displayable parent, NavigationListener nav,
                                 String title) {
        // The title is the caller's title followed by the localized player list label.
        super.init(midlet, display, parent,
                   title + " - " + LocalizationSupport.getMessage("player.list"),
                   null, false, true, false, "");

        this.nav = nav;
    }

    public void init(Vector Players) {
        this.UserAccountTransfers = Players;
        // Null input returns to the parent. An empty vector shows nothing and notifies the
        // listener straight away, leaving selectedPlayer as it was.
        if (UserAccountTransfers != null) {
            if (UserAccountTransfers.size() > 0) {
                Vector listItems = new Vector();
                for (int i = 0; i < UserAccountTransfers.size(); i++) {
                    UserAccountTransfer pi = (UserAccountTransfer) UserAccountTransfers.
                        elementAt(i);
                    // Each item keeps its position as its id and the user id as its tag; the tag
                    // is what a selection is matched on.
                    listItems.addElement(new ListItem(i,
                        pi.UserId + " - " +
                        CommonHelper.formatDouble(pi.Balance),
                                                      pi.UserId));
                }

                super.initItems(listItems);
                display.setCurrent(this);
            }
            else if (nav != null) {
                nav.notifyAllEvents();
            }
        }
        else {
            display.setCurrent(parent);
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Back only notifies the listener; selectedPlayer is not cleared, so the listener still
        // sees any earlier selection.
        if (c == cmd_back) {
            if (nav != null) {
                nav.notifyAllEvents();
            }

        }
        else {
            int index = getSelectedIndex();
            ListItem item = ((ListItem) listItems.elementAt(index));
            if (item != null) {
                // The first transfer with a matching user id wins, so duplicate ids always resolve
                // to the earliest one.
                for (int i = 0; i < UserAccountTransfers.size(); i++) {
                    UserAccountTransfer pi = (UserAccountTransfer) UserAccountTransfers.
                        elementAt(i);
                    if (pi.UserId.equals(item.tag)) {
                        selectedPlayer = pi;
                        break;
                    }
                }
            }

            if (nav != null) {
                nav.notifyAllEvents();
            }

        }
    }
}
