// Stand-in for com.lib.xmlobject.CfgInfoObject (origin unknown, not served by any Maven repository): one entry of
// a configuration tree, a name with an optional value and child entries; the tree is written out as XML.
package com.lib.xmlobject;

import java.util.ArrayList;
import java.util.List;

public class CfgInfoObject {
	private final String name;
	private final String value;
	private final List<CfgInfoObject> children = new ArrayList<CfgInfoObject>();

	/** a new entry, added as the last child of parent unless parent is null */
	public CfgInfoObject(CfgInfoObject parent, String name, String value) {
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
		if (parent != null)
			parent.children.add(this);
	}

	public List<CfgInfoObject> getChildren() {
		return children;
	}

	/** the text shown in a tree: "name" or "name: value" */
	public String toString() {
		return value.length() == 0 ? name : name + ": " + value;
	}

	public String toXML() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		append(sb, "");
		return sb.toString();
	}

	private void append(StringBuilder sb, String indent) {
		sb.append(indent).append("<item name=\"").append(escape(name)).append("\" value=\"").append(escape(value)).append('"');
		if (children.isEmpty()) {
			sb.append("/>\n");
			return;
		}
		sb.append(">\n");
		for (CfgInfoObject c : children)
			c.append(sb, indent + "  ");
		sb.append(indent).append("</item>\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
