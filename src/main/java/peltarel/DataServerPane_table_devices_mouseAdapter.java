/*
 * Forwards mouse clicks to DataServerPane.table_devices_mouseClicked; other mouse events fall
 * through to MouseAdapter's empty methods.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DataServerPane_table_devices_mouseAdapter extends MouseAdapter {
	private DataServerPane adaptee;
    DataServerPane_table_devices_mouseAdapter(DataServerPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
      adaptee.table_devices_mouseClicked(e);
    }
}
