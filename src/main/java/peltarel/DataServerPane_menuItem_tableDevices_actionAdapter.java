/*
 * Forwards each action event unchanged to DataServerPane.menuItem_tableDevices_actionPerformed,
 * leaving all handling to that pane method.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataServerPane_menuItem_tableDevices_actionAdapter implements ActionListener {
	private DataServerPane adaptee;
    DataServerPane_menuItem_tableDevices_actionAdapter(DataServerPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.menuItem_tableDevices_actionPerformed(e);
    }
}
