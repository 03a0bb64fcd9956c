/*
 * Exercises the VDS window end to end: a class setup logs in to one host, opens the window from
 * the desktop menu and keeps that frame, its first subsystem and its first host in static fields
 * shared by every test. Each test selects a tree node with show to get a pane, makes its choices
 * on the event thread through edt or ok, and then checks the model objects behind the pane.
 * Because the tests change the same subsystem and host objects, each test first records the counts
 * it needs, such as the number of LUNs or volumes, and compares against those. ok waits until its
 * result holds and no background construct call is running, or until a message is shown.
 */
package veltevan.vds;

import static org.junit.Assert.*;

import jalterix.data.*;
import jalterix.vds.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.*;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.VdsMainFrame;

/** The VDS window, opened from the desktop menu for the host logged in to; each job through its pane. */
public class VdsTest {
	static VdsMainFrame f;
	static VdsSystem sys;
	static VdsHostSystem host;

	@BeforeClass
	public static void openFromDesktopMenu() throws Exception {
		// A throwaway properties file becomes FRONT_DEFINE, so the front layout that Apply saves
		// later goes there and can be read back; deleteOnExit removes it when the JVM ends.
		File front = File.createTempFile("vdsFront", ".properties");
		front.deleteOnExit();
		VdsMainFrame.FRONT_DEFINE = front.getPath();
		assertNotNull(DeskDriver.login("127.0.10.1", DeskDriver.PASSWORD, 0));
		DeskDriver.menu("desktopMenuVds");
		// The frame is opened by the menu action and may appear later, so this waits up to 20
		// seconds for at least one VdsMainFrame to exist.
		DeskDriver.waitFor(() -> DeskDriver.frames(VdsMainFrame.class) > 0, 20000);
		// Several VDS frames can be open; only the one whose title ends with the logged-in address
		// is kept, and the last match wins.
		for (JInternalFrame x : DeskDriver.desk.deskPane.getAllFrames())
			if (x instanceof VdsMainFrame && x.getTitle().endsWith("127.0.10.1"))
				f = (VdsMainFrame) x;
		sys = (VdsSystem) f.vds.vdss.get(0);
		host = (VdsHostSystem) f.vds.vdsHosts.get(0);
	}

	/** selects the tree node labelled with the key as a user does; returns the pane shown */
	@SuppressWarnings("unchecked")
	static <T> T show(String key) throws Exception {
		// Runs on the event thread and selects every visible row whose node's user object equals
		// the label looked up for the key, then returns whatever view the content scroll pane then
		// holds. The cast is unchecked, so a pane of another type fails only where the caller
		// assigns it.
		return (T) DeskDriver.onEdt(() -> {
			JTree t = DeskDriver.find(f.getContentPane(), JTree.class);
			for (int i = 0; i < t.getRowCount(); i++)
				if (((DefaultMutableTreeNode) t.getPathForRow(i).getLastPathComponent()).getUserObject().equals(f.getProperty(key)))
					t.setSelectionRow(i);
			return f.contentViewSP.getViewport().getView();
		});
	}

	/**
	 * Unlike Runnable, this lets a step throw checked exceptions, which edt passes back to the
	 * caller.
	 */
	interface Step { void run() throws Exception; }

	static void edt(Step s) throws Exception {
		DeskDriver.onEdt(() -> { s.run(); return null; });
	}

	/** on the event thread: the choices, then OK; then waits for the background work and fails with the message
	 * shown unless the result is there */
	static void ok(AbstractButton ok, Step choices, BooleanSupplier result) throws Exception {
		// The choices and the click run in one event-thread task, so no other queued event runs
		// between them.
		edt(() -> { choices.run(); ok.doClick(); });
		// `&&` binds tighter than `||`, so the wait ends when the result holds with no work
		// running, or as soon as any message is shown.
		DeskDriver.waitFor(() -> result.getAsBoolean() && !working() || DeskDriver.message() != null, 20000);
		// An empty task on the event thread lets the events queued before it finish first, so the
		// UI updates from the background work are done before the check.
		edt(() -> {});
		// If the wait ended on a message, the result is still false, and the failure text carries
		// that message.
		assertTrue("message: " + DeskDriver.message(), result.getAsBoolean());
	}

