/*
 * Drives the logical drive screens end to end: creating a drive from chosen free disks,
 * partitioning, expanding, deleting and undeleting it, and running its maintenance jobs with
 * progress. newLd builds drives directly through LdCreatePane.createLd for other tests too. choose
 * picks a RAID level and table rows, and click presses buttons off the test thread. runs and
 * progress follow a job through the job status table until the controller clears it.
 */
package veltevan.logicalDrive;

import static org.junit.Assert.*;

import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyDevice;
import veltevan.DummyJobPool;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.job.JobProgressPanel;
import veltevan.partition.PartitionPanel;

public class LogicalDriveTest {
	/** a member drive of the stand-in's first slots: 286102 MB, of which the controller keeps 256 MB */
	static final long MEMBER_MB = 286102 - 256;

	/**
	 * Queues the press on the event thread so the test thread stays free to answer any modal
	 * message it opens; doClick inside an onEdt block would wait until that message closed.
	 */
	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** a logical drive of the first free drives at the level (LdCreatePane index), once initialised */
	public static DummyLD newLd(MainFrame f, int level, int drives) throws Exception {
		// Uses the first drives entries of the free disks, copied because subList is only a view
		// of the frame's list.
		LogicalDrive r = DeskDriver.onEdt(() -> LdCreatePane.createLd(f, new ArrayList(f.getAvailableNonLdDisk().subList(0, drives)), level, 64, 0, ""));
		// Waits up to 20 s until the device lists the drive and its initialisation job has ended
		// (getJob null), so callers can partition or pair it at once.
		DeskDriver.waitFor(() -> f.getCurrentDevice().getLd(r.getId()) != null && r.getJob() == null, 20000);
		return f.getCurrentDevice().getLd(r.getId());
	}

	@Test
	public void createLogicalDriveOfChosenDrivesRaidLevelStripeAndWritePolicy() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.1", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		LdCreatePane p = DeskDriver.onEdt(() -> new LdCreatePane(f));
		// Level index 4 is RAID 5, which needs three members; with rows 0 and 1 the create is
		// refused and the message ends with that minimum, 3.
		choose(p, 4, 0, 1); // RAID 5 of two drives
		click(p.butCreate);
		assertEquals(f.getProperty("configCreateLdPanel_Msg_NotEnoughDrives") + " 3", DeskDriver.answer(null));
		assertEquals(0, dev.lstmodLdAll.size());

