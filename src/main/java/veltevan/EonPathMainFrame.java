package veltevan;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import veltevan.message.JOptionPanel;

/**
 * The EonPath (multipath I/O) view of one host in the desktop. The desktop
 * registers it under frameCode; the EonPath wizard, monitor and enclosure
 * panes find it again with desk.getContainer(frameCode). This first form holds
 * the frame and the services its dialogs use.
 */
public class EonPathMainFrame extends JInternalFrame {
	public static Color secondBackground = MainFrame.secondBackground;

	public DesktopFrame desk;
	public JOptionPanel msg;
	public int frameCode;
	LoginDialog loginDialog;

	public EonPathMainFrame(DesktopFrame desk, LoginDialog dialog, int frameCode) {
		super("EonPath", true, true, true, true);
		this.desk = desk;
		this.loginDialog = dialog;
		this.frameCode = frameCode;
		msg = new JOptionPanel(this);
		String ip = dialog == null ? "" : dialog.ipTxt.getIp();
		setTitle(ip.length() == 0 ? "EonPath" : "EonPath - " + ip);
		setFrameIcon(getImageIcon("mainFrameIcon"));
		getContentPane().setBackground(secondBackground);
	}

	public String getProperty(String key) {
		return desk.getProperty(key);
	}

	public ImageIcon getImageIcon(String key) {
		return desk.getImageIcon(key);
	}
}
