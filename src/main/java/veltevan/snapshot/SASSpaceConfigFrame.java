/*
 * Lets a user edit the space thresholds of one snapshot agent in a modal dialog and push them to
 * the current device. The constructor builds the widgets through jbInit. showIt(sas) must run
 * before any handler, because it sets basOrsas and the working SpaceThresholdDes copy in space.
 * The threshold combo lists "add new" at index 0 and then one entry per threshold, so combo index
 * i maps to array slot i-1. Save and remove change space, write it into the held BAS or SAS object
 * and call setSpaceThreadHold. Choosing an entry whose text contains "Purge" shows a table of
 * related BAS entries, whose popup opens a SchedulePane.
 */
package veltevan.snapshot;

import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Modal editor for the threshold list. The nested renderer and the package-private adapter classes
 * below route Swing events back into its handler methods.
 */
public class SASSpaceConfigFrame  extends InternalDialog implements SetTextCall {
  /**
   * Supplies localized strings, colors, icons and the current device for every step of the dialog.
   */
  MainFrame parent;
  DataServicePane dsPanel;
  SnapshotPane ssPanel;
  JOptionPanel msg;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanelComboBox = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JComboBox cbx_threSetting = new JComboBox();
  JLabel levTypeLabel = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField txt_levValue = new JTextField();
  JLabel jLabel3 = new JLabel();
  JComboBox cbx_policyCode = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel3 = new JPanel();
  PanelTitle title;
  PaneLayout paneLayout1 = new PaneLayout();
  /**
   * Working copy of the thresholds being edited. showIt replaces it with a copy of the agent's
   * list, or with null when that list is empty.
   */
  SpaceThresholdDes space;
  /**
   * Array slot that the level text field writes back to on focus loss. showIt always resets it to
   * -1.
   */
  int spaceIndex = -1;
  JPanel jPanel6 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanelThreButton = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout(); 
  FlowLayout fLayout1 = new FlowLayout(); 
  JButton but_cancel = new JButton();
  JButton but_save = new JButton();
  JButton but_remove = new JButton();
  /**
   * Holds the DummySAS passed to showIt. Save and remove also accept a DummyBAS here and pick the
   * target by instanceof.
   */
  Object basOrsas;
  BorderLayout borderLayout2 = new BorderLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  JScrollPane jscrollPane = new JScrollPane();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  PanelTitle basTitle;
  /**
   * Column 0 of each row holds the DummyBAS object itself. The renderer draws it as an icon, and
   * the click handler reads it back.
   */
  JTable BASTable; //the table of related BAS entries.
  DefaultTableModel BASTableModel;
  Vector colBAS = new Vector();
  JMenuItem menuItemSetBASPrune = new JMenuItem();
  JPopupMenu popup = new JPopupMenu();
  SchedulePane basPrunePane;
  GroupBox groupBoxBAS = new GroupBox();
  /**
   * BAS row last resolved by a table click. The purge-policy menu item opens the schedule pane for
   * it.
   */
  DummyBAS selectedBAS;
  
