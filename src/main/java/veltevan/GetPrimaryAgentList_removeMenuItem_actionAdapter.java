/*
 * Forwards each action event to removeMenuItem_actionPerformed of the GetPrimaryAgentList it was
 * built with.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_removeMenuItem_actionAdapter implements ActionListener {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_removeMenuItem_actionAdapter(GetPrimaryAgentList adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.removeMenuItem_actionPerformed(e);
    }
}
