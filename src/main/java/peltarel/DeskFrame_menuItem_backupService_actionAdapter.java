/*
 * Forwards each action event unchanged to DeskFrame.menuItem_backupService_actionPerformed,
 * leaving all handling to that frame method.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeskFrame_menuItem_backupService_actionAdapter implements ActionListener {
	private DeskFrame adaptee;
    DeskFrame_menuItem_backupService_actionAdapter(DeskFrame adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.menuItem_backupService_actionPerformed(e);
    }
}
