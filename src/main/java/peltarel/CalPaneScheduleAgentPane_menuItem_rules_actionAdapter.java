/*
 * Holds what a schedule popup item acts on: the task pane and schedule given at construction, plus
 * a date that setDay sets and setSchedule can later replace the schedule.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ndmp.data.Schedule;

class CalPaneScheduleAgentPane_menuItem_rules_actionAdapter implements ActionListener {
    private BackupTaskPane adaptee;
    Schedule sch=null;
    Date d =null;
    CalPaneScheduleAgentPane_menuItem_rules_actionAdapter(BackupTaskPane adaptee,Schedule sch) {
        this.adaptee = adaptee;
        this.sch =sch;
    }
    void setSchedule(Schedule sch) {
    	this.sch =sch;
    }
    void setDay(Date d) {
    	this.d=d;
    }
    public void actionPerformed(ActionEvent actionEvent) {
    }
}
