/*
 * Forwards Cancel button presses to ServerDirSelectView.cancelBut_actionPerformed, which hides the
 * dialog and closes the server connection.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerDirSelectView_cancelBut_actionAdapter implements ActionListener
{
  ServerDirSelectView adaptee;

  ServerDirSelectView_cancelBut_actionAdapter(ServerDirSelectView adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelBut_actionPerformed(e);
  }

}
