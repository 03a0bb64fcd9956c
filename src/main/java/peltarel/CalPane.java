/*
 * Shows one month of a shared Calendar as a 6×7 JTable of day cells, with a month combo box and a
 * year spinner above it. Changing the month, the year or calling update() moves the shared
 * calendar and ends in calendarUpdate(), which lays the days out again on the event thread. A
 * mouse press on a day cell sets the calendar's day and passes the resulting Date to each
 * registered CalendarPaneListener. isDayHasSchedule and getScheduleNextExecTime find, for a
 * Schedule's rules, the earliest run time at or after a given moment.
 */
package peltarel;

import java.awt.BorderLayout;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import ntool.SwingWorker;

public class CalPane extends JPanel {
    /**
     * Six rows of seven columns fit any month: a 31-day month whose 1st falls in the Saturday
     * column fills row 0 with one day, rows 1–4 with 28 days and row 5 with days 30 and 31.
     */
    static final int ROW_COUNT = 6;
    static final int COL_COUNT = 7;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    public JTable table_cal;
    JComboBox cbx_month;
    JSpinner spin_year;
    CalPaneSpinnerYearModel spin_year_model;
    public MainFrame parent;
    CalPaneJobPanel seljpan=null;
    CalPaneDayCell selCell = null;
    /**
     * These cell objects are themselves the table's values: jbInit passes this array to the
     * JTable, and the custom renderer and editor draw and edit them.
     */
    public CalPaneDayCell cal_cells[][]=new CalPaneDayCell[ROW_COUNT][COL_COUNT];
    String cal_cols[] = {"SUN", "MON", "TUE", "WED", "THR", "FRI","SAT"};
    /**
     * Shared by the combo box, the spinner model, the mouse handler and calendarUpdate; each of
     * them reads or moves it in place.
     */
    Calendar calendar = Calendar.getInstance();
    String months[] = {"January", "February", "March", "April", "May", "June", "July",
                       "August", "September", "October", "November", "December"};
    GridLayout gridLayout1 = new GridLayout();
    ArrayList listeners = new ArrayList();

    JPopupMenu mpopSchedule = new JPopupMenu();
    JMenuItem mitemNewSchedule = null;
    CalPaneScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action = null;

    CalPaneDayCellRenderer renderer ;
    CalPaneDayCellEditor cellEditor ;

    //Construct the panel
    public CalPane(MainFrame parent) {
        this.parent = parent;
        // An exception from jbInit is only printed, so the panel can come back partly built.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(CalendarPaneListener l){
        // ArrayList accepts duplicates, so a listener added twice is notified twice; remove drops
        // only its first occurrence.
        listeners.add(l);
    }
    public void removeListener(CalendarPaneListener l){
        listeners.remove(l);
    }
    public void removeAllListener(){
        listeners.clear();
    }
    public void notifyUpdateDate(Date d){
        // Listeners are told in the order they were added.
        Iterator i = listeners.iterator();
        while(i.hasNext()){
            CalendarPaneListener l = (CalendarPaneListener)i.next();
            l.notifyDate(d);
        }
    }


