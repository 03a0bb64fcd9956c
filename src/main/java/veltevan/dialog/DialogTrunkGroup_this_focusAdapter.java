/*
 * Focus listener that forwards focus-gained events to this_focusGained on the
 * DialogTrunkGroupCreate instance it holds.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DialogTrunkGroup_this_focusAdapter extends FocusAdapter
{
  DialogTrunkGroupCreate adaptee;

  DialogTrunkGroup_this_focusAdapter(DialogTrunkGroupCreate adaptee)
  {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e)
  {
    adaptee.this_focusGained(e);
  }
}
