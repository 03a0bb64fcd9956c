/*
 * Shows each storage drive as a vertical stack of drive panels inside a scroll pane, colouring
 * their blocks by the logical disk or array element they belong to. An init method rebuilds the
 * panels and then colours them by logical disk. The other colouring method can later recolour the
 * same blocks for one chosen logical disk. The show, unselect and addBlockAction calls forward to
 * the drive panels already built, so they act only after init has filled the content panel.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;

public class VdsDrivegroupPane
    extends JScrollPane implements SetTextCall {
  /**
   * Holds only VdsDrivePane children, one per drive, in the order init added them; every loop
   * below casts each child to VdsDrivePane.
   */
  JPanel content = new JPanel();

  VdsMainFrame parent;

  VdsSystem sys;
  /**
   * Maps an Integer lun or plex index to an Integer slot in VdsMainFrame.colorIndex; both
   * colouring methods clear it first and share it.
   */
  HashMap index2color = new HashMap();

  public VdsDrivegroupPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      content.setLayout(new VerticalFlowLayout());
      // Any exception from building the view is printed and the pane is still created.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 初始化磁盘组的显示，系统中的每个磁盘各一个面板
   * @param sys VdsSystem
   */
  public void init(VdsSystem sys) {
    content.removeAll();
    this.sys = sys;
    for (int i = 0; i < sys.drives.size(); i++) {
      VdsDrive drive = (VdsDrive) sys.drives.get(i);
      VdsDrivePane dp = new VdsDrivePane(this, drive);

      content.add(dp);
    }
    setColorByLun();
    // The width is fixed at 250 and the height is the stacked panels' preferred height plus 5.
    this.setPreferredSize(new Dimension(250, content.getPreferredSize().height + 5));
  }

  /**
   * 初始化单个磁盘的显示
   * @param drive VdsDrive
   */
  public void init(VdsDrive drive) {
    // Unlike the system version, this leaves sys as it was, so getDriveCount still reports the
    // last system passed in.
    content.removeAll();
    VdsDrivePane dp = new VdsDrivePane(this, drive);

    content.add(dp);
    setColorByLun();
    this.setPreferredSize(new Dimension(250, content.getPreferredSize().height + 5));
  }

  /**
   * 设置不同块的颜色显示
   * 属于指定逻辑硬盘的块按阵列元素着色，其余块禁用
   * @param lun VdsLun
   */
  public void setColorByLunPlex(VdsLun lun) {
    index2color.clear();
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane drivePane = (VdsDrivePane) content.getComponent(i);
      for (int j = 0; j < drivePane.blocks.size(); j++) {
        VdsDrivePane.Block block = (VdsDrivePane.Block) drivePane.blocks.get(j);

        // Re-enabling first undoes any disabling left by an earlier colouring pass.
        block.setEnabled(true);
        if (block.ext == null || block.ext.plex == null ||
            !lun.plexs.contains(block.ext.plex)) {
          block.setEnabled(false);
          block.setBackground(Color.DARK_GRAY);
        }
        else {
          // Shifting right by 20 divides by 1,048,576, so an extent of 5,242,880 shows as 5.
          block.setText(parent.getProperty("BlockSizeTxt") + (block.ext.getSize() >> 20));
          block.setToolTipText(block.getText() + ", Lun Plex: " + block.ext.plex.toString());

          Integer color = (Integer) index2color.get(new Integer(block.ext.
              plex.index));
          // The first block seen for each plex takes the next free slot, wrapping round the
          // palette. For example, plexes 3, 7, 3 get slots 0, 1, 0, and with a four-colour palette
          // a fifth distinct plex wraps to slot 0.
          int cIndex = color == null ? index2color.size() % VdsMainFrame.
              colorIndex.length : color.intValue();
          if (color == null) {
            index2color.put(new Integer(block.ext.plex.index), new Integer(cIndex));
          }
          block.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }
  }

  /**
   * 在不同的逻辑硬盘间设置不同的区块颜色
   */
  public void setColorByLun() {
    index2color.clear();
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane drivePane = (VdsDrivePane) content.getComponent(i);
      for (int j = 0; j < drivePane.blocks.size(); j++) {
        VdsDrivePane.Block block = (VdsDrivePane.Block) drivePane.blocks.get(j);

        block.setEnabled(true);
        // A drive of size zero or a block with no extent is shown as failed in light grey,
        // whatever else the block holds.
        if (drivePane.drive.getSize() == 0 || block.ext == null) {	// the one block of a drive without extents
          block.setText(parent.getProperty("FailedDrive"));
          block.setToolTipText(block.getText());
          block.setBackground(Color.LIGHT_GRAY);
        }
        else if (block.ext.plex == null) {
          block.setText(parent.getProperty("BlockSizeFreeTxt") + (block.ext.getSize() >> 20));
          block.setToolTipText(block.getText());
          block.setBackground(Color.GREEN);
        }
        else {
          block.setText(parent.getProperty("BlockSizeTxt") + (block.ext.getSize() >> 20) +
                        "(Lun:" + block.ext.plex.lun.index +
                        ", Type:" + parent.getProperty(block.ext.plex.lun.getTypeString()) + ")");
          block.setToolTipText(block.getText());

          // Colours are keyed by lun index, so every block of one logical disk gets the same
          // colour across all drives.
          Integer color = (Integer) index2color.get(new Integer(block.ext.
              plex.lun.index));
          int cIndex = color == null ? index2color.size() % VdsMainFrame.
              colorIndex.length : color.intValue();
          if (color == null) {
            index2color.put(new Integer(block.ext.plex.lun.index), new Integer(cIndex));
          }
          block.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }
  }

  public void setText() {}

  /**
   * 给出指定逻辑硬盘的分布情况，其中包括阵列的具体情况
   * 即，blocks分别属于阵列中的元素
   * @param selLun VdsLun
   */
  public void showPartitionByLun(VdsLun selLun) {
    for (int i = 0; i < selLun.plexs.size(); i++) {
      VdsLunPlex plex = (VdsLunPlex) selLun.plexs.get(i);
      for (int j = 0; j < plex.extents.size(); j++) {
        VdsExtent drive = (VdsExtent) plex.extents.get(j);
        // The extent's drive index is used directly as the position of that drive's panel in
        // content.
        VdsDrivePane wdp = getDrivePane((int) drive.drive.index);
        if (wdp != null) {
          wdp.showSelectedExtent(drive);
        }
      }
    }
  }

  /**
   * 给出单个阵列元素的分布情况显示
   * @param selLun VdsLunPlex
   */
  public void showPartitionByLunPlex(VdsLunPlex selLun) {
    // This loop runs exactly once, over the single plex passed in.
    for (int i = 0; i < 1; i++) {
      VdsLunPlex plex = (VdsLunPlex) selLun;
      for (int j = 0; j < plex.extents.size(); j++) {
        VdsExtent drive = (VdsExtent) plex.extents.get(j);
        VdsDrivePane wdp = getDrivePane((int) drive.drive.index);
        if (wdp != null) {
          wdp.showSelectedExtent(drive);
        }
      }
    }
  }

  void jbInit() throws Exception {
    this.getViewport().add(content);
    this.getViewport().setBackground(MainFrame.mainBackground);
    content.setBackground(MainFrame.mainBackground);
  }

  public void unSelectedAllPartition() {
    for (int i = 0; i < content.getComponentCount(); i++) {
      ((VdsDrivePane) content.getComponent(i)).unSelectedAllExtent();
    }
  }

  public void unSelectedAllDrive() {
    for (int i = 0; i < content.getComponentCount(); i++) {
      ((VdsDrivePane) content.getComponent(i)).showDriveSelected(false);
    }
  }

  public int getDriveCount() {
    return sys.drives.size();
  }

  /**
   * 得到指定硬盘的分布面板，超出范围时返回null
   * @param index int
   * @return VdsDrivePane
   */
  public VdsDrivePane getDrivePane(int index) {
    // Only the upper bound is checked; an index at or beyond the panel count yields null.
    if (index >= content.getComponentCount()) {
      return null;
    }
    return (VdsDrivePane) content.getComponent(index);
  }

  public void addBlockAction(ActionListener action) {
    // Only panels present now get the listener, so this must run after init and again after any
    // later rebuild.
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      pane.addBlockAction(action);
    }
  }
}
