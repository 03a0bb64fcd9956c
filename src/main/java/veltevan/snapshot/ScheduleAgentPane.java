/*
 * Shows a device's snapshot and volume schedules in one panel that switches between a calendar
 * view, a table view of schedules with their prune schedules, and a schedule event log. initPane
 * fills the schedule tables from the device's cached schedule list and initEvent fills the log; in
 * both, every cell of a model row holds the same Schedule or nEvent, so each renderer picks the
 * field to show by column index. Server notifications arrive in update, are queued in notifys, and
 * are handled one at a time on NotifyHandleThread through recvNotify. Popup menus route to
 * menuItem_sches_actionPerformed, which creates, edits or deletes schedules on the server and then
 * reloads the tables.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import veltevan.DummyBAS;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.message.OutputFileFilter;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

import xdr.Data;
import xdr.XdrException;

/**
 * The data server pushes notifications into update through the Observer interface, and setText
 * re-applies every localized label and header so the panel can follow a language change.
 */
public class ScheduleAgentPane extends JPanel implements SetTextCall, Observer
{
	JPanel radioButPane = new JPanel();
	/**
	 * Plain, selected, pressed, rollover and rollover-selected icons, shared by all three view
	 * radio buttons.
	 */
	Icon rb, rbs, rbp, rbr, rbrs;
	ButtonGroup groupScheViewType = new ButtonGroup();
	JRadioButton rb_CalendarView = new JRadioButton();
	JRadioButton rb_TableView = new JRadioButton();
	JRadioButton rb_Event = new JRadioButton();
	CalendarPane calendarPane;
	GroupBox groupBoxScheTable = new GroupBox();
	GroupBox groupBoxRuleTable = new GroupBox();
	GroupBox groupBoxBATTable = new GroupBox();
	GroupBox groupBoxEventTable = new GroupBox();
	JScrollPane jScrollScheTable = new JScrollPane();
	JScrollPane jScrollRuleTable = new JScrollPane();
	JScrollPane jScrollEventTable = new JScrollPane();
	JScrollPane jScrollBATTable = new JScrollPane();
	/**
	 * Handed out by getTreeSelectionListener so the navigation tree can load this pane when its
	 * schedule node is picked.
	 */
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	MainFrame parent;
	/**
	 * Header keys for table_Prune, nine columns; entry 0 is the blank icon column and is used as
	 * is, while entries from 1 on are looked up through parent.getProperty.
	 */
	String[] col_Prune = new String[]{" ",
									  "SnapshotSchedule_scheduletableHead_Name",
									  "SnapshotSchedule_scheduletableHead_Type",
									  "SnapshotSchedule_scheduletableHead_Status",
		                              "SnapshotSchedule_scheduletableHead_LastStartTime",
		                              "SnapshotSchedule_scheduletableHead_NextStartTime",
		                              "SnapshotSchedule_scheduletableHead_Interval",
		                              "SnapshotSchedule_scheduletableHead_Period",
		                              "SnapshotSchedule_scheduletableHead_StartTime" };
	/**
	 * Header keys for table_schedules, ten columns, laid out the same way as col_Prune;
	 * TableSchedulesCellRender reads columns 0 to 9 in this order.
	 */
	String[] col_schedules = new String[]{" ",
										  "SnapshotSchedule_PruneRuletableHead_Name",
		                                  "SnapshotSchedule_PruneRuletableHead_ID",
		                                  "SnapshotSchedule_PruneRuletableHead_Type",
		                                  "SnapshotSchedule_PruneRuletableHead_Status",
		                                  "SnapshotSchedule_PruneRuletableHead_LastStartTime",
		                                  "SnapshotSchedule_PruneRuletableHead_NextStartTime",
		                                  "SnapshotSchedule_PruneRuletableHead_Interval",
		                                  "SnapshotSchedule_PruneRuletableHead_Period",
		                                  "SnapshotSchedule_PruneRuletableHead_StartTime" };
	/**
	 * Header keys for table_event, whose five columns are read by TableEventLogCellRender by
	 * index.
	 */
	String[] col_event = new String[] {" ",
									   "SnapshotSchedule_EventtableHead_Index",
									   "SnapshotSchedule_EventtableHead_Type",
									   "SnapshotSchedule_EventtableHead_Time",
									   "SnapshotSchedule_EventtableHead_Description" };
	TableRulesCellRender tableRulesRender = new TableRulesCellRender();
	TableSchedulesCellRender tableSchedulesRender = new TableSchedulesCellRender();
	TableEventLogCellRender tableEventRender = new TableEventLogCellRender();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	FlowLayout fLayout1 = new FlowLayout();
	VerticalFlowLayout vfLayout1 = new VerticalFlowLayout();
	JPopupMenu popmenu_schedule = new JPopupMenu();
	JPopupMenu popmenu_event = new JPopupMenu();
	/**
	 * Each model is a DefaultTableModel whose data vector is cleared and refilled directly,
	 * followed by fireTableDataChanged.
	 */
	JTable table_schedules, table_Prune, table_event, table_BAT;
	JMenuItem menuItem_sche0, menuItem_sche1, menuItem_sche2, menuItem_sche3, menuItem_event0;
	/**
	 * Shared by all schedule menu items; it carries the schedule and date that
	 * menuItem_sches_actionPerformed acts on, set through setSchedule and setDate before the menu
	 * is shown.
	 */
	ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action;
	ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_event_action;
	public RuleDialog2 ruleDialog;
	public RuleDialogVC ruleDialogVC;
	public RuleDialogVCSch ruleDialogVCSch;
	/**
	 * Tree node for this pane; its user object is replaced in setText by the localized label that
	 * NaviTreeSelectionListener compares against.
	 */
	DefaultMutableTreeNode rootNode;
	/**
	 * Used only by MyRenderer2; initDateFmt moves it to GMT+0, so the BAT times are shown in that
	 * zone rather than local time.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

	PanelTitle panTitleAgentSchedule;
	/**
	 * Queue of pending server notifications and also the monitor that update and
	 * NotifyHandleThread synchronize and wait on.
	 */
	public CopyOnWriteArrayList notifys = new CopyOnWriteArrayList();
	/**
	 * Started by the constructor only for user level 0 with a connected NDMP server;
	 * stopNotifyThread ends it.
	 */
	public NotifyHandleThread notifyThread = new NotifyHandleThread();
	
	/**
	 * Width in pixels of the fixed icon column 0 of the tables.
	 */
	final int COLUMN_WIDTH_FIG         = 19;
	/**
	 * A width of 0 collapses the event table's index column, so the index stays in the model and
	 * the export but is not shown.
	 */
	final int COLUMN_WIDTH_INDEX       = 0;
	final int COLUMN_WIDTH_TYPE        = 95;
	final int COLUMN_WIDTH_TIME        = 180;
	final int COLUMN_WIDTH_DESCRIPTION = 900;
	/**
	 * Set while initEvent reloads the event table; a second caller waits in 200 ms steps until it
	 * clears.
	 */
	boolean eventGetting = false;
	/**
	 * Builds the dialogs and widgets, applies the labels, and for an administrator session (user
	 * level 0) with a connected NDMP server also loads the event log and starts listening for
	 * server notifications.
	 */
	public ScheduleAgentPane(MainFrame parent) throws XdrException
	{
		this.parent = parent;
		ruleDialog = new RuleDialog2(this);
		// The volume copy dialogs exist only when the device supports both split mirror and volume
		// copy; otherwise ruleDialogVC and ruleDialogVCSch stay null.
		if (parent.getCurrentDevice().isSplitMirrorSupported() &&
                parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
			ruleDialogVC = new RuleDialogVC(this);
			ruleDialogVCSch = new RuleDialogVCSch(parent, 0, 1);
		}
		// jbInit must run before setText, which sets widths and headers on the tables that jbInit
		// creates.
		jbInit();
		setText();
		// The event list is loaded before the observer is added and the thread started, so later
		// event notifications append to an already filled table.
		if ((parent.getUserLevel() == 0) && parent.getCurrentDevice().connectedNdmpServer) {
		    initEvent();
		    parent.getCurrentDevice().dataServer.addObserver(this);
		    notifyThread.start();		    
		}
	}
	/**
	 * Runs on the data server's notifying thread; it only queues the argument and wakes
	 * NotifyHandleThread, so slow handling in recvNotify never holds up the server side.
	 */
	public void update(Observable o, Object arg) {
	    synchronized (notifys) {
            notifys.add(arg);
            notifys.notifyAll();
        }
	}
	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	/**
	 * MyRenderer2 builds its times as UTC milliseconds, and formatting them in GMT+0 keeps the
	 * zone fixed whatever the client's default zone is.
	 */
	private void initDateFmt()
	{
		TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
	}

