/*
 * Lists the current device's task schedules in a table and lets the user add a media scan, remove
 * the selected task and, when the device supports it, apply idle and spin-down power-saving
 * values. refresh copies device.tasks into tasks, so table rows and list indexes stay aligned for
 * removal. All three buttons go through button_actionPerformed, which re-reads tasks with
 * initTasks and redraws after the action, whether it failed or not. Periods are kept in seconds
 * and priorities as indexes into the key arrays.
 */
package veltevan.schedule;

import jalterix.data.TaskSchedule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Maintenance ▸ Task schedules": the controller's scheduled media scans (add,
 * remove) and, where the controller supports it, the drives' power-saving times.
 */
public class TaskScheduleListPanel extends NaviNodePane {
	/**
	 * Indexes here match PERIOD_SECONDS and the order of the period combo box.
	 */
	static final String[] PERIOD_KEYS = { "taskSchedulePanel_Period_Once", "taskSchedulePanel_Period_Daily",
			"taskSchedulePanel_Period_Weekly", "taskSchedulePanel_Period_Monthly" };
	/**
	 * Period lengths in seconds, parallel to PERIOD_KEYS: 0 for once, 86400 for a day, 604800 for
	 * a week, 2592000 for thirty days.
	 */
	static final long[] PERIOD_SECONDS = { 0, 86400, 7 * 86400, 30 * 86400 };
	/**
	 * Priority codes 0, 1 and 2 index this array, both when shown and when chosen in the add
	 * dialog.
	 */
	static final String[] PRIORITY_KEYS = { "taskSchedulePanel_Priority_Low", "taskSchedulePanel_Priority_Normal",
			"taskSchedulePanel_Priority_High" };

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Copy of the device tasks from the last refresh; row n of the table is element n here.
	 */
	ArrayList tasks = new ArrayList();

	ColorfulJTable tabTask = new ColorfulJTable();
	JScrollPane spanTask = new JScrollPane();
	JPanel panButton = new JPanel();
	JButton butAdd = new JButton();
	JButton butRemove = new JButton();
	JLabel labIdle = new JLabel();
	/**
	 * Both spinners take whole numbers from 0 to 1440 in steps of 1, starting at 0.
	 */
	JSpinner spnIdle = new JSpinner(new SpinnerNumberModel(0, 0, 1440, 1));
	JLabel labSpinDown = new JLabel();
	JSpinner spnSpinDown = new JSpinner(new SpinnerNumberModel(0, 0, 1440, 1));
	JButton butPowerSaving = new JButton();

	public TaskScheduleListPanel(MainFrame parent) {
		super(parent, "configTaskListString");
		init();
	}

