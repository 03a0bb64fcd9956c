/*
 * Modal dialog that lists the current device's remote media extents that have no matching local
 * logical drive, with a popup action to unassign one. The constructor only sizes and centres the
 * window. showWithDevice stores the MainFrame, fills the rows through initValue and builds the
 * lazily created panels, so it must run before any getter that reads mainframe or msg. Each row
 * stores only a "logicalVolumeID/partIdx" key in a hidden first column, and the table model looks
 * up the extent for the other columns on every read.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;

import tool.Tool;

public class RemoteMEIDDialog extends JDialog implements ActionListener{
	
	private Device dev = null;
	DesktopFrame parent;
	MainFrame mainframe;
	JOptionPanel msg;
	DefaultMutableTreeNode rootNode; 
	private JPanel jPanelRemoteMEID = null;
	private JPanel jPanelButton = null;
	private JButton buttonClose = null;
	private GroupBox groupBoxTop = null;
	private JScrollPane jTopPanel = null;
	
	Vector colRemoteMEID = null;
	private JTable jTableRemoteMEID = null;
	private DefaultTableModel defaultTableModelRemoteMEID = null;
	private JPopupMenu jPopupMenu1 = null;
	private JMenuItem jMenuItemUnassign = null;
	
	/**
	 * Centres on the jbInit size clamped to the screen; getSize returns a copy, so the clamp moves
	 * the window but never resizes it.
	 */
	public RemoteMEIDDialog(DesktopFrame parent) {
		super(parent,"",true);
		this.parent = parent;        		
		try {
			jbInit();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
		} catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Recentres on each call using the current size, which pack may have changed since
	 * construction; a 407x400 dialog on a 1920x1080 screen goes to (756, 340).
	 */
	public void setVisible(boolean b) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		super.setVisible(b);
	}
	
	/**
	 * pack later applies the 300x400 preferred size; the 407x400 size only serves the
	 * constructor's first centring.
	 */
	private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());        
        this.setPreferredSize(new Dimension(300, 400));
		this.setSize(new Dimension(407, 400));
	}
	
	/**
	 * Built once: the group box holding the table fills the centre and the Close button sits below
	 * it.
	 */
	private JPanel getPanelRemoteMEID() {
		if(jPanelRemoteMEID == null) {
			jPanelRemoteMEID = new JPanel();
			jPanelRemoteMEID.setLayout(new BorderLayout());
			jPanelRemoteMEID.add(getGroupBoxTop(), BorderLayout.CENTER);
			jPanelRemoteMEID.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jPanelRemoteMEID;
	}
	
	private GroupBox getGroupBoxTop() {
		if(this.groupBoxTop == null) {
			this.groupBoxTop = new GroupBox();
			this.groupBoxTop.setLayout(new BorderLayout());
			this.groupBoxTop.setFont(new Font("SansSerif", Font.PLAIN, 13));
			this.groupBoxTop.setForeground(Color.black);	
			this.groupBoxTop.setBackground(MainFrame.secondBackground);
			this.groupBoxTop.add(getJTopPanel(), BorderLayout.CENTER);
		}
		return this.groupBoxTop;
	}
	
	private JPanel getButtonPanel() {
		if(this.jPanelButton == null) {
			this.jPanelButton = new JPanel();
			this.jPanelButton.setBackground(MainFrame.secondBackground);
			this.jPanelButton.setLayout(new FlowLayout());
			this.jPanelButton.add(getButtonClose(), null);	
		}
		return this.jPanelButton;
	}
	
    /**
     * Reads mainframe on first creation, so showWithDevice must already have set it; Close
     * disposes the dialog rather than only hiding it.
     */
    private JButton getButtonClose() {
    	if (buttonClose == null) {
    		buttonClose = new JButton();
    		buttonClose.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}    		   			 		    		   			
    		});
    		buttonClose.setBackground(MainFrame.buttonColor);
    		buttonClose.setText(mainframe.getProperty("ButClose"));
    		buttonClose.setPreferredSize(new Dimension(75, 25));
    	}
    	return buttonClose;
	}
	
	private JScrollPane getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new JScrollPane();
			jTopPanel.setViewportView(getjTableRemoteMEID());
		}
		return jTopPanel;
	}
	
	public JTable getjTableRemoteMEID() {
		if (jTableRemoteMEID == null) {
			// Cells are read-only. When the rows are shorter than the viewport, the table
			// stretches to fill it, so clicks below the last row still reach the table's mouse
			// listener.
			jTableRemoteMEID = new JTable(getDefaultTableRemoteMEID()) {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}
				
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if(parent instanceof JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}
			};
			jTableRemoteMEID.addMouseListener(new RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(this));

			// Zero widths hide the key column while keeping it in the model, where
			// getSelectedRemoteMEID reads it.
			jTableRemoteMEID.getColumnModel().getColumn(0).setMinWidth(0);
			jTableRemoteMEID.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableRemoteMEID.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableRemoteMEID.getColumnModel().getColumn(0).setWidth(0);

		}
		return jTableRemoteMEID;
	}
	
	public DefaultTableModel getDefaultTableRemoteMEID() {
		if(defaultTableModelRemoteMEID == null) {
			// Only column 0 is stored per row; columns 1 and 2 are derived on each read from the
			// extent found by splitting the key, so "5/0" becomes {"5","0"}. If no extent matches,
			// column 0 still returns the key and the other columns return the model itself.
			defaultTableModelRemoteMEID = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector rowVector = (Vector)dataVector.elementAt(row);
					String key = (String)rowVector.elementAt(0);//RowKey
    	    		
					if(rowVector.size() == 0) {
						return this;
					}
					
					MediaExtentId meId = null;
					if((meId = ToolLib.getRemoteMEID(mainframe, key.split("[/]"))) == null) {
						return column == 0 ? key : this;
					}

					switch(column) {
						case 0:
							return key;
						case 1:
							// Shows the ID in uppercase hex, so 255 becomes "FF".
							return Long.toHexString(meId.getLdLvId()).toUpperCase();
						case 2:
							return meId.getPartitionTag();
						default:
							return key;
					}
				}
			};
			// Starts with no rows; the column headings come from ToolLib.
			defaultTableModelRemoteMEID.setDataVector(null, ToolLib.getColRemoteMEID(mainframe));
		}
		return defaultTableModelRemoteMEID;
	}
	
	/**
	 * The menu is rebuilt on every call: it holds the Unassign item only when the selected row
	 * resolves to an extent, otherwise it is shown empty.
	 */
	private JPopupMenu getJPopupMenu1() {
		if(jPopupMenu1 == null) {
			jPopupMenu1 = new JPopupMenu();
		}
		jPopupMenu1.removeAll();
		MediaExtentId meId = getSelectedRemoteMEID();
		if(meId != null) {
			jPopupMenu1.add(getJMenuItmeUnassign());
		}
		return jPopupMenu1;
	}
	
	/**
	 * Returns null when no row is selected or when the selected key no longer matches an extent.
	 */
	public MediaExtentId getSelectedRemoteMEID() {
		MediaExtentId meId = null;
		if(getjTableRemoteMEID().getSelectedRow() != -1) {
			String key = (String)getDefaultTableRemoteMEID().getValueAt(getjTableRemoteMEID().getSelectedRow(), 0);
			meId = ToolLib.getRemoteMEID(mainframe, key.split("[/]"));
		}
		return meId;
	}
	
	private JMenuItem getJMenuItmeUnassign() {
		if(jMenuItemUnassign == null) {
			jMenuItemUnassign = new JMenuItem();
			jMenuItemUnassign.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Resolves the selection again when the item fires and only reports if nothing
					// matches. Only a Yes answer calls the device, and a successful unassign
					// reloads the list through refresh.
					if(getjTableRemoteMEID().getRowCount() == 0) return;
					
					MediaExtentId meId = getSelectedRemoteMEID();
					if(meId == null) {
						msg.showMessageDialog(mainframe, mainframe.getProperty("RemoteDiskPane_Msg_setRemoteDiskSelectFirst"), mainframe.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						if(msg.showConfirmDialog(mainframe.getProperty("RemoteDiskPane_Msg_askUnassignRemoteDisk") + " ?", mainframe.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							try {
								mainframe.getCurrentDevice().realDevice.unSetMediaExtendedHostInfo(meId.source);
								msg.showMessageDialog(mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess"));
								refresh();
							} catch (Exception ee) {
								msg.showMessageDialog(mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignFailed"));
								ee.printStackTrace();
							}
						}
					}
				}
			});
			jMenuItemUnassign.setText(mainframe.getProperty("RemoteDiskPane_menuItem_Unassign"));
		}
		return jMenuItemUnassign;
	}

	/**
	 * Sets mainframe and msg first because the title, the rows and the lazily built components all
	 * read them; the dialog is modal, so setVisible(true) returns only after it closes.
	 */
	public void showWithDevice(MainFrame mainframe, Device dev) {
		this.mainframe = mainframe;
		msg = this.mainframe.msg;
		this.setTitle(mainframe.getProperty("configFailedRemoteExtentIDString"));
		initValue();
		getContentPane().removeAll();
		getContentPane().add(getPanelRemoteMEID(), BorderLayout.CENTER);
		pack();
		this.setVisible(true);
	}
	
	public void initValue() {
		// clear the list
    	for(int i = getDefaultTableRemoteMEID().getRowCount() - 1; i >= 0; i--) {
			getDefaultTableRemoteMEID().removeRow(i);
    	}
    	
		java.util.ArrayList meList = mainframe.getCurrentDevice().realDevice.dataManager.getEIObjects(0x29);
		for(java.util.Iterator j = meList.iterator(); j.hasNext();) {
			RemoteMediaExtent me = (RemoteMediaExtent)j.next();
			// Extents for which isBAT is true are never listed.
			if (me.isBAT()) continue;					            					            			
        	
        	// list remote extents that have no local logical drive
			if (mainframe.getCurrentDevice().realDevice.getLogicalDriveObject((int)me.getLogicalVolumeID()) == null) {
				// The key is "logicalVolumeID/partIdx", so volume 5, partition 0 gives "5/0",
				// which getValueAt and getSelectedRemoteMEID split back on "/".
				getDefaultTableRemoteMEID().addRow(
						new Object[] { new String(
						String.valueOf(me.getLogicalVolumeID()) +
						"/" + 
						String.valueOf(me.getPartIdx())) }
				);
			}
		}
	}
	
	/**
	 * Reloads the device's remote extents and dummy IDs before initValue reads them, then rebuilds
	 * the content and packs without showing the dialog again.
	 */
	public void refresh() {
		mainframe.getCurrentDevice().realDevice.initRemoteMediaExtents();
		mainframe.getCurrentDevice().initDummyRemoteExtentID();
		initValue();
		getContentPane().removeAll();
		getContentPane().add(getPanelRemoteMEID(), BorderLayout.CENTER);
		pack();
	}
	 
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Opens the menu on a platform popup trigger, a right click, or a left click in column 0; a
	 * null event does nothing.
	 */
	public void jTableRemoteMEID_mouseClicked(MouseEvent e) {
		int col = 0;
		if(e != null) {
			col = getjTableRemoteMEID().columnAtPoint(new Point(e.getX(), e.getY()));
		}
		
		if(e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
			getJPopupMenu1().show(getjTableRemoteMEID(), e.getX(), e.getY());
		}
	}
}
