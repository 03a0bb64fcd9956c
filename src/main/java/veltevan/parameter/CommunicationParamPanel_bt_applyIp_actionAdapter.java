/*
 * Forwards presses of the IP Apply button to the panel's bt_applyIp_actionPerformed, holding the
 * panel it was built with.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_bt_applyIp_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_bt_applyIp_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bt_applyIp_actionPerformed(e);
  }
}
