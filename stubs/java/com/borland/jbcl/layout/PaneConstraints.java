// Stand-in for com.borland.jbcl.layout.PaneConstraints (Borland JBuilder JBCL runtime, not served by any Maven
// repository): where a component goes in a PaneLayout. The component called name takes the given proportion of
// the pane of splitComponentName, on the side given by position; position ROOT makes it the first, whole pane.
package com.borland.jbcl.layout;

public class PaneConstraints implements Cloneable, java.io.Serializable {
	public static final String TOP = "Top";
	public static final String BOTTOM = "Bottom";
	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";
	public static final String ROOT = "Root";

	public String name;
	public String splitComponentName;
	public String position;
	public float proportion;

	public PaneConstraints() {
		this(null, null, ROOT, 0.5f);
	}

	public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
		this.name = name;
		this.splitComponentName = splitComponentName;
		this.position = position;
		this.proportion = proportion;
	}

	public Object clone() {
		return new PaneConstraints(name, splitComponentName, position, proportion);
	}
}
