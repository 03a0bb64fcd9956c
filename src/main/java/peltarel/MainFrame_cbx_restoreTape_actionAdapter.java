/*
 * Forwards every action event it receives to MainFrame's cbx_restoreTape_actionPerformed, holding
 * the frame given to its constructor as its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_cbx_restoreTape_actionAdapter implements ActionListener {
	private MainFrame adaptee;

	MainFrame_cbx_restoreTape_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_restoreTape_actionPerformed(e);
	}
}
