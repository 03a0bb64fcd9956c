/*
 * Forwards Remove button clicks to SpaceThresholdFrame.but_removeSetting_actionPerformed, which
 * deletes the selected threshold level and pushes the change to the device.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_removeSetting_actionAdapter implements ActionListener {
    private SpaceThresholdFrame adaptee;
    SpaceThresholdFrame_but_removeSetting_actionAdapter(SpaceThresholdFrame
        adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.but_removeSetting_actionPerformed(e);
    }
}
