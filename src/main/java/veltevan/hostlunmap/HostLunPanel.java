/*
 * Configuration page that lists the host LUN maps of the current device and lets the user add or
 * remove maps and iSCSI initiators. updateLunTable walks the sorted host channels, their primary
 * then secondary ids and their LUNs, and adds a row for a plain map and one for each LUN filter,
 * keeping in rows the objects behind each row so butUnmap can find what to remove. butMap prepares
 * the shared HostLunFrame, whose successful map calls refresh on this panel. The iSCSI box shows
 * the device's initiator table model and appears only when the device has iSCSI channels.
 */
package veltevan.hostlunmap;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import jalterix.data.IscsiIQN;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyFilter;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.view.layout.NaviNodePane;

import tool.Tool;

/**
 * Configuration ▸ host LUN mapping: every LUN of the host channels that a partition is mapped to
 * (plainly, or through the LUN filters listed with it), a map button that opens the map window
 * (lunframe) and an unmap button for the chosen row; with iSCSI channels also the controller's
 * initiator list (add, delete), whose host IQNs LUN filters can name.
 */
public class HostLunPanel extends NaviNodePane {
  /**
   * Built once in jbInit and reused for every map; after a successful map it calls back refresh
   * through the main frame's hostlunpanel.
   */
  public HostLunFrame lunframe;
  JPanel panCenter = new JPanel();
  DefaultTableModel tabmodLun = readOnlyModel();
  JTable tabLun = new JTable(tabmodLun);
  JScrollPane spanLun = new JScrollPane();
  JPanel panButton = new JPanel();
  JButton butMap = new JButton();
  JButton butUnmap = new JButton();
  GroupBox iscsiBox = new GroupBox();
  JTable tabIscsi = new JTable();
  JScrollPane spanIscsi = new JScrollPane();
  JPanel panIscsiButton = new JPanel();
  JButton butAddIqn = new JButton();
  JButton butDeleteIqn = new JButton();
  /** per row of the table: {DummyLun, DummyFilter or null, DummySCSIID} */
  ArrayList rows = new ArrayList();

  public HostLunPanel(MainFrame parent) {
    super(parent, "configHostLunMapString");
    init();
  }

  protected void jbInit() throws Exception {
    lunframe = new HostLunFrame(parent);
    panCenter.setLayout(new BorderLayout());
    panCenter.setBackground(parent.mainBackground);
    tabLun.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    showTable(tabLun, spanLun);
    butMap.setBackground(parent.buttonColor);
    butUnmap.setBackground(parent.buttonColor);
    butMap.addActionListener(new HostLunPanel_butMap_actionAdapter(this));
    butUnmap.addActionListener(new HostLunPanel_butUnmap_actionAdapter(this));
    panButton.setBackground(parent.mainBackground);
    panButton.add(butMap, null);
    panButton.add(butUnmap, null);
    panCenter.add(spanLun, BorderLayout.CENTER);
    panCenter.add(panButton, BorderLayout.SOUTH);
    // Shows the device's own initiator model; butDeleteIqn reads the initiator object from its
    // column 0.
    tabIscsi.setModel(parent.getCurrentDevice().tabmodIscsiInit);
    tabIscsi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabIscsi.getTableHeader().setReorderingAllowed(false);
    spanIscsi.setPreferredSize(new Dimension(600, 110));
    spanIscsi.getViewport().add(tabIscsi, null);
    butAddIqn.addActionListener(new HostLunPanel_butAddIqn_actionAdapter(this));
    butDeleteIqn.addActionListener(new HostLunPanel_butDeleteIqn_actionAdapter(this));
    panIscsiButton.add(butAddIqn, null);
    panIscsiButton.add(butDeleteIqn, null);
    iscsiBox.setLayout(new BorderLayout());
    iscsiBox.add(spanIscsi, BorderLayout.CENTER);
    iscsiBox.add(panIscsiButton, BorderLayout.SOUTH);
    // Shown only when the device reports at least one iSCSI channel, checked once when the page is
    // built.
    iscsiBox.setVisible(!parent.getCurrentDevice().realDevice.getISCSI_Channel().isEmpty());
    this.add(panCenter, BorderLayout.CENTER);
    this.add(iscsiBox, BorderLayout.SOUTH);
  }

