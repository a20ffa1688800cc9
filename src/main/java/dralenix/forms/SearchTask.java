/*
 * Fetches draw results on a thread of its own for a result form. init records the screen an
 * exception returns to and the screen a shown result returns to, then starts the thread. run shows
 * a loading animation and asks FDManager for the results of the form's date and draw-type text. A
 * success shows the message in a text screen, and a failed result goes to CommonHelper.handleError
 * with the form's parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Runs the FDResultForm search in the background: the draw results of the chosen date and draw
 * types, shown as text that returns to the result form.
 */
class SearchTask extends Thread
{
	private final FDResultForm form;
	Displayable errorForm;
	Displayable successForm;

	SearchTask(FDResultForm form)
	{
		this.form = form;
	}

	public Thread init(Displayable _parent, Displayable successForm)
	{
		errorForm = _parent;
		this.successForm = successForm;
		start();
		return this;
	}

	public void run()
	{
		try
		{
			CommonHelper.displayLoading(form.display);
			CommonHelper.startLoadingAnimation();
			String drawDate = CommonHelper.getDateString(form.drawDate.getDate());
			ReturnResult result = FDManager.getDrawResults(drawDate, form.txtDrawTypeIndexes.getString());
			CommonHelper.stopLoadingAnimation();
			if (result.isSuccess())
			{
				DisplayTextForm dtf = new DisplayTextForm(form.midlet, form.display, successForm, result.message);
				dtf.init();
			}
			else
			{
				CommonHelper.handleError(form.midlet, form.display, form.parent, result);
			}
		}
		catch (Exception ex)
		{
			// The animation is stopped here as well, since the exception may come before the stop
			// above.
			CommonHelper.stopLoadingAnimation();
			CommonHelper.displayAlert(form.display, ex.toString(), AlertType.ERROR, errorForm);
		}
	}
}
