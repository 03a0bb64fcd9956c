package veltevan;
import jalterix.NotifyHandler;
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
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.statistics.StatisticsPanel;
import veltevan.view.EnvironmentPane;
import tool.Tool;

public class MainFrame extends JInternalFrame
	implements NotifyHandler,SetTextCall {

	LoginDialog userLoginDlg;

	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel configViewPane = new JPanel();
	JPanel evtViewPane = new JPanel();

	JTree rootTree;
	JTree naviTree;

	DefaultMutableTreeNode monitorNode;
	DefaultMutableTreeNode maintainNode;

	LdPane ldPane;
	LdPane ldCfgPane1;                           //主菜单中的逻辑驱动器节点(configuration)中的"exist logical drives"子节点。
	public LvPane lvPane;                           //主菜单中的逻辑卷节点(configuration)中的"exist logical volume"子节点。
	EnvironmentPane env;                         //"Enclosure Information"子节点。
	DrivePane drivePane;

	SystemInfoPane systemInfoNode;
	public HostLunPanel hostlunpanel;
	JobStatusPane jobStatusNode;
	public HostChannelPanel chlNode;
	FibreChannelStatusPanel fibreNode = null;

	public LdInfoPane panLdInfo;
	public LvInfoPane panLvInfo;

	public LdCreatePane ldPane1;                     //主菜单中的逻辑驱动器节点(configuration)中的"create logical drive"子节点。
	public QuickInstallPane quickInstallPane;        //主菜单中的逻辑驱动器节点(configuration)中的"quick installation"子节点。
	InstallWizardPane installWizardPane; 		 //主菜单中的逻辑驱动器节点(configuration)中的"installation wizard"子节点。

	public DataServicePane dataServicePane;

	public SnapshotPane snapshotMaintainPane;
	public SnapshotPane snapshotCfgPane;
	public ScheduleAgentPane scheduleAgentPane;

	public LvCreatePane lvPane1;                     //主菜单中的逻辑卷节点(configuration)中的"create logical volume"子节点。
	StatisticsPanel panStatistics;
        TaskScheduleListPanel panScheduleList;

	JMenuBar menuBar = new JMenuBar();
	JMenu mnuAction = new JMenu();
	JMenu mnuMonitoring = new JMenu();
	JMenu mnuMaintenance = new JMenu();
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
	public JMenu mnuCmd = new JMenu();
	public JOptionPanel msg;

	public boolean dummyMode=true;
	String UserID = "";
	public int UserLevel=-1;

	private DummyDevice device;
	private DummyDevice dual_device;
	public boolean isApplet=false;
	public String codeBase=null;
	public DesktopFrame  desk;

	JLabel labDatetime = new JLabel();
	public boolean support349FW = false;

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
    void jTabbedPane1_stateChanged(ChangeEvent e) {
    	String selectTabTitle=jTabbedPane1.getTitleAt(jTabbedPane1.getSelectedIndex());
    	if(selectTabTitle.equals(this.getProperty("mainFrameEventLogListTitle"))){
    		mnuCmd.setVisible(false);
    	}else if(selectTabTitle.equals(this.getProperty("mainFrameDeviceConfigurationList"))){
    		mnuCmd.setVisible(false);
    	}
    }
  public void setHelpId(Component component,String targetId){
  	desk.setHelpId(component,targetId);
  }
  public void connect() throws Exception {
	dummyMode = userLoginDlg.dummyMode;
    int uid=userLoginDlg.uid;
    int deviceId=userLoginDlg.deviceId;
    UserID=userLoginDlg.userLoginPanel.getUsername();
    UserLevel = userLoginDlg.userLoginPanel.getUsetLevel();
	if(dummyMode) {
		device = new DummyDevice(this,this.getSets("demoModel"));
    } else {

		device = new DummyDevice(this,userLoginDlg.ipTxt.getIp(),userLoginDlg.portTxt.getText(),
    							userLoginDlg.SSLCheckBox.isSelected(),
    							userLoginDlg.userLoginPanel.getPassword(),
    							codeBase,uid,deviceId);
    	device.realDevice.getAgent().setNotifyHandler(this);
    }

	if(device.realDevice.support361FW) {
		device.showLicenseINFO();
	}

	try {

		if(UserLevel==1 && !isFwSupport("Maintenance_Password")) {
			//firmware without maintenance password support: warn and fall back to user level 0
			msg.showConfirmDialog(desk,getProperty("ConnectIfFWNotSupport"),getProperty("notificationDialogTitle_Warning"),-1,2);
			UserLevel=0;
		}

		jbInit();
	} catch (Exception ex) {
		Tool.printDebugMsg(ex);
		ex.printStackTrace();
	}

	if(device.modelDef[0].isDualSingle() && getSets("supportDualSingle").equals("true")){
		System.out.println("this is a dual-single model!!");
		int option = msg.showConfirmDialog(desk.initscreenpanel,getProperty("ConnectDualDevice"),getProperty("MessageTitleQuestion"),0,3);
		if(option==0){
  				try {
	  				boolean pass=false;
	  				String dualIp="";
	  				do{
  						dualIp = msg.showInputDialog(getProperty("userLoginDialogIpAddress")+":",getProperty("MessageTitleQuestion"),3);
  						if(dualIp==null){
	  						pass = true;
	  					}else{
	  						try{
				  				if(dualIp.equals(device.ip)){
				  					throw new ConnectException();
				  				}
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
	userLoginDlg.initShow=false;
	this.createPreviousJob();
	this.setTitle(device.toString());

	Dimension screenSize=desk.getContentPane().getSize();
  	this.setSize(screenSize);
  	if(!isApplet || this.getSets("supportAppletHelp").equals("true")){
  			setThisHelp();
  	}

  }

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
		jobStatusNode.reInitJobPanel();
	}

  private void addItemToMonitorNode(){
		env = new EnvironmentPane(this);
		jobStatusNode = new JobStatusPane(this);

        panLdInfo=new LdInfoPane(this);
        panLvInfo=new LvInfoPane(this);
		systemInfoNode = new SystemInfoPane(this);
		panStatistics = new StatisticsPanel(this);

		//finish create node-----------------------------------------
		JTree currentTree=new JTree();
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
		  if(device.lstmodfibreChannelList.size() > 0){
			  fibreNode = new FibreChannelStatusPanel(this);
			  currentTree.addTreeSelectionListener(fibreNode.getTreeSelectionListener());
			  if(!this.isApplet || this.getSets("supportAppletHelp").equals("true")){
  				this.setHelpId(fibreNode,"NaviTree.arrayInfo.fibreChlStatusPanel");
  			  }
		  }
		if (UserLevel>2 || UserLevel<0) {

		} else {
			monitorNode.add(env.getRootNode());
			monitorNode.add(jobStatusNode.getRootNode());
			monitorNode.add(panLdInfo.getRootNode());
			if(this.isKeyShowSupport()){
			  monitorNode.add(panLvInfo.getRootNode());
			}
			if(device.lstmodfibreChannelList.size() > 0){
				monitorNode.add(fibreNode.getRootNode());
			}
			monitorNode.add(systemInfoNode.getRootNode());
			monitorNode.add(panStatistics.getRootNode());
		}
		if(!getCurrentDevice().supportSnapshot){
		    naviTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
        }else{
		    rootTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
		}

		//menubar----------------------------------------------------
		mnuAction.removeAll();
		mnuAction.add(mnuMonitoring);

		mnuMonitoring.add(mnuEnvironment);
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
                mnuMonitoring.add(mnuStatistics);
		mnuStatistics.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        actionPerformed_MnuAction(e);
		      }
		    });
	}

	private static final MouseAdapter mouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	};
	  public void setCursorStartWait(Component c){
	  	c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	  	c.addMouseListener(mouseAdapter);
	  }
	  public void setCursorStopWait(Component c){
	  	c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  	c.removeMouseListener(mouseAdapter);
	  }
	  public void setCursorStartWait(){
	  	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	  	this.addMouseListener(mouseAdapter);
	  }
	  public void setCursorStopWait(){
	  	this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  	this.removeMouseListener(mouseAdapter);
	  }
	  public int getCursorStatus(){
		  if(this.getCursor().getType()==0)		//Cursor.DEFAULT_CURSOR
			  return 0;
		  else if(this.getCursor().getType()==3)	//Cursor.WAIT_CURSOR
			  return 1;
		  return 0;
	  }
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
		if(getCurrentDevice().supportTaskSchedule){
			panScheduleList=new TaskScheduleListPanel(this);
			currentTree.addTreeSelectionListener(panScheduleList.getTreeSelectionListener());
        }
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

}