	/**
	 * Background work is detected from a snapshot of all thread stacks: any frame of a method
	 * named construct in a class under veltevan.vds counts.
	 */
	static boolean working() {
		for (StackTraceElement[] s : Thread.getAllStackTraces().values())
			for (StackTraceElement e : s)
				if (e.getClassName().startsWith("veltevan.vds.") && e.getMethodName().equals("construct"))
					return true;
		return false;
	}

	static void click(Component c, int x, int y, int count) {
		// Builds a MOUSE_CLICKED event for button 1 with no modifiers and hands it straight to the
		// component, so its listeners run on the calling thread.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
	}

	/** clicks the trays of the drives in a front view */
	static void clickDrives(EnclosureViewPane ev, int... index) throws Exception {
		// Each index gets its own event-thread task, and each task stops at its first match.
		for (int i : index)
			edt(() -> {
				for (int t = 0; t < ev.disks.length; t++)
					for (int r = 0; r < ev.disks[t].length; r++)
						for (int c = 0; c < ev.disks[t][r].length; c++)
							if (ev.disks[t][r][c].index == i && ev.disks[t][r][c].getStatus() > 0) {
								ev.jTabbedPane.setSelectedIndex(t);
								Rectangle rc = ev.driveTables[t].getCellRect(r, c, false);
								// The click goes to the centre of the tray's cell in the tab's
								// drive table.
								click(ev.driveTables[t], rc.x + rc.width / 2, rc.y + rc.height / 2, 1);
								// This return ends only this task; the loop goes on with the next
								// index.
								return;
							}
				fail("no tray for drive " + i);
			});
	}

	/** clicks the first extent block that matches (on any disk when disk < 0) */
	static void clickBlock(VdsDiskgroupPane pp, int disk, Predicate<VdsDiskExtent> p) {
		// With disk = 2 only disk 2 is searched (d runs from 2 up to 3, exclusive); with disk =
		// -1, disks 0 up to getDiskCount() - 1 are all searched in order.
		for (int d = Math.max(disk, 0); d < (disk < 0 ? pp.getDiskCount() : disk + 1); d++)
			for (Object o : pp.getDiskPane(d).blocks)
				if (p.test(((VdsDiskPane.Block) o).ext)) {
					((VdsDiskPane.Block) o).doClick();
					return;
				}
		fail("no such block on disk " + disk);
	}

	@Test
	public void providersSubsystemsAndControllersAreListed() throws Exception {
		ProviderInforPanel p = show("ProviderInforPanel_RootNode");
		assertEquals(3, p.tmodProvider.getRowCount());
		assertEquals(2, p.tmodSubSys.getRowCount());
		assertEquals(3, p.tmodCtlr.getRowCount());
	}

	@Test
	public void subsystemInfoHighlightsTheDrivesOfALunAndTheComboSwitchesSubsystem() throws Exception {
		ArrayList<VdsDrive> two = new ArrayList<VdsDrive>();
		two.add(sys.getDriveByIndex(8));
		two.add(sys.getDriveByIndex(9));
		// The size is given in bytes: 2000 << 20 = 2,097,152,000, that is 2000 MiB.
		VdsLun lun = sys.createLun(13, 2000L << 20, two);
		SubSystemInforPane sp = show("SubSystemInforPane_RootNode");
		assertEquals(sys.luns.size(), sp.lunTable.getRowCount());
		// The row is picked by lun.index, which assumes the table rows are in index order.
		edt(() -> sp.lunTable.setRowSelectionInterval(lun.index, lun.index));
		for (VdsDrive[][] t : sp.drivePane.disks)
			for (VdsDrive[] r : t)
				for (VdsDrive d : r)
					assertEquals("drive " + d.index, d.index == 8 || d.index == 9, d.selected);
		// Counts the selected extent blocks over all drives of the parts map; a LUN on two drives
		// gives two.
		int sel = 0;
		for (int i = 0; i < sp.partsPane.getDriveCount(); i++)
			for (Object b : sp.partsPane.getDrivePane(i).blocks)
				sel += ((VdsDrivePane.Block) b).isSelected() ? 1 : 0;
		assertEquals("extents in the map", 2, sel);
		// The second subsystem has no LUNs and six drives. The combo is set back to index 0
		// afterwards so later tests see the first subsystem again.
		edt(() -> sp.systemCbx.setSelectedIndex(1));
		assertTrue(sp.selVds == f.vds.vdss.get(1) && sp.lunTable.getRowCount() == 0 && sp.partsPane.getDriveCount() == 6);
		edt(() -> sp.systemCbx.setSelectedIndex(0));
	}

