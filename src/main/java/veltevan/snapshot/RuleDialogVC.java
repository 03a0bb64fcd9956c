/*
 * A dialog for creating or editing the sync schedule of a volume pair. showNew lists the eligible
 * pairs and shows the dialog. If rules were entered, it passes the two checkbox flags to
 * SchedulerLib and then creates a remote or local schedule, depending on
 * ToolLib.isSMPwithRemoteMe. showSchedule collects the schedules of one group, writes the entered
 * rules into each of them and the prune rule into their DELBAT, and sends them in one
 * IFT_SCHEDULE_ADD call. Both paths end with dev.updateSchedules, even after a server failure.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import ndmp.data.Schedule;
import ntool.SchedulerLib;
import ntool.VolumePairScheduleDialog;

import veltevan.DummyDevice;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.tool.ToolLib;

import tool.Tool;

/**
 * Volume pair schedule of the schedule agent: syncs a mirror pair by the rule (STARTSYNC), optionally
 * splitting it after each sync or, for a remote pair, syncing it asynchronously and keeping sync points
 * (STARTASYNC / STARTASYNCSNAP with a DELBAT prune).
 */
public class RuleDialogVC extends VolumePairScheduleDialog implements SetTextCall {
	ScheduleAgentPane pane;
	MainFrame parent;
	JLabel lab_source = new JLabel();
	JComboBox cbx_source = new JComboBox();
	JCheckBox chk_periodic = new JCheckBox();
	JCheckBox chk_keepSyncPoint = new JCheckBox();

	public RuleDialogVC(ScheduleAgentPane pane) {
		super(pane.parent.desk, "", new ArrayList());
		this.pane = pane;
		this.parent = pane.parent;
		sourcePane.add(lab_source);
		sourcePane.add(cbx_source);
		sourcePane.add(chk_periodic);
		sourcePane.add(chk_keepSyncPoint);
		// Toggling the keep-sync-point box switches the prune controls on or off and re-packs the
		// dialog, because those controls change its size.
		chk_keepSyncPoint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPruneFunctionEnabled(chk_keepSyncPoint.isSelected());
				pack();
			}
		});
		setText();
	}

	public void setText() {
		lab_source.setText(parent.getProperty("dsTable_PairId") + " :");
		chk_periodic.setText(parent.getProperty("scheduleVC_PeriodicSync"));
		chk_keepSyncPoint.setText(parent.getProperty("scheduleVC_KeepSyncPoint"));
	}

	/** A new schedule for a volume pair of the controller, starting at the given day. */
	public void showNew(String title, Date day, int mode) {
		DummyDevice dev = parent.getCurrentDevice();
		setTitle(title);
		setDefault(day);
		cbx_source.removeAllItems();
		for (Iterator i = dev.SMPs.values().iterator(); i.hasNext();) {
			DummySMP smp = (DummySMP) i.next();
			// Only real pairs that have no volume copy schedule yet are offered. Virtual pairs and
			// pairs that already have one are left out.
			if (!smp.realSMP.isVirtualSMP() && dev.isSMPVolumeCopySchedule(smp.realSMP.getSMPUid()) == null)
				cbx_source.addItem(smp);
		}
		// When no pair qualifies, the method warns and returns before the dialog is ever shown.
		if (cbx_source.getItemCount() == 0) {
			JOptionPane.showMessageDialog(pane, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		cbx_source.setEnabled(true);
		// The same dialog serves both calls, and showSchedule hides the checkboxes. So the
		// checkboxes and the prune controls are reset to visible, unticked and off on each new
		// schedule.
		chk_periodic.setVisible(true);
		chk_keepSyncPoint.setVisible(true);
		chk_periodic.setSelected(false);
		chk_keepSyncPoint.setSelected(false);
		setPruneFunctionEnabled(false);
		setVisible(true);
		// An empty rule list after setVisible returns ends the method, and nothing is sent to the
		// server.
		if (getScheduleRules().size() == 0)
			return;
		DummySMP smp = (DummySMP) cbx_source.getSelectedItem();
		// Both flags are handed to SchedulerLib before either set call is made.
		SchedulerLib.setPeriodicSync(chk_periodic.isSelected());
		SchedulerLib.setKeepSyncPoint(chk_keepSyncPoint.isSelected());
		try {
			// Pairs that ToolLib reports as remote get setScheduleVM, and all others get
			// setScheduleLocalVM.
			if (ToolLib.isSMPwithRemoteMe(parent, smp.realSMP))
				SchedulerLib.setScheduleVM(dev.dataServer, smp.realSMP);
			else
				SchedulerLib.setScheduleLocalVM(dev.dataServer, smp.realSMP);
		} catch (Exception ex) {
			failed(ex);
		}
		// This runs after success and after failure alike, so the device's schedule list is
		// re-read in both cases.
		dev.updateSchedules();
	}

	/** Edits the rule of a pair schedule: all schedules of its group take it, its DELBAT the prune rule. */
	public void showSchedule(Schedule sch, int mode) {
		DummyDevice dev = parent.getCurrentDevice();
		ArrayList group = new ArrayList();
		Schedule prune = null;
		// group gets every schedule whose group value matches, plus sch itself even if its value
		// differs. A DELBAT of the same group becomes the prune instead, and if there are several,
		// the last one found wins.
		for (Iterator i = dev.schedules.iterator(); i.hasNext();) {
			Schedule s = (Schedule) i.next();
			if (s.group == sch.group && s.bu_type.equalsIgnoreCase("DELBAT"))
				prune = s;
			else if (s.group == sch.group || s == sch)
				group.add(s);
		}
		setTitle(parent.getProperty("configSnapshot_schedule"));
		cbx_source.removeAllItems();
		// The combo box only shows the pair id string taken from the schedule's auth data, and it
		// is disabled so the pair cannot be changed.
		cbx_source.addItem(sch.targetAuth.pwd);
		cbx_source.setEnabled(false);
		chk_periodic.setVisible(false);
		chk_keepSyncPoint.setVisible(false);
		// The prune controls are enabled only if the group already has a DELBAT, and setValue then
		// receives that prune or null.
		setPruneFunctionEnabled(prune != null);
		setValue(new Schedule[] { sch, prune });
		setVisible(true);
		if (getScheduleRules().size() == 0)
			return;
		// Each schedule in the group gets its old rules replaced by the full list of entered
		// rules.
		for (Iterator i = group.iterator(); i.hasNext();) {
			Schedule s = (Schedule) i.next();
			s.rules.clear();
			s.rules.addAll(getScheduleRules());
		}
		// The prune gets only the single prune rule. It is appended after the rule loop so that it
		// does not receive the schedule rules, yet it still goes out in the same server call.
		if (prune != null) {
			prune.rules.clear();
			prune.rules.add(getPruneRule());
			group.add(prune);
		}
		try {
			dev.dataServer.IFT_SCHEDULE_ADD(group);
		} catch (Exception ex) {
			failed(ex);
		}
		dev.updateSchedules();
	}

	void failed(Exception ex) {
		Tool.printDebugMsg(ex);
		JOptionPane.showMessageDialog(pane, parent.getProperty("configSnapshot_scheduleMsgSeverConError"),
				parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
	}
}
