/*
 * Lists the current device's host channels, shows the selected one in a read-only two-column table
 * and fills the settings box with its ids, speed choice and, for iSCSI, its address. setText sets
 * the texts and then calls refresh; refresh keeps the index in range with reselect and rebuilds
 * the view through SetSelectedChannelIndex. selectedIndex is the state that the list, the table
 * and Apply share. Apply checks the ids, asks for confirmation, writes the changes to realDevice,
 * then reloads channels and LUNs with initChannelAndLun and refreshes again.
 */
package veltevan.channel;

import jalterix.data.Channel;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.NaviNodePane;

import tool.Tool;

/**
 * Configuration ▸ channels: the host channels of the controller and, for the one selected, its
 * type, speed, width and ids (primary and secondary controller), its world-wide names (fibre) or
 * its address (iSCSI). The ids, the speed and an iSCSI channel's address can be changed.
 */
public class HostChannelPanel extends NaviNodePane {
  /** speeds a channel may be set to, by type (MHz for SCSI, Mbit/s for serial links; 0 = auto) */
  static final int[] SCSI_SPEEDS = { 0, 20, 40, 80, 160, 320 };
  /**
   * Index i of the speed combo stands for speeds[i] of whichever of these lists the shown channel
   * uses.
   */
  static final int[] FC_SPEEDS = { 0, 1000, 2000, 4000 };
  static final int[] SAS_SPEEDS = { 0, 1500, 3000 };
  static final int[] ISCSI_SPEEDS = { 0, 100, 1000 };
  /**
   * The index in this list is the IP type handed to setIP and compared with getV6ChannelType()[0];
   * each entry is looked up as a UI string.
   */
  static final String[] IP_TYPES = { "CommParaStatic", "DHCP", "CommParaBootp", "CommParaRarp" };

  ChannelListViewPane chlList;
  JPanel panCenter = new JPanel();
  BorderLayout blayCenter = new BorderLayout();
  JScrollPane spanInfo = new JScrollPane();
  DefaultTableModel tabmodInfo = readOnlyModel();
  JTable tabInfo = new JTable(tabmodInfo);
  GroupBox settingBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JLabel l_pid = new JLabel();
  JTextField tf_pid = new JTextField();
  JLabel l_sid = new JLabel();
  JTextField tf_sid = new JTextField();
  JLabel l_speed = new JLabel();
  JComboBox cb_speed = new JComboBox();
  JPanel ipPanel = new JPanel();
  JComboBox cb_ipType = new JComboBox();
  JTextField tf_ip = new JTextField();
  JTextField tf_mask = new JTextField();
  JTextField tf_gateway = new JTextField();
  JButton bt_apply = new JButton();
  /**
   * -1 means no channel is selected.
   */
  int selectedIndex = -1;
  /**
   * Set by SetSelectedChannelIndex to the list for the shown channel, so that Apply can turn the
   * combo index back into a speed.
   */
  int[] speeds = new int[0];

  public HostChannelPanel(MainFrame parent) {
    super(parent, "configChannelString");
    init();
  }

  protected void jbInit() throws Exception {
    chlList = new ChannelListViewPane(parent, this);
    panCenter.setLayout(blayCenter);
    panCenter.setBackground(parent.mainBackground);
    showTable(tabInfo, spanInfo);
    settingBox.setLayout(verticalFlowLayout1);
    settingBox.setBackground(parent.secondBackground);
    tf_pid.setPreferredSize(new Dimension(120, 24));
    tf_sid.setPreferredSize(new Dimension(120, 24));
    cb_speed.setPreferredSize(new Dimension(120, 24));
    tf_ip.setPreferredSize(new Dimension(110, 24));
    tf_mask.setPreferredSize(new Dimension(110, 24));
    tf_gateway.setPreferredSize(new Dimension(110, 24));
    bt_apply.setBackground(parent.buttonColor);
    bt_apply.addActionListener(new HostChannelPanel_bt_apply_actionAdapter(this));
    settingBox.add(row(l_pid, tf_pid), null);
    settingBox.add(row(l_sid, tf_sid), null);
    settingBox.add(row(l_speed, cb_speed), null);
    ipPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    ipPanel.setBackground(parent.secondBackground);
    ipPanel.add(cb_ipType, null);
    ipPanel.add(tf_ip, null);
    ipPanel.add(tf_mask, null);
    ipPanel.add(tf_gateway, null);
    settingBox.add(ipPanel, null);
    settingBox.add(bt_apply, null);
    panCenter.add(spanInfo, BorderLayout.CENTER);
    panCenter.add(settingBox, BorderLayout.SOUTH);
    this.add(chlList, BorderLayout.WEST);
    this.add(panCenter, BorderLayout.CENTER);
  }

