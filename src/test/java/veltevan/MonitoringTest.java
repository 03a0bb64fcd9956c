/*
 * Opens one pane after another of a logged-in controller window and checks what each shows against
 * the device model reached through getCurrentDevice().realDevice. Each test changes that device
 * directly, by creating drives, failing disks, setting the clock or starting jobs, then polls the
 * Swing side with waitFor until the window catches up. Tables are compared as one text built by
 * text(), so assertions match fragments such as name | type | status. Clicks that open a dialog
 * are queued with invokeLater, so answer or chooseFile can handle the dialog from the test thread.
 */
package veltevan;

import static org.junit.Assert.*;
import static veltevan.DeskDriver.*;

import jalterix.Device;
import jalterix.data.Disk;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;

import org.junit.Test;

import veltevan.job.JobKeyObject;
import veltevan.job.JobProgressPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.MonitorDialog;

/** Monitoring views of a controller window, each on its own stand-in controller 127.0.6.x. */
public class MonitoringTest {

	/**
	 * Always passes 2 as getDiskObject's first argument; the result keeps the order of slots, so
	 * disks(f, 0, 1)[1] is the disk in slot 1.
	 */
	static Disk[] disks(MainFrame f, int... slots) {
		Disk[] d = new Disk[slots.length];
		for (int i = 0; i < d.length; i++)
			d[i] = f.getCurrentDevice().realDevice.getDiskObject(2, slots[i]);
		return d;
	}

	/**
	 * Returns the model of the first JTable found inside the pane, searched on the event thread;
	 * the cast requires the pane to be a Container.
	 */
	static TableModel table(Component pane) throws Exception {
		return onEdt(() -> find((Container) pane, JTable.class).getModel());
	}

