package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import ndmp.data.BackupHead;
import ndmp.data.FileNode;
import ndmp.data.FileRecord;

import peltarel.data.DataServer;

import xdr.Data;
import xdr.XdrException;

/**
 * Modal chooser of files with check boxes, built on the directory view of ServerDirSelectView. Three modes:
 * the source files of a backup (the server's directories and files), the files to restore (the file list of a
 * backup record), and the runs of a scheduled backup (one is chosen to restore from).
 */
public class ServerFileSelectView extends ServerDirSelectView
{
	static final int MODE_BACKUP = 0;
	static final int MODE_RESTORE = 1;
	static final int MODE_SCHEDULE = 2;

	int mode;
	BackupTaskPane backupPane;
	ArrayList selFileNodes = new ArrayList();
	ArrayList selFileRecords = new ArrayList();

	DefaultTableModel tableModel_heads = new DefaultTableModel(null, MainFrame.tableCol_backupHeads);
	JTable table_heads;
	CheckCellRender checkRender;

	public ServerFileSelectView(MainFrame parent, String title)
	{
		super(parent, title);
		// Removes the first listener that ServerDirSelectView added, so OK and Cancel run only
		// this class's handlers.
		okBut.removeActionListener(okBut.getActionListeners()[0]);
		okBut.addActionListener(new ServerFileSelectView_okBut_actionAdapter(this));
		cancelBut.removeActionListener(cancelBut.getActionListeners()[0]);
		cancelBut.addActionListener(new ServerFileSelectView_cancelBut_actionAdapter(this));

		checkRender = new CheckCellRender();
		table_file.getColumnModel().getColumn(0).setCellRenderer(checkRender);
		table_file.addMouseListener(new CheckListener());

		table_heads = new JTable(tableModel_heads)
		{
			public boolean isCellEditable(int row, int col){return false;}
		};
		table_heads.setDefaultRenderer(Object.class, parent.tableBackupHeadsCellRender);
		table_heads.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	}

	/** backup mode: check the files and directories to back up on the server */
	public void showIt(String title, DataServer server, BackupTaskPane taskPane)
	{
		setMode(MODE_BACKUP);
		backupPane = taskPane;
		super.showIt(title, server, null);
	}

