/*
 * Builds a Swing panel that lists the drives of a chosen system in a table and lets the user lay
 * them out across enclosure tabs as [tab][row][col] grids. Choosing a system loads its saved
 * layout into working fields: sort type, the two fill rules, row and column counts per tab, and a
 * copied indexMap. View recomputes indexMap from the fill rules. Dragging a drive from the table
 * onto an enclosure grid edits indexMap directly and switches the first rule to Manual. Apply
 * copies the working fields back onto the system object and rewrites that system's keys in a
 * properties file, while shared listeners and the canChangeTab flag keep selection in step between
 * the drive table and the enclosure view.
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
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

/**
 * Keeps the working layout in its own fields and arrays, so edits made with View or by dragging
 * reach the selected system only when Apply copies them over.
 */
public class ViewConfigPane  extends JPanel implements SetTextCall {
  /**
   * Its label comes from the ViewConfigPane_RootNode property, and NaviTreeSelectionListener
   * compares selected nodes against that same property to decide when to show this pane.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  PanelTitle title;// system info
  PanelTitle driveTitle;// drive table title
  PanelTitle partsTitle;
  PanelTitle viewTitle;
  VdsMainFrame parent;

  //vds
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel(); // system cbx
  JComboBox systemCbx = new JComboBox();
  /**
   * Set by initSysSelView and read by the renderer, the View and Apply actions and the drag
   * handler, all of which expect it to be non-null.
   */
  VdsSystem selVds;
  /**
   * Set from a drive table row by initDriveSelView and cleared when a selected drive pane is
   * clicked again.
   */
  VdsDrive selDrive;
  PaneLayout paneLayout1 = new PaneLayout();
  JScrollPane jScrollPane1 = new JScrollPane();// drive table
  JTable driveTable;
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel2 = new JPanel();// view option
  JPanel jPanel1 = new JPanel();
  JPanel jPanel3 = new JPanel();
  MyTableCellRender tableRender = new MyTableCellRender();
  JButton applyBut = new JButton(); // view option
  JButton viewBut = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel viewSelByLab = new JLabel();
  JLabel viewOp1Lab = new JLabel();
  JLabel viewOp2Lab = new JLabel();
  JLabel tabCountLab = new JLabel();
  JLabel colCountLab = new JLabel();
  JLabel rowCountLab = new JLabel();
  JLabel tabSelLab = new JLabel();
  JTextField tabCountTxt = new JTextField(5);
  JTextField colCountTxt = new JTextField(5);
  JTextField rowCountTxt = new JTextField(5);
  JComboBox viewSelByCbx = new JComboBox();
  JComboBox tabSelCbx = new JComboBox();
  JComboBox viewOp1Cbx = new JComboBox();
  JComboBox viewOp2Cbx = new JComboBox();
  JOptionPanel msg;
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Its view is rebuilt by initSysSelView, View and each accepted drop, and blockAction and
   * transfer are attached to it again after each rebuild.
   */
  EnclosureViewPane drivePane;
  DriveMouseAction blockAction = new DriveMouseAction();
  TableTransferHandler transfer = new TableTransferHandler();
  /**
   * False from the start of a drag until exportDone, so table selection changes during the drag do
   * not switch the enclosure tab.
   */
  boolean canChangeTab = true;
  int sortType = 0;
  //0: index
  //1: slotNumber
  int rule1;
  /**
   * rule1 is the selected index of viewOp1Cbx: 0 and 1 fill along rows, 2 and 3 along columns, and
   * 4 is Manual. rule2 is the index in viewOp2Cbx, 0 or 1; getNextMapPosition treats 0 as top to
   * bottom or left to right and any other value as the reverse.
   */
  int rule2;
  int numOfTab = 1;
  /**
   * Row and column counts per tab, numOfTab entries long once the Enclosure Count field has been
   * parsed; the row and column fields edit the entry of the tab chosen in tabSelCbx.
   */
  int[] numOfRow;
  int[] numOfCol;
  /**
   * Each cell holds a drive index or a slot number, chosen by sortType, or -1 once a drop has
   * moved that number to another cell; this working copy reaches selVds only through Apply.
   */
  int[][][] indexMap;//[tab][row][col]
  /**
   * Row and column count used when those fields read zero or cannot be parsed at the moment the
   * tab count changes.
   */
  static int DEF_COUNT = 4;
  static String DEF_COUNT_STR = "4";

  //0: at the same row, 1: at the same col, 2: Manual
  //item order must same as rule
  String[][] viewOpStrs = {{"From Left to Right", "From Right to Left"}, {"From Top to Bottom", "From Bottom to Top"}, {"Manual"}};


