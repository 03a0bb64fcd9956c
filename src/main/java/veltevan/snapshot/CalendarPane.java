/*
 * Shows one month as a 6 by 7 table of DayCell objects, with a month combo box and a year spinner
 * that both edit the one shared calendar field. A change of month or year calls calendarUpdate,
 * which renumbers the cells through a SwingWorker, starting at the weekday of the first, and
 * highlights today. A press on a cell moves the shared calendar to that day, notifies every
 * registered CalendarPaneListener and passes the event on to the cell. getJobPanels,
 * isDayHasSchedule and getScheduleNextExecTime pick the current device's schedules that run on a
 * given day and wrap each in a JobPanel.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import wellano.ScheduleThread;

import veltevan.MainFrame;

import ntool.SchedulerLib;

import tool.SwingWorker;
import tool.Tool;

public class CalendarPane extends JPanel {
  /**
   * Six weeks are enough for any month: a 31-day month whose first falls on Saturday (offset 6)
   * needs 37 of the 42 cells.
   */
  static final int ROW_COUNT = 6;
  static final int COL_COUNT = 7;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  public JTable table_cal;
  JComboBox cbx_month;
  JSpinner spin_year;
  SpinnerYearModel spin_year_model;

  /**
   * Static, so each new CalendarPane replaces the frame that every instance and the nested code
   * read for colours, properties and settings.
   */
  public static MainFrame parent;
  public ScheduleAgentPane schPane;

  /**
   * Reset to null by setCursor(int).
   */
  JobPanel seljpan = null;
  DayCell selCell = null;

  /**
   * Also the data vector of tabmodCal, so calendarUpdate changes these cell objects in place
   * instead of replacing the table model.
   */
  public DayCell cal_cells[][] = new DayCell[ROW_COUNT][COL_COUNT];

  String cal_cols[] = {
      "SUN", "MON", "TUE", "WED", "THR", "FRI", "SAT"};
  /**
   * Shared state: the month listener, the year spinner model, calendarUpdate, Cal_MouseClicked and
   * getJobPanels all read or move this one Calendar.
   */
  Calendar calendar = Calendar.getInstance();
  String months[] = {
      "January", "February", "March", "April", "May", "June", "July",
      "August", "September", "October", "November", "December"};

  GridLayout gridLayout1 = new GridLayout();
  /**
   * Holds CalendarPaneListener objects; add does not check for duplicates, so a listener added
   * twice is notified twice.
   */
  ArrayList listeners = new ArrayList();

  JPopupMenu mpopSchedule = new JPopupMenu();
  JMenuItem mitemNewSchedule = null;
  JMenuItem mitemNewVCSchedule = null;
  ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action = null;

  DayCellRenderer renderer;
  DayCellEditor cellEditor;

  DefaultTableModel tabmodCal = new DefaultTableModel();

  public CalendarPane(ScheduleAgentPane schedulePane, MainFrame parent) {
    this.schPane = schedulePane;
    this.parent = parent;
    try {
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();

    }
  }

  public void addListener(CalendarPaneListener listener) {
    listeners.add(listener);
  }

  public void removeListener(CalendarPaneListener listener) {
    listeners.remove(listener);
  }

  public void removeAllListener() {
    listeners.clear();
  }

  /**
   * Calls the listeners in the order they were added, on the caller's thread.
   */
  public void notifyUpdateDate(Date d) {
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      CalendarPaneListener listen = (CalendarPaneListener) i.next();
      listen.notifyDate(d);
    }
  }

  /**
   * Resets the shared calendar to now. Selecting -1 first makes the next selection a real change,
   * and the month listener ignores the -1 event through its index < 0 check. setValue on the year
   * model then fires a change that also calls calendarUpdate.
   */
  public void update() {
    calendar = Calendar.getInstance();
    cbx_month.setSelectedIndex(-1);
    cbx_month.setSelectedIndex(calendar.get(calendar.MONTH));
    spin_year_model.setValue(calendar);
  }

  /**
   * Applies the same predefined cursor to this panel, both controls and the schedule pane, and
   * drops the selected JobPanel.
   */
  public void setCursor(int type) {
    this.setCursor(Cursor.getPredefinedCursor(type));
    cbx_month.setCursor(Cursor.getPredefinedCursor(type));
    spin_year.setCursor(Cursor.getPredefinedCursor(type));
    schPane.setCursor(Cursor.getPredefinedCursor(type));
    seljpan = null;
  }

  /**
   * Set before the worker starts and cleared at the end of its construct, so a call made while an
   * update runs is dropped, not queued.
   */
  boolean updatingCalendar = false;

  public void calendarUpdate() {

    if (updatingCalendar == false) {
      updatingCalendar = true;

      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          CalendarPane.this.setCursor(Cursor.WAIT_CURSOR);
          CalendarPane.this.cbx_month.setEditable(false);
          CalendarPane.this.spin_year.setEnabled(false);
          System.out.println("calendarUpdate");

          // Example: on the 6th, a Sunday (DAY_OF_WEEK 1), wk_1 = ((1 - (6 - 1)) - 1) % 7 = -5,
          // which becomes 2 below, the TUE column, and the 1st is indeed a Tuesday.
          int day = calendar.get(calendar.DATE);
          int wk = calendar.get(calendar.DAY_OF_WEEK);
          // what day of the week does the first of this month fall on (zero based)
          int wk_1 = (((wk - ((day % 7) - 1)) - 1) % 7);
          if (wk_1 < 0) {
            wk_1 = wk_1 + 7;
          }

          // 28 to 31 for the month shown in the shared calendar.
          int num_of_days = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
          int cc = 1; // the current day of the month
          int i, j;

          // First pass calls clear with the same numbering the second pass gives to setDay.
          for (i = 0; i < ROW_COUNT; i++) {
            for (j = 0; j < COL_COUNT; j++) {
              // First-row cells before the offset and all cells after the last day get 0, which
              // Cal_MouseClicked treats as blank.
              if (i == 0 && j < wk_1) {
                cal_cells[i][j].clear(0);
              }
              else {
                if (cc <= num_of_days) {
                  cal_cells[i][j].clear(cc++);
                }
                else {
                  cal_cells[i][j].clear(0);
                }
              }

              table_cal.repaint(table_cal.getCellRect(i, j, true));
            }
          }

          // now fill in the days in the calendar starting on the correct
          // day of the week - wk_1 is the offset for this
          int dd = 1; // current displayed day number
          // Today's date; only the day number is compared with a cell, and blank cells hold 0,
          // which DATE never is, so they are never highlighted.
          Calendar cal_now = Calendar.getInstance();
          for (i = 0; i < ROW_COUNT; i++) {
            for (j = 0; j < COL_COUNT; j++) {
              if (i == 0 && j < wk_1) {
                cal_cells[i][j].setDay(0);
              }
              else {
                if (dd <= num_of_days) {
                  cal_cells[i][j].setDay(dd++);
                }
                else {
                  cal_cells[i][j].setDay(0);
                }
              }

              // highlight today
              if (cal_now.get(cal_now.MONTH) == calendar.get(calendar.MONTH) &&
                  cal_now.get(cal_now.YEAR) == calendar.get(calendar.YEAR) &&
                  cal_now.get(cal_now.DATE) == cal_cells[i][j].getDay()) {
                cal_cells[i][j].setStyle(true);
              }
              else {
                cal_cells[i][j].setStyle(false);
              }

              table_cal.repaint(table_cal.getCellRect(i, j, true));
            }
          }

          // Final full repaint after the per-cell ones, then the cursor and controls changed at
          // the start are restored.
          table_cal.repaint();
          CalendarPane.this.setCursor(Cursor.DEFAULT_CURSOR);
          CalendarPane.this.cbx_month.setEditable(true);
          CalendarPane.this.spin_year.setEnabled(true);
          // Cleared last so that a later month or year change can start a new update.
          updatingCalendar = false;

          return this;
        }

      };
      worker.start();
    }
  }

  private void jbInit() throws Exception {

    this.setLayout(borderLayout1);
    this.setBackground(parent.mainBackground);
    this.setForeground(parent.mainForeground);

    // The cells must exist before setDataVector below makes them the table's rows.
    for (int i = 0; i < ROW_COUNT; i++) {
      for (int j = 0; j < COL_COUNT; j++) {
        cal_cells[i][j] = new DayCell(0, this, i, j);
      }
    }

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBackground(parent.mainBackground);
    scrollPane.setForeground(parent.mainForeground);

    tabmodCal.setDataVector(cal_cells, cal_cols);
    // Every cell reports editable so that DayCellEditor receives clicks. The height override
    // returns true only while the viewport is taller than the table's preferred height, stretching
    // the table to fill it; otherwise the table scrolls.
    table_cal = new JTable(tabmodCal) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return true;
      }

      // make sure the view port always fills the pane
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();

        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }

        return false;
      }
    };

    table_cal.setSelectionBackground(parent.selectedBackground);
    table_cal.setSelectionForeground(parent.selectedForeground);
    table_cal.setBackground(parent.tableRowBackground);
    table_cal.setForeground(parent.tableRowForeground);
    table_cal.getTableHeader().setBackground(parent.tableHeaderBackground);
    table_cal.getTableHeader().setForeground(parent.tableHeaderForeground);
    table_cal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jPanel1.setBackground(parent.secondBackground);

    jPanel1.setLayout(gridLayout1);
    gridLayout1.setHgap(30);

    renderer = new DayCellRenderer(this);
    cellEditor = new DayCellEditor(this);
    // One renderer and one editor instance serve all seven columns.
    for (int i = 0; i < COL_COUNT; i++) {
      table_cal.getColumnModel().getColumn(i).setCellRenderer(renderer);
      table_cal.getColumnModel().getColumn(i).setCellEditor(cellEditor);
      table_cal.getColumnModel().getColumn(i).setWidth(20);
    }
    table_cal.getTableHeader().setReorderingAllowed(false);
    table_cal.setRowHeight(80);

    table_cal.setCellSelectionEnabled(true);
    table_cal.setBorder(BorderFactory.createLoweredBevelBorder());
    // Only mousePressed acts; it is routed to Cal_MouseClicked.
    table_cal.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {
        Cal_MouseClicked(e);
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }

      public void mouseClicked(MouseEvent e) {
      }

    });

    // setValue on this model only fires the change, which redraws the month through this listener.
    spin_year_model = new SpinnerYearModel(this);
    spin_year_model.addChangeListener(
        new ChangeListener() {
          public void stateChanged(ChangeEvent evt) {
            calendarUpdate();
          }
        });
    spin_year = new JSpinner(spin_year_model);
    spin_year.setBackground(parent.mainBackground);
    spin_year.setForeground(parent.mainForeground);

    cbx_month = new JComboBox(months);
    cbx_month.setBackground(parent.mainBackground);
    cbx_month.setForeground(parent.mainForeground);
    // Selected before the action listener is added, so construction does not trigger a
    // calendarUpdate.
    cbx_month.setSelectedIndex(calendar.get(calendar.MONTH));
    cbx_month.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            int index = cbx_month.getSelectedIndex();
            if (index < 0) {
              return;
            }
            // The day is set to 1 before the month changes so the lenient Calendar cannot roll
            // over, and is then clamped to the new month's length: day 31 and index 1 in a
            // non-leap year give min(31, 28) = 28.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, index);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            calendarUpdate();
          }
        });
    cbx_month.setFont(new Font("SansSerif", Font.BOLD, 17));
    spin_year.setFont(new Font("SansSerif", Font.BOLD, 18));

    this.add(jPanel1, BorderLayout.NORTH);
    this.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(table_cal, null);
    this.jPanel1.add(cbx_month, null);
    this.jPanel1.add(spin_year, null);

    // Both menu items share this listener and are told apart by their action command strings.
    menuItem_sches_action = new
        ScheduleAgentPane_menuItem_rules_actionAdapter(schPane, null);

    mitemNewSchedule = new JMenuItem(parent.getProperty(
        "SnapshotSchedule_MenuItem_CreateSchedule"));
    mitemNewSchedule.addActionListener(menuItem_sches_action);
    mitemNewSchedule.setActionCommand("Create New Schedule");

    mitemNewVCSchedule = new JMenuItem(parent.getProperty(
        "SnapshotSchedule_MenuItem_CreateVCSchedule"));
    mitemNewVCSchedule.addActionListener(menuItem_sches_action);
    mitemNewVCSchedule.setActionCommand("Create Volume Copy Schedule");

  }

  /**
   * The event source may be a DayCell itself or the table; for the table, the cell under the
   * pointer is looked up and a press outside every row or column is ignored. DATE is set before
   * notifying so listeners get the pressed day, and only then is the event forwarded to the cell's
   * own listener.
   */
  void Cal_MouseClicked(MouseEvent e) {
    DayCell cell;
    if (e.getSource() instanceof DayCell) {
      cell = (DayCell) e.getSource();
    }
    else {
      int row, col;
      row = table_cal.rowAtPoint(new Point(e.getX(), e.getY()));
      col = table_cal.columnAtPoint(new Point(e.getX(), e.getY()));
      if (row < 0 || col < 0) {
        return;
      }
      cell = (DayCell) table_cal.getValueAt(row, col);
    }
    if (cell.getDay() == 0) {
      return;
    }
    CalendarPane.this.calendar.set(Calendar.DATE, cell.getDay());
    notifyUpdateDate(CalendarPane.this.calendar.getTime());

    cell.mouseListener.mouseClicked(e);

  }

  /**
   * The year lives in the shared calendar, not in the model. JSpinner sets the value returned by
   * getNextValue or getPreviousValue, so those two already move the year by one, and setValue only
   * fires the change. Calendar.add keeps the day valid: February 29 of a leap year plus one year
   * gives February 28.
   */
  class SpinnerYearModel
      extends AbstractSpinnerModel {
    CalendarPane parent;

    public SpinnerYearModel(CalendarPane parent) {
      super();
      this.parent = parent;
    }

    public Object getNextValue() {
      parent.calendar.add(Calendar.YEAR, 1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getPreviousValue() {
      parent.calendar.add(Calendar.YEAR, -1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getValue() {
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public void setValue(Object value) {
      fireStateChanged();
    }
  }

  /**
   * Builds a midnight Calendar for the cell's day in the displayed year and month and adds one
   * JobPanel per schedule of the current device that runs that day; the Vector is empty when none
   * does.
   */
  public Vector getJobPanels(DayCell cell) {
    Vector panJobs = new Vector();
    Schedule job;
    JobPanel panJob;
    Iterator i = this.schPane.parent.getCurrentDevice().schedules.iterator();
    while (i.hasNext()) {
      job = (Schedule) i.next();
      Calendar cal = Calendar.getInstance();
      cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
              cell.getDay(), 0, 0, 0);
      //因為此判斷只是單純要判斷當天是否有排程而已。
      if (isDayHasSchedule(job, cal)) {
        panJob = new JobPanel(cell, job);
        panJobs.add(panJob);
      }
    }
    return panJobs;
  }

  /**
   * 本method目的是要快速判斷排程的執行時間是否與當天相吻合，若有的話則認定此天需要寫入DayCell中
   */

  public boolean isDayHasSchedule(Schedule job, Calendar cal) {
    // Status 0 or 4 always gives false. The day spans from 00:00:00.000 to 23:59:59.999.
    boolean has = false;
    if (job.status == 0 ||
        job.status == 4) {
      return has;
    }
    Calendar from = Calendar.getInstance();
    from.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
             cal.get(Calendar.DATE), 0, 0, 0);
    from.set(Calendar.MILLISECOND, 0);
    Calendar to = Calendar.getInstance();
    to.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
           cal.get(Calendar.DATE), 23, 59, 59);
    to.set(Calendar.MILLISECOND, 999);

    // The "supportNewScheUI" setting chooses SchedulerLib's own day check; otherwise a next run
    // time found from midnight must fall inside the day, and 0 means no run.
    if (parent.getSets("supportNewScheUI").equals("true")) {
      has = SchedulerLib.isDayHaveSchedules(job, cal);
    }
    else {
      long   nextTime = getScheduleNextExecTime(job, from);
      if (nextTime > 0 && nextTime <= to.getTimeInMillis()) {
        has = true;
      }
    }
    return has;
  }

  /**
   * @param sche Schedule
   * @param cur_cal Calendar 指定這個日期之後的Next Time
   * @return Next Time。 long 型態，沒有時為0
   */
  public synchronized long getScheduleNextExecTime(Schedule sche,
      Calendar cur_cal) {
    // Returns the earliest run time at or after cur_cal over all non-filter rules, in
    // milliseconds, or 0 when there is none. Synchronized on this pane.
    long time_do = 0;
    long time_tmp = 0;

    // Grouped schedules (group not -1) of these four batch types never get a time of their own
    // here.
    if (sche.group != -1L &&
        (sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT) ||
         sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_CREATEBATS) ||
         sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC) ||
         sche.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT))) {
      return 0;
    }

    // Also writes 0 into the schedule's next_time as a side effect.
    if (sche.status == 0 ||
        sche.status == 4) {
      sche.next_time = 0;
      return 0;
    }

    Schedule[] schs = new Schedule[1];
    schs[0] = sche;
    ArrayList schesList = SchedulerLib.parseSchedules(schs);
    int[] week = (int[]) schesList.get(1);
    int[] month = (int[]) schesList.get(2);

    //取得rules
    ArrayList setRules = new ArrayList(sche.rules);
    // move the filter rules out of the rule list
    ArrayList filterRules = new ArrayList();
    Iterator i = setRules.iterator();
    while (i.hasNext()) {
      Rule rule = (Rule) i.next();
      if (rule.type == 5) {
        i.remove();
        filterRules.add(rule);
      }
    }

    Iterator i1 = setRules.iterator();
    while (i1.hasNext()) {
      Rule rule = (Rule) i1.next();

      // Cloned from cur_cal so time zone and settings match, then moved to the rule's first run
      // time.
      Calendar tmp = (Calendar) cur_cal.clone();

      int field;
      int inc;
      Date dtmp = new Date(rule.on_time);

      tmp.setTime(dtmp);

      inc = 1;

      // Rule types 1 and 2 repeat: period 2 steps one day, 3 one week, 4 one month, 1 every_time
      // hours and 0 every_time minutes. Example: first run on a Monday at 09:00, period 2, cur_cal
      // Wednesday 00:00, gives Wednesday 09:00, or a later day if the filter rules reject it.
      if (rule.type == 1 || rule.type == 2) {
        //initializations
        field = -1;

        if (rule.period == 2) {
          field = Calendar.DATE;
        }
        else if (rule.period == 3) {
          field = Calendar.WEEK_OF_MONTH;
        }
        else if (rule.period == 4) {
          field = Calendar.MONTH;
        }
        else if (rule.period == 1) {
          inc = rule.every_time;
          field = Calendar.HOUR;
        }
        else if (rule.period == 0) {
          inc = rule.every_time;
          field = Calendar.MINUTE;
        }

        // step forward until the time is not before cur_cal and passes the filters
        while (tmp.before(cur_cal) || (filterRules.size() != 0 &&
                                       !ScheduleThread.acceptFilterRules(tmp, filterRules))) {
          tmp.add(field, inc);
        }

        // For type 1, interval_to_time is an end time; a first match after it drops this rule.
        if (rule.type == 1 &&
            tmp.getTime().getTime() > rule.interval_to_time) {
          continue;
        }
      }

      // Other rule types keep on_time and count only if it is not before cur_cal.
      if ( (!tmp.before(cur_cal)) &&
          (rule.type != 1 || tmp.getTimeInMillis() <=
           rule.interval_to_time)) {
        time_tmp = tmp.getTimeInMillis();

        // Keeps the earliest candidate; 0 in time_do means none is found yet.
        if ( (time_do != 0) && time_tmp >= time_do) {
          continue;
        }
        time_do = time_tmp;
      }
    }

    if (time_do == 0) {
      return 0;

    }
    return time_do;
  }

}
