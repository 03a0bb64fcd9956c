/*
 * A Swing panel shows one storage subsystem, chosen in a combo box, as three linked views: a LUN
 * table, a drive enclosure pane and a drive-group pane of partition blocks. Each view sits under a
 * title, and double-clicking the title hides or shows it. Choosing a system calls initSysSelView,
 * which rebuilds all three views from selVds and reattaches the shared mouse and block listeners.
 * Clicks on a LUN row, a drive cell, a drive title or a block update the other views so they stay
 * in sync. A navigation-tree listener swaps this panel into the main frame's viewport when its
 * root node is selected.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class SubSystemInforPane
  extends JPanel implements SetTextCall {
  PanelTitle sysTitle;
  PanelTitle partsTitle;
  PanelTitle lunTitle;
  PanelTitle driveTitle;
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  JPanel jPanel1 = new JPanel();

  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

  public JTable lunTable;
  public JTable driveTable;
  JScrollPane lunSP = new JScrollPane();
  JScrollPane driveSP = new JScrollPane();
  /**
   * The subsystem currently shown; every init*View method and listener reads LUNs and drives from
   * it.
   */
  VdsSystem selVds;
  JComboBox systemCbx = new JComboBox();
  VdsDrivegroupPane partsPane;
  EnclosureViewPane drivePane;

  /**
   * Both panes are built before jbInit because jbInit adds them to the layout and its title
   * listeners toggle their visibility.
   */
  public SubSystemInforPane(VdsMainFrame parent) {
    this.parent = parent;
    partsPane = new VdsDrivegroupPane(parent);
    drivePane = new EnclosureViewPane(parent);
    try {
      // The combo is filled before jbInit attaches its action listener; if either call throws, the
      // rest is skipped and only a stack trace is printed.
      initSysSelCbx();
      jbInit();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Re-reads the localized texts. The system name that systemCbx_actionPerformed appended to the
   * title is lost, and the root node label is replaced with the same property that
   * NaviTreeSelectionListener compares against.
   */
  public void setText() {
    sysTitle.setTitle(parent.getProperty("SubSystemInforTitle"));
    rootNode.setUserObject(parent.getProperty("SubSystemInforPane_RootNode"));
  }

  public void initSysSelCbx() {
    systemCbx.removeAllItems();
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      systemCbx.addItem(parent.vds.vdss.get(i));
    }
    // Defaults to the first system, so at least one system must exist.
    selVds = (VdsSystem) parent.vds.vdss.get(0);
  }

  /**
   * The combo was filled in vdss order, so a combo index is also a vdss index.
   */
  public void initSysSelView(int index) {
    selVds = (VdsSystem) parent.vds.vdss.get(index);
    initView();
    revalidate();
    repaint();
  }

  /**
   * Clears all highlighted partitions, then highlights those of the LUN at this table row. Table
   * rows follow selVds.luns order, as built by initLunView.
   */
  public void initLunSelView(int index) {
    partsPane.unSelectedAllPartition();
    VdsLun selLun = (VdsLun)selVds.luns.get(index);
    partsPane.showPartitionByLun(selLun);
  }

  public void initDriveSelView(int index) {
    VdsDrivePane pane = partsPane.getDrivePane(index);
    if (pane != null) {
      // The state is read before unSelectedAllDrive resets it, so the drive toggles. For example,
      // a selected drive gets sel=false and ends up deselected along with all the others.
      boolean sel = !pane.isDriveSelected();
      partsPane.unSelectedAllDrive();
      pane.showDriveSelected(sel);
    }
    else {
      // An index with no drive pane just clears every drive selection.
      partsPane.unSelectedAllDrive();
    }
  }

  public void initView() {
    initLunView();
    initDriveView();
    initPartsPane();
  }

  /**
   * Builds one row per LUN with toTableVector. A fresh model replaces the old rows and drops any
   * row selection.
   */
  public void initLunView() {
    Vector row = new Vector();

    for (int i = 0; i < selVds.luns.size(); i++) {
      VdsLun lun = (VdsLun) selVds.luns.get(i);
      row.add(lun.toTableVector());
    }
    lunTable.setModel(new DefaultTableModel(row, parent.getLunModelCol()));
  }

  public void initDriveView(){
    drivePane.reInit(selVds);
    // The same driveMouseAction instance is registered again on each rebuild.
    drivePane.addMouseListenerOnDrives(driveMouseAction);
  }


  public void initPartsPane(){
    partsPane.init(selVds);
    partsPane.addBlockAction(blockAction);

    // The drive panes exist only after init, so title listeners must be attached here, once per
    // drive.
    for (int i = 0 ; i < partsPane.getDriveCount(); i ++){
      VdsDrivePane drip = partsPane.getDrivePane(i);
      MouseAdapter driveTitleAction = new DriveTitle_mouseAdapter(drip);
      drip.driveTitle.addMouseListener(driveTitleAction);
    }

  }

  void jbInit() throws Exception {
    sysTitle = new PanelTitle(parent.getProperty("SubSystemInforTitle"));
    rootNode = new DefaultMutableTreeNode(parent.getProperty(
        "SubSystemInforPane_RootNode"));

    lunTitle = new PanelTitle(parent.getProperty("LunInforTitle"));
    lunTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    // Toggles the LUN table's scroll pane; the main viewport is revalidated so the panels below
    // move up or down.
    lunTitle.addMouseListener(new javax.swing.event.MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          if (lunSP.isVisible())
            lunSP.setVisible(false);
          else
            lunSP.setVisible(true);
          parent.contentViewSP.revalidate();

        }
      }
    });

    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    driveTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    driveTitle.addMouseListener(new javax.swing.event.MouseInputAdapter() {
      public void mouseClicked(MouseEvent e) {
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

    this.setLayout(verticalFlowLayout1);
    jPanel1.setLayout(new PaneLayout());
    // Registered only after initSysSelCbx has added the items.
    systemCbx.addActionListener(new
                                SubSystemInforPane_systemCbx_actionAdapter(this));
    jPanel1.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root",
                                               1.0f));

    lunTable = new javax.swing.JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      // Stretches the table to fill the viewport when the viewport is taller than the rows need;
      // otherwise the table keeps its preferred height and scrolls.
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof javax.swing.JViewport) {
          return (parent.getHeight() > getPreferredSize().height);
        }
        return false;
      }
    };

    // Single selection lets getSelectedRow name the one LUN chosen.
    lunTable.getSelectionModel().setSelectionMode(ListSelectionModel.
                                                  SINGLE_SELECTION);

    lunTable.getSelectionModel().addListSelectionListener(new
        javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        // Skips the intermediate events fired while the mouse is still dragging.
        if (e.getValueIsAdjusting()) {
          return;
        }
        int index = lunTable.getSelectedRow();
        // -1 arrives when the selection is cleared, for example by BlockAction or a model reset.
        if (index == -1) {
          return;
        }
        initLunSelView(index);
        // Also marks the drives that belong to this LUN, then repaints with -1.
        drivePane.setSelectedByLUN(((VdsLun)selVds.luns.get(index)).getID());
        drivePane.repaintDriveTable(-1);
      }
    });

    JTableHeader head = lunTable.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);

    lunTable.setBackground(MainFrame.tableRowBackground);
    lunTable.setForeground(MainFrame.tableRowForeground);
    lunTable.setSelectionBackground(MainFrame.selectedBackground);
    lunTable.setSelectionForeground(MainFrame.selectedForeground);

    driveTable = new javax.swing.JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof javax.swing.JViewport) {
          return (parent.getHeight() > getPreferredSize().height);
        }
        return false;
      }
    };

    driveTable.getSelectionModel().setSelectionMode(ListSelectionModel.
                                                    SINGLE_SELECTION);

    driveTable.getSelectionModel().addListSelectionListener(new
        javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }
        int index = driveTable.getSelectedRow();
        if (index == -1) {
          return;
        }
        // The row number is used directly as the drive-pane index in partsPane.
        initDriveSelView(index);
      }
    });

    head = driveTable.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);

    driveTable.setBackground(MainFrame.tableRowBackground);
    driveTable.setForeground(MainFrame.tableRowForeground);
    driveTable.setSelectionBackground(MainFrame.selectedBackground);
    driveTable.setSelectionForeground(MainFrame.selectedForeground);

    this.setBackground(MainFrame.mainBackground);
    lunSP.setPreferredSize(new Dimension(250, 200));
    lunSP.getViewport().setBackground(MainFrame.mainBackground);
    lunSP.getViewport().add(lunTable, null);
    driveSP.setBackground(MainFrame.mainBackground);
    driveSP.setPreferredSize(new Dimension(250, 250));
    driveSP.getViewport().setBackground(MainFrame.mainBackground);
    driveSP.getViewport().add(driveTable, null);
    driveSP.setBackground(MainFrame.mainBackground);
    // The order of these adds sets the top-to-bottom order under VerticalFlowLayout.
    add(sysTitle, null);
    add(jPanel1, null);
    add(lunTitle, null);
    add(lunSP, null);
    add(driveTitle, null);
    add(drivePane, null);
    add(partsTitle, null);
    add(partsPane, null);

  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    /**
     * Acts only when the selected node's label equals the localized root label. It then puts this
     * panel in the viewport and reruns the combo handler with a null event to rebuild the views
     * for the current system.
     */
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
          naviTree.getLastSelectedPathComponent();
      // Null when the tree selection is cleared.
      if (node == null)
        return;
      if (node.getUserObject().equals(parent.getProperty(
          "SubSystemInforPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(SubSystemInforPane.this);
        systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }

    }
  }

  class MyRender
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      super.getTableCellRendererComponent(table, value,
                                          isSelected, hasFocus, row, column);

      return this;
    }
  }

  /**
   * The title becomes the base text, two spaces and the item's toString. -1 means the combo is
   * empty, and then nothing changes.
   */
  void systemCbx_actionPerformed(ActionEvent e) {
    int index = systemCbx.getSelectedIndex();
    if (index != -1) {
      sysTitle.setTitle(parent.getProperty("SubSystemInforTitle") + "  " +
                        systemCbx.getSelectedItem());
      initSysSelView(index);
    }
  }

  class DriveMouseAction
      extends MouseInputAdapter {
    /**
     * Handles only the left button. It takes the VdsDrive at the clicked cell, saves its flag,
     * clears all drives, then stores the inverse. A drive that was unselected gets tmp=false and
     * ends selected.
     */
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      if (e.getButton() == 1) {
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
        int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
        VdsDrive value = (VdsDrive) table.getValueAt(row, col);
        boolean tmp = value.selected;
        drivePane.unSelectedAllDrives();
        value.selected = !tmp;
        // Mirrors the click into the drive-group pane by the drive's index. That pane toggles from
        // its own state, not from value.selected.
        initDriveSelView(value.index);
        table.repaint();
      }
    }

  }
  DriveMouseAction driveMouseAction = new DriveMouseAction();

  /**
   * One adapter per drive pane, created in initPartsPane and bound to that pane's drive.
   */
  class DriveTitle_mouseAdapter
      extends MouseAdapter {
    VdsDrivePane adaptee;

    DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
      this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent evt) {
        int tabIndex=0;
      boolean sel = !adaptee.isDriveSelected();
      // Other drives are cleared only when selecting, so a deselect leaves them as they are.
      if (sel) partsPane.unSelectedAllDrive();
      adaptee.showDriveSelected(sel);
      // Syncs the enclosure view and gets the tab holding the drive. The view switches to that tab
      // only on a select, and the tab is repainted either way.
      tabIndex = drivePane.setSelectedByIndex(adaptee.drive.index, sel,true);
      if (sel)drivePane.setViewTab(tabIndex);
      drivePane.repaintDriveTable(tabIndex);
    }
  }

  class BlockAction
      implements ActionListener {
    /**
     * The event source is the clicked block. Clicking an already selected block clears all
     * partitions and the LUN selection.
     */
    public void actionPerformed(ActionEvent evt) {
      VdsDrivePane.Block b = (VdsDrivePane.Block) evt.getSource();
      if (b.isSelected()) {
        partsPane.unSelectedAllPartition();
        lunTable.clearSelection();
      } else {
        if (b.ext != null && b.ext.plex != null ) {
          // Selecting the owning LUN's row fires the LUN table listener, which highlights every
          // partition of that LUN. This works only if lun.index equals the LUN's row position.
          lunTable.setRowSelectionInterval(b.ext.plex.lun.index, b.ext.plex.lun.index);
        } else {
          // block belongs to no LUN: select only this block
          partsPane.unSelectedAllPartition();
          lunTable.clearSelection();
          b.setSelected(true);
        }
      }
    }
  }
  /**
   * Shared instance, attached to partsPane again on each initPartsPane.
   */
  BlockAction blockAction = new BlockAction();

}
