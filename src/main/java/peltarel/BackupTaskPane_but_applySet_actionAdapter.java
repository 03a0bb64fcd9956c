/*
 * Forwards every ActionEvent it receives to the given BackupTaskPane's
 * but_applySet_actionPerformed, so that handler can be registered as a listener.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_but_applySet_actionAdapter implements ActionListener{
	private BackupTaskPane adaptee;
	BackupTaskPane_but_applySet_actionAdapter(BackupTaskPane adaptee){
		this.adaptee=adaptee;
	}
	public void actionPerformed(ActionEvent e){
		adaptee.but_applySet_actionPerformed(e);
	}
}
