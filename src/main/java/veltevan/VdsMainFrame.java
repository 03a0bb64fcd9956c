package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsService;
import jalterix.vds.VdsSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import veltevan.message.JOptionPanel;
import veltevan.vds.DiskConfigPane;
import veltevan.vds.DriveConfigPane;
import veltevan.vds.HostDeviceInfoPane;
import veltevan.vds.HostSystemInforPane;
import veltevan.vds.LunConfigPane;
import veltevan.vds.ProviderInforPanel;
import veltevan.vds.SubSystemInforPane;
import veltevan.vds.ViewConfigPane;
import veltevan.vds.VolumeConfigPane;
import veltevan.view.ProgressDialog;

import tool.Tool;

/**
 * The VDS (Windows Virtual Disk Service) view of one host in the desktop: a
 * navigation tree on the left whose nodes the VDS panes contribute (providers;
 * subsystems with their drives, LUNs and front view; the host with its disks,
 * volumes and devices), the selected pane in contentViewSP on the right. The
 * VDS model of the host's agent is vds; the panes read it on every init.
 */
public class VdsMainFrame extends JInternalFrame {
	/** colours of volumes/LUNs/plexes in the extent maps */
	public static Color[] colorIndex = { new Color(255, 158, 96), new Color(200, 255, 0), new Color(0, 200, 255),
		new Color(255, 170, 0), new Color(170, 170, 255), new Color(0, 255, 0), new Color(255, 255, 170),
		new Color(200, 120, 200) };
	/** saved enclosure front-view layouts, keyed "<subsystem name>." + props[i] */
	public static String FRONT_DEFINE = "vdsFrontView.properties";
	/**
	 * loadFrontView reads these by index: 0 sortType (also the marker that a layout is saved), 1
	 * numOfTab, 2 rule1, 3 rule2, 4 and 5 rows and cols with "_<tab>" appended, 6 indexMap.
	 */
	public static String[] props = { "sortType", "numOfTab", "rule1", "rule2", "rows", "cols", "indexMap" };
	/**
	 * Copies the colour once at class load; later reassignment of MainFrame.secondBackground is
	 * not followed.
	 */
	public static Color secondBackground = MainFrame.secondBackground;

	public DesktopFrame desk;
	public JOptionPanel msg;
	public ProgressDialog dlgProgress;
	public JScrollPane contentViewSP = new JScrollPane();
	public Agent agent;
	public VdsService vds;
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("VDS");
	JTree naviTree = new JTree(new DefaultTreeModel(rootNode));
	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	ProviderInforPanel providerPane;
	SubSystemInforPane subSystemPane;
	DriveConfigPane driveConfigPane;
	LunConfigPane lunConfigPane;
	ViewConfigPane viewConfigPane;
	HostSystemInforPane hostSystemPane;
	DiskConfigPane diskConfigPane;
	VolumeConfigPane volumeConfigPane;
	HostDeviceInfoPane hostDevicePane;

	/** Connects to the host agent at the dialog's address (it must have VDS) and builds the view. */
	public VdsMainFrame(DesktopFrame desk, LoginDialog dialog) throws AgentException {
		super("VDS", true, true, true, true);
		this.desk = desk;
		String ip = dialog.ipTxt.getIp();
		// A port that is not a number throws NumberFormatException, which is not caught here.
		agent = new Agent(ip, Integer.parseInt(dialog.portTxt.getText().trim()), (byte) 4, dialog.SSLCheckBox.isSelected());
		// Order matters: log in, check for VDS, then read the model. A failed check throws
		// AgentException and no frame is built.
		agent.login();
		agent.checkVDSSupport();
		vds = VdsService.of(agent);
		setTitle(getProperty("VdsMainFrame_Title") + " - " + ip);
		msg = new JOptionPanel(this);
		dlgProgress = new ProgressDialog(this, "", "", null);
		try {
			// Created empty so the first load has a file to read. A failure here is only logged,
			// and each load then logs its own error.
			if (!new File(FRONT_DEFINE).exists())
				new File(FRONT_DEFINE).createNewFile();
		} catch (IOException e) {
			Tool.printDebugMsg(e);
		}
		// Saved layouts are loaded before jbInit so the panes built there see them.
		for (int i = 0; i < vds.vdss.size(); i++)
			loadFrontView((VdsSystem) vds.vdss.get(i));
		jbInit();
	}

