/*
 * Forwards clicks on the delete-initiator button to HostLunPanel.butDeleteIqn_actionPerformed,
 * which removes the chosen initiator after confirmation.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_butDeleteIqn_actionAdapter implements ActionListener {
  HostLunPanel adaptee;

  HostLunPanel_butDeleteIqn_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butDeleteIqn_actionPerformed(e);
  }
}
