/*
 * Passes each action event it gets to the createSAS_actionPerformed method of the
 * CreateRemoteReplicationFrame given when this adapter is constructed.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRemoteReplicationFrame_createSAS_actionAdapter implements ActionListener {
  CreateRemoteReplicationFrame adaptee;

  CreateRemoteReplicationFrame_createSAS_actionAdapter(CreateRemoteReplicationFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.createSAS_actionPerformed(e);
  }
}