  public void setText() {
    setTitleText();
    butMap.setText(parent.getProperty("hostLunMapMenu_MapLun"));
    butUnmap.setText(parent.getProperty("hostLunMapMenu_UnmapLun"));
    iscsiBox.setLabel(parent.getProperty("hostLunMapIscsiInitiators"));
    butAddIqn.setText(parent.getProperty("hostLunMapAddInitiator"));
    butDeleteIqn.setText(parent.getProperty("hostLunMapDeleteInitiator"));
    // Eleven headers, in the order addRow fills its eleven cells.
    tabmodLun.setColumnIdentifiers(new Object[] { parent.getProperty("hostChannelListChannelLabel"),
        parent.getProperty("hostLunMapTableHeader_Id"), parent.getProperty("hostLunMapTableHeader_Lun"),
        parent.getProperty("hostLunMapTableHeader_LdLv"), parent.getProperty("partitionPanel_Partition"),
        parent.getProperty("partitionPanel_Size"), parent.getProperty("hostLunMapTableHeader_ExtendedFilter"),
        parent.getProperty("hostLunMapTableHeader_HostId"), parent.getProperty("hostLunMapTableHeader_Mask"),
        parent.getProperty("hostLunMapTableHeader_FilterType"), parent.getProperty("hostLunMapTableHeader_Access") });
    lunframe.setText();
    refresh();
  }

  /** Shows the maps the model now holds. */
  public void refresh() {
    // When refreshLater returns true the refresh is put off and nothing is redrawn now.
    if (refreshLater()) // a controller notice
      return;
    updateLunTable();
    // Hides model column 0, which holds the initiator object, from the view; the column count
    // check makes this happen once: with 5 model columns the view drops from 5 to 4, and later
    // refreshes see 4 against 5 and skip.
    if (tabIscsi.getColumnCount() == parent.getCurrentDevice().tabmodIscsiInit.getColumnCount() && tabIscsi.getColumnCount() > 0)
      tabIscsi.removeColumn(tabIscsi.getColumnModel().getColumn(0)); // the initiator object itself
  }

  /** Rebuilds the table from the LUNs of the host channels: one row per plain map and per LUN filter. */
  public synchronized void updateLunTable() {
    // Table and rows are cleared together so their indexes stay aligned.
    tabmodLun.setRowCount(0);
    rows.clear();
    ArrayList chls = new ArrayList(parent.getCurrentDevice().HCs.values());
    Collections.sort(chls, new Comparator() {
      public int compare(Object a, Object b) {
        return ((DummyChannel) a).getChannelLogicalNum() - ((DummyChannel) b).getChannelLogicalNum();
      }
    });
    for (int c = 0; c < chls.size(); c++) {
      DummyChannel chl = (DummyChannel) chls.get(c);
      // Primary ids first, then secondary, so a channel's rows follow that order.
      ArrayList ids = new ArrayList(chl.pscsiid.values());
      ids.addAll(chl.sscsiid.values());
      for (int i = 0; i < ids.size(); i++) {
        DummySCSIID id = (DummySCSIID) ids.get(i);
        for (int l = DummySCSIID.lowlun; l <= DummySCSIID.maxlun; l++) {
          DummyLun lun = id.dummylun[l];
          if (!lun.mapped)
            continue;
          // The plain row appears only when the LUN is not extended, while every entry of
          // lun.Filters adds a row whatever extended is.
          if (!lun.extended)
            addRow(chl, id, lun, null, lun.logicalDriveID + lun.logicalVolumeID, lun.partitionno, lun.size);
          for (int f = 0; f < lun.Filters.size(); f++) {
            DummyFilter filter = (DummyFilter) lun.Filters.get(f);
            addRow(chl, id, lun, filter, filter.logicalDriveId + filter.logicalVolumeId, filter.partitionNo, filter.size);
          }
        }
      }
    }
  }

  void addRow(DummyChannel chl, DummySCSIID id, DummyLun lun, DummyFilter f, int ldLvId, int part, long size) {
    rows.add(new Object[] { lun, f, id });
    // "LV " when the device finds an LV with that id, else "LD ", followed by the id in upper-case
    // hex, so 26 shows as "LD 1A" when no LV 26 exists.
    String ldlv = (parent.getCurrentDevice().getLv(ldLvId) != null ? "LV " : "LD ") + Integer.toHexString(ldLvId).toUpperCase();
    // Filter cells stay empty for a plain map; filtertype 1 reads as include and accessmode 1 as
    // read-only, matching the combo indexes HostLunFrame sends. The channel is shown by physical
    // number although rows are sorted by logical number.
    tabmodLun.addRow(new Object[] { String.valueOf(chl.getChannelPhysicalNum()), String.valueOf(lun.scsiId),
        String.valueOf(lun.lunno), ldlv, String.valueOf(part), size + " MB", f == null ? "" : f.groupname,
        f == null ? "" : f.hostid, f == null ? "" : f.hostidmask,
        f == null ? "" : parent.getProperty(f.filtertype == 1 ? "hostLunMapFilterInclude" : "hostLunMapFilterExclude"),
        f == null ? "" : parent.getProperty(f.accessmode == 1 ? "hostLunMapFilterReadOnly" : "hostLunMapFilterReadWrite") });
  }

