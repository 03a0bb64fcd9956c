/*
 * Handles mouse clicks for one calendar day cell, its job panels and their labels. A plain click
 * selects the item under the mouse. A popup click shows the schedule menu, but only if it lands on
 * a job or on the cell the pane already has selected. The menu is rebuilt on each popup from the
 * current device's state and the job that was clicked. Only mouseClicked does anything here.
 */
package veltevan.snapshot;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;

class DayCellMouseListener implements MouseListener {
  DayCell cell=null;
  public DayCellMouseListener(DayCell cell) {
    this.cell=cell;
  }

  /**
   *
   * @param e MouseEvent
   * A plain click selects the clicked job or cell.
   * A popup trigger or mouse button 3 shows the schedule popup menu.
   */
  public void mouseClicked(MouseEvent e) {

    if(cell==null) return;
    // A day of zero or less marks a blank padding cell, so clicks on it are ignored.
    if(cell.getDay()<=0) return;/**如果编号为零的话，不进行动作*/
    Object source=e.getSource();
    // A click is treated as plain only when it is not a popup trigger and not button 3; either of
    // those goes on to the menu path below.
    if(!e.isPopupTrigger() && e.getButton()!=3){
      if(source instanceof JobPanel){
        JobPanel pJob=(JobPanel)source;
        // First every job in the pane's selected cell is cleared, then this job is marked.
        // JobPanel.beSelected does nothing more if the job's cell is not the selected one.
        pJob.unSelectCellUnit();
        pJob.beSelected(true);
      }else if(source instanceof JobPanel.JobLabel){
        JobPanel pJob=((JobPanel.JobLabel)source).parent;
        pJob.unSelectCellUnit();
        pJob.beSelected(true);
      }else if(source instanceof DayCell){/**selected job panel cell*/
        ( (DayCell) source).beSelected(true);
      }else{
        // Any other source is taken to be the calendar table. The click point is mapped to a grid
        // position, and rowAtPoint or columnAtPoint give -1 when the point is outside, which the
        // check below skips.
        int row=cell.pane.table_cal.rowAtPoint(new Point(e.getX(),e.getY()));
        int col=cell.pane.table_cal.columnAtPoint(new Point(e.getX(),e.getY()));
        cell.pane.table_cal.changeSelection(row,col,false,false);
        if(row>=0&&col>=0) cell.pane.cal_cells[row][col].beSelected(true);
      }
      return;
    }
    //Pop up the menu...
    if(source instanceof DayCell){/**disabled mouse event on day cell*/
      // A popup on a day cell needs that cell to be selected already, so a right click on another
      // day shows no menu.
      if(!((DayCell)source).equals(cell.pane.selCell)) return;
    }else if(source instanceof JobPanel || source instanceof JobPanel.JobLabel){/**popup allowed on a job*/
      ;
    }else{
      try{
        // A point outside the grid gives -1, the array access throws, and the exception is
        // dropped, so the menu is still shown.
        int row=cell.pane.table_cal.rowAtPoint(new Point(e.getX(),e.getY()));
        int col=cell.pane.table_cal.columnAtPoint(new Point(e.getX(),e.getY()));
        if(!cell.pane.cal_cells[row][col].equals(cell.pane.selCell)) return;
      }catch(Exception ex){}

    }

    // The menu is emptied and refilled on each popup because its items and their enabled state
    // depend on the device and the clicked job.
    cell.pane.mpopSchedule.removeAll();
    Calendar newCal = Calendar.getInstance();
    // The date takes the year and month from the pane's calendar, the day from this cell, and the
    // current time plus one minute. At 09:59 the minute becomes 60, and a lenient Calendar rolls
    // it to 10:00.
    newCal.set(cell.pane.calendar.get(Calendar.YEAR), cell.pane.calendar.get(Calendar.MONTH)
               , cell.getDay(), new Date().getHours(), new Date().getMinutes() + 1, 0);

/**New schedule and edit items are enabled only when the data service is usable */
    boolean flag = false;
    // This flag enables New Schedule and Edit. It is set only when the device supports snapshots
    // and its data-service expired-day value is neither 65535 nor 65534.
    flag = CalendarPane.parent.getCurrentDevice().supportSnapshot &&
        CalendarPane.parent.getCurrentDevice().getDataServiceExpiredDay() != 65535 &&
        CalendarPane.parent.getCurrentDevice().getDataServiceExpiredDay() != 65534;

    // The computed time is handed to the schedule menu action before the items are added, so a new
    // schedule starts from the clicked day.
    cell.pane.menuItem_sches_action.setDate(newCal.getTime());
    cell.pane.mpopSchedule.add(cell.pane.mitemNewSchedule);
    if(flag)
    	cell.pane.mitemNewSchedule.setEnabled(true);
    else
    	 cell.pane.mitemNewSchedule.setEnabled(false); 

    // The volume-copy item is added only for devices that support it. It is enabled only when
    // split mirror is supported and the volume-copy expired-day value is neither 65535 nor 65534.
    if( cell.pane.parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
        boolean flag2 = cell.pane.parent.getCurrentDevice().isSplitMirrorSupported() &&
            cell.pane.parent.getCurrentDevice().getVolCopyExpiredDay() != 65535 &&
            cell.pane.parent.getCurrentDevice().getVolCopyExpiredDay() != 65534;

        cell.pane.mpopSchedule.add(cell.pane.mitemNewVCSchedule);
        if (flag2)
       	cell.pane.mitemNewVCSchedule.setEnabled(true);
       else
       	 cell.pane.mitemNewVCSchedule.setEnabled(false); 
    }

    //Edit the rule...
    JMenuItem menuJob;
    JobPanel pJob=null;
    // A popup on a job also selects that job, as a plain click would, before Edit and Delete are
    // added for its schedule.
    if(source instanceof JobPanel){
      pJob=(JobPanel)source;
      pJob.unSelectCellUnit();
      pJob.beSelected(true);
      menuJob = new JMenuItem("Edit");
      menuJob.addActionListener(new ScheduleAgentPane_menuItem_rules_actionAdapter(cell.pane.schPane,((JobPanel)pJob).job));
      cell.pane.mpopSchedule.add(menuJob);
      if(flag)
      	menuJob.setEnabled(true);
      else
    	menuJob.setEnabled(false); 

      menuJob = new JMenuItem("Delete");
      menuJob.addActionListener(new ScheduleAgentPane_menuItem_rules_actionAdapter(cell.pane.schPane,((JobPanel)pJob).job));
      cell.pane.mpopSchedule.add(menuJob);


    }else if(source instanceof JobPanel.JobLabel){
      pJob=((JobPanel.JobLabel)source).parent;
      pJob.unSelectCellUnit();
      pJob.beSelected(true);
      menuJob = new JMenuItem("Edit");
      menuJob.addActionListener(new ScheduleAgentPane_menuItem_rules_actionAdapter(cell.pane.schPane,((JobPanel)pJob).job));
      cell.pane.mpopSchedule.add(menuJob);
      if(flag)
       	menuJob.setEnabled(true);
       else
     	menuJob.setEnabled(false); 

      menuJob = new JMenuItem("Delete");
      menuJob.addActionListener(new ScheduleAgentPane_menuItem_rules_actionAdapter(cell.pane.schPane,((JobPanel)pJob).job));
      cell.pane.mpopSchedule.add(menuJob);
    }
    // The menu opens at the click point, using the coordinates of the component that received the
    // event.
    cell.pane.mpopSchedule.show(e.getComponent(),e.getX(),e.getY());

  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }
}
