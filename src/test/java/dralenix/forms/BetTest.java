package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.ServerMessageLocalizationSupport;

import org.junit.Test;

import server.Server;

/** The bet screens, typed with the keypad and sent to the server. */
public class BetTest {
	/** The bet screen of that menu entry, emptied. */
	static BetForm openBet(String entry, int autoPrint) throws Exception {
		login("AG01");
		SettingManager.setAutoPrintMode(autoPrint);
		return betScreen(entry);
	}

	@Test
	public void betTypedWithTheKeypadIsSentAndShownAsReceipt() throws Exception {
		openBet("mainfunc.bet", 0);
		keys("1");
		key(DOWN);
		keys("1234#1#2");
		key(DOWN);
		keys("*5678#2");
		server.log = true;
		// Both presses fire before the phone handles the first. One "/api/bet " in the console
		// splits it into two parts, so the check below counts one request.
		press("bet.command.bet", 2);
		ReceiptForm receipt = waitFor(ReceiptForm.class);
		sleep(500);
		synchronized (console) {
			assertEquals("one bet for two quick presses", 2, console.toString().split("/api/bet ").length);
		}
		Server.Receipt sent = server.receipts.get(0);
		// Typing 1 on the starting # row makes #1, and the rows follow in the order they were
		// typed.
		assertEquals("D\n#1\n1234#1#2\n*5678#2", sent.input);
		assertTrue(receipt.text.startsWith(sent.output));
		assertTrue(sent.output.contains("1234 B1 S2"));
		assertEquals(5000 - 3 - 48, server.user("AG01").balance, 0.001);
		assertEquals("", SettingManager.getDefaultBetString());
	}

	@Test
	public void phoneNumberRowSendsTheReceiptBySms() throws Exception {
		openBet("mainfunc.bet", 0);
		keys("1");
		key(DOWN);
		keys("1234#1");
		key(DOWN);
		press("bet.command.phoneno");
		type(waitFor(PhoneTextFieldForm.class).txtPhone, "+60123456789");
		press("command.ok");
		waitFor(BetForm.class);
		press("bet.command.bet");
		// The number is typed with a plus; the sms: address drops it and the server's receipt
		// keeps it.
		assertTrue(request("sms:").startsWith("sms:60123456789?body="));
		assertEquals("+60123456789", server.receipts.get(0).phone);
	}

	@Test
	public void autoPrintPrintsTheReceiptAfterTheBet() throws Exception {
		openBet("mainfunc.bet", 0);
		printer();
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("0B1000000000", "BT-Printer 58mm"));
		press("autoprint_enable");
		assertEquals(1, SettingManager.getAutoPrintMode());
		keys("1");
		key(DOWN);
		keys("4321#5");
		press("bet.command.bet");
		assertTrue(printed().contains("4321 B5"));
	}

	@Test
	public void rowsAreInsertedRemovedClearedAndClipped() throws Exception {
		BetForm bet = openBet("mainfunc.bet", 0);
		keys("12");
		// Three clears take off the two digits and leave the # row as it was.
		press("command.clear");
		press("command.clear");
		press("command.clear");
		assertEquals("D\n#", bet.getText());
		key(DOWN);
		keys("1111#1");
		// The inserted row goes above the current one.
		press("command.bet.insertrow");
		keys("2222#2");
		assertEquals("D\n#\n2222#2\n1111#1", bet.getText());
		key(DOWN);
		press("command.bet.removerow");
		assertEquals("D\n#\n2222#2", bet.getText());
		press("bet.command.save");
		press("bet.command.default");
		assertEquals("D\n#", bet.getText());
		press("bet.command.load");
		assertEquals("D\n#\n2222#2", bet.getText());
		key(UP);
		key(UP);
		keys("0512");
		assertEquals("D0512\n#\n2222#2", bet.getText());
	}

	@Test
	public void refusedAndWrongBetTextsAreNotSent() throws Exception {
		openBet("mainfunc.bet", 0);
		keys("1");
		key(DOWN);
		keys("*#83");
		press("bet.command.bet");
		// *#83 is refused on the phone, then 12#1 is refused by the server with E203; neither
		// reaches the receipts.
		alert(text("error.usebetl"));
		press("bet.command.default");
		keys("1");
		key(DOWN);
		keys("12#1");
		press("bet.command.bet");
		alert(ServerMessageLocalizationSupport.getMessage("E203"));
		assertTrue(server.receipts.isEmpty());
	}

	@Test
	public void l3BetIsSentAndItsDraftKeptApart() throws Exception {
		openBet("mainfunc.betl3", 0);
		keys("1");
		key(DOWN);
		keys("*#83");
		key(DOWN);
		keys("12#2");
		press("bet.command.bet");
		alert(ServerMessageLocalizationSupport.getMessage("E203"));
		press("command.back");
		choose(text("mainfunc.betl3") + " - MYR");
		BetForm bet = waitFor(BetFormL3.class);
		// Reopening the L3 screen shows the refused rows kept, while the plain screen's draft
		// stays empty.
		assertEquals("D\n#1\n*#83\n12#2", bet.getText());
		assertEquals("", SettingManager.getDefaultBetString());
		key(DOWN);
		key(DOWN);
		// Two clears take #2 off 12#2, and 3#2 then makes 123#2, which the receipt shows as 123
		// B2.
		press("command.clear");
		press("command.clear");
		keys("3#2");
		press("bet.command.bet");
		waitFor(ReceiptForm.class);
		assertTrue(server.receipts.get(0).output.contains("*83\n123 B2"));
		assertEquals("", SettingManager.getDefaultBetStringL3());
	}
}
