/*
 * Forwards mouse clicks on the splash logo to InitScreenPanel.jLabel1_mouseClicked, which may
 * offer to abort.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InitScreenPanel_jLabel1_mouseAdapter extends MouseAdapter {
    InitScreenPanel adaptee;

    InitScreenPanel_jLabel1_mouseAdapter(InitScreenPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
	adaptee.jLabel1_mouseClicked(e);
    }
}
