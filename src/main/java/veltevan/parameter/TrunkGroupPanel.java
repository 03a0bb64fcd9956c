/*
 * Lists the current device's trunk groups in a read-only table, one row per group: its member
 * logical channel numbers, plus IPv4 and IPv6 text taken from the group's first channel. The
 * Create button and the right-click Expand/Shrink popup items each open a dialog and report its
 * status code. Delete asks for confirmation, then deletes the selected group through the device.
 * Every action ends with refreshTrunkGroupData, which refills the shared header and row vectors in
 * place, clears the selection and disables Delete. The handlers parse column 0 back into channel
 * numbers, so that "n, n, n" text is the link between display and actions.
 */
package veltevan.parameter;

import jalterix.EIException;
import jalterix.data.Channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.DialogTrunkGroupExpand;
import veltevan.dialog.DialogTrunkGroupShrink;
import veltevan.message.JOptionPanel;

public class TrunkGroupPanel extends JPanel implements SetTextCall{

	private static final long serialVersionUID = -5845092903371996988L;
	
	/**
	 * Column names, refilled from properties on each refresh so that setText can relabel the
	 * header.
	 */
	Vector<String> tgTableHeader=new Vector<String>();
	
    /**
     * Each row holds three strings: the channel list, the IPv4 text and the IPv6 text; the model
     * at 106 gets this same Vector, and refreshTrunkGroupData edits it in place.
     */
    Vector<Vector<String>> tgTableData = new Vector<Vector<String>>();
	
	DefaultTableModel tgModel;
	
	JTable tgTable;
	
	JScrollPane tgSPane;
	
	JButton tgBtnCreate=new JButton();
    
	JButton tgBtnDel=new JButton();
	
	JPanel tgButtons=new JPanel();
	
	JPopupMenu tgPMenu;
	
	JMenuItem tgPMenuItemExpand;
	
	JMenuItem tgPMenuItemShrink;
	
	MainFrame parent;
	
	JOptionPanel msg;
	
	public TrunkGroupPanel(MainFrame mf)
	{
		this.parent=mf;
		msg=parent.msg;
		tgModel=new DefaultTableModel();
		// Cells are never editable, so column 0 only changes through a refresh and stays parseable
		// by the action handlers.
		tgTable=new JTable(tgModel){
			private static final long serialVersionUID = -3588941964528693657L;
			@Override  
	        public boolean isCellEditable(int row, int column) {  
	            return false;  
	        } 
		};
		tgSPane=new JScrollPane(tgTable);
		
		tgBtnCreate.setText(parent.getProperty("trunkGroupCreateButton"));
	    tgBtnCreate.addActionListener(new TrunkGroupPanel_tgBtnCreate_actionAdapter(this));
	    
	    tgBtnDel.setText(parent.getProperty("trunkGroupDeleteButton"));
	    // Stays disabled until a mouse press leaves a row selected; every refresh disables it
	    // again.
	    tgBtnDel.setEnabled(false);
	    tgBtnDel.addActionListener(new TrunkGroupPanel_tgBtnDelete_actionAdapter(this));
	    
	    tgButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
	    tgButtons.setBackground(MainFrame.secondBackground);
	    tgButtons.add(tgBtnCreate);
	    tgButtons.add(tgBtnDel);
	    
	    // Replaced before the first fill so that the instance refreshTrunkGroupData fills is the
	    // one bound to the model at 106.
	    tgTableHeader=new Vector<String>();
	    // Must run after tgTable and tgBtnDel exist, because the refresh clears the table
	    // selection and disables the button.
	    refreshTrunkGroupData();
	    
	    tgPMenuItemExpand =new JMenuItem();
	    tgPMenuItemExpand.setText(parent.getProperty("trunkGroupPopupMenuItemExpand"));
	    tgPMenuItemExpand.addActionListener(new TrunkGroupPanel_tgPMenuItemExpand_actionAdapter(this));
	    
	    tgPMenuItemShrink =new JMenuItem();
	    tgPMenuItemShrink.setText(parent.getProperty("trunkGroupPopupMenuItemShrink"));
	    tgPMenuItemShrink.addActionListener(new TrunkGroupPanel_tgPMenuItemShrink_actionAdapter(this));
	    
	    tgPMenu=new JPopupMenu();
	    tgPMenu.add(tgPMenuItemExpand);
	    tgPMenu.add(tgPMenuItemShrink);
	    
	    tgModel.setDataVector(tgTableData,tgTableHeader);
		tgTable.setModel(tgModel);
		tgTable.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				
			}

