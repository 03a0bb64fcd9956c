/*
 * Passes every ActionEvent it receives straight to closeSASDetails_actionPerformed on the
 * SnapshotPane given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_ButtonSASClose_actionAdapter implements java.awt.event.ActionListener{
    /**
     * Set only by the constructor; if null, each event throws NullPointerException.
     */
    SnapshotPane adaptee;
    SnapshotPane_ButtonSASClose_actionAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.closeSASDetails_actionPerformed(e);
    }
}
