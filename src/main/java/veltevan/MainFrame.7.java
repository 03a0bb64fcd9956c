package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DriveIssue;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.FreezedDialog;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.message.EvtPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.view.EnvironmentPane;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
    JPanel contentPane;

    DefaultMutableTreeNode rootNode;

    LdPane ldPane;
    DeletedLdPane delLdPane;
    LdPane ldCfgPane1;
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
    public LdCreatePane ldPane1;
    public DataServicePane dataServicePane;
    public SnapshotPane snapshotMaintainPane;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public ScheduleAgentPane scheduleAgentPane;
    public LvCreatePane lvPane1;
    TaskScheduleListPanel panScheduleList;
    public JOptionPanel msg;
	public FreezedDialog m_freezeDlg=null;
   
    public boolean dummyMode = true;
	public boolean agentConnectDown = false;
    private DummyDevice device, dual_device;
    public DesktopFrame desk;
    
    public boolean userClose = false;

    HashMap notifyListener = new HashMap();

    QueueHandlerThread queueThread = new QueueHandlerThread(this);
	JScanLunPanel scanLunPanel ;
    public InternalDialog focusDialog;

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
            device.removeAllRegisterListenEvent();
			removeAllRegisterListenNotify();
            if(desk.supportBeeper){
                desk.beeperHandler.deleteEvent(this);
            }
            
            this.closeAllThreads();
            this.scanLunPanel.exit();
			this.m_freezeDlg.dispose();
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
            
            hostlunpanel.lunframe.dispose();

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
        	if(desk!=null)
        		desk.removeMainFrame(this);

            device = null;
            dual_device = null;
            desk = null;
            System.gc();
        }
    }

    public synchronized void registerListenNotify(Object obj)
    {
        notifyListener.put(new Integer(obj.hashCode()), obj);
    }

    public void removeAllRegisterListenNotify()
    {
        notifyListener.clear();
    }
		
    public void notifyCall(int code, int subCode, int arg2, int objNum, int objType, long objId, int arg6, int cmdCode)
    {
        tool.Tool.printDebugMsg("0notifyCall " + "0:" + code + " 1:" + subCode + " 2:" + arg2 + " 3:" + Long.toHexString(objNum) + " 4:" + Long.toHexString(objType) + " 5:" + Long.toHexString((long) objId) + " 6:" + arg6 + " 7:" + cmdCode);
        queueThread.setNotifyGot(code, subCode, arg2, objNum, objType, objId, arg6, cmdCode);
    }

    public void notifyOperation(long category, long subCode, long arg2, long objNum, long objType, long objId, long arg6, long cmdCode)
    {
        tool.Tool.printDebugMsg("2notifyCall " + "0:" + category + " 1:" + subCode + " 2:" + arg2 + " 3:" + Long.toHexString((long) objNum) + " 4:" + Long.toHexString((long) objType) + " 5:" + Long.toHexString((long) objId) + " 6:" + arg6 + " 7:" + cmdCode);

        DummyLD LD = null;
        DummyLV LV = null;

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
                        chkDriveIssue((int)objNum, (int)objType, 0, driveIssues);
                        if(cmdCode==140)
                        {
                            getCurrentDevice().initTasks();
                            panScheduleList.refresh();
                        }
                        break;
                    case 7:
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
                            panScheduleList.refresh();
                        }
                        break;
                    case 8:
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
                    if(0==this.msg.showConfirmDialog(
                            this.desk,
                            getProperty("MessageCtlrDown"),
                            getProperty("notificationDialogTitle_Warning"),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
                    {
                        System.exit(0);
                    }
                    break;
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

                Object failedLdLv = null;
                Iterator j = getCurrentDevice().LDs.values().iterator();
                while (j.hasNext())
                {
                    DummyLD dLD = (DummyLD) j.next();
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

                if (failedLdLv != null){
                    Iterator l = getCurrentDevice().SASs.values().iterator();
                    while (l.hasNext()){
                        DummySAS dSAS = (DummySAS) l.next();
                        Object o = dSAS.getLdLv(((DummyLD) failedLdLv).getId());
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
        if (getCurrentDevice().SMPs.size() > 0)
        {
            this.remoteReplicationPane.refresh();
        }
    }

}
