/*
 * Passes each change event it receives unchanged to jTabbedPane1_stateChanged of the
 * BackupTaskPane given to its constructor, with no handling of its own.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackupTaskPane_jTabbedPane1_changeAdapter implements ChangeListener {
    private BackupTaskPane adaptee;
    BackupTaskPane_jTabbedPane1_changeAdapter(BackupTaskPane adaptee) {
        this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e) {
        adaptee.jTabbedPane1_stateChanged(e);
    }
}
