/*
 * Passes each action event it gets to the but_cancel_actionPerformed method of the CreateBASFrame
 * given at construction.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateBASFrame_but_cancel_actionAdapter implements ActionListener {
  CreateBASFrame adaptee;

  CreateBASFrame_but_cancel_actionAdapter(CreateBASFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.but_cancel_actionPerformed(e);
  }
}
