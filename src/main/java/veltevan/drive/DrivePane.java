/*
 * Shows the current device's drives in a single-selection table sorted by slot, and runs drive
 * jobs and spare changes on the selected drive through the device's realDevice. Each action checks
 * the selection and the drive's state, calls the controller, calls mapping on the drive, and then
 * rebuilds the table with refresh. Started jobs go into the device's JobPool with a JobKeyObject
 * that names this pane, so the pool reports aborts and completions back through jobAbort and
 * jobFinish. The drives list and the table rows are kept in one order, and getSelectedDrive relies
 * on that to turn a row into a drive.
 */
package veltevan.drive;

import jalterix.data.Disk;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyDrive;
import veltevan.DummyJobPool;
import veltevan.MainFrame;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Maintenance ▸ Physical drives": every drive with its state, and the drive
 * actions: identify, read/write test, media scan, low-level format (unused drives only),
 * add and delete a global spare. The jobs they start show in the job status pane.
 */
public class DrivePane extends NaviNodePane implements JobCreater {
	/** the controller's drive job names; the index is the job's action type */
	static final String[] JOBS = { "Identify", "ReadWriteTest", "MediaScan", "LowLevelFormat" };
	/**
	 * Indexed by a drive's diskStatus; getStatusString shows the raw number for a status past the
	 * end, so status 4 reads as the Failed text while 7 reads as "7".
	 */
	static final String[] STATUS_KEYS = { "maintainDrivePanel_Status_New", "maintainDrivePanel_Status_Online",
			"maintainDrivePanel_Status_GlobalSpare", "maintainDrivePanel_Status_LocalSpare", "maintainDrivePanel_Status_Failed",
			"maintainDrivePanel_Status_Rebuilding" };

	/**
	 * Holds the listed drives in table-row order. refresh replaces it together with the table
	 * model so that row i is always drives[i].
	 */
	ArrayList drives = new ArrayList();

	ColorfulJTable tabDrive = new ColorfulJTable();
	JScrollPane spanDrive = new JScrollPane();
	JPanel panButton = new JPanel();
	JButton butIdentify = new JButton();
	JButton butRWTestDevice = new JButton();
	JButton butScanDevice = new JButton();
	JButton lowLevelFormatBut = new JButton();
	JButton spareAddBut = new JButton();
	JButton spareDeleteBut = new JButton();

	public DrivePane(MainFrame parent) {
		super(parent, "maintainPhyDriveString");
		init();
	}

	protected void jbInit() throws Exception {
		// Single selection, because every action here works on one drive at a time.
		tabDrive.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spanDrive.setPreferredSize(new Dimension(560, 300));
		spanDrive.getViewport().add(tabDrive, null);
		butIdentify.addActionListener(new DrivePane_butIdentify_actionAdapter(this));
		butRWTestDevice.addActionListener(new DrivePane_butRWTestDevice_actionAdapter(this));
		butScanDevice.addActionListener(new DrivePane_butScanDevice_actionAdapter(this));
		lowLevelFormatBut.addActionListener(new DrivePane_lowLevelFormatBut_actionAdapter(this));
		spareDeleteBut.addActionListener(new DrivePane_spareDeleteBut_actionAdapter(this));
		spareAddBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				spareAddBut_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butIdentify);
		panButton.add(butRWTestDevice);
		panButton.add(butScanDevice);
		panButton.add(lowLevelFormatBut);
		panButton.add(spareAddBut);
		panButton.add(spareDeleteBut);
		add(spanDrive, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		butIdentify.setText(parent.getProperty("maintainDrivePanel_Identify"));
		butRWTestDevice.setText(parent.getProperty("maintainDrivePanel_RWTest"));
		butScanDevice.setText(parent.getProperty("maintainDrivePanel_MediaScan"));
		lowLevelFormatBut.setText(parent.getProperty("maintainDrivePanel_LowLevelFormat"));
		spareAddBut.setText(parent.getProperty("maintainDrivePanel_AddSpare"));
		spareDeleteBut.setText(parent.getProperty("maintainDrivePanel_DeleteSpare"));
		// Rebuilds the table so the column titles, which are read from the same properties, also
		// follow a language change.
		refresh();
	}

