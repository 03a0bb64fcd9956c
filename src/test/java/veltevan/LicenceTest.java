/*
 * Drives the About window of a logged-in controller window. The window opens from the menu, and
 * its device label ends with the frame's title. Its licence button shows a property sheet whose
 * first row holds the not-installed status. A typed key is then applied and refused, and the
 * static key string stays empty.
 */
package veltevan;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import org.junit.Test;

public class LicenceTest {

	@Test
	public void licenceWindowShowsTheStateAndEveryKeyIsRefused() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.7", DeskDriver.PASSWORD, 0);
		AboutFrameOrigin a = f.desk.aboutFrame;
		// Queued rather than run through onEdt, so the test thread can go straight on to poll for
		// the window.
		SwingUtilities.invokeLater(() -> f.mnuAbout.doClick());
		DeskDriver.waitFor(() -> a.isVisible(), 10000);
		assertTrue(a.deviceLabel.getText().endsWith(f.getTitle()));

		SwingUtilities.invokeLater(() -> a.button1.doClick());
		DeskDriver.waitFor(() -> license() != null, 10000);
		DeskDriver.onEdt(() -> {
			AboutLicense w = license();
			PropertySheetPanel sheet = DeskDriver.find(w.getContentPane(), PropertySheetPanel.class);
			assertEquals(f.getProperty("LicenseStatus_NotInstalled"), sheet.getProperties()[0].getValue());
			DeskDriver.button(w, "OK").doClick();
			a.keyField.setText("ABCD-1234-EFGH-5678");
			// Queued from inside the event-thread call, so the refusal message is read afterwards
			// by DeskDriver.answer on the test thread.
			SwingUtilities.invokeLater(() -> a.applyBut.doClick());
			return null;
		});
		assertTrue(DeskDriver.answer(null).startsWith(f.getProperty("aboutLicenseKeyRefused")));
		assertEquals("", MainFrame.keyString);
		DeskDriver.onEdt(() -> { a.setVisible(false); return null; });
	}

	/**
	 * Scans every open AWT window and returns the first visible AboutLicense, or null while none
	 * shows; the test polls this until the licence window appears.
	 */
	static AboutLicense license() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof AboutLicense && w.isVisible())
				return (AboutLicense) w;
		return null;
	}
}