	private void jbInit()
	{
		initDateFmt();
		// The label given here is temporary; setText swaps in the localized one.
		rootNode = new DefaultMutableTreeNode("Snapshot Schedules");
		calendarPane = new CalendarPane(this, parent);
		setBackground(parent.mainBackground);
		setLayout(vfLayout1);

		// ////////Agent Event Pane//////////////////
		Vector col_vec = new Vector();
		col_vec.add(col_event[0]);

		for (int i = 1; i < col_event.length; i++) {
			col_vec.add(parent.getProperty(col_event[i]));
		}

		// Cells are read-only; every cell holds the row's nEvent and the renderer decides what to
		// show.
		table_event = new JTable(new Vector(), col_vec) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			// When the table's rows are shorter than the viewport, returning true stretches the
			// table to the viewport height so the empty area below the rows is still part of the
			// table.
			public boolean getScrollableTracksViewportHeight()
			{
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height);
				}
				return false;
			}// end of getScrollableTracksViewportHeight
		};
		
		// The table is put into the viewport here and again later in jbInit, so the viewport shows
		// it either way.
		jScrollEventTable.getViewport().add(table_event);

		// Every column, including the icon column 0, needs the custom renderer because the model
		// holds nEvent objects rather than text.
		for (int i = 0; i < col_event.length; i++) {
			table_event.getColumnModel().getColumn(i).setCellRenderer(tableEventRender);
		}

		table_event.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// ////////Agent Schedules Pane/////////////////
		Vector col_vec2 = new Vector();
		col_vec2.add(col_schedules[0]);

		for (int i = 1; i < col_schedules.length; i++) {
			col_vec2.add(parent.getProperty(col_schedules[i]));
		}

		// Same read-only, viewport-filling table as the event table, holding one Schedule in every
		// cell of a row.
		table_schedules = new JTable(new Vector(), col_vec2) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height);
				}
				return false;
			}// end of getScrollableTracksViewportHeight
		};

		jScrollScheTable.getViewport().add(table_schedules);

		// Each column uses TableSchedulesCellRender, which turns the Schedule into the text or
		// icon for that column index.
		for (int i = 0; i < col_schedules.length; i++) {
			table_schedules.getColumnModel().getColumn(i).setCellRenderer(tableSchedulesRender);
		}

		table_schedules.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// ////////Agent Prune Pane//////////////////
		Vector col_vec1 = new Vector();
		col_vec1.add(col_Prune[0]);

		for (int i = 1; i < col_Prune.length; i++) {
			col_vec1.add(parent.getProperty(col_Prune[i]));
		}

		// Holds the prune (DELBAT) schedules of the schedule selected in table_schedules;
		// table_schedules_mouseClicked fills it.
		table_Prune = new JTable(new Vector(), col_vec1) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height);
				}
				return false;
			}// end of getScrollableTracksViewportHeight
		};

		jScrollRuleTable.getViewport().add(table_Prune);

		for (int i = 0; i < col_Prune.length; i++) {
			table_Prune.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
		}

		table_Prune.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		Vector col_vecBAT = new Vector();

		// The BAT table's headers come from the device's colBAT list, so its column count is set
		// by the device, not by this class.
		for (int i = 0; i < parent.getCurrentDevice().colBAT.size(); i++) {
			col_vecBAT.add(parent.getCurrentDevice().colBAT.get(i));
		}
		table_BAT = new JTable(new Vector(), col_vecBAT) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			public boolean getScrollableTracksViewportHeight()
			{
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height);
				}
				return false;
			}// end of getScrollableTracksViewportHeight
		};

		jScrollBATTable.getViewport().add(table_BAT);

		MyRenderer2 tableBATRender = new MyRenderer2();

		// Only columns 6 and 7 hold encoded times that need MyRenderer2; the other columns use the
		// default renderer and show the values' text.
		for (int i = 0; i < col_vecBAT.size(); i++)
			if (i == 6 || i == 7)

			{
				table_BAT.getColumnModel().getColumn(i).setCellRenderer(tableBATRender);
			}

		table_BAT.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// ///////////////////////////////////////////
		JTableHeader tabHeadHw1 = table_schedules.getTableHeader();
		tabHeadHw1.setBackground(parent.tableHeaderBackground);
		tabHeadHw1.setForeground(parent.tableHeaderForeground);
		tabHeadHw1.setReorderingAllowed(false);
		table_schedules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_schedules.setSelectionBackground(parent.selectedBackground);
		table_schedules.setSelectionForeground(parent.selectedForeground);
		table_schedules.setRowHeight(17);
		// Clicks on the schedule table update the prune table and may open the schedule popup
		// menu.
		table_schedules.addMouseListener(new ScheduleAgentPane_table_schedules_mouseAdapter(this));

		JTableHeader tabHeadHw3 = table_event.getTableHeader();
		tabHeadHw3.setBackground(parent.tableHeaderBackground);
		tabHeadHw3.setForeground(parent.tableHeaderForeground);
		tabHeadHw3.setReorderingAllowed(false);
		table_event.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_event.setSelectionBackground(parent.selectedBackground);
		table_event.setSelectionForeground(parent.selectedForeground);
		table_event.setRowHeight(17);
		table_event.addMouseListener(new ScheduleAgentPane_table_event_mouseAdapter(this));

		JTableHeader tabHeadHw2 = table_Prune.getTableHeader();
		tabHeadHw2.setBackground(parent.tableHeaderBackground);
		tabHeadHw2.setForeground(parent.tableHeaderForeground);
		tabHeadHw2.setReorderingAllowed(false);
		table_Prune.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_Prune.setSelectionBackground(parent.selectedBackground);
		table_Prune.setSelectionForeground(parent.selectedForeground);
		table_Prune.setRowHeight(17);
		// With the VerticalFlowLayout set above, the BorderLayout constraint has no effect; the
		// pane is added again further down, which moves it to the end.
		add(calendarPane, BorderLayout.CENTER);
		// The action commands, not the localized texts, are what menuItem_sches_actionPerformed
		// compares to choose create, volume copy, delete or edit; edit has no matching test and
		// falls into the final branch.
		menuItem_sche0 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_CreateSchedule"));
		menuItem_sche0.setActionCommand("Create New Schedule");
		menuItem_sche1 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_EditSchedule"));
		menuItem_sche1.setActionCommand("edit");
		menuItem_sche2 = new JMenuItem("Delete");
		menuItem_sche2 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_DeleteSchedule"));
		menuItem_sche2.setActionCommand("Delete");
		menuItem_sche3 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_CreateVCSchedule"));
		menuItem_sche3.setActionCommand("Create Volume Copy Schedule");
		popmenu_schedule.add(menuItem_sche0);
		
		//support volume VC
		if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			popmenu_schedule.add(menuItem_sche3);
			menuItem_sche3.setEnabled((parent.getCurrentDevice().isSplitMirrorSupported()));
		}
		
		popmenu_schedule.add(menuItem_sche1);
		popmenu_schedule.add(menuItem_sche2);
		menuItem_event0 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_DeleteEvent"));
		menuItem_event0.setActionCommand("Delete before this");
		popmenu_event.add(menuItem_event0);
		// Both adapters start without a schedule; table_schedules_mouseClicked sets one through
		// setSchedule before edit or delete can be reached.
		menuItem_sches_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this, null);
		menuItem_event_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this, null);
		panTitleAgentSchedule = new PanelTitle(parent.getProperty("configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));
		menuItem_sche0.addActionListener(menuItem_sches_action);
		menuItem_sche1.addActionListener(menuItem_sches_action);
		menuItem_sche2.addActionListener(menuItem_sches_action);
		menuItem_sche3.addActionListener(menuItem_sches_action);
		menuItem_event0.addActionListener(menuItem_event_action);
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		// All three radio buttons get the same five icon states so they look alike in every mouse
		// state.
		rb_CalendarView.setIcon(rb);
		rb_CalendarView.setPressedIcon(rbp);
		rb_CalendarView.setRolloverIcon(rbr);
		rb_CalendarView.setRolloverSelectedIcon(rbrs);
		rb_CalendarView.setSelectedIcon(rbs);
		rb_TableView.setIcon(rb);
		rb_TableView.setPressedIcon(rbp);
		rb_TableView.setRolloverIcon(rbr);
		rb_TableView.setRolloverSelectedIcon(rbrs);
		rb_TableView.setSelectedIcon(rbs);
		rb_Event.setIcon(rb);
		rb_Event.setPressedIcon(rbp);
		rb_Event.setRolloverIcon(rbr);
		rb_Event.setRolloverSelectedIcon(rbrs);
		rb_Event.setSelectedIcon(rbs);
		rb_CalendarView.setBackground(parent.secondBackground);
		rb_TableView.setBackground(parent.secondBackground);
		rb_Event.setBackground(parent.secondBackground);
		// The calendar view is the default, matching the calendar pane added to the panel at the
		// end of jbInit.
		rb_CalendarView.setSelected(true);
		rb_CalendarView.addActionListener(new ScheduleAgentPane_rb_CalendarView_actionAdapter(this));
		rb_TableView.addActionListener(new ScheduleAgentPane_rb_tableView_actionAdapter(this));
		rb_Event.addActionListener(new ScheduleAgentPane_rb_Event_actionAdapter(this));
		fLayout1.setAlignment(FlowLayout.LEFT);
		radioButPane.setLayout(fLayout1);
		radioButPane.add(rb_CalendarView);
		radioButPane.add(rb_TableView);
		radioButPane.add(rb_Event);
		// The button group makes the three views mutually exclusive; each button's listener
		// rebuilds the panel content for its view.
		groupScheViewType.add(rb_CalendarView);
		groupScheViewType.add(rb_TableView);
		groupScheViewType.add(rb_Event);
		rb_CalendarView.setText(parent.getProperty("configSnapshot_scheduleCal"));
		rb_TableView.setText(parent.getProperty("configSnapshot_scheduleTabView"));
		rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));
		radioButPane.setBackground(parent.mainBackground);
		groupBoxScheTable.setLayout(borderLayout1);
		groupBoxScheTable.setFont(new java.awt.Font("SansSerif", 0, 13));
		groupBoxScheTable.setForeground((java.awt.Color) java.awt.Color.black);
		groupBoxScheTable.setVisible(true);
		// The schedule, prune and BAT boxes get a preferred height of 150 pixels; the event box
		// has none and keeps its layout's size.
		groupBoxScheTable.setPreferredSize(new Dimension(580, 150));
		groupBoxScheTable.setLabel(parent.getProperty("configSnapshot_schedule"));
		groupBoxScheTable.add(jScrollScheTable, BorderLayout.CENTER);
		groupBoxEventTable.setLayout(borderLayout3);
		groupBoxEventTable.setFont(new java.awt.Font("SansSerif", 0, 13));
		groupBoxEventTable.setForeground((java.awt.Color) java.awt.Color.black);
		groupBoxEventTable.setVisible(true);
		groupBoxEventTable.setLabel(parent.getProperty("configSnapshot_scheduleLog"));
		groupBoxEventTable.add(jScrollEventTable, BorderLayout.CENTER);
		groupBoxRuleTable.setLayout(borderLayout2);
		groupBoxRuleTable.setFont(new java.awt.Font("SansSerif", 0, 13));
		groupBoxRuleTable.setForeground((java.awt.Color) java.awt.Color.black);
		groupBoxRuleTable.setVisible(true);
		groupBoxRuleTable.setPreferredSize(new Dimension(580, 150));
		groupBoxRuleTable.setLabel(parent.getProperty("configSnapshot_schedulePruneRule"));
		groupBoxRuleTable.add(jScrollRuleTable, BorderLayout.CENTER);
		groupBoxBATTable.setLayout(borderLayout4);

		groupBoxBATTable.setFont(new java.awt.Font("SansSerif", 0, 13));
		groupBoxBATTable.setForeground((java.awt.Color) java.awt.Color.black);
		groupBoxBATTable.setVisible(true);
		groupBoxBATTable.setPreferredSize(new Dimension(580, 150));
		groupBoxBATTable.setLabel(parent.getProperty("configSnapshot_scheduleSI"));
		groupBoxBATTable.add(jScrollBATTable, BorderLayout.CENTER);

		jScrollScheTable.getViewport().setBackground(parent.mainBackground);
		jScrollScheTable.setAutoscrolls(true);
		jScrollScheTable.setMinimumSize(new Dimension(580, 150));
		jScrollScheTable.setRequestFocusEnabled(true);
		// Adding the table again with a null constraint keeps the viewport showing it after the
		// scroll pane's setup.
		jScrollScheTable.getViewport().add(table_schedules, null);

		jScrollEventTable.getViewport().setBackground(parent.mainBackground);
		jScrollEventTable.setAutoscrolls(true);
		jScrollEventTable.setRequestFocusEnabled(true);
		jScrollEventTable.getViewport().add(table_event, null);

		add(panTitleAgentSchedule, null);
		add(radioButPane, null);

		// Container.add removes a child that is already present before adding it again, so the
		// final order is title, radio buttons, calendar.
		add(calendarPane, null);
		// Setting min, max, preferred and current width to the same value pins the icon column at
		// COLUMN_WIDTH_FIG pixels.
		table_schedules.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FIG);
		table_schedules.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FIG);
		table_schedules.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH_FIG);
		table_schedules.getColumnModel().getColumn(0).setWidth(COLUMN_WIDTH_FIG);
		
		table_Prune.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FIG);
		table_Prune.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FIG);
		table_Prune.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH_FIG);
		table_Prune.getColumnModel().getColumn(0).setWidth(COLUMN_WIDTH_FIG);
		// hide the time and period columns of the prune table
		table_Prune.getColumnModel().getColumn(4).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(4).setMaxWidth(0);
		table_Prune.getColumnModel().getColumn(4).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(4).setWidth(0);
		table_Prune.getColumnModel().getColumn(5).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(5).setMaxWidth(0);
		table_Prune.getColumnModel().getColumn(5).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(5).setWidth(0);
		table_Prune.getColumnModel().getColumn(6).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(6).setMaxWidth(0);
		table_Prune.getColumnModel().getColumn(6).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(6).setWidth(0);
		table_Prune.getColumnModel().getColumn(7).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(7).setMaxWidth(0);
		table_Prune.getColumnModel().getColumn(7).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(7).setWidth(0);
		table_Prune.getColumnModel().getColumn(8).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(8).setMaxWidth(0);
		table_Prune.getColumnModel().getColumn(8).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(8).setWidth(0);
		
		// In dummy mode the device is not asked to deliver events to this pane.
		if (parent.dummyMode != true)
			parent.getCurrentDevice().registerListenEvent(this);
	}
	
	/**
	 * Re-reads every label from the parent's property table, so it can be called again after the
	 * language changes; it also sets the event table's column widths.
	 */
	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("agentSnapshotSch"));
		TableColumn tc = null;
		
		// Column 0 of the event log is pinned to the icon width.
		tc = table_event.getColumnModel().getColumn(0);
		tc.setMinWidth(COLUMN_WIDTH_FIG);
		tc.setMaxWidth(COLUMN_WIDTH_FIG);
		tc.setPreferredWidth(COLUMN_WIDTH_FIG);
		tc.setMinWidth(COLUMN_WIDTH_FIG);
		
		// Min and max of 0 keep the index column collapsed and stop the user from dragging it
		// open.
		tc = table_event.getColumnModel().getColumn(1);
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
		tc.setMaxWidth(COLUMN_WIDTH_INDEX);
		tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
		
		// The type column may grow but never shrink below COLUMN_WIDTH_TYPE; time and description
		// get only preferred widths and share the rest.
		tc = table_event.getColumnModel().getColumn(2);
		tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
		tc.setMinWidth(COLUMN_WIDTH_TYPE);

		tc = table_event.getColumnModel().getColumn(3);
		tc.setPreferredWidth(COLUMN_WIDTH_TIME);
		
		tc = table_event.getColumnModel().getColumn(4);
		tc.setPreferredWidth(COLUMN_WIDTH_DESCRIPTION);
		rb_CalendarView.setText(parent.getProperty("configSnapshot_scheduleCal"));
		rb_TableView.setText(parent.getProperty("configSnapshot_scheduleTabView"));
		rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));
		
		
		groupBoxScheTable.setLabel(parent.getProperty("configSnapshot_schedule"));
		groupBoxScheTable.revalidate();
		groupBoxScheTable.repaint();
		groupBoxRuleTable.setLabel(parent.getProperty("configSnapshot_schedulePruneRule"));
		groupBoxRuleTable.revalidate();
		groupBoxRuleTable.repaint();
		
		groupBoxEventTable.setLabel(parent.getProperty("configSnapshot_scheduleLog"));
		groupBoxEventTable.revalidate();
		groupBoxEventTable.repaint();

		panTitleAgentSchedule.setTitle(parent.getProperty("configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));
		
		// The rule dialog is relabelled along with the pane so both stay in the same language.
		ruleDialog.setText();
		
		// set Tables
		for (int i = 1; i < col_Prune.length; i++)
        {
            table_Prune.getColumnModel().getColumn(i).setHeaderValue(parent.getProperty(col_Prune[i]));
        }
        
        for (int i = 1; i < col_schedules.length; i++)
        {
            table_schedules.getColumnModel().getColumn(i).setHeaderValue(parent.getProperty(col_schedules[i]));
        }
        for (int i = 1; i < col_event.length; i++)
        {
            table_event.getColumnModel().getColumn(i).setHeaderValue(parent.getProperty(col_event[i]));
        }
        
        //MenuItems
        menuItem_sche0.setText(parent.getProperty("SnapshotSchedule_MenuItem_CreateSchedule"));
        menuItem_sche1.setText(parent.getProperty("SnapshotSchedule_MenuItem_EditSchedule"));
        menuItem_sche2.setText(parent.getProperty("SnapshotSchedule_MenuItem_DeleteSchedule"));
        menuItem_event0.setText(parent.getProperty("SnapshotSchedule_MenuItem_DeleteEvent"));
       
		revalidate();
		repaint();
	}

	/**
	 * Each view handler clears the panel and rebuilds it in the same order, title then radio
	 * buttons then the view's content, and the revalidate and repaint are needed for the swapped
	 * children to appear.
	 */
	public void rb_CalendarView_actionPerformed(ActionEvent e)
	{
		removeAll();
		add(panTitleAgentSchedule, null);
		add(radioButPane, null);
		add(calendarPane, null);

		revalidate();
		repaint();
	}

	/**
	 * The table view shows the schedule table above the prune table; the BAT box is not added
	 * here.
	 */
	public void rb_TableView_actionPerformed(ActionEvent e)
	{
		removeAll();
		add(panTitleAgentSchedule, null);
		add(radioButPane, null);

		add(groupBoxScheTable, null);
		add(groupBoxRuleTable, null);
		revalidate();
		repaint();
	}

	public void rb_Event_actionPerformed(ActionEvent e)
	{
		removeAll();
		add(panTitleAgentSchedule, null);
		add(radioButPane, null);
		add(groupBoxEventTable, null);
		revalidate();
		repaint();
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/**
	 * Returns a fresh node on every call, unlike getRootNode, which returns the same rootNode.
	 */
	public DefaultMutableTreeNode getServerNode()
	{
		return new DefaultMutableTreeNode("Snapshot Schedules");
	}

	/**
	 * Rebuilds the schedule and prune tables from the device's schedule cache, first reloading
	 * that cache from the server when forceRefresh is true, then reselects the first row and
	 * updates the calendar; with forceRefresh it also reloads the event log.
	 */
	public void initPane(boolean forceRefresh) throws XdrException
	{
		// getDataVector returns the model's live row vector, so clearing it empties the table
		// until fireTableDataChanged is called below.
		DefaultTableModel model = (DefaultTableModel) table_schedules.getModel();
		Vector data = model.getDataVector();
		data.clear();

		DefaultTableModel model2 = (DefaultTableModel) table_Prune.getModel();
		Vector data2 = model2.getDataVector();
		data2.clear();
		
		if (forceRefresh) {
		    parent.getCurrentDevice().updateSchedules();
		}

		// The device's schedules list is the shared cache that table_schedules_mouseClicked,
		// delSche and the edit code also read.
		Iterator i = parent.getCurrentDevice().schedules.iterator();

		while (i.hasNext()) {
			Vector row = new Vector();
			Schedule sche = (Schedule) i.next();
			// The test does not depend on j, so a matching schedule is added once per column,
			// giving a row with the same Schedule in all ten cells; a non-matching schedule gives
			// an empty row that is dropped below.
			for (int j = 0; j < col_schedules.length; j++) {
				// Only creation, volume copy and volume mirror start schedules get a row; DELBAT,
				// THENSYNC, THENSPLIT and CREATEBATS schedules are companions, found later through
				// their group number.
				if (sche.bu_type.equals(new String("CREATEBAT")) 
						|| isVolumeCopyMainSche(sche) || sche.bu_type.equals(new String("VOLUMECOPY")) 
						|| sche.bu_type.equals(new String("STARTASYNCSNAP")) || sche.bu_type.equals(new String("STARTASYNC")))
				{
					row.add(sche);
				}
			}

			if (row.size() > 0) {
				data.add(row);
			}
		}

		// Both models changed through their raw vectors, so each must fire for the tables to
		// redraw.
		model.fireTableDataChanged();
		model2.fireTableDataChanged();

          // Selecting row 0 when rows exist makes the call with a null event below fill the prune
          // table for that first schedule.
          if(model.getRowCount()>0){
			table_schedules.setRowSelectionInterval(0, 0);
		}
		// With a null event, table_schedules_mouseClicked uses the current selection and column 0
		// and never shows the popup.
		table_schedules_mouseClicked(null);

		calendarPane.calendarUpdate();
		
		if (forceRefresh) {
            initEvent();
        }
	}
	
	/**
	 * Replaces the event table with the device's schedule event list, freshly fetched from the
	 * server; every row holds the same nEvent in all five cells.
	 */
	public void initEvent() throws XdrException {
	    // A second caller spins in 200 ms sleeps until the running load finishes, so two loads do
	    // not clear and fill the same model at once.
	    while (eventGetting) {
	        try
            {
	            Thread.currentThread();
                Thread.sleep(200);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Tool.printDebugMsg(ex);
            }
	    }
	    // The event popup menu is disabled for the length of the load and enabled again once the
	    // table is filled.
	    eventGetting = true;
	    popmenu_event.setEnabled(!eventGetting);
        DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
        Vector data3 = model3.getDataVector();
        data3.clear();

        // getScheduleEvent refreshes the device's ScheduleEventList, which the loop below then
        // copies into the model.
        parent.getCurrentDevice().getScheduleEvent();

        Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator();

        while (i.hasNext()) {
            Vector row1 = new Vector();
            nEvent event = (nEvent) i.next();

            for (int j = 0; j < col_event.length; j++) {
                row1.add(event);
            }
            data3.add(row1);
        }
        model3.fireTableDataChanged();
        eventGetting = false;
        popmenu_event.setEnabled(!eventGetting);
	}
	
    /**
     * True for the four start types STARTSYNC, STARTSPLIT, STARTASYNC and STARTASYNCSNAP, which
     * lead a volume schedule group; THENSYNC or VOLUMECOPY gives false.
     */
    public static boolean isVolumeCopyMainSche(Schedule sche) {
        if (sche.bu_type.equals("STARTSYNC") || sche.bu_type.equals("STARTSPLIT") ||
                sche.bu_type.equals("STARTASYNC") || sche.bu_type.equals("STARTASYNCSNAP")) {
            return true;
        }
        return false;
    }

    /**
     * Wider than isVolumeCopyMainSche: it also counts the THENSYNC and THENSPLIT follow-up
     * schedules, so checkIfValidSche parses every mirror-type schedule's target as an SMP
     * reference.
     */
    public static boolean isVolumeMirrorSche(Schedule sche) {
        if (sche.bu_type.equals("STARTSYNC") || sche.bu_type.equals("STARTSPLIT") ||
            sche.bu_type.equals("THENSYNC") || sche.bu_type.equals("THENSPLIT") ||
            sche.bu_type.equals("STARTASYNC") || sche.bu_type.equals("STARTASYNCSNAP")) {
            return true;
        }
        return false;
    }
    
	/**
	 * Fetches every schedule from the server page by page and returns those whose target object is
	 * gone or whose status is 0 or 4, which the renderers show as finished and disabled; the list
	 * argument is not read.
	 */
	ArrayList checkIfValidSche(ArrayList scheList) {
		ArrayList invalidList = new ArrayList();
		
		// The device cache is emptied before the fetch; the pages go into a local list and are not
		// put back into that cache.
		parent.getCurrentDevice().schedules.clear();
		ArrayList tmp = new ArrayList();
        ArrayList tmp2 = new ArrayList();
        try {
            int st_index = 0;
            Data.IFT_SCHEDULE_GETALL_REPLY rep6;
            // Paging example: with total_count 25 and pages of 10, st_index goes 0, 10, 20, 25 and
            // the loop stops once it reaches 25; tmp is reused as the output list of each call and
            // is emptied after copying.
            do {
                rep6 = (Data.IFT_SCHEDULE_GETALL_REPLY)parent.getCurrentDevice().dataServer.IFT_SCHEDULE_GETALL(st_index, tmp);
                st_index += rep6.return_count;
                tmp2.addAll(tmp);
                tmp.clear();
            } while (st_index < rep6.total_count);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
				
		Iterator i = tmp2.iterator();
		while (i.hasNext()) {
			Schedule sche = (Schedule) i.next();
			// For snapshot schedules the target password field is read as a whole BAS id; a value
			// that is not a number throws NumberFormatException out of this method.
			if (!isVolumeMirrorSche(sche) && !sche.bu_type.equals("VOLUMECOPY")) {
				long basId =  Long.valueOf(sche.targetAuth.pwd);
				
				DummyBAS dBas = parent.getCurrentDevice().getBAS(basId);

				if (dBas == null || sche.status == 0 || sche.status == 4) {
					invalidList.add(sche);
				}
			}
			else {
				// For mirror and copy schedules the field holds two parts joined by a plus sign,
				// and the part after it is the SMP id; for a value of the form a+42 the id is 42.
				long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]);
				DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
				if (dSmp == null || sche.status == 0 || sche.status == 4) {
					invalidList.add(sche);
				}
			}
		}
		return invalidList;
	}

	/**
	 * Redraws the calendar for an administrator session with a connected NDMP server, and reloads
	 * the tables and event log only when the agent is in-band and snapshot and agent schedules are
	 * supported.
	 */
	public void refresh()
	{
		if ((parent.getUserLevel() == 0) && parent.getCurrentDevice().connectedNdmpServer) {
			//Update the calendar view
			calendarPane.update();
			
			if (parent.getCurrentDevice().realDevice.getAgent().inband && parent.getCurrentDevice().supportSnapshot &&
					parent.getCurrentDevice().supportAgentSchedule()) {
				try
				{
					initPane(true);
					revalidate();
					repaint();
				}
				catch (XdrException xde)
				{
					Tool.printDebugMsg(xde);
					xde.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Loads this pane into the main view when the navigation tree selects the node labelled with
	 * the localized agentSnapshotSch text, doing the server work on a SwingWorker while a modal
	 * loading dialog is shown.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();

			if (node == null)
				return;
			// The match is on the localized label that setText puts on rootNode, so it holds only
			// after setText has run with the current language.
			if (node.getUserObject().equals(parent.getProperty("agentSnapshotSch")))
			{
				// Same gate as refresh: administrator session, connected NDMP server, in-band
				// agent, snapshot and agent schedule support; otherwise the click does nothing.
				if ((parent.getUserLevel() == 0) && parent.getCurrentDevice().connectedNdmpServer &&
						parent.getCurrentDevice().realDevice.getAgent().inband && parent.getCurrentDevice().supportSnapshot &&
						parent.getCurrentDevice().supportAgentSchedule()) {
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
					parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));

					// construct runs off the event thread, so the calendar update and server
					// reload in initPane do not freeze the window.
					SwingWorker worker = new SwingWorker() {
						// This is the worker thread code
						public Object construct()
						{
							try
							{
								calendarPane.update();
								try
								{
									// An initialisation failure shows an error dialog but still
									// falls through, so the pane is shown with whatever the tables
									// hold.
									initPane(true);
								}
								catch (XdrException xde)
								{
									Tool.printDebugMsg(xde);
									xde.printStackTrace();
									JOptionPane.showMessageDialog(parent,
											parent.getProperty("configSnapshot_scheduleMsg_initFail"), parent
										.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
								}

								// The pane takes the main action view's place by replacing the
								// viewport's only child.
								parent.actionViewPane.getViewport().removeAll();
								parent.actionViewPane.getViewport().add(ScheduleAgentPane.this);
								revalidate();
								repaint();
							}
							catch (Exception e)
							{
								Tool.printDebugMsg(e);
							}
							finally
							{
								javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { parent.m_loadingDlg.setVisible(false); } }); // after it is shown (the work may end first)
								parent.setCursorStopWait();
							}

							return this;
						}
					};

					worker.start();

					// Showing the modal dialog blocks here until the worker's finally block hides
					// it.
					parent.m_loadingDlg.setVisible(true);
				}
			}
		}

	}

	/**
	 * Renders a Schedule from table_schedules; each column shows a different field and reads the
	 * first rule in sche.rules, so every listed schedule needs at least one rule.
	 */
	class TableSchedulesCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			Schedule sche = (Schedule) value;

			// Column 0 shows only an icon, which changes with the selection state.
			if (column == 0) {
				setText(" ");
				if (isSelected) {
					setIcon(parent.getImageIcon("listViewSelectedIcon"));
				}
				else {
					setIcon(parent.getImageIcon("listViewIcon"));
				}
			}
			else if (column == 1) {
				setIcon(null);

				setText(((Rule) sche.rules.get(0)).name);

			}
			else if (column == 2) {
				setIcon(null);

				// Volume copy and mirror schedules point at an SMP, other schedules at a BAS, with
				// the same target field parsing as checkIfValidSche; a target that can't be found
				// shows N/A.
				if ((isVolumeCopyMainSche(sche) || sche.bu_type.equals("VOLUMECOPY")) || 
				        sche.bu_type.equals("STARTASYNCSNAP") || sche.bu_type.equals("STARTASYNC")) {
					long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]);
					DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
					if (dSmp != null)
					{
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_SMP")+ ": " + dSmp.realSMP.getSMPIdString());

					}
					else
					{
						setText("N/A");
					}
				}
				else {
					long basId = Long.valueOf(sche.targetAuth.pwd);
					DummyBAS dBas = parent.getCurrentDevice().getBAS(basId);

					if (dBas != null) {
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_BAS")+ ": " + dBas.realBAS.getBASIdString());
					}
					else
					{
						setText("N/A");
					}
				}
			}
			else if (column == 3) {
				// The icon follows the first rule's type: 0 once, 1 interval, 2 repeatedly, no
				// icon for any other value.
				if (((Rule) sche.rules.get(0)).type == 1) {
					setIcon(parent.getImageIcon("jobTypeInterval"));
				}
				else if (((Rule) sche.rules.get(0)).type == 0) {
					setIcon(parent.getImageIcon("jobTypeOnce"));
				}
				else if (((Rule) sche.rules.get(0)).type == 2) {
					setIcon(parent.getImageIcon("jobTypeRepeatedly"));
				}
				else {
					setIcon(null);
				}

				String type = "";

				// The text joins a schedule kind and a rule kind; for example STARTASYNCSNAP
				// matches startsWith("STARTASYNC") and gives async, and a rule of type 1 makes it
				// "async, Interval". Any bu_type not listed, DELBAT included, is shown as prune.
				if (sche.bu_type.equals(new String("CREATEBAT")))
					type = "create";
				else if (sche.bu_type.equals(new String("VOLUMECOPY")))
					type = "volume copy";
				else if (sche.bu_type.equals(new String("STARTSYNC")))
					type = "sync";
				else if (sche.bu_type.equals(new String("STARTSPLIT")))
					type = "split then sync";
				else if (sche.bu_type.startsWith("STARTASYNC"))
					type = "async";
				else
					type = "prune";

				Rule rule = (Rule) sche.rules.get(0);

				switch (rule.type) {
					case 0:
						type = type + ", Once";
						break;

					case 1:
						type = type + ", Interval";
						break;

					case 2:
						type = type + ", Repeatedly";
						break;

					case 3:
						type = type + ", More than " + rule.every_time;
						break;

					case 4:
						// every_time is in seconds here; for 604800 the text ends in "Expire
						// before 7 days", since 604800 / 86400 = 7 and the integer division drops
						// any part day.
						type = type + ", Expire before " + String.valueOf(rule.every_time / 86400) + " days";
						break;

					default:
						setText("Unknown");
				}

				setText(type);
			}
			else if (column == 4) {
				setIcon(null);

				// A schedule whose owner id differs from the current device's uid is marked
				// invalid and its status is not shown.
				int suid = Integer.valueOf(sche.targetAuth.id).intValue();

				if (suid != parent.getCurrentDevice().realDevice.uid) {
					setText(parent.getProperty("SnapshotSchedule_PruneRuletable_InvalidSche"));							
				}
				else {
					switch (sche.status) {
						case 0:
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Finish"));
							break;

						case 1:
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_OnSche"));

							break;

						case 2:
							// Status 2 is a running state whose text depends on the schedule kind:
							// create, delete, copy, and sync for every remaining kind.
							if (sche.bu_type.startsWith("CREATEBAT")) {
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_CreateBAT"));
							}
							else if (sche.bu_type.startsWith("DELBAT")) {
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_DelBAT"));
							}
							else if (sche.bu_type.equals("VOLUMECOPY")) {
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Copying"));
							}else {
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Syncing"));
							}
							break;

						case 3:
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Error"));															
							break;
						case 4:
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Disable"));		
						break;
						default:
							setText("");
					}
				}
			}
			else if (column == 5) {
				setIcon(null);
				// A last or next time of 0 or less means none, and the cell is left blank.
				if (sche.last_time <= 0) {
					setText("");
				} else {
				setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
				}
			}
			else if (column == 6) {
				setIcon(null);
				if (sche.next_time <= 0) {
					setText("");
				} else {
					setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
				}
			}
			else if (column == 7) {
				setIcon(null);

				Rule rule = (Rule) sche.rules.get(0);

				// The interval window is shown only for interval rules (type 1); every other rule
				// type leaves the cell blank.
				if (rule.type == 1)
					setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time)) + " ~ " +
							Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
				else
					setText("");
			}
			else if (column == 8) {
				setIcon(null);

				int hr, min;

				Rule rule = (Rule) sche.rules.get(0);

				// A once rule (type 0) has no period, so the cell is blank and the method returns
				// early.
				if (rule.type == 0) {
					setText("");
					return this;
				}

				Calendar tmp = Calendar.getInstance();

				switch (rule.period) {
					case 1:
						setText("Every " + ntool.Tool.num2str(rule.every_time, 2, 10, ' ') + " Hour");
						break;

					case 2:
						// For the daily period every_time counts minutes after midnight; 570 gives
						// hour 9 and minute 30 on today's Calendar, which FORMAT_HOUR then
						// formats.
						hr = rule.every_time / 60;
						min = rule.every_time % 60;
						tmp.set(Calendar.HOUR_OF_DAY, hr);
						tmp.set(Calendar.MINUTE, min);

						setText("Daily on " + Rule.FORMAT_HOUR.format(tmp.getTime()));

						break;

					case 3:
						// For the weekly period every_time is used directly as a Calendar
						// DAY_OF_WEEK value, where 1 is Sunday.
						tmp.set(Calendar.DAY_OF_WEEK, rule.every_time);

						setText("Weekly on " + Rule.FORMAT_WEEK.format(tmp.getTime()));
						break;

					case 4:
						setText("Monthly on " + ntool.Tool.num2str(rule.every_time, 2, 10, ' '));
						break;

					default:
						setText("");
				}
			}
			else if (column == 9) {
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				// The rule's start time, formatted with FORMAT_TIME2 like the last and next run
				// times.
				setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
			}

			return this;
		}
	};

	/**
	 * Renders a prune Schedule in table_Prune; the layout matches TableSchedulesCellRender with
	 * the target column left out, so each field sits one column earlier.
	 */
	class TableRulesCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			Schedule sche = (Schedule) value;

			// The icon here does not change with the selection; the following test chain starts
			// with a separate if, which is harmless since column 0 matches none of its cases.
			if (column == 0) {
				setText(" ");
				setIcon(parent.getImageIcon("listViewOnlyIcon"));
			}

			if (column == 1) {
				setText(((Rule) sche.rules.get(0)).name);

				setIcon(null);
			}
			else if (column == 2) {
				setIcon(null);

				String type = "";

				// Prune rows are DELBAT schedules, so they show prune; create appears only for
				// CREATEBAT.
				if (sche.bu_type.equals(new String("CREATEBAT")))
					type = "create";
				else
					type = "prune";

				Rule rule = (Rule) sche.rules.get(0);

				switch (rule.type) {
					case 0:
						type = type + ", Once";
						break;

					case 1:
						type = type + ", Interval";
						break;

					case 2:
						type = type + ", Repeatedly";
						break;

					case 3:
						type = type + ", More than " + rule.every_time;
						break;

					case 4:
						type = type + ", Expire before " + String.valueOf(rule.every_time / 86400) + " days";
						break;

					default:
						setText("Unknown");
				}

				setText(type);
			}
			else if (column == 3) {
				setIcon(null);

				// Unlike the schedule table, no owner check is made, so the status is shown for
				// every prune schedule.
				switch (sche.status) {
					case 0:
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Finish"));														
						break;

					case 1:
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_OnSche"));							
						break;

					case 2:
						if (sche.bu_type.startsWith("CREATEBAT")) {
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_CreateBAT"));
						}
						else if (sche.bu_type.startsWith("DELBAT")) {
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_DelBAT"));
						}
						else if (sche.bu_type.equals("VOLUMECOPY")) {
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Copying"));
						}else {
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Syncing"));
						}
						break;

					case 3:
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Error"));						
						break;
					case 4:
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Disable"));	
						break;
					default:
						setText("");
				}
			}
			else if (column == 4) {
				setIcon(null);
				if (sche.last_time <= 0) {
					setText("");
				} else {
					setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
				}
			}
			else if (column == 5) {
				setIcon(null);
				if (sche.next_time <= 0) {
					setText("");
				} else {
					setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
				}
			}
			else if (column == 6) {
				setIcon(null);

				Rule rule = (Rule) sche.rules.get(0);

				if (rule.type == 1)
					setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time)) + " ~ " +
							Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
				else
					setText("");
			}
			else if (column == 7) {
				setIcon(null);

				int hr, min;

				Rule rule = (Rule) sche.rules.get(0);

				if (rule.type == 0) {
					setText("");

					return this;
				}

				Calendar tmp = Calendar.getInstance();

				switch (rule.period) {
					case 1:
						setText("Every " + ntool.Tool.num2str(rule.every_time, 2, 10, ' ') + " Hour");
						break;

					case 2:
						hr = rule.every_time / 60;
						min = rule.every_time % 60;
						tmp.set(Calendar.HOUR_OF_DAY, hr);
						tmp.set(Calendar.MINUTE, min);

						setText("Daily on " + Rule.FORMAT_HOUR.format(tmp.getTime()));

						break;

					case 3:
						tmp.set(Calendar.DAY_OF_WEEK, rule.every_time);

						setText("Weekly on " + Rule.FORMAT_WEEK.format(tmp.getTime()));
						break;

					case 4:
						setText("Monthly on " + ntool.Tool.num2str(rule.every_time, 2, 10, ' '));
						break;

					default:
						setText("");
				}
			}
			else if (column == 8) {
				setIcon(null);

				Rule rule = (Rule) sche.rules.get(0);

				setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
			}

			return this;
		}
	};

	/**
	 * Renders an nEvent from table_event: column 0 an icon by event type, then index, type name,
	 * time and message.
	 */
	class TableEventLogCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			nEvent event = (nEvent) value;

			if (column == 0) {
				ImageIcon iconSeverity = null;

				int type = event.type;

				// Positive types get a static icon; several volume mirror types share one icon.
				// Types without a case keep what the base renderer set from the value.
				switch (type) {
					case 1:
						setIcon(parent.getImageIcon("scheduleEventCreateIcon"));
						setText("");
						break;

					case 2:
						setIcon(parent.getImageIcon("scheduleEventDelIcon"));
						setText("");
						break;

					case 3: // error
						setIcon(parent.getImageIcon("scheduleEventErrorIcon"));
						setText("");
						break;
					case 7: // for sync error
						setIcon(parent.getImageIcon("scheduleSyncErrorIcon"));
						setText("");
						break;
					case 8: // for volume copy
						setIcon(parent.getImageIcon("scheduleVolCopyIcon"));
						setText("");
						break;
					case 4: // for volume mirror
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
						setText("");
						break;
					case 9: // for volume mirror
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
						setText("");
						break;
					case 5: // for volume mirror
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
						setText("");
						break;

					case 6: // for volume mirror
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
						setText("");
						break;
					// Negative types are blinking events with animated icons; the
					// CellImageObserver repaints just this cell as new frames arrive, which keeps
					// the animation moving.
					case -1: // blinking event
						iconSeverity = parent.getImageIcon("scheduleEventCreateBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -2: // blinking event
						iconSeverity = parent.getImageIcon("scheduleEventDelBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -4: // blinking event
						iconSeverity = parent.getImageIcon("scheduleEventCreateBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -5: // blinking event for volume sync
						iconSeverity = parent.getImageIcon("scheduleVolMirrorBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -6: // blinking event for volume sync
						iconSeverity = parent.getImageIcon("scheduleVolMirrorBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					default:
						break;
				}
			}
			else if (column == 1) {
				setIcon(null);
				setText(String.valueOf(event.index));
			}
			else if (column == 2) {
				// Type names come from fixed English strings, not from the property table, so they
				// are not translated; the tooltip repeats them for narrow columns.
				switch (event.type) {
					case 1:
						setIcon(null);
						setText("Take Snapshot");
						setToolTipText("Take Snapshot");
						break;
					case 2:
						setIcon(null);
						setText("Prune Snapshot");
						setToolTipText("Prune Snapshot");
						break;
					case 3:
					case 7: //for sync error
						setIcon(null);
						setText("Error");
						setToolTipText("Error");
						break;
					case 8: //for copy now event
						setIcon(null);
						setText("Copy Volume");
						setToolTipText("Copy Volume");
						break;
					case 4: //for sync now event
						setIcon(null);
						setText("Sync Volume");
						setToolTipText("Sync Volume");
						break;
					case 5: //for split now event
						setIcon(null);
						setText("Split Volume");
						setToolTipText("Split Volume");
						break;
					case 6: //for sync+split now event
						setIcon(null);
						setText("Sync+Split Volume");
						setToolTipText("Sync+Split Volume");
						break;
					case 9: //for async now event
						setIcon(null);
						setText("Async Volume");
						setToolTipText("Async Volume");
						break;
				}
			}
			else if (column == 3) {
				// The event time is formatted in the client's default time zone with a formatter
				// built for each call.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
				setText(sdf.format(new Date(event.time)));
				setToolTipText(sdf.format(new Date(event.time)));
				setIcon(null);
			}
			else if (column == 4) {
				setIcon(null);
				setText(event.msg);
				setToolTipText(event.msg);
			}

			return this;
		}
	};
	
	/**
	 * Syncs the prune table with the schedule under the pointer, or with the current selection
	 * when e is null, and for a right click, popup trigger or left click on the icon column opens
	 * the schedule menu with items shown and enabled for that schedule and the device's licences.
	 */
	public void table_schedules_mouseClicked(MouseEvent e) {
		Schedule selSche = null;
		int index = table_schedules.getSelectedRow();
		int col=0;
		if (e != null) {
			index = table_schedules.rowAtPoint(new Point(e.getX(), e.getY()));
			col = table_schedules.columnAtPoint(new Point(e.getX(), e.getY()));
		} else {
			col = 0;
		}
		// Selecting the clicked row also makes it the row that a later edit or delete acts on.
		table_schedules.changeSelection(index, col, false, false);

		DefaultTableModel model = (DefaultTableModel) table_Prune.getModel();
		Vector data = model.getDataVector();
		data.clear();

		// The prune table lists each cached DELBAT schedule that shares the selected schedule's
		// group number, one per row, with the schedule in every cell.
		if (index >= 0) {
			selSche = (Schedule) table_schedules.getModel().getValueAt(index, 0);
			Iterator i = parent.getCurrentDevice().schedules.iterator();

		while (i.hasNext()) {
			Vector row = new Vector();
			Schedule targetSche = (Schedule) i.next();
			
			for (int j = 0; j < col_Prune.length; j++) {
					if (selSche.group == targetSche.group && targetSche.bu_type.equals(new String("DELBAT"))) {
						row.add(targetSche);
					}
			}
			if (row.size() > 0)
			{
				data.add(row);
			}
		}
	}
		model.fireTableDataChanged();
		// The popup opens only for a real mouse event, so the call from initPane with null never
		// shows it.
		if (e!=null && (e.isPopupTrigger() || e.getButton()== e.BUTTON3 ||
	                (col ==0 && e.getButton() == e.BUTTON1 )))
		{
			menuItem_sche0.setVisible(true);
	        // Edit and delete are hidden for a finished (status 0) or disabled (status 4) schedule
	        // and when no row is under the pointer; only a usable schedule is handed to the shared
	        // adapter.
	        if (selSche != null && (selSche.status == 4 || selSche.status == 0))
	        {
	            menuItem_sche1.setVisible(false);
	            menuItem_sche2.setVisible(false);
	        }
	        else if (selSche == null)
	        {
	            menuItem_sche1.setVisible(false);
	            menuItem_sche2.setVisible(false);
	        }
	        else
	        {
	            menuItem_sches_action.setSchedule(selSche);
	            menuItem_sche1.setVisible(true);
	            menuItem_sche2.setVisible(true);
	        }
	        //support VC
			boolean VolCopyCanUse = parent.getCurrentDevice().isSplitMirrorSupported() && parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFF && parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFE;
			// Volume copy creation is enabled only with split mirror support and a volume copy
			// expiry value other than 0xFFFF and 0xFFFE; create and edit follow the same rule for
			// snapshot support and the data service expiry value.
			boolean DataServiceCanUse = parent.getCurrentDevice().supportSnapshot && parent.getCurrentDevice().getDataServiceExpiredDay() != 0xFFFF && parent.getCurrentDevice().getDataServiceExpiredDay() != 0xFFFE;
			if (VolCopyCanUse)
				menuItem_sche3.setEnabled(true);
			else
				menuItem_sche3.setEnabled(false);
			
			if (DataServiceCanUse)
			{
				menuItem_sche0.setEnabled(true);
				menuItem_sche1.setEnabled(true);
			}
			else
			{
				menuItem_sche0.setEnabled(false);
				menuItem_sche1.setEnabled(false);
			}
			
	        popmenu_schedule.show(table_schedules, e.getX(), e.getY());
		}
	}

	/**
	 * Deletes the schedule together with every cached schedule in its group, so its prune and
	 * follow-up companions go with it, then reloads the device cache; an XdrException is only
	 * logged.
	 */
	private void delSche(Schedule sch)
	{
		try
		{
			ArrayList schs = new ArrayList();
			schs.add(sch);

			Iterator i = parent.getCurrentDevice().schedules.iterator();

			while (i.hasNext()) {
				Schedule sch2 = (Schedule) i.next();

				if (sch2.group == sch.group)
				{
					schs.add(sch2);
				}
			}

			parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(schs);
			parent.getCurrentDevice().updateSchedules();
		}
		catch (XdrException ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	//handle pop-up menu event
	public void menuItem_sches_actionPerformed(ActionEvent e, Schedule sch, Date d)
	{
		// Dispatches on the clicked item's action command: the create items open a new-schedule
		// dialog for date d, commands starting with Delete ask for confirmation and delete, and
		// every other command edits sch; all paths that don't return early end by reloading the
		// tables from the cache.
		try
		{
			JMenuItem item = (JMenuItem) e.getSource();

			if (item == null)
				return;
				
			if (item.getActionCommand().equals("Create New Schedule"))
			{
				// The date comes from the adapter's setDate, so a create started from the calendar
				// can begin on the clicked day.
				ruleDialog.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), d, 0);
			}
			else if (item.getActionCommand().equals("Create Volume Copy Schedule"))
			{
				ruleDialogVC.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), d, 0);
			}
			else if (item.getActionCommand().startsWith("Delete"))//for menu item
			{
				JOptionPanel msg = parent.msg;
				// A main volume schedule is removed with its group after a yes answer; a
				// VOLUMECOPY schedule also removes its SMP below.
				if (isVolumeCopyMainSche(sch))
				{
					if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelConfirm")+" ?",
							parent.getProperty("notificationDialogTitle_Question"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
					{
						delSche(sch);
					}
				}
				else if (sch.bu_type.equals("VOLUMECOPY"))
				{
					// The SMP is looked up before the delete, since the schedule's target is its
					// only reference to it.
					long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
					DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
					if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelConfirm")+" ?",
							parent.getProperty("notificationDialogTitle_Question"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
					{
						delSche(sch);
						// The source and destination SMS are kept before the SMP is deleted, so
						// they can be cleaned up after it is gone.
						SMS tempSrcSMS = dSmp.realSMP.sourceSMS;
						SMS tempDstSMS = dSmp.realSMP.destinationSMS;
						dSmp.realSMP.delMe();
						try {
							// the loop only ends when the refresh throws
							while(true) {
								// The SMP is refreshed every 500 ms; once it has been removed the
								// refresh throws, and the catch block carries on with the cleanup.
								try {Thread.sleep(500);
								} catch (InterruptedException ee) {ee.printStackTrace(); }
								((SMP)dSmp.realSMP).device.refreshEIObjectData(dSmp.realSMP);
								if (dSmp.realSMP.getCreateTime() != 0 && dSmp.realSMP.getCreateTime() != -1) {
								}
							}
						} catch (Exception ex) {
							// After reloading the SMS and SMP objects, the code checks whether any
							// remaining SMP still uses the same source volume; a shared source SMS
							// is kept, while the destination SMS is always deleted.
							parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
							ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
							Iterator i = SMPList.iterator();
							SMP existedSMP;
							boolean  foundAnotherSrcSMS = false;
							while (i.hasNext()) {
								existedSMP = (SMP)i.next();
								if (existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId()) {
									foundAnotherSrcSMS = true;
									break;
								}
							}
							if (!foundAnotherSrcSMS) 
								tempSrcSMS.delMe();
							tempDstSMS.delMe();
						}
					}
				}
				else
				{
					// Snapshot schedules use a different confirmation message than volume
					// schedules.
					if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelHappen"),
							parent.getProperty("notificationDialogTitle_Question"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
					{
						delSche(sch);
					}
				}
			}
			else
			{
				Schedule schPrune = null, schLocalAsync = null;
				// Editing a prune (DELBAT) or CREATEBATS schedule is redirected to the CREATEBAT
				// schedule of the same group, so the edit dialog opens on the group's main
				// schedule.
				if (sch != null && (sch.bu_type.equalsIgnoreCase("DELBAT") || sch.bu_type.equalsIgnoreCase("CREATEBATS"))) {
				    Iterator i = parent.getCurrentDevice().schedules.iterator();
		            while (i.hasNext()) {
		                Schedule tsch = (Schedule) i.next();
		                if (tsch.bu_type.equalsIgnoreCase("CREATEBAT") && tsch.group==sch.group) {
		                    sch = tsch;
		                    break;
		                }
		            }
				}
				// The group's DELBAT schedule, if any, becomes schPrune so its rule can be edited
				// alongside the main one.
				Iterator i = parent.getCurrentDevice().schedules.iterator();
		            while (i.hasNext()) {
		                Schedule tsch = (Schedule) i.next();
		                if (tsch.bu_type.equalsIgnoreCase("DELBAT") && tsch.group==sch.group) {
		                    schPrune = tsch;
		                    break;
		                }
		            }
		        boolean foundLocalAsync = false;
		        // A STARTSYNC schedule may have a THENSPLIT companion in its group; it is kept so
		        // it can receive the same rules as the main schedule.
		        if (sch.bu_type.equalsIgnoreCase("STARTSYNC")) {  
		            i = parent.getCurrentDevice().schedules.iterator();
		            while (i.hasNext()) {
		                Schedule tsch = (Schedule) i.next();
		                if (tsch.bu_type.equalsIgnoreCase("THENSPLIT") && tsch.group==sch.group) {
		                    //find the Async schedule
		                    foundLocalAsync = true;
		                    schLocalAsync = tsch;
		                    break;
		                }
		            }
		        }

				// Volume copy main and async schedules use the volume dialogs; VOLUMECOPY has its
				// own dialog; everything else uses the snapshot dialogs.
				if (isVolumeCopyMainSche(sch) || sch.bu_type.equals("STARTASYNCSNAP") || sch.bu_type.equals("STARTASYNC"))
				{
					 System.out.println("[Dev Test] Edit Location 1");

					 // The newer dialog is used only when the supportNewScheUI setting is the
					 // string true; otherwise the older RuleDialogVC edits the schedule in place.
					 if (parent.getSets("supportNewScheUI").equals("true")) {		//Use New Schedule UI
						Schedule[] sches = new Schedule[2];
	                    sches[0] = sch;
	                    
	                    ArrayList source = new ArrayList();
	                    
	                    source.add(sch.targetAuth.pwd);
	                    NewRuleDialogVM newRuleDialog = new NewRuleDialogVM(parent, "", source);
	                    
                        // The prune part of the dialog is switched on only when the group has a
                        // DELBAT schedule, so a prune rule is never written to a missing schedule.
                        if (schPrune != null) {
                            sches[1] = schPrune;
                            newRuleDialog.setPruneFunctionEnabled(true);
                        } else {
                            newRuleDialog.setPruneFunctionEnabled(false);
                        }

						newRuleDialog.setValue(sches);
						newRuleDialog.setVisible(true);
						
						// The results are read right after setVisible returns; an empty rule list
						// means nothing was accepted, and the method returns without writing or
						// reloading.
						ArrayList rules = newRuleDialog.getScheduleRules();
						ArrayList rulesPrune = new ArrayList();
						
						if (newRuleDialog.isPruneFunctionEnabled())
							rulesPrune.add(newRuleDialog.getPruneRule());
						
						if (rules.size() == 0)
							return;
						try
						{
							// The rules are replaced on the cached Schedule object and the
							// schedule is sent back with IFT_SCHEDULE_ADD, which is how an edit
							// reaches the server here.
							sch.rules.clear();
							sch.rules.addAll(rules);
							ArrayList newSchs = new ArrayList();
							newSchs.add(sch);
							parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);
							
							// The THENSPLIT companion gets the same rules so both halves of a
							// sync-then-split pair run on one timetable.
							if (foundLocalAsync && schLocalAsync != null) {
					            schLocalAsync.rules.clear();
					            schLocalAsync.rules.addAll(rules);
					            newSchs = new ArrayList();
					            newSchs.add(schLocalAsync);
					            parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);
					        }

							if (newRuleDialog.isPruneFunctionEnabled()) {
								schPrune.rules.clear();
								schPrune.rules.addAll(rulesPrune);
								ArrayList newSchsPrune = new ArrayList();
								newSchsPrune.add(schPrune);
								parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchsPrune);
							}
							// The cache is reloaded and the registered pane refreshed, so the
							// tables show what the server now holds.
							parent.getCurrentDevice().updateSchedules();
							parent.scheduleAgentPane.refresh();
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							JOptionPane.showMessageDialog(parent,
									parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
									parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						
	                } else {
	                    ruleDialogVC.showSchedule(sch, 1);
	                }
				}
				
				else if (sch.bu_type.equals("VOLUMECOPY"))
				{
					System.out.println("[Dev Test] Edit Location 2");
                    ruleDialogVCSch.showSchedule(sch);
				}
				else
				{
					System.out.println("[Dev Test] Edit Location 3");
					if (parent.getSets("supportNewScheUI").equals("true")) {
						Schedule[] sches = new Schedule[2];
	                    sches[0] = sch;
	                    // schPrune can be null here when the group has no DELBAT schedule, in
	                    // which case the prune rule is not written.
	                    sches[1] = schPrune;
	                    ArrayList source = new ArrayList();
	                    
	                    source.add(sch.targetAuth.pwd);
	                    
	                    // Besides the main target, the targets of every CREATEBATS schedule in the
	                    // same group are passed to the dialog as sources.
	                    Iterator i1 = parent.getCurrentDevice().schedules.iterator();
	    				
	    				while (i1.hasNext()) {
	    					Schedule tsch = (Schedule) i1.next();
	    		            if (tsch.bu_type.equalsIgnoreCase("CREATEBATS") && tsch.group==sch.group) {
	    		            	source.add(tsch.targetAuth.pwd);
	    		            }
	    				}					
	                    
						NewRuleDialog newRuleDialog = new NewRuleDialog(parent, "", source);
						newRuleDialog.setValue(sches);
						newRuleDialog.setVisible(true);
						
						ArrayList rules = newRuleDialog.getScheduleRules();
						ArrayList rulesPrune = new ArrayList();
						
						rulesPrune.add(newRuleDialog.getPruneRule());
						
						if (rules.size() == 0)
							return;
						try
						{
							sch.rules.clear();
							sch.rules.addAll(rules);
							ArrayList newSchs = new ArrayList();
							newSchs.add(sch);							
							parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);
							
							if (schPrune != null) {
							schPrune.rules.clear();
							schPrune.rules.addAll(rulesPrune);
							ArrayList newSchsPrune = new ArrayList();
							newSchsPrune.add(schPrune);							
							parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchsPrune);
							}
							
							parent.getCurrentDevice().updateSchedules();
							parent.scheduleAgentPane.refresh();
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
							JOptionPane.showMessageDialog(parent,
									parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
									parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						
	                } else {
	                    ruleDialog.showSchedule(sch, 1);
	                }
				}
			}
			// Reloads the tables from the cache without asking the server again, so create and
			// delete results show as soon as the device cache has them.
			initPane(false);
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			// Any failure in the create, delete or edit paths above ends in this server connection
			// error message.
			JOptionPane.showMessageDialog(this,
					parent.getProperty("configSnapshot_scheduleMsgSeverConError"),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Selects the row under the pointer and, for a right click or popup trigger, builds and shows
	 * the event log menu.
	 */
	public void table_event_mouseClicked(MouseEvent e) {
		int index = table_event.getSelectedRow();
		int col=0;
		if (e != null) {
			index = table_event.rowAtPoint(new Point(e.getX(), e.getY()));
			col = table_event.columnAtPoint(new Point(e.getX(), e.getY()));
		} else {
			col = 0;
		}
		table_event.changeSelection(index, col, false, false);

        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3)
            maybeShowPopup(e);
	}
	
	
	/**
	 * Largest event index in the device's event cache, or 0 when it is empty; clear-all sends it
	 * to the server as the upper bound.
	 */
	private long getMaxEventIndex() {
        long max = 0;
        Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator();

        while (i.hasNext()) {
            nEvent evt = (nEvent) i.next();
            if (evt.index > max) {
                max = evt.index;
            }
        }
        return max;
	}
	
    /**
     * Builds a new popup on each right click with an export item and, when rows exist and the user
     * level is not 2, a clear submenu; the shared popmenu_event is not used here.
     */
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() == e.BUTTON3)
        {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem item;

            DefaultTableModel evtTableModel = (DefaultTableModel) table_event
                    .getModel();

            if ((evtTableModel != null)
                    && (evtTableModel.getDataVector().size() >= 0))
            {
                item = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser(".");
                        OutputFileFilter filter = new OutputFileFilter("txt",
                                "Text Files");
                        fc.setFileFilter(filter);

                        int rc = fc.showSaveDialog(parent);
                        if (rc == JFileChooser.APPROVE_OPTION) {
                            String name = fc.getSelectedFile().toString();

                            // The .txt suffix is added unless the name already ends in it,
                            // ignoring case, so "log" becomes "log.txt" and "LOG.TXT" is left as
                            // is.
                            if (!name.toLowerCase().endsWith(".txt"))
                                name += ".txt";

                            File f = new File(name);
                            try {
                            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The writer flushes automatically; the header gives the export
                                // time, model name, serial number in hex and controller name,
                                // using N/A when the name is empty.
                                PrintWriter out = new PrintWriter(
                                        new FileOutputStream(f), true);
    
                                out.write(parent.getProperty("Time") + ":" + sdf.format(new Date()) + "\r\n");
                                out.write(parent
                                        .getProperty("EvtPaneLogFileModelName")
                                        + ":"
                                        + parent.getCurrentDevice()
                                                .getModelName() + "\r\n");
                                out.write(parent.getProperty("EvtPaneLogFileSN")
                                        + ":"
                                        + Long.toHexString(parent
                                                .getCurrentDevice()
                                                .getSerialNumber()) + "\r\n");
                                out.write(parent
                                        .getProperty("EvtPaneLogFileCtlrName")
                                        + ":"
                                        + (parent.getCurrentDevice().ctlrParameter.controllerParam
                                                .getControllerName().compareTo(
                                                        "") == 0 ? parent
                                                .getProperty("N/A")
                                                : parent.getCurrentDevice().ctlrParameter.controllerParam
                                                        .getControllerName())
                                        + "\r\n\r\n");
    
                                // Fixed-width columns: for example index 12 is padded to 16
                                // characters, the type name to 18 and the time to 30, followed by
                                // the message.
                                out.write(String.format("%-16s%-18s%-30s%s",
                                        "Index", "Type", "Time",
                                        "Description")
                                        + "\r\n");
    
                                Iterator i = evtTableModel.getDataVector()
                                        .iterator();
    
                                while (i.hasNext()) {
                                    Vector row = (Vector) i.next();
                                    // Each row holds the same nEvent in every cell, so the first
                                    // cell is enough.
                                    nEvent evt = (nEvent) row.get(0);
    
                                    out.write(String.format("%-16s%-18s%-30s%s",
                                            evt.index + "", evt.getTypeString(),
                                            sdf.format(new Date(evt.time)), evt.msg)
                                            + "\r\n");
                                }
    
                                out.close();
                            } catch (IOException ee) {
                                Tool.printDebugMsg(ee);
                                ee.printStackTrace();
                                JOptionPane.showMessageDialog(parent, ee.getMessage(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                });
                popup.add(item);
            }

            // The clear options need at least one row and are not offered at user level 2.
            if ((evtTableModel != null)
                    && (evtTableModel.getRowCount() > 0)
                    && (table_event.getRowCount() > 0)
                    && (parent.UserLevel != 2))
            {
                JMenu logMenu = new JMenu(parent
                        .getProperty("EvtPaneMnuClearLogOpt"));
                item = new JMenuItem(parent
                        .getProperty("EvtPaneMnuClearAllLogOpt"));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Clear all sends the highest cached index to the server, then
                            // clearViewLog(0) empties the local list and the table.
                            parent.getCurrentDevice().dataServer
                                    .IFT_REMOVE_EVENT((int) getMaxEventIndex());
                            clearViewLog(0);
                        } catch (Exception ee) {
                            Tool.printDebugMsg(ee);
                            ee.printStackTrace();
                        }
                    }
                });
                logMenu.add(item);

                // The index is captured when the menu is built, from the row that
                // table_event_mouseClicked selected, so the action uses that row even if the
                // selection changes before the item is clicked.
                final long index = ((nEvent) evtTableModel.getValueAt(
                        table_event.getSelectedRow(), 0)).index;
                item = new JMenuItem(parent
                        .getProperty("configSnapshot_scheduleMsgClearLog"));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            parent.getCurrentDevice().dataServer
                                    .IFT_REMOVE_EVENT((int) index);
                            clearViewLog(index); //add for refreshing
                            popmenu_event.setEnabled(false);
                        } catch (Exception ee) {
                            Tool.printDebugMsg(ee);
                            ee.printStackTrace();
                        }
                    }
                });
                logMenu.add(item);
                popup.add(logMenu);
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
        
	/**
	 * Removes events locally after a server-side clear: index 0 drops all of them, any other index
	 * drops each event whose index is at most that value; the table is then rebuilt from the
	 * cache.
	 */
	public void clearViewLog(long index) {
	    if (index == 0) {
	        parent.getCurrentDevice().clearAllScheEvent();
	    } else {
    	    try {
                // The schedule tables are reloaded from the cache before the event list is
                // trimmed.
                initPane(false);
            } catch (XdrException e) {
                e.printStackTrace();
            }
    	    // Iterating over a copy lets events be removed from ScheduleEventList without
    	    // disturbing the loop.
    	    ArrayList tmp = new ArrayList();
    	    tmp.addAll(parent.getCurrentDevice().ScheduleEventList);
            Iterator i = tmp.iterator();
            nEvent event;
            while (i.hasNext()) {
                event = (nEvent) i.next();
                if (event.index <= index) {
                    parent.getCurrentDevice().ScheduleEventList.remove(event);
                }
            }
	    }
        DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
        Vector data3 = model3.getDataVector();
        data3.clear();
        Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator();

        while (i.hasNext()) {
            Vector row1 = new Vector();
            nEvent event = (nEvent) i.next();

            for (int j = 0; j < col_event.length; j++) {
                row1.add(event);
            }
            data3.add(row1);
        }
        model3.fireTableDataChanged();	        
	}
	
	/**
	 * Setting the flag alone would stop the thread within its 500 ms wait; the notifyAll wakes it
	 * so it sees the flag at once.
	 */
	public void stopNotifyThread() {
		notifyThread.stop = true;
		
		synchronized(notifys)
		{

			notifys.notifyAll();
		}
	}
	