	/** Lists the drives of the model by slot, keeping the chosen one. */
	public void refresh() {
		// When refreshLater reports true, nothing is rebuilt on this call.
		if (refreshLater()) // a controller notice
			return;
		// Reads the selection before drives is replaced, because getSelectedDrive indexes the old
		// list.
		DummyDrive chosen = getSelectedDrive();
		drives = new ArrayList();
		for (Iterator i = parent.getCurrentDevice().drives.values().iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			// Drive entries with no realDrive get no row, since every column after CH/ID reads the
			// realDrive.
			if (d.realDrive != null)
				drives.add(d);
		}
		// Sorts ascending by slot, so slots 5, 1, 3 become rows 1, 3, 5.
		Collections.sort(drives, new Comparator() {
			public int compare(Object a, Object b) {
				return ((DummyDrive) a).slot - ((DummyDrive) b).slot;
			}
		});
		String[] title = { parent.getProperty("NewInstallationWizard_Label_Slot"), "CH/ID", parent.getProperty("NewInstallationWizard_Label_Size"),
				parent.getProperty("configCreateLdPanel_DriveType"), parent.getProperty("maintainDrivePanel_Model"),
				parent.getProperty("maintainDrivePanel_Status"), "LD", parent.getProperty("maintainDrivePanel_Job") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		for (int i = 0; i < drives.size(); i++) {
			DummyDrive d = (DummyDrive) drives.get(i);
			Disk r = d.realDrive;
			// A drive with no running job gets an empty cell; MediaScan at 40 shows as its
			// localized name followed by " 40%".
			String job = r.getJob() == null ? "" : getJobName(r.getJob()) + " " + r.getJobProgress() + "%";
			model.addRow(new Object[] { Integer.valueOf(d.slot), d.logicalChlNum + "/" + d.scsiID, d.size + " MB", r.getTypeString(),
					r.getVendor() + " " + r.getModel(), getStatusString(d),
					d.logicalDriveID == 0 ? "" : Integer.toHexString(d.logicalDriveID).toUpperCase(), job });
		}
		tabDrive.setModel(model);
		// Restores the earlier selection only if the same drive (by equals) is still listed.
		// Otherwise, or when nothing was selected (indexOf(null) is -1), the new table has no
		// selection.
		int row = drives.indexOf(chosen);
		if (row >= 0)
			tabDrive.setRowSelectionInterval(row, row);
	}

	String getStatusString(DummyDrive d) {
		return d.diskStatus >= 0 && d.diskStatus < STATUS_KEYS.length ? parent.getProperty(STATUS_KEYS[d.diskStatus]) : String.valueOf(d.diskStatus);
	}

	/**
	 * Only the four names in JOBS are localized, through maintainDrivePanel_Job_ plus the name;
	 * any other job string from the controller is shown as it is.
	 */
	String getJobName(String job) {
		for (int i = 0; i < JOBS.length; i++)
			if (JOBS[i].equals(job))
				return parent.getProperty("maintainDrivePanel_Job_" + job);
		return job;
	}

	DummyDrive getSelectedDrive() {
		int row = tabDrive.getSelectedRow();
		// Returns null both when no row is selected and when the row index falls outside drives,
		// so callers need only one null check.
		return row >= 0 && row < drives.size() ? (DummyDrive) drives.get(row) : null;
	}

	/** Puts the jobs the controller runs on drives into the job pool (MainFrame rebuilds the pool so after each
	 * notification, a drive job's end too) and shows the drives again, on the event thread (after the user's choice). */
	public void createPreviousJob() {
		for (Iterator i = parent.getCurrentDevice().drives.values().iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			if (d.realDrive != null && d.realDrive.getJob() != null)
				addJob(d, d.realDrive.getJob());
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	void addJob(DummyDrive d, String job) {
		// The action type is the job's index in JOBS. An unknown name keeps JOBS.length, which is
		// 4, so it cannot collide with a known job.
		int action = JOBS.length;
		for (int i = 0; i < JOBS.length; i++)
			if (JOBS[i].equals(job))
				action = i;
		// The pool entry's title reads like "<job name> (Slot 3)". The key carries channel, SCSI
		// id, lun and action type, plus this pane as the JobCreater that receives jobAbort and
		// jobFinish.
		parent.getCurrentDevice().JobPool.addJob(DummyJobPool.TYPE_DISK, getJobName(job) + " (" + parent.getProperty("NewInstallationWizard_Label_Slot")
				+ " " + d.slot + ")", new Date(), null, new JobKeyObject(d.logicalChlNum, d.scsiID, d.lun, action, 0, this), true);
	}

	/** The user aborted the job in the job status pane: stop it on the controller. */
	public void jobAbort(JobKeyObject jobKey) {
		// The drive is found again by channel and SCSI id only; if it is gone, nothing is sent,
		// but the table is still refreshed.
		DummyDrive d = parent.getCurrentDevice().getDrive(jobKey.getScsiChannelNumber(), jobKey.getScsiID());
		try {
			if (d != null)
				parent.getCurrentDevice().realDevice.abortDriveJob(d.realDrive);
		} catch (Exception ex) {
			// A controller error is only logged here; the user gets no message, and the table is
			// refreshed anyway.
			Tool.printDebugMsg(ex);
		}
		refresh();
	}

	public void jobFinish(JobKeyObject jobKey) {
		// Calls mapping on the finished drive before refresh, so the rebuilt table reads the drive
		// after that call.
		DummyDrive d = parent.getCurrentDevice().getDrive(jobKey.getScsiChannelNumber(), jobKey.getScsiID());
		if (d != null)
			d.mapping();
		refresh();
	}

	/** Starts a job on the chosen drive; unusedOnly: only on a drive of no logical drive that is no spare. */
	void startJob(String job, boolean unusedOnly) {
		DummyDrive d = getSelectedDrive();
		if (d == null) {
			showMsg("maintainDrivePanel_Msg_SelectDrive", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A failed drive is refused for every job. With unusedOnly, a drive that is not NEW or
		// that belongs to a logical drive is also refused; the message names the failure first
		// when both apply.
		if (d.realDrive.isFailed() || unusedOnly && (d.diskStatus != Disk.NEW || d.logicalDriveID != 0)) {
			showMsg(d.realDrive.isFailed() ? "maintainDrivePanel_Msg_DriveFailed" : "maintainDrivePanel_Msg_DriveInUse", null,
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Only the unusedOnly jobs (read/write test and low-level format) ask for confirmation;
		// any answer but Yes, including closing the dialog, cancels.
		if (unusedOnly && parent.msg.showConfirmDialog(parent.getProperty("maintainDrivePanel_Msg_ConfirmErase"),
				parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		try {
			// addJob is reached only if startDriveJob does not throw, so a refused job never
			// appears in the job pool.
			parent.getCurrentDevice().realDevice.startDriveJob(d.realDrive, job);
			d.mapping();
			addJob(d, job);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			showMsg("maintainDrivePanel_Msg_Failed", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		// Reached after both success and failure, but not after the early returns, which leave the
		// table as it was.
		refresh();
	}

	void butIdentify_actionPerformed(ActionEvent e) {
		startJob("Identify", false);
	}

	void butRWTestDevice_actionPerformed(ActionEvent e) {
		startJob("ReadWriteTest", true);
	}

	void butScanDevice_actionPerformed(ActionEvent e) {
		startJob("MediaScan", false);
	}

	void butLowLevelFormat_actionPerformed(ActionEvent e) {
		startJob("LowLevelFormat", true);
	}

	void spareAddBut_actionPerformed(ActionEvent e) {
		setSpare(true);
	}

	void spareDeleteBut_actionPerformed(ActionEvent e) {
		setSpare(false);
	}

	/** Makes the chosen unused drive a global spare, or a spare an unused drive again. */
	void setSpare(boolean spare) {
		DummyDrive d = getSelectedDrive();
		if (d == null) {
			showMsg("maintainDrivePanel_Msg_SelectDrive", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Adding needs a NEW drive outside any logical drive, the same rule startJob uses for
		// unusedOnly. Removing needs a drive that realDrive reports as spare.
		if (spare ? d.diskStatus != Disk.NEW || d.logicalDriveID != 0 : !d.realDrive.isSpare()) {
			showMsg(spare ? "maintainDrivePanel_Msg_DriveInUse" : "maintainDrivePanel_Msg_NotSpare", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// The third argument is passed as 0.
			parent.getCurrentDevice().realDevice.setSpare(d.realDrive, spare, 0);
			d.mapping();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			showMsg("maintainDrivePanel_Msg_Failed", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	void showMsg(String key, String detail, int type) {
		// The detail, such as an exception message, is added after a space. Only ERROR_MESSAGE
		// gets the error title; every other type gets the warning title.
		parent.msg.showMessageDialog(parent.getProperty(key) + (detail != null ? " " + detail : ""),
				parent.getProperty(type == JOptionPane.ERROR_MESSAGE ? "MessageTitleError" : "MessageTitleWarning"), type);
	}
}