		choose(p, 4, 0, 1, 2);
		// Stripe index 3 and write policy index 2 are checked below as stripe size 32 and write
		// policy 2.
		DeskDriver.onEdt(() -> { p.cboStripe.setSelectedIndex(3); p.cboWritePolicy.setSelectedIndex(2); p.txtName.setText("data"); return null; });
		click(p.butCreate);
		DeskDriver.waitFor(() -> dev.lstmodLdAll.size() == 1, 10000);
		DummyLD ld = (DummyLD) dev.lstmodLdAll.get(0);
		assertEquals("RAID 5", ld.getRaidLvString());
		assertEquals(2 * MEMBER_MB, ld.getSize());
		assertEquals(32, ld.realLD.getStripeSize());
		assertEquals(2, ld.realLD.getWritePolicy());
		assertEquals("data", ld.getName());
		assertEquals(5, f.getAvailableNonLdDisk().size());
		LdPane m = (LdPane) DeskDriver.openNode(f, "maintainLdString");
		assertTrue(m.panLdList.getListModel().contains(ld));
	}

	static void choose(LdCreatePane p, int level, int... rows) throws Exception {
		// Refreshes first so the table lists the current free disks, and clears the selection so
		// rows of an earlier choose do not stay selected.
		DeskDriver.onEdt(() -> { p.refresh(); p.cboRaidLevel.setSelectedIndex(level); p.tabDrives.clearSelection(); for (int r : rows) p.tabDrives.addRowSelectionInterval(r, r); return null; });
	}

	@Test
	public void partitionExpandDeleteAndUndeleteAnExistingLogicalDrive() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.2", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		DummyLD ld = newLd(f, 4, 3);
		int id = ld.getId();
		LdPane p = (LdPane) DeskDriver.openNode(f, "configExistLdString");
		PartitionPanel parts = p.ldView.panPartition;
		DeskDriver.onEdt(() -> { parts.setSelectedIndex(0); return null; });
		click(DeskDriver.button(parts, f.getProperty("partitionPanel_AddPartition")));
		JTextField size = DeskDriver.inMessage(JTextField.class);
		DeskDriver.onEdt(() -> { size.setText("100000"); return null; });
		DeskDriver.answer(null);
		DeskDriver.waitFor(() -> ld.getPartition().size() == 2, 5000);
		// Of 571692 MB the new first partition takes 100000 and the second keeps the remaining
		// 471692.
		assertEquals(Arrays.asList(100000L, 2 * MEMBER_MB - 100000), ld.getPartition());
		DeskDriver.waitFor(() -> "2".equals(DeskDriver.cell(p.ldView.tabInfo, 8, 1)), 5000); // the drive's view counts them
		DeskDriver.onEdt(() -> { parts.setSelectedIndex(1); return null; });
		click(DeskDriver.button(parts, f.getProperty("partitionPanel_DeletePartition")));
		DeskDriver.waitFor(() -> ld.getPartition().size() == 1, 5000);

		click(p.ldView.butExpand);
		JList free = DeskDriver.inMessage(JList.class);
		DeskDriver.onEdt(() -> { free.setSelectedIndex(0); return null; });
		DeskDriver.answer("OK");
		// Expanding onto the first free drive gives four members, so capacity becomes 3 *
		// MEMBER_MB and the single partition grows to match.
		DeskDriver.waitFor(() -> ld.getSize() == 3 * MEMBER_MB && ld.drives.size() == 4 && ld.realLD.getJob() == null, 15000);
		assertEquals(Arrays.asList(3 * MEMBER_MB), ld.getPartition());

		click(p.ldView.butDelete);
		assertTrue(DeskDriver.answer(null).endsWith(ld.getIdString()));
		// A deleted drive leaves the live list but stays reachable by the same id among deleted
		// drives, from which undelete restores it with all four members.
		DeskDriver.waitFor(() -> dev.getLd(id) == null && dev.getDeletedLd(id) != null, 5000);
		DeletedLdPane d = DeskDriver.onEdt(() -> new DeletedLdPane(f));
		assertEquals(1, d.listModel.size());
		DeskDriver.onEdt(() -> { d.panLdList.listLd.setSelectedIndex(0); return null; });
		click(d.ldView.butUndelete);
		DeskDriver.waitFor(() -> dev.getLd(id) != null && dev.getDeletedLd(id) == null && d.listModel.isEmpty(), 5000);
		assertEquals(4, dev.getLd(id).drives.size());
	}

	@Test
	public void mediaScanRegenerateParityAndRebuildRunAsJobsWithProgress() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.3", DeskDriver.PASSWORD, 0);
		DummyLD ld = newLd(f, 4, 3);
		LdPane p = (LdPane) DeskDriver.openNode(f, "maintainLdString");
		runs(f, ld, p.ldView.butMediaScan, "MediaScan");
		runs(f, ld, p.ldView.butRegenerate, "ParityCheck");
		click(p.ldView.butRebuild);
		assertEquals(f.getProperty("maintainLdPanel_LdViewPanel_Msg_NotDegraded"), DeskDriver.answer(null));

		// Failing one member degrades the drive; only then does rebuild start a job instead of
		// being refused.
		f.getCurrentDevice().realDevice.failDrive(ld.realLD.getDisks()[1]); // the stand-in's hardware fault
		DeskDriver.waitFor(() -> f.getCurrentDevice().getLd(ld.getId()).isDrvDegraded(), 5000);
		runs(f, ld, p.ldView.butRebuild, "Rebuilding");
		assertFalse(f.getCurrentDevice().getLd(ld.getId()).isDrvDegraded());
	}

	/** the button starts the job on the controller; the job status table shows it with the controller's progress
	 * until the controller has finished it */
	static void runs(MainFrame f, DummyLD ld, AbstractButton b, String job) throws Exception {
		DummyJobPool pool = f.getCurrentDevice().JobPool;
		String name = f.getProperty("maintainLdPanel_Job_" + job) + " (LD " + ld.getIdString() + ")";
		DeskDriver.waitFor(b::isEnabled, 5000);
		click(b);
		// Both the controller's job and the table row must appear within 5 s; progress must then
		// rise above 0, and the row must vanish and the job clear within 15 s.
		DeskDriver.waitFor(() -> job.equals(ld.realLD.getJob()) && progress(pool, name) >= 0, 5000);
		assertTrue(ld.getStatusString(), ld.getStatusString().contains(f.getProperty("maintainLdPanel_Job_" + job)));
		DeskDriver.waitFor(() -> progress(pool, name) > 0, 5000);
		DeskDriver.waitFor(() -> progress(pool, name) < 0 && ld.realLD.getJob() == null, 15000);
	}

	/** the progress the job status table shows for the job, -1 when it is not listed */
	static int progress(DummyJobPool pool, String description) {
		// Reads a copy of the row vector because the event thread may change it meanwhile; column
		// 1 holds the description, column 2 the progress panel.
		for (Object row : new ArrayList(pool.jobTableModel.getDataVector()))
			if (description.equals(((Vector) row).elementAt(1)))
				return ((JobProgressPanel) ((Vector) row).elementAt(2)).getProgressPercentage();
		return -1;
	}
}
