/*
 * Forwards the OK button's action event to the dialog's jButtonOK_actionPerformed, which clears
 * flagCancel and disposes it.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonOK_actionAdapter implements ActionListener
{
  SMPDialogInput adaptee;
  SMPDialogInput_jButtonOK_actionAdapter(SMPDialogInput adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.jButtonOK_actionPerformed(e);
  }
}
