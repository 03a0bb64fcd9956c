/*
 * Passes each action event it receives unchanged to chk_schedule_actionPerformed of the
 * BackupTaskPane given to its constructor, with no handling of its own.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTaskPane_chk_schedule_actionAdapter implements ActionListener {
    private BackupTaskPane adaptee;
    BackupTaskPane_chk_schedule_actionAdapter(BackupTaskPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.chk_schedule_actionPerformed(e);
    }
}
