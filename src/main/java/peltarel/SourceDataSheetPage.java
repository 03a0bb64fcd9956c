/*
 * Builds the "Source Data" sheet of a backup task on top of PropertySheetPage, binding a Bean with
 * data server, id, password, source path and compression; the code addresses these by index 0 to 4
 * in the order BeanBeanInfo adds them. Callers fill the server and compression choices by setting
 * the static values arrays, which the combo box editors read when they are created. The button
 * opens the server's file chooser, which writes the chosen paths back through setSourcePath.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import ndmp.data.BackupTask;

import peltarel.data.DataServer;

/**
 * "Source Data" sheet of a backup task: the data server to back up, its account, the files and the compression.
 */
class SourceDataSheetPage extends PropertySheetPage {
	/**
	 * The same object as bean, kept with its own type so the getters need no cast.
	 */
	final Bean data;
	JButton but_sourcePath = new JButton();

	public SourceDataSheetPage(MainFrame parent) {
		super(parent, new Bean(), new BeanBeanInfo());
		data = (Bean) bean;
		but_sourcePath.setText("Select Source Files...");
		but_sourcePath.addActionListener(new SourceDataSheetPage_but_sourcePath_actionAdapter(this));
		add(but_sourcePath);
		// All five descriptors are listed, so setEditable locks or unlocks the whole sheet.
		editableDescs = new ExtendedPropertyDescriptor[] {BeanBeanInfo.dataServerDesc, BeanBeanInfo.idDesc,
				BeanBeanInfo.passwordDesc, BeanBeanInfo.sourcePathDesc, BeanBeanInfo.compressionDesc};
	}

	/**
	 * Locks or unlocks every field and the file button; clear also empties them, setting the
	 * server to null.
	 */
	public void setInputFieldEnableAndClear(BackupTask task, boolean enable, boolean clear) {
		setEditable(enable);
		but_sourcePath.setEnabled(enable);
		if (clear) {
			setProperty(0, null);
			setId("");
			setPassword("");
			setSourcePath("");
		}
	}

	public void setDataServer(String[] ips) {
		// values must be set before setChoices installs the editor class, because the editor
		// copies it in its constructor; passing null as selected picks the first ip, or null when
		// there is none.
		DataServerComboBoxEditor.values = ips;
		setChoices(0, BeanBeanInfo.dataServerDesc, DataServerComboBoxEditor.class, ips, null);
	}

	public void setSourcePath(String path) {
		setProperty(3, path);
	}

	// offers the compressions and selects the one of the task's backup type
	public void setCompression(BackupTask task, String[] values) {
		CompressionComboBoxEditor.values = values;
		// The wanted choice is the backup type string up to its '(', e.g. "abc(def)" gives "abc";
		// if that is not among values, setChoices falls back to the first one.
		String type = BackupTask.getBackupTypeString(task.TYPE);
		setChoices(4, BeanBeanInfo.compressionDesc, CompressionComboBoxEditor.class, values,
				type.substring(0, type.indexOf('(')));
	}

	public DataServer getDataServer() {
		// Resolved by ip through MainFrame; null while no server is chosen.
		return serverByIp(data.getDataServer());
	}

	void but_sourcePath_actionPerformed(ActionEvent e) {
		DataServer server = getDataServer();
		// The chooser lists the server's directories, so a server must be picked first.
		if (server == null) {
			JOptionPane.showMessageDialog(parent, "Must Set Data Server", " Error ", JOptionPane.ERROR_MESSAGE);
			return;
		}
		parent.dialog_fileSelView.showIt("Source Files Select", server, parent.taskNodePane);
		// Runs after showIt returns, once the chooser has set the source paths.
		parent.taskNodePane.initSnapType();
	}

	public static class Bean extends AccountBean {
		private String dataServer;
		private String sourcePath;
		private String compression;

		public String getDataServer() {
			return dataServer;
		}

		public void setDataServer(String dataServer) {
			this.dataServer = dataServer;
		}

		// the files to back up, ";" between them
		public String getSourcePath() {
			return sourcePath;
		}

		public void setSourcePath(String sourcePath) {
			this.sourcePath = sourcePath;
		}

		public String getCompression() {
			return compression;
		}

		public void setCompression(String compression) {
			this.compression = compression;
		}
	}

	// combo box editors; their choices are set in values before they are used
	public static class DataServerComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Static and shared by every editor of this class; set before the sheet creates the
		 * editor.
		 */
		public static String[] values;

		public DataServerComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	public static class CompressionComboBoxEditor extends ComboBoxPropertyEditor {
		public static String[] values;

		public CompressionComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	/**
	 * The static descriptor fields are reassigned by each construction; the page reads them right
	 * after creating its own BeanBeanInfo.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor dataServerDesc;
		public static ExtendedPropertyDescriptor idDesc;
		public static ExtendedPropertyDescriptor passwordDesc;
		public static ExtendedPropertyDescriptor sourcePathDesc;
		public static ExtendedPropertyDescriptor compressionDesc;

		public BeanBeanInfo() {
			super(Bean.class);
			dataServerDesc = addProperty("dataServer").setCategory("Source Data");
			dataServerDesc.setName("Source Data Server");
			idDesc = addProperty("id").setCategory("Source Data");
			idDesc.setName("ID");
			passwordDesc = addProperty("password").setCategory("Source Data");
			passwordDesc.setName("Password");
			// Typing goes into a password field; PropertySheetPage also masks the shown value in
			// the password row.
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
			sourcePathDesc = addProperty("sourcePath").setCategory("Source Data");
			sourcePathDesc.setName("Source Path");
			compressionDesc = addProperty("compression").setCategory("Source Data");
			compressionDesc.setName("Compression");
		}
	}
}
