/*
 * Sends mouse presses to the SnapshotPane's SMSTable_mouseClicked; all other mouse events keep
 * MouseAdapter's empty handlers.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_SMSTable_mouseAdapter extends MouseAdapter {
    SnapshotPane adaptee;

    SnapshotPane_SMSTable_mouseAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    /**
     * The click handler runs on press, not on the later click event.
     */
    public void mousePressed(MouseEvent e) {
        adaptee.SMSTable_mouseClicked(e);
    }
}
