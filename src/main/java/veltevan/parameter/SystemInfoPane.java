package veltevan.parameter;

import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ system information: the controller's identity (name, model, vendor, serial number,
 * unique id), CPU, cache, firmware and boot record versions, its clock and redundancy state, then
 * every enclosure element (power supplies, fans, sensors) with its state and reading.
 */
public class SystemInfoPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	BorderLayout blayMain = new BorderLayout();
	JScrollPane spanInfo = new JScrollPane();
	DefaultTableModel tabmodInfo = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabInfo = new JTable(tabmodInfo);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public SystemInfoPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySystemInfoString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arraySystemInfoString"));
		setLayout(blayMain);
		setBackground(parent.mainBackground);
		tabInfo.setBackground(parent.tableRowBackground);
		tabInfo.setForeground(parent.tableRowForeground);
		tabInfo.setSelectionBackground(parent.selectedBackground);
		tabInfo.setSelectionForeground(parent.selectedForeground);
		tabInfo.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabInfo.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabInfo.getTableHeader().setReorderingAllowed(false);
		spanInfo.setBorder(BorderFactory.createRaisedBevelBorder());
		spanInfo.getViewport().setBackground(parent.mainBackground);
		spanInfo.getViewport().add(tabInfo);
		add(panTitle, BorderLayout.NORTH);
		add(spanInfo, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arraySystemInfoString"));
		panTitle.setTitle(parent.getProperty("arraySystemInfoString"));
		tabmodInfo.setColumnIdentifiers(new Object[] { parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") });
		refresh();
	}

	void addRow(String key, Object value) {
		tabmodInfo.addRow(new Object[] { parent.getProperty(key), value == null ? "" : value.toString() });
	}

	/** Reads the controller's data again. */
	public void refresh() {
		tabmodInfo.setRowCount(0);
		Device d = parent.getCurrentDevice().realDevice;
		addRow("CtlrParaPaneCtlrName", d.getControllerName());
		addRow("CtlrParaPaneCtlrModel", d.getModelName());
		addRow("CtlrParaPaneCtlrVendor", d.getVendorName());
		addRow("SysInfoSerialNumber", String.valueOf(d.getSerialNum()));
		addRow("CtlrParaPaneUniId", Long.toHexString(d.getUID()).toUpperCase());
		addRow("SysInfoCpuType", d.getCPUType());
		addRow("SysInfoCacheSize", d.getCachesize() + " " + parent.getProperty("SizeUnitLabel_MB"));
		addRow("SysInfoFwVersion", d.getFWVersion());
		addRow("SysInfoBrVersion", d.getBRVersion());
		try {
			parent.getCurrentDevice().ctlrParameter.updateTime_1();
			long t = parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
			addRow("mainFrameCtlrTime", sdf.format(new Date(t)));
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		addRow("SysInfoRedundancy", parent.getProperty(d.isRedundantEnabled() ? "SysInfoRedundant" : "SysInfoSingle"));
		for (Iterator i = d.SAFTEDevices.values().iterator(); i.hasNext();)
			for (Iterator j = ((List) i.next()).iterator(); j.hasNext();) {
				SAFTEDevice e = (SAFTEDevice) j.next();
				String v = EnvironmentPane.elementValue(e);
				tabmodInfo.addRow(new Object[] { e.name, EnvironmentPane.elementStatus(parent, e) + (v.length() > 0 ? ", " + v : "") });
			}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource()).getLastSelectedPathComponent();
			if (node == null || !node.getUserObject().equals(parent.getProperty("arraySystemInfoString")))
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(SystemInfoPane.this);
			SystemInfoPane.this.repaint();
		}
	}
}
