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

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {

    private static final long serialVersionUID = -5454642522120656434L;
    LoginDialog userLoginDlg;

    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JSplitPane jSplitPane1 = new JSplitPane();
    JSplitPane jSplitPane2 = new JSplitPane();
    JScrollPane TreeViewPane = new JScrollPane();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel configViewPane = new JPanel();
    JPanel evtViewPane = new JPanel();
    JTree rootTree;
    JTree naviTree;
    DefaultMutableTreeNode deviceNode;
    DefaultMutableTreeNode rootNode;
    DefaultMutableTreeNode agentNode;
    DefaultMutableTreeNode monitorNode;
    DefaultMutableTreeNode maintainNode;
    DefaultMutableTreeNode cfgNode;
    DefaultMutableTreeNode snapshotNode;
    DefaultMutableTreeNode cfgAgentNode;
    DefaultTreeModel treeModel;
    DefaultTreeModel rootTreeModel;

    LdPane ldPane;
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
    FibreChannelStatusPanel fibreNode = null;
    public LdInfoPane panLdInfo;
    DefaultMutableTreeNode ldInfoNode;
    public LvInfoPane panLvInfo;
    DefaultMutableTreeNode lvInfoNode;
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

    public RemoteMEIDDialog remoteMEIDDialog;
    StatisticsPanel panStatistics;
    DefaultMutableTreeNode statisticsNode;
    TaskScheduleListPanel panScheduleList;
    DefaultMutableTreeNode scheduleListNode;

    JMenuBar menuBar = new JMenuBar();
    JMenu mnuSystem = new JMenu();
    JMenuItem mnuSysLogout = new JMenuItem();
    JMenuItem mnuRefresh = new JMenuItem();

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
    public JMenu mnuCmd = new JMenu();

    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    public JScrollPane actionViewPane = new JScrollPane();
    public JOptionPanel msg;
    public FreezedDialog m_freezeDlg = null;
    public LoadingDialog m_loadingDlg = null;
    public boolean dummyMode = true;
    public boolean agentConnectDown = false;
    private Map threadReg = Collections.synchronizedMap(new HashMap());

    String UserID = "";
    public int UserLevel = -1;

    private DummyDevice device;
    private DummyDevice dual_device;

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

    public static String keyString = "";
    public boolean isApplet = false;
    public String codeBase = null;
    public DesktopFrame desk;

    public boolean userClose = false;
    public DialogBlocker blocker;
    JLabel labDatetime = new JLabel();
    JLabel labEventFresh = new JLabel();
    TitledBorder titledBorder1;
    JPanel panStatusBar = new JPanel();
    BorderLayout blaySbar = new BorderLayout();
    public TimeThread threadTime;

    HashMap notifyListener = new HashMap();

    public boolean support347FW = false;
    public boolean support348FW = false;
    public boolean support349FW = false;
    public boolean support361FW = false;
    public boolean customizeActive = false;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
    QueueHandlerThread queueThread = new QueueHandlerThread(this);
    JScanLunPanel scanLunPanel;
    public InternalDialog focusDialog;
    public boolean enableMixVCVMPane = true;

    ////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////
    /**Construct the frame*/
    public MainFrame(DesktopFrame desk, LoginDialog dialog,
            boolean b, String codeBase) throws Exception {

        super("", false, false, false, false);
        this.setVisible(false);
        this.desk = desk;
        isApplet = b;
        this.codeBase = codeBase;
        this.userLoginDlg = dialog;

        msg = new JOptionPanel(this);

        m_freezeDlg = new FreezedDialog(this, "");
        m_loadingDlg = new LoadingDialog(this, "");

        scanLunPanel = new JScanLunPanel(desk);

        connect();

        queueThread.setStart();

        this.setFrameIcon(getImageIcon("mainFrameIcon"));

        if (this.desk.isSANWatchPortal) {
            this.desk.setTitle(this.getCurrentDevice().toString());
        }

    }

    public MainFrame(DesktopFrame desk, LoginDialog dialog, boolean b) throws Exception {

        this(desk, dialog, b, "");

    }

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

        deviceNode.setUserObject(getProperty("arrayDeviceNode"));
        monitorNode.setUserObject(getProperty("arrayInfoString"));
        maintainNode.setUserObject(getProperty("maintainString"));
        cfgNode.setUserObject(getProperty("configString"));

        if (getCurrentDevice().supportSnapshot && getCurrentDevice().getProductLevel() != 0) {
            snapshotNode.setUserObject(getProperty("dataServiceString"));
        }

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

        if (getCurrentDevice().supportSnapshot) {
            if (getCurrentDevice().realDevice.getAgent().inband == true
                    && getCurrentDevice().supportAgentSchedule()
                    && this.isKeyShowSupport()) {
                agentNode.setUserObject(getProperty("agentNode"));
                cfgAgentNode.setUserObject(getProperty("snapShotTreeRootNode"));
                scheduleAgentPane.setText();
            }

            dataServicePane.setText();
            snapshotMaintainPane.setText();
            snapshotCfgPane.setText();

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
        if (!getCurrentDevice().supportSnapshot) {
            naviTree.setRowHeight(naviTree.getRowHeight() + 10);
        } else {
            rootTree.setRowHeight(rootTree.getRowHeight() + 10);
        }
        if (this.getSets("enableSANWatch").equals("true")) {
            mnuHelp.setText(getProperty("menuLicense"));
            mnuAbout.setText(getProperty("menuApplyLicense"));
            mnuHow.setText(getProperty("menuHowToApply"));
            mnuGetSupportInfo.setText(getProperty("menuGetSupportInfo"));
        }
    }

    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            mnuCmd.setVisible(false);
        }
    }

    // Refreshes the clock and sleeps until the next full minute.
    class TimeThread extends IftThread {

        public void run() {
            long timeMiliSeconds = 0;
            long timeSeconds = 0;
            try {
                do {
                    timeMiliSeconds = updateDateTime();
                    timeSeconds = 60 - (timeMiliSeconds / 1000) % 60;
                    Thread.sleep(timeSeconds * 1000);
                } while (status != STATUS_STOP);
            } catch (InterruptedException ex) {
            }
        }
    }
}
