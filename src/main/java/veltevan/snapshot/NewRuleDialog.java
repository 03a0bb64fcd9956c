package veltevan.snapshot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import ntool.SnapshotScheduleDialog;

/**
 * A SnapshotScheduleDialog opened on the main frame's desk with an optional name and a list of
 * sources. It closes itself by disposal when its window is closed. Its date and text callbacks are
 * empty.
 */
public class NewRuleDialog extends SnapshotScheduleDialog implements CalendarPaneListener, SetTextCall {

  MainFrame parent;

  public NewRuleDialog(MainFrame parent, ArrayList sources) {
    super(parent.desk, "", sources);
    this.parent = parent;
    // Closing the window disposes the dialog, so a later use needs a new instance.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        NewRuleDialog.this.dispose();
      }
    });
  }

  public NewRuleDialog(MainFrame parent, String name, ArrayList sources) {
    super(parent.desk, name, sources);
    this.parent = parent;
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        NewRuleDialog.this.dispose();
      }
    });

  }

  public void notifyDate(Date d) {

  }

  public void setText() {
  }
}
