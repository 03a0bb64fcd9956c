package veltevan.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import veltevan.MainFrame;

/**
 * Read-only table whose rows are painted in two alternating colours, so that long
 * lists of drives, logical drives or partitions stay readable.
 */
public class ColorfulJTable extends JTable {
	static final Color evenRowColor = new Color(230, 238, 250);

	public ColorfulJTable() {
		// Columns cannot be dragged into another order.
		getTableHeader().setReorderingAllowed(false);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// Selected rows keep the renderer's selection colours. Unselected even rows (0, 2, ...)
		// get the light blue.
		if (!isRowSelected(row)) {
			c.setBackground(row % 2 == 0 ? evenRowColor : MainFrame.tableRowBackground);
			c.setForeground(Color.black);
		}
		return c;
	}
}
