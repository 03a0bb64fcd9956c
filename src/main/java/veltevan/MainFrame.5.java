package veltevan;
import jalterix.NotifyHandler;
import jalterix.data.PAGE110;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {
    
    JTree rootTree, naviTree;
    DefaultMutableTreeNode rootNode;
    public JMenu mnuCmd = new JMenu();
    public boolean dummyMode = true;
    public static String keyString = "";
    public DesktopFrame desk;
    
    public boolean customizeActive = false;
    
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
    
    public String getProperty(String propName) {
        propName = branchWording(propName);
        return this.desk.getProperty(propName).replaceAll("#P#","\n\n").replaceAll("#BR#", "\n");
    }
    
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

    public boolean isKeyShowSupport(){
        if(!CommonProperties.isAllOpen)
        {
            return (isLicenseShowSupport() && keyString.equalsIgnoreCase("true"));
        }
        else
            return true;
    }
    
    public boolean isFwSupport(String propName) {
    	if(this.dummyMode) return true;
    	String curFW = "";
    	curFW = this.dummyMode? "3.42H.01":this.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
        return this.getCurrentDevice().realDevice.isFwSupport(propName, curFW);
    }
    
    public boolean isEISupport(String propName, String curEIversion) {    	
    	if(this.dummyMode) return true;
    	String curEI = "";
    	if(curEIversion.equals("") || curEIversion.length() == 0){
    		curEIversion = this.getCurrentDevice().realDevice.getEISpecVersion();
    	}
    	curEI = this.dummyMode? "02.30":curEIversion;
    	return this.getCurrentDevice().realDevice.isEISupport(propName, curEI);
    }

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
        int type = 0;
        if(this.getCurrentDevice().isAssignByLocation()) 
            type = 1;
        // pass to desk
        return longString? this.desk.getCtlrAssignItem(type,idx):this.desk.getShortCtlrAssignItem(type,idx);
    }
    
    public String getSets(String propName) {
    	return desk.getSets(propName);
    }
    
    public ImageIcon getImageIcon(String propName) {
    	return desk.getImageIcon(propName, null);
    }    
    
    public ImageIcon getImageIcon(String propName, String iconPath) {
    	return desk.getImageIcon(propName, iconPath);
    }
    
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
    
    
    /***************************
     *    Navigation Renderer   *
     ***************************/
    class NaviTreeRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = -3708974849615425148L;
        public String leafString = "";
        public NaviTreeRenderer() { }
    }
    
    /*** selection listener */
    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            mnuCmd.setVisible(false);
        }
    }
   
    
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
}
