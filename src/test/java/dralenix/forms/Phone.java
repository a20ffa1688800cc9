package dralenix.forms;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dralenix.MainMidlet;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.res.LocalizationSupport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.Server;

/**
 * The phone the tests use: the MIDlet started once in MicroEmulator (headless, memory RMS) with the
 * JAD's settings, a fresh server stand-in on the JAD's port for every test, the printer stand-in
 * when asked for, and the screens worked as a user works them.
 */
class Phone {
	static final int UP = -1;
	static final int DOWN = -2;
	static Server server;
	static Display display;
	static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	static File printed;
	static long printedBefore;

	/** A fresh server and the login screen, as after starting the app. */
	static LoginForm start() throws Exception {
		if (display == null) {
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new java.io.OutputStream() {
				public void write(int b) {
					out.write(b);
					synchronized (console) {
						console.write(b);
					}
				}
			}, true));
			StartApp.checkInterval = 1000;
			Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "dralenix.MainMidlet", "--propertiesjad", "target/dralenix.jad"});
			for (int i = 0; i < 200 && MainMidlet.instance == null; i++) {
				Thread.sleep(50);
			}
			display = Display.getDisplay(MainMidlet.instance);
		}
		if (server != null) {
			server.stop();
		}
		server = new Server(new URL(MainMidlet.instance.getAppProperty("configUrl")).getPort(), "stubs/server/data.txt");
		server.start();
		SettingManager.clear();
		SettingManager.configUrl = MainMidlet.instance.getAppProperty("configUrl");
		new StartApp().start(MainMidlet.instance, display);
		return (LoginForm) until("the login screen", d -> d == StartApp.loginForm);
	}

	static String text(String key) {
		return LocalizationSupport.getMessage(key);
	}

	/** Waits until the screen shown passes the check, and gives it. */
	static Displayable until(String what, Predicate<Displayable> check) {
		for (int i = 0; i < 600; i++) {
			Displayable d = display.getCurrent();
			if (check.test(d)) {
				return d;
			}
			sleep(25);
		}
		Displayable d = display.getCurrent();
		fail("expected " + what + " but the phone shows " + d + " " + (d instanceof Alert ? ((Alert) d).getString() : d.getTitle()));
		return null;
	}

	static <T> T waitFor(final Class<T> type) {
		return type.cast(until(type.getSimpleName(), d -> type.isInstance(d)));
	}

	/** Waits for the alert with that text and dismisses it. */
	static void alert(String expected) {
		fire(Alert.DISMISS_COMMAND, until("alert " + expected, d -> d instanceof Alert && expected.equals(((Alert) d).getString())));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
		}
	}

	/** Waits until the phone has handled the keys and screen changes asked for before. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(done::countDown);
		assertTrue("the phone handles its events", done.await(10, TimeUnit.SECONDS));
	}

	static void fire(Command c, Displayable d) {
		MIDletBridge.getMIDletAccess(MainMidlet.instance).getDisplayAccess().commandAction(c, d);
	}

	/**
	 * From the next login on, the app reaches the server through a slow link: each reply comes in
	 * two writes, the body a moment after the head. start() gives the app the JAD's address again.
	 */
	static void slowLink() throws Exception {
		final ServerSocket relay = new ServerSocket(0);
		SettingManager.configUrl = "http://127.0.0.1:" + relay.getLocalPort();
		Thread link = new Thread(() -> {
			while (!relay.isClosed()) {
				try (Socket app = relay.accept(); Socket to = new Socket("127.0.0.1", server.port)) {
					Thread request = new Thread(() -> {
						try {
							copy(app.getInputStream(), to.getOutputStream());
						} catch (Exception ex) {
						}
					});
					request.setDaemon(true);
					request.start();
					ByteArrayOutputStream got = new ByteArrayOutputStream();
					copy(to.getInputStream(), got);
					byte[] answer = got.toByteArray();
					int body = new String(answer, "ISO-8859-1").indexOf("\r\n\r\n") + 4;
					app.getOutputStream().write(answer, 0, body);
					app.getOutputStream().flush();
					Thread.sleep(300);
					app.getOutputStream().write(answer, body, answer.length - body);
				} catch (Exception ex) {
				}
			}
		});
		link.setDaemon(true);
		link.start();
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	/** Chooses the command whose label is the text of that key on the screen shown. */
	static void press(String key) throws Exception {
		press(key, 1);
	}

	/** Chooses the command that many times, the next before the phone has handled the last, as quick presses come. */
	static void press(String key, final int times) throws Exception {
		settle();
		final Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		final Command[] found = new Command[1];
		Displayable d = until("command " + text(key), s -> {
			try {
				Vector commands = (Vector) getCommands.invoke(s);
				for (int i = 0; i < commands.size(); i++) {
					if (((Command) commands.elementAt(i)).getLabel().equals(text(key))) {
						found[0] = (Command) commands.elementAt(i);
						return true;
					}
				}
				return false;
			} catch (Exception ex) {
				return false;
			}
		});
		if (times == 1) {
			fire(found[0], d);
		} else {
			display.callSerially(() -> {
				for (int i = 0; i < times; i++) {
					fire(found[0], d);
				}
			});
		}
	}

	/** Chooses the entry that starts with the text, once a list shows it. */
	static void choose(String entry) throws Exception {
		settle();
		final int[] index = new int[1];
		List list = (List) until("a list with " + entry, d -> {
			for (int i = 0; d instanceof List && i < ((List) d).size(); i++) {
				if (((List) d).getString(i).startsWith(entry)) {
					index[0] = i;
					return true;
				}
			}
			return false;
		});
		list.setSelectedIndex(index[0], true);
		fire(List.SELECT_COMMAND, list);
	}

	static void key(int code) throws Exception {
		MIDletBridge.getMIDletAccess(MainMidlet.instance).getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess(MainMidlet.instance).getDisplayAccess().keyReleased(code);
		settle();
	}

	/** Types the text with the phone keys. */
	static void keys(String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
		settle();
	}

	static void type(TextField field, String text) {
		field.setString(text);
	}

	/** The text field with that label on the form. */
	static TextField field(Form form, String key) {
		for (int i = 0; i < form.size(); i++) {
			if (text(key).equals(form.get(i).getLabel())) {
				return (TextField) form.get(i);
			}
		}
		fail("no field " + text(key));
		return null;
	}

	/** Picks the choice as the user does; the form hears of it. */
	static void pick(Form form, ChoiceGroup group, int index) {
		group.setSelectedIndex(index, true);
		((ItemStateListener) form).itemStateChanged(group);
	}

	static MainFunctionForm login(String user) throws Exception {
		return login(start(), user, "pass1234");
	}

	static MainFunctionForm login(LoginForm form, String user, String password) throws Exception {
		send(form, user, password);
		return waitFor(MainFunctionForm.class);
	}

	/** The bet screen of that menu entry in MYR, emptied. */
	static BetForm betScreen(String entry) throws Exception {
		choose(text(entry) + " - MYR");
		BetForm bet = waitFor(BetForm.class);
		press("bet.command.default");
		return bet;
	}

	/** Fills the login screen and sends it. */
	static void send(LoginForm form, String user, String password) throws Exception {
		type(form.txtPin, "8801");
		type(form.txtUserName, user);
		type(form.txtPassword, password);
		type(form.txtPlatform, "DEFAULT");
		press("command.send");
	}

	/** Waits until the console shows the line, as the emulator logs a platform request. */
	static String request(String start) {
		for (int i = 0; i < 400; i++) {
			String[] lines;
			synchronized (console) {
				lines = console.toString().split("\n");
			}
			for (int j = lines.length - 1; j >= 0; j--) {
				int at = lines[j].indexOf(start);
				if (at >= 0) {
					synchronized (console) {
						console.reset();
					}
					return lines[j].substring(at).trim();
				}
			}
			sleep(25);
		}
		fail("no request " + start);
		return null;
	}

	/** Starts the printer stand-in once. */
	static void printer() throws Exception {
		if (printed == null) {
			printed = File.createTempFile("printer", ".bin");
			File settings = File.createTempFile("bluecove", ".properties");
			Files.write(settings.toPath(), "deviceInquiryDuration=2\n".getBytes());
			String classPath = path(printer.Printer.class) + File.pathSeparator + path(javax.bluetooth.LocalDevice.class) + File.pathSeparator
					+ path(com.intel.bluetooth.emu.DeviceManagerServiceImpl.class);
			final Process p = new ProcessBuilder("java", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistry=true",
					"-Dbluecove.emu.rmiRegistryPort=" + System.getProperty("bluecove.emu.rmiRegistryPort"),
					"-Dbluecove.emulator.properties=" + settings, "-cp", classPath, "printer.Printer", printed.getPath())
					.redirectOutput(new File("target/printer.out")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			while ((line = err.readLine()) != null && !line.startsWith("printer ready")) {
			}
			assertTrue("printer stand-in started", line != null);
			printedBefore = printed.length();
		}
	}

	/** Waits until the printer has received a whole job, and gives what came since the last one. */
	static String printed() throws Exception {
		for (int i = 0; i < 400; i++) {
			byte[] all = Files.readAllBytes(printed.toPath());
			String text = new String(all, (int) printedBefore, all.length - (int) printedBefore, "ISO-8859-1");
			if (text.endsWith("\n \n \n")) {
				printedBefore = all.length;
				return text;
			}
			sleep(25);
		}
		fail("nothing printed");
		return null;
	}

	private static String path(Class type) throws Exception {
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
