/*
 * Fills a two-column, read-only table with values of the device the main frame currently has
 * selected, each row labelled by a localized property key. setText sets the title and localized
 * column headers, then calls refresh. refresh empties the table and rebuilds it in a fixed order:
 * identity and version rows, the controller clock, the redundancy state, then one row per
 * enclosure element.
 */
package veltevan.parameter;

import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.NaviNodePane;

import tool.Tool;

/**
 * Monitoring ▸ system information: the controller's identity (name, model, vendor, serial number,
 * unique id), CPU, cache, firmware and boot record versions, its clock and redundancy state, then
 * every enclosure element (power supplies, fans, sensors) with its state and reading.
 */
public class SystemInfoPane extends NaviNodePane {
	JScrollPane spanInfo = new JScrollPane();
	DefaultTableModel tabmodInfo = readOnlyModel();
	JTable tabInfo = new JTable(tabmodInfo);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public SystemInfoPane(MainFrame parent) {
		super(parent, "arraySystemInfoString");
		init();
	}

	protected void jbInit() throws Exception {
		tabInfo.setSelectionBackground(parent.selectedBackground);
		tabInfo.setSelectionForeground(parent.selectedForeground);
		showTable(tabInfo, spanInfo);
		add(spanInfo, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		tabmodInfo.setColumnIdentifiers(new Object[] { parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") });
		refresh();
	}

	void addRow(String key, Object value) {
		// The label cell holds the localized text looked up for key, not the key itself; a null
		// value becomes an empty cell instead of the text "null".
		tabmodInfo.addRow(new Object[] { parent.getProperty(key), value == null ? "" : value.toString() });
	}

	/** Reads the controller's data again. */
	public void refresh() {
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		tabmodInfo.setRowCount(0);
		Device d = parent.getCurrentDevice().realDevice;
		addRow("CtlrParaPaneCtlrName", d.getControllerName());
		addRow("CtlrParaPaneCtlrModel", d.getModelName());
		addRow("CtlrParaPaneCtlrVendor", d.getVendorName());
		addRow("SysInfoSerialNumber", String.valueOf(d.getSerialNum()));
		// The unique id shows as upper-case hexadecimal, e.g. 255 becomes FF.
		addRow("CtlrParaPaneUniId", Long.toHexString(d.getUID()).toUpperCase());
		addRow("SysInfoCpuType", d.getCPUType());
		addRow("SysInfoCacheSize", d.getCachesize() + " " + parent.getProperty("SizeUnitLabel_MB"));
		addRow("SysInfoFwVersion", d.getFWVersion());
		addRow("SysInfoBrVersion", d.getBRVersion());
		// A failure while reading the clock is only logged, so the time row is left out and the
		// remaining rows are still added.
		try {
			parent.getCurrentDevice().ctlrParameter.updateTime_1();
			long t = parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
			// getDateTime is used as milliseconds since the epoch, since it goes straight into new
			// Date.
			addRow("mainFrameCtlrTime", sdf.format(new Date(t)));
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		addRow("SysInfoRedundancy", parent.getProperty(d.isRedundantEnabled() ? "SysInfoRedundant" : "SysInfoSingle"));
		// SAFTEDevices maps to lists of elements; each list is walked in its own order, and each
		// element's label is its raw name rather than a property key.
		for (Iterator i = d.SAFTEDevices.values().iterator(); i.hasNext();)
			for (Iterator j = ((List) i.next()).iterator(); j.hasNext();) {
				SAFTEDevice e = (SAFTEDevice) j.next();
				String v = EnvironmentPane.elementValue(e);
				// The state is followed by ", value" only when elementValue returns non-empty
				// text, e.g. state S with value V shows "S, V", with an empty value just "S".
				tabmodInfo.addRow(new Object[] { e.name, EnvironmentPane.elementStatus(parent, e) + (v.length() > 0 ? ", " + v : "") });
			}
	}
}
