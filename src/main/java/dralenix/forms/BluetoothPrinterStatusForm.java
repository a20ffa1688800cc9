/*
 * Shows the saved default printer and offers a test print and a search for new printers. The
 * search command creates a BluetoothDeviceDiscoveryForm, which takes over the display, and keeps
 * it in bform. When a device is chosen or the user backs out, that form calls refresh and back
 * here; back cancels its inquiry, drops the reference and shows this form again. refresh rebuilds
 * the content from SettingManager each time, so it must run after the default printer changes.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BluetoothPrinterStatusForm extends Form implements CommandListener {
	private Command cmdBack;
	private Command cmdDiscover;
	private Command cmdTestPrint;
	private Display display;
	private Displayable parent;
	private MIDlet midlet;

	/**
	 * Non-null only while a discovery screen is open; back() cancels its inquiry and clears it.
	 */
	BluetoothDeviceDiscoveryForm bform = null;

	public BluetoothPrinterStatusForm(MIDlet midlet,Display display, Displayable parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("otherfunc.printersetup"));
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;

		cmdTestPrint = new Command(LocalizationSupport.getMessage("printersetup.command.testprint"), Command.ITEM, 0);
		cmdBack = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 1);
		cmdDiscover = new Command(LocalizationSupport.getMessage("printersetup.command.search"), Command.OK, 1);

		addCommand(cmdTestPrint);
		addCommand(cmdBack);
		addCommand(cmdDiscover);
		setCommandListener(this);
		// Fills in the printer line before the form is first shown.
		refresh();
	}

	public void init() {
		display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdTestPrint) {
			// The test page is a few newline-separated lines framed by dashes with the current
			// date and time, handed to CommonHelper.print together with this form.
			StringBuffer sb = new StringBuffer();
			sb.append("--------------------------");
			sb.append("\n");
			sb.append("Printer Test Page");
			sb.append("\n");
			sb.append("Time: ").append(CommonHelper.getDateTimeString(new Date()));
			sb.append("\n");
			sb.append("Done!");
			sb.append("\n");
			sb.append("--------------------------");
			sb.append("\n");
			CommonHelper.print(sb.toString(), true, display, this);
		} else if (command == cmdDiscover) {
			// A new discovery form is made for every search; its constructor already makes its
			// list the current screen.
			bform = new BluetoothDeviceDiscoveryForm(midlet, display, this);
			bform.startDiscovery();
		}else  if (command == cmdBack) {
			display.setCurrent(parent);
		}
	}

	public void refresh() {
		// Removing all items first keeps repeated refreshes from stacking printer lines.
		deleteAll();
		DeviceInfo info = SettingManager.getDefaultPrinterInfo();
		StringItem item = new StringItem(LocalizationSupport.getMessage("printersetup.defaultprinter"), info.name);
		// A null or empty address means no printer is set, so the stored name is replaced by the
		// no-printer message; getDefaultPrinterInfo must not return null here.
		if(info.address==null||info.address.equals(""))
			item.setText(LocalizationSupport.getMessage("printersetup.noprinter"));
		append(item);
	}

	/**
	 * refresh runs first so a printer just chosen is shown; then any running inquiry is cancelled
	 * before this form returns to the screen.
	 */
	public void back() {
		refresh();
		if(bform!=null)
			bform.stopDiscover();
		bform=null;
		display.setCurrent(this);
	}
}
