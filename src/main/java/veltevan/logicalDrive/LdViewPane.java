/*
 * Shows one logical drive as a two-column property table with the buttons of its mode, and turns
 * button presses into calls on the controller's realDevice. Each action ends in refresh, which
 * looks the drive up again by id in the current device, so the view follows the model and drops a
 * drive the lookup no longer returns. Jobs started here, and running jobs found by
 * createPreviousJob, go into the device's JobPool with a JobKeyObject that points back to this
 * pane, which jobAbort and jobFinish then receive. In MODE_EXIST a listener on lstmodLdAll takes
 * the first drive added while none is shown.
 */
package veltevan.logicalDrive;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyDrive;
import veltevan.DummyJobPool;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;

/**
 * One logical drive: its properties and what can be done with it.
 * Mode 0 (maintenance): media scan, regenerate parity, rebuild; mode 1 (existing
 * logical drives): partitions, expand (add drives), delete; mode 2 (deleted logical
 * drives): undelete. Jobs started here are shown in the job status pane.
 */
public class LdViewPane extends JPanel implements JobCreater {
	/**
	 * Values of mode, fixed at construction: they decide which buttons jbInit adds, whether a
	 * partition panel exists, and for MODE_DELETED that refresh looks the drive up in the deleted
	 * list instead of the live one.
	 */
	public static final int MODE_MAINTAIN = 0;
	public static final int MODE_EXIST = 1;
	public static final int MODE_DELETED = 2;
	/** the controller's job names; the index is the job's action type */
	static final String[] JOBS = { "Initializing", "Rebuilding", "Expanding", "MediaScan", "ParityCheck" };

	MainFrame parent;
	int mode;
	/**
	 * The drive shown, or null; refresh replaces it with the object the device holds now for the
	 * same id, so button actions use the looked-up drive.
	 */
	public DummyLD ld;

	BorderLayout bdlayMain = new BorderLayout();
	ColorfulJTable tabInfo = new ColorfulJTable();
	JScrollPane spanInfo = new JScrollPane();
	/**
	 * Created only in MODE_EXIST; setText and refresh check it for null before use.
	 */
	PartitionPanel panPartition;
	JPanel panButton = new JPanel();
	/**
	 * All six buttons exist in every mode so setText and refresh can set them without checks; only
	 * those of the mode are added to panButton and can be pressed.
	 */
	JButton butMediaScan = new JButton();
	JButton butRegenerate = new JButton();
	JButton butRebuild = new JButton();
	JButton butExpand = new JButton();
	JButton butDelete = new JButton();
	JButton butUndelete = new JButton();

