/*
 * Forwards selection changes of the network table to the panel's tabNet_valueChanged, holding the
 * panel it was built with.
 */
package veltevan.parameter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CommunicationParamPanel_tabNet_listSelectionAdapter implements ListSelectionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_tabNet_listSelectionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void valueChanged(ListSelectionEvent e) {
    adaptee.tabNet_valueChanged(e);
  }
}
