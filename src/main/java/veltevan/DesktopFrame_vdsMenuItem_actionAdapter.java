/*
 * Passes each action event it receives to the vdsMenuItem_actionPerformed method of the
 * DesktopFrame given to its constructor.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_vdsMenuItem_actionAdapter implements ActionListener{
    DesktopFrame adaptee;

    DesktopFrame_vdsMenuItem_actionAdapter(DesktopFrame adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.vdsMenuItem_actionPerformed(e);
    }
}
