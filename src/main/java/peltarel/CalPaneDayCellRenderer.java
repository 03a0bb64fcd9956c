/*
 * Renders each schedule calendar cell by returning the day-cell object stored as the table value.
 * Before returning it, it applies today's style when the cell's day is today's date in the pane's
 * shown month and year, and clears that style otherwise.
 */
package peltarel;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CalPaneDayCellRenderer extends DefaultTableCellRenderer {
	CalPane pane;
	Calendar cal_now =Calendar.getInstance();
	
	public CalPaneDayCellRenderer(CalPane pane) {
		this.pane =pane;
	}
    
    private void setImageObserver(JTable table,int row,int column) {
    	
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        CalPaneDayCell cell = (CalPaneDayCell)value;
		setImageObserver(table,row,column);
		// set style:cal_now
		cal_now.setTime(new Date());
		// cal_now is reset to the current time on every paint, so once midnight passes the
		// highlight moves without rebuilding the table.
		if ((cal_now.get(Calendar.MONTH)==pane.calendar.get(Calendar.MONTH)) &&
			(cal_now.get(Calendar.YEAR)==pane.calendar.get(Calendar.YEAR)) &&
		    (cal_now.get(Calendar.DATE)==cell.getDay())) {
			setOpaque(true);
			cell.setStyle(true);
		}
		else{
			// The style is cleared explicitly because the same cell objects are reused across
			// months and repaints.
			cell.setStyle(false);
		}
		cell.render();
		revalidate();
        return cell;
    }
}
