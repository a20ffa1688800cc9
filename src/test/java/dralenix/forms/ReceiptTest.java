/*
 * Drives the receipt screens through the Phone helpers against a test server. Each test places
 * bets with bets() and bet(), then opens receipts either straight from the bet or through
 * search(). It then checks the screen text, the printed output, SMS requests and the server's
 * receipt records. Server receipts are kept in bet order, so get(0) is the first bet, and three
 * bets get the numbers 100001, 100002 and 100003.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;

import org.junit.Test;

/** The receipt screen, checking receipts, void and bet history. */
public class ReceiptTest {
	/** AG01 logged in, one bet placed for each number row, back on the main menu. */
	static MainFunctionForm bets(String... rows) throws Exception {
		MainFunctionForm menu = login("AG01");
		SettingManager.setAutoPrintMode(0);
		for (int i = 0; i < rows.length; i++) {
			bet(rows[i]);
			// Each bet needs two backs, from the receipt to BetForm and from BetForm to the main
			// menu, so the next bet starts from the same screen; with no rows, bets() only logs
			// in.
			press("command.back");
			waitFor(BetForm.class);
			press("command.back");
			waitFor(MainFunctionForm.class);
		}
		return menu;
	}

	static ReceiptForm bet(String row) throws Exception {
		betScreen("mainfunc.bet");
		// Types 1 into the focused row, moves down and types the row; for example "1111#1" later
		// shows on the receipt as "1111 B1".
		keys("1");
		key(DOWN);
		keys(row);
		press("bet.command.bet");
		return waitFor(ReceiptForm.class);
	}

	/** The search form of that menu entry for AG01's own receipts, with the search type picked. */
	static ReceiptSearchForm search(String entry, int searchType) throws Exception {
		choose(text(entry));
		choose("AG01");
		ReceiptSearchForm form = waitFor(ReceiptSearchForm.class);
		pick(form, form.optSearchType, searchType);
		return form;
	}

