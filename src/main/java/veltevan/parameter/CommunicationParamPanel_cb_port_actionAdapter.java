/*
 * Forwards COM port combo actions to the panel's cb_port_actionPerformed, holding the panel it was
 * built with.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_cb_port_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_cb_port_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cb_port_actionPerformed(e);
  }
}
