/*
 * Builds the application window and the resource service every pane uses. The constructor loads
 * strings.properties and settings.properties from the class path and sets the MainFrame colour
 * statics; jbInit then builds the menus, shared dialogs and drive tray icons. Each connection
 * frame comes from an add method and is registered by showInDesk under a number from newFrameCode,
 * in containers, which getContainer reads under the same lock. Internal frame events lend and take
 * back the active MainFrame's menus and set the window title. Closing a frame goes through
 * forgetFrame, which selects another frame.
 */
package veltevan;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeCellRenderer;

import veltevan.dialog.DlgMessage;
import veltevan.eonpath.MPIOCreateWizard;
import veltevan.sound.AlertSound;
import veltevan.sound.BeeperHandler;
import veltevan.sound.SoundAlertOption;
import veltevan.view.AgentListDialog;
import veltevan.view.layout.ProgressPanel;

import tool.Tool;

/**
 * The RAID manager desktop: one JDesktopPane holding a MainFrame per connected
 * controller, the system/tools/help menus (the active MainFrame lends its
 * Refresh, Logout, Action, Command and License menus), and the resource service
 * (UI strings, settings, images, sounds) read from the class path.
 */
public class DesktopFrame extends JFrame {
	static final String STRINGS = "strings.properties";
	static final String SETTINGS = "settings.properties";
	static final String IMAGE_DIR = "images/";
	/**
	 * Client property key under which setHelpId stores a component's help id.
	 */
	static final String HELP_ID = "helpId";
	/** controller assignment texts: [by role | by location][controller index] */
	static final String[][] CTLR_ASSIGN_KEYS = {
		{ "ctlrAssignPrimary", "ctlrAssignSecondary" },
		{ "SlotAController", "SlotBController" } };
	/**
	 * Same layout as CTLR_ASSIGN_KEYS: row 0 by role, row 1 by location, with the short texts.
	 */
	static final String[][] SHORT_CTLR_ASSIGN_KEYS = {
		{ "ctlrAssignPrimaryShort", "ctlrAssignSecondaryShort" },
		{ "ctlrAssignSlotAShort", "ctlrAssignSlotBShort" } };
	/** drive tray pictures: colours (0 = not a member), directions (angle/90), statuses */
	static final int TRAY_COLORS = 16, TRAY_DIRECTIONS = 4, TRAY_STATUSES = 16;

	/**
	 * Loaded once in the constructor; a missing file leaves it empty, so getProperty then returns
	 * every key as its own text.
	 */
	Properties strings;
	Properties settings;
	/**
	 * Cache keyed by image key or path, holding placeholders too.
	 */
	HashMap<String, ImageIcon> images = new HashMap<String, ImageIcon>();
	/**
	 * Frame number to frame; it is also the lock for nextFrameCode.
	 */
	HashMap<Integer, JInternalFrame> containers = new HashMap<Integer, JInternalFrame>();
	/**
	 * Starts at 1 and only grows, so a number is never handed out twice, even after its frame
	 * closes.
	 */
	int nextFrameCode = 1;
	String baseTitle;

	public JDesktopPane deskPane = new JDesktopPane();
	public JMenuBar sysMenuBar = new JMenuBar();
	public JMenu sysMenu = new JMenu();
	JMenuItem connectMenuItem = new JMenuItem();
	JMenuItem exitMenuItem = new JMenuItem();
	JMenu toolMenu = new JMenu();
	JMenuItem autoDiscoveryMenuItem = new JMenuItem();
	JMenuItem backupServiceitem = new JMenuItem();
	JMenuItem initMPIOMenuItem = new JMenuItem();
	JMenuItem vdsMenuItem = new JMenuItem();
	JMenuItem alertSoundMenuItem = new JMenuItem();
	/** the alert sound of each controller window (its filter is set in the sound options dialog) */
	public HashMap<MainFrame, AlertSound> alertSounds = new HashMap<MainFrame, AlertSound>();
	public JMenu helpMenu = new JMenu();
	JMenuItem aboutMenuItem = new JMenuItem();