	@Test
	public void driveFlagsSetAndClearedAndFrontLayoutAppliedSavedAndReadBack() throws Exception {
		DriveConfigPane dc = show("DriveConfigPane_RootNode");
		VdsDrive d7 = sys.getDriveByIndex(7);
		clickDrives(dc.drivePane, 7);
		ok(dc.okBut, () -> { dc.setFlagCbx.setSelectedIndex(0); dc.setFlagAddBut.doClick(); }, () -> d7.isHotSpare());
		ok(dc.okBut, () -> { dc.setFlagList.setSelectedIndex(0); dc.setFlagRemoveBut.doClick(); }, () -> d7.getFlag() == 0);
		ok(dc.okBut, () -> {}, () -> true);
		// The short sleep gives a progress dialog time to appear before the check that none is
		// left up after an OK that changed nothing.
		Thread.sleep(300);
		assertFalse("nothing changed: no progress dialog left up", f.dlgProgress.isVisible());

		ViewConfigPane vc = show("ViewConfigPane_RootNode");
		edt(() -> { vc.viewOp1Cbx.setSelectedIndex(0); vc.rowCountTxt.setText("2"); vc.colCountTxt.setText("8"); vc.viewBut.doClick(); });
		assertEquals(2, vc.drivePane.disks[0].length);
		assertEquals("the subsystem keeps its layout until Apply", 4, sys.numOfRow[0]);
		// Apply asks a question in a dialog, so it is clicked later on the event thread rather
		// than inside an edt task, and the test answers the question from outside.
		SwingUtilities.invokeLater(() -> vc.applyBut.doClick());
		DeskDriver.answer("Yes");
		edt(() -> {}); // Apply goes on once the question is answered
		assertTrue(sys.numOfRow[0] == 2 && sys.numOfCol[0] == 8);
		assertTrue(new String(Files.readAllBytes(new File(VdsMainFrame.FRONT_DEFINE).toPath())).contains("Vendor_RS-1600F.rows_0=2"));
		// After the subsystem's rows are overwritten with 9, a refresh restores the 2 x 8 layout
		// that was saved.
		sys.numOfRow = new int[] { 9 };
		f.refreshVdsSystem(sys, true);
		assertTrue(sys.numOfRow[0] == 2 && sys.numOfCol[0] == 8);
	}

