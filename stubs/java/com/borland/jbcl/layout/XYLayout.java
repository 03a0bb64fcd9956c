// Stand-in for com.borland.jbcl.layout.XYLayout (Borland JBuilder JBCL runtime, not served by any Maven
// repository): places each component at the absolute position of its XYConstraints.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, java.io.Serializable {
	private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	public void addLayoutComponent(Component comp, Object c) {
		constraints.put(comp, c instanceof XYConstraints ? (XYConstraints) ((XYConstraints) c).clone() : new XYConstraints());
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private XYConstraints get(Component c) {
		XYConstraints xy = constraints.get(c);
		return xy == null ? new XYConstraints() : xy;
	}

	private Dimension size(Component c, XYConstraints xy) {
		Dimension d = (xy.width <= 0 || xy.height <= 0) ? c.getPreferredSize() : new Dimension();
		return new Dimension(xy.width > 0 ? xy.width : d.width, xy.height > 0 ? xy.height : d.height);
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			for (Component c : target.getComponents()) {
				XYConstraints xy = get(c);
				Dimension d = size(c, xy);
				c.setBounds(in.left + xy.x, in.top + xy.y, d.width, d.height);
			}
		}
	}

	/** the extent of all the components */
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				XYConstraints xy = get(c);
				Dimension d = size(c, xy);
				w = Math.max(w, xy.x + d.width);
				h = Math.max(h, xy.y + d.height);
			}
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
