/*
 * Passes every ChangeEvent it receives straight to adaptee.jTabbedPane1_stateChanged, so the
 * MainFrame handles it.
 */
package veltevan;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MainFrame_jTabbedPane1_changeAdapter implements ChangeListener {
	MainFrame adaptee;

	MainFrame_jTabbedPane1_changeAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane1_stateChanged(e);
	}
}
