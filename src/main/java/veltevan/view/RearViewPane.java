package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import veltevan.MainFrame;

/**
 * Rear view of the enclosure: its power supplies, fans and other field-replaceable units as
 * boxes coloured by their state (green OK, amber warning, red failed, grey not installed).
 * A click on a unit selects it in the enclosure pane's element list.
 */
public class RearViewPane extends JPanel {
	/**
	 * Units sit in one row, each UNIT_W wide with GAP around them. For example, unit 2 starts at x
	 * = 6 + 2 * (110 + 6) = 238.
	 */
	static final int UNIT_W = 110, UNIT_H = 34, GAP = 6;
	MainFrame parent;
	EnvironmentPane env;
	ArrayList units = new ArrayList();

	public RearViewPane(MainFrame parent, EnvironmentPane env) {
		this.parent = parent;
		this.env = env;
		setBackground(parent.frontViewBackground);
		// A non-null tooltip text registers the pane with the tooltip manager, so
		// getToolTipText(MouseEvent) is asked per position.
		setToolTipText("");
		addMouseListener(new RearViewPane_this_mouseAdapter(this));
	}

	/** Takes the units (power supplies, fans, other units) from the enclosure's elements. */
	public void refresh() {
		ArrayList l = new ArrayList();
		ArrayList all = env.getElements();
		for (int i = 0; i < all.size(); i++) {
			// Only these type codes are shown here; other elements appear only in the enclosure
			// pane's list.
			int t = ((SAFTEDevice) all.get(i)).typeCode;
			if (t == 1 || t == 2 || t == 11 || t == 20 || t == 21)
				l.add(all.get(i));
		}
		units = l;
		// Revalidate because the preferred width depends on the number of units.
		revalidate();
		repaint();
	}

	Rectangle bounds(int i) {
		return new Rectangle(GAP + i * (UNIT_W + GAP), GAP, UNIT_W, UNIT_H);
	}

	public Dimension getPreferredSize() {
		// Three units need 6 + 3 * 116 = 354 px, but the width is never below 100 even with none.
		// The height is 34 + 12 = 46.
		return new Dimension(Math.max(100, GAP + units.size() * (UNIT_W + GAP)), UNIT_H + 2 * GAP);
	}

	static Color colorOf(SAFTEDevice d) {
		// Bit 0x80 overrides the low four bits, so such a unit is grey whatever its state value.
		if ((d.status & 0x80) != 0)
			return Color.LIGHT_GRAY;
		return (d.status & 0x0F) == 1 ? new Color(220, 40, 40) : (d.status & 0x0F) == 2 ? new Color(240, 160, 20) : new Color(40, 160, 40);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < units.size(); i++) {
			SAFTEDevice d = (SAFTEDevice) units.get(i);
			Rectangle b = bounds(i);
			g.setColor(colorOf(d));
			g.fillRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.BLACK);
			String s = d.name;
			// The name is cut one character at a time until it fits inside a 3 px margin. At least
			// one character is always kept, even if it is too wide.
			while (s.length() > 1 && g.getFontMetrics().stringWidth(s) > b.width - 6)
				s = s.substring(0, s.length() - 1);
			g.drawString(s, b.x + 3, b.y + b.height / 2 + 4);
		}
	}

	/**
	 * Returns -1 for a point in a gap or past the last unit, so no tooltip is shown and a click
	 * there does nothing.
	 */
	int unitAt(int x, int y) {
		for (int i = 0; i < units.size(); i++)
			if (bounds(i).contains(x, y))
				return i;
		return -1;
	}

	public String getToolTipText(MouseEvent e) {
		int i = unitAt(e.getX(), e.getY());
		if (i < 0)
			return null;
		SAFTEDevice d = (SAFTEDevice) units.get(i);
		return d.name + ": " + EnvironmentPane.elementStatus(parent, d);
	}

	void this_mouseClicked(MouseEvent e) {
		int i = unitAt(e.getX(), e.getY());
		if (i >= 0)
			env.selectElement((SAFTEDevice) units.get(i));
	}
}
