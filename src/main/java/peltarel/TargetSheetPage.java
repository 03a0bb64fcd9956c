/*
 * Shows the destination side of a restore as a property sheet bound to a Bean. setDataServer
 * supplies the server choices, and the user picks one and fills in the account and path. The
 * button opens the main frame's directory selection dialog for the chosen server. getDataServer
 * maps the selected IP back to a DataServer through serverByIp.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import peltarel.data.DataServer;

/**
 * "Destination" sheet of a restore task: the data server that writes the restored files, its account and
 * the directory they go to.
 */
class TargetSheetPage extends PropertySheetPage {
	final Bean data;
	JButton but_destinationPath = new JButton();

	public TargetSheetPage(MainFrame parent) {
		super(parent, new Bean(), new BeanBeanInfo());
		data = (Bean) bean;
		// All four rows are editable, including the server choice.
		editableDescs = new ExtendedPropertyDescriptor[] {BeanBeanInfo.dataServerDesc, BeanBeanInfo.idDesc,
				BeanBeanInfo.passwordDesc, BeanBeanInfo.destinationPathDesc};
		but_destinationPath.setText("Select Destination Path...");
		but_destinationPath.addActionListener(new TargetSheetPage_but_destinationPath_actionAdapter(this));
		add(but_destinationPath);
	}

	public void setInputFieldEnableAndClean(boolean enable, boolean clear) {
		setEditable(enable);
		but_destinationPath.setEnabled(enable);
		if (clear) {
			// Clearing sets the server back to null and the path to an empty string.
			setProperty(0, null);
			setId("");
			setPassword("");
			setDestinationPath("");
		}
	}

	public void setDataServer(String[] ips) {
		// values must be set before setChoices, because each DataServerComboBoxEditor reads the
		// static in its constructor.
		DataServerComboBoxEditor.values = ips;
		setChoices(0, BeanBeanInfo.dataServerDesc, DataServerComboBoxEditor.class, ips, null);
	}

	public void setDestinationPath(String path) {
		setProperty(3, path);
	}

	public DataServer getDataServer() {
		// Reads dataServerSelect, the property the server row is bound to, and returns whatever
		// serverByIp gives for it, which may be null.
		return serverByIp(data.getDataServerSelect());
	}

	void but_destinationPath_actionPerformed(ActionEvent e) {
		DataServer server = getDataServer();
		// Without a server there is nothing to browse, so the user gets an error and no dialog
		// opens.
		if (server == null) {
			JOptionPane.showMessageDialog(parent, "Must Set Target Server", " Error ", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The dialog is given the server and parent.restoreNodePane; this method does not write
		// the path itself.
		parent.dialog_dirSelView.showIt("Destination Path Select", server, parent.restoreNodePane);
	}

	public static class Bean extends AccountBean {
		private String dataServerSelect;
		private String destinationPath;

		public String getDataServerSelect() {
			return dataServerSelect;
		}

		public void setDataServerSelect(String dataServerSelect) {
			this.dataServerSelect = dataServerSelect;
		}

		public String getDestinationPath() {
			return destinationPath;
		}

		public void setDestinationPath(String destinationPath) {
			this.destinationPath = destinationPath;
		}
	}

	// combo box editor; its choices are set in values before it is used
	public static class DataServerComboBoxEditor extends ComboBoxPropertyEditor {
		public static String[] values;

		public DataServerComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor dataServerDesc;
		public static ExtendedPropertyDescriptor idDesc;
		public static ExtendedPropertyDescriptor passwordDesc;
		public static ExtendedPropertyDescriptor destinationPathDesc;

		public BeanBeanInfo() {
			super(Bean.class);
			// The bound property is dataServerSelect, matching the Bean's getter, although the
			// descriptor field is called dataServerDesc.
			dataServerDesc = addProperty("dataServerSelect").setCategory("Destination");
			dataServerDesc.setName("Destination Data Server");
			idDesc = addProperty("id").setCategory("Destination");
			idDesc.setName("ID");
			passwordDesc = addProperty("password").setCategory("Destination");
			passwordDesc.setName("Password");
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
			destinationPathDesc = addProperty("destinationPath").setCategory("Destination");
			destinationPathDesc.setName("Destination Path");
		}
	}
}
