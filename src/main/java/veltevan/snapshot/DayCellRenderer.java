package veltevan.snapshot;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Uses the calendar's DayCell itself as the rendered component. Today's cell gets the red, bold
 * style, and every other cell gets the plain style. The cell is then rebuilt so its jobs and
 * border are current.
 */
class DayCellRenderer extends DefaultTableCellRenderer {
  CalendarPane pane;
  Calendar cal_now=Calendar.getInstance();
  public DayCellRenderer(CalendarPane pane) {
    this.pane=pane;
  }

  private void setImageObserver(final JTable table, final int row, final int column) {
  }

  public Component getTableCellRendererComponent(
    final JTable table, Object value, final boolean isSelected, final boolean hasFocus,
    final int row, final int column) {
    DayCell cell = (DayCell) value;/**获取每个单元格*/

    setImageObserver(table, row, column);

    //Set TOOLTIP:
    cal_now.setTime(new Date());/**获取当前的时间*/
    // A cell counts as today only if the pane's month, year and the cell's day all match the
    // current date. For example, if today is the 14th of the shown month, only the cell with day
    // 14 qualifies.
    if (cal_now.get(Calendar.MONTH) ==
        pane.calendar.get(Calendar.MONTH) &&
        cal_now.get(Calendar.YEAR) ==
        pane.calendar.get(Calendar.YEAR) &&
        cal_now.get(Calendar.DATE) == cell.getDay()) {
      this.setOpaque(true);
      cell.setStyle(true);
      if(cell.getToolTipText().length()>0) setToolTipText(cell.getToolTipText());
    } else {
      cell.setStyle(false);
    }
    cell.render();
    this.revalidate();
    return cell;
  }

}
