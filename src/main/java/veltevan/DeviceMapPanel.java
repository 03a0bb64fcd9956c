package veltevan;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Map of the SCSI devices the host sees: one row per host channel, headed by a RowPoint that
 * drags the row; a double click on a RowPoint puts every row back in place.
 */
public class DeviceMapPanel extends JPanel {
	static final int ROW_HEIGHT = 40;
	static final int COL_WIDTH = 260;
	MainFrame parent;
	ArrayList rows = new ArrayList();

	public DeviceMapPanel(MainFrame parent, ArrayList devs) {
		this.parent = parent;
		// No layout manager: resetView and moveRowPoint give every child absolute bounds.
		setLayout(null);
		// A TreeMap keeps channels in ascending order, so row r is the r-th lowest channel.
		TreeMap byChannel = new TreeMap();
		for (Iterator i = devs.iterator(); i.hasNext();) {
			SCSIDevice dev = (SCSIDevice) i.next();
			Integer key = Integer.valueOf(dev.channel);
			if (!byChannel.containsKey(key))
				byChannel.put(key, new ArrayList());
			((ArrayList) byChannel.get(key)).add(dev);
		}
		int r = 0;
		int maxCols = 1;
		for (Iterator i = byChannel.entrySet().iterator(); i.hasNext(); r++) {
			java.util.Map.Entry e = (java.util.Map.Entry) i.next();
			ArrayList chlDevs = (ArrayList) e.getValue();
			RowPoint point = new RowPoint(parent, 5, 10 + r * ROW_HEIGHT, this);
			add(point);
			JLabel head = new JLabel("CH " + e.getKey());
			// The heading is column 0 of the row, so it moves with the point and gets the narrow
			// 55-pixel cell.
			point.cols.add(head);
			add(head);
			for (Iterator j = chlDevs.iterator(); j.hasNext();) {
				SCSIDevice dev = (SCSIDevice) j.next();
				JLabel cell = new JLabel(dev.toString());
				cell.setToolTipText(dev.toString());
				cell.setBorder(BorderFactory.createEtchedBorder());
				point.cols.add(cell);
				add(cell);
			}
			maxCols = Math.max(maxCols, point.cols.size());
			rows.add(point);
		}
		// Width is 40 + 60 for point and heading plus COL_WIDTH per device column; e.g. 3 devices
		// give maxCols 4 and 880 pixels. Height keeps one row even with no devices.
		setPreferredSize(new Dimension(40 + 60 + (maxCols - 1) * COL_WIDTH, 20 + Math.max(1, r) * ROW_HEIGHT));
		resetView();
	}

	/* Puts each row at its own place. */
	public void resetView() {
		for (Iterator i = rows.iterator(); i.hasNext();) {
			RowPoint point = (RowPoint) i.next();
			Dimension d = point.getPreferredSize();
			point.setBounds(point.x, point.y, d.width, d.height);
			// Cells follow the point left to right with 5-pixel gaps and are at least 22 pixels
			// high.
			int x = point.x + d.width + 5;
			for (int c = 0; c < point.cols.size(); c++) {
				JLabel cell = (JLabel) point.cols.get(c);
				int w = c == 0 ? 55 : COL_WIDTH - 5;
				cell.setBounds(x, point.y, w, Math.max(d.height, 22));
				x += w + 5;
			}
		}
		revalidate();
		repaint();
	}

	/* Moves a row by the way its RowPoint was dragged: (x, y) where the mouse was released, relative to the point. */
	public void moveRowPoint(RowPoint point, int x, int y) {
		// The point and every cell of its row shift by the same dx, dy, so the row keeps its
		// spacing.
		int dx = x - point.xoff;
		int dy = y - point.yoff;
		point.setLocation(point.getX() + dx, point.getY() + dy);
		for (Iterator i = point.cols.iterator(); i.hasNext();) {
			JLabel cell = (JLabel) i.next();
			cell.setLocation(cell.getX() + dx, cell.getY() + dy);
		}
		repaint();
	}
}
