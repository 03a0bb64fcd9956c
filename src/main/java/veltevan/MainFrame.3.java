package veltevan;

import jalterix.NotifyHandler;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvPane;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;

import xdr.XdrException;

public class MainFrame
    extends JInternalFrame implements NotifyHandler, SetTextCall {

  JTree rootTree;
  JTree naviTree;

  DefaultMutableTreeNode cfgNode;
  DefaultMutableTreeNode snapshotNode;
  DefaultMutableTreeNode cfgAgentNode;

  DeletedLdPane delLdPane;
  LdPane ldCfgPane1;
  public LvPane lvPane;
  DrivePane drivePane;
  public CfgParameterPane paramNode;
  SystemInfoPane systemInfoNode;
  public HostLunPanel hostlunpanel;
  public HostChannelPanel chlNode;
  public LdCreatePane ldPane1;
  public QuickInstallPane quickInstallPane;
  InstallWizardPane installWizardPane;
  public DataServicePane dataServicePane;
  public SnapshotPane snapshotMaintainPane;
  public VolumeCopyMirrorPane volumeCopyMirrorPane;
  public RemoteReplicationPane remoteReplicationPane;
  public SnapshotPane snapshotCfgPane;
  public ScheduleAgentPane scheduleAgentPane;
  public LvCreatePane lvPane1;
  public RemoteMEIDDialog remoteMEIDDialog;

  JMenu mnuAction = new JMenu();
  JMenu mnuConfiguration = new JMenu();
  JMenu mnuDataService = new JMenu();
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



  public int UserLevel=-1;
  public DesktopFrame desk;
  public boolean enableMixVCVMPane = true;

  private void addItemToSnapshotAgentNode() throws XdrException {

    if (getCurrentDevice().realDevice.getAgent().inband &&
         getCurrentDevice().supportAgentSchedule() && isKeyShowSupport()){
      scheduleAgentPane = new ScheduleAgentPane(this);
      rootTree.addTreeSelectionListener(scheduleAgentPane.
                                        getTreeSelectionListener());
      cfgAgentNode.add(scheduleAgentPane.getRootNode());
    }

  }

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

    if (UserLevel == 0) {
      mnuAction.add(mnuConfiguration);
    }

    mnuConfiguration.add(mnuQInstall);
    mnuQInstall.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuAction(e);
      }
    });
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
      if (UserLevel == 0) {
        snapshotNode.add(dataServicePane.getRootNode());
      }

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

}
