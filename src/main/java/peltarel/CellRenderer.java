/*
 * Renders calendar day cells as centred bold text taken from the cell's toString. The text is red
 * when the cell's day is today's date within the pane's shown month and year.
 */
package peltarel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class CellRenderer extends DefaultTableCellRenderer {  
	CalendarPane pane;
	/**
	 * Taken once when the renderer is built, then compared on every paint.
	 */
	Calendar cal_now =Calendar.getInstance();
	/**
	 * The default foreground, saved so the colour can be restored after a red cell.
	 */
	Color fore =this.getForeground();
	public CellRenderer(CalendarPane pane) {
		this.pane =pane;
		setFont(new java.awt.Font("SansSerif", 1, 12));
	}
    public Component getTableCellRendererComponent(     
        JTable table,   
        Object value,   
        boolean isSelected,   
        boolean hasFocus,   
        int row,   
        int column)  
    {
      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);  		
     if  ( (cal_now.get(Calendar.MONTH) ==pane.calendar.get(Calendar.MONTH)) &&
    		 (cal_now.get(Calendar.YEAR) ==pane.calendar.get(Calendar.YEAR)) &&
    		 (cal_now.get(Calendar.DATE)==((DayCell)value).day)) {
    	setForeground(Color.RED);
     }
     else {
    	 // One label paints every cell, so the colour must be reset on each call, or red would
    	 // carry over to later cells.
    	 setForeground(fore);
     }
  	 setHorizontalTextPosition(SwingConstants.CENTER);     
     setHorizontalAlignment(SwingConstants.CENTER);     
     setText(value.toString());
     return this;         
    }  
}
