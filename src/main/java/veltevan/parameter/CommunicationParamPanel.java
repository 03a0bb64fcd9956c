/*
 * Shows and edits the controller's serial and IP port settings. refresh reloads the controller
 * parameters, fills rs232 with one int array per RS-232 port and the COM list, then rebuilds the
 * network table from the LAN channels followed by the iSCSI channels, appending to ports in the
 * same order so a row index finds its Channel. Choosing a COM port or a table row copies that
 * port's stored values into the edit fields; each Apply button reads them back, asks for
 * confirmation, sends a page write or an IP setting and calls refresh so the view matches the
 * controller.
 */
package veltevan.parameter;

import jalterix.data.Channel;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Communication parameters: the RS-232 ports (baud rate and terminal emulation, page 2/1) and
 * the IP ports of the controller, its LAN ports and its iSCSI host ports (addressing: static,
 * DHCP, BOOTP, RARP; address, mask, gateway). Apply writes the port chosen in the list.
 */
public class CommunicationParamPanel extends JPanel implements SetTextCall {
  /**
   * The index in this list is the stored baud code: 0 is 2400, 6 is 115200.
   */
  static final String[] BAUDS = { "2400", "4800", "9600", "19200", "38400", "57600", "115200" };
  /**
   * The index is the addressing type code; 0, static, is the only one whose fields are checked.
   */
  static final String[] IP_TYPES = { "CommParaStatic", "DHCP", "CommParaBootp", "CommParaRarp" };

  MainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox rs232Box = new GroupBox();
  GroupBox netBox = new GroupBox();
  JPanel rs232Panel = new JPanel();
  JLabel l_port = new JLabel();
  JComboBox cb_port = new JComboBox();
  JLabel l_baud = new JLabel();
  JComboBox cb_baud = new JComboBox();
  JLabel l_emulation = new JLabel();
  JComboBox cb_emulation = new JComboBox();
  JButton bt_applyRs232 = new JButton();
  DefaultTableModel tabmodNet = new DefaultTableModel() {
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  JTable tabNet = new JTable(tabmodNet);
  JScrollPane spanNet = new JScrollPane();
  JPanel ipPanel = new JPanel();
  JComboBox cb_ipType = new JComboBox();
  JTextField tf_ip = new JTextField();
  JTextField tf_mask = new JTextField();
  JTextField tf_gateway = new JTextField();
  JButton bt_applyIp = new JButton();
  /** the IP ports in the order of the table */
  ArrayList ports = new ArrayList();
  /**
   * One array per port: element 0 holds the emulation in bit 0, element 1 the baud code; null
   * until the first refresh.
   */
  int[][] rs232;

  public CommunicationParamPanel(MainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(verticalFlowLayout1);
    this.setBackground(parent.secondBackground);
    verticalFlowLayout1.setHgap(5);
    verticalFlowLayout1.setVgap(5);
    rs232Panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    rs232Panel.setBackground(parent.secondBackground);
    ipPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    ipPanel.setBackground(parent.secondBackground);
    netBox.setLayout(new VerticalFlowLayout());
    rs232Box.setLayout(new VerticalFlowLayout());
    for (int i = 0; i < BAUDS.length; i++)
      cb_baud.addItem(BAUDS[i]);
    cb_port.addActionListener(new CommunicationParamPanel_cb_port_actionAdapter(this));
    bt_applyRs232.setBackground(parent.buttonColor);
    bt_applyRs232.addActionListener(new CommunicationParamPanel_bt_applyRs232_actionAdapter(this));
    bt_applyIp.setBackground(parent.buttonColor);
    bt_applyIp.addActionListener(new CommunicationParamPanel_bt_applyIp_actionAdapter(this));
    tabNet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabNet.getSelectionModel().addListSelectionListener(new CommunicationParamPanel_tabNet_listSelectionAdapter(this));
    tabNet.getTableHeader().setReorderingAllowed(false);
    spanNet.setPreferredSize(new Dimension(620, 120));
    spanNet.getViewport().add(tabNet, null);
    tf_ip.setPreferredSize(new Dimension(110, 24));
    tf_mask.setPreferredSize(new Dimension(110, 24));
    tf_gateway.setPreferredSize(new Dimension(110, 24));
    rs232Panel.add(l_port, null);
    rs232Panel.add(cb_port, null);
    rs232Panel.add(l_baud, null);
    rs232Panel.add(cb_baud, null);
    rs232Panel.add(l_emulation, null);
    rs232Panel.add(cb_emulation, null);
    rs232Panel.add(bt_applyRs232, null);
    rs232Box.add(rs232Panel, null);
    ipPanel.add(cb_ipType, null);
    ipPanel.add(tf_ip, null);
    ipPanel.add(tf_mask, null);
    ipPanel.add(tf_gateway, null);
    ipPanel.add(bt_applyIp, null);
    netBox.add(spanNet, null);
    netBox.add(ipPanel, null);
    this.add(rs232Box, null);
    this.add(netBox, null);
  }

  public void setText() {
    rs232Box.setLabel(parent.getProperty("CommParaRs232"));
    netBox.setLabel(parent.getProperty("CommParaNetwork"));
    l_port.setText(parent.getProperty("CommParaPort") + ":");
    l_baud.setText(parent.getProperty("CommParaBaudRate") + ":");
    l_emulation.setText(parent.getProperty("CommParaEmulation") + ":");
    // Index 0 is the PC terminal and 1 VT100, matching bit 0 of rs232[port][0].
    cb_emulation.removeAllItems();
    cb_emulation.addItem(parent.getProperty("CommParaPcTerminal"));
    cb_emulation.addItem(parent.getProperty("CommParaVt100"));
    cb_ipType.removeAllItems();
    for (int i = 0; i < IP_TYPES.length; i++)
      cb_ipType.addItem(parent.getProperty(IP_TYPES[i]));
    bt_applyRs232.setText(parent.getProperty("ButApply"));
    bt_applyIp.setText(parent.getProperty("ButApply"));
    tabmodNet.setColumnIdentifiers(new Object[] { parent.getProperty("CommParaChannel"), parent.getProperty("CommParaPortType"),
        parent.getProperty("CommParaMac"), parent.getProperty("CommParaAddressing"), parent.getProperty("iscsiInit_IP"),
        parent.getProperty("iscsiInit_NetMask"), parent.getProperty("CommParaGateway") });
    // refresh runs after the combos are filled because showRs232 and addPort use them.
    refresh();
  }

  /** Reads the ports from the controller again. */
  public void refresh() {
    // The parameters are updated first so getRs232Parameter returns current values.
    parent.getCurrentDevice().ctlrParameter.update();
    Vector v = parent.getCurrentDevice().ctlrParameter.getRs232Parameter();
    rs232 = new int[v.size()][];
    // The chosen port, 0 if none, is kept because removeAllItems clears the selection.
    int port = Math.max(0, cb_port.getSelectedIndex());
    cb_port.removeAllItems();
    for (int i = 0; i < rs232.length; i++) {
      // Each array is stored before its COM item is added, so a showRs232 triggered by the combo
      // never finds a missing entry.
      rs232[i] = (int[]) v.get(i);
      cb_port.addItem("COM" + (i + 1));
    }
    if (port < rs232.length)
      cb_port.setSelectedIndex(port);
    showRs232();
    // The chosen row is kept and selected again below if the new table still has it.
    int row = tabNet.getSelectedRow();
    tabmodNet.setRowCount(0);
    ports.clear();
    // LAN ports come before iSCSI ports; ports and table rows must keep this same order.
    Channel[] lans = parent.getCurrentDevice().realDevice.getNetworkChannel();
    for (int i = 0; i < lans.length; i++)
      addPort(lans[i], "LAN");
    ArrayList iscsi = parent.getCurrentDevice().realDevice.getISCSI_Channel();
    for (int i = 0; i < iscsi.size(); i++)
      addPort((Channel) iscsi.get(i), "iSCSI");
    if (row >= 0 && row < tabmodNet.getRowCount())
      tabNet.setRowSelectionInterval(row, row);
  }

  void addPort(Channel c, String kind) {
    ports.add(c);
    ArrayList mechs = new ArrayList();
    byte[] e = c.getIPEntry(mechs);
    // The first element of getV6ChannelType is the addressing type; any value outside 1 to 3 is
    // shown as static, e.g. 5 shows as 0.
    int type = c.getV6ChannelType()[0];
    type = type > 0 && type < IP_TYPES.length ? type : 0;
    // All cells are Strings so tabNet_valueChanged can cast them back into the fields.
    tabmodNet.addRow(new Object[] { String.valueOf(c.getPhysicalChannelNumber()), kind, c.getMacHexString(),
        parent.getProperty(IP_TYPES[type]), c.getIPString(e), c.getIPMaskString(e), c.getIPGateString(e) });
  }

  void showRs232() {
    int port = cb_port.getSelectedIndex();
    // Does nothing before the first refresh or with no port chosen.
    if (rs232 == null || port < 0 || port >= rs232.length)
      return;
    cb_emulation.setSelectedIndex(rs232[port][0] & 1);
    // A baud code outside the list leaves no choice, and bt_applyRs232 then writes nothing.
    cb_baud.setSelectedIndex(rs232[port][1] >= 0 && rs232[port][1] < BAUDS.length ? rs232[port][1] : -1);
  }

  void cb_port_actionPerformed(ActionEvent e) {
    showRs232();
  }

  /** Shows the addressing of the port chosen in the table. */
  void tabNet_valueChanged(ListSelectionEvent e) {
    int row = tabNet.getSelectedRow();
    if (row < 0)
      return;
    // The table holds the translated addressing text, so it is matched back to its index; with no
    // match the combo keeps its choice.
    for (int i = 0; i < IP_TYPES.length; i++)
      if (parent.getProperty(IP_TYPES[i]).equals(tabmodNet.getValueAt(row, 3)))
        cb_ipType.setSelectedIndex(i);
    tf_ip.setText((String) tabmodNet.getValueAt(row, 4));
    tf_mask.setText((String) tabmodNet.getValueAt(row, 5));
    tf_gateway.setText((String) tabmodNet.getValueAt(row, 6));
  }

  /** Writes baud rate and emulation of the chosen RS-232 port (page 2/1: blocks 2 + 2 port, 3 + 2 port). */
  void bt_applyRs232_actionPerformed(ActionEvent e) {
    int port = cb_port.getSelectedIndex();
    if (port < 0 || cb_baud.getSelectedIndex() < 0)
      return;
    SetPageData data = new SetPageData();
    data.setPageNumber(2, 1);
    // Port p uses block 2 + 2p for the baud code (whole byte) and 3 + 2p for emulation (bit 0):
    // COM2, p = 1, writes blocks 4 and 5.
    data.addDataBlock(2 + 2 * port, 0xFF, cb_baud.getSelectedIndex());
    data.addDataBlock(3 + 2 * port, 0x1, cb_emulation.getSelectedIndex());
    // The channel and type arguments are not used when data is given.
    apply(data, -1, 0);
  }

  /** Writes the addressing of the port chosen in the table. */
  void bt_applyIp_actionPerformed(ActionEvent e) {
    int row = tabNet.getSelectedRow();
    if (row < 0) {
      parent.msg.showMessageDialog(parent.getProperty("CommParaMsgSelectPort"));
      return;
    }
    int type = cb_ipType.getSelectedIndex();
    // Four groups of one to three digits separated by dots; text with only three groups fails.
    String ipv4 = "([0-9]{1,3}\\.){3}[0-9]{1,3}";
    // Only static addressing is checked; DHCP, BOOTP and RARP send the field texts as they are.
    if (type == 0 && !(tf_ip.getText().trim().matches(ipv4) && tf_mask.getText().trim().matches(ipv4)
        && tf_gateway.getText().trim().matches(ipv4))) {
      parent.msg.showMessageDialog(parent.getProperty("CommParaMsgInvalidIp"), parent.getProperty("MessageTitleError"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The row index selects the Channel because ports and rows share one order; the logical
    // channel number is sent, while the table shows the physical one.
    apply(null, ((Channel) ports.get(row)).getLogicalChannelNumber(), type);
  }

  /** Sends a page (data) or an IP port's addressing (chl >= 0) after the user agrees. */
  void apply(SetPageData data, int chl, int type) {
    // Any answer but Yes (0), closing the dialog included, cancels without a refresh.
    if (0 != parent.msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION))
      return;
    try {
      if (data != null)
        parent.getCurrentDevice().realDevice.setPageData(data);
      else
        parent.getCurrentDevice().realDevice.setIP(chl, type, tf_ip.getText().trim(), tf_mask.getText().trim(),
            tf_gateway.getText().trim());
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      parent.msg.showMessageDialog(parent.getProperty("ParamPageMsgApplyFail") + "\n" + ex.getMessage(),
          parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }
    // Runs after success and failure alike, so the fields show what the controller holds.
    refresh();
  }
}
