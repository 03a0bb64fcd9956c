/*
 * Builds the drive-configuration panel for one VDS system at a time. The user picks a system in
 * systemCbx, which rebuilds the enclosure view (drivePane) and the drive-group view (partsPane)
 * and attaches click handlers to their drives. Clicking a drive in either view goes through
 * initDriveSelView, which stores selDrive and reloads the Set Flag tab. That tab moves flag
 * strings between setFlagCbx (flags not assigned) and driveFlag (flags wanted), shown in
 * setFlagList. OK turns driveFlag into a bitmask, compares it with the drive's current flag, and
 * sends only the bits to clear and set before refreshing the system.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class DriveConfigPane
    extends JPanel
    implements SetTextCall {
  /**
   * Navigation-tree node for this panel; its user object is the localized label that
   * NaviTreeSelectionListener compares against, and setText keeps it in step with the current
   * language.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  PanelTitle title;
  PanelTitle driveTitle, partsTitle;
  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel();
  JComboBox systemCbx = new JComboBox();
  /**
   * System currently shown, taken from parent.vds.vdss at the combo's selected index; each drive
   * lookup and each flag change goes through it.
   */
  VdsSystem selVds;
  /**
   * Drive whose flags are being edited; null means no drive is selected, in which case
   * funTabPane_stateChanged returns before touching the flag tab.
   */
  VdsDrive selDrive;
  PaneLayout paneLayout1 = new PaneLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable driveTable;
  JPanel jPanel1 = new JPanel();
  JTabbedPane funTabPane = new JTabbedPane();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JPanel setFlagPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JOptionPanel msg;
  JScrollPane jScrollPane2 = new JScrollPane();
  PanelTitle setFlagTitle = new PanelTitle("");
  JList setFlagList = new JList();
  JComboBox setFlagCbx = new JComboBox();
  JButton setFlagRemoveBut = new JButton();
  JButton setFlagAddBut = new JButton();

  /**
   * Flag strings the user wants on selDrive; it is the data of setFlagList, and an entry sits
   * either here or in setFlagCbx as items are moved between them.
   */
  Vector driveFlag = new Vector();

  VdsDrivegroupPane partsPane;
  EnclosureViewPane drivePane;

  /**
   * Both sub-panes are built before jbInit because jbInit adds them to the layout and its title
   * listeners toggle them; any exception in this block is only logged, leaving the panel partly
   * built.
   */
  public DriveConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    msg = parent.msg;
    try {
      partsPane = new VdsDrivegroupPane(parent);
      drivePane = new EnclosureViewPane(parent);
      jbInit();
      // Runs after jbInit has attached the combo's action listener; in standard Swing, adding the
      // first item to an empty combo selects it and fires an action event, so the first system is
      // shown at once.
      initSysSelCbx();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex.toString());
      ex.printStackTrace();
    }
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * Creates and lays out every child component and wires its listeners; the title's #TARGET#
   * placeholder is replaced by an empty string until a system is chosen.
   */
  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("DriveConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("DriveConfigPane_Title").
                           replaceAll("#TARGET#", ""));
    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    driveTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    driveTitle.addMouseListener(new javax.swing.event.MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click toggles the enclosure view; the content scroll pane is revalidated so the
        // freed or needed height is laid out again.
        if (e.getClickCount() == 2) {
          if (drivePane.isVisible())
            drivePane.setVisible(false);
          else
            drivePane.setVisible(true);
          parent.contentViewSP.revalidate();
        }
      }
    });

    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    partsTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    partsTitle.addMouseListener(new javax.swing.event.MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          if (partsPane.isVisible())
            partsPane.setVisible(false);
          else
            partsPane.setVisible(true);
          parent.contentViewSP.revalidate();
        }
      }
    });

    driveTable = new JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      // Returns true only while the viewport is taller than the table's preferred height, so a
      // short table stretches to fill the viewport instead of leaving a gap below it.
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    driveTable.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);
    driveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events during a drag and the -1 row reported when the selection is
        // cleared, so initDriveSelView only sees settled, valid rows.
        if (e.getValueIsAdjusting())
          return;
        int index = driveTable.getSelectedRow();
        if (index == -1)
          return;
        initDriveSelView(index);
      }
    });

    JTableHeader head = driveTable.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);
    driveTable.setBackground(MainFrame.tableRowBackground);
    driveTable.setForeground(MainFrame.tableRowForeground);
    driveTable.setSelectionBackground(MainFrame.selectedBackground);
    driveTable.setSelectionForeground(MainFrame.selectedForeground);

    this.setBackground(MainFrame.mainBackground);
    this.funTabPane.setBackground(MainFrame.mainBackground);
    setFlagPane.setBackground(MainFrame.mainBackground);
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);

    this.setLayout(verticalFlowLayout1);
    systemCbx.addActionListener(new DriveConfigPane_systemCbx_actionAdapter(this));
    jPanel5.setLayout(paneLayout1);
    jScrollPane1.setPreferredSize(new Dimension(250, 200));
    funTabPane.setPreferredSize(new Dimension(250, 200));
    jScrollPane2.setPreferredSize(new Dimension(250, 70));
    setFlagCbx.setPreferredSize(new Dimension(200, 25));
    funTabPane.setTabPlacement(JTabbedPane.TOP);
    funTabPane.addChangeListener(new DriveConfigPane_funTabPane_changeAdapter(this));
    jPanel1.setLayout(borderLayout2);
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    cancelBut.addActionListener(new DriveConfigPane_cancelBut_actionAdapter(this));
    okBut.addActionListener(new DriveConfigPane_okBut_actionAdapter(this));
    setFlagPane.setLayout(gridBagLayout1);
    setFlagTitle.setTitle(parent.getProperty("Set_Flag_Title"));
    setFlagTitle.setFontSize(14);
    setFlagRemoveBut.setText(parent.getProperty("Set_Flag_Remove_Button"));
    setFlagAddBut.setText(parent.getProperty("Set_Flag_Add_Button"));
    setFlagRemoveBut.addActionListener(new
                                       DriveConfigPane_setFlagRemoveBut_actionAdapter(this));
    setFlagAddBut.addActionListener(new
                                    DriveConfigPane_setFlagAddBut_actionAdapter(this));

    jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root", 1.0f));
    setFlagCbx.setEditable(false);
    jScrollPane1.getViewport().add(driveTable, null);
    jPanel1.add(funTabPane, BorderLayout.CENTER);
    jPanel1.add(jPanel2,  BorderLayout.SOUTH);
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    // Grid of the flag tab: the title sits in row 0 of column 0 and the list spans rows 1 and 2
    // below it; Remove is in column 2 of row 1, and the combo and Add share row 2 in columns 1 and
    // 2.
    setFlagPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 30), 0, 0));
    setFlagPane.add(setFlagTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), 0, 0));
    jScrollPane2.getViewport().add(setFlagList, null);
    setFlagPane.add(setFlagCbx, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    setFlagPane.add(setFlagRemoveBut, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    setFlagPane.add(setFlagAddBut, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The tab title set here is what okBut_actionPerformed and funTabPane_stateChanged compare
    // against to find the Set Flag tab.
    funTabPane.add(setFlagPane, parent.getProperty("Set_Flag_Pane"));

    this.add(title, null);
    this.add(jPanel5, null);
    this.add(driveTitle, null);
    this.add(drivePane, null);
    this.add(partsTitle, null);
    this.add(partsPane, null);
    this.add(jPanel1, null);
  }

  /**
   * Reapplies every localized string after a language change; it needs an item selected in
   * systemCbx for the title and assumes the Set Flag tab is at index 0.
   */
  public void setText() {
    title.setTitle(parent.getProperty("DriveConfigPane_Title").
                   replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
    rootNode.setUserObject(parent.getProperty("DriveConfigPane_RootNode"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    setFlagRemoveBut.setText(parent.getProperty("Set_Flag_Remove_Button"));
    setFlagAddBut.setText(parent.getProperty("Set_Flag_Add_Button"));
    funTabPane.setTitleAt(0, parent.getProperty("Set_Flag_Pane"));
  }

  /**
   * partsPane.init rebuilds one drive pane per drive of selVds, so the title click handlers must
   * be attached again to the new panes each time.
   */
  public void initPartsPane() {
    partsPane.init(selVds);
    for (int i = 0; i < partsPane.getDriveCount(); i++) {
      VdsDrivePane drip = partsPane.getDrivePane(i);
      MouseAdapter driveTitleAction = new DriveTitle_mouseAdapter(drip);
      drip.driveTitle.addMouseListener(driveTitleAction);
    }
  }

  public void initSysSelCbx() {
    systemCbx.removeAllItems();
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      systemCbx.addItem(parent.vds.vdss.get(i));
    }
  }

  /**
   * Rebuilds both sides of the flag editor from selDrive. Example: available flags A, B and C with
   * only A set put A in the list and leave B and C in the combo. With no drive selected, both
   * sides come out empty.
   */
  public void initSetFlagPane() {
    this.driveFlag.clear();
    this.setFlagCbx.removeAllItems();
    if (this.selDrive != null) {
      int flag = this.selDrive.getFlag();
      Vector flags = this.selDrive.getAvailableFlag();
      flags.removeAll(this.selDrive.getFlagStringByValue(flag));
      this.driveFlag.addAll(this.selDrive.getFlagStringByValue(flag));
      for (int i = 0; i < flags.size(); i++) {
        setFlagCbx.addItem(flags.get(i));
      }
    }
    this.setFlagList.setListData(this.driveFlag);
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * The index is valid for vdss because initSysSelCbx fills the combo in vdss order. The drive
   * selection is dropped, and the enclosure drives get blockAction, before the drive-group panes
   * are rebuilt.
   */
  public void initSysSelView(int index) {
    selVds = (VdsSystem)parent.vds.vdss.get(index);
    selDrive = null;
    drivePane.reInit(selVds);
    drivePane.addMouseListenerOnDrives(this.blockAction);
    initPartsPane();
    revalidate();
    repaint();
  }

  /**
   * The same index is used for selVds.drives and for partsPane's drive panes, so both must list
   * drives in the same order. All highlights are cleared first so only one drive shows as
   * selected.
   */
  public void initDriveSelView(int index) {
    partsPane.unSelectedAllDrive();
    selDrive = (VdsDrive) selVds.drives.get(index);
    VdsDrivePane pane = partsPane.getDrivePane(index);
    pane.showDriveSelected(true);

    // Passing null reuses the tab handler to reload the flag editor for the new selDrive.
    this.funTabPane_stateChanged(null);
    this.drivePane.repaintDriveTable( -1);
  }

  /**
   * Also called with a null event from the tree listener; the event is unused, and an index of -1
   * (empty combo) leaves the view unchanged.
   */
  public void systemCbx_actionPerformed(ActionEvent e) {
    int index = systemCbx.getSelectedIndex();
    if (index != -1) {
      title.setTitle(parent.getProperty("DriveConfigPane_Title").
                     replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
      initSysSelView(index);
    }
  }

  /**
   * Matches the selected node by comparing its user object with the localized root label, then
   * puts this panel in the main content viewport and replays the combo action to rebuild the views
   * for the current system.
   */
  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.
          getLastSelectedPathComponent();
      if (node == null) {
        return;
      }
      if (node.getUserObject().equals(parent.getProperty("DriveConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(DriveConfigPane.this);
        systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }

  /**
   * Acts only when the selected tab is the Set Flag tab. It ORs the chosen flag strings into
   * setFlag and compares it with the drive's current value; if they are equal, nothing is sent to
   * the system.
   */
  void okBut_actionPerformed(ActionEvent e) {
    if(this.funTabPane.getSelectedIndex() == -1) return;
    final ProgressDialog dlgProgress = parent.dlgProgress;
    if(this.funTabPane.getTitleAt(this.funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Flag_Pane"))){
      dlgProgress.setActionMsg(parent.getProperty(
          "DriveConfigPane_RootNode"),parent.getProperty("DriveConfigPane_DriveConfigSetting"));
      new SwingWorker() {
        public Object construct() {
          try {
            dlgProgress.setVisible(true);
            int oriFlag = selDrive.getFlag();
            int setFlag = 0;

            for (int i = 0; i < driveFlag.size(); i++) {
              setFlag |= selDrive.getFlagValueByString(driveFlag.get(i).toString());
            }

            if (oriFlag == setFlag){
              dlgProgress.setVisible(false);
              return this;
            }
            else {
              Vector flags = selDrive.getAvailableFlag();
              int addFlag = 0;
              int delFlag = 0;
              // Sorts each available flag bit by how it changes. Example: oriFlag 0101 and setFlag
              // 0110 give delFlag 0001 and addFlag 0010, and bit 0100 is left alone. Clear runs
              // before set, and each runs only when its mask is non-zero.
              for (int i = 0; i < flags.size(); i++) {
                int mask = selDrive.getFlagValueByString(flags.get(i).toString());
                if ( ( (mask & oriFlag) > 0) && ( (mask & setFlag) == 0)) {
                  delFlag |= mask;
                }
                else if ( ( (mask & oriFlag) == 0) && ( (mask & setFlag) > 0)) {
                  addFlag |= mask;
                }
              }

              if (delFlag >0)
                selVds.clearDriveFlag(selDrive, delFlag);
              if (addFlag >0)
                selVds.setDriveFlag(selDrive, addFlag);
            }

            parent.refreshVdsSystem(selVds, false);

            dlgProgress.setVisible(false);
          } catch (Exception ex) {
            Tool.printDebugMsg(ex.toString());
            dlgProgress.setVisible(false);
            // Any failure, including one from the clear or set calls, is translated into a VDS
            // message; when no translation exists ("not-define"), the generic drive-configuration
            // failure text is shown instead.
            String Message = parent.getVdsMessage(ex.getMessage());
            if(Message.equalsIgnoreCase("not-define")){
              Message = parent.desk.getProperty("VDS_configDriveFail");
            }

            msg.showMessageDialog(Message+ " .",
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
          }
          return this;
        }

      }.start();
    }else{
      return;
    }
  }

  void cancelBut_actionPerformed(ActionEvent e) {

  }

  /**
   * Reloads the flag editor only when a drive is selected and the Set Flag tab is the one showing.
   */
  void funTabPane_stateChanged(ChangeEvent e) {
    if(this.funTabPane.getSelectedIndex() == -1 || this.selDrive == null) return;

    if(this.funTabPane.getTitleAt(this.funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Flag_Pane"))){
      initSetFlagPane();
    }
  }

  /**
   * Moves the chosen combo item into driveFlag and resets the list data so the list shows the new
   * entry; nothing is sent to the system until OK.
   */
  void setFlagAddBut_actionPerformed(ActionEvent e) {
    Object item = setFlagCbx.getSelectedItem();
    if(item != null){
      this.setFlagCbx.removeItem(item);
      this.driveFlag.add(item);
      this.setFlagList.setListData(this.driveFlag);
    }
  }

  /**
   * Reverse of the Add action: returns the selected list entry to the combo as an available flag.
   */
  void setFlagRemoveBut_actionPerformed(ActionEvent e) {
    Object item = this.setFlagList.getSelectedValue();
    if(item != null){
      this.driveFlag.remove(item);
      this.setFlagCbx.addItem(item);
      this.setFlagList.setListData(driveFlag);
    }
  }

  class DriveTitle_mouseAdapter
      extends MouseAdapter {
    VdsDrivePane adaptee;

    DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
      this.adaptee = adaptee;
    }

    /**
     * Clicking a selected drive's title clears the selection in both views and sets selDrive to
     * null. Clicking an unselected one selects that drive by index in the enclosure view, switches
     * to the enclosure tab the call returns, and then selects it here.
     */
    public void mouseClicked(MouseEvent evt) {
      if(this.adaptee.isDriveSelected()){
        this.adaptee.showDriveSelected(false);
        DriveConfigPane.this.drivePane.unSelectedAllDrives();
        DriveConfigPane.this.selDrive = null;
        DriveConfigPane.this.funTabPane_stateChanged(null);
      }else{
        int tabNum = DriveConfigPane.this.drivePane.setSelectedByIndex(this.adaptee.drive.index, true, true);
        DriveConfigPane.this.drivePane.setViewTab(tabNum);
        initDriveSelView(this.adaptee.drive.index);
      }
    }

  }

  DriveMouseAction blockAction = new DriveMouseAction();
  class DriveMouseAction
      extends MouseInputAdapter {
    /**
     * Handles left clicks only. Cells of the enclosure tables hold VdsDrive objects; the clicked
     * drive's selected state is read before all drives are cleared and is then inverted, so a
     * click on a selected drive deselects it in that table.
     */
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable)e.getSource();
      if(e.getButton() == MouseEvent.BUTTON1){
        int row=table.rowAtPoint(new Point(e.getX(),e.getY()));
        int col=table.columnAtPoint(new Point(e.getX(),e.getY()));
        VdsDrive value = (VdsDrive)table.getValueAt(row, col);
        boolean tmp = value.selected;
        DriveConfigPane.this.drivePane.unSelectedAllDrives();
        value.selected = !tmp;
        initDriveSelView(value.index);
      }
    }
  }
}

/**
 * Forwards the Cancel button's events to the panel's handler; each adapter class below forwards
 * one event source to the matching DriveConfigPane method in the same way.
 */
class DriveConfigPane_cancelBut_actionAdapter
    implements java.awt.event.ActionListener {
  DriveConfigPane adaptee;

  DriveConfigPane_cancelBut_actionAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}
class DriveConfigPane_funTabPane_changeAdapter implements javax.swing.event.ChangeListener {
  DriveConfigPane adaptee;

  DriveConfigPane_funTabPane_changeAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.funTabPane_stateChanged(e);
  };

}

class DriveConfigPane_systemCbx_actionAdapter
    implements java.awt.event.ActionListener {
  DriveConfigPane adaptee;

  DriveConfigPane_systemCbx_actionAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.systemCbx_actionPerformed(e);
  }
}

class DriveConfigPane_okBut_actionAdapter
    implements java.awt.event.ActionListener {
  DriveConfigPane adaptee;

  DriveConfigPane_okBut_actionAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

class DriveConfigPane_setFlagAddBut_actionAdapter
    implements java.awt.event.ActionListener {
  DriveConfigPane adaptee;

  DriveConfigPane_setFlagAddBut_actionAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.setFlagAddBut_actionPerformed(e);
  }
}

class DriveConfigPane_setFlagRemoveBut_actionAdapter
    implements java.awt.event.ActionListener {
  DriveConfigPane adaptee;

  DriveConfigPane_setFlagRemoveBut_actionAdapter(DriveConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.setFlagRemoveBut_actionPerformed(e);
  }
}
