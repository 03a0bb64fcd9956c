package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.FrontViewPane;
import veltevan.view.LdListViewPane;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
	
    ArrayList disks = new ArrayList();
    MainFrame parent;
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    int currentCreateType = -1;
    private static int type_QuickInstall = 0;
	
    // The first Pane.
    JLabel labelWelcome = new JLabel();
    GroupBox        groupBoxCreationType         = new GroupBox();
    JRadioButton radioButtonQInstall             = new JRadioButton();
    JRadioButton radioButtonDataVolume           = new JRadioButton();
    JRadioButton radioButtonSC                   = new JRadioButton();
    JPanel panelAboutQInstall  = new JPanel();
    JPanel panelAboutDataVolume= new JPanel();
    JPanel panelAboutSC        = new JPanel();
    JLabel labelAboutQInstall  = new JLabel();
    JLabel labelAboutDataVolume= new JLabel();
    JLabel labelAboutSC        = new JLabel();
    GroupBox groupBoxMapOption = new GroupBox();
    JPanel panelDiskView = new JPanel();
    JPanel panelDiskSettingAll = new JPanel();
    JPanel panelDiskSettingLeft = new JPanel();
    JPanel panelDiskSettingRight = new JPanel();
    JPanel panelChooseSetting = new JPanel();
    JPanel panelMemberDiskAmount = new JPanel();
    JPanel panelRaidLevel = new JPanel();
    JPanel panelTotalCapacity = new JPanel();
    JComboBox comboBoxMemberDiskAmount = new JComboBox();
    JComboBox comboBoxRaidLevel = new JComboBox();
    GroupBox groupBoxFrontView = new GroupBox();
    GroupBox groupBoxMemberDiskList = new GroupBox();
    JTable tableMemberDisk = new JTable();
    JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);
    String[] titleMemberDisk = new String[2];
    FrontViewPane frontView;
    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
    JLabel labelAboutSnapshotFeatureSupport = new JLabel();
    JLabel labelNoteSC = new JLabel();
    GroupBox groupBoxSCPercentage = new GroupBox();
    GroupBox groupBoxSCSelect = new GroupBox();
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();
    JPanel panelSizeofSC = new JPanel();
    JPanel panelSizeofSS = new JPanel();
    JList listExistingSC = new JList();
    JScrollPane scrollerPaneExistingSC = new JScrollPane();
    DefaultListModel listModelExistingSC = new DefaultListModel();
    JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
    GroupBox groupBoxMapChannelSlotA = new GroupBox();
    GroupBox groupBoxMapChannelSlotB = new GroupBox();
    JRadioButton radioButtonMapAuto = new JRadioButton();
    JRadioButton radioButtonMapCustom = new JRadioButton();
    ButtonGroup groupRadioButtonMapOption = new ButtonGroup();
    GroupBox groupBoxAvailableSourceVolume = new GroupBox();
    GroupBox groupBoxLDList = new GroupBox();
    JCheckBox checkBoxProtectImmediately = new JCheckBox();
    LdListViewPane sourceVolumeListpanel;
    PartitionPanel sourceVolumePartitionpanel;
    DefaultListModel allLdLvListModel = new DefaultListModel();
    MyCellRenderer sourceVolumeCellRenderer = new MyCellRenderer();
    JLabel labelCreationSummary = new JLabel();
    JScrollPane scrollPaneSummary = new JScrollPane(sheet);
    ColorfulJTable tabExistingSC = new ColorfulJTable();
    ColorfulJTable tabLDList = new ColorfulJTable();
    private JScrollPane scrollerPaneLD;

    // Capacity of a new LD for the given RAID level code, member disks and spare count.
    private long getNewLdSize(int raidLevel, long usedSize, int spareCount, ArrayList disks) {
        long ret = 0;
        switch(raidLevel) {
            case 1:
                ret = usedSize * disks.size();
                break;
            case 2:
                ret = usedSize * disks.size();
                break;
            case 3:
                ret = usedSize * (disks.size() - spareCount) / 2;
                break;
            case 4:
                ret = usedSize * (disks.size() - spareCount - 1);
                break;
            case 6:
                ret = usedSize * (disks.size() - spareCount - 1);
                break;
            case 7:
                ret = usedSize * (disks.size() - spareCount - 2);
                break;
            default : break;
        }
        return ret;
    }

    private void setPane(int type, boolean forward) {
       
        panelMain.removeAll();
        switch(type) {
            case 1: // Welcome pane.
                btnBack.setVisible(false);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
                btnNext.setVisible(true);                
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_InstallationWizard"));
                
                labelWelcome.setText(parent.getProperty("NewInstallationWizard_Label_Welcome"));
                panelTop.removeAll();
                panelTop.add(labelWelcome, null);
                
                groupBoxCreationType.setMaximumSize(new Dimension(800, 450));
                groupBoxCreationType.setMinimumSize(new Dimension(800, 450));
                groupBoxCreationType.setPreferredSize(new Dimension(800, 450));
                groupBoxCreationType.setLabel(parent.getProperty("NewInstallationWizard_Label_ChooseCreationType"));
                groupBoxCreationType.setLayout(new VerticalFlowLayout());
                groupBoxCreationType.setBackground(parent.mainBackground);
                ButtonGroup groupRadioButtonCreationType = new ButtonGroup();
                groupRadioButtonCreationType.add(radioButtonQInstall);
                groupRadioButtonCreationType.add(radioButtonDataVolume);
                groupRadioButtonCreationType.add(radioButtonSC);
                
                labelAboutQInstall.setText(parent.getProperty("NewInstallationWizard_Info_AboutQInstall"));
                labelAboutDataVolume.setText(parent.getProperty("NewInstallationWizard_Info_AboutDataVolume"));
                labelAboutSC.setText(parent.getProperty("NewInstallationWizard_Info_AboutSC"));
                
                panelAboutQInstall.setMaximumSize(new Dimension(450, 100));
                panelAboutQInstall.setMinimumSize(new Dimension(450, 100));
                panelAboutQInstall.setPreferredSize(new Dimension(450, 100));
                panelAboutQInstall.setLayout(new VerticalFlowLayout());
                panelAboutQInstall.setBackground(parent.mainBackground);
                panelAboutQInstall.add(radioButtonQInstall, null);
                panelAboutQInstall.add(labelAboutQInstall, null);
                radioButtonQInstall.setSelected(true);
                panelAboutDataVolume.setMaximumSize(new Dimension(450, 100));
                panelAboutDataVolume.setMinimumSize(new Dimension(450, 100));
                panelAboutDataVolume.setPreferredSize(new Dimension(450, 100));
                panelAboutDataVolume.setLayout(new VerticalFlowLayout());
                panelAboutDataVolume.setBackground(parent.mainBackground);
                panelAboutDataVolume.add(radioButtonDataVolume, null);
                panelAboutDataVolume.add(labelAboutDataVolume, null);
                panelAboutSC.setMaximumSize(new Dimension(450, 100));
                panelAboutSC.setMinimumSize(new Dimension(450, 100));
                panelAboutSC.setPreferredSize(new Dimension(450, 100));
                panelAboutSC.setLayout(new VerticalFlowLayout());
                panelAboutSC.setBackground(parent.mainBackground);
                panelAboutSC.add(radioButtonSC, null);
                panelAboutSC.add(labelAboutSC, null);
                groupBoxCreationType.add(panelAboutQInstall, null);
                groupBoxCreationType.add(panelAboutDataVolume, null);
                groupBoxCreationType.add(panelAboutSC, null);
           
                panelCenter.removeAll();
                panelCenter.add(groupBoxCreationType, null);
                
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;

            case 2: // Disk setting pane.
                btnBack.setVisible(true);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
                btnNext.setVisible(true);
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_CreateDataVolume"));
                
                // Disk view.
                frontView = new FrontViewPane(parent, false);
                frontView.setBackground(groupBoxFrontView.getBackground());
                frontView.setClickable(false);                
                frontView.setRotateAble(false);
                groupBoxFrontView.removeAll();
                groupBoxFrontView.add(frontView);
                
                DefaultTableModel tmpTableMemeberDisk = null;
                
                this.setAvailableSetting(disks.size());
                
                String[][] datamemberDisk = new String[disks.size()][2];
                int count = 0;
                Iterator iter = disks.iterator();
                while(iter.hasNext()) {
                    DummyDrive drv = (DummyDrive)iter.next();
                    if(drv.size>0) {
                        datamemberDisk[count][0] = Integer.toString(drv.slot);
                        datamemberDisk[count][1] = Long.toString(drv.size);
                        count++;
                    }
                }
                tmpTableMemeberDisk = new DefaultTableModel(datamemberDisk, titleMemberDisk);
                tableMemberDisk.removeAll();
                tableMemberDisk.setModel(tmpTableMemeberDisk);
                tableMemberDisk.setEnabled(false);
                tableMemberDisk.setShowGrid(false);
                tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));
                groupBoxMemberDiskList.removeAll();
                groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);
                
                panelDiskSettingLeft.removeAll();
                panelDiskSettingRight.removeAll();
                if(currentCreateType==type_QuickInstall) {
                    
                    panelDiskSettingLeft.add(panelMemberDiskAmount, null);
                    panelDiskSettingLeft.add(panelRaidLevel, null);
                    panelDiskSettingRight.add(panelTotalCapacity, null);
                    comboBoxRaidLevel.setEnabled(true);
                    comboBoxMemberDiskAmount.setEnabled(false);
                    
                    this.setAvailableLevel(disks.size());
                    
                }
                else{
                    panelDiskSettingLeft.add(panelChooseSetting, null);
                    panelDiskSettingLeft.add(panelMemberDiskAmount, null);
                    panelDiskSettingLeft.add(panelRaidLevel, null);
                    panelDiskSettingRight.add(panelTotalCapacity, null);
                    comboBoxMemberDiskAmount.setEnabled(true);
                    
                    this.setAvailableSetting(disks.size());
                    
                }
                
                panelCenter.removeAll();
                panelCenter.add(panelDiskView, null);
                panelCenter.add(panelDiskSettingAll, null);
                
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
                
            case 3: // Specify Snapshot set dialog.
                btnBack.setVisible(true);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
                btnNext.setVisible(true);
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_SpecifySnapshotFeatureSupport"));
                labelAboutSnapshotFeatureSupport.setText(parent.getProperty("NewInstallationWizard_Info_AboutSnapshotFeatureSupport"));
                
                panelTop.removeAll();
                panelTop.add(checkBoxSnapshotFeatureSupport, null);
                panelTop.add(labelAboutSnapshotFeatureSupport, null);
                
                checkBoxSnapshotFeatureSupport.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            if(checkBoxSnapshotFeatureSupport.isSelected()) {
                                radioButtonShareSC.setEnabled(true);
                                radioButtonExistingSC.setEnabled(true);
                                checkSCAction();
                            }
                            else {
                                radioButtonShareSC.setEnabled(false);
                                radioButtonExistingSC.setEnabled(false);
                                checkSCAction();
                            }
                        }
                    });
                
                ButtonGroup groupRadioSCOption = new ButtonGroup();
                groupRadioSCOption.add(radioButtonShareSC);
                groupRadioSCOption.add(radioButtonExistingSC);
                
                if(!checkBoxSnapshotFeatureSupport.isSelected()){
                    radioButtonShareSC.setEnabled(false);
                    radioButtonExistingSC.setEnabled(false);
                }
                
                radioButtonShareSC.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            checkSCAction();
                        }
                    });
                radioButtonExistingSC.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            checkSCAction();
                        }
                    });
                
                String[] header = new String[3];
                header[0] = parent.getProperty("NewInstallationWizard_Label_Container_ID");
                header[1] =  parent.getProperty("NewInstallationWizard_Label_Free_Size");
                header[2] = parent.getProperty("NewInstallationWizard_Label_Total_Size");
                
                Object[][] data = new Object[parent.getCurrentDevice().tabmodSAS.getRowCount()][3];
                System.out.println(parent.getCurrentDevice().tabmodSAS.getRowCount());
                for (int i = 0; i < parent.getCurrentDevice().tabmodSAS.getRowCount(); i++) {
                    String sasID = (String) parent.getCurrentDevice().tabmodSAS.getValueAt(i, 2);
                    data[i][0] = sasID;
                    data[i][1] = getMediaExFreeSize(sasID);
                    data[i][2] = getMediaExSize(sasID);
                }
                DefaultTableModel dtm = new DefaultTableModel(data, header);
                tabExistingSC.setModel(dtm);
                tabExistingSC.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                tabExistingSC.setEnabled(false);
                scrollerPaneExistingSC = new JScrollPane (tabExistingSC);
                scrollerPaneExistingSC.setPreferredSize(new Dimension(400, 110));
                
                checkSCAction();
                
                groupBoxSCPercentage.setMaximumSize(new Dimension(400, 150));
                groupBoxSCPercentage.setMinimumSize(new Dimension(400, 150));
                groupBoxSCPercentage.setPreferredSize(new Dimension(400, 150));
                groupBoxSCPercentage.setLabel(parent.getProperty("NewInstallationWizard_Label_PercentageSetting"));
                groupBoxSCPercentage.setLayout(new BorderLayout());
                groupBoxSCPercentage.add(panelSizeofSC, BorderLayout.NORTH);
                groupBoxSCPercentage.add(panelSizeofSS, BorderLayout.SOUTH);
                
                // Select an existing array.
                groupBoxSCSelect.setMaximumSize(new Dimension(400, 150));
                groupBoxSCSelect.setMinimumSize(new Dimension(400, 150));
                groupBoxSCSelect.setPreferredSize(new Dimension(400, 150));
                groupBoxSCSelect.setLabel(parent.getProperty("NewInstallationWizard_Label_SelectExistingSC"));
                groupBoxSCSelect.setLayout(new VerticalFlowLayout());
                listModelExistingSC.removeAllElements();
                //get available SC
                for(int i=0;i<parent.getCurrentDevice().tabmodSAS.getRowCount();i++){
                    listModelExistingSC.addElement(parent.getProperty("NewInstallationWizard_Label_ID")+": " +  parent.getCurrentDevice().tabmodSAS.getValueAt(i, 2));
                }
                listExistingSC = new JList(listModelExistingSC);
                listExistingSC.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                listExistingSC.setLayoutOrientation(JList.VERTICAL);
                listExistingSC.setVisibleRowCount(-1);
                listExistingSC.setEnabled(false);
                groupBoxSCSelect.removeAll();
                groupBoxSCSelect.add(scrollerPaneExistingSC, null);
                
                labelNoteSC.setText(parent.getProperty("NewInstallationWizard_Info_NoteSC"));
                
                // Specify Snapshot Configuration box.
		if(forward) {
                    radioButtonShareSC.setSelected(true);
                }
                groupBoxMapOption.removeAll();
                groupBoxMapOption.add(radioButtonShareSC, null);
                groupBoxMapOption.add(groupBoxSCPercentage, null);
                groupBoxMapOption.add(radioButtonExistingSC, null);
                groupBoxMapOption.add(groupBoxSCSelect, null);
                groupBoxMapOption.add(labelNoteSC, null);
                
                panelCenter.removeAll();
                panelCenter.add(groupBoxMapOption, null);
                
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
                
    	case 4: // Host mapping dialog
                btnBack.setVisible(true);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
                btnNext.setVisible(true);               
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_HostMapping"));
                
                panelTop.removeAll();
                panelTop.add(checkBoxMapVolumetoHost, null);
                
                checkBoxMapVolumetoHost.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if(checkBoxMapVolumetoHost.isSelected()) {
                                radioButtonMapAuto.setEnabled(true);
                                radioButtonMapCustom.setEnabled(true);
                                checkMapChannelAction();
                            }
                            else {
                                radioButtonMapAuto.setEnabled(false);
                                radioButtonMapCustom.setEnabled(false);
                                checkMapChannelAction();
                            }
                        }
                    });
                
                groupBoxMapChannelSlotA.setMaximumSize(new Dimension(400, 65));
                groupBoxMapChannelSlotA.setMinimumSize(new Dimension(400, 65));
                groupBoxMapChannelSlotA.setPreferredSize(new Dimension(400, 65));
                groupBoxMapChannelSlotA.setLabel(parent.getProperty("NewInstallationWizard_Label_ControllerSlotA"));
                groupBoxMapChannelSlotA.setLayout(new FlowLayout());
                
                groupBoxMapChannelSlotB.setMaximumSize(new Dimension(400, 65));
                groupBoxMapChannelSlotB.setMinimumSize(new Dimension(400, 65));
                groupBoxMapChannelSlotB.setPreferredSize(new Dimension(400, 65));
                groupBoxMapChannelSlotB.setLabel(parent.getProperty("NewInstallationWizard_Label_ControllerSlotB"));
                groupBoxMapChannelSlotB.setLayout(new FlowLayout());
                
                this.setAvailableChannel();
                
                groupRadioButtonMapOption.add(radioButtonMapAuto);
                groupRadioButtonMapOption.add(radioButtonMapCustom);
                if(!checkBoxMapVolumetoHost.isSelected()) {
                    radioButtonMapAuto.setEnabled(false);
                    radioButtonMapCustom.setEnabled(false);
                }
                radioButtonMapAuto.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            checkMapChannelAction();
                        }
                    });
                radioButtonMapCustom.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            checkMapChannelAction();
                        }
                    });
                
                checkMapChannelAction();
                
                if(forward){
                    checkBoxMapVolumetoHost.setSelected(true);
                    radioButtonMapAuto.setEnabled(true);
                    radioButtonMapAuto.setSelected(true);
                    radioButtonMapCustom.setEnabled(true);
                    checkMapChannelAction();
                }
                
                groupBoxMapOption.removeAll();
                groupBoxMapOption.add(radioButtonMapAuto, null);
                groupBoxMapOption.add(radioButtonMapCustom, null);
                groupBoxMapOption.add(groupBoxMapChannelSlotA, null);
                if(parent.getCurrentDevice().isRedundantEnabled()) {
                    groupBoxMapOption.add(groupBoxMapChannelSlotB, null);
                }
                
                panelCenter.removeAll();
                panelCenter.add(groupBoxMapOption, null);
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
                
            case 5: // Create source volume.
                btnBack.setVisible(true);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
                btnNext.setVisible(true);
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_SpecifySVforProtection"));
                
                panelTop.removeAll();
                panelTop.add(checkBoxProtectImmediately, null);

                checkBoxProtectImmediately.addItemListener(new ItemListener(){
                        public void itemStateChanged(ItemEvent e) {
                            if(checkBoxProtectImmediately.isSelected()) {
                                sourceVolumeListpanel.setSelectable(true);
                                sourceVolumeListpanel.listLd.setBackground(parent.mainBackground);
                                tabLDList.setEnabled(true);
                            }
                            else {
                                sourceVolumeListpanel.unSelectLdLv();
                                sourceVolumeListpanel.setSelectable(false);
                                sourceVolumeListpanel.listLd.setBackground(Color.lightGray);
                                tabLDList.setEnabled(false);
                                
                                setAvailableSourceVolumePartition(false);
                            }
                        }
                    });
                
                groupBoxAvailableSourceVolume.setMaximumSize(new Dimension(700, 450));
                groupBoxAvailableSourceVolume.setMinimumSize(new Dimension(700, 450));
                groupBoxAvailableSourceVolume.setPreferredSize(new Dimension(700, 450));
                groupBoxAvailableSourceVolume.setLabel(parent.getProperty("NewInstallationWizard_Label_AvailableSV"));
                groupBoxAvailableSourceVolume.setLayout(new VerticalFlowLayout());
                
                groupBoxLDList.setMaximumSize(new Dimension(600, 200));
                groupBoxLDList.setMinimumSize(new Dimension(600, 200));
                groupBoxLDList.setPreferredSize(new Dimension(600, 200));
                groupBoxLDList.setLabel(parent.getProperty("NewInstallationWizard_Label_LDList"));
                
                sourceVolumeListpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
                sourceVolumeListpanel.setBackground(parent.mainBackground);
                sourceVolumeListpanel.setMaximumSize(new Dimension(580, 165));
                sourceVolumeListpanel.setMinimumSize(new Dimension(580, 165));
                sourceVolumeListpanel.setPreferredSize(new Dimension(580, 165));
                sourceVolumeListpanel.setOpaque(true);
                sourceVolumeListpanel.addCellRenderer(sourceVolumeCellRenderer);
                
                MouseListenerOnSourceDrives sourceDrivesListener = new MouseListenerOnSourceDrives();
                sourceVolumeListpanel.addMouseListenerOnDrives(sourceDrivesListener);
                
                if(checkBoxProtectImmediately.isSelected()) {
                    sourceVolumeListpanel.setSelectable(true);
                    sourceVolumeListpanel.listLd.setBackground(parent.mainBackground);
                }
                else {
                    sourceVolumeListpanel.setSelectable(false);
                    sourceVolumeListpanel.listLd.setBackground(Color.lightGray);
                }
                allLdLvListModel.removeAllElements();
                //get source volume list
                for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
                    Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
                    if(obj instanceof DummyLD)  {
                        DummyLD ld = (DummyLD)obj;
                        if ((!ld.isBad() || ld.getRaidLv() == 0) && ld.canOperate() && (ld.logicalVolumeId == 0)) {
                            allLdLvListModel.addElement(ld);
                        }
                    }
                    else if(obj instanceof DummyLV) {
                        DummyLV lv = (DummyLV)obj;
                        allLdLvListModel.addElement(lv);
                    }
                }
                
                sourceVolumeListpanel.listLd.setModel(allLdLvListModel);

                String[] headerLD = new String[4];
                headerLD[0] =  parent.getProperty("NewInstallationWizard_Label_LD_Name");
                headerLD[1] = parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID");
                headerLD[2] = parent.getProperty("NewInstallationWizard_Summary_RAIDLevel");
                headerLD[3] = parent.getProperty("NewInstallationWizard_Label_Size");
                
                Object[][] dataLD = new Object[parent.getCurrentDevice().lstmodLdLvAll.size()][4];
                int countLD = 0;
                for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
                    Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
                    
                    if(obj instanceof DummyLD)  {
                        DummyLD ld = (DummyLD)obj;
                        if ((!ld.isBad() || ld.getRaidLv() == 0) && ld.canOperate() && (ld.logicalVolumeId == 0)) {
                            dataLD[countLD][0] = ld.getName();  
                            dataLD[countLD][1] = ld.getIdString();
                            dataLD[countLD][2] = ld.getRaidLvString();
                            dataLD[countLD][3] = String.valueOf(ld.getSize());
                            countLD++;
                        }
                    }
                    else if(obj instanceof DummyLV) {
                        DummyLV lv = (DummyLV)obj;
                        dataLD[countLD][0] = "";  
                        dataLD[countLD][1] = lv.getIdString();
                        dataLD[countLD][2] = lv.getRaidLvString();
                        dataLD[countLD][3] = String.valueOf(lv.getSize());
                        countLD++;
                    }
                }
                DefaultTableModel dtmLD = new DefaultTableModel(dataLD, headerLD);
                tabLDList.setModel(dtmLD);  
                tabLDList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                tabLDList.setEnabled(false);
                if(checkBoxProtectImmediately.isSelected()){
                    tabLDList.setEnabled(true);
                }
                else{
                    tabLDList.setEnabled(false);
                }
                                
                MouseListenerOnSourceDrivesTable sourceDrivesListenerTable = new MouseListenerOnSourceDrivesTable();
                sourceVolumeListpanel.addMouseListenerOnDrives(sourceDrivesListenerTable);
                tabLDList.addMouseListener(sourceDrivesListenerTable);
               
                scrollerPaneLD = new JScrollPane(tabLDList);
                scrollerPaneLD.setPreferredSize(new Dimension(580, 165));
                scrollerPaneLD.setMaximumSize(new Dimension(580, 165));
                scrollerPaneLD.setMinimumSize(new Dimension(580, 165));
                scrollerPaneLD.setBackground(parent.mainBackground);
                scrollerPaneLD.setOpaque(true);
                groupBoxLDList.removeAll();
                groupBoxLDList.add(scrollerPaneLD);  
                sourceVolumePartitionpanel = new PartitionPanel(parent,440);                
                
                groupBoxAvailableSourceVolume.removeAll();
                groupBoxAvailableSourceVolume.add(groupBoxLDList, null);
                groupBoxAvailableSourceVolume.add(sourceVolumePartitionpanel,null);

                panelCenter.removeAll();
                panelCenter.add(groupBoxAvailableSourceVolume, null);
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
                
            case 6: // Finish pane
                btnBack.setVisible(true);
                btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Finish"));
                btnNext.setVisible(true);
                this.setTitle(parent.getProperty("NewInstallationWizard_Label_Summary"));
                
                labelCreationSummary.setText(parent.getProperty("NewInstallationWizard_Label_CreationSummary"));
                panelTop.removeAll();
                panelTop.add(labelCreationSummary, null);
                
                this.setSummarySheet();
                
                panelCenter.removeAll();
                panelCenter.add(scrollPaneSummary);
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
            default : break;
        }
        this.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension window = this.getSize();
        this.setLocation((screen.width-window.width)/2,(screen.height-window.height)/2);
        this.setResizable(false);
        
        this.repaint();
    }    
}
