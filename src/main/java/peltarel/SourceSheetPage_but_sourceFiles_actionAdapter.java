/*
 * Passes every click of the file selection button to
 * SourceSheetPage.but_sourceFiles_actionPerformed with the same event; the page registers one in
 * its constructor.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceSheetPage_but_sourceFiles_actionAdapter implements ActionListener
{
	SourceSheetPage adaptee;

	SourceSheetPage_but_sourceFiles_actionAdapter(SourceSheetPage adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.but_sourceFiles_actionPerformed(e);
	}
}
