package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ logical volume information: every logical volume of the controller with its
 * id, name, the RAID levels of its members, size, state (and running job), controller assignment
 * and member logical drives.
 */
public class LvInfoPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	BorderLayout blayMain = new BorderLayout();
	JScrollPane spanLv = new JScrollPane();
	DefaultTableModel tabmodLv = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabLv = new JTable(tabmodLv);

	public LvInfoPane(MainFrame parent) {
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayLvInfoString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arrayLvInfoString"));
		setLayout(blayMain);
		setBackground(parent.mainBackground);
		tabLv.setBackground(parent.tableRowBackground);
		tabLv.setForeground(parent.tableRowForeground);
		tabLv.setSelectionBackground(parent.selectedBackground);
		tabLv.setSelectionForeground(parent.selectedForeground);
		tabLv.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabLv.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabLv.getTableHeader().setReorderingAllowed(false);
		spanLv.setBorder(BorderFactory.createRaisedBevelBorder());
		spanLv.getViewport().setBackground(parent.mainBackground);
		spanLv.getViewport().add(tabLv);
		add(panTitle, BorderLayout.NORTH);
		add(spanLv, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayLvInfoString"));
		panTitle.setTitle(parent.getProperty("arrayLvInfoString"));
		tabmodLv.setColumnIdentifiers(new Object[] { parent.getProperty("IdLabel"), parent.getProperty("LdInfoColumnName"),
				parent.getProperty("LdInfoColumnRaidLevel"), parent.getProperty("LdInfoColumnSize"), parent.getProperty("LdInfoColumnStatus"),
				parent.getProperty("LdInfoColumnAssignment"), parent.getProperty("LvInfoColumnMembers") });
		refresh();
	}

	/** Reads the logical volumes of the model again. */
	public void refresh() {
		tabmodLv.setRowCount(0);
		ArrayList lvs = new ArrayList(parent.getCurrentDevice().LVs.values());
		for (Iterator i = lvs.iterator(); i.hasNext();) {
			DummyLV lv = (DummyLV) i.next();
			Vector row = new Vector();
			row.add(lv.getIdString());
			row.add(lv.realLV.getName());
			row.add(lv.getRaidLvString());
			row.add(lv.getSize() + " " + parent.getProperty("SizeUnitLabel_MB"));
			row.add(status(lv));
			row.add(parent.getCtlrAssignItem(lv.getAssign(), true));
			row.add(members(lv));
			tabmodLv.addRow(row);
		}
	}

	/** Good, or shut down, with the running job and its progress. */
	String status(DummyLV lv) {
		String s = parent.getProperty(lv.isShutdown() ? "LvInfoStatusShutdown" : "ldStatusGood");
		if (lv.realLV.getJob() != null)
			s += ", " + lv.realLV.getJob() + " " + lv.realLV.getJobProgress() + "%";
		return s;
	}

	String members(DummyLV lv) {
		StringBuffer s = new StringBuffer();
		for (Iterator i = lv.LDs.iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			s.append(s.length() > 0 ? ", " : "").append(ld.getIdString()).append(" (").append(ld.getRaidLvString()).append(')');
		}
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
			if (node == null || !node.getUserObject().equals(parent.getProperty("arrayLvInfoString")))
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(LvInfoPane.this);
			LvInfoPane.this.repaint();
		}
	}
}
