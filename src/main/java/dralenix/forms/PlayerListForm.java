/*
 * Picks one PlayerInfo and reports the choice to a NavigationListener through notifyAllEvents,
 * either at once or after the user chooses from a list. init builds playerinfos from the current
 * user, the stored players and, optionally, the agents. A single candidate is selected without
 * showing any screen, and several are shown as list items that carry their playerinfos position.
 * An empty result leaves selectedPlayer as it was. The listener reads selectedPlayer after every
 * notification, including after Back.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.objects.ListItem;
import dralenix.objects.PlayerInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PlayerListForm extends ListForm {
    public PlayerListForm(MIDlet midlet, Display display, Displayable parent, NavigationListener nav, String title) {
        super.init(midlet, display, parent, title + " - " + LocalizationSupport.getMessage("player.list"), null, false, true, false, "");
        this.nav = nav;
    }

    /**
     * Set only by init or by a list choice, and null until one of them picks a player.
     */
    public PlayerInfo selectedPlayer = null;
    NavigationListener nav = null;
    Vector playerinfos = new Vector();

    public void init() {
        init(false);
    }

    public void init(boolean addSelf) {
        init(addSelf, false, false);
    }

    public void init(boolean addSelf, boolean addAgents, boolean setSelfOnly) {
        // setSelfOnly skips the stored players entirely: the list becomes just the current user,
        // who is selected and reported without showing a screen.
        if (setSelfOnly) {
            playerinfos.removeAllElements();
            PlayerInfo nplayer = new PlayerInfo(SettingManager.userName, SettingManager.userName);
            nplayer.type = SettingManager.userType;
            playerinfos.insertElementAt(nplayer, 0);
            selectedPlayer = (PlayerInfo) playerinfos.elementAt(0);
            if (nav != null) {
                nav.notifyAllEvents();
            }
        } else {
            Vector pl = SettingManager.getPlayerInfos();
            // With no stored player list, playerinfos is left as it was and the parent screen
            // returns without notifying the listener.
            if (pl != null) {
                playerinfos.removeAllElements();
                if (addSelf) {
                    PlayerInfo nplayer = new PlayerInfo(SettingManager.userName, SettingManager.userName);
                    nplayer.type = SettingManager.userType;
                    playerinfos.insertElementAt(nplayer, 0);
                }
                for (int i = 0; i < pl.size(); i++) {
                    PlayerInfo pi = (PlayerInfo) pl.elementAt(i);
                    // When the user was put at the front, a stored entry whose id equals the user
                    // name is skipped, so the user appears once.
                    if (addSelf && pi.id.equals(SettingManager.userName)) {
                        continue;
                    } else {
                        playerinfos.addElement(pi);
                    }
                }
                if (addAgents) {
                    // Agents are appended after the players with no duplicate check, and
                    // getAgentInfos is called again on every check and loop step.
                    if (SettingManager.getAgentInfos() != null && SettingManager.getAgentInfos().size() > 0) {
                        for (int i = 0; i < SettingManager.getAgentInfos().size(); i++) {
                            PlayerInfo pi = (PlayerInfo) SettingManager.getAgentInfos().elementAt(i);
                            playerinfos.addElement(pi);
                        }
                    }
                }
                // Example: addSelf with one stored player whose id equals the user name leaves one
                // entry, so it is selected directly and no list appears.
                if (playerinfos.size() == 1) {
                    selectedPlayer = (PlayerInfo) playerinfos.elementAt(0);
                    if (nav != null) {
                        nav.notifyAllEvents();
                    }
                } else if (playerinfos.size() > 1) {
                    // listItems is rebuilt on each call, and each ListItem is created with its
                    // position i in playerinfos.
                    listItems = new Vector();
                    for (int i = 0; i < playerinfos.size(); i++) {
                        PlayerInfo pi = (PlayerInfo) playerinfos.elementAt(i);
                        // Role suffixes are added only when agents were requested and some exist;
                        // in that case, entries whose type is neither M nor A get no list row.
                        if (addAgents && SettingManager.getAgentInfos() != null && SettingManager.getAgentInfos().size() > 0) {
                            if (pi.type.equals("M")) {
                                ListItem litem = new ListItem(i, pi.id + "(" + LocalizationSupport.getMessage("usertypemember") + ")", pi.name);
                                listItems.addElement(litem);
                            } else if (pi.type.equals("A")) {
                                ListItem litem = new ListItem(i, pi.id + "(" + LocalizationSupport.getMessage("usertypeagent") + ")", pi.name);
                                listItems.addElement(litem);
                            }
                        } else {
                            ListItem litem = new ListItem(i, pi.name, pi.name);
                            listItems.addElement(litem);
                        }
                    }
                    super.initItems(listItems);
                    display.setCurrent(this);
                } else {
                    if (nav != null) {
                        nav.notifyAllEvents();
                    }
                }
            } else {
                display.setCurrent(parent);
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Back notifies the listener without changing selectedPlayer.
        if (c == cmd_back) {
            if (nav != null) {
                nav.notifyAllEvents();
            }
        } else {
            // The selected row's index picks the ListItem, and the player whose id equals its tag
            // becomes selectedPlayer. If no id matches, the previous selection stays.
            int index = super.getSelectedIndex();
            ListItem item = (ListItem) listItems.elementAt(index);
            if (item != null) {
                for (int i = 0; i < playerinfos.size(); i++) {
                    PlayerInfo pi = (PlayerInfo) playerinfos.elementAt(i);
                    if (pi.id.equals(item.tag)) {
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
