/*
 * Each test gets a fresh installer window: open() notes the frames already present, calls
 * Installer.main and keeps the new Installer frame, and close() disposes it. Private fields are
 * read by reflection through get, text fields are filled with set, and buttons are pressed with
 * click. click runs doClick on the event thread and polls from the test thread for a showing
 * dialog or for the click's end. clickDone is shared by click, awaitClick and answer, so only one
 * click may be outstanding at a time.
 */
package com.alvivo.sagmysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the installer window that Installer.main opens, as a user does. */
class InstallerTest {

	/**
	 * The Installer frame opened for the current test.
	 */
	private Installer window;
	/**
	 * Set to false before each click and to true once doClick returns on the event thread; while a
	 * modal dialog is open doClick has not returned, so it stays false.
	 */
	private final AtomicBoolean clickDone = new AtomicBoolean();

	@BeforeEach
	void open() {
		// Removes the default install folder if it is empty, so the check that it is a directory
		// shows the window made it.
		new File(System.getenv("ProgramFiles"), "MySql 5.7").delete();
		// Frames left by earlier tests are excluded, so only the frame this call opens is taken.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Installer.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Installer && !before.contains(f)) {
				window = (Installer) f;
			}
		}
	}

	@AfterEach
	void close() {
		window.dispose();
	}

	@Test
	void opensWithThisMachinesDetailsAndTheDefaults() throws Exception {
		assertEquals("Acme Mysql", window.getTitle());
		assertNotNull(window.getIconImage());
		assertNull(showingDialog());
		assertEquals(System.getenv("COMPUTERNAME"), this.<JLabel>get("compLbl").getText());
		assertEquals(System.getProperty("user.name"), this.<JLabel>get("usrLbl").getText());
		String bits = System.getProperty("os.arch").contains("64") ? "64" : "32";
		assertEquals(bits, this.<JLabel>get("systypeLbl").getText());
		// The radio button follows the bitness: 64 selects jRadioButton4, 32 selects
		// jRadioButton3.
		assertTrue(this.<JRadioButton>get(bits.equals("64") ? "jRadioButton4" : "jRadioButton3").isSelected());
		File dir = new File(System.getenv("ProgramFiles") + File.separator + "MySql 5.7");
		assertEquals(dir.getPath(), text("insToDir"));
		assertTrue(dir.isDirectory());
		// Accepts digits and dots before " MB", such as "1234.5 MB", and the next line rules out
		// zero space.
		assertTrue(this.<JLabel>get("avlSpcLbl").getText().matches("[0-9.]+ MB"));
		assertNotEquals("0.0 MB", this.<JLabel>get("avlSpcLbl").getText());
		assertEquals("MySql-ACME", text("instName"));
		assertEquals("root", text("rootPass"));
		assertEquals("3307", text("serverPort"));
	}

	@Test
	void theChosenFolderFillsTheFieldAndCancelLeavesIt() throws Exception {
		File chosen = Files.createTempDirectory("chosen").toFile();
		// A marker that only a rewrite after choosing a folder can replace.
		this.<JLabel>get("avlSpcLbl").setText("unset");
		// The click returns the dialog that holds the chooser; find digs the JFileChooser out of
		// it.
		JFileChooser chooser = find(click(get("fileChoose")), JFileChooser.class);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
		// Approving on the event thread closes the chooser dialog, which lets doClick return;
		// awaitClick waits for that before the field is read.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		awaitClick();
		assertEquals(chosen.getPath(), text("insToDir"));
		assertTrue(this.<JLabel>get("avlSpcLbl").getText().endsWith(" MB"));

		this.<JLabel>get("avlSpcLbl").setText("unset");
		JFileChooser again = find(click(get("fileChoose")), JFileChooser.class);
		// Cancelling must leave both the field and the marker untouched.
		SwingUtilities.invokeAndWait(() -> again.cancelSelection());
		awaitClick();
		assertEquals(chosen.getPath(), text("insToDir"));
		assertEquals("unset", this.<JLabel>get("avlSpcLbl").getText());
	}

	@Test
	void installStopsAtTheFirstFailingCheck() throws Exception {
		// a port out of range until the port checks, so that no check that passes by mistake installs
		set("serverPort", "80");
		// With no setup type selected, the first check fails; selecting jRadioButton4 afterwards
		// gets later checks past it.
		this.<ButtonGroup>get("buttonGroup1").clearSelection();
		assertEquals("Please check radio button for Setup type", install());
		this.<JRadioButton>get("jRadioButton4").setSelected(true);

		set("insToDir", "");
		assertEquals("Target (Install) directory must be a specified !", install());
		File full = Files.createTempDirectory("full").toFile();
		new File(full, "left.txt").createNewFile();
		set("insToDir", full.getPath());
		// A directory holding one file counts as not empty.
		assertTrue(install().startsWith("MySql Server target (Install) directory must be Empty"));
		set("insToDir", Files.createTempDirectory("empty").toString());

		set("instName", " ");
		assertEquals("Please Enter Service Name !", install());
		set("instName", "1MySql");
		assertEquals("Service name must start with a letter !", install());
		set("instName", "MySql-ABCDEFGHIJKLMNOPQRSTUVWXYZ0");
		// "MySql-" plus 26 letters plus "0" makes 33 characters, which the length check rejects.
		assertEquals("Service name length must be less than 32 characters !", install());
		// The free port as suffix gives each run its own service name.
		String taken = "MySql-TAKEN-" + TestHost.freePort();
		String mysqld = System.getProperty("basedir") + "/stubs/mysql/bin/mysqld.exe";
		File ini = File.createTempFile("taken", ".ini");
		Files.write(ini.toPath(), "[mysqld]\nport = 1\n".getBytes());
		// Registers the name through mysqld.exe --install with an ini naming port 1; the command
		// must exit with 0.
		assertEquals(0, new ProcessBuilder(mysqld, "--install", taken, "--defaults-file=" + ini).start().waitFor());
		try {
			set("instName", taken);
			assertEquals("Service name Already exist ", install());
		} finally {
			// Removing in finally keeps the registered name from outliving the test even when the
			// assertion fails.
			new ProcessBuilder(mysqld, "--remove", taken).start().waitFor();
		}
		set("instName", "MySql-CHECK");

		set("rootPass", "");
		assertEquals("Default Root ( User ) Password must be entered !", install());
		set("rootPass", "ro'ot");
		// A single quote inside the password is rejected.
		assertEquals("Password contains unsupported characters !", install());
		set("rootPass", "root");

		set("serverPort", " ");
		// A port of one space counts as not filled.
		assertEquals("Please Fill  Server Port  ", install());
		set("serverPort", "1023");
		// 1023 sits just below 1024, the lowest port isValidPort accepts.
		assertEquals("Please Fill Valid Port no  ", install());
		// Binding the free port in this JVM makes the installer see it as used.
		try (ServerSocket used = new ServerSocket(TestHost.freePort())) {
			set("serverPort", String.valueOf(used.getLocalPort()));
			assertEquals("Port no is used by another process  ", install());
		}
		set("serverPort", String.valueOf(TestHost.freePort()));

		// an empty registry holds no VC++ runtime key: Install opens its download page and stops
		File registry = new File(System.getenv("STUB_STATE"), "registry.reg");
		registry.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(registry)) {
			w.write("Windows Registry Editor Version 5.00\n");
		}
		try {
			// No dialog means the click ended on its own, and jPanel3 must stay hidden.
			assertNull(click(get("insBtn")));
			assertFalse(this.<JPanel>get("jPanel3").isVisible());
		} finally {
			registry.delete();
		}
	}

	@Test
	void installRunsTheServerWithTheNewPassword() throws Exception {
		// Packs the archives into the working folder, where the install unpacks them from.
		TestHost.packArchives();
		int port = TestHost.freePort();
		String name = "MySql-INSTALL-" + port;
		// The Java literal is pa\ss, so a backslash has to reach the server's password intact.
		String password = "pa\\ss";
		set("insToDir", new File("install " + port).getAbsolutePath());
		set("instName", name);
		set("rootPass", password);
		set("serverPort", String.valueOf(port));
		try {
			assertNull(click(get("insBtn")));
			// Polls up to 1200 times 100 ms, about two minutes, for the finish text, failing at
			// once with the message of any dialog that shows.
			for (int i = 0; i < 1200 && !this.<JLabel>get("jLabel13").getText().equals("Process Completed..."); i++) {
				JDialog error = showingDialog();
				if (error != null) {
					throw new AssertionError(answer(error));
				}
				Thread.sleep(100);
			}
			assertEquals("Mysql service is running on port " + port, this.<JLabel>get("percLbl").getText());
			assertFalse(new File("mysqlchp.txt").exists());
			// Logging in over TCP with the new password must exit with 0.
			Process login = new ProcessBuilder("mariadb", "-uroot", "-p" + password, "-P" + port, "--protocol=TCP",
					"-e", "select 1").inheritIO().start();
			assertEquals(0, login.waitFor());
		} finally {
			// Cleans up with whatever directory the field holds, which is the one the install
			// used.
			TestHost.dropService(text("insToDir"), name);
		}
	}

	@Test
	void exitClosesTheWindow() throws Exception {
		assertNull(click(get("extBtn")));
		// A disposed window is no longer displayable.
		assertFalse(window.isDisplayable());
	}

	/** Clicks Install and returns the message of the dialog that stops it, closing that dialog. */
	private String install() throws Exception {
		JDialog dialog = click(get("insBtn"));
		// A click that ends without a dialog means no check stopped the install.
		assertNotNull(dialog, "Install went on");
		return answer(dialog);
	}

	/** Clicks the button and returns the modal dialog it opens, or null when the click ends without one. */
	private JDialog click(JButton button) throws Exception {
		clickDone.set(false);
		// invokeLater, not invokeAndWait: a modal dialog keeps doClick from returning, and the
		// test thread has to stay free to poll.
		SwingUtilities.invokeLater(() -> {
			button.doClick();
			clickDone.set(true);
		});
		// 1200 polls of 50 ms give the click about a minute; a showing dialog is checked before
		// the done flag.
		for (int i = 0; i < 1200; i++) {
			JDialog dialog = showingDialog();
			if (dialog != null) {
				return dialog;
			}
			if (clickDone.get()) {
				return null;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the click did not end");
	}

	private void awaitClick() throws Exception {
		// Same bound as click, but it returns quietly when time runs out.
		for (int i = 0; i < 1200 && !clickDone.get(); i++) {
			Thread.sleep(50);
		}
	}

	private static JDialog showingDialog() {
		for (Window w : Window.getWindows()) {
			// Hidden dialogs are skipped, so one closed by an earlier answer is not returned
			// again.
			if (w instanceof JDialog && w.isShowing()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	private String answer(JDialog dialog) throws Exception {
		JOptionPane pane = find(dialog, JOptionPane.class);
		// Setting the value on the event thread closes the option pane's dialog, which lets the
		// blocked doClick return.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		awaitClick();
		// String.valueOf also handles a message that is not a String.
		return String.valueOf(pane.getMessage());
	}

	private String text(String field) throws Exception {
		return this.<JTextField>get(field).getText();
	}

	private void set(String field, String text) throws Exception {
		this.<JTextField>get(field).setText(text);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) throws Exception {
		// getDeclaredField sees only fields declared in Installer itself, and a renamed field
		// throws NoSuchFieldException.
		Field field = Installer.class.getDeclaredField(name);
		field.setAccessible(true);
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
		return (T) field.get(window);
	}

	/**
	 * Searches depth first, c itself included, returns the first match in component order, and
	 * returns null when nothing matches.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
