/*
 * Forwards action events from the threshold-setting combo box to
 * SpaceThresholdFrame.cbx_threSettings_actionPerformed, which fills the editor from the chosen
 * entry.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame__cbx_threSettings_actionAdapter implements ActionListener {
    private SpaceThresholdFrame adaptee;
    SpaceThresholdFrame__cbx_threSettings_actionAdapter(SpaceThresholdFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cbx_threSettings_actionPerformed(e);
    }
}
