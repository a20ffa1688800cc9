/*
 * Changes a user's password after the user is chosen from a PlayerListForm. init builds that list
 * with an anonymous NavigationListener: on selection it calls buildLayout, titles this form with
 * the player's name and shows it, and with no player selected it shows the parent instead.
 * buildLayout adds the commands and fields, asking for the current password only when the chosen
 * id equals SettingManager.userName, and records that case in isSelf. The send command passes this
 * form to ChangePasswordUpdate.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ChangePasswordForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;
	Display display;
	Displayable parent;
	MIDlet midlet;

	TextField txtConfirmPassword;
	TextField txtCurrentPassword;
	TextField txtNewPassword;
	
	protected StringItem txtUserId;
	/**
	 * Set to true by buildLayout only when the chosen id equals SettingManager.userName, that is
	 * when the current-password field was appended.
	 */
	boolean isSelf = false;
	PlayerListForm plf = null;
	public ChangePasswordForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("otherfunc.changepassword"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		// The password fields are masked, limited to 30 characters, and created up front but
		// appended only in buildLayout.
		txtConfirmPassword = new TextField(LocalizationSupport
				.getMessage("confirmpassword"), "", 30, TextField.PASSWORD);
		txtCurrentPassword = new TextField(LocalizationSupport
				.getMessage("currentpassword"), "", 30, TextField.PASSWORD);
		txtNewPassword = new TextField(LocalizationSupport
				.getMessage("newpassword"), "", 30, TextField.PASSWORD);

		// The listener is registered now, but the commands it handles exist only after
		// buildLayout.
		setCommandListener(this);
		
	}
	public void buildLayout(){
		
		// Requires plf.selectedPlayer to be non-null, which the listener's selected() checks
		// before calling this.
		String userID = plf.selectedPlayer.id;
		
		cmd_ok = new Command(LocalizationSupport
				.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport
				.getMessage("command.back"), Command.STOP, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		
		txtUserId = new StringItem("","");
		append(txtUserId);
		// The current password is only asked for when changing one's own password
		if(SettingManager.userName.equals(userID)){
			append(txtCurrentPassword);
			isSelf=true;
		}
		append(txtNewPassword);
		append(txtConfirmPassword);

	}
	public void init() {
		
		// The listener's init stores its targets and returns itself so it can be passed in one
		// expression; successForm is this form and errorForm is the parent.
		plf = new PlayerListForm(midlet, display, this,new NavigationListener(){
			Displayable successForm;
			Displayable errorForm;
			Display display;
			public NavigationListener init(Display display,Displayable successForm, Displayable errorForm) {
				this.successForm = successForm;
				this.errorForm = errorForm;
				this.display = display;
				return this;
			}
			public void backActivated() {
			}
			public void selected() {
				if(plf!=null){
					if(plf.selectedPlayer!=null){
						buildLayout();
						setTitle(successForm.getTitle()+" - "+ plf.selectedPlayer.name);
						display.setCurrent(successForm);
						// txtUserId is created by buildLayout, so its text can only be set after
						// that call.
						txtUserId.setText(plf.selectedPlayer.name);
					}else{
						display.setCurrent(errorForm);
					}
				}
			}
			
		}.init(display,this, parent),getTitle());
		
		plf.init(true, true, false);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back) {
				display.setCurrent(parent);
			} else if (c == cmd_ok) {
				update();
			}
		}

	}
	public void update(){
		new ChangePasswordUpdate(this).init(parent,this);
	}
	
}
