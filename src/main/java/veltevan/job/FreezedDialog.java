package veltevan.job;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import veltevan.MainFrame;

import tool.Tool;

/**
 * "Please wait" dialog shown while a long controller operation runs (firmware download,
 * NVRAM save/restore...). The operation writes its state with setMsg and enables Close when
 * it is over; Reset (enabled after a firmware download) resets the controller to engage it.
 */
public class FreezedDialog extends JDialog {
	MainFrame parent;
	JPanel panMain = new JPanel();
	JPanel panButton = new JPanel();
	BorderLayout blayMain = new BorderLayout();
	FlowLayout flayButton = new FlowLayout();
	JLabel labMsg = new JLabel();
	JProgressBar barWait = new JProgressBar();
	JButton butClose = new JButton();
	JButton butReset = new JButton();

	public FreezedDialog(MainFrame parent, String msg) {
		// Non-modal, so the running operation can keep updating it while it shows.
		super(parent.desk, parent.getTitle(), false);
		this.parent = parent;
		try {
			jbInit();
			setMsg(msg);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	void jbInit() throws Exception {
		// The window's close box does nothing; only Close, once enabled, or Reset ends the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		panMain.setLayout(blayMain);
		panMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		labMsg.setHorizontalAlignment(SwingConstants.CENTER);
		labMsg.setPreferredSize(new Dimension(360, 60));
		barWait.setIndeterminate(true);
		butClose.setText(parent.getProperty("ButClose"));
		butReset.setText(parent.getProperty("But_ResetController"));
		butClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClose_actionPerformed(e);
			}
		});
		butReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butReset_actionPerformed(e);
			}
		});
		panButton.setLayout(flayButton);
		panButton.add(butReset);
		panButton.add(butClose);
		panMain.add(labMsg, BorderLayout.NORTH);
		panMain.add(barWait, BorderLayout.CENTER);
		panMain.add(panButton, BorderLayout.SOUTH);
		getContentPane().add(panMain);
		// The dialog starts with Close disabled and Reset hidden, until the operation reports its
		// end.
		setCloseButtonState(false);
		setResetButtonState(false);
		pack();
		setLocationRelativeTo(parent.desk);
	}

	public void setMsg(String msg) {
		// HTML with line breaks for newlines, because a plain JLabel shows the text on one line. A
		// null message shows empty.
		labMsg.setText("<html><center>" + (msg == null ? "" : msg.replaceAll("\n", "<br>")) + "</center></html>");
	}

	/** Close enabled means the operation is over: the wait bar stops. */
	public void setCloseButtonState(boolean enable) {
		butClose.setEnabled(enable);
		// When the operation is over, the bar stops moving and shows full; while it runs, the bar
		// moves and sits at 0.
		barWait.setIndeterminate(!enable);
		barWait.setValue(enable ? barWait.getMaximum() : 0);
	}

	public void setResetButtonState(boolean enable) {
		// Reset is hidden, not just greyed out, when it does not apply.
		butReset.setVisible(enable);
		butReset.setEnabled(enable);
	}

	void butClose_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	/** Resets the controller (shut down and restart) so that a downloaded firmware runs. */
	void butReset_actionPerformed(ActionEvent e) {
		try {
			parent.getCurrentDevice().realDevice.systemFunction.ResetShutDownEngageController(2);
			// The dialog closes only if the reset call returned. On failure it stays open and
			// shows the error.
			setVisible(false);
			dispose();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			setMsg(ex.getMessage());
		}
	}
}
