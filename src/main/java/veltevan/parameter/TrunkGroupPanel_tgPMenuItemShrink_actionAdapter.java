/*
 * Forwards Shrink popup item selections to TrunkGroupPanel.tgPMenuItemShrink_actionPerformed on
 * the panel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrunkGroupPanel_tgPMenuItemShrink_actionAdapter implements ActionListener {
	 TrunkGroupPanel adaptee;

	 TrunkGroupPanel_tgPMenuItemShrink_actionAdapter(TrunkGroupPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	public void actionPerformed(ActionEvent e) {
		adaptee.tgPMenuItemShrink_actionPerformed(e);
	}

}
