package veltevan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test driver of the desktop program: starts it as its main does, logs in through the login dialog, runs code on
 * the event thread, waits for results and reads / answers the message dialogs the program shows.
 */
public class DeskDriver {

	/** the stand-in controller's user password (stubs/resources/jalterix/controllers.properties) */
	public static final String PASSWORD = "admin";

	/**
	 * Shared by every test in the JVM: set once by start() and reused, with whatever frames
	 * earlier tests left open.
	 */
	public static DesktopFrame desk;

	/** starts the program through DesktopFrame.main and waits for its login dialog */
	public static DesktopFrame start() throws Exception {
		// The program is started only once per JVM; later calls return the same frame even after
		// its login dialog has closed.
		if (desk == null) {
			DesktopFrame.main(new String[0]);
			// find() also needs the login dialog showing, so this waits for the dialog, not just
			// for the frame.
			waitFor(() -> find() != null, 20000);
			desk = find();
		}
		return desk;
	}

	/**
	 * Only a visible DesktopFrame whose login dialog is showing counts, so this stays null until
	 * the dialog is up.
	 */
	static DesktopFrame find() {
		for (Frame f : Frame.getFrames())
			if (f instanceof DesktopFrame && f.isVisible() && ((DesktopFrame) f).dlgLogin != null
					&& ((DesktopFrame) f).dlgLogin.isVisible())
				return (DesktopFrame) f;
		return null;
	}

	/** fills the login dialog as a user does and presses OK; returns the MainFrame that opens, or null */
	public static MainFrame login(String ip, String password, int level) throws Exception {
		start();
		// The count taken before the click tells the new MainFrame apart from those earlier tests
		// opened.
		final int before = frames(MainFrame.class);
		onEdt(() -> {
			// Posted later, so this call returns even if showing the dialog holds the event
			// thread.
			if (!desk.dlgLogin.isVisible())
				SwingUtilities.invokeLater(() -> desk.showLoginDialog());
			return null;
		});
		waitFor(() -> desk.dlgLogin.isVisible(), 10000);
		onEdt(() -> {
			LoginDialog d = desk.dlgLogin;
			d.demoCheckBox.setSelected(ip == null);
			// setSelected fires no action event, so the handler is called by hand to switch the
			// dialog's fields as a click would.
			d.demoCheckBox_actionPerformed(null);
			if (ip != null)
				d.ipTxt.setSelectedItem(ip);
			d.userLoginPanel.passwordTxt.setText(password);
			d.userLoginPanel.levelCbx.setSelectedIndex(level);
			// Posted later so that the modal message cannot hold the onEdt call.
			SwingUtilities.invokeLater(() -> d.okBut.doClick()); // a refusal shows a modal message
			return null;
		});
		// A refusal message ends the wait as well as a new frame.
		waitFor(() -> frames(MainFrame.class) > before || message() != null, 60000);
		return onEdt(() -> {
			JInternalFrame f = desk.deskPane.getSelectedFrame();
			// Null when the login was refused or the selected frame is not a new one.
			return frames(MainFrame.class) > before && f instanceof MainFrame ? (MainFrame) f : null;
		});
	}

	/**
	 * Read off the event thread; subclasses of the type count too.
	 */
	public static int frames(Class<?> type) {
		int n = 0;
		for (JInternalFrame f : desk.deskPane.getAllFrames())
			if (type.isInstance(f))
				n++;
		return n;
	}