	@Test
	public void lunsCreatedExtendedPlexRemovedUnmaskedAndAssigned() throws Exception {
		LunConfigPane lp = show("LunConfigPane_RootNode");
		int n = sys.luns.size();
		edt(() -> lp.funTabPane.setSelectedComponent(lp.createLunPane));
		clickDrives(lp.createSelPane.drivePane, 0);
		// Sizes are typed in MB, so 10000 here gives 10000L << 20 bytes.
		ok(lp.okBut, () -> { lp.createTypeCbx.setSelectedIndex(0); lp.createSizeTxt.setText("10000"); }, () -> sys.luns.size() == n + 1);
		VdsLun simple = (VdsLun) sys.luns.get(n);
		assertTrue(simple.getSize() == 10000L << 20 && simple.type == 10);
		clickDrives(lp.createSelPane.drivePane, 1, 2);
		ok(lp.okBut, () -> { lp.createTypeCbx.setSelectedIndex(3); lp.createSizeTxt.setText("20000"); }, () -> sys.luns.size() == n + 2);
		VdsLun mirror = (VdsLun) sys.luns.get(n + 1);
		assertTrue(mirror.type == 13 && mirror.plexs.size() == 2);
		clickDrives(lp.createSelPane.drivePane, 4); // more than the drive holds: refused with a message
		edt(() -> { lp.createTypeCbx.setSelectedIndex(0); lp.createSizeTxt.setText("99999999"); lp.okBut.doClick(); });
		assertTrue(DeskDriver.answer(null).contains("Not enough free space"));
		assertEquals(n + 2, sys.luns.size());

		edt(() -> { lp.lunTable.setRowSelectionInterval(n, n); lp.funTabPane.setSelectedComponent(lp.extendLunPane); });
		clickDrives(lp.extendSelPane.drivePane, 3);
		// Extending by 5000 MB on drive 3 makes 10000 + 5000 = 15000 MB.
		ok(lp.extbtnapply, () -> lp.extendSizeTxt.setText("5000"), () -> simple.getSize() == 15000L << 20 && simple.type == 11);
		ok(lp.okBut, () -> { // plex 1 clicked in the table
			lp.lunTable.setRowSelectionInterval(n + 1, n + 1);
			lp.funTabPane.setSelectedComponent(lp.removePlexPane);
			lp.removeLunPlexTable.setRowSelectionInterval(1, 1);
			// The row is selected and also clicked at x = 2, two pixels below the top of row 1.
			click(lp.removeLunPlexTable, 2, lp.removeLunPlexTable.getCellRect(1, 0, false).y + 2, 1);
		}, () -> mirror.plexs.size() == 1);
		ok(lp.okBut, () -> {
			lp.lunTable.setRowSelectionInterval(n, n);
			lp.funTabPane.setSelectedComponent(lp.unmaskPane);
			UnmaskListPane u = lp.unmaskPane;
			for (int port : new int[] { 0, 0, 2, -1 }) { // twice the same, and a blank one: each port once
				// Each pass puts the text of the item at that port index, or an empty string for
				// -1, into the combo's editor and clicks Add; ports 0 and 2 give the two expected
				// entries, separated by a semicolon.
				u.unmaskCbx.getEditor().setItem(port < 0 ? "" : u.unmaskCbx.getItemAt(port));
				u.unmaskAdd.doClick();
			}
		}, () -> simple.getUnmaskingList().equals("21:00:00:e0:8b:1a:2b:01;21:00:00:e0:8b:33:44:01"));

		edt(() -> { lp.lunTable.setRowSelectionInterval(n, n); lp.funTabPane.setSelectedComponent(lp.assignPane); });
		// Before assignment, each side of the assign pane lists one row. Moving the right row to
		// the left should leave the LUN on both controllers 0 and 1.
		assertTrue(lp.assignPane.leftDataModel.getRowCount() == 1 && lp.assignPane.rightDataModel.getRowCount() == 1);
		ok(lp.okBut, () -> { lp.assignPane.rightDataTable.setRowSelectionInterval(0, 0); lp.assignPane.leftFBut.doClick(); },
				() -> ((VdsController) sys.controllers.get(1)).luns.contains(simple) && ((VdsController) sys.controllers.get(0)).luns.contains(simple));
	}

	@Test
	public void hostViewListsVolumesDisksPortsAndPortMapIsDrawn() throws Exception {
		HostSystemInforPane hp = show("HostSystemInforPane_RootNode");
		assertTrue(hp.volTable.getRowCount() == host.vols.size() && hp.diskTable.getRowCount() == 6 && hp.portTable.getRowCount() == 2);
		edt(() -> hp.volTable.setRowSelectionInterval(0, 0));
		edt(() -> clickBlock(hp.partsPane, 2, e -> e.plex == null && e.getType() != 1)); // a reserved block: no NPE
		HostDeviceInfoPane dp = show("HostDeviceInforPane_RootNode");
		assertTrue(dp.panPortMap.image != null && dp.panPortMap.getPreferredSize().height > 100);
	}

