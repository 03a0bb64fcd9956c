package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewConfigPane_viewBut_actionAdapter implements ActionListener {
	ViewConfigPane adaptee;

	ViewConfigPane_viewBut_actionAdapter(ViewConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.viewBut_actionPerformed(e);
	}
}
