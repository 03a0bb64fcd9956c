/*
 * Forwards action events from the snapshot-disk combo box to
 * SnapshotPane.cbx_snapdisks_actionPerformed, so the history table refills on each selection.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_cbx_snapdisks_actionAdapter implements ActionListener {
  private SnapshotPane adaptee;

  SnapshotPane_cbx_snapdisks_actionAdapter(SnapshotPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_snapdisks_actionPerformed(e);
  }
}
