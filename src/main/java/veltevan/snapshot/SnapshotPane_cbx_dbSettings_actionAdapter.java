/*
 * Passes every ActionEvent it receives to cbx_dbSettings_actionPerformed on the SnapshotAgentPane
 * given to its constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_cbx_dbSettings_actionAdapter implements java.awt.event.ActionListener{
    /**
     * Only set by the constructor; if null, each event throws NullPointerException.
     */
    private SnapshotAgentPane adaptee;

    SnapshotPane_cbx_dbSettings_actionAdapter(SnapshotAgentPane adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.cbx_dbSettings_actionPerformed(e);
    }
}
