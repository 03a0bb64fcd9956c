/*
 * A desktop internal window for a backup and restore service. It keeps the backup tasks, restore
 * tasks and data servers it knows, shows them in a navigation tree and a left button bar, and
 * sends NDMP and IFT requests to a data server to list backup records and read backup file lists.
 * On the restore side, choosing a server and then a device ("SYSTEM" or a tape model) fills the
 * backup-record table from what the server already holds. Scan starts a ScanTapeThread that adds
 * records as the server notifies it, and the same button then aborts that thread. The row popup
 * creates a restore task, lists backup files through a ReadBackupFilesThread, or opens a
 * schedule's file view. The restore and file-listing paths first offer to stop a running scan, and
 * they all read the scan thread's active flag.
 */
package peltarel;

import com.l2fprod.common.demo.ButtonBarMain;
import com.l2fprod.common.swing.JButtonBar;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonBarUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.Const;
import ndmp.data.Event;
import ndmp.data.FileRecord;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;

import veltevan.DesktopFrame;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class MainFrame extends JInternalFrame {
  boolean testVersion=false;
  /**
   * Shared log4j logger named "ndmp_log". The worker threads send the exceptions they catch to it
   * at debug level.
   */
  static Logger log=Logger.getLogger("ndmp_log");

  JSplitPane jSplitPane1 = new JSplitPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane2 = new JSplitPane();
  JScrollPane eventPane=new JScrollPane();
  JScrollPane treeViewPane=new JScrollPane();
  JScrollPane contentPane=new JScrollPane();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu menu_task=new JMenu();
  JMenuItem menuItem_backup=new JMenuItem();
  JMenuItem menuItem_restore=new JMenuItem();
  JMenu menu_server=new JMenu();
  JMenuItem menuItem_listServer=new JMenuItem();
  /**
   * Reacts only to the three fixed category nodes. The five node panes register their own tree
   * listeners in jbInit.
   */
  NaviTreeSelectionListener treeListener=new NaviTreeSelectionListener();
  /**
   * A single renderer instance is set on every column of the backup-record table.
   */
  TableBackupHeadCellRender tableBackupHeadsCellRender=new TableBackupHeadCellRender();
  /**
   * Owning top-level frame. Its content size sets this frame's size, and when it is a DesktopFrame
   * it also supplies the frame and button icons.
   */
  JFrame desk;

  /**
   * Fixed category nodes under the root. NaviTreeSelectionListener finds them by comparing their
   * user-object strings, so a label changed here must also be changed there.
   */
  DefaultMutableTreeNode rootNode ;
  DefaultMutableTreeNode backupNode ;
  DefaultMutableTreeNode restoreNode;
  DefaultMutableTreeNode serverNode;
  JTree naviTree;


  JPanel backupTaskPane = new JPanel();
  JButton but_createTask = new JButton();
  JLabel jLabel1 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextField txt_backupTaskName = new JTextField();
  JPanel dataServerPane = new JPanel();
  JTabbedPane tabPane_dataServer = new JTabbedPane();
  JPanel addServerPane = new JPanel();
  JPanel discvyServerPane = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel2 = new JLabel();
  JFormattedTextField fmttxt_addServerIP = new JFormattedTextField();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton but_dataServer = new JButton();
  JLabel jLabel3 = new JLabel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Model of the event table at the bottom. fillEvtTable and disableEvtTable edit its data vector
   * in place and then fire one full data change.
   */
  DefaultTableModel tableModel_evt;
  JTable table_evt;
  JPanel restoreTaskPane = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JTabbedPane tabPane_restoreTask = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  JPanel scanTapePane = new JPanel();
  JButton but_restoreTask = new JButton();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JComboBox cbx_restoreServer = new JComboBox();
  JLabel jLabel5 = new JLabel();
  JComboBox cbx_restoreTape = new JComboBox();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Each row holds the same BackupHead once per column. TableBackupHeadCellRender picks what each
   * column shows, and code that reads a head takes it from column 0.
   */
  JTable table_backupHeads;
  JLabel jLabel6 = new JLabel();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();

  static String[] tableCol_evt={"Time","Type","Description"};

  int dividerLoc;
  /**
   * The length of this array sets both the column count and how many copies of a head each row
   * gets. A new column also needs its own branch in the renderer, or it renders empty.
   */
  static String[] tableCol_backupHeads={"Schedule ID","Backup Time","Backup Source","Backup Type","Backup Mode"};

  JPopupMenu popMenu_backupTask=new JPopupMenu();
  /**
   * Items of the backup-record popup. table_backupTasks_mousePressed decides whether "Restore it"
   * or "List Schedule" is visible for the row under the pointer.
   */
  JMenuItem item_backupTask_createRestore=new JMenuItem();
  JMenuItem item_backupTask_listBackupFiles=new JMenuItem();
  JMenuItem item_backupTask_listSchedule=new JMenuItem();

  /**
   * Node panes built in the constructor. They receive this frame, feed the button bar, and
   * register tree selection listeners.
   */
  BackupTaskPane taskNodePane;
  DataServerPane serverNodePane;
  RestoreTaskPane restoreNodePane;
  SnapshotPane snapshotNodePane;
  SchedulePane scheduleNodePane;

  FilesDialog dialog_files;
  ServerDirSelectView dialog_dirSelView;
  ServerFileSelectView dialog_fileSelView;

  JPanel snapshotPane = new JPanel();
  JLabel jLabel7 = new JLabel();
  /**
   * Popup for server and task nodes in the tree. Its Refresh item is enabled only on data-server
   * nodes.
   */
  JPopupMenu popMenu_naviTree=new JPopupMenu();
  JMenuItem popMenuItem_remove;
  JMenuItem popMenuItem_refresh;



  /**
   * Tasks and servers listed in the tree; the Remove popup takes entries out of these. Because
   * dataServers is a HashSet, a server equal to one already present is not stored twice.
   */
  public ArrayList backupTasks=new ArrayList();
  public ArrayList restoreTasks=new ArrayList();
  public HashSet dataServers=new HashSet();

  /**
   * Most recent scan thread, or null before the first Scan. Its active flag is checked by
   * createRestore, createScheduleRestore, showBackupFilesDialog and ReadBackupFilesThread.
   */
  ScanTapeThread scanTapeThread;

  /**
   * Number of backup tasks created, used for the name suggested when the Backup Task node is
   * selected. task_num_restore numbers restore task aliases the same way.
   */
  int task_num=0;
  ButtonBarPanel tasksPanel;
  JScrollPane jScrollPane2 = new JScrollPane();
  int task_num_restore=0;

  /**
   * The five panes are built before jbInit because the button bar and the tree listener setup
   * there take them. An exception from jbInit is only printed, and the frame is still sized to the
   * owner's content area.
   */
  public MainFrame(JFrame desk){
    super ("Backup/Restore Service", true, true, true,true);
    this.desk=desk;
    taskNodePane=new BackupTaskPane(this);
    serverNodePane=new DataServerPane(this);
    restoreNodePane=new RestoreTaskPane(this);
    snapshotNodePane=new SnapshotPane(this);
    scheduleNodePane=new SchedulePane(this);
    try {
      jbInit();
      Dimension screenSize=null;
      screenSize = this.desk.getContentPane().getSize();
      this.setSize(screenSize);

    }catch(Exception ex) {
      ex.printStackTrace();
    }
    if(desk instanceof DesktopFrame){
      this.setFrameIcon( ( (DesktopFrame) desk).getImageIcon("mainFrameIcon_backup"));
    }
  }

  /**
   * Both getters pass through to the file selection view created in jbInit, so they can be used
   * only after construction.
   */
  public ArrayList getSelectedFileNodes(){
    return dialog_fileSelView.getSelFileNodes();
  }

  public ArrayList getSelectedFileRecords(){
    return dialog_fileSelView.getSelFileRecords();
  }

  /**
   * Scans dataServers linearly and returns the first server whose ip string equals the argument,
   * or null when none matches. The argument must not be null, because equals is called on it. A
   * HashSet's iteration order is undefined, so the order matters only if two servers share an ip.
   */
  public DataServer getServerByIp(String ip){
    DataServer rc=null;
    for(Iterator i=dataServers.iterator();i.hasNext();){
      DataServer td=(DataServer)i.next();
      if(ip.equals(td.ip)){
        rc=td;
        break;
      }
    }
    return rc;
  }

  private void jbInit() throws Exception {


      // Vertical button bar 110 pixels wide. ButtonBarPanel places it on the west side and shows
      // the pane of the selected button beside it.
      JButtonBar toolbar=new JButtonBar(JButtonBar.VERTICAL);
      toolbar.setUI(new BlueishButtonBarUI());
      toolbar.setPreferredSize(new Dimension(110,500));
      tasksPanel = new ButtonBarPanel(toolbar);

    rootNode=new DefaultMutableTreeNode("Service");
    backupNode=new DefaultMutableTreeNode("Backup Task");
    restoreNode=new DefaultMutableTreeNode("Restore Task");
    serverNode=new DefaultMutableTreeNode("Data Server");
    // The three dialogs are owned by this frame and created once, then reused on every popup
    // action.
    dialog_files=new FilesDialog(this, "Backup Files", true);
    dialog_dirSelView=new ServerDirSelectView(this,"");
    dialog_fileSelView=new ServerFileSelectView(this,"");
    naviTree=new JTree(rootNode);

    backupTaskPane.setLayout(gridBagLayout1);
    jLabel1.setText("Task Name: ");
    txt_backupTaskName.setColumns(15);
    addServerPane.setLayout(gridBagLayout2);
    jLabel2.setText("Data Server IP Address:");
    dataServerPane.setLayout(borderLayout2);
    // Mask of four three-digit groups with '_' for unfilled positions.
    // but_dataServer_actionPerformed removes every '_' before it builds the server.
    MaskFormatter ipFormat=new MaskFormatter("###.###.###.###");
    ipFormat.setPlaceholderCharacter('_');
    ipFormat.install(fmttxt_addServerIP);
      fmttxt_addServerIP.setText("192.168.199.221");
      but_dataServer.setText("Ok");
      but_dataServer.addActionListener(new MainFrame_but_dataServer_actionAdapter(this));
      jLabel3.setText("Click To Start Scan Data Server");
      discvyServerPane.setLayout(gridBagLayout3);
      restoreTaskPane.setLayout(borderLayout3);
      but_restoreTask.setText("Start");
      but_restoreTask.addActionListener(new MainFrame_but_restoreTask_actionAdapter(this));
      scanTapePane.setLayout(gridBagLayout4);
      jLabel4.setText("Select Data Server:");
      jLabel5.setText("Select Device:");
      jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel6.setText("Backup Records List");
      cbx_restoreServer.addActionListener(new
          MainFrame_cbx_restoreServer_actionAdapter(this));
      cbx_restoreTape.addActionListener(new
          MainFrame_cbx_restoreTape_actionAdapter(this));
      jPanel3.setLayout(borderLayout4);
      naviTree.addMouseListener(new MainFrame_naviTree_mouseAdapter(this));

    scanTapePane.setAlignmentX( (float) 0.0);
    scanTapePane.setAlignmentY( (float) 0.0);
    scanTapePane.setBorder(null);
    jScrollPane1.setPreferredSize(new Dimension(454, 115));


    rootNode.add(backupNode);
    rootNode.add(restoreNode);
    rootNode.add(serverNode);
    naviTree.scrollPathToVisible(new TreePath(serverNode.getPath()));
    ToolTipManager.sharedInstance().registerComponent(naviTree);
    // With single selection, getSelectionPath and getLastSelectedPathComponent name one node,
    // which the listeners and the tree popup depend on.
    naviTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    this.getContentPane().setLayout(borderLayout1);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.addInternalFrameListener(new MainFrame_this_internalFrameAdapter(this));
    menu_task.setText("Task");
    menuItem_backup.setText("Create Backup");
    menuItem_restore.setText("Create Restore");
    menu_server.setText("Server");
    menuItem_listServer.setText("Add Data Server");
    this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    // The top of the vertical split holds the button-bar panel and the bottom holds the event
    // table, with the divider 730 pixels from the top.
    jSplitPane1.setDividerSize(1);
    jSplitPane1.setDividerLocation(730);
    jSplitPane1.add(eventPane,JSplitPane.BOTTOM);
    jSplitPane1.add(jScrollPane2, JSplitPane.TOP);
    jScrollPane2.getViewport().add(tasksPanel);

    treeViewPane.getViewport().add(naviTree);
    jSplitPane2.setDividerSize(1);
    jSplitPane2.setDividerLocation(250);
    but_createTask.setText("Create Task");
    but_createTask.addActionListener(new MainFrame_but_createTask_actionAdapter(this));
    jMenuBar1.add(menu_task);
    jMenuBar1.add(menu_server);
    menu_task.add(menuItem_backup);
    menu_task.add(menuItem_restore);
    menu_server.add(menuItem_listServer);



    backupTaskPane.add(but_createTask,
                       new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
    backupTaskPane.add(txt_backupTaskName,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 25, 0), 0, 0));
    backupTaskPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 25, 15), 0, 0));
    tabPane_dataServer.add(addServerPane, "Add Data Server");
    tabPane_dataServer.add(discvyServerPane, "Discovery Data Server");
    addServerPane.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 10, 15), 0, 0));
    addServerPane.add(fmttxt_addServerIP,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 10, 0), 0, 0));
    dataServerPane.add(tabPane_dataServer, BorderLayout.CENTER);
    dataServerPane.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(but_dataServer);
    discvyServerPane.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    // The event table is read-only. getScrollableTracksViewportHeight is true while the viewport
    // is taller than the table's preferred height, so the table stretches to fill the scroll pane
    // instead of leaving an empty gap below the rows.
    tableModel_evt=new DefaultTableModel((Object[][])null,tableCol_evt);
    table_evt=new JTable(tableModel_evt){
      public boolean isCellEditable(int row,int col){ return false;}
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };
    eventPane.getViewport().add(table_evt);

    restoreTaskPane.add(tabPane_restoreTask, BorderLayout.CENTER);
    jPanel2.add(but_restoreTask);

    Vector col_vec=new Vector();
    for(int i=0;i<tableCol_backupHeads.length;i++){
      col_vec.add(tableCol_backupHeads[i]);
    }
    // Building the table from a Vector of column names gives it a DefaultTableModel, which the
    // restore code casts getModel to. Its cells are read-only, and it fills the viewport height in
    // the same way as the event table.
    table_backupHeads=new JTable(new Vector(),col_vec){
      public boolean isCellEditable(int row,int col){ return false;}
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
          return parent.getHeight() > getPreferredSize().height;
        }
        return false;
      }
    };

    for(int i=0;i<tableCol_backupHeads.length;i++){
      table_backupHeads.getColumnModel().getColumn(i).setCellRenderer(tableBackupHeadsCellRender);
    }

    // Single selection matters because the popup actions read getSelectedRow as the one chosen
    // record.
    table_backupHeads.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table_backupHeads.addMouseListener(new MainFrame_table_backupTasks_mouseAdapter(this));

    popMenu_backupTask.add(item_backupTask_createRestore);
    popMenu_backupTask.add(item_backupTask_listBackupFiles);
    popMenu_backupTask.add(item_backupTask_listSchedule);

    // The action commands "restore", "files" and "schedule" are the strings
    // popMenu_backupTask_actionPerformed switches on.
    item_backupTask_createRestore.setText("Restore it");
    item_backupTask_createRestore.setActionCommand("restore");
    item_backupTask_listBackupFiles.setText("List Backup Files");
    item_backupTask_listBackupFiles.setActionCommand("files");
    item_backupTask_listSchedule.setText("List Schedule");
    item_backupTask_listSchedule.setActionCommand("schedule");

    MainFrame_popMenu_backupTask_actionAdapter backupTaskMenuAction=new MainFrame_popMenu_backupTask_actionAdapter(this);
    item_backupTask_createRestore.addActionListener(backupTaskMenuAction);
    item_backupTask_listBackupFiles.addActionListener(backupTaskMenuAction);
    item_backupTask_listSchedule.addActionListener(backupTaskMenuAction);


    jPanel3.add( jLabel6, BorderLayout.NORTH);

        jPanel3.add(jScrollPane1, BorderLayout.CENTER);

    scanTapePane.add( jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 10), 0, 0));
    jScrollPane1.getViewport().add(table_backupHeads);
    scanTapePane.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(25, 0, 10, 15), 0, 0));
    scanTapePane.add(cbx_restoreServer,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(25, 0, 10, 35), 0, 0));
    scanTapePane.add(cbx_restoreTape, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 35), 0, 0));
    this.setJMenuBar(jMenuBar1);
    snapshotPane.add(jLabel7);
    jLabel7.setText("Add Data Server From Data Server Node");
    // Six selection listeners get every selection change. This frame's own listener handles the
    // category nodes.
    naviTree.addTreeSelectionListener(treeListener);
    naviTree.addTreeSelectionListener(taskNodePane.getTreeSelectionListener());
    naviTree.addTreeSelectionListener(serverNodePane.getTreeSelectionListener());
    naviTree.addTreeSelectionListener(restoreNodePane.getTreeSelectionListener());
    naviTree.addTreeSelectionListener(snapshotNodePane.getTreeSelectionListener());
    naviTree.addTreeSelectionListener(scheduleNodePane.getTreeSelectionListener());
    popMenuItem_remove=new JMenuItem("Remove");
    popMenuItem_refresh=new JMenuItem("Refresh");

    // naviTree_popMenu_actionPerformed switches on the commands "remove" and "refresh".
    popMenuItem_remove.setActionCommand("remove");
    popMenuItem_refresh.setActionCommand("refresh");
    NaviTreeePopupMenuListener popMenuItemAction=new NaviTreeePopupMenuListener(this);
    popMenuItem_remove.addActionListener(popMenuItemAction);
    popMenuItem_refresh.addActionListener(popMenuItemAction);

    popMenu_naviTree.add(popMenuItem_remove);
    popMenu_naviTree.add(popMenuItem_refresh);


    // The records list spans three grid rows with weight 1.0 both ways, so it takes all the space
    // the labels and combos leave.
    scanTapePane.add(jPanel3, new GridBagConstraints(2, 0, 1, 3, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
  }


  /**
   * Refreshes the backup pane only when the given task is the very object it shows, compared by
   * reference. Updates for any other task are dropped. The restore overload below works the same
   * way.
   */
  public void taskUpdate_status(BackupTask task){
    if(taskNodePane.task==task){
      taskNodePane.initPane(task);
    }
  }
  public void taskUpdate_status(RestoreTask task){
    if(restoreNodePane.task==task){
      restoreNodePane.initPane(task);
    }
  }




  /**
   * Redraws the file list only for the backup task the pane currently shows.
   */
  public void taskUpdate_files(BackupTask task){
    if(taskNodePane.task==task){
      taskNodePane.updateFileList(task);
    }
  }



  public void this_internalFrameClosed(InternalFrameEvent e) {
    System.gc();
  }

  /**
   * Replaces every row with one vector per Event, from toTableVector, in list order. Edits to the
   * data vector fire no per-row events, so the final fireTableDataChanged is what makes the table
   * redraw. An empty list leaves the table empty.
   */
  private void fillEvtTable(ArrayList evts){
    Vector data=tableModel_evt.getDataVector();
    data.clear();
    for(Iterator i=evts.iterator();i.hasNext();){
      data.add(((Event)i.next()).toTableVector());
    }
    tableModel_evt.fireTableDataChanged();
  }

  /**
   * Called for any task, but the event table follows only the task the backup pane is showing. The
   * restore overload does the same for the restore pane.
   */
  public void taskUpdate_EvtTable(BackupTask task){
    if(taskNodePane.task!=task){
      return;
    }
    fillEvtTable(task.evts);
  }

  public void taskUpdate_EvtTable(RestoreTask task){
    if(restoreNodePane.task!=task){
      return;
    }
    fillEvtTable(task.evts);
  }

  /**
   * Empties the event table when a category view replaces a task view, so events of the previous
   * task are not left on screen.
   */
  public void disableEvtTable(){
    Vector data=tableModel_evt.getDataVector();
    data.clear();
    tableModel_evt.fireTableDataChanged();
  }


  /**
   * The task takes the name exactly as typed. task_num is raised afterwards, so the next
   * suggestion moves on: the name built from 0 becomes one built from 1. Selecting the new node
   * fires the tree listeners, and updateUI makes the tree show the added child.
   */
  public void but_createTask_actionPerformed(ActionEvent e) {
    BackupTask task=new BackupTask(txt_backupTaskName.getText(),this);
    task_num++;
    backupTasks.add(task);
    DefaultMutableTreeNode node=taskNodePane.getTaskNode(task);
    backupNode.add(node);
    TreePath path=new TreePath(node.getPath());
    naviTree.setSelectionPath(path);
    naviTree.updateUI();
  }

  /**
   * Only the first tab, "Add Data Server", does anything; the other tab indexes fall into an empty
   * branch.
   */
  public void but_dataServer_actionPerformed(ActionEvent e) {
    DataServer server=null;
    if(tabPane_dataServer.getSelectedIndex()==0){
      // Unfilled mask positions come back as '_' and are removed, so a group typed as "1__"
      // becomes "1".
      String ip=fmttxt_addServerIP.getText().replaceAll("_","");
      server=new DataServer(ip);
      // The duplicate test uses the set's contains, so it depends on DataServer's equals and
      // hashCode. A repeat leaves the tree unchanged and shows no message.
      if (dataServers.contains(server)){
        return;
      }
      try{
        // Both server queries run before anything is stored. If either throws, the server is not
        // added to dataServers or the tree, and only the error dialog is shown.
        server.updateInfoData();
        server.updateRAIDInfo();

        DefaultMutableTreeNode server_node=serverNodePane.getServerNode(server);
        dataServers.add(server);
        serverNode.add(server_node);

        // Each server node gets a snapshot child and a schedule child from their panes. Selecting
        // the server node afterwards brings up its view.
        DefaultMutableTreeNode snap_node=snapshotNodePane.getServerNode(server);
        server_node.add(snap_node);

        DefaultMutableTreeNode schedule_node=scheduleNodePane.getServerNode(server);
        server_node.add(schedule_node);
        TreePath path=new TreePath(server_node.getPath());
        naviTree.setSelectionPath(path);
        naviTree.updateUI();
      }catch(Exception e1){
        e1.printStackTrace();
        JOptionPane.showMessageDialog(this,"Connection Error","Error",JOptionPane.ERROR_MESSAGE);
      }
    }else if((tabPane_dataServer.getSelectedIndex()==1)||(tabPane_dataServer.getSelectedIndex()==2)){

    }
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      // Null when the selection is cleared, for example after a node is removed.
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
      if(node==null){
        return;
      }
      if(node.getUserObject().equals("Backup Task")){
          // Proposes the next task name from task_num, which but_createTask_actionPerformed raises
          // after each created task.
          txt_backupTaskName.setText("BackupTask_" + Tool.num2str(task_num, 3, 10, '0'));
          // removeAll before add keeps one view in the viewport. revalidate and repaint are needed
          // because the children change after the frame is shown.
          contentPane.getViewport().removeAll();
          contentPane.getViewport().add(backupTaskPane);
          disableEvtTable();
          contentPane.revalidate();
          contentPane.repaint();
      }else if(node.getUserObject().equals("Restore Task")){


          contentPane.getViewport().removeAll();
          // Refreshes the server combo before the pane is added, so it shows the current
          // dataServers.
          initRestoreTaskPane();
          disableEvtTable();
          contentPane.getViewport().add(restoreTaskPane);
          contentPane.revalidate();
          contentPane.repaint();
      }else if(node.getUserObject().equals("Data Server")){
          contentPane.getViewport().removeAll();
          contentPane.getViewport().add(dataServerPane);
          disableEvtTable();
          contentPane.revalidate();
          contentPane.repaint();
      }
    }

  }


  /**
   * Rebuilds the server combo only when it differs from dataServers: a different count, or an item
   * not in the set. For example, with set {A, B} and combo [A, C] the counts match but C is
   * missing, so it is rebuilt. Changing items can change the selection, which runs the combo's
   * action handling and refills the device list.
   */
  public void initRestoreTaskPane(){
    boolean changed=cbx_restoreServer.getItemCount()!=dataServers.size();
    for(int i=0;!changed&&i<cbx_restoreServer.getItemCount();i++){
      changed=!dataServers.contains(cbx_restoreServer.getItemAt(i));
    }
    if(changed){
      cbx_restoreServer.removeAllItems();
      for(Iterator i=dataServers.iterator();i.hasNext();){
        cbx_restoreServer.addItem(i.next());
      }
    }
    // With no server selected there is nothing to scan, so the button is reset to a disabled
    // "Scan".
    if(cbx_restoreServer.getSelectedIndex()<0){
      but_restoreTask.setText("Scan");
      but_restoreTask.setActionCommand("scan");
      but_restoreTask.setEnabled(false);
    }
  }

  /**
   * The device list is cleared first, so a lost selection leaves it empty. Otherwise it gets
   * "SYSTEM" followed by each tape device model. A null tape_devices array leaves "SYSTEM" as the
   * only entry.
   */
  public void cbx_restoreServer_actionPerformed(ActionEvent e) {
    cbx_restoreTape.removeAllItems();
    if(cbx_restoreServer.getSelectedIndex()==-1){
      return;
    }
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    cbx_restoreTape.addItem("SYSTEM");
    for(int i=0;(server.tape_devices!=null)&&(i<server.tape_devices.length);i++){
      cbx_restoreTape.addItem(server.tape_devices[i].model);
    }
  }

  /**
   * Called by the device combo and, with null, by ScanTapeThread.done. It reloads the record table
   * from the server's stored heads for the selected device, and it clears the table when no device
   * is selected.
   */
  public void cbx_restoreTape_actionPerformed(ActionEvent e) {

    DefaultTableModel backupHeadModel=(DefaultTableModel)table_backupHeads.getModel();
    if(cbx_restoreTape.getSelectedIndex()==-1){
      backupHeadModel.getDataVector().clear();
      backupHeadModel.fireTableDataChanged();
      return;
    }

    Vector rawData=backupHeadModel.getDataVector();
    rawData.clear();
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    String tape=(String)cbx_restoreTape.getSelectedItem();
    // A null list makes the button read "Scan"; a list, even an empty one, makes it read "ReScan".
    // Both labels use the command "scan", so the two cases differ only in their label.
    ArrayList taskRds=server.getBackupHeads(tape);
    if(taskRds!=null){
      for (Iterator i=taskRds.iterator();i.hasNext();){
        Vector row=new Vector();
        Object head=i.next();
        // One copy of the head per column, so a row always has tableCol_backupHeads.length cells
        // for the renderer.
        for (int j=0;j<tableCol_backupHeads.length;j++){
          row.add(head);
        }
        rawData.add(row);
      }
      but_restoreTask.setText("ReScan");
      but_restoreTask.setActionCommand("scan");
    }else{
        but_restoreTask.setText("Scan");
        but_restoreTask.setActionCommand("scan");
    }
    but_restoreTask.setEnabled(true);

    backupHeadModel.fireTableDataChanged();
  }

  /**
   * The button toggles between two commands. "scan" starts a ScanTapeThread and switches the
   * button to "abort". "abort" sends the stop request that matches the thread's device.
   */
  public void but_restoreTask_actionPerformed(ActionEvent e) {
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    if(but_restoreTask.getActionCommand().equals("scan")){
      but_restoreTask.setText("Abort");
      but_restoreTask.setActionCommand("abort");
      scanTapeThread=new ScanTapeThread(server,(String)cbx_restoreTape.getSelectedItem());
      scanTapeThread.start();
    }else if(but_restoreTask.getActionCommand().equals("abort")){
      try{
        // "SYSTEM" scans were started as file scans, so they get the file stop request; tape scans
        // get the tape one. If sending the stop fails, done is called here directly. Otherwise
        // done runs only when update sees a nonzero stop_reason.
        if("SYSTEM".equals(scanTapeThread.model)) server.IFT_FILE_STOP_SCANTASK(); else server.IFT_TAPE_STOP_SCANTASK();
      }catch(Exception ee){
        ee.printStackTrace();
        scanTapeThread.done();
      }
    }
  }

  /**
   * A press selects the row under the pointer, so the popup actions, which read getSelectedRow,
   * act on that row even when the press is not a popup trigger. A press outside any row changes
   * nothing.
   */
  public void table_backupTasks_mousePressed(MouseEvent e){
    int index=table_backupHeads.rowAtPoint(new Point(e.getX(),e.getY()));
    if(index==-1){
      return;
    }
    table_backupHeads.setRowSelectionInterval(index,index);
    BackupHead head=(BackupHead)table_backupHeads.getValueAt(index,0);
    // a schedule head carries "mode_scheduleId" in MODE
    if(head.MODE.indexOf("_")>0){
      // indexOf must be above 0 here, so a MODE beginning with '_' is treated as an ordinary
      // record and gets "Restore it".
      item_backupTask_createRestore.setVisible(false);
      item_backupTask_listSchedule.setVisible(true);
    }else{
      item_backupTask_createRestore.setVisible(true);
      item_backupTask_listSchedule.setVisible(false);

    }
    // The menu opens on the platform popup trigger or on a right-button press. A left press still
    // selects the row and sets item visibility.
    if((e != null)&&(e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))){
      popMenu_backupTask.show(table_backupHeads,e.getX(), e.getY());
    }
  }

  /**
   * Builds a restore task for the selected record. If a scan is running, the user must first agree
   * to stop it; choosing No cancels the whole action.
   */
  public void createRestore(){
    int index =table_backupHeads.getSelectedRow();
    if(index==-1){
      return;
    }
    if(scanTapeThread.active){
      int rc=JOptionPane.showConfirmDialog(this,"Stop Scan Tape to View Backup Files","Confirm",JOptionPane.YES_NO_OPTION);
      if(rc!=JOptionPane.YES_OPTION){
        return;
      }
      // Passing null works because the abort branch never reads the event, and while a scan runs
      // the button's command is "abort".
      but_restoreTask_actionPerformed(null);
    }
    DataServer server = (DataServer) cbx_restoreServer.getSelectedItem();
    String tapeModel = (String) cbx_restoreTape.getSelectedItem();
    BackupHead head=(BackupHead)table_backupHeads.getValueAt(index,0);
    // The alias counter is post-incremented, so the first restore alias is built from 0. This task
    // is shown through an outlook button on the restore pane rather than a tree node.
    RestoreTask task=new RestoreTask(server,tapeModel,head,this,"RestoreTask_" + Tool.num2str(task_num_restore++, 3, 10, '0'));
    this.restoreNodePane.addOutlookButton(task.alias,0);
    this.restoreNodePane.jPanel4.add(this.restoreNodePane.sourceSheetPage);
    restoreNodePane.initPane(task);
    restoreTasks.add(task);
  }
  /**
   * Works like createRestore but takes the head from the caller, and it adds a tree node under
   * Restore Task and selects it instead of adding an outlook button.
   */
  public void createScheduleRestore(BackupHead schedule_head){
    if(scanTapeThread.active){
      int rc=JOptionPane.showConfirmDialog(this,"Stop Scan Tape to View Backup Files","Confirm",JOptionPane.YES_NO_OPTION);
      if(rc!=JOptionPane.YES_OPTION){
        return;
      }
      but_restoreTask_actionPerformed(null);
    }
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    String tapeModel = (String) cbx_restoreTape.getSelectedItem();
    RestoreTask task=new RestoreTask(server,tapeModel,schedule_head,this,"RestoreTask_" + Tool.num2str(task_num_restore++, 3, 10, '0'));
    restoreTasks.add(task);
    DefaultMutableTreeNode node=restoreNodePane.getTaskNode(task);
    restoreNode.add(node);
    TreePath path=new TreePath(node.getPath());
    naviTree.setSelectionPath(path);
    naviTree.updateUI();
  }

  public void showBackupFilesDialog(){
    int index =table_backupHeads.getSelectedRow();
    if(index==-1){
      return;
    }
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    String tape=(String)cbx_restoreTape.getSelectedItem();
    BackupHead head=(BackupHead)table_backupHeads.getValueAt(index,0);


    // Aborting is asynchronous, so the reader thread started next waits on its own for active to
    // turn false before it reads.
    if(scanTapeThread.active){
      int rc=JOptionPane.showConfirmDialog(this,"Stop Scan Tape to View Backup Files","Confirm",JOptionPane.YES_NO_OPTION);
      if(rc!=JOptionPane.YES_OPTION){
        return;
      }
      but_restoreTask_actionPerformed(null);
    }
    // The reader thread starts before showWait. The file dialog is later filled through the
    // thread's done method.
    new ReadBackupFilesThread(server,tape,head,dialog_files).start();
    dialog_files.showWait();
  }

  /**
   * Opens the schedule file view for the selected record. Unlike the other popup actions, it does
   * not check for a running scan.
   */
  public void showScheduleFilesDialog(){
    int index =table_backupHeads.getSelectedRow();
    if(index==-1){
      return;
    }
    DataServer server=(DataServer)cbx_restoreServer.getSelectedItem();
    String tape=(String)cbx_restoreTape.getSelectedItem();
    BackupHead head=(BackupHead)table_backupHeads.getValueAt(index,0);
    dialog_fileSelView.showIt("Schedule Task List",server,tape,head);
  }

  public void popMenu_backupTask_actionPerformed(ActionEvent e){
    if(e.getActionCommand().equals("restore")){
      createRestore();
    }else if(e.getActionCommand().equals("files")){
      showBackupFilesDialog();
    }else if(e.getActionCommand().equals("schedule")){
      showScheduleFilesDialog();
    }
  }

  /**
   * Uses the tree's current selection, not the node under the pointer, so it acts on the node last
   * selected. The popup appears only for server and task nodes, and Refresh is enabled only for
   * servers.
   */
  public void naviTree_mouseClicked(MouseEvent e){
    TreePath selPath=naviTree.getSelectionPath();
    if(selPath==null){
      return;
    }
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)selPath.getLastPathComponent();
    if(node==null){
      return;
    }
    Object obj=node.getUserObject();
    if((obj instanceof DataServer)||(obj instanceof BackupTask)||(obj instanceof RestoreTask)){
      if((e != null)&&(e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))){
        if(obj instanceof DataServer){
          popMenuItem_refresh.setEnabled(true);
        }else{
          popMenuItem_refresh.setEnabled(false);
        }
        popMenu_naviTree.show(naviTree,e.getX(), e.getY());
      }
    }
  }
  public void naviTree_popMenu_actionPerformed(ActionEvent e){
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.getSelectionPath().getLastPathComponent();
    if(node==null){
      return;
    }
    // Remove takes the object out of whichever of the three collections matches its type, then
    // detaches its node from the parent node. updateUI redraws the tree.
    if(e.getActionCommand().equals("remove")){
      Object o=node.getUserObject();
      if(o instanceof DataServer){
        dataServers.remove(o);
      }else if(o instanceof BackupTask){
        backupTasks.remove(o);
      }else if(o instanceof RestoreTask){
        restoreTasks.remove(o);
      }
      ((DefaultMutableTreeNode)node.getParent()).remove(node);
      this.naviTree.updateUI();
    }else if(e.getActionCommand().equals("refresh")){
      Object o=node.getUserObject();
      if(o instanceof DataServer){
        DataServer server=(DataServer)o;
        // A failed refresh is dropped silently and the server pane keeps its old contents.
        try{
          server.updateInfoData();
          server.updateRAIDInfo();
          serverNodePane.initPane(server,false);
        }catch(Exception ex){
        }
      }
    }
  }

  /**
   * One scan of a device's backup records. The constructor runs on the caller's thread and locks
   * the combos. run opens the connection and starts the server-side scan. update receives the
   * records, and done releases the connection and the combos.
   */
  class ScanTapeThread extends Thread  implements Observer {
    DataServer server;
    String model;
    /**
     * Set true when run begins and false at the end of done. The other paths use it to decide
     * whether a scan must be stopped first.
     */
    public boolean active=false;

    /**
     * Disabling both combos keeps the server and device fixed while the scan runs; done re-enables
     * them.
     */
    public ScanTapeThread(DataServer server,String tapeModel){
      this.server=server;
      model=tapeModel;
      MainFrame.this.cbx_restoreServer.setEnabled(false);
      MainFrame.this.cbx_restoreTape.setEnabled(false);
    }

    /**
     * Each record notification with stop_reason 0 is parsed into a BackupHead. A parse failure is
     * logged and that record is skipped.
     */
    public void update(Observable ob,Object obj){
      if(obj instanceof Data.IFT_NOTIFY_TASK_RECORD_REQUEST){
        Data.IFT_NOTIFY_TASK_RECORD_REQUEST rec=(Data.IFT_NOTIFY_TASK_RECORD_REQUEST)obj;
        if(rec.stop_reason==0){
          try{
            BackupHead head=BackupHead.toObj(rec.record);
            // A row is added only when the server accepts the head into its list for this device.
            // That list is also what cbx_restoreTape_actionPerformed reloads from.
            if(server.addBackupHead(this.model,head)){
              Vector row=new Vector();
              for(int i=0;i<tableCol_backupHeads.length;i++){
                row.add(head);
              }
              // This local named model hides the thread's model field inside this block; that is
              // why the device model is read as this.model above.
              DefaultTableModel model=(DefaultTableModel)table_backupHeads.getModel();
              model.addRow(row);
            }
          }catch(Exception e){
            log.debug("",e);
          }
        }else{
          // A nonzero stop_reason marks the end of the scan, whether it finished or was stopped,
          // and ends the thread's work through done.
          done();
        }
      }
    }

    /**
     * Observer removal and connection close share one try block, so a failure in either is only
     * logged. Reloading through cbx_restoreTape_actionPerformed also resets the button to an
     * enabled "Scan" or "ReScan". active is cleared last, so a waiting reader starts only after
     * this.
     */
    public void done(){
      try{
          server.deleteObserver(this);
          server.NDMP_CONNECT_CLOSE();
      }catch(Exception e){
        log.debug("",e);
      }
      MainFrame.this.cbx_restoreServer.setEnabled(true);
      MainFrame.this.cbx_restoreTape.setEnabled(true);
      MainFrame.this.cbx_restoreTape_actionPerformed(null);
      active=false;
    }
    public void run(){
      String device=null;
      active=true;
      DefaultTableModel headsModel=(DefaultTableModel)table_backupHeads.getModel();

      // The server's stored heads for this device and the table rows are both cleared, so a rescan
      // rebuilds the list from scratch.
      server.clearBackupHeadsOfTapeModel(model);
      headsModel.getDataVector().clear();
      headsModel.fireTableDataChanged();

      try{
        if(model.equals("SYSTEM")){
          scanFile(".");
          return;
        }
        // Uses the first capability entry of the first tape device whose model matches. No match
        // ends the scan at once through done.
        for(int i=0;i<server.tape_devices.length;i++){
          if(model.equals(server.tape_devices[i].model)){
            device=server.tape_devices[i].caplist[0].device;
            break;
          }
        }
        if(device==null){
          done();
          return;
        }
        scanTape(device);
      }catch(Exception e){
        log.debug("",e);
        done();
      }
    }

    /**
     * The observer is registered before the start request, so notifications from the scan reach
     * update. This method returns once the request is sent, and results are handled in update.
     */
    private void scanFile(String path)throws XdrException{
      server.connect(7);
      server.NDMP_CONNECT_CLIENT_AUTH(0,null,null);

      server.addObserver(this);
      server.IFT_FILE_START_SCANTASK(path);
    }

    /**
     * Opens the tape and sets the record size, reads the tape header, and then starts the
     * server-side tape scan, after registering the observer.
     */
    private void scanTape(String device) throws XdrException{
      server.connect(7);
      server.NDMP_CONNECT_CLIENT_AUTH(0,null,null);

      server.addObserver(this);
      server.NDMP_TAPE_OPEN(device,0);
      server.NDMP_MOVER_SET_RECORD_SIZE(0);
      server.IFT_READ_TAPE_HEADER(1);
      server.IFT_TAPE_START_SCANTASK();
    }
  }

  /**
   * Reads the file list of one backup record, either from the server's file area for "SYSTEM" or
   * from the tape blocks where the record starts. It collects FileRecord objects into files, and
   * done hands them to the dialog.
   */
  class ReadBackupFilesThread extends Thread{
    DataServer server;
    String model;
    BackupHead head;
    ArrayList files=new ArrayList();
    FilesDialog file_dailog=null;
    JDialog wait_dialog=null;

    public ReadBackupFilesThread(DataServer server,String tapeModel,BackupHead head,FilesDialog files_dialog){
      this.server=server;
      model=tapeModel;
      this.head=head;
      file_dailog=files_dialog;
    }
    public ReadBackupFilesThread(DataServer server,String tapeModel,BackupHead head,ArrayList files,JDialog wait_dialog){
      this.server=server;
      model=tapeModel;
      this.head=head;
      this.wait_dialog=wait_dialog;
    }

    /**
     * Closes the connection and then either fills and shows the file dialog with the collected
     * records, or hides the wait dialog, depending on which constructor was used.
     */
    public void done(){
      try{
        server.NDMP_CONNECT_CLOSE();
      }catch(Exception e){
        log.debug("",e);
      }
      if(file_dailog!=null){
        file_dailog.update(files);
        file_dailog.showTable();
      }else if(wait_dialog!=null){
        wait_dialog.setVisible(false);
      }
    }
    public void run(){
      String device=null;
      try{
        // wait for a running tape scan to finish first
        while (scanTapeThread.active){
          Thread.currentThread().sleep(1000);
        }
        // Every path out of the try, including the early returns and the error dialog path,
        // reaches the finally block and so calls done.
        if(model.equals("SYSTEM")){
          scanFile(".");
          return;
        }

        for(int i=0;i<server.tape_devices.length;i++){
          if(model.equals(server.tape_devices[i].model)){
            device=server.tape_devices[i].caplist[0].device;
            break;
          }
        }
        if(device==null){
          done();
          return;
        }
        scanTape(device);
      }catch(Exception e){
        log.debug("",e);
        JOptionPane.showMessageDialog(MainFrame.this,"Connection Error","Error",JOptionPane.ERROR_MESSAGE);
      }finally{
        done();
      }
    }

    /**
     * Reads the file path + "/" + head.name + "/list", which for the path "." is "./" followed by
     * the record name and "/list".
     */
    private void scanFile(String path) throws ClassNotFoundException,java.io.IOException,XdrException{
      server.connect(7);
      server.NDMP_CONNECT_CLIENT_AUTH(0,null,null);

      server.IFT_FILE_OPEN(path+"/"+head.name+"/"+"list",0);
      ByteArrayOutputStream out=new ByteArrayOutputStream();
      try{
        // read until the server signals the end of the file with an error
        while(true){
          // Reads in 4096-byte chunks and appends each reply's data until a read throws.
          Data.IFT_FILE_READ_REPLY repRead=(Data.IFT_FILE_READ_REPLY)server.IFT_FILE_READ(4096);
          out.write(repRead.data_in);
        }
      }catch(Exception e){
        // Any exception ends the loop, not only end of file. Whatever was read up to then is
        // parsed into FileRecord objects.
        out.flush();
        files.addAll(FileRecord.toObjs(new ByteArrayInputStream(out.toByteArray())));
      }
    }

    /**
     * Checks that the loaded tape matches the record, moves to the record's first block, then
     * reads blocks until a short or failed read. The collected bytes are parsed into FileRecord
     * objects.
     */
    private void scanTape(String device) throws ClassNotFoundException,java.io.IOException,XdrException{
      server.connect(7);
      server.NDMP_CONNECT_CLIENT_AUTH(0,null,null);

      server.NDMP_TAPE_OPEN(device, 0);
      server.NDMP_MOVER_SET_RECORD_SIZE(0);
      Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep=(Data.NDMP_MOVER_GET_STATE_REPLY)server.NDMP_MOVER_GET_STATE();

      Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep=(Data.IFT_READ_TAPE_HEADER_REPLY)server.IFT_READ_TAPE_HEADER(1);
      // record_blk[0] must equal the UID in the tape header. Until it does, the user is asked to
      // load that media ID, shown in hex. Answering No returns with no files.
      while(head.record_blk[0]!=tapeHead_rep.UID){
        int sel=JOptionPane.showConfirmDialog(MainFrame.this,"Plead Load media ID:"+Long.toHexString(head.record_blk[0])+" into drive","Warning",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
        if(sel!=JOptionPane.YES_OPTION){
          return;
        }
        // A failed header read is only logged and keeps the previous reply, so the prompt is shown
        // again.
        try {
          tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) server.
              IFT_READ_TAPE_HEADER(1);
        }catch(Exception e){
          log.debug("",e);
        }
      }
      Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();

      // position the tape at the block where the backup record starts
      while(head.record_blk[1]!=tapeSt_rep.blockno){
        try{
          // The offset is the target block minus the current one. For example, target 120 and
          // current 100 give 20, sent with op 2. Target 100 and current 150 give -30, sent as 30
          // with op 3. The state is re-read after each move until the block numbers match.
          long off=(head.record_blk[1])-(tapeSt_rep.blockno);
          if(off>0){
            server.NDMP_TAPE_MTIO(2,(int)(off));
          }else{
            server.NDMP_TAPE_MTIO(3,(int)(-off));
          }
        }catch(XdrException e){
          // Error code 1101 is logged and the loop goes on by re-reading the tape state. Any other
          // code, 1100 included, returns with no files.
          log.debug("ReadBackupFilesThread->scanTape error:"+e.errCode);
          if(e.errCode==1100){
            return;
          }else if(e.errCode!=1101){
            return;
          }
        }
        tapeSt_rep=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
      }
      ByteArrayOutputStream out=new ByteArrayOutputStream();
      try{
        while(true){
          // Each read asks for one block of the tape's block size. Reading stops at the first
          // reply shorter than a block, at a nonzero status, or at an XdrException, and every byte
          // read so far is kept.
          Data.NDMP_TAPE_READ_REPLY repRead=(Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(tapeSt_rep.block_size);
          out.write(repRead.data_in,0,repRead.data_in.length);
          if((repRead.data_in.length!=tapeSt_rep.block_size)||(repRead.status!=0)){
            break;
          }
        }
      }catch(XdrException e){
      }
      out.close();
      files.addAll(FileRecord.toObjs(new ByteArrayInputStream(out.toByteArray())));
    }
  }

  // every column holds the whole BackupHead; the renderer picks the field to show
  class TableBackupHeadCellRender extends DefaultTableCellRenderer{
    /**
     * The super call sets the selection and focus colours. The text is then replaced with the
     * field for this column, taken from the BackupHead in the cell.
     */
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column){

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      BackupHead head=(BackupHead)value;
      // The schedule ID is the part of MODE after the first '_'. For MODE "abc_42", column 0 shows
      // "42", and a MODE without '_' shows an empty cell.
      if(column==0){
        int po=head.MODE.indexOf("_");
        if(po>=0){
          this.setText(head.MODE.substring(po+1));
        }else{
          this.setText("");
        }
      }else if(column==1){
        this.setText(Const.DATE_FMT.format(new Date(head.startTime)));
      }else if(column==2){
        // The source cell shows sourceIP, then two backslash characters, then FILES.
        this.setText(head.sourceIP+"\\\\"+head.FILES);
      }else if(column==3){
        this.setText(BackupTask.getBackupTypeString(head.TYPE));
      }else if(column==4){
        // The mode column shows the part of MODE before the first '_'. "abc_42" shows "abc", and a
        // MODE with no '_' is shown whole.
        int po=head.MODE.indexOf("_");
        if(po>=0){
          this.setText(head.MODE.substring(0,po));
        }else{
          this.setText(head.MODE);
        }
      }else{
        this.setText("");
      }

      return this;
    }
  }

  /**
   * Button bar on the west and one pane in the center. Each toggle button's action swaps the
   * center pane, and the ButtonGroup keeps one button selected.
   */
  class ButtonBarPanel extends JPanel {
    private Component currentComponent;

    public ButtonBarPanel(JButtonBar toolbar) {

        setLayout(new BorderLayout());
        add(BorderLayout.WEST, toolbar);

        ButtonGroup group = new ButtonGroup();

        // The first button added, Backup Tasks, is selected and shown at start.
        addButton("Backup Tasks",  "backupTaskIcon",     taskNodePane,            toolbar, group);
        addButton("Restore Tasks", "restoreTaskIcon", restoreNodePane, toolbar, group);
        addButton("Data Server",        "dataServerIcon",        serverNodePane, toolbar, group);
        this.addButton("Help Center", "helpCenterIcon", makePanel("Help Center"), toolbar, group);
    }

    /**
     * Builds a panel holding only a bold title label on a brighter background, with a 400 by 300
     * preferred size.
     */
    private JPanel makePanel(String title) {
      JPanel panel = new JPanel(new BorderLayout());
      JLabel top = new JLabel(title);
      top.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      top.setFont(top.getFont().deriveFont(Font.BOLD));
      top.setOpaque(true);
      top.setBackground(panel.getBackground().brighter());
      panel.add(BorderLayout.NORTH, top);
      panel.setPreferredSize(new Dimension(400, 300));
      panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      return panel;
    }

    /**
     * Removes the previous center component before adding the new one, so the center holds one
     * pane at a time. revalidate and repaint lay out and draw the change.
     */
    private void show(Component component) {
      if (currentComponent != null) {
        remove(currentComponent);
      }
      currentComponent = component;
      add(BorderLayout.CENTER, currentComponent);
      revalidate();
      repaint();
    }

    /**
     * The icon comes from the DesktopFrame under iconProp when the owner is one; otherwise every
     * button uses the same image resource next to ButtonBarMain.
     */
    private void addButton(String title, String iconProp, final Component component,
                           JButtonBar bar, ButtonGroup group) {
      Action action = new AbstractAction(title,desk instanceof DesktopFrame ? ( (DesktopFrame) desk).
          getImageIcon(iconProp): new
                                             ImageIcon(ButtonBarMain.class.
                                               getResource(
            "icons/propertysheet32x32.png"))) {

        public void actionPerformed(ActionEvent e) {
          show(component);
        }
      };
      JToggleButton button = new JToggleButton(action);
      // The title doubles as the action command that ButtonBar_mouseClicked checks.
      button.setActionCommand(title);
      button.addActionListener(new MainFrame_buttonBar_mouseAdapter(this));
      bar.add(button);
      group.add(button);
      // The group has no selection before the first button is added, so only that first button is
      // selected and shown here.
      if (group.getSelection() == null) {
        button.setSelected(true);
        show(component);
      }
    }
    /**
     * Passes each button press to ButtonBar_mouseClicked, in addition to the button's own action
     * that swaps the pane.
     */
    class MainFrame_buttonBar_mouseAdapter
    implements ActionListener {
  ButtonBarPanel adaptee;

  MainFrame_buttonBar_mouseAdapter(ButtonBarPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.ButtonBar_mouseClicked(e);
  }
}

/**
 * Pressing Restore Tasks refreshes the restore server combo from dataServers and empties the event
 * table. The other buttons have no extra step here.
 */
private void ButtonBar_mouseClicked(ActionEvent e){
  if(e.getActionCommand().equals("Restore Tasks")){
    MainFrame.this.initRestoreTaskPane();
    MainFrame.this.disableEvtTable();
  }
}

  }
}
