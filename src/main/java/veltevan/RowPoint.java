/*
 * A button showing the "row_point" icon, with no margin, that the user moves within a
 * DeviceMapPanel. A press records where the button was grabbed, a release passes the release
 * coordinates to the panel's moveRowPoint, and a left double-click asks the panel to reset its
 * view. Events arrive through RowPoint_this_mouseAdapter, registered in jbInit.
 */
package veltevan;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;

import tool.Tool;

public class RowPoint extends JButton {
	public int x;
	public int y;
	/**
	 * Grab point inside the button, overwritten on every press and public for other code to read.
	 */
	public int xoff;
	public int yoff;
	DeviceMapPanel pane;
	ArrayList cols=new ArrayList();
	MainFrame parent;
	public RowPoint(MainFrame parent, int x, int y,DeviceMapPanel pane) {
		super();
		this.parent=parent;
		this.x = x;
		this.y = y;
		this.pane = pane;
		try {
			jbInit();
		} catch (Exception ex) {
			// A setup failure is logged and printed, leaving the button without its listener or
			// icon instead of failing construction.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.addMouseListener(new RowPoint_this_mouseAdapter(this));
		this.setIcon(parent.getImageIcon("row_point"));
		this.setMargin(new Insets(0, 0, 0, 0));
		this.setToolTipText("Click to Move or Double Click to Reset View");
	}

	void this_mousePressed(MouseEvent e) {
		xoff = e.getX();
		yoff = e.getY();
	}

	void this_mouseReleased(MouseEvent e) {

		int x = e.getX();
		int y = e.getY();
		pane.moveRowPoint(this, x, y);
	}

	void this_mouseClicked(MouseEvent e) {
		// Only a double-click with button 1 (BUTTON1) resets the view.
		if (e.getClickCount() == 2 && e.getButton() == 1) {
			pane.resetView();
		}
	}
}