  /**
   * Runs jbInit once. A layout failure is only logged, so the dialog can still be created with a
   * partial UI.
   */
  public SASSpaceConfigFrame(SnapshotPane ssPanel, MainFrame parent) {
    super(parent, "", true, false);
    this.parent = parent;
    this.ssPanel = ssPanel;
    this.msg = parent.msg;
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  
  /**
   * Loads the agent's thresholds into the dialog and shows it. The policy choices depend on the
   * product level: level 1 offers three and level 2 offers five. Any other level leaves the policy
   * combo empty.
   */
  public void showIt(DummySAS sas) {
    basOrsas = sas;
    // A null list and a list with no levType entries both count as "no thresholds".
    if(sas.realSAS.spaceThres==null || sas.realSAS.spaceThres.levType.length==0) {
      spaceIndex = -1;
      space = null;
    }
    else {
      spaceIndex = -1;
      // Edits go to a copy, so the agent's own list changes only when save or remove assigns it.
      space = (SpaceThresholdDes)sas.realSAS.spaceThres.copy();
    }
    // Combo position p stands for policy code p+1. Save and the selection handler both rely on
    // this offset.
    cbx_policyCode.removeAllItems();
    if(parent.getCurrentDevice().getProductLevel()==1) {
    	cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
    	cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
    	cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));    	
    }
    else if(parent.getCurrentDevice().getProductLevel()==2) {
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
    }
    initThreComboBox();
    // The purge table starts hidden. The selection handler shows it only for entries whose text
    // contains "Purge".
    jPanel4.setVisible(false);
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // The size is clamped to the screen only to compute the position. The dialog is centered
    // horizontally and placed 100 px from the top.
    if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
    }
    this.setLocation(
      (screenSize.width - frameSize.width)/2,
      100);
    this.setVisible(true);
  }
  
  /**
   * Returns true when any threshold uses a policy code of 4 or higher, which covers the purge,
   * stop-backup and fail-IO policies. It reads space without a null check.
   */
  public boolean chkShowBASPrune() {
    for(int i=0; i<space.levType.length; i++) {
      if(space.policyCode[i]>=4)
        return true;
    }
    return false;
  }
  
  /**
   * Rebuilds the related-BAS table for the given agent, skipping entries marked deleting. Each row
   * holds the object, its id, the activated-valid count over the global maximum, the active flag
   * and a text form of the first schedule's purge rule.
   */
  public void initRelatedBASInfo(DummySAS dsas) {
    ArrayList dummybass = dsas.getBelongBAS();
    Vector data = BASTableModel.getDataVector();
    // Clearing the model's own data vector and then firing a data-changed event refreshes the
    // table without creating a new model.
    data.clear();
    Iterator i = dummybass.iterator();
    while(i.hasNext()) {
      DummyBAS dbas = (DummyBAS)i.next();
      if(!dbas.deleting) {
        // Backups are fetched from the device only when the list is empty. If the fetch fails, the
        // error is logged and the row still appears, reading "Not Defined".
        if(dbas.realBAS.backups.size()==0)
          try {
            dbas.realBAS.backups.addAll(((BAS)dbas.realBAS).device.getBackupSchedule(dbas.realBAS));
          } catch (Exception ex) {
            Tool.printDebugMsg(ex);
          }
        Vector row = new Vector();
          row.addElement(dbas);
          row.addElement(String.valueOf(dbas.realBAS.getBASIdString()));
          row.addElement(dbas.realBAS.getCurrentActivatedAndValidBATCnt() + " / " + dbas.getGlobalMaxActBATCount());
          row.addElement(dbas.realBAS.isActive()?"Yes":"No");
          BackupSchedule bs = null;
          if(dbas.realBAS.backups.size()>0 && (bs=(BackupSchedule)dbas.realBAS.backups.get(0)).purgeThres.length>0) {
            int purgeValue = bs.purgeThres[0];
            String type = null;
            // Type 0 is a time span. Dividing by 3600 gives hours, and the value becomes days or
            // weeks only when it divides evenly. For example, 604800 gives 168 hours, which is 7
            // days and then 1 Week(s), while 90000 gives 25 hours and stays Hour(s).
            if(bs.purgeType[0]==0) { //keep SI in Duration
              purgeValue = (int)(purgeValue/3600);
              if(purgeValue%24==0) { //it should be day(s)
                purgeValue = (int)(purgeValue/24);
                type = "Day(s)";
                if(purgeValue%7==0) { //it should be week(s)
                  purgeValue = (int)(purgeValue/7);
                  type = "Week(s)";
                }
              }
              else {
                type = "Hour(s)";
              }
              row.addElement(parent.getProperty("configDS_Snapshot_KeepInTime") + " " + purgeValue + " " + type);
            }
            else { //keep # SI
              // Any other purge type is shown as a count, which is put into the localized template
              // in place of #SICOUNT#.
              row.addElement(parent.getProperty("configDS_Snapshot_KeepInSICount").replaceAll("#SICOUNT#",Integer.toString(purgeValue)));
            }
          }
          else {
            row.addElement("Not Defined");
          }
        data.add(row);
      }
    }
    BASTableModel.fireTableDataChanged();
  }
  
  /**
   * Fills the editor from the chosen combo entry and toggles the purge table. removeAllItems and
   * setSelectedIndex both fire this handler, and the null check covers the moment the combo is
   * empty.
   */
  public void cbx_threSettings_actionPerformed(ActionEvent e){
    String sel = (String)cbx_threSetting.getSelectedItem();
    if(sel==null)
      return;
    // Index 0 resets the editor to a blank new entry with value 0. Remove stays disabled because
    // there is nothing to delete.
    if(cbx_threSetting.getSelectedIndex()==0) { //add new threshold
      cbx_policyCode.setSelectedIndex(0);
      cbx_threSetting.setSelectedIndex(0);
      txt_levValue.setText("0");
      but_remove.setEnabled(false);
    }
    else {
      txt_levValue.setText(String.valueOf(space.levValue[cbx_threSetting.getSelectedIndex()-1]));
      // A stored code maps back to combo position code-1. If that position is not offered at this
      // product level, -1 clears the selection. For example, code 4 on level 1, with three items,
      // gives 3, which is not below 3, so the result is -1.
      int policyIndex = space.policyCode[cbx_threSetting.getSelectedIndex()-1]-1;
      cbx_policyCode.setSelectedIndex(policyIndex < cbx_policyCode.getItemCount() ? policyIndex : -1);
      but_remove.setEnabled(true);
    }
    // The test matches the localized label text, so it works only while the purge policy's wording
    // contains "Purge".
    if(sel.indexOf("Purge")>=0) {
      initRelatedBASInfo((DummySAS)basOrsas);
      jPanel4.setVisible(true);
      pack();
    }
    else {
      jPanel4.setVisible(false);
      pack();
    }
  }
  
  /**
   * Rebuilds the threshold combo from space. Entry 0 is always the add-new item, followed by one
   * line per array slot in order.
   */
  public void initThreComboBox() {
    cbx_threSetting.removeAllItems();
    cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew"));
    if(space==null)
      return;
    for(int i=0; i<space.levType.length; i++) {
      // A levType 0 value is shown divided by 2048, so 4096 displays as 2. A levType 1 value is
      // shown as stored.
      cbx_threSetting.addItem(getLevTypeString(space.levType[i]) + 
    		  ": " + (space.levType[i]==0?(space.levValue[i]/2048):space.levValue[i]) + ", " + 
    	      parent.getProperty("spaceThreshold_ComboBox_Policy") + ":" + getPolicyString(space.policyCode[i]));
    }
  }
  
  /**
   * Maps codes 1 to 6 to localized policy names. Any other code gives an empty string. Code 6 can
   * be displayed here even though no combo choice produces it.
   */
  private String getPolicyString(int Code) {
    String ret="";
    switch(Code) {
      case 1:
        ret = parent.getProperty("spaceThreshold_NotifyEventOnly");
        break;
      case 2:
        ret = parent.getProperty("spaceThreshold_WarningEventOnly");
        break;
      case 3:
        ret = parent.getProperty("spaceThreshold_CriticalEventOnly");
        break;
      case 4:
        ret = parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge");
        break;
      case 5:
        ret = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");
        break;
      case 6:
        ret = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO");
        break;
      default:
        break;
    }
    return ret;
  }
  
  /**
   * Type 0 is the MB limit and type 1 is the percentage of total space. Any other value gives an
   * empty label.
   */
  public String getLevTypeString(int levType) {
    String ret = "";
    if(levType==0){
      ret = parent.getProperty("spaceThreshold_ButMaxMB");
    }
    else if(levType==1) {
      ret = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace");
    }
    return ret;
  }
  
  /**
   * Reapplies every localized caption, so the dialog can be relabeled after a language change
   * through SetTextCall. The type label is fixed to percent because save always stores type 1.
   */
  public void setText() {
    basTitle.setTitle(parent.getProperty("configSnapshotPanel_TitlePurgePolicy"));
    jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType") + " :");
    levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
    jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue") + " :");
    jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode") + " :");
    title.setTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
    but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
    but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
    but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
  }
  
  private void jbInit() throws Exception {
    // space is still null here because the constructor runs first. The placeholder built here is
    // replaced whenever showIt runs.
    if(space==null) {
      int val[] = new int[1];
      int tmp[] = new int[1];
      tmp[0] = 1;
      space = new SpaceThresholdDes(9, val, tmp, val);
    }
    getContentPane().setLayout(verticalFlowLayout2);
    groupBoxBAS.setLayout(borderLayout1);
    jPanelComboBox.setBackground(parent.mainBackground);
    jPanelComboBox.setLayout(fLayout1);
    fLayout1.setHgap(18);
    jPanel4.setLayout(verticalFlowLayout3);
    verticalFlowLayout2.setVgap(0);
    verticalFlowLayout2.setHgap(0);
    jPanelComboBox.add(jLabel8);
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
    jPanelComboBox.add(cbx_threSetting);
    // The listener is attached before showIt first fills the combo, so the initial addItem calls
    // already go through the selection handler.
    cbx_threSetting.addActionListener(new SASSpaceConfigFrame_cbx_threSettings_actionAdapter(this));
    //for hot key
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        but_cancel_actionPerformed(null);
      }
    };
    // Binds Escape anywhere in the window to the same action as Cancel.
    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE",escapeAction);
    title = new PanelTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
    jPanel1.setLayout(gridBagLayout1);
    txt_levValue.setColumns(15);jLabel4.setText("%");
    jPanel3.setLayout(paneLayout1);
    jPanel2.setLayout(verticalFlowLayout1);
    jPanel6.setLayout(borderLayout2);
    jPanel8.setLayout(vFlowLayoutContent); 
    jPanel8.add(jPanelComboBox, null);
    jPanel8.add(jPanel1, null);
    jPanelThreButton.add(but_save, null);
    jPanelThreButton.add(but_remove, null);
    jPanelThreButton.add(but_cancel, null);
    jPanel2.add(jPanelThreButton, null);
    // The value field sits beside a fixed "%" label, which matches the 0 to 100 check in save.
    jPanel6.add(txt_levValue, BorderLayout.CENTER);
    jPanel6.add(jLabel4, BorderLayout.EAST);
    jPanel3.add(title, new PaneConstraints("title", "title", "Root", 1.0f));
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 30, 10, 15), 0, 0));
    jPanel1.add(levTypeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
    jPanel1.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
    jPanel1.add(cbx_policyCode, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 30), 0, 0));
    this.getContentPane().add(jPanel3, null);
    this.getContentPane().add(jPanel8, null);
    this.getContentPane().add(jPanel2, null);
    // The purge section is added last, so showing or hiding it and calling pack grows or shrinks
    // the dialog only at the bottom.
    this.getContentPane().add(jPanel4, null);
    jPanel1.setBackground(parent.mainBackground);
    jPanel2.setBackground(parent.mainBackground);
    jPanel3.setBackground(parent.mainBackground);
    jPanel6.setBackground(parent.mainBackground);
    jPanel8.setBackground(parent.mainBackground);
    jPanel4.setBackground(parent.mainBackground);
    jPanelThreButton.setBackground(parent.mainBackground);
    but_cancel.setBackground(parent.buttonColor);
    but_save.setBackground(parent.buttonColor);
    but_remove.setBackground(parent.buttonColor);
    but_cancel.addActionListener(new SASSpaceConfigFrame_but_cancel_actionAdapter(this));
    but_save.addActionListener(new SASSpaceConfigFrame_but_saveSetting_actionAdapter(this));
    but_remove.addActionListener(new SASSpaceConfigFrame_but_removeSetting_actionAdapter(this));

    basTitle = new PanelTitle(parent.getProperty("configSnapshotPanel_TitlePurgePolicy"));
    menuItemSetBASPrune.setText(parent.getProperty("configDS_SnapShot_MenuItem_PurgePolicy"));
    basPrunePane = new SchedulePane(parent.getProperty("configDS_SnapShot_MenuItem_PurgePolicy"),parent);
    colBAS.clear();
    colBAS.add(" ");
    colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BASID"));
    colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
    colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
    colBAS.add(parent.getProperty("configDS_SnapShot_TableHeader_BAS_PurgePolicy"));
    // After the schedule pane is shown, the table is reloaded so an edited purge rule is displayed
    // at once.
    menuItemSetBASPrune.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        basPrunePane.show(selectedBAS);
        initRelatedBASInfo((DummySAS)basOrsas);
      }
    });
    popup.add(menuItemSetBASPrune);
    
    BASTableModel = new DefaultTableModel(new Vector(), colBAS);
    BASTable = new JTable(BASTableModel) {
      // Rows are read-only. Changes go only through the popup menu.
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
      //for the background of table.
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    MyRendererTool myrender = new MyRendererTool();
    // Column 0 is fixed at 19 px wide and holds only the selection icon drawn by MyRendererTool.
    BASTable.getColumnModel().getColumn(0).setCellRenderer(myrender);
    BASTable.getColumnModel().getColumn(0).setMinWidth(19);
    BASTable.getColumnModel().getColumn(0).setMaxWidth(19);
    BASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
    BASTable.getColumnModel().getColumn(0).setWidth(19);
    BASTable.getColumnModel().getColumn(1).setMinWidth(90);
    BASTable.getColumnModel().getColumn(2).setMinWidth(20);
    BASTable.getColumnModel().getColumn(3).setMinWidth(20);
    BASTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    BASTable.getTableHeader().setBackground(parent.tableHeaderBackground);
    BASTable.getTableHeader().setForeground(parent.tableHeaderForeground);
    BASTable.getTableHeader().setReorderingAllowed(false);
    BASTable.setSelectionBackground(parent.selectedBackground);
    BASTable.setSelectionForeground(parent.selectedForeground);
    BASTable.setBackground(parent.tableRowBackground);
    BASTable.setForeground(parent.tableRowForeground);
    BASTable.setMinimumSize(new Dimension(200, 200));
    BASTable.setRequestFocusEnabled(true);
    BASTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    BASTable.setCellSelectionEnabled(false);
    BASTable.setRowSelectionAllowed(true);
    SASSpaceConfigFrame_BASTable_mouseAdapter basMouseListener = new SASSpaceConfigFrame_BASTable_mouseAdapter(this);
    BASTable.addMouseListener(basMouseListener);
    jscrollPane.getViewport().setBackground(parent.mainBackground);
    jscrollPane.setMinimumSize(new Dimension(200, 200));
    jscrollPane.setRequestFocusEnabled(true);
    jscrollPane.getViewport().add(BASTable);
    jPanel4.add(basTitle);
    groupBoxBAS.add(jscrollPane,BorderLayout.CENTER);
    groupBoxBAS.setPreferredSize(new Dimension(200,200));
    jPanel4.add(groupBoxBAS);
    setText();
    this.setResizable(false);
  }
  
  /**
   * Deletes the selected threshold, then assigns the list to the held BAS or SAS object and sends
   * it to the device. Combo index i removes slot i-1. Index 0 cannot reach this handler because
   * the button is disabled there. On success the dialog is hidden before the confirmation appears.
   * On failure an error message is shown and the dialog stays open.
   */
  public void but_removeSetting_actionPerformed(ActionEvent e){
    space.del(cbx_threSetting.getSelectedIndex()-1);
    try {
      if(basOrsas instanceof DummyBAS) {
        DummyBAS bas = (DummyBAS)basOrsas;
        bas.realBAS.spaceThres = space;
        parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.realBAS);
      }
      else {
        DummySAS sas = (DummySAS)basOrsas;
        sas.realSAS.spaceThres = space;
        parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
      }
      this.setVisible(false);
      JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_RemoveThresholdSuccessful") + " !", 
        parent.getProperty("EvtOptSeverityInformation"), JOptionPane.INFORMATION_MESSAGE);        
    }
    catch(Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed")+" !",
        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Checks the value, adds or updates a threshold in space, and sends a copy to the device. Every
   * entry saved here gets level type 1 (percent) and policy code equal to the combo position plus
   * 1.
   */
  public void but_saveSetting_actionPerformed(ActionEvent e){
    String sel = (String)cbx_threSetting.getSelectedItem();
    if(sel==null) return;
    try {
      // A non-numeric value throws NumberFormatException, so the generic failure message is shown
      // instead of the range message. The value is accepted only from 0 to 100 inclusive.
      if (Integer.parseInt(txt_levValue.getText()) > 100||Integer.parseInt(txt_levValue.getText()) < 0){
        JOptionPane.showMessageDialog(parent,parent.getProperty("spaceThreshold_ThresholdInputRange"),
          parent.getProperty("spaceThreshold_ThresholdInputError"), JOptionPane.ERROR_MESSAGE);
      }
      else{
        if(space==null) {
          space = new SpaceThresholdDes(9);
        }
        if (cbx_threSetting.getSelectedIndex()==0) {
          space.createNew(Integer.parseInt(txt_levValue.getText()),1,
            cbx_policyCode.getSelectedIndex()+1);
        } else {
          // modifyCurrent receives the combo index itself, not index-1 as remove uses.
          space.modifyCurrent(cbx_threSetting.getSelectedIndex(), Integer.parseInt(txt_levValue.getText()),
              1, cbx_policyCode.getSelectedIndex()+1);
        }
        // A copy is stored on the agent, so further edits in this dialog do not change it until
        // the next save.
        if(basOrsas instanceof DummyBAS) {
          DummyBAS bas = (DummyBAS)basOrsas;
          bas.realBAS.spaceThres = space.copy();
          parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.realBAS);
        }
        else {
          DummySAS sas = (DummySAS)basOrsas;
          sas.realSAS.spaceThres = space.copy();
          parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
        }
        // Position 3 is the purge-and-event policy on level 2. The dialog stays open so the
        // related-BAS table can be used at once. Every other choice hides the dialog.
        if(cbx_policyCode.getSelectedIndex()!=3)//exec BAS Purge
          this.setVisible(false);
        int last = cbx_threSetting.getSelectedIndex();
        initThreComboBox();
        pack();
        // After a new entry is added, the selection moves to the last item of the rebuilt list.
        // Setting the selection fires the combo handler again, which refreshes the fields and the
        // purge table.
        if(last==0)
          last = cbx_threSetting.getItemCount() - 1;
        cbx_threSetting.setSelectedIndex(last);
        JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdSuccessful") + " !", 
        parent.getProperty("EvtOptSeverityInformation"), JOptionPane.INFORMATION_MESSAGE);        
      }
    }
    catch(Exception ee){
      Tool.printDebugMsg(ee);
      ee.printStackTrace();
      JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdFailed")+" !", 
        parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);        
    }
  }
  
  void but_cancel_actionPerformed(ActionEvent e){
    this.setVisible(false);
  }
  
  /**
   * Writes the typed value straight into space. If the text is not a number, or spaceIndex is -1,
   * the write throws and the exception is caught. The old value is put back only when spaceIndex
   * points at a real slot.
   */
  void txt_levValue_focusLost(FocusEvent e) {
    if(space==null)
      return;
    try {
      space.levValue[spaceIndex] = Integer.parseInt(txt_levValue.getText());
    }
    catch(Exception ee) {
      if(spaceIndex!=-1)
        txt_levValue.setText(space.levValue[spaceIndex]+"");
    }
  }
  
  void cbx_policyCode_actionPerformed(ActionEvent e) {
  }
  
  /**
   * Draws the list icon in column 0, using the selected variant for the selected row. It clears
   * the icon in every other column, because the renderer instance is reused across cells.
   */
  class MyRendererTool extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
      if(column==0) {
        if(isSelected)
          setIcon(parent.getImageIcon("listViewSelectedIcon"));
        else
          setIcon(parent.getImageIcon("listViewIcon"));
      }
      else
        setIcon(null);
      return this;
    }
  }
  
  /**
   * Resolves which BAS was clicked and may open the purge popup. It returns early when no row is
   * selected. It prefers the row under the pointer and falls back to the selected row. A null
   * event uses row 0 and never opens the popup.
   */
  void BASTable_mouseClicked(MouseEvent e) {
    int selectedIndex = BASTable.getSelectedRow();
    if (selectedIndex == -1 || selectedIndex >= BASTable.getRowCount()) {
      return;
    }
    int col = 0;
    int eIndex = 0;
    if (e != null) {
      eIndex = BASTable.rowAtPoint(new Point(e.getX(), e.getY()));
      col = BASTable.columnAtPoint(new Point(e.getX(), e.getY()));
    } else {
      eIndex = 0;
    }
    // Moves the selection to the clicked cell before the model is read, so the highlighted row and
    // selectedBAS agree.
    BASTable.changeSelection(eIndex, col, false, false);
    
    if (eIndex >= 0 && eIndex < BASTable.getRowCount())
      selectedBAS = (DummyBAS) BASTable.getModel().getValueAt(eIndex, 0);
    else
      selectedBAS = null;
    if (selectedBAS == null && selectedIndex >= 0
     && selectedIndex < BASTable.getRowCount())
      selectedBAS = (DummyBAS) BASTable.getModel().getValueAt(selectedIndex, 0);
    if (selectedBAS == null)
      return;
    // Opens the popup on the platform popup trigger, on a right click, or on a left click on the
    // icon column.
    if (e != null
     && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || (col == 0 && e
         .getButton() == MouseEvent.BUTTON1))) {
      popup.show(BASTable, e.getX(), e.getY());
    }
  }
  
  /**
   * Also disposes the schedule pane, which is created once in jbInit and lives as long as this
   * dialog.
   */
  public void dispose() {
    basPrunePane.dispose();
    super.dispose();
  }
  
}