	void jbInit() {
		setFrameIcon(getImageIcon("mainFrameIcon"));
		contentViewSP.getViewport().setBackground(secondBackground);
		naviTree.setRootVisible(false);
		naviTree.setShowsRootHandles(true);
		providerPane = new ProviderInforPanel(this);
		subSystemPane = new SubSystemInforPane(this);
		driveConfigPane = new DriveConfigPane(this);
		lunConfigPane = new LunConfigPane(this);
		viewConfigPane = new ViewConfigPane(this);
		hostSystemPane = new HostSystemInforPane(this);
		diskConfigPane = new DiskConfigPane(this);
		volumeConfigPane = new VolumeConfigPane(this);
		hostDevicePane = new HostDeviceInfoPane(this);
		// Nodes appear in the order of these calls. Every listener gets every selection in the
		// tree, so each pane must ignore nodes that are not its own.
		addPane(rootNode, providerPane.getRootNode(), providerPane.getTreeSelectionListener());
		addPane(rootNode, subSystemPane.getRootNode(), subSystemPane.getTreeSelectionListener());
		addPane(subSystemPane.getRootNode(), driveConfigPane.getRootNode(), driveConfigPane.getTreeSelectionListener());
		addPane(subSystemPane.getRootNode(), lunConfigPane.getRootNode(), lunConfigPane.getTreeSelectionListener());
		addPane(subSystemPane.getRootNode(), viewConfigPane.getRootNode(), viewConfigPane.getTreeSelectionListener());
		addPane(rootNode, hostSystemPane.getRootNode(), hostSystemPane.getTreeSelectionListener());
		addPane(hostSystemPane.getRootNode(), diskConfigPane.getRootNode(), diskConfigPane.getTreeSelectionListener());
		addPane(hostSystemPane.getRootNode(), volumeConfigPane.getRootNode(), volumeConfigPane.getTreeSelectionListener());
		addPane(hostSystemPane.getRootNode(), hostDevicePane.getRootNode(), hostDevicePane.getTreeSelectionListener());
		((DefaultTreeModel) naviTree.getModel()).reload();
		// Each expansion adds rows and getRowCount grows with them, so nested nodes get expanded
		// too.
		for (int i = 0; i < naviTree.getRowCount(); i++)
			naviTree.expandRow(i);
		splitPane.setLeftComponent(new JScrollPane(naviTree));
		splitPane.setRightComponent(contentViewSP);
		splitPane.setDividerLocation(220);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		// Done last, once the listeners are in place, so the first pane is shown. The root is
		// hidden, so row 0 is the providers node.
		naviTree.setSelectionRow(0);
	}

	/** adds a pane's tree node under parentNode and the listener that shows the pane when its node is chosen */
	void addPane(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode paneRoot, TreeSelectionListener listener) {
		parentNode.add(paneRoot);
		naviTree.addTreeSelectionListener(listener);
	}

