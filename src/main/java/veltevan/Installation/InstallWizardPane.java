package veltevan.Installation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

/**
 * Tree pane "Installation wizard": tells what the wizard does and opens it
 * (AdvanceInstallWizardPaneNew: creation type, drives and RAID level, snapshot space,
 * host mapping, summary; it creates what the summary shows).
 */
public class InstallWizardPane extends JPanel implements SetTextCall {
	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	AdvanceInstallWizardPaneNew wizard;

	BorderLayout bdlayMain = new BorderLayout();
	PanelTitle panTitle;
	JLabel labAbout = new JLabel();
	JPanel panButton = new JPanel();
	JButton butStart = new JButton();

	public InstallWizardPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configInstallWizardString"));
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		panTitle = new PanelTitle(parent, parent.getProperty("configInstallWizardString"));
		butStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butStart_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butStart);
		add(panTitle, BorderLayout.NORTH);
		add(labAbout, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		rootNode.setUserObject(parent.getProperty("configInstallWizardString"));
		panTitle.setTitle(parent.getProperty("configInstallWizardString"));
		labAbout.setText("<html>" + parent.getProperty("NewInstallationWizard_Label_Welcome") + "</html>");
		butStart.setText(parent.getProperty("configQuickInstallationWizardString"));
	}

	/** Opens a new wizard (it is modal and ends by creating what its summary shows, or by cancel). */
	void butStart_actionPerformed(ActionEvent e) {
		wizard = new AdvanceInstallWizardPaneNew(parent);
		wizard.setVisible(true);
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
			parent.actionViewPane.getViewport().removeAll();
			parent.actionViewPane.getViewport().add(InstallWizardPane.this);
			InstallWizardPane.this.repaint();
		}
	}
}
