/*
 * Forwards action events to SystemFunctionDlg.btn_Reset_actionPerformed on the dialog passed to
 * the constructor.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rollingFwUpgrade_Reset_actionAdapter implements
		ActionListener {
	 SystemFunctionDlg adaptee;

	 rollingFwUpgrade_Reset_actionAdapter(SystemFunctionDlg adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_Reset_actionPerformed(e);
	}
}
