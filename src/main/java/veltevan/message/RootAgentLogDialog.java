/*
 * Shows a given log text, read-only, in a resizable, closable, maximizable and iconifiable
 * internal frame that adds itself to the desktop pane and becomes visible as it is built. Closing
 * disposes it, and the closed event then removes it from the desk pane and repaints that pane.
 */
package veltevan.message;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;

import veltevan.DesktopFrame;

/**
 * Internal window on the desktop showing the log of a root (primary) agent; closing it takes it
 * off the desktop.
 */
public class RootAgentLogDialog extends JInternalFrame {
	DesktopFrame desk;
	BorderLayout blayMain = new BorderLayout();
	JScrollPane spanLog = new JScrollPane();
	JTextArea txtLog = new JTextArea();

	public RootAgentLogDialog(DesktopFrame desk, String title, String log) {
		super(title, true, true, true, true);
		this.desk = desk;
		try {
			jbInit();
			txtLog.setText(log);
			// Moves the caret to the start so the view opens at the top of the log.
			txtLog.setCaretPosition(0);
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
		}
	}

	void jbInit() throws Exception {
		getContentPane().setLayout(blayMain);
		txtLog.setEditable(false);
		spanLog.getViewport().add(txtLog);
		getContentPane().add(spanLog, BorderLayout.CENTER);
		addInternalFrameListener(new RootAgentLogDialog_this_internalFrameAdapter(this));
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		setSize(520, 360);
		desk.deskPane.add(this);
		setVisible(true);
	}

	void this_internalFrameClosed(InternalFrameEvent e) {
		desk.deskPane.remove(this);
		desk.deskPane.repaint();
	}
}