	@Test
	public void hostDiskPartitionCreatedFormattedDeletedDiskCleanedFlaggedConverted() throws Exception {
		DiskConfigPane dp = show("DiskConfigPane_RootNode");
		VdsDisk d1 = (VdsDisk) host.disks.get(1);
		int vols = host.vols.size();
		edt(() -> { // a size that is no number creates nothing
			dp.funTabPane.setSelectedIndex(0);
			dp.diskTable.setRowSelectionInterval(1, 1);
			clickBlock(dp.partsPane, 1, e -> e.getType() == 1);
			// The size has a letter O in place of a zero, so it does not parse.
			dp.createPartSizeTxt.setText("5O0");
			dp.okBut.doClick();
			clickBlock(dp.partsPane, 1, e -> e.getType() == 1); // unpicked again
		});
		assertEquals(vols, host.vols.size());
		ok(dp.okBut, () -> {
			dp.funTabPane.setSelectedIndex(0);
			dp.diskTable.setRowSelectionInterval(1, 1); // the table row picks the disk
			clickBlock(dp.partsPane, 1, e -> e.getType() == 1);
			dp.createPartSizeTxt.setText("5000");
		}, () -> host.vols.size() == vols + 1 && d1.getFreeExtentSize() == 15480L << 20);
		ok(dp.okBut, () -> {
			dp.funTabPane.setSelectedIndex(1);
			clickBlock(dp.partsPane, 1, e -> e.getType() == 2);
			dp.formatPartFileSysCbx.setSelectedItem(f.getProperty("VDS_FST_NTFS"));
			dp.formatPartNameTxt.setText("DATA");
		}, () -> ((VdsVolume) host.vols.get(vols)).toTableVector().toString().contains("NTFS, DATA"));
		ok(dp.okBut, () -> { dp.funTabPane.setSelectedIndex(2); clickBlock(dp.partsPane, 1, e -> e.getType() == 2); },
				() -> host.vols.size() == vols && d1.getFreeExtentSize() == 20480L << 20);
		ok(dp.okBut, () -> { dp.funTabPane.setSelectedIndex(4); dp.diskTable.setRowSelectionInterval(1, 1); dp.flagCbx.setSelectedIndex(0); dp.flagAddBut.doClick(); },
				() -> d1.getFlag() != 0);
		ok(dp.okBut, () -> { dp.diskTable.setRowSelectionInterval(1, 1); dp.flagList.setSelectedIndex(0); dp.flagRemoveBut.doClick(); },
				() -> d1.getFlag() == 0);
		ok(dp.okBut, () -> { dp.funTabPane.setSelectedIndex(3); dp.diskTable.setRowSelectionInterval(1, 1); }, () -> d1.dynType == -1);
		// The conversions run in this order, and each one starts from the state the previous one
		// left.
		for (String[] c : new String[][] { { "VDS_PST_GPT", "0 2" }, { "VDS_PST_MBR", "0 1" }, { "VDS_PST_DYNAMIC", "1 1" } })
			ok(dp.okBut, () -> { dp.funTabPane.setSelectedIndex(5); dp.diskTable.setRowSelectionInterval(1, 1); dp.convertDiskCbx.setSelectedItem(f.getProperty(c[0])); },
					() -> (d1.dynType + " " + d1.getPartitionStyle()).equals(c[1])); // dynamic?, MBR 1 / GPT 2
	}

	/** on the event thread: the tab, then the volume in the table */
	static void pick(VolumeConfigPane vp, VdsVolume v, int tab) throws Exception {
		// The tab is selected first, then the volume's row by v.index.
		edt(() -> { vp.funTabPane.setSelectedIndex(tab); vp.volTable.setRowSelectionInterval(v.index, v.index); });
	}

