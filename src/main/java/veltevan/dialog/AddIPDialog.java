/*
 * Modal dialog that asks for one IPv4 address; its constructor builds, centres and shows it, and
 * because it is modal, the setVisible(true) at the end of jbinit blocks until the dialog goes
 * away. The OK handler disposes the dialog only when MainFrame.isValidIPV4 accepts the text;
 * otherwise it shows an error and leaves the dialog open. Afterwards the caller reads the text
 * with getIPAddress.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;

public class AddIPDialog extends JDialog {
	private static final long serialVersionUID = -7930602517382400093L;
	MainFrame parent;
	JPanel ipInputPanel = new JPanel();
	JLabel labelIPAddress = new JLabel();
	JTextField txtIpAddress = new JTextField();
	JPanel buttonPanel = new JPanel();
	JButton btnOk = new JButton();

	public AddIPDialog(MainFrame parent) {
		// The empty title is replaced in jbinit, and the true flag makes the dialog modal.
		super(parent.desk, "", true);
		this.parent = parent;
		jbinit();
	}

	public void jbinit() {
		setTitle(parent.getProperty("InputIPDialogTitle"));
		btnOk.setText(parent.getProperty("InputIPDialogButtonOk"));
		labelIPAddress.setText(parent.getProperty("InputIPDialogIPAddress"));
		txtIpAddress.setMinimumSize(new Dimension(250, 24));
		txtIpAddress.setPreferredSize(new Dimension(250, 24));

		ipInputPanel.setLayout(new FlowLayout());
		ipInputPanel.add(labelIPAddress);
		ipInputPanel.add(txtIpAddress);
		buttonPanel.add(btnOk);
		btnOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// the dialog only closes once a valid IPv4 address was entered
				if (MainFrame.isValidIPV4(getIPAddress()))
					AddIPDialog.this.dispose();
				else
					AddIPDialog.this.parent.msg.showMessageDialog(AddIPDialog.this.parent
							.getProperty("Msg_Error_InvalidIP")
							+ "!", AddIPDialog.this.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
			}

		});
		setLayout(new VerticalFlowLayout());
		this.getContentPane().add(ipInputPanel);
		this.getContentPane().add(buttonPanel);
		this.validate();
		this.pack();
		// The size is clamped to the screen only for this calculation, so the offsets stay
		// non-negative; a 300x100 dialog on a 1920x1080 screen lands at (810, 490).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		this.setVisible(true);
	}

	public String getIPAddress() {
		return txtIpAddress.getText();
	}

	/**
	 * Closing the window with its title-bar button hides it without the OK check, so callers can
	 * use this to recheck the text.
	 */
	public boolean isValidIP() {
		return MainFrame.isValidIPV4(getIPAddress());
	}
}
