/*
 * Forwards clicks on the map button to HostLunPanel.butMap_actionPerformed, which prepares and
 * opens the shared map window.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_butMap_actionAdapter implements ActionListener {
  HostLunPanel adaptee;

  HostLunPanel_butMap_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butMap_actionPerformed(e);
  }
}
