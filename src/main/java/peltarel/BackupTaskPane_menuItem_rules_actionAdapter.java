/*
 * Passes each action event it receives unchanged to menuItem_rules_actionPerformed of the
 * BackupTaskPane given to its constructor, with no handling of its own.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_menuItem_rules_actionAdapter implements ActionListener {
    private BackupTaskPane adaptee;
    BackupTaskPane_menuItem_rules_actionAdapter(BackupTaskPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.menuItem_rules_actionPerformed(e);
    }
}
