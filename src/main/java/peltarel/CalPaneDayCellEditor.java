/*
 * Table cell editor that hands the JTable the CalPaneDayCell value itself as the editing
 * component, so the live cell receives mouse events. Before returning the cell, it styles the
 * label for today, re-renders the cell and makes sure one shared listener sends presses on the
 * cell to CalPane.Cal_MouseClicked.
 */
package peltarel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class CalPaneDayCellEditor extends    AbstractCellEditor
                           implements TableCellEditor
{
  CalPane pane = null;
  CalPaneDayCell cell = null;
  Calendar cal_now = Calendar.getInstance();
  private MouseListener dayListener = null;

  public CalPaneDayCellEditor(CalPane pane) {
        this.pane = pane;
    }

  public Object getCellEditorValue() {
    return cell;
  }

  private void setImageObserver(JTable  table, int row, int column){
  }

  public Component getTableCellEditorComponent(JTable  table,Object value,boolean isSelected,int row,int column)
  {
    cell = (CalPaneDayCell )value;
    setImageObserver(table, row, column);
    cal_now.setTime(new Date());
    // The cell counts as today only when the pane's shown month and year match now and the cell's
    // day equals today's; blank day-0 cells never match.
    if(cal_now.get(Calendar.MONTH) == pane.calendar.get(Calendar.MONTH)
         && cal_now.get(Calendar.YEAR) == pane.calendar.get(Calendar.YEAR)
         && cal_now.get(Calendar.DAY_OF_MONTH) == cell.getDay()){
         cell.setStyle(true);
    }else
         cell.setStyle(false);
    cell.render();
    if(dayListener == null) dayListener = new MouseListener(){
      public void mousePressed(MouseEvent e) {
           pane.Cal_MouseClicked(e);
       }
       public void mouseEntered(MouseEvent e) {}
       public void mouseExited(MouseEvent e) {}
       public void mouseReleased(MouseEvent e) {}
       public void mouseClicked(MouseEvent e) {}
    };
    // Removing before adding keeps the shared listener on each cell at most once, however often
    // the cell is edited.
    cell.removeMouseListener(dayListener);
    cell.addMouseListener(dayListener);
    return cell;
  }
}