/**
 * Sends table clicks to the dialog. A plain double left click is ignored, and the modifier check
 * requires exactly the button-1 mask.
 */
class SASSpaceConfigFrame_BASTable_mouseAdapter extends java.awt.event.MouseAdapter {
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_BASTable_mouseAdapter(SASSpaceConfigFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
  }
  public void mouseClicked(MouseEvent e) {
    if(e.getClickCount()==2 && e.getModifiers()==InputEvent.BUTTON1_MASK){
      //do nothing now.
    }
    else
      adaptee.BASTable_mouseClicked(e);
  }
}

/**
 * Forwards threshold-combo action events to the dialog's selection handler.
 */
class SASSpaceConfigFrame_cbx_threSettings_actionAdapter implements ActionListener{
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_cbx_threSettings_actionAdapter(SASSpaceConfigFrame adaptee){
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.cbx_threSettings_actionPerformed(e);
  }
}

/**
 * Forwards Save clicks to the dialog's save handler.
 */
class SASSpaceConfigFrame_but_saveSetting_actionAdapter implements ActionListener{
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_saveSetting_actionAdapter(SASSpaceConfigFrame adaptee){
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.but_saveSetting_actionPerformed(e);
  }
}

/**
 * Forwards Remove clicks to the dialog's remove handler.
 */
class SASSpaceConfigFrame_but_removeSetting_actionAdapter implements ActionListener{
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_removeSetting_actionAdapter(SASSpaceConfigFrame adaptee){
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.but_removeSetting_actionPerformed(e);
  }
}

/**
 * Forwards Cancel clicks to the dialog's cancel handler, which only hides the window.
 */
class SASSpaceConfigFrame_but_cancel_actionAdapter implements ActionListener{
  SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_cancel_actionAdapter(SASSpaceConfigFrame adaptee){
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.but_cancel_actionPerformed(e);
  }
}
