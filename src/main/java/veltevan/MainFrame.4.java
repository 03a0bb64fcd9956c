package veltevan;

import jalterix.AgentException;
import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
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
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import veltevan.message.EvtPane;
import veltevan.tool.BrowserControl;
import veltevan.view.EnvironmentPane;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler,SetTextCall {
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
    EnvironmentPane env;
    EvtPane evtPane;
    public InfoTreePanel inforPane;

    NaviTreeSelectionListener myTreeSelectionListener =
        new NaviTreeSelectionListener();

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
    public int UserLevel = -1;
    private DummyDevice device;
    public static Color mainBackground = MainFrame.defaultColor;
    public static Color selectedBackground = MainFrame.defaultColor;
    public DesktopFrame desk;


    JLabel labDatetime = new JLabel();
    JLabel labEventFresh = new JLabel();
    TitledBorder titledBorder1;
    JPanel panStatusBar = new JPanel();
    BorderLayout blaySbar = new BorderLayout();
    public TimeThread threadTime;
    QueueHandlerThread queueThread = new QueueHandlerThread(this);

    public boolean bRefreshWithLoading = false;

    private void jbInit() throws Exception {
        // the logical drive list is cached while the frame is being built
        this.getCurrentDevice().realDevice.EnableLogicalDriveListCache();
        queueThread.start();
        queueThread.setName("QueueHandlerThread");
        NaviTreeRenderer renderer = new NaviTreeRenderer();
        titledBorder1 = new TitledBorder("");
        renderer.setBackgroundNonSelectionColor(mainBackground);
        renderer.setBackgroundSelectionColor(selectedBackground);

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

        rootTreeModel = new DefaultTreeModel(rootNode);
        treeModel = new DefaultTreeModel(deviceNode);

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
        deviceNode.add(monitorNode);
        deviceNode.add(maintainNode);
        deviceNode.add(cfgNode);
        if (this.getCurrentDevice().supportSnapshot && this.isKeyShowSupport() &&
            CommonProperties.isAllOpen) {
            deviceNode.add(snapshotNode);
        }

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
        jSplitPane1.setDividerLocation(550);
        jSplitPane2.setDividerLocation(250);
        evtViewPane.add(evtPane, BorderLayout.CENTER);
        configViewPane.add(inforPane, BorderLayout.CENTER);
        contentPane.add(panStatusBar, BorderLayout.SOUTH);
        panStatusBar.add(labDatetime, BorderLayout.EAST);
        panStatusBar.add(labEventFresh, BorderLayout.WEST);

        actionViewPane.getViewport().removeAll();
        if (!this.getCurrentDevice().supportSnapshot) {
            naviTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
        }
        else {
            rootTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
        }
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

        Dimension screenSize = desk.getContentPane().getSize();

        this.setSize(screenSize);

        threadTime = new TimeThread();
        this.registerThread(threadTime, "Time");
        threadTime.start();

        jSplitPane1.setLastDividerLocation( (int) ( ( (float) this.getHeight() * 0.9)));
        jSplitPane1.setDividerLocation( (int) ( ( (float) this.getHeight() * 0.618)));
        this.getCurrentDevice().realDevice.DisableLogicalDriveListCache();
    }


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


    public void actionPerformed_MnuSysLogout(ActionEvent e) {
        this.dispose();
        this.this_internalFrameClosed(null);
    }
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

    public void actionPerformed_MnuRefresh(ActionEvent e) {
        bRefreshWithLoading = true;
        this.refresh();
    }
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
}
