/*
 * Builds the Swing panel for viewing, setting up and running one restore task taken from the
 * parent frame's task list. A navigation-tree selection or an outlook-bar tab change picks a
 * RestoreTask and calls initPane, which fills both the plain form fields and the source, target
 * and final sheet pages from it. The panel's own inputs and the source and target pages are
 * editable only while the task's status is -1. Apply copies the sheet pages' server, credentials,
 * path, device and file selection back into the task, sets status 0 and calls initPane again.
 * Start then sets status 1, stamps the start time and runs the task on a new thread, while Abort
 * calls the task's abort; the outlook-bar buttons swap which sheet page is shown inside jPanel4.
 */
package peltarel;

import com.l2fprod.common.demo.OutlookBarMain;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.BackupTask;
import ndmp.data.Const;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;

import veltevan.DesktopFrame;
import veltevan.view.layout.PanelTitle;

import org.apache.log4j.Logger;

import xdr.Ndmp;
import xdr.XdrException;

public class RestoreTaskPane extends JPanel {
	/**
	 * Shared logger; the task thread writes caught exceptions to it at debug level before showing
	 * an error dialog.
	 */
	static Logger log = Logger.getLogger("ndmp_log");

	/**
	 * One listener instance, handed out by getTreeSelectionListener, so the navigation tree can
	 * route RestoreTask selections to this pane.
	 */
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

	/**
	 * Holds sourcePane, targetPane and finalPane as tabs; the tree listener resets it to its first
	 * tab on every task selection.
	 */
	JTabbedPane tab_restPane = new JTabbedPane();

	JPanel jPanel1 = new JPanel();

	/**
	 * Toggles between "start" and "abort" through its action command; setInputFieldEnableAndClean
	 * always sets it to the opposite of the input fields, so Start is usable only once the
	 * settings are locked.
	 */
	JButton but_doTask = new JButton();

	JPanel targetPane = new JPanel();

	JPanel finalPane = new JPanel();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	JLabel jLabel4 = new JLabel();

	JComboBox cbx_targetServer = new JComboBox();

	JLabel jLabel5 = new JLabel();

	JTextField txt_targetPath = new JTextField();

	JButton but_targetPath = new JButton();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

	JLabel jLabel6 = new JLabel();

	JTextField txt_sourceServer2 = new JTextField();

	JLabel jLabel7 = new JLabel();

	JTextField txt_targetServer = new JTextField();

	JLabel jLabel9 = new JLabel();

	JTextField txt_backupName = new JTextField();

	JLabel jLabel19 = new JLabel();

	JTextField txt_backupType = new JTextField();

	JLabel jLabel10 = new JLabel();

	JLabel jLabel11 = new JLabel();

	JTextField txt_backupFiles = new JTextField();

	/**
	 * Read-only date fields use Const.DATE_FMT; initPane sets their values as Date objects, not as
	 * text.
	 */
	JFormattedTextField fmttxt_backupTime = new JFormattedTextField(
			Const.DATE_FMT);

	JLabel jLabel2 = new JLabel();

	JFormattedTextField fmttxt_stTime = new JFormattedTextField(Const.DATE_FMT);

	JLabel jLabel3 = new JLabel();

	/**
	 * Uses Const.SPEND_FMT; initPane passes it an Integer array of hours, minutes and seconds for
	 * finished tasks.
	 */
	JFormattedTextField fmttxt_spendTime = new JFormattedTextField(
			Const.SPEND_FMT);

	JButton but_apply = new JButton();

	JLabel jLabel8 = new JLabel();

	JLabel jLabel12 = new JLabel();

	JTextField txt_targetID = new JTextField();

	JPasswordField txt_targetPwd = new JPasswordField();

	JLabel jLabel13 = new JLabel();

	JTextField txt_sourceServer = new JTextField();

	JLabel jLabel14 = new JLabel();

	JLabel jLabel15 = new JLabel();

	JTextField txt_sourceID = new JTextField();

	JPasswordField txt_sourcePwd = new JPasswordField();

	JPanel sourcePane = new JPanel();

	/**
	 * Created in jbInit rather than here because the constructor takes parent, which is still null
	 * while field initializers run.
	 */
	SourceSheetPage sourceSheetPage;

	TargetSheetPage targetSheetPage;

	/**
	 * Needs no parent, so unlike the other two sheet pages it can be built at declaration.
	 */
	RestoreFinalSheetPage finalSheetPage = new RestoreFinalSheetPage();

	JPanel finalContentPanel = new JPanel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel jLabel1 = new JLabel();

	JTextField txt_taskName = new JTextField();

	JLabel jLabel16 = new JLabel();