  /**
   * Any exception while building is printed and swallowed, which leaves a partly built pane.
   * drivePane must exist before jbInit adds it. initSysSelCbx runs last because filling an empty
   * combo selects the first item and fires its action listener, which loads that system.
   */
  public ViewConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    msg = parent.msg;
    try {
      drivePane = new EnclosureViewPane(parent);
      jbInit();
      initSysSelCbx();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("ViewConfigPane_RootNode"));
    // #TARGET# is stripped until a system is chosen; systemCbx_actionPerformed and setText later
    // substitute the system name.
    title = new PanelTitle(parent.getProperty("ViewConfigPane_Title").replaceAll("#TARGET#",""));
    viewTitle  = new PanelTitle(parent.getProperty("ViewInforTitle"));
    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    driveTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
    // A double-click on the drive title hides or shows the table's scroll pane.
    driveTitle.addMouseListener(new MouseInputAdapter(){
        public void mouseClicked(MouseEvent e) {
          if(e.getClickCount() == 2) {
            if(jScrollPane1.isVisible()) {
              jScrollPane1.setVisible(false);
            } else {
              jScrollPane1.setVisible(true);
            }
            // Revalidating the parent's content scroll pane lets the vertical flow layout give
            // back or reclaim the table's space.
            parent.contentViewSP.revalidate();
          }
        }
      });
    driveTable = new JTable(){
        public boolean isCellEditable(int row, int col){
          return false;
        }
        // Returns true while the viewport is taller than the table, so the table stretches to fill
        // it, and false once rows overflow, so the scroll pane scrolls.
        public boolean getScrollableTracksViewportHeight() {
          Component parent = getParent();
          if (parent instanceof JViewport) {
            return parent.getHeight() > getPreferredSize().height;
          }
          return false;
        }
      };
    driveTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    driveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips intermediate events and the -1 row left by clearSelection, so only a settled row
          // reaches initDriveSelView. That row equals the position in selVds.drives because
          // initSysSelView builds the model in that order.
          if(e.getValueIsAdjusting()) return;
          int index = driveTable.getSelectedRow();
          if(index == -1) return;
          initDriveSelView(index);
        }
      });
    // Drags start here, and TableTransferHandler sends the selected drive's index as text.
    driveTable.setDragEnabled(true);
    driveTable.setTransferHandler(transfer);

    JTableHeader head = driveTable.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);

    driveTable.setBackground(MainFrame.tableRowBackground);
    driveTable.setForeground(MainFrame.tableRowForeground);
    driveTable.setSelectionBackground(MainFrame.selectedBackground);
    driveTable.setSelectionForeground(MainFrame.selectedForeground);

    this.setBackground(MainFrame.mainBackground);
    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    jPanel3.setBackground(MainFrame.mainBackground);

    jPanel1.setLayout(new BorderLayout());
    jPanel3.setLayout(gridBagLayout1);

    this.setLayout(verticalFlowLayout1);

    systemCbx.addActionListener(new ViewConfigPane_systemCbx_actionAdapter(this));
    jPanel5.setLayout(paneLayout1);
    jScrollPane1.setPreferredSize(new Dimension(250, 200));
    jScrollPane2.setPreferredSize(new Dimension(250, 70));
    applyBut.setText(parent.getProperty("ButApply"));
    viewBut.setText(parent.getProperty("ButView"));
    applyBut.addActionListener(new ViewConfigPane_applyBut_actionAdapter(this));
    viewBut.addActionListener(new ViewConfigPane_viewBut_actionAdapter(this));
    jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root", 1.0f));

    jScrollPane1.getViewport().add(driveTable, null);
    viewSelByLab.setText("Select By:");
    viewSelByCbx.addItem("Index");
    viewSelByCbx.addItem("Slot");
    // Refills viewOp2Cbx with the direction across the first rule. A row-wise first rule (0 or 1)
    // gets the top/bottom pair through flag 2, a column-wise one (2 or 3) gets the left/right pair
    // through flag 1, and Manual (4) disables the second combo. After a refill the second combo
    // starts again at its first entry.
    viewOp1Cbx.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          int index = viewOp1Cbx.getSelectedIndex();
          if(index == -1) return ;
          rule1 = viewOp1Cbx.getSelectedIndex();
          if(index <= 1) {
            viewOp2Cbx.setEnabled(true);
            setViewOpCbxStr(viewOp2Cbx, 2);
          } else if(index <= 3) {
            viewOp2Cbx.setEnabled(true);
            setViewOpCbxStr(viewOp2Cbx, 1);
          } else {
            viewOp2Cbx.setEnabled(false);
          }
        }
      });
    // Flag 7 adds all five entries in rule order. Filling the empty combo selects entry 0 and
    // fires the listener above, which fills viewOp2Cbx for the first time.
    setViewOpCbxStr(viewOp1Cbx, 7);

    viewOp1Lab.setText("1st. rule:");
    viewOp2Lab.setText("2nd. rule:");
    rowCountLab.setText("Number of Row:");
    colCountLab.setText("Number of Col:");
    tabCountLab.setText("Enclosure Count:");

    // Rebuilds the per-tab arrays and the tab chooser whenever the Enclosure Count text changes.
    tabCountTxt.getDocument().addDocumentListener(new DocumentListener(){
        public void changedUpdate(DocumentEvent e) {}
        public void insertUpdate(DocumentEvent e) {
          initTabValue();
        }
        public void removeUpdate(DocumentEvent e) {
          // Clearing the field fires a remove with empty text. Skipping it keeps the arrays intact
          // while the user retypes, and a setText on a non-empty field leads to a single rebuild
          // through insertUpdate.
          if(tabCountTxt.getText().length() > 0) {
            initTabValue();
          }
        }
        public void initTabValue() {
          try {
            // Non-numeric text throws here, and a negative count throws at the allocation below;
            // the outer catch prints either one.
            numOfTab = Integer.parseInt(tabCountTxt.getText());
            numOfRow = new int[numOfTab];
            numOfCol = new int[numOfTab];

            // removeAllItems fires tabSelCbx's listener with index -1, which it ignores, and
            // adding the first item selects tab 0.
            tabSelCbx.removeAllItems();
            for (int i = 0; i < numOfTab; i++) {
              tabSelCbx.addItem(String.valueOf(i));
            }
            // Every tab restarts with the same counts, taken from the current fields. Zero or
            // unparsable text falls back to DEF_COUNT and rewrites the field. Example: fields
            // reading 3 and blank give each tab 3 rows and 4 columns.
            int row = DEF_COUNT;
            int col = DEF_COUNT;
            try {
              row = Integer.parseInt(rowCountTxt.getText());
              if (row == 0) {
                row = DEF_COUNT;
                rowCountTxt.setText(DEF_COUNT_STR);
              }
            } catch (Exception e) {
              rowCountTxt.setText(DEF_COUNT_STR);
            }
            try {
              col = Integer.parseInt(colCountTxt.getText());
              if (col == 0) {
                col = DEF_COUNT;
                colCountTxt.setText(DEF_COUNT_STR);
              }
            } catch (Exception e) {
              colCountTxt.setText(DEF_COUNT_STR);
            }

            for (int i = 0; i < numOfTab; i++) {
              numOfRow[i] = row;
              numOfCol[i] = col;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    tabSelLab.setText("Enclosure Index:");
    // Shows the stored counts of the chosen tab. Setting the fields fires their listeners, which
    // write the same values back into that tab's entries.
    tabSelCbx.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          int index = tabSelCbx.getSelectedIndex();
          if (index == -1) return;
          rowCountTxt.setText(String.valueOf(numOfRow[index]));
          colCountTxt.setText(String.valueOf(numOfCol[index]));
        }
      });
    rowCountTxt.getDocument().addDocumentListener(new DocumentListener(){
        public void changedUpdate(DocumentEvent e) {}
        public void insertUpdate(DocumentEvent e) {
          initRowValue();
        }
        public void removeUpdate(DocumentEvent e) {
          if(rowCountTxt.getText().length() > 0) {
            initRowValue();
          }
        }
        // Stores the typed count for the tab chosen in tabSelCbx, without the zero fallback used
        // when the tab count changes. With no tab chosen, the -1 index throws and the exception is
        // printed.
        public void initRowValue() {
          try {
            int row = Integer.parseInt(rowCountTxt.getText());
            numOfRow[tabSelCbx.getSelectedIndex()] = row;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    colCountTxt.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {}
        public void insertUpdate(DocumentEvent e) {
          initColValue();
        }
        public void removeUpdate(DocumentEvent e) {
          if(colCountTxt.getText().length() > 0) {
            initColValue();
          }
        }
        // Same as initRowValue, but for the chosen tab's column count.
        public void initColValue() {
        try {
          int col = Integer.parseInt(colCountTxt.getText());
          numOfCol[tabSelCbx.getSelectedIndex()] = col;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
        });

    // Grid of four rows: rule labels and combos sit in columns 0 and 1, and the enclosure count,
    // index and row and column counts sit in columns 2 and 3.
    jPanel3.add(viewOp1Lab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
    jPanel3.add(viewSelByLab, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 10, 10), 0, 0));
    jPanel3.add(viewOp2Lab, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
    jPanel3.add(viewSelByCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 10, 10), 0, 0));
    jPanel3.add(viewOp1Cbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

    jPanel3.add(viewOp2Cbx, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

    jPanel3.add(tabCountLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 25, 10, 10), 0, 0));
    jPanel3.add(tabCountTxt, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 10, 0), 0, 0));

    jPanel3.add(tabSelLab, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 10), 0, 0));
    jPanel3.add(tabSelCbx, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

    jPanel3.add(rowCountLab, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 10, 10), 0, 0));
    jPanel3.add(colCountLab, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 15, 10), 0, 0));

    jPanel3.add(rowCountTxt, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    jPanel3.add(colCountTxt, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel1.add(jPanel3, BorderLayout.CENTER);

    jPanel2.add(viewBut, null);
    jPanel2.add(applyBut, null);
    // Vertical order of the pane: title, system chooser, drive title and table, view title,
    // enclosure view, then the option grid with its buttons below.
    this.add(title, null);
    this.add(jPanel5, null);
    this.add(driveTitle, null);
    this.add(jScrollPane1, null);
    this.add(viewTitle, null);
    this.add(drivePane, null);
    this.add(jPanel1, null);
  }

  /**
   * Rebuilds cbx from flag bits: 1 adds the two left/right entries, 2 the two top/bottom entries,
   * 4 Manual, always in that order. Example: flag 7 yields five entries whose indexes 0 to 4 match
   * the rule1 values, and flag 2 alone yields its two entries at indexes 0 and 1.
   */
  public void setViewOpCbxStr(JComboBox cbx, int flag) {
    cbx.removeAllItems();
    if((flag & 1) > 0)
      for(int i=0; i<viewOpStrs[0].length; i++) {
        cbx.addItem(viewOpStrs[0][i]);
      }
    if((flag & 2) > 0)
      for(int i=0; i<viewOpStrs[1].length; i++) {
        cbx.addItem(viewOpStrs[1][i]);
      }
    if((flag & 4) > 0)
      cbx.addItem(viewOpStrs[2][0]);
  }

  /**
   * Reapplies every property-driven label and the table's column names. The title takes the
   * current system name, so systemCbx must hold a selection and driveTable must still have a
   * DefaultTableModel.
   */
  @Override
  public void setText() {
    title.setTitle(parent.getProperty("ViewConfigPane_Title").replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
    rootNode.setUserObject(parent.getProperty("ViewConfigPane_RootNode"));

    driveTitle.setTitle(parent.getProperty("DriveInforTitle"));
    if(partsTitle != null) partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    viewTitle.setTitle(parent.getProperty("ViewInforTitle"));
    applyBut.setText(parent.getProperty("ButApply"));
    viewBut.setText(parent.getProperty("ButView"));
    ( (DefaultTableModel)driveTable.getModel()).setColumnIdentifiers(parent.getDriveModelCol());
  }

  /**
   * Lists every entry of parent.vds.vdss. Clearing first fires the combo listener with index -1,
   * which returns early.
   */
  public void initSysSelCbx() {
    systemCbx.removeAllItems();
    for(int i=0; i<parent.vds.vdss.size(); i++) {
      systemCbx.addItem(parent.vds.vdss.get(i));
    }
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * Toggles a leading '*' on one stored cell: type 1 uses column 2, any other type uses column 0,
   * and rows past the end are ignored. Example: 12 becomes *12 and back again; removal drops the
   * first character whenever a '*' appears anywhere. MyTableCellRender replaces the shown text of
   * column 0 when sortType is 0 and of column 2 when it is 1, so a stored mark in that column is
   * not displayed then.
   */
  public void setDriveTableIndexMark(int type, int row) {
    int col = 0;
    if(type == 1) col = 2;
    if(row >= driveTable.getRowCount()) return ;
    String s = driveTable.getValueAt(row, col).toString();
    if(s.indexOf('*') >= 0) {
      s = s.substring(1, s.length());
    } else {
      s = "*" + s;
    }
    driveTable.setValueAt(s, row, col);
  }

  /**
   * Adds '*' only to cells of the chosen column that lack one, so repeated calls do not stack
   * marks.
   */
  public void setAllDriveTableIndexMark(int type) {
    int col = 0;
    if(type == 1) col = 2;
    for(int i=0; i<driveTable.getRowCount(); i++) {
      String s = driveTable.getValueAt(i, col).toString();
      if(s.indexOf('*') != -1) continue;
      s = "*" + s;
      driveTable.setValueAt(s, i, col);
    }
  }

  /**
   * Drops the first character of each cell in the column that contains a '*', undoing the marks
   * added above.
   */
  public void clearAllDriveTableIndexMark(int type) {
    int col = 0;
    if(type == 1) col = 2;
    for(int i=0; i<driveTable.getRowCount(); i++) {
      String s = driveTable.getValueAt(i, col).toString();
      if(s.indexOf('*') >= 0) {
        s = s.substring(1, s.length());
        driveTable.setValueAt(s, i, col);
      }
    }
  }

  /**
   * Loads entry index of parent.vds.vdss into the table, the enclosure view and the option
   * controls, then copies its layout into the working fields.
   */
  public void initSysSelView(int index) {
    selVds = (VdsSystem)parent.vds.vdss.get(index);
    // Rows come from drive.toTableVector in list order; initDriveSelView and the renderer rely on
    // that order to map rows back to drives.
    Vector row = new Vector();
    for(Iterator i=selVds.drives.iterator(); i.hasNext();) {
      VdsDrive drive = (VdsDrive)i.next();
      row.add(drive.toTableVector());
    }

    driveTable.setModel(new DefaultTableModel(row, parent.getDriveModelCol()));

    DefaultTableColumnModel tcm = (DefaultTableColumnModel)driveTable.getColumnModel();
    TableColumn tm = tcm.getColumn(0);
    // Columns 0 and 2 are the two cells whose numbers MyTableCellRender rewrites depending on
    // sortType.
    tm.setCellRenderer(tableRender);
    tm = tcm.getColumn(2);
    tm.setCellRenderer(tableRender);

    // init drive managed table
    drivePane.reInit(selVds);
    // Setting these controls fires their listeners. The tab count rebuilds numOfRow and numOfCol
    // with uniform counts, and viewOp1Cbx refills viewOp2Cbx, which must happen before rule2 is
    // selected. The stored arrays are cloned in afterwards and replace those rebuilt values.
    viewSelByCbx.setSelectedIndex(selVds.sortType);
    tabCountTxt.setText(selVds.numOfTab+"");
    viewOp1Cbx.setSelectedIndex(selVds.rule1);
    viewOp2Cbx.setSelectedIndex(selVds.rule2);
    // Working on a copy means drops and View change only this pane's map until Apply.
    indexMap = copyMap(selVds.indexMap);

    // init view option
    sortType = selVds.sortType;
    numOfTab = selVds.numOfTab;
    numOfRow = (int[])selVds.numOfRow.clone();
    numOfCol = (int[])selVds.numOfCol.clone();
    // Shows tab 0's counts, matching tabSelCbx, which points at tab 0 after the rebuild; the field
    // listeners write the same numbers back into entry 0.
    rowCountTxt.setText(numOfRow[0]+"");
    colCountTxt.setText(numOfCol[0]+"");
    rule1 = selVds.rule1;
    rule2 = selVds.rule2;

    // With two entries the index is 0 or 1 here, and only -1 (no selection) skips the call.
    if(viewSelByCbx.getSelectedIndex() <= 1) {
      drivePane.setViewMode(viewSelByCbx.getSelectedIndex()+4);
    }

    // Listeners are attached again after reInit has rebuilt the enclosure view.
    drivePane.addMouseListenerOnDrives(blockAction);
    drivePane.addTransferHandler(transfer);
    this.revalidate();
    this.repaint();
  }

  /**
   * Selects drive index in the enclosure view. The tab that holds the drive is shown unless a drag
   * is in progress, when canChangeTab is false.
   */
  public void initDriveSelView(int index) {
    selDrive = (VdsDrive)selVds.drives.get(index);
    drivePane.unSelectedAllDrives();
    int tab = drivePane.setSelectedByIndex(index, true, true);
    if(canChangeTab) drivePane.setViewTab(tab);
    drivePane.repaintDriveTable(-1);
  }

  /**
   * NaviTreeSelectionListener also calls this with a null event to reload the current system; the
   * -1 index of a cleared combo does nothing.
   */
  public void systemCbx_actionPerformed(ActionEvent e) {
    int index = systemCbx.getSelectedIndex();
    if(index == -1) return ;
    title.setTitle(parent.getProperty("ViewConfigPane_Title").replaceAll("#TARGET#", systemCbx.getSelectedItem().toString()));
    initSysSelView(index);
  }

  /**
   * Moves this pane into the parent's content scroll pane and reloads the current system when the
   * chosen tree node carries the root node label; any other node is ignored here.
   */
  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree)e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
      if(node == null) return ;
      if(node.getUserObject().equals(parent.getProperty("ViewConfigPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(ViewConfigPane.this);
        ViewConfigPane.this.systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }

  /**
   * Writes index into cell [i][j][k], then recurses with index + 1 on the cell that
   * getNextMapPosition returns, until it returns null. Each cell adds one level of recursion, so
   * the depth equals the cell count of all tabs. Example: one tab of 2 rows and 3 columns with
   * rule1 0, rule2 0 and start 0 gives rows 0 1 2 and 3 4 5.
   */
  public static void fillMap(int[][][] map, int rule1, int rule2, int index, int i, int j, int k) {
    map[i][j][k] = index++;
    int[] next = getNextMapPosition(map, rule1, rule2, i, j, k);
    if(next == null) return ;
    fillMap(map, rule1, rule2, index, next[0], next[1], next[2]);
  }

  //return next position
  // return null if map is full
  public static int[] getNextMapPosition(int[][][] map, int rule1, int rule2, int i, int j, int k) {
    // Returns a new {tab, row, col}. An i or j of -1 asks for the start cell of tab i, or of tab 0
    // when i is -1. Otherwise it steps one cell along rule1, and at the end of a line moves one
    // line in the rule2 direction, then to the next tab's start, and returns null after the last
    // tab. Rows are taken as equally long, since cases 2 and 3 read the width from row 0. Callers
    // pass rule1 from 0 to 3.
    int[] rc = new int[3];
    // Example: rule1 1 and rule2 1 on a tab of 2 rows and 3 columns start at row 1, column 2.
    // fillMap then numbers row 1 as 2 1 0 and row 0 as 5 4 3, read left to right.
    if(i == -1 || j == -1) { // first position of a tab
      if(i == -1) rc[0] = 0;
      else rc[0] = i;
      switch(rule1) {
        case 0: // from left to right
          rc[2] = 0;
          if(rule2 == 0) // from top to bottom
            rc[1] = 0;
          else
            rc[1] = map[rc[0]].length-1;
          break;
        case 1: // from right to left
          rc[2] = map[rc[0]][0].length-1;
          if(rule2 == 0) // from top to bottom
            rc[1] = 0;
          else
            rc[1] = map[rc[0]].length-1;
          break;
        case 2: // from top to bottom
          rc[1] = 0;
          if(rule2 == 0) // from left to right
            rc[2] = 0;
          else
            rc[2] = map[rc[0]][0].length-1;
          break;
        case 3: // from bottom to top
          rc[1] = map[rc[0]].length-1;
          if(rule2 == 0) // from left to right
            rc[2] = 0;
          else
            rc[2] = map[rc[0]][0].length-1;
          break;
      }
    } else {
      switch(rule1) {
        case 0: // from left to right
          // At the last column, go to column 0 of the next row down (rule2 0) or up. Past the last
          // such row, continue at the next tab's start cell.
          if(k+1 >= map[i][j].length) {
            if(rule2 == 0) { // top to bottom
              if(j+1 < map[i].length) {
                rc[0] = i;
                rc[1] = j+1;
                rc[2] = 0;
              } else { // j already at the last row
                // Recursing with i+1 and j, k of -1 enters the start branch, which keeps i+1 as
                // the tab.
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            } else { // buttom to top
              if(j-1 >= 0) {
                rc[0] = i;
                rc[1] = j-1;
                rc[2] = 0;
              } else {
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            }
          } else {
            rc[0] = i;
            rc[1] = j;
            rc[2] = k+1;
          }
          break;
        case 1: // from right to left
          // Mirror of case 0: at column 0, go to the last column of the next row down or up.
          if(k-1 < 0) {
            if(rule2 == 0) { // top to bottom
              if(j+1 < map[i].length) {
                rc[0] = i;
                rc[1] = j+1;
                rc[2] = map[rc[0]][rc[1]].length-1;
              } else { // j already at the last row
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            } else { // buttom to top
              if(j-1 >= 0) {
                rc[0] = i;
                rc[1] = j-1;
                rc[2] = map[rc[0]][rc[1]].length-1;
              } else { // j already at the first row
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            }
          } else {
            rc[0] = i;
            rc[1] = j;
            rc[2] = k-1;
          }
          break;
        case 2: // from top to bottom
          // Column-wise fill: at the bottom row, restart at row 0 of the next column to the right
          // (rule2 0) or to the left.
          if(j+1 >= map[i].length) {
            if(rule2 == 0) { // left to right
              if(k+1 < map[i][0].length) {
                rc[0] = i;
                rc[1] = 0;
                rc[2] = k+1;
              } else { // k already at the last col
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            } else { // from right to left
              if(k-1 >= 0) {
                rc[0] = i;
                rc[1] = 0;
                rc[2] = k-1;
              } else {
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            }
          } else {
            rc[0] = i;
            rc[1] = j+1;
            rc[2] = k;
          }
          break;
        case 3: // from bottom to top
          // Mirror of case 2: at the top row, restart at the bottom row of the next column.
          if(j-1 < 0) {
            if(rule2 == 0) { // left to right
              if(k+1 < map[i][0].length) {
                rc[0] = i;
                rc[1] = map[i].length-1;
                rc[2] = k+1;
              } else { // k already at the last col
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            } else { // from right to left
              if(k-1 >= 0) {
                rc[0] = i;
                rc[1] = map[i].length-1;
                rc[2] = k-1;
              } else {
                if(i+1 < map.length) // map has next tab
                  return getNextMapPosition(map, rule1, rule2, i+1, -1, -1);
                else // map is full
                  return null;
              }
            }
          } else {
            rc[0] = i;
            rc[1] = j-1;
            rc[2] = k;
          }
          break;
      }
    }
    return rc;
  }

  /** a copy of a [tab][row][col] map sharing no rows with it */
  static int[][][] copyMap(int[][][] map) {
    // Each innermost row is cloned, so writes to the copy never reach the source; map and every
    // one of its rows must be non-null.
    int[][][] copy = new int[map.length][][];
    for(int i=0; i<map.length; i++) {
      copy[i] = new int[map[i].length][];
      for(int j=0; j<map[i].length; j++) copy[i][j] = (int[])map[i][j].clone();
    }
    return copy;
  }

  /**
   * MyTableCellRender prints '* ' before a drive's number only while that drive's isMap flag is
   * set.
   */
  void clearDriveMapMark() {
    for(Iterator i=selVds.drives.iterator(); i.hasNext();) {
      VdsDrive drive = (VdsDrive)i.next();
      drive.isMap = false;
    }
  }

  /**
   * Rebuilds indexMap from the fill rules and the current counts, then redraws the enclosure view.
   * Manual mode returns at once, because there the map is edited by drops.
   */
  void viewBut_actionPerformed(ActionEvent e) {
    rule1 = viewOp1Cbx.getSelectedIndex();
    if(rule1 == 4)  return ;// manual
    // The count is parsed again here, so non-numeric text throws out of the handler. numOfRow and
    // numOfCol must already hold at least numOfTab entries from the tab count listener.
    numOfTab = Integer.parseInt(tabCountTxt.getText());
    indexMap = new int[numOfTab][][];
    for(int i=0; i<indexMap.length; i++) {
      indexMap[i] = new int[numOfRow[i]][numOfCol[i]];
    }
    sortType = viewSelByCbx.getSelectedIndex();
    rule2 = viewOp2Cbx.getSelectedIndex();
    int stIndex = 0;
    ArrayList list = new ArrayList(selVds.drives);
    // With Select By set to Slot, cells are numbered consecutively upward from the lowest slot
    // number among the drives. Example: slots 5, 2 and 9 start the numbering at 2. An empty drive
    // list makes list.get(0) throw.
    if(sortType == 1) {
      Collections.sort(list, new Comparator(){
          public int compare(Object o1, Object o2) {
            return ((VdsDrive)o1).getSlotNumber() - (((VdsDrive)o2).getSlotNumber());
          }
        });
      stIndex = ((VdsDrive)list.get(0)).getSlotNumber();
    }

    // Gets the start cell of tab 0 and fills every cell of every tab from stIndex upward.
    int[] stPos = getNextMapPosition(indexMap, rule1, rule2, -1, -1, -1);
    fillMap(indexMap, rule1, rule2, stIndex, stPos[0], stPos[1], stPos[2]);
    clearDriveMapMark();
    drivePane.updateView(selVds, indexMap, sortType);
    drivePane.addMouseListenerOnDrives(blockAction);
    drivePane.addTransferHandler(transfer);
    driveTable.repaint();
  }

  /**
   * Commits the working layout to selVds and saves it, and does so only when the confirm dialog
   * returns 0.
   */
  void applyBut_actionPerformed(ActionEvent e) {
    if(msg.showConfirmDialog("Apply Current View Config on this SubSystem",
       parent.getProperty("notificationDialogTitle_Question"),
       0,
       3)
       !=  0) return ;
    // selVds is updated before the file is read, so an I/O failure leaves the layout applied in
    // memory but unsaved. The arrays are cloned so later edits in this pane do not reach selVds.
    selVds.sortType = sortType;
    selVds.numOfTab = numOfTab;
    selVds.numOfRow = (int[])numOfRow.clone();
    selVds.numOfCol = (int[])numOfCol.clone();
    selVds.indexMap = copyMap(indexMap);
    selVds.rule1 = rule1;
    selVds.rule2 = rule2;

    Properties viewProp = new Properties();
    try{
      viewProp.load(new FileInputStream(VdsMainFrame.FRONT_DEFINE));
      // The key prefix is the subsystem name, trimmed, with spaces turned into underscores, plus a
      // dot. Every existing key that contains it anywhere is removed first. Example: Sub A gives
      // Sub_A.
      String def = selVds.subs.getName().trim().replaceAll(" ", "_")+".";
      for(Iterator i=viewProp.entrySet().iterator(); i.hasNext();) {
        if(((Map.Entry)i.next()).getKey().toString().indexOf(def) != -1) {
          i.remove();
        }
      }
      viewProp.setProperty(def+VdsMainFrame.props[0], selVds.sortType+"");
      viewProp.setProperty(def+VdsMainFrame.props[1], selVds.numOfTab+"");
      // Row and column counts are stored as one key per tab, suffixed with an underscore and the
      // tab number.
      for(int i=0; i<selVds.numOfTab; i++) {
        viewProp.setProperty(def+VdsMainFrame.props[4]+"_"+i, numOfRow[i]+"");
        viewProp.setProperty(def+VdsMainFrame.props[5]+"_"+i, numOfCol[i]+"");
      }
      viewProp.setProperty(def+VdsMainFrame.props[2], selVds.rule1+"");
      // Manual layouts store the whole map flattened tab by tab and row by row, each value
      // followed by a comma; other layouts store rule2 instead. Example: one tab [[0,1],[2,3]]
      // becomes 0,1,2,3,
      if(selVds.rule1 > 3) {// manual
        StringBuffer mm = new StringBuffer();
        for(int i=0; i<indexMap.length; i++) {
          for(int j=0; j<indexMap[i].length; j++) {
            for(int k=0; k<indexMap[i][j].length; k++) {
              mm.append(indexMap[i][j][k]+",");
            }
          }
        }
        viewProp.setProperty(def+VdsMainFrame.props[6], mm.toString());
      } else {
        viewProp.setProperty(def+VdsMainFrame.props[3], selVds.rule2+"");
      }
      viewProp.store( new FileOutputStream(VdsMainFrame.FRONT_DEFINE), "Vds Enclosure Front View Config");
    } catch(Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * A click toggles one drive pane. A selected drive is cleared, together with every drive in the
   * enclosure view and selDrive. Otherwise the drive is selected, its tab is shown and
   * initDriveSelView runs for its index.
   */
  class DriveTitle_mouseAdapter extends MouseAdapter {
    VdsDrivePane adaptee;

    DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
      this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent evt) {
      if(adaptee.isDriveSelected()) {
        adaptee.showDriveSelected(false);
        drivePane.unSelectedAllDrives();
        selDrive = null;
      } else {
        int tabNum = drivePane.setSelectedByIndex(adaptee.drive.index, true, true);
        drivePane.setViewTab(tabNum);
        initDriveSelView(adaptee.drive.index);
      }
    }
  }

  /**
   * Handles left clicks on tables inside drivePane, whose cells hold VdsDrive values. Clicking a
   * selected drive unselects it and clears the drive table. Otherwise the matching drive table row
   * is selected, which reaches initDriveSelView through the table's selection listener.
   */
  class DriveMouseAction extends MouseInputAdapter {
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable)e.getSource();
      if(e.getButton() == MouseEvent.BUTTON1) {
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
        int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
        VdsDrive value = (VdsDrive)table.getValueAt(row, col);
        if(value.selected) {
          value.selected = false;
          driveTable.clearSelection();
          drivePane.repaintDriveTable(-1);
        } else {
          // Only an index inside the drive table's row range is selected.
          if(value.index >= 0 && value.index < driveTable.getRowCount())
            driveTable.setRowSelectionInterval(value.index, value. index);
        }
      }
    }
  }

  /**
   * Drags drives from the drive table onto the enclosure view tables.
   */
  class TableTransferHandler extends TransferHandler {
    /**
     * Drive captured when a drag starts, separate from the pane's own selDrive; importString
     * accepts only a string equal to its index.
     */
    private VdsDrive selDrive;
    JTable source;
    JTable target;
    /**
     * Only drags from driveTable carry data, namely the selected row's drive index as text; any
     * other table yields null.
     */
    protected String exportString(JComponent c) {
      String rc = null;
      source = (JTable)c;
      if(source ==  driveTable) {
        selDrive = (VdsDrive)selVds.drives.get(source.getSelectedRow());
        rc = selDrive.index+"";
      }
      return rc;
    }

    /**
     * Puts the dragged drive's number into the drop cell. The cell comes from the target table's
     * selected row and column and from the tab currently shown.
     */
    protected void importString(JComponent c, String str) {
      target = (JTable)c;
      if(source == target) return ;
      int col = target.getSelectedColumn();
      int row = target.getSelectedRow();
      int tab = drivePane.jTabbedPane.getSelectedIndex();
      int sortType = viewSelByCbx.getSelectedIndex();
      int mapNum = 0;
      try {
        int index = Integer.parseInt(str);
        if(selDrive.index != index) return ;

        // The number placed follows Select By: the drive index for Index, its slot number for
        // Slot, matching how View numbers cells.
        if(sortType == 0)
          mapNum = index;
        else mapNum = selDrive.getSlotNumber();
        // If the cell already holds the number, nothing changes. Otherwise earlier cells holding
        // it become -1; break leaves only the column loop, so at most one cell per row is cleared.
        // The number that was in the target cell is overwritten.
        if(mapNum != indexMap[tab][row][col]) {
          for(int i=0; i<indexMap.length; i++) {
            for(int j=0; j<indexMap[i].length; j++) {
              for(int k=0; k<indexMap[i][j].length; k++) {
                if(indexMap[i][j][k] == mapNum) {
                  indexMap[i][j][k] = -1;
                  break;
                }
              }
            }
          }
          indexMap[tab][row][col] = mapNum;
          // The view is rebuilt from the edited map, so listeners and the handler are attached
          // again.
          clearDriveMapMark();
          drivePane.updateView(selVds, indexMap, viewSelByCbx.getSelectedIndex());
          drivePane.addMouseListenerOnDrives(blockAction);
          drivePane.addTransferHandler(transfer);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    protected void cleanup(JComponent c, boolean remove) {}
    /**
     * Runs at drag start; disabling tab switching keeps the shown tab fixed while the drag changes
     * the table selection.
     */
    protected Transferable createTransferable(JComponent c) {
      canChangeTab = false;
      return new StringSelection(exportString(c));
    }

    public int getSourceActions(JComponent c) {
      return COPY_OR_MOVE;
    }
    /**
     * Accepts any component offering the string flavor; a flavor or I/O failure while reading
     * returns false.
     */
    public boolean importData(JComponent c, Transferable t) {
      if(canImport(c, t.getTransferDataFlavors())) {
        try {
          String str = (String)t.getTransferData(DataFlavor.stringFlavor);
          importString(c, str);
          return true;
        } catch(UnsupportedFlavorException ufe) {
        } catch(IOException ioe) {
        }
      }
      return false;
    }

    /**
     * Re-enables tab switching and selects Manual, index 4, in viewOp1Cbx. Its listener then sets
     * rule1 to 4 and disables the second rule, so View leaves a dragged layout in place.
     */
    protected void exportDone(JComponent c, Transferable data, int action) {
      canChangeTab = true;
      viewOp1Cbx.setSelectedIndex(4);
      driveTable.repaint();
      cleanup(c, action == MOVE);
    }
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
      for(int i = 0; i < flavors.length; i++) {
	if(DataFlavor.stringFlavor.equals(flavors[i])) {
	  return true;
        }
      }
      return false;
    }
  }

  /**
   * Shows the live number in the column that sortType selects: column 0 gets the drive index when
   * sortType is 0, column 2 the slot number when it is 1, prefixed with '* ' while the drive's
   * isMap flag is set. Other cells render unchanged.
   */
  class MyTableCellRender extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {

      // The view row is used directly as an index into selVds.drives, matching the order in which
      // initSysSelView built the model.
      VdsDrive drive = (VdsDrive)selVds.drives.get(row);

      if(column == 0 && sortType == 0) {
        if(drive != null) {
          String str = (drive.isMap)? "* ":"";
          str +=  drive.index;
          value = str;
        }
      } else if(column == 2 && sortType == 1) {
        if(drive != null) {
          String str = (drive.isMap)? "* ":"";
          str +=  drive.getSlotNumber();
          value = str;
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }
}
