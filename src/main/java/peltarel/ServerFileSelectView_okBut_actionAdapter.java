/*
 * Forwards Ok button action events to the okBut_actionPerformed handler of the
 * ServerFileSelectView given at construction.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerFileSelectView_okBut_actionAdapter implements ActionListener
{
  ServerFileSelectView adaptee;

  ServerFileSelectView_okBut_actionAdapter(ServerFileSelectView adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.okBut_actionPerformed(e);
  }

}
