/*
 * Sends focus-gained events to the dialog's this_focusGained; focus-lost falls through to
 * FocusAdapter's empty default.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SMPDialogInput_this_focusAdapter extends FocusAdapter
{
  SMPDialogInput adaptee;

  SMPDialogInput_this_focusAdapter(SMPDialogInput adaptee)
  {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e)
  {
    this.adaptee.this_focusGained(e);
  }
}
