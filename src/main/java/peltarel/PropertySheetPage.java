package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.JPanel;

import peltarel.data.DataServer;

/**
 * The common part of the task setting sheets (SourceDataSheetPage, TargetDataSheetPage, SourceSheetPage,
 * TargetSheetPage): a categorized l2fprod property sheet bound to a bean, whose properties 1 and 2 are the
 * account (AccountBean): the id and the password, shown masked in the 3rd row, below the category row.
 */
class PropertySheetPage extends JPanel {
	final PropertySheetPanel sheetPanel;
	final Object bean;
	Property[] properties;
	MainFrame parent;
	ExtendedPropertyDescriptor[] editableDescs;
	Method[] writeMethod;

	PropertySheetPage(MainFrame parent, AccountBean bean, BaseBeanInfo beanInfo) {
		this.parent = parent;
		this.bean = bean;
		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

		sheetPanel = new PropertySheetPanel();
		sheetPanel.setToolBarVisible(false);
		// Row 3 means the category row, then properties 0, 1 and 2. The password must therefore
		// stay the third property in the bean info.
		sheetPanel.setTable(PasswordRenderer.sheetTable(3));
		sheetPanel.getTable().setRowHeight(20);
		sheetPanel.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		sheetPanel.setDescriptionVisible(false);

		// updates bean when properties are changed.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property prop = (Property) evt.getSource();
				// Every edit in the sheet is written straight back to the bean.
				prop.writeToObject(PropertySheetPage.this.bean);
			}
		};
		sheetPanel.addPropertySheetChangeListener(listener);
		add(sheetPanel, "*");

		sheetPanel.setBeanInfo(beanInfo);
		properties = sheetPanel.getProperties();
		new BeanBinder(bean, sheetPanel);
	}

	public void setId(String id) {
		setProperty(1, id);
	}

	public void setPassword(String pwd) {
		setProperty(2, pwd);
	}

	void setProperty(int i, Object value) {
		// Re-read on each call, so the index refers to the properties currently shown.
		properties = sheetPanel.getProperties();
		properties[i].setValue(value);
		// setValue only changes the sheet; writeToObject is what updates the bean.
		properties[i].writeToObject(bean);
	}

	// offers values as the choices of property i (through the editor class whose static values the caller set)
	// and selects selected, or the first value when selected is not one of them
	void setChoices(int i, ExtendedPropertyDescriptor desc, Class editor, String[] values, String selected) {
		desc.setPropertyEditorClass(editor);
		// The first value becomes the selection when selected is not offered. With no values at
		// all, the property is set to null.
		if (!Arrays.asList(values).contains(selected))
			selected = values.length > 0 ? values[0] : null;
		setProperty(i, selected);
	}

	// makes the descriptors given by the page editable again, or read-only
	void setEditable(boolean enable) {
		// The write methods are saved on the first call, before any setReadOnly drops them, so
		// enabling can restore them. editableDescs must be set by the subclass before then.
		if (writeMethod == null) {
			writeMethod = new Method[editableDescs.length];
			for (int i = 0; i < editableDescs.length; i++)
				writeMethod[i] = editableDescs[i].getWriteMethod();
		}
		try {
			for (int i = 0; i < editableDescs.length; i++) {
				if (enable)
					editableDescs[i].setWriteMethod(writeMethod[i]);
				else
					editableDescs[i].setReadOnly();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	DataServer serverByIp(String ip) {
		// A null ip gives null without asking parent.
		return ip == null ? null : parent.getServerByIp(ip);
	}

	/** the account on the server: the bean's id and password */
	public static class AccountBean {
		private String id;
		private String password;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
