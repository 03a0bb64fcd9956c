/*
 * Forwards every action event it receives to systemCbx_actionPerformed on the ViewConfigPane given
 * to its constructor.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_systemCbx_actionAdapter implements ActionListener {
	ViewConfigPane adaptee;

	ViewConfigPane_systemCbx_actionAdapter(ViewConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.systemCbx_actionPerformed(e);
	}
}
