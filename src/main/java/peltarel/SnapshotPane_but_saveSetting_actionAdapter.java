/*
 * Forwards action events from the Save button to SnapshotPane.but_saveSetting_actionPerformed, so
 * the handler stays with the pane's state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_but_saveSetting_actionAdapter implements ActionListener {
  private SnapshotPane adaptee;

  SnapshotPane_but_saveSetting_actionAdapter(SnapshotPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_saveSetting_actionPerformed(e);
  }
}
