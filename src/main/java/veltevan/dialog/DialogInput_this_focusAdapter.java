/*
 * Relays focus-gained events on a DialogInput to its this_focusGained method, whose body is empty.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DialogInput_this_focusAdapter extends FocusAdapter {
	DialogInput adaptee;

	DialogInput_this_focusAdapter(DialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
