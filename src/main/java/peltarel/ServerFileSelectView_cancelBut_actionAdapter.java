/*
 * Forwards Cancel button action events to the cancelBut_actionPerformed handler of the
 * ServerFileSelectView given at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerFileSelectView_cancelBut_actionAdapter implements ActionListener
{
  ServerFileSelectView adaptee;

  ServerFileSelectView_cancelBut_actionAdapter(ServerFileSelectView adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelBut_actionPerformed(e);
  }

}
