/*
 * Forwards every ActionEvent it receives to the given BackupTaskPane's
 * but_Setting_actionPerformed, so that handler can be registered as a listener.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_butSetting_applySet_actionAdapter implements ActionListener{
	private BackupTaskPane adaptee;
	BackupTaskPane_butSetting_applySet_actionAdapter(BackupTaskPane adaptee){
		this.adaptee=adaptee;
	}
	public void actionPerformed(ActionEvent e){
		adaptee.but_Setting_actionPerformed(e);
	}
}
