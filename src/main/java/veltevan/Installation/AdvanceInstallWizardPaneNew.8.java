package veltevan.Installation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.snapshot.CreateBASFrame;
import tool.Tool;

public class AdvanceInstallWizardPaneNew
    extends InternalDialog
    implements SetTextCall {
  MainFrame parent = null;

  int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;
  boolean isPrimary = true;

  JComboBox comboBoxRaidLevel = new JComboBox();

  JSpinner spinnerSizeofSC = new JSpinner();

  JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();

  JCheckBox checkBoxProtectImmediately = new JCheckBox();
  JPanel panelPartition = new JPanel();
  PartitionPanel sourceVolumePartitionpanel;


  DummyChannel ach[];

  /**
   * get Raid Level
   *
   * @return String
   */
  private String getSelectedRaidLevel() {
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
    DummyLD newLd = null;

    /* create ld ID */
    String idStr = Long.toHexString(Double.doubleToLongBits(Math.random())).
        toUpperCase();
    if (idStr.length() > 8) {
      idStr = idStr.substring(0, 8);
    }
    int id = Integer.parseInt(idStr, 16);

    /* create LD */
    int raidVariation = 0;
    int raidNLev = 0;
    try {
      if (parent.isCustomizedActive("Support_RAID6") && (raidLevel == 7)) {
        raidVariation = 1;
        raidNLev = 2;
      }
      else {
        raidVariation = 0;
        raidNLev = 0;
      }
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
    while (((Long) newLd.getPartition().get(0)).longValue() == 0) {
      try {
        Thread.sleep(1000);
        newLd.update();
      }
      catch (Exception ex) {
      } ;
    }

    try {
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
    DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
    DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
    pids = (DummySCSIID[]) chl.pscsiid.values().toArray(pids);
    sids = (DummySCSIID[]) chl.sscsiid.values().toArray(sids);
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
    int stripe = 4;
    if (raid == 4) {
      stripe = 1;
    }
    return stripe;
  }

  class AdvanceinstallWizardNew_btnBack_actionAdapter
      implements ActionListener {
    AdvanceInstallWizardPaneNew adaptee;

    AdvanceinstallWizardNew_btnBack_actionAdapter(AdvanceInstallWizardPaneNew
                                                  adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.btnBack_actionPerformed(e);
    }
  }

  class AdvanceinstallWizardNew_btnNext_actionAdapter
      implements ActionListener {
    AdvanceInstallWizardPaneNew adaptee;

    AdvanceinstallWizardNew_btnNext_actionAdapter(AdvanceInstallWizardPaneNew
                                                  adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.btnNext_actionPerformed(e);
    }
  }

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

  private void setUnifyColor() {
    getContentPane().setBackground(MainFrame.mainBackground);
  }

  /**
   * Mouse Action Handler
   */
  class MouseListenerOnSourceDrives
      extends MouseInputAdapter {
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
}
