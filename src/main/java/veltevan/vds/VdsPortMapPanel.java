package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsLun;
import jalterix.vds.VdsHostFibrePort;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;

/**
 * The host device port map: the SAN host machines with their fibre channel
 * ports on the left, the storage subsystems with their controllers on the
 * right, and a line from a port to a controller for the LUNs that are unmasked
 * to the port and assigned to the controller (labelled with the LUN indexes).
 */
public class VdsPortMapPanel extends JPanel {
  /**
   * The image is RIGHT_X + BOX_W + LEFT_X = 740 px wide, which leaves a LEFT_X margin to the right
   * of the subsystem column too.
   */
  static final int BOX_W = 240, ROW_H = 24, GAP = 20, LEFT_X = 20, RIGHT_X = 480;
  VdsMainFrame parent;
  BufferedImage image;

  public VdsPortMapPanel(VdsMainFrame parent) {
    this.parent = parent;
    setBackground(MainFrame.mainBackground);
  }

  /** Draws the map again from the VDS model. */
  public void initImage() {
    // portY is keyed by port name string and ctlrY by controller object. Each value is the y of
    // that item's row centre.
    HashMap portY = new HashMap(), ctlrY = new HashMap();
    // These heights must match what drawBox adds up: ROW_H * (items + 1) + GAP per box. A host
    // with 2 ports takes 24 * 3 + 20 = 92 px.
    int hostH = GAP, sysH = GAP;
    for (Iterator i = parent.vds.hosts.iterator(); i.hasNext();)
      hostH += ROW_H * (((VdsHostMachine) i.next()).ports.size() + 1) + GAP;
    for (Iterator i = parent.vds.vdss.iterator(); i.hasNext();)
      sysH += ROW_H * (((VdsSystem) i.next()).controllers.size() + 1) + GAP;
    // The image height is the taller of the two columns.
    image = new BufferedImage(RIGHT_X + BOX_W + LEFT_X, Math.max(hostH, sysH), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(MainFrame.mainBackground);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setFont(new Font("Dialog", Font.PLAIN, 12));
    int y = GAP;
    for (Iterator i = parent.vds.hosts.iterator(); i.hasNext();) {
      VdsHostMachine host = (VdsHostMachine) i.next();
      y = drawBox(g, LEFT_X, y, host.toString(), host.ports, portY);
    }
    y = GAP;
    for (Iterator i = parent.vds.vdss.iterator(); i.hasNext();) {
      VdsSystem sys = (VdsSystem) i.next();
      y = drawBox(g, RIGHT_X, y, sys.toString(), sys.controllers, ctlrY);
    }
    // port -> controller links: the LUNs unmasked to the port and assigned to the controller
    Map links = new LinkedHashMap();
    for (Iterator i = parent.vds.vdss.iterator(); i.hasNext();) {
      VdsSystem sys = (VdsSystem) i.next();
      for (int l = 0; l < sys.luns.size(); l++) {
        VdsLun lun = (VdsLun) sys.luns.get(l);
        // The unmasking list holds port names separated by semicolons. Each name is trimmed before
        // lookup, and names not drawn as host ports are skipped.
        String[] ports = lun.getUnmaskingList().split(";");
        for (int p = 0; p < ports.length; p++)
          for (int c = 0; c < sys.controllers.size(); c++) {
            Object ctlr = sys.controllers.get(c);
            if (portY.containsKey(ports[p].trim()) && ((VdsController) ctlr).luns.contains(lun)) {
              // The key is the list [port name, controller]. Lists compare by their elements, so
              // every LUN of the same pair adds to one entry.
              ArrayList key = new ArrayList();
              key.add(ports[p].trim());
              key.add(ctlr);
              String text = (String) links.get(key);
              // LUN indexes pile up in LUN order: LUNs 0 and 3 on one pair give "LUN 0,3".
              links.put(key, text == null ? "LUN " + lun.index : text + "," + lun.index);
            }
          }
      }
    }
    g.setColor(Color.BLUE);
    for (Iterator i = links.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      ArrayList key = (ArrayList) e.getKey();
      // Both lookups find a value, because the port name was checked against portY and every
      // controller of every system was recorded by drawBox.
      int y1 = ((Integer) portY.get(key.get(0))).intValue(), y2 = ((Integer) ctlrY.get(key.get(1))).intValue();
      g.drawLine(LEFT_X + BOX_W - 10, y1, RIGHT_X + 10, y2);
      // The label sits 3/5 across the gap between columns (260 + 220 * 3 / 5 = 392) and 3/4 of the
      // way from y1 to y2, raised 3 px.
      g.drawString(e.getValue().toString(), LEFT_X + BOX_W + (RIGHT_X - LEFT_X - BOX_W) * 3 / 5, y1 + (y2 - y1) * 3 / 4 - 3);
    }
    g.dispose();
    // The preferred size equals the image, so an enclosing scroll pane can scroll the whole map.
    setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    revalidate();
    repaint();
  }

  /* a titled box with one row per item; records each item's row centre (port items by port name) */
  int drawBox(Graphics2D g, int x, int y, String title, ArrayList items, HashMap rowY) {
    int h = ROW_H * (items.size() + 1);
    g.setColor(MainFrame.tableHeaderBackground);
    g.fillRect(x, y, BOX_W, ROW_H);
    g.setColor(Color.BLACK);
    g.drawString(title, x + 6, y + 16);
    g.drawRect(x, y, BOX_W, h);
    for (int i = 0; i < items.size(); i++) {
      int iy = y + ROW_H * (i + 1);
      g.setColor(Color.WHITE);
      g.fillRect(x + 10, iy + 3, BOX_W - 20, ROW_H - 6);
      g.setColor(Color.BLACK);
      g.drawRect(x + 10, iy + 3, BOX_W - 20, ROW_H - 6);
      g.drawString(items.get(i).toString(), x + 16, iy + 16);
      // Ports are keyed by name so they match the unmasking list entries. Other items are keyed by
      // the object itself. The row centre is iy + 12.
      rowY.put(items.get(i) instanceof VdsHostFibrePort ? ((VdsHostFibrePort) items.get(i)).getPortName().toString() : items.get(i), new Integer(iy + ROW_H / 2));
    }
    return y + h + GAP;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The image stays null until initImage has run.
    if (image != null)
      g.drawImage(image, 0, 0, null);
  }
}
