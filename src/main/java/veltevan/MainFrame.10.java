package veltevan;

import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;
import java.awt.Cursor;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.LoadingDialog;

import tool.IftThread;
import tool.SwingWorker;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
  // Device Tree
  DefaultMutableTreeNode deviceNode;
  
  LdPane ldPane;
  DeletedLdPane  delLdPane;
  LdPane ldCfgPane1;
  public LvPane lvPane;

  EnvironmentPane env;
  DrivePane drivePane;
  public InfoTreePanel inforPane;
  public CfgParameterPane paramNode;
  SystemInfoPane systemInfoNode;
  public HostLunPanel hostlunpanel;
  JobStatusPane jobStatusNode;
  public HostChannelPanel chlNode;
  FibreChannelStatusPanel fibreNode = null;
  
  public LdInfoPane panLdInfo;
  public LvInfoPane panLvInfo;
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
  
  
  TaskScheduleListPanel panScheduleList;

  /** A menu item on the system menu. */
  JMenuItem mnuSysLogout = new JMenuItem();
  /** A menu item on the system menu. */
  JMenuItem mnuRefresh = new JMenuItem();
  /** Actions menu. */
  JMenu mnuAction = new JMenu();
  /** Help menu. */
  JMenu mnuHelp = new JMenu();
  /** Command Tool menu */
  public JMenu mnuCmd = new JMenu();
  /** Loading dialog shown during refresh */
  public LoadingDialog m_loadingDlg = null;
  /** Control dummy mode */
  public boolean dummyMode = true;
  /** Registry of running threads */
  private Map threadReg = Collections.synchronizedMap(new HashMap());
  /** User Level */
  public int UserLevel = -1;

  /** Current Device. */
  private DummyDevice device;
  /** Dual Device*/ 
  private DummyDevice dual_device;
  /** The desktop frame hosting this internal frame. */
  public DesktopFrame desk;

  /** Controller datetime label */
  JLabel labDatetime = new JLabel();
  /** Date time format */
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
  /** Queue Handler */
  QueueHandlerThread queueThread = new QueueHandlerThread(this);

  /** Flag:use loading dialog or not */
  public boolean bRefreshWithLoading = false;

  /**
     * Reloads the device data and refreshes every open pane.
     */
    public void refresh()
    {
      if (!dummyMode) {
        queueThread.queue.clearQueue();
        
        mnuRefresh.setEnabled(false);
        setCursorStartWait();
        //show loading dialog
        if(bRefreshWithLoading){
          m_loadingDlg.setModal(true);
          m_loadingDlg.setMyIcon(getImageIcon("loadingGif"));
        }
        
        SwingWorker worker = new SwingWorker(){
          @Override
          public Object construct(){
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {

              System.out.println("refresh SN: " + device.getSerialNumber());
              setTitle(device.toString());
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
      return UserLevel;
    }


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

    public void registerThread(IftThread thread, String name)
    {
      thread.setName(name);
      thread.setDaemon(true);
      threadReg.put(new Integer(thread.hashCode()), thread);
    }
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
      return device;
    }
    public DummyDevice getDualDevice() {
      return dual_device;
    }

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
    if(desk.getTitle().compareTo(getTitle()) != 0){
      desk.titleAppend(getTitle());
    }

    desk.sysMenu.add(mnuRefresh,desk.sysMenu.getItemCount() - 2);
    desk.sysMenuBar.add(mnuAction,2);
    desk.sysMenuBar.add(mnuCmd,3);

    if (getSets("enableSANWatch").equals("true")) {
      desk.sysMenu.add(mnuSysLogout,desk.sysMenu.getItemCount() - 2);
      if (CommonProperties.isLicense)
        desk.sysMenuBar.add(mnuHelp,4);
    }

    desk.sysMenuBar.validate();
    desk.sysMenuBar.repaint();
  }
}
