/*
 * Shows one VdsDiskPane per disk of the first host in a vertical scrolling column and colors their
 * blocks by volume or by volume plex. init rebuilds the panes, from all disks or from one, then
 * applies volume coloring; the selection and listener methods fan out to each pane in component
 * order. Colors come from VdsMainFrame.colorIndex in the order volumes or plexes are first met,
 * with index2color mapping each index to its color slot.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsHostSystem;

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

public class VdsDiskgroupPane
    extends JScrollPane implements SetTextCall {
  JPanel content = new JPanel();
  VdsMainFrame parent;
  VdsHostSystem host;
  /**
   * Maps a volume or plex index to a color slot; cleared at the start of each coloring pass, so
   * slots can change between passes.
   */
  HashMap index2color = new HashMap();

  public VdsDiskgroupPane(VdsMainFrame parent) {
    this.parent = parent;
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    try {
      content.setLayout(new VerticalFlowLayout());
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads host 0 again rather than reusing the one found at construction, then rebuilds every
   * pane; only the preferred height follows the content, the width staying at 300.
   */
  public void init(){
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    content.removeAll();
    for(int i=0; i<(host.disks.size()); i++){
        VdsDisk disk = (VdsDisk)host.disks.get(i);
        VdsDiskPane pane = new VdsDiskPane(this,disk);
        content.add(pane);
    }
    setColorByVol();
    this.setPreferredSize(new Dimension(300,content.getPreferredSize().height + 5));
  }

  /**
   * Shows just this disk, so its pane sits at position 0 whatever its disk index.
   */
  public void init(VdsDisk disk){
    content.removeAll();
    VdsDiskPane pane = new VdsDiskPane(this,disk);
    content.add(pane);
    setColorByVol();
    this.setPreferredSize(new Dimension(300,content.getPreferredSize().height + 5));
  }
  /**
   * Disables and darkens every block that is free, has no plex, or whose plex is not in vol; the
   * rest get size text and a color per plex. Disabled blocks keep whatever text they had.
   */
  public void setColorByVolumePlex(VdsVolume vol) {
	index2color.clear();
    for(int i=0; i<content.getComponentCount(); i++){
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      for(int j=0; j<pane.blocks.size(); j++){
        VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
        b.setEnabled(true);
        // type 1 marks a free extent
        if((b.ext.getType() == 1) ||
           (b.ext.plex == null) || (!vol.plexs.contains(b.ext.plex))) {
           b.setEnabled(false);
           b.setBackground(Color.DARK_GRAY);
        } else {
          b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize() >> 20));
          b.setToolTipText(b.getText()+", Volume Plex: "+b.ext.plex.toString());
          Integer cc = (Integer)index2color.get(new Integer(b.ext.plex.index));
          int cIndex=0;
          // A new plex takes the slot given by how many are already mapped, wrapping round
          // colorIndex: with 4 colors the fifth plex reuses slot 0.
          if(cc == null) {
            int size = index2color.size();
            cIndex = size % VdsMainFrame.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.index),new Integer(cIndex));
          } else {
        	cIndex = cc.intValue();  
          }
          b.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }
  }

  /**
   * Colors every block: free extents green, extents without a plex red, the rest by their plex's
   * volume so one volume's extents share a color. Every block is enabled again, undoing
   * setColorByVolumePlex.
   */
  public void setColorByVol() {
	index2color.clear();
    for(int i=0; i<content.getComponentCount(); i++){
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      for(int j=0; j<pane.blocks.size(); j++){
        VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
        b.setEnabled(true);
        // type 1 marks a free extent
        if(b.ext.getType() == 1) {
          b.setText(parent.getProperty("BlockSizeFreeTxt")+(b.ext.getSize() >> 20));
          b.setToolTipText(b.getText());
          b.setBackground(Color.GREEN);
        }
        else if (b.ext.plex == null) {
          b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize() >> 20));
          b.setToolTipText(b.getText());
          b.setBackground(Color.RED);
        } else {
          b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize() >> 20)+"(Volume:"+b.ext.plex.vol.index+", Type:"+parent.getProperty(b.ext.plex.vol.getTypeString())+")");
          b.setToolTipText(b.getText());
          Integer cc = (Integer)index2color.get(new Integer(b.ext.plex.vol.index));
          int cIndex=0;
          if(cc == null) {
            int size = index2color.size();
            cIndex = size % VdsMainFrame.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.vol.index),new Integer(cIndex));
          } else {
            cIndex = cc.intValue();  
          }
          b.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }
  }

  /**
   * Left empty; labels are set only by the coloring methods.
   */
  public void setText() {}

  /**
   * Looks panes up by ext.disk.index as a position in content, so it relies on pane order matching
   * disk indices; an index past the last pane is skipped.
   */
  public void showPartitionByVol(VdsVolume selVol){
    for (int i = 0; i < selVol.plexs.size(); i++) {
      VdsVolumePlex plex = (VdsVolumePlex) selVol.plexs.get(i);
      for (int j = 0; j < plex.extents.size(); j++) {
        VdsDiskExtent ext = (VdsDiskExtent)plex.extents.get(j);
        VdsDiskPane pane = getDiskPane(ext.disk.index);
        if (pane != null)
          pane.showSelectedExtent(ext);
      }
    }
  }

  public void showPartitionByVolPlex(VdsVolumePlex selPlex){
    for (int j = 0; j < selPlex.extents.size(); j++) {
      VdsDiskExtent ext = (VdsDiskExtent)selPlex.extents.get(j);
      VdsDiskPane pane = getDiskPane(ext.disk.index);
      if (pane != null)
        pane.showSelectedExtent(ext);
    }
  }

  void jbInit() throws Exception {
    this.getViewport().add(content);
    this.getViewport().setBackground(MainFrame.mainBackground);
    content.setBackground(MainFrame.mainBackground);
  }

  public void unSelectedAllPartition(){
    for(int i=0; i<content.getComponentCount(); i++) {
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      pane.unSelectedAllExtent();
    }
  }

  public void unSelectedAllDisk(){
    for(int i=0; i<content.getComponentCount(); i++) {
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      pane.showDiskSelected(false);
    }
  }

  /**
   * Counts the host's disks, not the panes shown; after init(VdsDisk) the two differ.
   */
  public int getDiskCount(){
    return host.disks.size();
  }

  public VdsDiskPane getDiskPane(int index){
    if(index >= content.getComponentCount()) return null;
    return ((VdsDiskPane)content.getComponent(index));
  }

  /**
   * Reaches only the blocks that exist now; panes made by a later init start without this
   * listener.
   */
  public void addBlockAction(ActionListener action){
    for(int i=0; i<content.getComponentCount(); i++){
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      pane.addBlockAction(action);
    }
  }
}
