/*
 * Shows the schedules of one DataServer in an upper table and the rules of the selected schedule
 * in a lower table, with a right-click menu to enable, disable or delete a schedule. A navigation
 * tree selection of a "Schedule" node whose parent holds a DataServer swaps this pane into the
 * main frame and calls initPane. initPane fills the schedule table and then calls
 * table_schedules_mouseClicked(null), which fills the rule table from the selected row. Every cell
 * of a row holds the same Schedule or Rule object, and the cell renderers pick the field to show
 * from the column index. Menu actions authenticate, send the change, re-fetch all schedules and
 * rebuild through initPane; they rely on the server field set by an earlier initPane call.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import ntool.Tool;

import xdr.Data;
import xdr.XdrException;

public class SchedulePane extends JPanel{
	/**
	 * Handed out through getTreeSelectionListener so the navigation tree can open this pane.
	 */
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	/**
	 * Main frame whose contentPane viewport shows this pane; also the owner of dialogs and
	 * messages.
	 */
	MainFrame parent;
	/**
	 * Set only by initPane; the click and menu handlers read its schedules list, so they need
	 * initPane to have run first.
	 */
	DataServer server;

	/**
	 * The header count decides how many copies of each Rule go into a row, and the index of each
	 * header is the column number TableRulesCellRender switches on.
	 */
	String col_rules[]={"Name","Type","Interval","Period","Start Time"};
	/**
	 * Indices 0 to 6 here match the column branches in TableSchedulesCellRender.
	 */
	String col_schedules[]={"Source Path", "Target Server","Type","Mode","Status","Last Start Time","Next Start Time"};
	TableRulesCellRender tableRulesRender = new TableRulesCellRender();
	TableSchedulesCellRender tableSchedulesRender = new TableSchedulesCellRender();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
  JTable table_rules;
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel6 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTable table_schedules;
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel7 = new JLabel();
  JPopupMenu popmenu_schedule = new JPopupMenu();
  JMenuItem menuItem_sche1;
  JMenuItem menuItem_sche2;
  JMenuItem menuItem_sche3;
  
  /**
   * Built once in the constructor and reused for every menu action; its opt, user and pwd fields
   * are read after it is shown.
   */
  AuthenticateDialog authDialog;
	
	public SchedulePane(MainFrame parent){
		this.parent = parent;
 
		// Errors from building the dialog or the layout are only printed, so a failure leaves the
		// pane partly built.
		try{
			authDialog = new AuthenticateDialog(parent);
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception{
		this.setLayout(borderLayout1);
		Vector col_vec = new Vector();
		for ( int i = 0; i < this.col_rules.length;i++){
			col_vec.add(col_rules[i]);
		}
    // Cells are read-only; the viewport-height override makes the table stretch to fill its
    // viewport whenever the viewport is taller than the rows need, and otherwise lets it scroll.
    table_rules = new JTable(new Vector(),col_vec){
      public boolean isCellEditable(int row,int col){
        return false;
      }
      public boolean getScrollableTracksViewportHeight(){

        Component parent = getParent();

        if (parent instanceof JViewport)
          return parent.getHeight() > getPreferredSize().height;

        else
          return false;
      }
    };
    this.setMaximumSize(new Dimension(32767, 32767));
    this.setMinimumSize(new Dimension(10, 10));
    this.setPreferredSize(new Dimension(750, 463));
    jPanel4.setPreferredSize(new Dimension(600, 265));
    jScrollPane1.getViewport().add(table_rules);
		// One renderer instance serves every column because it switches on the column index
		// itself.
		for ( int i = 0; i < col_rules.length;i++){
	    table_rules.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
		}
		table_rules.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setPreferredSize(new Dimension(400, 200));

		col_vec = new Vector();
		for ( int i = 0; i < this.col_schedules.length;i++){
			col_vec.add(col_schedules[i]);
		}
    // Same read-only, viewport-filling table as the rules table.
    table_schedules = new JTable(new Vector(),col_vec){
      public boolean isCellEditable(int row,int col){
        return false;
      }
      public boolean getScrollableTracksViewportHeight(){

        Component parent = getParent();

        if (parent instanceof JViewport)
          return parent.getHeight() > getPreferredSize().height;

        else
          return false;
      }
    };
    jScrollPane2.getViewport().add(table_schedules);
		for ( int i = 0; i < col_schedules.length;i++){
	    table_schedules.getColumnModel().getColumn(i).setCellRenderer(tableSchedulesRender);
		}
		table_schedules.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane2.setPreferredSize(new Dimension(600, 250));
		
    jPanel2.setLayout(borderLayout2);
    jLabel6.setText("Rules");
    jPanel4.setLayout(borderLayout3);
    jLabel7.setText("Schedules");
    // Clicks on either table are forwarded to table_schedules_mouseClicked or
    // table_rules_mouseClicked through small adapter classes.
    table_schedules.addMouseListener(new SchedulePane_table_schedules_mouseAdapter(this));
    table_rules.addMouseListener(new SchedulePane_table_rules_mouseAdapter(this));
    jPanel3.add(jLabel6);
    jPanel2.add(jPanel3, BorderLayout.NORTH);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(table_schedules);
    jPanel4.add(jScrollPane2, BorderLayout.CENTER);
    jPanel4.add(jPanel5, BorderLayout.NORTH);
    jPanel5.add(jLabel7);
    // The schedule table sits in the centre and takes any extra space; the rules panel stays at
    // the bottom.
    add(jPanel4, BorderLayout.CENTER);
    add(jPanel2, BorderLayout.SOUTH);
    
    // These action commands are the strings menuItem_sche_actionPerformed compares; the popup
    // lists Enable, Disable, then Delete.
    menuItem_sche1 = new JMenuItem("Delete");
    menuItem_sche1.setActionCommand("del");
    menuItem_sche2 = new JMenuItem("Enable");
    menuItem_sche2.setActionCommand("enable");
    menuItem_sche3 = new JMenuItem("Disable");
    menuItem_sche3.setActionCommand("disable");
    popmenu_schedule.add(menuItem_sche2);
    popmenu_schedule.add(menuItem_sche3);
    popmenu_schedule.add(menuItem_sche1);
    // One shared adapter forwards all three items to menuItem_sche_actionPerformed.
    SchedulePane_menuItem_sche_actionAdapter menuAction = new SchedulePane_menuItem_sche_actionAdapter(this);
    menuItem_sche1.addActionListener(menuAction);
    menuItem_sche2.addActionListener(menuAction);
    menuItem_sche3.addActionListener(menuAction);
	}
	
	public TreeSelectionListener getTreeSelectionListener(){
		return treeListener;
	}
	
	/**
	 * The server argument is not used; the node's "Schedule" label is what
	 * NaviTreeSelectionListener matches.
	 */
	public DefaultMutableTreeNode getServerNode(DataServer server){
		DefaultMutableTreeNode sche_node = new DefaultMutableTreeNode("Schedule");
		return sche_node;
	}
	
	/**
	 * Rebuilds both tables from server.schedules; forceRefresh first asks the server to reload its
	 * data through updateInfoData.
	 */
	public void initPane(DataServer server, boolean forceRefresh){
		this.server = server;

		// The data vectors are cleared directly, which raises no model event; the
		// fireTableDataChanged calls below tell the tables to redraw.
		DefaultTableModel model = (DefaultTableModel)table_schedules.getModel();
		Vector data = model.getDataVector();
		data.clear();
		
		// The rules table is cleared too, so rules of a previously shown server or schedule don't
		// stay visible.
		DefaultTableModel model2 = (DefaultTableModel)table_rules.getModel();
		Vector data2 = model2.getDataVector();
		data2.clear();
    
    try{
      if(forceRefresh)
        server.updateInfoData();
  		for (Iterator i = server.schedules.iterator();i.hasNext();){
  			Vector row = new Vector();
  			Schedule sche = (Schedule)i.next();
  			// The same Schedule goes in every column, so getValueAt(row, 0) returns it and the
  			// renderer can read any field; rows keep the order of server.schedules.
  			for (int j = 0; j < this.col_schedules.length;j++){
  			  row.add(sche);
  			}
  			data.add(row);
  		}
    }catch(XdrException e){
      // A connection failure shows an error and returns before the tables are notified and before
      // any row is selected.
      JOptionPane.showMessageDialog(parent, "Can't Connect to Server", " Error ", JOptionPane.ERROR_MESSAGE);
      return;
    }
		
		model.fireTableDataChanged();
    ((DefaultTableModel)table_rules.getModel()).fireTableDataChanged();    
		// Selecting the first row lets the call below show that schedule's rules; with no
		// schedules the selected row is -1, so the handler returns and the rules table stays
		// empty.
		if(server.schedules.size() > 0)
			table_schedules.setRowSelectionInterval(0,0);
    table_schedules_mouseClicked(null);
	}
	
	class NaviTreeSelectionListener implements TreeSelectionListener{
    public void valueChanged(TreeSelectionEvent e)
    {
    	JTree naviTree = (JTree)e.getSource();
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
	    if(node == null)	    	// Nothing is selected.
	    	return;
	    
	    // Matches the user object against the "Schedule" label that getServerNode puts on its
	    // nodes, and acts only when the node's parent holds a DataServer.
	    if (node.getUserObject().equals("Schedule")){	    		
	    	if( node.getParent() != null &&
	    		    	((DefaultMutableTreeNode)node.getParent()).getUserObject() instanceof DataServer){
	    		DataServer server = (DataServer)((DefaultMutableTreeNode)node.getParent()).getUserObject();
					// Whatever the content viewport showed is removed before this pane is filled
					// from cached data and added; revalidate and repaint are needed because the
					// viewport changed while on screen.
					parent.contentPane.getViewport().removeAll();
	    		SchedulePane.this.initPane(server, false);
          parent.disableEvtTable();
					parent.contentPane.getViewport().add(SchedulePane.this);
					parent.contentPane.revalidate();
		  		parent.contentPane.repaint();					
	    	}	    	
	    }
    }
	}

	/**
	 * The value passed in is the Schedule placed in every cell by initPane; the column decides
	 * which field becomes the text.
	 */
	class TableSchedulesCellRender extends DefaultTableCellRenderer{
		public Component getTableCellRendererComponent(JTable table,
		                                               Object value, boolean isSelected, boolean hasFocus,
		                                               int row, int column) {
			super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
			Schedule sche = (Schedule)value;
		  if(column == 0){
		  	// The FILES entry of the schedule's bu_envs is shown as the source path; column 3
		  	// shows the MODE entry the same way.
		  	setText(Tool.getPval(sche.bu_envs,"FILES").value);
		  }else if(column == 1){
		  	setText(sche.targetIP);
		  }else if(column == 2){
		  	setText(sche.bu_type);
		  }else if(column == 3){
		  	setText(Tool.getPval(sche.bu_envs,"MODE").value);
		  }else if(column == 4){
		  	// Status codes: 0 Finish, 1 On Schedule, 2 On Backuping, 3 Error, 4 Disable, anything
		  	// else blank; the menu action writes 1 and 4.
		  	switch(sche.status){
		  	case 0:
		  		setText("Finish");
		  		break;
		  	case 1:
		  		setText("On Schedule");
		  		break;
		  	case 2:
		  		setText("On Backuping");
		  		break;
		  	case 3:
		  		setText("Error");
		  		break;
		  	case 4:
		  		setText("Disable");
		  		break;
		  	default:
		  		setText("");
		  	}
		  }else if(column == 5){
		  	// A time of zero or less counts as unset and is blank; otherwise it is treated as
		  	// milliseconds for a Date and formatted with Rule.FORMAT_TIME2.
		  	if(sche.last_time <= 0)
		  		setText("");
		  	else
		  		setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
		  }else if(column == 6){
		  	if(sche.next_time <= 0)
		  		setText("");
		  	else
		  		setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
		  }
	    return this;
	  }
	}
	
	/**
	 * Receives the Rule placed in every cell by table_schedules_mouseClicked and shows the field
	 * chosen by the column.
	 */
	class TableRulesCellRender extends DefaultTableCellRenderer{
		public Component getTableCellRendererComponent(JTable table,
		                                               Object value, boolean isSelected, boolean hasFocus,
		                                               int row, int column) {
			super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
			Rule rule = (Rule)value;
		  if(column == 0){
		  	setText(rule.name);
		  }else if(column == 1){
		  	// Rule types: 0 Once, 1 Interval, 2 Repeatedly, others Unknown.
		  	switch(rule.type){
			  	case 0:
			  		setText("Once");
			  		break;
			  	case 1:
			  		setText("Interval");
			  		break;
			  	case 2:
			  		setText("Repeatedly");
			  		break;
			  	default:
			  		setText("Unknown");
		  	}
		  }else if(column == 2){
        // Only type 1 rules have an interval, shown as from-time ~ to-time; other types leave the
        // cell blank.
        if(rule.type == 1){          
			  	setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time)) + " ~ " +
			  					Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
        }else{
        	setText("");
        }
		  }else if(column == 3){
        // Once rules have no period; for the others every_time means minutes, hours, minute of
        // day, weekday or day of month depending on period.
        if(rule.type != 0){
	        // Starts from the current time; each case overwrites only the fields it needs before
	        // formatting.
	        Calendar tmp = Calendar.getInstance();
	        
	        switch(rule.period){
	        case 0:
	          setText("Every " + Tool.num2str(rule.every_time,2,10,(char)32) + " Mins");
	          break;
	        case 1:
	          setText("Every " + Tool.num2str(rule.every_time,2,10,(char)32) + " Hour");
	          break;
	        case 2:
	          // every_time is minutes since midnight: for example 570 gives hr 9 and min 30, so
	          // the text shows 9:30 in Rule.FORMAT_HOUR.
	          int hr = rule.every_time/60;
	          int min = rule.every_time%60;
	          tmp.set(Calendar.HOUR_OF_DAY,hr);
	          tmp.set(Calendar.MINUTE,min);
	          setText("Daily on " + Rule.FORMAT_HOUR.format(tmp.getTime()));
	          break;
	        case 3:
	          // every_time is used as a Calendar DAY_OF_WEEK value, where 1 is Sunday and 7 is
	          // Saturday.
	          tmp.set(Calendar.DAY_OF_WEEK,rule.every_time);
	          setText("Weekly on " + Rule.FORMAT_WEEK.format(tmp.getTime()));
	          break;
	        case 4:
	          setText("Monthly on " + Tool.num2str(rule.every_time,2,10,(char)32));
	          break;
	        default:
	          setText("");
	        }
        }else{
        	setText("");
        }
      }else if(column == 4){
      	// Unlike the schedule times, on_time is always formatted, with no check for zero or less.
      	setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
      }
      return this;
    }
	}

	/**
	 * A null event means a call from initPane, which uses the current selection; a real click uses
	 * and selects the row under the pointer. The row index is then used directly as the index into
	 * server.schedules.
	 */
	public void table_schedules_mouseClicked(MouseEvent e) {
		int index = -1;
		Schedule sche = null;
		if(e == null)
			index = table_schedules.getSelectedRow();
		else{
			index = table_schedules.rowAtPoint(new Point(e.getX(),e.getY()));
			if(index >= 0)
	    	table_schedules.setRowSelectionInterval(index, index);
		}

    // No row under the pointer or no selection: return and leave the rules table as it is.
    if(index < 0)
    	return;
    
		DefaultTableModel model = (DefaultTableModel)table_rules.getModel();
		Vector data = model.getDataVector();
		data.clear();
		
		if(index >= 0){
			sche = (Schedule)server.schedules.get(index);
  		for (Iterator i = sche.rules.iterator();i.hasNext();){
  			Vector row = new Vector();
  			Rule rule = (Rule)i.next();
  			// Each Rule fills every column, the same way initPane fills schedule rows.
  			for (int j = 0; j < this.col_rules.length;j++){
  			  row.add(rule);
  			}
  			data.add(row);
  		}
		}
		
		model.fireTableDataChanged();
		
		// On a right click the popup depends on status: 4 shows Enable, 0 shows only Delete, and
		// any other status shows Disable; Delete is always offered.
		if(e != null &&  e.getButton() == MouseEvent.BUTTON3){
    	if(sche.status == 4){
    		menuItem_sche2.setVisible(true);
    		menuItem_sche3.setVisible(false);
    	}else if(sche.status == 0){
    		menuItem_sche2.setVisible(false);
    		menuItem_sche3.setVisible(false);
    	}else{
    		menuItem_sche2.setVisible(false);
    		menuItem_sche3.setVisible(true);
    	}
      popmenu_schedule.show((Component)e.getSource(), e.getX(),e.getY());
    }
	}

  /**
   * Clicks on the rules table do nothing.
   */
  public void table_rules_mouseClicked(MouseEvent e) {
  }

	
	/**
	 * Asks for credentials and continues only when the dialog's opt is 0, then connects,
	 * authenticates, and applies the chosen command to the selected schedule.
	 */
	public void menuItem_sche_actionPerformed(ActionEvent e) {
		try{
			authDialog.setVisible(true);
			if(authDialog.opt == 0){
				server.connect(7);
				server.NDMP_CONNECT_CLIENT_AUTH(1,authDialog.user,authDialog.pwd);
				int index = table_schedules.getSelectedRow();
				// Column 0 holds the Schedule itself, because initPane puts it in every cell of
				// the row.
				Schedule sche = (Schedule)table_schedules.getValueAt(index,0);
				// The server calls take a list, so the single schedule is wrapped in one.
				ArrayList tmp = new ArrayList();
				tmp.add(sche);				
				if(e.getActionCommand().equals("del")){
					server.IFT_SCHEDULE_DEL(tmp);
					server.schedules.remove(sche);
				}else if(e.getActionCommand().equals("enable")){
					// Enable and disable change the status locally to 1 or 4 and send the schedule
					// again through IFT_SCHEDULE_ADD.
					sche.status = 1;
					server.IFT_SCHEDULE_ADD(tmp);
				}else if(e.getActionCommand().equals("disable")){
					sche.status = 4;
			    server.IFT_SCHEDULE_ADD(tmp);
			  }
				// The whole list is re-fetched in pages: each reply gives return_count and
				// total_count, and st_index moves on until it reaches total_count. For example, a
				// total of 25 in pages of 10 takes calls at 0, 10 and 20, then stops at 25.
				server.schedules.clear();
				tmp.clear();
				int st_index = 0;
		    Data.IFT_SCHEDULE_GETALL_REPLY rep6;
		    do{
	        rep6 = (Data.IFT_SCHEDULE_GETALL_REPLY)server.IFT_SCHEDULE_GETALL(st_index,tmp);
	        st_index += rep6.return_count;
	        server.schedules.addAll(tmp);
	        tmp.clear();
		    }while (st_index < rep6.total_count);
		    // Rebuilds both tables from the list just fetched, without another updateInfoData.
		    this.initPane(server,false);
		  }
		}catch(Exception ex){
	  	// Any failure in the steps above shows one generic error; the connection is then closed
	  	// with close errors ignored, and the dialog is hidden in every case.
	  	JOptionPane.showMessageDialog(this,"Server Connection Error!","Error",JOptionPane.ERROR_MESSAGE);
		}finally{
	  	try{server.NDMP_CONNECT_CLOSE();}catch(Exception ex){}
		}
	  authDialog.setVisible(false);
  }
}
