/*
 * Gives a controller a drive with a split partition, a host LUN and a SAS object. It then runs
 * RemoveServiceDialog's main against the same address and applies it with all three options
 * ticked. Once the apply button is enabled again and the drive list is empty, the device data is
 * reloaded. The test then checks that no host LUNs and no objects of types 12 and 21 remain, and
 * that every type-11 object reserves no space.
 */
package veltevan;

import static org.junit.Assert.*;

import jalterix.Device;
import jalterix.data.Disk;

import java.awt.Window;

import org.junit.Test;

import veltevan.logicalDrive.LogicalDriveTest;

/** RemoveServiceDialog (its own main) wipes the data services of a controller that has them. */
public class RemoveServiceTest {

	@Test
	public void removeAllServicesUnmapsDeletesTheDrivesAndUnformatsTheDisks() throws Exception {
		MainFrame f = DeskDriver.login("127.0.9.8", DeskDriver.PASSWORD, 0);
		DummyLD ld = LogicalDriveTest.newLd(f, 4, 3);
		ld.splitPartition(0, 20000);
		Device dev = f.getCurrentDevice().realDevice;
		dev.setHostLun(0, 0, 0, -1, 0, ld.getId(), 1);
		DummySAS.create(0, 0, ld.getId(), 0, 0, 0, f.getCurrentDevice());
		assertEquals(1, dev.getHostLuns().size());

		RemoveServiceDialog.main(new String[] { "127.0.9.8" }); // shows the dialog and returns (closing it ends the program)
		// main does not hand back the dialog, so it is found among the visible windows on the
		// event thread.
		RemoveServiceDialog d = DeskDriver.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof RemoveServiceDialog && w.isVisible())
					return (RemoveServiceDialog) w;
			return null;
		});
		assertTrue(d.cbUnmap.isSelected() && d.cbDelLD.isSelected() && d.cbUnformatDisk.isSelected());
		DeskDriver.onEdt(() -> {
			d.btnApply.doClick();
			return null;
		});
		// Apply being enabled again together with an empty drive list is taken as the end of the
		// work, allowed up to 30 seconds.
		DeskDriver.waitFor(() -> d.btnApply.isEnabled() && d.ldListModel.isEmpty(), 30000);
		// The checks below read what these two reloads fetch from the device.
		dev.initAllData();
		dev.initAllSASs();
		assertEquals(0, dev.getHostLuns().size());
		assertEquals(0, dev.dataManager.getEIObjects(12).size());
		assertEquals(0, dev.dataManager.getEIObjects(21).size()); // snapshot containers went with their drive
		for (Object o : dev.dataManager.getEIObjects(11))
			assertEquals(0, ((Disk) o).getReservedSpaceSize());
	}
}
