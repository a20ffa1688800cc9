/*
 * Lets the user scan for nearby Bluetooth devices and pick one as the default printer. The owning
 * status form creates it and calls startDiscovery, which takes the same path as the search
 * command: get the local device, clear old results, then start a general inquiry with this object
 * as the listener. Each device the inquiry reports is stored in devices and shown in listDev at the
 * same position, so a list index leads straight to its DeviceInfo. Choosing an entry saves it
 * through SettingManager and hands control back to the parent, whose back() also cancels any
 * inquiry still running.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class BluetoothDeviceDiscoveryForm implements CommandListener, DiscoveryListener {
	private BluetoothPrinterStatusForm parent;

	private Command cmdBack;

	private Command cmdDiscover;

	private Command cmdStopDiscover;

	private DiscoveryAgent discoverAgent;

	private Display display;

	private List listDev;

	private LocalDevice devLocal;

	/**
	 * Holds the DeviceInfo of each discovered device in the same order as the entries of listDev;
	 * the two are cleared together in startDeviceSearch and grown together in deviceDiscovered.
	 */
	private Vector devices;

	/**
	 * The constructor shows the list at once with only back and search commands; the stop command
	 * is swapped in only after an inquiry has started.
	 */
	public BluetoothDeviceDiscoveryForm(MIDlet midlet, Display display, BluetoothPrinterStatusForm _parent) {
		this.display = display;
		parent = _parent;

		listDev = new List(LocalizationSupport.getMessage("printersetup.searchingprinter"), List.IMPLICIT);
		cmdBack = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 1);
		cmdDiscover = new Command(LocalizationSupport.getMessage("printersetup.command.search"), Command.SCREEN, 1);
		cmdStopDiscover = new Command(LocalizationSupport.getMessage("printersetup.command.stopsearch"), Command.SCREEN, 1);

		listDev.addCommand(cmdBack);
		listDev.addCommand(cmdDiscover);
		listDev.setCommandListener(this);

		devices = new Vector();

		display.setCurrent(listDev);
	}

	public void startDiscovery() {
		// Going through commandAction, rather than calling startDeviceSearch directly, makes sure
		// the search command is swapped for the stop command.
		commandAction(cmdDiscover, listDev);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdBack) {
			parent.back();
		} else if (command == cmdDiscover) {
			int err = 0;
			err = initLocalDevice();
			// The failing step has already shown an error alert, so returning here leaves the
			// search command in place for a retry.
			if (err != 0) {
				return;
			}
			err = startDeviceSearch();
			if (err != 0) {
				return;
			}
			listDev.removeCommand(cmdDiscover);
			listDev.addCommand(cmdStopDiscover);
		} else if (command == cmdStopDiscover) {
			stopDiscover();
			listDev.removeCommand(cmdStopDiscover);
			listDev.addCommand(cmdDiscover);
		} else {
			// Any other command is the IMPLICIT list's select command; the bounds check covers -1
			// for an empty list and keeps elementAt inside devices.
			int index = listDev.getSelectedIndex();
			if (index != -1 && index < devices.size()) {
				DeviceInfo info = (DeviceInfo) devices.elementAt(index);
				SettingManager.setDefaultPrinterInfo(info);
				parent.refresh();
				parent.back();
				// after back() has asked for the status form, so the alert is shown over it
				CommonHelper.displayAlert(display, LocalizationSupport.getMessage("printersetup.setupsuccessfully"), AlertType.INFO, parent);
			}
		}
	}

	/**
	 * Returns 0 and stores devLocal on success, or -1 after showing the exception text;
	 * startDeviceSearch relies on devLocal being set first.
	 */
	protected int initLocalDevice() {
		try {
			devLocal = LocalDevice.getLocalDevice();
			return 0;
		} catch (BluetoothStateException e) {
			CommonHelper.displayAlert(display, e.toString(), AlertType.ERROR, listDev);
			return -1;
		}
	}

	protected int startDeviceSearch() {
		discoverAgent = devLocal.getDiscoveryAgent();
		try {
			// Results are cleared before startInquiry, so a repeated search starts from an empty
			// list, and the list stays empty if the inquiry cannot start.
			devices.removeAllElements();
			listDev.deleteAll();
			// startInquiry returns at once; found devices arrive later through deviceDiscovered on
			// this listener.
			discoverAgent.startInquiry(DiscoveryAgent.GIAC, this);
			return 0;
		} catch (BluetoothStateException e) {
			CommonHelper.displayAlert(display, e.toString(), AlertType.ERROR, listDev);
			return -1;
		}
	}

	public void deviceDiscovered(RemoteDevice remoteDev, DeviceClass devClass) {
		try {
			// getFriendlyName(false) does not force a new query to the remote device; if the name
			// lookup throws IOException, the device is skipped and an alert is shown.
			devices.addElement(new DeviceInfo(remoteDev.getBluetoothAddress(), remoteDev.getFriendlyName(false)));
			listDev.append(remoteDev.getFriendlyName(false), null);
		} catch (IOException e) {
			CommonHelper.displayAlert(display, e.toString(), AlertType.ERROR, listDev);
		}
	}

	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
	}

	public void serviceSearchCompleted(int transID, int respCode) {
	}

	/**
	 * Completion of the inquiry leaves the list and its commands as they are.
	 */
	public void inquiryCompleted(int discType) {

	}

	protected void stopDiscover() {
		// No agent exists when the local device could not be initialised
		if (discoverAgent != null) {
			discoverAgent.cancelInquiry(this);
		}
	}
}
