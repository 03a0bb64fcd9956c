/*
 * Builds a modal Swing form for one snapshot schedule rule and its prune rule. jbInit lays out
 * labeled rows and wires listeners so that a change of type, period or start time rebuilds a
 * preview text through makeRule and describe. setValue loads an existing pair of schedules into
 * the controls. OK validates with makeRule and makePruneRule, stores the results in scheduleRules
 * and pruneRule, passes them to SchedulerLib and hides the dialog, while Cancel empties
 * scheduleRules. Combo box indexes are used directly as Rule type and period values, so TYPES and
 * PERIODS must keep the order of those constants.
 */
package ntool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ndmp.data.Rule;
import ndmp.data.Schedule;

/**
 * Modal editor of a snapshot schedule: when images are taken (once, in an interval or repeatedly, every
 * n minutes / hours, daily, weekly or monthly from the start time) and which images are pruned (keep a
 * number of images, or keep them for some hours / days / weeks). The rules it gives are those of ndmp.data.Rule
 * and are also handed to SchedulerLib. Cancelled: no rules.
 */
public class SnapshotScheduleDialog extends JDialog {
	/**
	 * The index of each entry is the Rule type value that makeRule builds, so the order cannot
	 * change independently of Rule.
	 */
	static final String[] TYPES = { "Once", "Interval", "Repeatedly" };
	static final String[] PERIODS = { "Minutely", "Hourly", "Daily", "Weekly", "Monthly" };
	static final String[] PRUNE_TYPES = { "Keep images (count)", "Keep images for hours", "Keep images for days",
			"Keep images for weeks" };
	/**
	 * Seconds per prune unit, parallel to PRUNE_TYPES; index 0 counts images and has no time
	 * scale, e.g. 3 days becomes 3 * 86400 = 259200 seconds.
	 */
	static final int[] PRUNE_SECONDS = { 0, 3600, 86400, 604800 };

	/**
	 * When non-empty, this name wins over ruleName and over the generated name in makeRule.
	 */
	protected String name;
	protected ArrayList sources;
	protected JPanel sourcePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * Its visibility alone decides whether OK builds and requires a prune rule (see isPruneShown).
	 */
	protected JPanel prunePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel rulePane = new JPanel(new GridBagLayout());
	JPanel butPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JComboBox cbx_type = new JComboBox(TYPES);
	JComboBox cbx_period = new JComboBox(PERIODS);
	JTextField txt_every = new JTextField("1", 6);
	JSpinner spin_from = new JSpinner(new SpinnerDateModel());
	JSpinner spin_to = new JSpinner(new SpinnerDateModel());
	JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
	JTextArea txt_description = new JTextArea(3, 30);
	JComboBox cbx_pruneType = new JComboBox(PRUNE_TYPES);
	JTextField txt_pruneValue = new JTextField("10", 6);
	JButton but_ok = new JButton("OK");
	JButton but_cancel = new JButton("Cancel");
	/**
	 * Read by getScheduleRules: empty before OK and after Cancel, exactly one rule after a valid
	 * OK.
	 */
	ArrayList scheduleRules = new ArrayList();
	/**
	 * Set only by a successful OK; null when the prune pane is hidden, and Cancel leaves it
	 * unchanged.
	 */
	Rule pruneRule;
	/** name of the rule being edited, kept when it is saved */
	String ruleName;

