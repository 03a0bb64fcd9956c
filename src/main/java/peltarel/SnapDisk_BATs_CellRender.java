/*
 * Renders table cells whose values are BAT objects, choosing the text by column index: the BAT id
 * string, the activation time as an English date, or filled over total data blocks. Any other
 * column keeps the default text taken from the value.
 */
package peltarel;

import jalterix.Device;
import jalterix.dataService.BAT;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SnapDisk_BATs_CellRender extends DefaultTableCellRenderer
{
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);
	
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    BAT bat = (BAT)value;
    if (column == 0) 
    {
    	setText(bat.getBATIdString());
    }
    else if (column == 1)
    {
    	long time = bat.getActActualTime();
    	// Zero or a negative time shows "No Actived"; a positive time is offset by Device.BASETIME
    	// and scaled from seconds to milliseconds, so time t becomes (t + BASETIME) * 1000.
    	if (time > 0)
    	{
    		time = (time + Device.BASETIME) * 1000;
    		Date d = new Date(time);
    		setText(DATE_FMT.format(d));
    	}
    	else
    		setText("No Actived");
    }
    else if (column == 2) setText(bat.getNumOfDataBlockFilled() + "/" + bat.getTotalDataBlockEntrySize());
    return this;
  }
}
