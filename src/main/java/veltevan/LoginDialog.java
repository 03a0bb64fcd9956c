/*
 * Collects the controller address, port, SSL flag, user level and password, or demo mode, and
 * checks them when OK is pressed. After the checks it hides itself and builds the connection on a
 * SwingWorker while an InitScreenPanel splash is shown. finished() either stores the address at
 * the top of the history box or reports the failure and shows the dialog again. AgentModelBox
 * carries a picked controller's port, SSL, uid and device id into the fields. The dialog passes
 * itself to desk.addMainFrame or to desk.progressPanel.getConnectUsingMainframe, so its public
 * fields are what those calls get.
 */
package veltevan;

import jalterix.DeviceEntry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tool.SwingWorker;
import tool.Tool;

/**
 * Modal login dialog: controller address, port, SSL, user level and password,
 * or demo mode. OK hides it and runs the connect chain (ProgressPanel, or the
 * demo model) behind the InitScreenPanel splash; on failure it comes back with
 * the reason.
 */
public class LoginDialog extends JDialog {
	/**
	 * The port text starts with this value, and it comes back when a picked controller's port is
	 * cleared along with that controller.
	 */
	public static final String DEFAULT_PORT = "58632";

	DesktopFrame desk;
	String codebase;
	/**
	 * Set from the demo box on every OK and read by the connect worker to choose between the demo
	 * frame and a real connection.
	 */
	public boolean dummyMode = false;
	/**
	 * uid and deviceId stay 0 unless AgentModelBox.actionPerformed finds that the typed address is
	 * the picked controller's.
	 */
	public int uid = 0;
	public int deviceId = 0;
	/**
	 * Cleared on the event thread in finished() whether the connection worked or not.
	 */
	public volatile boolean initShow = false;
	/**
	 * A new worker is made on each connect, so this holds only the most recent attempt.
	 */
	SwingWorker connectWorker;

	JPanel contentPane = new JPanel();
	JLabel ipLabel = new JLabel();
	public AgentModelBox ipTxt = new AgentModelBox();
	JLabel portLabel = new JLabel();
	public JTextField portTxt = new JTextField(DEFAULT_PORT, 6);
	public JCheckBox SSLCheckBox = new JCheckBox();
	public UserLoginPanel userLoginPanel;
	JCheckBox demoCheckBox = new JCheckBox();
	JPanel buttonPanel = new JPanel();
	JButton okBut = new JButton();
	JButton cancelBut = new JButton();

	public LoginDialog(DesktopFrame desk, String title, boolean modal) {
		this(desk, title, modal, null);
	}

