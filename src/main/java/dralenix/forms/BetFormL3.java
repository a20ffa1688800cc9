package dralenix.forms;

import dralenix.common.SettingManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The bet screen for the bet kinds BetForm refuses (texts with *#83, *#810 or *#03); its draft is
 * kept apart from BetForm's.
 */
public class BetFormL3 extends BetForm
{
	public BetFormL3(MIDlet midlet, Display display, Displayable _parent, String curr)
	{
		super(midlet, display, _parent, curr);
	}

	String getDraft()
	{
		return SettingManager.getDefaultBetStringL3();
	}

	void setDraft(String betString)
	{
		SettingManager.setDefaultBetStringL3(betString);
	}

	boolean acceptsL3()
	{
		return true;
	}
}
