/*
 * Keeps a user-edited list of agent addresses in a modal dialog and stores it in proxy.txt, one
 * address per line. It contacts each listed agent on port 58699 to gather devices, add a primary
 * IP or fetch a log. The set allProxys is the one shared list: readProxyFile fills it from the
 * file, the Add button and the popup's remove item change it, the table model rebuilds its rows
 * from it, and deactivating the dialog writes it back to the file. initDevices and addPrimayIP
 * open one Agent per entry in turn and see whatever the set holds when called, so readProxyFile
 * must run first for the saved list to be used.
 */
package veltevan;

import jalterix.Agent;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.message.RootAgentLogDialog;

/**
 * 用来获得primary agent 列表。用户可以随意添加 agent ip。
 * 程序会去这些ip 的 58699 端口去获取 device list 以及添加primary IP。
 */
public class GetPrimaryAgentList {
    /**
     * Agent port used for every connection in this class; entries carry only an address and no
     * port of their own.
     */
    public final static int PROXY_PORT = 58699;

    /**
     * Relative path, so the list file lives in the process's working directory; the constructor
     * creates it empty if absent.
     */
    public final String proxyFile = "proxy.txt";
    /**
     * Holds IPEntry objects; a HashSet has no defined iteration order, so table rows and file
     * lines can come out in any order.
     */
    Set allProxys = new HashSet ();
    /**
     * Filled by initDevices with what getAllDevices returns from every agent that answered;
     * cleared at the start of each run.
     */
    Set allDevices = new HashSet ();
    DesktopFrame parent;
    LoginDialog loginDialog;
    JDialog proxyDialog;
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField ipTxt = new JTextField();
    JButton addBut = new JButton();
    JLabel jLabel2 = new JLabel();
    /**
     * Cells are read-only; the list changes only through the Add button and the popup's remove
     * item.
     */
    JTable proxyTable = new JTable() {
	public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    ProxyTableModel proxyModel;
    /**
     * Entry picked by the last right-click; the popup is shown only when this lookup succeeds, and
     * the remove and log actions act on it.
     */
    IPEntry selProxy;
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem removeMenuItem = new JMenuItem();
    JMenuItem  showLogMenuItem = new JMenuItem();

    /**
     * parent must be a DesktopFrame or the cast throws ClassCastException; it is assigned before
     * initProxyModel because that method reads the column title through parent.getProperty.
     */
    public  GetPrimaryAgentList(Frame parent, LoginDialog loginDialog) {
	this.parent = (DesktopFrame) parent;
	this.loginDialog = loginDialog;
	initProxyModel();
        try {
            proxyDialog = new JDialog(parent, "", true);
            jbInit();
        }
        catch(Exception e) {
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
        }
	// Creating an empty file up front lets a later readProxyFile open it without a
	// FileNotFoundException; a creation failure is only logged.
	if (! (new File(proxyFile).exists())) {
	    try {
		new File(proxyFile).createNewFile();
	    }
	    catch (IOException e) {
		Tool.printDebugMsg(e);
		e.printStackTrace();
	    }
	}
    }

    private void initProxyModel() {
	proxyModel = new ProxyTableModel();
	proxyTable.setModel (proxyModel);
	proxyTable.setSelectionBackground(MainFrame.selectedBackground);
	proxyTable.setSelectionForeground(MainFrame.selectedForeground);
	proxyTable.setBackground(MainFrame.tableRowBackground);
	proxyTable.setForeground(MainFrame.tableRowForeground);
	proxyTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
	proxyTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

	// One column whose heading is a localized property; the set is still empty here, so the table
	// starts with no rows.
	String[] col = new String[1];
	col[0] = parent.getProperty ("ipAddressColume");
	proxyModel.setDataVector(allProxys, col);

	proxyTable.addMouseListener(new MouseInputAdapter(){
	    @Override
	    public void mousePressed(MouseEvent e){
		// A right-button press first moves the selection to the row under the pointer, so the
		// popup acts on the row that was clicked rather than an older selection.
		if (e.isPopupTrigger()||e.getButton()==MouseEvent.BUTTON3){
		    int index = proxyTable.rowAtPoint(new Point(e.getX(),e.getY()));
		    proxyTable.changeSelection(index,0,false,false);
		    maybeShowPopup(e);
		}
	    }
          @Override
          public void mouseReleased(MouseEvent e) {
              if (e.isPopupTrigger()||e.getButton()==MouseEvent.BUTTON3){
                  maybeShowPopup(e);
              }
          }

         // Resolves the selected row's address back to its IPEntry and stores it in selProxy
         // before showing the menu; with no selection or no matching entry the menu stays hidden.
         private void maybeShowPopup(MouseEvent e) {
             if (e.getButton()==MouseEvent.BUTTON3||e.isPopupTrigger()){
                 int rowIndex;
                 if ((rowIndex=proxyTable.getSelectedRow())==-1){
                     return ;
                 }
                 Object ip = proxyTable.getModel().getValueAt(rowIndex,0);
		 selProxy = getIPEntryByIp(ip.toString());
		 if (selProxy == null) {
		     return;
		 }
                 jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
             }
         }
	});
    }

    /**
     * Linear search by address string; returns the first entry whose ip equals the argument, or
     * null when none matches or the set is empty.
     */
    public IPEntry getIPEntryByIp (String ip) {
	IPEntry rc = null;
	Iterator i = allProxys.iterator();
	while (i.hasNext()) {
	    IPEntry en = (IPEntry) i.next();
	    if (en.ip.equals(ip)) {
		rc = en;
		break;
	    }
	}

	return rc;
    }

    /**
     * Returns the field itself, so changes a caller makes appear in the table on its next refresh
     * and in the saved file.
     */
    public Set getProxys() {
	return allProxys;
    }

    public void readProxyFile() {
	allProxys.clear();
	try {
	    BufferedReader in = new BufferedReader(new FileReader(proxyFile));
	    String line;
	    while ( (line = in.readLine()) != null) {
		line = line.trim();
		if (line.startsWith("//")) {
		    continue; // a comment line
		}
		if (line.length() == 0) {
		    continue;
		}
		StringTokenizer token = new StringTokenizer(line);
		String ip = token.nextToken().trim();
		allProxys.add(new IPEntry(ip));
	    }
	    in.close();
	}
	catch (IOException e) {
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
	}
    }

    /**
     * Rebuilds allDevices by asking each listed agent for its devices in turn; an agent that fails
     * is skipped without logging, so the result is the union from the agents that answered and is
     * empty if none did.
     */
    public void initDevices() {
	allDevices.clear();
	Iterator i = allProxys.iterator();

	while (i.hasNext()) {
	    IPEntry proxy = (IPEntry) i.next();

	    try {
		Agent agent = new Agent(proxy.ip, PROXY_PORT, (byte) 4,
					false);
		allDevices.addAll(agent.getAllDevices(0));
		agent.close();
	    }
	    catch (Exception e) {
		continue;
	    }
	}
    }

    /**
     * 向每个 agent 加入 primary IP。
     */
    public void addPrimayIP(String ip, int port) {
	// Sends the same primary address and port to every listed agent; a failure with one agent is
	// logged and the loop moves on, so the rest still receive it.
	Iterator i = allProxys.iterator();
	while (i.hasNext()) {
	    IPEntry proxy = (IPEntry) i.next();
	    try {
		Agent agent = new Agent(proxy.ip, PROXY_PORT, (byte) 4,
					false);
		agent.addPrimaryIP(ip, port);
		agent.close();
	    }
	    catch (Exception e) {
		Tool.printDebugMsg(e);
		e.printStackTrace();
	    }
	}
    }

    /**
     * Blocks until the dialog is hidden, since it was created modal.
     */
    public void showInputDialog() {
	proxyDialog.pack();
	proxyDialog.setVisible(true);
    }

    private void jbInit() throws Exception {
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 15));
        jLabel1.setHorizontalAlignment(JLabel.CENTER);
        jLabel1.setHorizontalTextPosition(JLabel.CENTER);
        jLabel1.setText(parent.getProperty("rootTableListTitle"));
	proxyDialog.getContentPane().setBackground(MainFrame.secondBackground);
        proxyDialog.getContentPane().setLayout(borderLayout1);
        jPanel1.setLayout(gridBagLayout1);
        addBut.setText(parent.getProperty("addButton"));
        addBut.setBackground(MainFrame.buttonColor);
        addBut.addActionListener(
	    new GetPrimaryAgentList_addBut_actionAdapter(this));
        ipTxt.setText("");
        ipTxt.setColumns(10);
        jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jLabel2.setText(parent.getProperty("ipTextLabel"));
	proxyDialog.addWindowListener(
	    new GetPrimaryAgentList_proxyDialog_windowAdapter(this));

