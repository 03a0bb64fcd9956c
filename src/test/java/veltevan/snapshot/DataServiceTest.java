package veltevan.snapshot;

import static org.junit.Assert.*;

import jalterix.dataService.SMP;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.job.JobProgressPanel;
import veltevan.logicalDrive.LogicalDriveTest;

/** Data-service overview, snapshot containers, snapshot sets and images, volume copy/mirror and remote
 * replication pairs, on the controller stand-in. */
public class DataServiceTest {
	static final long PART_MB = 20000;

	/** logs in, shows the data-service node (MainFrame's own panes) and makes a logical drive of parts partitions of PART_MB
	 * (and the rest) */
	static MainFrame login(String ip) throws Exception {
		MainFrame f = DeskDriver.login(ip, DeskDriver.PASSWORD, 0);
		DeskDriver.attachDataServiceNode(f);
		return f;
	}

	public static DummyLD volume(MainFrame f, int parts) throws Exception {
		DummyLD ld = LogicalDriveTest.newLd(f, 4, 3);
		// Each split cuts PART_MB off partition i: partitions 0 to parts-1 hold PART_MB and the
		// last one holds the rest.
		for (int i = 0; i < parts; i++)
			ld.splitPartition(i, (int) PART_MB);
		// Re-reads the drive, then waits until it takes operations again after the splits.
		ld.update();
		DeskDriver.waitFor(() -> ld.canOperate(), 20000);
		return ld;
	}

	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** left-clicks the row of the table as a user does */
	static void clickRow(JTable t, int row) throws Exception {
		DeskDriver.onEdt(() -> {
			leftClick(t, row).run();
			return null;
		});
	}

	/** the left-click on the row, to run on the event thread */
	static Runnable leftClick(JTable t, int row) {
		return () -> {
			Rectangle r = t.getCellRect(row, 1, true);
			// Press, release and click in that order make one user click; only the press carries
			// the button-down mask. The point is 2 px inside column 1 of the row.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		};
	}

	/** clicks the row, right-clicks it (or the empty table) and chooses the popup item of the property key, in one event */
	static void popup(JTable t, int row, String key) throws Exception {
		// Six tries in all (5 down to 0); the failure of the last one is thrown.
		for (int tries = 5;; tries--) // the panes rebuild their tables on the controller's notifications (no popup while empty)
			try {
				// A row below 0 aims near the top left of the empty table, with no left click
				// first.
				Rectangle r = DeskDriver.onEdt(() -> row < 0 ? new Rectangle(2, 2, 0, 0) : t.getCellRect(row, 1, true));
				DeskDriver.popup(t, r.x + 2, r.y + 2, frame(t).getProperty(key), row < 0 ? null : leftClick(t, row));
				return;
			} catch (AssertionError | NullPointerException e) { // NPE: SMP.mapSMS nulls a pair's sets while it re-reads them (report)
				// Closes a half-open menu so the next try starts clean.
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				if (tries == 0)
					throw e;
			}
	}

	static MainFrame frame(JTable t) {
		return (MainFrame) SwingUtilities.getAncestorOfClass(MainFrame.class, t);
	}

	/** the value beside the item in a two-column (item, value) table */
	static Object value(TableModel m, MainFrame f, String key) {
		// null when no row has the item.
		for (int i = 0; i < m.getRowCount(); i++)
			if (f.getProperty(key).equals(m.getValueAt(i, 0)))
				return m.getValueAt(i, 1);
		return null;
	}

	/** the picker shows the logical drive and its partition chosen */
	static void pick(CreateSASFrame.VolumePicker p, DummyLD ld, int part) throws Exception {
		DeskDriver.onEdt(() -> {
			// false: the list does not scroll to the drive.
			p.ldLvPane.listLd.setSelectedValue(ld, false);
			p.partPane.setSelectedIndex(part);
			return null;
		});
	}

	@Test
	public void overviewShowsContainerUsageAndTheLicenceLevelTheControllerReports() throws Exception {
		MainFrame f = login("127.0.9.1");
		DummyLD ld = volume(f, 2);
		DummySAS sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, f.getCurrentDevice());
		sas.createBAS(ld.getId(), 1, 9, 4, true);
		DataServicePane p = (DataServicePane) DeskDriver.openNode(f, "arraySnapshotString");
		assertSame(p, f.dataServicePane);
		// the stand-in has no licence installed and refuses every key
		assertEquals(f.getProperty("LicenseStatus_NotInstalled"), value(p.attrModel, f, "dataServicePane_ProductLevel"));
		assertEquals(f.getProperty("LicenseStatus_NotInstalled"), value(p.attrModel, f, "LicenseType_DataService"));
		assertEquals(1, value(p.attrModel, f, "snapshotPane_TitleSAS"));
		assertEquals(1, value(p.attrModel, f, "snapshotPane_TitleBAT"));

		click(p.rb_snapshotInfor);
		DeskDriver.onEdt(() -> p.sasListPane.setSelectedIndex(0));
		DeskDriver.waitFor(() -> p.sasInfoModel.getRowCount() > 0, 10000); // the chart's timer redraws while shown
		assertEquals(sas.realSAS.getSASIdString(), value(p.sasInfoModel, f, "configSnapshot_LunFilterSASListUid"));
		assertEquals(sas.realSAS.getPoolSize(), value(p.sasInfoModel, f, "dsTable_Size"));
		assertEquals(sas.realSAS.getPoolUsedSize(), value(p.sasInfoModel, f, "dsTable_UsedSize"));
		assertEquals(1, value(p.sasInfoModel, f, "snapshotPane_TitleBAS"));
	}