	@Test
	public void hostVolumesCreatedMirroredExtendedBrokenShrunkFlaggedPathedDeleted() throws Exception {
		VolumeConfigPane vp = show("VolumeConfigPane_RootNode");
		// vols is the host's own list, not a copy, so size checks see each change as it happens.
		ArrayList vols = host.vols;
		int n = vols.size();
		// {type, MB per disk, disks}: simple, simple, mirror, stripe, parity
		for (int[] m : new int[][] { { 0, 4000, 2 }, { 0, 5000, 3 }, { 3, 3000, 3, 4 }, { 2, 1000, 2, 4 }, { 4, 1000, 2, 3, 4 } }) {
			// In each row, index 0 is the type combo index, index 1 is the MB per disk, and the
			// rest are disk indices; for example, {3, 3000, 3, 4} picks disks 3 and 4 with 3000 MB
			// each.
			int before = vols.size();
			ok(vp.okBut, () -> {
				vp.funTabPane.setSelectedIndex(0);
				for (int k = 2; k < m.length; k++)
					click(vp.partsPane.getDiskPane(m[k]).diskTitle, 5, 5, 1);
				vp.createVolTypeCbx.setSelectedIndex(m[0]);
				for (int r = 0; r < vp.createVolDiskModel.getRowCount(); r++)
					vp.createVolDiskModel.setValueAt("" + m[1], r, 2);
			}, () -> vols.size() == before + 1);
		}
		VdsVolume s1 = (VdsVolume) vols.get(n), s2 = (VdsVolume) vols.get(n + 1), mir = (VdsVolume) vols.get(n + 2);
		assertTrue(s1.getSize() == 4000L << 20 && mir.plexs.size() == 2 && ((VdsVolume) vols.get(n + 4)).plexs.size() == 1);
		assertTrue(((VdsVolume) vols.get(n + 3)).toTableVector().get(1).toString().contains("STRIPE"));

		pick(vp, s1, 1);
		// Adding s2 to s1 on tab 1 gives s1 a second plex, and s2 leaves the volume list.
		ok(vp.okBut, () -> vp.addVolCbx.setSelectedItem(s2.toString()), () -> s1.plexs.size() == 2 && !vols.contains(s2));
		for (VdsVolume v : new VdsVolume[] { s1, mir }) { // break off s1's new plex (tab 3); remove a plex of mir (tab 4)
			pick(vp, v, v == s1 ? 3 : 4);
			// Picks the block of plex 1 of v on whichever disk holds it.
			ok(vp.okBut, () -> clickBlock(vp.partsPane, -1, e -> e.plex != null && e.plex.vol == v && e.plex.index == 1),
					() -> v.plexs.size() == 1);
		}
		// Five volumes were created, s2 was absorbed (-1) and the broken-off plex came back (+1),
		// so the count is n + 5.
		assertEquals("the broken-off plex is a volume again", n + 5, vols.size());

		pick(vp, s1, 2);
		// Adding 1000 MB on disk 4 grows s1 from 4000 to 5000 MB.
		ok(vp.okBut, () -> { click(vp.partsPane.getDiskPane(4).diskTitle, 5, 5, 1); vp.extendVolDiskModel.setValueAt("1000", 0, 2); },
				() -> s1.getSize() == 5000L << 20);
		pick(vp, s1, 5);
		ok(vp.okBut, () -> vp.shrinkVolSizeTxt.setText("2000"), () -> s1.getSize() == 3000L << 20); // by the amount entered
		pick(vp, s1, 6);
		ok(vp.okBut, () -> { vp.flagVolFlagCbx.setSelectedIndex(0); vp.flagVolAddBut.doClick(); }, () -> s1.getFlag() != 0);

		pick(vp, s1, 8);
		// The drive letter is built with the platform separator, so it matches the combo item.
		edt(() -> vp.accessPathDrvLetterCbx.setSelectedItem("F:" + File.separator));
		// The Add button opens the directory dialog, so it is clicked later rather than inside an
		// edt task, and the test waits for the dialog to show.
		SwingUtilities.invokeLater(() -> vp.accessPathVolAddBut.doClick());
		DeskDriver.waitFor(() -> vp.dirView != null && vp.dirView.isShowing(), 10000);
		HostDirView dv = vp.dirView;
		edt(() -> {
			for (String name : new String[] { "C:\\", "mnt", "data" }) { // into C:\ and mnt, then pick data
				dv.fileNameList.setSelectedValue(name, false);
				// The click count is 2 for C:\ and mnt, to enter them, and 1 for data, to pick it
				// without entering.
				dv.fileNameList_mouseClicked(new MouseEvent(dv.fileNameList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, name.equals("data") ? 1 : 2, false));
			}
			dv.okBut.doClick();
		});
		DeskDriver.waitFor(() -> !dv.isShowing(), 10000);
		// The OK in the volume pane applies both access paths; the folder path is compared
		// case-insensitively.
		ok(vp.okBut, () -> {}, () -> s1.paths.toString().contains("F:\\") && s1.paths.toString().toLowerCase().contains("c:\\mnt\\data\\"));

		VdsVolume last = (VdsVolume) vols.get(vols.size() - 1);
		// Tab 7 deletes the last volume in the list.
		pick(vp, last, 7);
		ok(vp.okBut, () -> {}, () -> !vols.contains(last));
	}
}