	/**
	 * Any exception from jbInit is only printed, so the dialog can still be shown with part of its
	 * layout missing.
	 */
	public SnapshotScheduleDialog(Frame owner, String name, ArrayList sources) {
		super(owner, "Schedule", true);
		this.name = name;
		this.sources = sources;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		spin_from.setEditor(new JSpinner.DateEditor(spin_from, "yyyy/MM/dd"));
		spin_to.setEditor(new JSpinner.DateEditor(spin_to, "yyyy/MM/dd"));
		// Only the start time carries hours and minutes; the interval bounds are edited as whole
		// dates.
		spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd HH:mm"));
		txt_description.setEditable(false);
		txt_description.setLineWrap(true);
		addRow(0, "Type:", cbx_type);
		addRow(1, "Interval From:", spin_from);
		addRow(2, "To:", spin_to);
		addRow(3, "Period:", cbx_period);
		addRow(4, "By Every:", txt_every);
		addRow(5, "Start On:", spin_ontime);
		addRow(6, "Description:", txt_description);
		prunePane.add(new JLabel("Prune:"));
		prunePane.add(cbx_pruneType);
		prunePane.add(txt_pruneValue);
		butPane.add(but_ok);
		butPane.add(but_cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(prunePane, BorderLayout.CENTER);
		south.add(butPane, BorderLayout.SOUTH);
		getContentPane().add(sourcePane, BorderLayout.NORTH);
		getContentPane().add(rulePane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Only type, period and start time refresh the preview; text typed into By Every shows up
		// after the next change of one of those.
		ActionListener describe = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initDescription();
			}
		};
		cbx_type.addActionListener(describe);
		cbx_period.addActionListener(describe);
		spin_ontime.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				initDescription();
			}
		});
		but_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_ok_actionPerformed(e);
			}
		});
		but_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Emptying the list tells the caller nothing was chosen; pruneRule keeps whatever
				// an earlier OK left.
				scheduleRules = new ArrayList();
				setVisible(false);
			}
		});
		// Starts as a valid one-time rule at the current time so the preview is filled from the
		// first showing.
		setDefault(new Date());
	}

	/**
	 * Label in column 0, right-aligned; the component in column 1 takes all extra width through
	 * weightx 1.0.
	 */
	void addRow(int row, String label, JComponent c) {
		rulePane.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		rulePane.add(c, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
	}

	/** A new schedule: once, at the given time; prune keeps 10 images. */
	protected void setDefault(Date on) {
		cbx_type.setSelectedIndex(Rule.TYPE_ONCE);
		cbx_period.setSelectedIndex(Rule.PERIOD_DAILY);
		txt_every.setText("1");
		spin_from.setValue(on);
		spin_to.setValue(on);
		spin_ontime.setValue(on);
		cbx_pruneType.setSelectedIndex(0);
		txt_pruneValue.setText("10");
		// Cleared so a new schedule gets a generated name rather than that of a rule edited
		// before.
		ruleName = null;
		scheduleRules = new ArrayList();
		initDescription();
	}

	/** [0] the schedule, [1] its prune schedule or null. */
	public void setValue(Schedule[] sches) {
		// Only the first rule of each schedule is read.
		if (sches[0] != null && sches[0].rules.size() > 0) {
			Rule r = (Rule) sches[0].rules.get(0);
			// setDefault resets every field, prune settings and ruleName included, before the
			// stored values override them.
			setDefault(new Date(r.on_time));
			ruleName = r.name;
			// Types numbered above Rule.TYPE_REPEAT fall back to that entry of the combo box.
			cbx_type.setSelectedIndex(Math.min(r.type, Rule.TYPE_REPEAT));
			cbx_period.setSelectedIndex(r.period);
			// For daily, weekly and monthly rules this number is recomputed from the start time in
			// makeRule, so the text shown here is only used for minutely and hourly.
			txt_every.setText(String.valueOf(r.every_time));
			if (r.type == Rule.TYPE_INTERVAL) {
				spin_from.setValue(new Date(r.interval_from_time));
				spin_to.setValue(new Date(r.interval_to_time));
			}
		}
		if (sches.length > 1 && sches[1] != null && sches[1].rules.size() > 0) {
			Rule p = (Rule) sches[1].rules.get(0);
			int unit = 0;
			// Only expiry rules are scaled: the loop takes the largest unit that divides
			// every_time, e.g. 172800 s is not a whole number of weeks but is 2 days, giving unit
			// 2 and value 2; count rules stay on unit 0 with every_time as the count.
			for (int i = PRUNE_SECONDS.length - 1; p.type == Rule.TYPE_EXPIRE && unit == 0 && i > 0; i--)
				if (p.every_time % PRUNE_SECONDS[i] == 0)
					unit = i;
			cbx_pruneType.setSelectedIndex(unit);
			txt_pruneValue.setText(String.valueOf(unit == 0 ? p.every_time : p.every_time / PRUNE_SECONDS[unit]));
		}
		initDescription();
	}

	public ArrayList getScheduleRules() {
		return scheduleRules;
	}

	public Rule getPruneRule() {
		return pruneRule;
	}

	/**
	 * Runs makeRule without messages, so incomplete input just leaves the preview empty.
	 */
	void initDescription() {
		Rule r = makeRule(false);
		txt_description.setText(r == null ? "" : describe(r));
	}

	/** The rule as entered; null (with a message when asked) if the numbers are wrong. */
	Rule makeRule(boolean tell) {
		int type = cbx_type.getSelectedIndex();
		int period = cbx_period.getSelectedIndex();
		Date on = (Date) spin_ontime.getValue();
		Calendar cal = Calendar.getInstance();
		cal.setTime(on);
		int every;
		try {
			// A non-number becomes -1 so the check below rejects it for minutely and hourly rules.
			every = Integer.parseInt(txt_every.getText().trim());
		} catch (NumberFormatException e) {
			every = -1;
		}
		// These periods ignore the typed number and derive it from the start time: daily gives
		// minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870; weekly gives
		// Calendar.DAY_OF_WEEK; monthly gives the day of the month.
		if (period == Rule.PERIOD_DAILY)
			every = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		else if (period == Rule.PERIOD_WEEKLY)
			every = cal.get(Calendar.DAY_OF_WEEK);
		else if (period == Rule.PERIOD_MONTHLY)
			every = cal.get(Calendar.DAY_OF_MONTH);
		// Interval bounds are read only for interval rules; all other types store 0 for both.
		long from = type == Rule.TYPE_INTERVAL ? ((Date) spin_from.getValue()).getTime() : 0;
		long to = type == Rule.TYPE_INTERVAL ? ((Date) spin_to.getValue()).getTime() : 0;
		// && binds tighter than ||, so this is (not once and every below 1) or (interval and to
		// before from); a one-time rule passes any every value because it stores 0.
		if (type != Rule.TYPE_ONCE && every < 1 || type == Rule.TYPE_INTERVAL && to < from) {
			if (tell)
				JOptionPane.showMessageDialog(this, "Rule Setting Error!", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Name order: the dialog's name if non-empty, then the name of the rule being edited, then
		// "Schedule " plus the start time.
		String n = name != null && name.length() > 0 ? name : ruleName != null ? ruleName : "Schedule " + Rule.FORMAT_TIME2.format(on);
		return new Rule(n, type, period, type == Rule.TYPE_ONCE ? 0 : every, from, to, on.getTime());
	}

	/** Keep N images, or keep images for the entered time (in seconds). */
	Rule makePruneRule() {
		// Index 0 means an image count, indexes 1 to 3 scale the value to seconds through
		// PRUNE_SECONDS.
		int unit = cbx_pruneType.getSelectedIndex();
		int value;
		try {
			value = Integer.parseInt(txt_pruneValue.getText().trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// Zero, negative and non-numeric values all yield null, which OK reports as a prune error.
		if (value < 1)
			return null;
		// Example: 2 in "Keep images for weeks" gives an expiry rule of 2 * 604800 = 1209600
		// seconds.
		return unit == 0 ? new Rule("prune", Rule.TYPE_COUNT, 0, value, 0, 0, 0)
				: new Rule("prune", Rule.TYPE_EXPIRE, 0, value * PRUNE_SECONDS[unit], 0, 0, 0);
	}

	protected boolean isPruneShown() {
		return prunePane.isVisible();
	}

	void but_ok_actionPerformed(ActionEvent e) {
		// makeRule shows its own error; the prune error below is shown only once the schedule rule
		// is valid, so at most one message appears per click.
		Rule r = makeRule(true);
		Rule p = isPruneShown() ? makePruneRule() : null;
		if (r == null)
			return;
		if (isPruneShown() && p == null) {
			JOptionPane.showMessageDialog(this, "Prune Setting Error!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A new list each time, so a list handed out earlier by getScheduleRules is not changed.
		scheduleRules = new ArrayList();
		scheduleRules.add(r);
		pruneRule = p;
		SchedulerLib.setScheduleRuleList(scheduleRules);
		SchedulerLib.setPruneRule(p);
		setVisible(false);
	}

	public void setVisible(boolean b) {
		if (b) {
			// Packed and centered on the owner every time it is shown, so the layout follows the
			// current fields.
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	/** "Scheduling Once / Interval From .. To .. / Repeatedly, every .., Start on ..", lines split by \n. */
	public static String describe(Rule r) {
		StringBuffer s = new StringBuffer("Scheduling ");
		// Prune rules return early without the "Scheduling " prefix; expiry is shown in whole
		// hours by integer division, e.g. 172800 s gives 48 hour(s).
		if (r.type == Rule.TYPE_COUNT)
			return "Keep " + r.every_time + " images";
		if (r.type == Rule.TYPE_EXPIRE)
			return "Keep images for " + r.every_time / 3600 + " hour(s)";
		if (r.type == Rule.TYPE_ONCE)
			s.append("Once,\n");
		else {
			if (r.type == Rule.TYPE_INTERVAL)
				s.append("Interval From " + Rule.FORMAT_TIME.format(new Date(r.interval_from_time)) + " To "
						+ Rule.FORMAT_TIME.format(new Date(r.interval_to_time)) + ",\n");
			else
				s.append("Repeatedly,\n");
			// r.period indexes PERIODS directly, so it must be between 0 and 4.
			s.append(PERIODS[r.period]);
			// Only minutely and hourly show the number, since for the other periods it comes from
			// the start time printed on the last line.
			if (r.period <= Rule.PERIOD_HOURLY)
				s.append(" every " + r.every_time);
			s.append(",\n");
		}
		s.append("Start on " + Rule.FORMAT_TIME2.format(new Date(r.on_time)));
		return s.toString();
	}
}
