/*
 * Drives the desktop program end to end through DeskDriver: starting it, logging in to controllers
 * at loopback addresses, checking which window lends its menus to the desktop, refreshing and
 * logging out, answering controller notifications, keeping the agent list of proxy.txt, and
 * pairing dual controllers. All tests share the one desktop held in DeskDriver.desk, so each test
 * that logs in uses an address no other test logs in to, and each reads Swing state through
 * DeskDriver.onEdt or polls it with waitFor. Clicks that may open a modal dialog are posted with
 * invokeLater so that the waiting thread stays free to answer it.
 */
package veltevan;

import static org.junit.Assert.*;

import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.view.AgentListDialog;

public class DesktopTest {

	@Test
	public void desktopOpensWithItsMenusAndSplash() throws Exception {
		DesktopFrame desk = DeskDriver.start();
		assertTrue(desk.isShowing());
		// The title must begin with the configured product name; anything may follow it.
		assertTrue(desk.getTitle().startsWith(desk.getConfSets("productName_StrMgr")));
		List<String> menus = DeskDriver.onEdt(() -> {
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < desk.sysMenuBar.getMenuCount(); i++)
				l.add(desk.sysMenuBar.getMenu(i).getText());
			return l;
		});
		// Menu texts are compared with the desk's own properties, so the check holds in whatever
		// language those properties give.
		for (String key : new String[] { "menuSystem", "desktopMenuTools", "desktopMenuHelp" })
			assertTrue(key, menus.contains(desk.getProperty(key)));
		boolean splash = false;
		// The splash is found among the windows the desktop owns, not among all windows.
		for (Window w : desk.getOwnedWindows())
			splash |= w instanceof InitScreenPanel;
		assertTrue(splash);
	}

	@Test
	public void demoModeOpensTheDemoModel() throws Exception {
		// A null address makes login tick the demo box and leave the address unset; the empty
		// password and level 0 go in as given.
		MainFrame f = DeskDriver.login(null, "", 0);
		assertTrue(f.dummyMode);
		assertEquals(f.getSets("demoModel"), f.getCurrentDevice().getModelName());
		DeskDriver.openNode(f, "configParameterString"); // its controller parameters read the SNMP settings as a logged-in device's do
		// Polled for up to five seconds, as nothing in openNode waits for the settings to be read.
		DeskDriver.waitFor(() -> "public".equals(f.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity()), 5000);
	}

	@Test
	public void anAgentOfTwoControllersLetsTheUserPickOne() throws Exception {
		// login does not return until a window opens, so it runs on a thread of its own while this
		// thread picks from the list; login.get() then gives its frame or rethrows its failure.
		FutureTask<MainFrame> login = new FutureTask<MainFrame>(() -> DeskDriver.login("127.0.5.4", "admin2", 0));
		new Thread(login).start();
		// Two labels holding "ID:" mean both controllers are listed; the second one is picked.
		DeskDriver.waitFor(() -> labels(AgentListDialog.class, "ID:").size() == 2, 30000);
		doubleClick(labels(AgentListDialog.class, "ID:").get(1));
		assertEquals("RAID-B", login.get().getCurrentDevice().realDevice.getControllerName());
	}

	@Test
	public void activatingAControllerWindowLendsItsMenusAndTitleToTheDesktop() throws Exception {
		DesktopFrame desk = DeskDriver.start();
		MainFrame a = DeskDriver.login("127.0.5.5", DeskDriver.PASSWORD, 0);
		MainFrame b = DeskDriver.login("127.0.5.6", DeskDriver.PASSWORD, 0);
		// The frame logged in last is active, so it alone lends its menus.
		assertTrue(lent(b) && !lent(a));
		DeskDriver.onEdt(() -> {
			desk.selectFrame(a); // chosen in the desktop
			return null;
		});
		assertTrue(lent(a) && !lent(b));
		assertTrue(desk.getTitle().endsWith(a.getTitle()));
	}

	/**
	 * A frame lends its menus when its action menu sits in the desktop's menu bar and its refresh
	 * item sits in the desktop's system menu.
	 */
	static boolean lent(MainFrame f) throws Exception {
		return DeskDriver.onEdt(() -> f.mnuAction.getParent() == DeskDriver.desk.sysMenuBar
				&& f.mnuRefresh.getParent() == DeskDriver.desk.sysMenu.getPopupMenu());
	}

	@Test
	public void refreshRereadsTheControllerAndLogoutClosesTheWindow() throws Exception {
		MainFrame f = DeskDriver.login("127.0.5.8", DeskDriver.PASSWORD, 0);
		// With no notify handler, the other client's new drive reaches the window only through a
		// refresh.
		f.getCurrentDevice().realDevice.getAgent().setNotifyHandler(null); // the window misses what follows
		String ld = createLdAsAnotherClient("127.0.5.8");
		assertFalse(f.getCurrentDevice().LDs.containsKey(ld));
		SwingUtilities.invokeLater(() -> f.mnuRefresh.doClick());
		// Also waiting for the loading dialog to close makes sure the refresh has finished before
		// the next steps.
		DeskDriver.waitFor(() -> f.getCurrentDevice().LDs.containsKey(ld) && !f.m_loadingDlg.isVisible(), 30000);

		DesktopFrame desk = DeskDriver.desk;
		Device controller = f.getCurrentDevice().realDevice;
		javax.swing.JTree tree = f.naviTree != null ? f.naviTree : f.rootTree;
		// The focus request is posted again on each poll, since one request may not take effect at
		// once.
		DeskDriver.waitFor(() -> { // the user clicks into the tree
			SwingUtilities.invokeLater(() -> tree.requestFocus());
			return tree.isFocusOwner();
		}, 10000);
		List<Throwable> thrown = new ArrayList<Throwable>();
		// Exceptions left uncaught while the window closes and the tree loses focus are collected
		// here; "[]" below means there were none.
		Thread.setDefaultUncaughtExceptionHandler((t, x) -> thrown.add(x));
		DeskDriver.onEdt(() -> {
			f.mnuSysLogout.doClick();
			return null;
		});
		DeskDriver.waitFor(() -> !tree.isFocusOwner(), 5000);
		// The empty call is queued behind the focus events, so they have been handled before the
		// asserts run.
		DeskDriver.onEdt(() -> null); // the tree has heard that it lost the focus
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", thrown.toString());
		assertFalse(java.util.Arrays.asList(desk.deskPane.getAllFrames()).contains(f));
		assertFalse(lent(f));
		// After logout any call on the controller must throw AgentException; a reply means the
		// connection was left open.
		try {
			controller.getTime();
			fail("the controller connection stays open");
		} catch (jalterix.AgentException e) {
		}
	}

	@Test
	public void controllerChangesAreAnnouncedAndADroppedConnectionWarns() throws Exception {
		MainFrame f = DeskDriver.login("127.0.5.7", DeskDriver.PASSWORD, 0);
		String ld = createLdAsAnotherClient("127.0.5.7");
		// The drive shows up without a refresh, as the window still has its notify handler.
		DeskDriver.waitFor(() -> f.getCurrentDevice().LDs.containsKey(ld), 10000);

		// the agent announces that its connection to the controller broke
		new Thread(() -> f.notifyCall(902, f.getCurrentDevice().realDevice.uid, 0, 0)).start();
		// The notification is sent on another thread because it opens a modal message; answering
		// "No" closes it and returns the message's text.
		assertEquals(f.getProperty("MessageCtlrDown"), DeskDriver.answer("No"));
	}

	/** a second client of the controller at ip makes a logical drive of two free drives; returns its model key */
	static String createLdAsAnotherClient(String ip) throws Exception {
		// The port is parsed from the login dialog's default port string.
		Device other = new Device(ip, Integer.parseInt(LoginDialog.DEFAULT_PORT), 0, 0, (byte) 4, false);
		other.login(DeskDriver.PASSWORD);
		List<Disk> free = new ArrayList<Disk>();
		// Disks with ldId 0 belong to no logical drive; the first two found are taken.
		for (Object o : other.dataManager.getEIObjects(DataManager.DISK))
			if (((Disk) o).ldId == 0 && free.size() < 2)
				free.add((Disk) o);
		LogicalDrive ld = other.createLogicalDrive(1, free.toArray(new Disk[0]), 0, 128, 0, "other client");
		other.close();
		// The id is keyed as uppercase hex, so for example an id of 26 gives "1A".
		return Integer.toHexString(ld.id).toUpperCase();
	}

	@Test
	public void autoDiscoveryKeepsTheAgentListInProxyTxtAndPicksAController() throws Exception {
		DesktopFrame desk = DeskDriver.start();
		File proxy = new File("proxy.txt");
		// The file's bytes are kept so the test can start without proxy.txt, and the finally block
		// puts it back as it was.
		byte[] saved = proxy.exists() ? Files.readAllBytes(proxy.toPath()) : null;
		proxy.delete();
		try {
			SwingUtilities.invokeLater(() -> desk.autoDiscoveryMenuItem.doClick());
			DeskDriver.waitFor(() -> dialogWith(desk.getProperty("addButton")) != null, 10000);
			JDialog list = dialogWith(desk.getProperty("addButton"));
			JTable table = DeskDriver.find(list.getContentPane(), JTable.class);
			// "[1" is not an address, so only two rows are added; its error message is answered
			// below with the dialog's first button.
			for (String ip : new String[] { "127.0.5.10", "127.0.5.11", "[1" })
				DeskDriver.onEdt(() -> {
					DeskDriver.find(list.getContentPane(), JTextField.class).setText(ip);
					// The click is posted rather than run inside onEdt, because the message for a
					// bad address is modal and would hold the event thread.
					SwingUtilities.invokeLater(() -> DeskDriver.button(list.getContentPane(), desk.getProperty("addButton")).doClick());
					return null;
				});
			assertEquals(desk.getProperty("EonPathMainFrame_InputError"), DeskDriver.answer(null)); // "[1" is no address
			assertEquals(2, (int) DeskDriver.onEdt(() -> table.getRowCount()));

			java.awt.Rectangle r = DeskDriver.onEdt(() -> table.getCellRect(table.getValueAt(0, 0).equals("127.0.5.11") ? 0 : 1, 0, true));
			new jalterix.Agent("127.0.5.11", GetPrimaryAgentList.PROXY_PORT, (byte) 4, false).addPrimaryIP("127.0.5.20", 58632); // another client
			DeskDriver.popup(table, r.x + 2, r.y + 2, desk.getProperty("showLogMenuItem")); // the agent's log
			DeskDriver.waitFor(() -> DeskDriver.frames(veltevan.message.RootAgentLogDialog.class) == 1, 10000);
			assertTrue(DeskDriver.onEdt(() -> {
				javax.swing.JInternalFrame log = desk.deskPane.getSelectedFrame();
				log.dispose();
				return log.getTitle().equals("127.0.5.11") && DeskDriver.find(log.getContentPane(), javax.swing.JTextArea.class).getText().contains("127.0.5.20:58632");
			}));
			DeskDriver.popup(table, r.x + 2, r.y + 2, desk.getProperty("removeLabel")); // remove 127.0.5.11
			assertEquals("127.0.5.10", DeskDriver.onEdt(() -> table.getRowCount() == 1 ? table.getValueAt(0, 0) : null));
			DeskDriver.onEdt(() -> {
				// Closing the window the way a user does writes the one remaining agent to
				// proxy.txt.
				list.dispatchEvent(new WindowEvent(list, WindowEvent.WINDOW_CLOSING));
				return null;
			});
			// read gives "" while the file is missing, so the wait keeps polling until it has been
			// written.
			DeskDriver.waitFor(() -> read(proxy).equals("127.0.5.10\n"), 10000);

			// the controllers of the agents listed: double-clicking one puts it into the login dialog
			DeskDriver.waitFor(() -> labels(AgentListDialog.class, "ID:").size() == 1, 30000);
			doubleClick(labels(AgentListDialog.class, "ID:").get(0));
			DeskDriver.waitFor(() -> desk.dlgLogin.isVisible(), 10000);
			// The picked controller's agent address and the proxy port fill the login dialog.
			assertEquals("127.0.5.10 " + GetPrimaryAgentList.PROXY_PORT, DeskDriver.onEdt(() -> desk.dlgLogin.ipTxt.getIp() + " " + desk.dlgLogin.portTxt.getText()));
			DeskDriver.onEdt(() -> {
				desk.dlgLogin.cancelBut.doClick();
				return null;
			});
			// Logging in to an address that is not in the list puts the login dialog back to the
			// default port.
			assertNotNull(DeskDriver.login("127.0.5.14", DeskDriver.PASSWORD, 0)); // another address: the default port again
			assertEquals(LoginDialog.DEFAULT_PORT, desk.dlgLogin.portTxt.getText());
			// the agent of proxy.txt learnt the address logged in to (its log lists it)
			assertTrue(new jalterix.Agent("127.0.5.10", GetPrimaryAgentList.PROXY_PORT, (byte) 4, false).getLog().contains("127.0.5.14:" + LoginDialog.DEFAULT_PORT));
		} finally {
			proxy.delete();
			if (saved != null)
				Files.write(proxy.toPath(), saved);
		}
	}

	@Test
	public void aDualSingleModelAsksForThePartnerAndOpensBoth() throws Exception {
		DeskDriver.start();
		int before = DeskDriver.frames(MainFrame.class);
		// login returns null because the question about the partner is a message, not a new frame.
		assertNull(DeskDriver.login("127.0.5.12", DeskDriver.PASSWORD, 0));
		assertEquals(DeskDriver.desk.getProperty("ConnectDualDevice"), DeskDriver.answer("Yes"));
		for (String ip : new String[] { "127.0.5.12", "127.0.5.13" }) { // its own address is no partner
			JTextField partner = DeskDriver.inMessage(JTextField.class);
			DeskDriver.onEdt(() -> {
				partner.setText(ip);
				return null;
			});
			DeskDriver.answer("OK");
			if (ip.endsWith(".12"))
				assertEquals(DeskDriver.desk.getProperty("ConnectDualDeviceERR_CanNotConnect"), DeskDriver.answer(null));
		}
		DeskDriver.waitFor(() -> DeskDriver.frames(MainFrame.class) > before, 30000);
		MainFrame f = (MainFrame) DeskDriver.onEdt(() -> DeskDriver.desk.deskPane.getSelectedFrame());
		assertEquals("127.0.5.12", f.getCurrentDevice().ip);
		assertTrue(f.mnuSwitchDualDevice.isVisible()); // System > Switch to Partner Controller shows the partner
		DeskDriver.menu("menuSwitchDualDevice");
		// The partner's address in the title and an enabled refresh item together show that
		// switching has finished re-reading.
		DeskDriver.waitFor(() -> f.getTitle().endsWith("[127.0.5.13]") && f.mnuRefresh.isEnabled(), 30000); // re-read
		assertEquals("RS-1600", f.getCurrentDevice().getModelName());
		// After the switch, the controller first logged in to is kept as the dual device.
		assertEquals("127.0.5.12", f.getDualDevice().ip);
	}

	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The agent list dialog is recognised by having a button with the add label.
	 */
	static JDialog dialogWith(String button) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && DeskDriver.button(((JDialog) w).getContentPane(), button) != null)
				return (JDialog) w;
		return null;
	}

	/** the labels holding the text in the visible dialogs of the type */
	static List<JLabel> labels(Class<?> dialog, String text) {
		List<JLabel> l = new ArrayList<JLabel>();
		for (Window w : Window.getWindows())
			if (dialog.isInstance(w) && w.isVisible())
				for (JLabel k : all(w, JLabel.class))
					if (k.getText() != null && k.getText().contains(text))
						l.add(k);
		return l;
	}

	/**
	 * A JMenu keeps its items in the popup returned by getMenuComponents, not among its own
	 * components.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		Component[] ks = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component k : ks) {
			if (type.isInstance(k))
				l.add(type.cast(k));
			if (k instanceof Container)
				l.addAll(all((Container) k, type));
		}
		return l;
	}

	static void doubleClick(JComponent c) throws Exception {
		// Only one MOUSE_CLICKED event is sent, with a click count of 2 at (1, 1), so only
		// mouseClicked listeners see the double click.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false)));
	}
}
