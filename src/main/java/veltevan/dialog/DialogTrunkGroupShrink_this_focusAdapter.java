/*
 * Focus listener for the shrink dialog that forwards focus-gained events to its this_focusGained
 * method, whose body is empty.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DialogTrunkGroupShrink_this_focusAdapter extends FocusAdapter
{
  DialogTrunkGroupShrink adaptee;

  DialogTrunkGroupShrink_this_focusAdapter(DialogTrunkGroupShrink adaptee)
  {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e)
  {
    adaptee.this_focusGained(e);
  }
}
