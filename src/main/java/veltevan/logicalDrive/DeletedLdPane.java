package veltevan.logicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;

/**
 * Tree pane of the deleted logical drives (Configuration, controllers that keep deleted
 * drives): the list shows them, the view the chosen one with its undelete action.
 */
public class DeletedLdPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultListModel listModel = new DefaultListModel();
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

	BorderLayout bdlayMain = new BorderLayout();
	PanelTitle panTitle;
	LdListViewPane panLdList;
	LdViewPane ldView;

	public DeletedLdPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
			refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	String getLabel() {
		return parent.getProperty("configDeletedLdString");
	}

	private void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(getLabel());
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		panTitle = new PanelTitle(parent, getLabel());
		panLdList = new LdListViewPane(parent, listModel);
		panLdList.setPreferredSize(new Dimension(160, 300));
		panLdList.listLd.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					ldView.setLd((DummyLD) LdPane.getSelected(panLdList.listLd));
			}
		});
		ldView = new LdViewPane(parent, LdViewPane.MODE_DELETED) {
			/* an undeleted drive leaves the list too */
			public void clearUndeleteList() {
				super.clearUndeleteList();
				DeletedLdPane.this.refresh();
			}
		};
		add(panTitle, BorderLayout.NORTH);
		add(panLdList, BorderLayout.WEST);
		add(ldView, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(getLabel());
		panTitle.setTitle(getLabel());
		ldView.setText();
	}

	/** Lists the deleted drives of the model again, keeping the chosen one. */
	public void refresh() {
		Object chosen = LdPane.getSelected(panLdList.listLd);
		listModel.clear();
		for (Iterator i = parent.getCurrentDevice().DeletedLDs.values().iterator(); i.hasNext();)
			listModel.addElement(i.next());
		panLdList.refresh();
		if (chosen != null && listModel.contains(chosen))
			panLdList.setSelectedLdLv(chosen);
		ldView.refresh();
	}

	public LdViewPane getLdViewPane() {
		return ldView;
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
			if (node != rootNode)
				return;
			refresh();
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(DeletedLdPane.this);
			DeletedLdPane.this.repaint();
		}
	}
}
