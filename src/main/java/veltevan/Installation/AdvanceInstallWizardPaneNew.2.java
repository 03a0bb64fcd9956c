package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
    ArrayList disks = new ArrayList();
    MainFrame parent;
    JOptionPanel msg;
    AdvanceInstallWizardPaneNew Handle = this;

    // Dialog's Top, Center, Bottom... Panels
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();

    // Bottom Buttons Control Panel
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();
    FlowLayout flowLayoutBottom = new FlowLayout();

    // Current Step
    int currentStep = 1;

    JRadioButton radioButtonQInstall = new JRadioButton();
    JRadioButton radioButtonDataVolume = new JRadioButton();

    JRadioButton radioButtonSC = new JRadioButton();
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
    String[] titleMemberDisk = new String[2];

    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();

    JLabel labelSizeofSC = new JLabel();
    JLabel labelSizeofSS = new JLabel();

    JLabel labelPercentage1 = new JLabel();
    JLabel labelPercentage2 = new JLabel();

    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();

    JPanel panelSizeofSC = new JPanel();
    JPanel panelSizeofSS = new JPanel();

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

    JRadioButton radioButtonMapAuto = new JRadioButton();
    JRadioButton radioButtonMapCustom = new JRadioButton();

    JCheckBox checkBoxProtectImmediately = new JCheckBox();

    // Creation summary
    PropertySheetPanel sheet = new PropertySheetPanel();
    JScrollPane scrollPaneSummary = new JScrollPane(sheet);

    class AdvanceinstallWizardNew_btnBack_actionAdapter implements ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnBack_actionAdapter(AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnBack_actionPerformed(e);
        }
    }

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
        radioButtonQInstall = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_QuickInstallation"));
        radioButtonDataVolume = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_DataVolume"));
        radioButtonSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_SnapshotContainer"));

        radioButtonShareSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_ShareSC"));
        radioButtonExistingSC = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_ExistingSC"));

        radioButtonMapAuto = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_MapAuto"));
        radioButtonMapCustom = new JRadioButton(parent.getProperty("NewInstallationWizard_Label_MapCustom"));

        checkBoxSnapshotFeatureSupport = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_SnapshotFeatureSupport"));
        checkBoxMapVolumetoHost = new JCheckBox(parent.getProperty("NewInstallationWizard_Label_MapVolumeToHost"));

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
        flowLayoutBottom.setAlignment(FlowLayout.RIGHT);
        flowLayoutBottom.setHgap(10);

        // Button Control
        btnBack.setBackground(MainFrame.buttonColor);
        btnBack.setMinimumSize(new Dimension(90, 30));
        btnBack.setPreferredSize(new Dimension(90, 30));
        btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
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
                int value = Integer.parseInt(spinnerSizeofSC.getValue().toString());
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
            ArrayList drives = parent.getCurrentDevice().realDevice.getExistDriveTypes();
            int size = drives.size();
            for (int i = 0; i < size; i++) {
                info = parent.getProperty("installationWizard_DriveType") + " : " + (String) drives.get(i) + " - "
                        + parent.getProperty("installationWizard_Amount") + " : " + parent.getAvailableNonLdDiskCountByType((String) drives.get(i));
                choice.addItem(info);

            }
            JLabel lb = new JLabel(parent.getProperty("installationWizard_mixDriveWarning"));
            JPanel base = new JPanel();
            base.setLayout(new VerticalFlowLayout());
            base.add(lb, null);
            base.add(choice, null);
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Handle,
                    base,
                    parent.getProperty("MessageTitleWarning"),
                    JOptionPane.YES_NO_OPTION)) {
                return;
            }

            disks = parent.getAvailableNonLdDiskByType((String) drives.get(choice.getSelectedIndex()));
        } else {
            disks = parent.getAvailableNonLdDisk();
        }
        setAvailableSetting(disks.size());
        comboBoxChooseSetting.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                if (comboBoxChooseSetting.getSelectedIndex() != -1) {
                    setAvailableCount(disks.size());
                }
            }
        });

        comboBoxMemberDiskAmount.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 && comboBoxRaidLevel.getSelectedIndex() != -1) {
                    setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString()));
                    setAvailableSize();
                }
            }
        });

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
        sheet.setSortingCategories(false);
        sheet.setSortingProperties(false);
        sheet.setRestoreToggleStates(true);
        sheet.setToolBarVisible(false);
        sheet.setDescriptionVisible(false);
        setPane(currentStep, true);
    }
}