			public void mousePressed(MouseEvent e) {
				// A right-click first moves the selection to the row under the pointer, so
				// Expand/Shrink act on the row that was clicked.
				if(e.isPopupTrigger()||(e.getButton()==MouseEvent.BUTTON3))
				{
					int index =tgTable.rowAtPoint(new Point(e.getX(), e.getY()));
					int col =tgTable.columnAtPoint(new Point(e.getX(), e.getY()));
					tgTable.changeSelection(index, col, false, false);
					// The popup opens only if that selection change left a row selected.
					if(tgTable.getSelectedRow() >= 0) {
						tgPMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				
				// Runs for every press, left or right, so any press that selects a row enables
				// Delete.
				if(tgTable.getSelectedRow()!=-1)
				{
					tgBtnDel.setEnabled(true);
				}
			}
			public void mouseReleased(MouseEvent e) {
					
			}
			public void mouseEntered(MouseEvent e) {
						
			}
			public void mouseExited(MouseEvent e) {
						
			}
	    });
	    tgTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    tgTable.getTableHeader().setReorderingAllowed(false);
	    
	    tgSPane.setMinimumSize(new Dimension(250, 250));
		tgSPane.setPreferredSize(new Dimension(250, 250));
		tgSPane.setMaximumSize(new Dimension(250, 250));
		tgSPane.getViewport().setBackground(MainFrame.secondBackground);
	    