	@Test
	public void snapshotContainerCreateExtendSpaceThresholdsAndDelete() throws Exception {
		MainFrame f = login("127.0.9.2");
		DummyLD ld = volume(f, 2);
		DummyDevice dev = f.getCurrentDevice();
		SnapshotPane p = (SnapshotPane) DeskDriver.openNode(f, "configSnapshotString");
		popup(p.SASTable, -1, "snapshotPane_CreateSAS");
		DeskDriver.waitFor(() -> p.sasFrame.isVisible(), 5000);
		pick(p.sasFrame.picker, ld, 0);
		click(p.sasFrame.createSAS);
		DeskDriver.waitFor(() -> dev.tabmodSAS.getRowCount() == 1 && !p.sasFrame.isVisible(), 30000);
		DummySAS sas = (DummySAS) dev.tabmodSAS.getValueAt(0, 0);
		long size = sas.realSAS.getPoolSize();
		assertTrue(size > 0);
		assertTrue(dev.isSASPartition(ld.getId(), 0));

		popup(p.SASTable, 0, "snapshotPane_ExtendSAS");
		DeskDriver.waitFor(() -> p.sasFrame.isVisible(), 5000);
		pick(p.sasFrame.picker, ld, 0);
		click(p.sasFrame.jButtonExtendSAS); // its own partition is refused
		assertEquals(f.getProperty("configSnapshot_createSAS_AllocatedForSAS"), DeskDriver.answer(null));
		pick(p.sasFrame.picker, ld, 1);
		click(p.sasFrame.jButtonExtendSAS);
		DeskDriver.waitFor(() -> !p.sasFrame.isVisible(), 10000);
		assertEquals(2, sas.update().getBelongMediaExtent().size());
		// The added partition is the same size as the first (PART_MB each), so the pool doubles.
		assertEquals(size * 2, sas.realSAS.getPoolSize());

		popup(p.SASTable, 0, "snapshotPane_SASThreshold"); // the event policies are licensed (product level 1 or 2)
		assertTrue(DeskDriver.answer(null).startsWith(f.getProperty("snapshotPane_OperationFailed")));
		// After the refusal the policy list stays empty.
		assertEquals(0, p.sasspaceFrame.cbx_policyCode.getItemCount());

		popup(p.SASTable, 0, "snapshotPane_DeleteSAS");
		DeskDriver.answer("Yes");
		DeskDriver.waitFor(() -> dev.tabmodSAS.getRowCount() == 0, 10000);
		assertFalse(dev.isSASPartition(ld.getId(), 0));
	}

