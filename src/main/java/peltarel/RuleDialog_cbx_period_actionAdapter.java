/*
 * Forwards period combo events to cbx_period_actionPerformed, which resets the interval text and
 * refreshes the rule summary.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_cbx_period_actionAdapter implements ActionListener
{
	private RuleDialog adaptee;

	RuleDialog_cbx_period_actionAdapter(RuleDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		adaptee.cbx_period_actionPerformed(actionEvent);
	}
}
