/*
 * Forwards every ActionEvent it receives to the given BackupTaskPane's
 * cbx_viewMode_actionPerformed, so that handler can be registered as a listener.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_cbx_viewMode_actionAdapter implements ActionListener{
	private BackupTaskPane adaptee;
	BackupTaskPane_cbx_viewMode_actionAdapter(BackupTaskPane adaptee){
		this.adaptee=adaptee;
	}
	public void actionPerformed(ActionEvent e){
		adaptee.cbx_viewMode_actionPerformed(e);
	}
}
