// Stand-in for com.borland.jbcl.layout.XYConstraints (Borland JBuilder JBCL runtime, not served by any Maven
// repository): the place and size of a component in an XYLayout; a width or height <= 0 means the preferred one.
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {
	public int x;
	public int y;
	public int width;
	public int height;

	public XYConstraints() {
		this(0, 0, 0, 0);
	}

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Object clone() {
		return new XYConstraints(x, y, width, height);
	}
}
