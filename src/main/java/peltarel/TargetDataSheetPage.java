package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import ndmp.data.BackupTask;

import peltarel.data.DataServer;

/**
 * "Target Data" sheet of a backup task: the data server that writes the backup, its account, and the device:
 * "SYSTEM" (the server's disk) or one of its tape drives.
 */
class TargetDataSheetPage extends PropertySheetPage {
	/**
	 * The same object as bean, cast once so the page can read its fields without casting.
	 */
	final Bean data;
	String devicesOf; // the data server whose devices are offered

	public TargetDataSheetPage(MainFrame parent) {
		super(parent, new Bean(), new BeanBeanInfo());
		data = (Bean) bean;
		// All four rows are listed as editable: server, id, password and device.
		editableDescs = new ExtendedPropertyDescriptor[] {BeanBeanInfo.dataServerDesc, BeanBeanInfo.idDesc,
				BeanBeanInfo.passwordDesc, BeanBeanInfo.targetDeviceDesc};
		// offers the devices of the server the user chose
		sheetPanel.addPropertySheetChangeListener(new PropertyChangeListener() {
			// The edited row is written into data first, so the server check below sees the new
			// choice. The device list is rebuilt only when the server differs from devicesOf; a
			// null server keeps the current list. The rebuilt list is offered with null as the
			// device to select.
			public void propertyChange(PropertyChangeEvent evt) {
				((Property) evt.getSource()).writeToObject(data);
				if (data.getDataServer() != null && !data.getDataServer().equals(devicesOf))
					setDevices(null);
			}
		});
	}

	/**
	 * Clearing empties the server and device rows and forgets devicesOf. The next server chosen
	 * therefore always rebuilds the device list, even if it is the same server as before.
	 */
	public void setInputFieldEnableAndClear(BackupTask task, boolean enable, boolean clear) {
		setEditable(enable);
		if (clear) {
			setProperty(0, null);
			setId("");
			setPassword("");
			setProperty(3, null);
			devicesOf = null;
		}
	}

	// offers the servers, selects the task's target server, and offers its devices
	public void setDataServer(BackupTask task, String[] ips) {
		// values is set before setChoices because the editor's constructor reads it. When the task
		// has no target server, null is passed as the server to select.
		DataServerComboBoxEditor.values = ips;
		setChoices(0, BeanBeanInfo.dataServerDesc, DataServerComboBoxEditor.class, ips,
				task.targetServer == null ? null : task.targetServer.ip);
		// The device list is built for the server now held in data, with the task's target tape as
		// the device to select.
		setDevices(task.targetTape);
	}

	public void setTargetDeviceByValue(String device) {
		setProperty(3, device);
	}

	public DataServer getDataServer() {
		return serverByIp(data.getDataServer());
	}

	// offers "SYSTEM" and every tape device of the chosen server, and selects device
	void setDevices(String device) {
		// Recorded before the list is built, so the change listener does not rebuild the list for
		// this same server.
		devicesOf = data.getDataServer();
		DataServer server = getDataServer();
		ArrayList devices = new ArrayList();
		// "SYSTEM" always comes first, so the list has at least one entry even with no server or
		// no tape devices.
		devices.add("SYSTEM");
		// Each tape device adds one entry per caplist element. For example, two tape devices with
		// 2 and 1 elements give "SYSTEM" plus 3 entries, 4 in all.
		for (int i = 0; server != null && server.tape_devices != null && i < server.tape_devices.length; i++)
			for (int j = 0; j < server.tape_devices[i].caplist.length; j++)
				devices.add(server.tape_devices[i].caplist[j].device);
		// values is set before setChoices, so a newly built editor offers this list.
		TargetDeviceComboBoxEditor.values = (String[]) devices.toArray(new String[devices.size()]);
		setChoices(3, BeanBeanInfo.targetDeviceDesc, TargetDeviceComboBoxEditor.class,
				TargetDeviceComboBoxEditor.values, device);
	}

	public static class Bean extends AccountBean {
		private String dataServer;
		private String targetDeviceSelect;

		public String getDataServer() {
			return dataServer;
		}

		public void setDataServer(String dataServer) {
			this.dataServer = dataServer;
		}

		// "SYSTEM" or a tape device name
		public String getTargetDeviceSelect() {
			return targetDeviceSelect;
		}

		public void setTargetDeviceSelect(String targetDeviceSelect) {
			this.targetDeviceSelect = targetDeviceSelect;
		}
	}

	// combo box editors; their choices are set in values before they are used
	public static class DataServerComboBoxEditor extends ComboBoxPropertyEditor {
		public static String[] values;

		public DataServerComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	public static class TargetDeviceComboBoxEditor extends ComboBoxPropertyEditor {
		public static String[] values;

		public TargetDeviceComboBoxEditor() {
			super();
			setAvailableValues(values);
		}
	}

	/**
	 * The order of these calls gives the row indices the page uses: 0 server, 1 id, 2 password, 3
	 * device.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor dataServerDesc;
		public static ExtendedPropertyDescriptor idDesc;
		public static ExtendedPropertyDescriptor passwordDesc;
		public static ExtendedPropertyDescriptor targetDeviceDesc;

		public BeanBeanInfo() {
			super(Bean.class);
			dataServerDesc = addProperty("dataServer").setCategory("Target Data");
			dataServerDesc.setName("Target Data Server");
			idDesc = addProperty("id").setCategory("Target Data");
			idDesc.setName("ID");
			passwordDesc = addProperty("password").setCategory("Target Data");
			passwordDesc.setName("Password");
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
			targetDeviceDesc = addProperty("targetDeviceSelect").setCategory("Target Data");
			targetDeviceDesc.setName("Target Device");
		}
	}
}
