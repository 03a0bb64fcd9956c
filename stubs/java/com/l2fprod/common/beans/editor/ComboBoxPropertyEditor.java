// Stand-in for com.l2fprod.common.beans.editor.ComboBoxPropertyEditor (L2FProd common components, property sheet
// part, not served by any Maven repository): edits a value by choosing it from a combo box of available values.
package com.l2fprod.common.beans.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxPropertyEditor extends AbstractPropertyEditor {
	private Object oldValue;
	private boolean loading;

	public ComboBoxPropertyEditor() {
		final JComboBox combo = new JComboBox();
		editor = combo;
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (loading)
					return;
				Object newValue = combo.getSelectedItem();
				Object old = oldValue;
				oldValue = newValue;
				firePropertyChange(old, newValue);
			}
		});
	}

	public void setAvailableValues(Object[] values) {
		loading = true;
		((JComboBox) editor).setModel(new DefaultComboBoxModel(values == null ? new Object[0] : values));
		loading = false;
	}

	public Object getValue() {
		return ((JComboBox) editor).getSelectedItem();
	}

	public void setValue(Object value) {
		loading = true;
		oldValue = value;
		((JComboBox) editor).setSelectedItem(value);
		loading = false;
	}

	public String getAsText() {
		Object v = getValue();
		return v == null ? null : v.toString();
	}
}
