/*
 * Forwards clicks on the map window's plain map button to HostLunFrame.jButton5_actionPerformed,
 * which maps without a LUN filter.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunFrame_jButton5_actionAdapter implements ActionListener {
  HostLunFrame adaptee;

  HostLunFrame_jButton5_actionAdapter(HostLunFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton5_actionPerformed(e);
  }
}