	/** restore mode: check the files of the backup record to restore; files is its FileRecord list */
	public void showIt(String title, RestoreTaskPane taskPane, ArrayList files)
	{
		setMode(MODE_RESTORE);
		this.taskPane = taskPane;
		// No server in restore mode: the tree is built from the records, not from a server
		// listing.
		this.server = null;
		rootNode.removeAllChildren();
		rootNode.name = "Backup Files";
		// in descending order: inserting each at the front leaves every directory's entries in name order
		ArrayList records = new ArrayList(files);
		Collections.sort(records, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				FileRecord r1 = (FileRecord) o1, r2 = (FileRecord) o2;
				return (r2.path + r2.fn).compareTo(r1.path + r1.fn);
			}
		});
		for (Iterator i = records.iterator(); i.hasNext();)
		{
			FileRecord rec = (FileRecord) i.next();
			FileNode dir = dirNode(rec.path);
			// A record with an empty name is a directory and only makes its node.
			if (rec.fn.length() > 0)
				dir.insert(new FileNode(dir, rec, rec.fn, rec.size, rec.mtime * 1000L, FileNode.FILE_TYPE_FILE), 0);
		}
		((DefaultTreeModel) tree_dir.getModel()).reload();
		tree_dir.setSelectionRow(0);
		showCentered(title);
	}

	/** schedule mode: the runs of the scheduled backup of head; OK makes a restore task of the chosen run */
	public void showIt(String title, DataServer server, String tapeModel, BackupHead head)
	{
		setMode(MODE_SCHEDULE);
		this.server = null;
		// The rows are cleared in place, so the table is told of the change after refilling.
		tableModel_heads.getDataVector().clear();
		// The schedule id is hexadecimal after the first '_' of MODE, so "x_1f" gives 31. Without
		// a '_', the whole MODE string is parsed.
		ArrayList heads = server.getScheduleBackupHeads(Long.parseLong(head.MODE.substring(head.MODE.indexOf('_') + 1), 16));
		for (int i = 0; heads != null && i < heads.size(); i++)
		{
			Vector row = new Vector();
			for (int j = 0; j < MainFrame.tableCol_backupHeads.length; j++)
				row.add(heads.get(i));
			tableModel_heads.addRow(row);
		}
		tableModel_heads.fireTableDataChanged();
		lab_title.setText(server.ip + " " + tapeModel);
		showCentered(title);
	}

	public ArrayList getSelFileNodes()
	{
		return selFileNodes;
	}

	/** the FileRecords of the files chosen in restore mode */
	public ArrayList getSelFileRecords()
	{
		return selFileRecords;
	}

	void setMode(int mode)
	{
		this.mode = mode;
		// Schedule mode hides the directory tree and shows the run table in place of the file
		// table.
		jScrollPane1.setVisible(mode != MODE_SCHEDULE);
		jScrollPane2.setViewportView(mode == MODE_SCHEDULE ? table_heads : table_file);
	}

	void showCentered(String title)
	{
		setTitle(title);
		pack();
		setLocationRelativeTo(parent.desk);
		setVisible(true);
	}

	void okBut_actionPerformed(ActionEvent e)
	{
		if (mode == MODE_SCHEDULE)
		{
			int row = table_heads.getSelectedRow();
			if (row == -1)
			{
				JOptionPane.showMessageDialog(this, "No Backup Selected", " Error ", JOptionPane.ERROR_MESSAGE);
				return;
			}
			setVisible(false);
			// Hidden first, so the restore task is made after the chooser is closed.
			parent.createScheduleRestore((BackupHead) tableModel_heads.getValueAt(row, 0));
			return;
		}
		ArrayList nodes = new ArrayList();
		addSelected(rootNode, nodes);
		if (nodes.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "No File Selected", " Error ", JOptionPane.ERROR_MESSAGE);
			return;
		}
		selFileNodes = nodes;
		StringBuffer buf = new StringBuffer();
		if (mode == MODE_BACKUP)
		{
			for (int i = 0; i < nodes.size(); i++)
				buf.append(i == 0 ? "" : ";").append(serverPath((FileNode) nodes.get(i)));
			setVisible(false);
			backupPane.sourcePropertyPane.setSourcePath(buf.toString());
			backupPane.txt_sourcePath.setText(buf.toString());
			// The session used for browsing is closed; a failure to close is ignored.
			try{server.NDMP_CONNECT_CLOSE();}catch (Exception ee){}
			return;
		}
		// restore: a file by its full name, a directory as "dir/*"; all of the record as "*"
		selFileRecords = new ArrayList();
		boolean all = true;
		// This is "*" only when every top-level entry is checked. An empty tree never gets here,
		// because the empty check above returns first.
		for (Enumeration en = rootNode.children(); en.hasMoreElements();)
			all &= ((FileNode) en.nextElement()).isSelected();
		for (int i = 0; i < nodes.size(); i++)
		{
			FileNode node = (FileNode) nodes.get(i);
			addRecords(node, selFileRecords);
			Object o = node.getUserObject();
			// A file is written as path plus name. A directory is its node's user object followed
			// by "*".
			buf.append(i == 0 ? "" : ";").append(o instanceof FileRecord
					? ((FileRecord) o).path + ((FileRecord) o).fn : o + "*");
		}
		String files = all ? "*" : buf.toString();
		setVisible(false);
		taskPane.sourceSheetPage.setSourceFileSelect(files);
		taskPane.txt_sourceFiles.setText(files);
	}

	/** the path of a node on the server: a directory ends with the separator, a file does not */
	String serverPath(FileNode node)
	{
		StringBuffer buf = new StringBuffer();
		getFullPath(node, buf);
		// Doubled separators, such as after a root of "/", collapse to one. A file then loses its
		// trailing separator.
		String path = buf.toString().replace(File.separator + File.separator, File.separator);
		return node.type == FileNode.FILE_TYPE_FILE ? path.substring(0, path.length() - 1) : path;
	}

	/** lists the directories and files (mask 3) of a directory of the server */
	void fillChildrenNode(FileNode node) throws XdrException
	{
		Data.IFT_SERVER_DIR_VIEW_REPLY rep = (Data.IFT_SERVER_DIR_VIEW_REPLY) server.IFT_SERVER_DIR_VIEW(serverPath(node), 3);
		ArrayList children = DataServer.xfer2FileNode(node, rep.file_name_data, null);
		node.removeAllChildren();
		// The node is marked as loaded so its listing is not fetched again.
		node.need_update = false;
		// inserted from the last at the front, so files keep their order too (FileNode counts directories only)
		for (int i = children.size() - 1; i >= 0; i--)
			node.insert((FileNode) children.get(i), 0);
	}

	/** the node of a directory of the backup record, made with its parents when missing */
	FileNode dirNode(String path)
	{
		FileNode node = rootNode;
		StringBuffer dirPath = new StringBuffer();
		// "/" is used for paths that start with it, even when the platform separator differs.
		String sep = path.startsWith("/") ? "/" : File.separator;
		// Example: "/a/b/" splits into "", "a" and "b" (the trailing empty part is dropped). That
		// gives the nodes "/", "a" and "b", with paths "/", "/a/" and "/a/b/".
		String[] names = path.split(Pattern.quote(sep));
		for (int i = 0; i < names.length; i++)
		{
			dirPath.append(names[i]).append(sep);
			String name = names[i].length() == 0 ? sep : names[i];
			FileNode child = null;
			for (Enumeration en = node.children(); child == null && en.hasMoreElements();)
			{
				FileNode n = (FileNode) en.nextElement();
				// Only directories match, so a file of the same name never becomes a parent.
				if (n.type == FileNode.FILE_TYPE_DIR && n.name.equals(name))
					child = n;
			}
			if (child == null)
			{
				child = new FileNode(node, dirPath.toString(), name, 0, 0, FileNode.FILE_TYPE_DIR, false);
				node.insert(child, 0);
			}
			node = child;
		}
		return node;
	}

	/** the checked nodes under node; a checked directory stands for all below it */
	void addSelected(FileNode node, ArrayList out)
	{
		if (node.isSelected())
		{
			// The search does not go below a checked node, so its children are not listed again.
			out.add(node);
			return;
		}
		for (Enumeration en = node.children(); en.hasMoreElements();)
			addSelected((FileNode) en.nextElement(), out);
	}

	/** the FileRecords of the files at and below node */
	void addRecords(FileNode node, ArrayList out)
	{
		// Every file below the node is collected, whether checked or not.
		if (node.getUserObject() instanceof FileRecord)
			out.add(node.getUserObject());
		for (Enumeration en = node.children(); en.hasMoreElements();)
			addRecords((FileNode) en.nextElement(), out);
	}

	/** the name cell of the file table with a check box before it */
	class CheckCellRender extends JPanel implements TableCellRenderer
	{
		JCheckBox chk = new JCheckBox();
		TableCellRenderer nameRender = new FileTableCellRender1();

		CheckCellRender()
		{
			super(new BorderLayout());
			chk.setOpaque(false);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component name = nameRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			chk.setSelected(((FileNode) value).isSelected());
			// The panel is refilled on each call because one instance renders every row.
			removeAll();
			add(chk, BorderLayout.WEST);
			add(name, BorderLayout.CENTER);
			// The name cell's background is copied so the selection highlight also covers the
			// check box.
			setBackground(name.getBackground());
			return this;
		}
	}

	/** a click on the check box of a row checks or unchecks its file or directory */
	class CheckListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			int row = table_file.rowAtPoint(e.getPoint());
			// Only a click within the check box width at the left of column 0 toggles; a click on
			// the name does not.
			if (row == -1 || table_file.columnAtPoint(e.getPoint()) != 0
					|| e.getX() - table_file.getCellRect(row, 0, false).x > checkRender.chk.getPreferredSize().width)
				return;
			FileNode node = (FileNode) table_file.getValueAt(row, 0);
			node.setSelected(!node.isSelected());
			table_file.repaint();
		}
	}
}
