/*
 * Forwards clicks on the map window's cancel button to HostLunFrame.jButton7_actionPerformed,
 * which hides the window without mapping anything.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunFrame_jButton7_actionAdapter implements ActionListener {
  HostLunFrame adaptee;

  HostLunFrame_jButton7_actionAdapter(HostLunFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton7_actionPerformed(e);
  }
}
