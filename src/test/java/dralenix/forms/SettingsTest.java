/*
 * Checks Bluetooth printer setup, the system settings, and that login details, printer choice,
 * print modes and stored bet strings return when start() is called a second time. printer() sets
 * up a printer whose output printed() returns for comparison.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Printer setup, system settings, and the settings kept for the next start. */
public class SettingsTest {

	@Test
	public void printerIsFoundChosenAndPrintsTheTestPage() throws Exception {
		printer();
		login("PL01");
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("", ""));
		choose(text("otherfunc.printersetup"));
		BluetoothPrinterStatusForm status = waitFor(BluetoothPrinterStatusForm.class);
		press("printersetup.command.search");
		// Search results arrive as a List, so the test waits until the list has a device before
		// choosing the printer by name.
		until("the printer found", d -> d instanceof javax.microedition.lcdui.List && ((javax.microedition.lcdui.List) d).size() > 0);
		choose("BT-Printer 58mm");
		alert(text("printersetup.setupsuccessfully"));
		// After the success alert the status screen must return with the chosen name as its first
		// item, and that address is kept as the default printer.
		until("the printer chosen", d -> d == status && "BT-Printer 58mm".equals(((StringItem) status.get(0)).getText()));
		assertEquals("0B1000000000", SettingManager.getDefaultPrinterInfo().address);
		press("printersetup.command.testprint");
		assertTrue(printed().contains("Printer Test Page"));
		alert(text("printersetup.printed"));
	}

	@Test
	public void fontSizeAndAutoPrintAreKeptAndUsedForPrinting() throws Exception {
		login("PL01");
		printer();
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("0B1000000000", "BT-Printer 58mm"));
		choose(text("systemsettings.title"));
		SystemSettingForm form = waitFor(SystemSettingForm.class);
		// Font size index 2 and auto print index 0 are saved on back and read back as print mode 2
		// and auto print 0.
		form.optFontSizeMode.setSelectedIndex(2, true);
		form.optAutoPrintMode.setSelectedIndex(0, true);
		press("command.back");
		alert(text("systemsettings.message.success"));
		waitFor(MainFunctionForm.class);
		assertEquals(2, SettingManager.getPrintMode());
		assertEquals(0, SettingManager.getAutoPrintMode());
		choose(text("mainfunc.others"));
		choose(text("mainfunc.profileinfo"));
		waitFor(DisplayTextForm.class);
		press("command.print");
		// With print mode 2, the first nine printed characters must match this sequence exactly.
		assertEquals(new String(new char[]{27, '@', 27, 51, 53, 27, 33, 50, '\n'}), printed().substring(0, 9));
	}

	@Test
	public void settingsAreThereAgainAfterARestart() throws Exception {
		LoginForm form = start();
		form.cgRemeberPassword.setSelectedIndex(0, true);
		form.optLang.setSelectedIndex(1, true);
		// MIDP's setSelectedIndex does not notify the form's listener, so itemStateChanged is
		// called here to apply the language.
		form.itemStateChanged(form.optLang);
		type(form.txtPlatform, "default");
		send(form, "PL02", "pass1234");
		waitFor(MainFunctionForm.class);
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("0B1000000000", "BT-Printer 58mm"));
		SettingManager.setPrintMode(0);
		SettingManager.setAutoPrintMode(1);
		SettingManager.setBetStringClip("D\n#2\n5555#1");
		SettingManager.setDefaultBetStringL3("D\n#3\n*#03\n555#1");

		// The second start() reloads the saved name, pin and password (remember is ticked). It
		// also reloads the platform upper-cased to DEFAULT and the user name label in the chosen
		// language.
		form = start();
		assertEquals("PL02", form.txtUserName.getString());
		assertEquals("8801", form.txtPin.getString());
		assertEquals("DEFAULT", form.txtPlatform.getString());
		assertEquals("pass1234", form.txtPassword.getString());
		assertEquals("User name", form.txtUserName.getLabel());
		login(form, "PL02", "pass1234");
		choose(text("systemsettings.title"));
		SystemSettingForm settings = waitFor(SystemSettingForm.class);
		assertEquals(0, settings.optFontSizeMode.getSelectedIndex());
		assertEquals(1, settings.optAutoPrintMode.getSelectedIndex());
		press("command.back");
		alert(text("systemsettings.message.success"));
		choose(text("otherfunc.printersetup"));
		assertEquals("BT-Printer 58mm", ((StringItem) waitFor(BluetoothPrinterStatusForm.class).get(0)).getText());
		press("command.back");
		// The L3 bet form opens with the default L3 string, and load replaces it with the clipped
		// bet string.
		choose(text("mainfunc.betl3") + " - MYR");
		BetForm bet = waitFor(BetFormL3.class);
		assertEquals("D\n#3\n*#03\n555#1", bet.getText());
		press("bet.command.load");
		assertEquals("D\n#2\n5555#1", bet.getText());
	}
}
