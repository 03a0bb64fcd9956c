/*
 * Forwards action events from the Remove button to SnapshotPane.but_removeSetting_actionPerformed,
 * so the handler stays with the pane's state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_but_removeSetting_actionAdapter implements ActionListener {
  private SnapshotPane adaptee;

  SnapshotPane_but_removeSetting_actionAdapter(SnapshotPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_removeSetting_actionPerformed(e);
  }
}
