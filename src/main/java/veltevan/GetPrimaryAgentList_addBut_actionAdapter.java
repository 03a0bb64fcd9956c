/*
 * Forwards each action event to addBut_actionPerformed of the GetPrimaryAgentList it was built
 * with.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_addBut_actionAdapter implements ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_addBut_actionAdapter(GetPrimaryAgentList adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.addBut_actionPerformed(e);
    }
}
