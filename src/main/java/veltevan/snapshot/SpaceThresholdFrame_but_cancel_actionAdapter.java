/*
 * Forwards Cancel button clicks to SpaceThresholdFrame.but_cancel_actionPerformed, which hides the
 * dialog without writing anything to the agent.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_cancel_actionAdapter implements ActionListener {

    SpaceThresholdFrame adaptee;

    SpaceThresholdFrame_but_cancel_actionAdapter(SpaceThresholdFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.but_cancel_actionPerformed(e);
    }
}