	public boolean isApplet = false;
	public String codebase = null;
	public boolean isSANWatchPortal = false;
	public boolean supportBeeper = false;
	public LoginDialog dlgLogin;
	public InitScreenPanel initscreenpanel;
	public ProgressPanel progressPanel;
	public BeeperHandler beeperHandler = new BeeperHandler();
	public DlgMessage m_dlgMsg;
	public AboutFrameOrigin aboutFrame;
	public long lastGcTime = 0;
	/** why the last addMainFrame failed (shown by the login dialog) */
	public Exception lastConnectError;
	/**
	 * Indexed [colour][direction][status]; jbInit builds the large set at 24x12 and the small set
	 * at 12x6.
	 */
	public ImageIcon[][][] imgTray, smallImgTray;
	public ImageIcon[] imgTrayEmpty, smallImgTrayEmpty;

	/**
	 * Shared by every frame shown through showInDesk. Activating a MainFrame lends its menus,
	 * while any other frame only sets the title; deactivating a MainFrame takes its menus back.
	 */
	InternalFrameAdapter frameActivation = new InternalFrameAdapter() {
		public void internalFrameActivated(InternalFrameEvent e) {
			if (e.getInternalFrame() instanceof MainFrame)
				activateMainFrame((MainFrame) e.getInternalFrame());
			else
				titleAppend(e.getInternalFrame().getTitle());
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			if (e.getInternalFrame() instanceof MainFrame)
				releaseMenus((MainFrame) e.getInternalFrame());
		}

		// A closing MainFrame is skipped here because removeMainFrame handles it, and also
		// releases its menus.
		public void internalFrameClosed(InternalFrameEvent e) {
			if (!(e.getInternalFrame() instanceof MainFrame))
				forgetFrame(e.getInternalFrame());
		}
	};

