/*
 * Forwards each action event unchanged to DataServerPane.cbx_devices_actionPerformed, leaving all
 * handling to that pane method.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataServerPane_cbx_devices_actionAdapter implements ActionListener {
	private DataServerPane adaptee;
    DataServerPane_cbx_devices_actionAdapter(DataServerPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.cbx_devices_actionPerformed(e);
    }
}
