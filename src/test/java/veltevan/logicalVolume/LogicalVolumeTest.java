/*
 * Creates a logical volume from a RAID 1 drive and an NRAID drive through LvCreatePane, checks its
 * size and members in LvPane, then deletes it and checks that its drives no longer belong to a
 * volume.
 */
package veltevan.logicalVolume;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.logicalDrive.LogicalDriveTest;

public class LogicalVolumeTest {

	@Test
	public void createViewAndDeleteALogicalVolumeOfLogicalDrives() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.4", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		DummyLD a = LogicalDriveTest.newLd(f, 2, 2), b = LogicalDriveTest.newLd(f, 0, 1); // RAID 1 of two, NRAID of one
		LvCreatePane c = DeskDriver.onEdt(() -> new LvCreatePane(f));
		// Both new drives are offered for a volume; once the volume holds them the create pane's
		// list empties.
		assertEquals(2, c.listModel.size());
		DeskDriver.onEdt(() -> { c.panLdList.listLd.setSelectionInterval(0, 1); c.txtName.setText("vol"); return null; });
		SwingUtilities.invokeLater(c.butCreate::doClick);
		DeskDriver.waitFor(() -> dev.LVs.size() == 1, 10000);
		DummyLV lv = (DummyLV) dev.LVs.values().iterator().next();
		assertEquals(a.getSize() + b.getSize(), lv.getSize());
		assertEquals(2, lv.LDs.size());
		DeskDriver.waitFor(() -> c.listModel.isEmpty(), 5000);

		LvPane v = DeskDriver.onEdt(() -> new LvPane(f));
		// A button-1 press at (5,5) lands on the first row and loads that volume's details,
		// including its two member drives in lstLd.
		DeskDriver.onEdt(() -> { v.tabLvList.dispatchEvent(new MouseEvent(v.tabLvList, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)); return null; });
		assertEquals(1, v.tabLvList.getRowCount());
		assertEquals("vol", v.tabLvList.getValueAt(0, 1));
		assertEquals(lv.getSize() + " MB", v.tabLvList.getValueAt(0, 2));
		assertEquals(2, v.lstLd.getModel().getSize());
		SwingUtilities.invokeLater(v.panLvView.butDelete::doClick);
		assertTrue(DeskDriver.answer(null).endsWith(lv.getIdString()));
		// Deletion returns each member drive's logicalVolumeId to 0.
		DeskDriver.waitFor(() -> dev.LVs.isEmpty() && dev.getLd(a.getId()).logicalVolumeId == 0, 5000);
		assertEquals(0, (int) DeskDriver.onEdt(() -> v.tabLvList.getRowCount())); // the button's delete leaves the table
	}
}
