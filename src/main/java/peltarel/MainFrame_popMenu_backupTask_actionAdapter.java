/*
 * Forwards every action event it receives to MainFrame's popMenu_backupTask_actionPerformed; the
 * frame given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_popMenu_backupTask_actionAdapter implements ActionListener {
	private MainFrame adaptee;

	MainFrame_popMenu_backupTask_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.popMenu_backupTask_actionPerformed(e);
	}
}
