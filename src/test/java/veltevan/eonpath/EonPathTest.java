package veltevan.eonpath;

import static org.junit.Assert.*;

import jalterix.Device;
import jalterix.data.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyDrive;
import veltevan.EonPathMainFrame;
import veltevan.view.layout.FreezePanel;

/** The EonPath window, opened by the desktop's "Create Multipath Device" menu for the host logged in to. */
public class EonPathTest {
	/**
	 * Shared by every test and set once in openFromDesktopMenu.
	 */
	static EonPathMainFrame f;
	static EonPathViewPane v;

	@BeforeClass
	public static void openFromDesktopMenu() throws Exception {
		DeskDriver.start();
		DeskDriver.onEdt(() -> { // the login cancelled with no address: no EonPath agent to ask
			DeskDriver.desk.dlgLogin.ipTxt.getEditor().setItem("");
			DeskDriver.button(DeskDriver.desk.dlgLogin, DeskDriver.desk.getProperty("ButCancel")).doClick();
			return null;
		});
		DeskDriver.menu("desktopMenuInitMPIO");
		// With no login, the menu fails with the OpenFail message.
		assertTrue(DeskDriver.answer(null).startsWith(DeskDriver.desk.getProperty("EonPathMainFrame_OpenFail")));
		assertNotNull(DeskDriver.login("127.0.11.1", DeskDriver.PASSWORD, 0));
		DeskDriver.menu("desktopMenuInitMPIO");
		// After a login, the menu opens the window together with the create wizard. The wizard is
		// closed before the tests run.
		MPIOCreateWizard w = window(MPIOCreateWizard.class);
		for (JInternalFrame x : DeskDriver.desk.deskPane.getAllFrames())
			if (x instanceof EonPathMainFrame && x.getTitle().endsWith("127.0.11.1"))
				f = (EonPathMainFrame) x;
		v = f.eonPathViewPane;
		edt(() -> w.dispose());
	}

	static <T> T edt(Callable<T> c) {
		try {
			return DeskDriver.onEdt(c);
		} catch (Exception e) {
			// Checked exceptions are wrapped so edt can be used inside waitFor conditions and
			// other lambdas.
			throw new IllegalStateException(e);
		}
	}

	static void edt(Runnable r) {
		edt(() -> { r.run(); return null; });
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		DeskDriver.waitFor(() -> showing(type) != null, 20000);
		return showing(type);
	}

	static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** the table as text, a line a row: device or path | serial | policy or status | MB read | MB written | */
	static String rows() {
		return edt(() -> {
			StringBuilder b = new StringBuilder();
			// A newline follows every row, the last one included, so split gives one entry per
			// row.
			for (int i = 0; i < v.tabMDs.getRowCount(); i++, b.append("\n"))
				for (int j = 0; j < v.tabMDs.getColumnCount(); j++)
					b.append(v.tabMDs.getValueAt(i, j).toString().trim()).append(" | ");
			return b.toString();
		});
	}

	/** the row of the device or path named so, -1 if none */
	static int row(String name) {
		String[] r = rows().split("\n");
		for (int i = 0; i < r.length; i++)
			if (r[i].startsWith(name + " | "))
				return i;
		return -1;
	}

	static EonPathMultipathDev md(String serial) {
		for (Object o : f.eonpath.MDs)
			if (((EonPathMultipathDev) o).getLunSN().equals(serial))
				return (EonPathMultipathDev) o;
		return null;
	}

	@Test
	public void windowListsMultipathDevicesAndPathsWithStatusPolled() throws Exception {
		DeskDriver.waitFor(() -> v.tabMDs.getRowCount() >= 3, 10000);
		String t = rows();
		assertTrue(t, t.startsWith("/dev/dm-0 | 8A1B23C4000001 | Fail-over"));
		assertTrue(t, t.contains("/dev/sdb | 8A1B23C4000001 | Active") && t.contains("/dev/sdf | 8A1B23C4000001 | Standby"));
		long read = edt(() -> (Long) v.tabMDs.getValueAt(0, 3));
		// Column 3 holds MB read as a Long, and it grows with each poll.
		DeskDriver.waitFor(() -> (Long) v.tabMDs.getValueAt(0, 3) > read, 12000); // the next poll shows more MB read
	}