	/** the cells of a table model, row by row, as one text, read on the event thread (where the panes refill it) */
	static String text(TableModel m) {
		// Any failure while reading, an interrupted onEdt included, yields an empty string, so a
		// waitFor condition built on it stays false instead of throwing.
		try {
			return onEdt(() -> {
				StringBuilder s = new StringBuilder();
				for (int r = 0; r < m.getRowCount(); r++) {
					for (int c = 0; c < m.getColumnCount(); c++)
						s.append(m.getValueAt(r, c)).append(" | ");
					s.append('\n');
				}
				return s.toString();
			});
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void enclosureViewShowsSlotsAndSensorsAndAFailedDrive() throws Exception {
		MainFrame f = login("127.0.6.1", PASSWORD, 0);
		Component env = openNode(f, "arrayEnvironmentString");
		String elements = text(table(env));
		assertTrue(elements, elements.contains("CPU Temperature | " + f.getProperty("EnvPaneTypeTemperature") + " | " + f.getProperty("EnvPaneStatusOK") + " | 45 \u00b0C (0 - 70)"));
		assertTrue(elements, elements.contains("+12V") && elements.contains("12.05 V") && elements.contains("Cooling Fan 2"));
		FrontViewPane front = onEdt(() -> find((Container) env, FrontViewPane.class));
		// The test takes (6, 6) as slot 0, each next slot in a row as 60 pixels further right and
		// each next row as 32 pixels lower. With four slots a row, (66, 70) is row 2, column 1,
		// which is slot 2*4+1 = 9.
		MouseEvent slot0 = new MouseEvent(front, MouseEvent.MOUSE_MOVED, 0, 0, 6, 6, 0, false);
		MouseEvent slot9 = new MouseEvent(front, MouseEvent.MOUSE_MOVED, 0, 0, 6 + 60, 6 + 2 * 32, 0, false);
		assertTrue(onEdt(() -> front.getToolTipText(slot0)).contains(f.getProperty("FrontViewDriveUnused")));
		assertTrue(onEdt(() -> front.getToolTipText(slot9)).contains(f.getProperty("FrontViewSlotEmpty")));

		// a member of a mirror fails on the controller: a global spare takes its place and rebuilds
		Device dev = f.getCurrentDevice().realDevice;
		// First argument 1 is the RAID level, as the RAID 1 rows checked in the LD test show. The
		// wait lets the drive's initialisation job end before a member is failed.
		jalterix.data.LogicalDrive ld = dev.createLogicalDrive(1, disks(f, 0, 1), 0, 128, 0, "m");
		waitFor(() -> ld.getJob() == null, 10000);
		// Slot 2 becomes a global spare before slot 0 fails, so the failure has a disk to rebuild
		// onto; the tooltips are then polled until both states show.
		dev.setSpare(disks(f, 2)[0], true, 0);
		dev.failDrive(disks(f, 0)[0]);
		MouseEvent slot1 = new MouseEvent(front, MouseEvent.MOUSE_MOVED, 0, 0, 6 + 60, 6, 0, false);
		MouseEvent slot2 = new MouseEvent(front, MouseEvent.MOUSE_MOVED, 0, 0, 6 + 120, 6, 0, false);
		waitFor(() -> front.getToolTipText(slot0).contains(f.getProperty("FrontViewDriveFailed"))
				&& front.getToolTipText(slot2).contains(f.getProperty("FrontViewDriveRebuilding")), 10000);
		// Slot 1, the surviving member, shows the member text followed by the logical drive's id
		// string.
		assertTrue(front.getToolTipText(slot1).contains(f.getProperty("FrontViewDriveMember") + " " + ld.getIdString()));
	}

	@Test
	public void serviceLedTurnsOnAndOffFromTheLcdView() throws Exception {
		MainFrame f = login("127.0.6.11", PASSWORD, 0);
		Component env = openNode(f, "arrayEnvironmentString");
		TableModel m = table(env);
		veltevan.view.LcdViewPane lcd = onEdt(() -> find((Container) env, veltevan.view.LcdViewPane.class));
		// Each pass clicks the LCD view once and expects the confirmation for that direction,
		// first on and then off. It then waits for the Service LED row to show the matching
		// status.
		for (String state : new String[] { "EnvPaneStatusOn", "EnvPaneStatusOff" }) {
			onEdt(() -> {
				// The click is queued from inside onEdt, so the confirmation it brings up is read
				// by answer(null) on the test thread.
				javax.swing.SwingUtilities.invokeLater(() -> lcd.dispatchEvent(new MouseEvent(lcd, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
				return null;
			});
			assertTrue(answer(null).contains(f.getProperty(state.equals("EnvPaneStatusOn") ? "enclosureLCDPanel_TurnOnSrvLED" : "enclosureLCDPanel_TurnOffSrvLED")));
			waitFor(() -> text(m).contains("Service LED | " + f.getProperty("EnvPaneTypeLED") + " | " + f.getProperty(state)), 10000);
		}
	}

	@Test
	public void jobStatusListsARunningInitialisationSortsAndAbortsIt() throws Exception {
		MainFrame f = login("127.0.6.2", PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		// Two jobs run on the device: the RAID 5 initialisation over slots 0 to 2 and a media scan
		// on slot 6. That is why the table is awaited at exactly two rows.
		dev.createLogicalDrive(5, disks(f, 0, 1, 2), 0, 128, 0, "init");
		dev.startDriveJob(disks(f, 6)[0], "MediaScan");
		openNode(f, "arrayJobStatusString");
		// The job status pane counts as shown once the action viewport's view is jobStatusNode
		// itself.
		waitFor(() -> f.actionViewPane.getViewport().getView() == f.jobStatusNode, 10000);
		JTable table = onEdt(() -> find(f.jobStatusNode, JTable.class));
		TableModel m = table.getModel();
		waitFor(() -> m.getRowCount() == 2, 10000);
		String init = f.getProperty("maintainLdPanel_Job_Initializing");
		waitFor(() -> progress(m, init) > 0, 10000); // the poll thread shows the controller's progress
		// a click on the description header sorts by it, a second click reverses the order
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < 2; i++)
			order.add(onEdt(() -> {
				// Header column 1 is the description column; after each press the first two
				// descriptions are recorded, so the two orders can be compared.
				Rectangle h = table.getTableHeader().getHeaderRect(1);
				table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, 0, h.x + 5, h.y + 5, 1, false, MouseEvent.BUTTON1));
				return m.getValueAt(0, 1) + "/" + m.getValueAt(1, 1);
			}));
		// The initialisation sorts first after one press and no longer first after the second,
		// which shows the order reversed.
		assertTrue(order.toString(), order.get(0).startsWith(init));
		assertFalse(order.toString(), order.get(1).startsWith(init));
		// another pane and back: the progress is polled again
		openNode(f, "arrayLdInfoString");
		// The value read while the LD information pane is showing is the baseline that progress
		// must exceed after switching back.
		int before = progress(m, init);
		openNode(f, "arrayJobStatusString");
		waitFor(() -> progress(m, init) > before, 10000);

		// select the initialisation and abort it from the Command menu; the notices that follow reset the table on the event thread
		List<Boolean> resets = new java.util.concurrent.CopyOnWriteArrayList<Boolean>(); // on the event thread?
		// A last row of Integer.MAX_VALUE is how TableModelEvent marks a whole-table change, so
		// only full resets are recorded, each with whether it arrived on the event thread.
		m.addTableModelListener(e -> {
			if (e.getLastRow() == Integer.MAX_VALUE)
				resets.add(javax.swing.SwingUtilities.isEventDispatchThread());
		});
		onEdt(() -> {
			// The header clicks left the order reversed, so the initialisation's row is found by
			// its description instead of being assumed.
			int row = String.valueOf(m.getValueAt(0, 1)).startsWith(init) ? 0 : 1;
			Rectangle r = table.getCellRect(row, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			// Column 0 holds a JobKeyObject that reports whether the job can be aborted; the first
			// Command menu item is then clicked synchronously on the event thread.
			assertTrue(((JobKeyObject) m.getValueAt(row, 0)).isAbortable());
			f.mnuCmd.getItem(0).doClick();
			return null;
		});
		// The abort is confirmed first on the device, by the drive's job clearing, then in the
		// table, which must drop to the single media-scan row.
		waitFor(() -> dev.getLogicalDrives().get(0).getJob() == null, 5000);
		waitFor(() -> m.getRowCount() == 1 && !String.valueOf(m.getValueAt(0, 1)).startsWith(init), 10000);
		assertTrue(dev.getEvents().get(dev.getEvents().size() - 1).message.endsWith("Initializing Aborted"));
		// At least three whole-table resets are awaited, and every one must have come on the event
		// thread.
		waitFor(() -> resets.size() >= 3, 5000);
		assertFalse(resets.toString(), resets.contains(false));
	}

	/** progress of the job whose description starts so, -1 if none */
	static int progress(TableModel m, String job) {
		// Column 1 holds the description and column 2 a JobProgressPanel; the first row whose
		// description starts with the given text supplies the percentage.
		for (int r = 0; r < m.getRowCount(); r++)
			if (String.valueOf(m.getValueAt(r, 1)).startsWith(job))
				return ((JobProgressPanel) m.getValueAt(r, 2)).getProgressPercentage();
		return -1;
	}

	@Test
	public void ldAndLvInformationListLevelSizeStateAndMembers() throws Exception {
		MainFrame f = login("127.0.6.3", PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		jalterix.data.LogicalDrive a = dev.createLogicalDrive(5, disks(f, 0, 1, 2), 0, 128, 0, "a");
		jalterix.data.LogicalDrive b = dev.createLogicalDrive(1, disks(f, 3, 4), 0, 128, 0, "b");
		// Both drives must finish initialising, within 15 seconds, before they are joined into a
		// volume.
		waitFor(() -> a.getJob() == null && b.getJob() == null, 15000);
		dev.createLogicalVolume(new jalterix.data.LogicalDrive[] { a, b }, 0, "vol");
		String lds = text(table(openNode(f, "arrayLdInfoString")));
		// Waits until the window's model of the device lists the new volume, before the LV pane is
		// refreshed below.
		waitFor(() -> f.getCurrentDevice().LVs.size() == 1, 5000);
		// Rows are matched as id | name | level | size, so each drive's id, name and RAID level,
		// and for a its sizeMB value, must sit in adjacent cells.
		assertTrue(lds, lds.contains(a.getIdString() + " | a | RAID 5 | " + a.sizeMB + " ") && lds.contains(b.getIdString() + " | b | RAID 1 | "));
		assertTrue(lds, lds.contains(f.getProperty("LdInfoSlot") + " 2 (CH2 ID2)") && lds.contains(f.getProperty("ldStatusGood")));
		// LV information sits behind the licence gate: the pane the window made for it
		onEdt(() -> {
			// refresh is called directly on panLvInfo, since that pane is not opened through
			// openNode here.
			f.panLvInfo.refresh();
			return null;
		});
		String lvs = text(table(f.panLvInfo));
		// The members share one cell as id (RAID level), joined by ", " in the order the drives
		// were given to createLogicalVolume.
		assertTrue(lvs, lvs.contains("| vol |") && lvs.contains(a.getIdString() + " (RAID 5), " + b.getIdString() + " (RAID 1)"));
	}

	@Test
	public void fibreChannelStatusAndSystemInformation() throws Exception {
		MainFrame f = login("127.0.6.4", PASSWORD, 0);
		Component pane = openNode(f, "arrayFCStatusString");
		String fc = text(table(pane));
		assertTrue(fc, fc.contains(f.getProperty("FcStatusChannel") + " | 0 |") && fc.contains("Fibre") && fc.contains(f.getProperty("FcStatusPrimaryIds") + " | 112 |"));
		onEdt(() -> { // the user picks the second fibre channel in the list
			// After list index 1 is selected, the same table must read channel 1 where it read
			// channel 0.
			find((Container) pane, javax.swing.JList.class).setSelectedIndex(1);
			return null;
		});
		assertTrue(text(table(pane)).contains(f.getProperty("FcStatusChannel") + " | 1 |"));
		String sys = text(table(openNode(f, "arraySystemInfoString")));
		assertTrue(sys, sys.contains("| RAID-A |") && sys.contains("| RS-1600F |") && sys.contains("| 3.48K.05 |") && sys.contains("| 1024 "));
		assertTrue(sys, sys.contains("Power Supply 1 | " + f.getProperty("EnvPaneStatusOK")));
	}

	@Test
	public void statisticsMonitorShowsFiguresThatChangeWithTheControllersIO() throws Exception {
		MainFrame f = login("127.0.6.5", PASSWORD, 0);
		Component pane = openNode(f, "arrayStatisticString");
		onEdt(() -> {
			// The monitor button is found by its label text; its click is queued to run after this
			// event-thread call returns.
			javax.swing.AbstractButton monitor = button((Container) pane, f.getProperty("StatisticsMonitor"));
			javax.swing.SwingUtilities.invokeLater(() -> monitor.doClick());
			return null;
		});
		// The label must exist and read 0.00 before any I/O is started on the device.
		waitFor(() -> monitorLabel() != null && monitorLabel().getText().startsWith("0.00"), 10000);
		f.getCurrentDevice().realDevice.createLogicalDrive(1, disks(f, 0, 1), 0, 128, 0, "io"); // its initialisation writes
		// The first space-separated token of the label is parsed as the figure, which must rise
		// above zero.
		waitFor(() -> Double.parseDouble(monitorLabel().getText().split(" ")[0]) > 0, 10000);
		onEdt(() -> {
			// Every visible MonitorDialog is disposed, so none stays open after the test.
			for (Window w : Window.getWindows())
				if (w instanceof MonitorDialog && w.isVisible())
					w.dispose();
			return null;
		});
	}

	/**
	 * Polled from the test thread; returns the first JLabel of the first visible MonitorDialog, or
	 * null while none shows.
	 */
	static JLabel monitorLabel() {
		for (Window w : Window.getWindows())
			if (w instanceof MonitorDialog && w.isVisible())
				return find(((MonitorDialog) w).getContentPane(), JLabel.class);
		return null;
	}

	@Test
	public void eventLogNewestFirstClearsAndExportsSupportInfo() throws Exception {
		MainFrame f = login("127.0.6.6", PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		dev.setSpare(disks(f, 0)[0], true, 0);
		JTable table = onEdt(() -> find(f.evtPane, JTable.class));
		TableModel m = table.getModel();
		// Column 3 holds the event text and row 0 the newest event. The spare just added is
		// awaited at the top, and the oldest event, the controller's start, sits in the last row.
		waitFor(() -> String.valueOf(m.getValueAt(0, 3)).endsWith("Spare Drive Added"), 5000);
		assertEquals("Controller initialized", m.getValueAt(m.getRowCount() - 1, 3));

		byte[] block = new byte[12]; // the controller's clock reads 2031: the cleared note is stamped by it
		// The block is filled by two four-byte writes, at offsets 0 and 8, before it is handed to
		// the device's clock.
		tool.Tool.setValue(block, 4, 0, 4);
		tool.Tool.setValue(block, 1930043200, 8, 4);
		dev.setDateTime(block);
		// Clearing goes through the table's popup menu; afterwards the only row left is the
		// cleared note, whose time in column 1 comes from the clock set above.
		popup(table, 5, 5, f.getProperty("EvtPaneMnuClearAllLogOpt"));
		waitFor(() -> m.getRowCount() == 1 && String.valueOf(m.getValueAt(0, 3)).contains("events cleared"), 5000);
		assertTrue(String.valueOf(m.getValueAt(0, 1)).startsWith("2031-02-2"));
		// The device's own event list is empty, while the window keeps the note; the next spare
		// change still lands at the top of the table.
		assertTrue(dev.getEvents().isEmpty());
		dev.setSpare(disks(f, 0)[0], false, 0);
		waitFor(() -> String.valueOf(m.getValueAt(0, 3)).endsWith("Spare Drive Deleted"), 5000);

		// The support archive goes to a new temporary file, which chooseFile names in the dialog
		// the menu item opens.
		File zip = File.createTempFile("support", ".zip");
		onEdt(() -> {
			javax.swing.SwingUtilities.invokeLater(() -> f.mnuGetSupportInfo.doClick());
			return null;
		});
		chooseFile(zip);
		waitFor(() -> zip.length() > 0, 5000);
		// A non-zero length only shows that writing has begun, so there is a half-second pause
		// before the file is opened as a zip.
		Thread.sleep(500);
		try (ZipFile z = new ZipFile(zip)) {
			// event.log must hold the note made after the clearing, the clearing note itself and
			// RAID-A, and a system.txt entry must exist.
			String log = new String(z.getInputStream(z.getEntry("event.log")).readAllBytes());
			assertTrue(log, log.contains("Spare Drive Deleted") && log.contains("events cleared") && log.contains("RAID-A"));
			assertNotNull(z.getEntry("system.txt"));
		}
		zip.delete();
	}

	@Test
	public void configurationListShowsTheDeviceAndSavesItToAFile() throws Exception {
		MainFrame f = login("127.0.6.7", PASSWORD, 0);
		onEdt(() -> { // the user opens the configuration list tab
			// The tab is found by its localised title, so its position among the tabs does not
			// matter.
			f.jTabbedPane1.setSelectedIndex(f.jTabbedPane1.indexOfTab(f.getProperty("mainFrameDeviceConfigurationList")));
			return null;
		});
		JTree tree = onEdt(() -> find(f.inforPane, JTree.class));
		f.getCurrentDevice().realDevice.createLogicalDrive(1, disks(f, 0, 1), 0, 128, 0, "cfg"); // the list follows the controller
		// Each visible tree row is joined into one text, which must mention RAID-A, RS-1600 and
		// the new RAID 1 drive.
		waitFor(() -> {
			StringBuilder s = new StringBuilder();
			for (int r = 0; r < tree.getRowCount(); r++)
				s.append(tree.getPathForRow(r).getLastPathComponent()).append('\n');
			return s.toString().contains("RAID-A") && s.toString().contains("RS-1600") && s.toString().contains("RAID 1");
		}, 10000);

		File out = File.createTempFile("config", ".xml");
		// The popup is raised at (5, 5) in the tree; chooseFile then names the output file in the
		// dialog the menu item opens.
		popup(tree, 5, 5, f.getProperty("InfoPaneMnuCfgToFile"));
		chooseFile(out);
		waitFor(() -> out.length() > 0, 5000);
		String xml = new String(Files.readAllBytes(out.toPath()));
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("RAID-A") && xml.contains("RAID 1"));
		out.delete();
	}

	@Test
	public void statusBarClockFollowsTheControllersTime() throws Exception {
		MainFrame f = login("127.0.6.9", PASSWORD, 0);
		// The label must first show a controller reading, and that reading must not yet be in
		// 2031.
		waitFor(() -> f.labDatetime.getText().startsWith(f.getProperty("mainFrameCtlrTime")), 10000);
		assertFalse(f.labDatetime.getText().contains("2031"));
		byte[] block = new byte[12];
		tool.Tool.setValue(block, 4, 0, 4);
		tool.Tool.setValue(block, 1930043200, 8, 4); // 2031-02-28 11:06 on the controller
		f.getCurrentDevice().realDevice.setDateTime(block);
		onEdt(() -> {
			// The queued refresh lets onEdt return at once; the label then has 15 seconds to show
			// the new controller date.
			javax.swing.SwingUtilities.invokeLater(() -> f.mnuRefresh.doClick());
			return null;
		});
		waitFor(() -> f.labDatetime.getText().contains("2031 Feb 28"), 15000);
	}
}
