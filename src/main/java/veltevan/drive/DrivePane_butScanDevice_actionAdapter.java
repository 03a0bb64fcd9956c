/*
 * Passes each action event it receives unchanged to butScanDevice_actionPerformed on the DrivePane
 * given to its constructor.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_butScanDevice_actionAdapter implements ActionListener
{
  DrivePane adaptee;

  DrivePane_butScanDevice_actionAdapter(DrivePane adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.butScanDevice_actionPerformed(e);
  }
}
