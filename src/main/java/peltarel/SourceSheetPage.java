/*
 * Shows the source side of a restore as one category of a property sheet bound to a Bean, whose
 * fields the sheet reads and writes. Callers fill the server and backup record rows through
 * index-based setters, and setDevice supplies the device choices. The user edits the account,
 * device and file selection. The button hands file selection to the main frame's restore pane.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * "Source Data" sheet of a restore task: the backup record to restore from, the device that holds it
 * ("SYSTEM" or a tape drive), the account on its server and the files to restore ("*" = all).
 */
class SourceSheetPage extends PropertySheetPage {
	final Bean data;
	JButton but_sourceFiles = new JButton();

	public SourceSheetPage(MainFrame parent) {
		// BeanBeanInfo is constructed as an argument before super runs, so its static descriptors
		// are already set when editableDescs is built below.
		super(parent, new Bean(), new BeanBeanInfo());
		data = (Bean) bean;
		// Only the account, device and file selection rows are listed here; the server and backup
		// record rows are filled through the setters instead.
		editableDescs = new ExtendedPropertyDescriptor[] {BeanBeanInfo.idDesc, BeanBeanInfo.passwordDesc,
				BeanBeanInfo.deviceDesc, BeanBeanInfo.sourceFilesDesc};
		but_sourceFiles.setText("Select Restore Files...");
		but_sourceFiles.addActionListener(new SourceSheetPage_but_sourceFiles_actionAdapter(this));
		add(but_sourceFiles);
	}

	public void setInputFieldEnableAndClean(boolean enable, boolean clear) {
		setEditable(enable);
		but_sourceFiles.setEnabled(enable);
		// Clearing blanks the account and device but sets the file selection back to all files
		// rather than to empty; the server and backup record values are kept.
		if (clear) {
			setId("");
			setPassword("");
			setProperty(3, null);
			setSourceFileSelect("*");
		}
	}

	/**
	 * The index is the property's position in the order BeanBeanInfo adds them: 0 server, 1 ID, 2
	 * password, 3 device, 4 file selection, and 5 to 8 the backup record fields.
	 */
	public void setSourceDataServer(String ip) {
		setProperty(0, ip);
	}

	public void setDevice(String[] devices) {
		// values is set first because each DeviceComboBoxEditor reads it in its constructor; being
		// static, it is shared by every editor of this class.
		DeviceComboBoxEditor.values = devices;
		// null is passed as the value to select.
		setChoices(3, BeanBeanInfo.deviceDesc, DeviceComboBoxEditor.class, devices, null);
	}

	public void setSourceFileSelect(String files) {
		setProperty(4, files);
	}

	public void setBackupRecName(String name) {
		setProperty(5, name);
	}

	public void setBackupRecType(String type) {
		setProperty(6, type);
	}

	public void setBackupRecTime(String time) {
		setProperty(7, time);
	}

	public void setBackupRecFile(String files) {
		setProperty(8, files);
	}

	/**
	 * The file selection itself is handled by the main frame's restore pane, not by this page.
	 */
	void but_sourceFiles_actionPerformed(ActionEvent e) {
		parent.restoreNodePane.but_sourceFiles_actionPerformed(e);
	}

	/**
	 * id and password, which BeanBeanInfo also lists, are not declared here and come from
	 * AccountBean.
	 */
	public static class Bean extends AccountBean {
		private String sourceDataServer;
		private String device;
		private String sourceFileSelect;
		private String backupRecName;
		private String backupRecType;
		private String backupRecTime;
		private String backupRecFiles;

		public String getSourceDataServer() {
			return sourceDataServer;
		}

		public void setSourceDataServer(String sourceDataServer) {
			this.sourceDataServer = sourceDataServer;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		// "*" for all, or the chosen files and "dir/*" entries with ";" between them
		public String getSourceFileSelect() {
			return sourceFileSelect;
		}

		public void setSourceFileSelect(String sourceFileSelect) {
			this.sourceFileSelect = sourceFileSelect;
		}

		public String getBackupRecName() {
			return backupRecName;
		}

		public void setBackupRecName(String backupRecName) {
			this.backupRecName = backupRecName;
		}

		public String getBackupRecType() {
			return backupRecType;
		}

		public void setBackupRecType(String backupRecType) {
			this.backupRecType = backupRecType;
		}

		public String getBackupRecTime() {
			return backupRecTime;
		}

		public void setBackupRecTime(String backupRecTime) {
			this.backupRecTime = backupRecTime;
		}

		public String getBackupRecFiles() {
			return backupRecFiles;
		}

		public void setBackupRecFiles(String backupRecFiles) {
			this.backupRecFiles = backupRecFiles;
		}
	}

	// combo box editor; its choices are set in values before it is used
	public static class DeviceComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Static and public: whatever was assigned last is what the next editor offers, and it is
		 * still null if setDevice has not run.
		 */
		public static String[] values;

		public DeviceComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	/**
	 * Each construction reassigns the static descriptors, so they refer to the most recently built
	 * BeanBeanInfo.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor sourceDataServerDesc;
		public static ExtendedPropertyDescriptor idDesc;
		public static ExtendedPropertyDescriptor passwordDesc;
		public static ExtendedPropertyDescriptor deviceDesc;
		public static ExtendedPropertyDescriptor sourceFilesDesc;
		public static ExtendedPropertyDescriptor backupRecNameDesc;
		public static ExtendedPropertyDescriptor backupRecTypeDesc;
		public static ExtendedPropertyDescriptor backupRecTimeDesc;
		public static ExtendedPropertyDescriptor backupRecFilesDesc;

		public BeanBeanInfo() {
			super(Bean.class);
			sourceDataServerDesc = addProperty("sourceDataServer").setCategory("Source Data");
			sourceDataServerDesc.setName("Source Data Server");
			idDesc = addProperty("id").setCategory("Source Data");
			idDesc.setName("ID");
			passwordDesc = addProperty("password").setCategory("Source Data");
			passwordDesc.setName("Password");
			// The password row uses PwdStringPropertyEditor instead of the default string editor.
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
			deviceDesc = addProperty("device").setCategory("Source Data");
			deviceDesc.setName("Device");
			sourceFilesDesc = addProperty("sourceFileSelect").setCategory("Source Data");
			sourceFilesDesc.setName("Source Files Select");
			backupRecNameDesc = addProperty("backupRecName").setCategory("Source Data");
			backupRecNameDesc.setName("Backup Record Name");
			backupRecTypeDesc = addProperty("backupRecType").setCategory("Source Data");
			backupRecTypeDesc.setName("Backup Type");
			backupRecTimeDesc = addProperty("backupRecTime").setCategory("Source Data");
			backupRecTimeDesc.setName("Backup Time");
			backupRecFilesDesc = addProperty("backupRecFiles").setCategory("Source Data");
			backupRecFilesDesc.setName("Backup Files");
		}
	}
}
