/*
 * Forwards every action event it receives to RestoreTaskPane's but_targetPath_actionPerformed; the
 * pane given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreTaskPane_but_targetPath_actionAdapter implements ActionListener {
  private RestoreTaskPane adaptee;
  RestoreTaskPane_but_targetPath_actionAdapter(RestoreTaskPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_targetPath_actionPerformed(e);
  }
}
