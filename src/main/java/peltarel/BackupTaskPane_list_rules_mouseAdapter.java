/*
 * Sends only mouse clicks on to list_rules_mouseClicked of the BackupTaskPane given to its
 * constructor; other mouse events keep MouseAdapter's empty handlers.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BackupTaskPane_list_rules_mouseAdapter extends MouseAdapter {
    private BackupTaskPane adaptee;
    BackupTaskPane_list_rules_mouseAdapter(BackupTaskPane adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.list_rules_mouseClicked(e);
    }
}