	protected void jbInit() throws Exception {
		tabTask.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spanTask.setPreferredSize(new Dimension(560, 240));
		spanTask.getViewport().add(tabTask, null);
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_actionPerformed(e);
			}
		};
		butAdd.addActionListener(l);
		butRemove.addActionListener(l);
		butPowerSaving.addActionListener(l);
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butAdd);
		panButton.add(butRemove);
		// The power-saving controls are added once, at build time, according to the device current
		// then.
		if (parent.getCurrentDevice().supportPowerSaving) {
			panButton.add(labIdle);
			panButton.add(spnIdle);
			panButton.add(labSpinDown);
			panButton.add(spnSpinDown);
			panButton.add(butPowerSaving);
		}
		add(spanTask, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		butAdd.setText(parent.getProperty("taskSchedulePanel_Add"));
		butRemove.setText(parent.getProperty("taskSchedulePanel_Remove"));
		labIdle.setText(parent.getProperty("taskSchedulePanel_PowerSavingIdle"));
		labSpinDown.setText(parent.getProperty("taskSchedulePanel_PowerSavingSpinDown"));
		butPowerSaving.setText(parent.getProperty("taskSchedulePanel_PowerSavingApply"));
		refresh();
	}

	/** Shows the tasks and power-saving times the model read from the controller. */
	public void refresh() {
		// When refreshLater answers true, the rebuild is skipped for now.
		if (refreshLater()) // a controller notice
			return;
		DummyDevice device = parent.getCurrentDevice();
		// Copying keeps the row-to-task mapping fixed until the next refresh, even if device.tasks
		// changes.
		tasks = new ArrayList(device.tasks);
		String[] title = { "ID", parent.getProperty("taskSchedulePanel_Job"), parent.getProperty("taskSchedulePanel_Target"),
				parent.getProperty("taskSchedulePanel_Start"), parent.getProperty("taskSchedulePanel_Period"),
				parent.getProperty("taskSchedulePanel_Next"), parent.getProperty("taskSchedulePanel_Priority") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			TaskSchedule t = (TaskSchedule) i.next();
			int period = 0;
			// A period with no exact match keeps index 0 and shows as once; e.g. 604800 gives
			// index 2, weekly.
			for (int p = 0; p < PERIOD_SECONDS.length; p++)
				if (PERIOD_SECONDS[p] == t.getPeriod())
					period = p;
			// The job label key is built from the job name, e.g. MediaScan looks up
			// maintainLdPanel_Job_MediaScan. Target 0 means all logical drives, others show as
			// upper-case hex ids. Start and next times are seconds since the epoch, hence the
			// multiplication by 1000 for Date, and a next time of Long.MAX_VALUE shows empty.
			// Priority is clamped to 0..2, so 5 shows as high and -1 as low.
			model.addRow(new Object[] { Integer.valueOf(t.getId()), parent.getProperty("maintainLdPanel_Job_" + t.getJob()),
					t.getTarget() == 0 ? parent.getProperty("taskSchedulePanel_AllLd") : Integer.toHexString(t.getTarget()).toUpperCase(),
					sdf.format(new Date(t.getStartTime() * 1000)), parent.getProperty(PERIOD_KEYS[period]),
					t.getNextTime() == Long.MAX_VALUE ? "" : sdf.format(new Date(t.getNextTime() * 1000)),
					parent.getProperty(PRIORITY_KEYS[Math.max(0, Math.min(2, t.getPriority()))]) });
		}
		tabTask.setModel(model);
		// With fewer than two values the spinners keep what they showed.
		if (device.powerSavingParameter.length >= 2) {
			spnIdle.setValue(Integer.valueOf(device.powerSavingParameter[0]));
			spnSpinDown.setValue(Integer.valueOf(device.powerSavingParameter[1]));
		}
	}

	void button_actionPerformed(ActionEvent e) {
		DummyDevice device = parent.getCurrentDevice();
		try {
			if (e.getSource() == butAdd)
				addMediaScan();
			else if (e.getSource() == butRemove) {
				// Without a valid selection nothing is removed, and the early return also skips
				// the reload below.
				int row = tabTask.getSelectedRow();
				if (row < 0 || row >= tasks.size())
					return;
				device.realDevice.deleteTaskSchedule((TaskSchedule) tasks.get(row));
			} else {
				// Any source other than add or remove is the power-saving button.
				device.realDevice.setPowerSaving(((Number) spnIdle.getValue()).intValue(), ((Number) spnSpinDown.getValue()).intValue());
				// Re-reads the power-saving values so the next refresh shows what the controller
				// holds.
				device.initPowerSavingTaskParameter();
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("taskSchedulePanel_Msg_Failed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// Reached after success or a shown error, so the list follows the controller either way.
		device.initTasks();
		refresh();
	}

	/** Asks for start, period, target logical drive and priority of a media scan and schedules it. */
	void addMediaScan() throws Exception {
		// The start field defaults to one hour from now, in the same format that is parsed on OK.
		JTextField txtStart = new JTextField(sdf.format(new Date(System.currentTimeMillis() + 3600000L)));
		JComboBox cboPeriod = new JComboBox();
		for (int i = 0; i < PERIOD_KEYS.length; i++)
			cboPeriod.addItem(parent.getProperty(PERIOD_KEYS[i]));
		JComboBox cboTarget = new JComboBox();
		// Item 0 stands for all logical drives and becomes target 0; the other items are the
		// DummyLD objects themselves.
		cboTarget.addItem(parent.getProperty("taskSchedulePanel_AllLd"));
		ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
		for (Iterator i = lds.iterator(); i.hasNext();)
			cboTarget.addItem(i.next());
		JComboBox cboPriority = new JComboBox();
		for (int i = 0; i < PRIORITY_KEYS.length; i++)
			cboPriority.addItem(parent.getProperty(PRIORITY_KEYS[i]));
		// Normal priority, index 1, is preselected.
		cboPriority.setSelectedIndex(1);
		JPanel pan = new JPanel(new GridLayout(0, 2, 6, 4));
		pan.add(new JLabel(parent.getProperty("taskSchedulePanel_Start")));
		pan.add(txtStart);
		pan.add(new JLabel(parent.getProperty("taskSchedulePanel_Period")));
		pan.add(cboPeriod);
		pan.add(new JLabel(parent.getProperty("taskSchedulePanel_Target")));
		pan.add(cboTarget);
		pan.add(new JLabel(parent.getProperty("taskSchedulePanel_Priority")));
		pan.add(cboPriority);
		// Any answer but OK, including closing the dialog, schedules nothing.
		if (parent.msg.showConfirmDialog(pan, parent.getProperty("taskSchedulePanel_Add"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		Object target = cboTarget.getSelectedItem();
		// A start text not matching yyyy/MM/dd HH:mm makes parse throw, which reaches the error
		// dialog in button_actionPerformed. Milliseconds are divided by 1000 to get seconds, the
		// period index picks its length from PERIOD_SECONDS, and the priority index is passed as
		// the code.
		parent.getCurrentDevice().realDevice.addTaskSchedule("MediaScan", sdf.parse(txtStart.getText().trim()).getTime() / 1000,
				PERIOD_SECONDS[cboPeriod.getSelectedIndex()], target instanceof DummyLD ? ((DummyLD) target).getId() : 0,
				cboPriority.getSelectedIndex());
	}
}
