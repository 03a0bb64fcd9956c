/*
 * Modal dialog that maps one partition, or a snapshot image, to a host channel, SCSI id and LUN of
 * the current device. Choosing a channel refills the id combo from that channel's primary or
 * secondary ids, and choosing an id refills the LUN combo, so the three choices cascade through
 * action listeners. The caller first sets the map source (setMapObj, or setMapFromRemoteMe with
 * setRemoteSMS) and the channel list, then calls show and setVisible. map checks the choices,
 * calls the controller through the device's realDevice, reloads that LUN in the device model,
 * refreshes the main frame's host LUN panel and hides the window.
 */
package veltevan.hostlunmap;

import jalterix.Device;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySCSIID;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.Tool;

/**
 * The "map a LUN" window of the host LUN mapping: a partition of a logical drive or volume (or
 * the object given by setMapObj: a mirror set's partition, a snapshot image) is presented on a
 * host channel / id / LUN, plainly (jButton5) or to the hosts a LUN filter names (jButton6: host
 * id WWN/IQN and mask, include or exclude, read-write or read-only). The controller refuses a
 * LUN that is in use; the window says so.
 */
public class HostLunFrame extends JDialog {
  MainFrame parent;
  public DefaultListModel allLdLvListModel = new DefaultListModel();
  public LdListViewPane ldlabelpanel;
  public PartitionPanel partitionpanel;
  public GroupBox groupBox10 = new GroupBox();
  public GroupBox groupBox15 = new GroupBox();
  public JButton jButton5 = new JButton();
  public JButton jButton6 = new JButton();
  JButton jButton7 = new JButton();
  GroupBox groupBoxFilter = new GroupBox();
  JPanel panMain = new JPanel();
  JPanel panButton = new JPanel();
  JLabel l_channel = new JLabel();
  JComboBox cb_channel = new JComboBox();
  JLabel l_id = new JLabel();
  JComboBox cb_id = new JComboBox();
  JLabel l_lun = new JLabel();
  JComboBox cb_lun = new JComboBox();
  JLabel l_filterName = new JLabel();
  JTextField tf_filterName = new JTextField();
  JLabel l_hostId = new JLabel();
  JComboBox cb_hostId = new JComboBox();
  JLabel l_mask = new JLabel();
  /**
   * Starts as sixteen hex digits, the longest mask the check in map accepts.
   */
  JTextField tf_mask = new JTextField("FFFFFFFFFFFFFFFF");
  JLabel l_filterType = new JLabel();
  JComboBox cb_filterType = new JComboBox();
  JLabel l_access = new JLabel();
  JComboBox cb_access = new JComboBox();
  /**
   * Source to map in place of the list selection: map takes a DummySMS by its real partition and a
   * DummyBAT as a snapshot, and any other value falls through to the list selection.
   */
  Object mapObj;
  /**
   * primary picks pscsiid over sscsiid both in the id combo and in selectedId; onlyFreeLuns hides
   * mapped LUNs in the LUN combo; mapFromRemoteMe is cleared only after a successful map.
   */
  boolean mapFromRemoteMe, primary = true, onlyFreeLuns;
  DummySMS remoteSMS;

