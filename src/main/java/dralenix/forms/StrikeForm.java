/*
 * Collects a draw date, a bet type and a currency for a player and sends a winning results search.
 * init opens a PlayerListForm. Its listener shows this form with the chosen player's name in the
 * title, or returns to the parent if none was chosen. The send command starts a SearchStrikeTask,
 * which reads the fields and plf.selectedPlayer directly from this form, so init must have run and
 * a player must have been chosen first.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class StrikeForm extends Form implements CommandListener {
    private Command cmd_back;
    private Command cmd_ok;

    Display display;
    Displayable parent;
    MIDlet midlet;

    protected DateField dateField;
    protected TextField txtBetType;
    protected ChoiceGroup optCurrency;

    /**
     * Set by init; SearchStrikeTask reads its selectedPlayer, so it must not be null when send is
     * chosen.
     */
    PlayerListForm plf = null;


    public StrikeForm(MIDlet midlet, Display display, Displayable _parent) {
        super("");
        setTitle(LocalizationSupport.getMessage("strike.title"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
                             Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
                               Command.EXIT, 0);

        addCommand(cmd_ok);
        addCommand(cmd_back);

        // Defaults to today so a search can be sent without touching the date.
        dateField = new DateField("", DateField.DATE);
        dateField.setDate(new Date());
        append(dateField);

        // Numeric input of at most 10 characters; its text is passed on as the bet type.
        txtBetType = new TextField(LocalizationSupport.getMessage(
            "strike.drawtype"), "",
                                   10, TextField.NUMERIC);
        append(txtBetType);

        // Currency names come from SettingManager; SearchStrikeTask sends index 0 as an empty
        // currency code.
        optCurrency = new ChoiceGroup(LocalizationSupport.getMessage(
            "general.currency"), ChoiceGroup.POPUP, SettingManager.getCurrencyStringArrays(),
                                      null);

        append(optCurrency);

        setCommandListener(this);

    }

    public void init() {

        // The listener receives this form as the success screen and the parent as the error
        // screen.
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

                        setTitle(successForm.getTitle() + " - " +
                                 plf.selectedPlayer.name);
                        display.setCurrent(successForm);

                    }
                    else {
                        display.setCurrent(errorForm);
                    }

                }

            }
        }.init(display, this, parent);

        plf = new PlayerListForm(midlet, display, this, nav, getTitle());

        plf.init(true);
    }

    public void commandAction(Command c, Displayable d) {
        if ( (c != null) && (c == cmd_back)) {
            display.setCurrent(parent);
        }
        else if ( (c != null) && (c == cmd_ok)) {
            search();
        }
    }

    /**
     * Each send starts a new background thread; the form does not wait for the result.
     */
    public void search() {
        (new SearchStrikeTask(this)).init(parent, this);
    }

}