	/** Reads the subsystem's saved front-view layout (ViewConfigPane's Apply writes it); keeps the defaults when none. */
	void loadFrontView(VdsSystem sys) {
		Properties p = new Properties();
		// Key prefix: the trimmed subsystem name with spaces as underscores, e.g. " Array A "
		// becomes "Array_A.".
		String def = sys.subs.getName().trim().replaceAll(" ", "_") + ".";
		try {
			InputStream in = new FileInputStream(FRONT_DEFINE);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// Without sortType there is no saved layout and the defaults stay.
			if (p.getProperty(def + props[0]) == null)
				return;
			// indexMap is one flat comma list filled tab by tab, row by row. Empty or missing
			// cells become -1, e.g. one 2x2 tab with "3,,1" gives {{3,-1},{1,-1}}.
			int tabs = Integer.parseInt(p.getProperty(def + props[1]));
			int[] rows = new int[tabs], cols = new int[tabs];
			int[][][] map = new int[tabs][][];
			String[] manual = p.getProperty(def + props[6], "").split(",");
			for (int i = 0, n = 0; i < tabs; i++) {
				rows[i] = Integer.parseInt(p.getProperty(def + props[4] + "_" + i));
				cols[i] = Integer.parseInt(p.getProperty(def + props[5] + "_" + i));
				map[i] = new int[rows[i]][cols[i]];
				for (int j = 0; j < rows[i]; j++)
					for (int k = 0; k < cols[i]; k++, n++)
						map[i][j][k] = n < manual.length && manual[n].trim().length() > 0 ? Integer.parseInt(manual[n].trim()) : -1;
			}
			// The subsystem is changed only after every value has parsed, so a bad entry leaves
			// the old layout whole. rule2 defaults to 0.
			sys.rule1 = Integer.parseInt(p.getProperty(def + props[2]));
			sys.rule2 = Integer.parseInt(p.getProperty(def + props[3], "0"));
			sys.sortType = Integer.parseInt(p.getProperty(def + props[0]));
			sys.numOfTab = tabs;
			sys.numOfRow = rows;
			sys.numOfCol = cols;
			sys.indexMap = map;
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	/** Re-reads a subsystem after a change (full: its saved front view too) and redraws the content. */
	public void refreshVdsSystem(VdsSystem sys, boolean full) {
		// The whole service is read again, not only sys. full also reloads the saved layout into
		// the given sys.
		vds = VdsService.of(agent);
		if (full)
			loadFrontView(sys);
		contentViewSP.revalidate();
		contentViewSP.repaint();
	}

	/** Re-reads the host after a change (the service keeps its state in place) and redraws the content. */
	public void refreshVdsHostSystem(VdsHostSystem host, boolean full) {
		// The whole service is read again.
		vds = VdsService.of(agent);
		contentViewSP.revalidate();
		contentViewSP.repaint();
	}

	/**
	 * Keys are separated by single spaces, and each label is the property "VdsCol_" + key. The
	 * order must match the values in the row vectors.
	 */
	Vector columns(String keys) {
		Vector v = new Vector();
		String[] k = keys.split(" ");
		for (int i = 0; i < k.length; i++)
			v.add(getProperty("VdsCol_" + k[i]));
		return v;
	}

	/** columns of VdsDrive.toTableVector() */
	public Vector getDriveModelCol() {
		return columns("Index Name Slot SizeMB Status");
	}

	/** columns of VdsDrive.toTableVector3() */
	public Vector getDriveModelCol3() {
		return columns("Index Name FreeMB");
	}

	/** columns of VdsController.toTableVector2() */
	public Vector getControllerModelCol2() {
		return columns("Index Name Identification LUNs");
	}

	/** columns of VdsLun.toTableVector() */
	public Vector getLunModelCol() {
		return columns("Index Type SizeMB Plexes UnmaskedTo");
	}

	/** columns of VdsDisk.toTableVector() */
	public Vector getDiskModelCol() {
		return columns("Index Name SizeMB FreeMB Style Kind Flags");
	}

	/** columns of VdsDisk.toTableVector2() */
	public Vector getDiskModelCol2() {
		return columns("Index FreeMB UseMB");
	}

	/** columns of VdsVolume.toTableVector() */
	public Vector getVolumeModelCol() {
		return columns("Index Type SizeMB FileSystem Label AccessPaths Flags");
	}

	/** columns of VdsHbaPort.toTableVector() */
	public Vector getPortModelCol() {
		return columns("Index PortWWN Type Speed");
	}

	public String getProperty(String key) {
		return desk.getProperty(key);
	}

	public ImageIcon getImageIcon(String key) {
		return desk.getImageIcon(key);
	}

	/** the text for an agent's VDS error message, "not-define" when there is none */
	public String getVdsMessage(String agentMessage) {
		// A text equal to its own key counts as no text.
		if (agentMessage == null)
			return "not-define";
		String text = desk.getProperty(agentMessage.trim());
		return text.equals(agentMessage.trim()) ? "not-define" : text;
	}
}
