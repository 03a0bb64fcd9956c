/*
 * Forwards every action event it receives to bt_apply_actionPerformed on the ParamPagePanel given
 * at construction, and adds no logic of its own.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParamPagePanel_bt_apply_actionAdapter implements ActionListener {
  ParamPagePanel adaptee;

  ParamPagePanel_bt_apply_actionAdapter(ParamPagePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bt_apply_actionPerformed(e);
  }
}