/**
 * Runs on NotifyHandleThread, one notification at a time: a broken connection starts a reconnect
 * loop, a schedule notice reloads the tables from the server, and an event notice appends one
 * event or reloads the whole log.
 */
public void recvNotify(Object notify)
	{
		if(notify instanceof Data.IFT_CONNECT_BROKEN_REQUEST)
		{
			int trys=0;
			
			// Each attempt waits 5 seconds first; a success marks the NDMP connection as up and
			// returns.
			while (true)
			{
				try
				{
					Thread.sleep(5000L);
					Tool.printDebugMsg("Trying to"+" Reconnect Schedule Agent ...");	
					parent.getCurrentDevice().dataServer.connect(7);
					parent.getCurrentDevice().dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "<ROOT_PASSWORD>");
					parent.getCurrentDevice().updateSchedules();
					Tool.printDebugMsg("Reconnect Successful.");
					parent.getCurrentDevice().setNdmpConnectionStatus(true);
					return;
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					trys ++;
					// The sixth failure shows an error, marks the connection as down and gives up,
					// about 30 seconds of waiting plus the time of the attempts; other queued
					// notifications wait until then.
					if(trys==6)
					{
						JOptionPane.showMessageDialog(parent,
								parent.getProperty("snapshotSchedule_scheduleConFailed"),
								parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
						
						parent.getCurrentDevice().setNdmpConnectionStatus(false);
						return;
					}
					if(trys>=6)
						return;
				}
				
				
			}
			
		}
		else if(notify instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST)
		{
			// A schedule change reloads the cache and tables from the server with initPane(true),
			// which also reloads the event log.
			try {
				initPane(true);
				Tool.printDebugMsg("Notify Schedule Request");
			}
			catch(Exception ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		else if(notify instanceof Data.IFT_NOTIFY_EVENT_REQUEST)
		{
			final ArrayList list = new ArrayList();
			try
			{	
                // An index of -1 means the whole log was removed on the server, so the event table
                // is reloaded from scratch instead of appending.
                if (((Data.IFT_NOTIFY_EVENT_REQUEST)notify).index == -1) {
                    //log all deleted
                    initEvent();
                    return;
                }
				// Asks the server for one event at the notified index; on failure the list stays
				// empty and no row is added.
				parent.getCurrentDevice().dataServer.IFT_GET_EVENT((int)((Data.IFT_NOTIFY_EVENT_REQUEST)notify).index,1,list);	
			}
			catch (XdrException ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			
			if(list.size()>0)
			{
				// The row is appended on the event thread, holding the fetched event in every one
				// of the five cells.
				javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() {
				DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
				Vector data3 = model3.getDataVector();
	
				Vector row1 = new Vector();
	
				for (int j = 0; j < col_event.length; j++) {
					nEvent event = (nEvent) list.get(0);
					row1.add(event);
				}
				data3.add(row1);
				model3.fireTableDataChanged();
				} });
			}
			// The snapshot maintenance pane's BAT table is rebuilt for its selected BAS after
			// every event notice other than -1, whether or not the fetch worked.
			parent.snapshotMaintainPane.initBATTableModel(parent.snapshotMaintainPane.selectedBAS);
			
		}
	}
	
	/**
	 * Consumer of the notifys queue filled by update; it takes the oldest entry under the lock and
	 * handles it outside the lock, so update can keep queuing meanwhile.
	 */
	class NotifyHandleThread extends Thread
	{
		boolean stop = false;
		
		public void run()
		{
			setName("NotifyHandleThread");
			try
			{
				// The try block surrounds the whole loop, so an exception escaping recvNotify ends
				// the thread.
				while (!stop)
				{
					Object o = null;
					synchronized (notifys)
					{
						// With an empty queue the thread waits at most 500 ms, so the stop flag is
						// checked again even when no notifyAll arrives.
						if (notifys.size() >0)
							o = notifys.remove(0);
						else
							notifys.wait(500);
					} if (o != null) {
					    recvNotify(o);
					}
				}
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
			System.out.println("ScheduleAgentPane NotifyHandleThread stop");
		}
		
	}
	
	/**
	 * Links an animated icon to one table cell so each new frame repaints only that cell's
	 * rectangle.
	 */
	class CellImageObserver implements ImageObserver
	{
		JTable table;
		int row, col;

		CellImageObserver(JTable table, int row, int col)
		{
			this.table = table;
			this.row = row;
			this.col = col;
		}

		public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
		{
			// FRAMEBITS marks a new animation frame and ALLBITS a complete image; either one calls
			// for a repaint.
			if ((flags & (FRAMEBITS | ALLBITS)) != 0) {
				Rectangle rect = table.getCellRect(row, col, false);
				table.repaint(rect);
			}

			// Returning false once the image is complete or aborted tells the image producer that
			// no more updates are wanted; animations keep returning true.
			return (flags & (ALLBITS | ABORT)) == 0;
		}
	}
	
	/**
	 * Formats BAT table columns 6 and 7, whose values are second counts relative to
	 * Device.BASETIME, as dates in DATE_FMT's GMT+0 zone.
	 */
	class MyRenderer2 extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A value with a plus sign after its first character is treated as scheduled and its
			// last character is dropped before parsing, so "3600+" becomes 3600 shown with
			// (Scheduled).
			if (column == 6) {
		    	boolean schedule = false;
				
			    String str = value.toString();
			    long time;
			    if (((String)str).indexOf("+") > 0) {
			        time = Integer.parseInt(str.substring(0, str.length() - 1));
			        schedule = true;
			    } else {
			        time = Integer.parseInt(str);
			    }
				if (time > 0) {
				    // Adding BASETIME gives seconds on the Date time base, and multiplying by 1000
				    // converts to milliseconds; a value of 0 or less is not converted and shows
				    // Not Actived.
				    time = (time + Device.BASETIME) * 1000L;
					Date d = new Date(time);
	                if (schedule) {
	                    setText(DATE_FMT.format(d) + "(Scheduled)");
	                } else {
	                    setText(DATE_FMT.format(d));
	                }
	            }
	            else {
	                setText("Not Actived");
	            }
			}
			else if (column == 7) {
			        // Column 7 is parsed the same way, without the plus-sign form; 0 or less shows
			        // No Modified.
			        long time = Integer.parseInt(value.toString());
				if (time > 0) {                                
				    time = (time + Device.BASETIME) * 1000L;
					Date d = new Date(time);
					setText(DATE_FMT.format(d));
				} else {
				    setText("No Modified");
				}
			}

			return this;
		}
	}
	

}