	/** the text of the message dialog showing now, or null */
	public static String message() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible()) {
				JOptionPane p = find(((JDialog) w).getContentPane(), JOptionPane.class);
				// String.valueOf turns a null message into "null", so once a pane is found the
				// result is never null.
				if (p != null)
					return String.valueOf(p.getMessage());
			}
		return null;
	}

	/** waits for a message dialog, answers it with the button labelled so (null: the first) and returns its text */
	public static String answer(String button) throws Exception {
		waitFor(() -> message() != null, 30000);
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible()) {
					JOptionPane p = find(((JDialog) w).getContentPane(), JOptionPane.class);
					if (p == null)
						continue;
					String text = String.valueOf(p.getMessage());
					// With null, the first button in component order. A label no button bears
					// gives a NullPointerException, which onEdt passes on.
					AbstractButton b = button == null ? find(p, AbstractButton.class) : button(p, button);
					b.doClick();
					return text;
				}
			return null;
		});
	}

	/** the button labelled so inside the container, or null */
	public static AbstractButton button(Container c, String text) {
		// Depth-first and exact text match; the first hit wins.
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** selects the navigation-tree node labelled with the property key as a user does; returns the pane it shows */
	public static Component openNode(MainFrame f, String key) throws Exception {
		return onEdt(() -> {
			JTree t = f.naviTree != null ? f.naviTree : f.rootTree;
			// Breadth-first, so the shallowest node with the label wins.
			for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) t.getModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (f.getProperty(key).equals(String.valueOf(n.getUserObject()))) {
					// Tree selection listeners run during this call, so the view read next is the
					// pane they put in.
					t.setSelectionPath(new TreePath(n.getPath()));
					return f.actionViewPane.getViewport().getView();
				}
			}
			// Null when no node bears the label.
			return null;
		});
	}

	/** adds the data-service node under the device node as MainFrame does when its licence gate is open (the gate stays
	 * closed: the panes under it are those MainFrame made at login); they are then opened with openNode */
	public static void attachDataServiceNode(MainFrame f) throws Exception {
		onEdt(() -> {
			// The parent check makes repeat calls do nothing, so the node is never inserted twice.
			if (f.snapshotNode.getParent() == null)
				f.rootTreeModel.insertNodeInto(f.snapshotNode, f.deviceNode, f.deviceNode.getChildCount());
			return null;
		});
	}

	/** shows the pane in the frame's action view as the tree does when its node is chosen */
	public static void show(MainFrame f, Component pane) throws Exception {
		onEdt(() -> {
			f.actionViewPane.getViewport().removeAll();
			f.actionViewPane.getViewport().add(pane);
			// Lays the new pane out before the caller reads or clicks it.
			f.actionViewPane.validate();
			return null;
		});
	}

	/** the value a table shows at (row, column), read on the event thread; null while it has no such cell */
	public static Object cell(javax.swing.JTable t, int row, int column) {
		try {
			// Bounds are checked on the event thread against the current counts. Any failure, a
			// timeout included, gives null, so callers can poll this with waitFor.
			return onEdt(() -> row < t.getRowCount() && column < t.getColumnCount() ? t.getValueAt(row, column) : null);
		} catch (Exception e) {
			return null;
		}
	}

	/** a component of the type in the message dialog showing now (its input field, list, ...), or null */
	public static <T> T inMessage(Class<T> type) throws Exception {
		waitFor(() -> message() != null, 30000);
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && find(((JDialog) w).getContentPane(), JOptionPane.class) != null)
					return find(((JDialog) w).getContentPane(), type);
			return null;
		});
	}

	/** clicks the desktop menu item labelled with the property key, as a user does (later, on the event thread) */
	public static void menu(String key) throws Exception {
		onEdt(() -> {
			// Only the direct items of each top-level menu are searched. getItem gives null for
			// separators.
			for (int m = 0; m < desk.sysMenuBar.getMenuCount(); m++)
				for (int i = 0; i < desk.sysMenuBar.getMenu(m).getItemCount(); i++) {
					javax.swing.JMenuItem item = desk.sysMenuBar.getMenu(m).getItem(i);
					if (item != null && desk.getProperty(key).equals(item.getText())) {
						// Clicked later, so a modal dialog the item opens cannot hold this call.
						SwingUtilities.invokeLater(() -> item.doClick());
						return null;
					}
				}
			// An Error, so await rethrows it unchanged.
			throw new AssertionError("no menu item " + key);
		});
	}

	/**
	 * Depth-first, in component order; c itself is not tested.
	 */
	public static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** right-clicks a component at (x, y) as a user does and clicks the item so labelled in the popup menu it shows */
	public static void popup(Component c, int x, int y, String item) throws Exception {
		popup(c, x, y, item, null);
	}

	/** as above; choose (or null), e.g. the left-click that picks a row, runs first: choosing, right-clicking and clicking
	 * the item are one event, as a user's are, so that no refresh of the component comes between them */
	public static void popup(Component c, int x, int y, String item, Runnable choose) throws Exception {
		CompletableFuture<Void> shown = new CompletableFuture<Void>();
		SwingUtilities.invokeLater(() -> { // not waited for: the item may open a modal dialog
			AbstractButton b;
			try {
				if (choose != null)
					choose.run();
				// pressed, released, clicked: the first that shows a popup menu (components open theirs on any of them)
				int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
				// The loop stops at the first event after which a menu is selected. The button
				// mask is set only on the press; popupTrigger is set on press and release, not on
				// the click.
				for (int i = 0; i < ids.length && MenuSelectionManager.defaultManager().getSelectedPath().length == 0; i++)
					c.dispatchEvent(new MouseEvent(c, ids[i], System.currentTimeMillis(), i == 0 ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y, 1,
							ids[i] != MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3));
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				// path[0] is the popup menu the component opened.
				b = path.length > 0 ? button((Container) path[0].getComponent(), item) : null;
				if (b == null)
					throw new AssertionError("no popup item " + item);
				// Closes the popup before the click, as choosing an item does.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			} catch (Throwable e) {
				shown.completeExceptionally(e);
				return;
			}
			// Completed before the click, so the test goes on while a modal dialog opened by the
			// item holds the event thread.
			shown.complete(null);
			b.doClick();
		});
		await(shown);
	}

	/** waits for a file chooser dialog, picks this file in it and approves it */
	public static void chooseFile(File file) throws Exception {
		waitFor(() -> chooser() != null, 30000);
		onEdt(() -> {
			JFileChooser fc = chooser();
			fc.setSelectedFile(file);
			// Closes the chooser as its approve button does.
			fc.approveSelection();
			return null;
		});
	}

	static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && find(((JDialog) w).getContentPane(), JFileChooser.class) != null)
				return find(((JDialog) w).getContentPane(), JFileChooser.class);
		return null;
	}

	/** Registered with the test runner (pom.xml): before each test, closes the modal dialogs (a message, say) that an earlier
	 * failed test left showing, so that a failure stays in its own test. */
	public static class CloseDialogs extends RunListener {
		@Override
		public void testStarted(Description test) throws Exception {
			// Waited for, so the dialogs are gone before the test body runs. The login dialog is
			// spared because login() reuses it, and non-modal dialogs stay.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible() && ((JDialog) w).isModal() && (desk == null || w != desk.dlgLogin))
						w.dispose();
			});
		}
	}

	/**
	 * Posted with invokeLater rather than invokeAndWait so the wait is bounded. Called from the
	 * event thread itself, it would time out behind its own task.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		CompletableFuture<T> r = new CompletableFuture<T>();
		SwingUtilities.invokeLater(() -> {
			try {
				r.complete(c.call());
			} catch (Throwable e) {
				r.completeExceptionally(e);
			}
		});
		return await(r);
	}

	/** the future's value, or what failed in it; a minute without either fails the test (a modal dialog that the call
	 * opened on the event thread would hold it for good) */
	static <T> T await(CompletableFuture<T> f) throws Exception {
		try {
			return f.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		} catch (TimeoutException e) {
			// Reports the showing message, the usual cause of a held event thread.
			throw new AssertionError("the event thread did not return; message showing: " + message());
		}
	}

	/**
	 * The condition runs on the caller's thread, every 100 ms. It is always checked once, so a
	 * condition already true passes even with ms 0.
	 */
	public static void waitFor(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}
}
