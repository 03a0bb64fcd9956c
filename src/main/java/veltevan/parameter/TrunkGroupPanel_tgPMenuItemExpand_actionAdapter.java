/*
 * Forwards Expand popup item selections to TrunkGroupPanel.tgPMenuItemExpand_actionPerformed on
 * the panel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrunkGroupPanel_tgPMenuItemExpand_actionAdapter implements ActionListener {
	 TrunkGroupPanel adaptee;

	 TrunkGroupPanel_tgPMenuItemExpand_actionAdapter(TrunkGroupPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.tgPMenuItemExpand_actionPerformed(e);
	}

}
