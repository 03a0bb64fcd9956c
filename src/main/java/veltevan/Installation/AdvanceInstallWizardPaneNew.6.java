package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.FrontViewPane;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall
{    
	ArrayList disks = new ArrayList(); // Master dummy disk list
	
	public void btnCancel_actionPerformed(ActionEvent e)
	{
		int ret = JOptionPane.showConfirmDialog(this, parent.getProperty("installationWizard_exit_msg"), parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if(ret == JOptionPane.YES_OPTION) 
			dispose();
	}

//	 For Display
	MainFrame parent;
	int currentCreateType = -1;
    private static int type_QuickInstall = 0;
	
	// Setting Choices
	JComboBox comboBoxChooseSetting = new JComboBox();
	JComboBox comboBoxMemberDiskAmount = new JComboBox();
	JComboBox comboBoxRaidLevel = new JComboBox();
	JTextField txtFieldTotalCapacity = new JTextField();
	
	// Members Disk List
	GroupBox groupBoxMemberDiskList = new GroupBox();
	JTable tableMemberDisk = new JTable();  
	JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);
	
	// Master list of dummy disks selected
	ArrayList currentSelectedDisks = new ArrayList();
	long currentDriveSize = 0;
	
	// Table Model
	String[] titleMemberDisk = new String[2];

	private void setAvailableSetting(int driveCount){
		comboBoxChooseSetting.removeAllItems();
		comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_custom"));
		if(driveCount >= 3){
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_faultTolerance"));
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Performance"));
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Capcity"));
			}
		
		if (comboBoxChooseSetting.getItemCount() > 1)
			comboBoxChooseSetting.setSelectedIndex(1);
		else if (comboBoxChooseSetting.getItemCount() > 0)
			comboBoxChooseSetting.setSelectedIndex(0);
		
		setAvailableCount(driveCount);
	}
	
	// If custom is selected - available count should be from 1 to maximum number of drives in system. 
	// Else it should be from 3 to maximum number of drives in system.
	
	private void setAvailableCount(int driveCount){
		comboBoxMemberDiskAmount.removeAllItems();
		if (comboBoxChooseSetting.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))) {
			for(int i = 1; i <= driveCount; i++){
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		}
		else {
			for(int i = 3; i <= driveCount; i++){
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		}
		if (comboBoxMemberDiskAmount.getItemCount() > 0) {
			comboBoxMemberDiskAmount.setSelectedIndex(comboBoxMemberDiskAmount.getItemCount() - 1);
			setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString()));
		}
	}
	
	private void setAvailableLevel(int driveCount){
		comboBoxRaidLevel.removeAllItems();
		if (comboBoxChooseSetting.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom")) ||
		        currentCreateType == type_QuickInstall) {
		    switch(driveCount){
			case 0:
					break;
			case 1: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					break;
			case 2: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
					break;
			case 3: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					break;
			case 4: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					}
					break;
			case 5: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
					}
					break;
			default: if (driveCount%2 == 0) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
					}
					else {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
					}
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
					}
			}
		}else{
			if (comboBoxChooseSetting.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_faultTolerance"))){
				switch(driveCount){
				case 3: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
						break;
				case 4: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
						if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
						}
						break;
				default:comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
						if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
						}
						break;
				}
			}else{
				switch(driveCount){
				case 3: comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
						break;
				default:comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
						break;
				}
			}
		}
		if (comboBoxRaidLevel.getItemCount() > 0) {
			comboBoxRaidLevel.setSelectedIndex(comboBoxRaidLevel.getItemCount() - 1);
		}
	}
	FrontViewPane frontView;
	private void setAvailableSize(){
		int cur = 0;
		int forRaid0 = 0;
		int tempCount = 0;
		long availableSize = 0;
		int driveCount = Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString());
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();

		frontView.unSelectedAllDrives();

		currentSelectedDisks.clear();
		currentDriveSize = 0;
		
		for(int i=0; i<disks.size() && tempCount < driveCount; i++)
		{
			DummyDrive dsk = (DummyDrive)disks.get(i);
			
			// Skip disks with status 25, disks not in status 1 and disks already in a logical drive
			if(dsk.diskStatus == 25 || dsk.status != 1 || dsk.logicalDriveID != 0) continue;
			
			if(tempCount == 0) currentDriveSize = dsk.size;
			else 
			{
				if(dsk.size<currentDriveSize) currentDriveSize = dsk.size;
			}
			
			currentSelectedDisks.add(dsk);
			frontView.setMuitiSelectedSlot(dsk.slot);
			
			tempCount ++;
		}
		
		frontView.repaint();

		DefaultTableModel tmpTableMemeberDisk = null;
		String[][] datamemberDisk = new String[currentSelectedDisks.size()][2];
	    
		int count = 0;
		
		for(Iterator iter = currentSelectedDisks.iterator(); iter.hasNext();)
		{
			DummyDrive drv = (DummyDrive)iter.next();
			if(drv.size>0){
				datamemberDisk[count][0] = Integer.toString(drv.slot);
				datamemberDisk[count][1] = Long.toString(drv.size);
				count++;
			}
		}
	    
	    tmpTableMemeberDisk = new javax.swing.table.DefaultTableModel(datamemberDisk, titleMemberDisk);
	    tableMemberDisk.removeAll();
	    tableMemberDisk.setModel(tmpTableMemeberDisk);
	    tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));
		groupBoxMemberDiskList.removeAll();
	    groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);
	    
		if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))){
			availableSize = currentDriveSize * driveCount;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))){
			availableSize = currentDriveSize * driveCount;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))){
			availableSize = currentDriveSize * driveCount/2;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))){
			availableSize = currentDriveSize * (driveCount-1)/2;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))){
			availableSize = currentDriveSize * (driveCount - 1);
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))){
			availableSize = currentDriveSize * (driveCount - 2);
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))){
			availableSize = currentDriveSize * (driveCount - 1);
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))){
			availableSize = currentDriveSize * (driveCount - 2);
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))){
			availableSize = currentDriveSize * (driveCount - 2);
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))){
			availableSize = currentDriveSize * (driveCount - 3);
		}
		
		txtFieldTotalCapacity.setText(Long.toString(availableSize) + " MB");
		txtFieldTotalCapacity.setEditable(false);
	}
}
