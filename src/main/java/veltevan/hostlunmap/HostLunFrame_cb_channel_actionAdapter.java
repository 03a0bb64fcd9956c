/*
 * Forwards each action of the map window's channel combo to
 * HostLunFrame.cb_channel_actionPerformed, which refills the id choices.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunFrame_cb_channel_actionAdapter implements ActionListener {
  HostLunFrame adaptee;

  HostLunFrame_cb_channel_actionAdapter(HostLunFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cb_channel_actionPerformed(e);
  }
}
