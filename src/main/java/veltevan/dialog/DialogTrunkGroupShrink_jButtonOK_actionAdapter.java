/*
 * Action listener for the shrink dialog's OK button. It passes each event on to
 * jButtonOK_actionPerformed, where the unticked channels are removed.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonOK_actionAdapter implements ActionListener
{
  DialogTrunkGroupShrink adaptee;

  DialogTrunkGroupShrink_jButtonOK_actionAdapter(DialogTrunkGroupShrink adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButtonOK_actionPerformed(e);
  }
}
