/*
 * Forwards the apply button's action event to bt_apply_actionPerformed on the HostChannelPanel
 * given at construction.
 */
package veltevan.channel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostChannelPanel_bt_apply_actionAdapter implements ActionListener {
  HostChannelPanel adaptee;

  HostChannelPanel_bt_apply_actionAdapter(HostChannelPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bt_apply_actionPerformed(e);
  }
}
