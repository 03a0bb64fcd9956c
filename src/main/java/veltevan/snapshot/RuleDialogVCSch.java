package veltevan.snapshot;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ntool.VolumePairScheduleDialog;

import veltevan.DummyDevice;
import veltevan.DummySMP;
import veltevan.MainFrame;

import tool.Tool;

/**
 * Volume copy schedule (VOLUMECOPY): when the NDMP server of the controller's agent copies a copy pair again.
 * Made with the pair: showNew asks for the rule first, the pair is created, then setTargetSMP and
 * doAddSchedule hand the schedule to the server. showSchedule edits an existing one.
 */
public class RuleDialogVCSch extends VolumePairScheduleDialog {
	MainFrame parent;
	/** 1: the schedule is made together with a new pair (creation wizard); 0: schedules of existing pairs */
	int withNewPair;
	/** 1 mirror, 2 copy: the kind of pair the schedule is for */
	int pairOption;
	boolean ready = false;
	String targetSMP;

	public RuleDialogVCSch(MainFrame parent, int withNewPair, int pairOption) {
		super(parent.desk, "", new ArrayList());
		this.parent = parent;
		this.withNewPair = withNewPair;
		this.pairOption = pairOption;
	}

	/** Asks for the rule of a new schedule that starts at the given time. */
	public void showNew(String title, Date start) {
		setTitle(title);
		setDefault(start);
		// Clears a pair left over from an earlier use of the dialog.
		targetSMP = null;
		setVisible(true);
		// ready records whether a rule came back. doAddSchedule and the getters act on it.
		ready = getScheduleRules().size() > 0;
	}

	public boolean isReady2Create() {
		return ready;
	}

	Rule getRule() {
		// Only the first rule gives the schedule its name and start time.
		return (Rule) getScheduleRules().get(0);
	}

	public String getScheduleName() {
		return ready ? getRule().name : "";
	}

	public Date getOnTime() {
		// Without a rule, the current time is returned.
		return ready ? new Date(getRule().on_time) : new Date();
	}

	/** The pair (hex id) the schedule is for. */
	public void setTargetSMP(String smpIdHex) {
		targetSMP = smpIdHex;
	}

	/** Hands the VOLUMECOPY schedule of the target pair to the server. */
	public void doAddSchedule() {
		DummyDevice dev = parent.getCurrentDevice();
		// targetSMP is the pair id in hex, so "1A" is pair 26. Other text makes parseLong throw.
		DummySMP smp = targetSMP == null ? null : dev.getSMP(Long.parseLong(targetSMP, 16));
		if (!ready || smp == null)
			return;
		// The auth holds the device uid, and then the source set uid and the pair uid joined by
		// "+". For example, uids 5 and 12 give "5+12".
		AuthData auth = new AuthData(String.valueOf(smp.realSMP.device.uid), smp.realSMP.getSrcSMSUid() + "+" + smp.realSMP.getSMPUid());
		Schedule sch = new Schedule(getScheduleRules(), "", "", "", "VOLUMECOPY", null, null, auth, false);
		// The current time in milliseconds opens a new group for this schedule.
		sch.group = new Date().getTime();
		ArrayList list = new ArrayList();
		list.add(sch);
		addToServer(list);
		// ready is cleared even if the server call failed, so a second call adds nothing until
		// showNew returns a rule again.
		ready = false;
	}

	/** Edits the rule of a VOLUMECOPY schedule. */
	public void showSchedule(Schedule sch) {
		setTitle(parent.getProperty("configSnapshot_schedule"));
		setValue(new Schedule[] { sch, null });
		setVisible(true);
		if (getScheduleRules().size() == 0)
			return;
		// The rules are replaced, not merged.
		sch.rules.clear();
		sch.rules.addAll(getScheduleRules());
		ArrayList list = new ArrayList();
		list.add(sch);
		addToServer(list);
	}

	void addToServer(ArrayList list) {
		DummyDevice dev = parent.getCurrentDevice();
		try {
			dev.dataServer.IFT_SCHEDULE_ADD(list);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			JOptionPane.showMessageDialog(this, parent.getProperty("configSnapshot_scheduleMsgSeverConError"),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// The schedule list is read again even after a failure.
		dev.updateSchedules();
	}
}
