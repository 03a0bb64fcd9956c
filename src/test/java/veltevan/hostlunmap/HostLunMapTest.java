package veltevan.hostlunmap;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import jalterix.Device;
import jalterix.data.LogicalDrive;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.MainFrame;
import veltevan.logicalDrive.LogicalDriveTest;

public class HostLunMapTest {

	@Test
	public void partitionIsMappedUnmappedAndFilteredAndAUsedLunIsRefused() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.2", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		LogicalDrive ld = LogicalDriveTest.newLd(f, 2, 2).realLD; // RAID 1
		// Two partitions result, so index 1 exists for the filtered mapping further down.
		dev.setPartitions(ld, new long[] { 1000, 0 });
		HostLunPanel hl = f.hostlunpanel;
		HostLunFrame fr = hl.lunframe;
		// This runs on the event thread, and before the map window opens, so the panel's drive and
		// partition lists already hold the new drive.
		DeskDriver.onEdt(() -> { f.getCurrentDevice().initLDLV(); return null; });

		// map partition 0 on the first free LUN of the first channel / id
		SwingUtilities.invokeLater(() -> hl.butMap.doClick());
		DeskDriver.waitFor(() -> fr.isVisible(), 10000);
		DeskDriver.onEdt(() -> {
			fr.ldlabelpanel.listLd.setSelectedIndex(0);
			fr.partitionpanel.setSelectedIndex(0);
			fr.cb_lun.setSelectedItem(Integer.valueOf(0));
			fr.jButton5.doClick();
			assertFalse(fr.isVisible());
			return null;
		});
		settle(hl, 1);
		// Column 2 of the LUN table shows the LUN as text, so it is compared with "0" rather than
		// the integer 0.
		assertEquals("0", DeskDriver.onEdt(() -> hl.tabmodLun.getValueAt(0, 2)));
		assertEquals(ld.getId(), dev.getHostLuns().get(0).ldLvId);

		// the map window offers only free LUNs; a caller offering all of them gets the used one refused
		SwingUtilities.invokeLater(() -> hl.butMap.doClick());
		DeskDriver.waitFor(() -> fr.isVisible(), 10000);
		DeskDriver.onEdt(() -> {
			// LUN 0 is taken now, so the first LUN the window offers is 1.
			assertEquals(Integer.valueOf(1), fr.cb_lun.getItemAt(0));
			fr.setHostChannelList(f.getCurrentDevice().HCs, true, false);
			fr.cb_channel.setSelectedIndex(0);
			fr.ldlabelpanel.listLd.setSelectedIndex(0);
			fr.partitionpanel.setSelectedIndex(1);
			fr.cb_lun.setSelectedItem(Integer.valueOf(0));
			return null;
		});
		// The click is queued, not waited for: the refusal shows a message that blocks until
		// DeskDriver.answer reads it on the next line.
		SwingUtilities.invokeLater(() -> fr.jButton5.doClick());
		assertEquals(f.getProperty("hostLunMapFilter_addLunAlreadyMapped"), DeskDriver.answer(null));
		assertEquals(1, dev.getHostLuns().size());

		// partition 1 through a LUN filter on LUN 1
		DeskDriver.onEdt(() -> {
			fr.cb_lun.setSelectedItem(Integer.valueOf(1));
			fr.tf_filterName.setText("hostA");
			fr.cb_hostId.getEditor().setItem("210000E08B0A1B2C");
			fr.tf_mask.setText("FFFFFFFFFFFFFF00");
			fr.jButton6.doClick();
			assertFalse(fr.isVisible());
			return null;
		});
		settle(hl, 2);
		DeskDriver.onEdt(() -> {
			assertEquals("210000E08B0A1B2C", hl.tabmodLun.getValueAt(1, 7));
			assertEquals("FFFFFFFFFFFFFF00", hl.tabmodLun.getValueAt(1, 8));
			return null;
		});
		assertEquals("210000E08B0A1B2C", dev.getHostLuns().get(1).hostId);

		// unmap the filter, then the plain map
		for (int row = 1; row >= 0; row--) {
			// Rows are removed from the last one down, so the remaining row keeps its index; after
			// row r is gone, r rows are left (1, then 0).
			final int r = row;
			SwingUtilities.invokeLater(() -> {
				hl.tabLun.setRowSelectionInterval(r, r);
				hl.butUnmap.doClick();
			});
			DeskDriver.answer("Yes");
			settle(hl, r);
		}
		assertTrue(dev.getHostLuns().isEmpty());
	}

	/** waits until the table, refreshed by the controller's notices too, holds this many rows for a while */
	static void settle(HostLunPanel hl, int rows) throws Exception {
		// The count must hold through three 300 ms pauses, so a late refresh from a controller
		// notice that changes it fails here instead of in a later step.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(300);
			DeskDriver.waitFor(() -> hl.tabLun.getRowCount() == rows, 10000);
		}
	}
}
