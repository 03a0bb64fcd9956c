/*
 * Forwards every action event it receives to RestoreTaskPane's but_Setting_actionPerformed; the
 * pane given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreTaskPane_butSetting_applySet_actionAdapter implements ActionListener {
  private RestoreTaskPane adaptee;
  RestoreTaskPane_butSetting_applySet_actionAdapter(RestoreTaskPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_Setting_actionPerformed(e);
  }
}
