/*
 * Passes every ActionEvent it receives straight to jPopupMenu1_actionPerformed on the SnapshotPane
 * given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_jPopupMenu1_actionAdapter implements java.awt.event.ActionListener {
    /**
     * If null, each event throws NullPointerException.
     */
    SnapshotPane adaptee;

    SnapshotPane_jPopupMenu1_actionAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jPopupMenu1_actionPerformed(e);
    }
}
