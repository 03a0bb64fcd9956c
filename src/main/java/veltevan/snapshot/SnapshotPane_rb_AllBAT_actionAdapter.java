/*
 * Passes every ActionEvent it receives straight to rb_AllBAT_actionPerformed on the SnapshotPane
 * given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_rb_AllBAT_actionAdapter implements java.awt.event.ActionListener {
    /**
     * If null, each event throws NullPointerException.
     */
    SnapshotPane adaptee;

    SnapshotPane_rb_AllBAT_actionAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.rb_AllBAT_actionPerformed(e);
    }
}
