/*
 * Passes only mouse presses to MainFrame.table_backupTasks_mousePressed; clicks, releases and
 * other mouse callbacks keep MouseAdapter's empty defaults.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainFrame_table_backupTasks_mouseAdapter extends MouseAdapter {
	private MainFrame adaptee;

	MainFrame_table_backupTasks_mouseAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e) {
		adaptee.table_backupTasks_mousePressed(e);
	}
}
