/*
 * Forwards start-time spinner changes to spin_ontime_stateChanged, which reruns the period
 * handling for the new time.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RuleDialog_spin_ontime_changeAdapter implements ChangeListener
{
	private RuleDialog adaptee;

	RuleDialog_spin_ontime_changeAdapter(RuleDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.spin_ontime_stateChanged(e);
	}
}
