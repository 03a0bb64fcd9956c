/*
 * Shows the current device's configuration as a two-column table in a scroll pane, with a
 * right-click menu that saves the table to a file. The constructor builds the table from an
 * InfomationList model and colors it from the MainFrame's color fields. A press or release sent on
 * by the adapter opens the popup, and its one item writes the model's text export to a file chosen
 * in a save dialog. Errors while building are logged and printed rather than thrown. Write errors
 * are shown in an error dialog.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;

public class InfoPanel extends javax.swing.JScrollPane
{
	JTable jTable1;
	MainFrame parent;
	JTableHeader tabHeadInfo;
	InfomationList cfgInfoList;

	public InfoPanel(MainFrame parent)
	{
		this.parent=parent;
		try
		{
			jbInit();
			// Runs only if jbInit succeeded, and turns off user interaction with the table's
			// cells.
			jTable1.setEnabled(false);			
		}
		catch(Exception ex)
		{
			tool.Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		String[] colName={ parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue") };
		cfgInfoList=new InfomationList(parent, colName);
		jTable1=new JTable(cfgInfoList.tableModel);
		jTable1.setSelectionBackground(parent.selectedBackground);
		jTable1.setSelectionForeground(parent.selectedForeground);
		jTable1.setBackground(parent.tableRowBackground);
		jTable1.setForeground(parent.tableRowForeground);
		jTable1.addMouseListener(new InfoPanel_jTable1_mouseAdapter(this));
		getViewport().setBackground(parent.mainBackground);
		getViewport().add(jTable1);
		tabHeadInfo=jTable1.getTableHeader();
		tabHeadInfo.setBackground(parent.tableHeaderBackground);
		tabHeadInfo.setForeground(parent.tableHeaderForeground);
	}

	void jTable1_mouseClicked(MouseEvent e)
	{
		// Button 3 is checked as well as isPopupTrigger because some platforms set the trigger on
		// press and others on release, so both press and release handlers check.
		if(e.isPopupTrigger()||e.getButton()==3)
			maybeShowPopup(e);
	}
	
	void jTable1_mouseReleased(MouseEvent e)
	{
		if(e.isPopupTrigger()||e.getButton()==3)
			maybeShowPopup(e);
	}	

	private void maybeShowPopup(MouseEvent e)
	{
		if(e.getButton()==3||e.isPopupTrigger())
		{
			// A new popup and listener are built on every trigger, so the menu label always uses
			// the current property text.
			JPopupMenu popup=new JPopupMenu();
			JMenuItem output=new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFile"));
			output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{					
					JFileChooser fc=new JFileChooser(".");
					int rc=fc.showSaveDialog(parent);
					if(rc==JFileChooser.APPROVE_OPTION)
					{						
						File f=fc.getSelectedFile();
						try
						{
							// FileOutputStream replaces any existing file at the chosen path.
							BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(f));
							out.write(cfgInfoList.tableModel.outputAsByteArray());
							out.close();
						}
						catch(IOException ee)
						{
							tool.Tool.printDebugMsg(ee);
							parent.msg.showMessageDialog(ee.getMessage(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
						}
					}					
				}
			});
			popup.add(output);
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
