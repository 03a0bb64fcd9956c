/*
 * Forwards each action event of the OK button to the HostDirView's okBut_actionPerformed handler.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostDirView_okBut_actionAdapter implements ActionListener {
	HostDirView adaptee;

	HostDirView_okBut_actionAdapter(HostDirView adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}
