package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.awt.FlowLayout;
import java.util.ArrayList;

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
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.snapshot.CreateBASFrame;
import veltevan.view.ColorfulJTable;
import veltevan.view.FrontViewPane;
import veltevan.view.LdListViewPane;
import tool.Tool;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall
{
    private static final long serialVersionUID = -7663237911722846936L;
    
    ArrayList		disks = new ArrayList();
    MainFrame  			parent;
    JOptionPanel    	msg;
    
    AdvanceInstallWizardPaneNew Handle = this;
    
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();
    
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();
    
    FlowLayout flowLayoutBottom = new FlowLayout();

    int typeIndex=1;
    int currentStep = 1;
    int currentCreateType = -1;
    
    int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;
    //The following fields describe the current indicator for "Create Type"
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;
    
//  0: Quick install
//  1: Just Data Volume(CreateLDLV)
//  2: Just Snapshot Container(CreateBAS)
    
    boolean isPrimary = true;
    
    
    JLabel labelWelcome = new JLabel();
    
    GroupBox groupBoxCreationType = new GroupBox();
    JRadioButton radioButtonQInstall = new JRadioButton();
    JRadioButton radioButtonDataVolume = new JRadioButton();
    JRadioButton radioButtonSC = new JRadioButton();
    
    JPanel panelAboutQInstall = new JPanel();
    JPanel panelAboutDataVolume = new JPanel();
    JPanel panelAboutSC = new JPanel();
    
    JLabel labelAboutQInstall = new JLabel();
    JLabel labelAboutDataVolume = new JLabel();
    JLabel labelAboutSC = new JLabel();

    GroupBox groupBoxMapOption = new GroupBox();
    JPanel panelDiskView = new JPanel();
    JPanel panelDiskSettingAll = new JPanel();
    JPanel panelDiskSettingLeft = new JPanel();
    JPanel panelDiskSettingRight = new JPanel();
    
    JPanel panelChooseSetting = new JPanel();
    JPanel panelMemberDiskAmount = new JPanel();
    JPanel panelRaidLevel = new JPanel();
    JPanel panelTotalCapacity = new JPanel();

    JComboBox comboBoxChooseSetting = new JComboBox();
    JComboBox comboBoxMemberDiskAmount = new JComboBox();
    JComboBox comboBoxRaidLevel = new JComboBox();
    JTextField txtFieldTotalCapacity = new JTextField();
    
    FlowLayout flowLayoutChooseSetting = new FlowLayout();
    FlowLayout flowLayoutMemberDiskAmount = new FlowLayout();
    FlowLayout flowLayoutRaidLevel = new FlowLayout();
    FlowLayout flowLayoutTotalCapacity = new FlowLayout();
    
    GroupBox groupBoxFrontView = new GroupBox();
    GroupBox groupBoxMemberDiskList = new GroupBox();
    JLabel labelChooseSetting = new JLabel();
    JLabel labelMemberDiskAmount = new JLabel();
    JLabel labelRaidLevel = new JLabel();
    JLabel labelTotalCapacity = new JLabel();
    
    JTable tableMemberDisk = new JTable();
    JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);
    
    ArrayList currentSelectedDisks = new ArrayList();
    long currentDriveSize = 0;
    
    String [] titleMemberDisk = new String[2];//Head of MemberDiskList table
    
    FrontViewPane frontView;
    
    //Snapshot
    JCheckBox checkBoxSnapshotFeatureSupport  = new JCheckBox();
    JLabel labelAboutSnapshotFeatureSupport = new JLabel();
    
    JLabel labelNoteSC = new JLabel();
    
    JLabel labelSizeofSC = new JLabel();
    JLabel labelSizeofSS = new JLabel();
    JLabel labelPercentage1 = new JLabel();
    JLabel labelPercentage2 = new JLabel();
    
    GroupBox groupBoxSCPercentage = new GroupBox();
    GroupBox groupBoxSCSelect = new GroupBox();
    
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();
    
    JPanel panelSizeofSC = new JPanel();
    JPanel panelSizeofSS = new JPanel();
    
    JSpinner spinnerSizeofSC = new JSpinner();
    JSpinner spinnerSizeofSS = new JSpinner();
    
    JList listExistingSC = new JList();
    JScrollPane scrollerPaneExistingSC = new JScrollPane();
    DefaultListModel listModelExistingSC = new DefaultListModel();
    
    DummySAS currentSelectedSAS = null;
    
    //Map Options
    JCheckBox checkBoxMapVolumetoHost  = new JCheckBox();
    
    JCheckBox checkBoxMapChannelSlotACh0  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh1  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh2  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh3  = new JCheckBox();
    
    JCheckBox checkBoxMapChannelSlotBCh0  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh1  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh2  = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh3  = new JCheckBox();
    
    GroupBox groupBoxMapChannelSlotA = new GroupBox();
    GroupBox groupBoxMapChannelSlotB = new GroupBox();
    
    JRadioButton radioButtonMapAuto = new JRadioButton();
    JRadioButton radioButtonMapCustom = new JRadioButton();
    
    ButtonGroup groupRadioButtonMapOption = new ButtonGroup();
    ButtonGroup groupRadioButtonMapCh = new ButtonGroup();
    
  GroupBox groupBoxAvailableSourceVolume = new GroupBox();
  GroupBox groupBoxLDList = new GroupBox();
  JCheckBox checkBoxProtectImmediately = new JCheckBox();
  JList listExistingLD = new JList();
  JScrollPane scrollerPaneExistingLD = new JScrollPane();
  DefaultListModel listModelExistingLD = new DefaultListModel();
  
  JPanel panelPartition = new JPanel();

  LdListViewPane sourceVolumeListpanel;
  PartitionPanel sourceVolumePartitionpanel;

  DefaultListModel allLdLvListModel = new DefaultListModel();
  MyCellRenderer sourceVolumeCellRenderer = new MyCellRenderer();
  String currentSelectLDLVIdString = "";
  int currentSelectLDLVId = 0;
  int currentSelectLDLVPartition = 0;
  
  Long partSize = new Long(0);
  
  //summary
  JLabel labelCreationSummary = new JLabel();
  JTable tableSummary = new JTable();
  PropertySheetPanel sheet = new PropertySheetPanel();
  JScrollPane scrollPaneSummary = new JScrollPane(sheet);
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

  ColorfulJTable tabLDList = new ColorfulJTable();
  DummyChannel ach[];//DummyChannel of CurrentSelectSAS
  DummyLD createdLD = null;
  private String partName;
  private String LDName;
  private JScrollPane scrollerPaneLD;
  
  public AdvanceInstallWizardPaneNew(MainFrame parent)
  {
    super(parent, "", true,false);
    this.parent = parent;
    msg = parent.msg;
    setTitle(parent.getProperty("configInstallWizardString"));
    setResizable(false);
    try
    {
      jbInit();
      setText();
      setUnifyColor();
    }
    catch (Exception e)
    {
    	Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    repaint();
  }

  public void setText(){
	  radioButtonQInstall.setText(
			  parent.getProperty("NewInstallationWizard_Label_QuickInstallation"));
	  radioButtonDataVolume.setText(
			  parent.getProperty("NewInstallationWizard_Label_DataVolume"));
	  radioButtonSC.setText(
			  parent.getProperty("NewInstallationWizard_Label_SnapshotContainer"));
	  
	  radioButtonShareSC.setText(
			  parent.getProperty("NewInstallationWizard_Label_ShareSC"));
	  radioButtonExistingSC.setText(
			  parent.getProperty("NewInstallationWizard_Label_ExistingSC"));
	  
	  radioButtonMapAuto.setText(
			  parent.getProperty("NewInstallationWizard_Label_MapAuto"));
	  radioButtonMapCustom.setText(
			  parent.getProperty("NewInstallationWizard_Label_MapCustom"));
	  
	  checkBoxSnapshotFeatureSupport.setText(
			  parent.getProperty("NewInstallationWizard_Label_SnapshotFeatureSupport"));
	  
	  checkBoxMapVolumetoHost.setText(
			  parent.getProperty("NewInstallationWizard_Label_MapVolumeToHost"));
	  
	  checkBoxProtectImmediately.setText(
			  parent.getProperty("NewInstallationWizard_Label_ProtectImmediately"));
	  

	  groupBoxFrontView.setLabel(
			  parent.getProperty("NewInstallationWizard_Label_FrontView"));
	  groupBoxMemberDiskList.setLabel(
			  parent.getProperty("NewInstallationWizard_Label_MemberDiskList"));
	  groupBoxMapOption.setLabel(
			  parent.getProperty("NewInstallationWizard_Label_Options"));
	  
	  labelChooseSetting.setText(
			  parent.getProperty("NewInstallationWizard_Label_ChooseSetting"));
	  labelMemberDiskAmount.setText(
			  parent.getProperty("NewInstallationWizard_Label_MemberDiskAmount"));
	  labelRaidLevel.setText(
			  parent.getProperty("NewInstallationWizard_Label_RAIDLevel"));
	  labelTotalCapacity.setText(
			  parent.getProperty("NewInstallationWizard_Label_TotalCapacity"));
	  
	  
	  labelSizeofSC.setText(
			  parent.getProperty("NewInstallationWizard_Label_SizeofSC")+": ");
	  labelSizeofSS.setText(
			  parent.getProperty("NewInstallationWizard_Label_SizeofSS")+": ");
	  
	  titleMemberDisk[0]=parent.getProperty("NewInstallationWizard_Label_Slot");
	  titleMemberDisk[1]=parent.getProperty("NewInstallationWizard_Label_Size");
	  
	  btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
	  btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
	  btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
	  
	  setPane(currentStep,true);
	  repaint();
  }
}
