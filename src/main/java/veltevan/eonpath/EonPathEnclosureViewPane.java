/*
 * Shows the drive slots of one RAID device and its attached JBODs as tabs, one per enclosure, each
 * holding a JTable whose cells are DummyDrive objects drawn as tray icons. The Device is looked up
 * each time through desk.getContainer(MPIOMainFrameCode).eonpath.raid_devices.get(devIdx).
 * Construction runs init, which lays the device's drives, sorted by slot, into the
 * disks[tab][row][col] grid and builds the tabs; then setDriveGroup colours them for the view
 * mode; then jbInit installs the tabbed pane. Selection and colour live on the DummyDrive objects
 * themselves, which the grid and the table models share, so the mouse handler changes them and the
 * cell renderer reads them. Rotating a tab changes dev.rotate_angel, and frontPane_ancestorAdded
 * rebuilds the rotated table for every tab whose angle no longer matches the one stored in angel.
 */
package veltevan.eonpath;

import jalterix.Device;
import jalterix.data.DataManager;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DesktopFrame;
import veltevan.DummyDrive;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;

import tool.Tool;

public class EonPathEnclosureViewPane extends JPanel {

  /**
   * Upper-cased os.name, set in jbInit; it stays empty until then, so clicks on the rotate label
   * are handled until jbInit has run.
   */
  String localOsName = "";
  myMouseInputAdapter mAdapter;
  /**
   * Indexed [tab][row][col], where tab 0 is the RAID and later tabs are JBODs. After
   * transferToDisksArray every cell is non-null, so the loops below need no null checks.
   */
  DummyDrive disks[][][];
  public JTabbedPane jTabbedPane = new JTabbedPane();
  JPanel[] frontPanes;
  JTable[] driveTables;
  JPanel[] drivePanes;
  JPanel[] rearviewPanes;
  JPanel[] lcdPanes;
  MyTableModel tableModels[];
  String tabTitle[];
  PaneLayout paneLayout1 = new PaneLayout();
  FlowLayout flayViewPane = new FlowLayout();
  /**
   * View mode number that setDriveGroup interprets; the mouse handler also uses it to choose group
   * selection.
   */
  int mode = 0;
  /**
   * Maps a logical drive or logical volume id to its colour index; it is cleared and rebuilt on
   * every setDriveGroup call.
   */
  HashMap groupMap = new HashMap();
  DesktopFrame desk;
  int MPIOMainFrameCode;
  int devIdx;
  /**
   * Drives that mode 8 highlights as migration targets; matched by slot.
   */
  ArrayList migrateDest = new ArrayList();
  boolean rearVisible = false;
  public int preWidth = 360;
  /**用来表示是否显示选中的硬盘, 默认显示*/
  public boolean showSelected = true;
  /**用于表示是否可以多选, 默认开启多选功能*/
  public boolean multiSelected = true;
  TitledBorder titledBorder1;
  MouseInputAdapter mouseInputAdapter;
  int diskDirection;
  /**
   * Rotation angle last applied to each tab's table. frontPane_ancestorAdded compares it with
   * dev.rotate_angel to decide which tabs to rebuild. A fresh array starts at 0, so a tab already
   * at 0 degrees is not rebuilt there.
   */
  int[] angel;
  /**
   * Highest index in desk.imgTray. Group colours cycle through 1..maxColor, and 0 is left for
   * ungrouped drives.
   */
  int maxColor = 0;
  JLabel[] labDir;
  /**
   * The rotate icon turned by 0, 90, 180 and 270 degrees, indexed by rotate_angel / 90.
   */
  BufferedImage[] biDir = new BufferedImage[4];

  public EonPathEnclosureViewPane(DesktopFrame _desk, int _MPIOMainFrameCode, int _devIdx) {
    this(_desk, _MPIOMainFrameCode, _devIdx, false);
  }

  /**
   * The order matters: init fills disks, setDriveGroup needs it filled, and jbInit adds the
   * finished tabbed pane. Any exception is logged and the panel is left as far as it got.
   */
  public EonPathEnclosureViewPane(DesktopFrame _desk, int _MPIOMainFrameCode,
                                  int _devIdx, boolean rearVisible) {
    desk = _desk;
    MPIOMainFrameCode = _MPIOMainFrameCode;
    devIdx = _devIdx;
    try {
      this.rearVisible = rearVisible;
      maxColor = desk.imgTray.length - 1;
      mAdapter = new myMouseInputAdapter();

      init();
      setDriveGroup(mode);
      jbInit();
    } catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Attaches the caller's adapter to every tab's table.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada) {
    for (int i = 0; i < driveTables.length; i++) {
      addMouseListenerOnDrives(ada, i);
    }
  }