	/**
	 * Errors while building the layout are logged and printed, not thrown, so the dialog still
	 * exists, perhaps partly built; codebase is null when the three-argument constructor is used.
	 */
	public LoginDialog(DesktopFrame desk, String title, boolean modal, String codebase) {
		super(desk, title, modal);
		this.desk = desk;
		this.codebase = codebase;
		try {
			jbInit();
			pack();
			setLocationRelativeTo(desk);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		userLoginPanel = new UserLoginPanel();
		contentPane.setLayout(new GridBagLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.setBackground(MainFrame.secondBackground);
		ipLabel.setText(desk.getProperty("userLoginDialogIpAddress"));
		portLabel.setText(desk.getProperty("userLoginDialogPort"));
		SSLCheckBox.setText(desk.getProperty("userLoginDialogSSL"));
		SSLCheckBox.setOpaque(false);
		demoCheckBox.setText(desk.getProperty("userLoginDialogDemo"));
		demoCheckBox.setOpaque(false);
		demoCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				demoCheckBox_actionPerformed(e);
			}
		});
		ipTxt.setEditable(true);
		// The listener goes on the editor component because key presses in an editable JComboBox
		// reach that text field, not the combo itself.
		ipTxt.getEditor().getEditorComponent().addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
		okBut.setText(desk.getProperty("ButOk"));
		okBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okBut_actionPerformed(e);
			}
		});
		cancelBut.setText(desk.getProperty("ButCancel"));
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Enter pressed in the other fields clicks OK.
		getRootPane().setDefaultButton(okBut);

		add(ipLabel, 0, 0, 1);
		add(ipTxt, 1, 0, 2);
		add(portLabel, 0, 1, 1);
		add(portTxt, 1, 1, 1);
		add(SSLCheckBox, 2, 1, 1);
		add(userLoginPanel, 0, 2, 3);
		add(demoCheckBox, 0, 3, 3);
		buttonPanel.setOpaque(false);
		buttonPanel.add(okBut);
		buttonPanel.add(cancelBut);
		getContentPane().add(contentPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().setBackground(MainFrame.secondBackground);
		// started from a web page: the controller is the host the program came from
		if (codebase != null) {
			try {
				// getHost gives an empty string for URLs without a host, such as file URLs, so
				// only a real host name is put into the list.
				String host = new URL(codebase).getHost();
				if (host.length() > 0)
					ipTxt.remember(host);
			} catch (MalformedURLException e) {
				Tool.printDebugMsg(e);
			}
		}
	}

	/**
	 * Places c at column x, row y, spanning w columns: column 0 (the labels) gets weightx 0 and
	 * the other columns 1, so any extra width goes to the fields.
	 */
	void add(java.awt.Component c, int x, int y, int w) {
		contentPane.add(c, new GridBagConstraints(x, y, w, 1, x == 0 ? 0.0 : 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
	}

	/**
	 * Demo mode greys out the address, port, SSL and password, while the level combo stays usable.
	 */
	void demoCheckBox_actionPerformed(ActionEvent e) {
		boolean real = !demoCheckBox.isSelected();
		ipTxt.setEnabled(real);
		portTxt.setEnabled(real);
		SSLCheckBox.setEnabled(real);
		userLoginPanel.passwordTxt.setEnabled(real);
	}

	void ipTxt_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			okBut.doClick();
	}

	/**
	 * key names both the UI string and the message shown; the title is always the error title.
	 */
	void error(String key) {
		JOptionPane.showMessageDialog(this, desk.getProperty(key), desk.getProperty("MessageTitleError"),
				JOptionPane.ERROR_MESSAGE);
	}

	/** checks the input, then connects in the background behind the splash */
	void okBut_actionPerformed(ActionEvent e) {
		dummyMode = demoCheckBox.isSelected();
		if (!dummyMode) {
			// getIp reads the editor text, so an address typed but not yet committed to the list
			// is checked.
			String ip = ipTxt.getIp();
			if (ip.length() == 0) {
				error("userLoginDialogMsgEmptyIp");
				return;
			}
			try {
				// Accepts an IP literal or any name that resolves; the result is not kept, only
				// the exception matters.
				InetAddress.getByName(ip);
			} catch (Exception ex) {
				error("Msg_Error_InvalidIP");
				return;
			}
			try {
				// A number out of range goes through the same catch as text that is not a number;
				// a valid value is written back normalized, e.g. " 08080 " becomes "8080".
				int port = Integer.parseInt(portTxt.getText().trim());
				if (port <= 0 || port > 65535)
					throw new NumberFormatException(portTxt.getText());
				portTxt.setText(String.valueOf(port));
			} catch (NumberFormatException ex) {
				error("userLoginDialogMsgInvalidPort");
				return;
			}
			// Applies or drops the picked controller's port, SSL, uid and device id for the
			// address now in the box, so a matching entry's port replaces the one just checked.
			ipTxt.actionPerformed(null);
		}
		// Hidden before connecting; finished() shows it again only on failure.
		setVisible(false);
		connect();
	}

	void connect() {
		// Read on the event thread before the worker starts, so later clicks on the box cannot
		// change this attempt.
		final boolean ssl = SSLCheckBox.isSelected();
		connectWorker = new SwingWorker() {
			public Object construct() {
				try {
					// The result is the new frame or null; any exception is stored in
					// desk.lastConnectError and becomes null, which finished() reports.
					if (dummyMode) {
						MainFrame frame = desk.addMainFrame(LoginDialog.this);
						// Calls getPastEvents_2 with true only when the frame's setting
						// supportEventDescend is exactly the string "true".
						frame.getCurrentDevice().getPastEvents_2(frame.getSets("supportEventDescend").equals("true"));
						return frame;
					}
					return desk.progressPanel.getConnectUsingMainframe(LoginDialog.this, ipTxt, ssl);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					desk.lastConnectError = ex;
					return null;
				}
			}

			public void finished() {
				initShow = false;
				if (get() != null) {
					// On success the address moves to the top of the history list.
					ipTxt.remember(ipTxt.getIp());
					return;
				}
				// The exception's message, if there is one, is added on a new line below the fixed
				// text.
				String reason = desk.lastConnectError == null ? null : desk.lastConnectError.getMessage();
				JOptionPane.showMessageDialog(desk, desk.getProperty("userLoginDialogMsgConnectFailed")
						+ (reason == null ? "" : "\n" + reason), desk.getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				// Shown again only while this is still the desktop's login dialog, so a dialog
				// that has been replaced stays hidden.
				if (desk.dlgLogin == LoginDialog.this)
					setVisible(true);
			}
		};
		// The splash is made, given its text and handed the worker before the worker starts.
		desk.initscreenpanel = new InitScreenPanel(this, desk);
		desk.initscreenpanel.setProgress(desk.getProperty("OpenDeviceConnect"));
		desk.initscreenpanel.showIt(connectWorker);
		connectWorker.start();
	}

	/**
	 * The address box: an editable list of addresses used before. A controller
	 * picked from an agent's list (setData) also brings its port, SSL, uid and
	 * device id; actionPerformed applies them while the address shown is its.
	 */
	public class AgentModelBox extends JComboBox {
		/**
		 * The controller picked through setData; actionPerformed clears it once the address in the
		 * box no longer matches its ip.
		 */
		DeviceEntry entry;

		/**
		 * A null editor item gives "", which OK reports as an empty address.
		 */
		public String getIp() {
			Object item = getEditor().getItem();
			return item == null ? "" : item.toString().trim();
		}

		/** takes the index-th controller of the set */
		public void setData(Set devices, int index) {
			// Walks the set in its iteration order, e.g. index 2 takes the third element; an index
			// that is never reached, including a negative one, leaves entry and the list
			// unchanged.
			Iterator i = devices.iterator();
			for (int n = 0; i.hasNext(); n++) {
				DeviceEntry d = (DeviceEntry) i.next();
				if (n == index) {
					entry = d;
					remember(d.ip);
					return;
				}
			}
		}

		/**
		 * Removes an equal item before inserting at the top, so the list has no duplicates and the
		 * newest address comes first: [a, b] with b becomes [b, a].
		 */
		void remember(String ip) {
			for (int i = 0; i < getItemCount(); i++)
				if (getItemAt(i).equals(ip)) {
					removeItemAt(i);
					break;
				}
			insertItemAt(ip, 0);
			setSelectedIndex(0);
		}

		/**
		 * A match copies the entry's uid, device id, port and SSL; otherwise the port is reset
		 * only while it still shows the entry's port. For example, with entry port 9000 and
		 * another address typed, "9000" becomes DEFAULT_PORT, but a typed "8000" stays.
		 */
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			if (entry != null && entry.ip.equals(getIp())) {
				uid = entry.uid;
				deviceId = entry.deviceID;
				portTxt.setText(String.valueOf(entry.port));
				SSLCheckBox.setSelected(entry.ssl);
			} else {
				if (entry != null && portTxt.getText().trim().equals(String.valueOf(entry.port)))
					portTxt.setText(DEFAULT_PORT); // the picked controller's port goes with it
				entry = null;
				uid = 0;
				deviceId = 0;
			}
		}
	}

	/**
	 * User and password: the user is one of the controller's three levels,
	 * 0 configuration, 1 maintenance, 2 information (monitoring only).
	 */
	public class UserLoginPanel extends JPanel {
		/**
		 * The order of the keys makes the combo index the level number that getUsetLevel returns.
		 */
		final String[] levelKeys = { "userLoginDialogLevelConfiguration", "userLoginDialogLevelMaintenance",
			"userLoginDialogLevelInformation" };
		JComboBox levelCbx = new JComboBox();
		JPasswordField passwordTxt = new JPasswordField(12);

		UserLoginPanel() {
			setOpaque(false);
			setLayout(new GridBagLayout());
			for (int i = 0; i < levelKeys.length; i++)
				levelCbx.addItem(desk.getProperty(levelKeys[i]));
			GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 3), 0, 0);
			add(new JLabel(desk.getProperty("userLoginDialogUser")), c);
			// c is reused: labels go at column 0, rows 0 and 1, then the password at (1,1) and the
			// level combo at (1,0); add copies the constraints, so later changes do not move
			// earlier components.
			c.gridy = 1;
			add(new JLabel(desk.getProperty("userLoginDialogPassword")), c);
			c.gridx = 1;
			c.weightx = 1.0;
			add(passwordTxt, c);
			c.gridy = 0;
			add(levelCbx, c);
		}

		public String getUsername() {
			// Returns the shown, translated level text, not a key; the combo always has three
			// items, so a selection exists.
			return levelCbx.getSelectedItem().toString();
		}

		public String getPassword() {
			return new String(passwordTxt.getPassword());
		}

		public int getUsetLevel() {
			return levelCbx.getSelectedIndex();
		}
	}
}
