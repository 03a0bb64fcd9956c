package veltevan.channel;

import jalterix.data.Channel;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ fibre channel status (controllers with fibre host channels): the list of fibre
 * channels and, for the one selected, its number, link speed, node and port world-wide names and
 * the ids it answers on for the primary and the secondary controller.
 */
public class FibreChannelStatusPanel extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	BorderLayout blayMain = new BorderLayout();
	ChannelListViewPane chlList;
	JScrollPane spanStatus = new JScrollPane();
	DefaultTableModel tabmodStatus = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabStatus = new JTable(tabmodStatus);
	int selectedIndex = -1;

	public FibreChannelStatusPanel(MainFrame parent) {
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayFCStatusString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arrayFCStatusString"));
		chlList = new ChannelListViewPane(parent, this);
		setLayout(blayMain);
		setBackground(parent.mainBackground);
		tabStatus.setBackground(parent.tableRowBackground);
		tabStatus.setForeground(parent.tableRowForeground);
		tabStatus.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabStatus.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabStatus.getTableHeader().setReorderingAllowed(false);
		spanStatus.setBorder(BorderFactory.createRaisedBevelBorder());
		spanStatus.getViewport().setBackground(parent.mainBackground);
		spanStatus.getViewport().add(tabStatus);
		add(panTitle, BorderLayout.NORTH);
		add(chlList, BorderLayout.WEST);
		add(spanStatus, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayFCStatusString"));
		panTitle.setTitle(parent.getProperty("arrayFCStatusString"));
		tabmodStatus.setColumnIdentifiers(new Object[] { parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") });
		refresh();
	}

	/** Reads the channel list again and shows the selected channel's state. */
	public void refresh() {
		chlList.refresh();
		DefaultListModel l = parent.getCurrentDevice().lstmodfibreChannelList;
		if (selectedIndex >= l.size())
			selectedIndex = l.size() - 1;
		if (selectedIndex < 0 && l.size() > 0)
			selectedIndex = 0;
		chlList.setSelectedIndex(selectedIndex);
		SetSelectedChannelIndex(selectedIndex);
	}

	/** Shows the state of the fibre channel at this index of the list. */
	public void SetSelectedChannelIndex(int index) {
		selectedIndex = index;
		tabmodStatus.setRowCount(0);
		DefaultListModel l = parent.getCurrentDevice().lstmodfibreChannelList;
		if (index < 0 || index >= l.size())
			return;
		DummyChannel chl = (DummyChannel) l.get(index);
		Channel c = chl.realChannel;
		addRow("FcStatusChannel", String.valueOf(chl.getChannelPhysicalNum()));
		addRow("FcStatusType", chl.getChannelTypeString() + " (" + chl.getChannelModeString() + ")");
		addRow("FcStatusSpeed", c.getSpeed() >= 1000 ? c.getSpeed() / 1000.0 + " Gbps" : chl.getSyncTransferClockString());
		addRow("FcStatusWWNN", Long.toHexString(c.getWWNN()).toUpperCase());
		addRow("FcStatusWWPN", Long.toHexString(c.getWWPN()).toUpperCase());
		addRow("FcStatusPrimaryIds", ids(chl.pscsiid.values().iterator()));
		addRow("FcStatusSecondaryIds", ids(chl.sscsiid.values().iterator()));
	}

	void addRow(String key, String value) {
		tabmodStatus.addRow(new Object[] { parent.getProperty(key), value });
	}

	String ids(Iterator i) {
		StringBuffer s = new StringBuffer();
		while (i.hasNext())
			s.append(s.length() > 0 ? ", " : "").append(((DummySCSIID) i.next()).scsiid);
		return s.toString();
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
			if (node == null || !node.getUserObject().equals(parent.getProperty("arrayFCStatusString")))
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(FibreChannelStatusPanel.this);
			FibreChannelStatusPanel.this.repaint();
		}
	}
}
