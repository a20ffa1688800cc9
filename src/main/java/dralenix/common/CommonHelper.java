/*
 * Static helpers shared by the screens: string splitting and replacing, date and money text,
 * alerts and error routing, a loading animation, software update, Bluetooth printing and SMS
 * hand-off. Alerts are queued with callSerially, so they appear after screen changes already
 * requested, and then go on to the screen passed as next. handleError sends a null result, an
 * unsupported-version code and any other code down three different alert paths. One static
 * LoadingAnimation is shared by all callers: displayLoading creates and shows it, while start and
 * stop only flip its running flag, so they do nothing before the first displayLoading.
 */
package dralenix.common;

import dralenix.forms.LoadingAnimation;
import dralenix.objects.DeviceInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.printing.BluetoothPrinter;
import dralenix.res.LocalizationSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

public class CommonHelper
{
	/**
	 * Created on the first displayLoading and reused afterwards, so it stays tied to the Display
	 * passed on that first call.
	 */
	private static LoadingAnimation loading = null;

	public static boolean isStringNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * Replaces every non-overlapping match from left to right, because the search resumes after
	 * each match: replace("aaa", "aa", "b") gives "ba".
	 */
	public static String replace(String source, String find, String replacement)
	{
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int index;
		while ((index = source.indexOf(find, start)) >= 0)
		{
			sb.append(source.substring(start, index)).append(replacement);
			start = index + find.length();
		}
		sb.append(source.substring(start));
		return sb.toString();
	}

