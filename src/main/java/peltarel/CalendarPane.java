/*
 * Month calendar panel with a month combo box and a year spinner above a 6-by-7 table of day
 * cells, all driven by one shared Calendar. Changing the month or year moves that Calendar and
 * calls calendarUpdate, which renumbers the cells in place and repaints. Clicking a numbered cell
 * sets the day and passes the resulting date to every registered CalendarPaneListener. jbInit must
 * run before calendarUpdate, because it creates the cells and the table.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * CalendarViewer		
 */
public class CalendarPane extends JPanel {
	/**
	 * Six rows of seven hold the worst case: a 31-day month starting on Saturday needs 6 + 31 = 37
	 * slots.
	 */
	static final int ROW_COUNT =6;
	static final int COL_COUNT =7;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JTable table_cal;
	JComboBox cbx_month;
	JSpinner spin_year;
	/**
	 * The table is built over these same objects, so changing a cell's day and repainting updates
	 * the view.
	 */
	DayCell [][] cal_cells =new DayCell [ROW_COUNT][COL_COUNT];
	String [] cal_cols ={"SUN","MON","TUE","WED","THR","FRI","SAT"};	
	/**
	 * Holds the shown year and month and the last clicked day; the spinner, the combo box and the
	 * click handler all change it.
	 */
	Calendar calendar =Calendar.getInstance();
	String [] months ={"January","February","March","April","May","June","July","August","September","October",
					"November","December"};
	GridLayout gridLayout1 = new GridLayout();
	ArrayList listeners =new ArrayList();

	public CalendarPane() {
		try {
			jbInit();
			calendarUpdate();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void addListener(CalendarPaneListener listener) {
		listeners.add(listener);
	}
	public void removeListener(CalendarPaneListener listener) {
		listeners.remove(listener);
	}
	public void removeAllListener() {
		listeners.clear();
	}
	/**
	 * Listeners are called in registration order, and each receives the same Date instance.
	 */
	public void notifyUpdateDate(Date d) {
		Iterator i =listeners.iterator();
		while (i.hasNext()) {
			CalendarPaneListener listen =(CalendarPaneListener)i.next(); 
			listen.notifyDate(d);
		}
	}

	public void calendarUpdate() {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int wk =calendar.get(Calendar.DAY_OF_WEEK);
		// First day of week
		int wk_1 =(wk - ((day%7)-1) - 1)%7;
		if (wk_1 <0)
		  wk_1 = wk_1+7;
		// get total num of days in month
		int num_of_days =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// update calendar cells
		int dd=1;
		// Slots before day 1 in the first row and after the last day get 0, which the click
		// handler ignores.
		for (int i=0;i<ROW_COUNT;i++)
			for (int j=0;j<COL_COUNT;j++) {
				if (i==0 && j< wk_1)
					cal_cells[i][j].day =	0;
				else{
					if (dd<=num_of_days) {
						cal_cells[i][j].day =	dd++;
					}
					else {
						cal_cells[i][j].day =	0;
					}
				}
			}
		table_cal.repaint();
	}
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		for (int i=0;i<ROW_COUNT;i++)
			for (int j=0;j<COL_COUNT;j++)
				cal_cells[i][j] =new DayCell(0);
		JScrollPane scrollPane =new JScrollPane();
		// Cells are never edited in place; the table is only for display and selection.
		table_cal =new JTable(cal_cells,cal_cols) {
						public boolean isCellEditable(int rowIndex, int vColIndex) {
							return false;
			}};
		jPanel1.setLayout(gridLayout1);
		gridLayout1.setHgap(30);
		scrollPane.getViewport().add(table_cal);
		table_cal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// One renderer instance serves every column.
		CellRenderer renderer =new CellRenderer(this);
		for(int j=0 ;j< COL_COUNT ;j++) {
			table_cal.getColumnModel().getColumn(j).setCellRenderer(renderer);
			table_cal.getColumnModel().getColumn(j).setWidth(20);
		}
		table_cal.getTableHeader().setReorderingAllowed(false);
		table_cal.setRowHeight(40);
		table_cal.setCellSelectionEnabled(true);
		table_cal.setBorder(BorderFactory.createLoweredBevelBorder());
		table_cal.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Reads the selection the table made for this click, so a click that leaves no
				// selected cell does nothing.
				int row =table_cal.getSelectedRow();
				int col =table_cal.getSelectedColumn();
				if (row >=0 && col >=0) {
					DayCell cell= ((DayCell)table_cal.getValueAt(row,col));
					if (cell.day == 0)
						return;
					// Only the day changes, so the notified date keeps the month, year and time of
					// day the Calendar already held.
					calendar.set(Calendar.DAY_OF_MONTH,cell.day);
					notifyUpdateDate(calendar.getTime());
				}
			}
		});
		SpinnerYearModel spin_year_model = new SpinnerYearModel();
		spin_year_model.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt) {
				calendarUpdate();
			}
		});
		spin_year =new JSpinner(spin_year_model);
		// month
		cbx_month =new JComboBox(months);
		// The combo index matches Calendar.MONTH, which counts from 0.
		cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
		cbx_month.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				int index =cbx_month.getSelectedIndex();
				if (index<0)
					return;
				int day =calendar.get(Calendar.DAY_OF_MONTH);
				// Setting day 1 first stops the month change from overflowing. From 31 January,
				// setting February directly would roll into March; here the day is clamped to 28
				// or 29 instead.
				calendar.set(Calendar.DAY_OF_MONTH,1);
				calendar.set(Calendar.MONTH,index);
				calendar.set(Calendar.DAY_OF_MONTH,Math.min(day,calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
				calendarUpdate();
			}
		});
		cbx_month.setFont(new java.awt.Font("SansSerif", 1, 17));
		spin_year.setFont(new java.awt.Font("SansSerif", 1, 18));
		
		add(jPanel1,BorderLayout.NORTH);
		add(scrollPane,BorderLayout.CENTER);
		jPanel1.add(cbx_month,null);
		jPanel1.add(spin_year,null);

	}
	/**
	 * Shows the panel alone in a frame that ends the program when closed.
	 */
	public static void main(String[] args) {
		JFrame f =new JFrame();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
				}
		});
		CalendarPane cal =new CalendarPane();
		f.getContentPane().add(cal);
		f.pack();
		f.setVisible(true);
		
	}
	
	class SpinnerYearModel extends AbstractSpinnerModel {

		/**
		 * The Calendar itself is the spinner value. Next and previous move its year at once and
		 * return it as text, while setValue ignores its argument and only fires a change so that
		 * calendarUpdate rebuilds the grid.
		 */
		public Object getNextValue() {
			calendar.add(Calendar.YEAR,1);
			return calendar.get(Calendar.YEAR)+"";
		}
		public Object getPreviousValue() {
			calendar.add(Calendar.YEAR,-1);
			return calendar.get(Calendar.YEAR)+"";
		}
		public Object getValue() {
			return calendar.get(Calendar.YEAR)+"";
		}
		public void setValue(Object value) {
			fireStateChanged();
			return;
		}
		
	}
}
