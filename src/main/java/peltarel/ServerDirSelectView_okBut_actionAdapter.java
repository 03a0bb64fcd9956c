/*
 * Forwards Ok button presses to ServerDirSelectView.okBut_actionPerformed, which hands the chosen
 * path to the restore task pane.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerDirSelectView_okBut_actionAdapter implements ActionListener
{
  ServerDirSelectView adaptee;

  ServerDirSelectView_okBut_actionAdapter(ServerDirSelectView adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.okBut_actionPerformed(e);
  }

}