/**
 * Forwards clicks on the schedule table to table_schedules_mouseClicked.
 */
class ScheduleAgentPane_table_schedules_mouseAdapter extends java.awt.event.MouseAdapter
{
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_table_schedules_mouseAdapter(ScheduleAgentPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(java.awt.event.MouseEvent e)
	{
		adaptee.table_schedules_mouseClicked(e);
	}
}


/**
 * Forwards a menu click to menuItem_sches_actionPerformed along with the schedule and date stored
 * here.
 */
class ScheduleAgentPane_menuItem_rules_actionAdapter implements java.awt.event.ActionListener
{
	ScheduleAgentPane adaptee;
	/**
	 * The schedule the next edit or delete acts on, set by table_schedules_mouseClicked through
	 * setSchedule; it stays null until then.
	 */
	Schedule sch;
	/**
	 * Date for a new schedule; stays null unless setDate is called, and is passed as is to the
	 * create dialogs.
	 */
	Date d;

	ScheduleAgentPane_menuItem_rules_actionAdapter(ScheduleAgentPane adaptee, Schedule sch)
	{
		this.adaptee = adaptee;
		this.sch = sch;
	}

	public void setSchedule(Schedule sch)
	{
		this.sch = sch;
	}

	public void setDate(Date d)
	{
		this.d = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.menuItem_sches_actionPerformed(e, sch, d);
	}
}


/**
 * Forwards clicks on the event table to table_event_mouseClicked.
 */
class ScheduleAgentPane_table_event_mouseAdapter extends java.awt.event.MouseAdapter
{
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_table_event_mouseAdapter(ScheduleAgentPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(java.awt.event.MouseEvent e)
	{
		adaptee.table_event_mouseClicked(e);
	}
}


/**
 * Switches the panel to the calendar view when its radio button fires.
 */
class ScheduleAgentPane_rb_CalendarView_actionAdapter implements java.awt.event.ActionListener
{
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_rb_CalendarView_actionAdapter(ScheduleAgentPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.rb_CalendarView_actionPerformed(e);
	}
}


/**
 * Switches the panel to the schedule and prune tables.
 */
class ScheduleAgentPane_rb_tableView_actionAdapter implements java.awt.event.ActionListener
{
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_rb_tableView_actionAdapter(ScheduleAgentPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.rb_TableView_actionPerformed(e);
	}
}


/**
 * Switches the panel to the schedule event log.
 */
class ScheduleAgentPane_rb_Event_actionAdapter implements java.awt.event.ActionListener
{
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_rb_Event_actionAdapter(ScheduleAgentPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.rb_Event_actionPerformed(e);
	}
}
