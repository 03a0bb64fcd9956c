/*
 * Forwards each action of the schedule popup menu items to
 * SchedulePane.menuItem_sche_actionPerformed, which reads the action command.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SchedulePane_menuItem_sche_actionAdapter implements ActionListener {
  private SchedulePane adaptee;
  SchedulePane_menuItem_sche_actionAdapter(SchedulePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem_sche_actionPerformed(e);
  }
}