	@Test
	public void snapshotSetTakeListDeleteAndMapImagesPurgeRuleNeedsALicensedLevel() throws Exception {
		MainFrame f = login("127.0.9.3");
		DummyLD ld = volume(f, 2);
		DummyDevice dev = f.getCurrentDevice();
		DummySAS sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev);
		SnapshotPane cfg = (SnapshotPane) DeskDriver.openNode(f, "configSnapshotString");
		clickRow(cfg.SASTable, 0);
		popup(cfg.BASTable, -1, "snapshotPane_CreateBAS");
		DeskDriver.waitFor(() -> cfg.basFrame.isVisible(), 5000);
		pick(cfg.basFrame.picker, ld, 1);
		DeskDriver.onEdt(() -> {
			cfg.basFrame.txt_maxBAT.setText("4");
			return null;
		});
		click(cfg.basFrame.but_ok);
		DeskDriver.waitFor(() -> dev.tabmodBAS.getRowCount() == 1 && !cfg.basFrame.isVisible(), 10000);
		// Column 3 of partition 1's row shows the partition is in use by a snapshot set.
		DeskDriver.waitFor(() -> f.getProperty("partitionPanel_Usage_SnapshotSet").equals(DeskDriver.cell(DeskDriver.find(cfg.basFrame.picker.partPane, JTable.class), 1, 3)), 5000);
		DummyBAS bas = (DummyBAS) dev.tabmodBAS.getValueAt(0, 0);
		assertEquals(sas.realSAS.getSASUid(), bas.realBAS.getSASUid());
		popup(cfg.BASTable, 0, "snapshotPane_PurgeRule"); // the purge rule of a set needs data-service level 2
		assertEquals(f.getProperty("configSnapshot_scheduleMsgNotSupportPolicy"), DeskDriver.answer(null));

		SnapshotPane p = (SnapshotPane) DeskDriver.openNode(f, "maintainSnapshotString");
		clickRow(p.BASTable, 0);
		assertEquals(1, p.batModel.getRowCount()); // the first image, taken at creation
		popup(p.BASTable, 0, "snapshotPane_TakeSnapshot");
		DeskDriver.waitFor(() -> bas.getBelongBAT().size() == 2, 5000);
		clickRow(p.BASTable, 0);
		assertEquals(2, p.batModel.getRowCount());
		dev.realDevice.setBASActive(sas.realSAS.getSASUid(), bas.realBAS.getBASUid(), 0, 7); // as the schedule agent takes one
		DeskDriver.waitFor(() -> bas.getBelongBAT().size() == 3, 5000);
		// One scheduled image plus two manual ones make three in all.
		assertEquals(1, rows(p, p.rb_Scheduling));
		assertEquals(2, rows(p, p.rb_Manual));
		assertEquals(3, rows(p, p.rb_AllBAT));

		popup(p.BATTable, 0, "snapshotPane_DeleteBAT");
		DeskDriver.answer("Yes");
		DeskDriver.waitFor(() -> bas.getBelongBAT().size() == 2, 5000);
		clickRow(p.BASTable, 0);
		assertEquals(2, p.batModel.getRowCount());

