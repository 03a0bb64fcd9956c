/*
 * Forwards each ChangeEvent to RestoreTaskPane's tab_restPane_stateChanged, holding the pane given
 * to its constructor as its only state.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RestoreTaskPane_tab_restPane_changeAdapter implements ChangeListener {
  private RestoreTaskPane adaptee;
  RestoreTaskPane_tab_restPane_changeAdapter(RestoreTaskPane adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.tab_restPane_stateChanged(e);
  }
}
