/*
 * Forwards each action of the map window's id combo to HostLunFrame.cb_id_actionPerformed, which
 * refills the LUN choices.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunFrame_cb_id_actionAdapter implements ActionListener {
  HostLunFrame adaptee;

  HostLunFrame_cb_id_actionAdapter(HostLunFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cb_id_actionPerformed(e);
  }
}
