/*
 * Collects a from date, a to date and a currency, and requests a win/loss detail report. The send
 * command calls performSearch, which starts a WinLossSearchTask. That task reads the three fields
 * straight from this form and shows the report text, while back returns to the parent. init must
 * run to label the date fields and make the form current.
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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class WinLossDetailReportForm
  extends Form
  implements CommandListener, ItemStateListener {

    protected ChoiceGroup optCurrency;
    protected Command cmd_back;
    protected Command cmd_ok;

    /**
     * Both dates start as today, so an unchanged form sends the same date as from and to.
     */
    protected DateField dateFieldFrom;
    protected DateField dateFieldTo;

    protected Display display;
    protected Displayable parent;
    protected MIDlet midlet;

    public WinLossDetailReportForm(MIDlet midlet, Display display,
                                   Displayable _parent) {
        super("");
        setTitle(LocalizationSupport.getMessage("mainfunc.reports"));
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;

        //dateFieldFrom
        dateFieldFrom = new DateField("", DateField.DATE);
        dateFieldFrom.setDate(new Date());
        append(dateFieldFrom);

        //dateFieldTo
        dateFieldTo = new DateField("", DateField.DATE);
        dateFieldTo.setDate(new Date());
        append(dateFieldTo);

        // WinLossSearchTask sends index 0 as an empty currency code.
        optCurrency = new ChoiceGroup(LocalizationSupport.getMessage(
            "general.currency"), ChoiceGroup.POPUP, SettingManager.getCurrencyStringArrays(),
                                      null);

        append(optCurrency);

        cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
                             Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
                               Command.EXIT, 0);

        addCommand(cmd_ok);
        addCommand(cmd_back);

        setItemStateListener(this);
        setCommandListener(this);

    }

    public void commandAction(Command c, Displayable d) {
        if ( (c != null) && (c == cmd_back)) {
            display.setCurrent(parent);
        }
        else if ( (c != null) && (c == cmd_ok)) {
            performSearch();
        }
    }


    public void init() {
        // Labels are set here rather than in the constructor, which gave the date fields empty
        // ones.
        dateFieldFrom.setLabel(LocalizationSupport.getMessage("date.from"));
        dateFieldTo.setLabel(LocalizationSupport.getMessage("date.to"));
        display.setCurrent(this);
    }

    public void performSearch() {
        search();
    }

    /**
     * Each send starts a new background thread, which takes over the display with its loading
     * screen.
     */
    public void search() {
        (new WinLossSearchTask(this)).init(parent, this);
    }


    public void itemStateChanged(Item item) {
    }

}
