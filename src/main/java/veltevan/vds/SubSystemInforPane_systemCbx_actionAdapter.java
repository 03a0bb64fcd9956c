/*
 * Forwards every action event it receives to systemCbx_actionPerformed on the SubSystemInforPane
 * given to its constructor.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubSystemInforPane_systemCbx_actionAdapter implements ActionListener {
	SubSystemInforPane adaptee;

	SubSystemInforPane_systemCbx_actionAdapter(SubSystemInforPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.systemCbx_actionPerformed(e);
	}
}
