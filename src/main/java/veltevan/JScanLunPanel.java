package veltevan;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Notice shown while the controller's agent is not in active mode (it is
 * scanning the host LUNs); hidden again when the agent reports it is ready.
 */
public class JScanLunPanel extends JDialog {
	DesktopFrame desk;
	JLabel msgLabel = new JLabel();
	JProgressBar prgBar = new JProgressBar();

	public JScanLunPanel(DesktopFrame desk) {
		// Non-modal, so the desktop stays usable while the agent scans.
		super(desk, desk.getProperty("scanLunPanelTitle"), false);
		this.desk = desk;
		jbInit();
	}

	void jbInit() {
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		msgLabel.setText(desk.getProperty("scanLunPanelMsg"));
		msgLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		prgBar.setIndeterminate(true);
		getContentPane().setBackground(MainFrame.secondBackground);
		getContentPane().add(msgLabel, BorderLayout.CENTER);
		getContentPane().add(prgBar, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Centred only when shown. The bar animates only while the notice is visible.
	 */
	public void showIt(boolean show) {
		if (show)
			setLocationRelativeTo(desk);
		prgBar.setIndeterminate(show);
		setVisible(show);
	}

	/**
	 * Hides and then releases the window; use this when the notice is no longer needed.
	 */
	public void exit() {
		setVisible(false);
		dispose();
	}
}