	JTextField txt_status = new JTextField();

	/**
	 * Task currently shown; set only by initPane and read by the apply, start and file-selection
	 * handlers, which therefore assume initPane has already run.
	 */
	RestoreTask task;

	/**
	 * Owning frame, which supplies dataServers, restoreTasks, contentPane, the selection dialogs
	 * and the shared scanTapePane and jPanel2.
	 */
	MainFrame parent;

	JLabel jLabel17 = new JLabel();

	JComboBox cbx_sourceTape = new JComboBox();

	JLabel jLabel18 = new JLabel();

	JTextField txt_sourceFiles = new JTextField();

	JButton but_sourceFiles = new JButton();

	PanelTitle restoreTitle;

	JPanel jPanel4 = new JPanel();

	JScrollPane jScrollPane3 = new JScrollPane();

	BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * One tab per restore task, titled with the task alias; changing the selected tab looks the
	 * task up again by that title.
	 */
	JOutlookBar outlookBar = new JOutlookBar();

	JPanel outlookBarPanel;

	/**
	 * Pairs of button label and icon name: even indexes are labels and action commands, odd ones
	 * icons. jbInit swaps in icon keys when parent.desk is a DesktopFrame, and
	 * but_Setting_actionPerformed matches commands against indexes 0, 2 and 4.
	 */
	String[] buttons = { "Source Setting", "icons/outlook-inbox.gif",
			"Destination Setting", "icons/outlook-outbox.gif", "Final",
			"icons/outlook-inbox.gif" };

	JScrollPane jScrollPane1 = new JScrollPane();

	JPanel jPanel2 = new JPanel();

	JScrollPane jScrollPane2 = new JScrollPane();

	JScrollPane jScrollPane4 = new JScrollPane();

	JPanel jPanel3 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();

	JPanel jPanel5 = new JPanel();

	BorderLayout borderLayout4 = new BorderLayout();

	BorderLayout borderLayout5 = new BorderLayout();

	BorderLayout borderLayout6 = new BorderLayout();

	BorderLayout borderLayout7 = new BorderLayout();

	/**
	 * parent is stored before jbInit because jbInit reads parent.desk, parent.scanTapePane and
	 * parent.jPanel2; any exception from jbInit is only printed, leaving the panel partly built.
	 */
	public RestoreTaskPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public TreeSelectionListener getTreeSelectionListener() {
		return this.treeListener;
	}

	/**
	 * Wraps the task as the node's user object, which is what NaviTreeSelectionListener tests with
	 * instanceof RestoreTask.
	 */
	public DefaultMutableTreeNode getTaskNode(RestoreTask task) {
		return new DefaultMutableTreeNode(task);
	}

	/**
	 * enable sets editing on the panel's own inputs and gives but_doTask the inverse; clean
	 * empties both combo boxes and the text fields so items from a previously shown task do not
	 * pile up.
	 */
	public void setInputFieldEnableAndClean(boolean enable, boolean clean) {
		cbx_targetServer.setEnabled(enable);
		but_targetPath.setEnabled(enable);
		txt_targetPath.setEditable(enable);
		but_apply.setEnabled(enable);
		but_doTask.setEnabled(!enable);
		txt_targetID.setEditable(enable);
		txt_targetPwd.setEditable(enable);
		txt_sourceID.setEditable(enable);
		txt_sourcePwd.setEditable(enable);
		cbx_sourceTape.setEnabled(enable);
		txt_sourceFiles.setEditable(enable);
		but_sourceFiles.setEnabled(enable);
		if (clean) {
			cbx_targetServer.removeAllItems();
			cbx_sourceTape.removeAllItems();
			txt_targetPath.setText("");
			txt_targetServer.setText("");
			txt_targetID.setText("");
			txt_targetPwd.setText("");
			txt_sourceID.setText("");
			txt_sourcePwd.setText("");
			fmttxt_spendTime.setText("");
			fmttxt_stTime.setText("");
			// The source file field is reset to "*" rather than emptied, the same default jbInit
			// gives it.
			txt_sourceFiles.setText("*");

		}
	}

