/*
 * Provides the Swing panel for creating, configuring, scheduling and running the backup tasks held
 * in parent.backupTasks. Each task appears as a tab in a JOutlookBar. Choosing a tab, or a task
 * node in an outside navigation tree, calls initPane, which loads that task into the property
 * sheets and fields and locks or unlocks them by the task's status. The four buttons inside each
 * tab swap jPanel4 among the source, target, schedule and final pages. Apply Setting copies the
 * pages back into the task and sets status 0, and Start runs task.doTask on a background thread.
 * Most handlers read the shared task field, so initPane must have run first.
 */
package peltarel;

import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;

import com.l2fprod.common.demo.OutlookBarMain;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.BackupTask;
import ndmp.data.Const;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import veltevan.DesktopFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Ndmp;
import xdr.XdrException;

public class BackupTaskPane
    extends JPanel implements SetTextCall {
  static Logger log = Logger.getLogger("ndmp_log");
  static String[] targetServer;
  /**
   * Handed out by getTreeSelectionListener so that a navigation tree outside this pane can load a
   * selected task into it.
   */
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel sourcePane = new JPanel();
  JPanel targetPane = new JPanel();
  /**
   * Built in jbInit because their constructors need parent; but_applySet_actionPerformed reads the
   * user's choices back through their data objects.
   */
  TargetDataSheetPage targetPropertyPane;
  SourceDataSheetPage sourcePropertyPane;
  JPanel sourceContentPane = new JPanel();

  JPanel finalContentPane = new JPanel();
  BackupFinalSheetPage finalPropertyPane = new BackupFinalSheetPage();
  JPanel finalPane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JTextField txt_targetID = new JTextField();
  JPasswordField txt_targetPwd = new JPasswordField();
  JComboBox cbx_targetServer = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JComboBox cbx_targetTape = new JComboBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel5 = new JLabel();
  JComboBox cbx_sourceServer = new JComboBox();
  JLabel jLabel6 = new JLabel();
  JTextField txt_sourceID = new JTextField();
  JPasswordField txt_sourcePwd = new JPasswordField();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JTextField txt_sourcePath = new JTextField();
  JButton but_sourcePath = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel10 = new JLabel();
  JTextField txt_sourceData = new JTextField();
  JLabel jLabel11 = new JLabel();
  JTextField txt_targetData = new JTextField();
  JButton but_doTask = new JButton();
  JCheckBox chk_rewind = new JCheckBox();
  JLabel jLabel13 = new JLabel();
  JPanel chkSnapPanel = new JPanel();
  JPanel backupFilesPanel = new JPanel();

  JLabel jLabel31 = new JLabel();
  JCheckBox chk_snapAgent = new JCheckBox();
  JCheckBox chk_snapVss = new JCheckBox();
  JCheckBox chk_snapNone = new JCheckBox();
  ButtonGroup group_snap = new ButtonGroup();

  /**
   * Shows the task start time through Const.DATE_FMT; initPane gives it a Date value only when
   * task.startTime is above zero.
   */
  JFormattedTextField fmttxt_stTime = new JFormattedTextField(Const.DATE_FMT);
  JLabel jLabel14 = new JLabel();
  JTextField txt_taskSts = new JTextField();
  JLabel jLabel15 = new JLabel();
  JTextField txt_taskName = new JTextField();

  MainFrame parent;
  /**
   * Task currently shown; it stays null until the first initPane call, and most handlers below
   * dereference it without a check.
   */
  BackupTask task;
  JButton but_applySet = new JButton();
  JFormattedTextField fmttxt_spendTime = new JFormattedTextField(Const.
      SPEND_FMT);
  JLabel jLabel16 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JButton but_fileList = new JButton();
  FilesDialog dialog_files;
  JLabel jLabel20 = new JLabel();
  JComboBox cbx_backupType = new JComboBox();
  JPanel schedulePane = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JCheckBox chk_schedule = new JCheckBox();
  JScrollPane pane_rulesTable = new JScrollPane();
  /**
   * Created in jbInit through the Vector constructor, which gives it the DefaultTableModel that
   * initRules casts to.
   */
  JTable table_rules;
  JPopupMenu popMenu_rules = new JPopupMenu();
  JMenuItem menuItem_rules_left1;
  JMenuItem menuItem_rules_left2;
  JMenuItem menuItem_rules_left3;
  JPanel pane_scheduleContent = new JPanel();
  JLabel jLabel21 = new JLabel();
  JComboBox cbx_backupMode = new JComboBox();
  JPanel jPanel11 = new JPanel();
  /**
   * Built in the constructor only after jbInit returns, so it stays null if jbInit throws.
   */
  RuleDialog ruleDialog;
  /**
   * The column count sets how many copies of each Rule initRules puts in a row, and the renderer
   * has one case per index 0 to 4, so a new column also needs a renderer case.
   */
  String[] col_rules = {
      "Name", "Type", "Interval", "Period", "Start Time"
  };
  TableRulesCellRender tableRulesRender = new TableRulesCellRender();
  BorderLayout borderLayout3 = new BorderLayout();
  JToolBar jToolBar1 = new JToolBar();
  JButton jButtonAdd = new JButton();
  JButton jButtonDel = new JButton();
  /**
   * Counter for the suggested task names; it is incremented each time the name prompt opens, even
   * when the prompt is cancelled.
   */
  int task_num =
      0;
  PanelTitle backupTitle;

  JPanel jPanel2 = new JPanel();

  JOutlookBar outlookBar = new JOutlookBar();

  JPanel outlookBarPanel;

  /**
   * Pairs of page label and icon. The labels at indices 0, 2, 4 and 6 also serve as action
   * commands that but_Setting_actionPerformed compares against. jbInit replaces the icons with
   * image keys when the desk is a DesktopFrame, so both versions of the array must keep the same
   * labels in the same positions.
   */
  String[] buttons = {
      "Source Data", "icons/outlook-inbox.gif",
      "Taget Data", "icons/outlook-outbox.gif",
      "Schedules", "icons/outlook-inbox.gif", "Final",
      "icons/outlook-inbox.gif"};
  /**
   * Set only when the desk is a DesktopFrame; it holds the image keys for the Add and Del toolbar
   * icons.
   */
  String[] toolbarButtons;
  JScrollPane jScrollPane3 = new JScrollPane();
  JPanel jPanel3 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel12 = new JLabel();
  JComboBox cbx_viewMode = new JComboBox();
  CalPane calPane;
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  /**
   * jbInit has to finish before the RuleDialog is made. Any exception is only logged, so a failure
   * leaves the pane partly built and ruleDialog null.
   */
  public BackupTaskPane(MainFrame parent) {
    this.parent = parent;

    try {
      jbInit();
      ruleDialog = new RuleDialog(this);
    }
    catch (Exception ex) {
      log.debug("", ex);
    }
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * Wraps the task as the node's user object, which is the check NaviTreeSelectionListener uses to
   * tell a task node from any other node.
   */
  public DefaultMutableTreeNode getTaskNode(BackupTask task) {
    return new DefaultMutableTreeNode(task);
  }

  /**
   * Relies on dialog_files, which jbInit creates.
   */
  public void updateFileList(BackupTask task) {
    dialog_files.update(task.files);
  }

  /**
   * Locks or unlocks every editable field on the older form, and with clear set also empties it so
   * that initPane can refill it.
   */
  public void setInputFieldEnableAndClear(boolean enable, boolean clear) {
    // The run button works opposite to the editors: while settings can be edited it is disabled,
    // and once they are locked it can be used.
    but_doTask.setEnabled(!enable);
    but_applySet.setEnabled(enable);
    chk_rewind.setEnabled(enable);
    but_sourcePath.setEnabled(enable);
    cbx_sourceServer.setEnabled(enable);
    txt_sourcePath.setEditable(enable);
    txt_sourceID.setEditable(enable);
    txt_sourcePwd.setEditable(enable);
    cbx_backupType.setEnabled(enable);

    cbx_targetServer.setEnabled(enable);
    cbx_targetTape.setEnabled(enable);
    txt_targetID.setEditable(enable);
    txt_targetPwd.setEditable(enable);

    chk_schedule.setEnabled(enable);
    cbx_backupMode.setEnabled(enable);
    chk_snapAgent.setEnabled(enable);
    chk_snapVss.setEnabled(enable);
    chk_snapNone.setEnabled(enable);
    // The combos are emptied here so that the addItem calls in initPane do not pile up entries
    // from earlier tasks. setSelectedIndex(0) works only because jbInit already filled
    // cbx_backupMode.
    if (clear) {
      cbx_backupMode.setSelectedIndex(0);
      cbx_sourceServer.removeAllItems();
      txt_sourcePath.setText("");
      txt_sourceID.setText("");
      txt_sourcePwd.setText("");
      cbx_targetServer.removeAllItems();
      cbx_targetTape.removeAllItems();
      txt_targetID.setText("");
      txt_targetPwd.setText("");
      chk_rewind.setSelected(false);
      fmttxt_spendTime.setText("");
      fmttxt_stTime.setText("");
      chk_snapAgent.setSelected(false);
      chk_snapVss.setSelected(false);
      chk_snapNone.setSelected(false);
    }
  }

  /**
   * Rebuilds the rules table from task.schedule_rules by clearing the model's data vector in place
   * and then adding rows.
   */
  public void initRules() {
    DefaultTableModel model = (DefaultTableModel) table_rules.getModel();
    Vector data = model.getDataVector();
    data.clear();

    // Every cell of a row holds the same Rule object. The renderer picks the text from the column
    // index, and the mouse and menu handlers get the Rule back from column 0.
    for (Iterator i = task.schedule_rules.iterator(); i.hasNext(); ) {
      Vector row = new Vector();
      Rule rule = (Rule) i.next();
      for (int j = 0; j < col_rules.length; j++) {
        row.add(rule);
      }
      data.add(row);
    }
    // The data vector was changed directly and not through addRow, so the table is only told about
    // the change here.
    model.fireTableDataChanged();
  }

  /**
   * Makes task the current task and fills both the property sheets and the older fields from it.
   * It is called after every state change (apply, start, reset, tab or tree selection), so it
   * works as the single refresh point for the pane.
   */
  public void initPane(BackupTask task) {
    this.task = task;

    finalPropertyPane.setTaskName(task.alias);
    finalPropertyPane.setTaskStatus(task.getStatusStr(task.status));
    finalPropertyPane.setSourceServer("");
    finalPropertyPane.setTargetDataServer("");

    txt_taskName.setText(task.alias);
    txt_taskSts.setText(task.getStatusStr(task.status));
    txt_sourceData.setText("");
    txt_targetData.setText("");
    but_doTask.setText("Start");
    but_doTask.setActionCommand("start");

    updateFileList(task);

    // The schedule checkbox is ticked exactly when the task already has rules, and the call at the
    // end of this method shows or hides the schedule content to match.
    if (task.schedule_rules.size() > 0) {
      chk_schedule.setSelected(true);
    }
    else {
      chk_schedule.setSelected(false);
    }
    initRules();

    // With status -1 the forms become editable and are filled with choices. Any other status locks
    // them and shows the stored values.
    if (task.status == -1) {
      setInputFieldEnableAndClear(true, true);
      sourcePropertyPane.setInputFieldEnableAndClear(task, true, true);
      targetPropertyPane.setInputFieldEnableAndClear(task, true, true);
      finalPropertyPane.setInputFieldEnableAndClear(task, false, false);

      //for targetPropertyPane
      String[] targetServer = new String[parent.dataServers.size()];
      int m = 0;
      for (Iterator i = parent.dataServers.iterator(); i.hasNext(); ) {
        targetServer[m++] = ( (DataServer) i.next()).toString();
      }
      targetPropertyPane.setDataServer(task, targetServer);

      //for sourcePropertyPane
      for (Iterator i = parent.dataServers.iterator(); i.hasNext(); ) {
        cbx_sourceServer.addItem(i.next());
      }
      sourcePropertyPane.setDataServer(targetServer);
      sourcePropertyPane.setCompression(task,
                                        new String[] {
                                        "NO_COMPRESSION",
                                        "DEFAULT_COMPRESSION", "BEST_SPEED",
                                        "BEST_COMPRESSION"});
      sourcePropertyPane.setSourcePath("");

      // Sheets and fields both get the same preset ID and password, so an unchanged form applies
      // these values.
      targetPropertyPane.setId("root");
      targetPropertyPane.setPassword("ift");
      sourcePropertyPane.setId("root");
      sourcePropertyPane.setPassword("ift");

      txt_targetID.setText("root");
      txt_targetPwd.setText("ift");
      txt_sourceID.setText("root");
      txt_sourcePwd.setText("ift");
    }
    else {
      // The parent's event table is refreshed for this task, and each sheet is given only the
      // task's own server, so the user can no longer pick another one.
      setInputFieldEnableAndClear(false, true);
      sourcePropertyPane.setInputFieldEnableAndClear(task, false, true);
      targetPropertyPane.setInputFieldEnableAndClear(task, false, true);
      finalPropertyPane.setInputFieldEnableAndClear(task, false, false);
      parent.taskUpdate_EvtTable(task);

      sourcePropertyPane.setDataServer(new String[] {
                                       task.sourceServer.toString()});
      sourcePropertyPane.setId(task.sourceAuth.id);
      sourcePropertyPane.setPassword(task.sourceAuth.pwd);
      sourcePropertyPane.setSourcePath(task.FILES);
      sourcePropertyPane.setCompression(task,
                                        new String[] {
                                        "NO_COMPRESSION",
                                        "DEFAULT_COMPRESSION", "BEST_SPEED",
                                        "BEST_COMPRESSION"});

      cbx_sourceServer.addItem(task.sourceServer);
      txt_sourceID.setText(task.sourceAuth.id);
      txt_sourcePwd.setText(task.sourceAuth.pwd);
      txt_sourcePath.setText(task.FILES);
      // Reverses the TYPE mapping made in but_applySet_actionPerformed. Any TYPE holding "dump"
      // selects index 0. Otherwise the fourth character is the level, so "zip2" and "zip2_file"
      // give level 2 and select index 3, BEST_COMPRESSION, and "zip0" selects index 1.
      if (task.TYPE.indexOf("dump") >= 0) {
        cbx_backupType.setSelectedIndex(0);
      }
      else {
        int lev = Integer.parseInt(task.TYPE.charAt(3) + "");
        cbx_backupType.setSelectedIndex(lev + 1);
      }

      targetPropertyPane.setId(task.targetAuth.id);
      targetPropertyPane.setPassword(task.targetAuth.pwd);
      txt_targetID.setText(task.targetAuth.id);
      txt_targetPwd.setText(task.targetAuth.pwd);

      targetPropertyPane.setDataServer(task, new String[] {
                                       task.targetServer.toString()});
      targetPropertyPane.setTargetDeviceByValue(task.targetTape);

      cbx_targetServer.addItem(task.targetServer);
      cbx_targetTape.setSelectedItem(task.targetTape);

      finalPropertyPane.setSourceServer(task.sourceServer.ip);
      finalPropertyPane.setTargetDataServer(task.targetServer.ip);
      finalPropertyPane.setRewindTapeFirst(task.rewindTape);

      txt_sourceData.setText(task.sourceServer.ip);
      txt_targetData.setText(task.targetServer.ip);
      chk_rewind.setSelected(task.rewindTape);

      // Matches the uppercase item text that but_applySet_actionPerformed stores in MODE, ignoring
      // case. Any other MODE leaves index 0, which the clear above already set.
      if (task.MODE.equalsIgnoreCase("full")) {
        cbx_backupMode.setSelectedIndex(0);
      }
      else if (task.MODE.equalsIgnoreCase("different")) {
        cbx_backupMode.setSelectedIndex(1);
      }
      else if (task.MODE.equalsIgnoreCase("incremental")) {
        cbx_backupMode.setSelectedIndex(2);
      }

      // A start time of zero or less leaves both start time displays as the blanks set by the
      // clear step.
      if (task.startTime > 0) {
        finalPropertyPane.setTaskStartTime(new SimpleDateFormat(
            "EEE, MMM dd yyyy HH:mm:ss", Locale.US).format(new Date(task.
            startTime)));
        fmttxt_stTime.setValue(new Date(task.
                                        startTime));
      }

      // Statuses 1 and 2 turn the button into Abort, and -2 turns it into Reset. Statuses 3 and -3
      // disable it and show the elapsed time. Every other status, such as the 0 set by Apply
      // Setting, keeps Start, which the earlier call left enabled.
      if (task.status == 1 ||
          task.status == 2) {
        but_doTask.setText("Abort");
        but_doTask.setActionCommand("abort");
      }
      else if (task.status == -2) {
        but_doTask.setText("Reset");
        but_doTask.setActionCommand("reset");
      }
      else if (task.status == 3 ||
               task.status == -3) {
        but_doTask.setEnabled(false);

        // Converts milliseconds to whole seconds, then splits them. For example, a spendTime of
        // 3725500 gives t = 3725, sec = 5, min = 62 % 60 = 2 and hr = 1, which shows as "1
        // Hour(s), 2 Minute(s), 5 Second(s)".
        long t = task.spendTime / 1000;
        int sec = (int) t % 60;
        int min = (int) (t / 60) % 60;
        int hr = (int) (t / 3600);

        finalPropertyPane.setTimeSpend(MessageFormat.format(
            "{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)",
            new Integer[] {
            new Integer(hr), new Integer(min), new Integer(sec)}));

        fmttxt_spendTime.setValue(new Integer[] {
                                  new Integer(hr), new Integer(min), new Integer(sec)});

      }
    }

    // Called with no event just to make the schedule content's visibility match the checkbox that
    // was set above.
    chk_schedule_actionPerformed(null);

  }

  public void setText() {}

  /**
   * Builds all the widgets and wires their listeners. Each task's tab is added later by addTab,
   * not here.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout8);

    calPane = new CalPane(parent);
    jPanel4.setBackground(SystemColor.control);
    jPanel4.setBorder(BorderFactory.createLoweredBevelBorder());

    jPanel4.setLayout(borderLayout1);
    sourceContentPane.setLayout(new BorderLayout());
    finalContentPane.setLayout(new BorderLayout());
    chkSnapPanel.setLayout(new GridBagLayout());
    backupFilesPanel.setLayout(new GridBagLayout());

    targetPropertyPane = new TargetDataSheetPage(this.parent);
    sourcePropertyPane = new SourceDataSheetPage(this.parent);
    // Under a DesktopFrame, icons come from the desk by key. Otherwise the buttons array keeps its
    // resource paths and the bar gets a white background.
    if (parent.desk instanceof DesktopFrame) {
      buttons = new String[] {
          "Source Data", "sourceDataIcon", "Taget Data", "targetDataIcon",
          "Schedules", "scheduleIcon", "Final", "finalIcon"};
      toolbarButtons = new String[] {
          "addIcon", "delIcon"};
      jButtonAdd.setIcon( ( (DesktopFrame) parent.desk).getImageIcon(
          toolbarButtons[0]));
      jButtonDel.setIcon( ( (DesktopFrame) parent.desk).getImageIcon(
          toolbarButtons[1]));
      outlookBar.setBackground(veltevan.MainFrame.mainBackground);
    }
    else {
      outlookBar.setBackground(Color.white);
    }

    outlookBarPanel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 3));
    backupTitle = new PanelTitle("Backup Tasks");

    jButtonAdd.setText("Add");
    jButtonAdd.setToolTipText("Add");
    jButtonAdd.addActionListener(new BackupTaskPane_but_addTask_actionAdapter(this));

    jButtonDel.setText("Del");
    jButtonDel.setToolTipText("Del");
    jButtonDel.addActionListener(new BackupTaskPane_but_delTask_actionAdapter(this));

    jToolBar1.setBorder(null);
    jToolBar1.setFloatable(false);

    outlookBarPanel.setMinimumSize(new Dimension(12, 12));
    outlookBarPanel.setPreferredSize(new Dimension(12, 12));

    jPanel3.setLayout(borderLayout4);
    jScrollPane3.setBorder(null);
    sourcePane.setPreferredSize(new Dimension(750, 463));
    targetPane.setPreferredSize(new Dimension(750, 463));
    finalPane.setPreferredSize(new Dimension(750, 463));

    sourcePropertyPane.setBorder(BorderFactory.createEtchedBorder());

    targetPropertyPane.setBorder(BorderFactory.createEtchedBorder());
    finalPropertyPane.setBorder(BorderFactory.createEtchedBorder());

    jPanel5.setLayout(borderLayout5);
    jPanel6.setLayout(borderLayout6);

    borderLayout4.setVgap(5);
    borderLayout5.setVgap(5);
    jScrollPane1.setPreferredSize(new Dimension(135, 560));
    jPanel11.setLayout(gridBagLayout5);
    jLabel12.setText("View Mode:");
    jToolBar1.add(jButtonAdd);
    jToolBar1.add(jButtonDel);

    // Built once and reused for every task; updateFileList refreshes its contents for the task
    // being shown.
    dialog_files = new FilesDialog(parent, "Backup Files", true);

    targetPane.setLayout(gridBagLayout1);
    jLabel1.setText("Data Server Select:");
    jLabel2.setText("ID:");
    jLabel3.setText("Password:");
    txt_targetID.setColumns(15);
    txt_targetPwd.setColumns(15);
    jLabel4.setText("Target Device Select:");
    sourcePane.setLayout(gridBagLayout2);
    jLabel5.setText("Data Server Select:");
    jLabel6.setText("ID:");
    txt_sourceID.setColumns(15);
    txt_sourcePwd.setColumns(15);
    jLabel7.setText("Password:");
    jLabel8.setText("Source Path:");
    jLabel20.setText("Compression:");
    txt_sourcePath.setColumns(10);
    but_sourcePath.setText("..");
    but_sourcePath.addActionListener(new
                                     BackupTaskPane_but_sourcePath_actionAdapter(this));
    finalPane.setLayout(gridBagLayout3);
    jLabel10.setText("Source Server:");
    txt_sourceData.setEditable(false);
    txt_sourceData.setColumns(20);
    // The order here must match initPane, where index 0 stands for "dump" and index n+1 for "zip"
    // level n.
    cbx_backupType.addItem("NO_COMPRESSION");
    cbx_backupType.addItem("DEFAULT_COMPRESSION");
    cbx_backupType.addItem("BEST_SPEED");
    cbx_backupType.addItem("BEST_COMPRESSION");

    jLabel11.setText("Target Data Server:");
    but_doTask.setText("Start");
    but_doTask.addActionListener(new
                                 BackupTaskPane_but_doTask_actionAdapter(this));
    but_doTask.setEnabled(false);
    chk_rewind.setText("Rewind Tape First");
    jLabel13.setText("Time Spend:");
    fmttxt_spendTime.setEditable(false);
    jLabel14.setText("Task Status:");
    txt_taskSts.setEditable(false);
    jLabel15.setText("Task Name:");
    txt_targetData.setEditable(false);
    txt_taskName.setEditable(false);
    chk_snapAgent.setText("Snapshot Agent");
    chk_snapVss.setText("VSS");
    chk_snapNone.setText("None");
    cbx_targetTape.addActionListener(new
                                     BackupTaskPane_cbx_targetTape_actionAdapter(this));
    schedulePane.setLayout(borderLayout2);
    chk_schedule.setText("Enable Schedule Backup");
    chk_schedule.addActionListener(new
                                   BackupTaskPane_chk_schedule_actionAdapter(this));
    pane_scheduleContent.setLayout(borderLayout3);
    group_snap.add(chk_snapAgent);
    group_snap.add(chk_snapVss);
    group_snap.add(chk_snapNone);
    jTabbedPane1.addChangeListener(new
        BackupTaskPane_jTabbedPane1_changeAdapter(this));
    but_applySet.setText("Apply Setting");
    but_applySet.addActionListener(new
                                   BackupTaskPane_but_applySet_actionAdapter(this));
    cbx_targetServer.addActionListener(new
        BackupTaskPane_cbx_targetServer_actionAdapter(this));
    fmttxt_stTime.setEditable(false);
    jLabel16.setText("Task Start Time:");
    jLabel9.setText("Backup Files: ");
    but_fileList.setText("..");
    but_fileList.addActionListener(new
                                   BackupTaskPane_but_fileList_actionAdapter(this));
    // Source form rows, top to bottom: server, ID, password, path with the ".." browse button in
    // column 3, and compression.
    sourcePane.add(but_sourcePath,
                   new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 10, 0), 0, 0));
    sourcePane.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15),
        0, 0));
    sourcePane.add(cbx_sourceServer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                            new Insets(0, 0,
        10, 0), 0, 0));
    sourcePane.add(txt_sourceID, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 10, 0),
        0, 0));
    sourcePane.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    sourcePane.add(txt_sourcePwd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 10, 0),
        0, 0));
    sourcePane.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    sourcePane.add(jLabel8, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    sourcePane.add(jLabel20, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 30, 10, 15),
        0, 0));
    sourcePane.add(txt_sourcePath, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 10, 0),
        0, 0));
    sourcePane.add(cbx_backupType, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 10, 0),
        0, 0));
    // The three snapshot choices belong to group_snap, so selecting one clears the others, and
    // initSnapType depends on that.
    chkSnapPanel.add(jLabel31, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 30, 0, 15),
        0, 0));
    chkSnapPanel.add(chk_snapAgent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                           new Insets(0, 0, 0, 0),
        0, 0));
    chkSnapPanel.add(chk_snapVss, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0),
        0, 0));
    chkSnapPanel.add(chk_snapNone, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                          new Insets(0, 0, 30, 0),
        0, 0));
    sourceContentPane.add(chkSnapPanel, BorderLayout.SOUTH);
    sourceContentPane.add(sourcePropertyPane, BorderLayout.CENTER);

    // Final page rows: task name, status, source server, target server, rewind option, start time
    // and time spent.
    finalPane.add(txt_sourceData, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 10, 0),
        0, 0));
    finalPane.add(txt_targetData, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 10, 0),
        0, 0));
    finalPane.add(jLabel15, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15), 0,
        0));
    finalPane.add(jLabel14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15), 0,
        0));
    finalPane.add(txt_taskSts, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 0, 10, 0),
        0, 0));
    finalPane.add(txt_taskName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 10, 0),
        0, 0));
    finalPane.add(chk_rewind, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 20, 0), 0,
        0));
    finalPane.add(fmttxt_stTime, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 10, 0),
        0, 0));
    finalPane.add(jLabel16, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15), 0,
        0));
    finalPane.add(jLabel10, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    finalPane.add(jLabel11, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    finalPane.add(jLabel13, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15), 0,
        0));
    finalPane.add(fmttxt_spendTime, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                           new Insets(0, 0, 10, 0),
        0, 0));
    finalContentPane.add(backupFilesPanel, BorderLayout.SOUTH);
    finalContentPane.add(finalPropertyPane, BorderLayout.CENTER);
    // Target form rows: server, ID, password, then the target device with a larger gap below it.
    targetPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 10, 15), 0,
        0));
    targetPane.add(cbx_targetServer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                            new Insets(0, 0,
        10, 0), 0, 0));
    targetPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    targetPane.add(cbx_targetTape, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 30, 0),
        0, 0));
    targetPane.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 30, 15), 0,
        0));
    targetPane.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 30, 10, 15), 0,
        0));
    targetPane.add(txt_targetPwd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 10, 0),
        0, 0));
    targetPane.add(txt_targetID, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 10, 0),
        0, 0));

    DefaultProperty root = new DefaultProperty();
    root.setDisplayName("Root");
    // The order FULL, DIFFERENT, INCREMENTAL matches the indices 0 to 2 that initPane picks from
    // task.MODE.
    cbx_backupMode.addItem("FULL");
    cbx_backupMode.addItem("DIFFERENT");
    cbx_backupMode.addItem("INCREMENTAL");
    cbx_viewMode.addItem("Calendar");
    cbx_viewMode.addItem("Table View");
    cbx_viewMode.addActionListener(new
                                   BackupTaskPane_cbx_viewMode_actionAdapter(this));
    jLabel21.setText("Backup Mode: ");
    pane_scheduleContent.add(calPane, BorderLayout.CENTER);
    schedulePane.add(chk_schedule, BorderLayout.NORTH);
    schedulePane.add(pane_scheduleContent, BorderLayout.CENTER);
    jLabel31.setText("Snapshot");

    Vector col_vec = new Vector();
    for (int i = 0; i < col_rules.length; i++) {
      col_vec.add(col_rules[i]);
    }
    // The JTable(Vector, Vector) constructor creates the DefaultTableModel that initRules casts
    // to. Cells are never editable because each one holds a whole Rule object, not text.
    table_rules = new JTable(new Vector(), col_vec) {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      // Stretches the table to fill a taller viewport, so clicks in the empty area below the rows
      // still reach the table's mouse listener and can open the rules popup.
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };

    // Every column uses the same renderer, which turns the Rule stored in the cell into text for
    // that column.
    for (int i = 0; i < col_rules.length; i++) {
      table_rules.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
    }
    table_rules.addMouseListener(new
        BackupTaskPane_list_rules_mouseAdapter(this));
    pane_rulesTable.getViewport().add(table_rules);
    menuItem_rules_left1 = new JMenuItem("Add");
    menuItem_rules_left1.setActionCommand("add");
    menuItem_rules_left2 = new JMenuItem("Delete");
    menuItem_rules_left2.setActionCommand("del");
    menuItem_rules_left3 = new JMenuItem("Edit");
    menuItem_rules_left3.setActionCommand("edit");

    // A single adapter serves all three menu items; menuItem_rules_actionPerformed tells them
    // apart by action command.
    BackupTaskPane_menuItem_rules_actionAdapter menuItem_rules_action = new
        BackupTaskPane_menuItem_rules_actionAdapter(this);

    menuItem_rules_left1.addActionListener(menuItem_rules_action);
    menuItem_rules_left2.addActionListener(menuItem_rules_action);
    menuItem_rules_left3.addActionListener(menuItem_rules_action);

    popMenu_rules.add(menuItem_rules_left1);
    popMenu_rules.add(menuItem_rules_left2);
    popMenu_rules.add(menuItem_rules_left3);

    //switch the shown task when another task tab is selected
    outlookBar.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        outlookBar_stateChanged(e);
      }
    });

    pane_scheduleContent.add(jPanel11, BorderLayout.NORTH);
    jScrollPane3.getViewport().add(jPanel3, null);
    jPanel3.add(backupTitle, BorderLayout.NORTH);
    jPanel3.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jPanel6, BorderLayout.CENTER);

    jPanel5.add(jToolBar1, java.awt.BorderLayout.NORTH);
    backupFilesPanel.add(jLabel9, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,
        0, 20, 15), 0, 0));
    backupFilesPanel.add(but_fileList, new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0,
        20, 0), 0, 0));
    backupFilesPanel.add(but_doTask, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                            new Insets(0, 0, 10,
        0), 0, 0));
    backupFilesPanel.add(but_applySet, new GridBagConstraints(0, 1, 1, 1, 0.0
        , 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                              new Insets(0, 0,
        10, 4), 0, 0));

    jPanel6.add(jScrollPane1, java.awt.BorderLayout.WEST);
    jScrollPane1.getViewport().add(outlookBarPanel, null);
    outlookBarPanel.add(outlookBar, "130");
    jPanel6.add(jPanel4, java.awt.BorderLayout.CENTER);
    this.add(jScrollPane3, BorderLayout.CENTER);
    // Schedule header grid: column 0 holds the view mode label, column 1 its combo, column 2 the
    // backup mode label and column 3 its combo.
    jPanel11.add(jLabel21, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 10, 0), 0,
        0));
    jPanel11.add(jLabel12, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 70,
        10, 0), 0, 0));
    jPanel11.add(cbx_backupMode, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                        new Insets(5, 20, 10,
        0), 0, 0));
    jPanel11.add(cbx_viewMode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                      new Insets(5, 20, 10,
        0), 0, 0));
  }

  public void menuItem_sches_actionPerformed(ActionEvent e, Schedule sch,
                                             Date d) {
  }

  /**
   * Finds the task whose alias equals the selected tab's title and loads it. When two tasks share
   * a name, the first one in parent.backupTasks wins.
   */
  private void outlookBar_stateChanged(ChangeEvent e) {

    for (int i = 0; i < parent.backupTasks.size(); i++) {
      BackupTask task = (BackupTask) parent.backupTasks.get(i);
      if (task.alias.equals(this.outlookBar.getTitleAt(this.outlookBar.
          getSelectedIndex()))) {
        initPane(task);
        break;
      }
    }
  }

  /**
   * Adds the task's tab with tabs on the left, then applies one alignment to every tab.
   */
  private void addOutlookButton(String taskName, int alignment) {
    outlookBar.setTabPlacement(SwingConstants.LEFT);
    addTab(outlookBar, taskName);
    outlookBar.setAllTabsAlignment(alignment);
  }

  /**
   * Builds one tab holding a vertical column of page buttons, one for each label and icon pair in
   * buttons.
   */
  void addTab(JOutlookBar tabs, String taskName) {
    JPanel panel = new JPanel();
    panel.setLayout(new PercentLayout(PercentLayout.VERTICAL, 0));
    panel.setOpaque(false);
    // Steps by two because buttons alternates labels at even indices with icon references at odd
    // ones.
    for (int i = 0, c = buttons.length; i < c; i += 2) {
      JButton button = new JButton(buttons[i]);
      button.addActionListener(new
                               BackupTaskPane_butSetting_applySet_actionAdapter(this));

      button.setActionCommand(buttons[i]);
      try {
        // The button UI class is looked up by name from UIManager. If that fails, the stack trace
        // is printed and the button keeps its default UI.
        button.setUI( (ButtonUI)
                     Class.forName( (String) UIManager.get("OutlookButtonUI")).
                     newInstance());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Under a DesktopFrame, the odd entry is an image key for the desk. Otherwise it is a
      // resource path resolved relative to OutlookBarMain.
      if (parent.desk instanceof DesktopFrame) {
        button.setIcon( ( (DesktopFrame) parent.desk).getImageIcon(buttons[i +
            1]));
      }
      else {
        button.setIcon(new ImageIcon(OutlookBarMain.class.getResource(buttons[i + 1])));
      }
      panel.add(button);
    }
    // The tab is added with an empty title, then titled by its index with the task name.
    // outlookBar_stateChanged later matches that title against task aliases.
    jScrollPane1 = tabs.makeScrollPane(panel);
    tabs.addTab("", jScrollPane1);
    int index = tabs.indexOfComponent(jScrollPane1);
    tabs.setTitleAt(index, taskName);
    tabs.setToolTipTextAt(index, taskName + " Tooltip");
  }

  /**
   * Shows the page whose label matches the action command by taking the other three pages out of
   * jPanel4 and adding the chosen one, followed by revalidate and repaint so the swap is drawn.
   */
  public void but_Setting_actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equalsIgnoreCase(buttons[0])) {
      if (schedulePane.isVisible()) {
        jPanel4.remove(schedulePane);
      }
      if (targetPropertyPane.isVisible()) {
        jPanel4.remove(targetPropertyPane);
      }
      if (finalContentPane.isVisible()) {
        jPanel4.remove(finalContentPane);
      }
      jPanel4.add(sourceContentPane);
      revalidate();
      repaint();
    }
    else if (e.getActionCommand().equalsIgnoreCase(buttons[2])) {
      if (sourceContentPane.isVisible()) {
        jPanel4.remove(sourceContentPane);
      }
      if (schedulePane.isVisible()) {
        jPanel4.remove(schedulePane);
      }
      if (finalContentPane.isVisible()) {
        jPanel4.remove(finalContentPane);
      }
      jPanel4.add(targetPropertyPane);
      revalidate();
      repaint();
    }
    else if (e.getActionCommand().equalsIgnoreCase(buttons[4])) {
      if (sourceContentPane.isVisible()) {
        jPanel4.remove(sourceContentPane);
      }
      if (targetPropertyPane.isVisible()) {
        jPanel4.remove(targetPropertyPane);
      }
      if (finalContentPane.isVisible()) {
        jPanel4.remove(finalContentPane);
      }
      jPanel4.add(schedulePane);
      revalidate();
      repaint();
    }
    else if (e.getActionCommand().equalsIgnoreCase(buttons[6])) {
      if (sourceContentPane.isVisible()) {
        jPanel4.remove(sourceContentPane);
      }
      if (schedulePane.isVisible()) {
        jPanel4.remove(schedulePane);
      }
      if (targetPropertyPane.isVisible()) {
        jPanel4.remove(targetPropertyPane);
      }
      jPanel4.add(finalContentPane);
      revalidate();
      repaint();
    }
  }

  class MouseListenerOnBackupTasks extends MouseInputAdapter {
    public void MouseListenerOnBackupTasks(MouseEvent e) {
      if (e.getButton() == MouseEvent.BUTTON1) {
        jPanel2.setVisible(true);
        revalidate();
        repaint();
      }
    }
  }

  /**
   * Reacts only to nodes whose user object is a BackupTask. An empty selection or any other node
   * is ignored.
   */
  class NaviTreeSelectionListener
      implements
      javax.swing.event.TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.
          getLastSelectedPathComponent();
      if (node == null) {
        return;
      }
      if (node.getUserObject() instanceof BackupTask) {
        BackupTask task = (BackupTask) node.getUserObject();
        // The main viewport is cleared before initPane and then given this pane, so the selected
        // task's form replaces whatever was shown before.
        parent.contentPane.getViewport().removeAll();

        initPane(task);

        parent.contentPane.getViewport().add(BackupTaskPane.this);
        parent.contentPane.revalidate();
        parent.contentPane.repaint();
      }
    }
  }

  public void jTabbedPane1_stateChanged(ChangeEvent e) {
  }

  /**
   * Copies the sheets' values into the current task, checking in order for servers, source path
   * and target device. Each failed check shows an error and returns, leaving the fields already
   * set on the task in place.
   */
  public void but_applySet_actionPerformed(ActionEvent e) {

    DataServer sourceServer = sourcePropertyPane.getDataServer();
    DataServer targetServer = targetPropertyPane.getDataServer();
    if (sourceServer == null || targetServer == null) {
      JOptionPane.showMessageDialog(parent, "Must Set Data Server", " Error ",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    task.sourceServer = sourceServer;
    task.targetServer = targetServer;
    task.sourceAuth = new AuthData(sourcePropertyPane.data.getId(),
                                   sourcePropertyPane.data.getPassword());
    // Compares by reference, so when one DataServer object serves as both source and target, the
    // target shares the source's AuthData object.
    if (task.sourceServer == task.targetServer) {
      task.targetAuth = task.sourceAuth;
    }
    else {
      task.targetAuth = new AuthData(targetPropertyPane.data.getId(),
                                     targetPropertyPane.data.getPassword());
    }
    String fullPath = sourcePropertyPane.data.getSourcePath().toString();
    if (fullPath == null || fullPath.length() == 0) {
      JOptionPane.showMessageDialog(parent, "Must Set Source Path", " Error ",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    task.FILES = fullPath;
    task.RECURSIVE = "T";

    String compType = sourcePropertyPane.data.getCompression();

    // Maps compression names to TYPE: NO_COMPRESSION to "dump", DEFAULT_COMPRESSION to "zip0",
    // BEST_SPEED to "zip1" and BEST_COMPRESSION to "zip2". An unlisted name leaves TYPE as it was.
    if (compType.equalsIgnoreCase("NO_COMPRESSION")) {
      task.TYPE = "dump";
    }
    else if (compType.equalsIgnoreCase("DEFAULT_COMPRESSION")) {
      task.TYPE = "zip0";
    }
    else if (compType.equalsIgnoreCase("BEST_SPEED")) {
      task.TYPE = "zip1";
    }
    else if (compType.equalsIgnoreCase("BEST_COMPRESSION")) {
      task.TYPE = "zip2";
    }

    // Writing to the SYSTEM device adds a suffix, so BEST_SPEED becomes "zip1_file". initPane
    // still reads the level from the fourth character.
    if (targetPropertyPane.data.getTargetDeviceSelect().toString().equals(
        "SYSTEM")) {
      task.TYPE += "_file";
    }

    String targetTape = targetPropertyPane.data.getTargetDeviceSelect();
    if (targetTape == null || targetTape.length() == 0) {
      JOptionPane.showMessageDialog(parent, "Must Set Target Data", " Error ",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    task.targetTape = targetTape;

    // Status 0 makes the initPane call at the end lock the form and keep Start enabled.
    task.status = 0;

    task.rewindTape = finalPropertyPane.data.getRewindTapeFirst();
    // The snapshot id depends on the radio choice: "backupagent_" with the device ID and the BAS
    // uid, or "vss_" with the volume name, or null for none.
    if (chk_snapAgent.isSelected()) {
      SnapVol disk = task.sourceServer.getBelong2SnapVolOnlyLd(
          sourcePropertyPane.data.getSourcePath());
      BAS bas = (BAS) task.sourceServer.disk2ld.get(disk);
      task.SNAPSHOT = "backupagent_" + bas.device.deviceID + "_" +
          bas.getBASUid();
    }
    else if (chk_snapVss.isSelected()) {
      SnapPart part = task.sourceServer.getSnapPartByPath(
          sourcePropertyPane.data.getSourcePath());
      task.SNAPSHOT = "vss_" + part.getVolumeName();
    }
    else {
      task.SNAPSHOT = null;
    }

    // MODE is updated only while scheduling is enabled; otherwise the task keeps its earlier MODE.
    if (chk_schedule.isSelected()) {
      task.MODE = cbx_backupMode.getSelectedItem().toString();
    }

    initPane(task);

  }

  /**
   * Acts on the button's current command (start, abort or reset), which initPane sets from the
   * task status.
   */
  public void but_doTask_actionPerformed(ActionEvent e) {
    String action = but_doTask.getActionCommand();
    if (action.equals("start")) {
      //init view for doing task

      task.status = 1;
      // Status 1 and the start time are set and the view is refreshed before the task runs, so the
      // button already reads Abort and the fields are locked.
      task.startTime = new Date().getTime();
      initPane(task);
      //then doTask;

      new Thread() {
        // doTask runs off the Swing event thread so the window stays responsive during the backup,
        // and any failure is reported in a dialog from this thread.
        public void run() {
          try {
            task.doTask();
          }
          catch (XdrException e) {
            log.debug("", e);
            // If the task ended with status -3, this exception is only logged and no dialog is
            // shown.
            if (task.status == -3) {
              return;
            }
            // A negative error code shows the exception's own text. Otherwise the upper 16 bits
            // select the description, so an error of 0x00030000 uses entry 3.
            JOptionPane.showMessageDialog(parent,
                                          e.error < 0 ? e.str : Ndmp.NDMP_ERR_DESC[ (e.error) >>
                                          16], " Error ",
                                          JOptionPane.ERROR_MESSAGE);
          }
          catch (Exception ee) {
            log.debug("", ee);
            JOptionPane.showMessageDialog(parent, ee.getMessage(), " Error ",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      }.start();
    }
    else if (action.equals("abort")) {
      task.abort();
    }
    else if (action.equals("reset")) {
      // Setting status -1 makes initPane clear the form and unlock it for new settings.
      task.status = -1;
      initPane(task);
    }
  }

  /**
   * Refills the device list for the chosen target server. It returns early while the combo is
   * empty, as happens during removeAllItems.
   */
  public void cbx_targetServer_actionPerformed(ActionEvent e) {
    if (cbx_targetServer.getSelectedIndex() == -1) {
      return;
    }
    DataServer server = (DataServer) cbx_targetServer.getSelectedItem();

    cbx_targetTape.removeAllItems();
    // SYSTEM is always the first entry, so a server with no tape devices still leaves one choice.
    // Then each device in every tape's capability list is added in order.
    cbx_targetTape.addItem("SYSTEM");

    for (int i = 0; server.tape_devices != null &&
         i < server.tape_devices.length; i++) {
      for (int j = 0; j < server.tape_devices[i].caplist.length; j++) {
        cbx_targetTape.addItem(server.tape_devices[i].caplist[j].device);
      }
    }
  }

  public void but_fileList_actionPerformed(ActionEvent e) {
    dialog_files.showIt();
  }

  /**
   * Opens the shared file selection dialog for the chosen source server, then works out which
   * snapshot kinds the chosen path allows.
   */
  public void but_sourcePath_actionPerformed(ActionEvent e) {
    if (cbx_sourceServer.getSelectedIndex() == -1) {
      return;
    }
    DataServer server = (DataServer) cbx_sourceServer.getSelectedItem();
    parent.dialog_fileSelView.showIt("Source Files Select", server, this);
    initSnapType();
  }

  /**
   * Enables only the snapshot kinds that the source server and path support, and preselects one.
   * The None choice is never disabled here.
   */
  public void initSnapType() {
    log.debug("source path:" + txt_sourcePath.getText());
    DataServer server = sourcePropertyPane.getDataServer();
    if (server == null) {
      return;
    }
    chk_snapAgent.setEnabled(false);
    chk_snapVss.setEnabled(false);

    // A path list joined with ";" means files on more than one volume. For example, two entries
    // split into a length of 2, which forces None and leaves both snapshot kinds disabled.
    if (sourcePropertyPane.data.getSourcePath().split(";").length > 1) {
      JOptionPane.showMessageDialog(this,
                                    "No Support Snapshot on Cross Volume Backup!",
                                    "Warn",
                                    JOptionPane.WARNING_MESSAGE);
      chk_snapNone.setSelected(true);
      return;
    }

    // VSS is enabled and selected first. If the agent also qualifies below, selecting it clears
    // VSS through the button group, so the agent wins when both are available.
    if (server.isVdsSupport) {
      chk_snapVss.setEnabled(true);
      chk_snapVss.setSelected(true);
    }
    // The agent qualifies only when the path maps to a volume whose entry in disk2ld is a BAS and
    // the server reports agent support.
    SnapVol disk = server.getBelong2SnapVolOnlyLd(sourcePropertyPane.data.
                                                  getSourcePath());
    if (disk != null) {
      if (server.disk2ld.get(disk) instanceof BAS && server.isSnapshotAgentSupport) {
        chk_snapAgent.setEnabled(true);
        chk_snapAgent.setSelected(true);
      }
    }
    if (!chk_snapAgent.isEnabled() && !chk_snapVss.isEnabled()) {
      chk_snapNone.setSelected(true);
    }
  }

  /**
   * Index 0 shows the calendar and index 1 shows the rules table in the center of the schedule
   * content.
   */
  public void cbx_viewMode_actionPerformed(ActionEvent e) {
    if (cbx_viewMode.getSelectedIndex() == -1) {
      return;
    }
    if (cbx_viewMode.getSelectedIndex() == 0) {
      if (pane_rulesTable.isVisible()) {
        pane_scheduleContent.remove(pane_rulesTable);
        pane_scheduleContent.add(calPane, BorderLayout.CENTER);
        schedulePane.revalidate();
        schedulePane.repaint();
      }
    }
    else if (cbx_viewMode.getSelectedIndex() == 1) {
      if (calPane.isVisible()) {
        pane_scheduleContent.remove(calPane);
        pane_scheduleContent.add(pane_rulesTable, BorderLayout.CENTER);
        schedulePane.revalidate();
        schedulePane.repaint();
      }
    }
  }

  /**
   * Rewind is disabled for a device named SYSTEM. For any other device it is enabled only while
   * the task is editable (status -1).
   */
  public void cbx_targetTape_actionPerformed(ActionEvent e) {
    if (cbx_targetTape.getSelectedIndex() == -1) {
      return;
    }
    if (cbx_targetTape.getSelectedItem().toString().indexOf("SYSTEM") >= 0) {
      chk_rewind.setEnabled(false);
    }
    else {
      if (task.status == -1) {
        chk_rewind.setEnabled(true);
      }
    }
  }

  /**
   * Ticking shows the schedule content. Unticking while rules exist asks first, because confirming
   * deletes every rule of the task.
   */
  public void chk_schedule_actionPerformed(ActionEvent actionEvent) {
    if (chk_schedule.isSelected()) {
      pane_scheduleContent.setVisible(true);
      schedulePane.updateUI();
    }
    else {
      if (task != null && task.schedule_rules.size() > 0) {
        if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(this,
            "Disable Rule will DELETE all settings!", "Are You Sure?",
            JOptionPane.OK_CANCEL_OPTION)) {
          task.schedule_rules.clear();
          pane_scheduleContent.setVisible(false);
          initRules();
        }
        else {
          //cancel
          chk_schedule.setSelected(true);
        }
      }
      else {
        pane_scheduleContent.setVisible(false);
      }
    }
  }

  /**
   * Takes the Rule from column 0 of the selected row, since every cell of that row holds it. A
   * left click does nothing further.
   */
  public void list_rules_mouseClicked(MouseEvent mouseEvent) {
    Rule sch = null;
    if (table_rules.getSelectedRow() >= 0) {
      sch = (Rule) table_rules.getValueAt(table_rules.getSelectedRow(), 0);
    }
    if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
      if (sch == null) {
        return;
      }
    }
    else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
      // With no row selected, the popup offers only Add, because Delete and Edit both need a
      // selected rule.
      if (sch == null) {
        menuItem_rules_left2.setVisible(false);
        menuItem_rules_left3.setVisible(false);
      }
      else {
        menuItem_rules_left2.setVisible(true);
        menuItem_rules_left3.setVisible(true);
      }
      popMenu_rules.show( (Component) mouseEvent.getSource(),
                         mouseEvent.getX(), mouseEvent.getY());
    }
  }

  /**
   * Add, Delete and Edit all act on task.schedule_rules. Delete rebuilds the table right away,
   * while Add and Edit pass the work to ruleDialog.
   */
  public void menuItem_rules_actionPerformed(ActionEvent actionEvent) {
    JMenuItem item = (JMenuItem) actionEvent.getSource();
    if (item == null) {
      return;
    }
    if (item.getActionCommand().equals("add")) {
      // The suggested name comes from the current rule count. For example, with two rules it is
      // "rule_2", and after a deletion it can repeat the name of a rule that still exists.
      ruleDialog.showNew("rule_" + task.schedule_rules.size());
    }
    else if (item.getActionCommand().equals("del")) {
      int index = table_rules.getSelectedRow();
      if (index < 0) {
        return;
      }
      Rule sche = (Rule) table_rules.getValueAt(index, 0);
      task.schedule_rules.remove(sche);
      initRules();
    }
    else if (item.getActionCommand().equals("edit")) {
      int index = table_rules.getSelectedRow();
      if (index < 0) {
        return;
      }
      Rule sche = (Rule) table_rules.getValueAt(index, 0);
      ruleDialog.showEdit(sche);
    }
  }


  /**
   * Turns a cell's Rule into text chosen by column index, setting this label's text after the
   * default renderer has applied the selection colours.
   */
  class TableRulesCellRender
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);
      Rule sche = (Rule) value;
      if (column == 0) {
        this.setText(sche.name);
      }
      else if (column == 1) {
        // Type codes 0, 1 and 2 show as Once, Interval and Repeatedly; any other code shows
        // Unknown.
        switch (sche.type) {
          case 0:
            this.setText("Once");
            break;
          case 1:
            this.setText("Interval");
            break;
          case 2:
            this.setText("Repeatedly");
            break;
          default:
            this.setText("Unknown");
            break;
        }
      }
      else if (column == 2) {
        // Only type 1 rules have a time window, shown as from-time "~" to-time.
        if (sche.type == 1) {
          this.setText(Rule.FORMAT_TIME.format(new Date(sche.interval_from_time)) +
                       " ~ " + Rule.FORMAT_TIME.format(new Date(sche.interval_to_time)));
        }
        else {
          this.setText("");
        }
      }
      else if (column == 3) {
        // Type 0 rules have no period. For the others, period codes 0 to 4 give minutes, hours,
        // daily, weekly and monthly text, and any other code gives a blank.
        if (sche.type != 0) {
          Calendar tmp = Calendar.getInstance();
          switch (sche.period) {
            case 0:
              this.setText("Every " + Tool.num2str(sche.every_time, 2, 10, ' ') +
                           " Minutes");
              break;
            case 1:
              this.setText("Every " + Tool.num2str(sche.every_time, 2, 10, ' ') +
                           " Hour");
              break;
            case 2:
              // every_time holds minutes of the day
              int hr = sche.every_time / 60;
              int min = sche.every_time % 60;

              // For example, an every_time of 570 gives hr 9 and min 30, so the current date set
              // to 9:30 is formatted with FORMAT_HOUR.
              tmp.set(Calendar.HOUR_OF_DAY, hr);
              tmp.set(Calendar.MINUTE, min);
              this.setText("Daily on " + Rule.FORMAT_HOUR.format(tmp.getTime()));
              break;
            case 3:
              // Here every_time is used directly as a Calendar DAY_OF_WEEK value, and the weekday
              // name comes from FORMAT_WEEK.
              tmp.set(Calendar.DAY_OF_WEEK, sche.every_time);
              this.setText("Weekly on " + Rule.FORMAT_WEEK.format(tmp.getTime()));
              break;
            case 4:
              this.setText("Monthly on " +
                           Tool.num2str(sche.every_time, 2, 10, ' '));
              break;
            default:
              this.setText("");
              break;
          }
        }
        else {
          this.setText("");
        }
      }
      else if (column == 4) {
        // Every rule type shows its on_time, formatted with FORMAT_TIME2.
        this.setText(Rule.FORMAT_TIME2.format(new Date(sche.on_time)));
      }
      return this;
    }
  }

  /**
   * Removes the selected task after confirmation. It does nothing when the bar has no tabs.
   */
  void but_del_backupTaskPane_actionPerformed(ActionEvent e) {
    if (this.outlookBar.getComponentCount() <= 0) {
      return;
    }

    int res = JOptionPane.showConfirmDialog(parent,
        "Are you sure to remove " +
        outlookBar.getTitleAt(outlookBar.getSelectedIndex()) + "?", "Question",
                                            JOptionPane.OK_CANCEL_OPTION);

    if (res == JOptionPane.OK_OPTION) {
      // The list and the bar are both indexed by the selected tab, which holds because tabs are
      // added in the same order that tasks are appended to parent.backupTasks.
      parent.backupTasks.remove(outlookBar.getSelectedIndex());
      outlookBar.remove(outlookBar.getSelectedIndex());
      // The page area is cleared so no page of the removed task stays on screen.
      jPanel4.removeAll();

      log.debug("tasks size:" + parent.backupTasks.size());
      this.revalidate();
      this.repaint();
    }
  }

  /**
   * Prompts for a name, creates and registers the task, adds its tab and opens its source page.
   */
  void but_add_backupTaskPane_actionPerformed(ActionEvent e) {
    String taskName = JOptionPane.showInputDialog(parent, "Task Name:",
        "BackupTask_" +
        Tool.num2str(task_num++, 3, 10, '0'));
    // Only Cancel stops the addition. An empty name is still accepted and becomes the tab title
    // and the task alias.
    if (taskName == null) {
      return;
    }
    BackupTask task = new BackupTask(taskName, this.parent);
    parent.backupTasks.add(task);
    // The tab title is the task name, which outlookBar_stateChanged later uses to find this task
    // again.
    addOutlookButton(taskName, SwingConstants.CENTER);
    jPanel4.removeAll();
    jPanel4.add(sourceContentPane);

    log.debug("tasks size:" + parent.backupTasks.size());
    calPane.calendarUpdate();
    initPane(task);
    this.revalidate();
    this.repaint();
  }
}
