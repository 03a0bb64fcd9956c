/*
 * Passes every ActionEvent it receives to but_removeSetting_actionPerformed on the
 * SnapshotAgentPane given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_but_removeSetting_actionAdapter implements java.awt.event.ActionListener{
    /**
     * Only set by the constructor; if null, each event throws NullPointerException.
     */
    private SnapshotAgentPane adaptee;

    SnapshotPane_but_removeSetting_actionAdapter(SnapshotAgentPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.but_removeSetting_actionPerformed(e);
    }
}
