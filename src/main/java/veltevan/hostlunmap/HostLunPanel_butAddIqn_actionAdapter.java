/*
 * Forwards clicks on the add-initiator button to HostLunPanel.butAddIqn_actionPerformed, which
 * asks for the initiator's details and adds it.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_butAddIqn_actionAdapter implements ActionListener {
  HostLunPanel adaptee;

  HostLunPanel_butAddIqn_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butAddIqn_actionPerformed(e);
  }
}
