/*
 * Routes every action event it receives, unchanged, to MainFrame.naviTree_popMenu_actionPerformed;
 * the frame given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NaviTreeePopupMenuListener implements ActionListener{
	private MainFrame adaptee;
	NaviTreeePopupMenuListener(MainFrame adaptee) {
	    this.adaptee = adaptee;
	  }
	public void actionPerformed(ActionEvent e) {
	    adaptee.naviTree_popMenu_actionPerformed(e);
	  }
}
