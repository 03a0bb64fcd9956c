/*
 * Relays action events to DesktopFrame.initbackupServiceMenuItem_actionPerformed on the frame
 * passed to the constructor, leaving all handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_backupServiceitem_actionAdapter implements ActionListener {
	DesktopFrame adaptee;

	DesktopFrame_backupServiceitem_actionAdapter(DesktopFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.initbackupServiceMenuItem_actionPerformed(e);
	}
}
