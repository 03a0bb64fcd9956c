/*
 * Passes each action event it gets to the extendSAS_actionPerformed method of the CreateSASFrame
 * given when constructed.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSASFrame_jButtonExtendSAS_actionAdapter implements ActionListener {
  CreateSASFrame adaptee;

  CreateSASFrame_jButtonExtendSAS_actionAdapter(CreateSASFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.extendSAS_actionPerformed(e);
  }
}
