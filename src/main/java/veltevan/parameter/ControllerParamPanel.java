/*
 * Shows and edits a controller's cache policy, name, unique ID, time zone, clock and SDRAM ECC
 * flag, plus the agent's SNMP community and SNTP server list, reading and writing the device
 * reached through parent.getCurrentDevice(). jbInit builds and seeds the widgets. refresh reloads
 * them from the device, re-posting itself to the event thread when needed, and setText
 * re-localizes the labels and then calls refresh. The Apply button runs bt_apply_actionPerformed,
 * which checks the ID, name, community and polling period, asks for confirmation, pushes the SNMP
 * and SNTP changes, and then calls ApplySetting to encode the remaining changes as page data
 * blocks and date/time blocks. run copies the controller time into the spinner once a second until
 * ancestorRemoved sets stop, and the adapter classes at the end forward Swing events to the
 * package-private handlers.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.AncestorEvent;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.AddIPDialog;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Widgets sit beside snapshots of earlier state; handlers compare widget values with
 * controllerParam, agentConfig, the mode word and these snapshots to decide what to send. Runnable
 * drives the clock poll and SetTextCall drives re-localization.
 */
public class ControllerParamPanel
    extends JPanel implements Runnable, SetTextCall{

  /**
   * Supplies localized text through getProperty, colors, dummyMode, support361FW and the current
   * device; every device access in this panel goes through it.
   */
  MainFrame parent ;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox cacheParamBox = new GroupBox();
  GroupBox ctlrParamBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  JPanel jPanel5 = new JPanel();
  FlowLayout flowLayout5 = new FlowLayout();
  JPanel jPanel4 = new JPanel();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  JPanel jPanel3 = new JPanel();
  JLabel l_writePolicy = new JLabel();
  JComboBox cb_writePolicy = new JComboBox();
  JLabel l_optimizePolicy = new JLabel();
  JComboBox cb_optimizePolicy = new JComboBox();
  JLabel l_ctlrName = new JLabel();
  JTextField tf_ctlrName = new JTextField();
  JLabel l_uniqueID = new JLabel();
  JTextField tf_uniqueID = new JTextField();
  JPanel jPanel7 = new JPanel();
  FlowLayout flowLayout7 = new FlowLayout();
  JLabel l_timeZone = new JLabel();
  JComboBox cb_timeZone = new JComboBox();
  JLabel l_dateTime = new JLabel();
  /**
   * One date model is shared by the spinner, the polling loop in run, refresh and ApplySetting.
   */
  SpinnerDateModel dateModel = new SpinnerDateModel();
  JSpinner ftf_dateTime = new JSpinner(dateModel);
  /**
   * Walks from the spinner's default editor to its DateFormatter so jbInit can install sdf; the
   * casts depend on the spinner keeping the editor created for a date model.
   */
  JFormattedTextField ftxt = ( (JSpinner.DefaultEditor) ftf_dateTime.getEditor()).
      getTextField();
  DefaultFormatterFactory factory = (DefaultFormatterFactory) ftxt.
      getFormatterFactory();
  DateFormatter formatter = (DateFormatter) factory.getDefaultFormatter();
  /**
   * Shows the time to the minute only, so seconds cannot be edited in the spinner.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");
  JPanel jPanel8 = new JPanel();
  JButton bt_apply = new JButton();
  FlowLayout flowLayout8 = new FlowLayout();
  JPanel jPanel9 = new JPanel();
  JLabel l_sdramECC = new JLabel();
  JComboBox cb_sdramECC = new JComboBox();
  FlowLayout flowLayout9 = new FlowLayout();
  JPanel jPanel6 = new JPanel();
  /**
   * Lists cache flush periods; its index is matched against bits 16 to 18 of the page-31 mode
   * word.
   */
  SyncPeriodComboBox cb_syncPeriod = new SyncPeriodComboBox();
  JLabel l_syncPeriod = new JLabel();
  FlowLayout flowLayout6 = new FlowLayout();

  /**
   * Taken from parent in the constructor and used for every dialog.
   */
  JOptionPanel msg ;
  /**
   * Controller time in milliseconds as last loaded by run or refresh; ApplySetting writes a new
   * clock only when the spinner differs from it at whole-second resolution.
   */
  long timeMiliSeconds=0 ;

  /**
   * A single Date reused as the spinner value on every update.
   */
  Date ctlrDate = new Date() ;
  long i=0 ;
  /**
   * Ends the loop in run; it is set in this_ancestorRemoved and nothing shown clears it again.
   */
  boolean stop=false ;
  /**
   * Thread created with this panel as its Runnable, so it would execute run.
   */
  final Thread getDateThread = new Thread(this) ;
  /**
   * cb_sdramECCIdx and tf_uniqueIDIdx hold the ECC index and ID text as of jbInit or the last
   * apply that returned true; ApplySetting compares against them to set its result.
   */
  int cb_sdramECCIdx ;
  String tf_uniqueIDIdx = "" ;
  JPanel mainCtrlParamPane = new JPanel();
  JPanel agentParamPane = new JPanel();
  JSplitPane splitPane = new JSplitPane();

  GroupBox sntpParamBox = new GroupBox();
  GroupBox snmpCommunityParamBox = new GroupBox();
  JPanel snmpCommunityPanel = new JPanel();
  JLabel labelSnmpCommunity = new JLabel();
  JTextField txtSnmpCommunity = new JTextField();
  JPanel sntpPanel = new JPanel();
  JPanel sntpIPPanel = new JPanel();
  GroupBox sntpIPBox = new GroupBox();
  JList listSntpIP = new JList();
  JPanel sntpIPButtonPanel = new JPanel();
  JButton btnAddIPEntry = new JButton();
  JButton btnDeleteIPEntry = new JButton();
  JPanel sntpPollingPeriodPanel = new JPanel();
  JLabel labelPollingPeriod = new JLabel();
  JTextField txtPollingPeriod = new JTextField();
  /**
   * The one model behind listSntpIP; reloads clear and refill it from agentConfig, and the add and
   * delete buttons edit it in place.
   */
  DefaultListModel listIPModel=new DefaultListModel();


  /**
   * Order matters: msg must be set before any dialog, and jbInit creates the widgets that refresh
   * and setText fill. setText ends with another refresh, so the device is read twice. Any
   * exception is only logged, which leaves the panel partly built.
   */
  public ControllerParamPanel(MainFrame parent) {
    this.parent = parent ;
    msg = this.parent.msg ;
    try {
      jbInit();
      refresh() ;
      setText() ;
    } catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }


  /**
   * Sets sizes, labels and layout, wires the listeners, and seeds values from controllerParam and,
   * outside dummy mode, from the page-31 mode word.
   */
  void jbInit() throws Exception {
    // Makes the spinner text use the "yyyy MMM dd HH:mm" pattern instead of the default date
    // format.
    formatter.setFormat(sdf);
    cacheParamBox.setLabel(parent.getProperty("CtlrParaPaneCache"));
    cacheParamBox.setLayout(verticalFlowLayout2);
    this.setLayout(verticalFlowLayout1);
    ctlrParamBox.setLabel(parent.getProperty("CtlrParaPaneCtlr"));
    ctlrParamBox.setLayout(verticalFlowLayout3);
    verticalFlowLayout1.setHgap(5);
    verticalFlowLayout1.setVgap(5);
    verticalFlowLayout2.setHgap(5);
    verticalFlowLayout2.setVgap(5);
    verticalFlowLayout3.setHgap(5);
    verticalFlowLayout3.setVgap(5);
    jPanel1.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    jPanel5.setLayout(flowLayout5);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setHgap(0);
    flowLayout5.setVgap(0);
    jPanel4.setLayout(flowLayout4);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    jPanel3.setLayout(flowLayout3);
    l_writePolicy.setMaximumSize(new Dimension(190, 20));
    l_writePolicy.setMinimumSize(new Dimension(190, 20));
    l_writePolicy.setPreferredSize(new Dimension(190, 20));
    l_writePolicy.setText(parent.getProperty("CtlrParaPaneCacheWb") + ": ");
    cb_writePolicy.setMinimumSize(new Dimension(140, 24));
    cb_writePolicy.setPreferredSize(new Dimension(140, 24));
    l_optimizePolicy.setMaximumSize(new Dimension(190, 20));
    l_optimizePolicy.setMinimumSize(new Dimension(190, 20));
    l_optimizePolicy.setPreferredSize(new Dimension(190, 20));
    l_optimizePolicy.setText(parent.getProperty("CtlrParaPaneOptimize") + ": ");
    cb_optimizePolicy.setMinimumSize(new Dimension(140, 24));
    cb_optimizePolicy.setPreferredSize(new Dimension(140, 24));
    l_ctlrName.setMaximumSize(new Dimension(190, 20));
    l_ctlrName.setMinimumSize(new Dimension(190, 20));
    l_ctlrName.setPreferredSize(new Dimension(190, 20));
    l_ctlrName.setText(parent.getProperty("CtlrParaPaneCtlrName") + ": ");
    tf_ctlrName.setMinimumSize(new Dimension(145, 26));
    tf_ctlrName.setPreferredSize(new Dimension(145, 26));
    // An empty name is shown as the localized N/A text; the apply path treats that text as an
    // empty name.
    tf_ctlrName.setText(parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getControllerName().compareTo("") == 0 ?
                        parent.getProperty("N/A") :
                        parent.getCurrentDevice().ctlrParameter.
                        controllerParam.getControllerName());
    l_uniqueID.setMaximumSize(new Dimension(190, 20));
    l_uniqueID.setMinimumSize(new Dimension(190, 20));
    l_uniqueID.setPreferredSize(new Dimension(190, 20));
    l_uniqueID.setText(parent.getProperty("CtlrParaPaneUniId") + ": ");
    tf_uniqueID.setMinimumSize(new Dimension(145, 26));
    tf_uniqueID.setPreferredSize(new Dimension(145, 26));
    // An empty ID is shown as the NotDefined text and any other ID as upper-case hex; ApplySetting
    // maps the placeholder back to "0".
    tf_uniqueID.setText(parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getUniqueID().compareTo("") == 0 ?
                        parent.getProperty("NotDefined") :
                        parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getUniqueID().toUpperCase());
    jPanel7.setLayout(flowLayout7);
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setHgap(0);
    flowLayout7.setVgap(0);
    l_timeZone.setMaximumSize(new Dimension(190, 20));
    l_timeZone.setMinimumSize(new Dimension(190, 20));
    l_timeZone.setPreferredSize(new Dimension(190, 20));
    l_timeZone.setText(parent.getProperty("TimeZone") + "(GMT):");
    cb_timeZone.setMinimumSize(new Dimension(80, 26));
    cb_timeZone.setPreferredSize(new Dimension(80, 26));
    l_dateTime.setMaximumSize(new Dimension(190, 20));
    l_dateTime.setMinimumSize(new Dimension(190, 20));
    l_dateTime.setOpaque(false);
    l_dateTime.setPreferredSize(new Dimension(190, 20));
    l_dateTime.setText(parent.getProperty("Date/Time") + ":");
    ftf_dateTime.setMinimumSize(new Dimension(145, 22));
    ftf_dateTime.setPreferredSize(new Dimension(145, 22));

    bt_apply.setBackground(parent.buttonColor);
    bt_apply.setActionCommand(parent.getProperty("ButApply"));
    bt_apply.setText(parent.getProperty("ButApply"));

    bt_apply.addActionListener(new ControllerParamPanel_bt_apply_actionAdapter(
        this));
    jPanel8.setLayout(flowLayout8);
    flowLayout8.setVgap(0);
    l_sdramECC.setMaximumSize(new Dimension(190, 20));
    l_sdramECC.setMinimumSize(new Dimension(190, 20));
    l_sdramECC.setPreferredSize(new Dimension(190, 20));
    l_sdramECC.setText(parent.getProperty("CtlrParaPaneSdramEcc") + ":");
    jPanel9.setLayout(flowLayout9);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setHgap(0);
    flowLayout9.setVgap(0);
    cb_sdramECC.setMaximumSize(new Dimension(145, 24));
    cb_sdramECC.setMinimumSize(new Dimension(145, 24));
    cb_sdramECC.setPreferredSize(new Dimension(145, 24));
    cb_sdramECC.setMaximumRowCount(8);
    jPanel8.setBackground(parent.secondBackground);
    this.setBackground(parent.secondBackground);
    this.addAncestorListener(new ControllerParamPanel_this_ancestorAdapter(this));
    jPanel1.setBackground(parent.secondBackground);
    jPanel2.setBackground(parent.secondBackground);
    jPanel3.setBackground(parent.secondBackground);
    jPanel4.setBackground(parent.secondBackground);
    jPanel5.setBackground(parent.secondBackground);
    jPanel7.setBackground(parent.secondBackground);
    jPanel9.setBackground(parent.secondBackground);
    cb_syncPeriod.setMinimumSize(new Dimension(140, 24));
    cb_syncPeriod.setPreferredSize(new Dimension(140, 24));

    l_syncPeriod.setMaximumSize(new Dimension(190, 20));
    l_syncPeriod.setMinimumSize(new Dimension(190, 20));
    l_syncPeriod.setPreferredSize(new Dimension(190, 20));
    l_syncPeriod.setText(parent.getProperty("CtlrParaPanePeriodCacheFlushTime")+" (" +
                         parent.getProperty("Sec") + "): ");

    jPanel6.setLayout(flowLayout6);
    jPanel6.setBackground(parent.secondBackground);
    flowLayout6.setAlignment(FlowLayout.LEFT);
    flowLayout6.setHgap(0);
    flowLayout6.setVgap(0);

    sntpParamBox.setLabel(parent.getProperty("CtlrAgentParaSNTPConfiguration"));
    snmpCommunityParamBox.setLabel(parent.getProperty("CtlrAgentParaSNMPCommunity"));
    labelSnmpCommunity.setText(parent.getProperty("CtlrAgentParaSNMPCommunity")+":");
    labelPollingPeriod.setText(parent.getProperty("CtlrAgentParaPollingTime")+":");
    sntpIPBox.setLabel(parent.getProperty("CtlrAgentParaSNTPIPList"));
    btnAddIPEntry.setText(parent.getProperty("CtlrAgentParaButtonAdd"));
    btnDeleteIPEntry.setText(parent.getProperty("CtlrAgentParaButtonDelete"));
    labelSnmpCommunity.setMinimumSize(new Dimension(150,20));
    labelSnmpCommunity.setPreferredSize(new Dimension(150,20));
    labelPollingPeriod.setMinimumSize(new Dimension(150,20));
    labelPollingPeriod.setPreferredSize(new Dimension(150,20));
    txtSnmpCommunity.setMinimumSize(new Dimension(105,24));
    txtSnmpCommunity.setPreferredSize(new Dimension(105,24));
    txtPollingPeriod.setMinimumSize(new Dimension(105,24));
    txtPollingPeriod.setPreferredSize(new Dimension(105,24));
    listSntpIP.setMinimumSize(new Dimension(140, 75));
    listSntpIP.setPreferredSize(new Dimension(140, 75));

    // These locals hide the fields of the same name; the agent-side containers below all share
    // these two layout instances.
    FlowLayout flowLayout7 = new FlowLayout() ;
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout() ;
    verticalFlowLayout5.setHgap(5);
    verticalFlowLayout5.setVgap(5);
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setHgap(0);
    flowLayout7.setVgap(0);

    this.agentParamPane.setLayout(verticalFlowLayout5);
    this.agentParamPane.setBackground(parent.secondBackground);
    this.snmpCommunityParamBox.setLayout(flowLayout7);
    this.snmpCommunityParamBox.setBackground(parent.secondBackground);
    this.snmpCommunityParamBox.add(this.snmpCommunityPanel);
    this.snmpCommunityPanel.add(labelSnmpCommunity);
    this.snmpCommunityPanel.add(txtSnmpCommunity);
    this.snmpCommunityPanel.setBackground(parent.secondBackground);
    this.sntpParamBox.add(sntpPanel);
    this.sntpParamBox.setBackground(parent.secondBackground);
    this.sntpParamBox.setLayout(flowLayout7);
    this.sntpPanel.setBackground(parent.secondBackground);
    this.sntpPanel.setLayout(verticalFlowLayout5);
    this.sntpPanel.add(sntpIPPanel);
    this.sntpPanel.add(sntpPollingPeriodPanel);
    this.sntpIPPanel.setBackground(parent.secondBackground);
    this.sntpIPPanel.setLayout(flowLayout7);
    this.sntpIPBox.add(listSntpIP);
    this.sntpIPPanel.add(sntpIPBox);
    this.sntpIPPanel.add(sntpIPButtonPanel);
    this.sntpIPButtonPanel.setBackground(parent.secondBackground);
    this.sntpIPButtonPanel.setLayout(verticalFlowLayout5);
    this.sntpIPButtonPanel.add(btnAddIPEntry);
    this.sntpIPButtonPanel.add(btnDeleteIPEntry);
    this.sntpPollingPeriodPanel.setBackground(parent.secondBackground);
    this.sntpPollingPeriodPanel.setLayout(flowLayout7);
    this.sntpPollingPeriodPanel.add(labelPollingPeriod);
    this.sntpPollingPeriodPanel.add(txtPollingPeriod);

    agentParamPane.add(snmpCommunityParamBox);
    agentParamPane.add(sntpParamBox);

    VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout() ;
    verticalFlowLayout6.setHgap(5);
    verticalFlowLayout6.setVgap(5);
    mainCtrlParamPane.setLayout(verticalFlowLayout6);
    mainCtrlParamPane.setBackground(parent.secondBackground);
    mainCtrlParamPane.add(cacheParamBox, null);
    mainCtrlParamPane.add(ctlrParamBox, null);
    // Cache and controller boxes sit on the left and the SNMP and SNTP boxes on the right; a zero
    // divider size and an empty border hide the split.
    splitPane.setLeftComponent(mainCtrlParamPane);
    splitPane.setRightComponent(agentParamPane);
    splitPane.setDividerSize(0);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    this.add(splitPane) ;

    btnAddIPEntry.addActionListener(new ControllerParamPanel_bt_addIP_actionAdapter(this));
    btnDeleteIPEntry.addActionListener(new ControllerParamPanel_bt_deleteIP_actionAdapter(this));

    cacheParamBox.add(jPanel1, null);
    jPanel1.add(l_writePolicy, null);
    jPanel1.add(cb_writePolicy, null);
    // The optimization row is added only when support361FW is false, and its selection is seeded
    // only in that case at the matching check below.
    if (!parent.support361FW) {
      cacheParamBox.add(jPanel2, null);
    }
    ctlrParamBox.add(jPanel3, null);
    jPanel3.add(l_ctlrName, null);
    jPanel3.add(tf_ctlrName, null);
    ctlrParamBox.add(jPanel4, null);
    jPanel4.add(l_uniqueID, null);
    jPanel4.add(tf_uniqueID, null);
    ctlrParamBox.add(jPanel5, null);
    jPanel2.add(l_optimizePolicy, null);
    jPanel2.add(cb_optimizePolicy, null);
    cacheParamBox.add(jPanel6, null);
    jPanel6.add(l_syncPeriod, null);
    jPanel6.add(cb_syncPeriod, null);
    ctlrParamBox.add(jPanel7, null);
    jPanel7.add(l_dateTime, null);
    jPanel7.add(ftf_dateTime, null);
    jPanel9.add(l_sdramECC, null);
    this.add(jPanel8, null);
    jPanel8.add(bt_apply, null);
    jPanel5.add(l_timeZone, null);
    jPanel5.add(cb_timeZone, null);
    jPanel9.add(cb_sdramECC, null);

    // Item order defines the values: index 0 is disabled or random I/O and index 1 is enabled or
    // sequential I/O, which match the 0 and 1 bit values compared and written in ApplySetting.
    cb_writePolicy.addItem(parent.getProperty("Disabled"));
    cb_writePolicy.addItem(parent.getProperty("Enabled"));
    cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneRandomIo"));
    cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneSeqIo"));
    cb_sdramECC.addItem(parent.getProperty("Disabled"));
    cb_sdramECC.addItem(parent.getProperty("Enabled"));
    cb_writePolicy.setSelectedIndex(parent.getCurrentDevice().ctlrParameter.controllerParam.
                                    getWriteBackStatus());
    if (!parent.support361FW) {
      cb_optimizePolicy.setSelectedIndex(parent.getCurrentDevice().ctlrParameter.
                                         controllerParam.getCacheOptimization());
    }
    cb_sdramECC.setSelectedIndex(parent.getCurrentDevice().ctlrParameter.
                                 controllerParam.getSdramEcc());
    // The snapshots are taken after seeding, so a later apply can tell user edits from device
    // values.
    cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
    tf_uniqueIDIdx = tf_uniqueID.getText();
    // Adds 107 entries for zones -51 to 55 in quarter hours, so the index equals zone + 51: zone
    // -51 is index 0 and zone 0 is index 51.
    for (int i = -51; i <= 55; i++) {
      cb_timeZone.addItem(parent.getCurrentDevice().ctlrParameter.
                          controllerParam.getTimeZoneString(i));
    }
    Calendar cal = Calendar.getInstance();
    int zone = parent.getCurrentDevice().ctlrParameter.controllerParam.
        getTimeZone();
    cb_timeZone.setSelectedIndex(zone + 51);
    // Builds a GMT offset ID from quarter hours. Zone 22 gives '+', hh 5, mm 30, so "GMT+5:30";
    // zone -20 gives "GMT-5:00"; zone 0 falls to '-' and gives "GMT-0:00".
    char sign = zone > 0 ? '+' : '-';
    zone = Math.abs(zone);
    int mm = zone % 4 * 15;
    int hh = zone / 4;
    // Pads the minutes to two digits so the ID has the hh:mm form that TimeZone.getTimeZone
    // parses.
    String mms = mm >= 10 ? Integer.toString(mm) :
        "0" + Integer.toString(mm);
    TimeZone tz = TimeZone.getTimeZone("GMT" + sign + hh + ":" + mms);
    cal.setTimeInMillis(parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getDateTime());
    cal.setTimeZone(tz);
    dateModel.setValue(cal.getTime());
    ftf_dateTime.setModel(dateModel);

    // Dummy mode reads nothing from the device: the sync combo gets its fixed list and both policy
    // combos select their first entry.
    if (parent.dummyMode) {
      cb_syncPeriod.makeItemStrings();
      cb_writePolicy.setSelectedIndex(0);
      cb_optimizePolicy.setSelectedIndex(0);
    }
    else {
      // The page-31 mode word packs write-back in bit 0, optimization in bit 8 and the sync index
      // in bits 16 to 18; mode 0x30101 gives sync 3, optimization 1 and write-back 1.
      cb_syncPeriod.setData(parent.getCurrentDevice().realDevice.
                            getPageDataValueList(3, 1, 0x10000001));
      long mode = parent.getCurrentDevice().realDevice.getPage31().getMode();
      cb_syncPeriod.setSelectedIndex( (int) ( (mode & 0x70000) >> 16));
      cb_writePolicy.setSelectedIndex( (int) (mode & 0x1));
      if (!parent.support361FW) {
        cb_optimizePolicy.setSelectedIndex( (int) ( (mode & 0x100) >> 8));
      }
    }
  }

  /**
   * Checks the inputs in a fixed order and returns at the first error with nothing sent. Only
   * after confirmation does it apply SNMP, then SNTP, then the page settings.
   */
  void bt_apply_actionPerformed(ActionEvent e) {

    // check ID input number valid
    try {
      // The ID is parsed as hex and accepted up to 0xFFFFF: "FFFFF" passes and "100000" is
      // rejected.
      int uid = Integer.parseInt(tf_uniqueID.getText(), 16);
      if (uid > 0x000fffff) {
        msg.showMessageDialog(parent.getProperty("CtlrParaPaneCtlrIdErr"),
                              parent.getProperty("notificationDialogTitle_Error"),
                              JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch (NumberFormatException nfex) {
      // Text that is not hex passes only when it matches the placeholder shown for a missing ID;
      // anything else is an error.
      if (! ( tf_uniqueID.getText().equals(parent.getProperty("NotDefined")) || tf_uniqueID.getText().equals(parent.getProperty("")))) {
        msg.showMessageDialog(parent.getProperty("CtlrParaPaneCtlrIdErr"),
                              parent.getProperty("notificationDialogTitle_Error"),
                              JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // check controller name length valid
    if (!tf_ctlrName.getText().trim().equalsIgnoreCase(parent.getProperty("N/A"))) {
      int maxLen = parent.getCurrentDevice().ctlrParameter.controllerParam.
          getNameMaxLength();
      if (maxLen < tf_ctlrName.getText().trim().length()) {
        msg.showMessageDialog(parent.getProperty(
            "CtlrParaPaneNameExceedMaxLength").
                              replaceAll("#MAX#", String.valueOf(maxLen)),
                              parent.getProperty(
            "notificationDialogTitle_Error"),
                              JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    //check SNMP Community
    if (isSNMPRevised())
    {
      // Checked only when changed: at most 20 bytes in the platform default charset, and any
      // negative byte (high bit set) rejects the text, so only 7-bit characters pass.
      byte[] snmpComText = this.txtSnmpCommunity.getText().getBytes();

      if (snmpComText.length>20)
      {
        msg.showMessageDialog(parent.getProperty("CtlrErrorInvalidSNMPCommunity"));
        return;
      }

      for (int i=0;i<snmpComText.length;i++)
      {
        if (snmpComText[i]<0)
        {
          msg.showMessageDialog(parent.getProperty("CtlrErrorInvalidSNMPCommunity"));
          return;
        }
      }
    }

    //check SNTP
    if (isSNTPRevised())
    {
      // A blank period is allowed and is later sent as -1; otherwise the text must parse as a
      // positive int, so "0" and "abc" are both rejected.
      String sntpText = this.txtPollingPeriod.getText();

      if (!sntpText.equals(""))
      {
        try{
          int x = Integer.parseInt(sntpText);
          if (x <=0)
          {
            msg.showMessageDialog(parent.getProperty("CtlrErrorPollingNumber"));
            return;
          }
        }catch(NumberFormatException nfe){
          msg.showMessageDialog(parent.getProperty("CtlrErrorPollingNumber"));
          return;
        }
     }
   }

    // For YES_NO_OPTION a result of 0 means yes; any other answer leaves the device untouched.
    if (0 == msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
        parent.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION)) {

     // SNMP and SNTP are applied independently of each other and of ApplySetting; a failure shows
     // its own message but does not stop the later steps. On success the agent config is reread so
     // the revised checks compare against the new values.
     if (isSNMPRevised())
     {
       if(applySNMPCommunity())
       {
          msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
          parent.getCurrentDevice().realDevice.initSNMPConfig();
       }
       else
       {
          msg.showMessageDialog(parent.getProperty("CtlrErrorFailSNMPCommunity"));
       }
     }

     if (isSNTPRevised())
     {
       if (applySNTP())
       {
         parent.getCurrentDevice().realDevice.initSNTPConfig();
       }
       else
       {
          msg.showMessageDialog(parent.getProperty("CtlrErrorFailSNTP"));
       }
     }


      // The success message and the snapshot update depend on ApplySetting returning true, but
      // updateDateTime runs after every confirmed apply.
      if (ApplySetting()) {
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
        cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
        tf_uniqueIDIdx = tf_uniqueID.getText();
      }
      parent.updateDateTime();

    }
  }

  /**
   * Reports whether the polling time or the server list differs from agentConfig. A blank field
   * matches a stored -1, and text that is not a number counts as a change so validation catches
   * it. Lists are compared by size and then element by element, so reordering counts as a change.
   */
  public boolean isSNTPRevised()
  {
    if (txtPollingPeriod!=null && !txtPollingPeriod.getText().equals(""))
    {
      try{
        int pollTime = Integer.parseInt(txtPollingPeriod.getText());

        // An entered -1 always counts as changed, because -1 stands for no polling time and is
        // never treated as equal here.
        if (pollTime!=-1 && pollTime == parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime())
        {
          //the values are the same.
        }
        else
        {
          return true;
        }
      }catch(Exception e){
        return true;
      }
    }
    else
    {
      if (parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime()!=-1)
      {
        return true;
      }
    }

    if (this.listSntpIP.getModel().getSize() != parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP().length)
     {
      return true;
     }

     for (int i=0; i < listSntpIP.getModel().getSize(); i++)
     {
      if (!listSntpIP.getModel().getElementAt(i).equals(parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP()[i]))
       return true;
     }

     return false;

  }

  /**
   * Exact, case-sensitive comparison with the stored community; any exception thrown while reading
   * is reported as a change.
   */
  public boolean isSNMPRevised()
  {
    try{
      return !this.txtSnmpCommunity.getText().equals(
        parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity());
    }catch(Exception e){
      return true;
    }
  }

  /**
   * Adds the dialog's address only when the dialog reports it valid and no listed entry equals it
   * ignoring case; a duplicate shows CtlrErrorIPDup with #IP# replaced by the address.
   */
  void bt_addIP_actionPerformed(ActionEvent e)
  {
    AddIPDialog addIPDialog = new AddIPDialog(this.parent);
    if (addIPDialog.isValidIP())
    {

      for (int i=0; i < listSntpIP.getModel().getSize(); i++)
      {
       String ipEntry = (String)listSntpIP.getModel().getElementAt(i);
       if (ipEntry.equalsIgnoreCase(addIPDialog.getIPAddress()))
       {
        this.msg.showMessageDialog(parent.getProperty("CtlrErrorIPDup").replaceAll("#IP#",addIPDialog.getIPAddress()));
        return;
       }
      }
      listIPModel.addElement(addIPDialog.getIPAddress());
      listSntpIP.setModel(listIPModel);
    }
  }

  /**
   * Removes the selected entry; when nothing is selected the index is -1 and the list is left as
   * it is.
   */
  void bt_deleteIP_actionPerformed(ActionEvent e)
  {
    if (listSntpIP.getSelectedIndex()!= -1)
    {
      listIPModel.remove(listSntpIP.getSelectedIndex());
    }

    listSntpIP.setModel(listIPModel);

  }

  /**
   * Exceptions from setSNMPCfg become false, so the caller shows its failure message instead of
   * stopping.
   */
  boolean applySNMPCommunity()
  {
    String setCommunity = txtSnmpCommunity.getText();

    try{
      return parent.getCurrentDevice().realDevice.setSNMPCfg(setCommunity);
    }catch(Exception e)
    {
      return false;
    }
  }

  /**
   * Sends the whole list in displayed order, or nothing if any entry fails MainFrame.isValidIPV4.
   * A blank period becomes -1, the same value a reload shows as blank.
   */
  boolean applySNTP()
  {
      String[] ip = new String[listSntpIP.getModel().getSize()];

      int pollTime = 0;

      for (int i=0;i<ip.length;i++)
      {
        ip[i] = listSntpIP.getModel().getElementAt(i).toString();

        if (!MainFrame.isValidIPV4(ip[i]))
        {
          //ip string is invalid. return failed result.
          return false;
        }
      }

      if (txtPollingPeriod!=null && !txtPollingPeriod.getText().equals(""))
      {
        try{
          pollTime = Integer.parseInt(txtPollingPeriod.getText());
        }catch(Exception e){
          e.printStackTrace();
          return false;
        }
      }
      else
      {
        pollTime=-1;
      }

    return parent.getCurrentDevice().realDevice.setSNTPCfg(ip, pollTime);

  }

  /**
   * Makes three page writes plus up to two setDateTime calls. It returns true only when
   * optimization, the unique ID or ECC changed; changes to write policy, sync period, name, zone
   * or clock alone still return false. Device errors are logged and do not stop the later steps.
   */
  boolean ApplySetting() {

    // A hex ID is used as typed, the placeholder becomes "0", and any other non-hex text returns
    // false before anything is sent.
    String uniqueId = null;
    try {
      Integer.parseInt(tf_uniqueID.getText(), 16);
    }
    catch (NumberFormatException nfex) {
      if ( tf_uniqueID.getText().equals(parent.getProperty("NotDefined")) || tf_uniqueID.getText().equals(parent.getProperty(""))) {
        uniqueId = "0";
      }
      else {
        return false;
      }
    }
    if (uniqueId == null) uniqueId = tf_uniqueID.getText();
    boolean rc = false;
    boolean changed = false;
    SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
    long dataValue = 0;
    long dataMask = 0;
    // Only changed fields enter the mask and value, so the device keeps the other bits; switching
    // only write-back on gives mask 0x1 and value 0x1.
    long mode = parent.getCurrentDevice().getPage31Mode();
    if (cb_optimizePolicy.getSelectedIndex() != ( (mode & 0x100) >> 8)) {
      dataMask |= 0x100;
      dataValue |= cb_optimizePolicy.getSelectedIndex() == 0 ? 0 : 0x100;
      changed = true;
      rc = true;
    }
    if (cb_writePolicy.getSelectedIndex() != (mode & 0x1)) {
      dataMask |= 0x1;
      dataValue |= cb_writePolicy.getSelectedIndex() == 0 ? 0 : 0x1;
      changed = true;
    }

    // All three branches set the same mask, and the value written comes from
    // getSelectedValueListIndex rather than the combo index compared here.
    if (cb_syncPeriod.getSelectedIndex() == 0 && (mode & 0x70000) >> 16 == 7) {
      dataMask |= 0x70000;
      dataValue |= cb_syncPeriod.getSelectedValueListIndex() << 16;
      changed = true;
    }
    else if (cb_syncPeriod.getSelectedIndex() == 1 &&
             (mode & 0x70000) >> 16 == 0) {
      dataMask |= 0x70000;
      dataValue |= cb_syncPeriod.getSelectedValueListIndex() << 16;
      changed = true;
    }
    else if (cb_syncPeriod.getSelectedIndex() != (mode & 0x70000) >> 16) {
      dataMask |= 0x70000;
      dataValue |= cb_syncPeriod.getSelectedValueListIndex() << 16;
      changed = true;
    }

    // Nothing is written when no bit changed; the shared pageData is cleared first so blocks from
    // a previous apply are not resent.
    if (changed && !parent.dummyMode) {
      pageData.clearPageData();
      pageData.setPageNumber(3, 1);
      pageData.addDataBlock( (long) 1, dataMask, dataValue);
      try {
        parent.getCurrentDevice().realDevice.setPageData(pageData);
      }
      catch (EIException eiEx) {
        Tool.printDebugMsg(eiEx);
        eiEx.printStackTrace();
      }
      catch (AgentException agEx) {
        Tool.printDebugMsg(agEx);
        agEx.printStackTrace();
      }

    }

    // The name, ID, ECC and clock steps run only outside dummy mode; getPage18 is called before
    // pageData is rebuilt for the page 1/8 write.
    if (!parent.dummyMode) {
      changed = false;
      parent.getCurrentDevice().realDevice.getPage18();
      pageData.clearPageData();
      pageData.setPageNumber(1, 8);
      // The raw text is compared with the stored name, and the N/A placeholder is sent as an empty
      // name. If the stored name is empty, the untouched field still shows N/A, which differs from
      // "", so an empty name is sent again.
      if (!tf_ctlrName.getText().equals(parent.getCurrentDevice().
                                        ctlrParameter.controllerParam.
                                        getControllerName())) {
        String ctlrName = tf_ctlrName.getText().trim();
        if (ctlrName.equalsIgnoreCase(parent.getProperty("N/A"))) {
          ctlrName = "";
        }
        pageData.addDataBlock( (long) 1, (long) 0, ctlrName);
        changed = true;
      }

      // The ID is sent unless it equals the stored one ignoring case, or the placeholder is shown
      // while the stored ID is empty. An empty ID is sent as 0 and anything else as parsed hex;
      // the result turns true only when the text differs from the snapshot.
      if (! ( uniqueId.toUpperCase().equals(parent.getCurrentDevice().
                                            ctlrParameter.controllerParam.
                                            getUniqueID().toUpperCase()) ||
             (tf_uniqueID.getText().equals(parent.getProperty("NotDefined")) &&
              parent.getCurrentDevice().ctlrParameter.controllerParam.
              getUniqueID().equals("")))) {
        if (uniqueId.length() == 0) {
          pageData.addDataBlock( (long) 9, (long) 0, (long) 4, (long) 0);
        }
        else {
          pageData.addDataBlock( (long) 9, (long) 0, (long) 4,
                                Integer.parseInt(uniqueId, 16));
        }
        changed = true;
        if (! (tf_uniqueID.getText().equalsIgnoreCase(tf_uniqueIDIdx))) {
          rc = true;
        }
      }
      if (changed && !parent.dummyMode) {
        try {
          parent.getCurrentDevice().realDevice.setPageData(pageData);
        }
        catch (EIException eiEx) {
          Tool.printDebugMsg(eiEx);
          eiEx.printStackTrace();
        }
        catch (AgentException agEx) {
          Tool.printDebugMsg(agEx);
          agEx.printStackTrace();
        }
      }

      // ECC uses a block with mask 0x1000 and the index shifted into bit 12, so Enabled (index 1)
      // sends 0x1000 and Disabled sends 0.
      changed = false;
      pageData.clearPageData();
      pageData.setPageNumber(0, 0);

      if (cb_sdramECC.getSelectedIndex() !=
          parent.getCurrentDevice().ctlrParameter.controllerParam.
          getSdramEcc()) {
        pageData.addDataBlock( (long) 1, (long) 0x00001000,
                              cb_sdramECC.getSelectedIndex() <<
                              12);
        changed = true;
      }
      if (cb_sdramECC.getSelectedIndex() != cb_sdramECCIdx) {
        rc = true;
      }
      if (changed && !parent.dummyMode) {
        try {
          parent.getCurrentDevice().realDevice.setPageData(pageData);
        }
        catch (EIException eiEx) {
          Tool.printDebugMsg(eiEx);
          eiEx.printStackTrace();
        }
        catch (AgentException agEx) {
          Tool.printDebugMsg(agEx);
          agEx.printStackTrace();
        }
      }

      // Converts the combo index back to quarter hours, so index 83 gives 32, that is 8 hours. The
      // zone is sent only when it differs from the stored one, and updateTime then reloads the
      // controller time.
      long timeZone = cb_timeZone.getSelectedIndex() - 51;
      if (timeZone != parent.getCurrentDevice().ctlrParameter.controllerParam.
          getTimeZone()) {
        byte[] dataBlock = new byte[12];
        Tool.setValue(dataBlock, 5, 0, 4);
        Tool.setValue(dataBlock, 0, 4, 4);
        Tool.setValue(dataBlock, timeZone, 8, 4);
        if (!parent.dummyMode) {
          try {
            parent.getCurrentDevice().realDevice.setDateTime(dataBlock);
            parent.getCurrentDevice().ctlrParameter.updateTime();
          }
          catch (EIException eiEx) {
            Tool.printDebugMsg(eiEx);
            eiEx.printStackTrace();
          }
          catch (AgentException agEx) {
            Tool.printDebugMsg(agEx);
            agEx.printStackTrace();
          }
        }
      }
      // Spinner seconds are shifted by the zone at 900 s per quarter hour, minus the controller
      // offset in seconds; zone 32 adds 28800 s.
      long timeInSecond = dateModel.getDate().getTime() / 1000 + timeZone * 15 *
          60 -
          parent.getCurrentDevice().ctlrParameter.controllerParam.
          getCtlrTimeOffset() / 1000;
      long spinnerValue = ( (SpinnerDateModel) ftf_dateTime.getModel()).getDate().
          getTime() / 1000 + timeZone * 15 * 60;
      // spinnerValue minus the same shift gives back the spinner seconds, so the clock is sent
      // only when the spinner differs from the last time loaded.
      if (spinnerValue - timeZone * 15 * 60 != timeMiliSeconds / 1000) {

        byte[] dataBlock = new byte[12];
        Tool.setValue(dataBlock, 4, 0, 4);
        Tool.setValue(dataBlock, 0, 4, 4);
        Tool.setValue(dataBlock, timeInSecond, 8, 4);
        if (!parent.dummyMode) {
          try {
            parent.getCurrentDevice().realDevice.setDateTime(dataBlock);
          }
          catch (EIException eiEx) {
            Tool.printDebugMsg(eiEx);
            eiEx.printStackTrace();
          }
          catch (AgentException agEx) {
            Tool.printDebugMsg(agEx);
            agEx.printStackTrace();
          }
          // After the write the spinner's own date is copied into ctlrDate and set back, keeping
          // the shared Date as the model value.
          ctlrDate.setTime( ( (SpinnerDateModel) ftf_dateTime.getModel()).getDate().
                           getTime());
          dateModel.setValue(ctlrDate);
          this.repaint();
        }
      }
    }
    return rc;
  }

  // count of leap days between 1970 and the end of ${year}
  long GetInterCalaryDaySince1970(long year) {
    long intercalaryDays = 0;

    intercalaryDays = year / 4 - year / 100 + year / 400 - 477; // 1970's
    // intercalary counts

    return intercalaryDays;
  }

  // intercalary year need 366 days, others need 365 days
  byte isIntercalaryYear(long year) {
    // A year divisible by 400, or by 4 but not by 100, is a leap year: 2000 gives 1 and 1900 gives
    // 0.
    if (year % 400 == 0 ? true : (year % 4 == 0 && year % 100 != 0) ? true : false) {
      return 1;
    }
    else {
      return 0;
    }
  }

  /**
   * Months are 1-based; any value outside 1 to 12 returns -1, which would subtract a day if
   * summed.
   */
  byte GetDayOfMonth(byte month, long year) {
    if (month == 1) {
      return 31;
    }
    else if (month == 2) {
      if (isIntercalaryYear(year) == 1) {
        return 29;
      }
      return 28;
    }
    else if (month == 3) {
      return 31;
    }
    else if (month == 4) {
      return 30;
    }
    else if (month == 5) {
      return 31;
    }
    else if (month == 6) {
      return 30;
    }
    else if (month == 7) {
      return 31;
    }
    else if (month == 8) {
      return 31;
    }
    else if (month == 9) {
      return 30;
    }
    else if (month == 10) {
      return 31;
    }
    else if (month == 11) {
      return 30;
    }
    else if (month == 12) {
      return 31;
    }
    else {
      return -1;
    }
  }

  /**
   * Days are the leap days before year, plus 365 per year since 1970, plus the full months before
   * month, plus day - 1, then converted to seconds. Year 1970, month 3, day 1 at 0:00 gives 31 +
   * 28 = 59 days, that is 5097600 s. No time zone is applied.
   */
  long GetDateSeconds(long year, byte month, byte day, byte hour, byte min,
                      byte sec) {
    long intercalaryDays = GetInterCalaryDaySince1970(year - 1);
    long Days = 0;
    long Seconds = 0;
    byte i = 0;

    Days = intercalaryDays + (year - 1970) * 365;
    for (i = 1; i < month; i++) {
      Days += GetDayOfMonth(i, year);
    }

    Days += (day - 1);

    Seconds = (Days * 24 + hour) * 60 + min;
    Seconds = Seconds * 60 + sec;
    return Seconds;
  }

  /**
   * Reads fixed positions of a "yyyy?MM?dd?HH?mm[?ss]" string; the separator characters are never
   * checked, and seconds are read only when the text is longer than 16 characters. Shorter or
   * non-numeric text throws StringIndexOutOfBoundsException or NumberFormatException.
   */
  long GetDateTimeInSecond(String time) {
    long year = 0;
    long totalSeconds = 0;
    byte month = 0;
    byte day = 0;
    byte hour = 0;
    byte min = 0;
    byte sec = 0;
    byte timeZone = 0;

    year = Long.parseLong(time.substring(0, 4));
    month = Byte.parseByte(time.substring(5, 7));
    day = Byte.parseByte(time.substring(8, 10));
    hour = Byte.parseByte(time.substring(11, 13));
    min = Byte.parseByte(time.substring(14, 16));
    if (time.length() > 16) {
      sec = Byte.parseByte(time.substring(17, 19));
    }
    totalSeconds = GetDateSeconds(year, month, day, hour, min, sec);
    return totalSeconds;
  }

  /**
   * Keeps itemStrings and valueList, inherited from MyComboBox, in step with the visible items; it
   * reads dummyMode and the device through the enclosing panel's parent.
   */
  class SyncPeriodComboBox
      extends MyComboBox implements SetTextCall {
    public SyncPeriodComboBox() {}

    /**
     * Dummy mode adds seven fixed entries: -1 for disabled, 0 for continuous, then 30 to 600
     * seconds, and selects the -1 entry.
     */
    public void makeItemStrings() {
      this.removeAllItems();
      if (parent.dummyMode) {
        itemStrings = new String[7];
        valueList = new int[7];
        addItem(parent.getProperty("Disabled"));
        addItem(parent.getProperty("CtlrParaPaneContinuous"));
        addItem("30");
        addItem("60");
        addItem("120");
        addItem("300");
        addItem("600");

        itemStrings[0] = parent.getProperty("Disabled");
        itemStrings[1] = parent.getProperty("CtlrParaPaneContinuous");
        itemStrings[2] = "30";
        itemStrings[3] = "60";
        itemStrings[4] = "120";
        itemStrings[5] = "300";
        itemStrings[6] = "600";

        valueList[0] = -1;
        valueList[1] = 0;
        valueList[2] = 30;
        valueList[3] = 60;
        valueList[4] = 120;
        valueList[5] = 300;
        valueList[6] = 600;
        setSelectedByValue( -1);
      }
      else {
        int length = 0;
        try {
          // A list of 100 or more values is cut to one entry, and an exception leaves length 0, so
          // only the first item appears.
          valueList = parent.getCurrentDevice().realDevice.
              getPageDataValueList(3, 1, 0x10000001).getValueList();
          length = valueList.length >= 100 ? 1 : valueList.length;
        }
        catch (Exception ex) {
        }
        // Item 0 shows defValue when it is set (not -1 and below 0xFFFF), otherwise Disabled, so
        // item i + 1 shows valueList[i]. For valueList {0, 30, 60} the items are Disabled,
        // Continuous, 30, 60.
        itemStrings = new String[length + 1];
        if (defValue != -1 && defValue < 0xFFFF) {
          itemStrings[0] = Integer.toString(defValue);
        }
        else {
          itemStrings[0] = parent.getProperty("Disabled");
        }
        addItem(itemStrings[0]);
        for (int i = 0; i < length; i++) {
          if (valueList[i] == 0) {
            itemStrings[i + 1] = parent.getProperty(
                "CtlrParaPaneContinuous");
          }
          else {
            itemStrings[i + 1] = Integer.toString(valueList[i]);
          }
          addItem(itemStrings[i + 1]);
        }
      }
    }

    /**
     * Rebuilds the item strings after a language change; makeItemStrings clears the items again
     * itself.
     */
    public void setText() {
      this.removeAllItems();
      makeItemStrings();
    }
  }

  /**
   * Runs each time the panel gains a showing ancestor: it locks and authenticates on the primary
   * agent and rereads the agent config only on success. The fields are filled from agentConfig
   * either way.
   */
  void this_ancestorAdded(AncestorEvent e) {

    boolean isAuthenticateFail = false;
    try
    {
      parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(parent.getCurrentDevice().loginPassword,parent.UserLevel);
      parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd( parent.getCurrentDevice().loginPassword );
    }
    catch (Exception ex)
    {
      isAuthenticateFail = true;
      System.out.println("Failed to lock/authenticate");
      ex.printStackTrace();
    }
    //Get Configuration
    if (!isAuthenticateFail)
    {
      parent.getCurrentDevice().realDevice.initSNMPConfig();
      parent.getCurrentDevice().realDevice.initSNTPConfig();
    }

    this.txtSnmpCommunity.setText(parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity());
    String[] ips = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();


    listIPModel.clear();

    for (int i=0;i<ips.length;i++)
    {
      listIPModel.addElement(ips[i]);
    }

    this.listSntpIP.setModel(listIPModel);
    int pollTime = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();
    if (pollTime!=-1)
    {
      this.txtPollingPeriod.setText(String.valueOf(pollTime));
    }
    else
    {
      this.txtPollingPeriod.setText("");
    }
  }

  /**
   * Lets run leave its loop at its next check, within about one second.
   */
  void this_ancestorRemoved(AncestorEvent e) {
    stop = true;
  }

  /**
   * Loads the controller time into the shared model once a second until stop is set; an interrupt
   * ends the loop early without a message.
   */
  public void run() {
    try {
      while (!stop) {
        timeMiliSeconds = parent.getCurrentDevice().ctlrParameter.
            controllerParam.getDateTime();
        ctlrDate.setTime(timeMiliSeconds);
        dateModel.setValue(ctlrDate);
        this.repaint();
        this.setName("ControllerParamPanel");
        Thread.sleep(1000);
      }
    }
    catch (InterruptedException ex) {
    }
    System.out.println("ControllerParamPanel Thread stop");
  }

  /**
   * Re-localizes the labels and rebuilds the combos in the same item order as jbInit. Rebuilding
   * drops the selections, so refresh runs last to restore them.
   */
  public void setText() {
     cacheParamBox.setLabel(parent.getProperty("CtlrParaPaneCache"));
     ctlrParamBox.setLabel(parent.getProperty("CtlrParaPaneCtlr"));
     l_writePolicy.setText(parent.getProperty("CtlrParaPaneCacheWb") + ": ");
     l_optimizePolicy.setText(parent.getProperty("CtlrParaPaneOptimize") +
                              ": ");
     l_writePolicy.setToolTipText(parent.getProperty("CtlrParaPaneCacheWb"));
     l_optimizePolicy.setToolTipText(parent.getProperty("CtlrParaPaneOptimize"));

     l_ctlrName.setText(parent.getProperty("CtlrParaPaneCtlrName") + ": ");
     l_ctlrName.setToolTipText(parent.getProperty("CtlrParaPaneCtlrName"));
     tf_ctlrName.setText(parent.getCurrentDevice().ctlrParameter.controllerParam.
                         getControllerName().compareTo("") == 0 ?
                         parent.getProperty("N/A") :
                         parent.getCurrentDevice().ctlrParameter.
                         controllerParam.getControllerName());
     l_uniqueID.setText(parent.getProperty("CtlrParaPaneUniId") + ": ");
     l_uniqueID.setToolTipText(parent.getProperty("CtlrParaPaneUniId"));
     tf_uniqueID.setText(parent.getCurrentDevice().ctlrParameter.
                         controllerParam.getUniqueID().compareTo("") == 0 ?
                         parent.getProperty("NotDefined") :
                         parent.getCurrentDevice().ctlrParameter.
                         controllerParam.getUniqueID());

     l_timeZone.setText(parent.getProperty("TimeZone") + "(GMT):");
     l_dateTime.setText(parent.getProperty("Date/Time") + ":");
     l_timeZone.setToolTipText(parent.getProperty("TimeZone") + "(GMT)");
     l_dateTime.setToolTipText(parent.getProperty("Date/Time"));


     bt_apply.setActionCommand(parent.getProperty("ButApply"));
     bt_apply.setText(parent.getProperty("ButApply"));
     l_sdramECC.setText(parent.getProperty("CtlrParaPaneSdramEcc") + ":");
     l_sdramECC.setToolTipText(parent.getProperty("CtlrParaPaneSdramEcc"));
     l_syncPeriod.setText(parent.getProperty("CtlrParaPanePeriodCacheFlushTime") +
                          " (" +
                          parent.getProperty("Sec") + "): ");
     l_syncPeriod.setToolTipText(parent.getProperty("CtlrParaPanePeriodCacheFlushTime") +
         " (" +
                          parent.getProperty("Sec") + ")");
     cb_writePolicy.removeAllItems();
     cb_writePolicy.addItem(parent.getProperty("Disabled"));
     cb_writePolicy.addItem(parent.getProperty("Enabled"));
     cb_optimizePolicy.removeAllItems();
     cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneRandomIo"));
     cb_optimizePolicy.addItem(parent.getProperty("CtlrParaPaneSeqIo"));
     cb_sdramECC.removeAllItems();
     cb_sdramECC.addItem(parent.getProperty("Disabled"));
     cb_sdramECC.addItem(parent.getProperty("Enabled"));
     cb_syncPeriod.setText();
     refresh();
  }

  public void refresh() {
    // When the panel is showing and the call comes from another thread, it re-posts itself to the
    // event thread and returns; otherwise it runs on the calling thread.
    if (isShowing() && !javax.swing.SwingUtilities.isEventDispatchThread()) { // a notice: after what the user applies
      javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
      return;
    }
    if (parent.dummyMode) {
      cb_writePolicy.setSelectedIndex(0);
      cb_optimizePolicy.setSelectedIndex(0);
      cb_syncPeriod.makeItemStrings();
    }
    else {
      // Rereads the mode word with the same bit layout as jbInit. Errors while loading the sync
      // list are ignored and the selection is still taken from bits 16 to 18.
      long mode = parent.getCurrentDevice().realDevice.getPage31().getMode();
      cb_writePolicy.setSelectedIndex( (int) (mode & 0x1));
      cb_optimizePolicy.setSelectedIndex( (int) ( (mode & 0x100) >> 8));

      cb_sdramECC.setSelectedIndex(parent.getCurrentDevice().ctlrParameter.
                                   controllerParam.getSdramEcc());
      try {
        cb_syncPeriod.setData(parent.getCurrentDevice().realDevice.
                              getPageDataValueList(3, 1, 0x10000001));

      }catch(Exception ex){}

      cb_syncPeriod.setSelectedIndex( (int) ( (mode & 0x70000) >> 16));

    }
    tf_ctlrName.setText(parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getControllerName().compareTo("") == 0 ?
                        parent.getProperty("N/A") :
                        parent.getCurrentDevice().ctlrParameter.
                        controllerParam.getControllerName());
    tf_uniqueID.setText(parent.getCurrentDevice().ctlrParameter.controllerParam.
                        getUniqueID().compareTo("") == 0 ?
                        parent.getProperty("NotDefined") :
                        parent.getCurrentDevice().ctlrParameter.
                        controllerParam.getUniqueID().toUpperCase());
    int zone = parent.getCurrentDevice().ctlrParameter.controllerParam.
        getTimeZone();
    cb_timeZone.setSelectedIndex(zone + 51);
    cb_sdramECC.setSelectedIndex(parent.getCurrentDevice().ctlrParameter.
                                 controllerParam.getSdramEcc());
    // Resets the baseline, so the next apply compares the spinner against freshly loaded time.
    timeMiliSeconds = parent.getCurrentDevice().ctlrParameter.controllerParam.
        getDateTime();
    ctlrDate.setTime(timeMiliSeconds);
    dateModel.setValue(ctlrDate);

    // The same lock, authenticate and reload sequence as this_ancestorAdded, so a refresh also
    // refills the SNMP and SNTP fields.
    boolean isAuthenticateFail = false;
    try
    {
      parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(parent.getCurrentDevice().loginPassword,parent.UserLevel);
      parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd( parent.getCurrentDevice().loginPassword );
    }
    catch (Exception ex)
    {
      isAuthenticateFail = true;
      System.out.println("Failed to lock/authenticate");
      ex.printStackTrace();
    }
    //Get Configuration
    if (!isAuthenticateFail)
    {
      parent.getCurrentDevice().realDevice.initSNMPConfig();
      parent.getCurrentDevice().realDevice.initSNTPConfig();
    }

    this.txtSnmpCommunity.setText(parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity());
    String[] ips = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();


    listIPModel.clear();

    for (int i=0;i<ips.length;i++)
    {
      listIPModel.addElement(ips[i]);
    }

    this.listSntpIP.setModel(listIPModel);

    int pollTime = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();
    if (pollTime!=-1)
    {
      this.txtPollingPeriod.setText(String.valueOf(pollTime));
    }
    else
    {
      this.txtPollingPeriod.setText("");
    }

  }
}

/**
 * Forwards Apply clicks to bt_apply_actionPerformed; jbInit registers one instance on bt_apply.
 */
class ControllerParamPanel_bt_apply_actionAdapter
    implements java.awt.event.ActionListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_bt_apply_actionAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bt_apply_actionPerformed(e);
  }
}

/**
 * Forwards ancestor added and removed events, which drive the agent reload and the stop flag;
 * moves are ignored.
 */
class ControllerParamPanel_this_ancestorAdapter
    implements javax.swing.event.AncestorListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_this_ancestorAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void ancestorAdded(AncestorEvent event) {
    adaptee.this_ancestorAdded(event);
  }

  public void ancestorRemoved(AncestorEvent event) {
    adaptee.this_ancestorRemoved(event);
  }

  /**
   * ancestorMoved
   *
   * @param event AncestorEvent
   */
  public void ancestorMoved(AncestorEvent event) {
  }
}

/**
 * Forwards clicks on the add button to bt_addIP_actionPerformed.
 */
class ControllerParamPanel_bt_addIP_actionAdapter implements java.awt.event.ActionListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_bt_addIP_actionAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bt_addIP_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the delete button to bt_deleteIP_actionPerformed.
 */
class ControllerParamPanel_bt_deleteIP_actionAdapter
    implements java.awt.event.ActionListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_bt_deleteIP_actionAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bt_deleteIP_actionPerformed(e);
  }
}
