package veltevan.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the job status table: {JobKeyObject, description, JobProgressPanel}.
 * sort1(column) sorts by a column (by job type and start time, by description, by progress);
 * clicking the same column again reverses the order. The order stays when the pool sets new rows.
 */
public class JobTableModel extends DefaultTableModel {
	int sortColumn = -1;
	boolean ascending = true;

	public JobTableModel() {
		super();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/** The pool's rows (Vectors) with the column names; keeps the chosen sort order. */
	public void setDataVector(ArrayList rows, String[] columns) {
		Vector data = new Vector();
		for (int i = 0; i < rows.size(); i++)
			data.addElement(new Vector((Vector) rows.get(i)));
		Vector names = new Vector();
		for (int i = 0; i < columns.length; i++)
			names.addElement(columns[i]);
		if (sortColumn >= 0)
			Collections.sort(data, comparator(sortColumn, ascending));
		// same columns: only the rows change, so the table keeps its column renderers and widths
		boolean sameColumns = names.equals(columnIdentifiers);
		if (!sameColumns) {
			super.setDataVector(data, names);
			return;
		}
		// super.setDataVector fires a structure change that resets the renderers and widths; a
		// data change keeps them.
		dataVector = data;
		fireTableDataChanged();
	}

	/** Sorts the rows by a column; the same column twice reverses the order. */
	public void sort1(int column) {
		// Out-of-range columns, e.g. -1 from a click outside the header, are ignored.
		if (column < 0 || column >= getColumnCount())
			return;
		// A new column always starts ascending.
		ascending = column == sortColumn ? !ascending : true;
		sortColumn = column;
		Collections.sort(getDataVector(), comparator(column, ascending));
		fireTableDataChanged();
	}

	Comparator comparator(final int column, final boolean asc) {
		return new Comparator() {
			public int compare(Object a, Object b) {
				int c = compareValues(((Vector) a).elementAt(column), ((Vector) b).elementAt(column));
				return asc ? c : -c;
			}
		};
	}

	static int compareValues(Object a, Object b) {
		if (a instanceof JobKeyObject && b instanceof JobKeyObject) {
			JobKeyObject ka = (JobKeyObject) a, kb = (JobKeyObject) b;
			// Job type decides first: logical drive, drive, controller, logical volume, mirror
			// pair.
			if (ka.getType() != kb.getType())
				return ka.getType() < kb.getType() ? -1 : 1;
			Date sa = ka.getStartTime(), sb = kb.getStartTime();
			// A missing start time counts as equal. Collections.sort is stable, so such rows keep
			// their order.
			return sa == null || sb == null ? 0 : sa.compareTo(sb);
		}
		if (a instanceof JobProgressPanel && b instanceof JobProgressPanel) {
			int pa = ((JobProgressPanel) a).getProgressPercentage(), pb = ((JobProgressPanel) b).getProgressPercentage();
			return pa < pb ? -1 : pa == pb ? 0 : 1;
		}
		// Other cells compare by text, ignoring case. A null cell compares as "null".
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}
}
