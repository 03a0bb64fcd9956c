/*
 * Builds the LUN configuration page for the subsystem chosen in the combo box: a LUN table, the
 * extent map and five tabs for create, extend, remove plex, unmask and assign. Choosing a
 * subsystem sets selVds and rebuilds the table. Selecting a row sets selLun. A change of
 * subsystem, LUN or tab runs funTabPane_stateChanged, which resets the map and refills only the
 * current tab. OK branches on the current tab and starts a LunWorker, which runs the subsystem
 * call behind the progress dialog in a SwingWorker, then re-reads the subsystem and rebuilds the
 * view. The adapter classes route combo, button and tab events to the pane's handlers.
 */
package veltevan.vds;

import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * LUN configuration of a storage subsystem: create a LUN from free extents of
 * the drives picked in the front view, extend the selected LUN onto more
 * drives, remove a plex of it, set the host ports it is unmasked to, and
 * assign it to the subsystem's controllers.
 */
public class LunConfigPane
    extends JPanel
    implements SetTextCall {
  /**
   * Tab title keys in the order jbInit adds the tabs; LunWorker also uses a tab's position to pick
   * its progress caption, and that key plus "_action" for the action text.
   */
  static final String[] TAB_KEYS = { "Create_Lun_Pane", "Extend_Lun_Pane", "Remove_Lun_Plex_Pane",
      "Unmask_Lun_Pane", "Assign_Lun_Pane" };
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  JOptionPanel msg;
  /**
   * Subsystem chosen in systemCbx; null until the first choice, and funTabPane_stateChanged does
   * nothing while it is null.
   */
  VdsSystem selVds;
  /**
   * LUN of the selected table row, or null when no row is selected; initView resets it.
   */
  VdsLun selLun;
  /**
   * Plex picked in the remove tab; every tab refill clears it, so OK can only remove a plex picked
   * since the last refill.
   */
  VdsLunPlex selPlex;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  PanelTitle title;
  PanelTitle lunTitle;
  PanelTitle partsTitle;
  JPanel jPanel5 = new JPanel();
  JComboBox systemCbx = new JComboBox();
  JScrollPane lunSP = new JScrollPane();
  JTable lunTable;
  /**
   * Extent map of the subsystem; each tab refill recolours it and highlights the selected LUN or
   * plex.
   */
  VdsDrivegroupPane partsPane;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JTabbedPane funTabPane = new JTabbedPane();
  JButton okBut = new JButton();
  JButton cancelBut = new JButton();

  JPanel createLunPane = new JPanel();
  JPanel createOptPane = new JPanel();
  JLabel createTypeLab = new JLabel();
  JComboBox createTypeCbx = new JComboBox();
  JLabel createSizeLab = new JLabel();
  JTextField createSizeTxt = new JTextField(10);
  /**
   * Its right-hand table holds the drives that create uses (see selectedDrives).
   */
  SelectionPane createSelPane;

  JPanel extendLunPane = new JPanel();
  JPanel extendOptPane = new JPanel();
  JLabel extendSizeLab = new JLabel();
  JTextField extendSizeTxt = new JTextField(10);
  JButton extbtnapply = new JButton();
  SelectionPane extendSelPane;

  JScrollPane removePlexPane = new JScrollPane();
  JTable removeLunPlexTable;
  UnmaskListPane unmaskPane;
  /**
   * Its left-hand table holds the controllers that OK assigns to the LUN.
   */
  SelectionPane assignPane;

  public LunConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    msg = parent.msg;
    try {
      // The sub-panes are created before jbInit, which places them in the layout and the tabs.
      partsPane = new VdsDrivegroupPane(parent);
      createSelPane = new SelectionPane(parent, 0, "", parent.getProperty("LunConfigPane_SelectedDrives"));
      extendSelPane = new SelectionPane(parent, 0, "", parent.getProperty("LunConfigPane_SelectedDrives"));
      assignPane = new SelectionPane(parent, 1, parent.getProperty("LunConfigPane_AssignedCtlrs"),
                                     parent.getProperty("LunConfigPane_OtherCtlrs"));
      unmaskPane = new UnmaskListPane(parent);
      jbInit();
      // Adding the first item makes it the selection, which fires the combo's action listener
      // registered in jbInit and so builds the view for that subsystem.
      initSysSelCbx();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  JTable newTable() {
    // A read-only table that stretches to the viewport's height when its rows are shorter, so the
    // area below the rows is painted as part of the table.
    JTable table = new JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    // One row at a time, since the handlers read only getSelectedRow.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JTableHeader head = table.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);
    table.setBackground(MainFrame.tableRowBackground);
    table.setForeground(MainFrame.tableRowForeground);
    table.setSelectionBackground(MainFrame.selectedBackground);
    table.setSelectionForeground(MainFrame.selectedForeground);
    return table;
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("LunConfigPane_RootNode"));
    // #TARGET# stays blank until a subsystem is chosen; systemCbx_actionPerformed and setText put
    // its name in.
    title = new PanelTitle(parent.getProperty("LunConfigPane_Title").replaceAll("#TARGET#", ""));
    lunTitle = new PanelTitle(parent.getProperty("LunInforTitle"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    lunTable = newTable();
    lunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events of a drag, so the tab is refilled once for the final
        // selection.
        if (e.getValueIsAdjusting())
          return;
        // -1 arrives when no row is selected and sets selLun to null.
        initLunSelView(lunTable.getSelectedRow());
      }
    });
    removeLunPlexTable = newTable();
    removeLunPlexTable.addMouseListener(new LunConfigPane_removeLunPlexTable_mouseAdapter(this));

    this.setLayout(verticalFlowLayout1);
    this.setBackground(MainFrame.mainBackground);
    jPanel5.setLayout(new PaneLayout());
    systemCbx.addActionListener(new LunConfigPane_systemCbx_actionAdapter(this));
    jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root", 1.0f));
    lunSP.setPreferredSize(new Dimension(250, 150));
    lunSP.getViewport().setBackground(MainFrame.mainBackground);
    lunSP.getViewport().add(lunTable, null);

    createTypeLab.setText(parent.getProperty("LunConfigPane_Type"));
    createSizeLab.setText(parent.getProperty("LunConfigPane_SizeMB"));
    createOptPane.setLayout(new FlowLayout(FlowLayout.LEFT));
    createOptPane.add(createTypeLab, null);
    createOptPane.add(createTypeCbx, null);
    createOptPane.add(createSizeLab, null);
    createOptPane.add(createSizeTxt, null);
    createLunPane.setLayout(new BorderLayout());
    createLunPane.add(createOptPane, BorderLayout.NORTH);
    createLunPane.add(createSelPane, BorderLayout.CENTER);

    extendSizeLab.setText(parent.getProperty("LunConfigPane_ExtendSizeMB"));
    extbtnapply.setText(parent.getProperty("ButApply"));
    extbtnapply.addActionListener(new LunConfigpane_extbtnapply_actionAdapter(this));
    extendOptPane.setLayout(new FlowLayout(FlowLayout.LEFT));
    extendOptPane.add(extendSizeLab, null);
    extendOptPane.add(extendSizeTxt, null);
    extendOptPane.add(extbtnapply, null);
    extendLunPane.setLayout(new BorderLayout());
    extendLunPane.add(extendOptPane, BorderLayout.NORTH);
    extendLunPane.add(extendSelPane, BorderLayout.CENTER);

    removePlexPane.setPreferredSize(new Dimension(250, 150));
    removePlexPane.getViewport().setBackground(MainFrame.mainBackground);
    removePlexPane.getViewport().add(removeLunPlexTable, null);

    // This order must match TAB_KEYS, since setText retitles tab i with TAB_KEYS[i] and LunWorker
    // picks captions by the same position.
    Component[] tabs = { createLunPane, extendLunPane, removePlexPane, unmaskPane, assignPane };
    for (int i = 0; i < tabs.length; i++) {
      tabs[i].setBackground(MainFrame.mainBackground);
      funTabPane.add(tabs[i], parent.getProperty(TAB_KEYS[i]));
    }
    createOptPane.setBackground(MainFrame.mainBackground);
    extendOptPane.setBackground(MainFrame.mainBackground);
    funTabPane.setBackground(MainFrame.mainBackground);
    // Every switch of tab refills the newly shown tab.
    funTabPane.addChangeListener(new LunConfigPane_funTabPane_changeAdapter(this));
    okBut.setText(parent.getProperty("ButOk"));
    okBut.addActionListener(new LunConfigPane_okBut_actionAdapter(this));
    cancelBut.setText(parent.getProperty("ButCancel"));
    cancelBut.addActionListener(new LunConfigPane_cancelBut_actionAdapter(this));
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel1.add(funTabPane, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);

    this.add(title, null);
    this.add(jPanel5, null);
    this.add(lunTitle, null);
    this.add(lunSP, null);
    this.add(partsTitle, null);
    this.add(partsPane, null);
    this.add(jPanel1, null);
  }

  public void setText() {
    title.setTitle(parent.getProperty("LunConfigPane_Title").
                   replaceAll("#TARGET#", String.valueOf(systemCbx.getSelectedItem())));
    rootNode.setUserObject(parent.getProperty("LunConfigPane_RootNode"));
    lunTitle.setTitle(parent.getProperty("LunInforTitle"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    for (int i = 0; i < TAB_KEYS.length; i++) {
      funTabPane.setTitleAt(i, parent.getProperty(TAB_KEYS[i]));
    }
    okBut.setText(parent.getProperty("ButOk"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    extbtnapply.setText(parent.getProperty("ButApply"));
    unmaskPane.setText();
  }

  public void initSysSelCbx() {
    // Items are added in the order of parent.vds.vdss, so a combo index is also a list index,
    // which systemCbx_actionPerformed relies on.
    systemCbx.removeAllItems();
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      systemCbx.addItem(parent.vds.vdss.get(i));
    }
  }

  void systemCbx_actionPerformed(ActionEvent e) {
    int index = systemCbx.getSelectedIndex();
    // -1 arrives when the box holds no selection, e.g. while initSysSelCbx empties it.
    if (index == -1)
      return;
    title.setTitle(parent.getProperty("LunConfigPane_Title").
                   replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
    // Picks the subsystem by combo position, which matches its position in vdss.
    selVds = (VdsSystem) parent.vds.vdss.get(index);
    initView();
  }

  /** the subsystem's LUN table and extent map, no LUN selected */
  public void initView() {
    // The new table model has no selected row, so no LUN stays selected.
    selLun = null;
    Vector row = new Vector();
    for (int i = 0; i < selVds.luns.size(); i++) {
      row.add( ( (VdsLun) selVds.luns.get(i)).toTableVector());
    }
    // Rows follow the order of selVds.luns, so row i is LUN i for initLunSelView.
    lunTable.setModel(new DefaultTableModel(row, parent.getLunModelCol()));
    partsPane.init(selVds);
    // Refills the current tab for the new subsystem with no LUN selected.
    funTabPane_stateChanged(null);
    revalidate();
    repaint();
  }

  public void initLunSelView(int index) {
    // The row index is used directly as the index into selVds.luns.
    selLun = index == -1 ? null : (VdsLun) selVds.luns.get(index);
    funTabPane_stateChanged(null);
  }

  /** fills the chosen tab for the selected LUN (create needs none) */
  void funTabPane_stateChanged(ChangeEvent e) {
    if (selVds == null)
      return;
    // Each refill starts from the plain LUN colouring with nothing selected, then highlights the
    // selected LUN's extents if there is one.
    selPlex = null;
    partsPane.setColorByLun();
    partsPane.unSelectedAllPartition();
    if (selLun != null)
      partsPane.showPartitionByLun(selLun);
    Component tab = funTabPane.getSelectedComponent();
    if (tab == createLunPane) {
      // Type names are shown translated; okBut_actionPerformed uses the combo position, not the
      // text, to derive the LUN type.
      createTypeCbx.removeAllItems();
      Vector types = VdsLun.getAvailableTypeStrings();
      for (int i = 0; i < types.size(); i++) {
        createTypeCbx.addItem(parent.getProperty(types.get(i).toString()));
      }
      createSizeTxt.setText("");
      // Create works on the whole subsystem, so no LUN is passed.
      createSelPane.initTableData(selVds, null);
    }
    else if (tab == extendLunPane) {
      extendSizeTxt.setText("");
      extendSelPane.initTableData(selVds, selLun);
      if (selLun == null)
        extendSelPane.clearTableData();
    }
    else if (tab == removePlexPane) {
      Vector rows = new Vector();
      // The selLun test in the loop condition yields an empty table when no LUN is selected.
      for (int i = 0; selLun != null && i < selLun.plexs.size(); i++) {
        VdsLunPlex plex = (VdsLunPlex) selLun.plexs.get(i);
        Vector r = new Vector();
        // Column 0 holds plex.index, which removeLunPlexTable_mouseClicked reads back to find the
        // plex.
        r.add(new Integer(plex.index));
        // Shifting right by 20 turns bytes into MB, e.g. 3221225472 >> 20 = 3072.
        r.add(new Long(plex.getSize() >> 20));
        r.add(new Integer(plex.extents.size()));
        rows.add(r);
      }
      if (selLun != null)
        partsPane.setColorByLunPlex(selLun);
      Vector cols = new Vector();
      cols.add(parent.getProperty("VdsCol_Index"));
      cols.add(parent.getProperty("VdsCol_SizeMB"));
      cols.add(parent.getProperty("VdsCol_Extents"));
      removeLunPlexTable.setModel(new DefaultTableModel(rows, cols));
    }
    else if (tab == unmaskPane) {
      // Reset and rebuilt on every refill, so the ports of a previous LUN do not carry over.
      unmaskPane.reset();
      unmaskPane.initmaskBox();
      if (selLun != null)
        unmaskPane.setUnmaskList(selLun.getUnmaskingList());
    }
    else if (tab == assignPane) {
      assignPane.initTableData(selVds, selLun);
      if (selLun == null)
        assignPane.clearTableData();
    }
  }

  /** picks the plex to remove and shows its extents */
  void removeLunPlexTable_mouseClicked(MouseEvent e) {
    // -1 means the click fell below the last row.
    int row = removeLunPlexTable.rowAtPoint(e.getPoint());
    if (selLun == null || row == -1)
      return;
    // Column 0's plex.index is used as the position in selLun.plexs, e.g. a row showing 2 selects
    // plexs.get(2).
    selPlex = (VdsLunPlex) selLun.plexs.get(Integer.parseInt(removeLunPlexTable.getValueAt(row, 0).toString()));
    // Clears earlier highlights so only the picked plex's extents show.
    partsPane.unSelectedAllPartition();
    partsPane.showPartitionByLunPlex(selPlex);
  }

  /** the drives in the right-hand table of a drive selection */
  ArrayList selectedDrives(SelectionPane pane) {
    ArrayList drives = new ArrayList();
    // Column 0 of each right-hand row is parsed as the drive index passed to
    // selVds.getDriveByIndex.
    Vector rows = pane.rightDataModel.getDataVector();
    for (int i = 0; i < rows.size(); i++) {
      drives.add(selVds.getDriveByIndex(Integer.parseInt( ( (Vector) rows.get(i)).get(0).toString())));
    }
    return drives;
  }

  /** bytes of a size in MB typed in the field, 0 when it is no number */
  long sizeOf(JTextField field) {
    try {
      // Shifting left by 20 turns MB into bytes, e.g. 512 << 20 = 536870912; a negative entry
      // stays negative, and callers reject any size of 0 or less.
      return Long.parseLong(field.getText().trim()) << 20;
    }
    catch (NumberFormatException ex) {
      return 0;
    }
  }

  void extbtnapply_actionPerformed(ActionEvent e) {
    // Inputs are read on the event thread and held in finals, so edits made while the worker runs
    // do not change what is sent.
    final VdsLun lun = selLun;
    final ArrayList drives = selectedDrives(extendSelPane);
    final long size = sizeOf(extendSizeTxt);
    // Without a LUN, at least one chosen drive and a positive size, the click does nothing and
    // shows no message.
    if (lun == null || drives.isEmpty() || size <= 0)
      return;
    // 1 selects the extend tab's captions for the progress dialog.
    new LunWorker(1, "VDS_extendLunFail") {
      void call() throws Exception {
        selVds.extendLun(lun, size, drives);
      }
    }.start();
  }

  void okBut_actionPerformed(ActionEvent e) {
    final VdsLun lun = selLun;
    Component tab = funTabPane.getSelectedComponent();
    if (tab == createLunPane) {
      final ArrayList drives = selectedDrives(createSelPane);
      final long size = sizeOf(createSizeTxt);
      // An empty combo gives -1 + 10 = 9, which the check below rejects; the first listed type
      // gives 10.
      final int type = createTypeCbx.getSelectedIndex() + 10; // VDS_LT_SIMPLE .. VDS_LT_PARITY
      if (drives.isEmpty() || size <= 0 || type < 10)
        return;
      new LunWorker(0, "VDS_createLunFail") {
        void call() throws Exception {
          selVds.createLun(type, size, drives);
        }
      }.start();
    }
    else if (tab == extendLunPane) {
      // Extend shares the Apply button's action and its checks.
      extbtnapply_actionPerformed(e);
    }
    else if (lun == null) {
      return;
    }
    else if (tab == removePlexPane) {
      // Set only by a click in the remove table, so OK without a click does nothing.
      final VdsLunPlex plex = selPlex;
      if (plex == null)
        return;
      new LunWorker(2, "VDS_removeLunPlexFail") {
        void call() throws Exception {
          selVds.removeLunPlex(lun, plex);
        }
      }.start();
    }
    else if (tab == unmaskPane) {
      // Read on the event thread before the worker starts.
      final String list = unmaskPane.getUnmaskListString();
      new LunWorker(3, "VDS_setLunMaskFail") {
        void call() throws Exception {
          selVds.setLunMask(lun, list);
        }
      }.start();
    }
    else if (tab == assignPane) {
      final ArrayList ctlrs = new ArrayList();
      // Column 0 of each left-hand row is the controller index; every left-hand row is sent.
      Vector rows = assignPane.leftDataModel.getDataVector();
      for (int i = 0; i < rows.size(); i++) {
        ctlrs.add(selVds.getControllerByIndex(Integer.parseInt( ( (Vector) rows.get(i)).get(0).toString())));
      }
      new LunWorker(4, "VDS_setLunControllersFail") {
        void call() throws Exception {
          selVds.setLunControllers(lun, ctlrs);
        }
      }.start();
    }
  }

  /** drops the inputs of the tab */
  void cancelBut_actionPerformed(ActionEvent e) {
    // Refilling the current tab clears the create and extend size fields and the picked plex.
    funTabPane_stateChanged(null);
  }

  /**
   * Runs a subsystem call in the background behind the progress dialog, then
   * re-reads the subsystem and redraws the pane, keeping the LUN selected.
   */
  abstract class LunWorker
      extends SwingWorker {
    /**
     * Property key of the error text used when the exception message has no mapping.
     */
    String failKey;

    LunWorker(int tab, String failKey) {
      this.failKey = failKey;
      // The captions are set in the constructor, before start() runs construct.
      parent.dlgProgress.setActionMsg(parent.getProperty(TAB_KEYS[tab]),
                                      parent.getProperty(TAB_KEYS[tab] + "_action"));
    }

    abstract void call() throws Exception;

    public Object construct() {
      try {
        // Shown before the call and hidden in finished() or, on failure, right after the call
        // throws.
        parent.dlgProgress.setVisible(true);
        call();
        // The subsystem is re-read only after a successful call.
        parent.refreshVdsSystem(selVds, false);
        // A non-null result tells finished() the call succeeded.
        return this;
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        parent.dlgProgress.setVisible(false);
        // getVdsMessage translates the exception message; "not-define", in any letter case, means
        // it has no translation, so the operation's own failure text is shown instead.
        String message = parent.getVdsMessage(ex.getMessage());
        if (message.equalsIgnoreCase("not-define")) {
          message = parent.getProperty(failKey);
        }
        msg.showMessageDialog(message + " .", parent.getProperty("notificationDialogTitle_Error"),
                              JOptionPane.ERROR_MESSAGE);
        // null tells finished() to leave the view untouched.
        return null;
      }
    }

    public void finished() {
      parent.dlgProgress.setVisible(false);
      if (get() == null)
        return;
      // The selected row is kept across initView and restored only if that row still exists, e.g.
      // row 3 in a table now holding 3 rows is dropped; restoring it fires the table's listener,
      // which sets selLun again.
      int keep = lunTable.getSelectedRow();
      initView();
      if (keep != -1 && keep < lunTable.getRowCount())
        lunTable.setRowSelectionInterval(keep, keep);
    }
  }

  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
      if (node == null)
        return;
      // The node is matched by its caption, the current text of LunConfigPane_RootNode.
      if (node.getUserObject().equals(parent.getProperty("LunConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(LunConfigPane.this);
        // The handler reads only the combo box, so a null event is enough to rebuild the view for
        // the selected subsystem.
        systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }
}

/**
 * Sends combo box actions to systemCbx_actionPerformed.
 */
class LunConfigPane_systemCbx_actionAdapter
    implements java.awt.event.ActionListener {
  LunConfigPane adaptee;

  LunConfigPane_systemCbx_actionAdapter(LunConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.systemCbx_actionPerformed(e);
  }
}

/**
 * Sends OK button actions to okBut_actionPerformed.
 */
class LunConfigPane_okBut_actionAdapter
    implements java.awt.event.ActionListener {
  LunConfigPane adaptee;

  LunConfigPane_okBut_actionAdapter(LunConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

/**
 * Sends cancel button actions to cancelBut_actionPerformed.
 */
class LunConfigPane_cancelBut_actionAdapter
    implements java.awt.event.ActionListener {
  LunConfigPane adaptee;

  LunConfigPane_cancelBut_actionAdapter(LunConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

/**
 * Sends tab changes to funTabPane_stateChanged.
 */
class LunConfigPane_funTabPane_changeAdapter
    implements javax.swing.event.ChangeListener {
  LunConfigPane adaptee;

  LunConfigPane_funTabPane_changeAdapter(LunConfigPane adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.funTabPane_stateChanged(e);
  }
}
