/*
 * Forwards each mouse release on the mirror pair table to the pane's jTableSMP_mouseClicked
 * handler, passing the event on unchanged.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RemoteReplicationPane_jTableMirrorPair_mouseAdapter extends MouseAdapter {
    RemoteReplicationPane adaptee;

    RemoteReplicationPane_jTableMirrorPair_mouseAdapter(RemoteReplicationPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseReleased(MouseEvent e) {
      adaptee.jTableSMP_mouseClicked(e);
    }
}
