/*
 * Forwards action events from the setting-list combo box to
 * SnapshotPane.cbx_dbSettings_actionPerformed, so the form reloads on each selection.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_cbx_dbSettings_actionAdapter implements ActionListener {
  private SnapshotPane adaptee;

  SnapshotPane_cbx_dbSettings_actionAdapter(SnapshotPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_dbSettings_actionPerformed(e);
  }
}