	    this.setLayout(new VerticalFlowLayout());
	    this.setBackground(MainFrame.secondBackground);
	    add(tgSPane);
	    add(tgButtons);
	    
	}
	
	public void refreshTrunkGroupData()
	{
		// A null list leaves the table with headers and no rows.
		ArrayList<ArrayList<Channel>> tgs=parent.getCurrentDevice().realDevice.getAllTrunkGroups();
		tgTableHeader.clear();
		tgTableData.clear();
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderMemberChannels"));
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderIPv4"));
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderIPv6"));
		if(!(tgs==null))
		{
			for(Iterator<ArrayList<Channel>> i = tgs.iterator(); i.hasNext();) 
	  		{
	  			ArrayList<Channel> tmp=i.next();
	  			String channels="";
	  			String ipv4="";
	  			String ipv6="";
	  			Vector<String> group=new Vector<String>();
	  			
	  			// Joins the numbers with ", " but adds none after the last, e.g. channels 3, 5, 7
	  			// give "3, 5, 7".
	  			for(Iterator<Channel> j = tmp.iterator(); j.hasNext();)
	  			{
	  				Channel c=j.next();
	  				channels+=Integer.toString(c.getLogicalChannelNumber());
	  				if(j.hasNext())
	  					channels+=", ";
	  			}
	  			
	  			// read the first channel in this group to get ipv4, ipv6
	  			Channel cc=tmp.get(0);
	  			
	  			// Index 0 of the type array decides the IPv4 column and index 1 the IPv6 column;
	  			// tmp.get(0) above needs a non-empty group or it throws IndexOutOfBoundsException.
	  			int ipv4Type=cc.getV6ChannelType()[0];
	  			int ipv6Type=cc.getV6ChannelType()[1];
	  			
	  			ArrayList<Object> mechList=new ArrayList<Object>();
	  			byte[][] IPEntry=cc.getV6IPEntry(mechList);
	  			// Type 0 shows element 0 of the strings from IPEntry[1]; any other type shows the
	  			// DHCP label, and that text is prefixed when IPEntry[0] yields an address.
	  			if(ipv4Type==0)
	  			{
	  				byte[] stIPv6En=IPEntry[1];
	  				try {
						ipv4=cc.getIPStringArray(stIPv6En)[0];
					} catch (EIException e) {
						e.printStackTrace();
					}
	  			}
	  			else {
	  				ipv4=parent.getProperty("DHCP");
	  				byte[] dyIPv6En=IPEntry[0];
	  				try {
						String ipDHCP=cc.getIPStringArray(dyIPv6En)[0];
						if(ipDHCP.length()!=0)
							ipv4=ipDHCP+" ("+ipv4+")";
					} catch (EIException e) {
						e.printStackTrace();
					}
	  			}
	  			// IPv6 uses element 1 of the same string arrays: type 0 reads IPEntry[1], type 1
	  			// reads IPEntry[0], and every other type is shown as Disabled.
	  			if(ipv6Type==0)
	  			{
	  				byte[] stIPv6En=IPEntry[1];
	  				try {
						// A type 0 address is shown only when address, mask and gateway are all
						// non-empty; otherwise the Disabled label is shown.
						if(cc.getIPStringArray(stIPv6En)[1].length()!=0
								&&cc.getIPMaskStringArray(stIPv6En)[1].length()!=0
								&&cc.getIPGateStringArray(stIPv6En)[1].length()!=0)
							ipv6=cc.getIPStringArray(stIPv6En)[1];
						else
							ipv6=parent.getProperty("Disabled");
					} catch (EIException e) {
						e.printStackTrace();
					}
	  			}
	  			else if(ipv6Type==1)
	  			{
	  				ipv6=parent.getProperty("Auto");
	  				byte[] dyIPv6En=IPEntry[0];
	  				try {
						String ipDHCP=cc.getIPStringArray(dyIPv6En)[1];
						if(ipDHCP.length()!=0)
							ipv6=ipDHCP+" ("+ipv6+")";
					} catch (EIException e) {
						e.printStackTrace();
					}
	  			}
	  			else
	  				ipv6=parent.getProperty("Disabled");
	  			
	  			// The order must match the header added at 159-161.
	  			group.add(channels);
	  			group.add(ipv4);
	  			group.add(ipv6);
	  			
	  			tgTableData.add(group);
	  		}
		}
		// Row indices may change after a refill, so the selection is dropped and Delete is
		// disabled until the user picks a row again.
		tgTable.clearSelection();
		tgTable.revalidate();
	    tgTable.repaint();
	    tgBtnDel.setEnabled(false);
	    this.revalidate();
	    this.repaint();
	}
	
	public void tgBtnCreate_actionPerformed(ActionEvent e) {
		// Status 1 means success, -1 failure and -2 too few channels; any other status shows no
		// message.
		DialogTrunkGroupCreate tgDialog=new DialogTrunkGroupCreate(parent,parent.getProperty("trunkGroupCreateDialogTitle"),"");
		if(tgDialog.getStatus()==1)
		{
			msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
		}
		else if(tgDialog.getStatus()==-1)
		{
			msg.showMessageDialog(parent.getProperty("trunkGroupCreateFailMsg"),"",0);
		}
		else if(tgDialog.getStatus()==-2)
		{
			msg.showMessageDialog(parent.getProperty("trunkGroupCreateNoEnoughChannels"),"",0);
		}
		// Dispose and refresh run whatever the status, so the table reflects any change the dialog
		// made.
		tgDialog.dispose();
		refreshTrunkGroupData();
	}
	
	public void tgBtnDel_actionPerformed(ActionEvent e) {
		if(tgTable.getSelectedRow()!=-1)
		{
			// Any answer other than 0 cancels with no refresh.
			if(0!=msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"), 0))
				return;
			String data=(String) tgTable.getModel().getValueAt(tgTable.getSelectedRow(),0);
			// Example: "3, 5, 7" becomes "3,5,7" and then {"3","5","7"} before parsing to ints.
			String[] channels=data.replace(" ", "").split("[,]");
			try
			{
				int[] delChls=new int[channels.length];
				for(int i=0;i<delChls.length;i++)
				{
					delChls[i]=Integer.parseInt(channels[i]);
				}
				// The table shows logical channel numbers; the device deletes by the physical
				// numbers returned here.
				delChls=parent.getCurrentDevice().realDevice.logChNumsToPhy(delChls);
				boolean success=parent.getCurrentDevice().realDevice.deleteTrunkGroup(delChls);
				if(!success)
				{
					msg.showMessageDialog(parent.getProperty("trunkGroupDeleteFailMsg"),"",0);
				}
				else
				{
					msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
				}
			}
			catch (Exception e1)
			{
				// This catch also covers NumberFormatException from parsing, which shows the same
				// failure message.
				e1.printStackTrace();
				msg.showMessageDialog(parent.getProperty("trunkGroupDeleteFailMsg"),"",0);
			}
			// The refresh follows success, failure or exception alike.
			refreshTrunkGroupData();
		}
	}
	
	public void tgPMenuItemExpand_actionPerformed(ActionEvent e) {
		if(tgTable.getSelectedRow() >= 0)
		{
			String data=(String) tgTable.getModel().getValueAt(tgTable.getSelectedRow(),0);
			String[] channels=data.replace(" ", "").split("[,]");
			// Unlike delete, Expand passes the logical numbers unconverted to the dialog.
			int[] oriChls=new int[channels.length];
			for(int i=0;i<oriChls.length;i++)
			{
				oriChls[i]=Integer.parseInt(channels[i]);
			}
			DialogTrunkGroupExpand tgDialog=new DialogTrunkGroupExpand(parent,parent.getProperty("trunkGroupExpandDialogTitle"),oriChls);
			if(tgDialog.getStatus()==1)
			{
				msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
			}
			else if(tgDialog.getStatus()==-1)
			{
				msg.showMessageDialog(parent.getProperty("trunkGroupExpandFailMsg"),"",0);
			}
			tgDialog.dispose();
			refreshTrunkGroupData();
		}
	}
	
	public void tgPMenuItemShrink_actionPerformed(ActionEvent e) {
		if(tgTable.getSelectedRow() >= 0)
		{
			String data=(String) tgTable.getModel().getValueAt(tgTable.getSelectedRow(),0);
			String[] channels=data.replace(" ", "").split("[,]");
			int[] oriChls=new int[channels.length];
			for(int i=0;i<oriChls.length;i++)
			{
				oriChls[i]=Integer.parseInt(channels[i]);
			}
			// Same parse as Expand; status -2 here means the dialog refused to remove the group's
			// master channel.
			DialogTrunkGroupShrink tgDialog=new DialogTrunkGroupShrink(parent,parent.getProperty("trunkGroupShrinkDialogTitle"),parent.getProperty("trunkGroupShrinkDialogDescription"),oriChls);
			if(tgDialog.getStatus()==1)
			{
				msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
			}
			else if(tgDialog.getStatus()==-1)
			{
				msg.showMessageDialog(parent.getProperty("trunkGroupShrinkFailMsg"),"",0);
			}
			else if(tgDialog.getStatus()==-2)
			{
				msg.showMessageDialog(parent.getProperty("trunkGroupMasterCannotBeRemoved"),"",0);
			}
			tgDialog.dispose();
			refreshTrunkGroupData();
		}
	}
	
	@Override
	public void refresh() {
		// SetTextCall hook: reloads the table from the device.
		refreshTrunkGroupData();
	}

	@Override
	public void setText() {
		// Relabels buttons and popup items; the refresh below relabels the column headers.
		tgBtnCreate.setText(parent.getProperty("trunkGroupCreateButton"));
	    tgBtnDel.setText(parent.getProperty("trunkGroupDeleteButton"));
	    tgPMenuItemExpand.setText(parent.getProperty("trunkGroupPopupMenuItemExpand"));
	    tgPMenuItemShrink.setText(parent.getProperty("trunkGroupPopupMenuItemShrink"));
	    refreshTrunkGroupData();
	}
}