	/**
	 * jbInit must run before setText, because setText ends in refresh, which fills tabInfo and
	 * reads panPartition; an exception in either is only printed, leaving the pane partly built.
	 */
	public LdViewPane(MainFrame parent, int mode) {
		this.parent = parent;
		this.mode = mode;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		spanInfo.setPreferredSize(new Dimension(420, 190));
		spanInfo.getViewport().add(tabInfo, null);
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		add(spanInfo, BorderLayout.NORTH);
		add(panButton, BorderLayout.SOUTH);
		// One listener serves every button; button_actionPerformed tells them apart by comparing
		// the event source with each button field.
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_actionPerformed(e);
			}
		};
		// Mode 0 gives three buttons, mode 1 two, and any other mode value only Undelete.
		JButton[] buts = mode == MODE_MAINTAIN ? new JButton[] { butMediaScan, butRegenerate, butRebuild }
				: mode == MODE_EXIST ? new JButton[] { butExpand, butDelete } : new JButton[] { butUndelete };
		for (int i = 0; i < buts.length; i++) {
			buts[i].addActionListener(l);
			panButton.add(buts[i], null);
		}
		if (mode == MODE_EXIST) {
			panPartition = new PartitionPanel(parent, 420);
			panPartition.setModifiable(2);
			add(panPartition, BorderLayout.CENTER);
			// MainFrame reads ld on every media-extent notice: a drive is shown as soon as the controller has one
			parent.getCurrentDevice().lstmodLdAll.addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) {
					// Only an add that arrives while nothing is shown is taken; index0 is the
					// first row of the added range, and later adds leave the shown drive alone.
					if (ld == null) {
						ld = (DummyLD) parent.getCurrentDevice().lstmodLdAll.get(e.getIndex0());
						// ld is set at once so a second notice before the refresh runs does not
						// replace it; the refresh itself is posted to the Swing event thread,
						// whatever thread sent the notice.
						SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
					}
				}
				public void intervalRemoved(ListDataEvent e) {}
				public void contentsChanged(ListDataEvent e) {}
			});
		}
	}

	/**
	 * Sets the texts of hidden buttons too, then refresh rebuilds the table so its headers and
	 * item names follow the current property texts.
	 */
	public void setText() {
		butMediaScan.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MediaScan"));
		butRegenerate.setText(parent.getProperty("maintainLdPanel_LdViewPanel_RegenerateParity"));
		butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Rebuild"));
		butExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Expand"));
		butDelete.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Delete"));
		butUndelete.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Undelete"));
		if (panPartition != null)
			panPartition.setText();
		refresh();
	}

	public void setLd(DummyLD ld) {
		this.ld = ld;
		refresh();
	}

	/** Shows the drive as the model has it now; forgets it when it is gone (deleted or undeleted). */
	public void refresh() {
		// Works on a local copy so the field and every row come from the same lookup.
		DummyLD ld = this.ld;
		if (ld != null)
			ld = this.ld = mode == MODE_DELETED ? parent.getCurrentDevice().getDeletedLd(ld.getId())
					: parent.getCurrentDevice().getLd(ld.getId());
		// A failed lookup in MODE_EXIST falls back to the first entry of lstmodLdAll, so after a
		// delete the view moves to the first remaining drive; other modes stay empty with all
		// buttons disabled.
		if (ld == null && mode == MODE_EXIST && !parent.getCurrentDevice().lstmodLdAll.isEmpty()) // the first while none is chosen
			ld = this.ld = (DummyLD) parent.getCurrentDevice().lstmodLdAll.get(0);
		String[] title = { parent.getProperty("maintainLdPanel_LdViewPanel_Item"), parent.getProperty("maintainLdPanel_LdViewPanel_Value") };
		// A new model on each call, starting with zero rows, so no rows from an earlier drive
		// remain.
		DefaultTableModel model = new DefaultTableModel(title, 0);
		if (ld != null) {
			LogicalDrive r = ld.realLD;
			String members = "";
			// Holds the lock of ld.drives while iterating, so the joined slots come from one state
			// of that list; slots 0, 1 and 3 give "0, 1, 3".
			synchronized (ld.drives) {
				for (Iterator i = ld.drives.iterator(); i.hasNext();)
					members += (members.length() > 0 ? ", " : "") + ((DummyDrive) i.next()).slot;
			}
			addRow(model, "ID", ld.getIdString());
			addRow(model, "Name", ld.getName());
			addRow(model, "RaidLevel", ld.getRaidLvString());
			addRow(model, "Size", ld.getSize() + " MB");
			addRow(model, "StripeSize", r.getStripeSize() + " KB");
			addRow(model, "WritePolicy", LdCreatePane.getWritePolicyString(parent, r.getWritePolicy()));
			addRow(model, "Status", ld.getStatusString());
			addRow(model, "MemberSlots", members);
			addRow(model, "Partitions", String.valueOf(ld.getPartition().size()));
			// Shown only for a nonzero volume id, in upper-case hex: 26 is shown as "1A".
			if (ld.logicalVolumeId != 0)
				addRow(model, "LogicalVolume", Integer.toHexString(ld.logicalVolumeId).toUpperCase());
		}
		tabInfo.setModel(model);
		if (panPartition != null)
			panPartition.setPartition(ld);
		// Every button is enabled exactly when a drive is shown, whatever the mode.
		boolean sel = ld != null;
		butMediaScan.setEnabled(sel);
		butRegenerate.setEnabled(sel);
		butRebuild.setEnabled(sel);
		butExpand.setEnabled(sel);
		butDelete.setEnabled(sel);
		butUndelete.setEnabled(sel);
		revalidate();
		repaint();
	}

	/**
	 * item is the suffix of the property key: "ID" reads the text of
	 * "maintainLdPanel_LdViewPanel_ID".
	 */
	void addRow(DefaultTableModel model, String item, String value) {
		model.addRow(new Object[] { parent.getProperty("maintainLdPanel_LdViewPanel_" + item), value });
	}

	/** The undeleted drive left the deleted list: nothing is chosen for undelete any more. */
	public void clearUndeleteList() {
		// setLd(null) leads to refresh with no drive, which empties the table and disables the
		// buttons.
		setLd(null);
	}

	/** Puts the jobs the controller runs on logical drives into the job pool. */
	public void createPreviousJob() {
		// Any drive whose realLD reports a job gets one pool entry, through the same addJob that
		// buttons use.
		for (Iterator i = parent.getCurrentDevice().LDs.values().iterator(); i.hasNext();) {
			DummyLD l = (DummyLD) i.next();
			if (l.realLD.getJob() != null)
				addJob(l, l.realLD.getJob());
		}
	}

	/**
	 * action is the job's index in JOBS, or JOBS.length when the name is not there; "MediaScan"
	 * gives 3 and a translated name, while an unknown name gives 5 and is shown as it came.
	 */
	void addJob(DummyLD l, String job) {
		int action = JOBS.length;
		for (int i = 0; i < JOBS.length; i++)
			if (JOBS[i].equals(job))
				action = i;
		String name = action < JOBS.length ? parent.getProperty("maintainLdPanel_Job_" + job) : job;
		parent.getCurrentDevice().JobPool.addJob(DummyJobPool.TYPE_LOGICAL_DRIVE, name + " (LD " + l.getIdString() + ")",
				new Date(), null, new JobKeyObject(l.getId(), action, this), true);
	}

	/** The user aborted the job in the job status pane: stop it on the controller. */
	public void jobAbort(JobKeyObject jobKey) {
		// The key carries only the drive id, so the drive is looked up again; when it is gone
		// nothing is sent to the controller but the view is still refreshed.
		DummyLD l = parent.getCurrentDevice().getLd(jobKey.getLogicalDriveID());
		try {
			if (l != null)
				parent.getCurrentDevice().realDevice.abortJob(l.realLD);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			showMsg("maintainLdPanel_LdViewPanel_Msg_Failed", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	public void jobFinish(JobKeyObject jobKey) {
		refresh();
	}

	/**
	 * Without a shown drive every button only warns; otherwise the source picks the action, and
	 * any exception it throws becomes an error message.
	 */
	void button_actionPerformed(ActionEvent e) {
		DummyLD ld = this.ld;
		if (ld == null) {
			showMsg("maintainLdPanel_LdViewPanel_Msg_SelectLd", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		Object src = e.getSource();
		try {
			if (src == butMediaScan)
				startJob(ld, "MediaScan");
			else if (src == butRegenerate)
				startJob(ld, "ParityCheck");
			else if (src == butRebuild)
				rebuild(ld);
			else if (src == butExpand)
				expand(ld);
			else if (src == butDelete) {
				// Answering anything but Yes returns before the controller call and without
				// refresh.
				if (parent.msg.showConfirmDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ConfirmDelete") + " " + ld.getIdString(),
						parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				parent.getCurrentDevice().realDevice.deleteLogicalDrive(ld.realLD);
			} else if (src == butUndelete) {
				// After undelete the drive leaves the deleted list, so the choice is cleared
				// instead of looked up again.
				ld.undeleteMe(true);
				clearUndeleteList();
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			showMsg("maintainLdPanel_LdViewPanel_Msg_Failed", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and after a failure message alike, so the view shows what the model
		// holds after the attempt.
		refresh();
	}

	/**
	 * The same job name goes to the controller and to addJob, so the pool entry's action index
	 * matches the started job; a drive that cannot operate only gets a warning.
	 */
	void startJob(DummyLD ld, String job) throws Exception {
		if (!ld.canOperate()) {
			showMsg("maintainLdPanel_LdViewPanel_Msg_Busy", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		parent.getCurrentDevice().realDevice.startJob(ld.realLD, job);
		addJob(ld, job);
	}

	/** A degraded drive is rebuilt onto an unused drive at least as large as its members: it becomes its local spare. */
	void rebuild(DummyLD ld) throws Exception {
		if (!ld.isDrvDegraded()) {
			showMsg("maintainLdPanel_LdViewPanel_Msg_NotDegraded", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// need is the largest member size: members of 500, 500 and 750 give 750.
		long need = 0;
		for (int i = 0; i < ld.realLD.getDisks().length; i++)
			need = Math.max(need, ld.realLD.getDisks()[i].getSize());
		ArrayList free = parent.getAvailableNonLdDisk();
		// The first free drive in getAvailableNonLdDisk order that is at least need is made the
		// drive's spare; the rest are not tried.
		for (Iterator i = free.iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			if (d.size >= need) {
				parent.getCurrentDevice().realDevice.setSpare(d.realDrive, true, ld.getId());
				d.mapping();
				// A job is added only when the controller already reports one for the drive right
				// after the spare is set.
				if (ld.realLD.getJob() != null)
					addJob(ld, ld.realLD.getJob());
				return;
			}
		}
		// Reached when no free drive is large enough, including when there is none at all.
		showMsg("maintainLdPanel_LdViewPanel_Msg_NoDriveToRebuild", null, JOptionPane.WARNING_MESSAGE);
	}

	/** Adds unused drives chosen by the user to the logical drive. */
	void expand(DummyLD ld) throws Exception {
		ArrayList free = parent.getAvailableNonLdDisk();
		if (free.isEmpty()) {
			showMsg("maintainLdPanel_LdViewPanel_Msg_NoFreeDrive", null, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// JList allows choosing several entries by default, so the user can add more than one
		// drive at once.
		JList list = new JList(free.toArray());
		if (parent.msg.showConfirmDialog(new JScrollPane(list), parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ChooseDrives"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		List chosen = list.getSelectedValuesList();
		// Nothing chosen returns quietly; the button handler still refreshes.
		if (chosen.isEmpty())
			return;
		Disk[] add = new Disk[chosen.size()];
		for (int i = 0; i < add.length; i++)
			add[i] = ((DummyDrive) chosen.get(i)).realDrive;
		parent.getCurrentDevice().realDevice.addDrives(ld.realLD, add);
		// After addDrives succeeds each added drive is mapped and the logical drive updated before
		// the job entry; an exception from addDrives skips all of this.
		for (int i = 0; i < add.length; i++)
			((DummyDrive) chosen.get(i)).mapping();
		ld.update();
		// "Expanding" is index 2 of JOBS, so the pool entry gets that action.
		addJob(ld, "Expanding");
	}

	/**
	 * The error title is used only for ERROR_MESSAGE, the warning title for any other type; a
	 * non-null detail follows the text after a space.
	 */
	void showMsg(String key, String detail, int type) {
		parent.msg.showMessageDialog(parent.getProperty(key) + (detail != null ? " " + detail : ""),
				parent.getProperty(type == JOptionPane.ERROR_MESSAGE ? "MessageTitleError" : "MessageTitleWarning"), type);
	}
}