	@Test
	public void enclosureViewGroupsTraysByLogicalDriveAndVolumeAndRotates() throws Exception {
		Device dev = (Device) f.eonpath.raid_devices.get(0); // two LDs in an LV, made on the array by its manager
		ArrayList disks = dev.dataManager.getEIObjects(DataManager.DISK);
		LogicalDrive ld1 = dev.createLogicalDrive(5, new Disk[] { (Disk) disks.get(0), (Disk) disks.get(1), (Disk) disks.get(2) }, 100000, 128, 0, "LD1");
		LogicalDrive ld2 = dev.createLogicalDrive(1, new Disk[] { (Disk) disks.get(4), (Disk) disks.get(5) }, 100000, 128, 0, "LD2");
		dev.createLogicalVolume(new LogicalDrive[] { ld1, ld2 }, 0, "LV1");
		// logicalDriveID is set by a poll, and slot 4 belongs to LD2.
		DeskDriver.waitFor(() -> ((DummyDrive) f.drives[0].get(4)).logicalDriveID != 0, 12000); // a poll
		EonPathEnclosureViewPane ep = v.enclosurePanes[0];
		edt(() -> v.cbxViewMode.setSelectedIndex(1));
		DummyDrive[][] g = ep.disks[0]; // a 4 x 4 front: slots 0-3, then 4-7
		// View mode 1 colours by logical drive. Slots 0 and 2 share LD1's colour, slot 4 has
		// LD2's, and the unused slot 3 stays 0.
		assertTrue(g[0][0].color != 0 && g[0][0].color == g[0][2].color && g[1][0].color != g[0][0].color);
		assertTrue(g[1][0].color == g[1][1].color && g[0][3].color == 0);
		edt(() -> v.cbxViewMode.setSelectedIndex(2));
		// Mode 2 colours by volume, so members of LD1 and LD2 share one colour.
		assertTrue(g[0][0].color != 0 && g[0][0].color == g[1][0].color && g[0][3].color == 0);
		edt(() -> v.butRotate.doClick());
		// One rotate step is 90 degrees.
		assertEquals(90, dev.rotate_angel[0]);
		// After rotating, the first row of the drive table shows slot 0.
		assertEquals(0, edt(() -> ((DummyDrive) ep.driveTables[0].getValueAt(0, 3)).slot).intValue());
	}

	/** the wizard opened by the window's Create button, the LUN picked by its serial, at the load-balance step */
	static MPIOCreateWizard wizard(String serial) throws Exception {
		SwingUtilities.invokeLater(() -> v.butCreate.doClick());
		MPIOCreateWizard w = window(MPIOCreateWizard.class);
		edt(() -> {
			ListModel m = w.availLunList.getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (m.getElementAt(i).toString().startsWith(serial))
					w.availLunList.setSelectedIndex(i);
			w.btnNextPerformed();
		});
		return w;
	}

	@Test
	public void wizardCreatesMultipathDeviceForLunBySerialWithLoadBalancePolicy() throws Exception {
		MPIOCreateWizard w = wizard("8A1B23C4000003");
		assertEquals("the LUN's paths, the failed one too", 2, w.selectedLunList.getModel().getSize());
		edt(() -> w.radioBtnRR.setSelected(true));
		// Queued, because this step can open a message or a FreezePanel that would block the event
		// thread call.
		SwingUtilities.invokeLater(() -> w.btnNextPerformed());
		DeskDriver.waitFor(() -> md("8A1B23C4000003") != null && w.isShowing(), 10000); // then the summary
		// Round robin is stored as loadBalance 2, the same value passed to EonPathSetLB below.
		assertEquals(2, md("8A1B23C4000003").loadBalance);
		edt(() -> w.btnCancelPerformed());
		String name = md("8A1B23C4000003").name;
		DeskDriver.waitFor(() -> row(name) >= 0, 6000);
		assertTrue(rows(), rows().contains(name + " | 8A1B23C4000003 | Round Robin") && rows().contains("/dev/sdh | 8A1B23C4000003 | Failed"));
	}

	@Test
	public void wizardRefusesALunWithOnePathAndLeavesNothingFrozen() throws Exception {
		MPIOCreateWizard w = wizard("8A1B23C4000004");
		SwingUtilities.invokeLater(() -> w.btnNextPerformed());
		assertEquals(f.getProperty("MultiPathCreateSelectMsg4"), DeskDriver.answer(null));
		// A refused LUN must not leave a FreezePanel showing.
		DeskDriver.waitFor(() -> showing(FreezePanel.class) == null, 5000);
		assertNull(md("8A1B23C4000004"));
		edt(() -> w.dispose());
	}

	/** opens the monitor of the table row named so and waits until it shows the bytes/s expected (within 1%) */
	static void monitor(String name, double expected) throws Exception {
		DeskDriver.waitFor(() -> row(name) >= 0, 12000);
		int r = row(name);
		edt(() -> v.tabMDs.setRowSelectionInterval(r, r));
		SwingUtilities.invokeLater(() -> v.butMonitor.doClick());
		MonitorDialog d = window(MonitorDialog.class);
		// The label must first be a plain number. The tolerance is 1%; for 12 << 20 = 12582912
		// bytes/s, it is about 125829.
		DeskDriver.waitFor(() -> d.labValue.getText().matches("[0-9.]+") && Math.abs(Double.parseDouble(d.labValue.getText()) - expected) < expected / 100, 20000);
		edt(() -> d.setVisible(false));
		// Waits for the dialog to go, so the next call finds its own monitor.
		DeskDriver.waitFor(() -> showing(MonitorDialog.class) == null, 5000);
	}

	@Test
	public void monitorShowsReadWriteThroughputOfADeviceAndOfOnePath() throws Exception {
		// serial 02 (8 MB/s read + 4 MB/s written) made a round-robin device over its 3 paths by another client
		f.eonpath.agent.EonPathMakeMD("3600d02308A1B23C4000002");
		f.eonpath.agent.EonPathSetLB(md("8A1B23C4000002").getUniqueId(), 2);
		// 12 << 20 bytes/s is the 8 MB/s read plus the 4 MB/s written.
		monitor(md("8A1B23C4000002").name, 12 << 20);
		monitor("/dev/sdg", 4 << 20); // a third of it on each path
	}
}
