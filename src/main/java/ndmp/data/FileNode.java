/*
 * Swing tree node for a file or directory that carries a name, size, times and a selection flag.
 * Selecting a node in dig-in mode pushes the same flag down to every descendant, and deselecting
 * clears the flag on all ancestors. getChildAt and getChildCount count only children that are not
 * plain files, so a tree built on these nodes shows directories only while the children list still
 * holds the files too.
 */
package ndmp.data;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileNode extends DefaultMutableTreeNode {
	public static final int SINGLE_SELECTION = 0;
	/**
	 * Every constructor sets this mode; SINGLE_SELECTION only takes effect through
	 * setSelectionMode.
	 */
	public static final int DIG_IN_SELECTION = 1;
	
	public String name;
	
	public final static int FILE_TYPE_ROOT = 0;
	public final static int FILE_TYPE_DIR = 1;
	public final static int FILE_TYPE_FILE = 2;

	public int type;
	protected int selectionMode;
	protected boolean isSelected = false;
	public boolean need_update=true; 
	public long mtime = 0;
	public long ctime = 0;
	
	public long size;
	
	/**
	 * The parent argument is used only to copy its selection flag; the node is not added to it as
	 * a child.
	 */
	public FileNode(FileNode parent, Object userObject, String name,long size,long mtime,int type) {
		super(userObject);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.size = size;
		if(parent!=null)
		this.isSelected = parent.isSelected;
		this.selectionMode = DIG_IN_SELECTION;
	}
	public FileNode(FileNode parent, Object userObject, String name,long size,long mtime,int type,boolean need_update) {
		super(userObject);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.size = size;
		this.need_update = need_update;
		if(parent!=null)
		this.isSelected = parent.isSelected;
		this.selectionMode = DIG_IN_SELECTION;
	}
	public FileNode(FileNode parent, Object userObject, String name,long size,long mtime,long ctime,int type,boolean need_update) {
		super(userObject);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.ctime = ctime;
		this.size = size;
		this.need_update = need_update;
		if(parent!=null)
		this.isSelected = parent.isSelected;
		this.selectionMode = DIG_IN_SELECTION;
	}
	public Object userObject(){
		return userObject;
	}
	public String toString(){
		return name;
	}
	/**
	 * Only plain files are leaves, so an empty directory still shows as expandable.
	 */
	public boolean isLeaf() {
		return (type==FILE_TYPE_FILE);
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Descendants are changed through setSelected, so each applies its own mode; ancestors are
	 * cleared by writing the field directly, so their other children keep their flags, and
	 * selecting never marks ancestors.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (selectionMode == DIG_IN_SELECTION) {
			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					FileNode node = (FileNode) i.next();
					node.setSelected(isSelected);
				}
			}
		}
		if (!isSelected) {
			FileNode pn = (FileNode) parent;
			while (pn != null) {
				pn.isSelected = false;
				pn = (FileNode) pn.parent;
			}
		}
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	// Only non-file children (directories) are visible in the tree
	public TreeNode getChildAt(int index) {
	    if (children == null) {
	        throw new ArrayIndexOutOfBoundsException("node has no children");
	    }
	    // visindex counts only non-file children; with children [file, dirA, dirB] and index 1,
	    // the file leaves it at -1, dirA makes it 0 and dirB makes it 1, so dirB is returned.
	    int visindex = -1;
	    Enumeration menum = children.elements();
	    while(menum.hasMoreElements()) {
	        FileNode node = (FileNode)menum.nextElement();
	        if(node.type!=FILE_TYPE_FILE) visindex++;
	        if(index==visindex) return node;
	    }
	    throw new ArrayIndexOutOfBoundsException("index unmatched");
	}
	
	/**
	 * Counts the same non-file children that getChildAt indexes, so both stay in step.
	 */
	public int getChildCount() {
	    if (children == null) {
	        return 0;
	    } else {
	    	int count = 0;
	    	Enumeration enu = children.elements();
	    	while(enu.hasMoreElements()){
	    		FileNode node = (FileNode)enu.nextElement();
	    		if(node.type!=FILE_TYPE_FILE) count++;
	    	}
	        return count; 
	    }
	}
	
}
