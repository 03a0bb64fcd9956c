/*
 * Action listener for the shrink dialog's Cancel button. It forwards each event to
 * jButtonCancel_actionPerformed, which disposes the dialog without any device call.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonCancel_actionAdapter implements ActionListener
{
  DialogTrunkGroupShrink adaptee;

  DialogTrunkGroupShrink_jButtonCancel_actionAdapter(DialogTrunkGroupShrink adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
