/*
 * Shows a server's snapshot history and its database flush settings in two tabs, driven by a
 * navigation tree. When the tree selects a "Snapshot" node under a DataServer node, the listener
 * puts this panel in the main frame's viewport and calls initPane, which stores the server and
 * refills the disk and setting combo boxes from server.disk2ld and server.dbsettings. Choosing a
 * disk fills the history table with that volume's BATs in time order, and choosing a setting or
 * "Add New" loads the FlushDBPage form. Save and Remove log an Agent in to the server, send the
 * change through SnapshotCmd, then mirror it in server.dbsettings and the combo box.
 */
package peltarel;

import jalterix.Agent;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import peltarel.data.DataServer;

import xdr.XdrException;

public class SnapshotPane extends JPanel{
	/**
	 * server stays null until initPane runs; every combo handler reads it, so initPane must be
	 * called before any selection is made.
	 */
	MainFrame parent; DataServer server;
	NaviTreeSelectionListener treeListener=new NaviTreeSelectionListener();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel flushSettingPane=new JPanel();
	JPanel snapHistPane=new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox cbx_snapdisks = new JComboBox();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable table_BATs;
	DefaultTableModel tableModel_BATs;
	/**
	 * Each table row stores the same BAT object in all three cells, so the model holds no text and
	 * what a cell shows is left to the renderer set in jbInit.
	 */
	static String[] tableCol_BATs={"ID","Snapshot Time","Capacities(Used/Total Blks)"};
	JButton but_saveSetting = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel2 = new JLabel();
	JComboBox cbx_settingDisks = new JComboBox();
	JLabel jLabel3 = new JLabel();
	JTextField txt_settingDbServer = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField txt_settingDbName = new JTextField();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JTextField txt_settingDbUser = new JTextField();
	JPasswordField pwd_settingDbPwd = new JPasswordField();
	JLabel jLabel7 = new JLabel();
	JComboBox cbx_setttingDbType = new JComboBox();
	JButton but_removeSetting = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel8 = new JLabel();
	JComboBox cbx_dbSettings = new JComboBox();
	JLabel jLabel9 = new JLabel();
	JTextField txt_settingDbPort = new JTextField();
	/**
	 * Save reads its values from dbflushSheetPage.data, not from the txt_ and pwd_ fields, which
	 * are only filled for display.
	 */
	FlushDBPage dbflushSheetPage;
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	
	/**
	 * Builds the widgets; an exception from jbInit is only printed, so the panel may be left
	 * partly built.
	 */
	public SnapshotPane(MainFrame parent) {
		this.parent=parent;
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	/**
	 * Returns the one listener instance, to be attached to the navigation tree.
	 */
	public TreeSelectionListener getTreeSelectionListener(){
		return treeListener;
	}
	/**
	 * The label must equal the string the listener compares against, and the listener reacts only
	 * when this node sits under a node whose user object is a DataServer.
	 */
	public DefaultMutableTreeNode getServerNode(DataServer server){
		return new DefaultMutableTreeNode("Snapshot");
	}
	public void initPane(DataServer server,boolean forceRefresh){
		this.server=server;
		try {
			// With forceRefresh false the cached server data is shown; on an XdrException an error
			// dialog appears and the old combo contents stay.
			if(forceRefresh) {
				server.updateInfoData();
				server.updateRAIDInfo();
			}
		}
		catch (XdrException e) {
			JOptionPane.showMessageDialog(parent, "Can't Connect to Server"," Error ",JOptionPane.ERROR_MESSAGE);
			return;
		}		
		// The table is cleared here because filling cbx_snapdisks below refills it only when a
		// snapshot disk exists.
		tableModel_BATs.getDataVector().clear();
		tableModel_BATs.fireTableDataChanged();
		
		// removeAllItems fires an action event with no selection, which the handlers ignore;
		// adding the first item selects it and fires again, so the table fills for the first disk.
		// Only volumes with snap_value 1 are listed.
		cbx_snapdisks.removeAllItems();
		for (Iterator i=server.disk2ld.keySet().iterator();i.hasNext();){
			SnapVol disk=(SnapVol)i.next();
			if(disk.snap_value==1)
				cbx_snapdisks.addItem(disk);
		}
		
		cbx_dbSettings.removeAllItems();
		// The String "Add New" is the sentinel the handlers tell apart from DBSetting objects by
		// type; being first, it is selected and the form resets to blank.
		cbx_dbSettings.addItem("Add New");
		for (Iterator i=server.dbsettings.iterator();i.hasNext();)
			cbx_dbSettings.addItem(i.next());
	}
	private void jbInit() throws Exception {
		this.dbflushSheetPage=new FlushDBPage();
		this.setLayout(borderLayout1);
		snapHistPane.setLayout(borderLayout2);
		flushSettingPane.setLayout(borderLayout3);
		jLabel1.setText("Select Disk: ");
		but_saveSetting.setText("Save");
		but_saveSetting.addActionListener(new SnapshotPane_but_saveSetting_actionAdapter(this));
		jPanel2.setLayout(gridBagLayout1);
		jLabel2.setText("DataBase on Physical Disk: ");
		jLabel3.setText("DataBase Mgr. Server IP: ");
		txt_settingDbServer.setColumns(15);
		jLabel4.setText("DataBase Name: ");
		jLabel5.setText("User Name:");
		jLabel6.setText("Password: ");
		jLabel7.setText("DataBase Type: ");
		but_removeSetting.setText("Remove");
		but_removeSetting.addActionListener(new SnapshotPane_but_removeSetting_actionAdapter(this));
		jLabel8.setText("DataBase Setting List: ");
		cbx_dbSettings.addActionListener(new SnapshotPane_cbx_dbSettings_actionAdapter(this));
		jLabel9.setText("DataBase Mgr. Server Port: ");
		cbx_snapdisks.addActionListener(new SnapshotPane_cbx_snapdisks_actionAdapter(this));
		flushSettingPane.setMinimumSize(new Dimension(10, 10));
		snapHistPane.setMinimumSize(new Dimension(10, 10));
		snapHistPane.setPreferredSize(new Dimension(750, 463));
		jPanel5.setLayout(borderLayout4);
		this.add(jTabbedPane1, BorderLayout.CENTER);
		jTabbedPane1.add(snapHistPane,"Snapshot History");
		flushSettingPane.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(but_removeSetting);
		jPanel1.add(but_saveSetting);
		flushSettingPane.add(jPanel5, 	BorderLayout.CENTER);
		snapHistPane.add(jScrollPane1, BorderLayout.CENTER);
		tableModel_BATs=new DefaultTableModel(null,tableCol_BATs);
		// Cells are read-only. Height tracking returns true only when the viewport is taller than
		// the table, e.g. viewport 400 and table 250 stretches the table to 400, while a table of
		// 600 returns false and scrolls.
		table_BATs=new JTable(tableModel_BATs){
			public boolean isCellEditable(int row,int col){return false;	}
			public boolean getScrollableTracksViewportHeight() {
				Component parent=this.getParent();
				if(parent instanceof JViewport)
					return parent.getHeight()>getPreferredSize().height;
				return false;
			}
		};
		SnapDisk_BATs_CellRender batRender=new SnapDisk_BATs_CellRender();
		table_BATs.getColumnModel().getColumn(0).setCellRenderer(batRender);
		table_BATs.getColumnModel().getColumn(1).setCellRenderer(batRender);
		table_BATs.getColumnModel().getColumn(2).setCellRenderer(batRender);
		table_BATs.getColumnModel().getColumn(0).setMinWidth(70);
		table_BATs.getColumnModel().getColumn(1).setMinWidth(90);
		table_BATs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.getViewport().add(table_BATs);
		jPanel3.add(jLabel1);
		jPanel3.add(cbx_snapdisks);
		snapHistPane.add(jPanel3,BorderLayout.NORTH);
		jTabbedPane1.add(flushSettingPane, "DataBase Flush Setting");
		jPanel4.add(jLabel8);
		jPanel4.add(cbx_dbSettings);
		// Grid rows are 0 disk, 1 type, 2 server IP, 3 port, 4 name, 5 user, 6 password, with
		// labels in column 0 and fields in column 1.
		jPanel2.add(jLabel3,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbServer,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(cbx_settingDisks, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbName,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel4,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel5,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(jLabel6,new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbUser,new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(pwd_settingDbPwd,new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(jLabel7,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
		jPanel2.add(cbx_setttingDbType,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
		jPanel2.add(jLabel9,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(txt_settingDbPort,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel5.add(this.dbflushSheetPage, BorderLayout.CENTER);
		flushSettingPane.add(jPanel4, BorderLayout.NORTH);
	}
	public void cbx_dbSettings_actionPerformed(ActionEvent e) {
		Object o=cbx_dbSettings.getSelectedItem();
		// A null selection comes from removeAllItems in initPane and in the Save path.
		if(o==null) return;
		// Drive and type on the form are cleared first so values from the previous selection don't
		// linger.
		dbflushSheetPage.data.setOnPhyDrive("");
		dbflushSheetPage.data.setType("");
		cbx_settingDisks.removeAllItems();
		cbx_setttingDbType.removeAllItems();
		// "Add New": offer every snapshot-enabled volume and all four types, blank the other
		// fields with port "0" and the server's own IP, and disable Remove since nothing is saved
		// yet.
		if(o instanceof String){
			ArrayList disks=new ArrayList();
			for (Iterator i=server.disk2ld.keySet().iterator();i.hasNext();){
				SnapVol disk=(SnapVol)i.next();
				if(disk.snap_value==1) {
					cbx_settingDisks.addItem(disk);
					disks.add(disk);
				}
			}
			// With no snapshot-enabled volume, the form gets one empty choice so its drive list is
			// never empty.
			if(disks.size()>0){
				String[] onPhyDrive=new String[disks.size()];
				for (int i=0;i<disks.size();i++)
					onPhyDrive[i]=((SnapVol)disks.get(i)).toString();
				dbflushSheetPage.setDBOnPhyDrive(onPhyDrive);
			}
			else
				dbflushSheetPage.setDBOnPhyDrive(new String []{""});
			
			initDbTypeCbx();	
			dbflushSheetPage.setIP(server.ip);
			dbflushSheetPage.setDatabaseName("");
			dbflushSheetPage.setUserName("");
			dbflushSheetPage.setPassword("");
			dbflushSheetPage.setPort("0");
			txt_settingDbServer.setText(server.ip);
			txt_settingDbPort.setText("0");
			txt_settingDbName.setText("");
			txt_settingDbUser.setText("");
			pwd_settingDbPwd.setText("");
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(false);
		}
		else if(o instanceof DBSetting) {
			DBSetting set=(DBSetting)o;
			dbflushSheetPage.data.setOnPhyDrive(server.getSnapVolByBASId(set.volId).toString());
			cbx_settingDisks.addItem(server.getSnapVolByBASId(set.volId));
			dbflushSheetPage.data.setType(set.getDbTypeString());
			cbx_setttingDbType.addItem(set.getDbTypeString());
			dbflushSheetPage.setIP(server.ip);
			dbflushSheetPage.setDatabaseName(set.dbName);
			dbflushSheetPage.setUserName(set.userName);
			dbflushSheetPage.setPassword(set.password);
			dbflushSheetPage.setPort(set.port+"");
			txt_settingDbServer.setText(server.ip);
			txt_settingDbPort.setText(set.port+"");
			txt_settingDbName.setText(set.dbName);
			txt_settingDbUser.setText(set.userName);
			pwd_settingDbPwd.setText(set.password);
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(true);
		}
	}
	private void initDbTypeCbx(){
		final String[] type={"DB_ORACLE","DB_MS_SQL","DB_MYSQL","DB_DB2"};		
		dbflushSheetPage.setDBType(type);
		cbx_setttingDbType.addItem("DB_ORACLE");
		cbx_setttingDbType.addItem("DB_MS_SQL");
		cbx_setttingDbType.addItem("DB_MYSQL");
		cbx_setttingDbType.addItem("DB_DB2");
	}
	class NaviTreeSelectionListener implements TreeSelectionListener{
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree=(JTree)e.getSource();
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
			if (node==null) return;
			// Only a node labeled "Snapshot" whose parent holds a DataServer is handled; any other
			// selection is ignored.
			if(node.getUserObject().equals("Snapshot")&&node.getParent()!=null&&((DefaultMutableTreeNode)node.getParent()).getUserObject() instanceof DataServer) {
				DataServer server=(DataServer)((DefaultMutableTreeNode)node.getParent()).getUserObject();
				// Old content is removed and the pane filled before it is added, then revalidate
				// and repaint make the swap visible.
				parent.contentPane.getViewport().removeAll();
				initPane(server,false);				
				parent.disableEvtTable();
				parent.contentPane.getViewport().add(SnapshotPane.this);
				parent.contentPane.revalidate();
				parent.contentPane.repaint();
			}
		}
	}
	public void but_removeSetting_actionPerformed(ActionEvent e) {
		Object o=cbx_dbSettings.getSelectedItem();
		// Nothing to remove while "Add New" is selected.
		if(o==null||o instanceof String) return;
		// The local list is changed before the remote call, and the combo only after the server
		// accepts the removal.
		if ( server.dbsettings.remove(o))
			try {
				// Each operation opens its own connection, logs in, and closes it after the
				// command.
				Agent agent=new Agent(server.ip,58632,(byte)4,false);
				agent.login();
				SnapshotCmd snap_cmd=new SnapshotCmd(agent);
				snap_cmd.removeDBSet((DBSetting)o);
				agent.close();
				cbx_dbSettings.removeItem(o);
				JOptionPane.showMessageDialog(parent, "Operation Successful","Info",JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(parent, "Operation Failed","Warnning",JOptionPane.ERROR_MESSAGE);
			}
	}
	/**
	 * Adds a new setting when "Add New" is selected, otherwise replaces the selected one by
	 * removing it and adding the rebuilt setting.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e) {
		Object o=cbx_dbSettings.getSelectedItem();
		if(o==null) return;
		try {
			int type=DBSetting.typeS2type(dbflushSheetPage.data.getType());
			String serverIp=dbflushSheetPage.data.getServer().trim();
			int port=0;
			// An unparsable port falls back to 0, e.g. "abc" gives 0 while "3306" gives 3306.
			try {port=Integer.parseInt(dbflushSheetPage.data.getPort());} catch (Exception ex) {/*ignore*/}
			String dbName=dbflushSheetPage.data.getDatabaseName().trim();
			String user=dbflushSheetPage.data.getUserName().trim();
			String pwd= dbflushSheetPage.data.getPwd();
			SnapVol vol=null;
			// Picks the volume whose text is a suffix of the form's drive string; if several match
			// the last wins, and if none does, vol stays null and is used as the lookup key below.
			for(int i=0;i<cbx_settingDisks.getItemCount();i++) {
				if(dbflushSheetPage.data.getOnPhyDrive().endsWith(((SnapVol)cbx_settingDisks.getItemAt(i)).toString())) {
					vol=(SnapVol)cbx_settingDisks.getItemAt(i);
				}
			}
			DBSetting set=new DBSetting(type,serverIp,port,dbName,user,pwd,((BAS)server.disk2ld.get(vol)).getBASUid(),null,null);
			Agent agent=new Agent(server.ip,58632,(byte)4,false);
			agent.login();
			SnapshotCmd snap_cmd=new SnapshotCmd(agent);
			// The old entry is removed on the server before the new one is added, so a failure in
			// addDBSet leaves neither there. Removing the selected combo item also fires the
			// selection handler.
			if(o instanceof DBSetting) {
				snap_cmd.removeDBSet((DBSetting)o);
				server.dbsettings.remove(o);	
				cbx_dbSettings.removeItem(o);
			}
			snap_cmd.addDBSet(set);
			agent.close();
			server.dbsettings.add(set);
			cbx_dbSettings.addItem(set);  
			// Selecting the saved setting makes the handler reload the form from it and enable
			// Remove.
			cbx_dbSettings.setSelectedItem(set);
			JOptionPane.showMessageDialog(parent, "Operation Successful","Info",JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Operation Failed","Warnning",JOptionPane.ERROR_MESSAGE);
		}
	}
	public void cbx_snapdisks_actionPerformed(ActionEvent e) {
		final SnapVol disk=(SnapVol)cbx_snapdisks.getSelectedItem();
		if(disk==null) return;
		// Rows are cleared at once, and the table is told only at the end through
		// fireTableDataChanged.
		tableModel_BATs.getDataVector().clear();
		
		BAS bas=(BAS)server.disk2ld.get(disk);
		ArrayList bats=new ArrayList();
		// Keeps only BATs with an actual time above 0 that belong to this disk's BAS uid.
		for(Iterator j=bas.device.dataManager.getEIObjects(23).iterator();j.hasNext();){
			BAT bat=(BAT)j.next();
			if(bat.getActActualTime()>0&&bat.getBASUid()==bas.getBASUid()){
				bats.add(bat);
			}
		}
		// Ascending by actual time, e.g. times 300 and 120 show 120 first.
		if(bats.size()>0)
			Collections.sort(bats,new Comparator(){public int compare(Object o1,Object o2){return ((BAT)o1).getActActualTime()-((BAT)o2).getActActualTime();}});

		// Rows go straight into the model's data vector, which raises no events, hence the
		// explicit fireTableDataChanged at the end.
		Vector data=tableModel_BATs.getDataVector();
		for(int i=0;i<bats.size();i++){
			Vector row=new Vector(tableCol_BATs.length);
			for(int j=0;j<tableCol_BATs.length;j++){
				row.add(bats.get(i));
			}
			data.add(row);
		}
		tableModel_BATs.fireTableDataChanged();
	}
}
