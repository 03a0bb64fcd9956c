package veltevan.view;

import jalterix.Device;
import jalterix.data.Disk;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;

import veltevan.DummyDrive;
import veltevan.MainFrame;

/**
 * Front view of the enclosure(s): the drive slots laid out as the model's views define them
 * (realDevice.idMap: rows x columns of slot ids), each slot coloured by the state of its drive
 * (empty, unused, member of a logical drive, spare, rebuilding, failed) with the slot number and
 * the logical drive id. Slots can be selected (by click when clickable, or by the caller), and the
 * view turned by quarter turns with a right click when rotatable.
 * allViews: every enclosure view of the model (expansion enclosures too), else the first only.
 */
public class FrontViewPane extends JPanel {
	static final int SLOT_W = 56, SLOT_H = 28, GAP = 4, VIEW_GAP = 12;
	static final Color EMPTY = new Color(200, 200, 200), UNUSED = new Color(120, 190, 120), MEMBER = new Color(40, 150, 40),
			SPARE = new Color(230, 200, 40), REBUILD = new Color(240, 140, 20), FAILED = new Color(220, 40, 40);

	MainFrame parent;
	boolean allViews;
	boolean clickable = true;
	boolean rotateAble = true;
	Set selected = new HashSet();

	public FrontViewPane(MainFrame parent, boolean allViews) {
		this.parent = parent;
		this.allViews = allViews;
		setBackground(parent.frontViewBackground);
		// A non-null tip text registers the pane with the ToolTipManager, which then asks
		// getToolTipText(MouseEvent) per position.
		setToolTipText("");
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				this_mousePressed(e);
			}
		});
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setRotateAble(boolean rotateAble) {
		this.rotateAble = rotateAble;
	}

	/** Adds a slot to the selected ones. */
	public void setMuitiSelectedSlot(int slot) {
		selected.add(Integer.valueOf(slot));
		repaint();
	}

	public void unSelectedAllDrives() {
		selected.clear();
		repaint();
	}

	Device device() {
		return parent.getCurrentDevice().realDevice;
	}

	int viewCount() {
		// Without a device there are no views. Unless allViews, at most the first one is shown;
		// with numOfTab 0 there are none.
		return device() == null ? 0 : allViews ? device().numOfTab : Math.min(1, device().numOfTab);
	}

	boolean turned(int v) {
		int[] a = parent.getCurrentDevice().rotate_angel;
		// A view is turned at 90 or 270 degrees (an odd number of quarter turns). A missing array
		// or entry counts as not turned.
		return a != null && a.length > v && (a[v] / 90) % 2 == 1;
	}

	int rows(int v) {
		return turned(v) ? device().numOfCol[v] : device().numOfRow[v];
	}

	int cols(int v) {
		return turned(v) ? device().numOfRow[v] : device().numOfCol[v];
	}

	/** Slot id shown at row r, column c of view v (turned views show the columns as rows). */
	int slotAt(int v, int r, int c) {
		// A turned view shows idMap[v][c][numOfCol - 1 - r]. A 3 x 4 view turns to 4 x 3, and its
		// top-left cell is idMap[v][0][3].
		return turned(v) ? device().idMap[v][c][device().numOfCol[v] - 1 - r].id : device().idMap[v][r][c].id;
	}

	int top(int v) {
		// Views are stacked vertically, each rows * (28 + 4) + 12 px tall. After a 2-row view, the
		// next starts at 4 + 64 + 12 = 80.
		int y = GAP;
		for (int i = 0; i < v; i++)
			y += rows(i) * (SLOT_H + GAP) + VIEW_GAP;
		return y;
	}

	Rectangle slotBounds(int v, int r, int c) {
		return new Rectangle(GAP + c * (SLOT_W + GAP), top(v) + r * (SLOT_H + GAP), SLOT_W, SLOT_H);
	}

	public Dimension getPreferredSize() {
		int w = 0, h = GAP;
		for (int v = 0; v < viewCount(); v++) {
			w = Math.max(w, GAP + cols(v) * (SLOT_W + GAP));
			h += rows(v) * (SLOT_H + GAP) + VIEW_GAP;
		}
		// A floor of 100 x 40 keeps the pane visible with no views.
		return new Dimension(Math.max(w, 100), Math.max(h, 40));
	}

	DummyDrive driveInSlot(int slot) {
		for (Iterator i = parent.getCurrentDevice().drives.values().iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			// A drive record without a realDrive counts as an empty slot.
			if (d.slot == slot && d.realDrive != null)
				return d;
		}
		return null;
	}

	/**
	 * The test order sets precedence: failed over rebuilding over spare over member/unused.
	 * stateOf must keep the same order.
	 */
	static Color colorOf(DummyDrive d) {
		if (d == null)
			return EMPTY;
		if (d.status == 2)
			return FAILED;
		if (d.diskStatus == Disk.REBUILDING)
			return REBUILD;
		if (d.status == 3)
			return SPARE;
		// logicalDriveID 0 means the drive belongs to no logical drive.
		return d.logicalDriveID != 0 ? MEMBER : UNUSED;
	}

	/** The state of the drive in a slot in words. */
	String stateOf(DummyDrive d) {
		if (d == null)
			return parent.getProperty("FrontViewSlotEmpty");
		if (d.status == 2)
			return parent.getProperty("FrontViewDriveFailed");
		if (d.diskStatus == Disk.REBUILDING)
			return parent.getProperty("FrontViewDriveRebuilding");
		if (d.status == 3)
			return parent.getProperty("FrontViewDriveSpare");
		return d.logicalDriveID != 0 ? parent.getProperty("FrontViewDriveMember") + " " + Integer.toHexString(d.logicalDriveID).toUpperCase()
				: parent.getProperty("FrontViewDriveUnused");
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (device() == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		for (int v = 0; v < viewCount(); v++)
			for (int r = 0; r < rows(v); r++)
				for (int c = 0; c < cols(v); c++) {
					int slot = slotAt(v, r, c);
					// Negative ids mark grid positions without a slot. Nothing is drawn there.
					if (slot < 0)
						continue;
					Rectangle b = slotBounds(v, r, c);
					DummyDrive d = driveInSlot(slot);
					g2.setColor(colorOf(d));
					g2.fillRoundRect(b.x, b.y, b.width, b.height, 6, 6);
					boolean sel = selected.contains(Integer.valueOf(slot));
					g2.setColor(sel ? Color.BLUE : Color.DARK_GRAY);
					g2.setStroke(new BasicStroke(sel ? 3 : 1));
					g2.drawRoundRect(b.x, b.y, b.width, b.height, 6, 6);
					g2.setColor(Color.BLACK);
					String label = String.valueOf(slot) + (d != null && d.logicalDriveID != 0 ? " " + Integer.toHexString(d.logicalDriveID).toUpperCase() : "");
					// The logical drive id is dropped when the label would not fit 4 px inside the
					// slot.
					if (g2.getFontMetrics().stringWidth(label) > b.width - 4)
						label = String.valueOf(slot);
					g2.drawString(label, b.x + 4, b.y + b.height / 2 + g2.getFontMetrics().getAscent() / 2 - 1);
				}
	}

	/** Slot id under a point, -1 for none. */
	int slotAtPoint(int x, int y) {
		for (int v = 0; v < viewCount(); v++)
			for (int r = 0; r < rows(v); r++)
				for (int c = 0; c < cols(v); c++)
					if (slotBounds(v, r, c).contains(x, y))
						return slotAt(v, r, c);
		// Callers treat any negative result as no slot, including a negative id returned from a
		// slotless grid cell.
		return -1;
	}

	int viewAtPoint(int y) {
		// Searches from the last view backwards for the first top at or above y. A gap belongs to
		// the view above it, and y above view 0 gives view 0.
		for (int v = viewCount() - 1; v >= 0; v--)
			if (y >= top(v))
				return v;
		return 0;
	}

	public String getToolTipText(MouseEvent e) {
		if (device() == null)
			return null;
		int slot = slotAtPoint(e.getX(), e.getY());
		if (slot < 0)
			return null;
		DummyDrive d = driveInSlot(slot);
		return "<html>" + parent.getProperty("LdInfoSlot") + " " + slot + "<br>" + (d == null ? "" : d + "<br>") + stateOf(d) + "</html>";
	}

	void this_mousePressed(MouseEvent e) {
		if (device() == null)
			return;
		// Button 3 or the platform's popup trigger rotates the view instead of selecting.
		if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
			if (!rotateAble)
				return;
			int v = viewAtPoint(e.getY());
			// Steps 0, 90, 180, 270, then back to 0. Rows and columns swap, so the size is
			// revalidated as well.
			parent.getCurrentDevice().rotate_angel[v] = (parent.getCurrentDevice().rotate_angel[v] + 90) % 360;
			revalidate();
			repaint();
			return;
		}
		if (!clickable)
			return;
		int slot = slotAtPoint(e.getX(), e.getY());
		// A click replaces the selection with the one slot under the pointer. A click outside
		// every slot clears it.
		selected.clear();
		if (slot >= 0)
			selected.add(Integer.valueOf(slot));
		repaint();
	}
}
