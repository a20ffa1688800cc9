/*
 * Checks the results, reports, profile, statistics, password, user status, customization, transfer
 * and about screens as PL01 or the agent AG01. Several tests first call betOnTheFifth(), which
 * places one bet for 5 December 2026, and then read the text of the DisplayTextForm that each
 * screen opens. others() reaches the screens under the others menu in the same way. Server errors
 * are matched through ServerMessageLocalizationSupport, not through fixed text.
 */
package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Results, reports, profile, password, user status, customization, transfers, about, text screen. */
public class ReportTest {
	/**
	 * Gives noon on that day of December 2026 in local time. Calendar.set leaves the milliseconds
	 * at their current value, so two calls for the same day can differ by a few milliseconds.
	 */
	static Date december(int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(2026, Calendar.DECEMBER, day, 12, 0, 0);
		return cal.getTime();
	}

	/** PL01 logged in, having bet 1234 big 1 small 1 on draw type 1 of 5 December, back on the main menu. */
	static void betOnTheFifth() throws Exception {
		login("PL01");
		SettingManager.setAutoPrintMode(0);
		betScreen("mainfunc.bet");
		// UP moves to the date row, filled as day, month and year (05122026). The next two rows
		// take draw type 1 and the bet 1234#1#1.
		key(UP);
		keys("05122026");
		key(DOWN);
		keys("1");
		key(DOWN);
		keys("1234#1#1");
		press("bet.command.bet");
		waitFor(ReceiptForm.class);
		// Two backs lead from the receipt through the bet screen to the main menu, which the later
		// menu choices need.
		press("command.back");
		press("command.back");
		waitFor(MainFunctionForm.class);
	}

	static String others(String entry) throws Exception {
		choose(text("mainfunc.others"));
		choose(text(entry));
		return waitFor(DisplayTextForm.class).text;
	}

	@Test
	public void drawResultsOfTheDateAndDrawTypeAreShown() throws Exception {
		login("PL01");
		choose(text("mainfunc.results"));
		FDResultForm form = waitFor(FDResultForm.class);
		form.drawDate.setDate(december(5));
		type(form.txtDrawTypeIndexes, "1");
		press("command.send");
		String text = waitFor(DisplayTextForm.class).text;
		// Only draw type index 1 is requested, so the M entry of 5 December appears and the P
		// entry does not.
		assertTrue(text.contains("05/12/2026 M\n1st 1234"));
		assertFalse(text.contains("05/12/2026 P"));
	}

	@Test
	public void winLossReportCountsStakesAgainstWinnings() throws Exception {
		betOnTheFifth();
		choose(text("mainfunc.reportmenu"));
		choose(text("mainfunc.reports"));
		WinLossDetailReportForm form = waitFor(WinLossDetailReportForm.class);
		form.dateFieldFrom.setDate(december(1));
		form.dateFieldTo.setDate(december(5));
		press("command.send");
		String text = waitFor(DisplayTextForm.class).text;
		// Big 1 plus small 1 is a stake of 2.00; winnings of 6000.00 give W/L 6000.00 - 2.00 =
		// 5998.00.
		assertTrue(text.contains("Stake: 2.00\nWin: 6000.00\nW/L: 5998.00"));
	}

	@Test
	public void strikeShowsThePlayersWinningNumbers() throws Exception {
		betOnTheFifth();
		choose(text("mainfunc.reportmenu"));
		choose(text("mainfunc.strike"));
		StrikeForm form = waitFor(StrikeForm.class);
		form.dateField.setDate(december(5));
		press("command.send");
		// 5 December shows PL01's strike. 6 December, with no bet, and draw type 2 on the 5th both
		// end in the server error E221.
		assertTrue(waitFor(DisplayTextForm.class).text.startsWith("SA 1234 M B1 S1"));
		display.setCurrent(form);
		form.dateField.setDate(december(6));
		press("command.send");
		alert(ServerMessageLocalizationSupport.getMessage("E221"));
		display.setCurrent(form);
		form.dateField.setDate(december(5));
		type(field(form, "strike.drawtype"), "2");
		press("command.send");
		alert(ServerMessageLocalizationSupport.getMessage("E221"));
	}

	@Test
	public void profileShowsTheBalance() throws Exception {
		login("PL01");
		assertEquals(text("accountbalance") + ": 1000.00 MYR\n", others("mainfunc.profileinfo"));
	}

	@Test
	public void betStatisticSumsTheUsersBets() throws Exception {
		betOnTheFifth();
		// The single bet shows as one receipt, none voided, with stake 2.00.
		assertTrue(others("mainfunc.betstatistic").startsWith("PL01\nReceipts: 1\nVoid: 0\nStake: 2.00"));
	}

	@Test
	public void shownTextIsPrintedAndSentBySms() throws Exception {
		login("PL01");
		others("mainfunc.profileinfo");
		// With the phone field empty, the SMS is refused with an alert and the form stays open, so
		// a number can be typed and sent. The body starts with the URL-encoded balance label.
		press("command.sms");
		alert(text("receipt.sms.invalidNumber"));
		DisplayTextForm form = waitFor(DisplayTextForm.class);
		type(form.txtPhone, "0123456789");
		press("command.sms");
		assertTrue(request("sms:").startsWith("sms:0123456789?body=" + dralenix.common.HttpHelper.URLEncode(text("accountbalance"))));
		printer();
		SettingManager.setDefaultPrinterInfo(new DeviceInfo("0B1000000000", "BT-Printer 58mm"));
		press("command.print");
		assertTrue(printed().contains(": 1000.00 MYR"));
	}

