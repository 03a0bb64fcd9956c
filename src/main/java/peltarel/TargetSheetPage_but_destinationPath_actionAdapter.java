/*
 * Passes every click of the destination path button to
 * TargetSheetPage.but_destinationPath_actionPerformed with the same event; the page registers one
 * in its constructor.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TargetSheetPage_but_destinationPath_actionAdapter implements ActionListener
{
	TargetSheetPage adaptee;

	TargetSheetPage_but_destinationPath_actionAdapter(TargetSheetPage adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.but_destinationPath_actionPerformed(e);
	}
}
