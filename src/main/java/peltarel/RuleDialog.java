/*
 * Modal Swing dialog that creates or edits one schedule Rule and stores it in the parent task's
 * schedule_rules list. showNew or showEdit fills the fields and opens it, and every change to a
 * combo, spinner or the interval field rebuilds a readable summary in the text area. Dates picked
 * in the calendar pane reach the start spinner through notifyDate. Apply turns the fields into a
 * Rule, replaces the rule being edited if there is one, hides the dialog and asks the parent to
 * reload its rule list.
 */
package peltarel;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ndmp.data.Rule;

import org.apache.log4j.Logger;

public class RuleDialog extends JDialog implements CalendarPaneListener
{

	static Logger log = Logger.getLogger("ndmp_log");
	
	/**
	 * Registered with this dialog in the constructor, so dates picked in the pane are pushed into
	 * spin_ontime.
	 */
	CalendarPane calendarPane = new CalendarPane();
	/**
	 * Gives the owner frame used for modality and centring (parent.parent.desk), plus the task
	 * whose schedule_rules list Apply changes.
	 */
	BackupTaskPane parent;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	JButton but_cancel = new JButton();
	JButton but_apply = new JButton();
	JLabel jLabel1 = new JLabel();
	JComboBox cbx_type = new JComboBox();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JComboBox cbx_period = new JComboBox();
	JLabel jLabel5 = new JLabel();
	JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
	GroupBox gb_schedule = new GroupBox();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JTextArea txtarea_schedule = new JTextArea();
	JTextField txt_everytime = new JTextField();
	JLabel jLabel8 = new JLabel();
	JTextField txt_name = new JTextField();

	/**
	 * Null after showNew, or the rule passed to showEdit; Apply removes it before adding the new
	 * one, and while it is non-null the period handler keeps the existing interval text.
	 */
	Rule editRule;

