package peltarel;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;

/**
 * Property sheet editor of a password: the text is typed into a JPasswordField.
 */
public class PwdStringPropertyEditor extends AbstractPropertyEditor {

	public PwdStringPropertyEditor() {
		editor = new JPasswordField();
		((JPasswordField) editor).setBorder(BorderFactory.createEmptyBorder());
	}

	public Object getValue() {
		// getPassword returns a char array; the property value is a String built from it.
		return new String(((JPasswordField) editor).getPassword());
	}

	public void setValue(Object value) {
		((JPasswordField) editor).setText(value == null ? "" : value.toString());
	}
}
