/*
 * Builds one reusable modal dialog whose labels and buttons are filled once in jbInit from the
 * desktop's UI strings and settings. showWithDevice then decides, on each opening, which parts
 * appear. The device and level labels, key field, apply button and licence button show only when a
 * MainFrame and a Device are given and aboutOnly is false. The mainFrame and device fields keep
 * what the last call passed, and both button handlers use them.
 */
package veltevan;

import jalterix.Device;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About window of the desktop: product name and version; opened for a
 * controller (License ▸ Apply) it also names the device and its product
 * level, and button1 opens that device's licence information (AboutLicense).
 */
public class AboutFrameOrigin extends JDialog {
	DesktopFrame desk;
	MainFrame mainFrame;
	Device device;
	JPanel infoPanel = new JPanel(new GridLayout(0, 1));
	JLabel productLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel deviceLabel = new JLabel();
	JLabel levelLabel = new JLabel();
	JPanel buttonPanel = new JPanel();
	JButton button1 = new JButton();
	JButton closeBut = new JButton();
	javax.swing.JTextField keyField = new javax.swing.JTextField(24);
	JButton applyBut = new JButton();

	public AboutFrameOrigin(DesktopFrame desk) {
		// Modal, and titled with the same UI string as the desktop's About menu item.
		super(desk, desk.getProperty("desktopMenuAbout"), true);
		this.desk = desk;
		jbInit();
	}

	void jbInit() {
		// Closing only hides the dialog, so the desktop can show the same instance again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		productLabel.setText(desk.getConfSets("productName_StrMgr"));
		versionLabel.setText(desk.getProperty("aboutVersion") + " " + desk.getConfSets("productVersion"));
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		infoPanel.add(productLabel);
		infoPanel.add(versionLabel);
		infoPanel.add(deviceLabel);
		infoPanel.add(levelLabel);
		button1.setText(desk.getProperty("aboutLicense_licneseInfo"));
		button1.addActionListener(new AboutFrameOrigin_button1_actionAdapter(this));
		closeBut.setText(desk.getProperty("ButClose"));
		closeBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		applyBut.setText(desk.getProperty("aboutApplyLicenseKey"));
		applyBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyBut_actionPerformed(e);
			}
		});
		buttonPanel.add(keyField);
		buttonPanel.add(applyBut);
		buttonPanel.add(button1);
		buttonPanel.add(closeBut);
		getContentPane().add(infoPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * @param aboutOnly true: only the product (no controller, no licence button)
	 */
	public void showWithDevice(MainFrame mainFrame, Device device, int productLevel, boolean aboutOnly) {
		this.mainFrame = mainFrame;
		this.device = device;
		// All three conditions must hold; the desktop's About menu calls this with null, null, 0,
		// true and gets only the product name and version.
		boolean withDevice = !aboutOnly && mainFrame != null && device != null;
		deviceLabel.setText(withDevice ? desk.getProperty("aboutDevice") + " " + mainFrame.getTitle() : "");
		levelLabel.setText(withDevice ? desk.getProperty("aboutProductLevel") + " " + productLevel : "");
		deviceLabel.setVisible(withDevice);
		levelLabel.setVisible(withDevice);
		button1.setVisible(withDevice);
		keyField.setVisible(withDevice);
		applyBut.setVisible(withDevice);
		// Packs after the visibility changes so that hidden rows and buttons take no space.
		pack();
		setLocationRelativeTo(desk);
		setVisible(true);
	}

	/** sends the licence key typed to the controller and says whether it took it */
	void applyBut_actionPerformed(ActionEvent e) {
		// The key is trimmed before it is sent. Any exception from the device counts as a refusal,
		// and its message is shown under the refusal text.
		try {
			device.applyLicenseKey(keyField.getText().trim());
			javax.swing.JOptionPane.showMessageDialog(this, desk.getProperty("aboutLicenseKeyApplied"));
		} catch (Exception ex) {
			javax.swing.JOptionPane.showMessageDialog(this, desk.getProperty("aboutLicenseKeyRefused") + "\n" + ex.getMessage(),
					desk.getProperty("MessageTitleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	/** the licence information of the controller */
	void button1_actionPerformed(ActionEvent e) {
		// A new AboutLicense is built for each click, from the frame and device of the last
		// showWithDevice call.
		new AboutLicense(this, mainFrame, device).setVisible(true);
	}
}
