/*
 * Forwards each action event unchanged to DataServerPane.but_add_DataServerkPane_actionPerformed,
 * so a pane method can act as an ActionListener.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataServerPane_but_addServer_actionAdapter implements ActionListener {
	private DataServerPane adaptee;
    DataServerPane_but_addServer_actionAdapter(DataServerPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.but_add_DataServerkPane_actionPerformed(e);
    }
}