  public HostLunFrame(MainFrame parent) {
    // Modal over the main desk, so setVisible(true) blocks the caller until the window is hidden.
    super(parent.desk, parent.getProperty("hostLunMapFrameTitle_Map"), true);
    this.parent = parent;
    // A setup failure is only logged, so the dialog can come up partly built.
    try {
      jbInit();
      setText();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    ldlabelpanel = new LdListViewPane(parent, allLdLvListModel);
    ldlabelpanel.setPreferredSize(new Dimension(300, 120));
    // Choosing a logical drive or volume loads its partitions into partitionpanel, where map reads
    // the chosen partition index.
    ldlabelpanel.listLd.addListSelectionListener(new HostLunFrame_listLd_listSelectionAdapter(this));
    partitionpanel = new PartitionPanel(parent, 300);
    partitionpanel.setModifiable(1);
    groupBox10.setLayout(new VerticalFlowLayout());
    groupBox10.add(ldlabelpanel, null);
    groupBox10.add(partitionpanel, null);
    groupBox15.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    // These two listeners form the cascade: channel refills ids, id refills LUNs.
    cb_channel.addActionListener(new HostLunFrame_cb_channel_actionAdapter(this));
    cb_id.addActionListener(new HostLunFrame_cb_id_actionAdapter(this));
    groupBox15.add(l_channel, null);
    groupBox15.add(cb_channel, null);
    groupBox15.add(l_id, null);
    groupBox15.add(cb_id, null);
    groupBox15.add(l_lun, null);
    groupBox15.add(cb_lun, null);
    groupBoxFilter.setLayout(new VerticalFlowLayout());
    // Editable so a host id missing from the WWN/IQN list can be typed; map reads the editor text,
    // not only the selected item.
    cb_hostId.setEditable(true);
    tf_filterName.setPreferredSize(new Dimension(160, 24));
    cb_hostId.setPreferredSize(new Dimension(220, 24));
    tf_mask.setPreferredSize(new Dimension(160, 24));
    groupBoxFilter.add(row(l_filterName, tf_filterName), null);
    groupBoxFilter.add(row(l_hostId, cb_hostId), null);
    groupBoxFilter.add(row(l_mask, tf_mask), null);
    groupBoxFilter.add(row(l_filterType, cb_filterType), null);
    groupBoxFilter.add(row(l_access, cb_access), null);
    jButton5.addActionListener(new HostLunFrame_jButton5_actionAdapter(this));
    jButton6.addActionListener(new HostLunFrame_jButton6_actionAdapter(this));
    jButton7.addActionListener(new HostLunFrame_jButton7_actionAdapter(this));
    panButton.add(jButton5, null);
    panButton.add(jButton6, null);
    panButton.add(jButton7, null);
    panMain.setLayout(new VerticalFlowLayout());
    panMain.add(groupBox10, null);
    panMain.add(groupBox15, null);
    panMain.add(groupBoxFilter, null);
    getContentPane().add(panMain, BorderLayout.CENTER);
    getContentPane().add(panButton, BorderLayout.SOUTH);
  }

  /**
   * Gives each label a fixed 140-pixel width so the fields of the filter rows line up.
   */
  JPanel row(JLabel label, java.awt.Component field) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    label.setPreferredSize(new Dimension(140, 20));
    p.add(label, null);
    p.add(field, null);
    return p;
  }

  public void setText() {
    setTitle(parent.getProperty("hostLunMapFrameTitle_Map"));
    groupBox10.setLabel(parent.getProperty("hostLunMapFramePartition"));
    groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
    groupBoxFilter.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
    l_channel.setText(parent.getProperty("hostChannelListChannelLabel") + ":");
    l_id.setText(parent.getProperty("hostLunMapTableHeader_Id") + ":");
    l_lun.setText(parent.getProperty("hostLunMapTableHeader_Lun") + ":");
    l_filterName.setText(parent.getProperty("hostLunMapTableHeader_FilterName") + ":");
    l_hostId.setText(parent.getProperty("hostLunMapTableHeader_HostId") + ":");
    l_mask.setText(parent.getProperty("hostLunMapTableHeader_Mask") + ":");
    l_filterType.setText(parent.getProperty("hostLunMapTableHeader_FilterType") + ":");
    l_access.setText(parent.getProperty("hostLunMapTableHeader_Access") + ":");
    // The item index is what map sends to the controller: 0 is exclude, 1 is include, and include
    // is the default.
    cb_filterType.removeAllItems();
    cb_filterType.addItem(parent.getProperty("hostLunMapFilterExclude"));
    cb_filterType.addItem(parent.getProperty("hostLunMapFilterInclude"));
    cb_filterType.setSelectedIndex(1);
    // Index 0 is read-write and 1 read-only; HostLunPanel reads accessmode 1 back as read-only.
    cb_access.removeAllItems();
    cb_access.addItem(parent.getProperty("hostLunMapFilterReadWrite"));
    cb_access.addItem(parent.getProperty("hostLunMapFilterReadOnly"));
    jButton5.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
    jButton6.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
    jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
  }

  /** What the window maps instead of a partition chosen in it: a DummySMS (its partition) or a DummyBAT; null = none. */
  public void setMapObj(Object obj) {
    mapObj = obj;
  }

  public Object getMapObj() {
    return mapObj;
  }

  /** Maps the partition of the remote mirror set (setRemoteSMS) rather than the one chosen. */
  public void setMapFromRemoteMe(boolean fromRemote) {
    mapFromRemoteMe = fromRemote;
  }

  public void setRemoteSMS(DummySMS sms) {
    remoteSMS = sms;
  }

