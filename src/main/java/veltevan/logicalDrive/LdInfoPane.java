package veltevan.logicalDrive;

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

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ logical drive information: every logical drive of the controller with its
 * id, name, RAID level, size, state (and running job), controller assignment and member drives.
 */
public class LdInfoPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	BorderLayout blayMain = new BorderLayout();
	JScrollPane spanLd = new JScrollPane();
	DefaultTableModel tabmodLd = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabLd = new JTable(tabmodLd);

	public LdInfoPane(MainFrame parent) {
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
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayLdInfoString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arrayLdInfoString"));
		setLayout(blayMain);
		setBackground(parent.mainBackground);
		tabLd.setBackground(parent.tableRowBackground);
		tabLd.setForeground(parent.tableRowForeground);
		tabLd.setSelectionBackground(parent.selectedBackground);
		tabLd.setSelectionForeground(parent.selectedForeground);
		tabLd.getTableHeader().setBackground(parent.tableHeaderBackground);
		tabLd.getTableHeader().setForeground(parent.tableHeaderForeground);
		tabLd.getTableHeader().setReorderingAllowed(false);
		spanLd.setBorder(BorderFactory.createRaisedBevelBorder());
		spanLd.getViewport().setBackground(parent.mainBackground);
		spanLd.getViewport().add(tabLd);
		add(panTitle, BorderLayout.NORTH);
		add(spanLd, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayLdInfoString"));
		panTitle.setTitle(parent.getProperty("arrayLdInfoString"));
		tabmodLd.setColumnIdentifiers(new Object[] { parent.getProperty("IdLabel"), parent.getProperty("LdInfoColumnName"),
				parent.getProperty("LdInfoColumnRaidLevel"), parent.getProperty("LdInfoColumnSize"), parent.getProperty("LdInfoColumnStatus"),
				parent.getProperty("LdInfoColumnAssignment"), parent.getProperty("LdInfoColumnMembers") });
		refresh();
	}

	/** Reads the logical drives of the model again. */
	public void refresh() {
		tabmodLd.setRowCount(0);
		ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
		for (Iterator i = lds.iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			Vector row = new Vector();
			row.add(ld.getIdString());
			row.add(ld.getName());
			row.add(ld.getRaidLvString());
			row.add(ld.getSize() + " " + parent.getProperty("SizeUnitLabel_MB"));
			row.add(ld.getStatusString());
			row.add(parent.getCtlrAssignItem(ld.getAssign(), true));
			row.add(members(ld));
			tabmodLd.addRow(row);
		}
	}

	String members(DummyLD ld) {
		StringBuffer s = new StringBuffer();
		synchronized (ld.drives) {
			for (Iterator i = ld.drives.iterator(); i.hasNext();) {
				DummyDrive d = (DummyDrive) i.next();
				s.append(s.length() > 0 ? ", " : "").append(parent.getProperty("LdInfoSlot")).append(' ').append(d.slot)
						.append(" (CH").append(d.logicalChlNum).append(" ID").append(d.scsiID).append(')');
			}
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
			if (node == null || !node.getUserObject().equals(parent.getProperty("arrayLdInfoString")))
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(LdInfoPane.this);
			LdInfoPane.this.repaint();
		}
	}
}
