/*
 * Passes every ActionEvent it receives straight to jPopupMenu3_actionPerformed on the SnapshotPane
 * given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_jPopupMenu3_actionAdapter implements java.awt.event.ActionListener {
    /**
     * If null, each event throws NullPointerException.
     */
    SnapshotPane adaptee;

    SnapshotPane_jPopupMenu3_actionAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jPopupMenu3_actionPerformed(e);
    }
}
