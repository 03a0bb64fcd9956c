package veltevan.view.layout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * A pane of the navigation tree: its tree node and its title bar, both named by the UI string titleKey,
 * and the listener that reads the pane again and shows it when its node is chosen.
 */
public abstract class NaviNodePane extends JPanel implements SetTextCall {
	protected MainFrame parent;
	final String titleKey;
	protected DefaultMutableTreeNode rootNode;
	protected PanelTitle panTitle;
	protected BorderLayout blayMain = new BorderLayout();
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

	protected NaviNodePane(MainFrame parent, String titleKey) {
		this.parent = parent;
		this.titleKey = titleKey;
	}

	/** Builds the pane below its title (jbInit) and sets its texts; the subclass constructor calls it. */
	protected void init() {
		try {
			// The node's user object is the title string itself. The tree listener finds its node
			// by comparing that string, so node and title must change together.
			rootNode = new DefaultMutableTreeNode(parent.getProperty(titleKey));
			panTitle = new PanelTitle(parent, parent.getProperty(titleKey));
			setLayout(blayMain);
			setBackground(parent.mainBackground);
			add(panTitle, BorderLayout.NORTH);
			// jbInit runs after the title is added, so subclasses place their content below the
			// NORTH title bar.
			jbInit();
			setText();
		} catch (Exception e) {
			// A failure is only logged, and the pane stays partly built.
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	protected abstract void jbInit() throws Exception;

	/** Sets the texts of the tree node and of the title bar. */
	protected void setTitleText() {
		rootNode.setUserObject(parent.getProperty(titleKey));
		panTitle.setTitle(parent.getProperty(titleKey));
	}

	/** a table model whose cells the user cannot edit */
	protected static DefaultTableModel readOnlyModel() {
		// A new anonymous model is made on each call, so tables never share one.
		return new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	/** Colours the table and its header (not movable) as the settings say and shows it in the scroll pane. */
	protected void showTable(JTable tab, JScrollPane span) {
		tab.setBackground(parent.tableRowBackground);
		tab.setForeground(parent.tableRowForeground);
		tab.getTableHeader().setBackground(parent.tableHeaderBackground);
		tab.getTableHeader().setForeground(parent.tableHeaderForeground);
		// The column order stays fixed, so code reading columns by index stays right.
		tab.getTableHeader().setReorderingAllowed(false);
		span.setBorder(BorderFactory.createRaisedBevelBorder());
		span.getViewport().setBackground(parent.mainBackground);
		span.getViewport().add(tab);
	}

	/** Off the event thread (a controller notice) while the pane shows: refresh() again on it, and true. */
	protected boolean refreshLater() {
		// Returns false when the pane is hidden or the caller is already on the event thread.
		// refresh() is never queued in those cases.
		if (!isShowing() || SwingUtilities.isEventDispatchThread())
			return false;
		SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
		return true;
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
			// Nodes are matched by title text. After a language change, setTitleText must have
			// run, or selections of this node are ignored.
			if (node == null || !node.getUserObject().equals(parent.getProperty(titleKey)))
				return;
			// The pane is refreshed before it replaces whatever the viewport showed.
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(NaviNodePane.this);
			NaviNodePane.this.repaint();
		}
	}
}
