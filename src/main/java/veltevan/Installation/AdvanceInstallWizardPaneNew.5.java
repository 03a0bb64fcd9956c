package veltevan.Installation;

import jalterix.EIException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall{

	MainFrame parent;
	JOptionPanel msg;


    int typeIndex = 1;

	int currentCreateType = -1;

	private static int type_QuickInstall = 0;
	private static int type_DataVolume = 1;
	private static int type_SnapshotContainer = 2;

	JRadioButton radioButtonQInstall = new JRadioButton();
	JRadioButton radioButtonDataVolume = new JRadioButton();
	JRadioButton radioButtonSC = new JRadioButton();
	ArrayList currentSelectedDisks = new ArrayList<>();
	long currentDriveSize = 0L;
	JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
	JRadioButton radioButtonShareSC = new JRadioButton();
	JRadioButton radioButtonExistingSC = new JRadioButton();
	DummySAS currentSelectedSAS = null;
	JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
	JRadioButton radioButtonMapAuto = new JRadioButton();
	JRadioButton radioButtonMapCustom = new JRadioButton();
	JCheckBox checkBoxProtectImmediately = new JCheckBox();
	LdListViewPane sourceVolumeListpanel;
	PartitionPanel sourceVolumePartitionpanel;
	String currentSelectLDLVIdString = "";
    int currentSelectLDLVId = 0;
    int currentSelectLDLVPartition = 0;
	Long partSize = new Long(0L);
	ColorfulJTable tabExistingSC = new ColorfulJTable();
	ColorfulJTable tabLDList = new ColorfulJTable();
    DummyLD createdLD = null;
	private String partName;
    private String LDName;

    public void btnNext_actionPerformed(ActionEvent e) {
		switch(typeIndex){
		case 1:
			if(radioButtonQInstall.isSelected()){
				currentCreateType = type_QuickInstall;
			}else if(radioButtonDataVolume.isSelected()){
				currentCreateType = type_DataVolume;
			}else if(radioButtonSC.isSelected()){
				currentCreateType = type_SnapshotContainer;
			}
			if(currentCreateType == -1){
				msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectCreationTypeFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

				return;
			}
			if(currentCreateType == type_QuickInstall && parent.getCurrentDevice().lstmodLdAll.size()>0){
				msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_LogicalDriveAlreadyExists"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
				break;
			}
			typeIndex++;
			break;
		case 2:
			//check need to select source?
			if(currentCreateType == type_QuickInstall){
				typeIndex = 6;
			}else if(currentCreateType == type_DataVolume){
				typeIndex++;
			}else if(currentCreateType == type_SnapshotContainer){
				typeIndex = 5;
			}
			break;
		case 3:
			if(checkBoxSnapshotFeatureSupport.isSelected() && radioButtonExistingSC.isSelected()){
				if(tabExistingSC.getSelectedRow() == -1){
					msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectSCFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

					return;					
				}
				String SASIdString = (String) parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2);
				long SASId = Long.valueOf(SASIdString, 16);	
				currentSelectedSAS = parent.getCurrentDevice().getSAS(SASId);
			}
			typeIndex++;
			break;
		case 4:
			if(checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected()){
				if(isChannelSelected() == false){
					msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectChannelFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

					return;
				}
			}
			typeIndex = 6;
			break;
		case 5:
			if(checkBoxProtectImmediately.isSelected()){
				if(parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys()){
					msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
					checkBoxProtectImmediately.setSelected(false);
					return;
				}
				if(tabLDList.getSelectedRow() == -1){
					msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectLDLVFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

					return;
				}
				if(tabLDList.getSelectedRow() == -1){
					msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectLDLVFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

					return;
				}
				currentSelectLDLVPartition = sourceVolumePartitionpanel.getSelectedIndex();
				sourceVolumeListpanel.listLd.setSelectedIndex(tabLDList.getSelectedRow());
				if(sourceVolumeListpanel.listLd.getSelectedValue() instanceof DummyLD){
					DummyLD ld = (DummyLD) sourceVolumeListpanel.listLd.getSelectedValue();
					if(ld.isPartitionSAS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadySAS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
						}
					if(ld.isPartitionBAS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadyBAS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
						}
					if(ld.isPartSMS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadySMS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
					}
					currentSelectLDLVIdString = ld.getIdString();
					currentSelectLDLVId = ld.getId();
					LDName = ld.getName();
					ArrayList partList = ld.getPartition();
					partName = ld.realLD.partitionName[currentSelectLDLVPartition];
					partSize = (Long)partList.get(currentSelectLDLVPartition);
				}else{
					DummyLV lv = (DummyLV) sourceVolumeListpanel.listLd.getSelectedValue();
					if(lv.isPartitionSAS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadySAS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
						}
					if(lv.isPartitionBAS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadyBAS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
						}
					if(lv.isPartSMS(currentSelectLDLVPartition)){
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_AlreadySMS"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

						return;
						}
					currentSelectLDLVIdString = lv.getIdString();
					currentSelectLDLVId = lv.getId();
					LDName = "";
					ArrayList partList = lv.getPartition();
					partName = lv.realLV.partitionName[currentSelectLDLVPartition];
					partSize = (Long)partList.get(currentSelectLDLVPartition);
				}
				if(parent.getCurrentDevice().isSASPartition(currentSelectLDLVId, currentSelectLDLVPartition)){
					
				}else if(parent.getCurrentDevice().isBASSourcePartition(currentSelectLDLVId, currentSelectLDLVPartition)){
					
				}
		    }
			typeIndex = 6;
			break;
		case 6:
			parent.setCursorStartWait();
			parent.m_freezeDlg.setModal(true);
		    parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingLD"));
			// Use SwingWorker to do the long Operation
			SwingWorker sww = new SwingWorker(){
				public Object construct(){
					try{
						try{
							createdLD = createLD(getRaidLevel(getSelectedRaidLevel()), currentSelectedDisks, (int)currentDriveSize, (getSelectedSpareSupport())?1:0);
							parent.getCurrentDevice().initAllData();
							createdLD.update();					
						}catch(Exception e){
							e.printStackTrace();
						    parent.m_freezeDlg.setVisible(false);
							parent.setCursorStopWait();
							msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_CreateLDFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
						if(currentCreateType == type_QuickInstall){
							parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingMap"));
						    try{
						    	createMapAuto(createdLD, 0);
						    }catch(Exception e){
						    	e.printStackTrace();
							    parent.m_freezeDlg.setVisible(false);
								parent.setCursorStopWait();
								msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								return this;
						    }
						    return this;
						}
						if(currentCreateType == type_DataVolume){
						    if(checkBoxSnapshotFeatureSupport.isSelected()){
						    	if(radioButtonShareSC.isSelected()){
						    		parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingPartition"));
								    try{
								    	createPartition(createdLD);
								    }catch(Exception e){
									    parent.m_freezeDlg.setVisible(false);
										parent.setCursorStopWait();
										msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_CreatePartitionFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										return this;
								    }	
								    parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingSnapshotContainer"));
								    try{
								    	currentSelectedSAS = createSAS(createdLD.getId(), 0,0,(Long)createdLD.partition.toArray()[0]);
								    }catch(Exception e){
								    	e.printStackTrace();
									    parent.m_freezeDlg.setVisible(false);
										parent.setCursorStopWait();
										msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SASFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										return this;
								    }		   
								    parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingSnapshotSet"));
								    try{
								    	createBAS(currentSelectedSAS, createdLD.getId(), 1);
								    }catch(Exception e){
								    	e.printStackTrace();
									    parent.m_freezeDlg.setVisible(false);
										parent.setCursorStopWait();
										msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_BASFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										return this;
								    }
						    	}else{
								    parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingSnapshotSet"));
								    try{
								    	createBAS(currentSelectedSAS, createdLD.getId(), 0);
								    }catch(Exception e){
								    	e.printStackTrace();
									    parent.m_freezeDlg.setVisible(false);
										parent.setCursorStopWait();
										if(e instanceof EIException){
											if(((EIException)e).status == 1){
												msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
												return this;
											}
										}
										msg.showMessageDialog(parent.getProperty("configSnapshot_createBASFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										return this;
								    }
						    	}
						    }
						    if(checkBoxMapVolumetoHost.isSelected()){
						    	parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingMap"));
							    if(checkBoxSnapshotFeatureSupport.isSelected() && radioButtonShareSC.isSelected()){
							    	//source volume and BAS is at same LD
					    			if(radioButtonMapAuto.isSelected()){
									    try{
									    	createMapAuto(createdLD, 1);
									    }catch(Exception e){
									    	e.printStackTrace();
										    parent.m_freezeDlg.setVisible(false);
											parent.setCursorStopWait();
											msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
											return this;
									    }
					    			}else{
									    try{
									    	createMapCustom(createdLD, 1);
									    }catch(Exception e){
									    	e.printStackTrace();
										    parent.m_freezeDlg.setVisible(false);
											parent.setCursorStopWait();
											msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
											return this;
									    }
					    			}
						    		
						    	}else{
						    		//source volume is different from BAS LD
					    			if(radioButtonMapAuto.isSelected()){
									    try{
									    	createMapAuto(createdLD, 0);
									    }catch(Exception e){
									    	e.printStackTrace();
										    parent.m_freezeDlg.setVisible(false);
											parent.setCursorStopWait();
											msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
											return this;
									    }
					    			}else{
									    try{
									    	createMapCustom(createdLD, 0);
									    }catch(Exception e){
									    	e.printStackTrace();
										    parent.m_freezeDlg.setVisible(false);
											parent.setCursorStopWait();
											msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
											return this;
									    }
					    			}
						    	}					    	
						    }
						    return this;
						}
						if(currentCreateType == type_SnapshotContainer){
							parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingSnapshotContainer"));
						    try{
						    	currentSelectedSAS = createSAS(createdLD.getId(), 0,0, createdLD.getSize());
						    }catch(Exception e){
						    	e.printStackTrace();
							    parent.m_freezeDlg.setVisible(false);
								parent.setCursorStopWait();
								msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SASFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								return this;
						    }
						    if(checkBoxProtectImmediately.isSelected()){
								parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingSnapshotSet"));
							    try{
							    	createBAS(currentSelectedSAS, currentSelectLDLVId, currentSelectLDLVPartition);
							    }catch(Exception e){
							    	e.printStackTrace();
								    parent.m_freezeDlg.setVisible(false);
									parent.setCursorStopWait();
									msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_BASFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
									return this;
							    }					    	
						    }
						    return this;
						}
					    return this;
					}catch(Exception e){
						e.printStackTrace();
					    parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
						msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_OperationFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						return this;
					}finally{
						// always release the freeze dialog and the wait cursor
					    parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
					}
				}
			};
			
			sww.start();
		    parent.m_freezeDlg.setVisible(true);
		    this.dispose();
			return;
		default:
			break;
		}
		setPane(typeIndex, true);		
	}

}
