package veltevan.snapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ntool.SchedulerLib;
import ntool.SnapshotScheduleDialog;

import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Snapshot schedule of the schedule agent: takes images of a snapshot set by the rule (CREATEBAT) and prunes
 * them (DELBAT), as the NDMP server of the controller's agent runs them.
 */
public class RuleDialog2 extends SnapshotScheduleDialog implements SetTextCall {
	ScheduleAgentPane pane;
	MainFrame parent;
	JLabel lab_source = new JLabel();
	JComboBox cbx_source = new JComboBox();

	public RuleDialog2(ScheduleAgentPane pane) {
		super(pane.parent.desk, "", new ArrayList());
		this.pane = pane;
		this.parent = pane.parent;
		sourcePane.add(lab_source);
		sourcePane.add(cbx_source);
		setText();
	}

	public void setText() {
		lab_source.setText(parent.getProperty("configSnapshot_LunFilterBasListUid") + " :");
	}

	/** A new schedule for a snapshot set of the controller, starting at the given day. */
	public void showNew(String title, Date day, int mode) {
		DummyDevice dev = parent.getCurrentDevice();
		setTitle(title);
		setDefault(day);
		cbx_source.removeAllItems();
		for (Iterator i = dev.BASs.values().iterator(); i.hasNext();)
			cbx_source.addItem(i.next());
		cbx_source.setEnabled(true);
		// With no snapshot set on the controller the dialog is never shown and nothing is
		// scheduled.
		if (cbx_source.getItemCount() == 0) {
			JOptionPane.showMessageDialog(pane, parent.getProperty("snapshotPane_NoBAS"), parent.getProperty("MessageTitleWarning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		setVisible(true);
		// Nothing goes to the server when the dialog hands back no rule.
		if (getScheduleRules().size() == 0)
			return;
		ArrayList bass = new ArrayList();
		// Only the one selected set is scheduled. The combo holds DummyBAS wrappers, and the
		// server gets their realBAS.
		bass.add(((DummyBAS) cbx_source.getSelectedItem()).realBAS);
		try {
			SchedulerLib.setScheduleTakeSI(dev.dataServer, bass, 0);
		} catch (Exception ex) {
			failed(ex);
		}
		// The schedule list is read again even when the call failed.
		dev.updateSchedules();
	}

	/** Edits the rule of a CREATEBAT schedule (and its CREATEBATS / DELBAT companions of the same group). */
	public void showSchedule(Schedule sch, int mode) {
		DummyDevice dev = parent.getCurrentDevice();
		ArrayList group = new ArrayList();
		group.add(sch);
		Schedule prune = null;
		// Scans the device's schedules of the same group. Its DELBAT becomes the prune, and
		// CREATEBATS ones join the group. If several DELBAT match, the last one wins.
		for (Iterator i = dev.schedules.iterator(); i.hasNext();) {
			Schedule s = (Schedule) i.next();
			if (s.group == sch.group && s.bu_type.equalsIgnoreCase("DELBAT"))
				prune = s;
			else if (s.group == sch.group && s.bu_type.equalsIgnoreCase("CREATEBATS"))
				group.add(s);
		}
		// The group has no prune, so an empty DELBAT with the same group and target is handed to
		// the dialog in its place.
		if (prune == null) {
			prune = new Schedule(new ArrayList(), "", "", "", "DELBAT", null, null, sch.targetAuth, false);
			prune.group = sch.group;
		}
		setTitle(parent.getProperty("configSnapshot_schedule"));
		setValue(new Schedule[] { sch, prune });
		cbx_source.removeAllItems();
		// targetAuth.pwd holds the set's uid as decimal text. Long.parseLong throws on anything
		// else.
		cbx_source.addItem(dev.getBAS(Long.parseLong(sch.targetAuth.pwd)));
		// The target of an existing schedule can't be changed.
		cbx_source.setEnabled(false);
		setVisible(true);
		if (getScheduleRules().size() == 0)
			return;
		// The original group and prune are handed to SchedulerLib before editScheduleTakeSI is
		// called.
		SchedulerLib.setOriginalSchedules(group);
		SchedulerLib.setOriginalPruneSchedules(prune);
		try {
			SchedulerLib.editScheduleTakeSI(dev.dataServer, 0);
		} catch (Exception ex) {
			failed(ex);
		}
		dev.updateSchedules();
	}

	void failed(Exception ex) {
		Tool.printDebugMsg(ex);
		JOptionPane.showMessageDialog(pane, parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
				parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
	}

	/** One line of a day's tooltip in the calendar. */
	public String getRuleDescription(Rule rule) {
		// Newlines are flattened so the description fits on one tooltip line.
		return describe(rule).replaceAll("\n", " ");
	}
}
