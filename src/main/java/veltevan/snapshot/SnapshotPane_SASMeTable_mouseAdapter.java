/*
 * Sends mouse presses to the SnapshotPane's SASMeTable_mouseClicked; all other mouse events keep
 * MouseAdapter's empty handlers.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_SASMeTable_mouseAdapter extends MouseAdapter {
    SnapshotPane adaptee;

    SnapshotPane_SASMeTable_mouseAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    /**
     * The pane's click handler runs on press, not on the later click event.
     */
    public void mousePressed(MouseEvent e) {
        adaptee.SASMeTable_mouseClicked(e);
    }
}