  /** The host channels to map on (DummyChannel values), with the ids of the primary or the secondary
   * controller; onlyFreeLuns: offer only LUNs that nothing is mapped to. */
  public void setHostChannelList(Map hostChannels, boolean primary, boolean onlyFreeLuns) {
    // Stored before the combo is refilled, because adding the first channel to the emptied combo
    // selects it and fires cb_channel_actionPerformed, which reads primary, and the id cascade
    // then reads onlyFreeLuns.
    this.primary = primary;
    this.onlyFreeLuns = onlyFreeLuns;
    ArrayList chls = new ArrayList(hostChannels.values());
    // Ascending logical channel number: channels 2, 0, 1 end up as 0, 1, 2, since compare is
    // negative when a's number is smaller.
    Collections.sort(chls, new Comparator() {
      public int compare(Object a, Object b) {
        return ((DummyChannel) a).getChannelLogicalNum() - ((DummyChannel) b).getChannelLogicalNum();
      }
    });
    cb_channel.removeAllItems();
    for (int i = 0; i < chls.size(); i++)
      cb_channel.addItem(chls.get(i));
  }

  /** Fills the window for a new map: type 0 = a partition of a logical drive/volume; filter: the LUN filter is open. */
  public void show(int type, boolean filter) {
    DummyDevice dev = parent.getCurrentDevice();
    allLdLvListModel.clear();
    // Copies the device's LD/LV list into this window's own model, so each show lists the drives
    // present at that moment.
    for (int i = 0; i < dev.lstmodLdLvAll.size(); i++)
      allLdLvListModel.addElement(dev.lstmodLdLvAll.get(i));
    // Clears the selection and partition so nothing from the previous map is reused.
    ldlabelpanel.unSelectLdLv();
    partitionpanel.setPartition(null);
    // The filter group shows when the caller asks for it or when the device's showFilterPanel
    // allows it.
    groupBoxFilter.setVisible(filter || parent.getCurrentDevice().showFilterPanel());
    cb_hostId.removeAllItems();
    // Host id choices are the WWN keys first, then each iSCSI initiator's host IQN.
    for (Iterator i = dev.WWNs.keySet().iterator(); i.hasNext();)
      cb_hostId.addItem(i.next());
    for (int i = 0; i < dev.IQNs.size(); i++)
      cb_hostId.addItem(((DummyIscsiIQN) dev.IQNs.get(i)).getHostIQN());
    // Only when no channel list was set yet; the default is primary ids with every LUN offered.
    if (cb_channel.getItemCount() == 0)
      setHostChannelList(dev.HCs, true, false);
    // Runs on every show, so the filter type and access combos go back to include and read-write.
    setText();
    // Packed after the filter group's visibility is set so the size fits what is shown; the caller
    // makes the window visible.
    pack();
    setLocationRelativeTo(parent.desk);
  }

  void listLd_valueChanged(ListSelectionEvent e) {
    partitionpanel.setPartition(ldlabelpanel.getSelectedObj());
  }

  void cb_channel_actionPerformed(ActionEvent e) {
    DummyChannel chl = (DummyChannel) cb_channel.getSelectedItem();
    cb_id.removeAllItems();
    // Null when the combo has just been emptied by setHostChannelList.
    if (chl == null)
      return;
    // The ids are the keys of the channel's primary or secondary map, chosen by primary.
    for (Iterator i = (primary ? chl.pscsiid : chl.sscsiid).keySet().iterator(); i.hasNext();)
      cb_id.addItem(i.next());
  }

  /** the chosen id of the chosen channel */
  DummySCSIID selectedId() {
    DummyChannel chl = (DummyChannel) cb_channel.getSelectedItem();
    Object id = cb_id.getSelectedItem();
    // Null when either combo has no selection; otherwise looks up the DummySCSIID under the chosen
    // key in the same map cb_channel_actionPerformed used.
    return chl == null || id == null ? null : (DummySCSIID) (primary ? chl.pscsiid : chl.sscsiid).get(id);
  }

  void cb_id_actionPerformed(ActionEvent e) {
    DummySCSIID id = selectedId();
    cb_lun.removeAllItems();
    if (id == null)
      return;
    // Offers LUN numbers lowlun through maxlun inclusive; with onlyFreeLuns a LUN whose dummylun
    // entry is mapped is left out, so a mapped LUN 3 would be missing from the list.
    for (int l = DummySCSIID.lowlun; l <= DummySCSIID.maxlun; l++)
      if (!onlyFreeLuns || !id.dummylun[l].mapped)
        cb_lun.addItem(Integer.valueOf(l));
  }

  void jButton5_actionPerformed(ActionEvent e) {
    map(false);
  }

  void jButton6_actionPerformed(ActionEvent e) {
    map(true);
  }

