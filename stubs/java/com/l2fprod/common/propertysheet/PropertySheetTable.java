// Stand-in for com.l2fprod.common.propertysheet.PropertySheetTable (L2FProd common components, property sheet
// part, not served by any Maven repository): the table of a property sheet. Category rows and properties with
// sub-properties open and close on a click in the name column; values are edited with the property's editor:
// the descriptor's PropertyEditor class if it has one, else a check box for booleans, else the
// java.beans.PropertyEditorManager editor of the type (text field or choice of its tags).
package com.l2fprod.common.propertysheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

public class PropertySheetTable extends JTable {
	private static final Color CATEGORY_BACKGROUND = new Color(212, 208, 200);
	private TableCellRenderer nameRenderer, valueRenderer, booleanRenderer;

	public PropertySheetTable() {
		this(new PropertySheetTableModel());
	}

	public PropertySheetTable(PropertySheetTableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row >= 0 && (column == 0 || getSheetModel().getItem(row).property == null))
					getSheetModel().toggle(row);
			}
		});
	}

	public PropertySheetTableModel getSheetModel() {
		return (PropertySheetTableModel) getModel();
	}

	/** category rows and names: a label; values: a check box for booleans, else their text */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (nameRenderer == null) {
			nameRenderer = new NameRenderer();
			valueRenderer = new DefaultCellRenderer();
			booleanRenderer = new BooleanCellRenderer();
		}
		PropertySheetTableModel.Item item = getSheetModel().getItem(row);
		if (column == 0 || item.property == null)
			return nameRenderer;
		Object v = item.property.getValue();
		Class t = item.property.getType();
		return v instanceof Boolean || t == boolean.class || t == Boolean.class ? booleanRenderer : valueRenderer;
	}

	private class NameRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
			PropertySheetTableModel.Item item = getSheetModel().getItem(row);
			String sign = item.property != null && item.property.getSubProperties().length == 0 ? "   "
					: getSheetModel().isCollapsed(item) ? "+ " : "- ";
			String text = column != 0 ? "" : sign + (value == null ? "" : value);
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, text, selected && item.property != null, false, row, column);
			l.setBorder(BorderFactory.createEmptyBorder(0, 2 + 12 * item.depth, 0, 2));
			l.setFont(table.getFont().deriveFont(item.property == null ? Font.BOLD : Font.PLAIN));
			if (item.property == null)
				l.setBackground(CATEGORY_BACKGROUND);
			else if (!selected)
				l.setBackground(table.getBackground());
			return l;
		}
	}

	/** editable when the model says so and there is an editor for the property */
	public boolean isCellEditable(int row, int column) {
		return super.isCellEditable(row, column) && editorFor(getSheetModel().getItem(row).property) != null;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		PropertySheetTableModel.Item item = getSheetModel().getItem(row);
		if (column != 1 || item.property == null)
			return super.getCellEditor(row, column);
		PropertyEditor editor = editorFor(item.property);
		return new PropertyCellEditor(editor instanceof BooleanEditor ? null : editor);
	}

	/** marks a boolean property without an editor class of its own: edited with a check box */
	private static class BooleanEditor extends PropertyEditorSupport {
	}

	/** the editor class of the descriptor, else the standard editor of the type; null: not editable */
	static PropertyEditor editorFor(Property p) {
		Class t = p.getType();
		if (p instanceof PropertyDescriptorAdapter && ((PropertyDescriptorAdapter) p).getPropertyEditorClass() != null) {
			try {
				return (PropertyEditor) ((PropertyDescriptorAdapter) p).getPropertyEditorClass().getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (t == null)
			return null;
		if (t == String.class)
			return new PropertyEditorSupport() {
				public void setAsText(String text) {
					setValue(text);
				}
			};
		if (t == boolean.class || t == Boolean.class)
			return new BooleanEditor();
		return PropertyEditorManager.findEditor(t);
	}

	/** edits one value: with a check box (editor null), the editor's own component, a combo of its tags or a text field */
	private class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, PropertyChangeListener {
		private final PropertyEditor editor;
		private final Component component;

		PropertyCellEditor(PropertyEditor editor) {
			this.editor = editor;
			if (editor == null) {
				JCheckBox check = new JCheckBox();
				check.addActionListener(this);
				component = check;
			} else if (editor.getCustomEditor() != null) {
				component = editor.getCustomEditor();
				editor.addPropertyChangeListener(this);
				if (component instanceof JTextField)
					((JTextField) component).addActionListener(this);
			} else if (editor.getTags() != null) {
				JComboBox combo = new JComboBox(editor.getTags());
				combo.addActionListener(this);
				component = combo;
			} else {
				JTextField text = new JTextField();
				text.addActionListener(this);
				component = text;
			}
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
			if (editor == null) {
				((JCheckBox) component).setSelected(Boolean.TRUE.equals(value));
				return component;
			}
			editor.setValue(value);
			if (component instanceof JComboBox && editor.getCustomEditor() == null)
				((JComboBox) component).setSelectedItem(editor.getAsText());
			else if (component instanceof JTextField && editor.getCustomEditor() == null)
				((JTextField) component).setText(value == null ? "" : editor.getAsText());
			return component;
		}

		public Object getCellEditorValue() {
			if (editor == null)
				return Boolean.valueOf(((JCheckBox) component).isSelected());
			if (editor.getCustomEditor() == null) {
				if (component instanceof JComboBox)
					editor.setAsText((String) ((JComboBox) component).getSelectedItem());
				else
					editor.setAsText(((JTextField) component).getText());
			}
			return editor.getValue();
		}

		/** a value the editor does not accept keeps the cell editing */
		public boolean stopCellEditing() {
			try {
				getCellEditorValue();
			} catch (IllegalArgumentException e) {
				return false;
			}
			if (editor != null)
				editor.removePropertyChangeListener(this);
			return super.stopCellEditing();
		}

		public void cancelCellEditing() {
			if (editor != null)
				editor.removePropertyChangeListener(this);
			super.cancelCellEditing();
		}

		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			stopCellEditing();
		}
	}
}
