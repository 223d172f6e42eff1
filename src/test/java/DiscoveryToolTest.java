import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real window through its buttons, searching the stand-in printers of stubs/printers.sh
 * (needs root, for the network namespace).
 */
public class DiscoveryToolTest {

	private static final String[][] PRINTERS = {
			{ "192.168.10.21", "00:11:62:0A:FF:01", "Label Printer A" },
			{ "192.168.10.22", "0A:0B:0C:0D:0E:0F", "Printer B" } };

	private static Process printers;
	private DiscoveryTool tool;
	private JButton search;
	private JTable table;

	@BeforeClass
	public static void startPrinters() throws Exception {
		printers = new ProcessBuilder("stubs/printers.sh",
				"192.168.10.21 00:11:62:0a:ff:01 Label Printer A",
				"192.168.10.22 0a:0b:0c:0d:0e:0f Printer B")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(printers.getInputStream()));
		assertNotNull("the stand-in printers did not start", out.readLine());
		// Set only after the printers answer and before any test opens the tool.
		System.setProperty("discovery.target", "10.203.0.255");
	}

	@AfterClass
	public static void stopPrinters() {
		printers.destroy();
	}

	@Before
	public void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tool = new DiscoveryTool();
			tool.setVisible(true);
		});
		search = find(tool, JButton.class, "Search");
		// With null text the first JTable found depth-first is taken.
		table = find(tool, JTable.class, null);
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(tool::dispose);
	}

	@Test
	public void searchListsEachPrinterOnce() throws Exception {
		// Searches twice in the same window, so each search must replace the rows rather than add
		// to them: appended rows would give 4 after the second run instead of 2.
		for (int run = 0; run < 2; run++) {
			press(search);
			waitUntil(search::isEnabled);
			assertEquals(PRINTERS.length, table.getRowCount());
			for (int row = 0; row < PRINTERS.length; row++) {
				for (int column = 0; column < 3; column++) {
					assertEquals(PRINTERS[row][column], table.getValueAt(row, column));
				}
			}
		}
	}

	@Test
	public void cancelEndsTheSearch() throws Exception {
		// Datagrams that read as 0.0.0.0 keep the search receiving, so that only Cancel ends it.
		DatagramSocket keepAlive = new DatagramSocket();
		// Sends one byte every 200 ms until closing keepAlive in the finally block makes send
		// throw, which ends the loop through the empty catch.
		new Thread(() -> {
			try {
				while (true) {
					keepAlive.send(new DatagramPacket(new byte[1], 1, InetAddress.getLoopbackAddress(), 22222));
					Thread.sleep(200);
				}
			} catch (Exception closed) {
			}
		}).start();
		try {
			press(search);
			JButton[] cancel = new JButton[1];
			// A one-element array carries the button out of the lambda, which cannot assign a
			// local; polling repeats until a showing dialog holds Cancel.
			waitUntil(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						cancel[0] = find(window, JButton.class, "Cancel");
					}
				}
				return cancel[0] != null;
			});
			press(cancel[0]);
			waitUntil(search::isEnabled);
			// Getting Search back is not enough: the search thread itself must have ended, not be
			// left receiving in the background.
			waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(thread -> thread instanceof DiscoveryResultUpdateThread));
		} finally {
			keepAlive.close();
		}
	}

	@Test
	public void searchWithItsPortTakenEndsWithNoRows() throws Exception {
		// Holds port 22222 for the whole search and releases it on leaving the try; the search
		// must still end, with no rows and no dialog left showing.
		try (DatagramSocket taken = new DatagramSocket(22222)) {
			press(search);
			waitUntil(search::isEnabled);
			assertEquals(0, table.getRowCount());
			for (Window window : Window.getWindows()) {
				assertTrue(!(window instanceof JDialog) || !window.isShowing());
			}
		}
	}

	@Test
	public void closeEndsTheProgram() throws Exception {
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "DiscoveryToolTest").inheritIO().start();
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		// Exit value 0 shows that Close ended the JVM during the click; if Close only hid the
		// window, main would reach System.exit(1) and this would fail.
		assertEquals(0, child.exitValue());
	}

	/** closeEndsTheProgram's child: starts the program as a user does, then presses Close. */
	public static void main(String[] args) throws Exception {
		DiscoveryTool.main(args);
		// Takes the first frame, so DiscoveryTool.main must have made its frame by the time it
		// returns; otherwise the index throws and the child exits non-zero.
		press(find(Frame.getFrames()[0], JButton.class, "Close"));
		System.exit(1);
	}

	private static void press(JButton button) throws Exception {
		// invokeAndWait returns once the click's listeners have run on the event thread; work they
		// hand to other threads may still be running.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The test fails after 15 seconds; the condition is evaluated on the test thread, not the
		// event thread.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static <T> T find(Container in, Class<T> type, String text) {
		for (Component c : in.getComponents()) {
			// Text is compared only through a cast to JButton, so a non-null text works only when
			// searching for buttons; matching is depth-first and the first hit wins.
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