	/**
	 * Keeps empty parts: Split("a,,b,", ",") gives {"a", "", "b", ""}, and a source without the
	 * separator comes back as a one-element array holding the whole source.
	 */
	public static String[] Split(String source, String separator)
	{
		Vector parts = new Vector();
		int start = 0;
		int index;
		while ((index = source.indexOf(separator, start)) >= 0)
		{
			parts.addElement(source.substring(start, index));
			start = index + separator.length();
		}
		parts.addElement(source.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * The prefix and the current milliseconds come first, and random characters from the 36-symbol
	 * set only pad the text up to length; the result is never cut, so with a long prefix it can be
	 * longer than length.
	 */
	public static String generateUID(String prefix, int length)
	{
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		Random random = new Random();
		StringBuffer sb = new StringBuffer(prefix).append(System.currentTimeMillis());
		while (sb.length() < length)
		{
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * Pads one-digit values: 7 gives "07", 12 gives "12".
	 */
	private static String twoDigits(int value)
	{
		return (value < 10 ? "0" : "") + value;
	}

	/** yyyy-MM-dd, the form the server takes dates in. */
	public static String getDateString(Date date)
	{
		// Uses the default time zone; Calendar.MONTH counts from zero, hence the + 1, so March
		// gives "03".
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) + "-" + twoDigits(cal.get(Calendar.MONTH) + 1) + "-" + twoDigits(cal.get(Calendar.DAY_OF_MONTH));
	}

	public static String getDateTimeString(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getDateString(date) + " " + twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(cal.get(Calendar.MINUTE)) + ":"
				+ twoDigits(cal.get(Calendar.SECOND));
	}

	/** The server's yyyy-MM-ddTHH:mm:ss shown as yyyy-MM-dd HH:mm:ss. */
	public static String reformatDateTime(String dateTime)
	{
		return dateTime == null ? "" : dateTime.replace('T', ' ');
	}

	/**
	 * Rounds the absolute value half up to whole cents and prints two decimals. 12.3 gives 1230
	 * cents and "12.30"; 0.05 gives 5 cents, and 105 cut after its first digit gives "05". -0.004
	 * rounds to 0 cents, so no minus sign appears.
	 */
	public static String formatDouble(double value)
	{
		long cents = (long) Math.floor(Math.abs(value) * 100 + 0.5);
		String fraction = String.valueOf(100 + cents % 100).substring(1);
		return (value < 0 && cents > 0 ? "-" : "") + (cents / 100) + "." + fraction;
	}

	/** The text as it is shown, printed and sent: one kind of line break. */
	public static String getPrintableContext(String text)
	{
		if (text == null)
		{
			return "";
		}
		// CRLF must be replaced first; replacing lone CR first would turn each CRLF into two line
		// breaks.
		return replace(replace(text, "\r\n", "\n"), "\r", "\n");
	}

	/**
	 * Compares by identity, so the item is added only when that same instance is not already on
	 * the form.
	 */
	public static void emptyOrAppend(Form form, Item item)
	{
		for (int i = 0; i < form.size(); i++)
		{
			if (form.get(i) == item)
			{
				return;
			}
		}
		form.append(item);
	}

	/** Shows the alert after the screen changes asked for before it, then the next screen. */
	public static void displayAlert(final Display display, String message, AlertType type, final Displayable next)
	{
		final Alert alert = new Alert("", message, null, type);
		// setCurrent(alert, next) shows next once the alert is dismissed.
		display.callSerially(new Runnable()
		{
			public void run()
			{
				display.setCurrent(alert, next);
			}
		});
	}

	public static void displayAlert(Display display, Displayable next, String message, AlertType type)
	{
		displayAlert(display, message, type, next);
	}

	public static void displayAlert(MIDlet midlet, Display display, Displayable next, ReturnResult result)
	{
		// An exception's text takes precedence over the message looked up for the status code.
		String message = result.exception != null ? result.exception.toString() : ReturnCodes.getStatusMessage(result.status);
		displayAlert(display, message, AlertType.ERROR, next);
	}

	public static void displayUnknowErrorAlert(Display display, Displayable next)
	{
		displayAlert(display, LocalizationSupport.getMessage("error.unknown"), AlertType.ERROR, next);
	}

	/** The code's text in an alert that returns to next; an unsupported version asks to update instead. */
	public static void handleError(MIDlet midlet, Display display, Displayable next, ReturnResult result)
	{
		if (result == null)
		{
			displayUnknowErrorAlert(display, next);
		}
		else if (result.matches(ReturnCodes.UnsupportedVersion))
		{
			showSystemUpdateConfirmation(midlet, display, next);
		}
		else
		{
			displayAlert(midlet, display, next, result);
		}
	}

	public static void displayLoading(Display display)
	{
		if (loading == null)
		{
			loading = new LoadingAnimation(display);
		}
		display.setCurrent(loading);
	}

	public static void startLoadingAnimation()
	{
		if (loading != null)
		{
			loading.running = true;
		}
	}

	public static void stopLoadingAnimation()
	{
		if (loading != null)
		{
			loading.running = false;
		}
	}

	/** Hands the download address, with the PIN put in, to the phone. */
	public static void systemUpdate(MIDlet midlet, Display display, Displayable next)
	{
		// The in-memory PIN is used first; the stored login.pin, or else the default PIN, is read
		// only when it is null or empty.
		String pin = SettingManager.pin;
		if (isStringNullOrEmpty(pin))
		{
			pin = new PersistentSettingManager().getValue("login.pin", SettingManager.defaultPin);
		}
		try
		{
			// Every {1} in the download address is replaced by the PIN; if platformRequest throws,
			// an error alert leads back to next.
			midlet.platformRequest(replace(SettingManager.downloadUrl, "{1}", pin));
		}
		catch (Exception ex)
		{
			displayAlert(display, ex.toString(), AlertType.ERROR, next);
		}
	}

	public static void showSystemUpdateConfirmation(final MIDlet midlet, final Display display, final Displayable current)
	{
		Alert alert = new Alert(LocalizationSupport.getMessage("conformation.title"), LocalizationSupport.getMessage("systemupdate.message"), null,
				AlertType.WARNING);
		alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.yes"), Command.OK, 1));
		alert.addCommand(new Command(LocalizationSupport.getMessage("conformation.exit.no"), Command.CANCEL, 1));
		alert.setCommandListener(new CommandListener()
		{
			public void commandAction(Command c, Displayable d)
			{
				// Both commands first go back to current; only OK then starts the update.
				display.setCurrent(current);
				if (c.getCommandType() == Command.OK)
				{
					systemUpdate(midlet, display, current);
				}
			}
		});
		display.setCurrent(alert);
	}

	public static boolean print(String text, boolean showMessage, Display display, Displayable next)
	{
		return print(text, showMessage, false, display, next);
	}

	/** Sends the text to the default printer at the chosen font size; true when it was sent. */
	public static boolean print(String text, boolean showMessage, boolean useDefaultFont, Display display, Displayable next)
	{
		DeviceInfo printer = SettingManager.getDefaultPrinterInfo();
		if (isStringNullOrEmpty(printer.address))
		{
			displayAlert(display, LocalizationSupport.getMessage("printersetup.noprinter"), AlertType.ERROR, next);
			return false;
		}
		// When useDefaultFont is set, the fixed mode 9 is sent instead of the user's print mode.
		if (!BluetoothPrinter.Print(printer.address, text, useDefaultFont ? 9 : SettingManager.getPrintMode()))
		{
			displayAlert(display, LocalizationSupport.getMessage("printersetup.printfailed"), AlertType.ERROR, next);
			return false;
		}
		if (showMessage)
		{
			displayAlert(display, LocalizationSupport.getMessage("printersetup.printed"), AlertType.INFO, next);
		}
		return true;
	}

	/** The phone sends the text to the number as an SMS. */
	public static void SendSMS(String phoneNumber, String text)
	{
		try
		{
			// The text is URL-encoded into the sms: URI's body; a failure is only logged, so the
			// caller is not told.
			StartApp.instance.platformRequest("sms:" + phoneNumber + "?body=" + HttpHelper.URLEncode(text));
		}
		catch (Exception ex)
		{
			Logger.Log(ex);
		}
	}
}
