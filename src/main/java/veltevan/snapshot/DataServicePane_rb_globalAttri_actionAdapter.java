/*
 * Passes every action event it receives to rb_globalAttri_actionPerformed on the DataServicePane
 * given at construction, so a control's action listener runs that pane method.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataServicePane_rb_globalAttri_actionAdapter implements ActionListener {
  private DataServicePane adaptee;
  DataServicePane_rb_globalAttri_actionAdapter(DataServicePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_globalAttri_actionPerformed(e);
  }
}