  /** Opens the map window on the primary ids of the host channels. */
  void butMap_actionPerformed(ActionEvent e) {
    // Clears any source left by another caller so the window maps the partition chosen in its own
    // list.
    lunframe.setMapObj(null);
    lunframe.setMapFromRemoteMe(false);
    // Primary ids, and only LUNs nothing is mapped to.
    lunframe.setHostChannelList(parent.getCurrentDevice().HCs, true, true);
    // show fills and packs the window; button visibility is set after it, and the modal setVisible
    // then blocks until the window is hidden.
    lunframe.show(0, false);
    lunframe.jButton5.setVisible(true);
    // The filter map button appears only when the device's showFilterPanel allows it.
    lunframe.jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());
    lunframe.setVisible(true);
  }

  /** Unmaps the chosen row: a plain map, or one LUN filter of the LUN. */
  void butUnmap_actionPerformed(ActionEvent e) {
    int row = tabLun.getSelectedRow();
    if (row < 0) {
      parent.msg.showMessageDialog(parent.getProperty("hostLunMapMsg_SelectLun"));
      return;
    }
    // 0 is the Yes answer; No or closing the dialog cancels.
    if (0 != parent.msg.showConfirmDialog(parent.getProperty("hostLunMapMsg_ConfirmUnmap"), parent.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION))
      return;
    Object[] r = (Object[]) rows.get(row);
    DummyLun lun = (DummyLun) r[0];
    DummyDevice dev = parent.getCurrentDevice();
    // A row without a filter unmaps the whole LUN through its SCSI id; a filter row removes only
    // that filter, found by its position in the LUN's filter list.
    if (r[1] == null)
      ((DummySCSIID) r[2]).removelun(lun.lunno, lun.channelId, lun.partitionno, parent);
    else
      lun.removefilter(lun.channelId, lun.scsiId, lun.Filters.indexOf(r[1]), (DummyFilter) r[1]);
    // Rebuilds through updateLunTable directly, so refreshLater cannot put this rebuild off.
    dev.initWWNLabel();
    updateLunTable();
  }

  /** Adds an iSCSI initiator (alias, host IQN, CHAP user and target secrets, IP and mask) to the controller. */
  void butAddIqn_actionPerformed(ActionEvent e) {
    JPanel p = new JPanel(new GridLayout(0, 2, 5, 2));
    // One field per attribute; keys needs at least as many entries as IscsiIQN.ATTRIBUTES, in the
    // same order, or the label lookup runs past its end.
    JTextField[] fields = new JTextField[IscsiIQN.ATTRIBUTES.length];
    String[] keys = { "iscsiInit_Alias", "iscsiInit_IQN", "iscsiInit_User", "iscsiInit_UserPassword", "iscsiInit_Target",
        "iscsiInit_TargetPassword", "iscsiInit_IP", "iscsiInit_NetMask" };
    for (int i = 0; i < fields.length; i++) {
      p.add(new JLabel(parent.getProperty(keys[i]) + ":"));
      p.add(fields[i] = new JTextField(20));
    }
    // 0 is OK; cancel or closing the dialog leaves the device unchanged.
    if (0 != parent.msg.showConfirmDialog(p, parent.getProperty("hostLunMapAddInitiator"), JOptionPane.OK_CANCEL_OPTION))
      return;
    // The alias and host IQN (fields 0 and 1) must not be blank.
    if (fields[0].getText().trim().length() == 0 || fields[1].getText().trim().length() == 0) {
      parent.msg.showMessageDialog(parent.getProperty("hostLunMapMsg_InitiatorNeedsNames"), parent.getProperty("MessageTitleError"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // LinkedHashMap keeps the attributes in ATTRIBUTES order.
    LinkedHashMap attri = new LinkedHashMap();
    for (int i = 0; i < fields.length; i++)
      attri.put(IscsiIQN.ATTRIBUTES[i], fields[i].getText().trim());
    DummyDevice dev = parent.getCurrentDevice();
    // The new id is one past the highest existing id and at least 1: ids 1 and 3 give 4, and an
    // empty list gives 1.
    int id = 1;
    for (Iterator i = dev.IQNs.iterator(); i.hasNext();)
      id = Math.max(id, ((DummyIscsiIQN) i.next()).getId() + 1);
    try {
      // The initiator is added to the device list before initModels runs on it.
      DummyIscsiIQN iqn = new DummyIscsiIQN(id, attri, dev);
      dev.IQNs.add(iqn);
      iqn.initModels();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  void butDeleteIqn_actionPerformed(ActionEvent e) {
    int row = tabIscsi.getSelectedRow();
    // Without a selection nothing happens and no message is shown.
    if (row < 0)
      return;
    // Model column 0 holds the initiator object (hidden from the view by refresh), and the view
    // row is used as the model row.
    DummyIscsiIQN iqn = (DummyIscsiIQN) parent.getCurrentDevice().tabmodIscsiInit.getValueAt(row, 0);
    if (0 != parent.msg.showConfirmDialog(parent.getProperty("hostLunMapMsg_ConfirmDeleteInitiator"),
        parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION))
      return;
    try {
      iqn.delMe();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }
  }
}
