/*
 * Passes each action event it receives unchanged to spareDeleteBut_actionPerformed on the
 * DrivePane given to its constructor.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrivePane_spareDeleteBut_actionAdapter implements ActionListener
{
  DrivePane adaptee;

  DrivePane_spareDeleteBut_actionAdapter(DrivePane adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.spareDeleteBut_actionPerformed(e);
  }
}
