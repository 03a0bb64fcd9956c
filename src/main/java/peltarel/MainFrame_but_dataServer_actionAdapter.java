/*
 * Forwards every action event it receives to MainFrame's but_dataServer_actionPerformed; the frame
 * given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_but_dataServer_actionAdapter implements ActionListener {
  private MainFrame adaptee;
  MainFrame_but_dataServer_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_dataServer_actionPerformed(e);
  }
}
