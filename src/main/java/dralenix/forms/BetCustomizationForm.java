/*
 * Lets the user pick a player and edit that player's bet method, bet sequence, draw type and box
 * format. init shows a PlayerListForm first. Once a player is selected, the listener adds the
 * player name to the title, shows this form and calls initForm. initForm loads the current
 * settings on a background thread and fills the choice groups. The send command runs update, which
 * reads the selections and sends them for selectedUserId on another background thread.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.MobileEditUserReturnResult;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BetCustomizationForm
                extends Form
                implements CommandListener {

	private Command cmd_ok;
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;
	/**
	 * Index 0 ("*") means multiply and index 1 ("/") does not. Both update and initForm rely on
	 * this order.
	 */
	ChoiceGroup optBetMethod = new ChoiceGroup(
	                LocalizationSupport.getMessage("betmethod"),
	                ChoiceGroup.EXCLUSIVE);
	/**
	 * Its entries come from the server in initForm, and update sends the text of the selected
	 * entry.
	 */
	ChoiceGroup optBetSeq = new ChoiceGroup(
	                LocalizationSupport.getMessage("betseq"),
	                ChoiceGroup.EXCLUSIVE);
	ChoiceGroup optDrawType = new ChoiceGroup(
	                LocalizationSupport.getMessage("strike.drawtype"),
	                ChoiceGroup.EXCLUSIVE);
	/**
	 * Index 0 ("*") maps to format "S" and index 1 ("**") maps to "D".
	 */
	ChoiceGroup optFormatBox = new ChoiceGroup(
	                LocalizationSupport.getMessage("box"),
	                ChoiceGroup.EXCLUSIVE);

	protected StringItem txtUserId;
	/**
	 * Stays empty until initForm stores the chosen player's id, and update sends whatever it
	 * holds.
	 */
	String selectedUserId = "";

	public BetCustomizationForm(MIDlet midlet,
	                            Display display,
	                            Displayable _parent) {
		super("");
		super.setTitle(LocalizationSupport
		                .getMessage("otherfunc.betcustomization"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
		                Command.OK, 0);
		cmd_back = new Command(
		                LocalizationSupport.getMessage("command.back"),
		                Command.EXIT, 0);

		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);
		txtUserId = new StringItem("", "");

		this.append(txtUserId);
		optBetMethod.append("*", null);
		optBetMethod.append("/", null);
		optFormatBox.append("*", null);
		optFormatBox.append("**", null);
		this.append(optBetMethod);
		this.append(optBetSeq);
		this.append(optDrawType);
		this.append(optFormatBox);
		this.setCommandListener(this);

	}

	PlayerListForm plf = null;

	public void init() {
		// The listener gets this form as the success screen and the parent as the error screen.
		plf = new PlayerListForm(midlet, display, this, new NavigationListener()
		{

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
			};

			// Returning from the player list triggers nothing here.
			public void backActivated() {

			}

			public void selected() {
				if (plf != null) {
					if (plf.selectedPlayer != null) {
						// This calls the outer form's setTitle, so the title becomes this form's
						// title followed by " - " and the player name.
						setTitle(successForm.getTitle() + " - "
						                + plf.selectedPlayer.name);
						display.setCurrent(successForm);
						initForm(plf.selectedPlayer.id);
					} else {
						// With no player chosen, control goes back to the parent screen.
						display.setCurrent(errorForm);
					}
				}

			}

		}.init(display, this, parent), this.getTitle());
		plf.init();
	}

	public void commandAction(Command c, Displayable d) {

		if ((c != null) && (c == cmd_back)) {
			display.setCurrent(parent);
		} else if ((c != null) && (c == cmd_ok)) {
			this.update();
		}

	}

	public void update() {
		new Thread() {

			Displayable errorForm;
			Displayable successForm;

			int status;

			public Thread init(Displayable _parent,
			                   Displayable successForm) {
				this.errorForm = _parent;
				this.successForm = successForm;

				this.start();
				return this;
			}

			public void run() {
				try {
					// All four groups need a selection. If the server sent no draw types or
					// sequences, nothing is sent and an invalid-input alert leads to errorForm,
					// which is the parent.
					if ((optBetMethod.getSelectedIndex() >= 0)
					                && (optFormatBox.getSelectedIndex() >= 0)
					                && (optDrawType.getSelectedIndex() >= 0)
					                && (optBetSeq.getSelectedIndex() >= 0)) {
						CommonHelper.displayLoading(display);
						CommonHelper.startLoadingAnimation();
						// For example, selections 0 and 1 in bet method and box give isMultiply
						// true and formatBox "D".
						boolean isMultiply = optBetMethod.getSelectedIndex() == 0;
						String formatBox = optFormatBox.getSelectedIndex() == 0 ? "S"
						                : "D";
						// The draw type and bet sequence are sent as the displayed strings.
						String drawType = optDrawType.getString(optDrawType
						                .getSelectedIndex());
						String betSeq = optBetSeq.getString(optBetSeq
						                .getSelectedIndex());

						ReturnResult result = FDManager
						                .updateMobileUserFD(selectedUserId,
						                                isMultiply, formatBox,
						                                drawType, betSeq);
						CommonHelper.stopLoadingAnimation();
						// On success, an alert is shown that returns to this form.
						if (result.isSuccess()) {
							// display result
							CommonHelper
							                .displayAlert(display,
							                              LocalizationSupport
							                                              .getMessage("updatedsuccessfully"),
							                              AlertType.INFO,
							                              successForm);
						} else {
							CommonHelper.handleError(midlet, display, parent,
							                         result);
						}
					} else {
						CommonHelper
						                .displayAlert(display,
						                              LocalizationSupport
						                                              .getMessage("invalidinput"),
						                              AlertType.ERROR,
						                              errorForm);
					}
				} catch (Exception ex) {
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
					                          AlertType.ERROR, errorForm);
				}
			}
		}.init(parent, this);
	}

	/**
	 * Stores the user id for update, then loads the server's current settings for that user and
	 * preselects them.
	 */
	public void initForm(final String userId) {
		this.selectedUserId = userId;
		new Thread() {
			Displayable errorForm;
			Displayable successForm;
			String UserId;
			int status;

			public Thread init(Displayable _parent,
			                   Displayable successForm,
			                   String userId) {
				this.errorForm = _parent;
				this.successForm = successForm;
				this.UserId = userId;
				this.start();
				return this;
			}

			public void run() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					MobileEditUserReturnResult result = FDManager
					                .getMobileUserEditModel(UserId);
					CommonHelper.stopLoadingAnimation();
					if ((result != null) && result.isSuccess()) {
						txtUserId.setText(result.UserId);
						// true selects index 0, the multiply entry.
						optBetMethod.setSelectedIndex(
						                result.BetMethodIsMultiply ? 0 : 1, true);
						// The box selection is left as it is when the server sends none. Otherwise
						// "S" selects index 0 and any other value selects index 1.
						if ((result.FormatBox != null)
						                && (result.FormatBox.length() > 0)) {
							optFormatBox.setSelectedIndex(result.FormatBox
							                .equals("S") ? 0 : 1, true);
						}
						if (result.FormatBetSequenceList != null) {
							for (int i = 0; i < result.FormatBetSequenceList
							                .size(); i++) {
								String s = (String) result.FormatBetSequenceList
								                .elementAt(i);
								optBetSeq.append(s, null);
								// The entry equal to the server's selected value is preselected as
								// it is appended.
								if (s.equals(result.SelectedFormatBetSequence)) {
									optBetSeq.setSelectedIndex(i, true);
								}
							}
						}
						if (result.FormatDrawTypeList != null) {
							for (int i = 0; i < result.FormatDrawTypeList
							                .size(); i++) {
								String s = (String) result.FormatDrawTypeList
								                .elementAt(i);
								optDrawType.append(s, null);
								if (s.equals(result.SelectedFormatDrawType)) {
									optDrawType.setSelectedIndex(i, true);
								}
							}
						}
						// The form is shown again only after loading, because the loading screen
						// replaced it.
						display.setCurrent(successForm);
					} else {
						CommonHelper.handleError(midlet, display, parent,
						                         result);
					}
				} catch (Exception ex) {
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(),
					                          AlertType.ERROR, errorForm);
				}
			}
		}.init(parent, this, userId);

	}


}
