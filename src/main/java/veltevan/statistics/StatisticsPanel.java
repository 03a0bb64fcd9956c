/*
 * Builds the statistics page as a two-column grid with one caption and one monitor button for each
 * entry of NAMES. A checkbox for reading from the secondary controller follows them, shown only
 * when the current device has redundancy enabled. A button opens a MonitorDialog for its statistic
 * index and tells it whether to read from the primary. setText() re-reads every caption from the
 * parent's properties. The tree listener puts this panel into the parent's action view when the
 * node carrying the statistics caption is selected.
 */
package veltevan.statistics;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.MonitorDialog;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Monitoring ▸ statistics: the statistics the controller keeps, each with a button that opens its
 * live monitor (view.MonitorDialog); with redundant controllers they can be read from the secondary.
 */
public class StatisticsPanel extends JPanel implements SetTextCall {
	/** {group, item, figure} of each statistic: host block I/O; total, read, write MB/s, requests/s */
	public static int[][] pageStat = { { 2, 8, 0 }, { 2, 8, 1 }, { 2, 8, 2 }, { 2, 8, 3 } };
	/** least top of each monitor's scale */
	public static double[] maxVal = { 100.0, 100.0, 100.0, 1000.0 };
	/**
	 * Property keys of the captions; the position of a name is the statId its button hands to
	 * MonitorDialog.
	 */
	static final String[] NAMES = { "StatisticsTransferRate", "StatisticsReadRate", "StatisticsWriteRate", "StatisticsRequestRate" };

	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	PanelTitle panTitle;
	JPanel panList = new JPanel();
	/**
	 * One caption and one button per name, created in jbInit and given their text in setText.
	 */
	JLabel[] labName = new JLabel[NAMES.length];
	JButton[] butMonitor = new JButton[NAMES.length];
	JCheckBox chkSecondary = new JCheckBox();

	public StatisticsPanel(MainFrame parent) {
		this.parent = parent;
		try {
			// jbInit must run first, because setText uses the labels, buttons, title and rootNode
			// it creates; a failure is only logged and leaves the panel partly built.
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayStatisticString"));
		panTitle = new PanelTitle(parent, parent.getProperty("arrayStatisticString"));
		setLayout(new BorderLayout());
		setBackground(parent.mainBackground);
		// Two columns with rows added as needed, so each caption sits beside its button and the
		// checkbox takes the cell after the last button.
		panList.setLayout(new GridLayout(0, 2, 8, 8));
		panList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panList.setBackground(parent.mainBackground);
		for (int i = 0; i < NAMES.length; i++) {
			// A final copy of the loop index, so each listener keeps its own statistic.
			final int statId = i;
			labName[i] = new JLabel();
			butMonitor[i] = new JButton();
			butMonitor[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					butMonitor_actionPerformed(statId);
				}
			});
			panList.add(labName[i]);
			panList.add(butMonitor[i]);
		}
		chkSecondary.setBackground(parent.mainBackground);
		// Visibility is decided once, from the device current when the panel is built.
		chkSecondary.setVisible(parent.getCurrentDevice().realDevice.isRedundantEnabled());
		panList.add(chkSecondary);
		add(panTitle, BorderLayout.NORTH);
		add(panList, BorderLayout.CENTER);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayStatisticString"));
		panTitle.setTitle(parent.getProperty("arrayStatisticString"));
		for (int i = 0; i < NAMES.length; i++) {
			labName[i].setText(parent.getProperty(NAMES[i]));
			butMonitor[i].setText(parent.getProperty("StatisticsMonitor"));
		}
		chkSecondary.setText(parent.getProperty("StatisticsFromSecondary"));
	}

	/** Opens the live monitor of a statistic (modal while it is shown). */
	void butMonitor_actionPerformed(int statId) {
		// The last argument is true when the box is unticked; a hidden box can't be ticked, so
		// devices without redundancy always read from the primary.
		new MonitorDialog(parent, statId, parent.getProperty(NAMES[statId]), !chkSecondary.isSelected());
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
			// The node is recognised by its caption, which setText keeps equal to the current
			// property text.
			if (node == null || !node.getUserObject().equals(parent.getProperty("arrayStatisticString")))
				return;
			// Whatever the viewport showed is replaced by this panel.
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(StatisticsPanel.this);
			StatisticsPanel.this.repaint();
		}
	}
}
