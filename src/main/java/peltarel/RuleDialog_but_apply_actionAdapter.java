/*
 * Forwards Apply button action events to the dialog's but_apply_actionPerformed, which builds and
 * stores the rule.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_but_apply_actionAdapter implements ActionListener
{
	private RuleDialog adaptee;

	RuleDialog_but_apply_actionAdapter(RuleDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.but_apply_actionPerformed(e);
	}
}
