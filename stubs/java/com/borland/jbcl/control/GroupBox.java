// Stand-in for com.borland.jbcl.control.GroupBox (Borland JBuilder JBCL runtime, not served by any Maven
// repository): a panel framed by an etched border that carries its label, drawn in the panel's font and colour.
package com.borland.jbcl.control;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends JPanel {
	private final TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");

	public GroupBox() {
		setBorder(border);
	}

	public void setLabel(String label) {
		border.setTitle(label == null ? "" : label);
		repaint();
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (border != null)
			border.setTitleFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (border != null)
			border.setTitleColor(c);
	}
}
