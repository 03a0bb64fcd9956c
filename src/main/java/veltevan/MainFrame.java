/*
 * Hosts the management console for one storage device inside the desktop. connect reads the login
 * dialog and creates a DummyDevice, either from the demoModel setting or as a live connection,
 * optionally with a second controller. jbInit then builds one navigation tree, a pane per task and
 * matching menus, and the panes register their selection listeners on that single tree. Which
 * tree, nodes and menu items appear depends on snapshot support, agent abilities, licence and key
 * settings and UserLevel, and the tree renderer repeats these rules when drawing. Eight-value
 * controller notifications are queued on queueThread, and notifyOperation dispatches them by
 * category and sub-code to chk helpers that resync the Dummy objects, table models and panes.
 * refresh reloads all device data on a SwingWorker, a TimeThread keeps the controller clock in the
 * status bar, and this_internalFrameClosed stops the threads and closes the device connections.
 */
package veltevan;
import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.FreezedDialog;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.message.EvtPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.statistics.StatisticsPanel;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.LoadingDialog;

import tool.IftThread;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreePath;
import tool.Tool;
import xdr.XdrException;
import jalterix.AgentException;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;
import veltevan.tool.BrowserControl;
import jalterix.data.PAGE110;
import java.util.Comparator;
import java.util.Iterator;
import javax.swing.tree.DefaultTreeCellRenderer;
import jalterix.EIException;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import veltevan.drive.DriveIssue;
import veltevan.logicalDrive.LDIssue;
import jalterix.concurrent.ConcurrentHashMap;
import javax.swing.table.DefaultTableModel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import java.util.Date;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import tool.SwingWorker;

/**
 * connect registers the frame with the agent as its NotifyHandler, so controller notifications
 * land in the notifyCall overloads. As a SetTextCall it can relabel every menu, tree node and pane
 * through setText after the wording changes.
 */