	/**
	 * 构建模式对话框
	 *
	 */
	public RuleDialog(BackupTaskPane parent)
	{
		super(parent.parent.desk, "Rule Setting", true);
		this.parent = parent;
		try
		{
			// Listeners are wired inside jbInit, and an exception there is only printed, so
			// construction still returns a dialog.
			jbInit();
			calendarPane.addListener(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Setting the model fires the spinner's change listener, which reruns the period handler so
	 * text derived from the start time follows the picked date.
	 */
	public void notifyDate(Date d)
	{
		((SpinnerDateModel) spin_ontime.getModel()).setValue(d);
	}

	public void setVisible(boolean vis)
	{
		// pack runs first so getBounds reports the final size; e.g. desk x=100, width 1000 and
		// dialog width 400 give x = (1000-400)/2+100 = 400.
		pack();
		Rectangle rec = parent.parent.desk.getBounds();
		Rectangle rec2 = getBounds();
		int x = (rec.width - rec2.width) / 2 + rec.x;
		int y = (rec.height - rec2.height) / 2 + rec.y;
		setLocation(x, y);
		// The dialog is modal, so showing it blocks the caller until Apply or Cancel hides it.
		super.setVisible(vis);
	}

	/**
	 * Resets every field to the current time and the first type and period before showing an empty
	 * rule.
	 */
	public void showNew(String name)
	{
		Date d = new Date();
		spin_from_time.setValue(d);
		spin_to_time.setValue(d);
		spin_ontime.setValue(d);
		txt_name.setText(name);
		cbx_type.setSelectedIndex(0);
		cbx_period.setSelectedIndex(0);

		// Moves the calendar pane's displayed month to today.
		calendarPane.calendar.setTime(d);
		calendarPane.calendarUpdate();
		editRule = null;

		setVisible(true);
	}

	/**
	 * Loads an existing rule into the fields; Apply will later replace that rule in the list.
	 */
	public void showEdit(Rule rule)
	{
		Date d = new Date();
		txt_name.setText(rule.name);
		// The start time is set before the combos because selecting period 2, 3 or 4 rebuilds the
		// interval text from this spinner.
		spin_ontime.setValue(new Date(rule.on_time));
		// A zero bound means the rule stored no interval (types other than 1), so the spinner
		// shows the current time and not the epoch.
		if (rule.interval_from_time == 0)
			spin_from_time.setValue(d);
		else
			spin_from_time.setValue(new Date(rule.interval_from_time));
		if (rule.interval_to_time == 0)
			spin_to_time.setValue(d);
		else
			spin_to_time.setValue(new Date(rule.interval_to_time));
		// setSelectedIndex fires the type and period handlers, which set which fields are enabled
		// and derive the interval text.
		cbx_type.setSelectedIndex(rule.type);
		cbx_period.setSelectedIndex(rule.period);
		// 分钟、小时周期的间隔值可编辑
		if ( rule.period==1 || rule.period==0)
			txt_everytime.setText(rule.every_time+"");

		editRule = rule;

		setVisible(true);
	}

	/**
	 * Listeners are attached before the combo items are added, so adding the first item of each
	 * combo already runs its handler and sets the initial enabled state, interval text and
	 * summary.
	 */
	private void jbInit() throws Exception
	{
		getContentPane().setLayout(borderLayout1);
		jLabel1.setText("Select Type");
		cbx_type.setActionCommand("cbx_type");
		cbx_type.addActionListener(new RuleDialog_cbx_type_actionAdapter(this));
		jLabel2.setText("Interval From:");
		jLabel3.setToolTipText("");
		jLabel3.setText("To:");
		jLabel4.setText("Select Period");
		jLabel5.setText("Start On");
		gb_schedule.setLabel("Rule Config");
		gb_schedule.setLayout(gridBagLayout2);
		cbx_period.addActionListener(new RuleDialog_cbx_period_actionAdapter(this));
		jLabel6.setText("Rule Description");
		but_cancel.setText("Cancel");
		but_cancel.addActionListener(new RuleDialog_but_cancel_actionAdapter(this));
		but_apply.setText("Apply");
		but_apply.addActionListener(new RuleDialog_but_apply_actionAdapter(this));
		jPanel1.setLayout(borderLayout2);
		jLabel7.setToolTipText("");
		jLabel7.setText("By Every:");
		txtarea_schedule.setLineWrap(true);
		txtarea_schedule.setWrapStyleWord(true);
		spin_from_time.addChangeListener(new RuleDialog_spin_from_time_changeAdapter(this));
		spin_to_time.addChangeListener(new RuleDialog_spin_to_time_changeAdapter(this));
		spin_ontime.addChangeListener(new RuleDialog_spin_ontime_changeAdapter(this));
		jLabel8.setText("Rule Name");
		// Any edit of the interval text, typed or set by code, rebuilds the summary.
		txt_everytime.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e)
			{
				initDescription();
			}

			public void insertUpdate(DocumentEvent e)
			{
				initDescription();
			}

			public void removeUpdate(DocumentEvent e)
			{
				initDescription();
			}

		});

		//整合Panel
		jPanel3.add(but_apply);
		jPanel3.add(but_cancel);
		jPanel1.add(jPanel3, BorderLayout.SOUTH);
		jPanel1.add(gb_schedule, BorderLayout.CENTER);
		getContentPane().add(calendarPane, BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.WEST);

		//设置布局条件
		gb_schedule.add(jLabel5, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		gb_schedule.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 15), 0, 0));
		gb_schedule.add(jLabel7, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 15), 0, 0));
		gb_schedule.add(spin_to_time, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		gb_schedule.add(spin_ontime, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		gb_schedule.add(jLabel6, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 10), 0, 0));
		gb_schedule.add(txtarea_schedule, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		gb_schedule.add(txt_everytime, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
		gb_schedule.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		gb_schedule.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		gb_schedule.add(cbx_type, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		gb_schedule.add(spin_from_time, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		gb_schedule.add(jLabel4, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		gb_schedule.add(cbx_period, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		gb_schedule.add(txt_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 20, 0), 0, 0));
		gb_schedule.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 20, 0), 0, 0));

		//设置日期格式
		spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time, "yyyy/MM/dd"));
		spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time, "yyyy/MM/dd"));
		spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd a hh:mm"));
		// Read-only by default; the period handler makes it editable only for the minute and hour
		// periods.
		txt_everytime.setEditable(false);

		//设置下拉列表内容
		cbx_type.addItem("Once");
		cbx_type.addItem("Interval");
		cbx_type.addItem("Repeatedly");

		cbx_period.addItem("Minutely");
		cbx_period.addItem("Hourly");
		cbx_period.addItem("Daily");
		cbx_period.addItem("Weekly");
		cbx_period.addItem("Monthly");

	}

	/**
	 * Builds the summary from the editors' displayed text, not the model values; e.g. type 2,
	 * period Hourly and interval "1" give "Scheduling Repeatedly, \nHourly On Every 1\nStart on "
	 * followed by the start spinner text.
	 */
	public void initDescription()
	{
		StringBuffer tmp = new StringBuffer();;
		tmp.append("Scheduling ");
		// 类型序号：0 单次，1 区间，2 重复
		int type = cbx_type.getSelectedIndex();
		if ( type==0 )
			tmp.append("Once, \n");
		else if ( type==1 || type==2 )
		{
			if ( type==1 ){
				tmp.append("Interval From ");
				tmp.append(((JSpinner.DefaultEditor) spin_from_time.getEditor()).getTextField().getText() + " ");
				tmp.append("To ");
				tmp.append(((JSpinner.DefaultEditor) spin_to_time.getEditor()).getTextField().getText() + "\n");
			}
			else
				tmp.append("Repeatedly, \n");
			tmp.append(cbx_period.getSelectedItem().toString() + " ");
			tmp.append("On Every ");
			tmp.append(txt_everytime.getText() + "\n");
		}
		tmp.append("Start on ");
		tmp.append(((JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().getText());

		log.debug(tmp.toString());
		int len=0;
		// Replaces the whole content when there is any, otherwise appends, so the area always
		// holds just the latest summary.
		if ( (len=txtarea_schedule.getDocument().getLength())>0 )
			txtarea_schedule.replaceRange(tmp.toString(), 0, len);
		else
			txtarea_schedule.append(tmp.toString());
	}

	/**
	 * Enables the interval and period fields for types 1 and 2 and the from/to dates only for type
	 * 1, then refreshes the summary.
	 */
	public void cbx_type_actionPerformed(ActionEvent e)
	{
		int type = cbx_type.getSelectedIndex();
		// Index -1 means nothing is selected, so the states are left as they are.
		if ( type < 0 )	return;
		if ( type==0 )
		{
			cbx_period.setEnabled(false);
			spin_from_time.setEnabled(false);
			spin_to_time.setEnabled(false);
			txt_everytime.setEnabled(false);
		}else if ( type==1 || type==2 )
		{
			cbx_period.setEnabled(true);
			txt_everytime.setEnabled(true);
			if ( type==1 )
			{
				spin_from_time.setEnabled(true);
				spin_to_time.setEnabled(true);
			}else{
				spin_from_time.setEnabled(false);
				spin_to_time.setEnabled(false);
			}
		}
		initDescription();
	}

	/**
	 * For daily, weekly and monthly periods the interval text is derived from the start time and
	 * stays read-only; minute and hour take a typed count.
	 */
	public void cbx_period_actionPerformed(ActionEvent e)
	{
		// 周期序号：0 分钟，1 小时，2 天，3 周，4 月
		int period = cbx_period.getSelectedIndex();
		// The start time is read before the index check; the event argument is never used, so
		// spin_ontime_stateChanged can pass null.
		Date d = (Date) spin_ontime.getValue();
		if ( period<0 )	return;
		txt_everytime.setEditable(false);
		//周、月不能改
		if ( period==4 )
		{
			txt_everytime.setText(Rule.FORMAT_DAY.format(d));
		}
		else if ( period==3 )
		{
			txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
		}
		else if ( period==2 )
		{
			txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
		}
		else if ( period==1 ){
			txt_everytime.setEditable(true);
			// Defaults of 1 hour and 5 minutes are set only for a new rule, so an edited rule
			// keeps its count.
			if ( editRule==null )
				txt_everytime.setText("1");
		}
		else if ( period==0 ){
			txt_everytime.setEditable(true);
			if ( editRule==null )
				txt_everytime.setText("5");
		}
		initDescription();
	}

	public void spin_from_time_stateChanged(ChangeEvent e)
	{
		initDescription();
	}

	public void spin_to_time_stateChanged(ChangeEvent e)
	{
		initDescription();
	}

	/**
	 * Reruns the period handler so interval text derived from the start time follows it; that
	 * handler also refreshes the summary.
	 */
	public void spin_ontime_stateChanged(ChangeEvent e)
	{
		cbx_period_actionPerformed(null);
	}

	/**
	 * Converts the fields into a Rule; type 0 skips all interval parsing, so every_time and both
	 * bounds stay 0, which showEdit reads back as unset.
	 */
	public void but_apply_actionPerformed(ActionEvent e)
	{
		int type = cbx_type.getSelectedIndex();
		int period = cbx_period.getSelectedIndex();
		int every_time = 0;
		long interval_from_time = 0;
		long interval_to_time = 0;
		long on_time = 0;
		Calendar cal = Calendar.getInstance();

		if ( type==1 || type==2 ){

			// Interval bounds are kept only for type 1; Repeatedly stores zeros.
			if ( type==1 ){
				interval_from_time = ((Date) spin_from_time.getValue()).getTime();
				interval_to_time = ((Date) spin_to_time.getValue()).getTime();
			}

			String every_str = txt_everytime.getText();
			try
			{
				switch ( period )
				{
				case 0 :
					every_time = Integer.parseInt(every_str);
					break;
				case 1 :
					every_time = Integer.parseInt(every_str);
					break;
				// Stores minutes after midnight; text that parses to 13:30 gives 13*60+30 = 810.
				case 2 :
					cal.setTime(Rule.FORMAT_HOUR.parse(every_str));
					every_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
					break;
				case 3 :
					// Stores the Calendar day-of-week number, where Sunday is 1 and Saturday is 7.
					cal.setTime(Rule.FORMAT_WEEK.parse(every_str));
					every_time = cal.get(Calendar.DAY_OF_WEEK);
					break;
				case 4 :
					every_time = Integer.parseInt(every_str);
					break;
				}
			}
			catch (ParseException | NumberFormatException ex)
			{
				ex.printStackTrace();
				// On a parse failure the dialog stays open and the rule list is left unchanged.
				JOptionPane.showMessageDialog(this, "Rule Setting Error!", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		on_time = ((Date) spin_ontime.getValue()).getTime();

		// The name is trimmed; the start time is stored for every type.
		Rule rule = new Rule(txt_name.getText().trim(), type, period, every_time, interval_from_time, interval_to_time, on_time);
		if ( editRule!=null ) //修改动作，删除原来规则
			parent.task.schedule_rules.remove(editRule);
		parent.task.schedule_rules.add(rule);
		// Hiding ends the modal wait in the caller before the parent reloads its rule list.
		setVisible(false);

		parent.initRules();
	}

	/**
	 * Hides the dialog without touching the parent's rule list or editRule.
	 */
	public void but_cancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

}