	/**
	 * Status -1 fills the choice lists with defaults and leaves the inputs editable; any other
	 * status locks them and shows the stored settings. Both paths clean all fields first and then
	 * set the backup-record fields shared by every status.
	 */
	public void initPane(RestoreTask task) {
		this.task = task;
		finalSheetPage.setTaskName(task.alias);
		finalSheetPage.setTaskStatus(task.getStatusStr(task.status));
		txt_taskName.setText(task.alias);
		txt_status.setText(task.getStatusStr(task.status));

		// Reset to Start on every call; only status 1 switches it to Abort further down.
		but_doTask.setText("Start");
		but_doTask.setActionCommand("start");
		// -1 is the only editable status; but_apply_actionPerformed moves a task to 0.
		if (task.status == -1) {

			setInputFieldEnableAndClean(true, true);

			sourceSheetPage.setInputFieldEnableAndClean(true, true);
			targetSheetPage.setInputFieldEnableAndClean(true, true);
			finalSheetPage.setInputFieldEnableAndClean(true, true);

			// One entry per data server in parent.dataServers, in iteration order, using each
			// server's toString.
			String targetServer[] = new String[parent.dataServers.size()];
			int m = 0;
			String[] sourceDev;
			for (Iterator i = parent.dataServers.iterator(); i.hasNext();)
				targetServer[m++] = ((DataServer) i.next()).toString();
			targetSheetPage.setDataServer(targetServer);

			m = 0;
			// When TYPE does not contain "file", the devices come from the source server's tape
			// caplists; otherwise the single entry "SYSTEM" is used.
			if (task.TYPE.indexOf("file") == -1) {
				// The first pass counts names into m and also fills the combo; the second fills an
				// array of exactly m. Two tape devices with 2 and 3 caplist entries give m = 5 and
				// the same 5 names in the same order in both; a null tape_devices gives an empty
				// array.
				for (int d = 0; task.sourceServer.tape_devices != null
						&& d < task.sourceServer.tape_devices.length; d++) {
					m += task.sourceServer.tape_devices[d].caplist.length;
					for (int j = 0; j < task.sourceServer.tape_devices[d].caplist.length; j++) {
						cbx_sourceTape
								.addItem(task.sourceServer.tape_devices[d].caplist[j].device);
					}
				}
				sourceDev = new String[m];
				int k = 0;
				for (int d = 0; task.sourceServer.tape_devices != null
						&& d < task.sourceServer.tape_devices.length; d++) {
					for (int j = 0; j < task.sourceServer.tape_devices[d].caplist.length; j++) {
						sourceDev[k++] = task.sourceServer.tape_devices[d].caplist[j].device;
					}
				}
				sourceSheetPage.setDevice(sourceDev);
			} else {
				sourceSheetPage.setDevice(new String[] { "SYSTEM" });
				cbx_sourceTape.addItem("SYSTEM");
			}

			// Both sheet pages and the plain fields get the same default ID and password.
			sourceSheetPage.setId("root");
			sourceSheetPage.setPassword("<password>");
			targetSheetPage.setId("root");
			targetSheetPage.setPassword("<password>");

			txt_targetID.setText("root");
			txt_targetPwd.setText("<password>");
			txt_sourceID.setText("root");
			txt_sourcePwd.setText("<password>");

		} else {
			// Locks the panel and the source and target sheets, while the final sheet is still
			// enabled.
			setInputFieldEnableAndClean(false, true);
			sourceSheetPage.setInputFieldEnableAndClean(false, true);
			targetSheetPage.setInputFieldEnableAndClean(false, true);
			finalSheetPage.setInputFieldEnableAndClean(true, true);

			parent.taskUpdate_EvtTable(task);

			// For a configured task the device list shrinks to the stored sourceTape.
			sourceSheetPage.setDevice(new String[] { task.sourceTape });
			sourceSheetPage.setId(task.sourceAuth.id);
			sourceSheetPage.setPassword(task.sourceAuth.pwd);

			targetSheetPage.setId(task.targetAuth.id);
			targetSheetPage.setPassword(task.targetAuth.pwd);
			targetSheetPage.setDestinationPath(task.targetPath);

			sourceSheetPage.setSourceFileSelect(task.sourceSelFiles);
			finalSheetPage.setDestinationDataServer(task.targetServer.ip);

			// Here the target combo holds the DataServer object itself, which is what
			// but_targetPath_actionPerformed casts the selection to.
			cbx_targetServer.addItem(task.targetServer);
			cbx_sourceTape.addItem(task.sourceTape);

			txt_targetPath.setText(task.targetPath);
			txt_targetServer.setText(task.targetServer.ip);
			txt_sourceFiles.setText(task.sourceSelFiles);
			// A startTime of 0 or less leaves the start-time fields blank, as the clean step left
			// them.
			if (task.startTime > 0) {
				fmttxt_stTime.setValue(new Date(task.startTime));
				finalSheetPage.setTaskStartTime(new SimpleDateFormat(
						"EEE, MMM dd yyyy HH:mm:ss", Locale.US)
						.format(new Date(task.startTime)));

			}
			txt_sourceID.setText(task.sourceAuth.id);
			txt_sourcePwd.setText(task.sourceAuth.pwd);
			txt_targetID.setText(task.targetAuth.id);
			txt_targetPwd.setText(task.targetAuth.pwd);

			txt_targetPath.setText(task.targetPath);

			// Status 1 turns the button into Abort; -2, 3 and -3 disable it, and only 3 and -3
			// also show the elapsed time.
			if (task.status == 1) {
				but_doTask.setText("Abort");
				but_doTask.setActionCommand("abort");
			} else if (task.status == -2) {
				but_doTask.setEnabled(false);
			} else if (task.status == 3
					|| task.status == -3) {
				but_doTask.setEnabled(false);
				// spendTime is in milliseconds. For example 3,725,000 gives t = 3725, sec = 3725 %
				// 60 = 5, min = 62 % 60 = 2, hr = 1, shown as "1 Hour(s), 2 Minute(s), 5
				// Second(s)"; hours are not wrapped at 24.
				long t = this.task.spendTime / 1000;
				int sec = (int) (t) % 60;
				int min = (int) (t / 60) % 60;
				int hr = (int) (t / 3600);
				fmttxt_spendTime.setValue(new Integer[] { new Integer(hr),
						new Integer(min), new Integer(sec) });
				finalSheetPage
						.setTimeSpend(MessageFormat
								.format(
										"{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)",
										new Object[] { new Integer(hr),
												new Integer(min),
												new Integer(sec) }));
			}

		}

		// From here on every status fills the backup-record fields; the time uses a fixed US
		// English pattern.
		sourceSheetPage.setBackupRecTime(new SimpleDateFormat(
				"EEE, MMM dd yyyy HH:mm:ss", Locale.US).format(new Date(
				task.backupTime)));
		// The Java literal "\\\\" is two backslash characters, so a server "srv" and files "a"
		// display as srv, two backslashes, a.
		sourceSheetPage.setBackupRecFile(task.backupTaskServer + "\\\\"
				+ task.sourceFiles);
		sourceSheetPage.setSourceDataServer(task.sourceServer.ip);

		txt_backupFiles.setText(task.backupTaskServer + "\\\\"
				+ task.sourceFiles);

		sourceSheetPage.setBackupRecName(task.backupTaskName);
		sourceSheetPage.setBackupRecType(BackupTask
				.getBackupTypeString(task.TYPE));

		finalSheetPage.setSourceServer(task.sourceServer.ip);

		txt_backupName.setText(task.backupTaskName);
		txt_backupType.setText(BackupTask.getBackupTypeString(task.TYPE));
		txt_sourceServer2.setText(task.sourceServer.ip);
		txt_sourceServer.setText(task.sourceServer.ip);

		fmttxt_backupTime.setValue(new Date(task.backupTime));

	}

