/*
 * Forwards each action event of the cancel button to the HostDirView's cancelBut_actionPerformed
 * handler.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostDirView_cancelBut_actionAdapter implements ActionListener {
	HostDirView adaptee;

	HostDirView_cancelBut_actionAdapter(HostDirView adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelBut_actionPerformed(e);
	}
}