	/**
	 * A self change needs the current password and also updates SettingManager.password. For the
	 * downline PL01 the form has isSelf false, and no current password is typed.
	 */
	@Test
	public void ownAndDownlinePasswordsAreChanged() throws Exception {
		login("AG01");
		choose(text("otherfunc.changepassword"));
		choose("AG01(");
		ChangePasswordForm form = waitFor(ChangePasswordForm.class);
		type(form.txtCurrentPassword, "pass1234");
		type(form.txtNewPassword, "agent777");
		type(form.txtConfirmPassword, "agent777");
		press("command.send");
		alert(text("updatedsuccessfully"));
		assertEquals("agent777", server.user("AG01").password);
		assertEquals("agent777", SettingManager.password);
		choose(text("otherfunc.changepassword"));
		choose("PL01(");
		form = waitFor(ChangePasswordForm.class);
		assertFalse(form.isSelf);
		type(form.txtNewPassword, "member77");
		type(form.txtConfirmPassword, "member77");
		press("command.send");
		alert(text("updatedsuccessfully"));
		assertEquals("member77", server.user("PL01").password);
	}

	@Test
	public void passwordLengthMatchAndCurrentPasswordAreChecked() throws Exception {
		login("AG01");
		choose(text("otherfunc.changepassword"));
		choose("AG01(");
		ChangePasswordForm form = waitFor(ChangePasswordForm.class);
		type(form.txtNewPassword, "abc");
		type(form.txtConfirmPassword, "abc");
		// "abc" and a mismatched pair both give invalidpasswordformat. A valid matching pair still
		// fails with E130 while the current password is empty or wrong, so the server keeps
		// pass1234.
		press("command.send");
		alert(text("invalidpasswordformat"));
		type(form.txtNewPassword, "abcdefgh");
		type(form.txtConfirmPassword, "abcdefgi");
		press("command.send");
		alert(text("invalidpasswordformat"));
		type(form.txtConfirmPassword, "abcdefgh");
		press("command.send");
		alert(ServerMessageLocalizationSupport.getMessage("E130"));
		type(form.txtCurrentPassword, "wrong");
		press("command.send");
		alert(ServerMessageLocalizationSupport.getMessage("E130"));
		assertEquals("pass1234", server.user("AG01").password);
	}

	@Test
	public void userStatusIsShownAndBlockedAndUnblocked() throws Exception {
		login("AG01");
		choose(text("otherfunc.changeuserstatus"));
		choose("PL01(");
		StatusUpdateForm form = waitFor(StatusUpdateForm.class);
		// The status text fills in after the form shows, so the test waits for it. Blocking sets
		// status 2 and unblocking sets 0.
		until("status", d -> text("status_active").equals(form.txtCurrenStatus.getText()));
		press("status_actionblock");
		alert(text("updatedsuccessfully"));
		assertEquals(2, server.user("PL01").status);
		choose(text("otherfunc.changeuserstatus"));
		choose("PL01(");
		StatusUpdateForm again = waitFor(StatusUpdateForm.class);
		until("status", d -> text("status_blocked").equals(again.txtCurrenStatus.getText()));
		press("status_actionunblock");
		alert(text("updatedsuccessfully"));
		assertEquals(0, server.user("PL01").status);
	}

	@Test
	public void betCustomizationIsLoadedAndSaved() throws Exception {
		login("AG01");
		choose(text("otherfunc.betcustomization"));
		choose("PL01");
		BetCustomizationForm form = waitFor(BetCustomizationForm.class);
		// The choices load after the form shows, so the test waits for both draw types and the
		// user id. Index 1 of each is then saved as "123", not multiply, and "D".
		until("choices", d -> form.optDrawType.size() == 2 && "PL01".equals(form.txtUserId.getText()));
		assertEquals(0, form.optDrawType.getSelectedIndex());
		form.optDrawType.setSelectedIndex(1, true);
		form.optBetMethod.setSelectedIndex(1, true);
		form.optFormatBox.setSelectedIndex(1, true);
		press("command.send");
		alert(text("updatedsuccessfully"));
		assertEquals("123", server.user("PL01").formatDrawType);
		assertFalse(server.user("PL01").betMethodIsMultiply);
		assertEquals("D", server.user("PL01").formatBox);
	}

	@Test
	public void downlineBalancesAndTransferHistoryAreShown() throws Exception {
		login("AG01");
		choose(text("otherfunc.accounttransfer"));
		choose("PL02 - 500.00");
		String text = waitFor(DisplayTextForm.class).text;
		assertTrue(text.startsWith("PL02\n"));
		assertTrue(text.contains("\n0.00:500.00:500.00\n"));
	}

	@Test
	public void aboutShowsTheVersionFromTheJad() throws Exception {
		login("PL01");
		choose(text("about.title"));
		// The first item of AboutForm must be a StringItem holding the version label and 2.1.0.
		assertEquals(text("about.version") + ":2.1.0", ((StringItem) waitFor(AboutForm.class).get(0)).getText());
	}
}