		clickRow(p.BATTable, 0);
		// The image id is kept before mapping, to find it on the LUN afterwards.
		long bat = p.selectedBAT.realBAT.getBATUid();
		popup(p.BATTable, 0, "snapshotPane_MapPrimary");
		DeskDriver.waitFor(() -> f.hostlunpanel.lunframe.isVisible(), 5000);
		DeskDriver.onEdt(() -> {
			f.hostlunpanel.lunframe.jButton5.doClick();
			return null;
		});
		// The mapped LUN points at the image, not at a logical drive.
		assertEquals(bat, dev.realDevice.getHostLuns().get(0).snapshotLVolId);
	}

	/** The maker of a set and the controller's notice of it both look it up: one model a set, listed once */
	@Test
	public void newSnapshotSetsAreListedOnceAndTakeSnapshotNowImagesTheSetOfItsRow() throws Exception {
		MainFrame f = login("127.0.9.10");
		SnapshotPane p = (SnapshotPane) DeskDriver.openNode(f, "maintainSnapshotString");
		DummyLD ld = LogicalDriveTest.newLd(f, 4, 3);
		// 31 splits make partitions 0 to 30 of 1000 MB plus the rest; the container takes
		// partition 0 and the sets partitions 1 to 30.
		for (int i = 0; i <= 30; i++)
			ld.splitPartition(i, 1000);
		DummyDevice dev = f.getCurrentDevice();
		DummySAS sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev);
		ArrayList<DummyBAS> sets = new ArrayList<DummyBAS>();
		for (int part = 1; part <= 30; part++) { // as the dialog's OK makes each, while the notices of the sets before come in
			int part0 = part;
			// Each set is made on the event thread, so the making interleaves with the notices of
			// the sets before it.
			sets.add(DeskDriver.onEdt(() -> sas.createBAS(ld.getId(), part0, 9, 4, true)));
		}
		Thread.sleep(1000); // the last notices
		// Every set is listed once, in the order it was made.
		assertEquals(sets, DeskDriver.onEdt(() -> {
			ArrayList<Object> rows = new ArrayList<Object>();
			for (int i = 0; i < p.BASTable.getRowCount(); i++)
				rows.add(p.BASTable.getModel().getValueAt(i, 0));
			return rows;
		}));
		assertEquals(sets.size(), dev.tabmodBAT.getRowCount()); // the first image of each, once
		// Each of the first two rows gets its own image, so the action works on the set of the row
		// clicked.
		for (int row = 0; row < 2; row++) {
			DummyBAS bas = sets.get(row);
			popup(p.BASTable, row, "snapshotPane_TakeSnapshot");
			DeskDriver.waitFor(() -> bas.getBelongBAT().size() == 2, 5000);
		}
	}

	/** the rows of images the filter button shows */
	static int rows(SnapshotPane p, AbstractButton filter) throws Exception {
		return DeskDriver.onEdt(() -> {
			filter.doClick();
			return p.batModel.getRowCount();
		});
	}

	@Test
	public void volumeMirrorAndCopyPairsCreateSyncSplitResyncPauseNameAndDelete() throws Exception {
		MainFrame f = login("127.0.9.4");
		DummyLD ld = volume(f, 4);
		DummyDevice dev = f.getCurrentDevice();
		DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev); // the container that keeps the pairs' volume sets
		VolumeCopyMirrorPane p = (VolumeCopyMirrorPane) DeskDriver.openNode(f, "configVolumeCopyMirrorString");
		JTable t = p.getJTableMirrorPair();
		SMP vm = create(p, t, ld, "volumeCopyMirrorPane_menuItem_CreateVM", 1, 2, "mirror");
		assertTrue(vm.isVolumeMirror());
		DeskDriver.waitFor(() -> progress(dev, vm) >= 0, 5000); // the job status table shows the sync
		// Sync is over when the pair reports it complete and its row has left the job table.
		DeskDriver.waitFor(() -> refresh(vm).syncComplete() && progress(dev, vm) < 0, 10000);

		popup(t, 0, "volumeCopyMirrorPane_menuItem_Split");
		DeskDriver.waitFor(() -> refresh(vm).isVolSplit(), 5000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_Sync");
		popup(t, 0, "volumeCopyMirrorPane_menuItem_PauseResume"); // while it syncs
		DeskDriver.waitFor(() -> refresh(vm).syncIsPaused(), 3000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_PauseResume");
		DeskDriver.waitFor(() -> refresh(vm).syncComplete() && !vm.isVolSplit(), 10000);

		popup(t, 0, "volumeCopyMirrorPane_menuItem_SetName");
		DeskDriver.waitFor(() -> p.dialogName != null && p.dialogName.isVisible(), 5000);
		DeskDriver.onEdt(() -> {
			p.dialogName.InputField.setText("nightly");
			// Priority index 2 is stored as priority 5, as the next wait checks.
			p.dialogName.priorityComboBox.setSelectedIndex(2);
			DeskDriver.button(p.dialogName.getContentPane(), f.getProperty("ButOk")).doClick();
			return null;
		});
		DeskDriver.waitFor(() -> "nightly".equals(refresh(vm).getName()) && vm.getPriority() == 5, 5000);

		SMP vc = create(p, t, ld, "volumeCopyMirrorPane_menuItem_CreateVC", 3, 4, "copy");
		assertTrue(vc.isVolumeCopy());
		DeskDriver.waitFor(() -> refresh(vc).isVolSplit(), 10000); // a copy syncs once and splits
		DeskDriver.waitFor(() -> t.getRowCount() == 2, 5000);

		// Row 0 is deleted twice; the pair count falls to 1, then 0.
		for (int i = 2; i > 0; i--) {
			popup(t, 0, "volumeCopyMirrorPane_menuItem_Del");
			DeskDriver.waitFor(() -> DeskDriver.message() != null, 5000);
			DeskDriver.onEdt(() -> { // a controller notice while the question shows: the pane re-reads its table
				p.refresh();
				return null;
			});
			DeskDriver.answer("Yes");
			int left = i - 1;
			DeskDriver.waitFor(() -> dev.SMPs.size() == left, 10000);
		}
		// Deleting the pairs frees partitions 1 to 4 from their volume sets.
		DeskDriver.waitFor(() -> !dev.isSMSPart(ld.getId(), 1) && !dev.isSMSPart(ld.getId(), 2) && !dev.isSMSPart(ld.getId(), 3)
				&& !dev.isSMSPart(ld.getId(), 4), 5000);
	}

	@Test
	public void aResyncTheControllerRefusesFails() throws Exception {
		MainFrame f = login("127.0.9.13");
		DummyLD ld = volume(f, 3);
		DummyDevice dev = f.getCurrentDevice();
		long sas = DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev).realSAS.getSASUid();
		DummySMS src = DummySMS.create(sas, ld.getId(), 1, 0, 0, 0, dev), dst = DummySMS.create(sas, ld.getId(), 2, 0, 0, 0, dev);
		SMP vm = dev.realDevice.createAndGetSMP(src.realSMS.getSMSUid(), dst.realSMS.getSMSUid());
		vm.startSync(true); // its sync runs: a re-sync now is refused
		try {
			vm.setOp(SMP.TYPE_OP_RE_SYNC);
			fail("the refused re-sync passed for done");
		} catch (jalterix.EIException e) {
			// Status 1 is the controller's refusal.
			assertEquals(1, e.status);
		}
	}

	@Test
	public void remoteMirrorToAMediaExtentOfAnotherSubsystemSyncSplitSwitchAndDelete() throws Exception {
		MainFrame remote = DeskDriver.login("127.0.9.5", DeskDriver.PASSWORD, 0);
		DummyLD far = volume(remote, 1);
		MainFrame f = login("127.0.9.9");
		DummyLD ld = volume(f, 2);
		DummyDevice dev = f.getCurrentDevice();
		for (int part = 0; part < 2; part++) // the remote subsystem hands its drive's partitions to this one
			remote.getCurrentDevice().realDevice.setMediaExtendedHostInfo(far.getId(), part, dev.realDevice);
		DummySAS.create(0, 0, ld.getId(), 0, 0, 0, dev); // the containers of the pair's volume sets, here and on the remote drive
		DummySAS.create(0, 0, far.getId(), 0, 0, 0, dev);
		RemoteReplicationPane p = (RemoteReplicationPane) DeskDriver.openNode(f, "configRemoteReplicationString");
		JTable t = p.getJTableMirrorPair();
		CreateRemoteReplicationFrame w = p.createRemoteReplicationFrame;
		popup(t, -1, "RemoteReplication_menuItem_CreateVM");
		DeskDriver.waitFor(() -> w.isVisible(), 5000);
		SwingUtilities.invokeLater(() -> { // not waited for: a refusal shows a modal message
			w.SMSLDLVPane.listLd.setSelectedValue(ld, false);
			press(w.SMSLDLVPane.listLd, MouseEvent.MOUSE_PRESSED);
			JTable parts = DeskDriver.find(w.SMSPartitionPane, JTable.class);
			parts.setRowSelectionInterval(1, 1);
			press(parts, MouseEvent.MOUSE_CLICKED);
			w.jButtonOK.doClick();
		});
		// Waits for step 2 or a message, so a refusal fails at the assert instead of timing out.
		DeskDriver.waitFor(() -> w.step == 2 || DeskDriver.message() != null, 5000);
		assertEquals(2, w.step);
		DeskDriver.onEdt(() -> {
			// Picks the remote extent whose name ends in "/1", partition 1 of the remote drive.
			for (int i = 0; i < w.getDefaultTableModelRemoteME().getRowCount(); i++)
				if (((String) w.getDefaultTableModelRemoteME().getValueAt(i, 0)).endsWith("/1"))
					w.getJTableRemoteME().setRowSelectionInterval(i, i);
			w.jButtonOK.doClick();
			return null;
		});
		// Step 3 is the last page; its OK makes the pair.
		assertEquals(3, w.step);
		click(w.jButtonOK);
		DeskDriver.waitFor(() -> dev.SMPs.size() == 1 && t.getRowCount() == 1, 20000);
		SMP rm = ((DummySMP) dev.SMPs.values().iterator().next()).realSMP;
		assertTrue(rm.isVolumeMirror());
		long target = rm.getDstSMSUid();
		assertEquals(far.getId(), dev.realDevice.getSMSObject(target).getLdLvId());
		DeskDriver.waitFor(() -> refresh(rm).syncComplete(), 10000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_Split");
		DeskDriver.waitFor(() -> refresh(rm).isVolSplit(), 5000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_Sync");
		DeskDriver.waitFor(() -> refresh(rm).syncComplete() && !rm.isVolSplit(), 10000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_Switch");
		DeskDriver.answer("Yes");
		// Switch swaps roles: the former target is now the source.
		DeskDriver.waitFor(() -> refresh(rm).getSrcSMSUid() == target, 10000);
		popup(t, 0, "volumeCopyMirrorPane_menuItem_Del");
		DeskDriver.waitFor(() -> DeskDriver.message() != null, 5000);
		DeskDriver.onEdt(() -> { // a controller notice while the question shows: the pane re-reads its table
			p.refresh();
			return null;
		});
		DeskDriver.answer("Yes");
		DeskDriver.waitFor(() -> dev.SMPs.size() == 0, 10000);
	}

	static void press(java.awt.Component c, int id) {
		// No modifiers, at (2, 2) in the component.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	/** the wizard of the menu item makes the pair of the partitions; the new pair */
	static SMP create(VolumeCopyMirrorPane p, JTable t, DummyLD ld, String item, int src, int target, String name) throws Exception {
		MainFrame f = frame(t);
		int before = f.getCurrentDevice().SMPs.size();
		CreateSplitMirrorFrame w = p.createSMSFrame;
		popup(t, -1, item);
		DeskDriver.waitFor(() -> w.isVisible(), 5000);
		// Step 1 takes the source, step 2 the target and name; step 3 is the last page.
		pick(w.srcPicker, ld, src);
		DeskDriver.onEdt(() -> {
			w.jButtonOK.doClick();
			return null;
		});
		pick(w.targetPicker, ld, target);
		DeskDriver.onEdt(() -> {
			w.txtName.setText(name);
			w.jButtonOK.doClick();
			return null;
		});
		assertEquals(3, w.step);
		click(w.jButtonOK);
		// Waits for both the device model and the table to show the new pair.
		DeskDriver.waitFor(() -> f.getCurrentDevice().SMPs.size() == before + 1 && t.getRowCount() == before + 1, 10000);
		for (Object o : f.getCurrentDevice().SMPs.values())
			if (name.equals(((DummySMP) o).realSMP.getName()))
				return ((DummySMP) o).realSMP;
		// Thrown when no pair has the name given.
		throw new AssertionError("no pair " + name);
	}

	static SMP refresh(SMP smp) {
		try {
			// Any failure is rethrown as an AssertionError, which needs no throws clause, so
			// refresh can be used inside conditions.
			smp.device.refreshEIObjectData(smp);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return smp;
	}

	/** the progress the job status table shows for the pair's sync, -1 when it is not listed */
	static int progress(DummyDevice dev, SMP smp) {
		// The job row's text is the property with #SMP_ID# replaced by the pair's id.
		String name = dev.mainFrame.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#", smp.getSMPIdString());
		for (Object row : new ArrayList(dev.JobPool.jobTableModel.getDataVector()))
			if (name.equals(((Vector) row).elementAt(1)))
				return ((JobProgressPanel) ((Vector) row).elementAt(2)).getProgressPercentage();
		return -1;
	}
}
