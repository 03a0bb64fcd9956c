package peltarel;

import com.l2fprod.common.propertysheet.PropertySheetTable;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a password cell of a property sheet masked, one '*' a character.
 */
class PasswordRenderer extends DefaultTableCellRenderer {

	protected void setValue(Object value) {
		// (?s) lets '.' match line breaks too, so every character, including a newline, becomes
		// one '*'. Null shows as empty.
		setText(value == null ? "" : value.toString().replaceAll("(?s).", "*"));
	}

	// a sheet table whose value cell in row pwdRow is shown by a PasswordRenderer
	static PropertySheetTable sheetTable(final int pwdRow) {
		return new PropertySheetTable() {
			PasswordRenderer renderer = new PasswordRenderer();

			public TableCellRenderer getCellRenderer(int row, int column) {
				// Column 1 is the value column; the name cell of that row renders normally.
				if (row == pwdRow && column == 1)
					return renderer;
				return super.getCellRenderer(row, column);
			}
		};
	}
}
