/*
 * Builds a modal Swing dialog that lists a device's logical drives and, on Apply, runs up to four
 * cleanup stages in a fixed order: unmap all host LUNs, unassign remotely assigned logical drives,
 * delete logical drives, and call setReservedSpace(true) on disks that have reserved space. It
 * either runs inside MainFrame and reuses that frame's current Device, or runs standalone through
 * main, where command-line arguments or a login dialog supply the address and ids used to connect
 * a new Device. Every stage and the list refresh go through the shared realDevice and its
 * dataManager lists. Button actions run on SwingWorker threads, and the list model is rebuilt
 * after each stage.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tool.SwingWorker;

public class RemoveServiceDialog extends JDialog
{
    /**
     * Root content pane, with askPane on the left and infoPane on the right (see the end of
     * jbinit).
     */
    JPanel dummyPane = new JPanel();
    JPanel infoPane = new JPanel();
    JPanel ldListPane = new JPanel();
    JLabel ldLabel = new JLabel("========== LD  ==========");
    JList ldList = new JList();
    /**
     * Backing model for ldList; refreshLD clears and refills it, including from SwingWorker
     * construct calls.
     */
    DefaultListModel ldListModel = new DefaultListModel();
    JPanel askPane = new JPanel();
    JPanel buttonPane = new JPanel();
    JLabel deleteLabel = new JLabel("The function will clean LD...");
    JLabel contLabel = new JLabel("continue?");
    /**
     * All four boxes start selected; CheckListener links the last three so a later stage always
     * brings the earlier ones with it.
     */
    JCheckBox cbUnmap = new JCheckBox("Unmapping All");
    JCheckBox cbUnAssign = new JCheckBox("Unassign all LDs");
    JCheckBox cbDelLD = new JCheckBox("Delete all LDs");
    JCheckBox cbUnformatDisk = new JCheckBox("Unformat all disks");
    JButton btnRefresh = new JButton("Refresh");
    JButton btnApply = new JButton("Apply");
    JButton btnExit = new JButton("Exit");
    private static final long serialVersionUID = -7930602517382400093L;
    /**
     * Set only by the MainFrame constructor; the standalone constructor leaves it null.
     */
    MainFrame parent;
    /**
     * The device connection that every refresh and cleanup call goes through.
     */
    Device realDevice;

    /**
     * Opens as a modal dialog owned by parent.desk. realDevice must be set before jbinit, because
     * jbinit calls refresh, which reads realDevice.dataManager.
     */
    public RemoveServiceDialog(MainFrame parent)
    {
        super(parent.desk, "", true);
        this.parent=parent;
        realDevice=parent.getCurrentDevice().realDevice;
        // The dialog is modal and jbinit ends with setVisible(true), so this constructor does not
        // return until the dialog is closed.
        jbinit();
    }

    /**
     * The look and feel is set before any component is built, so the fonts apply to this dialog.
     */
    public static void main(String[] args) {
        initUIManager();
        new RemoveServiceDialog(args);
    }

    /**
     * Standalone path: super() creates an ownerless, non-modal dialog, so setVisible at the end of
     * jbinit returns at once and the watcher thread below keeps the process alive.
     */
    public RemoveServiceDialog(String[] args) {
        super();
        if(args.length==0)
        {
            RemoveLoginDialog login=new RemoveLoginDialog();
            login.setVisible(true);
            // Spins until the login dialog is hidden. Login disposes it; Cancel or closing it
            // exits the process, so this loop ends only on Login.
            while(login.isVisible()){}
            // Only the first three slots are filled; initProperty never reads slots 3 and 4.
            args=new String[5];
            args[0]=login.inputIP.getText();
            args[1]=login.inputUID.getText();
            args[2]=login.inputUID.getText();
        }
        // Must run before jbinit, so that refresh finds a connected device.
        initProperty(args);
        jbinit();
        // Checks every 2 seconds and exits the JVM once the dialog is no longer visible, so Exit
        // (dispose) ends the standalone program.
        new Thread(new Runnable(){
            public void run()
            {
                while(RemoveServiceDialog.this.isVisible())
                {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                System.exit(0);
            }
        }).start();
    }

    /**
     * Installs the system look and feel and a 12-point "dialog" font for many UIDefaults keys,
     * bold only for TabbedPane and TitledBorder. Any failure is printed and the current defaults
     * stay in place.
     */
    public static void initUIManager() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            int fontSize=12;
            UIManager.getDefaults().put("Button.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("JButton.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("Label.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("TextField.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("JTextField.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("TextArea.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("RadioButton.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("CheckBox.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("TabbedPane.font", new Font("dialog", Font.BOLD, fontSize));
            UIManager.getDefaults().put("TitledBorder.font", new Font("dialog", Font.BOLD, fontSize));
            UIManager.getDefaults().put("Spinner.font", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("FormattedTextField", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("JFormattedTextField", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("AbstractButton", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("JComboBox", new Font("dialog", Font.PLAIN, fontSize));
            UIManager.getDefaults().put("JList", new Font("dialog", Font.PLAIN, fontSize));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces parent's layout with a one-row GridBagLayout: child1 in column 0 with 5 px on both
     * sides, child2 in column 1 with 5 px on the right, both filling their cells, and an etched
     * border around them. Used by both this dialog and the login dialog.
     */
    public void setHorizontalComposite(JPanel parent,JComponent child1,JComponent child2)
    {
        GridBagConstraints gridLeft=new GridBagConstraints();
        gridLeft.gridx=0;
        gridLeft.gridy=0;
        gridLeft.gridheight=1;
        gridLeft.gridwidth=1;
        gridLeft.fill=GridBagConstraints.BOTH;
        gridLeft.anchor=GridBagConstraints.EAST;
        gridLeft.insets=new Insets(0,5,0,5);

        GridBagConstraints gridRight=new GridBagConstraints();
        gridRight.gridx=1;
        gridRight.gridy=0;
        gridRight.gridheight=1;
        gridRight.gridwidth=1;
        gridRight.fill=GridBagConstraints.BOTH;
        gridRight.anchor=GridBagConstraints.EAST;
        gridRight.insets=new Insets(0,0,0,5);

        parent.setLayout(new GridBagLayout());
        parent.add(child1,gridLeft);
        parent.add(child2,gridRight);
        parent.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Replaces parent's layout with a one-column GridBagLayout, child1 on top and child2 below,
     * with an etched border.
     */
    public void setVerticalComposite(JPanel parent,JComponent child1,JComponent child2)
    {
        GridBagConstraints gridTop=new GridBagConstraints();
        gridTop.gridx=0;
        gridTop.gridy=0;
        gridTop.gridheight=1;
        gridTop.gridwidth=1;
        gridTop.fill=GridBagConstraints.BOTH;
        gridTop.anchor=GridBagConstraints.NORTH;
        gridTop.insets=new Insets(5,0,5,0);

        GridBagConstraints gridBottom=new GridBagConstraints();
        gridBottom.gridx=0;
        gridBottom.gridy=1;
        gridBottom.gridheight=1;
        gridBottom.gridwidth=1;
        gridBottom.fill=GridBagConstraints.BOTH;
        gridBottom.anchor=GridBagConstraints.NORTH;
        // Only the bottom child has vertical weight, so all extra height goes to child2 (for
        // example the drive list under its label).
        gridBottom.weighty=1.0;
        gridTop.insets=new Insets(0,0,5,0);

        parent.setLayout(new GridBagLayout());
        parent.add(child1,gridTop);
        parent.add(child2,gridBottom);
        parent.setBorder(BorderFactory.createEtchedBorder());

    }

    /**
     * args[0] is "host" or "host:port"; the port defaults to 58632. Example: "host:6000" gives sep
     * 4, ip "host" and port "6000".
     */
    public void initProperty(String[] args)
    {
        // An empty first argument skips connecting and leaves realDevice unset.
        if(!args[0].equalsIgnoreCase(""))
        {
            int sep=args[0].indexOf(":");
            String port="58632";
            String ip=args[0];
            int uid=-1,deviceID=-1;
            // uid and deviceID stay -1 when absent. parseInt is outside the try, so a non-numeric
            // id throws out of the constructor instead of exiting.
            if(args.length>1)
                uid=Integer.parseInt(args[1]);
            if(args.length>2)
                deviceID=Integer.parseInt(args[2]);
            if(sep!=-1)
            {
                ip=args[0].substring(0,sep);
            }
            if(sep!=-1)
            {
                port=args[0].substring(sep+1);
            }
            System.out.println(ip+","+uid+","+deviceID+","+port);
            boolean useSSL=false;
            try {
                // The constructor that takes ids is used only when both ids are positive;
                // otherwise the variant without ids is used.
                if(uid>0&&deviceID>0)
                   realDevice=new Device(new JFrame(),ip,Integer.parseInt(port),uid,deviceID,(byte)4,useSSL);
                else
                  realDevice=new Device(new JFrame(),ip,Integer.parseInt(port),(byte)4,useSSL);
                // Loads all device data before jbinit fills the list. Any failure here, including
                // a non-numeric port, prints the trace and exits with status 1.
                realDevice.initAllData();
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        }
    }

    /**
     * Builds the left pane (prompt labels, stage checkboxes, buttons) and the right pane (logical
     * drive list), fills the list, packs, centers and shows the dialog.
     */
    public void jbinit()
    {
        {
            askPane.setLayout(new VerticalFlowLayout());
            askPane.add(deleteLabel);
            askPane.add(contLabel);
            cbUnmap.setSelected(true);
            cbUnAssign.setSelected(true);
            cbDelLD.setSelected(true);
            cbUnformatDisk.setSelected(true);
            cbUnmap.setEnabled(true);
            cbUnAssign.setEnabled(true);
            cbDelLD.setEnabled(true);
            cbUnformatDisk.setEnabled(true);
            // Each box has its own listener. setSelected calls inside the listener fire further
            // change events, so the chain spreads until no box changes.
            cbUnmap.addChangeListener(new CheckListener());
            cbUnAssign.addChangeListener(new CheckListener());
            cbDelLD.addChangeListener(new CheckListener());
            cbUnformatDisk.addChangeListener(new CheckListener());
    		askPane.add(cbUnmap);
    		askPane.add(cbUnAssign);
    		askPane.add(cbDelLD);
            askPane.add(cbUnformatDisk);
            {
                buttonPane.setLayout(new FlowLayout());
                buttonPane.add(btnApply);
                buttonPane.add(btnExit);
                buttonPane.add(btnRefresh);
                // Refresh and Apply run their work in SwingWorker.construct, so the action handler
                // returns at once; the returned value is not used.
                btnRefresh.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        new SwingWorker(){
                            public Object construct()
                            {    
                                RemoveServiceDialog.this.refresh();
                                return true;
                            }
                        }.start();
                    }
                });
                btnApply.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        new SwingWorker(){
                            public Object construct()
                            {    
                                RemoveServiceDialog.this.removeAllDataServices();
                                return true;
                            }
                        }.start();
                    }
                });
                // Only disposes the dialog; in standalone mode the watcher thread then sees it
                // hidden and exits.
                btnExit.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        RemoveServiceDialog.this.dispose();
                    }
                });
                askPane.add(buttonPane);
            }
        }
        {
            // Drive list panel: title label above, and the list takes the extra height.
            setVerticalComposite(ldListPane,ldLabel,ldList);
            GridBagConstraints ldGrid=new GridBagConstraints();
            ldGrid.gridx=0;
            ldGrid.gridy=0;
            ldGrid.gridheight=1;
            ldGrid.gridwidth=1;
            ldGrid.fill=GridBagConstraints.BOTH;
            ldGrid.anchor=GridBagConstraints.NORTH;
            ldGrid.weighty=1.0;

            GridBagConstraints sasGrid=new GridBagConstraints();
            sasGrid.gridx=1;
            sasGrid.gridy=0;
            sasGrid.gridheight=1;
            sasGrid.gridwidth=1;
            sasGrid.fill=GridBagConstraints.BOTH;
            sasGrid.anchor=GridBagConstraints.NORTH;
            sasGrid.weighty=1.0;
            GridBagConstraints basGrid=new GridBagConstraints();
            basGrid.gridx=2;
            basGrid.gridy=0;
            basGrid.gridheight=1;
            basGrid.gridwidth=1;
            basGrid.fill=GridBagConstraints.BOTH;
            basGrid.anchor=GridBagConstraints.NORTH;
            basGrid.weighty=1.0;
            GridBagConstraints batGrid=new GridBagConstraints();
            batGrid.gridx=3;
            batGrid.gridy=0;
            batGrid.gridheight=1;
            batGrid.gridwidth=1;
            batGrid.fill=GridBagConstraints.BOTH;
            batGrid.anchor=GridBagConstraints.NORTH;
            batGrid.weighty=1.0;
            GridBagConstraints smsGrid=new GridBagConstraints();
            smsGrid.gridx=4;
            smsGrid.gridy=0;
            smsGrid.gridheight=1;
            smsGrid.gridwidth=1;
            smsGrid.fill=GridBagConstraints.BOTH;
            smsGrid.anchor=GridBagConstraints.NORTH;
            smsGrid.weighty=1.0;
            GridBagConstraints smpGrid=new GridBagConstraints();
            smpGrid.gridx=5;
            smpGrid.gridy=0;
            smpGrid.gridheight=1;
            smpGrid.gridwidth=1;
            smpGrid.fill=GridBagConstraints.BOTH;
            smpGrid.anchor=GridBagConstraints.NORTH;
            smpGrid.weighty=1.0;
            infoPane.setLayout(new GridBagLayout());
            infoPane.setBackground(Color.WHITE);
            infoPane.add(ldListPane,ldGrid);
            // Fills the model before setModel attaches it to the list.
            refresh();
            ldList.setModel(ldListModel);
            // A selected cell is white on blue, an unselected one black on white. The text is the
            // id string followed by "(Remote,Mapped)", where each word is left empty when its flag
            // is false; for example, a mapped drive that is not assigned remotely shows
            // "<id>(,Mapped)".
            ldList.setCellRenderer(new DefaultListCellRenderer(){
                public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        			if(value instanceof LogicalDrive) {
        				if(isSelected) {
        					setForeground(Color.WHITE);
        					setBackground(Color.BLUE);
        				} else {
        					setForeground(Color.BLACK);
        					setBackground(Color.WHITE);
        				}
        				LogicalDrive ld = (LogicalDrive) value;
        				setText(ld.getIdString()+"("+(ld.isAssignedRemote()?"Remote":"")+","+(ld.isMapped()?"Mapped":"")+")");
        				return this;
        			} else {
        				return null;
        			}
        		}
            });
        }
        setHorizontalComposite(dummyPane,askPane, infoPane);
        setContentPane(dummyPane);
        setTitle("Why can you see me? o_O ");
        validate();
        pack();
        //Center the window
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
        // Shown last, after the model is filled and the layout is packed.
        setVisible(true);
    }

    /**
     * Works on a shallow clone of the manager's list under key 12, casting each element to
     * LogicalDrive. The model is cleared and refilled in list order; a non-LogicalDrive element
     * throws ClassCastException.
     */
    public void refreshLD()
    {
        ArrayList LDList=(ArrayList)realDevice.dataManager.getEIObjects(12).clone();
        ldListModel.clear();
        Iterator i=LDList.iterator();
        while(i.hasNext())
        {
            LogicalDrive ld=(LogicalDrive)i.next();
            ldListModel.addElement(ld);
        }
    }

    /**
     * Only the logical drive list is shown, so refreshing means rebuilding that model.
     */
    public void refresh()
    {
        refreshLD();
    }

    /**
     * Acts only on remotely assigned drives. It compares the drive's id with getLdLvId of every
     * MediaExtentId under key 42 and clears host info for each match, so a drive with several
     * extents is unassigned from all of them.
     */
    public void unAssignLD(LogicalDrive ld)
    {
        try {
            if(ld.isAssignedRemote())
            {
                long mediaId=ld.getLogicalDriveID();
                ArrayList meIds=realDevice.dataManager.getEIObjects(42);
                Iterator list=meIds.iterator();
                while(list.hasNext())
                {
                    MediaExtentId meId=(MediaExtentId)list.next();
                    if(mediaId==meId.getLdLvId())
                    {
                        try {
                            System.out.println("Unassign LD:"+ld.getIdString());
                            realDevice.unSetMediaExtendedHostInfo(meId.source);
                        } catch (Exception e) {
                            // A failure on one extent is ignored so the remaining matches are
                            // still tried.
                            ;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is rebuilt whether or not unassigning succeeded.
        refreshLD();
    }

    /**
     * Unassigns first, then deletes. Any failure is printed, and the list is rebuilt either way
     * (unAssignLD already rebuilds it once).
     */
    public void deleteLD(LogicalDrive ld)
    {
        try {
            unAssignLD(ld);
            realDevice.deleteLogicalDrive(ld);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLD();
    }

    /**
     * Reloads drives and media extents from the device so that unAssignLD matches against current
     * data; a load failure is printed and the passes still run.
     */
    public void unAssignAllLDs()
    {
        try {
            realDevice.initAllLogicalDrives();
            realDevice.initAllMediaExtentId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes at most three passes, pausing 1.5 s after each, and stops early once the manager's
        // drive list is empty.
        int retry=3;
		for(ArrayList realLDList=realDevice.dataManager.getEIObjects(12);realLDList.size()>0&&retry>0;
			realLDList=realDevice.dataManager.getEIObjects(12),retry--) {
			// Iterates a shallow copy, so changes to the manager's live list during the pass do
			// not disturb the iterator.
			ArrayList LDList=(ArrayList)realDevice.dataManager.getEIObjects(12).clone();
            Iterator i=LDList.iterator();
            while(i.hasNext())
            {
                LogicalDrive ld=(LogicalDrive)i.next();
                unAssignLD(ld);
            }
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pass pattern as unAssignAllLDs: each pass tries to delete every listed drive. The loop
     * ends once the list is empty or after three passes; a drive that keeps failing costs three
     * passes and about 4.5 s of sleep.
     */
    public void deleteAllLDs()
    {        
        try {
            realDevice.initAllLogicalDrives();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int retry=3;
		for(ArrayList realLDList=realDevice.dataManager.getEIObjects(12);realLDList.size()>0&&retry>0;
			realLDList=realDevice.dataManager.getEIObjects(12),retry--) {
			ArrayList LDList=(ArrayList)realDevice.dataManager.getEIObjects(12).clone();
            Iterator i=LDList.iterator();
            while(i.hasNext())
            {
                LogicalDrive ld=(LogicalDrive)i.next();
                deleteLD(ld);
            }
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads disks, then in each pass calls setReservedSpace(true) on every disk under key 11
     * whose reserved space size is positive. Per-disk agent or EI errors are printed and the next
     * disk is tried.
     */
    public void unFormatAllDisks()
    {
        try {
            realDevice.initAllDisks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At most three passes, with a 1.5 s pause after each.
        int retry=3;
		for(ArrayList realDiskList=realDevice.dataManager.getEIObjects(11);realDiskList.size()>0&&retry>0;
			realDiskList=realDevice.dataManager.getEIObjects(12),retry--) {
			ArrayList diskList=(ArrayList)realDevice.dataManager.getEIObjects(11).clone();
            Iterator i=diskList.iterator();
            while(i.hasNext())
            {
                Disk disk=(Disk)i.next();
                try {
                    if(disk.getReservedSpaceSize()>0)
                      disk.setReservedSpace(true);
                } catch (AgentException e) {
                    e.printStackTrace();
                } catch (EIException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the selected stages in dependency order: unmap, unassign, delete, then disks. Apply
     * stays disabled for the whole run. Each stage's box is disabled once the stage is past, and
     * the list is rebuilt and repainted so the user sees progress between stages.
     */
    public void removeAllDataServices()
    {
        System.out.println("Removing ALL Data Services...");
        btnApply.setEnabled(false);
        if(cbUnmap.isSelected()) {
            System.out.println("Unmapping ALL...");
			try {
				// Host LUNs are reloaded before unMapAll; a load failure is printed but unMapAll
				// still runs.
				realDevice.initAllHostLuns();
			} catch (AgentException e) {
				e.printStackTrace();
			} catch (EIException e) {
				e.printStackTrace();
			}			
			realDevice.unMapAll();
        }
        cbUnmap.setEnabled(false);
        refresh();
        repaint();

        if(cbUnAssign.isSelected())
        {
            unAssignAllLDs();
        }
        cbUnAssign.setEnabled(false);
        refresh();
        repaint();

        if(cbDelLD.isSelected()) {
            deleteAllLDs();
        }
        cbDelLD.setEnabled(false);
        refresh();
        repaint();

        if(cbUnformatDisk.isSelected())
        {
            unFormatAllDisks();
        }
        cbUnformatDisk.setEnabled(false);
        refresh();
        repaint();

        // Re-enables every control so the dialog can be used again after a run.
        cbUnmap.setEnabled(true);
        cbDelLD.setEnabled(true);
        cbUnAssign.setEnabled(true);
        cbUnformatDisk.setEnabled(true);
        btnApply.setEnabled(true);
    }

    /**
     * Keeps the chain "Unformat implies Delete implies Unassign". Checking a box pulls the earlier
     * stages on; unchecking one pulls the later stages off. Example: checking Unformat selects
     * Delete, whose own event then selects Unassign. Unmap is not part of the chain.
     */
    class CheckListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e) {
            JCheckBox src=(JCheckBox)e.getSource();
            if(src.isSelected())
            {
                if(cbUnformatDisk.isSelected())
                    cbDelLD.setSelected(true);
                if(cbDelLD.isSelected())
                    cbUnAssign.setSelected(true);
            }
            else
            {
                if(!cbUnAssign.isSelected())
                    cbDelLD.setSelected(false);
                if(!cbDelLD.isSelected())
                    cbUnformatDisk.setSelected(false);
            }
        }
    }

    /**
     * Collects the address and UID as text for the standalone constructor. Login only disposes the
     * dialog, which ends the constructor's wait loop; Cancel and closing the window exit the
     * process.
     */
    class RemoveLoginDialog extends JDialog
    {
        JLabel ipLabel=new JLabel("IP:");
        JLabel uidLabel=new JLabel("UID:");
        JTextArea inputIP=new JTextArea("172.18.8.");
        JTextArea inputUID=new JTextArea("-1");
        JPanel ipPanel=new JPanel();
        JPanel uidPanel=new JPanel();
        JPanel mainPanel=new JPanel();
        JButton BtnOK=new JButton("Login");
        JButton BtnCancel=new JButton("Cancel");
        JPanel buttonPanel=new JPanel();
        JPanel rootPanel=new JPanel();

        public RemoveLoginDialog()
        {
            BtnOK.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    RemoveLoginDialog.this.dispose();
                }
            });
            BtnCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    System.exit(0);
                }
            });
            inputIP.setColumns(17);
            // The caret goes after the prefilled text, so typing appends to it.
            inputIP.setCaretPosition(inputIP.getText().length());
            inputUID.setColumns(16);
            inputUID.setCaretPosition(inputUID.getText().length());
            // Reuses the outer helpers: the two label/field rows are stacked, with the buttons
            // side by side below them.
            setHorizontalComposite(ipPanel,ipLabel,inputIP);
            setHorizontalComposite(uidPanel,uidLabel,inputUID);
            setVerticalComposite(mainPanel,ipPanel,uidPanel);
            setHorizontalComposite(buttonPanel,BtnOK,BtnCancel);
            setVerticalComposite(rootPanel,mainPanel,buttonPanel);
            this.getContentPane().add(rootPanel);
            setTitle("Login Dialog");
            pack();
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
        }

        /**
         * Closing the window exits the JVM. The override does not call super, so other window
         * events are not passed on to the superclass.
         */
        protected void processWindowEvent(WindowEvent e) {
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                System.exit(0);
            }
        }
    }
}
