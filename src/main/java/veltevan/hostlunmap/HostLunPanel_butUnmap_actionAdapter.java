/*
 * Forwards clicks on the unmap button to HostLunPanel.butUnmap_actionPerformed, which removes the
 * chosen row's map or filter.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_butUnmap_actionAdapter implements ActionListener {
  HostLunPanel adaptee;

  HostLunPanel_butUnmap_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butUnmap_actionPerformed(e);
  }
}
