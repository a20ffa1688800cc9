/*
 * Shows one page of receipt text from a Paged source together with a phone-number field, and
 * offers paging, printing, SMS, rebet and void for the current page. Every state change goes
 * through prepareLayout, which removes all commands and items and adds back only those that fit
 * the current text, phone field and receipt. Paging runs on the calling thread. Voiding and SMS
 * remarks run in VoidReceiptThread and AppendRemarksThread, which read this form's display, text,
 * paged and phone field and call prepareLayout or checkBackOrDelete when they finish. Key presses
 * arrive through keyPress and become scrolling, paging or phone digits.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class PagedDisplayTextForm extends Form implements CommandListener, KeyListener {

    private Command cmd_back;
    private Command cmd_next;
    private Command cmd_print;
    private Command cmd_prev;
    private Command cmd_del;
    PhoneTextField txtPhone;
    private Command cmd_sms;
    private Command cmd_rebet;
    private Command cmd_void;
    private Command cmd_void_confirm;
    private Command cmd_phoneno;
    private TextField txtPassword;
    private Vector receiptInfos;
    Display display;
    private Displayable parent;
    MIDlet midlet;
    /**
     * True while the phone field is empty, so the exit slot holds Back. It becomes false once the
     * field has text, so the slot holds Del, which removes the last character. checkBackOrDelete
     * keeps it in step with the field.
     */
    private boolean backOrDelete = true;
    boolean highlineContent = true;
    /**
     * Item that draws the page text; prepareLayout sets its colour from the current receipt's
     * status.
     */
    AdvColoredStringItem si;
    NavigationListener nav = null;
    Paged paged = null;
    /**
     * Current page text after getPrintableContext. This is what gets printed and sent by SMS, and
     * an empty value makes prepareLayout show the no-records message.
     */
    String text;
    String title = "";

    /**
     * Builds every command once and creates the text item sized to the form width and to the
     * height minus 5, but adds no commands or items. init or prepareLayout must run before the
     * form can be used.
     */
    public PagedDisplayTextForm(MIDlet midlet, Display display, Displayable _parent, String title,
            String text, boolean highlineContent, Paged paged, Vector _receiptInfos, String phone) {
        super("");
        this.title = title;
        this.setTitle(title);
        this.midlet = midlet;
        this.display = display;
        this.parent = _parent;
        this.paged = paged;
        this.highlineContent = highlineContent;
        this.receiptInfos = _receiptInfos;
        this.txtPhone = new PhoneTextField(midlet, display, this, this);
        this.txtPhone.setString(phone);
        this.cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"), Command.OK, 0);
        this.cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
        this.cmd_print = new Command(LocalizationSupport.getMessage("command.print"), Command.ITEM, 1);
        this.cmd_next = new Command(LocalizationSupport.getMessage("command.next_page"), Command.OK, 2);
        this.cmd_prev = new Command(LocalizationSupport.getMessage("command.prev_page"), Command.OK, 3);
        this.cmd_rebet = new Command(LocalizationSupport.getMessage("command.rebet"), Command.ITEM, 2);
        this.cmd_void = new Command(LocalizationSupport.getMessage("command.void"), Command.ITEM, 2);
        this.cmd_void_confirm = new Command(LocalizationSupport.getMessage("command.confirm_void"), Command.OK, 1);
        this.cmd_del = new Command(LocalizationSupport.getMessage("command.del"), Command.EXIT, 0);
        this.cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"), Command.ITEM, 2);
        this.txtPassword = new TextField(LocalizationSupport.getMessage("login.password"), "", 30, TextField.PASSWORD);

        Font PLAIN_X_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        si = new AdvColoredStringItem(PLAIN_X_LARGE, 0, this.getWidth(), this.getHeight() - 5, this);
        this.text = CommonHelper.getPrintableContext(text);
        si.setText(this.text);
        this.setCommandListener(this);
    }

    /**
     * Uses the localized default title and an empty phone field.
     */
    public PagedDisplayTextForm(MIDlet midlet, Display display, Displayable _parent, String text, boolean highlineContent, Paged paged, Vector _receiptInfos) {
        this(midlet, display, _parent, LocalizationSupport.getMessage("displayresult.title"), text, highlineContent, paged, _receiptInfos, "");
    }

    final void prepareLayout() {
        // Adds the page position to the base title, so a title T on page 2 of 5 reads "T- 2/5".
        this.setTitle(title + "- " + paged.getCurrentPage() + "/" + paged.getTotalPage());

        // Removes every command before adding any, so repeated calls never keep commands from the
        // previous state, including the void confirmation.
        this.removeCommand(cmd_back);
        this.removeCommand(cmd_print);
        this.removeCommand(cmd_prev);
        this.removeCommand(cmd_next);
        this.removeCommand(cmd_rebet);
        this.removeCommand(cmd_void_confirm);
        if (cmd_void != null) {
            this.removeCommand(cmd_void);
        }
        if (cmd_phoneno != null) {
            this.removeCommand(cmd_phoneno);
        }
        if (cmd_sms != null) {
            this.removeCommand(cmd_sms);
        }
        if (cmd_del != null) {
            this.removeCommand(cmd_del);
        }
        // Empty main form
        this.deleteAll();

        // Only one of Back and Del takes the exit slot at a time.
        if (this.backOrDelete) {
            this.addCommand(cmd_back);
        } else {
            this.addCommand(cmd_del);
        }

        // Display data
        ReceiptInfo ri = null;
        if (CommonHelper.isStringNullOrEmpty(text)) {
            si.setText("- " + LocalizationSupport.getMessage("displayresult.norecords") + " -");
        } else {
            // When a phone number is entered, SMS replaces the paging commands. Without one, next
            // and prev appear only when there is more than one page.
            this.addCommand(cmd_print);
            if (!CommonHelper.isStringNullOrEmpty(txtPhone.getString())) {
                this.addCommand(cmd_sms);
            } else {
                if (paged.getTotalPage() > 1) {
                    this.addCommand(cmd_next);
                }
                if (paged.getTotalPage() > 1) {
                    this.addCommand(cmd_prev);
                }
            }
            // Add buttons
            boolean isDownlineReceipt = true;
            // Rebet and void are offered only when the current receipt belongs to the logged-in
            // user, compared case-insensitively. Receipts of other players, and pages with no
            // ReceiptInfo, get neither command.
            if (paged.getCurrentObject() != null && paged.getCurrentObject() instanceof ReceiptInfo) {
                ri = (ReceiptInfo) paged.getCurrentObject();
                if (ri.playerId.toLowerCase().equals(SettingManager.userName.toLowerCase())) {
                    isDownlineReceipt = false;
                }
            }
            if (!isDownlineReceipt) {
                this.addCommand(cmd_rebet);
                this.addCommand(cmd_void);
            }
            this.addCommand(cmd_phoneno);
        }

        // Set font color
        if (ri != null) {
            // Status 2 is the value VoidReceiptThread sets after a successful void, so voided
            // receipts are drawn in red and all others in black.
            if (ri.status == 2) {
                si.setFontColor(0xff0000);
            } else {
                si.setFontColor(0x000000);
            }
        } else {
            si.setFontColor(0x000000);
        }

        // Add phoneno field
        CommonHelper.emptyOrAppend(this, txtPhone);
        this.append(si);

    }

    /**
     * Builds the layout before showing the form, so it never appears without commands.
     */
    public void init() {

        this.prepareLayout();

        this.display.setCurrent(this);

    }

    public void commandAction(Command command, Displayable displayable) {
        try {
            if (command != null) {
                if (command == cmd_back) {
                    this.display.setCurrent(parent);
                } else if (command == cmd_print) {
                    // Print
                    StringBuffer sb = new StringBuffer();
                    // Prints the current page text with a trailing newline added, and passes the
                    // parent form to the print helper.
                    sb.append(text);
                    sb.append("\n");
                    CommonHelper.print(sb.toString(), true, this.display, this.parent);
                } else if (command == cmd_next) {
                    // Nothing happens when there is only one page. With a bulk source, next may
                    // fetch the page from the server, which is why the loading screen surrounds
                    // it. If that fetch finds nothing, turned is false, the text stays the same
                    // and an alert follows.
                    if (paged.getTotalPage() > 1) {
                        if (paged.hasNext()) {
                            CommonHelper.displayLoading(display);
                            CommonHelper.startLoadingAnimation();
                            boolean turned = paged.next();
                            if (turned) {
                                text = CommonHelper.getPrintableContext(paged.getCurrentPageContent());
                                si.setText(text);
                            }
                            CommonHelper.stopLoadingAnimation();
                            display.setCurrent(this);
                            // Rebuilds the title, commands and colour for the new page after the
                            // form is shown again.
                            this.prepareLayout();
                            // asked for after this form, so the form does not hide it
                            if (!turned) {
                                CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pagenomore"), AlertType.ERROR, this);
                            }
                        } else {
                            CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pagenomore"), AlertType.ERROR, this);
                        }
                    }
                } else if (command == cmd_prev) {
                    // Mirrors the next branch; the same turned check guards the text update.
                    if (paged.getTotalPage() > 1) {
                        if (paged.hasPrev()) {
                            CommonHelper.displayLoading(display);
                            CommonHelper.startLoadingAnimation();
                            // Loading receipts
                            boolean turned = paged.prev();
                            if (turned) {
                                text = CommonHelper.getPrintableContext(paged.getCurrentPageContent());
                                si.setText(text);
                            }
                            CommonHelper.stopLoadingAnimation();
                            display.setCurrent(this);
                            this.prepareLayout();
                            if (!turned) {
                                CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pagenomore"), AlertType.ERROR, this);
                            }
                        } else {
                            CommonHelper.displayAlert(display, LocalizationSupport.getMessage("pagenomore"), AlertType.ERROR, this);
                        }
                    }
                } else if (command == cmd_rebet) {
                    // Opens a bet form filled in with the receipt's input and player. Inputs that
                    // contain one of the listed markers go to BetFormL3 and all others go to
                    // BetForm; both get the receipt's currency and this form's parent.
                    Object obj = paged.getCurrentObject();
                    if (obj != null) {
                        ReceiptInfo ri = (ReceiptInfo) obj;
                        BetFormInterface betForm;
                        if (ri.input.indexOf("*#83") > -1 || ri.input.indexOf("*#810") > -1) {
                            betForm = new BetFormL3(this.midlet, this.display, this.parent, ri.curr);
                        } else if (ri.input.indexOf("*#03") > -1) {
                            betForm = new BetFormL3(this.midlet, this.display, this.parent, ri.curr);
                        } else {
                            betForm = new BetForm(this.midlet, this.display, this.parent, ri.curr);
                        }
                        betForm.initRebet(ri.input, ri.playerId);
                    }
                } else if (command == cmd_void) {
                    if (paged.getCurrentObject() != null && paged.getCurrentObject() instanceof ReceiptInfo) {
                        ReceiptInfo ri = (ReceiptInfo) paged.getCurrentObject();
                        // Only a receipt with status 1 can start a void. This branch shows the
                        // cleared password field, focuses it and adds the confirm command; the
                        // next prepareLayout removes both again.
                        if (ri.status == 1) {
                            CommonHelper.emptyOrAppend(this, txtPassword);
                            txtPassword.setString("");
                            this.display.setCurrentItem(txtPassword);
                            this.addCommand(cmd_void_confirm);
                        }
                    }
                } else if (command == cmd_void_confirm) {
                    String password = txtPassword.getString();
                    // The entered text must exactly equal the stored login password. On a mismatch
                    // an alert is shown and the password field stays in place.
                    if (SettingManager.password.equals(password)) {
                        ReceiptInfo ri = (ReceiptInfo) paged.getCurrentObject();
                        voidReceipt(ri);
                    } else {
                        CommonHelper.displayAlert(display, LocalizationSupport.getMessage("void.message.invalidpassword"), AlertType.ERROR, this);
                    }
                } else if (command == cmd_phoneno) {
                    showPhoneNo(-1);
                } else if (command == cmd_sms) {
                    // SMS
                    String phoneNumber = txtPhone.getString();
                    // The number's length must lie between the configured minimum and maximum,
                    // inclusive, and the page must have text. For example, with limits of 8 and
                    // 12, a 7-digit number is refused with an alert.
                    if (phoneNumber.length() >= SettingManager.phoneLengthMin
                            && phoneNumber.length() <= SettingManager.phoneLengthMax
                            && !CommonHelper.isStringNullOrEmpty(text)) {
                        ReceiptInfo ri = (ReceiptInfo) paged.getCurrentObject();
                        appendRemarks(ri, txtPhone.getString(), text);
                    } else {
                        CommonHelper.displayAlert(display, LocalizationSupport.getMessage("receipt.sms.invalidNumber"), AlertType.ERROR, this);
                    }
                } else if (command == cmd_del) {
                    // Removes the last character, so "0123" becomes "012". Once the field is
                    // empty, checkBackOrDelete swaps Del back to Back.
                    if (txtPhone.getString().length() > 0) {
                        txtPhone.setString(txtPhone.getString().substring(0, txtPhone.getString().length() - 1));
                    }
                    checkBackOrDelete();
                }

            }

        } catch (Exception ex) {
            // Stops the loading animation in case the failure happened during a page turn, then
            // shows the error against the parent form.
            ex.printStackTrace();
            CommonHelper.stopLoadingAnimation();
            CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, parent);
        }
    }

    /**
     * Runs the server call on its own thread and passes this form as the thread's parent screen.
     */
    public void voidReceipt(ReceiptInfo pri) {
        // connect 2 server
        new VoidReceiptThread(this).init(this, pri);
    }

    public void keyPress(Object sender, int keyCode) {
        // -1/-2 scroll the content, -3/-4 switch pages, positive codes type into the phone field
        if (keyCode == -1) {
            si.Scroll(1);
        } else if (keyCode == -2) {
            si.Scroll(2);
        } else if (keyCode == -3) {
            commandAction(cmd_prev, null);
        } else if (keyCode == -4) {
            commandAction(cmd_next, null);
        } else if (keyCode > 0) {
            // Typed characters are added only while the field holds fewer than 16, so a 17th key
            // press is ignored. The back/delete state is checked again either way.
            if (txtPhone.getString().length() < 16) {
                char chr = (char) keyCode;
                txtPhone.setString(txtPhone.getString() + String.valueOf(chr));
            }
            this.checkBackOrDelete();
        }
    }

    /**
     * Opens the phone entry form. When a number is selected, it is copied into the phone field and
     * the layout is rebuilt.
     */
    public void showPhoneNo(int index) {

        ptff = new PhoneTextFieldForm(this.midlet, display, this, new NavigationListener() {

            Displayable successForm;
            Displayable errorForm;
            Display display;

            public NavigationListener init(Display display, Displayable successForm) {
                this.successForm = successForm;
                this.display = display;
                return this;
            }

            public void backActivated() {

            }

            public void selected() {
                // ptff is assigned before ptff.init runs, so it is already set when this callback
                // reads it.
                PagedDisplayTextForm.this.txtPhone.setString(PagedDisplayTextForm.this.ptff.getText());
                PagedDisplayTextForm.this.prepareLayout();
                PagedDisplayTextForm.this.checkBackOrDelete();

            }
        }.init(display, this));
        ptff.init();

    }

    private PhoneTextFieldForm ptff;

    /**
     * Rebuilds the layout only when the field changes between empty and non-empty, so typing each
     * digit does not trigger a full rebuild.
     */
    public void checkBackOrDelete() {
        if (txtPhone.getString().length() == 0) {
            if (!backOrDelete) {
                backOrDelete = true;
                this.prepareLayout();
            }
        } else {
            if (backOrDelete) {
                backOrDelete = false;
                this.prepareLayout();
            }
        }
    }

    /**
     * Passes this form as the parent, so the thread's alerts receive it and its final setCurrent
     * shows this form again.
     */
    public void appendRemarks(ReceiptInfo ri, String phoneNumber, String content) {
        new AppendRemarksThread(this).init(this, ri, phoneNumber, content);
    }
}
