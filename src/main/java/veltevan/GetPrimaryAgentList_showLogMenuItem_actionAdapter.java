/*
 * Forwards each action event to showLogMenuItem_actionPerformed of the GetPrimaryAgentList it was
 * built with.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_showLogMenuItem_actionAdapter implements ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_showLogMenuItem_actionAdapter(GetPrimaryAgentList adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.showLogMenuItem_actionPerformed(e);
    }
}
