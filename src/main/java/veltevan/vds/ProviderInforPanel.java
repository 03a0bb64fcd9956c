/*
 * Shows three read-only tables in one vertical panel: providers, subsystems, and the controllers
 * of every subsystem, all read from the parent's vds data. initView runs initValue to rebuild the
 * rows and then setText to apply localized titles, column headers and renderers. Each row keeps
 * its domain object in column 0 and null in column 1, and the renderers read the column 0 object
 * to draw both cells. A tree listener puts this panel into the parent's content scroll pane and
 * refreshes it when the node labelled with the root text is selected.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsProvider;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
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

/**
 * Implements SetTextCall so that calling setText re-reads every localized string and rebuilds the
 * table columns.
 */
public class ProviderInforPanel
    extends JPanel
    implements SetTextCall {
  /**
   * Supplies localized strings through getProperty, the data through vds, and the contentViewSP
   * scroll pane that the tree listener fills.
   */
  VdsMainFrame parent;
  /**
   * Labelled with the same property text as titleProvider; the tree listener selects this panel by
   * comparing a node's user object with that text.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

  PanelTitle titleProvider;
  PanelTitle titleSubSys;
  PanelTitle titleCtlr;

  VerticalFlowLayout vlayThis = new VerticalFlowLayout();
  DefaultTableModel tmodProvider = new DefaultTableModel();
  DefaultTableModel tmodSubSys = new DefaultTableModel();
  DefaultTableModel tmodCtlr = new DefaultTableModel();
  JTable tabProvider;
  JTable tabSubSys;
  JTable tabCtlr;
  JScrollPane spanProvider = new JScrollPane();
  JScrollPane spanSubSys = new JScrollPane();
  JScrollPane spanCtlr = new JScrollPane();

  /**
   * Header vectors kept as fields and cleared before each refill, so repeated setText calls do not
   * add extra columns.
   */
  Vector colsProvider = new Vector();
  Vector colsSubSys = new Vector();
  Vector colsCtlr = new Vector();

  /**
   * An exception thrown in jbInit is only printed, so the panel can be left partly built.
   */
  public ProviderInforPanel(VdsMainFrame parent) {
    this.parent = parent;
    try {
      this.jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(vlayThis);

    this.setBackground(MainFrame.mainBackground);

    rootNode = new DefaultMutableTreeNode(parent.getProperty(
        "ProviderInforPanel_RootNode"));
    titleProvider = new PanelTitle(parent.getProperty(
        "ProviderInforPanel_RootNode"));
    titleSubSys = new PanelTitle(parent.getProperty(
        "ProviderInforPanel_SubSysInfo"));
    titleCtlr = new PanelTitle(parent.getProperty("ProviderInforPanel_CtlrInfo"));

    // The isCellEditable override makes every cell read-only; the other two tables use the same
    // override.
    tabProvider = new JTable(tmodProvider) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    tabProvider.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabProvider.setSelectionBackground(MainFrame.selectedBackground);
    tabProvider.setSelectionForeground(MainFrame.selectedForeground);
    spanProvider.getViewport().add(tabProvider);
    spanProvider.getViewport().setBackground(MainFrame.mainBackground);
    // The width is just a preferred value that the vertical layout can change; the controller
    // table asks for 200 pixels of height instead of 100 because it lists the controllers of all
    // subsystems.
    spanProvider.setPreferredSize(new Dimension(100, 100));

    tabSubSys = new JTable(tmodSubSys) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    tabSubSys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabSubSys.setSelectionBackground(MainFrame.selectedBackground);
    tabSubSys.setSelectionForeground(MainFrame.selectedForeground);
    spanSubSys.getViewport().add(tabSubSys);
    spanSubSys.getViewport().setBackground(MainFrame.mainBackground);
    spanSubSys.setPreferredSize(new Dimension(100, 100));

    tabCtlr = new JTable(tmodCtlr) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    tabCtlr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tabCtlr.setSelectionBackground(MainFrame.selectedBackground);
    tabCtlr.setSelectionForeground(MainFrame.selectedForeground);
    spanCtlr.getViewport().add(tabCtlr);
    spanCtlr.getViewport().setBackground(MainFrame.mainBackground);
    spanCtlr.setPreferredSize(new Dimension(100, 200));

    // Adding order sets the top-to-bottom order: each title sits directly above its table.
    this.add(titleProvider);
    this.add(spanProvider);
    this.add(titleSubSys);
    this.add(spanSubSys);
    this.add(titleCtlr);
    this.add(spanCtlr);
    // Fills rows and columns once at construction; the tree listener calls initView again each
    // time the panel is shown.
    this.initView();
  }

  public void initValue() {
    // Removes rows from last to first, so each removal leaves the indices still to be removed
    // unchanged.
    for (int i = tmodProvider.getRowCount() - 1; i >= 0; i--) {
      tmodProvider.removeRow(i);
    }
    for (int i = 0; i < parent.vds.providers.size(); i++) {
      VdsProvider pro = (VdsProvider) (parent.vds.providers.get(i));
      Vector rowData = new Vector();
      rowData.addElement(pro);
      // The null is a placeholder for the second cell; its text comes from the renderer, which
      // reads the object in column 0.
      rowData.addElement(null);
      tmodProvider.addRow(rowData);
    }
    tmodProvider.fireTableDataChanged();

    for (int i = tmodSubSys.getRowCount() - 1; i >= 0; i--) {
      tmodSubSys.removeRow(i);
    }
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      VdsSystem vds = (VdsSystem) (parent.vds.vdss.get(i));
      Vector rowData = new Vector();
      rowData.addElement(vds);
      rowData.addElement(null);
      tmodSubSys.addRow(rowData);
    }
    tmodSubSys.fireTableDataChanged();

    for (int i = tmodCtlr.getRowCount() - 1; i >= 0; i--) {
      tmodCtlr.removeRow(i);
    }
    // Flattens controllers from all subsystems into one list, so subsystems with 3 and 2
    // controllers give 5 rows, and no column records which subsystem a row belongs to.
    for (int i = 0; i < parent.vds.vdss.size(); i++) {
      VdsSystem vds = (VdsSystem) (parent.vds.vdss.get(i));
      for (int j = 0; j < vds.controllers.size(); j++) {
        Vector rowData = new Vector();
        rowData.addElement(vds.controllers.get(j));
        rowData.addElement(null);
        tmodCtlr.addRow(rowData);
      }
    }
    tmodCtlr.fireTableDataChanged();
  }

  public void setText() {
    titleProvider.setTitle(parent.getProperty(
        "ProviderInforPanel_RootNode"));
    titleSubSys.setTitle(parent.getProperty(
        "ProviderInforPanel_SubSysInfo"));
    titleCtlr.setTitle(parent.getProperty(
        "ProviderInforPanel_CtlrInfo"));

    colsProvider.clear();
    colsProvider.add(parent.getProperty(
        "ProviderInforPanel_colName"));
    colsProvider.add(parent.getProperty(
        "ProviderInforPanel_colVer"));
    // setColumnIdentifiers makes the JTable rebuild its columns, which drops any renderer set
    // earlier, so renderers have to be attached after this call each time.
    tmodProvider.setColumnIdentifiers(colsProvider);
    tabProvider.getColumnModel().getColumn(0).setCellRenderer(new
        ProviderCellRenderer());
    tabProvider.getColumnModel().getColumn(1).setCellRenderer(new
        ProviderCellRenderer());
    JTableHeader tabHeader = tabProvider.getTableHeader();
    tabHeader.setBackground(MainFrame.tableHeaderBackground);
    tabHeader.setForeground(MainFrame.tableHeaderForeground);
    // Renderers fetch the object with getValueAt(row, 0) in view coordinates, so moving columns
    // would point them at the null column; reordering is turned off for all three headers.
    tabHeader.setReorderingAllowed(false);

    colsSubSys.clear();
    colsSubSys.add(parent.getProperty(
        "ProviderInforPanel_colName"));
    colsSubSys.add(parent.getProperty(
        "ProviderInforPanel_colIdentification"));
    tmodSubSys.setColumnIdentifiers(colsSubSys);
    tabSubSys.getColumnModel().getColumn(0).setCellRenderer(new
        SubSysCellRenderer());
    tabSubSys.getColumnModel().getColumn(1).setCellRenderer(new
        SubSysCellRenderer());
    tabHeader = tabSubSys.getTableHeader();
    tabHeader.setBackground(MainFrame.tableHeaderBackground);
    tabHeader.setForeground(MainFrame.tableHeaderForeground);
    tabHeader.setReorderingAllowed(false);

    colsCtlr.clear();
    colsCtlr.add(parent.getProperty(
        "ProviderInforPanel_colName"));
    colsCtlr.add(parent.getProperty(
        "ProviderInforPanel_colIdentification"));
    tmodCtlr.setColumnIdentifiers(colsCtlr);
    tabCtlr.getColumnModel().getColumn(0).setCellRenderer(new
        CtlrCellRenderer());
    tabCtlr.getColumnModel().getColumn(1).setCellRenderer(new
        CtlrCellRenderer());
    tabHeader = tabCtlr.getTableHeader();
    tabHeader.setBackground(MainFrame.tableHeaderBackground);
    tabHeader.setForeground(MainFrame.tableHeaderForeground);
    tabHeader.setReorderingAllowed(false);

  }

  /**
   * Calls initValue before setText, then revalidates and repaints so the new rows and headers are
   * laid out and shown.
   */
  public void initView() {
    this.initValue();
    this.setText();
    this.revalidate();
    this.repaint();
  }

  public DefaultMutableTreeNode getRootNode() {
    return this.rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return this.treeListener;
  }

  /**
   * 单元格功能
   */

  class ProviderCellRenderer
      extends DefaultTableCellRenderer {
    /**
     * Ignores the value passed in and looks up the row's VdsProvider in column 0; for column 0 it
     * shows the name and for column 1 the version. If column 0 holds no VdsProvider, the text the
     * superclass set from the value is kept.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);

      if (table.getValueAt(row, 0) instanceof VdsProvider) {
        VdsProvider pro = (VdsProvider) (table.getValueAt(row, 0));
        switch (column) {
          case 0:
            setText(pro.getName());
            break;
          case 1:
            setText(pro.getVersion());
            break;
        }
      }
      return this;
    }
  }

  class SubSysCellRenderer
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);

      // Reads name and identification from the subsystem's subs object, not from the VdsSystem
      // itself.
      if (table.getValueAt(row, 0) instanceof VdsSystem) {
        VdsSystem vds = (VdsSystem) (table.getValueAt(row, 0));
        switch (column) {
          case 0:
            setText(vds.subs.getName());
            break;
          case 1:
            setText(vds.subs.getIdentification());
            break;
        }
      }
      return this;
    }
  }

  class CtlrCellRenderer
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);

      // Works like the other renderers, but shows the controller's name in column 0 and its
      // identification in column 1.
      if (table.getValueAt(row, 0) instanceof VdsController) {
        VdsController ctlr = (VdsController) (table.getValueAt(row, 0));
        switch (column) {
          case 0:
            setText(ctlr.getName());
            break;
          case 1:
            setText(ctlr.getIdentification());
            break;
        }
      }
      return this;
    }
  }

  /**
   * 树节点切换监听器
   */
  class NaviTreeSelectionListener
      implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent e) {
      // Assumes the event comes from a JTree; any other source makes the cast throw.
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
          naviTree.getLastSelectedPathComponent();
      // The last selected path component is null when the selection is cleared, and in that case
      // nothing changes.
      if (node == null) {
        return;
      }
      // Compares with freshly looked-up property text, so only a node whose label equals the
      // current root text switches the view.
      if (node.getUserObject().equals(parent.getProperty(
          "ProviderInforPanel_RootNode"))) {
        // Clears the viewport first, so this panel takes the place of whatever view was shown
        // before, and then reloads the data with initView.
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(ProviderInforPanel.this);
        ProviderInforPanel.this.initView();
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }
}
