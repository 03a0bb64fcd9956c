/*
 * Forwards Delete button clicks to TrunkGroupPanel.tgBtnDel_actionPerformed on the panel given at
 * construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrunkGroupPanel_tgBtnDelete_actionAdapter implements ActionListener {
	 TrunkGroupPanel adaptee;

	 TrunkGroupPanel_tgBtnDelete_actionAdapter(TrunkGroupPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.tgBtnDel_actionPerformed(e);
	}

}
