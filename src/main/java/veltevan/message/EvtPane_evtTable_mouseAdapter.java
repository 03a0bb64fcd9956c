/*
 * Sends each mouse press to evtTable_mousePressed on the EvtPane given at construction.
 */
package veltevan.message;

import java.awt.event.MouseEvent;

class EvtPane_evtTable_mouseAdapter extends java.awt.event.MouseAdapter
{
	EvtPane adaptee;

	EvtPane_evtTable_mouseAdapter(EvtPane adaptee)
	{
		this.adaptee=adaptee;
	}
	
	
	public void mousePressed(MouseEvent e)
	{
		adaptee.evtTable_mousePressed(e);
	}
}
