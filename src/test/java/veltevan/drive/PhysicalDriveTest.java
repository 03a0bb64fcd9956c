/*
 * Works the maintenance drive pane of a controller window. Each drive job is started on its own
 * row and followed until the device ends it. Then a spare is added on row 4, deleted, and deleted
 * again to get the not-a-spare message. Row selection runs on the event thread and button clicks
 * are queued, so the confirmations that follow can be answered from the test thread.
 */
package veltevan.drive;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyDrive;
import veltevan.MainFrame;

public class PhysicalDriveTest {

	@Test
	public void listDrivesIdentifyTestScanFormatAndSetAndDeleteASpare() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.5", DeskDriver.PASSWORD, 0);
		DrivePane p = (DrivePane) DeskDriver.openNode(f, "maintainPhyDriveString");
		assertEquals(8, p.tabDrive.getRowCount());
		// Column 2 shows each drive's size with an MB unit, and column 5 its status text.
		assertEquals("476940 MB", DeskDriver.cell(p.tabDrive, 7, 2));
		assertEquals(f.getProperty("maintainDrivePanel_Status_New"), DeskDriver.cell(p.tabDrive, 0, 5));
		runs(f, p, 0, p.butIdentify, "Identify");
		runs(f, p, 1, p.butRWTestDevice, "ReadWriteTest");
		runs(f, p, 2, p.butScanDevice, "MediaScan");
		runs(f, p, 3, p.lowLevelFormatBut, "LowLevelFormat");

		click(p, 4, p.spareAddBut);
		DeskDriver.waitFor(() -> f.getProperty("maintainDrivePanel_Status_GlobalSpare").equals(DeskDriver.cell(p.tabDrive, 4, 5)), 5000);
		click(p, 4, p.spareDeleteBut);
		DeskDriver.waitFor(() -> f.getProperty("maintainDrivePanel_Status_New").equals(DeskDriver.cell(p.tabDrive, 4, 5)), 5000);
		click(p, 4, p.spareDeleteBut);
		assertEquals(f.getProperty("maintainDrivePanel_Msg_NotSpare"), DeskDriver.answer(null));
	}

	static void click(DrivePane p, int row, AbstractButton b) throws Exception {
		DeskDriver.onEdt(() -> { p.tabDrive.setRowSelectionInterval(row, row); return null; });
		// Queued rather than run within onEdt, so a confirmation the click opens is left for
		// DeskDriver.answer.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** the job runs on the drive, the job status table and the drive table show it until the controller ends it */
	static void runs(MainFrame f, DrivePane p, int row, AbstractButton b, String job) throws Exception {
		DummyDrive d = (DummyDrive) p.drives.get(row);
		String name = f.getProperty("maintainDrivePanel_Job_" + job);
		click(p, row, b);
		// Identify and MediaScan start at once; the other jobs first show the erase confirmation,
		// whose message is checked here.
		if (!job.equals("Identify") && !job.equals("MediaScan"))
			assertEquals(f.getProperty("maintainDrivePanel_Msg_ConfirmErase"), DeskDriver.answer(null));
		// Running shows in three places at once: the drive's job name, a job-pool row starting
		// with the name and " (", and column 7 of the drive row. The next wait needs all three
		// gone within 15 seconds.
		DeskDriver.waitFor(() -> job.equals(d.realDrive.getJob()) && listed(f, name + " (") && String.valueOf(DeskDriver.cell(p.tabDrive, row, 7)).startsWith(name), 5000);
		DeskDriver.waitFor(() -> d.realDrive.getJob() == null && !listed(f, name + " (") && "".equals(DeskDriver.cell(p.tabDrive, row, 7)), 15000);
	}

	static boolean listed(MainFrame f, String job) {
		// The data vector is copied before it is walked, since the job table can change while the
		// test reads it.
		for (Object row : new Vector(f.getCurrentDevice().JobPool.jobTableModel.getDataVector()))
			if (String.valueOf(((Vector) row).elementAt(1)).startsWith(job))
				return true;
		return false;
	}
}
