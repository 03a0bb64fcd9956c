/*
 * Shows the drives of one VdsSystem as a tabbed set of enclosure grids, one tab per enclosure,
 * each grid a JTable whose cells hold VdsDrive objects drawn as tray icons. reInit or updateView
 * must run first: they map the system's drives into the three-level disks array through an index
 * map, then init builds the tabs, tables and rotate labels. The public selection and view-mode
 * methods only change the selected and color fields of the drives in disks, and the nested
 * renderer turns those fields into icons. Clicking a tab's rotate label changes that tab's
 * requested rotation, and frontPane_ancestorAdded rebuilds the affected table models with the grid
 * turned.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;

import tool.Tool;

public class EnclosureViewPane
    extends JPanel {

  MyTableCellRender tableRender;
  DefDriveTableInputAdapter defAdapter;
  /**
   * Indexed [enclosure tab][row][column]; after drives2Array every cell is non-null, because empty
   * positions hold a placeholder VdsDrive.
   */
  VdsDrive[][][] disks;
  JTabbedPane jTabbedPane = new JTabbedPane();
  /**
   * These four per-tab arrays are reallocated by each init call with the same length as disks.
   */
  JPanel[] frontPanes;
  JTable[] driveTables;
  JPanel[] drivePanes;
  MyTableModel[] tableModels;
  String[] tabTitle;
  PaneLayout paneLayout1 = new PaneLayout();
  FlowLayout flayViewPane = new FlowLayout();
  /**
   * Values 0 to 3 select a highlight rule in setDriveGroup; 4 and 5 make the renderer stamp the
   * drive index or slot number on each tray.
   */
  int mode = 0;
  /**
   * Cleared by setDriveGroup, which returns its size.
   */
  HashMap groupMap = new HashMap();
  VdsMainFrame parent;
  /**
   * When true the renderer draws a frame round selected drives, and mode 1 also marks LUN drives
   * as selected.
   */
  public boolean showSelected = true;
  /**
   * When false, a left click in DefDriveTableInputAdapter clears every selection before toggling
   * the clicked drive.
   */
  public boolean multiSelected = false;
  TitledBorder titledBorder1;
  /**
   * Holds the last adapter passed to addMouseListenerOnDrives, so it can be attached again to
   * tables rebuilt by refresh or rotation.
   */
  MouseInputAdapter mouseInputAdapter;
  int diskDirection;
  /**
   * angel is the rotation each tab's table was last built with and rotate_angel the requested one,
   * in degrees (0, 90, 180 or 270); a tab is rebuilt when the two differ.
   */
  int[] angel;
  int[] rotate_angel;
  /**
   * Last valid index of the tray image table, set in the constructor.
   */
  int maxColor = 0;
  JLabel[] labDir;
  /**
   * Rotate-label icons indexed by quarter turns, filled by init.
   */
  BufferedImage[] biDir = new BufferedImage[4];
  VdsSystem selVds;


  public EnclosureViewPane(VdsMainFrame parent) {
    try {
      this.parent = parent;
      this.maxColor = this.parent.desk.imgTray.length - 1;
      defAdapter = new DefDriveTableInputAdapter();
      // Starts on the first system of vds.vdss; disks and the tables stay null until reInit or
      // updateView.
      this.selVds = (VdsSystem)parent.vds.vdss.get(0);
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex.toString());
      ex.printStackTrace();
    }
  }

  /**
   * Builds selVds.indexMap only when rule1 is 3 or less, with numOfTab tabs each of numOfRow[i] by
   * numOfCol[i] cells, and lets ViewConfigPane fill it starting from the three coordinates
   * getNextMapPosition returns. With sortType 1 the drives are sorted by slot, so numbering starts
   * at the lowest slot, e.g. slots 8, 3 and 5 give stIndex 3; otherwise it starts at 0. With
   * sortType 1 the drive list must be non-empty, because the first sorted element is read.
   */
  public void initIndexMap() {
    if (this.selVds.rule1 <= 3) {
      this.selVds.indexMap = new int[this.selVds.numOfTab][][];
      for (int i = 0; i < this.selVds.indexMap.length; i++) {
        this.selVds.indexMap[i] = new int[this.selVds.numOfRow[i]][this.selVds.numOfCol[i]];
      }
      int stIndex = 0;
      // Sorting a copy leaves the order of selVds.drives unchanged.
      ArrayList list = new ArrayList(this.selVds.drives);
      if (this.selVds.sortType == 1) {
        Collections.sort(list, new Comparator() {
          public int compare(Object o1, Object o2) {
            return ( (VdsDrive) o1).getSlotNumber() - ( (VdsDrive) o2).getSlotNumber();
          }
        });
        stIndex = ( (VdsDrive) list.get(0)).getSlotNumber();
      }
      int[] stPos = ViewConfigPane.getNextMapPosition(this.selVds.indexMap, this.selVds.rule1, this.selVds.rule2, -1, -1, -1);
      ViewConfigPane.fillMap(this.selVds.indexMap, this.selVds.rule1, this.selVds.rule2, stIndex, stPos[0], stPos[1], stPos[2]);
    }
  }

  /**
   * driveTables must already be built by init.
   */
  public void addTransferHandler(TransferHandler trans) {
    for (int i = 0; i < this.driveTables.length; i++) {
      this.driveTables[i].setTransferHandler(trans);
    }
  }

  public void addMouseListenerOnDrives(MouseInputAdapter ada) {
    for (int i = 0; i < this.driveTables.length; i++) {
      addMouseListenerOnDrives(ada, i);
    }
  }

  /**
   * Removing before adding keeps the adapter from being registered twice on a table when refresh
   * or a rotation calls this again.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada, int i) {
    this.mouseInputAdapter = ada;
    if (this.driveTables[i] != null) {
      this.driveTables[i].removeMouseListener(ada);
      this.driveTables[i].addMouseListener(ada);
    }
  }

  public int getNumOfViews() {
    return this.disks.length;
  }

  public void repaintDriveTable(int tabIndex) {
    // -1 or an index past the last tab falls back to the selected tab.
    if (tabIndex == -1 || tabIndex >= this.jTabbedPane.getTabCount()) {
      tabIndex = this.jTabbedPane.getSelectedIndex();
    }
    this.driveTables[tabIndex].repaint();
  }

  public void refresh() {
    for (int i = 0; i < this.tableModels.length; i++) {
      // A NullPointerException from one tab is ignored, so the remaining tabs are still refreshed
      // and the listener is still attached again.
      try {
        this.tableModels[i].fireTableDataChanged();
      }
      catch (NullPointerException nullEx) {}
      addMouseListenerOnDrives(this.mouseInputAdapter, i);
    }
  }

  /**
   * Modes 4 and 5 only store the mode and keep the current colours, since the renderer draws
   * numbers in those modes.
   */
  public void setViewMode(int mode) {
    this.mode = mode;
    if (mode == 4 || mode == 5) {
      return;
    }
    this.setDriveGroup(mode, null);
  }

  /**
   * Mode 3 needs selLun, whose ID setDriveGroup compares; modes 4 and 5 match no branch there, so
   * colours stay as they are.
   */
  public void setViewMode(int mode, VdsLun selLun) {
    this.mode = mode;
    this.setDriveGroup(mode, selLun);
  }

  public void setViewTab(int index) {
    this.jTabbedPane.setSelectedIndex(index);
  }

  /**
   * Also resets placeholder cells, which clears any highlight set by setDriveGroup.
   */
  public void unSelectedAllDrives() {
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          disks[i][j][k].selected = false;
          disks[i][j][k].color = 0;
        }
      }
    }
  }

  /**
   * slots holds Integer values; contains compares by value, so a freshly boxed slot number
   * matches. Colours are left unchanged.
   */
  public void unSelectedDrives(ArrayList slots) {
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          Integer slot = new Integer(this.disks[i][j][k].getSlotNumber());
          if (slots.contains(slot)) {
            this.disks[i][j][k].selected = false;
          }
        }
      }
    }
  }

  /**
   * Allocates disks with indexMap[i].length rows and indexMap[i][0].length columns per tab, so
   * each tab needs at least one row and all rows of a tab the same length. It also zeroes both
   * rotation arrays, so every tab is shown unrotated again and diskDirection comes out 0. Negative
   * map entries are empty; with type 1 an entry is a slot looked up with getDriveBySlot, otherwise
   * an index into sys.drives, and an index past the list end counts as empty.
   */
  private void drives2Array(VdsSystem sys, int[][][] indexMap, int type) {
    VdsDrive disk;
    ArrayList list = sys.drives;
    this.rotate_angel = new int[indexMap.length];
    this.angel = new int[indexMap.length];
    this.disks = new VdsDrive[indexMap.length][][];
    for (int i = 0; i < disks.length; i++) {
      this.disks[i] = new VdsDrive[indexMap[i].length][indexMap[i][0].length];
    }
    disk = null;
    for (int i = 0; i < disks.length; i++) {
      this.diskDirection = (int) Math.floor( (double)rotate_angel[i] / 90.0);
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (indexMap[i][j][k] < 0) {
            disk = null;
          }
          else {
            // type 1: the map holds slot numbers, otherwise list indexes
            if (type == 1) {
              disk = sys.getDriveBySlot(indexMap[i][j][k]);
            }
            else {
              if (list.size() > (indexMap[i][j][k])) {
                disk = (VdsDrive) list.get(indexMap[i][j][k]);
              }
              else {
                disk = null;
              }
            }
          }
          // Drives found through the map are flagged isMap; cells still null are filled by the
          // loop below.
          if (disk != null) {
            disk.diskDirection = this.diskDirection;
            disks[i][j][k] = disk;
            disk.isMap = true;
          }
        }
      }
    }
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (disks[i][j][k] == null) {
            // Placeholders are built from selVds, which both callers set to sys before calling.
            disks[i][j][k] = new VdsDrive(this.selVds, indexMap[i][j][k]);
          }
        }
      }
    }

  }

  /**
   * Sets color to 0 or 1 on every cell. Mode 1 colours each drive that has a LUN. Mode 2 colours
   * drives with a non-zero size, status 1 and a free extent. Mode 3 applies the same tests and
   * also excludes members of aLun. Mode 1 sets selected on LUN drives but never clears it on the
   * others.
   */
  private int setDriveGroup(int mode, VdsLun aLun) {
    groupMap.clear();
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          if (mode == 0) { // no highlighting
            this.disks[i][j][k].color = 0;
          }
          else if (mode == 1) { // drives belonging to a LUN
            int color = 1;
            if (disks[i][j][k].hasLun()) {
              disks[i][j][k].color = color;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else {
              this.disks[i][j][k].color = 0;
            }
          }
          else if (mode == 2) { // online drives with free extents
            int color = 1;
            if (this.disks[i][j][k].getSize() == 0l || this.disks[i][j][k].getStatus() != 1 || !this.disks[i][j][k].hasFreeExtent()) {
              this.disks[i][j][k].color = 0;
            }
            else {
              disks[i][j][k].color = color;
            }
          }
          else if (mode == 3) { // drives that can extend the given LUN
            // The tests run left to right, so aLun.getID() is only reached, and aLun must be
            // non-null, once a drive passes the first three.
            if (this.disks[i][j][k].getSize() == 0l || this.disks[i][j][k].getStatus() != 1 || !this.disks[i][j][k].hasFreeExtent() || this.disks[i][j][k].isLunMember(aLun.getID())) {
              this.disks[i][j][k].color = 0;
            }
            else {
              disks[i][j][k].color = 1;
            }
          }

        }
      }
    }
    return this.groupMap.size();
  }

  /**
   * Toggles one, then gives every member of lunid the same selected state. A null lunid is
   * replaced by the drive's first LUN; with no LUN at all, only the drive itself changes.
   */
  private void selectGroup(VdsDrive one, byte[] lunid) {
    one.selected = !one.selected;
    if (lunid == null) {
      byte[][] ids = one.getLunIds();
      if (ids.length > 0) {
        lunid = ids[0];
      }
    }
    if (lunid != null) {
      for (int i = 0; i < this.disks.length; i++) {
        for (int j = 0; j < this.disks[i].length; j++) {
          for (int k = 0; k < this.disks[i][j].length; k++) {
            if (disks[i][j][k].isLunMember(lunid)) {
              disks[i][j][k].selected = one.selected;
            }
          }
        }
      }
    }
  }

  /**
   * Finds drives whose index field equals index, sets selected and clears their colour. With
   * singleSel and selected both true, every other drive is deselected. Returns the tab of the last
   * match, or 0 when none matches, e.g. index 7 sitting in tab 2 returns 2.
   */
  public int setSelectedByIndex(int index, boolean selected,
                                boolean singleSel) {
    int tabNum = 0;
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          if (this.disks[i][j][k].index == index) {
            this.disks[i][j][k].selected = selected;
            this.disks[i][j][k].color = 0;
            tabNum = i;
          }
          else {
            if (singleSel && selected) {
              this.disks[i][j][k].selected = false;
              this.disks[i][j][k].color = 0;
            }
          }
        }
      }
    }
    return tabNum;
  }

  /**
   * Exclusive selection: the drive in slotId is selected and coloured, and every other cell is
   * cleared.
   */
  public void setSelectedBySlot(int slotId) {
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          if (this.disks[i][j][k].getSlotNumber() == slotId) {
            this.disks[i][j][k].selected = true;
            this.disks[i][j][k].color = 1;
          }
          else {
            this.disks[i][j][k].selected = false;
            this.disks[i][j][k].color = 0;
          }
        }
      }
    }
  }

  /**
   * Adds the drive in slotId to the selection and leaves all other drives unchanged.
   */
  public void setMuitiSelectedSlot(int slotId) {
    for (int i = 0; i < this.disks.length; i++) {
      for (int j = 0; j < this.disks[i].length; j++) {
        for (int k = 0; k < this.disks[i][j].length; k++) {
          if (this.disks[i][j][k].getSlotNumber() == slotId) {
            this.disks[i][j][k].selected = true;
            this.disks[i][j][k].color = 1;
          }
        }
      }
    }
  }

  public void setSelectedByLUN(byte[] lunId) {
    // Walking the tabs from last to first makes the final setViewTab call come from the lowest tab
    // holding a member, so that enclosure is left showing.
    for (int i = this.disks.length - 1; i >= 0; i--) {
      for (int j = this.disks[i].length - 1; j >= 0; j--) {
        for (int k = this.disks[i][j].length - 1; k >= 0; k--) {
          if (this.disks[i][j][k].isLunMember(lunId)) {
            this.disks[i][j][k].selected = true;
            this.disks[i][j][k].color = 1;
            this.setViewTab(i);
          }
          else {
            this.disks[i][j][k].selected = false;
            this.disks[i][j][k].color = 0;
          }
        }
      }
    }
  }

  private void init() {
    // one rotate icon per direction: 0, 90, 180 and 270 degrees
    for (int i = 0; i < 4; i++) {
      ImageIcon icon = parent.getImageIcon("enclosureRotate");
      BufferedImage bi = new BufferedImage(icon.getIconWidth(),
                                           icon.getIconHeight(),
                                           BufferedImage.TYPE_INT_RGB);
      Graphics2D g2d = bi.createGraphics();
      g2d.drawImage(icon.getImage(), 0, 0, null);
      g2d.setBackground(parent.secondBackground);
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(bi);
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add( (float) (i * 90 * 3.141592653589793 / 180.0));
      pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
      biDir[i] = JAI.create("Rotate", pb, null).getAsBufferedImage();
    }

    // One renderer instance serves every column of every table.
    this.tableRender = new MyTableCellRender();
    // Fresh null model slots make initTableModel create a new JTable for each tab.
    this.tableModels = new MyTableModel[this.disks.length];
    this.labDir = new JLabel[this.disks.length];
    Vector vv = new Vector(disks.length);
    for (int i = 0; i < disks.length; i++) {
      vv.addElement("Enclosure(" + i + ")");
    }
    tabTitle = new String[vv.size()];
    vv.toArray(tabTitle);

    // Clearing first keeps repeated init calls from piling up tabs.
    this.jTabbedPane.removeAll();
    this.driveTables = new JTable[disks.length];
    this.frontPanes = new JPanel[disks.length];
    this.drivePanes = new JPanel[disks.length];
    for (int i = 0; i < disks.length; i++) {
      JPanel pane = new JPanel();
      pane.setBackground(parent.secondBackground);

      pane.setLayout(new BorderLayout(5, 5));
      this.frontPanes[i] = new JPanel();
      frontPanes[i].setLayout(new BorderLayout(0, 0));
      frontPanes[i].setBackground(MainFrame.frontViewBackground);
      // Each tab nests the table in drivePane, drivePane in frontPanes[i] at WEST, and the rotate
      // label at CENTER.
      JPanel drivePane = this.drivePanes[i] = new JPanel();
      drivePane.setLayout(new VerticalFlowLayout(1,
          false, false));
      drivePane.setBackground(MainFrame.frontViewBackground);
      // Runs before the panes are added to the tab, and puts the new table into frontPanes[i].
      initTableModel(i);
      pane.add(frontPanes[i], BorderLayout.WEST);
      // Each time the drive pane is added to a shown hierarchy, pending rotations are applied and
      // the rotate icons updated.
      drivePane.addAncestorListener(new
                                    EnclosureViewPane_frontPane_ancestorAdapter(this));
      labDir[i] = new JLabel();
      labDir[i].setBackground(parent.secondBackground);
      // drives2Array just reset every rotation, so each label starts with the 0-degree icon.
      labDir[i].setIcon(new ImageIcon(biDir[0]));
      labDir[i].addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          labRotate_mouseClicked(e);
        }
      });

      pane.add(this.labDir[i], BorderLayout.CENTER);
      this.jTabbedPane.add(pane, this.tabTitle[i]);
    }
  }

  /**
   * Order matters: indexMap is rebuilt first (unless rule1 exceeds 3, which keeps the old map),
   * disks is filled from it with sortType as the map type, the views are built, and then all
   * selections and colours are cleared.
   */
  public void reInit(VdsSystem sys) {
    this.selVds = sys;
    this.initIndexMap();
    this.drives2Array(this.selVds, this.selVds.indexMap,
                     this.selVds.sortType);
    init();
    unSelectedAllDrives();
  }

  /**
   * Uses the caller's map instead of selVds.indexMap. The mode becomes sortType + 4, so 0 stamps
   * drive indexes and 1 slot numbers. The selected tab is remembered before init and restored if
   * the new layout still has it.
   */
  public void updateView(VdsSystem sys, int[][][] map, int sortType) {
    this.selVds = sys;
    this.mode = sortType + 4;
    this.drives2Array(this.selVds, map, sortType);
    int curTab = this.jTabbedPane.getSelectedIndex();
    init();
    if (curTab < this.jTabbedPane.getTabCount()) {
      this.jTabbedPane.setSelectedIndex(curTab);
    }
    unSelectedAllDrives();
  }

  /**
   * A single PaneLayout root holds the tabbed pane.
   */
  void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    this.setLayout(paneLayout1);
    jTabbedPane.setBackground(parent.secondBackground);
    jTabbedPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, 15));
    jTabbedPane.setForeground(SystemColor.textHighlight);
    jTabbedPane.setAlignmentY( (float) 0.5);
    this.setBackground(MainFrame.mainBackground);
    add(jTabbedPane, new PaneConstraints("jTabbedPane", "jTabbedPane", "Root", 0.5f));
  }
  
  /**
   * tmp is read before unSelectedAllDrives runs, so clicking a drive that is already selected
   * deselects it even in single-selection mode.
   */
  class DefDriveTableInputAdapter
      extends MouseInputAdapter {
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      if (e.getButton() == MouseEvent.BUTTON1) {
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
        int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
        VdsDrive value = (VdsDrive) table.getValueAt(row, col);
        boolean tmp = value.selected;
        if (!multiSelected) {
          unSelectedAllDrives();
        }
        value.selected = !tmp;
        table.repaint();
      }
    }
  }

  /**
   * Field d holds the drive being drawn and is read by drawNumber. Status -1 shows an empty tray
   * labelled Not Used, status 0 an empty tray labelled Unknown Drive with a frame when selected,
   * and other statuses the tray image chosen by color, diskDirection and view status. Those two
   * labels replace the info tooltip.
   */
  class MyTableCellRender
      extends DefaultTableCellRenderer {
    VdsDrive d;
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

      d = (VdsDrive) value;
      setToolTipText(this.getInfoString(d));
      if (d.getStatus() == -1) {
        this.setIcon(parent.desk.imgTrayEmpty[d.diskDirection]);
        setToolTipText("Not Used");
      }
      else if (d.getStatus() == 0) {
        if (d.selected && showSelected) {
          this.setIcon(drawSelected(parent.desk.imgTrayEmpty[d.diskDirection]));
        }
        else {
          this.setIcon(parent.desk.imgTrayEmpty[d.diskDirection]);
        }
        setToolTipText("Unknown Drive");
      }
      else {

        // modes 4 and 5 draw the drive index or slot number on the tray
        if (d.selected && showSelected) {
          if (!(mode == 4 || mode == 5)) {
            this.setIcon(drawSelected(parent.desk.imgTray[d.color][d.diskDirection][d.getViewStatus()]));
          }
          else {
            this.setIcon(drawNumber(drawSelected(parent.desk.imgTray[d.color][
                                                 d.diskDirection][d.
                                                 getViewStatus()])));
          }
        }
        else {
          if (!(mode == 4 || mode == 5)) {
            // An unselected hot spare uses colour 0 whatever its color field holds, except in the
            // numbering modes.
            if (d.isHotSpare() && d.getStatus() > 0) { //HOT SPARE && physical disk is available.
              this.setIcon(parent.desk.imgTray[0][d.diskDirection][d.getViewStatus()]);
            }
            else {
              this.setIcon(parent.desk.imgTray[d.color][d.diskDirection][d.getViewStatus()]);
            }
          }
          else {
            this.setIcon(drawNumber(parent.desk.imgTray[d.color][d.diskDirection][d.getViewStatus()]));
          }
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Copies the icon into an RGB buffer and draws the index (mode 4) or slot (mode 5) in yellow,
     * centred horizontally with its baseline 4 px above the bottom, e.g. w = 40 and text width 14
     * give x = 13.
     */
    ImageIcon drawNumber(ImageIcon image) {
      int w = image.getIconWidth();
      int h = image.getIconHeight();
      BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = buf.getGraphics();
      g.drawImage(image.getImage(), 0, 0, null);
      String num = "";
      if (mode == 4) {
        num = String.valueOf(d.index);
      }
      else if (mode == 5) {
        num = String.valueOf(d.getSlotNumber());
      }

      g.setColor(Color.yellow);
      g.setFont(new Font("dialog", Font.BOLD | Font.ITALIC, 13));
      int width = g.getFontMetrics().stringWidth(num);
      g.drawString(num, (w - width) / 2, h - 4);
      return new ImageIcon(buf);
    }


    /**
     * Two nested cyan rectangles inset by 2 and 3 px form a 2-px frame, e.g. w = 40 gives outlines
     * spanning x 2 to 37 and 3 to 36.
     */
    ImageIcon drawSelected(ImageIcon image) {
      int w = image.getIconWidth();
      int h = image.getIconHeight();
      BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = buf.getGraphics();
      g.drawImage(image.getImage(), 0, 0, null);
      g.setColor(Color.CYAN);
      g.drawRect(2, 2, w - 5, h - 5);
      g.drawRect(3, 3, w - 7, h - 7);
      return new ImageIcon(buf);
    }

    /**
     * The size is shifted right by 20 bits, i.e. divided by 1048576, and shown only for status
     * above 0, e.g. 2147483648 gives 2048 MB.
     */
    public String getInfoString(VdsDrive drive) {
      String ret = "<html>Index:" + drive.index + ", " + drive.getName() +
          "<br>";
      ret += "Slot:" + drive.getSlotNumber() + ", Status:" + drive.getStatusString();
      if (drive.getStatus() > 0) {
        ret += ", Size:" + (drive.getSize() >> 20) + " MB";
      }
      ret += "</html>";
      return ret;
    }

  }

  /**
   * Cells are read-only; the column identifiers are the first grid row, so the column count equals
   * the row width.
   */
  class MyTableModel
      extends DefaultTableModel {
    public MyTableModel(Object[][] data, Object[] col) {
      super(data, col);
    }

    public boolean isCellEditable(int row, int column) {
      return false;
    }
  }

  /**
   * Advances the selected tab's requested rotation by a quarter turn, wrapping 270 back to 0, then
   * applies it at once.
   */
  void labRotate_mouseClicked(MouseEvent e) {
    int i = this.jTabbedPane.getSelectedIndex();
    this.rotate_angel[i] = (this.rotate_angel[i] +
                           90) % 360;
    frontPane_ancestorAdded(null);

  }

  /**
   * Rebuilds and re-wires only the tabs whose requested rotation differs from the one built, but
   * updates the rotate icon of every tab.
   */
  void frontPane_ancestorAdded(AncestorEvent e) {
    for (int i = 0; i < this.disks.length; i++) {
      if (this.rotate_angel[i] != this.angel[i]) {
        this.angel[i] = this.rotate_angel[i];
        this.initTableModel(i);
        this.addMouseListenerOnDrives(this.mouseInputAdapter, i);
      }
      int idx = (int) Math.floor(rotate_angel[i] / 90);
      if (this.labDir[i] != null) {
        this.labDir[i].setIcon(new ImageIcon(biDir[idx]));
      }
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Cell size comes from the first empty-tray icon, with width and height swapped for 90 or 270
   * degrees. The grid is turned as follows: case 1 moves (j, k) to (k, rows-1-j), so in a 2 x 3
   * grid disk[0][0] lands at [0][1]; case 2 moves it to (rows-1-j, cols-1-k); case 3 to (cols-1-k,
   * j), so disk[0][0] lands at [2][0]. Each drive's diskDirection is set so the renderer picks the
   * matching turned tray image.
   */
  void initTableModel(int i) {
    int colWidth = this.parent.desk.imgTrayEmpty[0].getIconWidth();
    int rowHeight = this.parent.desk.imgTrayEmpty[0].getIconHeight();
    int dir = this.rotate_angel[i] / 90 % 4;
    if (dir == 0 || dir == 2) {
      /* keep the tray direction at 0(front) or 180(back) */
    }
    else { /* tray turned by 90 or 270 degrees: swap width and height */
      int tmp = colWidth;
      colWidth = rowHeight;
      rowHeight = tmp;
    }
    if (this.disks[i] != null && this.disks[i].length > 0) {
      VdsDrive[][] rotateDisks = (VdsDrive[][])null;

      /* disks[i].length is the number of rows, disks[i][j].length the drives in each row */
      switch ( (int) Math.floor(rotate_angel[i] / 90)) {
        case 0: //keep original direction
          rotateDisks = this.disks[i];
          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              this.disks[i][j][k].diskDirection = dir;
            }
          }
          break;
        case 1: //rotate 90 degrees
          rotateDisks = new VdsDrive[this.disks[i][0].length][this.disks[i].length];
          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[k][
                  (this.disks[i].length - 1 - j)] = disks[i][j][k];
              this.disks[i][j][k].diskDirection = dir;
            }
          }
          break;
        case 2: //rotate 180 degrees
          rotateDisks = new VdsDrive[disks[i].length][disks[i][0].length];
          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[ (disks[i].length - 1 - j)][ (disks[i][0].length - 1 -
                  k)] = disks[i][j][k];
              this.disks[i][j][k].diskDirection = dir;
            }
          }
          break;
        case 3: //rotate 270 degrees
          rotateDisks = new VdsDrive[this.disks[i][0].length][this.disks[i].length];
          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[ (this.disks[i][0].length - 1 - k)][j] = disks[
                  i][j][k];
              this.disks[i][j][k].diskDirection = dir;
            }
          }
          break;
      }

      if (this.tableModels[i] != null) {
        // setDataVector replaces the columns, and a JTable that builds its columns from the model
        // recreates them, so renderer and widths are set again below.
        this.tableModels[i].setDataVector(rotateDisks, rotateDisks[0]);
        tableModels[i].fireTableDataChanged();
      }
      else {
        this.tableModels[i] = new MyTableModel(rotateDisks, rotateDisks[0]);
        this.driveTables[i] = new JTable(this.tableModels[i]);
      }
      this.driveTables[i].setCellSelectionEnabled(true);

      this.driveTables[i].setRowHeight(rowHeight);

      DefaultTableColumnModel tcm = (DefaultTableColumnModel) this.driveTables[
          i].getColumnModel();
      for (int j = 0; j < tcm.getColumnCount(); j++) {
        TableColumn tm = tcm.getColumn(j);
        tm.setCellRenderer(this.tableRender);
        tm.setPreferredWidth(colWidth);
        // Equal minimum, maximum and preferred widths pin each column to the tray icon width.
        tm.setMaxWidth(colWidth);
        tm.setMinWidth(colWidth);
      }
    }
    // removeAll on both panes keeps a rebuilt table from stacking beside the old one.
    if (this.driveTables[i] != null) {
      this.drivePanes[i].removeAll();
      this.drivePanes[i].add(driveTables[i]);
      this.frontPanes[i].removeAll();
      this.frontPanes[i].add(this.drivePanes[i], BorderLayout.CENTER);
    }
  }

  /**
   * Forwards only ancestorAdded; the other two events are ignored.
   */
  class EnclosureViewPane_frontPane_ancestorAdapter
      implements AncestorListener {
    EnclosureViewPane adaptee;
    EnclosureViewPane_frontPane_ancestorAdapter(EnclosureViewPane adaptee) {
      this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e) {
      adaptee.frontPane_ancestorAdded(e);
    }

    public void ancestorMoved(AncestorEvent e) {}

    public void ancestorRemoved(AncestorEvent e) {}
  }

}
