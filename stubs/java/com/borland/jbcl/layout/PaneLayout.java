// Stand-in for com.borland.jbcl.layout.PaneLayout (Borland JBuilder JBCL runtime, not served by any Maven
// repository): the first component fills the container; each later one splits the pane of the component its
// PaneConstraints name, taking the given proportion of it on the given side.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaneLayout implements LayoutManager2, java.io.Serializable {
	private final Map<Component, PaneConstraints> constraints = new LinkedHashMap<Component, PaneConstraints>();

	/** a pane: a component, or two panes split across (vertical = one above the other) */
	private static class Node {
		Component comp;
		Node first, second;
		boolean vertical;
		float firstShare;

		Node(Component comp) {
			this.comp = comp;
		}

		Dimension size(boolean preferred) {
			if (comp != null)
				return comp.isVisible() ? (preferred ? comp.getPreferredSize() : comp.getMinimumSize()) : new Dimension();
			Dimension a = first.size(preferred), b = second.size(preferred);
			return vertical ? new Dimension(Math.max(a.width, b.width), a.height + b.height)
					: new Dimension(a.width + b.width, Math.max(a.height, b.height));
		}

		void layout(int x, int y, int w, int h) {
			if (comp != null) {
				comp.setBounds(x, y, w, h);
				return;
			}
			if (vertical) {
				int h1 = Math.round(h * firstShare);
				first.layout(x, y, w, h1);
				second.layout(x, y + h1, w, h - h1);
			} else {
				int w1 = Math.round(w * firstShare);
				first.layout(x, y, w1, h);
				second.layout(x + w1, y, w - w1, h);
			}
		}
	}

	public void addLayoutComponent(Component comp, Object c) {
		PaneConstraints pc;
		if (c instanceof PaneConstraints) {
			pc = (PaneConstraints) ((PaneConstraints) c).clone();
		} else {
			// no constraints: below the last component, sharing its pane evenly
			String last = null;
			for (PaneConstraints p : constraints.values())
				last = p.name;
			pc = new PaneConstraints(null, last, last == null ? PaneConstraints.ROOT : PaneConstraints.BOTTOM, 0.5f);
		}
		if (pc.name == null)
			pc.name = "pane" + System.identityHashCode(comp);
		constraints.put(comp, pc);
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/** builds the split tree from the constraints, in the order the components were added */
	private Node build(Container target) {
		Node root = null;
		Map<String, Node> byName = new HashMap<String, Node>();
		for (Component c : target.getComponents()) {
			PaneConstraints pc = constraints.get(c);
			if (pc == null) {
				addLayoutComponent(c, null);
				pc = constraints.get(c);
			}
			Node leaf = new Node(c);
			Node target0 = byName.get(pc.splitComponentName);
			if (target0 == null || target0.comp == c)
				target0 = root;
			if (target0 == null) {
				root = leaf;
			} else {
				// the pane being split becomes a split node holding its old content and the new component
				Node old = new Node(target0.comp);
				old.first = target0.first;
				old.second = target0.second;
				old.vertical = target0.vertical;
				old.firstShare = target0.firstShare;
				if (old.comp != null)
					byName.put(constraints.get(old.comp).name, old);
				String pos = pc.position;
				float p = Math.max(0f, Math.min(1f, pc.proportion));
				boolean newFirst = PaneConstraints.TOP.equals(pos) || PaneConstraints.LEFT.equals(pos);
				target0.comp = null;
				target0.vertical = !(PaneConstraints.LEFT.equals(pos) || PaneConstraints.RIGHT.equals(pos));
				target0.first = newFirst ? leaf : old;
				target0.second = newFirst ? old : leaf;
				target0.firstShare = newFirst ? p : 1f - p;
			}
			byName.put(pc.name, leaf);
		}
		return root;
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Node root = build(target);
			if (root == null)
				return;
			Insets in = target.getInsets();
			root.layout(in.left, in.top, target.getWidth() - in.left - in.right, target.getHeight() - in.top - in.bottom);
		}
	}

	private Dimension size(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Node root = build(target);
			Dimension d = root == null ? new Dimension() : root.size(preferred);
			Insets in = target.getInsets();
			return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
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
