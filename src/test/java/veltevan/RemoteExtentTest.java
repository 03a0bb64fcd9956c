/*
 * Hands a logical volume's partition out as a media extent and then opens the dialog for unmatched
 * remote media extents. The dialog must list the volume's id as its single row. Unassigning that
 * row through its popup and a confirmation ends the device's assignment and empties the table.
 */
package veltevan;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import org.junit.Test;

import veltevan.logicalDrive.LogicalDriveTest;

public class RemoteExtentTest {

	@Test
	public void unmatchedRemoteExtentIdIsListedAndUnassigned() throws Exception {
		MainFrame f = DeskDriver.login("127.0.8.8", DeskDriver.PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		LogicalDrive ld = LogicalDriveTest.newLd(f, 2, 2).realLD; // RAID 1
		LogicalVolume lv = dev.createLogicalVolume(new LogicalDrive[] { ld }, 0, "lv1");
		// the volume's partition is handed out as a media extent: its id names no logical drive here
		dev.setMediaExtendedHostInfo(lv.getId(), 0, dev);
		dev.initRemoteMediaExtents();
		// Existing Logical Drives, never opened, shows the drive MainFrame compares each media-extent notice with
		DeskDriver.waitFor(() -> ld.getIdString().equals(DeskDriver.cell(DeskDriver.find(f.ldCfgPane1.ldView, JTable.class), 0, 1)), 5000);

		SwingUtilities.invokeLater(() -> f.mnuUnmatchRemoteME.doClick());
		DeskDriver.waitFor(() -> f.remoteMEIDDialog != null && f.remoteMEIDDialog.isVisible(), 10000);
		JTable t = f.remoteMEIDDialog.getjTableRemoteMEID();
		assertEquals(1, t.getRowCount());
		// The id is shown as Integer.toHexString in uppercase, so an id of 26 would read 1A.
		assertEquals(Integer.toHexString(lv.getId()).toUpperCase(), DeskDriver.onEdt(() -> t.getValueAt(0, 1)));
		Rectangle r = DeskDriver.onEdt(() -> t.getCellRect(0, 1, true));
		// The last argument selects row 0, so Unassign applies to that row.
		DeskDriver.popup(t, r.x + 2, r.y + 2, f.getProperty("RemoteDiskPane_menuItem_Unassign"), () -> t.setRowSelectionInterval(0, 0));
		DeskDriver.answer("Yes");
		assertEquals(f.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess"), DeskDriver.answer(null));
		// The device no longer reports the volume's id as assigned, checked before the table is
		// awaited to empty.
		assertFalse(dev.isLDAssignedRemote(lv.getId(), -1));
		DeskDriver.waitFor(() -> t.getRowCount() == 0, 10000);
		DeskDriver.onEdt(() -> { f.remoteMEIDDialog.setVisible(false); return null; });
	}
}