	/**
	 * Creates the sheet pages first because later lines set their sizes and default file
	 * selection. It then labels the fields, wires the listeners, lays out the three form panes and
	 * nests the scroll panes that hold the outlook bar and the active sheet page.
	 */
	private void jbInit() throws Exception {
		sourceSheetPage = new SourceSheetPage(parent);

		targetSheetPage = new TargetSheetPage(parent);

		// With a DesktopFrame the odd entries become keys resolved by DesktopFrame.getImageIcon in
		// addTab; otherwise they stay resource paths loaded relative to OutlookBarMain.
		if (parent.desk instanceof DesktopFrame) {
			buttons = new String[] { "Source Data", "sourceDataIcon",
					"Taget Data", "targetDataIcon", "Final", "finalIcon" };

			outlookBar.setBackground(veltevan.MainFrame.mainBackground);
		} else
			outlookBar.setBackground(Color.white);

		outlookBarPanel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL,
				3));
		outlookBarPanel.setMinimumSize(new Dimension(12, 12));
		outlookBarPanel.setPreferredSize(new Dimension(12, 12));

		this.setLayout(borderLayout3);
		restoreTitle = new PanelTitle("Restore Task");
		// Stays disabled until initPane locks the inputs, which enables it.
		but_doTask.setEnabled(false);
		but_doTask.setText("Start");
		but_doTask.addActionListener(new RestoreTaskPane_but_doTask_actionAdapter(
				this));
		targetPane.setLayout(gridBagLayout2);
		jLabel4.setText("Destination Data Server:");
		jLabel5.setText("Destination Path:");
		txt_targetPath.setColumns(15);
		but_targetPath.setText("..");
		but_targetPath
				.addActionListener(new RestoreTaskPane_but_targetPath_actionAdapter(
						this));
		finalPane.setLayout(gridBagLayout3);
		jLabel6.setText("Source Data Server:");
		jLabel7.setText("Destination Data Server:");
		txt_targetServer.setEditable(false);
		txt_targetServer.setColumns(15);
		txt_sourceServer2.setEditable(false);
		txt_sourceServer2.setColumns(15);
		jLabel9.setText("Backup Record Name:");
		// These descriptors are reached through the class name, so they are static and the
		// read-only marks apply to every instance of both sheet pages; any failure is printed and
		// the layout still continues.
		try {
			SourceSheetPage.BeanBeanInfo.sourceDataServerDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecNameDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecTypeDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecTimeDesc.setReadOnly();
			SourceSheetPage.BeanBeanInfo.backupRecFilesDesc.setReadOnly();

			RestoreFinalSheetPage.BeanBeanInfo.destDataServerDesc
					.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskStartTimeDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.timeSpendDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.sourceServerDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskNameDesc.setReadOnly();
			RestoreFinalSheetPage.BeanBeanInfo.taskStatusDesc.setReadOnly();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		txt_backupName.setEditable(false);
		txt_backupName.setColumns(15);
		jLabel19.setText("Backup Record Type:");
		txt_backupType.setEditable(false);
		jLabel10.setText("Backup Record Time:");

		jLabel11.setText("Backup Record Files: ");
		txt_backupFiles.setEditable(false);
		txt_backupFiles.setColumns(15);
		fmttxt_backupTime.setEditable(false);
		jLabel2.setText("Task Start Time:");
		fmttxt_stTime.setEditable(false);
		jLabel3.setText("Time Spend:");
		fmttxt_spendTime.setEditable(false);

		but_apply.setText("Apply Setting");
		but_apply
				.addActionListener(new RestoreTaskPane_but_apply_actionAdapter(
						this));
		jLabel8.setText("Password:");
		jLabel12.setText("ID:");
		txt_targetID.setColumns(15);

		jLabel13.setText("Source Data Server:");
		jLabel14.setText("Password:");
		jLabel15.setText("ID:");
		txt_sourceServer.setEditable(false);
		txt_sourceServer.setColumns(15);
		sourcePane.setLayout(gridBagLayout1);
		jLabel1.setText("Task Name:");
		txt_taskName.setEditable(false);
		txt_taskName.setColumns(25);
		jLabel16.setText("Task Status:");
		txt_status.setEditable(false);
		tab_restPane
				.addChangeListener(new RestoreTaskPane_tab_restPane_changeAdapter(
						this));
		jLabel17.setText("Device:");
		jLabel18.setText("Source Files Select:");
		but_sourceFiles.setText("..");
		but_sourceFiles
				.addActionListener(new RestoreTaskPane_but_sourceFiles_actionAdapter(
						this));
		// The source sheet starts with the same "*" selection as the plain source file field.
		sourceSheetPage.setPreferredSize(new Dimension(750, 350));
		sourceSheetPage.setSourceFileSelect("*");
		txt_sourceFiles.setText("*");
		jPanel4.setInputVerifier(null);
		jPanel4.setLayout(borderLayout2);
		this.setPreferredSize(new Dimension(168, 150));
		jPanel2.setLayout(borderLayout5);
		jPanel3.setLayout(borderLayout1);
		jPanel5.setLayout(borderLayout4);
		borderLayout5.setVgap(5);
		borderLayout4.setVgap(3);
		finalContentPanel.setLayout(borderLayout7);
		targetSheetPage.setPreferredSize(new Dimension(750, 350));
		finalSheetPage.setPreferredSize(new Dimension(750, 200));
		jPanel1.add(but_apply);
		jPanel1.add(but_doTask);
		// In targetPane the labels use column 0 spanning two cells, the fields column 2 and the
		// ".." button column 3; the bottom inset of 30 separates the path row.
		targetPane.add(jLabel5, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
		targetPane.add(txt_targetPath, new GridBagConstraints(2, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		targetPane.add(but_targetPath, new GridBagConstraints(3, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 30, 0), 0, 0));
		targetPane.add(txt_targetPwd, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		targetPane.add(jLabel12, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		targetPane.add(jLabel8, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		targetPane.add(txt_targetID, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		targetPane.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		targetPane.add(cbx_targetServer, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane
				.add(txt_targetServer, new GridBagConstraints(1, 3, 2, 1, 0.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 30, 0), 0, 0));
		finalPane.add(jLabel2, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		finalPane
				.add(fmttxt_stTime, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel3, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		finalPane.add(fmttxt_spendTime, new GridBagConstraints(1, 6, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(txt_sourceServer2, new GridBagConstraints(1, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		finalPane.add(txt_taskName, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel16, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		finalPane.add(txt_status, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		finalPane.add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		finalPane.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
		// The three form panes are registered as tabs in source, destination, final order.
		tab_restPane.add(sourcePane,
				"Source Setting");
		tab_restPane.add(targetPane,
				"Destination Setting");
		tab_restPane.add(finalPane,
				"Final");
		sourcePane.add(txt_backupName, new GridBagConstraints(1, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(txt_backupType, new GridBagConstraints(1, 7, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane
				.add(fmttxt_backupTime, new GridBagConstraints(1, 8, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		sourcePane.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		sourcePane.add(txt_sourceID, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel9, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel19, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel10, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		sourcePane.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 30, 15), 0, 0));
		sourcePane
				.add(txt_backupFiles, new GridBagConstraints(1, 9, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 30, 0), 0, 0));
		sourcePane
				.add(txt_sourceServer, new GridBagConstraints(1, 0, 1, 1, 0.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel17, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		sourcePane.add(cbx_sourceTape, new GridBagConstraints(1, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel14, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		sourcePane
				.add(txt_sourcePwd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 0), 0, 0));
		sourcePane.add(jLabel18, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
		sourcePane.add(txt_sourceFiles, new GridBagConstraints(1, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
		sourcePane.add(but_sourceFiles, new GridBagConstraints(2, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 30, 0), 0, 0));
		// Nesting: this holds jScrollPane1, then jPanel2 with the title north and jPanel5 center;
		// jPanel5 holds jScrollPane4 north and jScrollPane3 center, and jScrollPane3 shows jPanel4
		// with the outlook bar on its west side.
		jScrollPane1.setBorder(null);
		jScrollPane1.getViewport().add(jPanel2);
		jScrollPane3.getViewport().add(jPanel4);
		jPanel4.add(jScrollPane2, BorderLayout.WEST);
		jScrollPane2.getViewport().add(outlookBarPanel);
		outlookBarPanel.add(outlookBar, "130");
		jScrollPane4.getViewport().add(jPanel3);
		// A Swing component has only one parent, so adding the frame's scanTapePane and jPanel2
		// here takes them out of any container they were in before.
		jPanel3.add(parent.scanTapePane, BorderLayout.CENTER);
		jPanel3.add(parent.jPanel2, BorderLayout.SOUTH);
		jScrollPane2.setMinimumSize(new Dimension(135, 200));
		jScrollPane2.setPreferredSize(new Dimension(135, 200));
		this.add(jScrollPane1, BorderLayout.CENTER);
		jPanel5.add(jScrollPane3, BorderLayout.CENTER);
		jPanel5.add(jScrollPane4, BorderLayout.NORTH);
		jPanel2.add(jPanel5, BorderLayout.CENTER);
		jPanel2.add(restoreTitle, BorderLayout.NORTH);
		finalContentPanel.add(jPanel1, BorderLayout.SOUTH);
		finalContentPanel.add(finalSheetPage, BorderLayout.CENTER);
		// Every tab change reloads the pane for the task whose alias matches the selected tab's
		// title.
		outlookBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				outlookBar_stateChanged(e);
			}
		});
	}

	/**
	 * The command is matched case-insensitively against the labels in buttons; the other two pages
	 * are removed from jPanel4 and the chosen one added without a constraint, so BorderLayout puts
	 * it in CENTER. Removing a component that is not a child does nothing.
	 */
	public void but_Setting_actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equalsIgnoreCase(buttons[0])) {
			if (targetSheetPage.isVisible())
				jPanel4.remove(targetSheetPage);
			if (finalContentPanel.isVisible())
				jPanel4.remove(finalContentPanel);
			jPanel4.add(sourceSheetPage);
			this.revalidate();
			repaint();
		} else if (e.getActionCommand().equalsIgnoreCase(buttons[2])) {
			if (sourceSheetPage.isVisible())
				jPanel4.remove(sourceSheetPage);
			if (finalContentPanel.isVisible())
				jPanel4.remove(finalContentPanel);
			jPanel4.add(targetSheetPage);
			this.revalidate();
			repaint();
		} else if (e.getActionCommand().equalsIgnoreCase(buttons[4])) {
			if (sourceSheetPage.isVisible())
				jPanel4.remove(sourceSheetPage);
			if (targetSheetPage.isVisible())
				jPanel4.remove(targetSheetPage);
			jPanel4.add(finalContentPanel);
			this.revalidate();
			repaint();
		}

	}

	/**
	 * Linear scan of parent.restoreTasks; the first task whose alias equals the tab title wins, so
	 * with duplicate aliases only the earliest is ever shown.
	 */
	private void outlookBar_stateChanged(ChangeEvent e) {
		for (int i = 0; i < parent.restoreTasks.size(); i++) {
			RestoreTask task = (RestoreTask) parent.restoreTasks.get(i);
			if (task.alias.equals(outlookBar.getTitleAt(outlookBar
					.getSelectedIndex()))) {
				initPane(task);
				break;
			}
		}
	}

	/**
	 * Placement and alignment are applied to the whole bar each time a task tab is added.
	 */
	public void addOutlookButton(String taskName, int alignment) {
		outlookBar.setTabPlacement(SwingConstants.LEFT);
		addTab(outlookBar, taskName);
		outlookBar.setAllTabsAlignment(alignment);
	}

	/**
	 * Builds one button per label and icon pair, so the six entries in buttons give three buttons
	 * (i = 0, 2, 4). If the UI class named by UIManager key "OutlookButtonUI" cannot be loaded,
	 * the error is printed and the button keeps its default UI.
	 */
	void addTab(JOutlookBar tabs, String taskName) {
		JPanel panel = new JPanel();
		panel.setLayout(new PercentLayout(PercentLayout.VERTICAL, 0));
		panel.setOpaque(false);
		int c = buttons.length;
		for (int i = 0; i < c; i += 2) {
			JButton button = new JButton(buttons[i]);
			button
					.addActionListener(new RestoreTaskPane_butSetting_applySet_actionAdapter(
							this));
			button.setActionCommand(buttons[i]);
			try {
				button.setUI((ButtonUI) Class
						.forName(
								(String) UIManager.get("OutlookButtonUI"))
						.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (parent.desk instanceof DesktopFrame) {
				button.setIcon(((DesktopFrame) parent.desk)
						.getImageIcon(buttons[i + 1]));
			} else {
				button.setIcon(new ImageIcon(OutlookBarMain.class
						.getResource(buttons[i + 1])));
			}
			panel.add(button);
		}

		// The jScrollPane3 field is reassigned to this tab's scroll pane; the earlier scroll pane
		// holding jPanel4 stays where jbInit placed it.
		jScrollPane3 = tabs.makeScrollPane(panel);

		// Added with an empty title and then titled by its index; the tooltip is the task name
		// followed by " Tooltip".
		tabs.addTab("", jScrollPane3);

		int index = tabs.indexOfComponent(jScrollPane3);
		tabs.setTitleAt(index, taskName);
		tabs.setToolTipTextAt(index, taskName + " Tooltip");
	}

	/**
	 * Ignores empty selections and nodes whose user object is not a RestoreTask; otherwise it
	 * makes this pane the only content of the parent's viewport.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree
					.getLastSelectedPathComponent();

			if (node == null) {
				return;
			}
			if (node.getUserObject() instanceof RestoreTask) {
				RestoreTask task = (RestoreTask) node.getUserObject();
				// The viewport is cleared before initPane and the add, so exactly this pane is
				// shown afterwards.
				parent.contentPane.getViewport().removeAll();
				initPane(task);
				tab_restPane.setSelectedIndex(0);
				parent.contentPane.getViewport().add(RestoreTaskPane.this);
				parent.contentPane.revalidate();
				parent.contentPane.repaint();
			}
		}
	}

	/**
	 * Checks the target server first, then the path, showing an error dialog for either. Target
	 * server and credentials are written into the task before the path check, so a missing path
	 * still leaves them set while status stays unchanged.
	 */
	public void but_apply_actionPerformed(ActionEvent e) {

		DataServer targetServer = targetSheetPage.getDataServer();

		if (targetServer == null) {
			JOptionPane
					.showMessageDialog(parent, "Must Set Target Server",
							" Error ",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		task.targetServer = targetServer;
		task.targetAuth = new AuthData(targetSheetPage.data.getId(),
				targetSheetPage.data.getPassword());

		// Reference comparison: only when both are the same DataServer object does the source
		// reuse the target credentials.
		if (task.sourceServer == task.targetServer)
			task.sourceAuth = task.targetAuth;
		else
			task.sourceAuth = new AuthData(sourceSheetPage.data.getId(),
					sourceSheetPage.data.getPassword());

		String fullPath = targetSheetPage.data.getDestinationPath();

		if (fullPath == null || fullPath.length() == 0) {
			JOptionPane.showMessageDialog(parent, "Must Set Target Path",
					" Error ",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		task.targetPath = fullPath;
		task.sourceTape = sourceSheetPage.data.getDevice().trim();
		task.sourceSelFiles = sourceSheetPage.data.getSourceFileSelect();
		// Status 0 makes initPane lock the inputs and enable Start.
		task.status = 0;
		this.initPane(task);

	}

	/**
	 * On "start", status and start time are set before initPane so the button already shows Abort
	 * and the start time appears. doTask runs on a new thread, so the UI thread is not blocked,
	 * and errors are shown from that thread.
	 */
	public void but_doTask_actionPerformed(ActionEvent e) {
		String action = but_doTask.getActionCommand();
		if (action.equals("start")) {
			task.status = 1;
			Date d = new Date();
			task.startTime = d.getTime();
			this.initPane(task);
			new Thread() {
				public void run() {
					try {
						task.doTask();
					}catch(XdrException e){
						log.debug("", e);
						// No dialog is shown when the task's status is already -3 after the
						// exception.
						if(task.status == -3)
							return;
						// the error description index is kept in the upper 16 bits of the code
						JOptionPane.showMessageDialog(
								parent,
								e.error < 0 ? e.str : Ndmp.NDMP_ERR_DESC[e.error >> 16],
								" Error ",
								JOptionPane.ERROR_MESSAGE);
					} catch (Exception ee) {
						// Any other failure shows the exception message.
						log.debug("", ee);
						JOptionPane.showMessageDialog(
								parent, ee.getMessage(), " Error ",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}.start();

		} else if (action.equals("abort")) {
			task.abort();
		}
	}

	public void tab_restPane_stateChanged(ChangeEvent e) {
	}

	/**
	 * Returns without a dialog when no server is selected; otherwise the selected DataServer and
	 * this pane go to the parent's directory dialog.
	 */
	public void but_targetPath_actionPerformed(ActionEvent e) {
		if(cbx_targetServer.getSelectedIndex() == -1){
			return;
		}
		DataServer server = (DataServer) cbx_targetServer.getSelectedItem();

		parent.dialog_dirSelView.showIt("Destination Path Select",
				server, this);
	}

	/**
	 * task.files serves as a cache: the same list object is filled by the reader thread and handed
	 * to the dialog, so once it is non-empty the dialog opens at once.
	 */
	public void but_sourceFiles_actionPerformed(ActionEvent e) {
		DataServer server = task.sourceServer;
		final java.util.ArrayList files = task.files;
		final Runnable show = new Runnable() {
			public void run() {
				parent.dialog_fileSelView.showIt("Select Restore Files", RestoreTaskPane.this, files);
			}
		};
		if(task.files.size() == 0){
			// read off the UI thread (it may ask for the media), then show
			new ReadBackupFilesThread(
				parent, server, task.backupHead,
					task.sourceTapeModel, 
					sourceSheetPage.data.getDevice(),task.files
			) {
				// super.run fills the list first; the dialog is then queued onto the Swing event
				// thread.
				public void run() {
					super.run();
					javax.swing.SwingUtilities.invokeLater(show);
				}
			}.start();
		} else
			show.run();
	}

}


/**
 * Each adapter below keeps the pane and forwards its single event to one handler method on it.
 */
class RestoreTaskPane_but_targetPath_actionAdapter implements
		java.awt.event.ActionListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_but_targetPath_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_targetPath_actionPerformed(e);
	}
}

/**
 * Forwards the ".." source-files button to but_sourceFiles_actionPerformed.
 */
class RestoreTaskPane_but_sourceFiles_actionAdapter implements
		java.awt.event.ActionListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_but_sourceFiles_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_sourceFiles_actionPerformed(e);
	}
}

/**
 * Forwards the Apply Setting button to but_apply_actionPerformed.
 */
class RestoreTaskPane_but_apply_actionAdapter implements
		java.awt.event.ActionListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_but_apply_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_apply_actionPerformed(e);
	}
}

/**
 * Shared by every outlook-bar page button; the handler picks the page from the action command.
 */
class RestoreTaskPane_butSetting_applySet_actionAdapter implements
		java.awt.event.ActionListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_butSetting_applySet_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_Setting_actionPerformed(e);
	}
}

/**
 * Forwards tab changes of tab_restPane to tab_restPane_stateChanged.
 */
class RestoreTaskPane_tab_restPane_changeAdapter implements
		javax.swing.event.ChangeListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_tab_restPane_changeAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.tab_restPane_stateChanged(e);
	}
}

/**
 * Forwards the Start/Abort button; the handler reads the button's action command to decide.
 */
class RestoreTaskPane_but_doTask_actionAdapter implements
		java.awt.event.ActionListener {
	RestoreTaskPane adaptee;

	RestoreTaskPane_but_doTask_actionAdapter(RestoreTaskPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.but_doTask_actionPerformed(e);
	}
}
