/*
 * Sends mouse presses, not clicks or releases, to the LvPane's lvList_MouseClicked handler.
 */
package veltevan.logicalVolume;

import java.awt.event.MouseEvent;

class LvPane_tabLvList_mouseAdapter extends java.awt.event.MouseAdapter
{
	LvPane adaptee;
	LvPane_tabLvList_mouseAdapter(LvPane adaptee)
	{
		this.adaptee=adaptee;
	}
	
	public void mousePressed(MouseEvent e)
	{
		adaptee.lvList_MouseClicked(e);
	}
}
