/*
 * Runs a six-page wizard that builds a logical drive from free disks and, by creation type, adds a
 * snapshot container, a snapshot set and host LUN mappings. The Next and Back handlers move
 * typeIndex between pages, and setPane rebuilds the dialog for that page; the controls stay as
 * fields, so most choices survive page changes. The disk combos chain: the profile sets the member
 * counts, the count sets the RAID levels, and the level picks the members and capacity. The
 * summary page binds a CreationSummaryBean to a property sheet, and Finish runs the create steps
 * in a worker behind the parent's modal freeze dialog.
 */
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
import javax.swing.SwingUtilities;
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
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.DummyLV;
import jalterix.EIException;
import tool.SwingWorker;
import java.util.TreeMap;
import veltevan.DummySCSIID;
import java.awt.event.MouseEvent;
import javax.swing.event.MouseInputAdapter;
import veltevan.DummyBAS;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import java.awt.Component;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Advanced installation wizard dialog. Rebuilds the channel mapping checkboxes,
 * arranges the source volume panel, and fills the summary sheet and summary
 * table with the chosen creation options.
 */
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall
{
    private static final long serialVersionUID = -7663237911722846936L;
    
    /**
     * Candidate member drives for the new logical drive, filled near the end of jbInit from the
     * parent's available non-LD disks. When mixed drive types are not allowed, it holds only the
     * type the user picks. setAvailableSize walks it in order to choose members, and page 2 lists
     * every entry with a positive size.
     */
    ArrayList		disks = new ArrayList();
    MainFrame  			parent;
    /**
     * Message helper taken from the parent. The warning and error boxes go through it; only the
     * two confirm dialogs call JOptionPane directly.
     */
    JOptionPanel    	msg;
    
    /**
     * Reference to this dialog, used as the owner of message boxes raised inside anonymous
     * listeners, where this would mean the listener.
     */
    AdvanceInstallWizardPaneNew Handle = this;
    
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();
    
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();
    
    FlowLayout flowLayoutBottom = new FlowLayout();

    /**
     * Current wizard page, 1 to 6: welcome, disk setting, snapshot option, host mapping, source
     * volume and summary. The Next and Back handlers change it and then pass it to setPane.
     */
    int typeIndex=1;
    /**
     * Page number that setText and jbInit redraw; nothing in this class changes it from 1.
     */
    int currentStep = 1;
    /**
     * Chosen creation type, one of the type_ constants below, or -1 until Next is pressed on the
     * welcome page. Page routing, the RAID list, the summary rows and the Finish work all branch
     * on it.
     */
    int currentCreateType = -1;
    
    /**
     * Copied from CreateBASFrame and passed to selectedSAS.createBAS for every snapshot set this
     * wizard creates.
     */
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
    
    /**
     * Drives picked by setAvailableSize for the current member count and level. createLD receives
     * this list on Finish.
     */
    ArrayList currentSelectedDisks = new ArrayList();
    /**
     * Smallest size among currentSelectedDisks. It is the per-disk size handed to createLD and the
     * base of every capacity formula, whose products the capacity field labels as MB.
     */
    long currentDriveSize = 0;
    
    String [] titleMemberDisk = new String[2];//Head of MemberDiskList table
    
    /**
     * Drive front view, created again each time page 2 is shown and null before that.
     * setAvailableSize marks drives on it, so it must not run before page 2 exists.
     */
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
    
    /**
     * Snapshot container the new data volume joins. It is set from the chosen table row when the
     * existing-container option is used, or replaced by the container createSAS returns during
     * Finish.
     */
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

  /**
   * Source volumes offered on page 5: usable LDs that belong to no logical volume, plus every LV,
   * in device order. tabLDList rows are built with the same filter, so row i and list index i are
   * the same volume.
   */
  DefaultListModel allLdLvListModel = new DefaultListModel();
  MyCellRenderer sourceVolumeCellRenderer = new MyCellRenderer();
  /**
   * Identity of the chosen source volume and partition. Next on page 5 records them, and the
   * summary and the snapshot set created on Finish use them.
   */
  String currentSelectLDLVIdString = "";
  int currentSelectLDLVId = 0;
  int currentSelectLDLVPartition = 0;
  
  /**
   * Size of the chosen partition, read from the volume's partition list. The summary calls
   * toString on it.
   */
  Long partSize = new Long(0);
  
  //summary
  JLabel labelCreationSummary = new JLabel();
  JTable tableSummary = new JTable();
  PropertySheetPanel sheet = new PropertySheetPanel();
  JScrollPane scrollPaneSummary = new JScrollPane(sheet);
  /**
   * Holds the values shown on the summary sheet. setSummarySheet overwrites its fields on each
   * visit to page 6.
   */
  CreationSummaryBean csb = new CreationSummaryBean();
  BeanBinder binder;


  /**
   * Flags recorded by setSummarySheet and read by CreationSummaryBeanBeanInfo to decide which
   * summary rows exist. isSlotA and isSlotB are true when at least one channel box of that slot is
   * checked.
   */
  boolean isSlotA = false;
  boolean isSlotB = false;
  boolean isFeatureSupport = false;
  boolean isShareSC = false;
  boolean isMapHost = false;
  boolean isMapCustom = false;
  boolean isCreateSnapShotSet = false;

  /**
   * Table of existing snapshot containers on page 3. Row i comes from row i of the device's
   * tabmodSAS, which lets Next resolve the chosen row back to a container.
   */
  ColorfulJTable tabExistingSC = new ColorfulJTable();

  /**
   * Table twin of the source volume list on page 5. Its rows follow allLdLvListModel, so a
   * selected row index can be applied to listLd.
   */
  ColorfulJTable tabLDList = new ColorfulJTable();
  /**
   * Host channels in ascending map-key order, filled by setAvailableChannel. Checkbox number i on
   * either slot refers to ach[i], and custom mapping and the summary use the same index.
   */
  DummyChannel ach[];//DummyChannel of CurrentSelectSAS
  /**
   * Logical drive made by the Finish worker; every later step in that worker targets it.
   */
  DummyLD createdLD = null;
  private String partName;
  private String LDName;
  private JScrollPane scrollerPaneLD;
  
  /**
   * Builds the dialog owned by the main frame, lays out its components, labels them from the
   * parent's properties and applies the background. A failure during setup is logged and printed,
   * and the dialog is left as far as it got.
   */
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

  /**
   * Relabels every control from the parent's property strings, then redraws the page numbered by
   * currentStep so the new texts show. setPane sets the Next button's label again for that page.
   */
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
	  
	  // Column titles for the member disk table models built on page 2 and in setAvailableSize.
	  titleMemberDisk[0]=parent.getProperty("NewInstallationWizard_Label_Slot");
	  titleMemberDisk[1]=parent.getProperty("NewInstallationWizard_Label_Size");
	  
	  btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
	  btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
	  btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
	  
	  setPane(currentStep,true);
	  repaint();
  }




















    /**
     * Forwards Back button clicks to btnBack_actionPerformed on the owning wizard.
     */
    class AdvanceinstallWizardNew_btnBack_actionAdapter implements ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnBack_actionAdapter(AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnBack_actionPerformed(e);
        }
    }

    /**
     * Forwards Next button clicks to btnNext_actionPerformed, which validates the page and moves
     * on.
     */
    class AdvanceinstallWizardNew_btnNext_actionAdapter implements ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnNext_actionAdapter(AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnNext_actionPerformed(e);
        }
    }

    /**
     * Component initialization
     * 
     * @throws java.lang.Exception Java Exception
     */
    private void jbInit() throws Exception {
        // The controls are created again here with their labels, replacing the field initializers,
        // before any of them is added to a panel or button group.
        radioButtonQInstall = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_QuickInstallation"));
        radioButtonDataVolume = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_DataVolume"));
        radioButtonSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_SnapshotContainer"));

        radioButtonShareSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_ShareSC"));
        radioButtonExistingSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_ExistingSC"));

        radioButtonMapAuto = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_MapAuto"));
        radioButtonMapCustom = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_MapCustom"));

        checkBoxSnapshotFeatureSupport = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_SnapshotFeatureSupport"));
        checkBoxMapVolumetoHost = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_MapVolumeToHost"));

        // Each slot has its own four channel boxes. setAvailableChannel later replaces these
        // generic labels with the physical channel numbers.
        checkBoxMapChannelSlotACh0 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel0"));
        checkBoxMapChannelSlotACh1 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel1"));
        checkBoxMapChannelSlotACh2 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel2"));
        checkBoxMapChannelSlotACh3 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel3"));

        checkBoxMapChannelSlotBCh0 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel0"));
        checkBoxMapChannelSlotBCh1 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel1"));
        checkBoxMapChannelSlotBCh2 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel2"));
        checkBoxMapChannelSlotBCh3 = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_Channel3"));

        checkBoxProtectImmediately = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_ProtectImmediately"));

        panelMain.setLayout(new VerticalFlowLayout());
        panelMain.setBackground(MainFrame.mainBackground);

        panelTop.setLayout(new VerticalFlowLayout());
        panelTop.setBackground(MainFrame.mainBackground);

        panelCenter.setLayout(new VerticalFlowLayout());
        panelCenter.setBackground(MainFrame.mainBackground);

        radioButtonQInstall.setBackground(MainFrame.mainBackground);
        radioButtonDataVolume.setBackground(MainFrame.mainBackground);

        radioButtonSC.setBackground(MainFrame.mainBackground);

        radioButtonShareSC.setBackground(MainFrame.mainBackground);
        radioButtonExistingSC.setBackground(MainFrame.mainBackground);

        radioButtonMapAuto.setBackground(MainFrame.mainBackground);
        radioButtonMapCustom.setBackground(MainFrame.mainBackground);

        checkBoxSnapshotFeatureSupport.setBackground(MainFrame.mainBackground);
        checkBoxMapVolumetoHost.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotACh0.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotACh1.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotACh2.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotACh3.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotBCh0.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotBCh1.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotBCh2.setBackground(MainFrame.mainBackground);
        checkBoxMapChannelSlotBCh3.setBackground(MainFrame.mainBackground);

        checkBoxProtectImmediately.setBackground(MainFrame.mainBackground);

        // Maximum, minimum and preferred sizes are all set, so the layouts can neither stretch nor
        // shrink the disk view.
        panelDiskView.setMaximumSize(new Dimension(800, 250));
        panelDiskView.setMinimumSize(new Dimension(800, 250));
        panelDiskView.setPreferredSize(new Dimension(800, 250));
        panelDiskView.setLayout(new FlowLayout());
        panelDiskView.setBackground(MainFrame.mainBackground);

        groupBoxFrontView.setMaximumSize(new Dimension(550, 200));
        groupBoxFrontView.setMinimumSize(new Dimension(550, 200));
        groupBoxFrontView.setPreferredSize(new Dimension(550, 200));
        groupBoxFrontView.setLabel(parent.getProperty("NewInstallationWizard_Label_FrontView"));
        groupBoxFrontView.setBackground(MainFrame.mainBackground);

        groupBoxMemberDiskList.setMaximumSize(new Dimension(200, 200));
        groupBoxMemberDiskList.setMinimumSize(new Dimension(200, 200));
        groupBoxMemberDiskList.setPreferredSize(new Dimension(200, 200));
        groupBoxMemberDiskList.setLabel(parent.getProperty("NewInstallationWizard_Label_MemberDiskList"));
        groupBoxMemberDiskList.setBackground(MainFrame.mainBackground);

        panelDiskView.add(groupBoxFrontView, null);
        panelDiskView.add(groupBoxMemberDiskList, null);

        panelDiskSettingAll.setMaximumSize(new Dimension(800, 150));
        panelDiskSettingAll.setMinimumSize(new Dimension(800, 150));
        panelDiskSettingAll.setPreferredSize(new Dimension(800, 150));
        panelDiskSettingAll.setLayout(new FlowLayout());
        panelDiskSettingAll.setBackground(MainFrame.mainBackground);

        panelDiskSettingLeft.setMaximumSize(new Dimension(330, 150));
        panelDiskSettingLeft.setMinimumSize(new Dimension(330, 150));
        panelDiskSettingLeft.setPreferredSize(new Dimension(300, 150));
        panelDiskSettingLeft.setLayout(new VerticalFlowLayout());
        panelDiskSettingLeft.setBackground(MainFrame.mainBackground);

        panelDiskSettingRight.setMaximumSize(new Dimension(330, 150));
        panelDiskSettingRight.setMinimumSize(new Dimension(330, 150));
        panelDiskSettingRight.setPreferredSize(new Dimension(330, 150));
        panelDiskSettingRight.setLayout(new VerticalFlowLayout());
        panelDiskSettingRight.setBackground(MainFrame.mainBackground);

        panelChooseSetting.setMaximumSize(new Dimension(330, 40));
        panelChooseSetting.setMinimumSize(new Dimension(330, 40));
        panelChooseSetting.setPreferredSize(new Dimension(330, 40));
        panelChooseSetting.setLayout(flowLayoutChooseSetting);
        flowLayoutChooseSetting.setAlignment(FlowLayout.LEFT);
        panelChooseSetting.setBackground(MainFrame.mainBackground);

        panelMemberDiskAmount.setMaximumSize(new Dimension(330, 40));
        panelMemberDiskAmount.setMinimumSize(new Dimension(330, 40));
        panelMemberDiskAmount.setPreferredSize(new Dimension(330, 40));
        panelMemberDiskAmount.setLayout(flowLayoutMemberDiskAmount);
        flowLayoutMemberDiskAmount.setAlignment(FlowLayout.LEFT);
        panelMemberDiskAmount.setBackground(MainFrame.mainBackground);

        panelRaidLevel.setMaximumSize(new Dimension(330, 40));
        panelRaidLevel.setMinimumSize(new Dimension(330, 40));
        panelRaidLevel.setPreferredSize(new Dimension(330, 40));
        panelRaidLevel.setLayout(flowLayoutRaidLevel);
        flowLayoutRaidLevel.setAlignment(FlowLayout.LEFT);
        panelRaidLevel.setBackground(MainFrame.mainBackground);

        panelTotalCapacity.setMaximumSize(new Dimension(330, 40));
        panelTotalCapacity.setMinimumSize(new Dimension(330, 40));
        panelTotalCapacity.setPreferredSize(new Dimension(330, 40));
        panelTotalCapacity.setLayout(flowLayoutTotalCapacity);
        flowLayoutTotalCapacity.setAlignment(FlowLayout.LEFT);
        panelTotalCapacity.setBackground(MainFrame.mainBackground);

        // Label Setting
        labelChooseSetting.setMaximumSize(new Dimension(150, 40));
        labelChooseSetting.setMinimumSize(new Dimension(150, 40));
        labelChooseSetting.setPreferredSize(new Dimension(150, 40));
        labelChooseSetting.setText(parent.getProperty("NewInstallationWizard_Label_ChooseSetting"));
        panelChooseSetting.add(labelChooseSetting, null);

        labelMemberDiskAmount.setMaximumSize(new Dimension(150, 40));
        labelMemberDiskAmount.setMinimumSize(new Dimension(150, 40));
        labelMemberDiskAmount.setPreferredSize(new Dimension(150, 40));
        labelMemberDiskAmount.setText(parent.getProperty("NewInstallationWizard_Label_MemberDiskAmount"));
        panelMemberDiskAmount.add(labelMemberDiskAmount, null);

        labelRaidLevel.setMaximumSize(new Dimension(150, 40));
        labelRaidLevel.setMinimumSize(new Dimension(150, 40));
        labelRaidLevel.setPreferredSize(new Dimension(150, 40));
        labelRaidLevel.setText(parent.getProperty("NewInstallationWizard_Label_RAIDLevel"));
        panelRaidLevel.add(labelRaidLevel, null);

        labelTotalCapacity.setMaximumSize(new Dimension(150, 40));
        labelTotalCapacity.setMinimumSize(new Dimension(150, 40));
        labelTotalCapacity.setPreferredSize(new Dimension(150, 40));
        labelTotalCapacity.setText(parent.getProperty("NewInstallationWizard_Label_TotalCapacity"));
        panelTotalCapacity.add(labelTotalCapacity, null);

        // Option Control...Setting
        comboBoxChooseSetting.setMaximumSize(new Dimension(130, 30));
        comboBoxChooseSetting.setMinimumSize(new Dimension(130, 30));
        comboBoxChooseSetting.setPreferredSize(new Dimension(130, 30));
        panelChooseSetting.add(comboBoxChooseSetting, null);
        comboBoxMemberDiskAmount.setMaximumSize(new Dimension(130, 30));
        comboBoxMemberDiskAmount.setMinimumSize(new Dimension(130, 30));
        comboBoxMemberDiskAmount.setPreferredSize(new Dimension(130, 30));
        panelMemberDiskAmount.add(comboBoxMemberDiskAmount, null);

        comboBoxRaidLevel.setMaximumSize(new Dimension(130, 30));
        comboBoxRaidLevel.setMinimumSize(new Dimension(130, 30));
        comboBoxRaidLevel.setPreferredSize(new Dimension(130, 30));
        panelRaidLevel.add(comboBoxRaidLevel, null);

        txtFieldTotalCapacity.setMaximumSize(new Dimension(130, 30));
        txtFieldTotalCapacity.setMinimumSize(new Dimension(130, 30));
        txtFieldTotalCapacity.setPreferredSize(new Dimension(130, 30));
        // The capacity is computed by setAvailableSize and only shown, so the field is read-only.
        txtFieldTotalCapacity.setEditable(false);
        panelTotalCapacity.add(txtFieldTotalCapacity, null);

        // Member disk list column titles
        titleMemberDisk[0] = parent.getProperty("NewInstallationWizard_Label_Slot");
        titleMemberDisk[1] = parent.getProperty("NewInstallationWizard_Label_Size");

        // Panel Setting
        panelDiskSettingAll.add(panelDiskSettingLeft, null);
        panelDiskSettingAll.add(panelDiskSettingRight, null);

        // Panel Bottom
        panelBottom.setLayout(flowLayoutBottom);
        panelBottom.setBackground(MainFrame.mainBackground);
        // Right alignment with 10-pixel gaps keeps Back, Next and Cancel at the bottom right of
        // every page.
        flowLayoutBottom.setAlignment(FlowLayout.RIGHT);
        flowLayoutBottom.setHgap(10);

        // Button Control
        btnBack.setBackground(MainFrame.buttonColor);
        btnBack.setMinimumSize(new Dimension(90, 30));
        btnBack.setPreferredSize(new Dimension(90, 30));
        btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
        // Each handler decides the next page itself; the adapters only forward the click.
        btnBack.addActionListener(new AdvanceinstallWizardNew_btnBack_actionAdapter(this));
        btnNext.setBackground(MainFrame.buttonColor);
        btnNext.setMinimumSize(new Dimension(90, 30));
        btnNext.setPreferredSize(new Dimension(90, 30));
        btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
        btnNext.addActionListener(new AdvanceinstallWizardNew_btnNext_actionAdapter(this));
        btnCancel.setBackground(MainFrame.buttonColor);
        btnCancel.setMinimumSize(new Dimension(90, 30));
        btnCancel.setPreferredSize(new Dimension(90, 30));
        btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
        btnCancel.addActionListener(new AdvanceinstallWizardNew_btnCancel_actionAdapter(this));
        panelBottom.add(btnBack, null);
        panelBottom.add(btnNext, null);
        panelBottom.add(btnCancel, null);

        // Map Option Group Box
        groupBoxMapOption.setMaximumSize(new Dimension(800, 450));
        groupBoxMapOption.setMinimumSize(new Dimension(800, 450));
        groupBoxMapOption.setPreferredSize(new Dimension(800, 450));
        groupBoxMapOption.setLabel(parent.getProperty("NewInstallationWizard_Label_Options"));
        groupBoxMapOption.setLayout(new VerticalFlowLayout());

        // Snapshot container / snapshot size percentages
        panelSizeofSC.setMaximumSize(new Dimension(350, 60));
        panelSizeofSC.setMinimumSize(new Dimension(350, 60));
        panelSizeofSC.setPreferredSize(new Dimension(350, 60));
        FlowLayout flowLayoutSizeofSC = new FlowLayout();
        panelSizeofSC.setLayout(flowLayoutSizeofSC);
        flowLayoutSizeofSC.setAlignment(FlowLayout.LEFT);
        panelSizeofSC.setBackground(MainFrame.mainBackground);

        panelSizeofSS.setMaximumSize(new Dimension(350, 60));
        panelSizeofSS.setMinimumSize(new Dimension(350, 60));
        panelSizeofSS.setPreferredSize(new Dimension(350, 60));
        FlowLayout flowLayoutSizeofSS = new FlowLayout();
        panelSizeofSS.setLayout(flowLayoutSizeofSS);
        flowLayoutSizeofSS.setAlignment(FlowLayout.LEFT);
        panelSizeofSS.setBackground(MainFrame.mainBackground);

        labelSizeofSC.setMaximumSize(new Dimension(200, 50));
        labelSizeofSC.setPreferredSize(new Dimension(200, 50));
        labelSizeofSC.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSC") + ": ");

        labelSizeofSS.setMaximumSize(new Dimension(200, 50));
        labelSizeofSS.setPreferredSize(new Dimension(200, 50));
        labelSizeofSS.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSS") + ": ");

        labelPercentage1.setMaximumSize(new Dimension(50, 50));
        labelPercentage1.setPreferredSize(new Dimension(50, 50));
        labelPercentage1.setText("%");

        labelPercentage2.setMaximumSize(new Dimension(50, 50));
        labelPercentage2.setPreferredSize(new Dimension(50, 50));
        labelPercentage2.setText("%");

        // The two percentages always add up to 100
        spinnerSizeofSC.setValue(new Integer(50));
        spinnerSizeofSC.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The spinner holds an Integer, so its text parses back to the chosen percentage.
                int value = Integer.parseInt(spinnerSizeofSC.getValue().toString());
                // Zero or 100 would leave one part empty, so a value outside 1 to 99 is reset to
                // 50 after a warning. The other spinner then gets the complement, e.g. 30 here
                // gives 70 there. Setting a spinner to the value it already holds fires no change
                // event, so the two listeners settle instead of looping.
                if (value >= 100 || value <= 0) {
                    msg.showMessageDialog(Handle, parent.getProperty("installationWizard_msg_percentage_1_99"), parent.getProperty("MessageTitleWarning"),
                            JOptionPane.WARNING_MESSAGE);
                    spinnerSizeofSC.setValue(new Integer(50));
                    value = 50;
                }
                spinnerSizeofSS.setValue(new Integer(100 - value));
            }
        });

        spinnerSizeofSC.setMaximumSize(new Dimension(40, 30));
        spinnerSizeofSC.setPreferredSize(new Dimension(40, 30));

        spinnerSizeofSS.setValue(new Integer(50));
        spinnerSizeofSS.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Mirror of the listener above for the snapshot set share: the container spinner
                // always gets 100 minus this value.
                int value = Integer.parseInt(spinnerSizeofSS.getValue().toString());
                if (value >= 100 || value <= 0) {
                    msg.showMessageDialog(Handle, parent.getProperty("installationWizard_msg_percentage_1_99"), parent.getProperty("MessageTitleWarning"),
                            JOptionPane.WARNING_MESSAGE);
                    spinnerSizeofSS.setValue(new Integer(50));
                    value = 50;
                }
                spinnerSizeofSC.setValue(new Integer(100 - value));
            }
        });

        spinnerSizeofSS.setMaximumSize(new Dimension(40, 30));
        spinnerSizeofSS.setPreferredSize(new Dimension(40, 30));

        // Panel Layout
        panelSizeofSC.add(labelSizeofSC, null);
        panelSizeofSC.add(spinnerSizeofSC, null);
        panelSizeofSC.add(labelPercentage1, null);

        panelSizeofSS.add(labelSizeofSS, null);
        panelSizeofSS.add(spinnerSizeofSS, null);
        panelSizeofSS.add(labelPercentage2, null);

        // Add Top, Center, Bottom... into Main Panel
        panelMain.add(panelTop, null);
        panelMain.add(panelCenter, null);
        panelMain.add(panelBottom, null);
        this.getContentPane().add(panelMain, null);

        // pack sizes the dialog before the centring below reads its size.
        this.pack();

        // Make Dialog In The Middle
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        this.setResizable(false);

        // Mixed drive types are not supported: let the user pick one drive type
        if (!parent.getCurrentDevice().realDevice.isSupportMixDrive() && parent.getCurrentDevice().realDevice.isAnyMixedDrive()) {
            new JOptionPane();
            JComboBox choice = new JComboBox();
            String info = "";
            // The combo offers one line per drive type in this list's order, so the chosen index
            // picks the type used below.
            ArrayList drives = parent.getCurrentDevice().realDevice.getExistDriveTypes();
            int size = drives.size();
            for (int i = 0; i < size; i++) {
                // Each line shows the drive type and how many free non-LD disks the parent reports
                // for it.
                info = parent.getProperty("installationWizard_DriveType") + " : " + (String) drives.get(i) + " - "
                        + parent.getProperty("installationWizard_Amount") + " : " + parent.getAvailableNonLdDiskCountByType((String) drives.get(i));
                choice.addItem(info);

            }
            JLabel lb = new JLabel(parent.getProperty("installationWizard_mixDriveWarning"));
            JPanel base = new JPanel();
            base.setLayout(new VerticalFlowLayout());
            base.add(lb, null);
            base.add(choice, null);
            // Declining returns from jbInit at once. disks stays empty, and the profile combo
            // fill, its listeners and the summary sheet setup below are skipped.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Handle,
                    base,
                    parent.getProperty("MessageTitleWarning"),
                    JOptionPane.YES_NO_OPTION)) {
                return;
            }

            // Only disks of the chosen type become candidates.
            disks = parent.getAvailableNonLdDiskByType((String) drives.get(choice.getSelectedIndex()));
        } else {
            disks = parent.getAvailableNonLdDisk();
        }
        // Fills the profile, member count and RAID level combos before their listeners exist. This
        // first fill therefore does not reach setAvailableSize, which needs the front view built
        // on page 2.
        setAvailableSetting(disks.size());
        // A new profile fills the member counts again. The -1 check skips the event fired when
        // removeAllItems empties the combo.
        comboBoxChooseSetting.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                if (comboBoxChooseSetting.getSelectedIndex() != -1) {
                    setAvailableCount(disks.size());
                }
            }
        });

        // A new member count rebuilds the RAID list for that count and recomputes members and
        // capacity. Both combos must have a selection, since either may be in the middle of a
        // refill.
        comboBoxMemberDiskAmount.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 && comboBoxRaidLevel.getSelectedIndex() != -1) {
                    setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString()));
                    setAvailableSize();
                }
            }
        });

        // A new RAID level changes only the capacity formula and the member pick, so only
        // setAvailableSize runs.
        comboBoxRaidLevel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 && comboBoxRaidLevel.getSelectedIndex() != -1) {
                    setAvailableSize();
                }

            }
        });
        // Property Sheet
        CreationSummaryBeanBeanInfo.setParent(parent);
        CreationSummaryBeanBeanInfo.setCurrentPane(this);
        scrollPaneSummary.add(sheet);
        scrollPaneSummary.setViewportView(sheet);
        sheet.setMode(1);
        // Sorting is off, so categories and rows keep the order in which
        // CreationSummaryBeanBeanInfo adds them. The toolbar and description pane are hidden.
        sheet.setSortingCategories(false);
        sheet.setSortingProperties(false);
        sheet.setRestoreToggleStates(true);
        sheet.setToolBarVisible(false);
        sheet.setDescriptionVisible(false);
        // Shows the welcome page.
        setPane(currentStep, true);
    }

	
	

    // Capacity of a new LD for the given RAID level code, member disks and spare count.
    private long getNewLdSize(int raidLevel, long usedSize, int spareCount, ArrayList disks) {
        // Capacity for a RAID code from getRaidLevel. Codes 1 and 2 use every disk, 3 keeps half
        // of the non-spare disks, 4 and 6 subtract one further disk, and 7 subtracts two; any
        // other code gives 0. For example, code 6 with usedSize 1000, five disks and one spare
        // yields 1000 * (5 - 1 - 1) = 3000.
        long ret = 0;
        switch(raidLevel) {
            case 1:
                ret = usedSize * disks.size();
                break;
            case 2:
                ret = usedSize * disks.size();
                break;
            case 3:
                // The division comes after the multiply, so 1000 * 3 / 2 gives 1500 rather than
                // rounding the disk count down first.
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

    /**
     * Rebuilds panelMain for page type 1 to 6, setting the button labels, title and page content,
     * then packs and centres the dialog again. forward is true when arriving via Next and makes
     * pages 3 and 4 preselect their default options; going Back keeps the user's earlier choices
     * there.
     */
    private void setPane(int type, boolean forward) {
       
        // Every page starts from an empty main panel. Each case adds back the top, centre and
        // bottom panels it needs; the disk page leaves out the top panel.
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
                // A new group is built on each visit; it makes the three type buttons exclusive.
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
                // Quick install is selected every time the welcome page is shown, including after
                // Back.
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
                
                // Fills the profile, member count and RAID combos again. Now that frontView
                // exists, their listeners also recompute members and capacity.
                this.setAvailableSetting(disks.size());
                
                // Rows are sized for every candidate, but only disks with a positive size fill
                // one, so zero-size disks leave trailing null rows.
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
                // Display only; setAvailableSize later replaces these rows with the actual member
                // pick.
                tableMemberDisk.setEnabled(false);
                tableMemberDisk.setShowGrid(false);
                tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));
                groupBoxMemberDiskList.removeAll();
                groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);
                
                panelDiskSettingLeft.removeAll();
                panelDiskSettingRight.removeAll();
                // Quick install hides the profile row and locks the member count. The first fill
                // selects the last, largest count, which equals the number of candidates, so five
                // disks give a count of 5.
                if(currentCreateType==type_QuickInstall) {
                    
                    panelDiskSettingLeft.add(panelMemberDiskAmount, null);
                    panelDiskSettingLeft.add(panelRaidLevel, null);
                    panelDiskSettingRight.add(panelTotalCapacity, null);
                    comboBoxRaidLevel.setEnabled(true);
                    comboBoxMemberDiskAmount.setEnabled(false);
                    
                    // Quick install always takes the custom branch in setAvailableLevel. For five
                    // disks the list runs from Non-RAID to RAID 5 with spare, or to RAID 6 with
                    // spare when that feature is active, and the last entry is preselected.
                    this.setAvailableLevel(disks.size());
                    
                }
                else{
                    panelDiskSettingLeft.add(panelChooseSetting, null);
                    panelDiskSettingLeft.add(panelMemberDiskAmount, null);
                    panelDiskSettingLeft.add(panelRaidLevel, null);
                    panelDiskSettingRight.add(panelTotalCapacity, null);
                    comboBoxMemberDiskAmount.setEnabled(true);
                    
                    // Other types show the profile combo. Filling it again resets the member count
                    // and RAID level to that profile's defaults.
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
                
                // Ticking the snapshot box enables the two container options; checkSCAction then
                // enables the controls of whichever option is selected.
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
                
                // Makes the shared and existing container options exclusive.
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
                
                // One row per existing snapshot container, in tabmodSAS order: its hex ID from
                // column 2, its free size and its total pool size.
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
                // Stays disabled until checkSCAction sees the existing-container option chosen
                // with snapshot support ticked.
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
                // The list model mirrors the same container IDs with an ID prefix. The group box
                // shows the table's scroll pane, not this list.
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
                
                // Ticking map-to-host enables the auto and custom options; checkMapChannelAction
                // enables the channel boxes only for custom.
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
                
                // Rebuilds both slot boxes with only the channels that still have a mappable ID
                // and LUN, and fills ach.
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
                
                // Arriving forward turns mapping on with auto selected; going Back keeps the
                // earlier choice.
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
                // Slot B channels are offered only when the device reports redundancy enabled.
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

                // Unticking protection clears the selection, greys and disables the list and
                // table, and takes the partition panel off the page.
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
                
                // The list panel starts from the device's LD/LV list; its model is replaced below
                // with the filtered allLdLvListModel.
                sourceVolumeListpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
                sourceVolumeListpanel.setBackground(parent.mainBackground);
                sourceVolumeListpanel.setMaximumSize(new Dimension(580, 165));
                sourceVolumeListpanel.setMinimumSize(new Dimension(580, 165));
                sourceVolumeListpanel.setPreferredSize(new Dimension(580, 165));
                sourceVolumeListpanel.setOpaque(true);
                sourceVolumeListpanel.addCellRenderer(sourceVolumeCellRenderer);
                
                MouseListenerOnSourceDrives sourceDrivesListener = new MouseListenerOnSourceDrives();
                sourceVolumeListpanel.addMouseListenerOnDrives(sourceDrivesListener);
                
                // Selectability follows the protect box, so a page reached again via Back keeps
                // its state.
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
                        // An LD is offered only if it is not bad or has RAID level 0, can be
                        // operated on, and belongs to no logical volume. Every LV is offered.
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
                
                // Rows are built with the same filter as allLdLvListModel and in the same order,
                // so row i here is list entry i. Next and the table listener rely on that.
                Object[][] dataLD = new Object[allLdLvListModel.size()][4];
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
                        // LVs have no name, so the name column stays empty.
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
                                
                // The table listener goes on both the list panel and the table, so a click on
                // either refreshes the partition panel.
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
                // A new partition panel is created on each visit; the click listeners fill it with
                // the chosen volume's partitions.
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
                
                // Fills the bean and binds the property sheet again before the page is laid out.
                this.setSummarySheet();
                
                panelCenter.removeAll();
                panelCenter.add(scrollPaneSummary);
                panelMain.add(panelTop, null);
                panelMain.add(panelCenter, null);
                panelMain.add(panelBottom, null);
                break;
            default : break;
        }
        // pack fits the dialog to the new page, then it is centred on screen again.
        this.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension window = this.getSize();
        this.setLocation((screen.width-window.width)/2,(screen.height-window.height)/2);
        this.setResizable(false);
        
        this.repaint();
    }    




    /**
     * Returns, as text, the pool size of the snapshot container whose hex ID string is sasID; for
     * example, "1A" looks up container 26.
     */
    private String getMediaExSize(String sasID) {
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseLong(sasID, 16));
        return String.valueOf(sas.realSAS.getPoolSize());
    }

    /**
     * Free space of that container, as text: pool size minus pool used size.
     */
    private String getMediaExFreeSize(String sasID) {
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseLong(sasID, 16));
        return String.valueOf(sas.realSAS.getPoolSize() - sas.realSAS.getPoolUsedSize());
    }

    /**
     * Disables the percentage spinners and the existing-container table, then enables only the
     * group for the chosen option while snapshot support is ticked. With support off, all of them
     * stay disabled.
     */
    private void checkSCAction() {
        spinnerSizeofSC.setEnabled(false);
        spinnerSizeofSS.setEnabled(false);
        listExistingSC.setEnabled(false);
        tabExistingSC.setEnabled(false);

        if (this.checkBoxSnapshotFeatureSupport.isSelected()
                && this.radioButtonShareSC.isSelected()) {
            spinnerSizeofSC.setEnabled(true);
            spinnerSizeofSS.setEnabled(true);
        } else if (this.checkBoxSnapshotFeatureSupport.isSelected()
                && this.radioButtonExistingSC.isSelected()) {
            listExistingSC.setEnabled(true);
            tabExistingSC.setEnabled(true);
        }
    }

    /**
     * Same pattern for host mapping: the eight channel boxes are enabled only when map-to-host is
     * ticked and custom is chosen.
     */
    private void checkMapChannelAction() {
        this.checkBoxMapChannelSlotACh0.setEnabled(false);
        this.checkBoxMapChannelSlotACh1.setEnabled(false);
        this.checkBoxMapChannelSlotACh2.setEnabled(false);
        this.checkBoxMapChannelSlotACh3.setEnabled(false);

        this.checkBoxMapChannelSlotBCh0.setEnabled(false);
        this.checkBoxMapChannelSlotBCh1.setEnabled(false);
        this.checkBoxMapChannelSlotBCh2.setEnabled(false);
        this.checkBoxMapChannelSlotBCh3.setEnabled(false);

        if (this.checkBoxMapVolumetoHost.isSelected()
                && this.radioButtonMapCustom.isSelected()) {
            this.checkBoxMapChannelSlotACh0.setEnabled(true);
            this.checkBoxMapChannelSlotACh1.setEnabled(true);
            this.checkBoxMapChannelSlotACh2.setEnabled(true);
            this.checkBoxMapChannelSlotACh3.setEnabled(true);

            this.checkBoxMapChannelSlotBCh0.setEnabled(true);
            this.checkBoxMapChannelSlotBCh1.setEnabled(true);
            this.checkBoxMapChannelSlotBCh2.setEnabled(true);
            this.checkBoxMapChannelSlotBCh3.setEnabled(true);
        }
    }

    // Steps back to the previous wizard page; the page before the summary depends on the create type.
    public void btnBack_actionPerformed(ActionEvent e) {
        // Pages 2 to 4 step back one page. Page 5 is reached only from page 2, so it returns
        // there. The summary returns to the last page its type visited: 2 for quick install, 4 for
        // data volume, 5 for snapshot container. Page 1 has no Back button.
        switch (typeIndex) {
            case 2:
            case 3:
            case 4:
                --typeIndex;
                break;
            case 5:
                typeIndex = 2;
                break;
            case 6:
                if (currentCreateType == type_QuickInstall) {
                    typeIndex = 2;
                } else if (currentCreateType == type_DataVolume) {
                    typeIndex = 4;
                } else if (currentCreateType == type_SnapshotContainer) {
                    typeIndex = 5;
                }
                break;
        }

        // forward false keeps the options the user set on the page being revisited.
        setPane(typeIndex, false);
    }

    /**
     * Validates the current page, moves typeIndex forward and redraws. Routing per type: quick
     * install goes 1, 2, 6; data volume goes 1, 2, 3, 4, 6; snapshot container goes 1, 2, 5, 6. On
     * the summary page it starts creation instead. A failed check returns and stays on the page.
     */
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
			// Reached only when no type button is selected.
			if(currentCreateType == -1){
				msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectCreationTypeFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

				return;
			}
			// Quick install is refused once any logical drive exists. break, not return, redraws
			// the welcome page, which selects quick install again.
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
			// The existing-container option needs a chosen row. The row index also indexes
			// tabmodSAS, because the table was built from it in order, and the hex ID in column 2
			// finds the container.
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
			// Custom mapping needs at least one checked channel box on either slot.
			if(checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected()){
				if(isChannelSelected() == false){
					msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_SelectChannelFirst"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

					return;
				}
			}
			typeIndex = 6;
			break;
		case 5:
			// Protecting a volume needs room for another snapshot set and a chosen table row. At
			// the set limit it warns, unticks the box and stays on the page.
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
				// The partition index comes from the partition panel. The table row is copied to
				// listLd so the chosen volume can be read back as a DummyLD or DummyLV.
				currentSelectLDLVPartition = sourceVolumePartitionpanel.getSelectedIndex();
				sourceVolumeListpanel.listLd.setSelectedIndex(tabLDList.getSelectedRow());
				if(sourceVolumeListpanel.listLd.getSelectedValue() instanceof DummyLD){
					DummyLD ld = (DummyLD) sourceVolumeListpanel.listLd.getSelectedValue();
					// A partition that isPartitionSAS, isPartitionBAS or isPartSMS reports as
					// taken cannot be the source; each case warns and stays on the page.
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
					// Records the ID, name, partition name and size for the summary and for
					// createBAS on Finish.
					currentSelectLDLVIdString = ld.getIdString();
					currentSelectLDLVId = ld.getId();
					LDName = ld.getName();
					ArrayList partList = ld.getPartition();
					// The partition name comes from the underlying LD's partitionName array and
					// the size from its partition list, both at the chosen index.
					partName = ld.realLD.partitionName[currentSelectLDLVPartition];
					partSize = (Long)partList.get(currentSelectLDLVPartition);
				}else{
					// Same checks and records for a logical volume. LVs have no name, so LDName is
					// empty.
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
			// Finish shows a wait cursor and a modal freeze dialog with a progress message while
			// the worker creates everything.
			parent.setCursorStartWait();
			parent.m_freezeDlg.setModal(true);
		    parent.m_freezeDlg.setMsg(parent.getProperty("NewInstallationWizard_Message_CreatingLD"));
			// Use SwingWorker to do the long Operation
			SwingWorker sww = new SwingWorker(){
				public Object construct(){
					try{
						try{
							// Creates the LD from the chosen members at the smallest member size,
							// with one spare when the level has one. For example, RAID 5 with
							// spare on five disks of size 500 becomes code 6, size 500 and spare
							// count 1. The device data is then reloaded and the new LD refreshed.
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
						// Quick install maps partition 0 of the new LD to a host automatically and
						// ends.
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
						    	// Shared container: partition 0 of the new LD is split by the
						    	// container percentage, a container is made on partition 0, and a
						    	// snapshot set then protects partition 1.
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
								    	// The container starts at offset 0 and covers partition 0,
								    	// whose size is read from the LD's partition list after
								    	// the split.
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
								    	// Existing container: the snapshot set for partition 0 of
								    	// the new LD goes into the container chosen on page 3.
								    	createBAS(currentSelectedSAS, createdLD.getId(), 0);
								    }catch(Exception e){
								    	e.printStackTrace();
									    parent.m_freezeDlg.setVisible(false);
										parent.setCursorStopWait();
										// An EIException with status 1 gets the
										// operation-in-progress message instead of the generic
										// failure text.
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
							    // With a shared container the protected data is partition 1, so
							    // that partition is mapped; otherwise partition 0 is.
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
						// Snapshot container type: the whole new LD becomes a container at offset
						// 0. If protection was chosen, a snapshot set is made for the recorded
						// source volume and partition.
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
			
			// start the work once the freeze dialog shows: its end must close the dialog after it opened
			SwingUtilities.invokeLater(new Runnable(){ public void run(){ sww.start(); } });
		    // The freeze dialog is modal, so this call blocks until the worker's finally block
		    // hides it; only then is the wizard disposed.
		    parent.m_freezeDlg.setVisible(true);
		    this.dispose();
			return;
		default:
			break;
		}
		setPane(typeIndex, true);		
	}

    
	
	/**
	 * Closes the wizard only after a Yes confirmation. Creation runs only on Finish, so nothing
	 * has been created yet.
	 */
	public void btnCancel_actionPerformed(ActionEvent e)
	{
		int ret = JOptionPane.showConfirmDialog(this, parent.getProperty("installationWizard_exit_msg"), parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if(ret == JOptionPane.YES_OPTION) 
			dispose();
	}

	
	
	
	
	/**
	 * Fills the profile combo: custom always, plus fault tolerance, performance and capacity when
	 * there are at least three drives. It preselects the first profile after custom when there is
	 * one, else custom, and fills the member counts again. For example, two drives give only
	 * custom, and five give four entries with fault tolerance chosen.
	 */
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
		
		// Called directly too, because during jbInit the profile listener is not yet installed.
		setAvailableCount(driveCount);
	}
	
	// If custom is selected - available count should be from 1 to maximum number of drives in system. 
	// Else it should be from 3 to maximum number of drives in system.
	
	private void setAvailableCount(int driveCount){
		// Selecting the last entry picks the largest count. For example, five drives under a fault
		// tolerance profile give 3, 4 and 5 with 5 chosen, and the RAID list is rebuilt for it.
		// With no drives the list stays empty and setAvailableLevel is not called.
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
	
	/**
	 * Fills the RAID combo for driveCount members and preselects its last entry. The custom
	 * profile and quick install get every level the count allows. Fault tolerance gets RAID 5,
	 * RAID 5 with spare and, with the RAID6 feature active, the RAID 6 levels. Other profiles get
	 * RAID 5 and RAID 5 with spare.
	 */
	private void setAvailableLevel(int driveCount){
		comboBoxRaidLevel.removeAllItems();
		if (comboBoxChooseSetting.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom")) ||
		        currentCreateType == type_QuickInstall) {
		    // Two or four members get plain RAID 1, three or five get RAID 1 with spare, and from
		    // six up the parity of the count decides; for example, six gives RAID 1 and seven
		    // gives RAID 1 with spare. The spare variants of RAID 3 and 5 start at four members,
		    // and RAID 6 with spare starts at five.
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
					// RAID 6 entries appear only when the parent reports the Support_RAID6
					// customisation active.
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
				// Three members allow only RAID 5. Four add RAID 5 with spare and RAID 6, and five
				// or more also add RAID 6 with spare.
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
		// Preselecting the last entry fires the RAID listener, which recomputes members and
		// capacity once page 2 exists.
		if (comboBoxRaidLevel.getItemCount() > 0) {
			comboBoxRaidLevel.setSelectedIndex(comboBoxRaidLevel.getItemCount() - 1);
		}
	}
	/**
	 * Picks the member disks for the selected count, marks them on the front view, lists them in
	 * the member table and shows the capacity. Members are the first candidates in disks order
	 * that pass the status checks. The capacity is the smallest member size times the level's
	 * usable disk count; for example, members of 500, 400 and 600 with RAID 5 give 400 * (3 - 1) =
	 * 800 MB.
	 */
	private void setAvailableSize(){
		int cur = 0;
		int forRaid0 = 0;
		int tempCount = 0;
		long availableSize = 0;
		int driveCount = Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString());
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();

		// Clears the earlier marks before the new pick.
		frontView.unSelectedAllDrives();

		currentSelectedDisks.clear();
		currentDriveSize = 0;
		
		// The loop ends after driveCount picks or at the end of disks.
		for(int i=0; i<disks.size() && tempCount < driveCount; i++)
		{
			DummyDrive dsk = (DummyDrive)disks.get(i);
			
			// Skip disks with status 25, disks not in status 1 and disks already in a logical drive
			if(dsk.diskStatus == 25 || dsk.status != 1 || dsk.logicalDriveID != 0) continue;
			
			// The first member sets the size and each later one can only lower it, so
			// currentDriveSize ends as the smallest member size.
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
	    
		// Levels are matched by their display labels. Non-RAID and RAID 0 use all members, RAID 1
		// uses half, and RAID 1 with spare uses half of the rest after one spare. RAID 3 and 5 use
		// all but one, their spare variants and RAID 6 all but two, and RAID 6 with spare all but
		// three. For example, five members of 500 with RAID 5 with spare give 500 * 3 = 1500 MB.
		if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))){
			availableSize = currentDriveSize * driveCount;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))){
			availableSize = currentDriveSize * driveCount;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))){
			availableSize = currentDriveSize * driveCount/2;
		}else if(raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))){
			// Multiplying before dividing keeps integer precision: three members of 333 give 333 *
			// 2 / 2 = 333.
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

    
    
	
	
	
	
	


	
	
	
	
	
	

	 /**
	  * Builds the channel checkboxes for both controller slots from the device's host channels in
	  * key order. The first four channels get a box labelled with the physical channel number. A
	  * box is removed again when no ID index and LUN on that channel passes the map input filter
	  * and is mappable. Slot A checks the channel's primary IDs and slot B its secondary IDs.
	  */
	 private void setAvailableChannel()
		{
			groupBoxMapChannelSlotA.removeAll();
			groupBoxMapChannelSlotB.removeAll();

			// The TreeMap copy sorts channels by key, giving one order shared by ach, the
			// checkboxes, the summary and createMapCustom.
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
					// Tries every ID index j and every LUN from lowlun to maxlun. The first pair
					// where checkMapInputFilter returns false and isLUNMappable returns true marks
					// the channel usable and ends both loops.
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

			// Slot B repeats the scan with the secondary IDs; ach is not filled again because the
			// order is the same.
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
	 
	 /**
	  * Lays out page 5 again with the volume table and, when addPartitionPanel is true, the chosen
	  * volume's partition panel, then packs so the dialog grows or shrinks with it.
	  */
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

	 /**
	  * Copies the current choices into csb for the chosen type and records the flags the BeanInfo
	  * uses, then binds the sheet again so only the relevant rows are shown.
	  */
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
				// CreationSummaryBeanBeanInfo reads these flags when the binder below builds the
				// descriptors, so they must be set first.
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
						// Needs a chosen row, which Next on page 3 enforces for this option.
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
							// Channel numbers come from ach by box index. For example, boxes 0 and
							// 2 on channels 0 and 2 build "0,2," and the trailing comma is cut to
							// give "0,2".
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

						// No checked box leaves the string empty and isSlotA false, which hides
						// the slot A rows.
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
					// Source volume details recorded by Next on page 5.
					csb.setLDID(currentSelectLDLVIdString);
					csb.setLDName(LDName);
					csb.setPartition(Integer.toString(currentSelectLDLVPartition));
					csb.setPartitionName(partName);
					
					csb.setPartitionSize(partSize.toString());
				}
			}
			
			// Detaches the previous binder's listener and rows before a new one is bound.
			if( this.binder!=null){
				this.binder.unbind();
				this.binder = null;
			}
			// Binding loads the descriptors and the current csb values into the sheet.
			new BeanBinder(this.csb, sheet);
		}

	 /**
	  * Builds a two-column label and value table model of the same choices for the chosen type.
	  * The 22-row array has room for more rows than any branch fills, and unused rows stay null.
	  */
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
	

  /**
   * get Raid Level
   *
   * @return String
   */
  private String getSelectedRaidLevel() {
    // Maps the selected label to its base level, folding each with-spare variant into the level
    // without spare; for example, RAID 5 with spare gives the RAID 5 label. An unknown label gives
    // an empty string, which getRaidLevel turns into -1.
    String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
    if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid0");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
      return parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
    }
    else {
      return "";
    }
  }

  /**
   * get spare support
   *
   * @return boolean
   */
  private boolean getSelectedSpareSupport() {
    // True only for the four with-spare labels; when it is true, createLD gets one spare.
    String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
    if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
      return true;
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
      return true;
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
      return true;
    }
    else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * get controller
   *
   * @return String
   */
  private String getSelectedController() {
    // Returns the slot B label when no slot A box is checked, else the slot A label.
    if (! (checkBoxMapChannelSlotACh0.isSelected() || checkBoxMapChannelSlotACh1.isSelected() ||
           checkBoxMapChannelSlotACh2.isSelected() || checkBoxMapChannelSlotACh3.isSelected())) {
      return parent.getProperty("SlotBController");
    }
    else {
      return parent.getProperty("SlotAController");
    }
  }

  /**
   * check whether any channel is selected
   *
   * @return boolean
   */
  private boolean isChannelSelected() {
    // True if any of the eight channel boxes is checked. Next on page 4 needs this for custom
    // mapping.
    if (checkBoxMapChannelSlotACh0.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotACh1.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotACh2.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotACh3.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotBCh0.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotBCh1.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotBCh2.isSelected()) {
      return true;
    }
    else if (checkBoxMapChannelSlotBCh3.isSelected()) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * get string of selected channel
   *
   * @return String
   */
  private String getSelectedChannelString() {
    // Returns the label of the first checked box, slot A before slot B and channel 0 first, or an
    // empty string when none is checked.
    if (checkBoxMapChannelSlotACh0.isSelected()) {
      return checkBoxMapChannelSlotACh0.getText();
    }
    else if (checkBoxMapChannelSlotACh1.isSelected()) {
      return checkBoxMapChannelSlotACh1.getText();
    }
    else if (checkBoxMapChannelSlotACh2.isSelected()) {
      return checkBoxMapChannelSlotACh2.getText();
    }
    else if (checkBoxMapChannelSlotACh3.isSelected()) {
      return checkBoxMapChannelSlotACh3.getText();
    }
    else if (checkBoxMapChannelSlotBCh0.isSelected()) {
      return checkBoxMapChannelSlotBCh0.getText();
    }
    else if (checkBoxMapChannelSlotBCh1.isSelected()) {
      return checkBoxMapChannelSlotBCh1.getText();
    }
    else if (checkBoxMapChannelSlotBCh2.isSelected()) {
      return checkBoxMapChannelSlotBCh2.getText();
    }
    else if (checkBoxMapChannelSlotBCh3.isSelected()) {
      return checkBoxMapChannelSlotBCh3.getText();
    }

    /* no channel selected */
    else {
      return "";
    }
  }

  /**
   * get the selected channel number
   *
   * @return int the selected number
   */
  private int getSelectedChannelNumber() {
    // Returns the box index, 0 to 3, of the first checked box, slot A first. The result does not
    // say which slot it came from.
    if (checkBoxMapChannelSlotACh0.isSelected()) {
      return 0;
    }
    else if (checkBoxMapChannelSlotACh1.isSelected()) {
      return 1;
    }
    else if (checkBoxMapChannelSlotACh2.isSelected()) {
      return 2;
    }
    else if (checkBoxMapChannelSlotACh3.isSelected()) {
      return 3;
    }
    else if (checkBoxMapChannelSlotBCh0.isSelected()) {
      return 0;
    }
    else if (checkBoxMapChannelSlotBCh1.isSelected()) {
      return 1;
    }
    else if (checkBoxMapChannelSlotBCh2.isSelected()) {
      return 2;
    }
    else if (checkBoxMapChannelSlotBCh3.isSelected()) {
      return 3;
    }
    else { /* no channel selected, default to 0 */
      return 0;
    }
  }

  /**
   * Create Logical Drive.
   *
   * @param raidLevel int
   * @param drives ArrayList
   * @param driveSize int
   * @param spareCnt int
   * @return DummyLD
   */
  private DummyLD createLD(int raidLevel, ArrayList drives, int driveSize, int
                           spareCnt) throws Exception{
    // Creates the DummyLD from the given RAID code, members, drive size and spare count, with a
    // random ID and this device. Exceptions propagate to the Finish worker.
    DummyLD newLd = null;

    /* create ld ID */
    String idStr = Long.toHexString(Double.doubleToLongBits(Math.random())).
        toUpperCase();
    // The ID is the hex text of a random double's bits, cut to at most eight hex digits and parsed
    // back as an int.
    if (idStr.length() > 8) {
      idStr = idStr.substring(0, 8);
    }
    int id = Integer.parseInt(idStr, 16);

    /* create LD */
    int raidVariation = 0;
    int raidNLev = 0;
    try {
      // RAID code 7 gets variation 1 and level 2 only while the RAID6 feature is active; every
      // other case passes 0 and 0.
      if (parent.isCustomizedActive("Support_RAID6") && (raidLevel == 7)) {
        raidVariation = 1;
        raidNLev = 2;
      }
      else {
        raidVariation = 0;
        raidNLev = 0;
      }
      // Assignment is 0 when isPrimary is true, else 1; the stripe index comes from
      // getStripeIndex.
      newLd = new DummyLD(id, raidLevel, raidVariation, raidNLev, driveSize,
                          driveSize, "", (this.isPrimary ? 0 : 1),
                          drives, spareCnt, getStripeIndex(raidLevel),
                          1, 0,
                          parent.getCurrentDevice(), false);
    }
    catch (Exception e) {
      throw e;
    }
    return newLd;

  }

  /**
   * Create Partition
   *
   * @param newLd DummyLD
   */
  private void createPartition(DummyLD newLd) throws Exception{
    // Polls every second until the LD reports a non-zero size for partition 0. Errors during the
    // wait are ignored.
    while (((Long) newLd.getPartition().get(0)).longValue() == 0) {
      try {
        Thread.sleep(1000);
        newLd.update();
      }
      catch (Exception ex) {
      } ;
    }

    try {
      // Splits partition 0 at the container share of the LD size; for example, a size of 10000
      // with the container spinner at 30 splits at 10000 * 0.30 = 3000.
      newLd.splitPartition(0, (int) (newLd.getSize() *
                                     (Integer.parseInt(spinnerSizeofSC.getValue().
                                         toString()) / 100.0f)));
      newLd.update();
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * create SAS object required by BAS
   * @param ldId int
   * @param partitionNumber int
   * @param MEOffset long
   * @param MESize long
   * @return DummySAS
   */
  private DummySAS createSAS(int ldId, int partitionNumber, long MEOffset,
                             long MESize) throws Exception{
    // Creates a snapshot container on the given LD partition at MEOffset with MESize, passing both
    // UIDs as 0.
    DummySAS newSAS = null;
    long SASUid = 0;
    long SASMEUid = 0;
    try {
      newSAS = DummySAS.create(SASUid, SASMEUid, ldId, partitionNumber, MEOffset,
                               MESize, parent.getCurrentDevice());
    }
    catch (Exception e) {
      throw e;
    }
    return newSAS;
  }

  /**
   * create BAS object
   * @param selectedSAS DummySAS
   * @param ldId int
   * @param partitionNumber int
   * @return DummyBAS
   */
  private DummyBAS createBAS(DummySAS selectedSAS, int ldId,
                             int partitionNumber) throws Exception{
    // Creates a snapshot set for the LD partition inside selectedSAS. The device IO timeout is set
    // to 4 for the call and to 2 after it succeeds, and the freeze dialog is hidden before
    // returning.
    DummyBAS newBAS = null;

    try {
      /* longer IO timeout while the BAS is being created */
      parent.getCurrentDevice().setIOTimeout(4);
      newBAS = selectedSAS.createBAS(ldId, partitionNumber, 9,
                                     DEFAULT_MAX_BATS, true);
      parent.getCurrentDevice().setIOTimeout(2);
    }
    catch (Exception ee) {
      throw ee;
    }

    parent.m_freezeDlg.setVisible(false);
    return newBAS;
  }

  /**
   * create VV/BAS map to host, choose a primary id or secondary always
   * from slot A if possible.
   *
   * @param ld DummyLD
   */
  private void createMapAuto(DummyLD ld, int partN) throws Exception{
    // Polls every second until partition partN of the LD has a non-zero size, so the mapping
    // targets an existing partition. Update errors are logged and the wait goes on.
    while (((Long) ld.getPartition().get(partN)).longValue() == 0) {
      try {
        Thread.sleep(1000);
        ld.update();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      } ;
    }

    /* map */
    TreeMap hostChls = new TreeMap(parent.getCurrentDevice().HCs);
    DummyChannel chl = null;
    int key = 0;
    for (Iterator i = hostChls.values().iterator(); i.hasNext(); ) {
      chl = (DummyChannel) i.next();
      if (chl == null) {
        key++;
        continue;
      }
      if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
        key++;
        continue;
      }
      if ( (isPrimary && chl.pscsiid.isEmpty()) ||
          (!isPrimary && chl.sscsiid.isEmpty())) {
        key++;
        continue;
      }
      boolean mapped = false;
      DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
      DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
      pids = (DummySCSIID[]) chl.pscsiid.values().toArray(pids);
      sids = (DummySCSIID[]) chl.sscsiid.values().toArray(sids);
      // Maps the first unmapped LUN, trying every primary ID before any secondary ID, and returns
      // after that one mapping.
      for (int j = 0; j < chl.pscsiid.size(); j++) {
        for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++) {
          if (!pids[j].getLun(k).mapped) {
            pids[j].addlun(k, ld, chl.getChannelPhysicalNum(), partN, false);
            mapped = true;
            return;
          }
        }
      }
      if (!mapped) {
        for (int j = 0; j < chl.sscsiid.size(); j++) {
          for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++) {
            if (!sids[j].getLun(k).mapped) {
              sids[j].addlun(k, ld, chl.getChannelPhysicalNum(), partN, false);
              mapped = true;
              return;
            }
          }
        }
      }
      key++;
      if (mapped) {
        parent.hostlunpanel.updateLunTable();
      }
    }
  }

  /**
   * create VV/BAS map to host, choose a primary id or secondary according to user
     * choice if possible.
   *
   * @param ld DummyLD
   */
  private void createMapCustom(DummyLD ld, int partN) throws Exception{
    // Waits like createMapAuto until partition partN exists, then maps once per checked channel
    // box: slot A boxes map on primary IDs and slot B boxes on secondary IDs of channel
    // ach[index].
    while (((Long) ld.getPartition().get(partN)).longValue() == 0) {
      try {
        Thread.sleep(1000);
        ld.update();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      } ;
    }

    /* let's check the selected channels */
    if (checkBoxMapChannelSlotACh0.isSelected()) {
      createMapCustom(ld, partN, 0, true);
    }
    if (checkBoxMapChannelSlotACh1.isSelected()) {
      createMapCustom(ld, partN, 1, true);
    }
    if (checkBoxMapChannelSlotACh2.isSelected()) {
      createMapCustom(ld, partN, 2, true);
    }
    if (checkBoxMapChannelSlotACh3.isSelected()) {
      createMapCustom(ld, partN, 3, true);
    }
    if (checkBoxMapChannelSlotBCh0.isSelected()) {
      createMapCustom(ld, partN, 0, false);
    }
    if (checkBoxMapChannelSlotBCh1.isSelected()) {
      createMapCustom(ld, partN, 1, false);
    }
    if (checkBoxMapChannelSlotBCh2.isSelected()) {
      createMapCustom(ld, partN, 2, false);
    }
    if (checkBoxMapChannelSlotBCh3.isSelected()) {
      createMapCustom(ld, partN, 3, false);
    }
  }

  /**
   * create VV/BAS map to host, user specify the channel to be mapped,
   * and primary id or secondary id
   *
   * @param ld DummyLD
   * @param partN int
   * @param chlNum int
   * @param isSlotA boolean
   * @throws Exception
   */
  private void createMapCustom(DummyLD ld, int partN, int chlNum,
                               boolean isSlotA) throws Exception{

    /* let's find an available scsiid lun for mapping */
    DummyChannel chl = this.ach[chlNum];
    // chlNum is an index into ach, the key-ordered channels from setAvailableChannel, not a
    // physical channel number.
    DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
    DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
    pids = (DummySCSIID[]) chl.pscsiid.values().toArray(pids);
    sids = (DummySCSIID[]) chl.sscsiid.values().toArray(sids);
    // The first free LUN on the first ID that has one is mapped, and the method returns at once.
    if (isSlotA) { /* mapped to Primary ID */
      for (int j = 0; j < chl.pscsiid.size(); j++) {
        for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++) {
          if (!pids[j].getLun(k).mapped) {
            pids[j].addlun(k, ld, chl.getChannelPhysicalNum(), partN, false);
            return;
          }
        }
      }
    }
    else { /* mapped to secondary id */
      for (int j = 0; j < chl.sscsiid.size(); j++) {
        for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++) {
          if (!sids[j].getLun(k).mapped) {
            sids[j].addlun(k, ld, chl.getChannelPhysicalNum(), partN, false);
            return;
          }
        }
      }
    }
    parent.hostlunpanel.updateLunTable();
  }

  /**
   * get raidlevel according to raidLevel string description
   *
   * @param rs String raid level description
   * @return int the raid level, or -1 if the description is unknown
   */
  private int getRaidLevel(String rs) {
    // Converts a base RAID label to the code that createLD and getNewLdSize use: Non-RAID 1, RAID
    // 0 2, RAID 1 3, RAID 3 4, RAID 5 6, RAID 6 7, anything else -1. With-spare labels have no
    // code and must go through getSelectedRaidLevel first.
    if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid")))
      return 1;
    else if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0")))
      return 2;
    else if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1")))
      return 3;
    else if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3")))
      return 4;
    else if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5")))
      return 6;
    else if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6")))
      return 7;
    else
      return -1;
  }

  /**
   * get strip index
   *
   * @param raid int
   * @return int
   */
  private int getStripeIndex(int raid) {
    // Stripe index 1 for RAID code 4, the RAID 3 label; 4 for every other code.
    int stripe = 4;
    if (raid == 4) {
      stripe = 1;
    }
    return stripe;
  }

  /**
   * Forwards Cancel clicks to btnCancel_actionPerformed, which asks before closing.
   */
  class AdvanceinstallWizardNew_btnCancel_actionAdapter
      implements ActionListener {
    AdvanceInstallWizardPaneNew adaptee;

    AdvanceinstallWizardNew_btnCancel_actionAdapter(
        AdvanceInstallWizardPaneNew adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.btnCancel_actionPerformed(e);
    }
  }

  /**
   * Gives the content pane the main frame's background so gaps between panels match.
   */
  private void setUnifyColor() {
    getContentPane().setBackground(MainFrame.mainBackground);
  }

  /**
   * Mouse Action Handler
   */
  class MouseListenerOnSourceDrives
      extends MouseInputAdapter {
    /**
     * When protection is on, a left click on a source volume loads that volume's partitions into
     * the partition panel, preselects the first partition and lays out the page again to show it.
     * Clicks are ignored while protection is off.
     */
    public void mouseClicked(MouseEvent e) {
      if (checkBoxProtectImmediately.isSelected() == false)
        return;

      JList table = (JList) e.getSource();
      panelPartition.removeAll();
      panelPartition.add(sourceVolumePartitionpanel);
      if (e.getButton() == e.BUTTON1) {
        if (table.getSelectedIndex() >= 0) {
          if (table.getSelectedValue() instanceof DummyLD) {
            DummyLD ld = (DummyLD) table.getSelectedValue();
            sourceVolumePartitionpanel.setPartition(ld);
            sourceVolumePartitionpanel.setModifiable(1);
          }
          else {
            DummyLV lv = (DummyLV) table.getSelectedValue();
            sourceVolumePartitionpanel.setPartition(lv);
            sourceVolumePartitionpanel.setModifiable(1);
          }
          sourceVolumePartitionpanel.setSelectedIndex(0);
          sourceVolumePartitionpanel.revalidate();
          sourceVolumePartitionpanel.setVisible(true);
          sourceVolumePartitionpanel.setModifiable(1);
          sourceVolumePartitionpanel.repaint();
        }
        setAvailableSourceVolumePartition(true);
        pack();
      }
    }
  }





    /**
     * Binds a bean to the property sheet: it loads the bean's property descriptors and values into
     * the sheet and writes sheet edits back into the bean until unbind is called.
     */
    class BeanBinder{

        private Object bean;
        private PropertySheetPanel sheet;
        private PropertyChangeListener listener;

        public BeanBinder(Object bean, PropertySheetPanel sheet) {
            // Descriptors come from DefaultBeanInfoResolver for the bean's class.
            this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
        }

        public BeanBinder(Object bean, final PropertySheetPanel sheet, BeanInfo beanInfo) {
            this.bean = bean;
            this.sheet = sheet;

            // update the sheet
            sheet.setProperties(beanInfo.getPropertyDescriptors());
            // init the values
            sheet.readFromObject(bean);

            // create our listener
            listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Property prop = (Property)evt.getSource();
                    // Other runtime exceptions from the write are swallowed, leaving the sheet and
                    // bean as they are.
                    try {
                        prop.writeToObject(BeanBinder.this.bean);
                    } catch (RuntimeException e) {
                        // check if the source of the exception is actually
                        // a PropertyVetoException
                        if (e.getCause() instanceof PropertyVetoException) {
                            // reject the change:
                            // provide feedback to the user and revert the actual property value
                            UIManager.
                                getLookAndFeel().
                                provideErrorFeedback(BeanBinder.this.sheet);
                            prop.setValue(evt.getOldValue());
                        }
                    }
                }
            };

            // add the property sheet listener
            sheet.addPropertySheetChangeListener(listener);

        }

        /**
         * Removes the listener and empties the sheet; setSummarySheet calls it before binding
         * again.
         */
        public void unbind() {
            sheet.removePropertySheetChangeListener(listener);
            sheet.setProperties(new Property[0]);
        }

    }// end BeanBinder





    /**
     * Table counterpart of MouseListenerOnSourceDrives. With protection on, it copies the chosen
     * table row to listLd, relying on the shared row order, then loads that volume's partitions
     * the same way.
     */
    class MouseListenerOnSourceDrivesTable extends MouseInputAdapter {
        public void mouseClicked( MouseEvent e ) {
            if ( checkBoxProtectImmediately.isSelected() ) {
                currentSelectLDLVPartition = tabLDList.getSelectedRow();
                sourceVolumeListpanel.listLd.setSelectedIndex( tabLDList.getSelectedRow() );
                JList table = sourceVolumeListpanel.listLd;
                panelPartition.removeAll();
                panelPartition.add( sourceVolumePartitionpanel );
                if ( e.getButton() == MouseEvent.BUTTON1 ) {
                    if ( table.getSelectedIndex() >= 0 ) {
                        if ( table.getSelectedValue() instanceof DummyLD ) {
                            DummyLD ld = ( DummyLD ) table.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition( ld );
                            sourceVolumePartitionpanel.setModifiable( 1 );
                        }
                        else {
                            DummyLV lv = ( DummyLV ) table.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition( lv );
                            sourceVolumePartitionpanel.setModifiable( 1 );
                        }
                        sourceVolumePartitionpanel.setSelectedIndex( 0 );
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible( true );
                        sourceVolumePartitionpanel.setModifiable( 1 );
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    pack();
                }
            }
        }

    }


    /**
     * BeanInfo for CreationSummaryBean. Its constructor adds one sheet row for each bean property
     * that applies to the current wizard state, grouped by category. It reads the static parent
     * and currentPane, which jbInit sets, and the flags setSummarySheet records.
     */
    public static class CreationSummaryBeanBeanInfo extends BaseBeanInfo {

        static MainFrame parent;
        static AdvanceInstallWizardPaneNew currentPane;

        public static void setParent(MainFrame p) {
            parent = p;
        }

        public static void setCurrentPane(AdvanceInstallWizardPaneNew p) {
            currentPane = p;
        }

        public CreationSummaryBeanBeanInfo() {
            super(CreationSummaryBean.class);

            addProperty("type").
            setCategory(parent.getProperty("NewInstallationWizard_Label_Creation_Type")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Label_Type"));

            addProperty("memberDiskAmount").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MemberDiskAmount"));


            addProperty("RAIDLevel").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_RAIDLevel"));

            addProperty("totalCapacity").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_TotalCapacity"));

            addProperty("supportSpareDisk").
            setCategory(parent.getProperty("NewInstallationWizard_Label_LD")).
            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SupportSpareDisk"));

            // Quick install adds only the map type; data volume adds snapshot and map rows
            // according to the recorded flags; snapshot container adds the protection row and,
            // when protecting, the source volume rows.
            if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_QuickInstall) {
                addProperty("mapType").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapOption"));
            }
            else if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_DataVolume) {
                addProperty("featureSupport").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSupport"));

                if (currentPane.isFeatureSupport) {

                    addProperty("option").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureOption"));

                    if (currentPane.isShareSC) {
                        addProperty("SCP").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer"));

                        addProperty("DVP").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet"));
                    }
                    else {
                        addProperty("existSnapshotID").
                        setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                        setDisplayName(parent.getProperty("NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID"));
                    }
                }

                if (currentPane.isMapHost) {
                    addProperty("mapType").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapOption"));

                    // Slot rows appear only for custom mapping, and only for a slot with at least
                    // one checked channel.
                    if (currentPane.isMapCustom) {
                        if ( currentPane.isSlotA ) {
                            addProperty("slotAController").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapControllerSlot"));

                            addProperty("slotAChannel").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }

                        if ( currentPane.isSlotB ) {
                            addProperty("slotBController").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapControllerSlot"));

                            addProperty("slotBChannel").
                            setCategory(parent.getProperty("NewInstallationWizard_Label_Map")).
                            setDisplayName(parent.getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                    }
                }
            }

            else if (currentPane.currentCreateType == AdvanceInstallWizardPaneNew.type_SnapshotContainer) {

                addProperty("createSnapShotSet").
                setCategory(parent.getProperty("NewInstallationWizard_Label_Snapshot")).
                setDisplayName(parent.getProperty("NewInstallationWizard_Message_ProtectSpecficDataVolume"));

                if (currentPane.isCreateSnapShotSet) {
                    addProperty("LDID").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID"));

                    addProperty("LDName").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_LD_Name"));

                    addProperty("partition").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition"));

                    addProperty("partitionName").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_Partition_Name"));

                    addProperty("partitionSize").
                    setCategory(parent.getProperty("NewInstallationWizard_Label_Source_Volume")).
                    setDisplayName(parent.getProperty("NewInstallationWizard_Label_Size"));
                }
            }
        }
    }


    /**
     * Plain holder of the summary texts. Property names such as RAIDLevel, SCP, DVP and LDID must
     * match the names CreationSummaryBeanBeanInfo adds.
     */
    public class CreationSummaryBean{

        private String type;
        private String memberDiskAmount;
        private String RAIDLevel;
        private String totalCapacity;
        private String supportSpareDisk;
        private String featureSupport;
        private String option;
        private String SCP;
        private String DVP;
        private String createSnapShotSet;
        private String existSnapshotID;
        private String mapType;
        private String slotAController;
        private String slotAChannel;
        private String slotBController;
        private String slotBChannel;
        private String LDID;
        private String LDName;
        private String partition;
        private String partitionName;
        private String partitionSize;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getMemberDiskAmount() {
            return memberDiskAmount;
        }

        public void setMemberDiskAmount(String memberDiskAmount) {
            this.memberDiskAmount = memberDiskAmount;
        }

        public String getRAIDLevel() {
            return RAIDLevel;
        }

        public void setRAIDLevel(String RAIDLevel) {
            this.RAIDLevel = RAIDLevel;
        }

        public String getTotalCapacity() {
            return totalCapacity;
        }

        public void setTotalCapacity(String totalCapacity) {
            this.totalCapacity = totalCapacity;
        }

        public String getSupportSpareDisk() {
            return supportSpareDisk;
        }

        public void setSupportSpareDisk(String supportSpareDisk) {
            this.supportSpareDisk = supportSpareDisk;
        }

        public String getFeatureSupport() {
            return featureSupport;
        }

        public void setFeatureSupport(String featureSupport) {
            this.featureSupport = featureSupport;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getSCP() {
            return SCP;
        }

        public void setSCP(String SCP) {
            this.SCP = SCP;
        }

        public String getDVP() {
            return DVP;
        }

        public void setDVP(String DVP) {
            this.DVP = DVP;
        }

        public String getCreateSnapShotSet() {
            return createSnapShotSet;
        }

        public void setCreateSnapShotSet(String createSnapShotSet) {
            this.createSnapShotSet = createSnapShotSet;
        }

        public String getExistSnapshotID() {
            return existSnapshotID;
        }

        public void setExistSnapshotID(String existSnapshotID) {
            this.existSnapshotID = existSnapshotID;
        }

        public String getMapType() {
            return mapType;
        }

        public void setMapType(String mapType) {
            this.mapType = mapType;
        }

        public String getSlotAController() {
            return slotAController;
        }

        public void setSlotAController(String slotAController) {
            this.slotAController = slotAController;
        }

        public String getSlotAChannel() {
            return slotAChannel;
        }

        public void setSlotAChannel(String slotAChannel) {
            this.slotAChannel = slotAChannel;
        }

        public String getSlotBController() {
            return slotBController;
        }

        public void setSlotBController(String slotBController) {
            this.slotBController = slotBController;
        }

        public String getSlotBChannel() {
            return slotBChannel;
        }

        public void setSlotBChannel(String slotBChannel) {
            this.slotBChannel = slotBChannel;
        }

        public String getLDID() {
            return LDID;
        }

        public void setLDID(String LDID) {
            this.LDID = LDID;
        }

        public String getLDName() {
            return LDName;
        }

        public void setLDName(String LDName) {
            this.LDName = LDName;
        }

        public String getPartition() {
            return partition;
        }

        public void setPartition(String partition) {
            this.partition = partition;
        }

        public String getPartitionName() {
            return partitionName;
        }

        public void setPartitionName(String partitionName) {
            this.partitionName = partitionName;
        }

        public String getPartitionSize() {
            return partitionSize;
        }

        public void setPartitionSize(String partitionSize) {
            this.partitionSize = partitionSize;
        }
        /**
         * Returns an empty string instead of the default class name and hash text.
         */
        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Implements the List Cell renderer of DummyLD and DummyLV to show the
     * appropriate background color and foreground using label
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {

        /** The serialVersionUID.
         *
         */
        private static final long serialVersionUID = 417874893004830937L;

        /**
         * Implements the Cell renderer by overriding
         *
         * @param list
         * @param value
         * @param index
         * @param isSelected
         * @param cellHasFocus
         * @return Component
         */
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {

            // The text shows the ID; a (P) or (S) tag from getAssign when the device assigns by
            // controller role; the RAID level, for LDs only; and the size in MB.
            if ( value != null ) {
                if ( value instanceof DummyLD ) {
                    DummyLD ld = ( DummyLD ) value;
                    String assign = ( !parent.getCurrentDevice().isAssignByCtlrRole() ) ? "" : ( ld.getAssign() == 0 ) ? "(P), " : "(S), ";

                    this.setText( parent.getProperty( "IdLabel" ) + ": " + ld.getIdString() + ", " + assign + ld.getRaidLvString() + ", " + parent.getProperty( "SizeLabel" ) + ": " + ld.getSize() + parent.getProperty( "SizeUnitLabel_MB" ) );
                }
                else {
                    DummyLV lv = ( DummyLV ) value;
                    String assign = ( !parent.getCurrentDevice().isAssignByCtlrRole() ) ? "" : ( lv.getAssign() == 0 ) ? "(P), " : "(S), ";
                    this.setText( parent.getProperty( "IdLabel" ) + ": " + lv.getIdString() + ", " + assign + parent.getProperty( "SizeLabel" ) + ": " + lv.getSize() + parent.getProperty( "SizeUnitLabel_MB" ) );
                }
            }

            // Selected cells get the selected icon, selected colours and a bold font. Others get
            // the plain icon and font and the list's own colours.
            if ( isSelected ) {
                if ( value instanceof DummyLD ) {
                    setIcon( parent.getImageIcon( "logicalDriveListSelectedIcon" ) );
                }
                else if ( value instanceof DummyLV ) {
                    setIcon( parent.getImageIcon( "logicalVolumeListSelectedIcon" ) );
                }
                setBackground( MainFrame.selectedBackground );
                setForeground( MainFrame.selectedForeground );
                setFont( this.getFont().deriveFont( Font.BOLD ) );
                setOpaque( true );
            }
            else {
                if ( value instanceof DummyLD ) {
                    setIcon( parent.getImageIcon( "logicalDriveListIcon" ) );
                }
                else if ( value instanceof DummyLV ) {
                    setIcon( parent.getImageIcon( "logicalVolumeListIcon" ) );
                }
                setFont( this.getFont().deriveFont( Font.PLAIN ) );
                setBackground( sourceVolumeListpanel.listLd.getBackground() );
                setForeground( sourceVolumeListpanel.listLd.getForeground() );
            }
            return this;
        }
    }
}
