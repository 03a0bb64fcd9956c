/*
 * Forwards every action event it receives to applyBut_actionPerformed on the ViewConfigPane given
 * to its constructor.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_applyBut_actionAdapter implements ActionListener {
	ViewConfigPane adaptee;

	ViewConfigPane_applyBut_actionAdapter(ViewConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.applyBut_actionPerformed(e);
	}
}
