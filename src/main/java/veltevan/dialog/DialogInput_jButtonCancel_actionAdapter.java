/*
 * Forwards Cancel button clicks to DialogInput.jButtonCancel_actionPerformed, which marks the
 * dialog cancelled and disposes it.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogInput_jButtonCancel_actionAdapter implements ActionListener {
	DialogInput adaptee;

	DialogInput_jButtonCancel_actionAdapter(DialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
