/*
 * Forwards an action to DataServerPane.but_Setting_actionPerformed together with the DataServer
 * fixed at construction, so each listener is bound to one server.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import peltarel.data.DataServer;

class DataServerPane_butSetting_applySet_actionAdapter implements ActionListener {
	private DataServerPane adaptee;
	DataServer server;
    DataServerPane_butSetting_applySet_actionAdapter(DataServerPane adaptee, DataServer server) {
      this.adaptee = adaptee;
      this.server = server;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.but_Setting_actionPerformed(e, this.server);
    }
}
