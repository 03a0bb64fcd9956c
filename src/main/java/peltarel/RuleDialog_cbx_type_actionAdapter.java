/*
 * Forwards type combo events to cbx_type_actionPerformed, which enables or disables the period,
 * interval and date fields.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_cbx_type_actionAdapter implements ActionListener
{
	private RuleDialog adaptee;

	RuleDialog_cbx_type_actionAdapter(RuleDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cbx_type_actionPerformed(e);
	}
}
