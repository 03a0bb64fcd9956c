/*
 * Builds a Swing panel that shows one data server's server, host, tape/SCSI device and RAID
 * details, next to an outlook bar holding one tab of "Information", "Snapshot" and "Schedules"
 * buttons per added server. The Add button asks for an IP, queries the new server, stores it in
 * parent.dataServers and adds its tab. Each tab button carries its server through an adapter into
 * but_Setting_actionPerformed, which swaps the tab set, snapshot pane or schedule pane into
 * jPanel4's centre. initPane sets the shared server field that the device combo and the tape popup
 * menu later read, so it must run before either is used.
 */
package peltarel;

import jalterix.data.EIObject;
import jalterix.data.SnapVol;

import com.l2fprod.common.demo.OutlookBarMain;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import peltarel.data.DataServer;

import veltevan.DesktopFrame;
import veltevan.view.layout.PanelTitle;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class DataServerPane extends JPanel {
  /**
   * Logger named "ndmp_log"; only the add-server and tape-to-end paths write debug lines to it.
   */
  static Logger log = Logger.getLogger("ndmp_log");

  /**
   * Server currently shown; set by initPane and read by the device combo and tape menu handlers.
   */
  MainFrame   parent;
  DataServer  server;

  /**
   * Handed out through getTreeSelectionListener so the owner's navigation tree can open this pane
   * for a chosen server node.
   */
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel hostInfoPane = new JPanel();
  JPanel tapeInfoPane = new JPanel();
  JPanel serverInfoPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField txt_hostName = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField txt_hostOSType = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField txt_hostOSVer = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JTextField txt_serverVendName = new JTextField();
  JLabel jLabel5 = new JLabel();
  JTextField txt_serverProdName = new JTextField();
  JLabel jLabel6 = new JLabel();
  JTextField txt_serverRevNum = new JTextField();
  JLabel jLabel7 = new JLabel();
  JComboBox cbx_serverSupConTypes = new JComboBox();
  JLabel jLabel8 = new JLabel();
  JComboBox cbx_serverSupAuthTypes = new JComboBox();
  JTable table_devices;
  JTable table_raids;
  DefaultTableModel tableModel_devices;
  DefaultTableModel tableModel_raids;
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel9 = new JLabel();
  JComboBox cbx_devices = new JComboBox();
  /**
   * One cell editor per row of the device table, rebuilt on each device selection; an entry stays
   * null when that row has no capabilities, and getCellEditor then falls back to the default
   * editor.
   */
  TableCellEditor[] tblCell_device_capaList;
  static String[] tableCol_devices = {"Device Name", "Attribute", "Capabilities"};
  static String[] tableCol_raids = {"Physical Disk", "RAID Controller", "Status"};
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel raidInfoPane = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JScrollPane jScrollPane2 = new JScrollPane();

  AuthenticateDialog authDialog;
  JPopupMenu popMenu_tableDevices = new JPopupMenu();
  JMenuItem menuItem_tapeRewind;
  JMenuItem menuItem_tapeToend;
  JMenuItem menuItem_tapeUnload;
 
  JScrollPane jScrollPane3 = new JScrollPane();
  JPanel jPanel2 = new JPanel();
  PanelTitle dataServerTitle;
  JToolBar jToolBar1 = new JToolBar();
  JButton jButDiscover = new JButton();
  JButton jButAdd = new JButton();
  JScrollPane jScrollPane4 = new JScrollPane();
  JPanel jPanel4 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel outlookBarPanel;
  JOutlookBar outlookBar = new JOutlookBar();
  /**
   * Pairs of label and icon, read two at a time by addTab; the labels at indexes 0, 2 and 4 are
   * also the action commands that but_Setting_actionPerformed compares against.
   */
  String[] buttons = {
      "Information", "icons/outlook-inbox.gif",
      "Snapshot", "icons/outlook-outbox.gif",
      "Schedules", "icons/outlook-inbox.gif"
  };
  /**
   * Icon keys for the Add and Discover buttons, set only when the desktop is a DesktopFrame.
   */
  String[] toolbarButtons;
  SnapshotPane snapshotNodePane;
  SchedulePane scheduleNodePane;
 
  TitledBorder titledBorder2 = new TitledBorder("");
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  JPanel server_host_Pane = new JPanel();
  
  DataServerHostSheetPage serverSheetPage = new DataServerHostSheetPage();
  BorderLayout borderLayout8 = new BorderLayout();
  
  /**
   * Errors from building the authentication dialog or the components are printed and swallowed, so
   * construction never throws but can leave the pane partly built.
   */
  public DataServerPane(MainFrame parent) {
    this.parent=parent;
    try {
      authDialog = new AuthenticateDialog(parent);
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public TreeSelectionListener getTreeSelectionListener(){
    return this.treeListener;
  }
  
  /**
   * Wraps the server as its own user object; the tree listener opens this pane only for such nodes
   * placed under a node whose user object equals "Data Server".
   */
  public DefaultMutableTreeNode getServerNode(DataServer server){
    return new DefaultMutableTreeNode(server);
  }

  /**
   * With forceRefresh the server's info and RAID data are fetched again before display; with false
   * whatever the DataServer already holds is shown. If fetching throws XdrException an error
   * dialog appears and the method returns before this.server or any field changes, so the previous
   * server stays on screen.
   */
  public void initPane(DataServer server, boolean forceRefresh) {
    try { 
      if(forceRefresh){
        server.updateInfoData();
        server.updateRAIDInfo();
      }
    }
    catch(XdrException e) {
      JOptionPane.showMessageDialog(parent,"Can't Connect to Server"," Error ",
      JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Assigned before the device combo is refilled because adding the first item selects it and
    // fires cbx_devices_actionPerformed, which reads this.server.
    this.server=server;
    serverSheetPage.setVendorName(server.vendor_name);
    serverSheetPage.setProductName(server.product_name);
    serverSheetPage.setRevisionNum(server.revision_number);
    txt_serverVendName.setText(server.vendor_name);
    txt_serverProdName.setText(server.product_name);
    txt_serverRevNum.setText(server.revision_number);
    // The same labels go to the combo and to the property sheet, in the order of supAuthTypes.
    cbx_serverSupAuthTypes.removeAllItems();
    String[] authType = new String[server.supAuthTypes.length];
    for(int i=0; i<server.supAuthTypes.length; i++){
      authType[i] = server.getAuthTypeStr(server.supAuthTypes[i]);
      cbx_serverSupAuthTypes.addItem(server.getAuthTypeStr(server.supAuthTypes[i]));
    }
    
    serverSheetPage.setSupportAuthType(authType);
    
    cbx_serverSupConTypes.removeAllItems();
    String[] connType = new String[server.supConnectTypes.length];
    for(int i=0; i<server.supConnectTypes.length; i++){
      cbx_serverSupConTypes.addItem(server.getConnetTypeStr(server.supConnectTypes[i]));
      connType[i] =  server.getConnetTypeStr(server.supConnectTypes[i]);
    }    
    
    serverSheetPage.setSupportConnType(connType);
    
    serverSheetPage.setHostName(server.hostname);
    serverSheetPage.setOSType(server.os_type);
    serverSheetPage.setOSVersion(server.os_vers);
    
    txt_hostName.setText(server.hostname);
    txt_hostOSType.setText(server.os_type);
    txt_hostOSVer.setText(server.os_vers);

    // Clearing the combo fires its action listener with no selection, which empties the device
    // table through the index -1 branch.
    cbx_devices.removeAllItems();
    // A null device array counts as zero entries, so either kind may be absent.
    int tapesize = (server.tape_devices==null)?0:server.tape_devices.length;
    int scsisize = (server.scsi_devices==null)?0:server.scsi_devices.length;
    // Tape devices are listed first, then SCSI devices; with 2 tapes and 3 SCSI devices, i = 3
    // takes scsi_devices[1]. cbx_devices_actionPerformed relies on this same order to map a combo
    // index back to a device.
    for(int i=0; i<tapesize+scsisize; i++){
      Data.ndmp_device_info device;
      if(server.tape_devices != null && i<server.tape_devices.length)
        device = server.tape_devices[i];
      else
        device = server.scsi_devices[i-tapesize];
      cbx_devices.addItem(device.model);
    }
    
    
    tableModel_raids.getDataVector().clear();
    // One row per entry of disk2ld, in the map's iteration order: the key is the disk, the value
    // supplies the controller's device column.
    Object[][] data = new Object[server.disk2ld.size()][3];
    int c=0;
    Iterator i = server.disk2ld.entrySet().iterator();
    while(i.hasNext()){
      Map.Entry entry = (Map.Entry)i.next();
      SnapVol disk = (SnapVol)entry.getKey();
      Object obj = entry.getValue();
      data[c][0] = "Disk "+disk.getPhysicalDiskNum();
      data[c][1] = ((EIObject)obj).device;
      Object sts = "Unknown";      
      // snap_value 0, 1 and 2 get their own labels; any other value leaves the status as
      // "Unknown".
      switch(disk.snap_value){
        case 0 : 
          sts = "Normal LUN";  
          break;
        case 1 : 
          sts = "Snapshot Enable";  
          break;
        case 2 : 
          sts = "Snapshot";  
          break;
        default : break;
      }
      data[c][2] = sts;
      c++;
    }
    
    // setDataVector replaces all rows and refires the table structure with the RAID column names.
    tableModel_raids.setDataVector(data,tableCol_raids);    
  }


  private void jbInit() throws Exception{
    // On a DesktopFrame, icons are looked up by key through getImageIcon; otherwise the resource
    // paths in buttons are loaded relative to OutlookBarMain in addTab. Both sets keep the same
    // labels, so the action command checks work either way.
    if(parent.desk instanceof DesktopFrame){
      buttons = new String[]{
          "Information", "serverInforicon", 
          "Snapshot", "snapshotIcon", 
          "Schedules", "scheduleIcon"
      };
      
      toolbarButtons = new String[]{
        "addIcon", "discoverIcon"
      };
      jButAdd.setIcon(((DesktopFrame)parent.desk).getImageIcon(toolbarButtons[0]));
      jButDiscover.setIcon(((DesktopFrame)parent.desk).getImageIcon(toolbarButtons[1]));
      outlookBar.setBackground(veltevan.MainFrame.mainBackground);
    }else{
      outlookBar.setBackground(Color.white);
    }
    snapshotNodePane = new SnapshotPane(parent);
    scheduleNodePane = new SchedulePane(parent);
    outlookBar.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        outlookBar_stateChanged(e);
      }
    });
    outlookBarPanel = new JPanel(new PercentLayout(0, 3));
    outlookBarPanel.setMinimumSize(new Dimension(12, 12));
    outlookBarPanel.setPreferredSize(new Dimension(12, 12));
    jButAdd.addActionListener(new DataServerPane_but_addServer_actionAdapter(this));
    
    dataServerTitle = new PanelTitle("Data Server");
    
    this.setLayout(borderLayout1);

    hostInfoPane.setLayout(gridBagLayout1);
    jLabel1.setText("Host Name:");
    txt_hostName.setEditable(false);
    txt_hostName.setColumns(15);
    jLabel2.setText("OS Type:");
    txt_hostOSType.setEditable(false);
    txt_hostOSType.setColumns(15);
    jLabel3.setText("OS Version:");
    txt_hostOSVer.setEditable(false);
    txt_hostOSVer.setColumns(15);
    serverInfoPane.setLayout(gridBagLayout2);
    
    //for BeanInfo
    try{
    DataServerHostSheetPage.BeanBeanInfo.vendorNameDesc.setReadOnly();
    DataServerHostSheetPage.BeanBeanInfo.productNameDesc.setReadOnly();
    DataServerHostSheetPage.BeanBeanInfo.revisionNumDesc.setReadOnly();
    DataServerHostSheetPage.BeanBeanInfo.hostNameDesc.setReadOnly();
    DataServerHostSheetPage.BeanBeanInfo.osTypeDesc.setReadOnly();
    DataServerHostSheetPage.BeanBeanInfo.osVersionDesc.setReadOnly();}
    catch(Exception ex){ex.printStackTrace();}
    
    jLabel4.setText("Vendor Name:");
    txt_serverVendName.setEditable(false);
    txt_serverVendName.setColumns(15);
    jLabel5.setText("Product Name:");
    jLabel6.setText("Revision Num:");
    txt_serverRevNum.setEditable(false);
    txt_serverRevNum.setColumns(15);
    txt_serverProdName.setEditable(false);
    txt_serverProdName.setColumns(15);
    jLabel7.setText("Support Connection Type:");
    jLabel8.setText("Support Authenticate Type:");
    tapeInfoPane.setLayout(borderLayout2);
    jLabel9.setText("Select Device:    ");
    cbx_devices.addActionListener(new DataServerPane_cbx_devices_actionAdapter(this));
    raidInfoPane.setLayout(borderLayout3);
    jPanel2.setLayout(borderLayout6);
    jButDiscover.setText("Discover");
    jButAdd.setText("Add");
    jScrollPane4.setMinimumSize(new Dimension(135, 500));
    jScrollPane4.setPreferredSize(new Dimension(135, 500));
    jToolBar1.setBorder(null);
    jToolBar1.setFloatable(false);
    snapshotNodePane.setMaximumSize(new Dimension(32767, 32767));
    snapshotNodePane.setMinimumSize(new Dimension(10, 10));
    jTabbedPane1.setMinimumSize(new Dimension(10, 10));
    jTabbedPane1.setPreferredSize(new Dimension(750, 463));
    serverInfoPane.setMaximumSize(new Dimension(32767, 32767));
    serverInfoPane.setMinimumSize(new Dimension(10, 10));
    tapeInfoPane.setMaximumSize(new Dimension(32767, 32767));
    tapeInfoPane.setMinimumSize(new Dimension(10, 10));
    hostInfoPane.setMaximumSize(new Dimension(32767, 32767));
    hostInfoPane.setMinimumSize(new Dimension(10, 10));
    raidInfoPane.setMaximumSize(new Dimension(32767, 32767));
    raidInfoPane.setMinimumSize(new Dimension(10, 10));
    this.setMaximumSize(new Dimension(32767, 32767));
    this.setMinimumSize(new Dimension(10, 10));
    this.setPreferredSize(new Dimension(10, 10));
    jPanel2.setMinimumSize(new Dimension(168, 614));
    jPanel2.setPreferredSize(new Dimension(168, 614));
    borderLayout6.setVgap(5);
    jPanel4.setLayout(borderLayout5);
    jPanel3.setLayout(borderLayout4);
    jPanel5.setLayout(borderLayout7);
    borderLayout7.setHgap(5);
    borderLayout7.setVgap(5);
    server_host_Pane.setLayout(borderLayout8);
    
    jTabbedPane1.add(server_host_Pane, "Data Server/Host Info");
    server_host_Pane.add(serverSheetPage,BorderLayout.CENTER);
    
    hostInfoPane.add(txt_hostName,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    hostInfoPane.add(txt_hostOSType,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    hostInfoPane.add(txt_hostOSVer,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    hostInfoPane.add(jLabel1,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    hostInfoPane.add(jLabel2,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    hostInfoPane.add(jLabel3,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    jTabbedPane1.add(tapeInfoPane,"Tape/Scsi Device Info");
    serverInfoPane.add(jLabel4,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(jLabel5,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(jLabel6,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(txt_serverVendName,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(txt_serverProdName,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(txt_serverRevNum,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(jLabel7,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 15), 0, 0));
    serverInfoPane.add(cbx_serverSupConTypes,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 15), 0, 0));
    serverInfoPane.add(jLabel8,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    serverInfoPane.add(cbx_serverSupAuthTypes,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
    
    // Starts with no rows; rows appear only when a device is selected in cbx_devices.
    tableModel_devices = new DefaultTableModel((Object[][])null, tableCol_devices);
    table_devices = new JTable(tableModel_devices) {
      // Only the Capabilities column is editable, and it edits through the per-row combo editor
      // built in cbx_devices_actionPerformed.
      public boolean isCellEditable(int row, int col) {
        if(col == 2) return true;
        else return false;
      }
      public TableCellEditor getCellEditor(int row, int col) {
        if(col == 2 && row<tblCell_device_capaList.length && tblCell_device_capaList[row]!=null)
          return tblCell_device_capaList[row];
        return super.getCellEditor(row, col);
      }
      // Returns true when the viewport is taller than the table, so the table stretches to fill it
      // instead of leaving an empty area below short content.
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        else
          return false;
      }
    };
    table_devices.addMouseListener(new DataServerPane_table_devices_mouseAdapter(this));
    
    tableModel_raids = new DefaultTableModel((Object[][])null, tableCol_raids);
    // Read-only view; its rows are rebuilt wholesale by initPane.
    table_raids = new JTable(tableModel_raids) {
      public boolean isCellEditable(int row, int col) { return false;}
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        else
            return false;
      }  
    };
    jPanel1.add(jLabel9, null);
    jPanel1.add(cbx_devices, null);
    jTabbedPane1.add(raidInfoPane, "RAID Info");
    raidInfoPane.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(table_raids, null);
    tapeInfoPane.add(jScrollPane1, BorderLayout.CENTER);
    tapeInfoPane.add(jPanel1, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(table_devices, null);    
    
    // The action commands "rewind", "toend" and "unload" are the strings
    // menuItem_tableDevices_actionPerformed matches; a new item needs a matching branch there.
    menuItem_tapeRewind = new JMenuItem("Rewind Tape");
    menuItem_tapeRewind.setActionCommand("rewind");
    menuItem_tapeToend = new JMenuItem("To Last");
    menuItem_tapeToend.setActionCommand("toend");
    menuItem_tapeUnload = new JMenuItem("Unload Tape");
    menuItem_tapeUnload.setActionCommand("unload");
    popMenu_tableDevices.add(menuItem_tapeRewind);
    popMenu_tableDevices.add(menuItem_tapeToend);
    popMenu_tableDevices.add(menuItem_tapeUnload);
  
    jScrollPane3.getViewport().add(jPanel2, null);
    
    jToolBar1.add(jButAdd, null);
    jToolBar1.add(jButDiscover);
    jPanel3.add(jPanel4, BorderLayout.CENTER);
    jPanel3.add(jScrollPane4, BorderLayout.WEST);
    jScrollPane4.getViewport().add(outlookBarPanel, null);
    // The outlook bar is the only child of outlookBarPanel, which sits in the left scroll pane
    // beside jPanel4.
    outlookBarPanel.add(outlookBar, "130");    
    jPanel2.add(jPanel5, BorderLayout.CENTER);
    jPanel2.add(dataServerTitle, BorderLayout.NORTH);
    jPanel5.add(jPanel3, BorderLayout.CENTER);
    jPanel5.add(jToolBar1, BorderLayout.NORTH);
    this.add(jScrollPane3, BorderLayout.CENTER);
    // A single adapter serves all three menu items; the handler tells them apart by action
    // command.
    DataServerPane_menuItem_tableDevices_actionAdapter menuItem_tableDevice_action 
      = new DataServerPane_menuItem_tableDevices_actionAdapter(this);
    menuItem_tapeRewind.addActionListener(menuItem_tableDevice_action);
    menuItem_tapeToend.addActionListener(menuItem_tableDevice_action);
    menuItem_tapeUnload.addActionListener(menuItem_tableDevice_action);
   
  }

  class NaviTreeSelectionListener implements TreeSelectionListener{
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree)e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
      if(node==null) return;
      // Reacts only to a DataServer node whose parent is the "Data Server" node; other selections
      // leave the content area unchanged.
      if( node.getParent() != null 
          && ((DefaultMutableTreeNode)node.getParent()).getUserObject().equals("Data Server") 
          && node.getUserObject() instanceof DataServer )
      {
        DataServer server = (DataServer)node.getUserObject();
        // Clears the owner's content viewport first so this pane replaces whatever was shown, then
        // shows cached data with initPane(server, false).
        parent.contentPane.getViewport().removeAll();
        initPane(server,false);
        parent.disableEvtTable();
        parent.contentPane.getViewport().add(DataServerPane.this);
        parent.contentPane.revalidate();
        parent.contentPane.repaint();
      }
    }
  }

  /**
   * Finds the server whose ip equals the selected tab's title; addTab sets that title from
   * server.toString(), so a match happens only when toString returns the ip. With no match nothing
   * is refreshed.
   */
  private void outlookBar_stateChanged(ChangeEvent e) {
    Iterator i = parent.dataServers.iterator();
    while(i.hasNext()){
      DataServer server = (DataServer)i.next();
      if(!server.ip.equals(outlookBar.getTitleAt(outlookBar.getSelectedIndex())))
        continue;
      this.initPane(server,false);
      parent.disableEvtTable();
      break;
    }
    
  }

  /**
   * Tabs go on the left, and the alignment is reapplied to every tab each time one is added.
   */
  private void addOutlookButton(DataServer server,int alignment) {
    outlookBar.setTabPlacement(JOutlookBar.LEFT);
    addTab(outlookBar,server);
    outlookBar.setAllTabsAlignment(alignment);
  }

  private void addTab(JOutlookBar tabs,DataServer server) {
    JPanel panel = new JPanel();
    panel.setLayout(new PercentLayout(1, 0));
    panel.setOpaque(false);
    // Steps by two through label/icon pairs, so three pairs give three buttons.
    int c = buttons.length;
    for(int i = 0; i < c; i+=2) {
      JButton button = new JButton(buttons[i]);
      // Each button's adapter holds this server, so a click acts on the server of the tab it sits
      // in, not on the current server field.
      button.addActionListener(new DataServerPane_butSetting_applySet_actionAdapter(this,server));
      button.setActionCommand(buttons[i]);
      try {
        // Looks up the button UI class name under the "OutlookButtonUI" key of UIManager; if that
        // fails the error is printed and the button keeps its default UI.
        button.setUI((ButtonUI)Class.forName((String)UIManager.get("OutlookButtonUI")).newInstance());
      }
      catch(Exception e) { e.printStackTrace();
      }
      if(parent.desk instanceof DesktopFrame)
        button.setIcon(((DesktopFrame)parent.desk).getImageIcon(buttons[i+1]));
      else
        button.setIcon(new ImageIcon(OutlookBarMain.class.getResource(buttons[i + 1])));
      panel.add(button);
    }

    // The new scroll pane is used to find the tab's index so its title and tooltip can be set.
    jScrollPane1 = tabs.makeScrollPane(panel);
    tabs.addTab("", jScrollPane1);
    int index = tabs.indexOfComponent(jScrollPane1);
    tabs.setTitleAt(index, server.toString());
    tabs.setToolTipTextAt(index, server.toString() + " Tooltip");
  }
  
  /**
   * Puts exactly one view in jPanel4, whose BorderLayout places an unconstrained add in the
   * centre: "Information" shows the tab set from cached data, "Snapshot" shows the snapshot pane
   * from cached data, and "Schedules" refreshes the schedule pane from the server. Each branch
   * removes the other two views first and ends with revalidate and repaint, since the children
   * change after the panel is on screen.
   */
  public void but_Setting_actionPerformed(ActionEvent e,DataServer server){
    if (e.getActionCommand().equalsIgnoreCase(buttons[0])){ 
      if(scheduleNodePane.isVisible())
        this.jPanel4.remove(scheduleNodePane);
      if(snapshotNodePane.isVisible())
        this.jPanel4.remove(snapshotNodePane);
      this.jPanel4.add(jTabbedPane1);
      this.initPane(server,false);
      parent.disableEvtTable();
      revalidate();
      repaint();
    }
    else if (e.getActionCommand().equalsIgnoreCase(buttons[2])){
    
      if(jTabbedPane1.isVisible())
        this.jPanel4.remove(jTabbedPane1);
      if(scheduleNodePane.isVisible())
        this.jPanel4.remove(scheduleNodePane);
      this.jPanel4.add(snapshotNodePane);
      snapshotNodePane.initPane(server,false);
      parent.disableEvtTable();
      revalidate();
      repaint();
    }
    else if(e.getActionCommand().equalsIgnoreCase(buttons[4])){
      if(jTabbedPane1.isVisible())
        this.jPanel4.remove(jTabbedPane1);
      if(snapshotNodePane.isVisible())
        this.jPanel4.remove(snapshotNodePane);
      this.jPanel4.add(scheduleNodePane);
      scheduleNodePane.initPane(server,true);
      parent.disableEvtTable();
      revalidate();
      repaint();
    }
  }

  
  /**
   * Cancel returns null and ends here; a server equal to one already in parent.dataServers is
   * ignored.
   */
  void but_add_DataServerkPane_actionPerformed(ActionEvent e) {
    String ip = JOptionPane.showInputDialog(parent, "Data Server IP Address:","192.168.199.236");
    if (ip == null) return;
    DataServer server = new DataServer(ip);
    if(parent.dataServers.contains(server)) return;
    // The server is queried before it is added, so a server that fails to answer is never stored
    // and gets no tab; the error is printed and shown in a dialog.
    try{
      server.updateInfoData();
      server.updateRAIDInfo();
      parent.dataServers.add(server);
      this.addOutlookButton(server,JOutlookBar.CENTER);
      // Puts the information tab set into jPanel4's centre so the new server's details area is on
      // screen.
      this.jPanel4.add(jTabbedPane1);
      log.debug("servers size: "+parent.dataServers.size());
    }catch(Exception ee){
      ee.printStackTrace();
      JOptionPane.showMessageDialog(DataServerPane.this, "Connection Error", "Error", JOptionPane.ERROR_MESSAGE);
    } 
  }

  /**
   * Index -1 occurs when the combo is emptied; the table is then cleared and listeners are
   * notified.
   */
  public void cbx_devices_actionPerformed(ActionEvent e) {
    int index = cbx_devices.getSelectedIndex();
    if(index == -1){
      tableModel_devices.getDataVector().clear();
      tableModel_devices.fireTableDataChanged();
      return;
    }
    // Uses the tapes-then-SCSI order from initPane: any index at or beyond the tape count selects
    // a SCSI device.
    int tapesize = (server.tape_devices==null)?0:server.tape_devices.length;
    Data.ndmp_device_info device;
    if(index < tapesize)
      device = server.tape_devices[index];
    else
      device = server.scsi_devices[index-tapesize];
    // One row per capability list entry with three columns: device, attribute text and capability.
    Object[][] data = new Object[device.caplist.length][tableCol_devices.length];
    tblCell_device_capaList = new TableCellEditor[device.caplist.length];
    for(int i=0; i<device.caplist.length; i++){
      data[i][0] = device.caplist[i].device;
      data[i][1] = server.getTapeAttrStr(device.caplist[i].attr);
      JComboBox cbxVals = new JComboBox();
      // Every pval becomes a combo entry "name [value]" and the first one is the cell's initial
      // text; with entries ("a", 1) and ("b", 2) the cell shows "a [1]" and its editor offers
      // both. A null or empty capability array leaves the cell empty and gives that row no combo
      // editor.
      for(int j=0; device.caplist[i].capability!=null
          && j<device.caplist[i].capability.length; j++){
        Data.ndmp_pval pval = device.caplist[i].capability[j];
        cbxVals.addItem(pval.name+" ["+pval.value+"]");
        if(j==0)
          data[i][2] = pval.name+" ["+pval.value+"]";
      }
      if(cbxVals.getModel().getSize()>0)
        tblCell_device_capaList[i] = new DefaultCellEditor(cbxVals);
    }
    tableModel_devices.setDataVector(data,tableCol_devices);
  }

  
  
  /**
   * Selects the row under the pointer so the popup's action applies to it; the popup shows only
   * for button 3 and only over a row.
   */
  public void table_devices_mouseClicked(MouseEvent e) {
    int index = -1;
    index = table_devices.rowAtPoint(new Point(e.getX(),e.getY()));
    if(index>=0)
      table_devices.setRowSelectionInterval(index,index);
    if(index<0) return;
    if(e.getButton()==MouseEvent.BUTTON3)
      popMenu_tableDevices.show(table_devices, e.getX(), e.getY());
  }

  public void menuItem_tableDevices_actionPerformed(ActionEvent e) {
    // Maps each menu command to the code passed to NDMP_TAPE_MTIO; an unknown command leaves -1
    // and nothing happens.
    int cmd = -1;
    if(e.getActionCommand().equals("rewind")) 
      cmd = 4;
    else if(e.getActionCommand().equals("toend"))
      cmd = 0;
    else if(e.getActionCommand().equals("unload"))
      cmd = 6;
    if(cmd<0) return;
    
    int index;
    // Needs a selected row; its first column supplies the device name to open.
    if((index = table_devices.getSelectedRow())<0) return;
    String devName = table_devices.getValueAt(index,0).toString();
    try{
      // The connect, authenticate and tape-open sequence runs only when authDialog.opt is 0 after
      // the dialog is shown, using the user and password it collected.
      authDialog.setVisible(true);
      if(authDialog.opt==0){
        server.connect(7);
        server.NDMP_CONNECT_CLIENT_AUTH(1,authDialog.user,authDialog.pwd);
        server.NDMP_TAPE_OPEN(devName,0);
        if(cmd==4)
          server.NDMP_TAPE_MTIO(cmd,0);
        else if(cmd==6)
          server.NDMP_TAPE_MTIO(cmd,0);
        else if(cmd==0){
          int file=0;
          // step forward one file at a time until the tape reports an error
          try{
            // Each call asks for a count of 1 and the loop ends only when a call throws; if three
            // calls succeed and the fourth fails, "Tape files:3" is logged and no error dialog
            // appears.
            for(;;){
              server.NDMP_TAPE_MTIO(cmd,1);
              file++;
            }
          }catch(Exception ex){
            log.debug("Tape files:"+file);
          }
        }
      }
    }catch(Exception ex){
      JOptionPane.showMessageDialog(
        DataServerPane.this,"Server Connection Error!", "Error", JOptionPane.ERROR_MESSAGE);
    }finally{
        // Closing is attempted on every path, including when the dialog was dismissed without
        // connecting; errors from close are ignored.
        try{ server.NDMP_CONNECT_CLOSE();}
        catch(Exception ex){}
    }
    authDialog.setVisible(false);
  }

}


/**
 * Forwards clicks on the device table to table_devices_mouseClicked.
 */
class DataServerPane_table_devices_mouseAdapter extends java.awt.event.MouseAdapter {
  DataServerPane adaptee;

  DataServerPane_table_devices_mouseAdapter(DataServerPane adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.table_devices_mouseClicked(e);
  }
}


/**
 * Forwards the tape popup items' actions to menuItem_tableDevices_actionPerformed.
 */
class DataServerPane_menuItem_tableDevices_actionAdapter implements java.awt.event.ActionListener {
  DataServerPane adaptee;

  DataServerPane_menuItem_tableDevices_actionAdapter(DataServerPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem_tableDevices_actionPerformed(e);
  }
}


/**
 * Forwards device combo actions, including those fired when items are removed or the first one is
 * added, to cbx_devices_actionPerformed.
 */
class DataServerPane_cbx_devices_actionAdapter implements java.awt.event.ActionListener {
  DataServerPane adaptee;

  DataServerPane_cbx_devices_actionAdapter(DataServerPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_devices_actionPerformed(e);
  }
}

/**
 * Forwards the Add button's action to but_add_DataServerkPane_actionPerformed.
 */
class DataServerPane_but_addServer_actionAdapter implements java.awt.event.ActionListener {
  DataServerPane adaptee;

  DataServerPane_but_addServer_actionAdapter(DataServerPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.but_add_DataServerkPane_actionPerformed(e);
  }
}


/**
 * Binds one outlook button to the server of its tab and forwards the click together with that
 * server.
 */
class DataServerPane_butSetting_applySet_actionAdapter implements java.awt.event.ActionListener {
  DataServerPane adaptee;
  DataServer server;

  DataServerPane_butSetting_applySet_actionAdapter(DataServerPane adaptee,DataServer server) {
    this.adaptee = adaptee;
    this.server = server;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.but_Setting_actionPerformed(e,server);
  }
}
