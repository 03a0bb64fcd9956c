/*
 * Lists file records in a read-only five-column table, or shows a "Waiting ..." label in place of
 * the table while results are pending. Callers switch between the two views with showWait and
 * showTable, and fill the table with update. Both views are shown through showIt, which centers
 * the dialog over the parent frame's desk component before making it visible. The size and date
 * columns pass through a shared renderer that formats raw numbers for display.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.FileRecord;

import org.apache.log4j.Logger;

public class FilesDialog extends JDialog {
	static Logger log = Logger.getLogger("ndmp_log");
	JTable table_files;
	JScrollPane jScrollPane1 = new JScrollPane();
	static String[] tableCol_files =
	      new String[] {"Path", "Name", "Size (Bytes)", "Last Modified Date", "Create Date"};
	DefaultTableModel tabModel_files =
	      new DefaultTableModel(null, tableCol_files);
	JLabel lab_wait = new JLabel();
	JPanel pane_wait = new JPanel();
	MainFrame parent;
	public FilesDialog(MainFrame frame, String title, boolean modal) {
		// The dialog is owned by the frame's desk component, so both the frame and its desk must
		// be non-null.
		super(frame.desk, title, modal);
		parent = frame;
	    // A failure while building the components is only logged at debug level, so the dialog can
	    // still appear partly built.
	    try {
	    	jbInit();
	    }
	    catch(Exception ex) {
	    	log.debug("", ex);	      
	    }		
	}
	public void showIt(){
	    Point p = parent.desk.getLocation();
	    Dimension d = parent.desk.getSize();
	    Dimension me = this.getSize();
	    // With the desk at (100, 50), sized 800x600, and the dialog sized 700x300, the location
	    // becomes (100 + 50, 50 + 150) = (150, 200); a dialog larger than the desk lands above or
	    // to the left of it.
	    this.setLocation(p.x + (d.width - me.width) / 2,
				                     p.y + (d.height - me.height) / 2);
	    this.setVisible(true);
	}
	public void showWait(){
		jScrollPane1.setVisible(false);
		lab_wait.setVisible(true);
		showIt();
	}
	public void showTable(){
		jScrollPane1.setVisible(true);
		lab_wait.setVisible(false);
		showIt();
	}
	private void jbInit() throws Exception {
	    this.getContentPane().setLayout(new BorderLayout());
	    table_files = new JTable(tabModel_files) {
	        public boolean isCellEditable(int rowIndex,
	                                      int vColIndex) {
	          return false;
	        }
	        // Returning true when the viewport is taller than the table's preferred height
	        // stretches the table to fill the viewport when there are only a few rows.
	        public boolean getScrollableTracksViewportHeight(){
	        	Component parent = this.getParent();
	  	        if (parent instanceof JViewport){
	  	            return (((JViewport)parent).getHeight()
	  	                  > getPreferredSize().height);
	  	        }
	  		    return false;	        	
	        }
	      };
	      RecordTableRender myRender = new RecordTableRender();	      
	      table_files.getColumnModel().getColumn(0).setMinWidth(90);
	      table_files.getColumnModel().getColumn(1).setMinWidth(90);
	      table_files.getColumnModel().getColumn(2).setMinWidth(70);
	      table_files.getColumnModel().getColumn(3).setMinWidth(110);
	      table_files.getColumnModel().getColumn(4).setMinWidth(110);
	      table_files.getColumnModel().getColumn(2).setCellRenderer(myRender);
	      table_files.getColumnModel().getColumn(3).setCellRenderer(myRender);
	      table_files.getColumnModel().getColumn(4).setCellRenderer(myRender);
	      table_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	      jScrollPane1.setAutoscrolls(true);
	      jScrollPane1.setPreferredSize(new Dimension(700, 250));
	      jScrollPane1.getViewport().add(table_files, null);
	      lab_wait.setText("Waiting ...");
	      lab_wait.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
	      lab_wait.setBackground(Color.WHITE);
	      pane_wait.add(lab_wait, null);
	      this.getContentPane().add(pane_wait, BorderLayout.NORTH);
	      this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
	      this.setSize(new Dimension(700, 300));
	      lab_wait.setVisible(false);		
	}

	/**
	 * Replaces all rows. Each element must be a FileRecord whose toTableVector gives one row in
	 * the column order of tableCol_files; an element of another type throws ClassCastException
	 * partway, leaving only the rows added so far. An empty list yields an empty table.
	 */
	public void update(ArrayList files) {
		Vector data = tabModel_files.getDataVector();
		data.clear();
		synchronized (data) {
			for(Iterator i = files.iterator();i.hasNext();){
				data.add(((FileRecord)i.next()).toTableVector());
			}
		}
		
		// The model's vector was changed directly, so this event is what makes the table re-read
		// and repaint its rows.
		tabModel_files.fireTableDataChanged();
		
	}
	class RecordTableRender extends DefaultTableCellRenderer {
		java.text.NumberFormat numFmt = java.text.NumberFormat.getInstance();
		java.text.DateFormat	dateFmt = java.text.DateFormat.getInstance();
		  public Component getTableCellRendererComponent(
		        JTable table, Object value,
		        boolean isSelected, boolean hasFocus,
		        int row, int column) {
		        super.getTableCellRendererComponent(
		            table, value, isSelected,
		            hasFocus, row, column);
		        // Sizes arrive as numeric text, so 1234567 shows as 1,234,567 in a locale that
		        // groups thousands; a null or non-numeric value throws while the cell is rendered.
		        if (column == 2) {
		          long size = Long.parseLong(value.toString());
		          this.setText(numFmt.format(size));
		          // Alignment is set in each branch because this one renderer component is reused
		          // for all three columns.
		          this.setHorizontalAlignment(RIGHT);
		        }else if(column == 3 || column == 4){
		        	// the values are in seconds
		        	long msec = Long.parseLong(value.toString()) * 1000;
		        	// Zero means no date and shows blank; 86400 becomes 86400000 ms, one day after
		        	// the epoch, formatted in the default short date and time style.
		        	if(msec == 0) this.setText("");
		        	else
		        		this.setText(dateFmt.format(new Date(msec)));
		        	this.setHorizontalAlignment(LEFT);
		        }
		        return this;
		  }		
	}		
}
