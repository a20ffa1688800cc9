package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import dralenix.common.SettingManager;
import dralenix.objects.PlayerInfo;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

/** Log in, captcha, forced password change, language, system update, exit, main menu. */
public class LoginTest {

	@Test
	public void loginLoadsDefaultSettingsShowsMainMenuAndKeepsRememberedPassword() throws Exception {
		LoginForm form = start();
		// The last check opens the login screen anew and expects the remembered password filled
		// in.
		key(DOWN);
		form.cgRemeberPassword.setSelectedIndex(0, true);
		MainFunctionForm menu = login(form, "AG01", "pass1234");
		assertEquals(server.ticker, menu.getTicker().getString());
		assertEquals("A", SettingManager.userType);
		assertEquals("SA01", ((PlayerInfo) SettingManager.getAgentInfos().elementAt(0)).id);
		assertEquals(6, SettingManager.getPlayerInfos().size());
		assertEquals("MYR", SettingManager.getCurrencyStringArrays()[0]);
		assertEquals("ag01", server.tokens.get(SettingManager.token.accessToken));
		assertEquals("pass1234", start().txtPassword.getString());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		LoginForm form = start();
		type(form.txtPin, "");
		press("command.send");
		alert(text("pinempty"));
		// An empty PIN is refused first. An empty password is refused on the phone, a wrong one is
		// refused by the server with E101, and no token is kept.
		send(form, "AG01", "");
		alert(text("usernameorpasswordempty"));
		send(form, "AG01", "wrong");
		alert(ServerMessageLocalizationSupport.getMessage("E101"));
		assertNull(SettingManager.token);
	}

	@Test
	public void repliesArrivingLateAreReadWhole() throws Exception {
		LoginForm form = start();
		// Replies now come as head, then body 300 ms later; this login passes once the app reads
		// the body as well.
		slowLink();
		login(form, "AG01", "pass1234");
		assertEquals("A", SettingManager.userType);
	}

	@Test
	public void captchaIsShownAfterFailedLoginsAndSentWithTheNextLogin() throws Exception {
		LoginForm form = start();
		for (int i = 0; i < 3; i++) {
			send(form, "PL01", "wrong");
			alert(ServerMessageLocalizationSupport.getMessage("E101"));
		}
		// After three refused logins the right password is refused too, asking for the captcha.
		send(form, "PL01", "pass1234");
		alert(text("login.error.catcha2"));
		// The captcha is ready when its text field is the last item and the ImageItem two places
		// before it has an image.
		until("captcha", d -> form.get(form.size() - 1) == form.txtCatcha && ((ImageItem) form.get(form.size() - 3)).getImage() != null);
		type(form.txtCatcha, server.captchas.get(form.catchaId));
		press("command.send");
		waitFor(MainFunctionForm.class);
	}

	@Test
	public void forcedPasswordChangeSetsTheNewPassword() throws Exception {
		LoginForm form = start();
		send(form, "NEW1", "pass1234");
		SelfChangePasswordForm change = waitFor(SelfChangePasswordForm.class);
		type(change.txtNewPassword, "secret9");
		type(change.txtConfirmPassword, "secret9");
		press("command.send");
		alert(text("updatedsuccessfully"));
		// The server keeps the new password and clears the must-change flag; the login below uses
		// it.
		assertEquals("secret9", server.user("NEW1").password);
		assertFalse(server.user("NEW1").mustChangePassword);
		login(waitFor(LoginForm.class), "NEW1", "secret9");
	}

	@Test
	public void languageChoiceChangesTextsAndIsKept() throws Exception {
		LoginForm form = start();
		form.optLang.setSelectedIndex(1, true);
		form.itemStateChanged(form.optLang);
		// Choice 1 gives English texts that are kept for the next start; choice 0 brings back
		// Chinese and is stored as sys.lang 0.
		assertEquals("Login - 2.1.0", form.getTitle());
		assertEquals("User name", start().txtUserName.getLabel());
		form = start();
		form.optLang.setSelectedIndex(0, true);
		form.itemStateChanged(form.optLang);
		assertEquals("用户名", form.txtUserName.getLabel());
		assertEquals("0", new dralenix.common.PersistentSettingManager().getValue("sys.lang", ""));
	}

	@Test
	public void systemUpdateHandsTheDownloadAddressToThePhone() throws Exception {
		LoginForm form = start();
		type(form.txtPin, "7777");
		type(form.txtUserName, "AG01");
		type(form.txtPassword, "pass1234");
		type(form.txtPlatform, "DEFAULT");
		press("command.send");
		// PIN 7777 is refused with E102; the download address carries 8801, the PIN of the login
		// that passed.
		alert(ServerMessageLocalizationSupport.getMessage("E102"));
		login(form, "AG01", "pass1234");
		display.setCurrent(form);
		press("command.systemupdate");
		assertEquals("http://127.0.0.1:18090/download?pin=8801", request("http://127.0.0.1:18090/download"));
	}

	@Test
	public void unsupportedVersionIsRefusedAtLoginAndPromptedDuringTheCheck() throws Exception {
		login("PL01");
		server.minVersion = "9.0.0";
		// With the check interval Phone sets, the raised minimum version soon brings the update
		// question; yes requests the download.
		until("update prompt", d -> d instanceof Alert && text("systemupdate.message").equals(((Alert) d).getString()));
		press("conformation.exit.yes");
		request("http://127.0.0.1:18090/download?pin=8801");
		LoginForm form = start();
		// start() makes a new server, so the minimum is raised again before the login that is
		// refused with E142.
		server.minVersion = "9.0.0";
		send(form, "PL01", "pass1234");
		alert(ServerMessageLocalizationSupport.getMessage("E142"));
	}

	@Test
	public void exitAsksFirstAndNoReturns() throws Exception {
		LoginForm form = start();
		press("command.exit");
		until("exit question", d -> d instanceof Alert && text("conformation.exitmessage").equals(((Alert) d).getString()));
		press("conformation.exit.no");
		assertSame(form, waitFor(LoginForm.class));
	}

	@Test
	public void mainMenuOpensEveryScreenAndItsTickerFollowsTheServer() throws Exception {
		MainFunctionForm menu = login("AG01");
		// Menu entries in order, paired with the screen each one opens; the count must equal the
		// menu's size.
		Class[] screens = {BetForm.class, BetFormL3.class, BetForm.class, BetFormL3.class, PlayerListForm.class, PlayerListForm.class, PlayerListForm.class, FDResultForm.class,
				ReportsForm.class, ProfileMenuForm.class, PlayerListForm.class, PlayerListForm.class, PlayerListForm.class,
				AccountTransferForm.class, BluetoothPrinterStatusForm.class, SystemSettingForm.class, AboutForm.class};
		assertEquals(screens.length, menu.size());
		for (int i = 0; i < screens.length; i++) {
			choose(menu.getString(i));
			final Class screen = screens[i];
			until(screen.getSimpleName(), d -> screen == d.getClass());
			display.setCurrent(menu);
			waitFor(MainFunctionForm.class);
		}
		server.ticker = "Draw on Sunday";
		// The menu's ticker follows the server's without any key pressed.
		until("new ticker", d -> "Draw on Sunday".equals(menu.getTicker().getString()));
	}
}
