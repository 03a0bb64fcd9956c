/*
 * Forwards action events to SystemFunctionDlg.btn_withoutPassword_actionPerformed on the dialog
 * passed to the constructor.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class restore_without_Password_actionAdapter implements ActionListener {
	 SystemFunctionDlg adaptee;

	 restore_without_Password_actionAdapter(SystemFunctionDlg adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_withoutPassword_actionPerformed(e);
	}

}
