/*
 * Action listener that passes each action event it receives on to
 * LunConfigPane.extbtnapply_actionPerformed, keeping the handling inside the pane itself.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunConfigpane_extbtnapply_actionAdapter implements ActionListener {
    LunConfigPane adaptee;

    LunConfigpane_extbtnapply_actionAdapter(LunConfigPane adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.extbtnapply_actionPerformed(e);
    }
}
