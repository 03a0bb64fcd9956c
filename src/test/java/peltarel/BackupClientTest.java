/*
 * Drives the backup client's desktop UI from JUnit as a user would: it clicks buttons, fills
 * dialogs and reads tables on the Swing event thread through the small helpers below. Results are
 * checked in the UI and, where it matters, directly over an NDMP session or the RAID agent. State
 * passes between jobs through static fields: frame and mf are set once in start, job2 adds the
 * server that later jobs select by name, and job4 keeps diskTask and tapeTask so that job6 can
 * find their records. A job run alone therefore lacks what earlier jobs set up.
 */
package peltarel;

import static org.junit.Assert.*;
import static veltevan.DeskDriver.*;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.snapshot.SnapshotCmd;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.FileNode;
import ndmp.data.Schedule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;
import veltevan.DeskDriver;
import wellano.NdmpServerTest;
import xdr.Data;

/**
 * The jobs of the backup/restore client, started through DeskFrame.main and driven as a user drives it,
 * against wellano.Server started as NdmpServerTest starts it (its own process, files in NdmpServerTest.dir). The
 * jobs run in order: the server is added in job 2 and used by the later jobs. The RAID view of job 7 uses the
 * controller stand-in at 127.0.12.1 (in-band, so it has a snapshot agent).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupClientTest {
	static final String ID = "ndmp", PWD = NdmpServerTest.PWD, SNAP_IP = "127.0.12.1";
	static DeskFrame frame;
	static MainFrame mf;
	/**
	 * Set only after job2 has started the server, so that stop tears the server down only when it
	 * was started.
	 */
	static boolean serverUp;
	/**
	 * Written by job4 and read by job6, which matches scanned records against these tasks' names.
	 */
	static BackupTask diskTask, tapeTask;

	@BeforeClass
	public static void start() throws Exception {
		// main returns before the frame shows, so the waitFor loop polls for up to 20 s until
		// deskFrame finds a showing DeskFrame.
		DeskFrame.main(new String[0]);
		waitFor(() -> deskFrame() != null, 20000);
		frame = deskFrame();
		mf = onEdt(() -> (MainFrame) frame.getContentPane().getComponent(0));
	}

	static DeskFrame deskFrame() {
		// Gives null until a DeskFrame is showing, which the waitFor in start relies on.
		return (DeskFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof DeskFrame && f.isShowing()).findFirst().orElse(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		edt(() -> frame.dispose());
		if (serverUp)
			NdmpServerTest.stopServer();
	}

	static void edt(Runnable r) throws Exception {
		// Blocks the test thread until r has run on the event thread, so Swing state read or
		// written inside r is consistent.
		SwingUtilities.invokeAndWait(r);
	}

	/** clicks the button of the container labelled so, later on the event thread (it may open a modal dialog) */
	static void click(Container c, String text) throws Exception {
		// Checking first that the button exists makes a missing label fail with the label as the
		// message.
		assertNotNull(text, onEdt(() -> button(c, text)));
		// invokeLater keeps the test thread free when doClick opens a modal dialog. The empty edt
		// call that follows returns once the click has run, or once the modal dialog's own loop is
		// pumping events.
		SwingUtilities.invokeLater(() -> button(c, text).doClick());
		edt(() -> {});
	}

	/** the outlook-bar tab of a data server or task */
	static Container tab(com.l2fprod.common.swing.JOutlookBar bar, String title) throws Exception {
		// An unknown title gives index -1, and getComponentAt then throws.
		return onEdt(() -> (Container) bar.getComponentAt(bar.indexOfTab(title)));
	}

	/** types the text into the input dialog showing and presses OK */
	static void input(String text) throws Exception {
		// The text is set on the event thread before the dialog is answered, so OK reads the typed
		// value.
		JTextField f = inMessage(JTextField.class);
		edt(() -> f.setText(text));
		answer(null);
	}

	/** fills the authentication dialog a pane shows and presses Ok */
	static void authenticate(AuthenticateDialog d, String pwd) throws Exception {
		// The dialog is opened by an earlier queued click, so the loop waits up to 10 s for it.
		// The fields are then filled and Ok pressed in one event-thread task.
		waitFor(() -> d.isVisible(), 10000);
		edt(() -> {
			d.txt_user.setText(ID);
			d.txt_pwd.setText(pwd);
			d.but_ok.doClick();
		});
	}

	/** opens the directories of the path, one by one, in the tree of the file or directory view */
	static void openDir(ServerDirSelectView v, String path) throws Exception {
		waitFor(() -> v.isVisible(), 30000);
		edt(() -> {
			// The lookup starts at rootNode, whose child named "/" is the file system root.
			FileNode n = v.rootNode;
			List<String> names = new ArrayList<String>(Arrays.asList(path.split("/")));
			// Splitting an absolute path on "/" yields an empty first name. For example,
			// "/tmp/src" gives ["", "tmp", "src"], which becomes ["/", "tmp", "src"].
			names.set(0, "/");
			for (String name : names) {
				// Each level is selected in the tree before the next name is looked up among its
				// children. An unknown name makes get() throw NoSuchElementException.
				n = (FileNode) Collections.list(n.children()).stream().filter(c -> ((FileNode) c).name.equals(name)).findFirst().get();
				v.tree_dir.setSelectionPath(new TreePath(n.getPath()));
			}
		});
	}

	/** clicks the check boxes of the named rows of the file view's table */
	static void check(ServerFileSelectView v, String... names) throws Exception {
		edt(() -> {
			for (String name : names) {
				int r = 0;
				// Walks down the rows until the node's name matches. A name with no row runs past
				// the last row.
				while (!((FileNode) v.table_file.getValueAt(r, 0)).name.equals(name))
					r++;
				Rectangle rc = v.table_file.getCellRect(r, 0, false);
				// A single MOUSE_CLICKED with click count 1 lands 5 px inside the first column's
				// cell and goes straight to the table's listeners, without a press or release
				// event.
				v.table_file.dispatchEvent(new MouseEvent(v.table_file, MouseEvent.MOUSE_CLICKED, 0, 0, rc.x + 5, rc.y + 5, 1, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	static List<String> column(JTable t, int col) throws Exception {
		return onEdt(() -> {
			List<String> l = new ArrayList<String>();
			for (int r = 0; r < t.getRowCount(); r++)
				l.add(String.valueOf(t.getValueAt(r, col)));
			return l;
		});
	}

	/** right-clicks the row of the table as a user does and clicks the item of the popup menu it shows, in one event */
	static void rightClick(JTable t, int row, String item) throws Exception {
		// The cell's rectangle is read on the event thread, and the popup is then raised 5 px
		// inside it, as for check.
		Rectangle rc = onEdt(() -> t.getCellRect(row, 0, false));
		DeskDriver.popup(t, rc.x + 5, rc.y + 5, item);
	}

	static DataServer addServer(String host) throws Exception {
		// The count is taken before the click so that the wait sees the new entry. The server is
		// then looked up by the same host text that was typed.
		int before = mf.dataServers.size();
		click(mf.serverNodePane, "Add");
		input(host);
		waitFor(() -> mf.dataServers.size() > before, 60000);
		return mf.getServerByIp(host);
	}

	@Test
	public void job1WindowWithButtonBarAndPages() throws Exception {
		assertEquals("Desktop Frame", frame.getTitle());
		assertTrue(mf.isShowing());
		Container bar = onEdt(() -> find(mf.tasksPanel, com.l2fprod.common.swing.JButtonBar.class));
		Object[][] pages = {{"Backup Tasks", mf.taskNodePane}, {"Restore Tasks", mf.restoreNodePane}, {"Data Server", mf.serverNodePane},
				{"Help Center", null}};
		// The Help Center page has no pane to check, so only the button is clicked for it.
		for (Object[] p : pages) {
			click(bar, (String) p[0]);
			if (p[1] != null)
				assertTrue((String) p[0], onEdt(() -> ((Container) p[1]).isShowing()));
		}
		// After Help Center the server page is hidden; clicking Data Server again leaves that page
		// showing for job2.
		assertFalse(onEdt(() -> mf.serverNodePane.isShowing()));
		click(bar, "Data Server");
	}

	@Test
	public void job2AddDataServer() throws Exception {
		// nothing listens yet: the host is unreachable
		click(mf.serverNodePane, "Add");
		input("localhost");
		assertEquals("Connection Error", answer(null));
		assertEquals(0, mf.dataServers.size());
		NdmpServerTest.startServer();
		serverUp = true;
		DataServer ds = addServer("localhost");
		DataServerPane p = mf.serverNodePane;
		click(tab(p.outlookBar, "localhost"), "Information");
		assertEquals("ACME NDMP SERVER", onEdt(() -> p.txt_serverProdName.getText()));
		assertEquals(ds.hostname, onEdt(() -> p.txt_hostName.getText()));
		// Index 1 of the connection-type list must read TCP.
		assertEquals("TCP", onEdt(() -> p.cbx_serverSupConTypes.getItemAt(1)));
		// Selecting the first device kind fills table_devices, whose first column must list both
		// tape paths.
		edt(() -> p.cbx_devices.setSelectedIndex(0));
		assertTrue(column(p.table_devices, 0).containsAll(Arrays.asList("/dev/st0", "/dev/nst0")));
		click(tab(p.outlookBar, "localhost"), "Schedules");
		assertTrue(onEdt(() -> p.scheduleNodePane.isShowing()));
	}

	/** the tape's file number, read in a session of its own */
	static int tapeFile() throws Exception {
		// A separate session reads the position as the server holds it, apart from the client's
		// own connection.
		DataServer ds = NdmpServerTest.login("127.0.0.1", null);
		ds.NDMP_TAPE_OPEN(NdmpServerTest.TAPE, 0);
		int n = (int) ((Data.NDMP_TAPE_GET_STATE_REPLY) ds.NDMP_TAPE_GET_STATE()).file_num;
		ds.NDMP_TAPE_CLOSE();
		ds.NDMP_CONNECT_CLOSE();
		return n;
	}

	static void tapeOperation(String item, String pwd) throws Exception {
		DataServerPane p = mf.serverNodePane;
		// The row is found by the tape path in the first column of the device table.
		rightClick(p.table_devices, column(p.table_devices, 0).indexOf(NdmpServerTest.TAPE), item);
		authenticate(p.authDialog, pwd);
		// With a wrong password the dialog may stay open while an error message shows, so the wait
		// ends on either condition.
		waitFor(() -> !p.authDialog.isVisible() || message() != null, 30000);
		edt(() -> {});
	}

	@Test
	public void job3TapeOperationsAfterAuthentication() throws Exception {
		// Leaves the tape with a label file ahead of the data, so "To Last" moves the file number
		// from 0 to 1.
		DataServer ds = NdmpServerTest.login("127.0.0.1", null);	// a labelled tape: the label's file (job 4 appends)
		ds.NDMP_TAPE_OPEN(NdmpServerTest.TAPE, 1);
		ds.IFT_WRITE_TAPE_HEADER(0x12L);
		ds.NDMP_TAPE_MTIO(5, 1);
		ds.NDMP_TAPE_MTIO(4, 0);
		ds.NDMP_TAPE_CLOSE();
		ds.NDMP_CONNECT_CLOSE();
		click(tab(mf.serverNodePane.outlookBar, "localhost"), "Information");
		edt(() -> mf.serverNodePane.jTabbedPane1.setSelectedIndex(1));	// Tape/Scsi Device Info
		// The wrong password fails, so the position stays at 0. After that: To Last gives 1,
		// Rewind gives 0, and To Last followed by Unload leaves 0.
		tapeOperation("To Last", "wrong");
		assertEquals("Server Connection Error!", answer(null));
		assertEquals(0, tapeFile());
		tapeOperation("To Last", PWD);
		assertEquals(1, tapeFile());
		tapeOperation("Rewind Tape", PWD);
		assertEquals(0, tapeFile());
		tapeOperation("To Last", PWD);
		tapeOperation("Unload Tape", PWD);
		assertEquals(0, tapeFile());
	}

	/** adds a backup task on the Backup Tasks page and fills its source and target sheets */
	static BackupTask newTask(String files, String compression, String device) throws Exception {
		BackupTaskPane p = mf.taskNodePane;
		click(mf.tasksPanel, "Backup Tasks");
		// The new task is taken as the last entry of backupTasks once the list has grown past its
		// earlier size.
		int before = mf.backupTasks.size();
		click(p, "Add");
		answer(null);	// the default name
		waitFor(() -> mf.backupTasks.size() > before, 10000);
		BackupTask task = (BackupTask) mf.backupTasks.get(mf.backupTasks.size() - 1);
		click(tab(p.outlookBar, task.alias), "Source Data");
		edt(() -> {
			p.sourcePropertyPane.setId(ID);
			p.sourcePropertyPane.setPassword(PWD);
			// A null files argument leaves the source empty, for the caller to pick files through
			// the file view.
			if (files != null)
				p.sourcePropertyPane.setSourcePath(files);
			p.sourcePropertyPane.setProperty(4, compression);
		});
		click(tab(p.outlookBar, task.alias), "Taget Data");
		edt(() -> {
			p.targetPropertyPane.setTargetDeviceByValue(device);
			p.targetPropertyPane.setId(ID);
			p.targetPropertyPane.setPassword(PWD);
		});
		return task;
	}

	static void applyAndStart(BackupTask task) throws Exception {
		click(tab(mf.taskNodePane.outlookBar, task.alias), "Final");
		click(mf.taskNodePane, "Apply Setting");
		// Apply Setting must leave the task READY before Start is pressed.
		assertEquals(BackupTask.STS_READY, task.status);
		click(mf.taskNodePane, "Start");
	}

	@Test
	public void job4BackupTaskToDiskAndTapeAndAbort() throws Exception {
		String src = NdmpServerTest.src.getPath();
		BackupTask disk = diskTask = newTask(null, "BEST_SPEED", "SYSTEM");
		click(mf.taskNodePane.sourcePropertyPane, "Select Source Files...");
		ServerFileSelectView v = mf.dialog_fileSelView;
		openDir(v, src);
		// Checking two entries makes a source of two paths. The client warns about the snapshot
		// and joins the paths with ";", with the directory entry ending in "/".
		check(v, "a.txt", "sub");
		click(v, "Ok");
		assertEquals("No Support Snapshot on Cross Volume Backup!", answer(null));	// two paths
		assertEquals(src + "/sub/;" + src + "/a.txt", mf.taskNodePane.sourcePropertyPane.data.getSourcePath());
		applyAndStart(disk);
		// The disk target gives the zip1_file type, and the tape target in the next task gives
		// dump.
		assertEquals("zip1_file", disk.TYPE);
		waitFor(() -> disk.status == BackupTask.STS_FINISH, 60000);
		click(mf.taskNodePane, "..");	// its file list
		waitFor(() -> mf.taskNodePane.dialog_files.isVisible(), 5000);
		assertTrue(column(mf.taskNodePane.dialog_files.table_files, 1).containsAll(Arrays.asList("a.txt", "b.bin", "c.txt")));
		edt(() -> mf.taskNodePane.dialog_files.setVisible(false));

		BackupTask tape = tapeTask = newTask(src + "/", "NO_COMPRESSION", NdmpServerTest.TAPE);
		assertFalse(mf.taskNodePane.finalPropertyPane.sheetPanel.getProperties()[0].isEditable());	// the Final sheet only shows
		applyAndStart(tape);
		assertEquals("dump", tape.TYPE);
		waitFor(() -> tape.status == BackupTask.STS_FINISH, 60000);

		BackupTask big = newTask("/usr/", "BEST_COMPRESSION", "SYSTEM");
		applyAndStart(big);
		// The wait for the first file-history entries ensures Abort arrives while the large /usr
		// backup is still running.
		waitFor(() -> big.files.size() > 0, 60000);
		assertEquals("Abort", onEdt(() -> mf.taskNodePane.but_doTask.getText()));
		click(mf.taskNodePane, "Abort");
		waitFor(() -> big.status == BackupTask.STS_ABORTED && !mf.taskNodePane.but_doTask.isEnabled(), 30000);

		BackupTask refused = newTask(src + "/", "BEST_SPEED", "SYSTEM");
		edt(() -> mf.taskNodePane.sourcePropertyPane.setPassword("wrong"));
		applyAndStart(refused);
		// The wrong source password is refused with the text of Ndmp error index 4.
		assertEquals("NOT AUTHORIZED", answer(null));
	}

	/** adds a rule through the rule dialog of the task's Schedules page */
	static void addRule(BackupTaskPane p, int type, int period, long at) throws Exception {
		rightClick(p.table_rules, 0, "Add");
		waitFor(() -> p.ruleDialog.isVisible(), 10000);
		edt(() -> {
			p.ruleDialog.cbx_type.setSelectedIndex(type);
			p.ruleDialog.cbx_period.setSelectedIndex(period);
			p.ruleDialog.spin_ontime.setValue(new Date(at));
			p.ruleDialog.spin_from_time.setValue(new Date(at));
			// The window runs one hour from the start time, and apply is pressed in the same
			// event-thread task that fills the fields.
			p.ruleDialog.spin_to_time.setValue(new Date(at + 3600000));
			p.ruleDialog.but_apply.doClick();
		});
	}

	/** the schedule operation of the popup menu of the first schedule of the server's Schedules page */
	static void scheduleOperation(SchedulePane sp, String item) throws Exception {
		rightClick(sp.table_schedules, 0, item);
		authenticate(sp.authDialog, PWD);
		// The wait ends when the dialog closes; the empty edt call then lets the table refresh
		// before the caller reads it.
		waitFor(() -> !sp.authDialog.isVisible(), 30000);
		edt(() -> {});
	}

	@Test
	public void job5ScheduleBackupWithRules() throws Exception {
		BackupTask task = newTask(NdmpServerTest.src.getPath() + "/a.txt", "DEFAULT_COMPRESSION", "SYSTEM");
		BackupTaskPane p = mf.taskNodePane;
		click(tab(p.outlookBar, task.alias), "Schedules");
		click(p, "Enable Schedule Backup");
		CalPane cal = p.calPane;	// the calendar view: month and weekdays not white on white
		assertTrue(onEdt(() -> cal.isShowing()));
		assertNotEquals(onEdt(() -> cal.cbx_month.getBackground()), onEdt(() -> cal.cbx_month.getForeground()));
		assertNotEquals(onEdt(() -> cal.table_cal.getTableHeader().getBackground()), onEdt(() -> cal.table_cal.getTableHeader().getForeground()));
		edt(() -> p.cbx_viewMode.setSelectedItem("Table View"));
		// Rules start an hour ahead, so none fires while the test runs.
		long at = System.currentTimeMillis() + 3600000;
		addRule(p, 0, 0, at);	// once
		addRule(p, 1, 0, at);	// every 5 minutes for an hour
		addRule(p, 2, 2, at);	// daily
		assertEquals(3, onEdt(() -> p.table_rules.getRowCount()).intValue());
		applyAndStart(task);
		waitFor(() -> task.status == BackupTask.STS_SCHEDULE, 30000);

		DataServerPane dp = mf.serverNodePane;
		SchedulePane sp = dp.scheduleNodePane;
		click(mf.tasksPanel, "Data Server");
		click(tab(dp.outlookBar, "localhost"), "Schedules");
		assertEquals(1, onEdt(() -> sp.table_schedules.getRowCount()).intValue());
		Schedule s = onEdt(() -> (Schedule) sp.table_schedules.getValueAt(0, 0));
		// Environment entry 1 of the stored schedule must carry the task's file list unchanged.
		assertEquals(task.FILES, s.bu_envs[1].value);
		assertEquals(3, s.rules.size());
		assertEquals(3, onEdt(() -> sp.table_rules.getRowCount()).intValue());
		scheduleOperation(sp, "Disable");
		assertEquals(Schedule.STS_DISABLE, onEdt(() -> (Schedule) sp.table_schedules.getValueAt(0, 0)).status);
		scheduleOperation(sp, "Enable");
		assertEquals(Schedule.STS_SCHEDULING, onEdt(() -> (Schedule) sp.table_schedules.getValueAt(0, 0)).status);
		scheduleOperation(sp, "Delete");
		assertEquals(0, onEdt(() -> sp.table_schedules.getRowCount()).intValue());
	}

	/** scans the device of the server's Restore Tasks page and gives the row of the record of the task */
	static int scan(String device, BackupTask task) throws Exception {
		edt(() -> mf.cbx_restoreTape.setSelectedItem(device));
		// The button is clicked by its current label, since the label changes after the first
		// scan.
		click(mf.jPanel2, onEdt(() -> mf.but_restoreTask.getText()));
		// The scan is done when its thread exists and is inactive and the label reads "ReScan".
		// The row is then found by matching the record's name to the task's name.
		waitFor(() -> mf.scanTapeThread != null && !mf.scanTapeThread.active && "ReScan".equals(mf.but_restoreTask.getText()), 60000);
		return onEdt(() -> {
			for (int r = 0; r < mf.table_backupHeads.getRowCount(); r++)
				if (((BackupHead) mf.table_backupHeads.getValueAt(r, 0)).name.equals(task.name))
					return r;
			// Returns -1 when no scanned record has the task's name.
			return -1;
		});
	}

	@Test
	public void job6RestoreSelectedFilesFromScannedRecords() throws Exception {
		String src = NdmpServerTest.src.getPath();
		DataServer ds = mf.getServerByIp("localhost");
		click(mf.tasksPanel, "Restore Tasks");
		edt(() -> mf.cbx_restoreServer.setSelectedItem(ds));
		// The tape record is only listed; the restore in this job uses the disk record.
		int row = scan(ds.tape_devices[0].model, tapeTask);	// the tape: list the record's files
		assertTrue(row >= 0);
		rightClick(mf.table_backupHeads, row, "List Backup Files");
		waitFor(() -> mf.dialog_files.isVisible() && mf.dialog_files.table_files.getRowCount() > 0, 30000);
		assertTrue(column(mf.dialog_files.table_files, 1).containsAll(Arrays.asList("a.txt", "b.bin", "c.txt")));
		edt(() -> mf.dialog_files.setVisible(false));

		row = scan("SYSTEM", diskTask);	// the server's disk: restore two of the record's files
		rightClick(mf.table_backupHeads, row, "Restore it");
		waitFor(() -> mf.restoreTasks.size() == 1, 10000);
		RestoreTask task = (RestoreTask) mf.restoreTasks.get(0);
		RestoreTaskPane p = mf.restoreNodePane;
		click(p.sourceSheetPage, "Select Restore Files...");
		ServerFileSelectView v = mf.dialog_fileSelView;
		openDir(v, src);
		check(v, "a.txt");
		openDir(v, src + "/sub/deep");
		check(v, "c.txt");
		click(v, "Ok");
		// The two chosen files come back as one ";"-joined source selection.
		assertEquals(src + "/a.txt;" + src + "/sub/deep/c.txt", onEdt(() -> p.sourceSheetPage.data.getSourceFileSelect()));
		File to = Files.createTempDirectory(NdmpServerTest.dir.toPath(), "to").toFile();
		click(tab(p.outlookBar, task.alias), "Destination Setting");
		edt(() -> {
			p.targetSheetPage.setId(ID);
			p.targetSheetPage.setPassword(PWD);
		});
		click(p.targetSheetPage, "Select Destination Path...");
		openDir(mf.dialog_dirSelView, to.getPath());
		click(mf.dialog_dirSelView, "Ok");
		click(tab(p.outlookBar, task.alias), "Final");
		click(p, "Apply Setting");
		assertEquals(to, new File(task.targetPath));
		click(p, "Start");
		waitFor(() -> task.status == 3, 60000);
		// The restore recreates the source's absolute path under the destination without its
		// leading "/". For example, src "/a/src" lands in to/a/src.
		File out = new File(to, src.substring(1));
		for (String f : new String[] {"a.txt", "sub/deep/c.txt"})
			assertArrayEquals(f, Files.readAllBytes(new File(NdmpServerTest.src, f).toPath()), Files.readAllBytes(new File(out, f).toPath()));
		// b.bin was not selected, so it must be absent from the restored tree.
		assertFalse(new File(out, "sub/b.bin").exists());
	}

	@Test
	public void job7SnapshotHistoryAndDbFlushSettings() throws Exception {
		// the RAID at the server: a logical drive mapped to the host with a snapshot set of two images
		Agent agent = new Agent(SNAP_IP, 58632, (byte) 4, false);
		agent.login();
		agent.getAllComm();
		Device dev = new Device(SNAP_IP, 58632, agent.devices.get(0).uid, agent.devices.get(0).deviceID, (byte) 4, false);
		dev.initAllDisks();
		ArrayList<?> disks = dev.dataManager.getEIObjects(11);
		LogicalDrive ld = dev.createLogicalDrive(1, new Disk[] {(Disk) disks.get(0), (Disk) disks.get(1)}, 0, 128, 0, "db");
		LogicalDrive pool = dev.createLogicalDrive(1, new Disk[] {(Disk) disks.get(2), (Disk) disks.get(3)}, 0, 128, 0, "pool");
		dev.setHostLun(0, 0, 0, 0, 0, ld.getId(), 0);
		SAS sas = dev.createAndGetSAS(0, 0, pool.getId(), 0, 0, 0);
		BAS bas = dev.createAndGetBAS(sas.getSASUid(), ld.getId(), 0, 9, 128, true);
		dev.setBASActive(sas.getSASUid(), bas.getBASUid(), 0, 0);

		DataServer snap = addServer(SNAP_IP);
		DataServerPane dp = mf.serverNodePane;
		// choosing a server's tab shows that server on the Data Server page
		click(onEdt(() -> find(mf.tasksPanel, com.l2fprod.common.swing.JButtonBar.class)), "Data Server");
		// Selecting localhost's tab before SNAP_IP's checks that the later selection decides which
		// server the page shows.
		for (String ip : new String[] {"localhost", SNAP_IP})
			edt(() -> dp.outlookBar.setSelectedIndex(dp.outlookBar.indexOfTab(ip)));
		assertTrue(onEdt(() -> dp.isShowing()));
		assertSame(snap, dp.server);
		SnapshotPane sp = dp.snapshotNodePane;
		click(tab(dp.outlookBar, SNAP_IP), "Snapshot");
		assertEquals(1, onEdt(() -> sp.cbx_snapdisks.getItemCount()).intValue());
		edt(() -> sp.cbx_snapdisks.setSelectedIndex(0));
		// The set must show two images in the table.
		assertEquals(2, onEdt(() -> sp.table_BATs.getRowCount()).intValue());

		edt(() -> {
			sp.jTabbedPane1.setSelectedIndex(1);	// DataBase Flush Setting
			sp.cbx_dbSettings.setSelectedItem("Add New");
			sp.dbflushSheetPage.setDatabaseName("sales");
			sp.dbflushSheetPage.setUserName("sa");
			sp.dbflushSheetPage.setPassword("secret");
		});
		click(sp, "Save");
		assertEquals("Operation Successful", answer(null));
		// The saved setting is read back through the agent directly, not from the UI. It must name
		// the database and point at the snapshot set's uid.
		List<jalterix.snapshot.DBSetting> sets = new SnapshotCmd(agent).getAllDBSet();
		assertEquals(1, sets.size());
		assertEquals("sales", sets.get(0).dbName);
		assertEquals(bas.getBASUid(), sets.get(0).volId);
		click(sp, "Remove");
		assertEquals("Operation Successful", answer(null));
		// Remove must leave the agent with no settings.
		assertEquals(0, new SnapshotCmd(agent).getAllDBSet().size());
	}

	@Test
	public void job8DesktopBackupServiceMenu() throws Exception {
		DeskDriver.start();
		menu("desktopMenuBackupService");
		waitFor(() -> frames(MainFrame.class) > 0, 20000);
		MainFrame f = onEdt(() -> (MainFrame) Arrays.stream(desk.deskPane.getAllFrames()).filter(k -> k instanceof MainFrame).findFirst().get());
		assertTrue(onEdt(() -> f.isShowing() && f.taskNodePane.isShowing()));
		edt(() -> f.dispose());
	}

	/** a notice reaches a restore or backup task at once while the task holds WAIT and its notice thread waits for WAIT
	 * (fails if the notice thread handles a notice holding notifys: the receive thread then waits, holding its DataServer) */
	@Test
	public void job9NoticeHandedOnWhileTaskHoldsWait() throws Exception {
		// Both tasks are built with no server connection; only their notice handling is used.
		RestoreTask restore = new RestoreTask(null, NdmpServerTest.TAPE, new BackupHead("", "", "", "", "dump", "FULL", "", "T", "T", 0, "t", "t"), mf, "r");
		BackupTask backup = new BackupTask("b", mf);
		Object[][] tasks = {{restore, restore.WAIT, restore.notifyThread}, {backup, backup.WAIT, backup.notifyThread}};
		for (Object[] t : tasks) {
			java.util.Observer task = (java.util.Observer) t[0];
			Thread receive = new Thread(() -> task.update(null, new Object()));
			// The test holds the task's WAIT monitor throughout. The mover-paused notice makes the
			// notice thread block on WAIT, which the wait for the BLOCKED state confirms.
			synchronized (t[1]) {
				task.update(null, xdr.Xdr.initData("NDMP_NOTIFY_MOVER_PAUSED_REQUEST", 1));
				waitFor(() -> ((Thread) t[2]).getState() == Thread.State.BLOCKED, 10000);
				receive.start();
				// A second notice from another thread must return within 5 s despite the held
				// monitor. A receive thread still alive fails the assertion, with the task's class
				// name as the message.
				receive.join(5000);
				assertFalse(t[0].getClass().getSimpleName(), receive.isAlive());
			}
		}
	}
}
