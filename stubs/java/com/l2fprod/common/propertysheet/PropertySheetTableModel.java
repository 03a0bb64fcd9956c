// Stand-in for com.l2fprod.common.propertysheet.PropertySheetTableModel (L2FProd common components, property
// sheet part, not served by any Maven repository): the rows of a property sheet (category rows, properties and
// their sub-properties, by mode, sorting and collapsed state) and the two columns name / value. A value change
// of any property is passed on to the sheet's listeners with the property as source.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class PropertySheetTableModel extends AbstractTableModel implements PropertySheet, PropertyChangeListener {
	/** a row: a category (property null) or a property at a depth (0 top level, 1 sub-property ...) */
	static class Item {
		final String category;
		final Property property;
		final int depth;

		Item(String category, Property property, int depth) {
			this.category = category;
			this.property = property;
			this.depth = depth;
		}
	}

	private final List<Property> properties = new ArrayList<Property>();
	private final List<Item> rows = new ArrayList<Item>();
	private final Set<Object> collapsed = new HashSet<Object>();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private int mode = VIEW_AS_FLAT_LIST;
	private boolean sortingCategories;
	private boolean sortingProperties;
	private boolean restoreToggleStates;

	private static final Comparator<Property> BY_NAME = new Comparator<Property>() {
		public int compare(Property a, Property b) {
			return String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
		}
	};

	public void setProperties(Property[] newProperties) {
		for (Property p : properties)
			listen(p, false);
		properties.clear();
		properties.addAll(Arrays.asList(newProperties));
		for (Property p : properties)
			listen(p, true);
		if (!restoreToggleStates)
			collapsed.clear();
		build();
	}

	private void listen(Property p, boolean on) {
		if (on)
			p.addPropertyChangeListener(this);
		else
			p.removePropertyChangeListener(this);
		for (Property sub : p.getSubProperties())
			listen(sub, on);
	}

	public Property[] getProperties() {
		return properties.toArray(new Property[properties.size()]);
	}

	public void setMode(int mode) {
		this.mode = mode;
		build();
	}

	public int getMode() {
		return mode;
	}

	public void setSortingCategories(boolean sorting) {
		sortingCategories = sorting;
		build();
	}

	public void setSortingProperties(boolean sorting) {
		sortingProperties = sorting;
		build();
	}

	public boolean isSortingProperties() {
		return sortingProperties;
	}

	public void setRestoreToggleStates(boolean restore) {
		restoreToggleStates = restore;
	}

	private void build() {
		rows.clear();
		if (mode == VIEW_AS_CATEGORIES) {
			List<String> categories = new ArrayList<String>();
			for (Property p : properties)
				if (!categories.contains(p.getCategory()))
					categories.add(p.getCategory());
			if (sortingCategories)
				Collections.sort(categories, new Comparator<String>() {
					public int compare(String a, String b) {
						return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareToIgnoreCase(b);
					}
				});
			for (String c : categories) {
				rows.add(new Item(c, null, 0));
				if (collapsed.contains(c == null ? "" : c))
					continue;
				List<Property> in = new ArrayList<Property>();
				for (Property p : properties)
					if (c == null ? p.getCategory() == null : c.equals(p.getCategory()))
						in.add(p);
				addRows(in, 0);
			}
		} else {
			addRows(properties, 0);
		}
		fireTableDataChanged();
	}

	private void addRows(List<Property> list, int depth) {
		list = new ArrayList<Property>(list);
		if (sortingProperties)
			Collections.sort(list, BY_NAME);
		for (Property p : list) {
			rows.add(new Item(p.getCategory(), p, depth));
			if (p.getSubProperties().length > 0 && !collapsed.contains(p))
				addRows(Arrays.asList(p.getSubProperties()), depth + 1);
		}
	}

	Item getItem(int row) {
		return rows.get(row);
	}

	/** a category row, or a property with sub-properties: show or hide what is under it */
	boolean toggle(int row) {
		Item item = rows.get(row);
		Object key = item.property == null ? (item.category == null ? "" : item.category) : item.property;
		if (item.property != null && item.property.getSubProperties().length == 0)
			return false;
		if (!collapsed.remove(key))
			collapsed.add(key);
		build();
		return true;
	}

	boolean isCollapsed(Item item) {
		return collapsed.contains(item.property == null ? (item.category == null ? "" : item.category) : item.property);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Property" : "Value";
	}

	public Object getValueAt(int row, int column) {
		Item item = rows.get(row);
		if (item.property == null)
			return column == 0 ? item.category : null;
		return column == 0 ? item.property.getDisplayName() : item.property.getValue();
	}

	public boolean isCellEditable(int row, int column) {
		Item item = rows.get(row);
		return column == 1 && item.property != null && item.property.isEditable();
	}

	public void setValueAt(Object value, int row, int column) {
		if (isCellEditable(row, column))
			rows.get(row).property.setValue(value);
	}

	/** a property changed: repaint its rows and tell the sheet listeners */
	public void propertyChange(PropertyChangeEvent evt) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).property == evt.getSource())
				fireTableRowsUpdated(i, i);
		listeners.firePropertyChange(evt);
	}

	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertySheetChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
