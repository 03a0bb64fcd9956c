/*
 * Forwards each mouse release on the mirror-pair table to the pane's jTableSMP_mouseClicked
 * handler, passing the event unchanged.
 */
package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter extends MouseAdapter {
    VolumeCopyMirrorPane adaptee;

    VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(VolumeCopyMirrorPane adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseReleased(MouseEvent e) {
      adaptee.jTableSMP_mouseClicked(e);
    }
}