public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {

    private static final long serialVersionUID = -5454642522120656434L;
    /**
     * Source of the login state that connect reads once: the demo flag, address, port, SSL choice,
     * credentials, uid, deviceId and user level. connect also clears its initShow flag once the
     * frame is built.
     */
    LoginDialog userLoginDlg;

    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Vertical split built in jbInit. The top holds jSplitPane2, the bottom holds the tabbed
     * event-log and configuration-list panes, and the divider ends at 61.8 percent of the frame
     * height.
     */
    JSplitPane jSplitPane1 = new JSplitPane();
    /**
     * Horizontal split with the navigation tree on the left and actionViewPane on the right;
     * jbInit places its divider 250 pixels in.
     */
    JSplitPane jSplitPane2 = new JSplitPane();
    /**
     * Scroll pane whose viewport holds whichever navigation tree jbInit creates.
     */
    JScrollPane TreeViewPane = new JScrollPane();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel configViewPane = new JPanel();
    JPanel evtViewPane = new JPanel();
    /**
     * Only one of rootTree and naviTree is ever built: rootTree when the device supports
     * snapshots, naviTree otherwise. The other stays null, which is why nearly every method that
     * touches a tree first branches on getCurrentDevice().supportSnapshot.
     */
    JTree rootTree;
    JTree naviTree;
    /**
     * With snapshot support this is a labelled child of rootNode. Without it, it holds the device
     * object itself and is the root of treeModel.
     */
    DefaultMutableTreeNode deviceNode;
    DefaultMutableTreeNode rootNode;
    DefaultMutableTreeNode agentNode;
    DefaultMutableTreeNode monitorNode;
    DefaultMutableTreeNode maintainNode;
    DefaultMutableTreeNode cfgNode;
    DefaultMutableTreeNode snapshotNode;
    /**
     * jbInit creates this only when the agent is in-band and supports scheduling; otherwise it
     * stays null, and every use of it sits behind the same checks.
     */
    DefaultMutableTreeNode cfgAgentNode;
    DefaultTreeModel treeModel;
    /**
     * rootTreeModel backs rootTree and treeModel backs naviTree; jbInit builds both even though
     * only one tree uses its model.
     */
    DefaultTreeModel rootTreeModel;

    /**
     * Built with mode 0 for the maintenance branch; ldCfgPane1 is a second LdPane, built with mode
     * 1 for the configuration branch.
     */
    LdPane ldPane;
    /**
     * Created only when the real device supports host onlining, so it may be null.
     */
    DeletedLdPane delLdPane;
    LdPane ldCfgPane1;
    public LvPane lvPane;
    EnvironmentPane env;
    EvtPane evtPane;

    DrivePane drivePane;
    public InfoTreePanel inforPane;
    public CfgParameterPane paramNode;
    SystemInfoPane systemInfoNode;
    public HostLunPanel hostlunpanel;
    JobStatusPane jobStatusNode;
    public HostChannelPanel chlNode;
    /**
     * Stays null unless the device lists at least one fibre channel; setText and refresh test it
     * for null before use.
     */
    FibreChannelStatusPanel fibreNode = null;
    public LdInfoPane panLdInfo;
    DefaultMutableTreeNode ldInfoNode;
    public LvInfoPane panLvInfo;
    DefaultMutableTreeNode lvInfoNode;
    /**
     * Added to whichever tree is live, so every selection change hides the command menu.
     */
    NaviTreeSelectionListener myTreeSelectionListener = new NaviTreeSelectionListener();
    public LdCreatePane ldPane1;

    public QuickInstallPane quickInstallPane;
    InstallWizardPane installWizardPane;
    public DataServicePane dataServicePane;
    public SnapshotPane snapshotMaintainPane;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;

    public ScheduleAgentPane scheduleAgentPane;
    SnapshotAgentPane snapshotAgentPane;

    public LvCreatePane lvPane1;

    /**
     * Rebuilt each time the unmatched remote extent menu item is clicked.
     */
    public RemoteMEIDDialog remoteMEIDDialog;
    StatisticsPanel panStatistics;
    DefaultMutableTreeNode statisticsNode;
    TaskScheduleListPanel panScheduleList;
    DefaultMutableTreeNode scheduleListNode;

    JMenuBar menuBar = new JMenuBar();
    JMenu mnuSystem = new JMenu();
    JMenuItem mnuSysLogout = new JMenuItem();
    JMenuItem mnuRefresh = new JMenuItem();
    JMenuItem mnuSwitchDualDevice = new JMenuItem();

    JMenu mnuAction = new JMenu();
    JMenu mnuMonitoring = new JMenu();
    JMenu mnuMaintenance = new JMenu();
    JMenu mnuConfiguration = new JMenu();
    JMenu mnuDataService = new JMenu();

    JMenuItem mnuEnvironment = new JMenuItem();
    JMenuItem mnuJobStatus = new JMenuItem();
    JMenuItem mnuLogicalDriveInfo = new JMenuItem();
    JMenuItem mnuLogicalVolumeInfo = new JMenuItem();
    JMenuItem mnuFibreChannelStatus = new JMenuItem();
    JMenuItem mnuSysInfo = new JMenuItem();
    JMenuItem mnuStatistics = new JMenuItem();

    JMenuItem mnuLogicalDrive = new JMenuItem();
    JMenuItem mnuDriveView = new JMenuItem();

    JMenuItem mnuScheduleList = new JMenuItem();
    JMenuItem mnuParameter = new JMenuItem();
    JMenuItem mnuQInstall = new JMenuItem();
    JMenuItem mnuInstallWz = new JMenuItem();

    JMenuItem mnuDataServiceInfor = new JMenuItem();
    JMenuItem mnuDataServiceMaintain = new JMenuItem();
    JMenuItem mnuDataServiceConfig = new JMenuItem();
    JMenuItem mnuSplitMirror = new JMenuItem();
    JMenuItem mnuVolCopy = new JMenuItem();
    JMenuItem mnuVolCopyMirror = new JMenuItem();
    JMenuItem mnuRemoteReplication = new JMenuItem();

    JMenuItem mnuCreateLD = new JMenuItem();
    JMenuItem mnuCreateLV = new JMenuItem();
    JMenuItem mnuMapLun = new JMenuItem();
    JMenuItem mnuHostChannel = new JMenuItem();
    JMenuItem mnuLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuDeletedLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuLogicalVolumeCfg = new JMenuItem();
    JMenuItem mnuUnmatchRemoteME = new JMenuItem();

    JMenu mnuHelp = new JMenu();
    JMenuItem mnuAbout = new JMenuItem();
    JMenuItem mnuHow = new JMenuItem();
    JMenuItem mnuGetSupportInfo = new JMenuItem();
    /**
     * Hidden by setText, refresh, tree selection and tab changes; setMenubarAndTitle places it in
     * the desktop menu bar at position 3.
     */
    public JMenu mnuCmd = new JMenu();

    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Right-hand pane of jSplitPane2. jbInit empties its viewport before it makes the first tree
     * selection.
     */
    public JScrollPane actionViewPane = new JScrollPane();
    /**
     * Dialog helper used for every confirm, input and message box in this frame. It must exist
     * before connect runs, because connect asks the user questions through it.
     */
    public JOptionPanel msg;
    public FreezedDialog m_freezeDlg = null;
    public LoadingDialog m_loadingDlg = null;
    /**
     * Copied from the login dialog in connect. When true, refresh, updateDateTime and the device
     * clean-up in this_internalFrameClosed skip all controller work, and isFwSupport and
     * isEISupport answer true for every feature.
     */
    public boolean dummyMode = true;
    /**
     * Set by notification code 902. Once it is true, notifyOperation ignores category 114 and
     * notifyCall ignores code 65537, so no further controller reads are attempted from
     * notifications.
     */
    public boolean agentConnectDown = false;
    /**
     * Threads keyed by their hashCode. The map is synchronized, and closeAllThreads iterates it
     * while holding its lock, as iterating a synchronized map requires.
     */
    private Map threadReg = Collections.synchronizedMap(new HashMap());

    String UserID = "";
    /**
     * Minus one until connect reads it. The tree, the menus and the renderer gate on it:
     * monitoring needs 0 to 2, maintenance 0 or 1, and configuration, data service and the agent
     * branch exactly 0. connect lowers 1 to 0 when the firmware lacks the maintenance password
     * feature.
     */
    public int UserLevel = -1;

    /**
     * The device that getCurrentDevice returns. changeDualDevice swaps it with dual_device, and
     * the close handler sets both to null.
     */
    private DummyDevice device;
    /**
     * Second controller, set only when the user connects one in connect; the switch menu item is
     * visible only when this is non-null.
     */
    private DummyDevice dual_device;

    /**
     * Shared colour defaults. These fields are static, so a value assigned to one is seen by every
     * MainFrame; all start as white, RGB 255, 255, 255.
     */
    private static Color defaultColor = new Color(255, 255, 255);
    public static Color mainBackground = defaultColor;
    public static Color secondBackground = defaultColor;
    public static Color mainForeground = defaultColor;
    public static Color buttonColor = defaultColor;
    public static Color tableHeaderBackground = defaultColor;
    public static Color tableHeaderForeground = defaultColor;
    public static Color tableRowBackground = defaultColor;
    public static Color tableRowForeground = defaultColor;
    public static Color listSelectedForeground = defaultColor;
    public static Color selectedBackground = defaultColor;
    public static Color selectedForeground = defaultColor;
    public static Color titleBackground = defaultColor;
    public static Color titleForeground = defaultColor;
    public static Color frontViewBackground = defaultColor;
    public static Color frontViewSelectedDrive = defaultColor;

    /**
     * Read by isKeyShowSupport only when CommonProperties.isAllOpen is false; the word true in any
     * letter case enables the gated panes and menus.
     */
    public static String keyString = "";
    /**
     * isApplet and codeBase come from the constructor. Help ids are registered only when the frame
     * is not an applet or the supportAppletHelp setting is true, and codeBase is passed to the
     * DummyDevice constructor.
     */
    public boolean isApplet = false;
    public String codeBase = null;
    /**
     * Owning desktop, used for wording, settings, icons and help. The close handler sets it to
     * null in its finally block, and setMenubarAndTitle returns at once when it is null.
     */
    public DesktopFrame desk;

    /**
     * Set to true as soon as the close handler starts its clean-up.
     */
    public boolean userClose = false;
    public DialogBlocker blocker;
    /**
     * Right side of the status bar; updateDateTime rewrites it, and threadTime calls that once a
     * minute.
     */
    JLabel labDatetime = new JLabel();
    JLabel labEventFresh = new JLabel();
    TitledBorder titledBorder1;
    JPanel panStatusBar = new JPanel();
    BorderLayout blaySbar = new BorderLayout();
    /**
     * Started in jbInit and registered under the name Time, so closeAllThreads stops it with the
     * other threads.
     */
    public TimeThread threadTime;

    /**
     * Objects registered through registerListenNotify, keyed by hashCode; a second object with the
     * same hashCode replaces the first. After each notification, notifyOperation refreshes every
     * EnvironmentPane held here.
     */
    HashMap notifyListener = new HashMap();

    /**
     * connect copies support347FW and support361FW from the real device; support349FW gates
     * restoring logical volume jobs in createPreviousJob.
     */
    public boolean support347FW = false;
    public boolean support348FW = false;
    public boolean support349FW = false;
    public boolean support361FW = false;
    /**
     * Chooses which branch of isCustomizedActive answers feature questions.
     */
    public boolean customizeActive = false;
    /**
     * Controller time format: four-digit year, short month name, day, then hours and minutes on a
     * 24-hour clock, with no seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
    /**
     * Built with this frame as its owner. notifyCall hands it every eight-value notification.
     * jbInit starts it, the constructor calls setStart after connect returns, and closeAllThreads
     * stops it and sets the field to null.
     */
    QueueHandlerThread queueThread = new QueueHandlerThread(this);
    JScanLunPanel scanLunPanel;
    /**
     * Hidden and disposed first when the frame closes.
     */
    public InternalDialog focusDialog;
    /**
     * True gives one combined volume-copy-mirror pane and menu item. False leaves
     * volumeCopyMirrorPane null and offers separate split-mirror and volume-copy menu items
     * instead.
     */
    public boolean enableMixVCVMPane = true;

    ////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////
    /**Construct the frame*/
    public MainFrame(DesktopFrame desk, LoginDialog dialog,
            boolean b, String codeBase) throws Exception {

        // The frame is not resizable, closable, maximizable or iconifiable, and it is kept
        // invisible while it is being built.
        super("", false, false, false, false);
        this.setVisible(false);
        this.desk = desk;
        isApplet = b;
        this.codeBase = codeBase;
        this.userLoginDlg = dialog;

        // The dialog helpers and scanLunPanel are built before connect, because connect and the
        // notification handlers use them.
        msg = new JOptionPanel(this);

        m_freezeDlg = new FreezedDialog(this, "");
        m_loadingDlg = new LoadingDialog(this, "");

        scanLunPanel = new JScanLunPanel(desk);

        // Creates the device and the whole user interface. A failure to create the device
        // propagates out of this constructor; exceptions from jbInit are logged inside connect
        // instead.
        connect();

        // Called only after connect returns; jbInit has already started the queue thread.
        queueThread.setStart();

        this.setFrameIcon(getImageIcon("mainFrameIcon"));

        // In portal mode the desktop window title shows the connected device.
        if (this.desk.isSANWatchPortal) {
            this.desk.setTitle(this.getCurrentDevice().toString());
        }

    }

    /**
     * Same as the main constructor, with an empty codeBase.
     */
    public MainFrame(DesktopFrame desk, LoginDialog dialog, boolean b) throws Exception {

        this(desk, dialog, b, "");

    }

    /**
     * Re-reads every label through getProperty. It calls panes that jbInit creates without null
     * checks, so it must only run after connect has built the interface; refresh calls it after
     * each reload. Tab indexes 0 and 1 match the order in which jbInit added the event log and
     * configuration tabs.
     */
    public void setText() {
        jTabbedPane1.setTitleAt(0, getProperty("mainFrameEventLogListTitle"));
        jTabbedPane1.setTitleAt(1, getProperty("mainFrameDeviceConfigurationList"));
        mnuSystem.setText(getProperty("menuSystem"));
        mnuSysLogout.setText(getProperty("menuSysLogout"));
        mnuRefresh.setText(getProperty("menuRefresh"));
        mnuAction.setText(getProperty("menuAction"));
        mnuMonitoring.setText(getProperty("arrayInfoString"));
        mnuMaintenance.setText(getProperty("maintainString"));
        mnuConfiguration.setText(getProperty("configString"));
        mnuDataService.setText(getProperty("dataServiceString"));

        mnuEnvironment.setText(getProperty("arrayEnvironmentString"));
        mnuJobStatus.setText(getProperty("arrayJobStatusString"));
        mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));
        mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));
        mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));
        mnuSysInfo.setText(getProperty("arraySystemInfoString"));
        mnuStatistics.setText(getProperty("arrayStatisticString"));
        mnuLogicalDrive.setText(getProperty("maintainLdString"));
        mnuDriveView.setText(getProperty("maintainPhyDriveString"));

        mnuScheduleList.setText(getProperty("configTaskListString"));
        mnuQInstall.setText(getProperty("configQuickInstallString"));
        mnuInstallWz.setText(getProperty("configQuickInstallationWizardString"));
        mnuCreateLD.setText(getProperty("configCreateLdString"));
        mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));
        mnuCreateLV.setText(getProperty("configCreateLvString"));
        mnuDeletedLogicalDriveCfg.setText(getProperty("configDeletedLdString"));
        mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));
        mnuHostChannel.setText(getProperty("configChannelString"));
        mnuMapLun.setText(getProperty("configHostLunMapString"));
        mnuParameter.setText(getProperty("configParameterString"));
        mnuUnmatchRemoteME.setText(getProperty("configFailedRemoteExtentIDString"));

        mnuDataServiceInfor.setText(getProperty("arraySnapshotString"));
        mnuDataServiceMaintain.setText(getProperty("maintainSnapshotString"));
        mnuDataServiceConfig.setText(getProperty("configSnapshotString"));
        mnuSplitMirror.setText(getProperty("configSplitMirrorString"));
        mnuVolCopy.setText(getProperty("configVolumeCopyString"));
        mnuVolCopyMirror.setText(getProperty("configVolumeCopyMirrorString"));
        mnuRemoteReplication.setText(getProperty("configRemoteReplicationString"));
        mnuCmd.setText(getProperty("menuCommand"));
        mnuCmd.setVisible(false);

        if (getCurrentDevice().supportSnapshot) // else the root is the device itself
            deviceNode.setUserObject(getProperty("arrayDeviceNode"));
        monitorNode.setUserObject(getProperty("arrayInfoString"));
        maintainNode.setUserObject(getProperty("maintainString"));
        cfgNode.setUserObject(getProperty("configString"));

        // The data-service node is relabelled only when the device reports a non-zero product
        // level.
        if (getCurrentDevice().supportSnapshot && getCurrentDevice().getProductLevel() != 0) {
            snapshotNode.setUserObject(getProperty("dataServiceString"));
        }

        // Each pane relabels its own widgets; fibreNode, delLdPane and panScheduleList are
        // optional and are checked for null.
        device.setText();
        env.setText();
        panLdInfo.setText();
        panLvInfo.setText();
        systemInfoNode.setText();

        if (getCurrentDevice().supportSnapshot) {
            dataServicePane.setText();
        }

        if (fibreNode != null) {
            fibreNode.setText();
        }
        ldPane.setText();
        if (delLdPane != null) {
            delLdPane.setText();
        }
        panStatistics.setText();
        if (panScheduleList != null) {
            panScheduleList.setText();
        }
        jobStatusNode.setText();
        drivePane.setText();
        evtPane.setText();
        inforPane.setText();
        quickInstallPane.setText();
        installWizardPane.setText();
        ldPane1.setText();
        ldCfgPane1.setText();
        lvPane.setText();
        lvPane1.setText();

        // The agent panes exist only under these same three conditions, which
        // addItemToSnapshotAgentNode tests before creating them.
        if (getCurrentDevice().supportSnapshot) {
            if (getCurrentDevice().realDevice.getAgent().inband == true
                    && getCurrentDevice().supportAgentSchedule()
                    && this.isKeyShowSupport()) {
                agentNode.setUserObject(getProperty("agentNode"));
                cfgAgentNode.setUserObject(getProperty("snapShotTreeRootNode"));
                scheduleAgentPane.setText();
                snapshotAgentPane.setText();
            }

            dataServicePane.setText();
            snapshotMaintainPane.setText();
            snapshotCfgPane.setText();

            // The volume-copy-mirror and remote replication panes exist only under these same
            // conditions in addItemToDataServiceNode.
            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {

                if (enableMixVCVMPane == true) {
                    volumeCopyMirrorPane.setText();
                }

                if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                    remoteReplicationPane.setText();
                }
            }
        }

        chlNode.setText();
        hostlunpanel.setText();

        paramNode.setText();
        // Each call grows the live tree's row height by 10 pixels; NaviTreeRenderer also sets the
        // height to 26 whenever it renders a cell.
        if (!getCurrentDevice().supportSnapshot) {
            naviTree.setRowHeight(naviTree.getRowHeight() + 10);
        } else {
            rootTree.setRowHeight(rootTree.getRowHeight() + 10);
        }
        // jbInit builds the licence menu only under this same setting.
        if (this.getSets("enableSANWatch").equals("true")) {
            mnuHelp.setText(getProperty("menuLicense"));
            mnuAbout.setText(getProperty("menuApplyLicense"));
            mnuHow.setText(getProperty("menuHowToApply"));
            mnuGetSupportInfo.setText(getProperty("menuGetSupportInfo"));
        }
    }

    /**
     * Hides the command menu whenever the navigation selection changes.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            mnuCmd.setVisible(false);
        }
    }

    /**
     * Registers help topics with the desktop. The monitoring and maintenance panes always exist
     * after jbInit, and panes that can be missing are null-checked first. connect runs this only
     * when the frame is not an applet or applet help is enabled.
     */
    void setThisHelp(){
		if(!getCurrentDevice().supportSnapshot){
			this.setHelpId(naviTree, "NaviTree.navigateTree");
		} else {
			this.setHelpId(rootTree, "NaviTree.navigateTree");
		}
		this.setHelpId(labDatetime, "MainFrame.labDatetime");
		this.setHelpId(menuBar, "guiMenubar");

		this.setHelpId(env, "NaviTree.arrayInfo.enclosureViewPanel");
		this.setHelpId(systemInfoNode, "NaviTree.arrayInfo.systemInfoPanel");
		this.setHelpId(panLdInfo, "NaviTree.cfg.existLogicalDrivePanel");
		this.setHelpId(panLvInfo, "NaviTree.cfg.existLogicalVolumePanel");

		this.setHelpId(jobStatusNode, "NaviTree.arrayInfo.taskUnderProcessPanel");
	    this.setHelpId(panStatistics, "NaviTree.arrayInfo.statisticsPanel");

		this.setHelpId(ldPane, "NaviTree.maintenace.logicalDrive");
		this.setHelpId(drivePane, "NaviTree.maintenace.physicalDrv");
		if(panScheduleList!=null){
			this.setHelpId(panScheduleList, "NaviTree.maintenace.taskSchedule");
		}

		if(quickInstallPane!=null){
			this.setHelpId(quickInstallPane,"NaviTree.cfg.quickInstallation");
		}
		if(installWizardPane!=null){
			this.setHelpId(installWizardPane,"NaviTree.cfg.installationWizard");
		}

		if(ldPane1!=null){
			this.setHelpId(ldPane1,"NaviTree.cfg.createLdPanel");
		}
		if(lvPane1!=null){
			this.setHelpId(lvPane1,"NaviTree.cfg.createLvPanel");
		}
		if(ldCfgPane1!=null){
			this.setHelpId(ldCfgPane1,"NaviTree.cfg.existLogicalDrivePanel");
		}
		if(lvPane!=null){
			this.setHelpId(lvPane,"NaviTree.cfg.existLogicalVolumePanel");
		}

		if(chlNode!=null){
			this.setHelpId(chlNode,"hostChannelPanel");
		}

		if(hostlunpanel!=null){
			this.setHelpId(hostlunpanel,"NaviTree.cfg.hostLUNMapping");
		}

		if(this.dataServicePane!=null){
			this.setHelpId(this.dataServicePane,"NaviTree.cfg.dataServicePanel");
		}

		if(this.snapshotMaintainPane!=null){
			this.setHelpId(this.snapshotMaintainPane,"NaviTree.cfg.snapshotPanel");
		}
		if(this.snapshotCfgPane!=null){
			this.setHelpId(this.snapshotCfgPane,"NaviTree.cfg.snapshotPanel");
		}
		if(this.scheduleAgentPane!=null){
			this.setHelpId(this.scheduleAgentPane,"NaviTree.cfg.snapshotSchedulerPanel");
		}

		this.setHelpId(evtViewPane, "NaviTree.evtLogListPanel");
		this.setHelpId(configViewPane, "NaviTree.configurationListPanel");
	}
    /**
     * Compares the selected tab's title with the localised titles. Both known tabs hide the
     * command menu, and any other title leaves it as it is.
     */
    void jTabbedPane1_stateChanged(ChangeEvent e) {
    	String selectTabTitle=jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex());
    	if(selectTabTitle.equals(this.getProperty("mainFrameEventLogListTitle"))){
    		mnuCmd.setVisible(false);
    	}else if(selectTabTitle.equals(this.getProperty("mainFrameDeviceConfigurationList"))){
    		mnuCmd.setVisible(false);
    	}
    }
  /**
   * Delegates to the desktop's help system.
   */
  public void setHelpId(Component component,String targetId){
  	desk.setHelpId(component,targetId);
  }
  /**
   * Connects and builds the frame in this order: copy the login state, create the device, adjust
   * the user level, build the interface with jbInit, optionally connect a second controller,
   * restore jobs, then set the title, size and help. jbInit errors are logged and connect carries
   * on, while device creation errors propagate to the caller.
   */
  public void connect() throws Exception {
	dummyMode = userLoginDlg.dummyMode;
    int uid=userLoginDlg.uid;
    int deviceId=userLoginDlg.deviceId;
    UserID=userLoginDlg.userLoginPanel.getUsername();
    UserLevel = userLoginDlg.userLoginPanel.getUsetLevel();
	// Demo mode builds the device from the demoModel setting and registers no notify handler, so
	// no controller notifications arrive.
	if(dummyMode) {
		device = new DummyDevice(this,this.getSets("demoModel"));
    } else {

		device = new DummyDevice(this,userLoginDlg.ipTxt.getIp(),userLoginDlg.portTxt.getText(),
    							userLoginDlg.SSLCheckBox.isSelected(),
    							userLoginDlg.userLoginPanel.getPassword(),
    							codeBase,uid,deviceId);
    	// Makes this frame the agent's notification target, which is how the notifyCall methods
    	// get called.
    	device.realDevice.getAgent().setNotifyHandler(this);
    }
	support347FW = device.realDevice.support347FW;
	support361FW = device.realDevice.support361FW;

	// Devices with the 361 firmware flag show their licence information before the interface is
	// built.
	if(device.realDevice.support361FW) {
		device.showLicenseINFO();
	}

	try {

		if(UserLevel==1 && !isFwSupport("Maintenance_Password")) {
			//firmware without maintenance password support: warn and fall back to user level 0
			msg.showConfirmDialog(desk,getProperty("ConnectIfFWNotSupport"),getProperty("notificationDialogTitle_Warning"),-1,2);
			UserLevel=0;
		}

		// The catch below keeps a jbInit failure from stopping connect, which still goes on to the
		// dual-device prompt and the job restore.
		jbInit();
	} catch (Exception ex) {
		Tool.printDebugMsg(ex);
		ex.printStackTrace();
	}

	// Offers a second controller only when the first model definition reports a dual-single model
	// and the supportDualSingle setting is true. An answer of 0, the first choice, starts the
	// prompt loop.
	if(device.modelDef[0].isDualSingle() && getSets("supportDualSingle").equals("true")){
		System.out.println("this is a dual-single model!!");
		int option = msg.showConfirmDialog(desk.initscreenpanel,getProperty("ConnectDualDevice"),getProperty("MessageTitleQuestion"),0,3);
		if(option==0){
  				try {
	  				boolean pass=false;
	  				String dualIp="";
	  				// Prompts until a second device connects or the user cancels. A null answer
	  				// ends the loop with no dual device. An address equal to the primary's is
	  				// rejected by throwing ConnectException, and an unresolvable one raises
	  				// UnknownHostException; both show the error and ask again. Any other exception
	  				// leaves the loop through the outer catch.
	  				do{
  						dualIp = msg.showInputDialog(getProperty("userLoginDialogIpAddress")+":",getProperty("MessageTitleQuestion"),3);
  						if(dualIp==null){
	  						pass = true;
	  					}else{
	  						try{
				  				if(dualIp.equals(device.ip)){
				  					throw new ConnectException();
				  				}
				  				// The address is resolved first, so an unknown host fails before
				  				// any connection is tried.
				  				InetAddress.getByName(dualIp);
				  				dual_device = new DummyDevice(this,dualIp,userLoginDlg.portTxt.getText(),
    							userLoginDlg.SSLCheckBox.isSelected(),
    							userLoginDlg.userLoginPanel.getPassword(),
    							codeBase);
								System.out.println("dual-device's uid: "+dual_device.getSerialNumber());
								pass = true;
							}catch(ConnectException cex){
								msg.showMessageDialog(getProperty("ConnectDualDeviceERR_CanNotConnect"),getProperty("MessageTitleError"),0);
			  				}catch(UnknownHostException uhex){
			  					msg.showMessageDialog(getProperty("ConnectDualDeviceERR_CanNotConnect"),getProperty("MessageTitleError"),0);
			  				}
	  					}
					}while(!pass);
  			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();

			}
  		}
	}
	// The switch item is offered only when a second device connected.
	mnuSwitchDualDevice.setVisible(dual_device != null);
	userLoginDlg.initShow=false;
	// Jobs are restored only after jbInit has created the panes that own them.
	this.createPreviousJob();
	this.setTitle(device.toString());

	// Fills the desktop's content area.
	Dimension screenSize=desk.getContentPane().getSize();
  	this.setSize(screenSize);
  	if(!isApplet || this.getSets("supportAppletHelp").equals("true")){
  			setThisHelp();
  	}

  }

  /**
   * Rebuilds the job list. The device's job pool is emptied first, then each pane that tracks
   * long-running work recreates its entries, and finally the job status panel is reinitialised;
   * refresh calls this again after every reload, and the pool starts empty each time. The drive
   * pane is asked only when the device has drives, the volume view only with support349FW, and the
   * snapshot pane only with volume copy and snapshot support.
   */
  public void createPreviousJob(){
		 device.JobPool.removeAllJob();
		 if((device.driveCount)>0 && drivePane!=null){
		 		drivePane.createPreviousJob();
		 }
		 if(ldPane!=null){
			ldPane.ldView.createPreviousJob();
		}
		if(lvPane!=null && support349FW) {
			lvPane.panLvView.createPreviousJob();
		}
		if(ldCfgPane1!=null){
			ldCfgPane1.ldView.createPreviousJob();
		}
		if(this.getCurrentDevice().realDevice.isVolCopySupported_EI() && snapshotMaintainPane!=null && this.getCurrentDevice().supportSnapshot){
			this.snapshotMaintainPane.createPreviousJob();
		}
		// jobStatusNode is not null-checked here. addItemToMonitorNode creates it, and refresh
		// calls this method only when it is non-null.
		jobStatusNode.reInitJobPanel();
	}

  /**
   * Creates the monitoring panes, attaches their selection listeners to the live tree, adds their
   * nodes under monitorNode for levels 0 to 2, and builds the monitoring submenu. Each pane's
   * listener is registered even when the user level hides its node.
   */
  private void addItemToMonitorNode(){
		env = new EnvironmentPane(this);
		jobStatusNode = new JobStatusPane(this);

        panLdInfo=new LdInfoPane(this);
        panLvInfo=new LvInfoPane(this);
		systemInfoNode = new SystemInfoPane(this);
		panStatistics = new StatisticsPanel(this);

		//finish create node-----------------------------------------
		JTree currentTree=new JTree();
		// Picks the one tree that jbInit created.
		if(!getCurrentDevice().supportSnapshot){
			currentTree=this.naviTree;
		}else{
			currentTree=this.rootTree;
		}
		  currentTree.addTreeSelectionListener(env.getTreeSelectionListener());
		  currentTree.addTreeSelectionListener(jobStatusNode.getTreeSelectionListener());
		  currentTree.addTreeSelectionListener(panLdInfo.getTreeSelectionListener());
		  currentTree.addTreeSelectionListener(panLvInfo.getTreeSelectionListener());
		  currentTree.addTreeSelectionListener(systemInfoNode.getTreeSelectionListener());
		  currentTree.addTreeSelectionListener(panStatistics.getTreeSelectionListener());
		  // The fibre pane, its node and its menu item all depend on this same test, so fibreNode
		  // is non-null wherever it is added.
		  if(device.lstmodfibreChannelList.size() > 0){
			  fibreNode = new FibreChannelStatusPanel(this);
			  currentTree.addTreeSelectionListener(fibreNode.getTreeSelectionListener());
			  if(!this.isApplet || this.getSets("supportAppletHelp").equals("true")){
  				this.setHelpId(fibreNode,"NaviTree.arrayInfo.fibreChlStatusPanel");
  			  }
		  }
		// Levels outside 0 to 2 get no monitoring nodes, although the panes and their listeners
		// still exist.
		if (UserLevel>2 || UserLevel<0) {

		} else {
			monitorNode.add(env.getRootNode());
			monitorNode.add(jobStatusNode.getRootNode());
			monitorNode.add(panLdInfo.getRootNode());
			// The logical volume information node, like its menu item, needs isKeyShowSupport.
			if(this.isKeyShowSupport()){
			  monitorNode.add(panLvInfo.getRootNode());
			}
			if(device.lstmodfibreChannelList.size() > 0){
				monitorNode.add(fibreNode.getRootNode());
			}
			monitorNode.add(systemInfoNode.getRootNode());
			monitorNode.add(panStatistics.getRootNode());
		}
		// Scrolls the live tree so the system information node is visible.
		if(!getCurrentDevice().supportSnapshot){
		    naviTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
        }else{
		    rootTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
		}

		//menubar----------------------------------------------------
		mnuAction.removeAll();
		mnuAction.add(mnuMonitoring);

		mnuMonitoring.add(mnuEnvironment);
		// Every menu item forwards to actionPerformed_MnuAction. A Swing menu item's action
		// command defaults to its text, and that handler selects the tree node whose text equals
		// it, so menu and node labels must come from the same wording key.
		mnuEnvironment.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });

		mnuMonitoring.add(mnuJobStatus);
		mnuJobStatus.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });

		mnuMonitoring.add(mnuLogicalDriveInfo);
		mnuLogicalDriveInfo.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
		// The item is added only with isKeyShowSupport, but its listener is attached either way.
		if(this.isKeyShowSupport()){
			mnuMonitoring.add(mnuLogicalVolumeInfo);
		}
		mnuLogicalVolumeInfo.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
		if(device.lstmodfibreChannelList.size() > 0){
				mnuMonitoring.add(mnuFibreChannelStatus);
				mnuFibreChannelStatus.addActionListener(new ActionListener() {
		      	public void actionPerformed(ActionEvent e) {
		        	actionPerformed_MnuAction(e);
		      	}
			  });
		}

		mnuMonitoring.add(mnuSysInfo);
		mnuSysInfo.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
                // Statistics is the last monitoring item, matching the order of the monitoring
                // nodes.
                mnuMonitoring.add(mnuStatistics);
		mnuStatistics.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
	}

	/**
	 * A shared listener with empty handlers. The wait-cursor helpers add it together with the wait
	 * cursor and remove it together with the default cursor, so each start must be paired with a
	 * stop on the same component.
	 */
	private static final MouseAdapter mouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	};
	  /**
	   * Shows the wait cursor on the given component; setCursorStopWait with the same component
	   * undoes it.
	   */
	  public void setCursorStartWait(Component c){
	  	c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	  	c.addMouseListener(mouseAdapter);
	  }
	  public void setCursorStopWait(Component c){
	  	c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  	c.removeMouseListener(mouseAdapter);
	  }
	  /**
	   * Same as the component version, applied to the frame itself.
	   */
	  public void setCursorStartWait(){
	  	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	  	this.addMouseListener(mouseAdapter);
	  }
	  public void setCursorStopWait(){
	  	this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  	this.removeMouseListener(mouseAdapter);
	  }
	  /**
	   * Reports 1 while the frame shows the wait cursor and 0 otherwise; a cursor type other than
	   * default or wait also gives 0.
	   */
	  public int getCursorStatus(){
		  if(this.getCursor().getType()==0)		//Cursor.DEFAULT_CURSOR
			  return 0;
		  else if(this.getCursor().getType()==3)	//Cursor.WAIT_CURSOR
			  return 1;
		  return 0;
	  }
	/**
	 * Creates the logical drive maintenance pane in mode 0, the drive pane and, when the device
	 * supports task scheduling, the schedule list. It attaches their listeners to the live tree,
	 * adds their nodes for levels 0 and 1, and builds the maintenance submenu. The submenu is
	 * attached to mnuAction for any level not above 1.
	 */
	private void addItemToMaintainNode(){
    	ldPane = new LdPane(this,0);
        drivePane=new DrivePane(this);
	    JTree currentTree;
	    if(!getCurrentDevice().supportSnapshot){
	    	currentTree=this.naviTree;
	    }else{
	    	currentTree=this.rootTree;
	    }
   		currentTree.addTreeSelectionListener(ldPane.getTreeSelectionListener());
	    currentTree.addTreeSelectionListener(drivePane.getTreeSelectionListener());
		// panScheduleList stays null without task scheduling, so its node and menu item are
		// skipped below.
		if(getCurrentDevice().supportTaskSchedule){
			panScheduleList=new TaskScheduleListPanel(this);
			currentTree.addTreeSelectionListener(panScheduleList.getTreeSelectionListener());
        }
		// Scrolls the live tree so the drive node is visible.
		currentTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));

        if (UserLevel>1 || UserLevel<0) {

        } else {
	    	maintainNode.add(ldPane.getRootNode());

			maintainNode.add(drivePane.getRootNode());
            
            if(panScheduleList!=null){
				maintainNode.add(panScheduleList.getRootNode());
			}
        }
   		if (UserLevel>1) {
  	  	} else {
  	  		mnuAction.add(mnuMaintenance);
  	  	}
   		mnuMaintenance.add(mnuLogicalDrive);
        mnuLogicalDrive.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
        mnuMaintenance.add(mnuDriveView);
                // The schedule list item exists only when the schedule pane was created.
                if(panScheduleList!=null){
			mnuScheduleList.addActionListener(new ActionListener() {
		      	public void actionPerformed(ActionEvent e) {
		        	actionPerformed_MnuAction(e);
		     	 }
		   	});
			mnuMaintenance.add(mnuScheduleList);
		}

        mnuDriveView.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
	}

  /**
   * Adds the schedule and snapshot agent panes under cfgAgentNode and registers them on rootTree.
   * jbInit calls this only in snapshot mode with an in-band agent that supports scheduling, so
   * rootTree and cfgAgentNode both exist. When isKeyShowSupport fails, both pane fields stay null.
   */
  private void addItemToSnapshotAgentNode() throws XdrException {

    if (getCurrentDevice().realDevice.getAgent().inband &&
         getCurrentDevice().supportAgentSchedule() && isKeyShowSupport()){
      scheduleAgentPane = new ScheduleAgentPane(this);
      rootTree.addTreeSelectionListener(scheduleAgentPane.
                                        getTreeSelectionListener());
      cfgAgentNode.add(scheduleAgentPane.getRootNode());
      snapshotAgentPane = new SnapshotAgentPane(this);
      rootTree.addTreeSelectionListener(snapshotAgentPane.getTreeSelectionListener());
      cfgAgentNode.add(snapshotAgentPane.getRootNode());
    }

  }

  /**
   * Creates the configuration panes, attaches their listeners to the live tree, adds their nodes
   * for level 0 only, and builds the configuration submenu. delLdPane exists only with host
   * onlining, and several nodes and menu items also need isKeyShowSupport.
   */
  private void addItemToConfigurationNode() {
    quickInstallPane = new QuickInstallPane(this);
    installWizardPane = new InstallWizardPane(this);
    ldPane1 = new LdCreatePane(this);
    ldCfgPane1 = new LdPane(this, 1);
    if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
      delLdPane = new DeletedLdPane(this);
    }
    lvPane1 = new LvCreatePane(this);
    lvPane = new LvPane(this);
    chlNode = new HostChannelPanel(this);
    hostlunpanel = new HostLunPanel(this);
    paramNode = new CfgParameterPane(this);

    // The same set of listeners goes to naviTree or rootTree, depending on which tree was built.
    if( !getCurrentDevice().supportSnapshot ){
      naviTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
      if (delLdPane != null) {
        naviTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
      }
      naviTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(hostlunpanel.
                                        getTreeSelectionListener());
      naviTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
      naviTree.scrollPathToVisible(
          new TreePath(paramNode.getRootNode().getPath()));
    } else {
      rootTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
      if (delLdPane != null) {
        rootTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
      }
      rootTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
      rootTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
    }

    // left side menu - configuration node
    if (UserLevel == 0) {
      cfgNode.add(quickInstallPane.getRootNode());

      // The install wizard node needs three things: the enableSANWatch setting set to true,
      // isKeyShowSupport, and CommonProperties.isAllOpen.
      if (getSets("enableSANWatch").equals("true") && isKeyShowSupport() && CommonProperties.isAllOpen){
        cfgNode.add(installWizardPane.getRootNode());
      }
      if(isKeyShowSupport()){
        cfgNode.add(ldPane1.getRootNode());
      }
      cfgNode.add(ldCfgPane1.getRootNode());
      if (delLdPane != null && isKeyShowSupport()) {
        cfgNode.add(delLdPane.getRootNode());
      }
      if(isKeyShowSupport()){
        cfgNode.add(lvPane1.getRootNode());
        cfgNode.add(lvPane.getRootNode());
      }
      cfgNode.add(chlNode.getRootNode());
      if(isKeyShowSupport()){
        cfgNode.add(hostlunpanel.getRootNode());
      }
      cfgNode.add(paramNode.getRootNode());
    }

    // The configuration submenu is attached only for level 0, although its items are filled in
    // below for every level.
    if (UserLevel == 0) {
      mnuAction.add(mnuConfiguration);
    }

    mnuConfiguration.add(mnuQInstall);
    mnuQInstall.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    // The wizard menu item needs isKeyShowSupport and CommonProperties.isAllOpen.
    if(isKeyShowSupport() && CommonProperties.isAllOpen){
      mnuConfiguration.add(mnuInstallWz);
    }
    mnuInstallWz.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    if(isKeyShowSupport()){
      mnuConfiguration.add(mnuCreateLD);
    }
    mnuCreateLD.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    mnuConfiguration.add(mnuLogicalDriveCfg);
    mnuLogicalDriveCfg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    // The deleted logical drive item and its listener exist only with host onlining and
    // isKeyShowSupport, the same conditions as its tree node.
    if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
      if(isKeyShowSupport()){
      mnuConfiguration.add(mnuDeletedLogicalDriveCfg);
      mnuDeletedLogicalDriveCfg.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
      }
    }
    if(isKeyShowSupport()){
      mnuConfiguration.add(mnuCreateLV);
    }
    mnuCreateLV.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    if(isKeyShowSupport()){
    mnuConfiguration.add(mnuLogicalVolumeCfg);
    }
    mnuLogicalVolumeCfg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    mnuConfiguration.add(mnuHostChannel);
    mnuHostChannel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    if(isKeyShowSupport()){
    mnuConfiguration.add(mnuMapLun);
    }
    mnuMapLun.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    mnuConfiguration.add(mnuParameter);
    mnuParameter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
    // With media extent access, the unmatched remote extent item does not select a tree node. Each
    // click opens a new RemoteMEIDDialog for the current device.
    if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
        mnuConfiguration.add(mnuUnmatchRemoteME);
        mnuUnmatchRemoteME.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            remoteMEIDDialog = new RemoteMEIDDialog(desk);
            remoteMEIDDialog.showWithDevice(
              getCurrentDevice().mainFrame,
              getCurrentDevice().realDevice);
          }
        });
    }
  }

  /**
   * Builds the data-service panes, menu and nodes. jbInit calls this only when the device supports
   * snapshots, so the rootTree branch is the one that runs. The submenu joins mnuAction only for
   * level 0 with key support and CommonProperties.isAllOpen. volumeCopyMirrorPane needs volume
   * copy support and enableMixVCVMPane; remoteReplicationPane needs volume copy support and media
   * extent access.
   */
  private void addItemToDataServiceNode(){

    if(getCurrentDevice().supportSnapshot && UserLevel == 0 &&
       isKeyShowSupport() && CommonProperties.isAllOpen){
      mnuAction.add(mnuDataService);
    }
    dataServicePane = new DataServicePane(this);
    if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
      if (enableMixVCVMPane) {
        volumeCopyMirrorPane = new VolumeCopyMirrorPane(this);
      }
      if (getCurrentDevice().realDevice.supportMediaExtentAccess){
        remoteReplicationPane = new RemoteReplicationPane(this);
      }
    }

    // Mode 0 serves the maintenance view of snapshots and mode 1 the configuration view.
    snapshotMaintainPane = new SnapshotPane(this, 0);
    snapshotCfgPane = new SnapshotPane(this, 1);
    if( !getCurrentDevice().supportSnapshot ){
      naviTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
      naviTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
      naviTree.scrollPathToVisible(
            new TreePath(drivePane.getRootNode().getPath()));
      naviTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
      naviTree.scrollPathToVisible(
            new TreePath(systemInfoNode.getRootNode().getPath()));
      mnuDataService.add(mnuDataServiceInfor);
      mnuDataServiceInfor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
      mnuDataService.add(mnuDataServiceConfig);
      mnuDataServiceConfig.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
      mnuDataService.add(mnuDataServiceMaintain);
      mnuDataServiceMaintain.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
    } else {
      rootTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
      rootTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
      rootTree.scrollPathToVisible(
          new TreePath(drivePane.getRootNode().getPath()));
      rootTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
      mnuDataService.add(mnuDataServiceInfor);
      mnuDataServiceInfor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
      mnuDataService.add(mnuDataServiceConfig);
      mnuDataServiceConfig.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });
      mnuDataService.add(mnuDataServiceMaintain);
      mnuDataServiceMaintain.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_MnuAction(e);
        }
      });

      // Mixed mode offers one combined volume-copy-mirror item with its pane listener. Otherwise
      // the separate split-mirror and volume-copy items are added and no pane listener is
      // registered.
      if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
        if (enableMixVCVMPane) {
          rootTree.addTreeSelectionListener(volumeCopyMirrorPane.
                                            getTreeSelectionListener());
          mnuDataService.add(mnuVolCopyMirror);
          mnuVolCopyMirror.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              actionPerformed_MnuAction(e);
            }
          });

        } else {
          mnuDataService.add(mnuSplitMirror);
          mnuSplitMirror.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                actionPerformed_MnuAction(e);
              }
            });
          mnuDataService.add(mnuVolCopy);
          mnuVolCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              actionPerformed_MnuAction(e);
            }
          });
        }
        // Remote replication is registered only with media extent access, the same condition under
        // which its pane was created.
        if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
            rootTree.addTreeSelectionListener(remoteReplicationPane.getTreeSelectionListener());
            mnuDataService.add(mnuRemoteReplication);
            mnuRemoteReplication.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e) {
            	actionPerformed_MnuAction(e);
              }
            });
        }
      }

      rootTree.scrollPathToVisible(
          new TreePath(systemInfoNode.getRootNode().getPath()));
      // Data-service nodes are added for level 0 only.
      if (UserLevel == 0) {
        snapshotNode.add(dataServicePane.getRootNode());
      }

      // With volume copy support the configuration node comes before the maintenance node; without
      // it the maintenance node comes first.
      if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
        if(UserLevel == 0){
          snapshotNode.add(snapshotCfgPane.getRootNode());
          snapshotNode.add(snapshotMaintainPane.getRootNode());
        }
        if (enableMixVCVMPane) {
          if (volumeCopyMirrorPane != null) {
            if (UserLevel == 0){
              snapshotNode.add(volumeCopyMirrorPane.getRootNode());
            }
          } else {
            DefaultMutableTreeNode node = new
                DefaultMutableTreeNode();
            node.setUserObject(getProperty(
                "configVolumeCopyMirrorString"));
            if (UserLevel == 0){
              snapshotNode.add(node);
            }
          }
        }
        if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
          if(remoteReplicationPane != null){
            if (UserLevel == 0){
              snapshotNode.add(remoteReplicationPane.getRootNode());
            }else{
              DefaultMutableTreeNode node = new
                  DefaultMutableTreeNode();
              node.setUserObject(getProperty("configRemoteReplicationString"));
              if (UserLevel == 0){
                snapshotNode.add(node);
              }
              node = new DefaultMutableTreeNode();
              node.setUserObject(getProperty("configFailedRemoteExtentIDString"));
              if (UserLevel == 0){
                snapshotNode.add(node);
              }
            }
          }
        }
      } else {
        if(UserLevel == 0){
          snapshotNode.add(snapshotMaintainPane.getRootNode());
        }
        if(UserLevel == 0){
          snapshotNode.add(snapshotCfgPane.getRootNode());
        }
      }
    }

  }

 







    /**
     * Set by the refresh menu so that refresh shows the modal loading dialog. changeDualDevice
     * clears it, so a device switch refreshes without the dialog.
     */
    public boolean bRefreshWithLoading = false;

    /**
     * Builds the whole interface. The node skeleton and the tree come first, because the addItemTo
     * methods register listeners on the tree and add nodes under it. The monitoring and
     * maintenance panes come before the data-service ones, which scroll to their nodes. Then the
     * layout is assembled, the environment node selected, the menus built, the time thread started
     * and the dividers placed.
     */
    private void jbInit() throws Exception {
        // the logical drive list is cached while the frame is being built
        this.getCurrentDevice().realDevice.EnableLogicalDriveListCache();
        // Started here, once: connect calls jbInit a single time, and a second start of the same
        // Thread would throw IllegalThreadStateException.
        queueThread.start();
        queueThread.setName("QueueHandlerThread");
        // One renderer instance serves whichever tree is built, using the static selection and
        // background colours.
        NaviTreeRenderer renderer = new NaviTreeRenderer();
        titledBorder1 = new TitledBorder("");
        renderer.setBackgroundNonSelectionColor(mainBackground);
        renderer.setBackgroundSelectionColor(selectedBackground);

        // With snapshot support, deviceNode and snapshotNode are text labels. Without it,
        // deviceNode holds the device, and the device's toString supplies the root label.
        if (this.getCurrentDevice().supportSnapshot) {
            deviceNode = new DefaultMutableTreeNode(this.getProperty(
                "arrayDeviceNode"));
            snapshotNode = new DefaultMutableTreeNode(this.getProperty(
                "dataServiceString"));
        }
        else {
            deviceNode = new DefaultMutableTreeNode(this.device);
        }

        rootNode = new DefaultMutableTreeNode(this.device);
        agentNode = new DefaultMutableTreeNode(this.getProperty("agentNode"));
        // cfgAgentNode is created only under these two conditions, and every later use repeats
        // them.
        if (this.getCurrentDevice().realDevice.getAgent().inband &&
            this.getCurrentDevice().supportAgentSchedule()) {
            cfgAgentNode = new DefaultMutableTreeNode(this.getProperty(
                "snapShotTreeRootNode"));
        }
        monitorNode = new DefaultMutableTreeNode(this.getProperty(
            "arrayInfoString"));

        maintainNode = new DefaultMutableTreeNode(this.getProperty(
            "maintainString"));
        cfgNode = new DefaultMutableTreeNode(this.getProperty("configString"));
        evtPane = new EvtPane(this);
        inforPane = new InfoTreePanel(this);

        // Both models are created; only the one matching the tree built below is used.
        rootTreeModel = new DefaultTreeModel(rootNode);
        treeModel = new DefaultTreeModel(deviceNode);

        // Both tree set-ups are the same. Each uses single selection, registers with
        // ToolTipManager so the renderer's tooltip text is shown, expands or collapses on one
        // click, and adds 10 pixels of row height.
        if (!this.getCurrentDevice().supportSnapshot) {
            naviTree = new JTree(treeModel);
            ToolTipManager.sharedInstance().registerComponent(naviTree);
            naviTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
                SINGLE_TREE_SELECTION);

            naviTree.setBackground(mainBackground);
            naviTree.setAutoscrolls(false);
            naviTree.setCellRenderer(renderer);
            naviTree.addTreeSelectionListener(myTreeSelectionListener);
            naviTree.setToggleClickCount(1);
            TreeViewPane.getViewport().add(naviTree, null);
            naviTree.setRowHeight(naviTree.getRowHeight() + 10);

        }
        else {
            rootTree = new JTree(rootTreeModel);
            ToolTipManager.sharedInstance().registerComponent(rootTree);
            rootTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
                SINGLE_TREE_SELECTION);
            rootTree.setBackground(mainBackground);
            rootTree.setAutoscrolls(false);
            rootTree.setCellRenderer(renderer);
            rootTree.addTreeSelectionListener(myTreeSelectionListener);
            rootTree.setToggleClickCount(1);
            TreeViewPane.getViewport().add(rootTree, null);
            rootTree.setRowHeight(rootTree.getRowHeight() + 10);
        }

        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setDividerSize(1);
        // The frame has no size yet at this point; the last divider location is set again at the
        // end of jbInit, after setSize.
        jSplitPane1.setLastDividerLocation( (int) (this.getHeight() * 0.9));
        jSplitPane2.setContinuousLayout(true);
        jSplitPane2.setDividerSize(1);

        TreeViewPane.getViewport().setBackground(mainBackground);

        this.addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
        jTabbedPane1.addChangeListener(new MainFrame_jTabbedPane1_changeAdapter(this));
        jTabbedPane1.setMinimumSize(new Dimension(100, 60));

        labDatetime.setBorder(null);
        labDatetime.setDebugGraphicsOptions(0);
        labDatetime.setToolTipText("");
        labDatetime.setHorizontalAlignment(SwingConstants.TRAILING);
        labDatetime.setText(" ");
        labDatetime.setVerticalAlignment(SwingConstants.CENTER);
        labDatetime.setVerticalTextPosition(SwingConstants.CENTER);
        labEventFresh.setBorder(null);
        labEventFresh.setDebugGraphicsOptions(0);
        labEventFresh.setToolTipText("");
        labEventFresh.setHorizontalAlignment(SwingConstants.TRAILING);
        labEventFresh.setVerticalAlignment(SwingConstants.CENTER);
        labEventFresh.setVerticalTextPosition(SwingConstants.CENTER);
        panStatusBar.setLayout(blaySbar);
        panStatusBar.setBorder(BorderFactory.createEtchedBorder());

        // Snapshot-mode tree: rootNode holds the device, with deviceNode below it. agentNode is
        // added too for an in-band agent that supports scheduling and has key support, and
        // cfgAgentNode sits under agentNode only for level 0.
        if (this.getCurrentDevice().supportSnapshot) {
            rootNode.add(deviceNode);
            if (this.getCurrentDevice().realDevice.getAgent().inband &&
                this.getCurrentDevice().supportAgentSchedule() &&
                this.isKeyShowSupport()) {
                rootNode.add(agentNode);
                if (UserLevel == 0) {
                    agentNode.add(cfgAgentNode);
                }
            }

        }
        // Monitoring, maintenance and configuration always sit under deviceNode. snapshotNode
        // joins them only with snapshot support, key support and CommonProperties.isAllOpen.
        deviceNode.add(monitorNode);
        deviceNode.add(maintainNode);
        deviceNode.add(cfgNode);
        if (this.getCurrentDevice().supportSnapshot && this.isKeyShowSupport() &&
            CommonProperties.isAllOpen) {
            deviceNode.add(snapshotNode);
        }

        // Order matters: addItemToDataServiceNode scrolls to the drive and system information
        // nodes, which the calls before it create.
        this.addItemToMonitorNode();
        this.addItemToMaintainNode();
        this.addItemToConfigurationNode();

        if (this.getCurrentDevice().supportSnapshot) {
            this.addItemToDataServiceNode();
            if (this.getCurrentDevice().realDevice.getAgent().inband &&
                this.getCurrentDevice().supportAgentSchedule()) {
                this.addItemToSnapshotAgentNode();
            }

        }

        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.getContentPane().setBackground(Color.white);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setBackground(mainBackground);
        jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        jSplitPane2.setBackground(mainBackground);
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        jTabbedPane1.setBackground(mainBackground);
        evtViewPane.removeAll();
        evtViewPane.setLayout(borderLayout2);
        configViewPane.removeAll();
        configViewPane.setLayout(borderLayout3);
        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
        jSplitPane2.add(TreeViewPane, JSplitPane.TOP);
        jSplitPane2.add(actionViewPane, JSplitPane.BOTTOM);

        jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
        jTabbedPane1.add(evtViewPane,
                         this.getProperty("mainFrameEventLogListTitle"));
        jTabbedPane1.add(configViewPane,
                         this.getProperty("mainFrameDeviceConfigurationList"));
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane2.setOneTouchExpandable(true);
        // Provisional divider positions; the vertical one is reset to 61.8 percent of the height
        // at the end of jbInit.
        jSplitPane1.setDividerLocation(550);
        jSplitPane2.setDividerLocation(250);
        evtViewPane.add(evtPane, BorderLayout.CENTER);
        configViewPane.add(inforPane, BorderLayout.CENTER);
        contentPane.add(panStatusBar, BorderLayout.SOUTH);
        panStatusBar.add(labDatetime, BorderLayout.EAST);
        panStatusBar.add(labEventFresh, BorderLayout.WEST);

        // Selecting the environment node fires every tree selection listener registered above, so
        // every pane receives the first selection event.
        actionViewPane.getViewport().removeAll();
        if (!this.getCurrentDevice().supportSnapshot) {
            naviTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
        }
        else {
            rootTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
        }
        // The system menu gets refresh, logout and the dual-device switch, each wired to its
        // handler.
        mnuSystem.setText(getProperty("menuSystem"));
        mnuRefresh.setText(getProperty("menuRefresh"));
        mnuRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuRefresh(e);
            }
        });
        mnuSystem.add(mnuRefresh);
        mnuSysLogout.setText(getProperty("menuSysLogout"));
        mnuSysLogout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuSysLogout(e);
            }
        });
        mnuSystem.add(mnuSysLogout);
        mnuSwitchDualDevice.setText(getProperty("menuSwitchDualDevice"));
        mnuSwitchDualDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeDualDevice();
            }
        });
        mnuSystem.add(mnuSwitchDualDevice);
        menuBar.add(mnuSystem);

        mnuAction.setText(getProperty("menuAction"));
        mnuMonitoring.setText(getProperty("arrayInfoString"));
        mnuMaintenance.setText(getProperty("maintainString"));
        mnuConfiguration.setText(getProperty("configString"));
        mnuDataService.setText(getProperty("dataServiceString"));
        mnuEnvironment.setText(getProperty("arrayEnvironmentString"));
        mnuJobStatus.setText(getProperty("arrayJobStatusString"));
        mnuLogicalDriveInfo.setText(getProperty("arrayLdInfoString"));
        mnuLogicalVolumeInfo.setText(getProperty("arrayLvInfoString"));
        mnuFibreChannelStatus.setText(getProperty("arrayFCStatusString"));
        mnuSysInfo.setText(getProperty("arraySystemInfoString"));
        mnuStatistics.setText(getProperty("arrayStatisticString"));
        mnuLogicalDrive.setText(getProperty("maintainLdString"));
        mnuDriveView.setText(getProperty("maintainPhyDriveString"));
        mnuScheduleList.setText(getProperty("configTaskListString"));
        mnuQInstall.setText(getProperty("configQuickInstallString"));
        mnuInstallWz.setText(getProperty("configQuickInstallationWizardString"));
        mnuCreateLD.setText(getProperty("configCreateLdString"));
        mnuLogicalDriveCfg.setText(getProperty("configExistLdString"));
        mnuDeletedLogicalDriveCfg.setText(getProperty(
            "configDeletedLdString"));
        mnuCreateLV.setText(getProperty("configCreateLvString"));
        mnuLogicalVolumeCfg.setText(getProperty("configExistLvString"));
        mnuHostChannel.setText(getProperty("configChannelString"));
        mnuMapLun.setText(getProperty("configHostLunMapString"));
        mnuParameter.setText(getProperty("configParameterString"));
        mnuUnmatchRemoteME.setText(getProperty("configFailedRemoteExtentIDString"));
        mnuDataServiceInfor.setText(getProperty("arraySnapshotString"));
        mnuDataServiceMaintain.setText(getProperty(
            "maintainSnapshotString"));
        mnuDataServiceConfig.setText(getProperty("configSnapshotString"));
        mnuSplitMirror.setText(getProperty("configSplitMirrorString"));
        mnuVolCopy.setText(getProperty("configVolumeCopyString"));
        mnuVolCopyMirror.setText(getProperty("configVolumeCopyMirrorString"));
        mnuRemoteReplication.setText(getProperty(
            "configRemoteReplicationString"));
        menuBar.add(mnuAction);
        mnuCmd.setText(getProperty("menuCommand"));
        mnuCmd.setVisible(false);
        menuBar.add(mnuCmd);

        // With the enableSANWatch setting a licence menu is built. Apply licence opens the
        // desktop's about frame for this device and product level, how to apply opens a help page
        // in the system browser, and get support info exports the event log to a zip. The licence
        // menu joins the bar only when CommonProperties.isLicense is true, while the support item
        // goes into the desktop's help menu.
        if (this.getSets("enableSANWatch").equals("true")) {
            mnuHelp.setText(getProperty("menuLicense"));
            mnuAbout.setText(this.getProperty("menuApplyLicense"));
            mnuHow.setText(this.getProperty("menuHowToApply"));
            mnuGetSupportInfo.setText(getProperty("menuGetSupportInfo"));
            mnuAbout.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    desk.aboutFrame.showWithDevice(MainFrame.this.getCurrentDevice()
                                                   .mainFrame,
                                                   MainFrame.this.getCurrentDevice()
                                                   .realDevice,
                                                   MainFrame.this.getCurrentDevice()
                                                   .getProductLevel(), false);
                }
            });
            mnuHow.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (e != null) {
                        BrowserControl.displayURL(
                            "http://www.vendor.example/main/2_product/sw_help.asp");
                    }
                }
            });
            mnuGetSupportInfo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    evtPane.exportToZip(getProperty("menuGetSupportInfo"));

                }
            });
            mnuHelp.add(mnuAbout);
            mnuHelp.add(mnuHow);
            if (CommonProperties.isLicense) {
                menuBar.add(mnuHelp);
            }
            desk.helpMenu.add(mnuGetSupportInfo);
        }

        // The frame is sized to the desktop's content area before the final divider positions are
        // set, because those depend on the frame's height.
        Dimension screenSize = desk.getContentPane().getSize();

        this.setSize(screenSize);

        // registerThread marks the thread as a daemon, which Thread allows only before start, so
        // registration must come first.
        threadTime = new TimeThread();
        this.registerThread(threadTime, "Time");
        threadTime.start();

        // Example: a frame 800 pixels high gives a last divider location of 720 and a divider at
        // 494.
        jSplitPane1.setLastDividerLocation( (int) ( ( (float) this.getHeight() * 0.9)));
        jSplitPane1.setDividerLocation( (int) ( ( (float) this.getHeight() * 0.618)));
        // Switches off the logical drive cache that was enabled at the top of jbInit, once the
        // build is done.
        this.getCurrentDevice().realDevice.DisableLogicalDriveListCache();
    }


    /**
     * Looks up the path as a resource relative to MainFrame's class. A missing resource prints a
     * message to standard error and returns null, so callers get no icon.
     */
    public static ImageIcon createImageIcon(String path) {
        URL imgURL = MainFrame.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        }
        else {
            System.err.println("Couldn't find file: " +
                               path);
            return null;
        }

    }


    /**
     * Disposes the frame and then runs the close clean-up directly, with a null event.
     */
    public void actionPerformed_MnuSysLogout(ActionEvent e) {
        this.dispose();
        this.this_internalFrameClosed(null);
    }
  /**
   * Accepts anything InetAddress can resolve, including host names, so a name may cause a lookup;
   * surrounding spaces are trimmed first. A resolution failure prints the stack trace and returns
   * false, and a null argument throws NullPointerException at trim.
   */
  public static boolean isValidIp(String ip) {
      try {
          InetAddress.getByName(ip.trim());
          return true;
      }
      catch (UnknownHostException ex) {
          ex.printStackTrace();
          return false;
      }
  }



  public static boolean isValidIPV4(String ip) {
      boolean correctFormat = ip.matches(
          "^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");
      if (correctFormat) {
          boolean validIp = true;
          String[] values = ip.split("\\.");
          for (int k = 0; k < values.length; k++) {
              short v = Short.valueOf(values[k]).shortValue();
              if ( (v < 0) || (v > 255)) {
                  validIp = false;
                  break;
              }
          }
          return validIp;
      }
      else {
          return false;
      }
  }

    /**
     * The menu refresh shows the loading dialog.
     */
    public void actionPerformed_MnuRefresh(ActionEvent e) {
        bRefreshWithLoading = true;
        this.refresh();
    }
    /**
     * Lists the host's SCSI devices. Each row of the agent's list supplies three numbers, which
     * are passed to SCSIDevice together with that device's query data, and the devices are shown
     * in a DeviceMapPanel inside a new dialog. Without a real device it does nothing, and agent
     * errors are logged with no dialog opened.
     */
    public void actionPerformed_MnuHostDeviceInfor(ActionEvent e) {
        if (device.realDevice == null) {
            return;
        }
        try {
            int[][] scsi = device.realDevice.getAgent().getHostSCSIDeviceList();
            ArrayList devs = new ArrayList();
            for (int i = 0; i < scsi.length; i++) {
                SCSIDevice dev = new SCSIDevice(this, scsi[i][0], scsi[i][1],
                    scsi[i][2],
                    device.realDevice.getAgent().
                    getHostSCSIDeviceQueryData(scsi[i][0],
                    scsi[i][1],
                    scsi[i][2]));
                devs.add(dev);
            }
            DeviceMapPanel panel = new DeviceMapPanel(this, devs);
            JDialog f = new JDialog(this.desk);
            f.setTitle(this.getProperty("mainFrame_SCSIInfo"));
            f.getContentPane().add(panel);
            f.pack();
            f.setVisible(true);
        }
        catch (AgentException ee) {
	          Tool.printDebugMsg(ee);
	          ee.printStackTrace();
        }
    }

    
    
    /**
     * Returns the current device's drives whose status is 1, ordered by slot. Example: slots 7, 2
     * and 4 come back as 2, 4, 7. A drive that throws while being checked is skipped.
     */
    public ArrayList getAvailableDisk() {
        ArrayList drives = new ArrayList();
        Iterator i = this.getCurrentDevice().drives.values().iterator();
        while(i.hasNext()) {
            DummyDrive drive = (DummyDrive)i.next();
            try {
                if(drive.status == 1) {
                    drives.add(drive);
                }
            } catch (Exception Ex) {}
        }
        
        Collections.sort(drives, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ( ((DummyDrive)o1).slot - ((DummyDrive)o2).slot);
            }
        });
        
        return drives;
    }
    
    /**
     * Like getAvailableDisk, but it also drops drives whose diskStatus is 25 and keeps only those
     * with logicalDriveID 0; the result is sorted by slot.
     */
    public ArrayList getAvailableNonLdDisk() {
        ArrayList drives = new ArrayList();
        Iterator i = this.getCurrentDevice().drives.values().iterator();
        while(i.hasNext()) {
            DummyDrive drive = (DummyDrive)i.next();
            try {
                if(drive.diskStatus != 25) {
                    if(drive.status == 1 & drive.logicalDriveID == 0) {
                        drives.add(drive);
                    }
                }
            } catch (Exception Ex) {}
        }
        
        Collections.sort(drives, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ( ((DummyDrive)o1).slot - ((DummyDrive)o2).slot);
            }
        });
        
        return drives;
    }
    
    
    /**
     * Same filter as getAvailableNonLdDisk plus a case-insensitive match on the drive's type
     * string; the result is left in map order, not sorted.
     */
    public ArrayList getAvailableNonLdDiskByType(String type) {
        ArrayList drives = new ArrayList();
        Iterator i = this.getCurrentDevice().drives.values().iterator();
        while(i.hasNext()) {
            DummyDrive drive = (DummyDrive)i.next();
            try {
                if(drive.diskStatus != 25) {
                    if((drive.status == 1 && drive.logicalDriveID == 0 & drive.realDrive.getTypeString().equalsIgnoreCase(type))) {
                        drives.add(drive);
                    }
                }
            } catch (Exception Ex) {}
        }
        
        return drives;
    }
    /**
     * Counts the drives that getAvailableNonLdDiskByType would return for the same type.
     */
    public int getAvailableNonLdDiskCountByType(String type) {
        ArrayList drives = new ArrayList();
        int count=0;
        Iterator i = this.getCurrentDevice().drives.values().iterator();
        while(i.hasNext()) {
            DummyDrive drive = (DummyDrive)i.next();
            try {
                if(drive.diskStatus != 25) {
                    if((drive.status == 1 && drive.logicalDriveID == 0 & drive.realDrive.getTypeString().equalsIgnoreCase(type))) {
                        count++;
                    }
                }
            } catch (Exception Ex) {}
        }
        
        return count;
    }
    
    /**
     * Selects the tree node whose text equals the menu item's action command. getTreeNode returns
     * the node's row as a negative number when it finds it, and the row is negated back. Example:
     * a match at row 3 returns -3, so row 3 is selected. A miss returns a non-negative row and
     * nothing is selected, and so does a match on the root, since minus zero is zero.
     */
    public void actionPerformed_MnuAction(ActionEvent e) {
    	if(!this.getCurrentDevice().supportSnapshot){
    		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)naviTree.getModel()).getRoot();    
    		int selRow = getTreeNode(rootNode, 0, e.getActionCommand());
    		if(selRow<0) naviTree.setSelectionRow(0-selRow);
    	}else{
    		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)rootTree.getModel()).getRoot();  
    		int selRow = getTreeNode(rootNode, 0, e.getActionCommand());
    		if(selRow<0) rootTree.setSelectionRow(0-selRow);
    	}	
    }
    
    /**
     * Depth-first search that counts visible rows, where selRow is the row of node. Each collapsed
     * row is expanded on entry, so its children take the next row numbers, and each child gets the
     * running count plus one. On a miss the last row used is returned, so the next sibling
     * continues the numbering. Example: root at 0, its first child at 1, that child's first child
     * at 2.
     */
    private int getTreeNode(DefaultMutableTreeNode node, int selRow, String targetName) {
        if (node.toString().equals(targetName)) return 0-selRow;
        boolean isExpand = true;
        if(!this.getCurrentDevice().supportSnapshot){
	        if (naviTree.isCollapsed( selRow )) {
	            naviTree.expandRow(selRow);
	            isExpand = false;
	        }
	        
        }else{
        	if (rootTree.isCollapsed( selRow )) {
                rootTree.expandRow(selRow);
                isExpand = false;
            }
        }
        int childCount = node.getChildCount();
        for(int i=0; i<childCount; i++){
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
            selRow++;
            selRow = getTreeNode(child, selRow, targetName);
            if(selRow < 0) return selRow;
        }
        return selRow;
    }
    
    /**
     * Maps the key through branchWording, looks it up in the desktop's wording, and turns markers
     * into line breaks: #P# becomes a blank line and #BR# a single newline. Example: A#P#B#BR#C
     * becomes A, a blank line, B, a newline, C.
     */
    public String getProperty(String propName) {
        propName = branchWording(propName);
        return this.desk.getProperty(propName).replaceAll("#P#","\n\n").replaceAll("#BR#", "\n");
    }
    
    /**
     * Built lazily on the first branchWording call.
     */
    HashMap<String, String> newFilterBranchHash = null;

    /**
     * 把老的 wording key 映射到新的 wording key
     *
     */
    public void initNewFilterBranchHash() {    	
        newFilterBranchHash = new HashMap<String, String>();
        newFilterBranchHash.put("hostLunMapMenu_UnmapFilter", "hostNewLunMapMenu_UnmapFilter");
        newFilterBranchHash.put("hostLunMapTableHeader_Lun", "hostLunMapTableHeader_LunSet");
        newFilterBranchHash.put("hostLunMapTableHeader_ExtendedFilter", "hostNewLunMapTableHeader_ExtendedFilter");
        newFilterBranchHash.put("hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter");
        newFilterBranchHash.put("hostLunMapFrameTitle_UnmapFilter", "hostNewLunMapFrameTitle_UnmapFilter");
        newFilterBranchHash.put("hostLunMapMenu_MapFilterToLun", "hostLunMapMenu_MapFilterToLunSet");
        newFilterBranchHash.put("hostLunMapFrameTitle_MapFilter", "hostLunMapFrameTitle_MapFilterSet");
        newFilterBranchHash.put("hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter");
        newFilterBranchHash.put("hostLunMapMenu_MapFilter", "hostNewLunMapMenu_MapFilter");
        newFilterBranchHash.put("hostLunMapMenu_MapFilterFailed", "hostNewLunMapMenu_MapFilterFailed");
        newFilterBranchHash.put("hostLunMapFrameGroupBox_MapFilter", "hostNewLunMapFrameGroupBox_MapFilter");
        newFilterBranchHash.put("hostLunMapFrameMapLunFilterButton", "hostLunMapFrameMapNewLunFilterButton");
        newFilterBranchHash.put("hostLunMapFrameMapLun_Lun", "hostLunMapFrameMapLun_LunSet");
        newFilterBranchHash.put("hostLunMapFrameMsg_InvalidLUN", "hostLunMapFrameMsg_InvalidLUNSet");
        newFilterBranchHash.put("hostLunMapFilter_addLunAlreadyHaveFilter", "hostNewLunMapFilter_addLunAlreadyHaveFilter");
        newFilterBranchHash.put("hostLunMapFilter_addLunAlreadyMapped", "hostLunMapFilter_addLunSetAlreadyMapped");
        newFilterBranchHash.put("hostLunMap_Warning_doingReFilter", "hostNewLunMap_Warning_doingReFilter");
        newFilterBranchHash.put("hostLunMapMenu_MapFilter_NotBASLun","hostNewLunMapMenu_MapFilter_NotBASLun");
        newFilterBranchHash.put("environmentPaneSumLun", "environmentPaneSumLunSet");
        newFilterBranchHash.put("hostLunMapFilter_addSnapshotFailed","hostNewLunMapFilter_addSnapshotFailed");
        newFilterBranchHash.put("configInstallWizarTipString", "configInstallWizarTipStringNewLun");
        newFilterBranchHash.put("configHostLunMapToolTipString", "configHostLunMapToolTipStringNewLun");
        newFilterBranchHash.put("RemoteReplication_Msg_unmapFilter","RemoteReplication_Msg_unmapFilterNewLun");
        newFilterBranchHash.put("removeLunFilter_message", "removeNewLunFilter_message");
    }

    /**
     * Returns the mapped key only when a device with a real device exists, that device supports
     * the new filter, and the key is in the table; otherwise the key comes back unchanged. The
     * device is still null while the constructor runs before connect. Example:
     * environmentPaneSumLun becomes environmentPaneSumLunSet on a device with the new filter.
     */
    public String branchWording(String propName) {
        if (newFilterBranchHash == null) {
            initNewFilterBranchHash();
        }

		if(this.getCurrentDevice()!=null) {//if current not inited
			if ((this.getCurrentDevice().realDevice != null) &&
					(this.getCurrentDevice().realDevice.isSupportNewFilter) &&
					(newFilterBranchHash.containsKey(propName))) {
				return newFilterBranchHash.get(propName);
			}		
		}
        return propName;
    }
    
    /**
     * True unless the device uses the new licence type and reports a non-zero virtual volume
     * support level.
     */
    public boolean isLicenseShowSupport(){
        boolean show = true;
        if(this.getCurrentDevice().realDevice.isSupportNewLicenseType()){
        	int vstate = this.getCurrentDevice().realDevice.getDataServiceSupportLevelByLicenceType("VirtualVolumeSupportLevel");
        	if(vstate==0){ 
        	}else {
        		show = false;
        	}
        }
        return show;
    }

    /**
     * With CommonProperties.isAllOpen every gated feature is shown. Otherwise both the licence
     * check and keyString must allow it.
     */
    public boolean isKeyShowSupport(){
        if(!CommonProperties.isAllOpen)
        {
            return (isLicenseShowSupport() && keyString.equalsIgnoreCase("true"));
        }
        else
            return true;
    }
    
    /**
     * Demo mode supports every feature. Otherwise the real device decides from the feature name
     * and the controller's firmware version string.
     */
    public boolean isFwSupport(String propName) {
    	if(this.dummyMode) return true;
    	String curFW = "";
    	curFW = this.dummyMode? "3.42H.01":this.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
        return this.getCurrentDevice().realDevice.isFwSupport(propName, curFW);
    }
    
    /**
     * Demo mode supports every feature. Otherwise an empty version argument is replaced by the
     * device's own EI specification version before the real device decides.
     */
    public boolean isEISupport(String propName, String curEIversion) {    	
    	if(this.dummyMode) return true;
    	String curEI = "";
    	if(curEIversion.equals("") || curEIversion.length() == 0){
    		curEIversion = this.getCurrentDevice().realDevice.getEISpecVersion();
    	}
    	curEI = this.dummyMode? "02.30":curEIversion;
    	return this.getCurrentDevice().realDevice.isEISupport(propName, curEI);
    }

    /**
     * With customizeActive, the listed feature names are answered from the PAGE110 data,
     * supportNewSCSIDrvStructure from the EI version, and every other name from the firmware.
     * Without it, supportLunFilter comes from the settings file, supportNewSCSIDrvStructure again
     * from the EI version, and the rest from the firmware. Names are matched case-insensitively.
     */
    public boolean isCustomizedActive(String prop){
        if(customizeActive){
    		PAGE110 page = this.getCurrentDevice().realDevice.getPage110();
    		boolean rc = false;
    		if(prop.equalsIgnoreCase("supportLunFilter")) rc = page.isSupportExtendLun();
    		else if(prop.equalsIgnoreCase("Adaptive_Write_Policy")) rc = page.isSupportAdaptiveWritePolicy();
    		else if (prop.equalsIgnoreCase("Support_RAID6"))rc = page.isSupportRAID6();
    		else if (prop.equalsIgnoreCase("Support_LDMigration"))rc = page.isSupportLDMigration();
    		else if (prop.equalsIgnoreCase("Support_RAID1_LV"))rc = page.isSupportRaid1LV();
    		else if (prop.equalsIgnoreCase("Rolling_FW_Upgrade")) rc = page.isSupportRollingFirmawreUpgrade();
    		else if (prop.equalsIgnoreCase("supportNewSCSIDrvStructure")) rc = isSupportNewDrvStructure(this.getCurrentDevice().realDevice.getEISpecVersion());
			else if (prop.equalsIgnoreCase("support_3itemsCacheSyncOnWrite")) rc = page.isAllowDisableDrvSideCache();
    		else rc = isFwSupport(prop);
    		return rc;
    	}else{
    		boolean rc = false;
    		if(prop.equalsIgnoreCase("supportLunFilter")) rc = getSets(prop).equals("true");
    		else if (prop.equalsIgnoreCase("supportNewSCSIDrvStructure")) rc = isSupportNewDrvStructure(this.getCurrentDevice().realDevice.getEISpecVersion());
        	else rc = isFwSupport(prop);
    		return rc;
        }
    }
       
    /**
     * Compares version strings character by character, ignoring case, against 02.31, so the order
     * matches the numeric order only when both use the same two-digit zero-padded layout. Example:
     * 02.30 gives false, while 02.31 and 02.40 give true.
     */
    boolean isSupportNewDrvStructure(String curEI){
		String fwSupportNewDrvStr="02.31";
		boolean rc =false;
		if (curEI.compareToIgnoreCase(fwSupportNewDrvStr)>= 0) rc = true;
		return rc;
	}
    
    /**
     * 返回控制器分配项的文字
     * @param idx
     * @param longString  true: 长文字, false: 短文字
     * @return
     */
    public String getCtlrAssignItem(int idx, boolean longString) {
        // Type 1 is used when the device assigns by location and 0 otherwise; the desktop supplies
        // the long or short text for that type and index.
        int type = 0;
        if(this.getCurrentDevice().isAssignByLocation()) 
            type = 1;
        // pass to desk
        return longString? this.desk.getCtlrAssignItem(type,idx):this.desk.getShortCtlrAssignItem(type,idx);
    }
    
    /**
     * Settings are strings, so callers compare them with the literal true.
     */
    public String getSets(String propName) {
    	return desk.getSets(propName);
    }
    
    public ImageIcon getImageIcon(String propName) {
    	return desk.getImageIcon(propName, null);
    }    
    
    public ImageIcon getImageIcon(String propName, String iconPath) {
    	return desk.getImageIcon(propName, iconPath);
    }
    
    /**
     * Builds a fresh map on each call, holding six LED icons keyed by their setting names.
     */
    public HashMap getLedImageMap() {
    	HashMap ledMap = new HashMap();
    	ledMap.put("ledGreen", getImageIcon("ledGreen"));
    	ledMap.put("ledRed", getImageIcon("ledRed"));
    	ledMap.put("ledAmber", getImageIcon("ledAmber"));
        ledMap.put("ledYellow", getImageIcon("ledYellow"));
        ledMap.put("ledWhite", getImageIcon("ledWhite"));
        ledMap.put("ledOff", getImageIcon("ledOff"));
        return ledMap;
    }    
    
    
    
    /**
     * Returns itself for every cell without calling the superclass method, so the label's text,
     * icon and colours are not updated from the node.
     */
    class NaviTreeRendererBlock extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 6916412731308972586L;

		public NaviTreeRendererBlock() { }
    
        public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
        
            return this;
        }
    }




    // Sets icon, tooltip and enabled state of navigation tree nodes by node type and user level
    class NaviTreeRenderer extends DefaultTreeCellRenderer {

        /**
         * Text of the last leaf this renderer drew.
         */
        public String leafString = "";

        /**
         * Picks the icon, tooltip and enabled look by comparing each node's user object with
         * localised strings from getProperty, so a node only matches when it was labelled with the
         * same wording key. Leaf panes match only as leaves. The four section nodes use an over
         * icon when selected or when they are the second element of the current selection path,
         * and a section that is selected and expanded is expanded again.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (sel) {
                setForeground(selectedForeground);
            } else {
                setForeground(mainForeground);
            }
            if (leaf && node != null) {
                leafString = node.getUserObject().toString();
            }
            // The tooltip replaces #RAIDWATCH# with the product name taken from the desktop
            // configuration.
            if (leaf && node.getUserObject().equals(getProperty("arrayEnvironmentString"))) {
                setIcon(getImageIcon("arrayEnvironmentIcon"));
                setToolTipText(getProperty("arrayEnvironmentToolTipString2").replaceAll("#RAIDWATCH#", desk.getConfSets("productName_StrMgr")));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayLdInfoString"))) {
                setIcon(getImageIcon("arrayLdInfoIcon"));
                setToolTipText(getProperty("arrayLdInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayLvInfoString"))) {
                setIcon(getImageIcon("arrayLvInfoIcon"));
                setToolTipText(getProperty("arrayLvInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainLdString"))) {
                setIcon(getImageIcon("maintainLogicalDriveIcon"));
                setToolTipText(getProperty("maintainLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configDeletedLdString"))) {
                setIcon(getImageIcon("configDeletedLdIcon"));
                setToolTipText(getProperty("configDeletedLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configExistLdString"))) {
                setIcon(getImageIcon("configExistLdIcon"));
                setToolTipText(getProperty("configExistLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configQuickInstallString"))) {
                setIcon(getImageIcon("configQuickInstallIcon"));
                setToolTipText(getProperty("configQuickInstallTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configInstallWizardString"))) {
                setIcon(getImageIcon("installationWizardIcon"));
                setToolTipText(getProperty("configInstallWizarTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arraySnapshotString"))) {
                setIcon(getImageIcon("snapshotInforIcon"));
                setToolTipText(getProperty("snapshotInforTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainSnapshotString"))) {
                setIcon(getImageIcon("snapshotMaintainIcon"));
                setToolTipText(getProperty("snapshotMaintainTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configSnapshotString"))) {
                setIcon(getImageIcon("snapshotConfigIcon"));
                setToolTipText(getProperty("snapshotConfigTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configSplitMirrorString"))) {
                setIcon(getImageIcon("snapshotSplitMirrorIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configVolumeCopyString"))) {
                setIcon(getImageIcon("snapshotVolCopyIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configVolumeCopyMirrorString"))) {
                setIcon(getImageIcon("snapshotSplitMirrorIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString"))) {
                setIcon(getImageIcon("snapshotVolCopyIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configFailedRemoteExtentIDString"))) {
                setIcon(getImageIcon("arrayLdInfoIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                setIcon(getImageIcon("snapshotAgentIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configCreateLdString"))) {
                setIcon(getImageIcon("configCreateLdIcon"));
                setToolTipText(getProperty("configCreateLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayJobStatusString"))) {
                setIcon(getImageIcon("arrayJobStatusIcon"));
                setToolTipText(getProperty("arrayJobStatusToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configExistLvString"))) {
                setIcon(getImageIcon("configExistLvIcon"));
                setToolTipText(getProperty("configExistLvToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configCreateLvString"))) {
                setIcon(getImageIcon("configCreateLvIcon"));
                setToolTipText(getProperty("configCreateLvToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainPhyDriveString"))) {
                setIcon(getImageIcon("maintainPhyDriveIcon"));
                setToolTipText(getProperty("maintainPhyDriveToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configParameterString"))) {
                setIcon(getImageIcon("configParameterIcon"));
                setToolTipText(getProperty("configParameterToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configHostLunMapString"))) {
                setIcon(getImageIcon("configHostLunMapIcon"));
                setToolTipText(getProperty("configHostLunMapToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arraySystemInfoString"))) {
                setIcon(getImageIcon("arraySystemInfoIcon"));
                setToolTipText(getProperty("arraySystemInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configChannelString"))) {
                setIcon(getImageIcon("configHostChannelIcon"));
                setToolTipText(getProperty("configChannelToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayFCStatusString"))) {
                setIcon(getImageIcon("arrayFCStatusIcon"));
                setToolTipText(getProperty("arrayFCStatusToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayStatisticString"))) {
                setIcon(getImageIcon("arrayStatisticsIcon"));
                setToolTipText(getProperty("arrayStatisticToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configTaskListString"))) {
                setIcon(getImageIcon("scheduleIcon"));
                setToolTipText(getProperty("maintainTaskListToolTipString"));
            } else if (node.getUserObject().equals(getProperty("arrayInfoString"))) {
                // A selected section node gets the over icon. An unselected one gets the over icon
                // only when it is path component 1 of the selection, the child of the root on the
                // selected path; otherwise it gets the plain icon.
                setToolTipText(getProperty("arrayInfoToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("arrayInfoOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        // These checks guard against an empty selection and against a selection of
                        // the root alone, whose path has a single component.
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("arrayInfoOverIcon"));
                            } else {
                                setIcon(getImageIcon("arrayInfoIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("arrayInfoIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("arrayInfoOverIcon"));
                            } else {
                                setIcon(getImageIcon("arrayInfoIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("arrayInfoIcon"));
                        }
                    }
                }
            } else if (node.getUserObject().equals(getProperty("maintainString"))) {
                setToolTipText(getProperty("maintainToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("maintainOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("maintainOverIcon"));
                            } else {
                                setIcon(getImageIcon("maintainIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("maintainIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("maintainOverIcon"));
                            } else {
                                setIcon(getImageIcon("maintainIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("maintainIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getProperty("configString"))) {
                setToolTipText(getProperty("configToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("configOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("configOverIcon"));
                            } else {
                                setIcon(getImageIcon("configIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("configIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("configOverIcon"));
                            } else {
                                setIcon(getImageIcon("configIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("configIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getProperty("dataServiceString"))) {
                if (sel) {
                    setIcon(getImageIcon("dataServiceOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("dataServiceOverIcon"));
                            } else {
                                setIcon(getImageIcon("dataServiceIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("dataServiceIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("dataServiceOverIcon"));
                            } else {
                                setIcon(getImageIcon("dataServiceIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("dataServiceIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getCurrentDevice())) {
                // The node holding the device, such as the root of a non-snapshot tree, gets the
                // main device icon. Any node not matched above gets the same icon, with the device
                // node's text as its tooltip.
                setIcon(getImageIcon("mainDeviceIcon"));
            } else if (node.getUserObject().equals(getProperty("arrayDeviceNode"))) {
                setIcon(getImageIcon("deviceIcon"));
            } else if (node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                setIcon(getImageIcon("snapshotAgentIcon"));
            } else if (node.getUserObject().equals(getProperty("agentNode"))) {
                setIcon(getImageIcon("agent"));
            } else if (node.getUserObject().equals(getProperty("agentSnapshotSch"))) {
                setIcon(getImageIcon("snapshotScheduleIcon"));
            } else {
                setIcon(getImageIcon("mainDeviceIcon"));
                setToolTipText(deviceNode.getUserObject().toString());
            }

            // The enabled look follows the user-level rules used when building the tree:
            // monitoring 0 to 2, maintenance 0 or 1, and configuration, data service and agent
            // only 0. The snapshot agent node needs an in-band agent, and split-mirror and
            // volume-copy-mirror leaves also need volume copy support. A renderer's enabled state
            // only changes how the cell is drawn.
            if (node.getUserObject().equals(getProperty("arrayInfoString"))) {
                if (UserLevel <= 2 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("maintainString"))) {
                if (UserLevel <= 1 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("configString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                if (getCurrentDevice().realDevice.getAgent().inband) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("arraySnapshotString"))) {
                if (UserLevel <= 2 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("maintainSnapshotString"))) {
                if (UserLevel <= 1 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && (node.getUserObject().equals(getProperty("configSplitMirrorString")) || node.getUserObject().equals(getProperty("configVolumeCopyMirrorString")))) {
                if (UserLevel == 0 && getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("configSnapshotString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("dataServiceString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("agentNode"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            }

            // Every render also sets the live tree's row height to 26 pixels.
            if (!getCurrentDevice().supportSnapshot) {
                naviTree.setRowHeight(26);
            } else {
                rootTree.setRowHeight(26);
            }
            return this;
        }
    }



   
    

    /**
     * Tears the frame down: hides the focus dialog, empties the content and the tree, drops
     * listeners, stops threads and disposes dialogs. Outside demo mode it also stops data-service
     * threads and closes event listeners, the NDMP connection, statistics and both device
     * connections, each in its own try so one failure does not stop the rest. The finally block
     * removes the frame from the desktop and clears device, dual_device and desk.
     */
    public void this_internalFrameClosed(InternalFrameEvent e)
    {
        System.out.println("------------------MainFame close-----------------------\n\n");
        try
        {
        	if(focusDialog!=null){
        		focusDialog.setVisible(false);
        		focusDialog.dispose();
        	}
            contentPane.removeAll();
            rootNode.removeAllChildren();

            userClose = true;
            // Device and notify listeners are dropped before closeAllThreads stops the threads.
            device.removeAllRegisterListenEvent();
			removeAllRegisterListenNotify();
            if(desk.supportBeeper){
                desk.beeperHandler.deleteEvent(this);
            }
            
            // Stops every registered thread and the queue thread; closeAllThreads still needs
            // desk, which the finally block clears later.
            this.closeAllThreads();
            this.scanLunPanel.exit();
			this.m_freezeDlg.dispose();
            // Each snapshot pane owns four frames, which are disposed explicitly.
            if (snapshotCfgPane != null)
            {
                snapshotCfgPane.spaceFrame.dispose();
                snapshotCfgPane.sasFrame.dispose();
                snapshotCfgPane.basFrame.dispose();
                snapshotCfgPane.sasspaceFrame.dispose();
            }

            if (snapshotMaintainPane != null)
            {
                snapshotMaintainPane.spaceFrame.dispose();
                snapshotMaintainPane.sasFrame.dispose();
                snapshotMaintainPane.basFrame.dispose();
                snapshotMaintainPane.sasspaceFrame.dispose();
            }

            if (volumeCopyMirrorPane != null)
            {
            	volumeCopyMirrorPane.dialogDispose();
            }
            
            if (remoteReplicationPane != null)
            {
            	remoteReplicationPane.dialogDispose();
            }
            
            // addItemToConfigurationNode creates hostlunpanel unconditionally, so it is not
            // null-checked.
            hostlunpanel.lunframe.dispose();

            // Only a live connection has agent threads, listeners and sockets to close.
            if (!dummyMode)
            {
                if (dataServicePane != null)
                {
                    dataServicePane.stopPieCharThrd();
                }
                if (scheduleAgentPane != null)
                {
                    scheduleAgentPane.ruleDialog.dispose();
                    scheduleAgentPane.ruleDialogVC.dispose();
                    scheduleAgentPane.ruleDialogVCSch.dispose();
                    scheduleAgentPane.stopNotifyThread();
                }
                if (dataServicePane != null)
                {
                    dataServicePane.stopLicenceInfoThread();
                }

                try
                {
                    device.realDevice.removeAllEvtListener();
                }
                catch (Exception e1){}
                try
                {
                    device.dataServer.NDMP_CONNECT_CLOSE();
                }
                catch (Exception e1){}
                try
                {
                    // Statistics are switched off, and switched off again with the extra byte
                    // argument when redundancy is enabled.
                    device.realDevice.setStatistics(false);
                    if (device.realDevice.isRedundantEnabled())
                    {
                    	try{
                    		device.realDevice.setStatistics(false, (byte) 2);
                    	}catch(Exception ee){;}
                    }
                }
                catch (Exception ex){}
                try
                {
                    device.panPw.dispose();
                    // forceClose ends the connection, and clearing mainFrame drops the device's
                    // reference back to this frame.
                    device.realDevice.forceClose();
                    device.mainFrame = null;
                }
                catch (Exception ex){}
                try
                {
                    if (dual_device != null)
                    {
                        dual_device.panPw.dispose();
                        dual_device.realDevice.forceClose();
                        dual_device.mainFrame = null;
                    }
                }
                catch (Exception ex){}
            }
        }
        catch (Exception ex)
        {
            tool.Tool.printDebugMsg(ex);
        }
        finally
        {
        	// Runs even when the clean-up throws; desk is checked for null before the frame is
        	// removed from it.
        	if(desk!=null)
        		desk.removeMainFrame(this);

            device = null;
            dual_device = null;
            desk = null;
            System.gc();
        }
    }

    /**
     * Keyed by hashCode, so registering the same object twice keeps one entry. The method is
     * synchronized, so concurrent registrations do not corrupt the HashMap.
     */
    public synchronized void registerListenNotify(Object obj)
    {
        notifyListener.put(new Integer(obj.hashCode()), obj);
    }

    public void removeAllRegisterListenNotify()
    {
        notifyListener.clear();
    }
		
    /**
     * Logs the notification with three of its values in hex and hands all eight to queueThread; no
     * interface work is done on the calling thread.
     */
    public void notifyCall(int code, int subCode, int arg2, int objNum, int objType, long objId, int arg6, int cmdCode)
    {
        tool.Tool.printDebugMsg("0notifyCall " + "0:" + code + " 1:" + subCode + " 2:" + arg2 + " 3:" + Long.toHexString(objNum) + " 4:" + Long.toHexString(objType) + " 5:" + Long.toHexString((long) objId) + " 6:" + arg6 + " 7:" + cmdCode);
        queueThread.setNotifyGot(code, subCode, arg2, objNum, objType, objId, arg6, cmdCode);
    }

    /**
     * Dispatches one notification. Only category 114 is handled, by sub-code: controller pages,
     * channels, logical drives and volumes, LUN mappings, drives, power-saving tasks, the event
     * log, data service and media extents. For every category the collected issues are then
     * applied and job status, the information tree and registered environment panes refreshed;
     * category 114 skips all of this while the agent connection is down.
     */
    public void notifyOperation(long category, long subCode, long arg2, long objNum, long objType, long objId, long arg6, long cmdCode)
    {
        tool.Tool.printDebugMsg("2notifyCall " + "0:" + category + " 1:" + subCode + " 2:" + arg2 + " 3:" + Long.toHexString((long) objNum) + " 4:" + Long.toHexString((long) objType) + " 5:" + Long.toHexString((long) objId) + " 6:" + arg6 + " 7:" + cmdCode);

        DummyLD LD = null;
        DummyLV LV = null;

        // Filled by the chk helpers and handed to the device after the switch.
        Set ldlvIssues = new HashSet();
        Set driveIssues = new HashSet();

        switch((int)category)
        {
            case 114:
                if(agentConnectDown)
                    return;
                switch((int)subCode)
                {
                    case 0:
                        chkPageIssue((int)objNum, (int)objType, (int)cmdCode);

                        // For these two object pairs the controller page list is reloaded and the
                        // communication parameter panel refreshed; agent and EI errors are only
                        // printed.
                        if((objNum==6 && objType==9) || (objNum==2 && objType==4))
                        {
                            try
                            {
                                int pageList[][] = new int[][]{
                                        {2, 4, 450},
                                };

                                device.realDevice.initControllerPagesData(pageList);

                            }
                            catch (AgentException e)
                            {
                                e.printStackTrace();
                            }
                            catch (EIException e)
                            {
                                e.printStackTrace();
                            }

                            paramNode.commParamPanel.refresh();
                        }

                        break;
                    case 1:
                        // Reloads channels and LUNs, then refreshes by channel kind. objType 1
                        // searches DCs and 2 searches HCs for the logical channel number in
                        // objNum; any other type refreshes the communication and channel panels
                        // directly.
                        getCurrentDevice().initChannelAndLun();

                        switch((int)objType){
                            case 1:
                                Iterator j = getCurrentDevice().DCs.values().iterator();
                                while(j.hasNext()){
                                    DummyChannel chl = (DummyChannel)j.next();
                                    if(chl.realChannel.getLogicalChannelNumber()==(int)objNum){
                                        chlNode.refresh();
                                    }
                                }
                                break;
                            case 2:
                                j = getCurrentDevice().HCs.values().iterator();
                                while(j.hasNext()){
                                    DummyChannel chl = (DummyChannel)j.next();
                                    if(chl.realChannel.getLogicalChannelNumber()==(int)objNum){
                                        // A matching host channel of type 2 also refreshes the
                                        // fibre status pane, and a network host channel refreshes
                                        // the communication parameters.
                                        if(chl.channelType==2){
                                            fibreNode.refresh();
                                        }
                                        if(chl.realChannel.isNetHost())
                                            paramNode.commParamPanel.refresh();
                                        chlNode.refresh();
                                    }
                                }
                                break;
                            default:
                                paramNode.commParamPanel.refresh();
                                chlNode.refresh();
                                break;
                        }
                        break;
                    case 2:
                        chkLDLVIssue((int)objNum, (int)objType, (int)cmdCode, ldlvIssues);
                        break;
                    case 3:
                        // The id is looked up as a logical drive first, and as a logical volume
                        // only when no drive matches. LUNs are then reloaded in the style chosen
                        // by the newLun setting.
                        LD = getCurrentDevice().getLd((int)objNum);
                        if(LD==null)
                            LV = getCurrentDevice().getLv((int)objNum);
                        if(LD!=null){
                            LD.mapping(false);
                            LD.initModels(true);
                        }else if(LV!=null){
                            LV.mapping();
                            LV.initModels(true);
                        }
                        if(getCurrentDevice().mainFrame.getSets("newLun").equals("true"))
                            getCurrentDevice().initLun_1();
                        else
                            getCurrentDevice().initLun();
                        hostlunpanel.refresh();
                        break;
                    case 4:
                        // -1 in any of the three ids reloads every LUN; otherwise only the given
                        // one is reloaded, in the style the newLun setting selects. Afterwards the
                        // WWN labels, the host LUN and host-side panels, every logical drive and
                        // volume, and the create-volume pane are refreshed.
                        if(objNum != -1 && objType != -1 && objId != -1)
                        {
                            if(getSets("newLun").equals("true"))
                                getCurrentDevice().initLun_1(objNum, objType, objId);
                            else
                                getCurrentDevice().initLun(objNum, objType, objId);
                        }
                        else
                        {
                            if(getSets("newLun").equals("true"))
                                getCurrentDevice().initLun_1();
                            else
                                getCurrentDevice().initLun();
                        }
                        try
                        {
                            getCurrentDevice().initWWNLabel();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        hostlunpanel.refresh();
                        if(getCurrentDevice().realDevice.isSupportNewFilter)
                            paramNode.hostSidePanel.refresh();

                        try
                        {
                            Iterator i = getCurrentDevice().LDs.values().iterator();
                            while (i.hasNext())
                            {
                                DummyLD ld = (DummyLD) i.next();
                                ld.update();
                            }

                            Iterator i1 = getCurrentDevice().LVs.values().iterator();
                            while (i1.hasNext())
                            {
                                DummyLV lv = (DummyLV) i1.next();
                                lv.update();
                            }

                        }catch(Exception ex){
                            tool.Tool.printDebugMsg(ex);
                            ex.printStackTrace();
                        }
                        lvPane1.refresh();

                        break;
                    case 5:
                        // Drive issues carry LUN 0; command code 140 also reloads the task list.
                        chkDriveIssue((int)objNum, (int)objType, 0, driveIssues);
                        if(cmdCode==140)
                        {
                            getCurrentDevice().initTasks();
                            if (panScheduleList != null) panScheduleList.refresh();
                        }
                        break;
                    case 7:
                        // For objType 3 the break inside the block ends the case, so the
                        // power-saving reload below is skipped.
                        if(objType==3)
                        {
                            // mark every logical drive as changed
                            Iterator i = getCurrentDevice().LDs.values().iterator();
                            while (i.hasNext())
                            {
                                DummyLD dLD = (DummyLD) i.next();
                                ldlvIssues.add(new LDIssue(dLD.getId(), false));
                            }
                            break;
                        }
                        if(getCurrentDevice().supportPowerSaving)
                        {
                            getCurrentDevice().initPowerSavingTaskParameter();
                            if (panScheduleList != null) panScheduleList.refresh();
                        }
                        break;
                    case 8:
                        // Clears the event log view for the number in objNum.
                        evtPane.clearViewLog(objNum);
                        break;
                    case 10:
                        chkDataServiceIssue((int)objNum, (int)objType, objId);
                        break;
                    case 14:
                        chkMediaExtentIssue((int)objNum, (int)objType, objId);
                        break;
                }
                break;
        }

        // Applied even when the switch added nothing, with empty sets.
        getCurrentDevice().updateLDEvent(ldlvIssues);
        getCurrentDevice().updateDriveSet(driveIssues);

        jobStatusNode.this_ancestorAdded(null);

        if(this.inforPane != null)
        {
            try
            {
                this.inforPane.refresh();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Iterates a copy of the listener values, so a registration made during a refresh cannot
        // disturb the loop.
        ArrayList listeners = new ArrayList(notifyListener.values());
        for(int i = 0;i < listeners.size();i++)
        {
            Object listener = listeners.get(i);
            if (listener instanceof EnvironmentPane)
            {
                ((EnvironmentPane) listener).refresh();
            }
        }
    }
    
    /**
     * Handles the four-value agent callback by code. 350 and 362 hide or show the scan LUN panel,
     * 902 marks the agent connection down and offers to exit, and 65537 re-reads SES data and
     * refreshes the drive and logical drive panes that exist. Other codes are ignored, and any
     * exception is logged.
     */
    public void notifyCall(int code, int arg1, int arg2, int arg3)
    {
        try
        {
            switch (code)
            {
                case 350:
                    tool.Tool.printDebugMsg("notifyCall agent_ok");
                	scanLunPanel.showIt(false);
                    break;
	                case 362:
	                    tool.Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
	                	scanLunPanel.showIt(true);
	                    break;
                case 902:
                	System.out.println("AgentConnectDown!!");
                	scanLunPanel.exit();
                	agentConnectDown = true;
                    // JOptionPane.YES_OPTION is 0, so choosing yes ends the whole application
                    // through System.exit.
                    if(0==this.msg.showConfirmDialog(
                            this.desk,
                            getProperty("MessageCtlrDown"),
                            getProperty("notificationDialogTitle_Warning"),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
                    {
                        System.exit(0);
                    }
                    break;
                // Skipped once the agent connection is down. Each pane is null-checked because
                // some exist only under device conditions.
                case 65537:
                    if(agentConnectDown)
                        return;

                    device.refreshSes();
                    if (env != null)
                    {
                        env.refresh();
                    }
                    if (panLdInfo != null)
                    {
                        panLdInfo.refresh();
                    }
                    if (systemInfoNode != null)
                    {
                        systemInfoNode.refresh();
                    }
                    if (ldPane != null)
                    {
                        ldPane.refresh();
                    }
                    if (delLdPane != null)
                    {
                        delLdPane.refresh();
                    }
                    if (drivePane != null)
                    {
                        drivePane.refresh();
                    }
                    if (panScheduleList != null)
                    {
                        panScheduleList.refresh();
                    }
                    if (ldPane1 != null)
                    {
                        ldPane1.refresh();
                    }
                    if (ldCfgPane1 != null)
                    {
                        ldCfgPane1.refresh();
                    }
                    break;
            }
        }
        catch (Exception ex)
        {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * cmdCode 1 refreshes the threshold panel first, then the page and sub-page pair picks what to
     * reload. The byte casts leave these small values unchanged, so the comparisons are ordinary
     * integer ones, and pairs not listed do nothing further.
     */
    private void chkPageIssue(int page, int subpage, int cmdCode)
    {

        if(cmdCode==(byte)0x01){
            paramNode.thresholdPanel.refresh();
        }
        if(page==(byte)0x00 && subpage==(byte)0x00){
            getCurrentDevice().ctlrParameter.update();
        }else if(page==(byte)0x01 && subpage==(byte)0x08){
            getCurrentDevice().ctlrParameter.update();
            paramNode.ctlrParamPanel.refresh();
        }else if(page==(byte)0x02 && subpage==(byte)0x01){
            getCurrentDevice().ctlrParameter.update();
            paramNode.commParamPanel.refresh();
            paramNode.commParamPanel.setText();
        }else if(page==(byte)0x03 && subpage==(byte)0x01){
            if((this.paramNode!=null) && (this.paramNode.ctlrParamPanel!=null)){
                paramNode.ctlrParamPanel.refresh();
            }
        }
        else if(page==(byte)0x04 && subpage==(byte)0x01)
        {
            if((this.paramNode != null) && (this.paramNode.dskArrayPanel != null))
            {
                paramNode.dskArrayPanel.refresh();
            }
        }
        else if(page==(byte)0x05 && subpage==(byte)0x01){
            paramNode.triggerPanel.refresh();
        }else if(page==(byte)0x06 && subpage==(byte)0x01){
            getCurrentDevice().ctlrParameter.update();
            // host-side parameters
            if(this.paramNode!=null && paramNode.hostSidePanel!=null){
                paramNode.hostSidePanel.refresh();
            }
        }else if(page==(byte)0x06 && subpage==(byte)0x02){
            paramNode.drvSidePanel.refresh();
        }else if(page==(byte)0x06 && subpage==(byte)0x09){
            getCurrentDevice().ctlrParameter.update();
        }
    }


    /**
     * For a single drive, when both ids are set, its dummy is remapped and every logical drive
     * containing it rebuilds its models; the last one left in fatal failure is remembered. Logical
     * volumes are searched the same way only if no drive failed, and a failed drive or volume
     * makes the first SAS that references its id remap. With -1 in either id every drive is
     * remapped instead. An issue is recorded in both cases.
     */
    private void chkDriveIssue(int drive_chlNum, int drive_scsiId, int drive_lunNo, Set container)
    {
        if ((drive_chlNum != -1) && (drive_scsiId != -1))
        {
            // A single drive
            Iterator i = getCurrentDevice().drives.values().iterator();
            while (i.hasNext())
            {
                DummyDrive drive = (DummyDrive) i.next();
                if (drive.logicalChlNum == drive_chlNum && drive.scsiID == drive_scsiId)
                {
                    drive.mapping();
                    break;
                }
            }
                Object failedLdLv = null;
                Iterator j = getCurrentDevice().LDs.values().iterator();
                while (j.hasNext())
                {
                    DummyLD dLD = (DummyLD) j.next();
                    // Iteration holds the drives collection's lock, as iterating a synchronized
                    // collection requires.
                    synchronized (dLD.drives)
                    {
                        Iterator k = dLD.drives.iterator();
                        while (k.hasNext())
                        {
                            DummyDrive drv = (DummyDrive) k.next();
                            if (drv.realDrive.getLogicalChannelNumber() == drive_chlNum && drv.realDrive.getScsiID() == drive_scsiId)
                            {
                                dLD.initModels(true);
                                if (dLD.isFatalFail()){
                                    failedLdLv = dLD;
                                }
                                break;
                            }
                        }
                    }
                }

                if (failedLdLv == null){
                    Iterator j1 = getCurrentDevice().LVs.values().iterator();
                    while (j1.hasNext())
                    {
                        DummyLV dLV = (DummyLV) j1.next();
                        Iterator k = dLV.LDs.iterator();
                        while (k.hasNext()) {
                            DummyLD dLD = (DummyLD) k.next();
                            synchronized (dLD.drives)
                            {
                                Iterator l = dLD.drives.iterator();
                                while (l.hasNext())
                                {
                                    DummyDrive drv = (DummyDrive) l.next();
                                    if (drv.realDrive.getLogicalChannelNumber() == drive_chlNum &&
                                        drv.realDrive.getScsiID() == drive_scsiId)
                                    {
                                        dLV.initModels(true);
                                        if (dLD.isFatalFail()){
                                            failedLdLv = dLV;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Example: a drive on channel 1, ID 3 leaves logical drive 5 in fatal failure, so
                // the first SAS whose getLdLv for id 5 is not null is remapped.
                if (failedLdLv != null){
                    Iterator l = getCurrentDevice().SASs.values().iterator();
                    while (l.hasNext()){
                        DummySAS dSAS = (DummySAS) l.next();
                        Object o = dSAS.getLdLv(failedLdLv instanceof DummyLV ? ((DummyLV) failedLdLv).getId() : ((DummyLD) failedLdLv).getId());
                        if(o != null){
                            try
                            {
                                dSAS.mapping();
                            }
                            catch (Exception e)
                            {
                            	tool.Tool.printDebugMsg(e);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
        }
        else
        {
            // All drives
            Iterator i = getCurrentDevice().drives.values().iterator();
            while (i.hasNext())
            {
                DummyDrive drive = (DummyDrive) i.next();
                drive.mapping();
            }
        }

        container.add(new DriveIssue(drive_chlNum, drive_scsiId, drive_lunNo));
    }

    /**
     * Re-reads every SAS and its media extents; a read failure prints a line and the local rebuild
     * continues. The snapshot configuration tables are then rebuilt, the configuration logical
     * drive view refreshes when objId is the drive it shows, and remote replication refreshes when
     * any SMP exists.
     */
    private void chkMediaExtentIssue(int op, int objType, long objId)
    {
        try
        {
            getCurrentDevice().realDevice.refreshAllSASs();
            getCurrentDevice().initDummySAS();
            
            Iterator i = getCurrentDevice().SASs.values().iterator();
            DummySAS tmpSAS;
            while (i.hasNext())
            {
                tmpSAS = (DummySAS) i.next();
                getCurrentDevice().realDevice.refreshMediaExtents(
                    tmpSAS.realSAS.getSASUid());
            }
        }
        catch (Exception e)
        {
            System.err.println("Media Extent Notify! Update error!");
        }
        getCurrentDevice().initDummySAS_ME();
        snapshotCfgPane.reinitBelongSASTables();
        snapshotCfgPane.refresh();

        if (objId == this.ldCfgPane1.ldView.ld.getId())
        {
            this.ldCfgPane1.ldView.refresh();
        }

        getCurrentDevice().initDummySMP();
        if (getCurrentDevice().SMPs.size() > 0 && remoteReplicationPane != null)
        {
            this.remoteReplicationPane.refresh();
        }
    }

    /**
     * op 0x12 or 0x14 updates one existing object by type. 0x21 or 0xA1 finds the object just
     * created, and 0x22 or 0xA2 the one just destroyed, by comparing a clone of the object map
     * taken before the refresh with the map after it. 0x23 or 0xA3 reloads a SAS's media extents,
     * and 0x25 refreshes a BAS's BATs or waits on an SMP. objType 17, 18, 1, 33 and 34 use the
     * BAS, BAT, SAS, SMS and SMP lookups.
     */
    private void chkDataServiceIssue(int op, int objType, long objId) {
        DummySAS dSAS = null;
        DummyBAS dBAS = null;
        DummyBAT dBAT = null;
        DummySMS dSMS = null;
        DummySMP dSMP = null;
        ArrayList belongBATs = null;
        Tool.printDebugMsg("chkDataServiceIssue op:0x" + Integer.toHexString(op) + " objType:" + objType + " ID:0x" +
                           Long.toHexString(objId));

        switch (op) {
            case 0x12:
            case 0x14:

                // Each type updates the object found by id, if there is one, and fires a data
                // change on its table models even when nothing matched.
                switch (objType) {
                    case 17:
                        dBAS = this.getCurrentDevice().getBAS(objId);
                        if (dBAS != null) {
                            try {
                                dBAS.update();
                            }
                            catch (Exception ex) {
                                Tool.printDebugMsg(ex);
                                ex.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                        this.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();

                        break;
                    case 18:
                        dBAT = this.getCurrentDevice().getBAT(objId);
                        if (dBAT != null) {
                            try {
                                dBAT.update();
                            }
                            catch (Exception ex1) {
                                Tool.printDebugMsg(ex1);
                                ex1.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodBAT.fireTableDataChanged();
                        break;
                    case 1:
                        dSAS = this.getCurrentDevice().getSAS(objId);
                        if (dSAS != null)
                            try {
                                dSAS.update();
                            } catch (Exception ex3) {
                                Tool.printDebugMsg(ex3);
                                ex3.printStackTrace();
                            }
                        this.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                        break;
                    case 33:
                        dSMS = this.getCurrentDevice().getSMS(objId);

                        if (dSMS != null) {
                            try {
                                dSMS.update();
                            } catch (Exception ex4) {
                                Tool.printDebugMsg(ex4);
                                ex4.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodSMS.fireTableDataChanged();

                        break;

                    case 34:

                        // The SMP and SMS maps are rebuilt before the lookup, and objId is tried
                        // as both an SMS id and an SMP id.
                        this.getCurrentDevice().initDummySMP();
                        this.getCurrentDevice().initDummySMS();
                        dSMP = this.getCurrentDevice().getSMP(objId);

                        dSMS = this.getCurrentDevice().getSMS(objId);
                        if (dSMS != null) {
                            DummySMP smp = null;
                            try {
                                dSMS.update();
                                smp = dSMS.getSMP();
                                if (smp != null) {
                                    smp.update();
                                }
                            } catch (Exception ex5) {
                                ex5.printStackTrace();
                            }
                        }
                        if (dSMP != null) {
                            try {
                                dSMP.update();
                                DummySMS sms = null;
                                DummyBAS bas = null;
                                if ( (sms = dSMP.getDestSMS()) != null) {
                                    sms.initModels();
                                }
                                if ( (sms = dSMP.getDestSMS()) != null) {
                                    if ( (bas = sms.getDestBAS()) != null) {
                                        bas.initModels();
                                        if (this.snapshotCfgPane.selectedSAS != null) {
                                            this.snapshotCfgPane.
                                                initBasBelongSasTableModel(
                                                this.snapshotCfgPane.selectedSAS);
                                        }
                                    }
                                }
                            } catch (Exception ex6) {
                                Tool.printDebugMsg(ex6);
                                ex6.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodSMP.fireTableDataChanged();
                        this.getCurrentDevice().tabmodVolMirror.
                            fireTableDataChanged();
                        this.getCurrentDevice().tabmodCopySMS.
                            fireTableDataChanged();
                        if (enableMixVCVMPane) {
                            this.volumeCopyMirrorPane.refresh();
                        }
                        if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                            this.remoteReplicationPane.refresh();
                        }
                        break;
                }
                break;
            case 0x21:
            case 0x22:
            case 0xA1:
            case 0xA2:

                switch (objType) {
                    case 17:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                DummySAS parentSAS = this.getCurrentDevice().getSAS(
                                    objId);
                                if (parentSAS != null) {
                                    // Snapshot of the BAS map taken before the refresh. Example:
                                    // uids A and B before, and A, B and C after; C is the only new
                                    // one and becomes dBAS.
                                    ConcurrentHashMap oldBASs = (ConcurrentHashMap)
                                        this.getCurrentDevice().BASs.clone();
                                    // numRetry starts at 1, so the refresh is tried once and a
                                    // failure is only logged.
                                    int numRetry = 1;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshBASs(parentSAS.realSAS.
                                                getSASUid());
                                            Tool.printDebugMsg("Create BAS update:" +
                                                this.getCurrentDevice().realDevice.
                                                dataManager.getEIObjects(22));
                                            this.getCurrentDevice().
                                                initDummyBAS();
                                            break;
                                        } catch (Exception e) {
                                            Tool.printDebugMsg("", e);
                                            --numRetry;
                                        }
                                    }
                                    //Find out which BAS was created
                                    Iterator j = this.getCurrentDevice().BASs.
                                        values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummyBAS newBAS = (DummyBAS) j.next();
                                        Iterator i = oldBASs.values().iterator();
                                        while (i.hasNext()) {
                                            DummyBAS oldBAS = (DummyBAS) i.next();
                                            if (newBAS.realBAS.getBASUid() ==
                                                oldBAS.realBAS.getBASUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dBAS = newBAS;
                                            parentSAS.update();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex14) {
                                Tool.printDebugMsg(ex14);
                                ex14.printStackTrace();
                            }

                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                // For a destroyed BAS the map is cloned, the BASs and all their
                                // BATs are reloaded, and the first old BAS missing from the new
                                // map is taken as the destroyed one.
                                ConcurrentHashMap oldBASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().BASs.clone();
                                DummySAS parentSAS = this.getCurrentDevice().getSAS(
                                    objId);

                                if (parentSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshBASs(parentSAS.realSAS.getSASUid());
                                    this.getCurrentDevice().initDummyBAS();
                                    Iterator i = this.getCurrentDevice().BASs.
                                        values().iterator();
                                    while (i.hasNext()) {
                                        DummyBAS tmpBAS = (DummyBAS) i.next();
                                        this.getCurrentDevice().realDevice.
                                            refreshBATs(tmpBAS.getOwnSAS().realSAS.
                                            getSASUid(), tmpBAS.realBAS.getBASUid());
                                    }
                                    this.getCurrentDevice().initDummyBAT();

                                    //Find out which BAS was destroyed
                                    Iterator j = oldBASs.values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummyBAS oldBAS = (DummyBAS) j.next();
                                        Iterator i1 = this.getCurrentDevice().BASs.
                                            values().iterator();
                                        while (i1.hasNext()) {
                                            DummyBAS newBAS = (DummyBAS) i1.next();
                                            if (oldBAS.realBAS.getBASUid() ==
                                                newBAS.realBAS.getBASUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dBAS = oldBAS;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex14) {
                                Tool.printDebugMsg(ex14);
                                ex14.printStackTrace();
                            }

                            // Its rows are then removed from the BAT, BAS and BAS-in-SAS tables.
                            // The BAT loop runs backwards, so removals do not shift rows not yet
                            // checked. The BAS loops also run backwards without stopping, so idx
                            // ends at the lowest matching row and only that row is removed.
                            if (dBAS != null) {
                                belongBATs = dBAS.getBelongBAT();
                                if (belongBATs != null) {
                                    Iterator j = belongBATs.iterator();
                                    while (j.hasNext()) {
                                        DummyBAT tmp = (DummyBAT) j.next();
                                        for (int k = this.getCurrentDevice().tabmodBAT.
                                             getRowCount() - 1; k >= 0; k--) {
                                            if ( ( (DummyBAT) this.getCurrentDevice().
                                                  tabmodBAT.getValueAt(k, 0)).realBAT.
                                                getBASUid() == dBAS.realBAS.getBASUid()) {
                                                this.getCurrentDevice().tabmodBAT.
                                                    removeRow(k);
                                            }
                                        }
                                    }
                                }
                                int idx = -1;
                                for (int i = this.getCurrentDevice().tabmodBAS.
                                     getRowCount() - 1; i >= 0; i--) {
                                    if ( ( (DummyBAS) this.getCurrentDevice().
                                          tabmodBAS.getValueAt(i, 0)).realBAS.
                                        getBASUid() == dBAS.realBAS.getBASUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().tabmodBAS.
                                    getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodBAS.removeRow(idx);
                                }
                                idx = -1;
                                for (int i = this.getCurrentDevice().
                                     tabmodBasBelongSas.getRowCount() - 1; i >= 0;
                                     i--) {
                                    if ( ( (DummyBAS) this.getCurrentDevice().
                                          tabmodBasBelongSas.getValueAt(i, 0)).
                                        realBAS.getBASUid() ==
                                        dBAS.realBAS.getBASUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().
                                    tabmodBasBelongSas.getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodBasBelongSas.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodBAS.
                                    fireTableDataChanged();
                                this.getCurrentDevice().tabmodBasBelongSas.
                                    fireTableDataChanged();
                            }
                        }
                        break;
                    case 1:

                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                // For a created SAS there is one refresh attempt; the first SAS
                                // absent from the old map then has its media extents loaded and
                                // its BASs updated.
                                ConcurrentHashMap oldSASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SASs.clone();
                                int numRetry = 1;
                                while (numRetry > 0) {
                                    try {
                                        this.getCurrentDevice().realDevice.
                                            refreshAllSASs();
                                        this.getCurrentDevice().initDummySAS();
                                        break;
                                    } catch (Exception e) {
                                        Tool.printDebugMsg("", e);
                                        --numRetry;
                                    }
                                }
                                //Find out which SAS was created
                                Iterator j = this.getCurrentDevice().SASs.
                                    values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySAS newSAS = (DummySAS) j.next();
                                    Iterator i = oldSASs.values().iterator();
                                    while (i.hasNext()) {
                                        DummySAS oldSAS = (DummySAS) i.next();
                                        if (newSAS.realSAS.getSASUid() ==
                                            oldSAS.realSAS.getSASUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSAS = newSAS;
                                        break;
                                    }
                                }

                                if (dSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(dSAS.realSAS.
                                                            getSASUid());
                                    this.getCurrentDevice().
                                        initDummySAS_ME();

                                    if (dSAS.getBelongBAS() != null) {
                                        Iterator k = dSAS.getBelongBAS().
                                            iterator();
                                        while (k.hasNext()) {
                                            DummyBAS tmp = (DummyBAS) k.next();
                                            tmp.update();
                                        }
                                    }
                                }
                            } catch (Exception ex5) {
                                Tool.printDebugMsg(ex5);
                                ex5.printStackTrace();
                            }

                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            // For a destroyed SAS neither loop stops at a match, so if several
                            // SASs vanished, the last one in the old map's order is taken.
                            try {
                                ConcurrentHashMap oldSASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SASs.clone();
                                this.getCurrentDevice().realDevice.
                                    refreshAllSASs();
                                this.getCurrentDevice().initDummySAS();
                                Iterator i = this.getCurrentDevice().SASs.
                                    values().iterator();
                                while (i.hasNext()) {
                                    DummySAS tmpSAS = (DummySAS) i.next();
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(tmpSAS.realSAS.
                                                            getSASUid());
                                }
                                this.getCurrentDevice().initDummySAS_ME();
                                //Find out which SAS was destroyed
                                Iterator j = oldSASs.values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySAS oldSAS = (DummySAS) j.next();
                                    Iterator i1 = this.getCurrentDevice().SASs.
                                        values().iterator();
                                    while (i1.hasNext()) {
                                        DummySAS newSAS = (DummySAS) i1.next();
                                        if (oldSAS.realSAS.getSASUid() ==
                                            newSAS.realSAS.getSASUid()) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        dSAS = oldSAS;
                                    }
                                }
                            } catch (Exception ex6) {
                                Tool.printDebugMsg(ex6);
                                ex6.printStackTrace();
                            }

                            if (dSAS != null) {
                                dSAS.belongMediaExtents.clear();
                            }

                            // Media extent rows hold the SAS uid in column 1; the backward loop
                            // leaves idx at the lowest matching row.
                            int idx = -1;
                            if (dSAS != null) {
                                for (int i = this.getCurrentDevice().tabmodMediaExtent.
                                     getRowCount() - 1; i >= 0;
                                     i--) {
                                    if (this.getCurrentDevice().tabmodMediaExtent
                                        .getValueAt(i, 1).equals(dSAS.realSAS.getSASUid())) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().
                                tabmodMediaExtent.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodMediaExtent.
                                    removeRow(idx);
                            }
                            if (this.getCurrentDevice().lstmodSASlList.contains(
                                dSAS)) {
                                this.getCurrentDevice().lstmodSASlList.
                                    removeElement(dSAS);
                            }
                            idx = -1;
                            if (dSAS != null) {
                                for (int i = 0; i < this.getCurrentDevice().tabmodSAS.
                                     getRowCount(); i++) {
                                    if ( ( (DummySAS) this.getCurrentDevice().
                                          tabmodSAS.
                                          getValueAt(i, 0)).realSAS.getSASUid() ==
                                        dSAS.
                                        realSAS.getSASUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodSAS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodSAS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodSAS.fireTableDataChanged();

                            this.snapshotCfgPane.reinitBelongSASTables();
                        }
                        break;
                    case 18:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);
                                DummySAS parentSAS = null;
                                if (parentBAS != null) {
                                    parentSAS = parentBAS.getOwnSAS();
                                }
                                if (parentBAS != null && parentSAS != null) {
                                    // Up to 100 tries with a 500 ms pause after each failure,
                                    // about 50 seconds at most; success sets numRetry to 0 to end
                                    // the loop.
                                    int numRetry = 100;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshBATs(parentSAS.realSAS.getSASUid(),
                                                parentBAS.realBAS.getBASUid());
                                            this.getCurrentDevice().initDummyBAT();
                                            numRetry = 0;
                                        } catch (Exception e) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception ee) {}
                                            e.printStackTrace();
                                            Tool.printDebugMsg(e);
                                            --numRetry;
                                        }
                                    }
                                    parentBAS.update();
                                }
                            } catch (Exception ex15) {
                                Tool.printDebugMsg(ex15);
                                ex15.printStackTrace();
                            }
                            // A BAT created under a BAS rebuilds the maintenance pane's BAT table
                            // for whatever BAS is selected there.
                            if (this.snapshotMaintainPane.selectedBAS != null) {
                                this.snapshotMaintainPane.initBATTableModel(
                                    this.snapshotMaintainPane.selectedBAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);
                                DummySAS parentSAS = null;
                                if (parentBAS != null) {
                                    parentSAS = parentBAS.getOwnSAS();
                                }
                                if (parentBAS != null && parentSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshBATs(parentSAS.realSAS.getSASUid(),
                                        parentBAS.realBAS.getBASUid());
                                    this.getCurrentDevice().initDummyBAT();
                                    parentBAS.update();
                                    this.snapshotMaintainPane.initBATTableModel(parentBAS);
                                }
                            } catch (Exception ex16) {
                                Tool.printDebugMsg("", ex16);
                            }
                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        }
                        break;
                    case 33:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                // For a created SMS there is one attempt to reload all SMSs; the
                                // first uid missing from the clone is then the new one.
                                ConcurrentHashMap oldSMSs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMSs.clone();

                                int numRetry = 1;
                                while (numRetry > 0) {
                                    try {
                                        this.getCurrentDevice().realDevice.
                                            initAllSMS();
                                        this.getCurrentDevice().initDummySMS();
                                        break;
                                    } catch (Exception e) {
                                        Tool.printDebugMsg("", e);
                                        --numRetry;
                                    }
                                }
                                //Find out which SMS was created
                                Iterator j = this.getCurrentDevice().SMSs.
                                    values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySMS newSMS = (DummySMS) j.next();
                                    Iterator i = oldSMSs.values().iterator();
                                    while (i.hasNext()) {
                                        DummySMS oldSMS = (DummySMS) i.next();
                                        if (newSMS.realSMS.getSMSUid() ==
                                            oldSMS.realSMS.getSMSUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSMS = newSMS;
                                        break;
                                    }
                                }
                            } catch (Exception ex8) {
                                Tool.printDebugMsg(ex8);
                                ex8.printStackTrace();
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                ConcurrentHashMap oldSMSs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMSs.clone();
                                this.getCurrentDevice().realDevice.initAllSMS();
                                this.getCurrentDevice().initDummySMS();
                                //Find out which SMS was destroyed
                                Iterator j = oldSMSs.values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySMS oldSMS = (DummySMS) j.next();
                                    Iterator i = this.getCurrentDevice().SMSs.
                                        values().iterator();
                                    while (i.hasNext()) {
                                        DummySMS newSMS = (DummySMS) i.next();
                                        if (oldSMS.realSMS.getSMSUid() ==
                                            newSMS.realSMS.getSMSUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSMS = oldSMS;
                                    }
                                }
                            } catch (Exception ex11) {
                                Tool.printDebugMsg(ex11);
                                ex11.printStackTrace();
                            }

                            // A destroyed SMS is removed from the list model and from the SMS,
                            // copy-SMS and configuration pane tables; in the last table, column 2
                            // holds the SMS id string. Each forward loop leaves idx at the highest
                            // matching row.
                            if (this.getCurrentDevice().lstmodSMSAll.contains(dSMS)) {
                                this.getCurrentDevice().lstmodSMSAll.
                                    removeElement(dSMS);
                            }

                            int idx = -1;
                            if (dSMS != null) {
                                for (int i = 0; i < this.getCurrentDevice().tabmodSMS.
                                     getRowCount();
                                     i++) {
                                    if ( ( (DummySMS) this.getCurrentDevice().tabmodSMS.
                                          getValueAt(
                                              i, 0)).realSMS.getSMSUid() ==
                                        dSMS.
                                        realSMS.getSMSUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodSMS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodSMS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodSMS.fireTableDataChanged();

                            idx = -1;
                            if (dSMS != null) {
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodCopySMS.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMS) this.getCurrentDevice().
                                        tabmodCopySMS.
                                        getValueAt(i, 0)).realSMS.getSMSUid() == dSMS.
                                        realSMS.getSMSUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodCopySMS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodCopySMS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodCopySMS.
                                fireTableDataChanged();

                            idx = -1;
                            if (dSMS != null) {
                                for (int i = 0;
                                     i < this.snapshotCfgPane.getSMSTable().
                                     getRowCount();
                                     i++) {

                                    if (this.snapshotCfgPane.getSMSTable().
                                        getValueAt(i,
                                                   2).
                                        toString().
                                        equals(dSMS.realSMS.getSMSIdString())) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 &&
                                ( (DefaultTableModel) this.snapshotCfgPane.
                                 getSMSTable().
                                 getModel()).getRowCount() -
                                1 >= idx) {
                                ( (DefaultTableModel) this.snapshotCfgPane.
                                 getSMSTable().
                                 getModel()).
                                    removeRow(idx);
                            }
                            ( (DefaultTableModel) this.snapshotCfgPane.getSMSTable().
                             getModel()).
                                fireTableDataChanged();

                            // Every remaining SMS is updated, and when no destroyed SMS was
                            // identified, every SMS is.
                            Iterator i = this.getCurrentDevice().SMSs.values().
                                iterator();
                            while (i.hasNext()) {
                                DummySMS sms = (DummySMS) i.next();
                                if (dSMS == null ||
                                    sms.realSMS.getSMSUid() != dSMS.realSMS.getSMSUid()) {
                                    try {
                                        sms.update();
                                    } catch (Exception ex12) {
                                        ex12.printStackTrace();
                                    }
                                }
                            }

                            if (enableMixVCVMPane) {
                                this.volumeCopyMirrorPane.refresh();
                            }
                            if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                this.remoteReplicationPane.refresh();
                            }
                        }
                        break;
                    case 34:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                // For an SMP created under the SMS named by objId there is one
                                // reload attempt; the new SMP is found by diff and its parent
                                // updated. The parent's SMP then has its source and destination
                                // SMS updated.
                                DummySMS parentSMS = this.getCurrentDevice().getSMS(objId);

                                if (parentSMS != null) {
                                    ConcurrentHashMap oldSMPs = (
                                        ConcurrentHashMap)
                                        this.getCurrentDevice().SMPs.clone();
                                    int numRetry = 1;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshSMPs(parentSMS.realSMS.
                                                getSMSUid());
                                            this.getCurrentDevice().
                                                initDummySMP();
                                            break;
                                        } catch (Exception e) {
                                            Tool.printDebugMsg("", e);
                                            --numRetry;
                                        }
                                    }
                                    //Find out which SMP was created
                                    Iterator j = this.getCurrentDevice().SMPs.
                                        values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummySMP newSMP = (DummySMP) j.next();
                                        Iterator i = oldSMPs.values().iterator();
                                        while (i.hasNext()) {
                                            DummySMP oldSMP = (DummySMP) i.next();
                                            if (newSMP.realSMP.getSMPUid() ==
                                                oldSMP.realSMP.getSMPUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dSMP = newSMP;
                                            parentSMS.update();
                                            break;
                                        }
                                    }

                                    dSMP = parentSMS.getSMP();
                                    if (dSMP != null) {
                                        DummySMS srcSMS = null, destSMS = null;
                                        if ( (srcSMS = dSMP.getSrcSMS()) != null) {
                                            srcSMS.update();
                                        }
                                        if ( (destSMS = dSMP.getDestSMS()) !=
                                            null) {
                                            destSMS.update();
                                        }
                                    }
                                }
                                if (parentSMS != null && parentSMS.getDestSMSs() != null) {
                                    if (enableMixVCVMPane) {
                                        this.volumeCopyMirrorPane.refresh();
                                    }
                                    if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                        this.remoteReplicationPane.refresh();
                                    }
                                }
                            } catch (Exception ex10) {
                                Tool.printDebugMsg(ex10);
                                ex10.printStackTrace();
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                // A destroyed SMP is found by diff under its parent SMS, or looked
                                // up directly by objId when no parent matches.
                                ConcurrentHashMap oldSMPs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMPs.clone();
                                DummySMS parentSMS = this.getCurrentDevice().getSMS(
                                    objId);

                                if (parentSMS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshSMPs(parentSMS.realSMS.getSMSUid());
                                    this.getCurrentDevice().initDummySMP();
                                    //Find out which SMP was destroyed
                                    Iterator j = oldSMPs.values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummySMP oldSMP = (DummySMP) j.next();
                                        Iterator i = this.getCurrentDevice().SMPs.
                                            values().iterator();
                                        while (i.hasNext()) {
                                            DummySMP newSMP = (DummySMP) i.next();
                                            if (oldSMP.realSMP.getSMPUid() ==
                                                newSMP.realSMP.getSMPUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dSMP = oldSMP;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    dSMP = this.getCurrentDevice().getSMP(
                                        objId);
                                }
                            } catch (Exception ex13) {
                                Tool.printDebugMsg(ex13);
                                ex13.printStackTrace();
                            }

                            if (dSMP != null) {
                                // The SMP map is keyed by the lower-case hex uid; for example, uid
                                // 255 is stored under ff.
                                this.getCurrentDevice().SMPs.remove(Long.
                                    toHexString(dSMP.realSMP.getSMPUid()));

                                int idx = -1;
                                for (int i = 0; i < this.getCurrentDevice().tabmodSMP.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMP) this.getCurrentDevice().tabmodSMP.
                                        getValueAt(
                                            i, 0)).realSMP.getSMPUid() == dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().tabmodSMP.
                                    getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodSMP.removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodSMP.
                                    fireTableDataChanged();

                                idx = -1;
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodVolMirror.
                                     getRowCount(); i++) {

                                    if ( (
                                        (DummySMP)this.getCurrentDevice().tabmodVolMirror.
                                        getValueAt(i,
                                                   0)).
                                        realSMP.getSMPUid() ==
                                        dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 &&
                                    this.getCurrentDevice().tabmodVolMirror.
                                    getRowCount() -
                                    1 >= idx) {
                                    this.getCurrentDevice().tabmodVolMirror.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodVolMirror.
                                    fireTableDataChanged();

                                idx = -1;
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodDestSMS.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMP) this.getCurrentDevice().tabmodDestSMS.
                                        getValueAt(
                                            i, 1)).realSMP.getSMPUid() == dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 &&
                                    this.getCurrentDevice().tabmodDestSMS.
                                    getRowCount() -
                                    1 >= idx) {
                                    this.getCurrentDevice().tabmodDestSMS.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodDestSMS.
                                    fireTableDataChanged();
                                // Every BAS rebuilds its models once the SMP is gone.
                                Iterator i = this.getCurrentDevice().BASs.values().
                                    iterator();
                                while (i.hasNext()) {
                                    DummyBAS bas = (DummyBAS) i.next();
                                    bas.initModels();
                                }

                                this.getCurrentDevice().tabmodBasBelongSas.
                                    fireTableDataChanged();
                            }

                            if (enableMixVCVMPane) {
                                this.volumeCopyMirrorPane.refresh();
                            }
                            if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                this.remoteReplicationPane.refresh();
                            }
                        }
                        break;
                }
                break;
            case 0x23:
            case 0xA3:
                switch (objType) {
                    case 1:
                        try {
                            dSAS = this.getCurrentDevice().getSAS(objId);
                            // Up to 100 back-to-back attempts to reload the media extents, with no
                            // pause between them.
                            int numRetry = 100;
                            while (numRetry > 0) {
                                try {
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(objId);
                                    this.getCurrentDevice().initDummySAS_ME();
                                    break;
                                } catch (Exception e) {
                                    Tool.printDebugMsg(e);
                                    --numRetry;
                                }
                            }
                            dSAS.update();
                            ArrayList belongMEs = dSAS.getBelongMediaExtent();
                            if (belongMEs != null) {
                                Iterator j = belongMEs.iterator();
                                while (j.hasNext()) {
                                    DummySASMediaExtent dME = (DummySASMediaExtent)
                                        j.next();
                                    // The logical media id is masked to its low 32 bits and used
                                    // as a drive or volume id. Example: 0x100000005 gives 5.
                                    int id = (int)
                                        (dME.realSASMediaExtent.getLogicalMediaID() &
                                         0xFFFFFFFFL);
                                    DummyLD ld = this.getCurrentDevice().getLd(
                                        id);
                                    DummyLV lv = this.getCurrentDevice().getLv(
                                        id);
                                    if (ld != null) {
                                        ld.update();
                                    } else if (lv != null) {
                                        lv.update();
                                    }
                                }
                            }
                        }
                        catch (Exception ex7) {
                            Tool.printDebugMsg(ex7);
                            ex7.printStackTrace();
                        }
                        // The configuration pane's media extent table is rebuilt for its selected
                        // SAS, whichever SAS the notification named.
                        if (this.snapshotCfgPane.selectedSAS != null) {
                            this.snapshotCfgPane.initSasMeTableModel(
                                this.snapshotCfgPane.selectedSAS);
                        }
                        break;
                }
                break;
            case 0x25:
                switch (objType) {
                    case 18:
                        try {
                            DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);

                            if (parentBAS != null) {
                                this.getCurrentDevice().realDevice.refreshBATs(
                                    parentBAS.getOwnSAS().
                                    realSAS.getSASUid(),
                                    parentBAS.realBAS.getBASUid());
                                this.getCurrentDevice().initDummyBAT();
                                for (int i = 0; i < this.getCurrentDevice().tabmodBAS.
                                     getRowCount(); i++) {
                                    DummyBAS tmpBAS = (DummyBAS)
                                        this.getCurrentDevice().
                                        tabmodBAS.
                                        getValueAt(i, 0);
                                    if (tmpBAS.realBAS.getBASUid() ==
                                        parentBAS.realBAS.getBASUid()) {
                                        tmpBAS.update();
                                    }
                                }
                                // The maintenance and configuration tables are rebuilt only when
                                // they show a selected BAS or SAS.
                                if (this.snapshotMaintainPane.selectedBAS != null) {
                                    this.snapshotMaintainPane.initBATTableModel(this.
                                        snapshotMaintainPane.
                                        selectedBAS);
                                }
                                for (int i = 0; i < this.getCurrentDevice().tabmodBasBelongSas.
                                     getRowCount(); i++) {
                                    DummyBAS tmpBAS = (DummyBAS)
                                        this.getCurrentDevice().
                                        tabmodBasBelongSas.
                                        getValueAt(i, 0);
                                    if (tmpBAS.realBAS.getBASUid() ==
                                        parentBAS.realBAS.getBASUid() &&
                                        this.snapshotCfgPane.selectedSAS != null) {
                                        this.snapshotCfgPane.initBasBelongSasTableModel(
                                            this.snapshotCfgPane.selectedSAS);
                                    }
                                }
                            }
                        } catch (Exception ex17) {
                            Tool.printDebugMsg(ex17);
                            ex17.printStackTrace();
                        }
                        break;
                    case 34:
                        try {
                            Iterator i = this.getCurrentDevice().SMPs.values().
                                iterator();
                            while (i.hasNext()) {
                                DummySMP tmpSMP = (DummySMP) i.next();
                                // The SMP is re-read every 500 ms until its sync commence time
                                // reads 0, so the calling thread is held for as long as that
                                // takes.
                                if (tmpSMP.realSMP.getSMPUid() == objId) {
                                    dSMP = tmpSMP;
                                    dSMP.update();
                                    // wait until the synchronization is finished
                                    while (dSMP.realSMP.getSyncCommenceTime() != 0) {
                                        Thread.sleep(500);
                                        dSMP.update();
                                    }
                                    break;
                                }
                            }
                            if (dSMP != null) {
                                if (dSMP.realSMP.disableUpdateTracking()) {
                                    if (dSMP.realSMP.syncComplete()) {}
                                }
                                if (enableMixVCVMPane) {
                                    this.volumeCopyMirrorPane.refresh();
                                }
                                if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                    this.remoteReplicationPane.refresh();
                                }
                            }
                        } catch (Exception ex9) {
                            Tool.printDebugMsg(ex9);
                            ex9.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }



    /**
     * Brings the dummy logical drives / volumes in line with the controller after a
     * change notification and records the affected ids in the given container.
     */
    private void chkLDLVIssue(int ldlvId, int ldlvType, int cmdCode, Set container) {
        LogicalDrive realLd = null;
        LogicalVolume realLv = null;
        // realLv is looked up first. When the id names a logical volume, the logical drive block
        // below is skipped and realLd stays null, which sends type 0 ids into the volume block at
        // the end. Example: type 0 with volume id 7 finds realLv, skips the drive block, and
        // reaches the volume block because realLd is null.
        realLv = getCurrentDevice().realDevice.getLogicalVolumeObject(ldlvId);

        // all zero means the controller was shut down: reload everything
        if (ldlvId == 0 && ldlvType == 0 && cmdCode == 0) {
            // Errors from the full reload are ignored, and the panes are refreshed regardless.
            device.realDevice.setStatusControllerShutdown(true);
            try {
                device.realDevice.initAllLogicalDrives();
                device.realDevice.initAllLogicalVolumes();
                device.initLDLV();
            } catch (Exception e) {
            }
            if (panLdInfo != null) {
                panLdInfo.refresh();
            }
            if (ldPane != null) {
                ldPane.refresh();
            }
            if (ldPane1 != null) {
                ldPane1.refresh();
            }
            if (ldCfgPane1 != null) {
                ldCfgPane1.refresh();
            }
            if (panLvInfo != null) {
                panLvInfo.refresh();
            }
            if (lvPane1 != null) {
                lvPane1.refresh();
            }
            if (lvPane != null) {
                lvPane.refresh();
            }
        }

        // Logical drive path: type 0 or 1, a non-zero id, and no volume with that id.
        if ((ldlvType == 0 || ldlvType == 1) && ldlvId != 0 && realLv == null) {
            realLd = getCurrentDevice().realDevice.getLDObject(ldlvId);
            DummyLD dLD = null;
            if (realLd == null) {
                // the drive is gone on the controller: drop the matching dummy, if any
                boolean found = false;
                Iterator i = getCurrentDevice().LDs.values().iterator();
                while (i.hasNext()) {
                    dLD = (DummyLD) i.next();
                    if (dLD.getId() == ldlvId) {
                        found = true;
                        break;
                    }
                }
                // When host onlining is supported and the controller lists the drive as deleted, a
                // deleted-drive entry replaces the removed dummy. Every drive is then re-linked to
                // the controller's disk object and the drive views are rebuilt.
                if (found) {
                    dLD.forceDelMe();
                    if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                        LogicalDrive delld = null;
                        DummyLD delLD = null;
                        delld = getCurrentDevice().realDevice.getDeletedLDObject(ldlvId);
                        delLD = getCurrentDevice().getDeletedLd(ldlvId);
                        if (delld != null && delLD == null) {
                            delLD = new DummyLD(delld, getCurrentDevice());
                            getCurrentDevice().DeletedLDs.put(Integer.toHexString(ldlvId).toUpperCase(), delLD);
                        }
                    }
                    Iterator k = getCurrentDevice().drives.values().iterator();
                    while (k.hasNext()) {
                        DummyDrive dDisk = (DummyDrive) k.next();
                        Disk disk = null;
                        if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                                != null) {
                            dDisk.realDrive = disk;
                            dDisk.mapping();
                        }
                    }
                    getCurrentDevice().initDrivesAndView();
                }
            } else {
                // A known drive is relinked and its models rebuilt. An unknown one is created and
                // stored under its upper-case hex id; for example, id 26 is stored as 1A.
                dLD = (DummyLD) getCurrentDevice().LDs.get(realLd.getIdString());
                if (dLD != null) {
                    dLD.realLD = realLd;
                    dLD.mapping(false);
                    dLD.initModels(true);
                } else {
                    dLD = new DummyLD(realLd, getCurrentDevice());
                    getCurrentDevice().LDs.put(Integer.toHexString(dLD.getId()).toUpperCase(), dLD);
                }
                if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                    // undelete the first deleted drive that the controller no longer lists as deleted
                    Iterator i = getCurrentDevice().DeletedLDs.values().iterator();
                    while (i.hasNext()) {
                        DummyLD delLD = (DummyLD) i.next();
                        if (getCurrentDevice().realDevice.getDeletedLDObject(delLD.getId()) != null) {
                            continue;
                        }
                        try {
                            delLD.undeleteMe(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    // Snapshot data is re-read when snapshots are supported and volume copy data
                    // when volume copy is supported; failures are only printed.
                    try {
                        if (dLD != null) {
                            if (getCurrentDevice().realDevice.supportSnapshot) {
                                getCurrentDevice().realDevice.initAllSASAndBASAndBAT();
                                getCurrentDevice().initDummyBAS();
                                getCurrentDevice().initDummyBAT();
                            }
                            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                                dLD.update();
                                getCurrentDevice().realDevice.initAllSASs();
                                getCurrentDevice().realDevice.initAllSMSAndSMP();
                                getCurrentDevice().initDummySAS();
                                getCurrentDevice().initDummySMP();
                                getCurrentDevice().initDummySMS();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (getCurrentDevice().realDevice.supportSnapshot) {
                        snapshotCfgPane.refresh();
                    }
                    if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                        if (enableMixVCVMPane) {
                            volumeCopyMirrorPane.refresh();
                        }
                        if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                            remoteReplicationPane.refresh();
                        }
                    }
                    ldPane.refresh();
                    delLdPane.refresh();
                }
                // Every drive is re-linked to the controller's disk object for its channel and ID,
                // then remapped.
                Iterator i = getCurrentDevice().drives.values().iterator();
                while (i.hasNext()) {
                    DummyDrive dDisk = (DummyDrive) i.next();
                    Disk disk = null;
                    if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                            != null) {
                        dDisk.realDrive = disk;
                        dDisk.mapping();
                    }
                }
                container.add(new LDIssue(dLD.getId(), false));
            }

            if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                if (cmdCode == 51) {
                    // undelete
                    LogicalDrive undelld = null;
                    LogicalVolume lv = null;
                    DummyLD delLd = null;
                    DummyLD Ld = null;
                    DummyLV Lv = null;
                    DummyLD undelLD = null;
                    DummyLD delLD = null;
                    // Reads the controller's view of the id as a drive, a volume and a deleted
                    // drive, then relinks or creates the drive's dummy and undeletes the deleted
                    // entry.
                    undelld = getCurrentDevice().realDevice.getLDObject(ldlvId);
                    lv = getCurrentDevice().realDevice.getLogicalVolumeObject(ldlvId);
                    delLD = getCurrentDevice().getDeletedLd(ldlvId);
                    if (undelld != null) {
                        undelLD = (DummyLD) getCurrentDevice().LDs.get(undelld.getIdString());
                        if (undelLD != null) {
                            undelLD.realLD = undelld;
                            undelLD.mapping(false);
                            undelLD.initModels(true);
                        } else {
                            undelLD = new DummyLD(undelld, getCurrentDevice());
                        }
                    }
                    if (delLD != null) {
                        try {
                            delLD.undeleteMe(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // When no dummy volume has the id, it is treated as a drive. A dummy volume
                    // that the controller no longer lists is deleted; otherwise the volume and its
                    // member drives are refreshed.
                    Lv = getCurrentDevice().getLv(ldlvId);
                    if (Lv == null) {
                        delLd = getCurrentDevice().getDeletedLd(ldlvId);
                        Ld = getCurrentDevice().getLd(ldlvId);
                        if (delLd != null) {
                            try {
                                delLd.undeleteMe(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (Ld == null) {
                            Ld = new DummyLD(realLd, getCurrentDevice());
                            getCurrentDevice().LDs.put(Integer.toHexString(ldlvId).toUpperCase(), Ld);
                        } else {
                            try {
                                Ld.update();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Iterator i = getCurrentDevice().drives.values().iterator();
                        while (i.hasNext()) {
                            DummyDrive dDisk = (DummyDrive) i.next();
                            Disk disk = null;
                            if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                                    != null) {
                                dDisk.realDrive = disk;
                                dDisk.mapping();
                            }
                        }
                        if (delLd != null) {
                            container.add(new LDIssue(delLd.getId(), false));
                        }
                        delLdPane.getLdViewPane().clearUndeleteList();
                    } else if (lv == null) {
                        Lv.delMe(true);
                    } else {
                        try {
                            Lv.update();
                            Iterator ite = Lv.LDs.iterator();
                            while (ite.hasNext()) {
                                DummyLD tmpdLD = (DummyLD) ite.next();
                                LogicalDrive ld = null;
                                if ((ld = getCurrentDevice().realDevice.getLDObject(tmpdLD.getId())) != null) {
                                    tmpdLD.realLD = ld;
                                }
                                tmpdLD.mapping(false);
                                tmpdLD.initModels(true);
                            }
                        } catch (Exception ex) {
                            // On failure the same undelete notification is dispatched again
                            // through notifyOperation, which repeats this path and the shared
                            // tail.
                            notifyOperation(114L, 2L, getCurrentDevice().realDevice.uid, ldlvId, 0L, 0L, 0L, 51L);
                            ex.printStackTrace();
                        }
                    }
                } else if (cmdCode == 52) {
                    // delete
                    DummyLD LD = null;
                    // For a delete, the controller's deleted-drive object is linked to an existing
                    // or new deleted dummy, stored under its upper-case hex id, the drives are
                    // re-linked and an issue recorded; the live dummy drive is then removed.
                    LD = getCurrentDevice().getLd(ldlvId);
                    LogicalDrive delld = null;
                    delld = getCurrentDevice().realDevice.getDeletedLDObject(ldlvId);
                    DummyLD delLD = null;
                    if (delld != null) {
                        delLD = getCurrentDevice().getDeletedLd(ldlvId);
                        if (delLD != null) {
                            delLD.realLD = delld;
                            delLD.mapping(false);
                            delLD.initModels(true);
                        } else {
                            delLD = new DummyLD(delld, getCurrentDevice());
                            Iterator i = delLD.drives.iterator();
                            while (i.hasNext()) {
                                DummyDrive drv = (DummyDrive) i.next();
                                drv.mapping();
                            }
                        }
                        getCurrentDevice().DeletedLDs.put(Integer.toHexString(delLD.getId()).toUpperCase(), delLD);
                        if (delLD != null) {
                            Iterator i = getCurrentDevice().drives.values().iterator();
                            while (i.hasNext()) {
                                DummyDrive dDisk = (DummyDrive) i.next();
                                Disk disk = null;
                                if ((disk = getCurrentDevice().realDevice
                                        .getDiskObject(dDisk.logicalChlNum, dDisk.scsiID)) != null) {
                                    dDisk.realDrive = disk;
                                    dDisk.mapping();
                                }
                            }
                            container.add(new LDIssue(delLD.getId(), false));
                        }
                    }
                    if (LD != null) {
                        try {
                            LD.forceDelMe();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // Volume path: a type 0 id with no logical drive, or an explicit type 2. A volume the
        // controller still has is relinked along with its member drives, or created; one it no
        // longer has is removed.
        if ((ldlvType == 0 && realLd == null) || ldlvType == 2) {
            DummyLV dLV = null;
            if (realLv != null) {
                dLV = (DummyLV) getCurrentDevice().LVs.get(realLv.getIdString());
                if (dLV != null) {
                    dLV.realLV = realLv;
                    dLV.mapping();
                    dLV.initModels(true);
                    Iterator ite = dLV.LDs.iterator();
                    while (ite.hasNext()) {
                        DummyLD tmpdLD = (DummyLD) ite.next();
                        LogicalDrive ld = null;
                        if ((ld = getCurrentDevice().realDevice.getLDObject(tmpdLD.getId())) != null) {
                            tmpdLD.realLD = ld;
                        }
                        tmpdLD.mapping(false);
                        tmpdLD.initModels(true);
                    }
                } else {
                    dLV = new DummyLV(realLv, getCurrentDevice());
                }
            } else {
                dLV = getCurrentDevice().getLv(ldlvId);
                if (dLV != null) {
                    dLV.forceDelMe();
                }
            }
            // With host onlining, volume copy data is re-read and the related panes refreshed.
            if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                try {
                    if (dLV != null && getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                        getCurrentDevice().realDevice.initAllSASs();
                        getCurrentDevice().realDevice.initAllSMSAndSMP();
                        getCurrentDevice().initDummySAS();
                        getCurrentDevice().initDummySMP();
                        getCurrentDevice().initDummySMS();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    if (enableMixVCVMPane) {
                        volumeCopyMirrorPane.refresh();
                    }
                    if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                        remoteReplicationPane.refresh();
                    }
                }
                ldPane.refresh();
                delLdPane.refresh();
            }
            // Drives are re-linked, and an issue flagged as a volume is recorded, only when a
            // volume dummy was found or built.
            if (dLV != null) {
                Iterator i = getCurrentDevice().drives.values().iterator();
                while (i.hasNext()) {
                    DummyDrive dDisk = (DummyDrive) i.next();
                    Disk disk = null;
                    if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID)) != null) {
                        dDisk.realDrive = disk;
                        dDisk.mapping();
                    }
                }
                container.add(new LDIssue(dLV.getId(), true));
            }
        }
    }

  

  

  
  



  /**
     * Reloads the device data and refreshes every open pane.
     */
    public void refresh()
    {
      // Demo mode never refreshes. Pending queued notifications are dropped first, since the full
      // reload reads everything again.
      if (!dummyMode) {
        queueThread.queue.clearQueue();
        
        // The refresh item stays disabled and the wait cursor stays shown until the worker's
        // finally block restores them.
        mnuRefresh.setEnabled(false);
        setCursorStartWait();
        //show loading dialog
        if(bRefreshWithLoading){
          // The dialog is made modal before the worker starts and shown only after start, because
          // setVisible on a modal dialog blocks this thread until the worker's finally block hides
          // it.
          m_loadingDlg.setModal(true);
          m_loadingDlg.setMyIcon(getImageIcon("loadingGif"));
        }
        
        // The reload runs on the SwingWorker's own thread: device data first, then the job list
        // and each existing pane, then the clock, the labels and the command menu.
        SwingWorker worker = new SwingWorker(){
          @Override
          public Object construct(){
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {

              System.out.println("refresh SN: " + device.getSerialNumber());
              setTitle(device.toString());
              // All device data is read again before any pane refreshes, so the panes see the new
              // state.
              device.initAllData();
              deviceNode.setUserObject(device.toString());

              if (jobStatusNode != null) {
                createPreviousJob();
                jobStatusNode.refresh();
              }
              if (env != null) {
                env.refresh();
              }
              if (panLdInfo != null) {
                panLdInfo.refresh();
              }
              if (panLvInfo != null) {
                panLvInfo.refresh();
              }
              if (fibreNode!=null){
                fibreNode.refresh();
              }
              if (systemInfoNode != null) {
                systemInfoNode.refresh();
              }
              if (ldPane != null) {
                ldPane.refresh();
              }
              //init delete LD table immediately
              if (delLdPane != null) {
                delLdPane.refresh();
              }
              if (drivePane != null) {
                drivePane.refresh();
              }


              if (panScheduleList != null) {
                try {
                  // A failing schedule list refresh is ignored, so the other panes still refresh.
                  panScheduleList.refresh();
                }catch(Exception ex){}
              }

              if(quickInstallPane!= null){
                quickInstallPane.refresh();
              }

              if(installWizardPane != null){
              }

              if (ldPane1 != null) {
                ldPane1.refresh();
              }
              if (ldCfgPane1 != null) {
                ldCfgPane1.refresh();
              }
              if (lvPane1 != null) {
                lvPane1.refresh();
              }
              if (lvPane != null) {
                lvPane.refresh();
              }
              //only refresh when support snapshot
              if(getCurrentDevice().supportSnapshot){
                if(snapshotMaintainPane != null){
                  snapshotMaintainPane.refresh();
                }
                if(snapshotCfgPane != null){
                  snapshotCfgPane.refresh();
                }
                if(volumeCopyMirrorPane != null){
                  volumeCopyMirrorPane.refresh();
                }
                if(remoteReplicationPane != null){
                  remoteReplicationPane.refresh();
                }
              }
              if(scheduleAgentPane != null){
                scheduleAgentPane.refresh();
              }
              
              
              if(dataServicePane != null){
                dataServicePane.refresh();
              }              
              

              if (chlNode != null) {
                chlNode.refresh();
              }
              //host lun
              if(hostlunpanel != null){
                hostlunpanel.refresh();
              }
              if (paramNode != null) {
                paramNode.refresh();
              }
              if (inforPane != null) {
                inforPane.refresh();
              }
              // The clock and every label are refreshed after the panes.
              updateDateTime();
              setText();
              mnuCmd.setVisible(false);
              setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              mnuRefresh.setEnabled(true);
            }catch(Exception ex) {
              if(m_loadingDlg.isVisible()){
                m_loadingDlg.setVisible(false);
              }
              setCursorStopWait();
              mnuRefresh.setEnabled(true);
              tool.Tool.printDebugMsg(ex);
              ex.printStackTrace();
            }finally {
              if(m_loadingDlg.isVisible()){
                m_loadingDlg.setVisible(false);
              }
              setCursorStopWait();
              mnuRefresh.setEnabled(true);
            }
            return this;
          }
        };
        // start returns at once, and the reload continues in the background.
        worker.start();
        if(bRefreshWithLoading){
          m_loadingDlg.setVisible(true);
        }
      }
    }

    /**
     * Get user loginverification level.
     *
     * @return int
     */
    public int getUserLevel(){
      // Returns the level after any adjustment made in connect.
      return UserLevel;
    }


    /**
     * Swaps the two devices, moves the event listener to the new current device, and refreshes
     * without the loading dialog. The switch item is visible only when dual_device is non-null.
     */
    public void changeDualDevice() {
      DummyDevice tmp = device;
      device = dual_device;
      dual_device = tmp;
      device.addEvtListener();
      dual_device.removeEvtListener();
      bRefreshWithLoading = false;
      refresh();
    }
   
 /**
     * Update time.
     */
    public long updateDateTime(){
      // Outside demo mode, re-reads the controller time and shows it as the label text, a colon,
      // the formatted time and the time zone in brackets. It returns the controller time in
      // milliseconds, or 0 in demo mode, where the label is left alone.
      long timeMiliSeconds = 0;
      if (!dummyMode)
      {
        device.ctlrParameter.updateTime_1();
        timeMiliSeconds = device.ctlrParameter.controllerParam.getDateTime();
        String tzStr = device.ctlrParameter.controllerParam.getTimeZoneString(device.ctlrParameter.controllerParam.getTimeZone());
        labDatetime.setText(getProperty("mainFrameCtlrTime") + " : " + sdf.format(new Date(timeMiliSeconds)) + " [" + tzStr + "]");
      }
      return timeMiliSeconds;
    }

    /**
     * Names the thread, makes it a daemon so it cannot keep the JVM alive, and stores it by
     * hashCode. Thread allows setDaemon only before start.
     */
    public void registerThread(IftThread thread, String name)
    {
      thread.setName(name);
      thread.setDaemon(true);
      threadReg.put(new Integer(thread.hashCode()), thread);
    }
    /**
     * Removes the thread from the registry, asks it to stop, and interrupts any sleep; null is
     * ignored.
     */
    public void unregisterThread(IftThread thread)
    {
      if(thread != null){
        threadReg.remove(new Integer(thread.hashCode()));
        //stop thread
        thread.setStop();
        thread.interrupt();
        thread = null;
      }
    }
    /**
     * Stops every registered thread under the map's lock, then clears the map, stops the queue
     * thread and sets that field to null. It finishes by running garbage collection and
     * finalization and recording the time on the desktop. desk must still be set; errors are
     * printed.
     */
    public void closeAllThreads()
    {
      try {
        synchronized (threadReg) {
          Iterator i=threadReg.keySet().iterator();
          while(i.hasNext()){
            Integer key = (Integer)i.next();
            IftThread thread = (IftThread) threadReg.get(key);
            //stop thread
            thread.setStop();
            thread.interrupt();
            thread = null;
          }
        }

        threadReg.clear();
        if(queueThread != null){
          queueThread.setStop();
          queueThread.interrupt();
          queueThread = null;
        }
        System.gc();
        System.runFinalization();
        desk.lastGcTime = new Date().getTime();
      }catch(Exception e){
        e.printStackTrace();
      }
    }

    /**
     * Get device.
     *
     * @return device
     */
    public DummyDevice getCurrentDevice() {
      // Null before connect creates the device and after the frame closes; branchWording checks
      // for that.
      return device;
    }
    public DummyDevice getDualDevice() {
      return dual_device;
    }

    /**
     * Updates the status-bar clock, then sleeps until the controller clock's next full minute.
     * Example: a time of 125000 ms is 5 seconds past a minute, so it sleeps 55 seconds; in demo
     * mode the time is 0, so it sleeps 60. An interrupt from closeAllThreads ends the loop, and a
     * stop request is seen on the next wake.
     */
    class TimeThread extends IftThread
    {
      @Override
      public void run()
      {
        long timeMiliSeconds = 0;
        long timeSeconds = 0;
        for(;;){
          try{
            timeMiliSeconds = updateDateTime();
            //seconds left until the next full minute
            timeSeconds = 60 - ((timeMiliSeconds)/1000) % 60;
            Thread.sleep(timeSeconds * 1000);
          }catch( InterruptedException ex ){
            break;
          }
          if(status == STATUS_STOP) return;
        }
      }
    }

    /**
     * Overrides the basic repaint method so that we can ensure the north panel of the
     * internal frame is cleared before this internal frame is painted.
     */
    @Override
    public void repaint()
    {
      // The cast needs the installed UI to be a BasicInternalFrameUI; each repaint removes the
      // title bar and the border again.
      super.repaint();
      ((BasicInternalFrameUI)getUI()).setNorthPane(null);
      setBorder(null);
    }

  /**
   * Sets the Actions Menubar and Title bar.
   */
  public synchronized void setMenubarAndTitle()
  {
    if(desk == null) return;
    // The frame title is appended to the desktop title only when the two differ.
    if(desk.getTitle().compareTo(getTitle()) != 0){
      desk.titleAppend(getTitle());
    }

    // Items go two places before the end of the desktop's system menu, and the action and command
    // menus go at positions 2 and 3 of its menu bar. Adding a component that already has a parent
    // moves it, so calling this again moves these items rather than duplicating them.
    desk.sysMenu.add(mnuRefresh,desk.sysMenu.getItemCount() - 2);
    desk.sysMenu.add(mnuSwitchDualDevice,desk.sysMenu.getItemCount() - 2);
    desk.sysMenuBar.add(mnuAction,2);
    desk.sysMenuBar.add(mnuCmd,3);

    if (getSets("enableSANWatch").equals("true")) {
      desk.sysMenu.add(mnuSysLogout,desk.sysMenu.getItemCount() - 2);
      if (CommonProperties.isLicense)
        desk.sysMenuBar.add(mnuHelp,4);
    }

    // Revalidated and repainted so the moved menus appear at once.
    desk.sysMenuBar.validate();
    desk.sysMenuBar.repaint();
  }
}
