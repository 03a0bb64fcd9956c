package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;

import tool.Tool;

/**
 * The VDS (Windows Virtual Disk Service) view in the desktop: a navigation tree
 * on the left whose nodes the VDS panes contribute, the selected pane in
 * contentViewSP on the right. This first form holds the frame and the services
 * the panes and dialogs use (texts, icons, messages, progress dialog).
 */
public class VdsMainFrame extends JInternalFrame {
	/** colours of volumes/LUNs/plexes in the extent maps */
	public static Color[] colorIndex = { new Color(255, 158, 96), new Color(200, 255, 0), new Color(0, 200, 255),
		new Color(255, 170, 0), new Color(170, 170, 255), new Color(0, 255, 0), new Color(255, 255, 170),
		new Color(200, 120, 200) };
	/** saved enclosure front-view layouts, keyed "<subsystem name>." + props[i] */
	public static String FRONT_DEFINE = "vdsFrontView.properties";
	public static String[] props = { "sortType", "numOfTab", "rule1", "rule2", "rows", "cols", "indexMap" };
	public static Color secondBackground = MainFrame.secondBackground;

	public DesktopFrame desk;
	public JOptionPanel msg;
	public ProgressDialog dlgProgress;
	public JScrollPane contentViewSP = new JScrollPane();
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("VDS");
	JTree naviTree = new JTree(new DefaultTreeModel(rootNode));
	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	public VdsMainFrame(DesktopFrame desk) {
		super("VDS", true, true, true, true);
		this.desk = desk;
		msg = new JOptionPanel(this);
		dlgProgress = new ProgressDialog(this, "", "", null);
		try {
			if (!new File(FRONT_DEFINE).exists())
				new File(FRONT_DEFINE).createNewFile();
		} catch (IOException e) {
			Tool.printDebugMsg(e);
		}
		jbInit();
	}

	void jbInit() {
		setFrameIcon(getImageIcon("mainFrameIcon"));
		contentViewSP.getViewport().setBackground(secondBackground);
		naviTree.setRootVisible(false);
		naviTree.setShowsRootHandles(true);
		splitPane.setLeftComponent(new JScrollPane(naviTree));
		splitPane.setRightComponent(contentViewSP);
		splitPane.setDividerLocation(220);
		getContentPane().add(splitPane, BorderLayout.CENTER);
	}

	/** adds a pane's tree node and the listener that shows the pane when its node is chosen */
	public void addPane(DefaultMutableTreeNode paneRoot, TreeSelectionListener listener) {
		rootNode.add(paneRoot);
		naviTree.addTreeSelectionListener(listener);
		((DefaultTreeModel) naviTree.getModel()).reload();
	}

	public String getProperty(String key) {
		return desk.getProperty(key);
	}

	public ImageIcon getImageIcon(String key) {
		return desk.getImageIcon(key);
	}

	/** the text for an agent's VDS error message, "not-define" when there is none */
	public String getVdsMessage(String agentMessage) {
		if (agentMessage == null)
			return "not-define";
		String text = desk.getProperty(agentMessage.trim());
		return text.equals(agentMessage.trim()) ? "not-define" : text;
	}
}
