/*
 * Lets an operator pick a player, see that user's current status, and block or unblock them. init
 * opens a PlayerListForm whose listener, on selection, shows this form and calls initForm.
 * initForm stores the id in selectedUserId and starts a LoadUserStatusTask, which fills the two
 * text items and adds either the block or the unblock command. Choosing that command runs update,
 * which starts an UpdateStatusTask that reads selectedUserId, so a user must be loaded before an
 * update is sent.
 */
package dralenix.forms;

import dralenix.common.UserStatus;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class StatusUpdateForm
  extends Form
  implements CommandListener {
    private Command cmd_back;
    /**
     * Created but not added here; LoadUserStatusTask removes both and adds the one that fits the
     * loaded status, so at most one of the pair is shown.
     */
    Command cmd_block;
    Command cmd_unblock;
    Display display;
    Displayable parent;
    MIDlet midlet;
    protected StringItem txtUserId;
    protected StringItem txtCurrenStatus;
    PlayerListForm plf = null;
    /**
     * Empty until initForm runs; UpdateStatusTask sends whatever id is stored here.
     */
    String selectedUserId = "";

    public StatusUpdateForm(MIDlet midlet, Display display,
                                    Displayable _parent) {
        super("");
        setTitle(LocalizationSupport.getMessage("otherfunc.changeuserstatus"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        cmd_block = new Command(LocalizationSupport.getMessage("status_actionblock"),
                                Command.ITEM, 0);
        cmd_unblock = new Command(LocalizationSupport.getMessage("status_actionunblock"),
                                  Command.ITEM, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);

        addCommand(cmd_back);

        txtUserId = new StringItem(LocalizationSupport.getMessage("login.username") +
                                   ":", "");
        append(txtUserId);
        txtCurrenStatus = new StringItem(LocalizationSupport.getMessage("userstatus") +
                                         ":", "");
        append(txtCurrenStatus);
        setCommandListener(this);
    }

    public void init() {
        // Built with this form as the success screen and the parent as the error screen, and
        // returned by its own init so it can be passed straight to PlayerListForm.
        NavigationListener nav = new NavigationListener() {
            Displayable successForm;
            Displayable errorForm;
            Display display;
            public NavigationListener init(Display display,
                                           Displayable successForm,
                                           Displayable errorForm) {
                this.successForm = successForm;
                this.errorForm = errorForm;
                this.display = display;
                return this;
            }

            public void backActivated() {
            }

            public void selected() {
                if (plf != null) {

                    if (plf.selectedPlayer != null) {

                        // The player's name is appended to the success form's current title, and
                        // the success form is this form here.
                        setTitle(successForm.getTitle() + " - " +
                                 plf.selectedPlayer.name);
                        display.setCurrent(successForm);
                        initForm(plf.selectedPlayer.id);
                    }
                    else {
                        // No player was chosen, so the parent is shown instead of an empty status
                        // form.
                        display.setCurrent(errorForm);
                    }

                }

            }
        }.init(display, this, parent);

        plf = new PlayerListForm(midlet, display, this, nav, getTitle());
        plf.init(false, true, false);
    }

    public void commandAction(Command c, Displayable d) {
        if ( (c != null) && (c == cmd_back)) {
            display.setCurrent(parent);
        }
        else if ( (c != null) && (c == cmd_block)) {
            update(UserStatus.BlockAction);
        }
        else if ( (c != null) && (c == cmd_unblock)) {
            update(UserStatus.UnblockAction);
        }
    }

    /**
     * Each call starts a new background thread; the outcome is shown by the task, not returned
     * here.
     */
    public void update(String action) {
        (new UpdateStatusTask(this)).init(parent, this, action);
    }

    public void initForm(String userId) {
        selectedUserId = userId;
        (new LoadUserStatusTask(this)).init(parent, this, userId);
    }
}
