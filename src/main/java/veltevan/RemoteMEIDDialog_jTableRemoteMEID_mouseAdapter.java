/*
 * Forwards each mouse click it receives to adaptee.jTableRemoteMEID_mouseClicked; the other
 * MouseAdapter callbacks do nothing.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter extends MouseAdapter {
	RemoteMEIDDialog adaptee;

	RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(RemoteMEIDDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.jTableRemoteMEID_mouseClicked(e);
	}
}
