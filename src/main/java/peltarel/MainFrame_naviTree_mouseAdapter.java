/*
 * Passes each mouse click to MainFrame.naviTree_mouseClicked; every other mouse callback keeps
 * MouseAdapter's empty default.
 */
package peltarel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainFrame_naviTree_mouseAdapter extends MouseAdapter {
  private MainFrame adaptee;
  MainFrame_naviTree_mouseAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.naviTree_mouseClicked(e);
  }
}
