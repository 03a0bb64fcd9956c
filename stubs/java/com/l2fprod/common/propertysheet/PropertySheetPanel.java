// Stand-in for com.l2fprod.common.propertysheet.PropertySheetPanel (L2FProd common components, property sheet
// part, not served by any Maven repository): a property sheet: an optional tool bar (view by category, sort by
// name), the property table and an optional description of the selected property. Value changes of its
// properties reach the addPropertySheetChangeListener listeners with the property as the event source.
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertySheetPanel extends JPanel implements PropertySheet, PropertyChangeListener {
	private PropertySheetTable table;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final JScrollPane tableScroll = new JScrollPane();
	private final JToolBar toolBar = new JToolBar();
	private final JToggleButton categoriesButton = new JToggleButton("Categories");
	private final JToggleButton sortButton = new JToggleButton("A-Z");
	private final JTextArea description = new JTextArea(3, 20);
	private final JScrollPane descriptionScroll = new JScrollPane(description);
	private final ListSelectionListener selectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			showDescription();
		}
	};

	public PropertySheetPanel() {
		this(new PropertySheetTable());
	}

	public PropertySheetPanel(PropertySheetTable table) {
		setLayout(new BorderLayout());
		toolBar.setFloatable(false);
		toolBar.add(categoriesButton);
		toolBar.add(sortButton);
		categoriesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMode(categoriesButton.isSelected() ? VIEW_AS_CATEGORIES : VIEW_AS_FLAT_LIST);
			}
		});
		sortButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSortingProperties(sortButton.isSelected());
			}
		});
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		add(toolBar, BorderLayout.NORTH);
		add(tableScroll, BorderLayout.CENTER);
		add(descriptionScroll, BorderLayout.SOUTH);
		setTable(table);
	}

	/** uses table from now on; it gets the properties and view settings of the table used so far */
	public void setTable(PropertySheetTable newTable) {
		if (table != null) {
			PropertySheetTableModel old = table.getSheetModel();
			old.removePropertySheetChangeListener(this);
			table.getSelectionModel().removeListSelectionListener(selectionListener);
			PropertySheetTableModel m = newTable.getSheetModel();
			m.setMode(old.getMode());
			m.setSortingProperties(old.isSortingProperties());
			m.setProperties(old.getProperties());
			old.setProperties(new Property[0]);
		}
		table = newTable;
		table.getSheetModel().addPropertySheetChangeListener(this);
		table.getSelectionModel().addListSelectionListener(selectionListener);
		tableScroll.setViewportView(table);
		revalidate();
	}

	public PropertySheetTable getTable() {
		return table;
	}

	public void setProperties(Property[] properties) {
		table.getSheetModel().setProperties(properties);
	}

	/** one property per descriptor, reading and writing through the descriptor's getter and setter */
	public void setProperties(PropertyDescriptor[] descriptors) {
		Property[] properties = new Property[descriptors.length];
		for (int i = 0; i < descriptors.length; i++)
			properties[i] = new PropertyDescriptorAdapter(descriptors[i]);
		setProperties(properties);
	}

	public Property[] getProperties() {
		return table.getSheetModel().getProperties();
	}

	public void setBeanInfo(BeanInfo beanInfo) {
		setProperties(beanInfo.getPropertyDescriptors());
	}

	/** every property takes its value from the bean */
	public void readFromObject(Object bean) {
		for (Property p : getProperties())
			p.readFromObject(bean);
	}

	public void setMode(int mode) {
		table.getSheetModel().setMode(mode);
		categoriesButton.setSelected(mode == VIEW_AS_CATEGORIES);
	}

	public void setSortingCategories(boolean sorting) {
		table.getSheetModel().setSortingCategories(sorting);
	}

	public void setSortingProperties(boolean sorting) {
		table.getSheetModel().setSortingProperties(sorting);
		sortButton.setSelected(sorting);
	}

	/** keep categories and properties opened or closed when the properties are set again */
	public void setRestoreToggleStates(boolean restore) {
		table.getSheetModel().setRestoreToggleStates(restore);
	}

	public void setToolBarVisible(boolean visible) {
		toolBar.setVisible(visible);
		revalidate();
	}

	public void setDescriptionVisible(boolean visible) {
		descriptionScroll.setVisible(visible);
		revalidate();
	}

	private void showDescription() {
		int row = table.getSelectedRow();
		Property p = row < 0 ? null : table.getSheetModel().getItem(row).property;
		String text = p == null ? "" : p.getDisplayName();
		if (p != null && p.getShortDescription() != null && !p.getShortDescription().equals(text))
			text += "\n" + p.getShortDescription();
		description.setText(text);
	}

	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertySheetChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/** from the table model: a property changed */
	public void propertyChange(PropertyChangeEvent evt) {
		listeners.firePropertyChange(evt);
		showDescription();
	}
}
