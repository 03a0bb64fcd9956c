/*
 * Passes each action event unchanged to SourceDataSheetPage.but_sourcePath_actionPerformed, so the
 * page, not this listener, handles the button click.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceDataSheetPage_but_sourcePath_actionAdapter implements ActionListener
{
	SourceDataSheetPage adaptee;

	SourceDataSheetPage_but_sourcePath_actionAdapter(SourceDataSheetPage adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.but_sourcePath_actionPerformed(e);
	}
}
