/*
 * Forwards the proxy dialog's windowDeactivated event to GetPrimaryAgentList so the address list
 * is saved whenever the dialog loses activation.
 */
package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GetPrimaryAgentList_proxyDialog_windowAdapter extends WindowAdapter {
    GetPrimaryAgentList adaptee;

    GetPrimaryAgentList_proxyDialog_windowAdapter(GetPrimaryAgentList
	adaptee) {
	this.adaptee = adaptee;
    }

    public void windowDeactivated(WindowEvent e) {
	adaptee.proxyDialog_windowDeactivated(e);
    }
}