	@Test
	public void receiptIsPrintedAndSentBySmsToTheNumberEntered() throws Exception {
		bets();
		ReceiptForm receipt = bet("1111#1");
		printer();
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("0B1000000000", "BT-Printer 58mm"));
		press("command.print");
		assertTrue(printed().contains("1111 B1"));
		display.setCurrent(receipt);
		press("bet.command.phoneno");
		type(waitFor(PhoneTextFieldForm.class).txtPhone, "0123456789");
		press("command.ok");
		waitFor(ReceiptForm.class);
		// command.del drops the last digit, so "0123456789" becomes "012345678", which is both the
		// SMS number and the remark stored on receipt 0.
		press("command.del");
		assertEquals("012345678", receipt.txtPhone.getString());
		press("command.sms2");
		assertTrue(request("sms:").startsWith("sms:012345678?body=AG01"));
		assertEquals("012345678", server.receipts.get(0).remarks);
	}

	/**
	 * Auto print is switched on and back off first. A wrong password is refused, and pass1234
	 * voids the receipt, giving server status 2 and the receipt text colour 0xFF0000.
	 */
	@Test
	public void receiptIsVoidedWithThePasswordAndBetAgain() throws Exception {
		bets();
		ReceiptForm receipt = bet("1111#1");
		press("command.autoprint_on");
		alert(text("autoprint.message.success"));
		assertEquals(1, SettingManager.getAutoPrintMode());
		SettingManager.setAutoPrintMode(0);
		press("command.void");
		type(field(receipt, "login.password"), "wrong");
		press("command.void");
		alert(text("void.message.invalidpassword"));
		type(field(receipt, "login.password"), "pass1234");
		press("command.void");
		alert(text("void.message.success"));
		assertEquals(2, server.receipts.get(0).status);
		assertEquals(5000, server.user("AG01").balance, 0.001);
		assertEquals(0xFF0000, receipt.si.wordWapper.m_color);
		press("command.rebet");
		// Rebet opens BetForm filled with the voided bet as the lines D, #1 and the original row.
		assertEquals("D\n#1\n1111#1", waitFor(BetForm.class).getText());
	}

	/**
	 * Search type 1 opens the newest receipt, type 0 lists all three, type 2 opens the typed
	 * number, and type 3 with date type 1 lists all three again; currency 1 then finds none.
	 */
	@Test
	public void receiptsAreFoundByLastPageNumberReceiptNumberAndAll() throws Exception {
		bets("1111#1", "2222#1", "3333#1");
		ReceiptSearchForm form = search("mainfunc.checkreceipt", 1);
		press("command.send");
		assertTrue(waitFor(ReceiptForm.class).text.contains("3333 B1"));
		press("command.back");
		pick(form, form.optSearchType, 0);
		press("command.send");
		assertEquals(3, waitFor(ReceiptListForm.class).size());
		choose("{#100002}");
		assertTrue(waitFor(ReceiptForm.class).text.contains("2222 B1"));
		display.setCurrent(form);
		pick(form, form.optSearchType, 2);
		type(form.searchField, "100001");
		press("command.send");
		assertTrue(waitFor(ReceiptForm.class).text.contains("1111 B1"));
		press("command.back");
		pick(form, form.optDateType, 1);
		pick(form, form.optSearchType, 3);
		press("command.send");
		assertEquals(3, waitFor(ReceiptListForm.class).size());
		display.setCurrent(form);
		pick(form, form.optCurrency, 1);
		press("command.send");
		alert(text("displayresult.norecords"));
	}

	/**
	 * In the void menu, search type 1 opens the newest receipt, 2222, which is receipts index 1;
	 * the void history then shows it as ** VOID ** in 0xFF0000.
	 */
	@Test
	public void voidFromTheSearchAndVoidHistory() throws Exception {
		bets("1111#1", "2222#1");
		search("mainfunc.void", 1);
		press("command.send");
		ReceiptForm receipt = waitFor(ReceiptForm.class);
		assertTrue(receipt.text.contains("2222 B1"));
		type(field(receipt, "login.password"), "pass1234");
		press("command.void");
		alert(text("void.message.success"));
		assertEquals(2, server.receipts.get(1).status);
		press("command.back");
		press("checkreceipt.command.voidhistory");
		receipt = waitFor(ReceiptForm.class);
		assertTrue(receipt.text.contains("** VOID **"));
		assertEquals(0xFF0000, receipt.si.wordWapper.m_color);
	}

	/**
	 * Bet history pages run newest first, so page 1/3 holds 3333 and page 3/3 holds 1111, and
	 * paging past either end raises pagenomore. Voiding on page 3 changes receipts index 0.
	 */
	@Test
	public void betHistoryPagesThroughReceiptsAndFetchesFurtherPages() throws Exception {
		bets("1111#1", "2222#1", "3333#1");
		ReceiptSearchForm form = search("mainfunc.bethistory", 0);
		press("command.send");
		PagedDisplayTextForm paged = waitFor(PagedDisplayTextForm.class);
		assertTrue(paged.getTitle().endsWith("1/3"));
		assertTrue(paged.text.contains("3333 B1"));
		press("command.prev_page");
		alert(text("pagenomore"));
		press("command.next_page");
		press("command.next_page");
		assertTrue(waitFor(PagedDisplayTextForm.class).getTitle().endsWith("3/3"));
		assertTrue(paged.text.contains("1111 B1"));
		press("command.next_page");
		alert(text("pagenomore"));
		press("command.void");
		type(field(paged, "login.password"), "pass1234");
		press("command.confirm_void");
		alert(text("void.message.success"));
		assertEquals(2, server.receipts.get(0).status);
		display.setCurrent(form);
		// Search type 3 pages oldest first, so 1111 is on page 1 and 2222 is on page 2.
		pick(form, form.optSearchType, 3);
		press("command.send");
		PagedDisplayTextForm bulk = waitFor(PagedDisplayTextForm.class);
		assertTrue(bulk.text.contains("1111 B1"));
		press("command.next_page");
		// Polls both title and text, since both must show page 2 before the SMS and rebet act on
		// 2222.
		until("page 2", d -> bulk.getTitle().endsWith("2/3") && bulk.text.contains("2222 B1"));
		press("bet.command.phoneno");
		type(waitFor(PhoneTextFieldForm.class).txtPhone, "0123456789");
		press("command.ok");
		// No del is pressed here, so all ten digits are sent and stored as the remark on receipt
		// 2222.
		press("command.sms");
		assertTrue(request("sms:").startsWith("sms:0123456789?body=AG01"));
		assertEquals("0123456789", server.receipts.get(1).remarks);
		display.setCurrent(bulk);
		press("command.rebet");
		assertEquals("D\n#1\n2222#1", waitFor(BetForm.class).getText());
		display.setCurrent(form);
		pick(form, form.optSearchType, 2);
		type(form.searchField, "100003");
		press("command.send");
		assertTrue(waitFor(ReceiptForm.class).text.contains("3333 B1"));
	}
}