	public DesktopFrame(boolean isApplet, String codebase) {
		this.isApplet = isApplet;
		this.codebase = codebase;
		// Strings and settings must be loaded before getSets, getConfSets and jbInit, which all
		// read them.
		strings = loadProperties(STRINGS);
		settings = loadProperties(SETTINGS);
		// Only the exact text "true" turns these on; an unset name gives "" and so false.
		isSANWatchPortal = "true".equals(getSets("SANWatchPortal"));
		supportBeeper = "true".equals(getSets("supportBeeper"));
		baseTitle = getConfSets("productName_StrMgr");
		initColors();
		try {
			// An exception in jbInit is only logged, leaving the window partly built.
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/** the colour scheme of all panes: MainFrame's colour statics, from the settings color.<field>=#RRGGBB */
	public static void initColors() {
		// Static, so it loads its own copy of the settings instead of using the field.
		Properties settings = loadProperties(SETTINGS);
		// Every public field of MainFrame is tried; set(null, …) works only for static Color
		// fields, and any other field that has a setting throws, which is logged. For example,
		// color.mainBackground=#E0E0E0 gives the colour (224, 224, 224).
		java.lang.reflect.Field[] fs = MainFrame.class.getFields();
		for (int i = 0; i < fs.length; i++) {
			String v = settings.getProperty("color." + fs[i].getName(), "");
			try {
				// An empty or missing value skips the field, which keeps its default.
				if (v.length() > 0)
					fs[i].set(null, Color.decode(v));
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
	}

	void jbInit() throws Exception {
		setTitle(baseTitle);
		// getImageIcon never returns null for a non-null key, so getImage() has an image even when
		// the file is missing.
		setIconImage(getImageIcon("mainFrameIcon").getImage());
		// Closing the window goes through exitMenuItem_actionPerformed, so internal frames are
		// disposed before exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitMenuItem_actionPerformed(null);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		deskPane.setBackground(MainFrame.mainBackground);
		getContentPane().add(deskPane, BorderLayout.CENTER);
		// Keeps every internal frame the size of the desk; showInDesk sizes new frames the same
		// way.
		deskPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				JInternalFrame[] frames = deskPane.getAllFrames();
				for (int i = 0; i < frames.length; i++)
					frames[i].setSize(deskPane.getSize());
			}
		});

		sysMenu.setText(getProperty("menuSystem"));
		connectMenuItem.setText(getProperty("desktopMenuConnect"));
		connectMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLoginDialog();
			}
		});
		exitMenuItem.setText(getProperty("desktopMenuExit"));
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitMenuItem_actionPerformed(e);
			}
		});
		sysMenu.add(connectMenuItem);
		sysMenu.addSeparator();
		sysMenu.add(exitMenuItem);

		toolMenu.setText(getProperty("desktopMenuTools"));
		autoDiscoveryMenuItem.setText(getProperty("desktopMenuAutoDiscovery"));
		autoDiscoveryMenuItem.addActionListener(new DesktopFrame_autoDiscoveryMenuItem_actionAdapter(this));
		backupServiceitem.setText(getProperty("desktopMenuBackupService"));
		backupServiceitem.addActionListener(new DesktopFrame_backupServiceitem_actionAdapter(this));
		initMPIOMenuItem.setText(getProperty("desktopMenuInitMPIO"));
		initMPIOMenuItem.addActionListener(new DesktopFrame_initMPIOMenuItem_actionAdapter(this));
		toolMenu.add(autoDiscoveryMenuItem);
		toolMenu.add(backupServiceitem);
		vdsMenuItem.setText(getProperty("desktopMenuVds"));
		vdsMenuItem.addActionListener(new DesktopFrame_vdsMenuItem_actionAdapter(this));
		toolMenu.add(initMPIOMenuItem);
		toolMenu.add(vdsMenuItem);
		alertSoundMenuItem.setText(getProperty("menuAlertSoundOption"));
		alertSoundMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlertSound sound = alertSounds.get(deskPane.getSelectedFrame());
				if (sound == null)
					return;
				SoundAlertOption dlg = new SoundAlertOption(DesktopFrame.this);
				dlg.setSoundOptionFilter(sound);
				dlg.setVisible(true);
			}
		});
		toolMenu.add(alertSoundMenuItem);

		helpMenu.setText(getProperty("desktopMenuHelp"));
		aboutMenuItem.setText(getProperty("desktopMenuAbout"));
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// aboutOnly is true here, so only the product name and version are shown.
				aboutFrame.showWithDevice(null, null, 0, true);
			}
		});
		helpMenu.add(aboutMenuItem);

		// a MainFrame puts its Action, Command and License menus at 2, 3 and 4
		sysMenuBar.add(sysMenu);
		sysMenuBar.add(toolMenu);
		sysMenuBar.add(helpMenu);
		setJMenuBar(sysMenuBar);

		m_dlgMsg = new DlgMessage(this, "", "", false);
		// Built once and reused; the dialog only hides on close.
		aboutFrame = new AboutFrameOrigin(this);
		progressPanel = new ProgressPanel(this, getImageIcon("logoGif"));
		// 16 x 4 x 16 = 1024 icons per size.
		imgTray = makeTrays(24, 12);
		smallImgTray = makeTrays(12, 6);
		imgTrayEmpty = new ImageIcon[TRAY_DIRECTIONS];
		smallImgTrayEmpty = new ImageIcon[TRAY_DIRECTIONS];
		// Empty trays have no lamp and a dark grey body, one for each direction.
		for (int d = 0; d < TRAY_DIRECTIONS; d++) {
			imgTrayEmpty[d] = makeTray(24, 12, d, null, Color.darkGray);
			smallImgTrayEmpty[d] = makeTray(12, 6, d, null, Color.darkGray);
		}

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is capped at 1024x768 and at the screen, then centred; on a 1280x1024 screen
		// it is 1024x768 at (128, 128).
		setSize(Math.min(1024, screen.width), Math.min(768, screen.height));
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}

	public static void main(String[] args) {
		try {
			// The look and feel is set before any component exists, so every component uses it.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		// Everything runs on the event dispatching thread. The splash is shown before the desktop
		// appears and stopped after it, and then the modal login dialog opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DesktopFrame desk = new DesktopFrame(false, null);
				InitScreenPanel splash = new InitScreenPanel(desk);
				splash.showIt3();
				desk.setVisible(true);
				splash.stop();
				desk.showLoginDialog();
			}
		});
	}

	/** Shows the (modal) login dialog; OK starts the connect chain (LoginDialog). */
	public void showLoginDialog() {
		// A disposed dialog is replaced by a new one; the applet variant also receives the
		// codebase.
		if (dlgLogin == null || !dlgLogin.isDisplayable()) {
			if (isApplet)
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true, codebase);
			else
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
		}
		dlgLogin.setLocationRelativeTo(this);
		dlgLogin.setVisible(true);
	}

	//////////////////////////////////////////////////////////////////
	// frames
	//////////////////////////////////////////////////////////////////

	/** Connects to the controller the dialog names and shows its MainFrame. */
	public MainFrame addMainFrame(LoginDialog dialog) throws Exception {
		// Cleared first so the login dialog never shows an error from an earlier attempt. A
		// failing MainFrame constructor is recorded and rethrown before any sound or desk entry is
		// made.
		lastConnectError = null;
		final MainFrame frame;
		try {
			frame = isApplet ? new MainFrame(this, dialog, isApplet, codebase) : new MainFrame(this, dialog, isApplet);
		} catch (Exception e) {
			lastConnectError = e;
			throw e;
		}
		alertSounds.put(frame, new AlertSound(frame));
		showInDesk(frame, newFrameCode());
		return frame;
	}

	/** Opens an EonPath (MPIO) frame for the host the dialog names. */
	public EonPathMainFrame addEonPathMainFrame(LoginDialog dialog) throws Exception {
		// The number is taken before construction because the EonPath frame receives it; a failed
		// construction leaves that number unused.
		int code = newFrameCode();
		EonPathMainFrame frame;
		try {
			frame = new EonPathMainFrame(this, dialog, code);
		} catch (Exception e) {
			lastConnectError = e; // the progress panel only logs it
			throw e;
		}
		showInDesk(frame, code);
		return frame;
	}

	/** Opens a VDS frame for the host whose agent the dialog names. */
	public VdsMainFrame addVdsMainFrame(LoginDialog dialog) throws Exception {
		// Unlike the other add methods, this does not record failures in lastConnectError;
		// vdsMenuItem_actionPerformed reports them itself.
		VdsMainFrame frame = new VdsMainFrame(this, dialog);
		showInDesk(frame, newFrameCode());
		return frame;
	}

	/** Opens the backup/restore client in the desktop. */
	void initbackupServiceMenuItem_actionPerformed(ActionEvent e) {
		showInDesk(new peltarel.MainFrame(this), newFrameCode());
	}

	int newFrameCode() {
		// Uses the containers lock, the same one showInDesk and getContainer hold, so two threads
		// never get the same number.
		synchronized (containers) {
			return nextFrameCode++;
		}
	}

	/** registers the frame under its code and shows it, selected, in the desktop */
	void showInDesk(final JInternalFrame frame, final int code) {
		// Registering, adding and selecting all happen in this one Runnable so that they run on
		// the event dispatching thread.
		Runnable r = new Runnable() {
			public void run() {
				synchronized (containers) {
					containers.put(Integer.valueOf(code), frame);
				}
				// Added before the frame is selected, so the activation that the selection causes
				// already lends the menus or sets the title.
				frame.addInternalFrameListener(frameActivation);
				frame.setSize(deskPane.getSize());
				deskPane.add(frame);
				frame.setVisible(true);
				selectFrame(frame);
			}
		};
		// The Runnable runs at once on that thread. From any other thread, invokeAndWait blocks
		// the caller until the frame is shown, and a failure there is only logged.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
	}

	/** Called by a closing MainFrame: takes back the menus and forgets the frame. Its tree may still be told that it
	 * lost the focus after the frame let go of the desktop: it draws its nodes plainly from now on. */
	public void removeMainFrame(MainFrame frame) {
		(frame.naviTree != null ? frame.naviTree : frame.rootTree).setCellRenderer(new DefaultTreeCellRenderer());
		// Without its entry, the alert sound menu item finds nothing for this frame.
		alertSounds.remove(frame);
		releaseMenus(frame);
		// The frame's support-info item sits in the help menu, where activateMainFrame shows it
		// only for the active frame.
		helpMenu.remove(frame.mnuGetSupportInfo);
		forgetFrame(frame);
	}

	void forgetFrame(JInternalFrame frame) {
		synchronized (containers) {
			// Removes by value, because the caller has the frame but not its number.
			containers.values().remove(frame);
		}
		deskPane.remove(frame);
		deskPane.repaint();
		JInternalFrame[] rest = deskPane.getAllFrames();
		// If no frame is selected after the removal, the first remaining frame is selected so that
		// the title and menus follow it.
		if (rest.length > 0 && deskPane.getSelectedFrame() == null)
			selectFrame(rest[0]);
		JInternalFrame selected = deskPane.getSelectedFrame();
		// In SANWatch portal mode the title is left unchanged.
		if (!isSANWatchPortal)
			titleAppend(selected == null ? null : selected.getTitle());
	}

	/** the frame registered under the code (EonPath panes and dialogs find their frame so) */
	public JInternalFrame getContainer(int frameCode) {
		synchronized (containers) {
			return containers.get(Integer.valueOf(frameCode));
		}
	}

	void selectFrame(JInternalFrame frame) {
		// setSelected can be vetoed; the veto is logged and the frame stays in front but
		// unselected.
		try {
			frame.toFront();
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			Tool.printDebugMsg(e);
		}
	}

	void activateMainFrame(MainFrame frame) {
		// The frame puts its own menus on the bar; then only the active MainFrame's support-info
		// item stays visible and every other MainFrame's item is hidden.
		frame.setMenubarAndTitle();
		JInternalFrame[] frames = deskPane.getAllFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof MainFrame)
				((MainFrame) frames[i]).mnuGetSupportInfo.setVisible(frames[i] == frame);
	}

	/** takes the menus a MainFrame lent to the desktop menu bar out again */
	void releaseMenus(MainFrame frame) {
		// Called on deactivation and again by removeMainFrame; removing a menu that is no longer
		// there changes nothing.
		sysMenu.remove(frame.mnuRefresh);
		sysMenu.remove(frame.mnuSwitchDualDevice);
		sysMenu.remove(frame.mnuSysLogout);
		sysMenuBar.remove(frame.mnuAction);
		sysMenuBar.remove(frame.mnuCmd);
		sysMenuBar.remove(frame.mnuHelp);
		// validate and repaint make the bar lay out again without the removed menus.
		sysMenuBar.validate();
		sysMenuBar.repaint();
	}

	public void titleAppend(String title) {
		// With baseTitle P, a title C gives "P - C", while null or an empty title gives P alone.
		setTitle(title == null || title.length() == 0 ? baseTitle : baseTitle + " - " + title);
	}

	void exitMenuItem_actionPerformed(ActionEvent e) {
		// Every internal frame is disposed before the JVM exits, with no confirmation.
		JInternalFrame[] frames = deskPane.getAllFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
		System.exit(0);
	}

	//////////////////////////////////////////////////////////////////
	// tools menu
	//////////////////////////////////////////////////////////////////

	/**
	 * Auto discovery: edit the primary-agent (proxy) list kept in proxy.txt, then
	 * list the controllers those agents know; the one double-clicked goes into
	 * the login dialog.
	 */
	void autoDiscoveryMenuItem_actionPerformed(ActionEvent e) {
		// The dialog is created but not shown here, so the chosen controller can be written into
		// it before showLoginDialog reuses it.
		if (dlgLogin == null || !dlgLogin.isDisplayable())
			dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
		GetPrimaryAgentList agentList = new GetPrimaryAgentList(this, dlgLogin);
		// The saved list is read and the table refreshed before the editor opens, so it starts
		// with the saved agents.
		agentList.readProxyFile();
		agentList.proxyModel.fireTableDataChanged();
		agentList.proxyDialog.setLocationRelativeTo(this);
		agentList.showInputDialog();
		Set proxys = agentList.getProxys();
		// An empty agent set ends here without listing any controllers.
		if (proxys.isEmpty())
			return;
		AgentListDialog devices = new AgentListDialog(dlgLogin, this, proxys);
		devices.show();
		if (devices.getDevices().size() > 0) {
			// The controllers found go into the address field starting with the first, and
			// actionPerformed(null) applies that choice before the dialog opens.
			dlgLogin.ipTxt.setData(devices.getDevices(), 0);
			dlgLogin.ipTxt.actionPerformed(null);
			showLoginDialog();
		}
	}

	/** Opens the MPIO creation wizard for the active EonPath frame (opening one if none). */
	void initMPIOMenuItem_actionPerformed(ActionEvent e) {
		JInternalFrame selected = deskPane.getSelectedFrame();
		// Prefers the selected EonPath frame, then the first EonPath frame in the desk, and
		// connects a new one only when there is none.
		EonPathMainFrame frame = selected instanceof EonPathMainFrame ? (EonPathMainFrame) selected : null;
		if (frame == null) {
			JInternalFrame[] frames = deskPane.getAllFrames();
			for (int i = 0; i < frames.length && frame == null; i++)
				if (frames[i] instanceof EonPathMainFrame)
					frame = (EonPathMainFrame) frames[i];
		}
		if (frame == null) {
			if (dlgLogin == null || !dlgLogin.isDisplayable())
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
			// Cleared so that only an error from this connect attempt is shown; a null frame with
			// no recorded error returns without a message.
			lastConnectError = null;
			frame = progressPanel.getConnectUsingEonpathFrame(dlgLogin);
			if (frame == null) {
				if (lastConnectError != null) // refused, as the VDS item says
					JOptionPane.showMessageDialog(this, getProperty("EonPathMainFrame_OpenFail") + "\n" + lastConnectError.getMessage(),
							getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The wizard is given the frame number, not the frame.
		MPIOCreateWizard wizard = new MPIOCreateWizard(this, frame.frameCode);
		wizard.setLocationRelativeTo(this);
		wizard.setVisible(true);
	}

	/** Opens the VDS window of the host agent last logged in to (the login dialog's address). */
	void vdsMenuItem_actionPerformed(ActionEvent e) {
		if (dlgLogin == null || !dlgLogin.isDisplayable())
			dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
		// A failed VDS connection is logged and shown with its message, and nothing is added to
		// the desk.
		try {
			addVdsMainFrame(dlgLogin);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			JOptionPane.showMessageDialog(this, getProperty("VdsMainFrame_OpenFail") + "\n" + ex.getMessage(),
					getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
	}

	//////////////////////////////////////////////////////////////////
	// resources
	//////////////////////////////////////////////////////////////////

	static Properties loadProperties(String name) {
		Properties p = new Properties();
		try {
			// A name without a leading slash is resolved in this class's package. A missing
			// resource is logged and, like any read error, yields empty Properties.
			InputStream in = DesktopFrame.class.getResourceAsStream(name);
			if (in != null) {
				// Read as UTF-8 through a Reader instead of the ISO-8859-1 that Properties.load
				// uses for an InputStream.
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} else {
				Tool.printDebugMsg("resource missing: " + name);
			}
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		return p;
	}

	/** UI string of the key; the key itself when the strings lack it */
	public String getProperty(String key) {
		// A missing key is logged and returned as its own text, so the UI shows the key instead of
		// null.
		String text = strings.getProperty(key);
		if (text == null) {
			Tool.printDebugMsg("no UI string for key " + key);
			return key;
		}
		return text;
	}

	/** setting (compared with "true" by the callers); "" when unset */
	public String getSets(String name) {
		return settings.getProperty(name, "");
	}

	/** product configuration (product name ...), from the settings file */
	public String getConfSets(String name) {
		// The same lookup in the same settings file as getSets.
		return settings.getProperty(name, "");
	}

	public ImageIcon getImageIcon(String key) {
		return getImageIcon(key, null);
	}

	/**
	 * Image named by key (images/<key>.png beside this class), or, with key null,
	 * the picture at path (class path first, then file).
	 */
	public ImageIcon getImageIcon(String key, String path) {
		// The key wins when both are given; when both are null the method returns null and caches
		// nothing.
		String id = key != null ? key : path;
		if (id == null)
			return null;
		synchronized (images) {
			ImageIcon icon = images.get(id);
			if (icon != null)
				return icon;
			// Key logo looks up images/logo.png in the veltevan package. Path a/b.gif tries
			// veltevan/a/b.gif, then /a/b.gif at the class path root, then the file a/b.gif.
			URL url = DesktopFrame.class.getResource(key != null ? IMAGE_DIR + key + ".png" : path);
			if (url == null && key == null && path.startsWith("/") == false)
				url = DesktopFrame.class.getResource("/" + path);
			if (url != null)
				icon = new ImageIcon(url);
			else if (key == null && new File(path).isFile())
				icon = new ImageIcon(path);
			else {
				Tool.printDebugMsg("image missing: " + id);
				// A blank 16x16 image is cached under the id, so a missing image is logged once
				// and later calls get the same blank icon.
				icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			}
			images.put(id, icon);
			return icon;
		}
	}

	/** sound file of an alert type (settings name the class-path file) */
	public URL getUrl(String name) {
		// Null when the setting is absent or no class-path resource has that path.
		String path = settings.getProperty(name);
		return path == null ? null : DesktopFrame.class.getResource(path);
	}

	public String getCtlrAssignItem(int type, int idx) {
		return assignText(CTLR_ASSIGN_KEYS, type, idx);
	}

	public String getShortCtlrAssignItem(int type, int idx) {
		return assignText(SHORT_CTLR_ASSIGN_KEYS, type, idx);
	}

	String assignText(String[][] keys, int type, int idx) {
		// A type or index out of range gives an empty string; type 1, index 0 picks the key
		// SlotAController.
		if (type < 0 || type >= keys.length || idx < 0 || idx >= keys[type].length)
			return "";
		return getProperty(keys[type][idx]);
	}

	/** Records the context-help id of a component (shown as its help tooltip id). */
	public void setHelpId(Component component, String helpId) {
		// Other components are ignored, since client properties exist only on JComponent.
		if (component instanceof JComponent)
			((JComponent) component).putClientProperty(HELP_ID, helpId);
	}

	/**
	 * One body colour for each of the 16 tray colour indexes.
	 */
	static final Color[] TRAY_COLOR = { Color.lightGray, new Color(0, 160, 0), new Color(0, 90, 200),
		new Color(200, 120, 0), new Color(150, 0, 150), new Color(0, 150, 150), new Color(160, 160, 0),
		new Color(200, 60, 60), new Color(90, 90, 200), new Color(0, 200, 100), new Color(255, 158, 96),
		new Color(159, 123, 0), new Color(100, 0, 0), new Color(8, 127, 0), new Color(200, 255, 0),
		new Color(120, 120, 120) };
	/**
	 * Lamp colours by status; index 0 is null and draws no lamp.
	 */
	static final Color[] STATUS_COLOR = { null, Color.green, Color.yellow, Color.red, Color.orange,
		Color.white, Color.cyan, Color.magenta };

	ImageIcon[][][] makeTrays(int w, int h) {
		// Status s uses the lamp STATUS_COLOR[s % 8], so status 11 gets red and status 8 gets no
		// lamp.
		ImageIcon[][][] trays = new ImageIcon[TRAY_COLORS][TRAY_DIRECTIONS][TRAY_STATUSES];
		for (int c = 0; c < TRAY_COLORS; c++)
			for (int d = 0; d < TRAY_DIRECTIONS; d++)
				for (int s = 0; s < TRAY_STATUSES; s++)
					trays[c][d][s] = makeTray(w, h, d, STATUS_COLOR[s % STATUS_COLOR.length], TRAY_COLOR[c]);
		return trays;
	}

	/** a drive tray: body in the group colour, a status lamp at the front; directions 1 and 3 stand upright */
	ImageIcon makeTray(int w, int h, int direction, Color lamp, Color body) {
		// Odd directions swap width and height: 24x12 with direction 1 becomes a 12x24 image.
		boolean upright = direction % 2 == 1;
		int iw = upright ? h : w, ih = upright ? w : h;
		BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(body);
		g.fillRect(0, 0, iw, ih);
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(1));
		g.drawRect(0, 0, iw - 1, ih - 1);
		if (lamp != null) {
			// The lamp's side is a third of the shorter image side and at least 2, which is 4
			// pixels at 24x12 and 2 at 12x6.
			int l = Math.max(2, Math.min(iw, ih) / 3);
			g.setColor(lamp);
			// Directions 0 and 1 put the lamp 2 pixels from the top-left corner, and 2 and 3 put
			// it 2 pixels from the bottom-right; at 24x12 with direction 2 it fills from (18, 6).
			if (direction == 0 || direction == 1)
				g.fillRect(2, 2, l, l);
			else
				g.fillRect(iw - 2 - l, ih - 2 - l, l, l);
		}
		// Releases the graphics context once drawing is done.
		g.dispose();
		return new ImageIcon(img);
	}
}
