/*
 * Forwards change events from the from-date spinner to spin_from_time_stateChanged, which rebuilds
 * the rule summary text.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RuleDialog_spin_from_time_changeAdapter implements ChangeListener
{
	private RuleDialog adaptee;

	RuleDialog_spin_from_time_changeAdapter(RuleDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.spin_from_time_stateChanged(e);
	}
}
