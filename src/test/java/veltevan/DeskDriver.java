package veltevan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test driver of the desktop program: starts it as its main does, logs in through the login dialog, runs code on
 * the event thread, waits for results and reads / answers the message dialogs the program shows.
 */
public class DeskDriver {

	/** the stand-in controller's user password (stubs/resources/jalterix/controllers.properties) */
	public static final String PASSWORD = "admin";

	public static DesktopFrame desk;

	/** starts the program through DesktopFrame.main and waits for its login dialog */
	public static DesktopFrame start() throws Exception {
		if (desk == null) {
			DesktopFrame.main(new String[0]);
			waitFor(() -> find() != null, 20000);
			desk = find();
		}
		return desk;
	}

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
		final int before = frames(MainFrame.class);
		onEdt(() -> {
			if (!desk.dlgLogin.isVisible())
				SwingUtilities.invokeLater(() -> desk.showLoginDialog());
			return null;
		});
		waitFor(() -> desk.dlgLogin.isVisible(), 10000);
		onEdt(() -> {
			LoginDialog d = desk.dlgLogin;
			d.demoCheckBox.setSelected(ip == null);
			d.demoCheckBox_actionPerformed(null);
			if (ip != null)
				d.ipTxt.setSelectedItem(ip);
			d.userLoginPanel.passwordTxt.setText(password);
			d.userLoginPanel.levelCbx.setSelectedIndex(level);
			d.okBut.doClick();
			return null;
		});
		waitFor(() -> frames(MainFrame.class) > before || message() != null, 60000);
		return onEdt(() -> {
			JInternalFrame f = desk.deskPane.getSelectedFrame();
			return frames(MainFrame.class) > before && f instanceof MainFrame ? (MainFrame) f : null;
		});
	}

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
					AbstractButton b = button == null ? find(p, AbstractButton.class) : button(p, button);
					b.doClick();
					return text;
				}
			return null;
		});
	}

	static AbstractButton button(Container c, String text) {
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

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> x = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				x.set(e);
			}
		});
		if (x.get() != null)
			throw x.get();
		return r.get();
	}

	public static void waitFor(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}
}
