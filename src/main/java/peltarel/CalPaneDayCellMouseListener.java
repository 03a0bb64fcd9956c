/*
 * Handles clicks on a calendar day cell and on the job panels and labels inside it, which all
 * share this listener. A right click on the selected day, or on any job entry, rebuilds the pane's
 * shared popup menu. The menu always gets a new-schedule item preset to that day, and for a job it
 * also gets edit and delete items. Any other click selects the job entry or the day cell under the
 * pointer. Only mouseClicked does any work, and days numbered 0 are ignored.
 */
package peltarel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;

import ndmp.data.Rule;

class CalPaneDayCellMouseListener implements MouseListener {
	CalPaneDayCell cell =null;
	public CalPaneDayCellMouseListener(CalPaneDayCell cell) {
		this.cell =cell;
	}
	public void mouseClicked(MouseEvent e) {
		// Day 0 marks a slot outside the month, so clicks there do nothing.
		if (cell!=null && cell.getDay()>0){
			Object source =e.getSource();
			// check e is new popup
			if (e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3) {
				if (source instanceof DayCell) {
					// A right click on a day cell opens the popup only when that cell is already
					// the pane's selected cell.
					if (!((DayCell)source).equals(cell.pane.selCell)) {
						return;
					}
				}
				else if ((source instanceof CalPaneJobPanel) || (source instanceof CalPaneJobPanel.CalPaneJobLabel)){
					// do nothing, show the popup
				}
				else {
					try {
						// check source
						int row =cell.pane.table_cal.rowAtPoint(new Point(e.getX(),e.getY()));
						int col =cell.pane.table_cal.columnAtPoint(new Point(e.getX(),e.getY()));
						// Clicks on the table itself are mapped to a grid cell. A point off the
						// grid gives -1, and the exception from indexing with it is swallowed, so
						// the popup is then still shown.
						if (!cell.pane.cal_cells[row][col].equals(cell.pane.selCell))
							return;
					} catch (Exception ex){}
				}
				
				// popup menu
				cell.pane.mpopSchedule.removeAll();
				// The menu is shared, so it is emptied above and rebuilt on each click. The preset
				// time is the clicked day at the current hour and next minute: at 14:59 the minute
				// becomes 60, which the lenient Calendar rolls to 15:00.
				Calendar newCal =Calendar.getInstance();
				newCal.set(cell.pane.calendar.get(Calendar.YEAR),cell.pane.calendar.get(Calendar.MONTH),
						cell.getDay(),(new Date()).getHours(),(new Date()).getMinutes()+1,0);
				cell.pane.menuItem_sches_action.setDay(newCal.getTime());
				// show popup
				cell.pane.mpopSchedule.add(cell.pane.mitemNewSchedule);
				if (source instanceof CalPaneJobPanel) {
					CalPaneJobPanel pJob =(CalPaneJobPanel)source;
					// Selecting the job first keeps it highlighted while its menu is open. Edit
					// and delete are labelled with the first rule's name, and each gets an adapter
					// holding the task pane and the job.
					pJob.beSelected(true);
					// edit rule
					JMenuItem menuJob =new JMenuItem("Edit "+  ((Rule)pJob.job.rules.get(0)).name,pJob.getImageIcon());
					menuJob.addActionListener(new CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(
							cell.pane.parent.taskNodePane,pJob.job));
					cell.pane.mpopSchedule.add(menuJob);
					// del rule
					JMenuItem menuJob2 =new JMenuItem("Delete "+  ((Rule)pJob.job.rules.get(0)).name,pJob.getImageIcon());
					menuJob2.addActionListener(new CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(
							cell.pane.parent.taskNodePane,pJob.job));
					cell.pane.mpopSchedule.add(menuJob2);
				}
				else if (source instanceof CalPaneJobPanel.CalPaneJobLabel){
					// A label forwards to its enclosing job panel, so it gives the same menu as a
					// click on the panel.
					CalPaneJobPanel pJob =((CalPaneJobPanel.CalPaneJobLabel)source).parent;
					pJob.beSelected(true);
					// edit rule
					JMenuItem menuJob =new JMenuItem("Edit "+  ((Rule)pJob.job.rules.get(0)).name,pJob.getImageIcon());
					menuJob.addActionListener(new CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(
							cell.pane.parent.taskNodePane,pJob.job));
					cell.pane.mpopSchedule.add(menuJob);
					// del rule
					JMenuItem menuJob2 =new JMenuItem("Delete "+  ((Rule)pJob.job.rules.get(0)).name,pJob.getImageIcon());
					menuJob2.addActionListener(new CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(
							cell.pane.parent.taskNodePane,pJob.job));
					cell.pane.mpopSchedule.add(menuJob2);
				}
				// The popup opens at the click point, relative to whichever component received the
				// event.
				cell.pane.mpopSchedule.show(e.getComponent(),e.getX(),e.getY());
			}
			else {
				if (source instanceof CalPaneJobPanel) {
					CalPaneJobPanel pJob =(CalPaneJobPanel)source;
					pJob.beSelected(true);
				}
				else if (source instanceof CalPaneJobPanel.CalPaneJobLabel) {
					CalPaneJobPanel pJob =((CalPaneJobPanel.CalPaneJobLabel)source).parent;
					pJob.beSelected(true);
				}
				else if (source instanceof DayCell) {
					(((CalPaneDayCell)source)).beSelected(true);
				}
				else {
					int row =cell.pane.table_cal.rowAtPoint(new Point(e.getX(),e.getY()));
					int col =cell.pane.table_cal.columnAtPoint(new Point(e.getX(),e.getY()));
					
					 cell.pane.table_cal.changeSelection(row,col,false,false);
					
					// rowAtPoint and columnAtPoint return -1 off the grid, so only a real cell is
					// marked selected.
					if (row>=0 && col >=0)
						cell.pane.cal_cells[row][col].beSelected(true);
				}
			}
		}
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
