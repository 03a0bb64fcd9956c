/*
 * Relays focus-gained events to this_focusGained on the DialogTrunkGroupExpand supplied at
 * construction; other focus events fall to FocusAdapter's empty methods.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DialogTrunkGroupAdd_this_focusAdapter extends FocusAdapter {
	DialogTrunkGroupExpand adaptee;

	DialogTrunkGroupAdd_this_focusAdapter(DialogTrunkGroupExpand adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