  /**
   * Remembers the adapter so that refresh and rotation can put it back on rebuilt tables. Removing
   * before adding keeps repeated calls from stacking duplicate listeners. AWT ignores a null
   * listener, so calls made before any adapter is set do nothing.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada, int i) {
    mouseInputAdapter = ada;
    if (driveTables[i] != null) {
      driveTables[i].removeMouseListener(ada);
      driveTables[i].addMouseListener(ada);
    }
  }

  /**
   * One view per tab, that is, per enclosure.
   */
  public int getNumOfViews() {
    return disks.length;
  }

  /**
   * A tab whose grid had no rows never gets a model, so its null entry throws here and the
   * exception is swallowed. Listener reattachment and repaint still run for that index.
   */
  public void refresh() {
    for (int i = 0; i < tableModels.length; i++) {
      try {
        tableModels[i].fireTableDataChanged();
      }
      catch (NullPointerException nullEx) {

      }
      addMouseListenerOnDrives(mouseInputAdapter, i);
      revalidate();
      repaint();
    }
  }

  public void setViewMode(int mode) {
    this.mode = mode;
    setDriveGroup(mode);
  }

  public void setViewTab(int index) {
    jTabbedPane.setSelectedIndex(index);
  }

  /**
   * Clears the flag on every cell, placeholders included.
   */
  public void unSelectedAllDrives() {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          disks[i][j][k].selected = false;
        }
      }
    }
  }

  /**
   * The list must hold Integer objects: contains compares with equals, so a slot matches by value.
   */
  public void unSelectedDrives(ArrayList slots) {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          Integer slot = new Integer(disks[i][j][k].slot);
          if (slots.contains(slot)) {
            disks[i][j][k].selected = false;
          }
        }
      }
    }
  }

  /**
   * Same as unSelectedDrives, but matches on logicalDriveID.
   */
  public void unSelectedLogicalDrives(ArrayList lds) {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          Integer ldId = new Integer(disks[i][j][k].logicalDriveID);
          if (lds.contains(ldId)) {
            disks[i][j][k].selected = false;
          }
        }
      }
    }
  }

  /**
   * Drives are sorted by ascending slot and laid out row by row, and one iterator is shared across
   * all tabs, so leftovers from the RAID continue into the first JBOD. A drive is placed only
   * where idMap gives an id of 0 or more. Otherwise the position is skipped and the same drive
   * waits for the next position. Example: ids [0,-1,1] with slots 1 and 2 give slot 1 at (0,0),
   * nothing at (0,1) and slot 2 at (0,2).
   */
  private void transferToDisksArray(Collection drives) {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
    ArrayList list = new ArrayList(drives);
    Collections.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ( (DummyDrive) o1).slot - ( (DummyDrive) o2).slot;
      }
    });
    Iterator rs = list.iterator();
    // Arrays are reallocated only when the tab count changes, which also resets every stored angle
    // to 0.
    if (angel == null || angel.length != dev.numOfTab) {
      angel = null;
      angel = new int[dev.numOfTab];
    }
    if (disks == null || disks.length != dev.numOfTab) {
      disks = (DummyDrive[][][]) null;
      disks = new DummyDrive[dev.numOfTab][][];
    }
    for (int i = 0; i < disks.length; i++) {
      // Quarter turns of the tab, e.g. 270 degrees gives 3. It is copied onto each drive handled
      // for that tab.
      diskDirection = (int) Math.floor( (double) dev.rotate_angel[i] / 90);
      // A tab's grid is reallocated only when its row or column count differs from the device's.
      if (disks[i] == null || disks[i].length != dev.numOfRow[i]
          || disks[i][0].length != dev.numOfCol[i]) {
        disks[i] = (DummyDrive[][]) null;
        disks[i] = new DummyDrive[dev.numOfRow[i]][dev.numOfCol[i]];
      }
      boolean next = true;
      DummyDrive disk = null;

      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length && rs.hasNext(); k++) {
          if (next) {
            disk = (DummyDrive) rs.next();
            next = false;
          }
          disk.diskDirection = diskDirection;
          if (dev.idMap[i][j][k].id >= 0) {
            disks[i][j][k] = disk;
            next = true;
          }
        }
      }
    }
    // Positions left empty, including those after the drives run out, get placeholder drives so
    // every cell holds an object.
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (disks[i][j][k] == null) {
            disks[i][j][k] = new DummyDrive( -1, null, -1);
          }
        }
      }
    }

  }

  /**
   * Returns the number of distinct groups coloured, which is non-zero only in modes 1, 2 and 7.
   * Modes 3 to 6 highlight drives with colour 1 and, when showSelected is set, mark them selected;
   * they never clear earlier selections. Mode 8 only sets colour 1 on matches and leaves every
   * other drive's colour as it was. Modes outside 0 to 8 fall into the last branch with id 0 and
   * get colour 0.
   */
  private int setDriveGroup(int mode) {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
    // mode 7 is grouped the same way as mode 1
    if (mode == 7) {
      mode = 1;
    }
    // Cleared first so that colour numbering starts again from 1 on each call.
    groupMap.clear();
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (mode == 0) {
            disks[i][j][k].color = 0;
          }
          else if (mode == 3) {
            if (disks[i][j][k].logicalDriveID != 0) {
              disks[i][j][k].color = 1;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else {
              disks[i][j][k].color = 0;
            }
          }
          else if (mode == 4) {
            if (disks[i][j][k].logicalVolumeID != 0) {
              disks[i][j][k].color = 1;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else {
              disks[i][j][k].color = 0;
            }
          }
          else if (mode == 5) {
            // Status 3 outside any logical drive. On devices with enclosure spare support, drives
            // with diskStatus 9 and logicalDriveID 1 count as well.
            if (disks[i][j][k].status == 3 && disks[i][j][k].logicalDriveID == 0) {
              disks[i][j][k].color = 1;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else if (dev.isEISupport("support_Enclosure_Spare", "") &&
                     disks[i][j][k].diskStatus == 9 &&
                     disks[i][j][k].logicalDriveID == 1) {
              disks[i][j][k].color = 1;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else {
              disks[i][j][k].color = 0;
            }
          }
          else if (mode == 6) {
            // The && binds tighter than ||, so this matches status 1 inside a logical drive, or
            // any status 3 drive.
            if (disks[i][j][k].status == 1 && disks[i][j][k].logicalDriveID != 0 ||
                disks[i][j][k].status == 3) {
              disks[i][j][k].color = 1;
              if (showSelected) {
                disks[i][j][k].selected = true;
              }
            }
            else {
              disks[i][j][k].color = 0;
            }
          }
          else if (mode == 8) {
            for (int m = 0; m < migrateDest.size(); m++) {
              DummyDrive destDrv = (DummyDrive) migrateDest.get(m);
              if (disks[i][j][k].slot == destDrv.slot) {
                // A destination already at status 3 keeps its previous colour.
                if (disks[i][j][k].status != 3) {
                  disks[i][j][k].color = 1;
                }
              }
            }

          }
          else {
            int id = 0;
            if (mode == 1) {
              id = disks[i][j][k].logicalDriveID;
            }
            else if (mode == 2) {
              id = disks[i][j][k].logicalVolumeID;
            }
            // Id 0, status 0 and enclosure spare drives are left uncoloured and do not consume a
            // group colour.
            if ( (id == 0) || disks[i][j][k].status == 0 ||
                (dev.isEISupport("support_Enclosure_Spare", "") &&
                 disks[i][j][k].diskStatus == 9 &&
                 disks[i][j][k].logicalDriveID == 1)) {
              disks[i][j][k].color = 0;
            }
            else {
              Integer color = (Integer) groupMap.get(new Integer(id));
              if (color == null) {
                // Colours follow first appearance in tab, row, column order and wrap around. With
                // maxColor 4, the first five groups get 1, 2, 3, 4, 1.
                color = new Integer( (groupMap.size() % maxColor) + 1);
                groupMap.put(new Integer(id), color);
              }
              disks[i][j][k].color = color.intValue();
            }
          }
        }
      }
    }
    return groupMap.size();
  }

  /**
   * Toggles the clicked drive, then copies its new state to every drive with status above 0 that
   * has the same logical drive id (mode 1) or logical volume id (any other mode). The clicked
   * drive is itself among them.
   */
  private void selectGroup(DummyDrive one, int mode) {
    one.selected = !one.selected;
    int id1, id2;
    if (mode == 1) {
      id1 = one.logicalDriveID;
    }
    else {
      id1 = one.logicalVolumeID;
    }
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (mode == 1) {
            id2 = disks[i][j][k].logicalDriveID;
          }
          else {
            id2 = disks[i][j][k].logicalVolumeID;
          }
          if (id1 == id2 && disks[i][j][k].status > 0) {
            disks[i][j][k].selected = one.selected;
          }
        }
      }
    }
  }

  public int getSelectedCount() {
    int count = 0;
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (disks[i][j][k].selected) {
            count++;
          }
        }
      }
    }
    return count;
  }

  /**
   * Single selection: the matching slot gets selected with colour 1, and every other cell is
   * cleared to colour 0.
   */
  public void setSelectedBySlot(int $slotId) {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (disks[i][j][k].slot == $slotId) {
            disks[i][j][k].selected = true;
            disks[i][j][k].color = 1;
          }
          else {
            disks[i][j][k].selected = false;
            disks[i][j][k].color = 0;
          }
        }
      }
    }
  }

  /**
   * Unlike setSelectedBySlot, this adds the slot to the selection without clearing the others.
   */
  public void setMuitiSelectedSlot(int $slotId) {
    for (int i = 0; i < disks.length; i++) {
      for (int j = 0; j < disks[i].length; j++) {
        for (int k = 0; k < disks[i][j].length; k++) {
          if (disks[i][j][k].slot == $slotId) {
            disks[i][j][k].selected = true;
            disks[i][j][k].color = 1;
          }
        }
      }
    }
  }

  /**
   * Stores the list by reference; mode 8 of setDriveGroup reads it.
   */
  public void setAvailableMigrate(ArrayList migrateDest) {
    this.migrateDest = migrateDest;
  }

  /**
   * Matches on either logical drive or logical volume id. The loop runs backwards, so the last
   * setViewTab call, which is the one that wins, is for the lowest tab holding a match.
   */
  public void setSelectedByLDLVID(int ldlvID) {
    for (int i = disks.length - 1; i >= 0; i--) {
      for (int j = disks[i].length - 1; j >= 0; j--) {
        for (int k = disks[i][j].length - 1; k >= 0; k--) {
          if (disks[i][j][k].logicalDriveID == ldlvID ||
              disks[i][j][k].logicalVolumeID == ldlvID) {
            disks[i][j][k].selected = true;
            disks[i][j][k].color = 1;
            setViewTab(i);
          }
          else {
            disks[i][j][k].selected = false;
            disks[i][j][k].color = 0;
          }
        }
      }
    }
  }

  /**
   * Rebuilds the tab contents: the rotate icons, the drive grid, tab titles, and per-tab panes and
   * tables. Arrays whose length already matches disks are reused.
   */
  private void init() {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
    DataManager dataManager = dev.dataManager;
    DataManager dataManager1 = dev.dataManager;

    ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
    for (int i = 0; i < 4; i++) {
      ImageIcon icon = desk.getImageIcon("enclosureRotate");
      BufferedImage bi = new BufferedImage(icon.getIconWidth(),
                                           icon.getIconHeight(),
                                           BufferedImage.TYPE_INT_RGB);
      Graphics2D g2d = bi.createGraphics();
      g2d.drawImage(icon.getImage(), 0, 0, null);
      g2d.setBackground(MainFrame.secondBackground);
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(bi);
      pb.add(0.0F);
      pb.add(0.0F);
      // Angle i times 90 degrees in radians, about origin (0,0), with nearest-neighbour
      // interpolation.
      pb.add( (float) ( (double) i * (double) (90 * Math.PI / 180.0f)));
      pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
      biDir[i] = null;
      biDir[i] = JAI.create("Rotate", pb, null).getAsBufferedImage();
    }

    transferToDisksArray(parent.drives[devIdx].values());

    if (tableModels == null || tableModels.length != disks.length) {
      tableModels = null;
      tableModels = new MyTableModel[disks.length];
    }
    if (lcdPanes == null || lcdPanes.length != disks.length) {
      lcdPanes = null;
      lcdPanes = new JPanel[disks.length];
    }
    if (labDir == null || labDir.length != disks.length) {
      labDir = null;
      labDir = new JLabel[disks.length];
    }

    // Tab 0 is titled "RAID". Tab i uses JBODs entry i-1, whose fields 0, 1 and 4 are channel, id
    // and enclosure id, so JBODs needs at least disks.length - 1 entries. Channel 1, ID 3 gives
    // "JBOD(Chl:1,ID:3)". With support347FW, tab 2 in enclosure 5 gives "JBOD2(5)". Channel 0 with
    // ID 0 gives plain "JBOD".
    Vector vv = new Vector(disks.length);
    vv.addElement("RAID");
    for (int i = 1; i < disks.length; i++) {
      int chl = Integer.parseInt( ( (Vector) JBODs.get(i - 1)).get(0).toString());
      int id = Integer.parseInt( ( (Vector) JBODs.get(i - 1)).get(1).toString());
      int enclosureID = Integer.parseInt( ( (Vector) JBODs.get(i - 1)).get(4).toString());
      if (chl == 0 && id == 0) {
        vv.addElement("JBOD");
      }
      else {
        if (!dev.support347FW) {
          vv.addElement("JBOD(Chl:" + chl + ",ID:" + id + ")");
        }
        else {
          vv.addElement("JBOD" + i + "(" + enclosureID + ")");
        }
      }
    }
    if (tabTitle == null || tabTitle.length != vv.size()) {
      tabTitle = null;
      tabTitle = new String[vv.size()];
    }
    vv.toArray(tabTitle);

    jTabbedPane.removeAll();
    if (driveTables == null || driveTables.length != disks.length) {
      driveTables = null;
      driveTables = new JTable[disks.length];
    }
    if (frontPanes == null || frontPanes.length != disks.length) {
      frontPanes = null;
      frontPanes = new JPanel[disks.length];
    }
    if (drivePanes == null || drivePanes.length != disks.length) {
      drivePanes = null;
      drivePanes = new JPanel[disks.length];
    }
    // Old rear panes are emptied before the array may be replaced.
    if (rearviewPanes != null) {
      for (int i = 0; i < rearviewPanes.length; i++) {
        if (rearviewPanes[i] != null) {
          rearviewPanes[i].removeAll();
        }
      }
    }
    if (rearviewPanes == null || rearviewPanes.length != disks.length) {
      rearviewPanes = null;
      rearviewPanes = new JPanel[disks.length];
    }
    for (int i = 0; i < disks.length; i++) {
      JPanel pane = new JPanel();
      pane.setBackground(EonPathMainFrame.secondBackground);
      pane.setLayout(new BorderLayout(5, 5));

      if (dev.modelDef[i].getLcdPicture() != null) {
        if (lcdPanes[i] == null) {
          lcdPanes[i] = new JPanel();
        }
        else {
          lcdPanes[i].removeAll();
        }
        lcdPanes[i].setBackground(MainFrame.frontViewBackground);
        lcdPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
      }

      if (frontPanes[i] == null) {
        frontPanes[i] = new JPanel();
        frontPanes[i].setLayout(new BorderLayout(0, 0));
        frontPanes[i].setBackground(MainFrame.frontViewBackground);
      }
      // Ancestor listeners are taken off the outgoing drive pane before it is replaced, so it can
      // no longer call frontPane_ancestorAdded.
      if (drivePanes[i] != null) {
        AncestorListener ls[] = drivePanes[i].getAncestorListeners();
        for (int l = 0; l < ls.length; l++) {
          drivePanes[i].removeAncestorListener(ls[l]);
        }
      }
      JPanel drivePane = (drivePanes[i] = new JPanel());
      drivePane.setLayout(new VerticalFlowLayout(1, false, false));
      drivePane.setBackground(MainFrame.frontViewBackground);

      // Puts the table into drivePanes[i] and drivePanes[i] into frontPanes[i], so both must exist
      // before this call.
      initTableModel(i);
      pane.add(frontPanes[i], BorderLayout.WEST);
      // Each time the drive pane is shown, frontPane_ancestorAdded reapplies any pending rotation.
      drivePane.addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this));

      rearviewPanes[i] = new JPanel();
      rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
      rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
      pane.add(rearviewPanes[i], BorderLayout.CENTER);

      // For ER2510FS models, tab 0's rear pane takes the front (WEST) slot, and a fresh rear pane,
      // visible only when rearVisible is set, fills the centre.
      if (rearVisible || ( (dev.getModelName().startsWith("ER2510FS")))) {
        if (i == 0 && (dev.getModelName().startsWith("ER2510FS"))) {
          pane.remove(frontPanes[i]);
          pane.remove(rearviewPanes[i]);
          frontPanes[i] = rearviewPanes[i];
          pane.add(frontPanes[i], BorderLayout.WEST);

          rearviewPanes[i] = new JPanel();
          rearviewPanes[i].setVisible(rearVisible);
          rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
          rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
          pane.add(rearviewPanes[i], BorderLayout.CENTER);
        }
      }

      labDir[i] = new JLabel();
      labDir[i].setBackground(EonPathMainFrame.secondBackground);
      labDir[i].setIcon(new ImageIcon(biDir[0]));
      labDir[i].addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Clicks are ignored when the OS name starts with "MAC OS X".
          if (!localOsName.startsWith("MAC OS X")) {
            labRotate_mouseClicked(e);
          }
        }
      });

      jTabbedPane.add(pane, tabTitle[i]);
    }

    // Runs last because it looks up each tab's component, which must already have been added.
    setRearViewVisible(rearVisible);
  }

  public void reInit() {
    init();
    refresh();
  }

  /**
   * Relies on tab i's component being the BorderLayout pane built in init. Hiding removes the rear
   * pane from its tab. Showing only sets the visible flag, so a removed pane comes back only when
   * init rebuilds the tabs.
   */
  public void setRearViewVisible(boolean isVisible) {
    JPanel pane;
    for (int i = 0; i < disks.length; i++) {
      rearviewPanes[i].setVisible(isVisible);
      pane = (JPanel) jTabbedPane.getComponentAt(i);
      if (!isVisible) {
        pane.remove(rearviewPanes[i]);
      }
    }
    revalidate();
    repaint();
  }

  /**
   * The tabbed pane fills the whole panel as the PaneLayout root.
   */
  void jbInit() throws Exception {
    localOsName = System.getProperty("os.name").toUpperCase();
    titledBorder1 = new TitledBorder("");
    setLayout(paneLayout1);
    jTabbedPane.setBackground(MainFrame.secondBackground);
    jTabbedPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, 15));
    jTabbedPane.setForeground(SystemColor.textHighlight);
    jTabbedPane.setAlignmentY( (float) 0.5);
    setBackground(MainFrame.mainBackground);
    add(jTabbedPane,
        new PaneConstraints("jTabbedPane", "jTabbedPane",
                            PaneConstraints.ROOT, (float) 0.5));

  }

  /**
   * Turns the selected tab by 90 degrees, wrapping 270 back to 0, and then reuses the ancestor
   * handler to rebuild that table.
   */
  void labRotate_mouseClicked(MouseEvent e) {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
    int i = jTabbedPane.getSelectedIndex();
    dev.rotate_angel[i] = (dev.rotate_angel[i] + 90) % 360;
    frontPane_ancestorAdded(null);
  }

  /**
   * Only tabs whose angle changed get a new table model. The icon and rear-pane refresh run for
   * every tab.
   */
  void frontPane_ancestorAdded(AncestorEvent e) {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);

    for (int i = 0; i < disks.length; i++) {
      if (dev.rotate_angel[i] != angel[i]) {
        angel[i] = dev.rotate_angel[i];
        initTableModel(i);
        addMouseListenerOnDrives(mouseInputAdapter, i);
      }
      // rotate_angel is an int, so the division already truncates; 180 gives index 2.
      int idx = (int) Math.floor(dev.rotate_angel[i] / 90);
      if (labDir[i] != null) {
        labDir[i].setIcon(new ImageIcon(biDir[idx]));
      }
      if (rearviewPanes[i] != null) {
        rearviewPanes[i].revalidate();
        rearviewPanes[i].repaint();

      }
    }
    revalidate();
    repaint();

  }

  /**
   * The cell size comes from the normal or small empty-tray icon. The grid is turned by the tab's
   * quarter turns, and the result is loaded into the tab's table model, which is created on the
   * first call.
   */
  void initTableModel(int i) {
    EonPathMainFrame parent = (EonPathMainFrame) desk.
        getContainer(MPIOMainFrameCode);
    Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
    int colWidth = -1;
    int rowHeight = -1;
    if (!dev.modelDef[i].isSmallDiskType()) {
      colWidth = desk.imgTrayEmpty[0].getIconWidth();
      rowHeight = desk.imgTrayEmpty[0].getIconHeight();
    }
    else {
      colWidth = desk.smallImgTrayEmpty[0].getIconWidth();
      rowHeight = desk.smallImgTrayEmpty[0].getIconHeight();
    }
    // Combines the model's base drive direction with the tab's quarter turns. For example, base 1
    // at 90 degrees gives 2. An odd result means the trays lie sideways, so width and height are
    // swapped.
    int dir = (dev.modelDef[i].getDiskDirection() + dev.rotate_angel[i] / 90) % 4;
    if (!(dir == 0 || dir == 2)) {
      int tmp = colWidth;
      colWidth = rowHeight;
      rowHeight = tmp;
    }
    // A tab with no rows keeps no model or table.
    if (disks[i] != null && disks[i].length > 0) {
      DummyDrive[][] rotateDisks = (DummyDrive[][]) null;

      switch ( (int) Math.floor(dev.rotate_angel[i] / 90)) {
        case 0:
          rotateDisks = disks[i] ;

          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              disks[i][j][k].diskDirection = dir;
            }
          }
        break;

        case 1:
          // Clockwise turn: (j,k) moves to (k, rows-1-j). In a 2x3 grid, (0,0) goes to (0,1), and
          // the result is 3x2.
          rotateDisks = new DummyDrive[disks[i][0].length][disks[i].length];

          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[k][disks[i].length - 1 - j] = disks[i][j][k];

              disks[i][j][k].diskDirection = dir;
            }
          }
        break;

        case 2:
          // Half turn: both indices are mirrored and the shape stays the same.
          rotateDisks = new DummyDrive[disks[i].length][disks[i][0].length];

          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[disks[i].length - 1 - j][disks[i][0].length - 1 - k] = disks[i][
                  j][k];

              disks[i][j][k].diskDirection = dir;
            }
          }
        break;

        case 3:
          // Counter-clockwise turn: (j,k) moves to (cols-1-k, j).
          rotateDisks = new DummyDrive[disks[i][0].length][disks[i].length];

          for (int j = 0; j < disks[i].length; j++) {
            for (int k = 0; k < disks[i][j].length; k++) {
              rotateDisks[disks[i][0].length - 1 - k][j] = disks[i][j][k];

              disks[i][j][k].diskDirection = dir;
            }
          }
        break;

      }
      if (tableModels[i] != null) {
        // The first rotated row serves as column identifiers, so the column count equals the
        // rotated width. The table object created the first time is reused from then on.
        tableModels[i].setDataVector(rotateDisks, rotateDisks[0]);
        tableModels[i].fireTableDataChanged();
      }
      else {
        tableModels[i] = new MyTableModel(rotateDisks, rotateDisks[0]);
        driveTables[i] = new JTable(tableModels[i]);
      }
      driveTables[i].setCellSelectionEnabled(true);

      driveTables[i].setRowHeight(rowHeight);

      // The internal click handler is removed before being added, so rebuilding the same table
      // does not register it twice.
      driveTables[i].removeMouseListener(mAdapter);
      driveTables[i].addMouseListener(mAdapter);
      DefaultTableColumnModel tcm = (DefaultTableColumnModel) driveTables[i].
          getColumnModel();
      for (int j = 0; j < tcm.getColumnCount(); j++) {
        TableColumn tm = tcm.getColumn(j);
        // Min, max and preferred widths are all equal, so columns stay the size of one tray icon.
        tm.setCellRenderer(new MyTableCellRender(dev.modelDef[i].isSmallDiskType()));
        tm.setPreferredWidth(colWidth);
        tm.setMaxWidth(colWidth);
        tm.setMinWidth(colWidth);
      }
    }

    if (driveTables[i] != null) {
      drivePanes[i].removeAll();
      drivePanes[i].add(driveTables[i]);
      frontPanes[i].removeAll();
      frontPanes[i].add(drivePanes[i], BorderLayout.CENTER);

      // With the rear view on and an LCD picture defined, the LCD pane turns with the grid: WEST
      // at 0, NORTH at 90, EAST at 180 and SOUTH at 270 degrees.
      if (lcdPanes[i] != null && rearVisible) {

        switch ( (int) Math.floor(dev.rotate_angel[i] / 90)) {
          case 0:
            frontPanes[i].add(lcdPanes[i], BorderLayout.WEST);
          break;

          case 1:
            frontPanes[i].add(lcdPanes[i], BorderLayout.NORTH);
          break;

          case 2:
            frontPanes[i].add(lcdPanes[i], BorderLayout.EAST);
          break;

          case 3:
            frontPanes[i].add(lcdPanes[i], BorderLayout.SOUTH);
          break;

        }
      }
    }
  }

  /**
   * Handles left clicks on a drive table, toggling either one drive or its whole group. The Device
   * is fetched once, when the adapter is built.
   */
  class myMouseInputAdapter extends MouseInputAdapter {
    EonPathMainFrame parent;
    Device dev;

    myMouseInputAdapter() {
      parent = (EonPathMainFrame) desk.
          getContainer(MPIOMainFrameCode);
      dev = ( (Device) parent.eonpath.raid_devices.get(devIdx));
    }

    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      if (e.getButton() == 1) {
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
        int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
        DummyDrive value = (DummyDrive) table.getValueAt(row, col);
        // The previous state is saved because unSelectedAllDrives may clear it before the toggle.
        boolean tmp = value.selected;
        if (!multiSelected) {
          unSelectedAllDrives();
        }
        // Group selection applies in mode 1 to drives in a logical drive, except enclosure spare
        // drives (diskStatus 9) on devices that support them, and in mode 2 to drives in a logical
        // volume. Everything else toggles alone.
        if (!dev.isEISupport("support_Enclosure_Spare", "") &&
            mode == 1 && value.logicalDriveID > 0
            ||
            (dev.isEISupport("support_Enclosure_Spare", "") &&
             mode == 1 && value.logicalDriveID > 0 &&
             value.diskStatus != 9)
            ||
            (mode == 2 && value.logicalVolumeID > 0)) {
          selectGroup(value, mode);
        }
        else {
          value.selected = !tmp;
        }
        table.repaint();
      }
    }
  }

  /**
   * Forwards only ancestorAdded; removal and moves are ignored.
   */
  class FrontViewPane_frontPane_ancestorAdapter implements AncestorListener {
    EonPathEnclosureViewPane adaptee;

    FrontViewPane_frontPane_ancestorAdapter(EonPathEnclosureViewPane adaptee) {
      this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e) {
      adaptee.frontPane_ancestorAdded(e);
    }

    public void ancestorRemoved(AncestorEvent e) {
    }

    public void ancestorMoved(AncestorEvent e) {
    }
  }

  /**
   * Icons come from desk's normal or small tray sets. imgTray is indexed
   * [colour][direction][status index]. Placeholders (status -1) show the empty tray with no
   * outline. Empty slots (status 0) show it with an outline when selected. Other drives use index
   * status-1, but an enclosure spare uses its status directly.
   */
  class MyTableCellRender extends DefaultTableCellRenderer {
    public ImageIcon[] imgTrayEmpty = new ImageIcon[4];
    public ImageIcon[][][] imgTray;

    MyTableCellRender(boolean smallDisktype) {
      if (!smallDisktype) {
        imgTrayEmpty = desk.imgTrayEmpty;
        imgTray = desk.imgTray;
      }
      else {
        imgTrayEmpty = desk.smallImgTrayEmpty;
        imgTray = desk.smallImgTray;
      }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
      EonPathMainFrame parent = (EonPathMainFrame) desk.
          getContainer(MPIOMainFrameCode);
      Device dev = (Device) parent.eonpath.raid_devices.get(devIdx);
      DummyDrive d = (DummyDrive) value;
      // Grouping is reapplied for the current mode before each cell is drawn, so colours reflect
      // the drives' present state.
      EonPathEnclosureViewPane.this.setViewMode(mode);
      if (d.status == -1) { //no use
        setIcon(imgTrayEmpty[d.diskDirection]);
        setToolTipText("Not Used");
      }
      else if (d.status == 0) { //empty
        if (d.selected && showSelected) {
          setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
        }
        else {
          setIcon(imgTrayEmpty[d.diskDirection]);
        }

        setToolTipText("Slot:" + d.slot + ", Empty");

      }
      else { //hasDisk
        if (d.selected && showSelected) {
          if (dev.isEISupport("support_Enclosure_Spare", "") &&
              d.diskStatus == 9 &&
              d.logicalDriveID == 1) {
            setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status]));
          }
          else {
            setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status -
                    1]));
          }
        }
        else {

          if ( (d.status == 3) && (d.logicalVolumeID == 0) &&
              (d.logicalDriveID == 0)) { //全新硬碟，套用沒有底色的圖片
            setIcon(imgTray[0][d.diskDirection][d.status - 1]);
          }
          else if (dev.isEISupport("support_Enclosure_Spare", "") &&
                   d.diskStatus == 9 &&
                   d.logicalDriveID == 1) {
            setIcon(imgTray[0][d.diskDirection][d.status]);
          }
          else { //LDLV決定碟的底色
            setIcon(imgTray[d.color][d.diskDirection][d.status - 1]);
          }
        }

      }

      // Called last: the superclass sets the label text from the value and applies table selection
      // colours. The icon set above stays on the label.
      return super.getTableCellRendererComponent(table, value,
                                                 isSelected, hasFocus, row, column);
    }

    /**
     * Draws two nested rectangles inset by 2 and 3 pixels, giving a 2-pixel outline. On a 40x30
     * icon they are (2,2,35,25) and (3,3,33,23).
     */
    ImageIcon drawSelected(ImageIcon image) {
      int w = image.getIconWidth(), h = image.getIconHeight();
      BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = buf.getGraphics();
      g.drawImage(image.getImage(), 0, 0, null);
      g.setColor(MainFrame.frontViewSelectedDrive);
      g.drawRect(2, 2, w - 5, h - 5);
      g.drawRect(3, 3, w - 7, h - 7);
      return new ImageIcon(buf);
    }
  }

  /**
   * Cells cannot be edited, so clicks never open an editor and selection is left to the mouse
   * adapters.
   */
  class MyTableModel extends DefaultTableModel {
    public MyTableModel(Object[][] data, Object[] col) {
      super(data, col);
    }

    public boolean isCellEditable(int row, int column) {
      return false;
    }
  }
}
