/*
 * Forwards each OK button action to jButtonOK_actionPerformed on the DialogTrunkGroupExpand passed
 * in; registering the adapter on a button is up to that caller.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupAdd_jButtonOK_actionAdapter implements ActionListener {
	DialogTrunkGroupExpand adaptee;

	DialogTrunkGroupAdd_jButtonOK_actionAdapter(DialogTrunkGroupExpand adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
