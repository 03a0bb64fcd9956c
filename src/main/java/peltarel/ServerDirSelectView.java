/*
 * Modal dialog for browsing directories on a remote data server and picking one as the restore
 * destination. showIt connects and authenticates, then loads the root's children into a tree that
 * fills itself lazily. Expanding or selecting a node fetches its listing only while its
 * need_update flag is set. Selecting a tree node fills the right-hand table with that node's
 * children and writes the node's full path into the title label, which getSelPath returns. Ok
 * copies that path into the restore task pane; Ok, Cancel and closing the window all hide the
 * dialog and close the server connection.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ndmp.data.FileNode;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class ServerDirSelectView extends JDialog
{
	/**
	 * Shared by all instances; showIt logs connection failures here at debug level.
	 */
	static Logger log = Logger.getLogger("ndmp_log");
	
	JPanel pane_root = new JPanel();
	BorderLayout borderLayout = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	JLabel lab_title = new JLabel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton okBut = new JButton();
	JButton cancelBut = new JButton();
	
	/**
	 * parent.desk is the dialog owner and the frame used for centring; server and taskPane are
	 * replaced on every showIt call, while rootNode is built once in jbInit and reused.
	 */
	MainFrame parent;
	DataServer server;
	FileNode rootNode;
	JTree tree_dir;
	RestoreTaskPane taskPane;
	
	JTable table_file;
	DefaultTableModel tableModel_file;
	/**
	 * Column order must match fileNode2TableVector and the column indices the two renderers test.
	 */
	String[] tableCol_file = new String[]{"Name","Size(Bytes)","Last Modified Time"};
	
  public ServerDirSelectView(MainFrame parent, String title)
  {
    // Modal, so the setVisible(true) in showIt blocks until Ok or Cancel hides the dialog.
    super(parent.desk,title,true);
		this.parent = parent;
    try
    {
      jbInit();
      // Hiding rather than disposing keeps the instance reusable; the listener sends a window
      // close through the Cancel path so the connection is still closed.
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	    addWindowListener(new WindowAdapter() 
	    {
	      public void windowClosing(WindowEvent e)
	      {
	        cancelBut_actionPerformed(null);
	      }
	    });   	    
    }
    catch (Exception ex)
    {
    	// Construction errors are only printed, so the dialog may be left partly built.
    	ex.printStackTrace();
    }
  }
  
  /**
   * Order matters: connect and authenticate before any directory request, fill the root, reload
   * the model, then select row 0. Any failure tries to close the connection, shows an error and
   * never shows the dialog.
   */
  public void showIt(String title, DataServer server, RestoreTaskPane taskPane)
  {
  	try
  	{
	    setTitle(title);
	    this.server = server;
	    this.taskPane = taskPane;
	    
	   	server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(0, null, null);
			// The root's display name becomes the server ip; its type 0 still keeps getFullPath
			// from putting it into paths.
			rootNode.name  = server.ip;
			fillChildrenNode(rootNode);
			((DefaultTreeModel)tree_dir.getModel()).reload();
			// Selecting the root row lets DirTreeSelectionListener fill the table with the root's
			// children and set the label to two spaces, because the root path is empty.
			tree_dir.setSelectionRow(0);
	   	
	    Point p = parent.desk.getLocation();
	    Dimension d = parent.desk.getSize();
	    
	    pack();
	    Dimension me = getSize();
      // Centres the dialog on the desk: a desk at (100,50) sized 1000x800 with a 700x650 dialog
      // gives x=100+150=250 and y=50+75=125.
      setLocation(p.x+(d.width-me.width)/2,p.y+(d.height-me.height)/2);
      
	    setVisible(true);
	  }
	  catch (Exception e)
    {
	  	// Errors from closing are ignored so the error message is still shown.
	  	try{server.NDMP_CONNECT_CLOSE();}catch (Exception ee){}
		  JOptionPane.showMessageDialog(parent.desk, "Connect Server Error!" ," Error ",JOptionPane.ERROR_MESSAGE);   
			log.debug("",e);
    }
  }
  
  /**
   * Returns the label text: two spaces when the root is chosen, otherwise a path ending with
   * File.separator.
   */
  public String getSelPath()
  {
  	return lab_title.getText();
  }
  
  private void jbInit() throws Exception
  {
	  getContentPane().add(pane_root);
	  okBut.setText("Ok");
	  okBut.addActionListener(new ServerDirSelectView_okBut_actionAdapter(this));
	  cancelBut.setText("Cancel");
	  cancelBut.addActionListener(new ServerDirSelectView_cancelBut_actionAdapter(this));
	  pane_root.setLayout(borderLayout);
	  
	  tableModel_file = new DefaultTableModel(null, tableCol_file);
	  // Cells are read-only. The table stretches to fill a taller viewport, so the empty area
	  // below the rows still belongs to the table.
	  table_file = new JTable(tableModel_file)
	  {
	    public boolean isCellEditable(int row, int col){return false;}
	    public boolean getScrollableTracksViewportHeight() 
	    {
        Component parent = getParent();
        if (parent instanceof JViewport) return (parent.getHeight() > getPreferredSize().height);
        return false;
	    }
	  };
	  FileTableCellRender1 render1 = new FileTableCellRender1();
	  FileTableCellRender2 render2 = new FileTableCellRender2();
	  // render1 draws the name column; render2 serves both the size and time columns and branches
	  // on the column index.
	  table_file.getColumnModel().getColumn(0).setCellRenderer(render1);
	  table_file.getColumnModel().getColumn(0).setMinWidth(200);
	  table_file.getColumnModel().getColumn(1).setCellRenderer(render2);
	  table_file.getColumnModel().getColumn(1).setMinWidth(70);
	  table_file.getColumnModel().getColumn(2).setCellRenderer(render2);
	  table_file.getColumnModel().getColumn(2).setMinWidth(120);
	  
	  // Single selection lets TableSelectionListener read the clicked row through getSelectedRow.
	  table_file.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	  table_file.setRowHeight(table_file.getRowHeight()+5);
	  table_file.addMouseListener(new TableSelectionListener());
		table_file.setShowVerticalLines(false);
		table_file.setShowHorizontalLines(false);

		// type 0 marks the server root node
		rootNode = new FileNode(null,null, "Server Root", 0, 0, 0);
		// Built from a TreeNode, the JTree gets a DefaultTreeModel, which the reload casts below
		// rely on.
		tree_dir = new JTree(rootNode);
	  tree_dir.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	  tree_dir.addTreeWillExpandListener(new DirTreeExpandListener());
	  tree_dir.addTreeSelectionListener(new DirTreeSelectionListener());
	  tree_dir.setRowHeight(tree_dir.getRowHeight()+5);
	  
	  lab_title.setBackground(Color.white);
	  lab_title.setFont(new Font("dialog", 1, 16));
		pane_root.add(lab_title, BorderLayout.NORTH);
	  pane_root.add(jPanel2, BorderLayout.CENTER);
	  pane_root.add(jPanel1, BorderLayout.SOUTH);
	  jPanel2.setLayout(new BorderLayout());
	  jPanel2.add(jScrollPane1, BorderLayout.WEST);
	  // These preferred sizes set the packed size: 200 wide for the tree plus 500 for the table,
	  // both 600 high, plus the label and button rows.
	  jScrollPane1.setPreferredSize(new Dimension(200, 600));
	  jPanel2.add(jScrollPane2, BorderLayout.CENTER);
	  jScrollPane2.setPreferredSize(new Dimension(500, 600));
	  jScrollPane1.getViewport().add(tree_dir, null);
	  jScrollPane2.getViewport().add(table_file, null);
	  jPanel1.add(okBut);
	  jPanel1.add(cancelBut);
  }

  void okBut_actionPerformed(ActionEvent e)
  {
  	// Hiding first returns control to showIt; the label path then goes to both the target sheet
  	// page and the target path text field.
  	setVisible(false);
  	taskPane.targetSheetPage.setDestinationPath(getSelPath());
  	taskPane.txt_targetPath.setText(getSelPath());
		try{server.NDMP_CONNECT_CLOSE();}catch (Exception ee){}
  }

  void cancelBut_actionPerformed(ActionEvent e)
  {
  	setVisible(false);
		try{server.NDMP_CONNECT_CLOSE();}catch (Exception ee){}
  }
  
  /**
   * Climbs to the first ancestor below the root and appends each name top-down, each followed by a
   * separator. For root > vol > data with '/' as separator, data gives "vol/data/". The root, type
   * 0 with no parent, adds nothing.
   */
  void getFullPath(FileNode node, StringBuffer buf)
  {
  	FileNode pn;
  	if ( (pn=(FileNode)node.getParent()) != null && pn.type != 0)
  		getFullPath(pn, buf);
  	else if (node.type == 0)
  		return;
  	buf.append(node.name+File.separator);
  }
  
	/**
	 * Asks the server for the listing of the node's path (empty for the root) and converts the
	 * reply into child nodes. It then replaces the old children and clears need_update so later
	 * expands and selections skip the fetch. If the request or conversion throws, the old children
	 * and the flag stay, so the next attempt retries.
	 */
	void fillChildrenNode(FileNode parent) throws XdrException
	{
		StringBuffer buf = new StringBuffer();
		getFullPath(parent,buf);
		Data.IFT_SERVER_DIR_VIEW_REPLY rep = (Data.IFT_SERVER_DIR_VIEW_REPLY)server.IFT_SERVER_DIR_VIEW(buf.toString(),1);
		ArrayList children = DataServer.xfer2FileNode(parent, rep.file_name_data, null);
		parent.removeAllChildren();
		parent.need_update = false;
		Iterator i = children.iterator();
		while(i.hasNext())
			parent.add((FileNode)i.next());
	}
	
  class DirTreeExpandListener implements TreeWillExpandListener 
  {
    public void treeWillCollapse(TreeExpansionEvent event)
    {
    }
    public void treeWillExpand(TreeExpansionEvent event)
    {
   	  TreePath treePath = event.getPath();
  	  FileNode file = (FileNode) treePath.getLastPathComponent();
  	  // Type 2 nodes are never fetched, and the root is filled only by showIt.
  	  if(file.type !=2 &&file.type !=0
  	  		&&  file.need_update)
  	  {
		  	try
		  	{
		  		// Runs before the expansion, so the new children appear at once; on failure the
		  		// trace is printed and the node expands with its old children.
		  		fillChildrenNode(file);
		  		((DefaultTreeModel)tree_dir.getModel()).reload(file);
		  	}
		  	catch (Exception ex) { ex.printStackTrace();}
  	  }
    } 
  }
  
  /**
   * Column 0 holds the FileNode itself so the renderer and the mouse listener can cast it back;
   * size and mtime are boxed as Long.
   */
  Vector fileNode2TableVector(FileNode node)
  {
  	Vector rc = new Vector();
		rc.add(node);
		rc.add(new Long(node.size));
		rc.add(new Long(node.mtime));
    return rc;
  }
  
  class DirTreeSelectionListener implements TreeSelectionListener 
  {
    public void valueChanged(TreeSelectionEvent e)
    {
   	  TreePath treePath = e.getPath();
  	  FileNode file = (FileNode) treePath.getLastPathComponent();
  	  if(file.type !=2 &&file.type !=0
  	  		&&  file.need_update)
  	  {
		  	try
		  	{
		  		fillChildrenNode(file);
		  		((DefaultTreeModel)tree_dir.getModel()).reload(file);
		  	}
		  	catch (Exception ex) { ex.printStackTrace();}
  	  }
  	  
			// Clearing the model's own data vector and firing one data-changed event replaces
			// every row at once with the node's current children.
			Vector data = tableModel_file.getDataVector();
			data.clear();
			Enumeration enu = file.children();
			while (enu.hasMoreElements())
				data.add(fileNode2TableVector((FileNode)enu.nextElement()));
			tableModel_file.fireTableDataChanged();
			
			StringBuffer buf = new StringBuffer();
			getFullPath(file, buf);
			// The root path is empty, so the label shows two spaces, which getSelPath then
			// returns.
			if (buf.length() == 0) lab_title.setText("  ");
			else lab_title.setText(buf.toString());
    }
  }
  
  class TableSelectionListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
			int index = table_file.getSelectedRow();
			// -1 means no row is selected, for example after a click below the last row.
			if (index == -1) return;
			FileNode node = (FileNode)table_file.getValueAt(index,0);
      // Only a double-click on a type 1 row navigates; any other click just puts that row's path
      // in the label.
      if (e.getClickCount() == 2 && node.type ==1)
      {
      	try
      	{
				  if(node.need_update)
				  {
				  	fillChildrenNode(node);
						((DefaultTreeModel)tree_dir.getModel()).reload(node);
				  }
					// The path runs from the root, so selecting it fires DirTreeSelectionListener,
					// which refreshes the table and label; since the fetch was done above, the
					// listener skips it.
					TreePath path = new TreePath(node.getPath());
					tree_dir.setSelectionPath(path);
      	}
				catch (Exception ee) { ee.printStackTrace();}
      }
			else
			{
				StringBuffer buf = new StringBuffer();
				getFullPath(node, buf);
				if (buf.length() == 0) lab_title.setText("  ");
				else lab_title.setText(buf.toString());
			}
		}
  }
  
  class FileTableCellRender1  extends DefaultTableCellRenderer
  {
  	public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int row, int column)
  	{
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  		if (column==0)
  		{
  			FileNode node = (FileNode)value;
  			// Shows the node name rather than the node's toString, with a leaf icon for type 2 and
  			// a closed-folder icon otherwise.
  			setText(node.name);
        if (node.type ==2)
           setIcon(UIManager.getIcon("Tree.leafIcon"));
        else
          setIcon(UIManager.getIcon("Tree.closedIcon"));
  		}
  		return this;
  	}
  }
  
  class FileTableCellRender2  extends DefaultTableCellRenderer
  {
    /**
     * Both formats are built once per renderer and follow the default locale.
     */
    NumberFormat numFmt = NumberFormat.getInstance();
    DateFormat  dateFmt = DateFormat.getInstance();
    
  	public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int row, int column)
  	{
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  		if (column==1)
  		{
  			// The value is a boxed Long, parsed back through toString; sizes get grouping
  			// separators and two trailing spaces.
  			long size = Long.parseLong(value.toString());
  			setText(numFmt.format(size) + "  ");
  			setHorizontalAlignment(RIGHT);
  		}
  		else if (column==2)
  		{
  			// mtime is read as milliseconds since the epoch.
  			long msec = Long.parseLong(value.toString());
  			setText(dateFmt.format(new Date(msec)));
        setHorizontalAlignment(LEFT);
  		}
  		return this;
  	}
  }
}
