/*
 * Forwards every action event it receives to MainFrame's cbx_restoreServer_actionPerformed; the
 * frame given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_cbx_restoreServer_actionAdapter implements ActionListener {
  private MainFrame adaptee;
  MainFrame_cbx_restoreServer_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_restoreServer_actionPerformed(e);
  }
}
