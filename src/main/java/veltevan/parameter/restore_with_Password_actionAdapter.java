/*
 * Forwards action events to SystemFunctionDlg.btn_withPassword_actionPerformed on the dialog
 * passed to the constructor.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class restore_with_Password_actionAdapter implements ActionListener {
	 SystemFunctionDlg adaptee;

	 restore_with_Password_actionAdapter(SystemFunctionDlg adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_withPassword_actionPerformed(e);
	}

}
