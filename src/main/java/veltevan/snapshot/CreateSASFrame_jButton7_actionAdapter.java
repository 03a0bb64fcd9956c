/*
 * Passes each action event it gets to the jButton7_actionPerformed method of the CreateSASFrame
 * given at construction.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSASFrame_jButton7_actionAdapter implements ActionListener {
  CreateSASFrame adaptee;

  CreateSASFrame_jButton7_actionAdapter(CreateSASFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton7_actionPerformed(e);
  }
}
