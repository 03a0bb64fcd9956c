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
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.PanelTitle;

/**
 * Tree pane "Maintenance ▸ Task schedules": the controller's scheduled media scans (add,
 * remove) and, where the controller supports it, the drives' power-saving times.
 */
public class TaskScheduleListPanel extends JPanel implements SetTextCall {
	static final String[] PERIOD_KEYS = { "taskSchedulePanel_Period_Once", "taskSchedulePanel_Period_Daily",
			"taskSchedulePanel_Period_Weekly", "taskSchedulePanel_Period_Monthly" };
	static final long[] PERIOD_SECONDS = { 0, 86400, 7 * 86400, 30 * 86400 };
	static final String[] PRIORITY_KEYS = { "taskSchedulePanel_Priority_Low", "taskSchedulePanel_Priority_Normal",
			"taskSchedulePanel_Priority_High" };

	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	ArrayList tasks = new ArrayList();

	BorderLayout bdlayMain = new BorderLayout();
	PanelTitle panTitle;
	ColorfulJTable tabTask = new ColorfulJTable();
	JScrollPane spanTask = new JScrollPane();
	JPanel panButton = new JPanel();
	JButton butAdd = new JButton();
	JButton butRemove = new JButton();
	JLabel labIdle = new JLabel();
	JSpinner spnIdle = new JSpinner(new SpinnerNumberModel(0, 0, 1440, 1));
	JLabel labSpinDown = new JLabel();
	JSpinner spnSpinDown = new JSpinner(new SpinnerNumberModel(0, 0, 1440, 1));
	JButton butPowerSaving = new JButton();

	public TaskScheduleListPanel(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configTaskListString"));
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		panTitle = new PanelTitle(parent, parent.getProperty("configTaskListString"));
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
		if (parent.getCurrentDevice().supportPowerSaving) {
			panButton.add(labIdle);
			panButton.add(spnIdle);
			panButton.add(labSpinDown);
			panButton.add(spnSpinDown);
			panButton.add(butPowerSaving);
		}
		add(panTitle, BorderLayout.NORTH);
		add(spanTask, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("configTaskListString"));
		panTitle.setTitle(parent.getProperty("configTaskListString"));
		butAdd.setText(parent.getProperty("taskSchedulePanel_Add"));
		butRemove.setText(parent.getProperty("taskSchedulePanel_Remove"));
		labIdle.setText(parent.getProperty("taskSchedulePanel_PowerSavingIdle"));
		labSpinDown.setText(parent.getProperty("taskSchedulePanel_PowerSavingSpinDown"));
		butPowerSaving.setText(parent.getProperty("taskSchedulePanel_PowerSavingApply"));
		refresh();
	}

	/** Shows the tasks and power-saving times the model read from the controller. */
	public void refresh() {
		DummyDevice device = parent.getCurrentDevice();
		tasks = new ArrayList(device.tasks);
		String[] title = { "ID", parent.getProperty("taskSchedulePanel_Job"), parent.getProperty("taskSchedulePanel_Target"),
				parent.getProperty("taskSchedulePanel_Start"), parent.getProperty("taskSchedulePanel_Period"),
				parent.getProperty("taskSchedulePanel_Next"), parent.getProperty("taskSchedulePanel_Priority") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			TaskSchedule t = (TaskSchedule) i.next();
			int period = 0;
			for (int p = 0; p < PERIOD_SECONDS.length; p++)
				if (PERIOD_SECONDS[p] == t.getPeriod())
					period = p;
			model.addRow(new Object[] { Integer.valueOf(t.getId()), t.getJob(),
					t.getTarget() == 0 ? parent.getProperty("taskSchedulePanel_AllLd") : Integer.toHexString(t.getTarget()).toUpperCase(),
					sdf.format(new Date(t.getStartTime() * 1000)), parent.getProperty(PERIOD_KEYS[period]),
					t.getNextTime() == Long.MAX_VALUE ? "" : sdf.format(new Date(t.getNextTime() * 1000)),
					parent.getProperty(PRIORITY_KEYS[Math.max(0, Math.min(2, t.getPriority()))]) });
		}
		tabTask.setModel(model);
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
				int row = tabTask.getSelectedRow();
				if (row < 0 || row >= tasks.size())
					return;
				device.realDevice.deleteTaskSchedule((TaskSchedule) tasks.get(row));
			} else {
				device.realDevice.setPowerSaving(((Number) spnIdle.getValue()).intValue(), ((Number) spnSpinDown.getValue()).intValue());
				device.initPowerSavingTaskParameter();
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("taskSchedulePanel_Msg_Failed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		device.initTasks();
		refresh();
	}

	/** Asks for start, period, target logical drive and priority of a media scan and schedules it. */
	void addMediaScan() throws Exception {
		JTextField txtStart = new JTextField(sdf.format(new Date(System.currentTimeMillis() + 3600000L)));
		JComboBox cboPeriod = new JComboBox();
		for (int i = 0; i < PERIOD_KEYS.length; i++)
			cboPeriod.addItem(parent.getProperty(PERIOD_KEYS[i]));
		JComboBox cboTarget = new JComboBox();
		cboTarget.addItem(parent.getProperty("taskSchedulePanel_AllLd"));
		ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
		for (Iterator i = lds.iterator(); i.hasNext();)
			cboTarget.addItem(i.next());
		JComboBox cboPriority = new JComboBox();
		for (int i = 0; i < PRIORITY_KEYS.length; i++)
			cboPriority.addItem(parent.getProperty(PRIORITY_KEYS[i]));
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
		if (parent.msg.showConfirmDialog(pan, parent.getProperty("taskSchedulePanel_Add"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		Object target = cboTarget.getSelectedItem();
		parent.getCurrentDevice().realDevice.addTaskSchedule("MediaScan", sdf.parse(txtStart.getText().trim()).getTime() / 1000,
				PERIOD_SECONDS[cboPeriod.getSelectedIndex()], target instanceof DummyLD ? ((DummyLD) target).getId() : 0,
				cboPriority.getSelectedIndex());
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource()).getLastSelectedPathComponent();
			if (node != rootNode)
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(TaskScheduleListPanel.this);
			TaskScheduleListPanel.this.repaint();
		}
	}
}
