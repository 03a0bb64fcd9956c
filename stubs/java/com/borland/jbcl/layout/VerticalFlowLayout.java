// Stand-in for com.borland.jbcl.layout.VerticalFlowLayout (Borland JBuilder JBCL runtime, not served by any
// Maven repository): lays the components out top to bottom, starting a new column when one is full.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class VerticalFlowLayout extends FlowLayout {
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	private boolean hfill;
	private boolean vfill;

	public VerticalFlowLayout() {
		this(TOP, 5, 5, true, false);
	}

	public VerticalFlowLayout(int align) {
		this(align, 5, 5, true, false);
	}

	public VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
		this(align, 5, 5, hfill, vfill);
	}

	/** hfill: stretch each component to the column width; vfill: the last component of a column takes the height left. */
	public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
		super(align, hgap, vgap);
		this.hfill = hfill;
		this.vfill = vfill;
	}

	public void setHorizontalFill(boolean hfill) {
		this.hfill = hfill;
	}

	public void setVerticalFill(boolean vfill) {
		this.vfill = vfill;
	}

	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
	}

	/** one column holding every visible component */
	private Dimension size(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0, n = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
			Insets in = target.getInsets();
			return new Dimension(w + 2 * getHgap() + in.left + in.right,
					h + Math.max(0, n - 1) * getVgap() + 2 * getVgap() + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int hgap = getHgap(), vgap = getVgap();
			int maxH = target.getHeight() - in.top - in.bottom - 2 * vgap;
			int maxW = target.getWidth() - in.left - in.right - 2 * hgap;
			// split into columns
			List<List<Component>> cols = new ArrayList<List<Component>>();
			List<Component> col = new ArrayList<Component>();
			int y = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				if (!col.isEmpty() && y + vgap + h > maxH) {
					cols.add(col);
					col = new ArrayList<Component>();
					y = 0;
				}
				y += (col.isEmpty() ? 0 : vgap) + h;
				col.add(c);
			}
			if (!col.isEmpty())
				cols.add(col);
			int x = in.left + hgap;
			for (List<Component> cs : cols) {
				int colW = 0, used = 0;
				for (Component c : cs) {
					Dimension d = c.getPreferredSize();
					colW = Math.max(colW, d.width);
					used += d.height;
				}
				used += (cs.size() - 1) * vgap;
				if (hfill && cols.size() == 1)
					colW = Math.max(0, maxW);
				int dy = 0;
				int align = getAlignment();
				if (!vfill && align == MIDDLE)
					dy = (maxH - used) / 2;
				else if (!vfill && align == BOTTOM)
					dy = maxH - used;
				y = in.top + vgap + Math.max(0, dy);
				for (int i = 0; i < cs.size(); i++) {
					Component c = cs.get(i);
					Dimension d = c.getPreferredSize();
					int w = hfill ? colW : d.width;
					int h = d.height;
					if (vfill && i == cs.size() - 1)
						h = Math.max(h, in.top + vgap + maxH - y);
					c.setBounds(x, y, w, h);
					y += h + vgap;
				}
				x += colW + hgap;
			}
		}
	}
}
