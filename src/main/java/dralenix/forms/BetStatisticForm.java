/*
 * Stores the midlet, display and parent for init. init's worker thread shows the shared loading
 * screen, asks FDManager for the statistics and stops the animation. It then either opens a
 * DisplayTextForm or passes the failure to handleError, with the parent as the return screen.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Fetches the user's bet statistics in the background and shows them as text that returns to the
 * menu it was opened from.
 */
public class BetStatisticForm
{
	Display display;
	Displayable parent;
	MIDlet midlet;

	public BetStatisticForm(MIDlet midlet, Display display, Displayable _parent)
	{
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
	}

	public void init()
	{
		// The network call runs on its own thread rather than the UI event thread.
		new Thread()
		{
			public void run()
			{
				try
				{
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					ReturnResult result = FDManager.getBetStatistic();
					CommonHelper.stopLoadingAnimation();
					if (result.isSuccess())
					{
						// result.message carries the statistics text shown on success.
						DisplayTextForm txtForm = new DisplayTextForm(midlet, display, parent, LocalizationSupport.getMessage("mainfunc.betstatistic"),
								result.message);
						txtForm.init();
					}
					else
					{
						CommonHelper.handleError(midlet, display, parent, result);
					}
				}
				catch (Exception ex)
				{
					// The exception may come after the animation started, so it is stopped here
					// too.
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, parent);
				}
			}
		}.start();
	}
}
