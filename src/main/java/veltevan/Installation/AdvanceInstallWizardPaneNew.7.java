package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.util.Iterator;
import java.util.TreeMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyChannel;
import veltevan.DummySCSIID;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;

/**
 * Advanced installation wizard dialog. Rebuilds the channel mapping checkboxes,
 * arranges the source volume panel, and fills the summary sheet and summary
 * table with the chosen creation options.
 */
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall{
	//paras for logic
	MainFrame parent;
    
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();
    int currentCreateType = -1;
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;
    
    JComboBox comboBoxMemberDiskAmount = new JComboBox();
    JTextField txtFieldTotalCapacity = new JTextField();
    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
	JRadioButton radioButtonShareSC = new JRadioButton();
	JRadioButton radioButtonExistingSC = new JRadioButton();
	
	JSpinner spinnerSizeofSC = new JSpinner();
	JSpinner spinnerSizeofSS = new JSpinner();
	
	JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
	
	JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();
	
	GroupBox groupBoxMapChannelSlotA = new GroupBox();
	GroupBox groupBoxMapChannelSlotB = new GroupBox();
	
	JRadioButton radioButtonMapAuto = new JRadioButton();
	JRadioButton radioButtonMapCustom = new JRadioButton();

	GroupBox groupBoxAvailableSourceVolume = new GroupBox();
	GroupBox groupBoxLDList = new GroupBox();

	JCheckBox checkBoxProtectImmediately = new JCheckBox();
	PartitionPanel sourceVolumePartitionpanel;
	
	String currentSelectLDLVIdString = "";
	int currentSelectLDLVPartition = 0;
	 Long partSize = new Long(0);
	
	PropertySheetPanel sheet = new PropertySheetPanel();
	   
	CreationSummaryBean csb = new CreationSummaryBean();
	BeanBinder binder;
	
	boolean isSlotA = false;
	boolean isSlotB = false;
	
	boolean isFeatureSupport = false;
	boolean isShareSC = false;
	
	boolean isMapHost = false;
	boolean isMapCustom = false;
	boolean isCreateSnapShotSet = false;
	
	ColorfulJTable tabExistingSC = new ColorfulJTable();
	
	DummyChannel[] ach;
    private String partName;
    private String LDName;

	 private void setAvailableChannel()
		{
			groupBoxMapChannelSlotA.removeAll();
			groupBoxMapChannelSlotB.removeAll();

			TreeMap sortHCs = new TreeMap(parent.getCurrentDevice().HCs);

			if (sortHCs.size() > 0)
			{
				groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh0, null);
			}
			if (sortHCs.size() > 1)
			{
				groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh1, null);
			}
			if (sortHCs.size() > 2)
			{
				groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh2, null);
			}
			if (sortHCs.size() > 3)
			{
				groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh3, null);
			}

			boolean isChannelCanMap = false;

			int i = 0;
			ach = new DummyChannel[sortHCs.size()];
			for (Iterator iter = sortHCs.values().iterator(); iter.hasNext();)
			{
				isChannelCanMap = false;

				DummyChannel chl = (DummyChannel) iter.next();
				ach[i] = chl;
				JCheckBox currentCheckBox = checkBoxMapChannelSlotACh0;
				switch (i)
				{
				case 0:
					currentCheckBox = checkBoxMapChannelSlotACh0;
					break;
					case 1: currentCheckBox = checkBoxMapChannelSlotACh1;
					break;
					case 2: currentCheckBox = checkBoxMapChannelSlotACh2;
					break;
					case 3: currentCheckBox = checkBoxMapChannelSlotACh3;
					break;
				}

				currentCheckBox.setText(parent.getProperty("NewInstallationWizard_Label_Channel") + " " + chl.getChannelPhysicalNum());

				// check any id and lun can map
				for (int j = 0; j < chl.pscsiid.size(); j++)
				{
					for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++)
					{
						// can map
						if (parent.getCurrentDevice().checkMapInputFilter(chl.getChannelPhysicalNum(), j, k) == false && parent.getCurrentDevice().isLUNMappable(chl.getChannelPhysicalNum(), j, k))
						{
							isChannelCanMap = true;
							break;
						}
					}

					if (isChannelCanMap == true)
						break;
				}

				if (isChannelCanMap == false)
				{
					// remove from channel group box
					switch (i)
					{
						case 0: 	groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh0);
							break;
						case 1: 	groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh1);
							break;
						case 2: 	groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh2);
							break;
						case 3: 	groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh3);
							break;
					}
				}

				i++;
			}

			if (sortHCs.size() > 0)
			{
				groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh0, null);
			}
			if (sortHCs.size() > 1)
			{
				groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh1, null);
			}
			if (sortHCs.size() > 2)
			{
				groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh2, null);
			}
			if (sortHCs.size() > 3)
			{
				groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh3, null);
			}

			i = 0;
			for (Iterator iter = sortHCs.values().iterator(); iter.hasNext();)
			{
				isChannelCanMap = false;
				DummyChannel chl = (DummyChannel) iter.next();

				JCheckBox currentCheckBox = checkBoxMapChannelSlotBCh0;
				switch (i)
				{
				case 0:
					currentCheckBox = checkBoxMapChannelSlotBCh0;
					break;
					case 1: currentCheckBox = checkBoxMapChannelSlotBCh1;
					break;
					case 2: currentCheckBox = checkBoxMapChannelSlotBCh2;
					break;
					case 3: currentCheckBox = checkBoxMapChannelSlotBCh3;
					break;
				}

				currentCheckBox.setText(parent.getProperty("NewInstallationWizard_Label_Channel") + " " + chl.getChannelPhysicalNum());

				// check any id and lun can map
				for (int j = 0; j < chl.sscsiid.size(); j++)
				{
					for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++)
					{
						// can map
						if (parent.getCurrentDevice().checkMapInputFilter(chl.getChannelPhysicalNum(), j, k) == false && parent.getCurrentDevice().isLUNMappable(chl.getChannelPhysicalNum(), j, k))
						{
							isChannelCanMap = true;
							break;
						}
					}

					if (isChannelCanMap == true)
						break;
				}

				if (isChannelCanMap == false)
				{
					// remove from channel group box
					switch (i)
					{
						case 0: 	groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh0);
							break;
						case 1: 	groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh1);
							break;
						case 2: 	groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh2);
							break;
						case 3: 	groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh3);
							break;
					}
				}

				i++;
			}
		}
	 
	 private void setAvailableSourceVolumePartition(boolean addPartitionPanel)
		{
			panelTop.removeAll();
			panelTop.add(checkBoxProtectImmediately, null);
			
			groupBoxAvailableSourceVolume.removeAll();
			groupBoxAvailableSourceVolume.add(groupBoxLDList, null);
			
			if(addPartitionPanel)
			groupBoxAvailableSourceVolume.add(sourceVolumePartitionpanel, null);

			panelCenter.removeAll();
			panelCenter.add(groupBoxAvailableSourceVolume, null);
			
			panelMain.removeAll();
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);	
			
			pack();
			repaint();
		}

	 private void setSummarySheet()
		{
			if (currentCreateType == type_QuickInstall)
			{
				csb.setType(parent.getProperty("NewInstallationWizard_Summary_QuickInstallation"));
				csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().toString());
				csb.setRAIDLevel(getSelectedRaidLevel());
				csb.setTotalCapacity(txtFieldTotalCapacity.getText());
				csb.setSupportSpareDisk((getSelectedSpareSupport() == true ? "Yes" : "No"));
				csb.setMapType("Auto");
			}
			else if (currentCreateType == type_DataVolume)
			{
				csb.setType(parent.getProperty("NewInstallationWizard_Summary_DataVolume"));
				csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().toString());
				csb.setRAIDLevel(getSelectedRaidLevel());
				csb.setTotalCapacity(txtFieldTotalCapacity.getText());
				csb.setSupportSpareDisk((getSelectedSpareSupport() == true ? "Yes" : "No"));

				// snapshot feature
				csb.setFeatureSupport((checkBoxSnapshotFeatureSupport.isSelected() == true ? "Yes" : "No"));
				isFeatureSupport = (checkBoxSnapshotFeatureSupport.isSelected() == true);

				if (checkBoxSnapshotFeatureSupport.isSelected())
				{
					csb.setOption((radioButtonShareSC.isSelected() ? radioButtonShareSC.getText() : radioButtonExistingSC.getText()));

					isShareSC = radioButtonShareSC.isSelected();

					if (radioButtonShareSC.isSelected())
					{
						csb.setSCP(spinnerSizeofSC.getValue().toString());
						csb.setDVP(spinnerSizeofSS.getValue().toString());
					}
					else
					{
						csb.setExistSnapshotID(parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString());
					}

				}

				// map
				csb.setMapType((radioButtonMapAuto.isSelected() ? radioButtonMapAuto.getText() : radioButtonMapCustom.getText()));

				isMapHost = (checkBoxMapVolumetoHost.isSelected() == true);

				if (checkBoxMapVolumetoHost.isSelected())
				{
					csb.setMapType((radioButtonMapAuto.isSelected() == true ? "Auto" : "Custom"));

					isMapCustom = (!radioButtonMapAuto.isSelected());

					if (radioButtonMapAuto.isSelected() == false)
					{
						// slot A
						String AChannel = "";
						
						if (checkBoxMapChannelSlotACh0.isSelected())
						{
							AChannel += ach[0].getChannelPhysicalNum();
							AChannel += ",";
						}
						if (checkBoxMapChannelSlotACh1.isSelected())
						{
							AChannel += ach[1].getChannelPhysicalNum();
							AChannel += ",";
						}
						if (checkBoxMapChannelSlotACh2.isSelected())
						{
							AChannel += ach[2].getChannelPhysicalNum();
							AChannel += ",";
						}
						if (checkBoxMapChannelSlotACh3.isSelected())
						{
							AChannel += ach[3].getChannelPhysicalNum();
							AChannel += ",";
						}

						if (AChannel.equals(""))
						{
							isSlotA = false;
						}
						else
						{
							isSlotA = true;
							AChannel = AChannel.substring(0, AChannel.length() - 1);
						}
						csb.setSlotAController("SlotA");
						csb.setSlotAChannel(AChannel);

						// slot B
						String BChannel = "";
						if (checkBoxMapChannelSlotBCh0.isSelected())
						{
							BChannel += ach[0].getChannelPhysicalNum();
							BChannel += ",";
						}
						if (checkBoxMapChannelSlotBCh1.isSelected())
						{
							BChannel += ach[1].getChannelPhysicalNum();
							BChannel += ",";
						}
						if (checkBoxMapChannelSlotBCh2.isSelected())
						{
							BChannel += ach[2].getChannelPhysicalNum();
							BChannel += ",";
						}
						if (checkBoxMapChannelSlotBCh3.isSelected())
						{
							BChannel += ach[3].getChannelPhysicalNum();
							BChannel += ",";
						}
						if (BChannel.equals(""))
						{
							isSlotB = false;
						}
						else
						{
							isSlotB = true;
							BChannel = BChannel.substring(0, BChannel.length() - 1);
						}
						csb.setSlotBController("SlotB");
						csb.setSlotBChannel(BChannel);
					}
				}
			}
			else if (currentCreateType == type_SnapshotContainer)
			{
				csb.setType(parent.getProperty("NewInstallationWizard_Summary_SnapshotContainer"));
				csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().toString());
				csb.setRAIDLevel(getSelectedRaidLevel());
				csb.setTotalCapacity(txtFieldTotalCapacity.getText());
				csb.setSupportSpareDisk((getSelectedSpareSupport() == true ? "Yes" : "No"));

				csb.setCreateSnapShotSet((checkBoxProtectImmediately.isSelected() == true ? "Yes" : "No"));

				isCreateSnapShotSet = (checkBoxProtectImmediately.isSelected() == true);

				if (checkBoxProtectImmediately.isSelected())
				{
					csb.setLDID(currentSelectLDLVIdString);
					csb.setLDName(LDName);
					csb.setPartition(Integer.toString(currentSelectLDLVPartition));
					csb.setPartitionName(partName);
					
					csb.setPartitionSize(partSize.toString());
				}
			}
			
			if( this.binder!=null){
				this.binder.unbind();
				this.binder = null;
			}
			new BeanBinder(this.csb, sheet);
		}

	 private DefaultTableModel setSummaryTable()
		{
			String[] title;
			String[][] data;
			DefaultTableModel tmpTable=null;

			title = new String[2];
			title[0] = parent.getProperty("installationWizard_table_title1");
			title[1] = parent.getProperty("installationWizard_table_title2");

			data = new String[22][2];

			int count = 0;
			if (currentCreateType == type_QuickInstall)
			{
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_CreationType");
				data[count++][1] = parent.getProperty("NewInstallationWizard_Summary_QuickInstallation");
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_MemberDiskAmount");
				data[count++][1] = comboBoxMemberDiskAmount.getSelectedItem().toString();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_RAIDLevel");
				data[count++][1] = getSelectedRaidLevel();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_TotalCapacity");
				data[count++][1] = txtFieldTotalCapacity.getText();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SupportSpareDisk");
				data[count++][1] = (getSelectedSpareSupport() == true ? "Yes" : "No");
			}
			else if (currentCreateType == type_DataVolume)
			{
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_CreationType");
				data[count++][1] = parent.getProperty("NewInstallationWizard_Summary_DataVolume");
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_MemberDiskAmount");
				data[count++][1] = comboBoxMemberDiskAmount.getSelectedItem().toString();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_RAIDLevel");
				data[count++][1] = getSelectedRaidLevel();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_TotalCapacity");
				data[count++][1] = txtFieldTotalCapacity.getText();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SupportSpareDisk");
				data[count++][1] = (getSelectedSpareSupport() == true ? "Yes" : "No");

				// SnapshotFeatureSupport
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSupport");
				data[count++][1] = (checkBoxSnapshotFeatureSupport.isSelected() == true ? "Yes" : "No");
				if (checkBoxSnapshotFeatureSupport.isSelected())
				{
					data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureOption");
					data[count++][1] = (radioButtonShareSC.isSelected() == true ? radioButtonShareSC.getText() : radioButtonExistingSC.getText());

					if (radioButtonShareSC.isSelected())
					{
						data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer");
						data[count++][1] = spinnerSizeofSC.getValue().toString();
						data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet");
						data[count++][1] = spinnerSizeofSS.getValue().toString();
					}
					else
					{
						data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID");
						data[count++][1] = (parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString());
					}
				}

				if (checkBoxMapVolumetoHost.isSelected())
				{
					data[count][0] = parent.getProperty("NewInstallationWizard_Summary_MapOption");
					data[count++][1] = (radioButtonMapAuto.isSelected() == true ? radioButtonMapAuto.getText() : radioButtonMapCustom.getText());
				}
			}
			else if (currentCreateType == type_SnapshotContainer)
			{
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_CreationType");
				data[count++][1] = parent.getProperty("NewInstallationWizard_Summary_SnapshotContainer");
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_MemberDiskAmount");
				data[count++][1] = comboBoxMemberDiskAmount.getSelectedItem().toString();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_RAIDLevel");
				data[count++][1] = getSelectedRaidLevel();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_TotalCapacity");
				data[count++][1] = txtFieldTotalCapacity.getText();
				data[count][0] = parent.getProperty("NewInstallationWizard_Summary_SupportSpareDisk");
				data[count++][1] = (getSelectedSpareSupport() == true ? "Yes" : "No");
				
				data[count][0] = parent.getProperty("NewInstallationWizard_Message_ProtectSpecficDataVolume");
				data[count++][1] = (checkBoxProtectImmediately.isSelected() == true ? "Yes" : "No");
				
				// protected data volume and partition
				if(checkBoxProtectImmediately.isSelected())
				{
					data[count][0] = parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID");
					data[count++][1] = (currentSelectLDLVIdString);

					data[count][0] = parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition");
					data[count++][1] = (Integer.toString(currentSelectLDLVPartition));
				}
			}
			tmpTable = new DefaultTableModel(data, title);
			return tmpTable;
		}
	

}