        jPopupMenu1.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
        removeMenuItem.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
        removeMenuItem.setText(parent.getProperty("removeLabel"));
        removeMenuItem.addActionListener(
	    new GetPrimaryAgentList_removeMenuItem_actionAdapter(this));
        showLogMenuItem.setText(parent.getProperty("showLogMenuItem"));
	showLogMenuItem.addActionListener(new GetPrimaryAgentList_showLogMenuItem_actionAdapter(this));

	jScrollPane1.setBackground(MainFrame.secondBackground);
	jPanel1.setBackground(MainFrame.secondBackground);
	jLabel1.setBackground(MainFrame.titleBackground);
	jLabel1.setForeground(MainFrame.titleForeground);
        jScrollPane1.getViewport().setBackground(MainFrame.secondBackground);

	proxyDialog.getContentPane().add(jLabel1, BorderLayout.NORTH);
	proxyDialog.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
	proxyDialog.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        // Bottom row, left to right: label at gridx 0, text field at 1, and button at 2 with a
        // 20-pixel left gap.
        jPanel1.add(addBut, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 1, 1));
        jPanel1.add(ipTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	jScrollPane1.getViewport().add(proxyTable, null);
	jPopupMenu1.add(removeMenuItem);
	jPopupMenu1.addSeparator();
	jPopupMenu1.add(showLogMenuItem);
    }

    /**
     * Table model whose rows are rebuilt from the IPEntry set, one single-cell row per entry
     * holding its ip string.
     */
    class ProxyTableModel extends DefaultTableModel {
        /**
         * Overload taking the set and column names; it converts both to Vectors and hands them to
         * the inherited setDataVector(Vector, Vector).
         */
        public void setDataVector (Set allProxy , Object [] col) {
	    Vector v = new Vector();
	    for (int i = 0; i < col.length; i++) {
		v.add(col[i]);
	    }

	    Vector data = new Vector();
	    Iterator i = allProxy.iterator();
	    while (i.hasNext()) {
		IPEntry ip = (IPEntry) i.next();
		data.add(new Vector(java.util.Collections.singletonList(ip.ip)));
	    }

	    setDataVector(data, v);
	}

	/**
	 * Overridden so every data-changed notification first rebuilds the rows from allProxys;
	 * callers only change the set and call this to refresh the table.
	 */
	public void fireTableDataChanged() {
	    Vector data = new Vector();
	    Iterator i = allProxys.iterator();
	    while (i.hasNext()) {
		IPEntry ip = (IPEntry) i.next();
		Vector v = new Vector();
		v.add(ip.ip);
		data.add(v);
	    }
	    // Assigning dataVector directly replaces the rows but leaves the column identifiers set at
	    // startup unchanged; each row is a Vector because the inherited getValueAt reads rows as
	    // Vectors.
	    dataVector = data;

	    super.fireTableDataChanged();
	}
    }

    /**
     * Adds the typed address once InetAddress.getByName accepts it; that call throws for a name it
     * cannot resolve, which lands in the catch and shows the input-error message, so resolvable
     * host names are accepted as well as literal addresses and a name lookup can block here. Empty
     * input does nothing.
     */
    void addBut_actionPerformed(ActionEvent e) {
	try {
	    String ip = ipTxt.getText().trim();
	    if (ip == null || ip.length() == 0) {
		return;
	    }
	    InetAddress.getByName(ip);
	    allProxys.add(new IPEntry(ip));
	    proxyModel.fireTableDataChanged();
	}
	catch (Exception ee) {
	    Tool.printDebugMsg(ee);
	    ee.printStackTrace();
	    JOptionPane.showMessageDialog(
		proxyDialog,
		parent.getProperty("EonPathMainFrame_InputError"),
		parent.getProperty("MessageTitleError"),
		JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Rewrites the whole file from the set each time the dialog is deactivated, one ip per line;
     * comment lines and extra tokens read by readProxyFile are therefore not kept.
     */
    void proxyDialog_windowDeactivated(WindowEvent e) {
	try {
	    BufferedWriter out = new BufferedWriter(new FileWriter(proxyFile));
	    Iterator i = allProxys.iterator();
	    while (i.hasNext()) {
		IPEntry ip = (IPEntry) i.next();
		out.write(ip.ip + "\n");
	    }
	    out.close();
	}
	catch (IOException ee) {
	    Tool.printDebugMsg(ee);
	    ee.printStackTrace();
	}
    }

    /**
     * Removes the entry the popup was opened on and rebuilds the rows from the set.
     */
    void removeMenuItem_actionPerformed(ActionEvent e) {
	allProxys.remove(selProxy);
	proxyModel.fireTableDataChanged();
    }

    /**
     * Opens a short-lived Agent to the selected entry, reads its log and shows it in a
     * RootAgentLogDialog; any failure is only logged and no dialog appears.
     */
    void showLogMenuItem_actionPerformed(ActionEvent e) {
	try {
	    Agent agent = new Agent(selProxy.ip, PROXY_PORT, (byte) 4, false);
	    String log = agent.getLog();
	    agent.close();
	    new RootAgentLogDialog(parent, selProxy.ip, log);
	}
	catch (Exception ee) {
	    Tool.printDebugMsg(ee);
	    ee.printStackTrace();
	}
    }

}
