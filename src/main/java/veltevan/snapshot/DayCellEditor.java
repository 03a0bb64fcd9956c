package veltevan.snapshot;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Hands out the DayCell taken from the table model itself as the editor component.
 */
class DayCellEditor extends AbstractCellEditor implements TableCellEditor {
  CalendarPane pane=null;
  DayCell cell=null;/**存放一个单元格对象*/
  Calendar cal_now= Calendar.getInstance();/**获取当前时间*/

  public DayCellEditor(CalendarPane pane) {
    this.pane=pane;
  }

  /**
   * This is the cell from the last edit, or null before any edit.
   */
  public Object getCellEditorValue() {
    return cell;
  }

  private void setImageObserver(final JTable table, final int row, final int column) {

  }

  /**
   * 获取table上的节点
   * @param table JTable
   * @param value Object
   * @param isSelected boolean
   * @param row int
   * @param column int
   * @return Component
   */
  public Component getTableCellEditorComponent(final JTable table, Object value,
                                               boolean isSelected,
                                               final int row, final int column) {
    cell = (DayCell) value;/**获取每个单元格*/

    setImageObserver(table, row, column);

    cal_now.setTime(new Date());/**获取当前的时间*/
    cell.render();/**评估单元格*/
    // The key is the class, so even separate editor instances add only one press listener. Without
    // it, every edit would make one press call Cal_MouseClicked several times.
    if (cell.getClientProperty(DayCellEditor.class) == null) { /* one listener per cell, not one per edit */
    cell.putClientProperty(DayCellEditor.class, Boolean.TRUE);
    cell.addMouseListener(new MouseListener() {
      /**
       *
       * @param e MouseEvent
       * 鼠标按下时交给日历面板处理
       */
      public void mousePressed(MouseEvent e) {
          // Uses press rather than click, so the calendar pane reacts before the cell's own click
          // handling.
          pane.Cal_MouseClicked(e);
      }


      public void mouseExited(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseClicked(MouseEvent e) {}
    });
    }
    return cell;
  }
}
