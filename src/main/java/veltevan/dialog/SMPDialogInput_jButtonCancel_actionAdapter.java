/*
 * Forwards the Cancel button's action event to the dialog's jButtonCancel_actionPerformed, which
 * marks it cancelled and disposes it.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonCancel_actionAdapter implements ActionListener
{
  SMPDialogInput adaptee;
  SMPDialogInput_jButtonCancel_actionAdapter(SMPDialogInput adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.jButtonCancel_actionPerformed(e);
  }
}