    public int calendarRenewToday() {
        Calendar global_calendar = calendar;
        global_calendar = Calendar.getInstance();
       return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Resetting to "now" and then reselecting the month fires the combo's listener, which calls
     * calendarUpdate; the -1 step makes sure the later index counts as a change even when the
     * month is the same, and the listener ignores the -1 itself.
     */
    public void update(){
        calendar = Calendar.getInstance();
        cbx_month.setSelectedIndex(-1);
        cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
        // The spinner model ignores the value and only fires stateChanged, which also leads to
        // calendarUpdate.
        spin_year_model.setValue(calendar);
    }

    public void setCursor(int type){
        // Applies the same predefined cursor to this panel, its two controls and the parent's task
        // node pane, and clears the selected job panel.
        this.setCursor(Cursor.getPredefinedCursor(type));
        this.cbx_month.setCursor(Cursor.getPredefinedCursor(type));
        this.spin_year.setCursor(Cursor.getPredefinedCursor(type));
        this.parent.taskNodePane.setCursor(Cursor.getPredefinedCursor(type));
        this.seljpan = null;
    }

    /**
     * Set while a refresh is pending; calls to calendarUpdate in that time are dropped, so the
     * several triggers from update() give one layout.
     */
    boolean updatingCalendar = false;

    public void calendarUpdate() {
    // reset the calendar
    if (!updatingCalendar) {
      updatingCalendar = true;
      SwingWorker w = new SwingWorker() {
        // No background work is done here; the whole refresh runs in finished().
        public Object construct() {
          return this;
        }
        public void finished() {	// the cells and the calendar belong to the event thread
          setCursor(Cursor.WAIT_CURSOR);
          System.out.println("calendarUpdate");

          int day = calendar.get(Calendar.DAY_OF_MONTH);
          int wk = calendar.get(Calendar.DAY_OF_WEEK);
          // Finds the column of the 1st from today's weekday. Example: the 15th on a Wednesday
          // (DAY_OF_WEEK 4) gives (4 - (1 - 1) - 1) % 7 = 3, the Wednesday column; the 6th on a
          // Sunday (1) gives (1 - 5 - 1) % 7 = -5, fixed to 2 below.
          int firstCol = (wk - ( (day % 7) - 1) - 1) % 7;
          if (firstCol < 0) {
            firstCol += 7;
          }
          int num_of_days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
          // clear all cells before assigning the days
          int cc = 1;
          // Cells before the 1st and after the last day get 0, which marks a blank cell that mouse
          // clicks ignore.
          for (int i = 0; i < 6; i++) {    //each row
            for (int j = 0; j < 7; j++) { //each column
              if (i == 0 && j < firstCol) {
                cal_cells[i][j].clear(0);
              }
              else if (cc <= num_of_days) {
                cal_cells[i][j].clear(cc++);
              }
              else {
                cal_cells[i][j].clear(0);
              }
              table_cal.repaint(table_cal.getCellRect(i, j, true));
            }
          }

          int dd = 1;
          // A second pass over the same layout sets each cell's day, with the same firstCol and
          // month length as the clear pass.
          for (int i = 0; i < 6; i++) {    //each row
            for (int j = 0; j < 7; j++) { //each column
              if (i == 0 && j < firstCol) {
                cal_cells[i][j].setDay(0);
              }
              else if (dd <= num_of_days) {
                cal_cells[i][j].setDay(dd++);
              }
              else {
                cal_cells[i][j].setDay(0);
              }
              table_cal.repaint(table_cal.getCellRect(i, j, true));
            }
          }
          table_cal.repaint();
          setCursor(Cursor.DEFAULT_CURSOR);
          updatingCalendar = false;
        }
      };
      w.start();
    }
  }

    //Component initialization
    private void jbInit() throws Exception  {
        this.setLayout(borderLayout1);
        this.setBackground(veltevan.MainFrame.mainBackground);
        this.setForeground(veltevan.MainFrame.mainForeground);
        // Cells must exist before the JTable is built, as the table takes this array as its data.
        for(int i=0;i<ROW_COUNT;i++)
            for(int j=0;j<COL_COUNT;j++)
                cal_cells[i][j]=new CalPaneDayCell(0, this,i,j);
       JScrollPane scrollPane = new JScrollPane();
       scrollPane.setBackground(veltevan.MainFrame.mainBackground);
       scrollPane.setForeground(veltevan.MainFrame.mainForeground);
      table_cal = new JTable(cal_cells,cal_cols){
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    // Every cell reports editable so a press reaches the cell editor.
                    return  true;
                }
            } ;
      table_cal.setSelectionBackground(veltevan.MainFrame.selectedBackground);
      table_cal.setSelectionForeground(veltevan.MainFrame.selectedForeground);
      table_cal.setBackground(veltevan.MainFrame.tableRowBackground);
      table_cal.setForeground(veltevan.MainFrame.tableRowForeground);
      table_cal.getTableHeader().setBackground(veltevan.MainFrame.tableHeaderBackground);
      table_cal.getTableHeader().setForeground(veltevan.MainFrame.tableHeaderForeground);
      table_cal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       jPanel1.setBackground(veltevan.MainFrame.secondBackground);
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setHgap(30);

     renderer = new CalPaneDayCellRenderer(this);
     cellEditor = new CalPaneDayCellEditor(this);
        for(int j=0;j<7;j++) {
            table_cal.getColumnModel().getColumn(j).setCellRenderer(renderer);
            table_cal.getColumnModel().getColumn(j).setCellEditor(cellEditor);
            table_cal.getColumnModel().getColumn(j).setWidth(20);
        }
        table_cal.getTableHeader().setReorderingAllowed(false);
        table_cal.setRowHeight(76);
        table_cal.setCellSelectionEnabled( true );
        table_cal.setBorder(BorderFactory.createLoweredBevelBorder());
        table_cal.addMouseListener(new MouseListener(){
            public void mousePressed(MouseEvent e) {
                // Reacts on press, not click, so a press handled by the editor still selects the
                // day.
                Cal_MouseClicked(e);
            }
            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}
            public void mouseClicked(MouseEvent e) {}
        });
        spin_year_model = new CalPaneSpinnerYearModel(this);
        spin_year_model.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent evt) {
                System.out.println("call update cal");
                // Any spinner step or setValue redraws the grid for the calendar's new year.
                CalPane.this.calendarUpdate();
            }
        });
        spin_year = new JSpinner(spin_year_model);
        spin_year.setBackground(veltevan.MainFrame.mainBackground);
        spin_year.setForeground(veltevan.MainFrame.mainForeground);

        cbx_month = new JComboBox(months);
        cbx_month.setBackground(veltevan.MainFrame.mainBackground);
        cbx_month.setForeground(veltevan.MainFrame.mainForeground);

        cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
        cbx_month.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                int index = CalPane.this.cbx_month.getSelectedIndex();
                if(index<0)
                    return;
                int day = CalPane.this.calendar.get(Calendar.DAY_OF_MONTH);
                // The day is set to 1 before the month change so a day past the new month's end
                // cannot roll the date into the following month.
                CalPane.this.calendar.set(Calendar.DAY_OF_MONTH, 1);
                CalPane.this.calendar.set(Calendar.MONTH, index);
                // Restores the old day, capped at the new month's length: the 31st moved to
                // February of a non-leap year becomes the 28th.
                CalPane.this.calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, CalPane.this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                CalPane.this.calendarUpdate();
            }
        });
        cbx_month.setFont(new java.awt.Font("SansSerif", Font.BOLD, 17));
        spin_year.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
        this.add(jPanel1, BorderLayout.NORTH);
        this.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(table_cal, null);
        jPanel1.add(cbx_month, null);
        jPanel1.add(spin_year, null);

        // The action adapter acts on the parent's task node pane, so parent must have it set
        // before this panel is built.
        menuItem_sches_action = new CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(parent.taskNodePane,null);
        mitemNewSchedule=new JMenuItem("Create New Schedule");
        mitemNewSchedule.addActionListener(menuItem_sches_action);
    }

    void Cal_MouseClicked(MouseEvent e) {
        CalPaneDayCell cell;

        if(e.getSource() instanceof DayCell)
            cell = (CalPaneDayCell)e.getSource();
        else{
            int row = table_cal.rowAtPoint(new Point(e.getX(),e.getY()));
            int col = table_cal.columnAtPoint(new Point(e.getX(),e.getY()));
            if(row<0 || col<0)
                return;
            cell = (CalPaneDayCell)table_cal.getValueAt(row,col);
        }
        // Blank cells (day 0) lie outside the shown month and are ignored.
        if(cell.getDay() == 0)
            return;
        calendar.set(Calendar.DAY_OF_MONTH,cell.getDay());
        // Listeners get the full date at the calendar's current time of day, with the year and
        // month as shown.
        notifyUpdateDate(calendar.getTime());
        // Passes the same press on to the cell's own handler after the listeners run.
        cell.mouseListener.mouseClicked(e);
    }

    class CalPaneSpinnerYearModel extends AbstractSpinnerModel{
        CalPane parent;
        public CalPaneSpinnerYearModel(CalPane parent){
            super();
            this.parent=parent;
        }
        public Object getNextValue() {
            // Steps the shared calendar itself, so asking for the next value changes the year; the
            // String returned is only for display.
            parent.calendar.add(Calendar.YEAR,1);
            return parent.calendar.get(Calendar.YEAR)+"";
        }
        public Object getPreviousValue() {
            parent.calendar.add(Calendar.YEAR,-1);
            return parent.calendar.get(Calendar.YEAR)+"";
        }
        public Object getValue() {
            return parent.calendar.get(Calendar.YEAR)+"";
        }
        public void setValue(Object value) {
            // The argument is not read: the calendar already holds the new year, and this fires
            // the change that makes the grid redraw.
            fireStateChanged();
        }
    }

    public Vector getJobPanels(CalPaneDayCell cell){
        Vector panJobs = new Vector();
        return panJobs;
    }

    public boolean isDayHasSchedule(Schedule job, Calendar cal){
        boolean has = false;
        // Schedules with status 0 or 4 never mark a day.
        if(job.status == 0
            || job.status == 4 )
            return has;
        Calendar from = Calendar.getInstance();
        // The window is the whole day of cal, from 00:00:00.000 to 23:59:59.999; the day has a run
        // when the first run at or after midnight falls inside it.
        from.set(cal.get(Calendar.YEAR),
                 cal.get(Calendar.MONTH),
                 cal.get(Calendar.DAY_OF_MONTH),0,0,0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = Calendar.getInstance();
        to.set(cal.get(Calendar.YEAR),
                 cal.get(Calendar.MONTH),
                 cal.get(Calendar.DAY_OF_MONTH),23,59,59);
        to.set(Calendar.MILLISECOND, 999);
        long nextTime = getScheduleNextExecTime(job, from);
        if(nextTime>0 && nextTime <= to.getTimeInMillis())
            has = true;
       return has;
    }
    public synchronized long getScheduleNextExecTime(Schedule sche, Calendar cur_cal) {
    long time_do = 0;
    long time_tmp = 0;
    // Returns 0 when the schedule has status 0 or 4 or when no rule yields a time at or after
    // cur_cal; otherwise the smallest rule time in epoch milliseconds.
    if(sche.status == 0 ||
       sche.status == 4 )
        return 0;
        Iterator i = sche.rules.iterator();
        while(i.hasNext()){
            Rule rule = (Rule)i.next();
        // Cloning keeps cur_cal's zone and settings while leaving the caller's calendar untouched.
        Calendar tmp = (Calendar)cur_cal.clone();
        tmp.setTime(new Date(rule.on_time));
        int inc = 1;
        // repeating rules: step forward from the first run until reaching cur_cal
        if(tmp.before(cur_cal) && (rule.type == 1
                || rule.type == 2) ){
            int field = -1;
            // Period codes map to step units: 2 by day, 3 by week, 4 by month, 1 by every_time
            // hours, 0 by every_time minutes.
            if(rule.period == 2)
                field = Calendar.DAY_OF_MONTH;
            else if(rule.period == 3)
                field = Calendar.WEEK_OF_MONTH;
            else if(rule.period == 4)
                field = Calendar.MONTH;
            else if(rule.period == 1){
                inc = rule.every_time;
                field = Calendar.HOUR;
            }
            else if(rule.period == 0){
                inc = rule.every_time;
                field = Calendar.MINUTE;
            }
            do{
                // Steps until the time is no longer before cur_cal. Example: period 0, every_time
                // 15, first run 08:00, cur_cal 08:40 gives 08:15, 08:30, 08:45.
                tmp.add(field, inc);
            }while(tmp.before(cur_cal));
            // For type 1, a stepped time past interval_to_time means the rule has no further run,
            // so it is skipped.
            if(rule.type == 1
                && tmp.getTime().getTime() > rule.interval_to_time )
                continue;
            }
            // A rule whose first run is before cur_cal and that is not repeated has no run left
            // and is skipped.
            if(tmp.before(cur_cal))
                continue;
            time_tmp = tmp.getTime().getTime();
            // Keeps the earliest time over all rules; 0 means none is held yet.
            if(time_do==0 || time_tmp < time_do){
                time_do = time_tmp;
            }
        }
        if(time_do == 0)
            return 0;
        else
            return time_do;
    }
}
