/*
 * Forwards Save button clicks to SpaceThresholdFrame.but_saveSetting_actionPerformed, which
 * validates the entered value and stores the threshold level on the agent and the device.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_saveSetting_actionAdapter implements ActionListener {
    private SpaceThresholdFrame adaptee;
    SpaceThresholdFrame_but_saveSetting_actionAdapter(SpaceThresholdFrame
        adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.but_saveSetting_actionPerformed(e);
    }
}
