package veltevan.snapshot;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * The snapshot agent of the controller's host in the RAID manager: the backup client's snapshot pane
 * (snapshot history of the host's volumes and the database flush settings used before a snapshot is taken),
 * working on the NDMP server of the controller's agent.
 */
public class SnapshotAgentPane extends peltarel.SnapshotPane implements SetTextCall {
	MainFrame mainFrame;
	DefaultMutableTreeNode rootNode;
	AgentTreeSelectionListener agentTreeListener = new AgentTreeSelectionListener();

	public SnapshotAgentPane(MainFrame parent) {
		super(null);
		this.mainFrame = parent;
		// setText puts the label again on a language change.
		rootNode = new DefaultMutableTreeNode(parent.getProperty("agentSnapshotFlush"));
	}

	public void setText() {
		rootNode.setUserObject(mainFrame.getProperty("agentSnapshotFlush"));
	}

	/** Reads the host's volumes and database settings again from the server. */
	public void refresh() {
		// Reads from the device that is current at the time of the call.
		initPane(mainFrame.getCurrentDevice().dataServer, true);
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return agentTreeListener;
	}

	class AgentTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			// Only the pane's own node shows it. Selecting other nodes does nothing here.
			if (((JTree) e.getSource()).getLastSelectedPathComponent() != rootNode)
				return;
			refresh();
			// The pane replaces whatever the viewport held, and is then laid out and painted
			// again.
			mainFrame.actionViewPane.getViewport().removeAll();
			mainFrame.actionViewPane.getViewport().add(SnapshotAgentPane.this);
			mainFrame.actionViewPane.revalidate();
			mainFrame.actionViewPane.repaint();
		}
	}
}
