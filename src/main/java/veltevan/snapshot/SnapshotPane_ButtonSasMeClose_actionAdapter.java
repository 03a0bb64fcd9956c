/*
 * Passes every ActionEvent it receives straight to closeSasMeDetails_actionPerformed on the
 * SnapshotPane given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_ButtonSasMeClose_actionAdapter implements java.awt.event.ActionListener{
    /**
     * Set by the constructor; if null, each event throws NullPointerException.
     */
    SnapshotPane adaptee;
    SnapshotPane_ButtonSasMeClose_actionAdapter(SnapshotPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.closeSasMeDetails_actionPerformed(e);
    }
}
