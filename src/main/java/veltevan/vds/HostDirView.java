/*
 * Modal dialog for picking a directory on a host by browsing listings fetched through
 * host.agent.getHostDirView. init(host) loads the top-level entries into roots and shows the
 * dialog, which blocks the caller until okBut or cancelBut hides it; the caller then reads
 * getSelDir. Double clicks move the current directory held in path, while single clicks build the
 * candidate shown in selDirPathTxt. Cancelling, or closing the window, leaves "-1" there instead
 * of a path.
 */
package veltevan.vds;

import jalterix.AgentException;
import jalterix.vds.VdsHostSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

 public class HostDirView extends JDialog{
   JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();
   PanelTitle title = new PanelTitle("");
	 JScrollPane jScrollPane1 = new JScrollPane();
   JList fileNameList= new JList();
   JPanel jPanel1 = new JPanel();
   JButton okBut = new JButton();
   JTextField selDirPathTxt  = new JTextField();
   JLabel jLabel1 = new JLabel();
   JButton cancelBut = new JButton();

	 VdsMainFrame parent;
	 /**
	  * Top-level entries from the empty-path listing; they tell root names, which are appended
	  * without a separator, apart from ordinary names.
	  */
	 Vector roots; //root dir
	 VdsHostSystem host;
	 /**
	  * Current directory being listed, ending in File.separator after a non-root name is entered;
	  * init resets it to empty.
	  */
	 StringBuffer path = new StringBuffer();
	 public HostDirView(VdsMainFrame parent,String title) {
			super(parent.desk,title,true);
			this.parent = parent;
			try {
				jbInit();
				this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
				addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					// Closing the window counts as cancel, so getSelDir then returns "-1".
					cancelBut_actionPerformed(null);
				}
				});

			}
			catch(Exception e) {
				e.printStackTrace();
			}
	 }

	 public void init(VdsHostSystem host){
			try{
			selDirPathTxt.setText("");
			path = new StringBuffer();
			this.host = host;
			roots = host.agent.getHostDirView("",1);
			fileNameList.setListData(roots);
			// OK stays disabled until a single click selects an entry whose listing comes back
			// empty.
			okBut.setEnabled(false);
			pack();
			this.setVisible(true);
			}
			catch(Exception e){
			e.printStackTrace();
			}
	 }

	 public String getSelDir(){
			return selDirPathTxt.getText().trim();
	 }

   private void jbInit() throws Exception {
            panel1.setLayout(borderLayout1);
           	title.setTitle(parent.getProperty("Title_Txt"));
						okBut.setText("Ok");
						okBut.addActionListener(new HostDirView_okBut_actionAdapter(this));
						selDirPathTxt.setEditable(false);
						selDirPathTxt.setColumns(30);
            jScrollPane1.setPreferredSize(new Dimension(350, 500));
            jLabel1.setText("Path: ");
						fileNameList.addMouseListener(new HostDirView_fileNameList_mouseAdapter(this));
						fileNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            cancelBut.setText("Cancel");
         cancelBut.addActionListener(new HostDirView_cancelBut_actionAdapter(this));
         this.getContentPane().add(panel1);
            panel1.add(title, BorderLayout.NORTH);
            panel1.add(jScrollPane1, BorderLayout.CENTER);
            panel1.add(jPanel1, BorderLayout.SOUTH);
            jScrollPane1.getViewport().add(fileNameList, null);
            jPanel1.add(jLabel1, null);
            jPanel1.add(selDirPathTxt, null);
            jPanel1.add(okBut, null);
            jPanel1.add(cancelBut, null);
   }
   void fileNameList_mouseClicked(MouseEvent e)
   {
   	JList list = (JList)e.getSource();
   	// A click that leaves nothing selected is ignored.
   	if(list.getSelectedIndex()==-1)return;
   	String name = list.getSelectedValue().toString();

   	if(e.getClickCount()==1)
	{
		//compute select path
		if(name.equals(".."))
		{
			// Clearing the candidate makes the query below list the roots, so OK is disabled
			// unless that listing is empty.
			selDirPathTxt.setText("");
		}
		else if(!roots.contains(name))
		{
			selDirPathTxt.setText(path.toString()+name);
		}

		try{
		Vector fs = host.agent.getHostDirView(selDirPathTxt.getText(),1);
		// OK is enabled only when the agent reports no entries under the candidate path; a failed
		// query disables it.
		if(fs.size()==0)
			okBut.setEnabled(true);
		else
			okBut.setEnabled(false);
		}catch(AgentException ex1)
		{ex1.printStackTrace();okBut.setEnabled(false);
		}

	}
	else if(e.getClickCount()==2)
	{
		boolean addparent = false;
		String ori = path.toString();
		try{
	if(name.equals(".."))
	{
		    // Going up drops the trailing separator and then cuts after the previous one: with "/"
		    // as separator, "/a/b/" becomes "/a/b" and then "/a/".
		    String p1 = path.substring(0,path.length()-1);
		    path = new StringBuffer(p1.substring(0,p1.lastIndexOf(File.separator)+1));
	}
	else
	{
		    if(roots.contains(name))
		    {
	       			path.append(name);
		    }
   		    else
		    {
				 path.append(name+File.separator);
	            }
	}
	Vector fs = host.agent.getHostDirView(path.toString(),1);
	// ".." is prepended unless the listing starts with a root name, which is how the top level is
	// recognised; an empty listing still gets ".." so the user can go back.
	if(fs.size()==0 || !roots.contains(fs.get(0)) )
	{
			fs.add(0,"..");
	}
	fileNameList.setListData(fs);

	}catch(AgentException ex)
	{
	    // A failed listing restores the directory from before this double click and leaves the
	    // list as it was.
	    path = new StringBuffer(ori);
	    ex.printStackTrace();
	    }
		// The title shows the dialog caption followed by the current directory.
		title.setTitle(parent.getProperty("Title_Txt") + "  " +path.toString());
	}
   }

   void okBut_actionPerformed(ActionEvent e)
   {
   	// Hides without touching selDirPathTxt, so getSelDir returns the last single-click candidate.
   	this.hide();
   }

   void cancelBut_actionPerformed(ActionEvent e) {
		 // The "-1" marker is how callers of getSelDir tell a cancel from a chosen path.
		 selDirPathTxt.setText("-1");
     this.hide();
    }
}
