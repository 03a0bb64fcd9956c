/*
 * Sends mouse presses and releases to the SnapshotPane's SASTable handlers; the other mouse events
 * keep MouseAdapter's empty handlers.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnapshotPane_SASTable_mouseAdapter extends MouseAdapter {
    SnapshotPane adaptee;

    SnapshotPane_SASTable_mouseAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mousePressed(MouseEvent e) {
        // On press, the pane's pressed handler runs before its click handler, so the click logic
        // sees the press handler's effects.
        adaptee.SASTable_mousePressed(e);
        adaptee.SASTable_mouseClicked(e);
    }
    
    public void mouseReleased(MouseEvent e) {
        adaptee.SASTable_mouseReleased(e);
    }
}
