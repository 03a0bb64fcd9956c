/*
 * Forwards action events to SystemFunctionDlg.btn_RollingFwUpgrade_actionPerformed on the dialog
 * passed to the constructor.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rollingFwUpgrade_RollingFwUpgrade_actionAdapter implements
		ActionListener {
	 SystemFunctionDlg adaptee;

	 rollingFwUpgrade_RollingFwUpgrade_actionAdapter(SystemFunctionDlg adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_RollingFwUpgrade_actionPerformed(e);
	}
}