  /**
   * The fixed label width lines the fields of all rows up in one column.
   */
  JPanel row(JLabel label, java.awt.Component field) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    p.setBackground(parent.secondBackground);
    label.setPreferredSize(new Dimension(180, 20));
    p.add(label, null);
    p.add(field, null);
    return p;
  }

  public void setText() {
    setTitleText();
    settingBox.setLabel(parent.getProperty("HostChlSettings"));
    l_pid.setText(parent.getProperty("HostChlPrimaryIds") + ":");
    l_sid.setText(parent.getProperty("HostChlSecondaryIds") + ":");
    l_speed.setText(parent.getProperty("HostChlSpeed") + ":");
    bt_apply.setText(parent.getProperty("ButApply"));
    // Rebuilt on every setText so a change of language shows; emptying it first keeps entries from
    // doubling.
    cb_ipType.removeAllItems();
    for (int i = 0; i < IP_TYPES.length; i++)
      cb_ipType.addItem(parent.getProperty(IP_TYPES[i]));
    tabmodInfo.setColumnIdentifiers(new Object[] { parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") });
    refresh();
  }

  /** Reads the channel list again and shows the selected channel. */
  public void refresh() {
    if (refreshLater()) // a controller notice
      return;
    chlList.refresh();
    SetSelectedChannelIndex(reselect(chlList, parent.getCurrentDevice().lstmodChannelList, selectedIndex));
  }

  /** Selects the channel at index of the list, or the last or else the first one when it is not there; its index. */
  static int reselect(ChannelListViewPane chlList, DefaultListModel l, int index) {
    // Pulls the index into range: size 3 with index 5 gives 2, size 3 with -1 gives 0, and an
    // empty list always gives -1, which leaves the table empty.
    if (index >= l.size())
      index = l.size() - 1;
    if (index < 0 && l.size() > 0)
      index = 0;
    chlList.setSelectedIndex(index);
    return index;
  }

  DummyChannel selected() {
    DefaultListModel l = parent.getCurrentDevice().lstmodChannelList;
    // null when nothing is selected or the list has shrunk below the stored index.
    return selectedIndex >= 0 && selectedIndex < l.size() ? (DummyChannel) l.get(selectedIndex) : null;
  }

  /** Shows the channel at this index of the list and its settings. */
  public void SetSelectedChannelIndex(int index) {
    selectedIndex = index;
    tabmodInfo.setRowCount(0);
    DummyChannel chl = selected();
    // The settings box is hidden while no channel is selected.
    settingBox.setVisible(chl != null);
    if (chl == null)
      return;
    Channel c = chl.realChannel;
    addRow("hostChannelListChannelLabel", String.valueOf(chl.getChannelPhysicalNum()));
    addRow("HostChlType", chl.getChannelTypeString() + " (" + chl.getChannelModeString() + ")");
    // This row uses the DummyChannel's clock text, while the speed combo below is matched against
    // c.getSpeed().
    addRow("HostChlSpeed", chl.getSyncTransferClockString());
    addRow("HostChlWidth", chl.getTransferWidthString());
    addRow("HostChlPrimaryIds", ids(chl.pscsiid.values().iterator()));
    addRow("HostChlSecondaryIds", ids(chl.sscsiid.values().iterator()));
    if (c.isFibre()) {
      addRow("FcStatusWWNN", Long.toHexString(c.getWWNN()).toUpperCase());
      addRow("FcStatusWWPN", Long.toHexString(c.getWWPN()).toUpperCase());
    }
    ArrayList mechs = new ArrayList();
    // Read for every channel, because the hidden address fields are filled from it as well.
    byte[] e = c.getIPEntry(mechs);
    if (c.isIscsi()) {
      addRow("CommParaMac", c.getMacHexString());
      addRow("iscsiInit_IP", c.getIPString(e));
      addRow("iscsiInit_NetMask", c.getIPMaskString(e));
      addRow("CommParaGateway", c.getIPGateString(e));
    }
    tf_pid.setText(ids(chl.pscsiid.values().iterator()));
    tf_sid.setText(ids(chl.sscsiid.values().iterator()));
    // Fibre is checked first, then iSCSI, then SCSI by channelType; any other channel gets the SAS
    // list.
    speeds = c.isFibre() ? FC_SPEEDS : c.isIscsi() ? ISCSI_SPEEDS : chl.channelType == DummyChannel.TYPE_SCSI ? SCSI_SPEEDS : SAS_SPEEDS;
    cb_speed.removeAllItems();
    for (int i = 0; i < speeds.length; i++) {
      // 0 is shown as the Auto text, SCSI values in MHz and the others in Mbps, e.g. 2000 on fibre
      // is "2000 Mbps". When no value equals c.getSpeed(), the combo stays on its first entry.
      cb_speed.addItem(speeds[i] == 0 ? parent.getProperty("Auto") : speeds[i] + (speeds == SCSI_SPEEDS ? " MHz" : " Mbps"));
      if (speeds[i] == c.getSpeed())
        cb_speed.setSelectedIndex(i);
    }
    ipPanel.setVisible(c.isIscsi());
    int type = c.getV6ChannelType()[0];
    // A type of 0 or one outside the list selects index 0.
    cb_ipType.setSelectedIndex(type > 0 && type < IP_TYPES.length ? type : 0);
    tf_ip.setText(c.getIPString(e));
    tf_mask.setText(c.getIPMaskString(e));
    tf_gateway.setText(c.getIPGateString(e));
  }

  void addRow(String key, String value) {
    tabmodInfo.addRow(new Object[] { parent.getProperty(key), value });
  }

  /**
   * Joins each DummySCSIID's scsiid with ", ", e.g. "0, 1"; no ids give "".
   */
  static String ids(Iterator i) {
    StringBuffer s = new StringBuffer();
    while (i.hasNext())
      s.append(s.length() > 0 ? ", " : "").append(((DummySCSIID) i.next()).scsiid);
    return s.toString();
  }

  /** "1, 2" -> {1, 2}; null when not ids (0..125) */
  int[] parseIds(String text) {
    String t = text.trim();
    if (t.length() == 0)
      return new int[0];
    // Runs of spaces or commas split the text, so "1,,2" and "1 2" both give {1, 2}; a leading
    // comma makes an empty first field, which fails to parse and gives null.
    String[] f = t.split("[ ,]+");
    int[] r = new int[f.length];
    try {
      for (int i = 0; i < f.length; i++) {
        r[i] = Integer.parseInt(f[i]);
        if (r[i] < 0 || r[i] > 125)
          return null;
      }
    }
    catch (NumberFormatException ex) {
      return null;
    }
    return r;
  }

  /** Writes the ids (primary first), the speed and an iSCSI channel's address to the controller. */
  void bt_apply_actionPerformed(ActionEvent e) {
    DummyChannel chl = selected();
    if (chl == null)
      return;
    int[] pid = parseIds(tf_pid.getText()), sid = parseIds(tf_sid.getText());
    // Exactly one primary id is needed; secondary ids may be none.
    if (pid == null || sid == null || pid.length != 1) {
      parent.msg.showMessageDialog(parent.getProperty("HostChlMsgInvalidId"), parent.getProperty("MessageTitleError"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The primary id goes first, then the secondaries; each new secondary is compared with
    // ids[0..i], the primary and the secondaries before it, so primary 1 with secondaries "2, 1"
    // fails on the second one.
    int[] ids = new int[1 + sid.length];
    ids[0] = pid[0];
    for (int i = 0; i < sid.length; i++) {
      ids[i + 1] = sid[i];
      for (int j = 0; j <= i; j++)
        if (ids[j] == sid[i]) {
          parent.msg.showMessageDialog(parent.getProperty("HostChlMsgInvalidId"), parent.getProperty("MessageTitleError"),
              JOptionPane.ERROR_MESSAGE);
          return;
        }
    }
    // Only 0, the value of JOptionPane.YES_OPTION, goes on to write.
    if (0 != parent.msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION))
      return;
    Channel c = chl.realChannel;
    // Device calls address the channel by its logical number, while the table shows its physical
    // number.
    int num = chl.getChannelLogicalNum();
    try {
      // Written only when the arrays differ element by element, so the same ids in another order
      // count as a change.
      if (!java.util.Arrays.equals(ids, c.getIds()))
        parent.getCurrentDevice().realDevice.setChannelIds(num, ids);
      // With nothing selected in the combo the current speed is kept, so nothing is written.
      int speed = cb_speed.getSelectedIndex() < 0 ? c.getSpeed() : speeds[cb_speed.getSelectedIndex()];
      if (speed != c.getSpeed())
        parent.getCurrentDevice().realDevice.setChannelSpeed(num, speed);
      // The iSCSI address is sent on every Apply, without comparing it with the current one.
      if (c.isIscsi())
        parent.getCurrentDevice().realDevice.setIP(num, cb_ipType.getSelectedIndex(), tf_ip.getText().trim(),
            tf_mask.getText().trim(), tf_gateway.getText().trim());
    }
    catch (Exception ex) {
      // A failure skips the writes that come after it, while those already done stay; the message
      // is added under the fixed text.
      Tool.printDebugMsg(ex);
      parent.msg.showMessageDialog(parent.getProperty("ParamPageMsgApplyFail") + "\n" + ex.getMessage(),
          parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }
    // Reloaded even after a failure, so the table shows what the controller now reports.
    parent.getCurrentDevice().initChannelAndLun();
    refresh();
  }
}