  void jButton7_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  void error(String msg) {
    parent.msg.showMessageDialog(msg, parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
  }

  /** Maps the chosen (or given) partition to the chosen channel/id/LUN, with the LUN filter when filter. */
  void map(boolean filter) {
    DummySCSIID id = selectedId();
    // Both an id and a LUN must be chosen; with onlyFreeLuns the LUN list is empty when every LUN
    // of the id is mapped.
    if (id == null || cb_lun.getSelectedItem() == null) {
      error(parent.getProperty("hostLunMapFrameMsg_InvalidLUN"));
      return;
    }
    int chl = ((DummyChannel) cb_channel.getSelectedItem()).getChannelLogicalNum();
    int lun = ((Integer) cb_lun.getSelectedItem()).intValue();
    // A mapped LUN is refused except for a filtered map onto a LUN that already uses filters:
    // plain onto mapped is refused, filter onto a plainly mapped LUN is refused, filter onto an
    // extended LUN goes on.
    if (id.dummylun[lun].mapped && (!filter || !id.dummylun[lun].extended)) {
      error(parent.getProperty("hostLunMapFilter_addLunAlreadyMapped"));
      return;
    }
    int ldLvId, part;
    // Source precedence: the remote mirror set, then mapObj as a mirror set, then mapObj as a
    // snapshot, and last the list selection.
    if (mapFromRemoteMe && remoteSMS != null) {
      ldLvId = remoteSMS.realSMS.getLdLvId();
      part = remoteSMS.realSMS.getPartitionIndex();
    }
    else if (mapObj instanceof DummySMS) {
      ldLvId = ((DummySMS) mapObj).realSMS.getLdLvId();
      part = ((DummySMS) mapObj).realSMS.getPartitionIndex();
    }
    else if (mapObj instanceof DummyBAT) {
      // The snapshot call below uses the BAT's uid, so these two values are not sent.
      ldLvId = 0;
      part = -1;
    }
    else {
      Object ldlv = ldlabelpanel.getSelectedObj();
      // 0 when the selection is neither a DummyLD nor a DummyLV, which the next check treats as
      // nothing chosen.
      ldLvId = ldlv instanceof DummyLD ? ((DummyLD) ldlv).getId() : ldlv instanceof DummyLV ? ((DummyLV) ldlv).getId() : 0;
      part = partitionpanel.getSelectedIndex();
      if (ldLvId == 0 || part < 0) {
        error(parent.getProperty("hostLunMapFrameMsg_SelectPartition"));
        return;
      }
    }
    Device dev = parent.getCurrentDevice().realDevice;
    try {
      // A snapshot is mapped by its uid and gets no filter, whichever button was pressed.
      if (mapObj instanceof DummyBAT)
        dev.setHostLunSnapshot(chl, id.scsiid, lun, ((DummyBAT) mapObj).realBAT.getBATUid());
      else if (!filter)
        dev.setHostLun(chl, id.scsiid, lun, -1, 0, ldLvId, part);
      else {
        // Reads the editor so typed text counts; blank text is refused.
        Object typed = cb_hostId.getEditor().getItem();
        String hostId = typed == null ? "" : typed.toString().trim();
        // After trimming, the mask must be 1 to 16 hex digits: "ffff" passes and is sent as
        // "FFFF", while 17 digits or "G1" fail.
        if (hostId.length() == 0 || !tf_mask.getText().trim().matches("[0-9A-Fa-f]{1,16}")) {
          error(parent.getProperty("hostLunMapFrameMsg_InvalidFilter"));
          return;
        }
        // Filter type and access go to the controller as combo indexes, in the order setText adds
        // them.
        dev.setHostLunFilter(chl, id.scsiid, lun, ldLvId, part, tf_filterName.getText().trim(), hostId,
            tf_mask.getText().trim().toUpperCase(), cb_filterType.getSelectedIndex(), cb_access.getSelectedIndex());
      }
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      // On failure the window stays open with its choices, and the remote mirror set settings are
      // kept for another try.
      error(parent.getProperty(filter ? "hostLunMapMenu_MapFilterFailed" : "hostLunMapFrameMsg_MapFailed") + "\n" + ex.getMessage());
      return;
    }
    // The "newLun" setting picks which reload of this LUN's model runs before the labels and the
    // panel table are refreshed.
    if ("true".equals(parent.getSets("newLun")))
      parent.getCurrentDevice().initLun_1(chl, id.scsiid, lun);
    else
      parent.getCurrentDevice().initLun(chl, id.scsiid, lun);
    parent.getCurrentDevice().initWWNLabel();
    parent.hostlunpanel.refresh();
    // The remote mirror set settings last for one map: they are cleared so the next map uses the
    // list selection unless set again.
    mapFromRemoteMe = false;
    remoteSMS = null;
    setVisible(false);
  }
}
