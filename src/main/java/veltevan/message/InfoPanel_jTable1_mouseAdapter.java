/*
 * Sends presses to jTable1_mouseClicked and releases to jTable1_mouseReleased, so InfoPanel checks
 * for a popup on both.
 */
package veltevan.message;

import java.awt.event.MouseEvent;

class InfoPanel_jTable1_mouseAdapter extends java.awt.event.MouseAdapter
{
	InfoPanel adaptee;

	InfoPanel_jTable1_mouseAdapter(InfoPanel adaptee)
	{
		this.adaptee=adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.jTable1_mouseClicked(e);
	}
	
	public void mouseReleased(MouseEvent e)
	{
		adaptee.jTable1_mouseReleased(e);
	}
}
