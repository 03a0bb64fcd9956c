/*
 * Draws one disk as a titled, bordered box whose row of buttons stands for the disk's extents,
 * each button's width scaled from the extent's size. The constructor builds the title and the
 * fixed-size row panel, then initBlock turns the extents into Block buttons. The group pane
 * colors, labels and wires them through the public blocks list, and setText rebuilds the buttons
 * while carrying that state over. Selection is kept per block, and for the whole disk through the
 * title.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

public class VdsDiskPane
    extends JPanel implements SetTextCall{
  /**
   * Pixel width the blocks share; SizePanel adds 2 for layout gaps. MAX_HEIGHT is each block's
   * height.
   */
  int MAX_LENGTH = 970;
  int MAX_HEIGHT = 50;
  public ArrayList blocks = new ArrayList();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  PanelTitle diskTitle = new PanelTitle("");
  SizePanel partPane;
  JPanel content = new JPanel();
  boolean selected = false;
  public VdsDisk disk;
  public VdsDiskgroupPane groupPane;

  public VdsDiskPane(VdsDiskgroupPane groupPane,VdsDisk disk) {
    try {
      this.disk = disk;
      this.groupPane = groupPane;
      // jbInit must run first because it creates partPane, which initBlock fills; an exception is
      // only printed, leaving the pane partly built.
      jbInit();
      initBlock();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Matches by reference, so ext must be the very object a block was built from; other blocks keep
   * their selection, so callers clear first with unSelectedAllExtent.
   */
  public void showSelectedExtent(VdsDiskExtent ext){
    for(int i=0; i<blocks.size(); i++){
      Block b = (Block)blocks.get(i);
      VdsDiskExtent item = b.ext;
      if(ext == item){
        b.setSelected(true);
      }
    }
  }

  /**
   * initBlock replaces every Block with a new button, so the text, colors, selection, enabled
   * state, freesize and listeners are copied from the old list by position, but only where that
   * position still shows the same extent object.
   */
  public void setText(){
	  ArrayList old = new ArrayList(blocks);
	  initBlock();
	  for(int i=0; i<blocks.size() && i<old.size(); i++){
	    Block o = (Block)old.get(i);
	    Block b = (Block)blocks.get(i);
	    if(o.ext != b.ext) continue;
	    b.setText(o.getText());
	    b.setToolTipText(o.getToolTipText());
	    b.setBackground(o.getBackground());
	    b.setForeground(o.getForeground());
	    b.setSelected(o.isSelected());
	    b.setEnabled(o.isEnabled());
	    b.freesize = o.freesize;
	    ActionListener[] ls = o.getActionListeners();
	    for(int j=0; j<ls.length; j++) b.addActionListener(ls[j]);
	  }
	  partPane.revalidate();
	  partPane.repaint();
  }

  public boolean isDiskSelected(){
    return selected;
  }

  public void showDiskSelected(boolean sel){
    selected = sel;
    diskTitle.showSelected(sel);
  }

  public void unSelectedAllExtent(){
    for(int i=0; i<blocks.size(); i++){
       ((Block)blocks.get(i)).setSelected(false);
    }
  }

  /**
   * Reaches only the blocks that exist now, and calling it twice registers the listener twice on
   * each block.
   */
  public void addBlockAction(ActionListener action){
    for(int i=0; i<blocks.size(); i++){
       ((Block)blocks.get(i)).addActionListener(action);
    }
  }

  /**
   * Requires at least one extent, since element 0 seeds minsize. Each size becomes a multiple of
   * the smallest size (at least 1), widths follow from those factors, and the last block takes the
   * rounding rest.
   */
  public void initBlock(){
    blocks.clear();
    double[] fac = new double[disk.extents.size()];

    double tolfac = 0;
    long minsize = Math.max(((VdsDiskExtent)disk.extents.get(0)).getSize(), 1);
    for(int i=1; i<disk.extents.size(); i++) {
      VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
      if(ext.getSize() < minsize) minsize = Math.max(ext.getSize(), 1);
    }

    for(int i=0; i<disk.extents.size(); i++){
        VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
        fac[i] = ((double)ext.getSize())/minsize;
        tolfac += fac[i];
    }

    // flatten the size ratios until one unit is at least 50 pixels wide
    int unitlen = (int)(MAX_LENGTH/tolfac);
    // Square roots pull large ratios toward 1; the loop stops at a 50-pixel unit or once the total
    // is no more than the factor count. E.g. sizes 100, 100, 10000 give factors 1, 1, 100, total
    // 102 and unit 9; one pass gives 1, 1, 10, total 12, unit 80.
    while(unitlen < 50 && tolfac > fac.length) {
      tolfac = 0;
      for(int i=0; i<disk.extents.size(); i++){
        fac[i] = Math.sqrt(fac[i]);
        tolfac += fac[i];
      }
      unitlen = (int)(MAX_LENGTH/tolfac);
    }

    ColorXPButtonUI myColorXPButtonUI = new ColorXPButtonUI();
    int leftLen = MAX_LENGTH;
    for(int i=0; i<disk.extents.size(); i++){
       VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
       // Each block is 2 pixels narrower than its share to leave room for a FlowLayout gap; with
       // total 12 the shares 80, 80, 808 give blocks 78, 78, 806 and leftLen ends at 2.
       int len = (int)(MAX_LENGTH/tolfac * fac[i]);
       Block b = new Block(len - 2, ext);
       b.setUI(myColorXPButtonUI);
       blocks.add(b);
       leftLen -= len;
    }

    // The last block takes the rest (806 becomes 808 above), so block widths plus the 2-pixel gaps
    // add up to MAX_LENGTH + 2 and the row stays on one line.
    if(leftLen != 0) {
      Block b = (Block)blocks.get(blocks.size()-1);
      b.len += leftLen;
    }

    partPane.removeAll();
    for(int i=0; i<blocks.size(); i++){
        Block b = (Block)blocks.get(i);
        Dimension d = new Dimension(b.len,MAX_HEIGHT);
        b.setSize(d);
        b.setPreferredSize(d);
        partPane.add(b);
    }
  }

  void jbInit() throws Exception {
    partPane = new SizePanel();
    String disktype = "Not Initialized";
    // dynType 1 reads as Dynamic, 0 as Basic, anything else as Not Initialized, matching
    // SizePanel's blue, white or gray background; shifting by 20 divides the size by 1,048,576.
    if(disk.dynType == 1) disktype = "Dynamic";
    else if(disk.dynType == 0) disktype = "Basic";
    diskTitle.setTitle(disk.toString()+", (" + disktype + ")" + ", Total Size(MB):" +
                       (disk.getSize() >> 20));
    diskTitle.setFontSize(12);
    Dimension d2 = new Dimension(partPane.getSize().width,25);
    diskTitle.setSize(d2);
    diskTitle.setPreferredSize(d2);
    content.setLayout(verticalFlowLayout1);
    content.setBackground(MainFrame.mainBackground);
    content.setBackground(Color.WHITE);
    verticalFlowLayout1.setHgap(0);
    verticalFlowLayout1.setVgap(0);
    content.setBorder(BorderFactory.createLineBorder(Color.black));
    content.add(diskTitle,null);
    content.add(partPane,null);
    this.setLayout(verticalFlowLayout1);
    this.add(content);
  }

  class SizePanel
      extends JPanel {
    int width;
    int height;
    FlowLayout layout = new FlowLayout(FlowLayout.LEFT,2,2);

    public SizePanel() {
      height = MAX_HEIGHT;
      width = MAX_LENGTH;
      // The 2 extra pixels of width hold the outer FlowLayout gaps beside blocks trimmed by 2
      // each; the 4 extra pixels of height hold the 2-pixel gap above and below.
      Dimension d = new Dimension(width+2, height+4);
      this.setSize(d);
      this.setPreferredSize(d);
      if(disk.dynType == 1)
        this.setBackground(Color.BLUE);
      else
      if(disk.dynType == 0)
        this.setBackground(Color.WHITE);
      else this.setBackground(Color.GRAY);
      this.setLayout(layout);
    }
  }
  class Block_MouseMotionAdapter
    extends MouseMotionAdapter {
    JButton part;
    Cursor defaultCursor;
    boolean enterResize = false;

    public Block_MouseMotionAdapter(JButton part) {
      this.part = part;
      defaultCursor = part.getCursor();
    }

    public void mouseDragged(MouseEvent e) {
      if(enterResize == false) return;
      JButton block = (JButton)e.getSource();
      int index = 0;
      int newLen = e.getX();
      int diff = 0;

      for(int i=0; i<blocks.size(); i++) {
        Integer len = (Integer)blocks.get(i);
        if(i == index) {
          blocks.remove(i);
          diff = newLen - len.intValue();
          blocks.add(i,new Integer(newLen));
        }
        else if(i == (index+1)){
          blocks.remove(i);
          blocks.add(i,new Integer(len.intValue()-diff));
        }
      }

      System.out.println( (blocks.get(index)).toString());
    }

    public void mouseMoved(MouseEvent e) {
      Dimension d = part.getSize();
      // Within 10 pixels of the right edge the resize cursor shows and enterResize is set, which
      // mouseDragged checks before acting.
      if(d.width - e.getX() < 10) {
        part.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
        enterResize = true;
      }
      else {
        part.setCursor(defaultCursor);
        enterResize = false;
      }
    }
  }

  class Block_MouseAdapter
    extends MouseAdapter {
    JButton part;

    public Block_MouseAdapter(JButton part) {
      this.part = part;
    }

    public void mouseReleased(MouseEvent e) {
    }
  }

  class Block extends JButton {
    public int len;
    public VdsDiskExtent ext;
    public long freesize;

    public Block(int len,VdsDiskExtent ext) {
      this.len = len;
      this.ext = ext;
    }
  }

}
