/*
 * Shows the current device's SMP pairs in a top table, with the source and target details of a
 * clicked pair in two lower tables, and offers a context menu to create, delete, map, unmap,
 * rename, sync, split and pause or resume pairs. The pair table's model stores only a key string
 * per row; every cell is computed on demand by resolving that key through ToolLib.getVirtualSMP,
 * so a repaint shows current SMP state. A background thread refreshes each listed SMP every 30
 * seconds and then asks the event thread to repaint, or to rebuild the rows when a refresh failed
 * with a particular status. Slow device calls run in SwingWorker threads, while a modal freeze or
 * loading dialog blocks the event thread until the worker hides it. The constructor builds the
 * components first, fills the table, and only then starts polling.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.SMPDialogInput;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Panel shown in MainFrame's action view; it also serves as a JobCreater owner for the jobs it
 * queues, and as a SetTextCall target that re-reads localized strings.
 */
public class VolumeCopyMirrorPane extends JPanel implements JobCreater, SetTextCall {
	MainFrame parent;
	JOptionPanel msg;
	/**
	 * Holds the bodies of the popup menu actions. Each menu item's Action forwards to one of its
	 * methods.
	 */
	Handler handler = new Handler();
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	PanelTitle panTitleVolumeCopyMirrorPairs;
	PanelTitle panTitleSourceDetails;
	PanelTitle panTitleTargetDetails;
	private JPanel jPanelVolumeCopyMirrorPairs = null;
	private JPanel jPanelSourceDetails = null;
	private JPanel jPanelTargetDetails = null;
	private GroupBox groupBoxTop = null;
	private GroupBox groupBoxBottom1 = null;
	private GroupBox groupBoxBottom2 = null;
	private JScrollPane jTopPanel = null;
	private JScrollPane jBottomPanel1 = null;
	private JScrollPane jBottomPanel2 = null;
	Vector colMirrorPair = null;
	/**
	 * Column header vectors for the two detail tables, built lazily on first use. They are
	 * localized only once, so setText does not update them.
	 */
	Vector colSourceDetail = null;
	Vector colTargetDetail = null;
	private JTable jTableSMP = null;
	private JTable jTableSourceDetail = null;
	private JTable jTableTargetDetail = null;
	private DefaultTableModel defaultTableModelSMP = null;
	private DefaultTableModel defaultTableModelSourceDetail = null;
	private DefaultTableModel defaultTableModelTargetDetail = null;
	private JPopupMenu jPopupMenu1 = null;
	private JMenuItem jMenuItemCreateVC = null;
	private JMenuItem jMenuItemCreateVM = null;
	private JMenuItem jMenuItemDelete = null;
	private JMenuItem jMenuItemMapSourceA = null;
	private JMenuItem jMenuItemMapSourceB = null;
	private JMenuItem jMenuItemMapTargetA = null;
    private JMenuItem jMenuItemMapTargetB = null;
    private JMenuItem jMenuItemSetName = null;
    private JMenuItem jMenuItemSync = null;
    private JMenuItem jMenuItemSplit = null;
    private JMenuItem jMenuItemPauseResume = null;
	private JMenu jMenuUnmap = null;
    private JMenu jmenuLunMap_mnu = null;
	CreateSplitMirrorFrame createSMSFrame;
	CreateSMPDialog createSMPDialog;
	SMPDialogInput dialogName;
	/**
	 * Pattern used by TimeRenderer, with an English locale fixed so that day and month names do
	 * not follow the platform locale.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	/**
	 * One polling thread for the panel's lifetime. It is paused and resumed from the ancestor
	 * callbacks below.
	 */
	private VolumeCopyMirrorPane_pollingThread  pollingThread  = new VolumeCopyMirrorPane_pollingThread();
	/**
	 * One renderer instance is shared by every visible column of the pair table; it recolours each
	 * row by that row's SMP.
	 */
	private SMPColorRenderer colorRender = new SMPColorRenderer();
	

    /**
     * Order matters: jbInit must create the titles and tables before refresh, setText and
     * initValue touch them, and the table must be filled before the poller starts reading its
     * rows. Any exception is only printed, so the pane can come back partly built and without a
     * running poller.
     */
    public VolumeCopyMirrorPane(MainFrame parent){
        super();
        this.parent = parent;
        msg = this.parent.msg;
        try {
            jbInit();
            refresh();
            setText();
            initValue();
            // The thread is handed to MainFrame under a fixed name before it is started.
            parent.registerThread(pollingThread, "LocalVCVMPollingThread");
            // The run status is set before start(), so the first pass of run()'s loop sees it
            // rather than the thread's initial status.
            pollingThread.setContinue();
            pollingThread.start();            
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }



	
	/**
	 * Walks every SMP of the current device, not only the selected one. For each SMP whose sync is
	 * in progress it queues a non-abortable job in the device's JobPool, keyed by the SMP uid and
	 * owned by this pane. The predicted end is always 20 seconds after now. For example, a start
	 * of 1,000,000 ms gives a prediction of 1,020,000 ms.
	 */
	public void createPreviousJob() {

		Iterator iter = parent.getCurrentDevice().SMPs.values().iterator();
		while ( iter.hasNext() ) {
			DummySMP dSMP = (DummySMP)iter.next();
			
			if ( dSMP.realSMP.syncIsInProgress() ) {
				
				boolean abortable = true;  //if true, can be cancelled by manual
				JobKeyObject jobKey = null;
				String description = "";

				Date start  = new Date();
				// 20 * 1000 converts 20 seconds into the milliseconds that Date works in.
				long  sec   = start.getTime() + ( 20 * 1000 ); 
				Date  predict = new Date( sec );

				description = parent.getProperty("SplitMirror_Msg_Syning");
				// The localized template carries a #SMP_ID# placeholder, which is replaced by the
				// SMP's id string to name the job.
				description = description.replaceAll("#SMP_ID#", dSMP.realSMP.getSMPIdString());
				
				// The key carries this pane as its JobCreater, so the pool reports back through
				// jobAbort and jobFinish below.
				jobKey = new JobKeyObject( 4
										 , 32
										 , 208
										 , dSMP.realSMP.getSMPUid()
										 , this 
										 );
				
				abortable = false;  // should not be cancelled
				
				parent.getCurrentDevice().JobPool.addJob( 4 //as the owner of this job
						, description
						, start
						, predict
						, jobKey
						, abortable
				);				
			}			
		}
	}
	
	/**
	 * Required by JobCreater. Both callbacks do nothing, so a job's end changes nothing in this
	 * pane; the poller picks up state changes on its own.
	 */
	public void jobAbort( JobKeyObject jobKey ) {
		
	}
	
	public void jobFinish( JobKeyObject jobKey ) {
		
	}



	/**
	 * Rebuilds the pair table from scratch and clears both detail tables. It is reached from
	 * refresh, from the constructor, from the unmap action, from the navigation worker and,
	 * through invokeLater, from the poller. Each row gets one key string and nothing else, because
	 * the model derives every other cell from that key.
	 */
	public void initValue(){						
		// Rows are removed from the last index down, so each removal leaves the lower indices
		// unchanged. Going upward would skip every second row as the rows shift.
		for ( int i = getDefaultTableModelSMP().getRowCount() -1 ; i >= 0 ; i-- ) {
			getDefaultTableModelSMP().removeRow(i);
		}
		for ( int i = ((DefaultTableModel)getJTableSourceDetail().getModel()).getRowCount() - 1 ; i >= 0 ; i-- ) {
			((DefaultTableModel)getJTableSourceDetail().getModel()).removeRow(i);
		}
		for ( int i = ((DefaultTableModel)getJTableTargetDetail().getModel()).getRowCount() - 1 ; i >= 0 ; i-- ) {
			((DefaultTableModel)getJTableTargetDetail().getModel()).removeRow(i);
		}
		
		// Called before SMPs is iterated, so the loop reads whatever wrappers this call leaves in
		// that map.
		parent.getCurrentDevice().initDummySMP();
		Iterator i = parent.getCurrentDevice().SMPs.values().iterator();
		while ( i.hasNext() ) {
			DummySMP smp = (DummySMP)i.next();
			// Virtual SMPs are never listed.
			if ( smp.realSMP.isVirtualSMP() == true ) {
				continue;
			}			
            // A pair is listed when isSMPwithRemoteMe is false. When it is true, the pair is
            // listed only if isSrcSMSBAT is true and isRollBack is false. For example, an SMP with
            // remote me whose source is a BAT not in rollback is shown, while the same SMP in
            // rollback is left out.
            if ( !ToolLib.isSMPwithRemoteMe(parent, smp.realSMP) 
				|| ( ToolLib.isSrcSMSBAT(parent, smp.realSMP) && ! ToolLib.isRollBack( parent, smp.realSMP ) ) ) {
				
				// The key is device uid, agent ip and SMP uid joined by slashes; for example,
				// device uid 7 and SMP uid 12 give "7/" + ip + "/12". Every reader splits it on
				// "[/]" back into those three parts for ToolLib.getVirtualSMP.
				getDefaultTableModelSMP().addRow( new Object[]{ new String( String.valueOf(((SMP)smp.realSMP).device.uid) + "/" + ((SMP)smp.realSMP).device.getAgent().ip + "/" + String.valueOf(smp.realSMP.getSMPUid()) ) } );
			}
		}		
	}

	
	/**
	 * May be called from any thread. When the pane is showing and the caller is not the event
	 * thread, it re-posts itself to the event thread and returns at once. When the pane is not
	 * showing, it runs on the caller's thread.
	 */
	public void refresh(){
		if (isShowing() && !javax.swing.SwingUtilities.isEventDispatchThread()) { // a controller notice: re-read on the event thread
			javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
			return;
		}
		initValue();		
		// revalidate and repaint follow the model rebuild, so the layout reflects the new row
		// count.
		revalidate();
		repaint();
	}

    /**
     * Lays out a two-row grid. The pair panel fills row 0 across both columns; the source panel
     * takes column 0 and the target panel column 1 of row 1. Each row has weighty 0.5, so the
     * table area and the detail area split the height evenly.
     */
    void jbInit() throws Exception{
        java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 0.5D;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(-5, 0, 0, 0);
        gridBagConstraints2.weighty = 0.5D;
        java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5D;
        gridBagConstraints1.weighty = 0.5D;
        // The negative insets pull the panels over each other's edges by a few pixels; the -10
        // right inset lets the source panel run under the target panel.
        gridBagConstraints1.insets = new Insets(-5, 0, 0, -10);
        gridBagConstraints1.gridy = 1;
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 0.5D;
        gridBagConstraints.insets = new Insets(-10, -5, 0, 0);
        gridBagConstraints.gridy = 0;
        // The node's label uses the same property key that NaviTreeSelectionListener compares the
        // selected node against. Changing one key without the other would stop the pane from ever
        // opening.
        rootNode = new DefaultMutableTreeNode(parent.getProperty("configVolumeCopyMirrorString"));
        treeListener = new NaviTreeSelectionListener();
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(300, 400));
		this.setSize(new Dimension(407, 400));
		// Both dialogs are built once here and reused for every create action; dialogDispose
		// releases them.
		createSMSFrame = new CreateSplitMirrorFrame(parent, this);
		createSMPDialog = new CreateSMPDialog(parent);
		// The titles must exist before the getPanel calls below, because those getters add the
		// title fields into their panels on first call.
		panTitleVolumeCopyMirrorPairs = new PanelTitle(parent, parent.getProperty("volumeCopyMirrorPane_table_volumeCopyMirrorPair"));
		panTitleSourceDetails = new PanelTitle(parent,parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
		// The leading space on the target title is repeated in setText, so the title keeps the
		// same look after a language reload.
		panTitleTargetDetails = new PanelTitle(parent," " + parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
		this.add(getPanelVolumeCopyMirrorPairs(),  gridBagConstraints);
		this.add(getPanelSourceDetails(),  gridBagConstraints1);
		this.add(getPanelTargetDetails(),  gridBagConstraints2);
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Re-reads the localized strings into the navigation node and the three panel titles. The node
	 * text has to stay equal to what NaviTreeSelectionListener compares against, which is why both
	 * use the same key.
	 */
	public void setText() {
		rootNode.setUserObject(parent.getProperty("configVolumeCopyMirrorString"));
		panTitleVolumeCopyMirrorPairs.setTitle(parent.getProperty("volumeCopyMirrorPane_table_volumeCopyMirrorPair"));
		panTitleSourceDetails.setTitle(parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
		panTitleTargetDetails.setTitle(" " + parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
	}
	
    /**
     * Maps the DummySMS already placed into the LUN frame through setMapObj; the callers set it
     * just before calling here, and the casts require it to be a DummySMS. It sets up the frame's
     * host channel list, preselects the SMS's LD or LV and its partition, locks those choices
     * while the frame is open, and unlocks them after the frame closes.
     */
    public void lunMapWithSMS(boolean primary){
        Object mapObj = parent.hostlunpanel.lunframe.getMapObj();
        Object objLdLv = null;
        objLdLv = parent.getCurrentDevice().getLd( ((DummySMS)mapObj).realSMS.getLdLvId() );
        if(objLdLv == null){
            objLdLv = parent.getCurrentDevice().getLv( ((DummySMS)mapObj).realSMS.getLdLvId() );
        }
        parent.hostlunpanel.lunframe
            .setHostChannelList(parent.getCurrentDevice().HCs, primary, false);
        parent.hostlunpanel.lunframe.pack();
        // Because the frame is modal, the setVisible(true) further down blocks this call until the
        // user closes it.
        parent.hostlunpanel.lunframe.setModal(true);
        parent.hostlunpanel.lunframe.jButton6.setVisible(true);
        parent.hostlunpanel.lunframe.show(0, false);
        // Scans the frame's LD/LV list for the entry whose id equals the SMS's LD/LV id. Only the
        // first match is selected, and its partition panel is pointed at the SMS's partition index
        // before the loop breaks. If nothing matches, nothing is preselected.
        for(int i=0;i<parent.hostlunpanel.lunframe.allLdLvListModel.size();i++){
            Object obj = parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
            if(obj instanceof DummyLD){
                DummyLD ldLv;
                ldLv = (DummyLD)obj;
                if(mapObj instanceof DummySMS){
                    DummySMS objSMS = (DummySMS)mapObj;
                    if(ldLv.getId() == objSMS.realSMS.getLdLvId()){
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
                        parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).realSMS.getPartitionIndex());
                        break;
                    }
                }
            }else if(obj instanceof DummyLV){
                DummyLV ldLv;
                ldLv = (DummyLV)obj;
                if(mapObj instanceof DummySMS){
                    DummySMS objSMS = (DummySMS)mapObj;
                    if(ldLv.getId() == objSMS.realSMS.getLdLvId()){
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
                        parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).realSMS.getPartitionIndex());
                        break;
                    }
                }
            }            
        }
        // The list and partition panel are locked before the frame is made visible, so the user
        // can map only the preselected LD/LV and partition.
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);   
        parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
        parent.hostlunpanel.lunframe.jButton5.setVisible(true);
        // This overrides the earlier setVisible(true) on the same button, leaving it shown only
        // when the device reports a filter panel.
        parent.hostlunpanel.lunframe.jButton6
            .setVisible(parent.getCurrentDevice().showFilterPanel());
        String id = "";
        id = ((DummySMS)mapObj).realSMS.getSMSIdString();
        // The group box labels name the SMS being mapped, with its id upper-cased.
        parent.hostlunpanel.lunframe.groupBox15.setLabel(parent
            .getProperty("configSnapshotPanel_lunFramMapping"));
        parent.hostlunpanel.lunframe.groupBox10.setLabel(parent
            .getProperty("configSnapshotPanel_SMSPartitionInfo") + " ID" + id.toUpperCase()
            + ".");
        // This returns only after the modal frame closes, so the re-enabling that follows restores
        // the shared frame for other callers.
        parent.hostlunpanel.lunframe.setVisible(true);
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);           
        parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
    }

	/**
	 * Action bodies for the popup items. Most of them return silently on an empty table and show
	 * an info message when no row is selected, because they act on getSelectedSMP.
	 */
	class Handler {

	    public void createVCActionPerformed(ActionEvent e) {
	    	// The two create actions open the same frame and differ only in the last argument they
	    	// pass to show.
	    	createSMSFrame.show(2
        			, 1
        			, 2
	                );	   	    	
	    }

	    public void createVMActionPerformed(ActionEvent e) {
	    	createSMSFrame.show(2
        			, 1
	            	  , 1
	                );	   	    	
	    }

	    /**
	     * Deletes the selected pair after a yes answer. The worker deletes the SMP and polls every
	     * 500 ms until refreshing it throws. It then reloads all SMS and SMP data, deletes the old
	     * destination SMS, and deletes the old source SMS unless another remaining SMP still uses
	     * the same source media. The freeze dialog blocks the event thread meanwhile.
	     */
	    public void deleteActionPerformed(ActionEvent e) {
	    	
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
	    	// Declared final so that the worker's construct method can read it.
	    	final SMP chosen = getSelectedSMP(); // the table is re-read on the controller's notices while the question shows
	    	
	    	int nValue = msg.showConfirmDialog( parent.getProperty("SplitMirror_Msg_askDelVP") + " ?"
	                    , parent.getProperty("notificationDialogTitle_Question")
	                    , JOptionPane.YES_NO_OPTION
	                    , JOptionPane.QUESTION_MESSAGE
	                    );
	        if (nValue == 0) // '0' -> yes; '1' -> no.
	        {
	        	try {
	                // The dialog is set modal before the worker starts, so the setVisible(true)
	                // after start() blocks this handler until some branch of the worker hides it.
	                parent.m_freezeDlg.setModal(true);
	                parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSMP"));
	                
	                
	                (new SwingWorker() {

	                    public Object construct() {
							try {
								SMP smp = chosen;
								// The source and destination SMS are captured before delMe, since
								// they are needed after the pair itself is gone.
								SMS tempSrcSMS = smp.sourceSMS;
								SMS tempDstSMS = smp.destinationSMS;
								smp.delMe();

                                // poll until refreshing the deleted pair fails
                                try{
                                    // The loop has no normal exit. Interrupts during sleep are
                                    // caught inside it, so only an exception from
                                    // refreshEIObjectData ends it, and that exception is taken as
                                    // the sign that the pair is gone.
                                    while(true){
                                        try {
                                			Thread.sleep(500);
                                		} catch (InterruptedException e) {
                                			e.printStackTrace();
                                		}
    									smp.device.refreshEIObjectData(smp);
										if (smp.getCreateTime() != 0 && smp.getCreateTime() != -1) {
										}						                                        
                                    }
                                }catch(Exception ex){
                                    // All SMS and SMP data is reloaded first, so the sharing check
                                    // below sees the device's state after the delete.
                                    parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
                                    ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
                                    // The source SMS is kept if any remaining SMP's source has the
                                    // same affiliated media id. For example, if pairs P1 and P2
                                    // both use a source on media M, deleting P1 finds P2 on M and
                                    // leaves the source in place; deleting P2 later finds none and
                                    // deletes it.
                                    boolean foundAnotherSrcSMS = false;
                                    if(tempSrcSMS != null){
                                        for(Iterator i = SMPList.iterator(); i.hasNext(); ){
                                            SMP existedSMP = (SMP)i.next();
                                            if(existedSMP.sourceSMS != null
                                                && existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId()){
                                                foundAnotherSrcSMS = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(!foundAnotherSrcSMS && tempSrcSMS != null){
                                        tempSrcSMS.delMe();
                                    }
                                    // The destination SMS is deleted whenever the pair had one,
                                    // with no sharing check.
                                    if(tempDstSMS != null){
                                        tempDstSMS.delMe();
                                    }
                                    // The dialog is hidden straight from the worker thread here,
                                    // while the catch blocks go through invokeLater.
                                    parent.m_freezeDlg.setVisible(false);
                                }
	            				
	            			} catch (EIException ei) {
	            				javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { parent.m_freezeDlg.setVisible(false); } }); // after it is shown (the work may end first)
	        					// Only status 1 produces a message, the operation-in-progress
	        					// text; any other EIException status just closes the dialog.
	        					if(ei.status == 1){
	            					msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress")
	                                        , parent.getProperty("notificationDialogTitle_Error")
	                                        , JOptionPane.ERROR_MESSAGE);
	        					}
	                        } catch (Exception e) {
	            				Tool.printDebugMsg(e);
	            				e.printStackTrace();
	            				javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { parent.m_freezeDlg.setVisible(false); } }); // after it is shown (the work may end first)

		            			// This error dialog is opened from the worker thread, after the
		            			// freeze dialog has been queued for hiding.
		            			msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
			                            parent.getProperty("notificationDialogTitle_Error"),
			                            JOptionPane.ERROR_MESSAGE);
	                       }
	                       return this;
	                     }

	                 }).start();

	                   parent.m_freezeDlg.setVisible(true);

	                  }
	                  catch (Exception ex) {
	                      // Reached only if the setup or the start of the worker throws, not for
	                      // failures inside the worker.
	                      ex.printStackTrace();

	                      msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
	                                             parent.getProperty("notificationDialogTitle_Error"),
	                                             JOptionPane.ERROR_MESSAGE);
	                  }
	        	
	        	
	        }
	    }

	    /**
	     * isSrc picks the pair's source or destination SMS, and isPrimary is passed through to the
	     * LUN mapping calls. A source whose partition index is -1 is mapped through its BAT via
	     * the snapshot maintenance pane; any other case maps the DummySMS through lunMapWithSMS.
	     * Afterwards the detail tables are rebuilt.
	     */
	    public void mapSourceActionPerformed(ActionEvent e, boolean isPrimary, boolean isSrc) {
	    	
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
			SMP smp = getSelectedSMP();
			if (smp == null) {
				msg.showMessageDialog(parent, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst")
						, parent.getProperty("MessageTitleInfo")
						, JOptionPane.INFORMATION_MESSAGE );
				return;
			}
			DummySMS selectedSMS = null;
			// The wrapper is matched by reference to the SMP's own SMS object. The loop does not
			// break, so the last matching wrapper wins.
			if ( isSrc ) {
				for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
					DummySMS tempSMS = (DummySMS)i.next();
					if ( tempSMS.realSMS == smp.sourceSMS ) {
						selectedSMS = tempSMS;
					}
				}	    		
	    	} else {
	    		for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
					DummySMS tempSMS = (DummySMS)i.next();
					if ( tempSMS.realSMS == smp.destinationSMS ) {
						selectedSMS = tempSMS;
					}
				}	    		
	    	}
			
	    	// Only the source side checks for partition -1. The map-source items are enabled only
	    	// when sourceSMS is not null, which this dereference relies on.
	    	if (isSrc && smp.sourceSMS.getPartitionIndex() == -1){
	    		// The BAT is looked up by the source's affiliated media id and becomes the frame's
	    		// map object.
	    		DummyBAT DBAT = parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId());
		   		 parent.hostlunpanel.lunframe.setMapObj(DBAT);
		   		 parent.snapshotMaintainPane.lunMapWithBASOrBAT(1, isPrimary);
		   		 parent.snapshotMaintainPane.initBATTableModel(DBAT.getOwnBAS());
	    	}else{
	    		// The wrapper found above becomes the frame's map object, which lunMapWithSMS
	    		// reads back and casts to DummySMS.
	    		parent.hostlunpanel.lunframe.setMapObj(selectedSMS);
	    		// The call goes through the pane that MainFrame holds.
	    		parent.volumeCopyMirrorPane.lunMapWithSMS(isPrimary);
	    		selectedSMS.initModels(); 
	    	}
	    	
	    	// On the SMS path this runs after lunMapWithSMS returns, which is after the modal
	    	// frame has closed, so the Mapped rows show the new mapping.
	    	parent.volumeCopyMirrorPane.initDetail(smp);
	    }

		/**
		 * The action command is "UNMAP_SRC i" or "UNMAP_Target i", built by getJMenuUnmap, where i
		 * indexes the chosen SMS's getLunMap vector. The method finds the host channel with that
		 * physical number, then the SCSI id, then the LUN, and removes either the plain LUN
		 * mapping or one filter on an extended LUN. The got flag stops every loop after the first
		 * removal.
		 */
		public void unmapActionPerformed(ActionEvent e) {
			
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
			SMP smp = getSelectedSMP();
			if (smp == null) {
				msg.showMessageDialog(parent, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst")
						, parent.getProperty("MessageTitleInfo")
						, JOptionPane.INFORMATION_MESSAGE );
				return;
			}
			
			if (msg.showConfirmDialog(parent.getProperty("RemoteReplication_Msg_unmapFilter") + " ?",
		            parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION,
		            JOptionPane.QUESTION_MESSAGE) != 0) {
		        return;
		    }
			
			DummySMS selectedSMS = null;
			// Anything that does not start with UNMAP_SRC, such as "UNMAP_Target 0", is treated as
			// the destination side.
			if ( e.getActionCommand().startsWith( "UNMAP_SRC" ) ) {
				for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
					DummySMS tempSMS = (DummySMS)i.next();
					if ( tempSMS.realSMS == smp.sourceSMS ) {
						selectedSMS = tempSMS;
					}
				}	    		
	    	} else {
	    		for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
					DummySMS tempSMS = (DummySMS)i.next();
					if ( tempSMS.realSMS == smp.destinationSMS ) {
						selectedSMS = tempSMS;
					}
				}	    		
	    	}			
			
			// The number after the first space is the map index. For example, "UNMAP_Target 2" has
			// its space at position 12, so substring(13) is "2" and idx is 2.
			int spaceIndex = e.getActionCommand().indexOf(" ");
			int idx = Integer.parseInt( e.getActionCommand().substring(spaceIndex + 1, e.getActionCommand().length() ) );  
			
			Vector mapTo = selectedSMS.getLunMap();			
			// Each entry is an int array of channel number, SCSI id, LUN number and filter number,
			// in the same order getJMenuUnmap prints them as CHL, ID, LUN and FILTER.
			int data[] = (int[]) mapTo.get(idx);
			int chlNo = data[0];
			int id = data[1];
			int lunNo = data[2];
			int filterNo = data[3];
			boolean got = false;
			
			for (Iterator chls = parent.getCurrentDevice().HCs.entrySet().iterator(); chls.hasNext() && !got;) {
                Map.Entry entry = (Map.Entry) chls.next();
				DummyChannel chl = (DummyChannel)entry.getValue(); 
				// Channels with neither primary nor secondary SCSI ids cannot hold the mapping and
				// are skipped.
				if ( chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty() ) {
					continue;
				}
				
				if ( chl.getChannelPhysicalNum() != chlNo ) {
					continue;
				}

				// Primary ids are visited first and then secondary ids, through one counter. For
				// example, with 2 primary and 3 secondary ids, j = 0 and 1 read pids[0..1], and j
				// = 2 to 4 read sids[0..2].
				DummySCSIID[] pids = new DummySCSIID[ chl.pscsiid.size() ];
				DummySCSIID[] sids = new DummySCSIID[ chl.sscsiid.size() ];
				chl.pscsiid.values().toArray(pids);
				chl.sscsiid.values().toArray(sids);
				DummySCSIID scsi;
				
				for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size() && !got ; ++j) {
                    scsi = j < chl.pscsiid.size() ? pids[j] : sids[j - chl.pscsiid.size()];
					if (scsi.scsiid != id)
					{
						continue;
					}
					
					DummySCSIID scsiid = scsi;
					// Both LUN bounds are inclusive.
					for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun && !got; i++) {
						DummyLun lun = scsi.dummylun[i];
						if (lun.lunno != lunNo)
						{
							continue;
						}
						
						// A filter of -1 removes the whole mapping only from a non-extended LUN. A
						// filter of 0 or more removes the filter at that position only on an
						// extended LUN. A LUN whose kind does not match the entry is passed over.
						if (!lun.extended && filterNo == -1) {
							scsi.removelun(lunNo, chl.logicalNum,	lun.partitionno, parent);
							got = true;
							initValue();
						} else if (lun.extended && filterNo >= 0) {
							int fIdx = 0;
							for (Iterator filters = lun.Filters.iterator(); filters.hasNext() && !got;) {
								DummyFilter filter = (DummyFilter)filters.next();
								// fIdx counts the filters in iteration order, so filterNo is a
								// position in lun.Filters rather than an id.
								if (fIdx == filterNo) {									
									lun.removefilter(chl.logicalNum, id, fIdx, filter);
									got = true;
									initValue();
								}
								fIdx++;
							}
						}
					}
				}
			}
			// The host LUN panel is refreshed even when no mapping matched.
			parent.hostlunpanel.refresh();
			
		}
		
		/**
		 * Renames the pair and changes its priority through one dialog, sending only the fields
		 * that changed. Each change is a separate device call, so if the name is set and the
		 * priority call then throws, the new name stays and the error dialog still appears.
		 */
		public void setNameActionPerformed(ActionEvent e) {
			
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
	    	// There is no null check here; getJPopupMenu1 adds this item only when the selected
	    	// row resolves to an SMP.
	    	SMP smp = getSelectedSMP();
	    	SMS tempSrcSMS = smp.sourceSMS;
	    	SMS tempDstSMS = smp.destinationSMS;
	    	//init parameters
	    	dialogName = new SMPDialogInput(
	    			parent,
	                parent.getProperty("txtDialogInput_Title_InputNamePriority"),
	                parent.getProperty("txtDialogInput_Label_InputName") + ":",
	                parent.getProperty("txtDialogInput_Label_InputPriority") + ":"
	            );       		    	
	    	String originName = smp.getName();
	    	int originPriority = smp.getPriority();
	    	dialogName.InputField.setText(originName);
	    	// Stored priorities map to combo indexes through (p - 1) / 2. For example, priority 5
	    	// preselects index 2, and priority 1 preselects index 0.
	    	dialogName.priorityComboBox.setSelectedIndex( (originPriority -1)/2 );
	    	String[] s = new String[2];
	    	s = dialogName.Show();
            // Names longer than 16 characters are refused with a warning, and nothing is sent.
            if ( s[0].length() > 16 ){
                msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNaming2Long")
                        + " !",
                        parent.getProperty("notificationDialogTitle_Warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (dialogName.flagCancel) {
                return;
            }
			
			try{
				if( !s[0].equals(originName) ){				
					smp.setName(dataServiceCode.preDefinedObjAttribute[0], s[0]);
				}
				// The returned value is mapped back with * 2 + 1, the inverse of the preselection.
				// For example, index 2 gives 5, so an unchanged priority of 5 sends nothing, while
				// index 3 sends 7.
				if ( Integer.valueOf(s[1]).intValue()*2+1 != originPriority ) {		
					smp.setPriority(Integer.valueOf(s[1]).intValue()*2+1);
				}
				return;
    	    }
        	catch(Exception ex){
        		Tool.printDebugMsg(ex);
        		ex.printStackTrace();
        		msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNamingFailed") + " !",
        				parent.getProperty("MessageTitleError"),
        		        JOptionPane.ERROR_MESSAGE);
        		return;
        	}

	    }	

	    /**
	     * Restarts synchronisation of a mirror pair. Volume copies are refused with an info
	     * message. After reSync, createPreviousJob queues jobs for every SMP of the device whose
	     * sync is now in progress.
	     */
	    public void syncActionPerformed(ActionEvent e) {
	    	
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
	    	SMP smp = getSelectedSMP();
	    	if ( smp == null) {
				msg.showMessageDialog(parent, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst")
						, parent.getProperty("MessageTitleInfo")
						, JOptionPane.INFORMATION_MESSAGE );	    			
				return;
			}
			
	    	if (smp.isVolumeCopy()){
	    		msg.showMessageDialog(parent, parent.getProperty("message_volumeCopySelectFirst")
	    							 , parent.getProperty("MessageTitleInfo")
	    							 , JOptionPane.INFORMATION_MESSAGE );
	    		return;
	    	}
	    	
	    	try{
	    		smp.reSync();
	    		createPreviousJob();
	    	}catch(Exception ex) {
	        	Tool.printDebugMsg(ex);
	        	ex.printStackTrace();
	        	msg.showMessageDialog(parent
	                                 , parent.getProperty("volumeCopyMirrorPane_Msg_StartSyncFailed") + " !"
	                                 , parent.getProperty("MessageTitleError")
	                                 , JOptionPane.ERROR_MESSAGE );
	        }		
			
	    }	
	    /**
	     * Checks the selection on the event thread, then calls splitOff in a worker so the device
	     * call does not hold up the UI.
	     */
	    public void splitActionPerformed(ActionEvent e) {
	    	
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
	    	SMP smp = getSelectedSMP();
	    	if (smp == null) {
				msg.showMessageDialog(parent, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst")
						, parent.getProperty("MessageTitleInfo")
						, JOptionPane.INFORMATION_MESSAGE );
				return;
			}
			
	    	if ( smp.isVolumeCopy() ) {
	    		msg.showMessageDialog(parent, parent.getProperty("message_volumeCopySelectFirst")
							, parent.getProperty("MessageTitleInfo")
							, JOptionPane.INFORMATION_MESSAGE );
	    		return;
	    	}
	    	
	    	(new SwingWorker() {

                public Object construct() {
					// The worker reads the selection again instead of using the smp that was
					// checked above, so it acts on whatever row is selected when it runs.
					SMP smp = getSelectedSMP();
	                 try
	                 {
	                     smp.splitOff();				            
	                     return this;
	                 }
	                 catch (Exception ex)
	                 {
	                     Tool.printDebugMsg(ex);
	                     ex.printStackTrace();

	                     // The error dialog is opened from the worker thread.
	                     msg.showMessageDialog(parent,
	                     		parent.getProperty("message_SplitOffFailed") + " !",
	                            parent.getProperty("message_title_error"),
	                            JOptionPane.ERROR_MESSAGE);

	                     return this;
	                 }
					
                }
            }).start();

		    			    			
	    }	
	    	
	    /**
	     * Toggles the selected pair: a sync in progress is paused, and a paused sync is continued.
	     * A pair in neither state is left unchanged with no message. Either change queues jobs
	     * again through createPreviousJob.
	     */
	    public void pauseResumeActionPerformed(ActionEvent e) {
	    	
	    	if (getJTableMirrorPair().getRowCount() == 0)
	    	{
				return;
			}
			
	    	SMP smp = getSelectedSMP();
	    	if (smp == null) {
				msg.showMessageDialog(parent, parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst")
						, parent.getProperty("MessageTitleInfo")
						, JOptionPane.INFORMATION_MESSAGE );
				return;
			}
	    	
	    	if (smp.syncIsInProgress()){
	    		try{
	    			smp.pauseSync();
	    			createPreviousJob();
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    			msg.showMessageDialog(parent, parent.getProperty("message_mirrorPairPausedSyncFailed") + " !"
	    								, parent.getProperty("message_title_error")
	    								, JOptionPane.ERROR_MESSAGE);
	    		}
	    	}else if (smp.syncIsPaused()){
	    		try{
	    			smp.continueSync();
	    			createPreviousJob();
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    			msg.showMessageDialog(parent, parent.getProperty("message_mirrorPairContiSyncFailed") + " !"
	    								, parent.getProperty("message_title_error")
	    								, JOptionPane.ERROR_MESSAGE);	    			
	    		}
	    	}
	    }	    
	    	    
	}
	
	/**
	 * Releases the dialogs this pane owns. The name dialog exists only after the set-name action
	 * has been used at least once, hence the null checks.
	 */
	public void dialogDispose(){
		if (createSMSFrame != null)
        {
			createSMSFrame.dispose();
        }
		if (createSMPDialog != null)
        {
			createSMPDialog.dispose();
        }
		if (dialogName != null)
        {
			dialogName.dispose();
        }
	}
	
	/**
	 * Lazy builders: the first call builds a panel with its title on top and its group box in the
	 * centre, and later calls return the same panel. The title fields must be set before the first
	 * call, which jbInit ensures.
	 */
	private JPanel getPanelVolumeCopyMirrorPairs(){
    	if(jPanelVolumeCopyMirrorPairs == null){
    		jPanelVolumeCopyMirrorPairs = new JPanel();
    		jPanelVolumeCopyMirrorPairs.setLayout(new BorderLayout());
    		jPanelVolumeCopyMirrorPairs.add(panTitleVolumeCopyMirrorPairs, BorderLayout.NORTH);
    		jPanelVolumeCopyMirrorPairs.add(getGroupBoxTop(), BorderLayout.CENTER);
    	}
    	return jPanelVolumeCopyMirrorPairs;
    }

	private JPanel getPanelSourceDetails(){
    	if(jPanelSourceDetails == null){
    		jPanelSourceDetails = new JPanel();
    		jPanelSourceDetails.setLayout(new BorderLayout());
    		jPanelSourceDetails.add(panTitleSourceDetails, BorderLayout.NORTH);
    		jPanelSourceDetails.add(getGroupBoxBottom1(), BorderLayout.CENTER);
    	}
    	return jPanelSourceDetails;
    }

	private JPanel getPanelTargetDetails(){
    	if(jPanelTargetDetails == null){
    		jPanelTargetDetails = new JPanel();
    		jPanelTargetDetails.setLayout(new BorderLayout());
    		jPanelTargetDetails.add(panTitleTargetDetails, BorderLayout.NORTH);
    		jPanelTargetDetails.add(getGroupBoxBottom2(), BorderLayout.CENTER);
    	}
    	return jPanelTargetDetails;
    }

    private GroupBox getGroupBoxTop(){
		if(groupBoxTop == null){
			groupBoxTop = new GroupBox();
			groupBoxTop.setLayout(new BorderLayout());
			// Style 0 is Font.PLAIN.
			groupBoxTop.setFont(new Font("SansSerif", 0, 13));
			groupBoxTop.setForeground(Color.black);
			groupBoxTop.setBackground(MainFrame.secondBackground);
			groupBoxTop.add(getJTopPanel(),BorderLayout.CENTER);
		}
		return groupBoxTop;
	}

    private GroupBox getGroupBoxBottom1(){
		if(groupBoxBottom1 == null){
			groupBoxBottom1 = new GroupBox();
			groupBoxBottom1.setLayout(new BorderLayout());
			groupBoxBottom1.setFont(new Font("SansSerif", 0, 13));
			groupBoxBottom1.setForeground(Color.black);
			groupBoxBottom1.setBackground(MainFrame.secondBackground);
			groupBoxBottom1.add(getJBottomPanel1(),BorderLayout.CENTER);
		}
		return groupBoxBottom1;
	}

    private GroupBox getGroupBoxBottom2(){
		if(groupBoxBottom2 == null){
			groupBoxBottom2 = new GroupBox();
			groupBoxBottom2.setLayout(new BorderLayout());
			groupBoxBottom2.setFont(new Font("SansSerif", 0, 13));
			groupBoxBottom2.setForeground(Color.black);
			groupBoxBottom2.setBackground(MainFrame.secondBackground);
			groupBoxBottom2.add(getJBottomPanel2(),BorderLayout.CENTER);
		}
		return groupBoxBottom2;
	}

    /**
     * Each scroll pane wraps one table; the tables are built lazily through their own getters.
     */
    private JScrollPane getJTopPanel() {
        if (jTopPanel == null) {
        	jTopPanel = new JScrollPane();
        	jTopPanel.setViewportView(getJTableMirrorPair());
        }
        return jTopPanel;
    }

    private JScrollPane getJBottomPanel1() {
        if (jBottomPanel1 == null) {
        	jBottomPanel1 = new JScrollPane();
        	jBottomPanel1.setViewportView(getJTableSourceDetail());
        }
        return jBottomPanel1;
    }

    private JScrollPane getJBottomPanel2() {
        if (jBottomPanel2 == null) {
        	jBottomPanel2 = new JScrollPane();
        	jBottomPanel2.setViewportView(getJTableTargetDetail());
        }
        return jBottomPanel2;
    }
	
    /**
     * Built lazily, read-only, and stretched to the viewport height whenever the viewport is
     * taller than the rows. A click below the last row therefore still lands on the table.
     */
    public JTable getJTableMirrorPair() {
        if (jTableSMP == null) {
            jTableSMP = new JTable(getDefaultTableModelSMP()){
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
                public boolean getScrollableTracksViewportHeight(){
					Component parent=getParent();
					if (parent instanceof JViewport){
						return parent.getHeight()>getPreferredSize().height;
					}
					return false;
				}
            };

            jTableSMP.addMouseListener(new VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(this));
            // Hide the col0.
            jTableSMP.getColumnModel().getColumn(0).setMinWidth(0);
            // Column 0 holds the key string. Width 0 hides it while the key stays in the model for
            // lookups.
            jTableSMP.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setWidth(0);
            
            // The shared colour renderer is set from column 1 on; the hidden key column keeps the
            // default renderer.
            for (int i = 1; i < jTableSMP.getColumnCount(); i++)
            {
            	jTableSMP.getColumnModel().getColumn(i).setCellRenderer(colorRender);            	
            }
                        
        }
        return jTableSMP;
    }
    
    /**
     * Each row's data vector holds only the key; getValueAt resolves the SMP on every call and
     * computes the requested column from it. Because values are never cached, fireTableDataChanged
     * is enough to show new SMP state. A key that no longer resolves yields the key in column 0
     * and null in every other column.
     */
    public DefaultTableModel getDefaultTableModelSMP() {
        if (defaultTableModelSMP == null) {
        	defaultTableModelSMP = new DefaultTableModel(){
                public Object getValueAt(int row, int column) {
                	
                	//col 0: device uid/IP/SMP uid, the key for getVirtualSMP
                	Vector rowVector = (Vector) dataVector.elementAt(row);
                	String key = (String)rowVector.elementAt(0);
                	// For example, the key "7/" + ip + "/12" splits into the three parts device
                	// uid, ip and SMP uid.
                	SMP smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));
                	
                	if ( smp== null )
                	{
						return column == 0 ? key : null;
					}
                	
                	switch (column) {
                		case 0:
                			return key;
                	    case 1:
                	        return smp.getName();
                	    case 2:
                	    	return smp.getSMPIdString();
                	    case 3:
                	    	return ToolLib.getSMPCreateTime(smp);
                	    case 4:
                	    	return ToolLib.getSMPSyncCompleteTime(parent, smp);
                	    case 5:
                	    	return ToolLib.getSMPStatusString(parent, smp);
                	    case 6:
                	    	return ToolLib.getSMPSplitTime(parent, smp);
                	    case 7:
                	    	return ToolLib.getSMPSyncCommenceTime(parent, smp);
                	    case 8:
                	    	return ToolLib.getSMPType(parent, smp);
                	    default:
                	    	// Columns past 8 fall back to the key.
                	    	return key;
                	}
                }
            };
            // A null data vector leaves the model with no rows but with the column names from
            // ToolLib.getColSMP.
            defaultTableModelSMP.setDataVector(null, ToolLib.getColSMP(parent));
        }
        return defaultTableModelSMP;
    }
    
    /**
     * A read-only, two-column item and description table, stretched to its viewport like the pair
     * table. initDetail fills it.
     */
    private JTable getJTableSourceDetail() {
        if (jTableSourceDetail == null) {
        	jTableSourceDetail = new JTable(getDefaultTableModelSourceDetail()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
                public boolean getScrollableTracksViewportHeight(){
					Component parent=getParent();
					if (parent instanceof JViewport){
						return parent.getHeight()>getPreferredSize().height;
					}
					return false;
				}
            };
            jTableSourceDetail.setSelectionBackground(MainFrame.selectedBackground);
            jTableSourceDetail.setSelectionForeground(MainFrame.selectedForeground);
            jTableSourceDetail.setShowVerticalLines(true);
            jTableSourceDetail.setShowHorizontalLines(false);
        }
        return jTableSourceDetail;
    }
    
    private DefaultTableModel getDefaultTableModelSourceDetail() {
        if (defaultTableModelSourceDetail == null) {
        	defaultTableModelSourceDetail = new DefaultTableModel();
        	defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
        }
        return defaultTableModelSourceDetail;
    }
    
    /**
     * Built once on first use; the same property keys name the columns of both detail tables.
     */
    private Vector colSourceDetail(){
    	if (colSourceDetail == null){
    		colSourceDetail = new Vector();
    		colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
    		colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
    	}
    	return colSourceDetail;
    }

    private JTable getJTableTargetDetail() {
        if (jTableTargetDetail == null) {
        	jTableTargetDetail = new JTable(getDefaultTableModelTargetDetail()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
                public boolean getScrollableTracksViewportHeight(){
					Component parent=getParent();
					if (parent instanceof JViewport){
						return parent.getHeight()>getPreferredSize().height;
					}
					return false;
				}
            };
            jTableTargetDetail.setSelectionBackground(MainFrame.selectedBackground);
            jTableTargetDetail.setSelectionForeground(MainFrame.selectedForeground);
            jTableTargetDetail.setShowVerticalLines(true);
            jTableTargetDetail.setShowHorizontalLines(false);
        }
        return jTableTargetDetail;
    }
    
    private DefaultTableModel getDefaultTableModelTargetDetail() {
        if (defaultTableModelTargetDetail == null) {
        	defaultTableModelTargetDetail = new DefaultTableModel();
        	defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
        }
        return defaultTableModelTargetDetail;
    }
    
    private Vector colTargetDetail(){
    	if (colTargetDetail == null){
    		colTargetDetail = new Vector();
    		colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
    		colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
    	}
    	return colTargetDetail;
    }
    
    /**
     * The menu is rebuilt on every call, while its items are reused. Enablement set on an item
     * stays on that object, so each rule sets both true and false. Two overrides run last and so
     * win over the per-pair rules: an expired volume copy disables create, name, sync, split and
     * pause, and a pair lacking either SMS disables name, sync, split and pause.
     */
    private JPopupMenu getJPopupMenu1() {
        if (jPopupMenu1 == null) {
            jPopupMenu1 = new JPopupMenu();
        }
        jPopupMenu1.removeAll();
        jPopupMenu1.add(getJMenuItemCreateVC());
        jPopupMenu1.add(getJMenuItemCreateVM());
        SMP smp = getSelectedSMP();
        if ( smp != null ) {
        	jPopupMenu1.add(getJMenuItemDelete());
        	// The pair-specific items appear only when the pair's type text differs from the
        	// localized NotAvailible text, ignoring case; otherwise only create and delete are
        	// offered.
        	if ( ToolLib.getSMPType(parent, smp).equalsIgnoreCase(parent.getProperty("NotAvailible")) == false ) {
        		jPopupMenu1.add(getJMenuItemMapSourceA());
        		getJMenuItemMapSourceA().setEnabled(smp.sourceSMS != null );
        		if ( parent.getCurrentDevice().realDevice.isRedundantEnabled() ) {
        			jPopupMenu1.add(getJMenuItemMapSourceB());
        			getJMenuItemMapSourceB().setEnabled(smp.sourceSMS != null );
        		}
        		// Target mapping is offered only for a split pair; the B variants appear only on
        		// redundant devices.
        		if ( smp.isVolSplit() ){
            		jPopupMenu1.add(getJMenuItemMapTargetA());
            		getJMenuItemMapTargetA().setEnabled(smp.destinationSMS != null);
            		if ( parent.getCurrentDevice().realDevice.isRedundantEnabled() ) {
            			jPopupMenu1.add(getJMenuItemMapTargetB());
                		getJMenuItemMapTargetB().setEnabled(smp.destinationSMS != null);
            		}
        		}
        		// getJMenuUnmap calls getSelectedSMP again and dereferences it, which this branch
        		// allows because smp is not null here.
        		jPopupMenu1.add((getJMenuUnmap()));
        		jPopupMenu1.add(getJMenuItemSetName());
        		// The explicit true clears a disable left on the shared item by an earlier popup.
        		getJMenuItemSetName().setEnabled(true);
        		if ( smp.isVolumeMirror() ){
        			jPopupMenu1.add(getJMenuItemSync());
        			if (smp.isVolSplit()){
        				getJMenuItemSync().setEnabled(true);
        			}else{
        				getJMenuItemSync().setEnabled(false);
        			}
        			jPopupMenu1.add(getJMenuItemSplit());
        			// canDoOp is asked about splitOff, and only a result of 0 enables Split.
        			if (smp.canDoOp("splitOff") == 0){
        				getJMenuItemSplit().setEnabled(true);
        			}else{
        				getJMenuItemSplit().setEnabled(false);
        			}        			
        		}
                jPopupMenu1.add(getJMenuItemPauseResume());
                // Pause and resume stay enabled until the sync completes.
                if (!smp.syncComplete()){
                	getJMenuItemPauseResume().setEnabled(true);
                }else{
                	getJMenuItemPauseResume().setEnabled(false);
                }        		
        	}
        }
        //disable the create and pair operation items if volume copy is expired
        if(parent.getCurrentDevice().isVolCopyExpired()){
        	getJMenuItemCreateVC().setEnabled(false);
        	getJMenuItemCreateVM().setEnabled(false);
        	getJMenuItemSetName().setEnabled(false);
        	getJMenuItemSync().setEnabled(false);
        	getJMenuItemSplit().setEnabled(false);
        	getJMenuItemPauseResume().setEnabled(false);

        }
        if ( smp != null && ((smp.sourceSMS  == null || smp.destinationSMS == null)) ) {
            getJMenuItemSetName().setEnabled(false);
            getJMenuItemSync().setEnabled(false);
            getJMenuItemSplit().setEnabled(false);
            getJMenuItemPauseResume().setEnabled(false);        	
        }
        return jPopupMenu1;
    }

    /**
     * Resolves the selected row's key to an SMP. It returns null when no row is selected or when
     * the key no longer resolves, for example after the pair was deleted on the device.
     */
    public SMP getSelectedSMP() {
    	SMP smp = null;
		if ( getJTableMirrorPair().getSelectedRow() != -1 ) {
			String key = (String) getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(), 0);
			smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));
		}
		return smp;
    }

    /**
     * The text is set after setAction, because setAction copies the Action's properties, including
     * its null name, onto the item and would blank earlier text.
     */
    private JMenuItem getJMenuItemCreateVC() {
    	if (jMenuItemCreateVC == null) {
    		jMenuItemCreateVC = new JMenuItem();
    		jMenuItemCreateVC.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e)
	               {
	            	   handler.createVCActionPerformed(e);
	               }
			});
    		
    		jMenuItemCreateVC.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_CreateVC"));
        }
        return jMenuItemCreateVC;
	}
	
    private JMenuItem getJMenuItemCreateVM() {
    	if (jMenuItemCreateVM == null) {
    		jMenuItemCreateVM = new JMenuItem();
    		jMenuItemCreateVM.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e)
	               {
	            	   handler.createVMActionPerformed(e);
	               }
			});
    		jMenuItemCreateVM.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_CreateVM"));    		
        }
        return jMenuItemCreateVM;
	}

    private JMenuItem getJMenuItemDelete() {
    	if (jMenuItemDelete == null) {
    		jMenuItemDelete = new JMenuItem();
    		jMenuItemDelete.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e) {
	            	   handler.deleteActionPerformed(e);
	               }
			});
    		jMenuItemDelete.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Del"));    		
	    }
	    return jMenuItemDelete;
	}
    
    
    
	private JMenuItem getJMenuItemMapSourceA() {
		if (jMenuItemMapSourceA == null) {
			jMenuItemMapSourceA = new JMenuItem();
			jMenuItemMapSourceA.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e) {
	            	   handler.mapSourceActionPerformed(e, true, true);
	               }
			});
			// The label is chosen once, on first creation, from the device current at that time:
			// one text for non-redundant devices, and for redundant ones a different text
			// depending on isAssignByLocation.
			if (!parent.getCurrentDevice().realDevice.isRedundantEnabled()) { //for Non-Redundant
				jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapLun"));   				
			}else{
				if (!parent.getCurrentDevice().realDevice.isAssignByLocation() ){ //for PID's serial
					jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapPidLun"));
				}else{ //option on permanent id tree
					jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotALun"));
				}
			}
		}
		return jMenuItemMapSourceA;
	}
		
	/**
	 * This item is only added on redundant devices, so its label only covers the
	 * isAssignByLocation choice.
	 */
	private JMenuItem getJMenuItemMapSourceB() {
		if (jMenuItemMapSourceB == null) {
			jMenuItemMapSourceB = new JMenuItem();
			jMenuItemMapSourceB.setAction(new AbstractAction() {
	            public void actionPerformed(ActionEvent e){
	            	handler.mapSourceActionPerformed(e, false, true);
	            }
			});
			if (!parent.getCurrentDevice().realDevice.isAssignByLocation() ){ //for SID's serial
				jMenuItemMapSourceB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSidLun"));
			}else{ //option on permanent id tree
				jMenuItemMapSourceB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotBLun"));
			}
		}
		return jMenuItemMapSourceB;
	}	
	
	private JMenuItem getJMenuItemMapTargetA() {
		if (jMenuItemMapTargetA == null) {
			jMenuItemMapTargetA = new JMenuItem();
			jMenuItemMapTargetA.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e){
	            	handler.mapSourceActionPerformed(e, true, false);
	               }
			});
			if (!parent.getCurrentDevice().realDevice.isRedundantEnabled() ){
				jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetLun"));   				
			}else{
				if (!parent.getCurrentDevice().realDevice.isAssignByLocation() ){ //for PID's serial
					jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetPidLun"));
				}else{
					jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotALun"));
				}
			}
		}
		return jMenuItemMapTargetA;
	}
		
	private JMenuItem getJMenuItemMapTargetB() {
		if (jMenuItemMapTargetB == null) {
			jMenuItemMapTargetB = new JMenuItem();
			jMenuItemMapTargetB.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e) {
	            	   handler.mapSourceActionPerformed(e, false, false);
	               }
			});
			if (!parent.getCurrentDevice().realDevice.isAssignByLocation() ){
				jMenuItemMapTargetB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSidLun"));
			}else{
				jMenuItemMapTargetB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotBLun"));
			}
		}
		return jMenuItemMapTargetB;
	}	
		
	/**
	 * Rebuilt on each popup. It lists the source mappings first and then the target mappings, and
	 * each command carries the index of its entry in that SMS's own map. For example, two source
	 * entries and one target entry give "UNMAP_SRC 0", "UNMAP_SRC 1" and "UNMAP_Target 0". The
	 * submenu stays hidden when both lists are empty.
	 */
	private JMenu getJMenuUnmap() {
		if (jMenuUnmap == null) {
			jMenuUnmap = new JMenu();
		}
		// get mapped list
        DummySMS selectedSMS = null;
        if ( getSelectedSMP().sourceSMS != null ){
        	for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
				DummySMS tempSMS = (DummySMS)i.next();
				if ( tempSMS.realSMS == getSelectedSMP().sourceSMS ) {
					selectedSMS = tempSMS;
				}
			}
        }
		// Defaults to an empty vector, so the size checks below also work when no wrapper matches.
		Vector mappedSrc = new Vector();
        if (selectedSMS!=null)
        {
			mappedSrc = selectedSMS.getLunMap();
		}
        // The holder is reset so that a source match cannot be mistaken for the destination
        // wrapper.
        selectedSMS = null;
        if ( getSelectedSMP().destinationSMS != null ){        
        	for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
				DummySMS tempSMS = (DummySMS)i.next();
				if ( tempSMS.realSMS == getSelectedSMP().destinationSMS ) {
					selectedSMS = tempSMS;
				}
			}
        }
        Vector mappedTarget = new Vector();
        if (selectedSMS!=null){
			mappedTarget = selectedSMS.getLunMap();
		}
		 JMenu mnu = getJmenuLunMap_mnu();
		 mnu.removeAll();
		 mnu.setVisible(false);
		 jMenuUnmap.removeAll();
		 jMenuUnmap.setVisible(false);
		 jMenuUnmap.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Unmap"));
		 if (mappedSrc.size()>0 || mappedTarget.size()>0){
			for (int i = 0; i < mappedSrc.size(); i++) {
				int data[] = (int[]) mappedSrc.get(i);
		        JMenuItem unmap = new JMenuItem();
		        // A filter of -1 marks a plain LUN mapping. The two branches differ only in the
		        // label; the command and the listener are the same.
		        if (data[3] == -1) {
			        unmap.setText("Source: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
			        unmap.setActionCommand("UNMAP_SRC " + i);
			        unmap.addActionListener(
			                new ActionListener() {
			                    public void actionPerformed(ActionEvent e) {
			                        handler.unmapActionPerformed(e);
			                    }
			                });
			    } else {
			        unmap.setText("Source: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2] + " / FILTER " + data[3]);
			        unmap.setActionCommand("UNMAP_SRC " + i);
			        unmap.addActionListener(
			                new ActionListener() {
			                    public void actionPerformed(ActionEvent e) {
			                        handler.unmapActionPerformed(e);
			                    }
			                });
			    }
			    jMenuUnmap.add(unmap);				
			}
			for (int i = 0; i < mappedTarget.size(); i++) {
				int data[] = (int[]) mappedTarget.get(i);
		        JMenuItem unmap = new JMenuItem();
		        if (data[3] == -1) {
			        unmap.setText("Target: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
			        // "UNMAP_Target" does not start with "UNMAP_SRC", which is how
			        // unmapActionPerformed picks the destination side.
			        unmap.setActionCommand("UNMAP_Target " + i);
			        unmap.addActionListener(
			                new ActionListener() {
			                    public void actionPerformed(ActionEvent e) {
			                        handler.unmapActionPerformed(e);
			                    }
			                });
			    } else {
			        unmap.setText("Target: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2] + " / FILTER " + data[3]);
			        unmap.setActionCommand("UNMAP_Target " + i);
			        unmap.addActionListener(
			                new ActionListener() {
			                    public void actionPerformed(ActionEvent e) {
			                        handler.unmapActionPerformed(e);
			                    }
			                });
			    }
			       		
			    jMenuUnmap.add(unmap);
			}
			
			mnu.setVisible(true);
		    jMenuUnmap.setVisible(true);

		}
		return jMenuUnmap;
	}
	
	private JMenu getJmenuLunMap_mnu() {
        if (jmenuLunMap_mnu == null) {
            jmenuLunMap_mnu = new JMenu();
        }
        return jmenuLunMap_mnu;
    }
	
	private JMenuItem getJMenuItemSetName() {
		if (jMenuItemSetName == null) {
			jMenuItemSetName = new JMenuItem();
			jMenuItemSetName.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e) {
	            	   handler.setNameActionPerformed(e);
	               }
			});
			jMenuItemSetName.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_SetName"));
		}
		return jMenuItemSetName;
	}
	
    private JMenuItem getJMenuItemSync() {
    	if (jMenuItemSync == null) {
    		jMenuItemSync = new JMenuItem();
    		jMenuItemSync.setAction(new AbstractAction() {
	            public void actionPerformed(ActionEvent e) {
	            	  handler.syncActionPerformed(e);
	            }
			});
    		jMenuItemSync.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Sync"));
	    }
	    return jMenuItemSync;
	}

    private JMenuItem getJMenuItemSplit() {
    	if (jMenuItemSplit == null) {
    		jMenuItemSplit = new JMenuItem();
    		jMenuItemSplit.setAction(new AbstractAction() {
	            public void actionPerformed(ActionEvent e) {
	            	  handler.splitActionPerformed(e);
	            }
			});
    		jMenuItemSplit.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Split"));
	    }
	    return jMenuItemSplit;
	}
    
    private JMenuItem getJMenuItemPauseResume() {
    	if (jMenuItemPauseResume == null) {
    		jMenuItemPauseResume = new JMenuItem();
    		jMenuItemPauseResume.setAction(new AbstractAction() {
	               public void actionPerformed(ActionEvent e) {
	            	   handler.pauseResumeActionPerformed(e);
	               }
			});
    		jMenuItemPauseResume.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_PauseResume"));
	    }
	    return jMenuItemPauseResume;
	}    
    
    
    
	/**
	 * The ancestor callbacks form a pair: one resumes polling and the other pauses it. The resume
	 * call is made from a worker thread rather than the caller's.
	 */
	synchronized void this_ancestorAdded(AncestorEvent e) {
		( new SwingWorker() {
                public Object construct() {
                	pollingThread.setContinue();	                     
                 return this;
                }
            }).start();
        }

	void this_ancestorRemoved(AncestorEvent e) {
		pollingThread.setPause();	
    }    

	public DefaultMutableTreeNode getRootNode(){
        return rootNode;
    }

	public TreeSelectionListener getTreeSelectionListener(){
        return treeListener;
    }

	/**
	 * Opens this pane when the navigation node with the same localized label is selected. The
	 * table is reloaded and the pane placed in the main view inside a worker, while the modal
	 * loading dialog blocks the listener until the worker hides it.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            JTree naviTree = (JTree)e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();

            if (node == null)
                return;
            
            // Selections are ignored unless the user level is 0 and the device reports volume copy
            // support.
            if ( parent.UserLevel == 0 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI() ) {
            	
	            if(node.getUserObject().equals(parent.getProperty("configVolumeCopyMirrorString"))){
	                parent.setCursorStartWait();
	                parent.m_loadingDlg.setModal(true);
	                parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
					(new SwingWorker() {
		                public Object construct() {
		                	try{
			                	initValue();
			                    parent.actionViewPane.getViewport().removeAll();
			                    parent.actionViewPane.getViewport().add(VolumeCopyMirrorPane.this);
		                	}catch(Exception e){
		                		Tool.printDebugMsg(e);
		                		return this;
		                	}finally{
		                		javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { parent.m_loadingDlg.setVisible(false); } }); // after it is shown (the work may end first)
		                		parent.setCursorStopWait();
		                	}
		                	return this;
		                  	}
	                }).start();
					parent.m_loadingDlg.setVisible(true);
	            	
	
	            }    
            }
        }
    }    
	
	/**
	 * A popup trigger, a right click, or a left click in column 0 opens the rebuilt menu at the
	 * mouse position. Any left click on a selected, resolvable row then fills the detail tables,
	 * so a left click in column 0 does both. A null event does nothing.
	 */
	public void jTableSMP_mouseClicked(MouseEvent e){
        int col=0;
		if (e!=null)
        {
			col=getJTableMirrorPair().columnAtPoint(new Point(e.getX(), e.getY()));
		}
		if (e!=null && ( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || (col == 0 && e.getButton() == MouseEvent.BUTTON1) ) ) {
            getJPopupMenu1().show(getJTableMirrorPair(), e.getX(), e.getY());
        }
        if(e != null && e.getButton() == MouseEvent.BUTTON1 && getJTableMirrorPair().getSelectedRow() != -1){
    		String key = (String) getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(), 0);
    		SMP clicked = ToolLib.getVirtualSMP(parent, key.split("[/]"));
    		if (clicked != null) {
    			initDetail(clicked);
    		}
        }

    }
    
	/**
	 * Rebuilds both detail tables for one pair. Each side always starts with the SMP id. When the
	 * side has an SMS, it adds the SMS id, then either the VV id (partition index -1) or the LD/LV
	 * id, name, partition index and partition name, then size, mapped state and SAS id. A side
	 * gets 1 row with no SMS, 6 rows with an unpartitioned SMS, and 9 rows with a partitioned one.
	 */
	private void  initDetail(SMP smp){
		
		for ( int i = ((DefaultTableModel)getJTableSourceDetail().getModel()).getRowCount() - 1 ; i >= 0 ; i-- ) {
			((DefaultTableModel)getJTableSourceDetail().getModel()).removeRow(i);
		}		
		getDefaultTableModelSourceDetail().addRow( new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString() });
		
		if ( smp.sourceSMS != null ) {
			getDefaultTableModelSourceDetail().addRow(new Object[] { parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.sourceSMS.getSMSIdString() });
			if (smp.sourceSMS.getPartitionIndex() == -1) {
				getDefaultTableModelSourceDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.sourceSMS.getAffLogicalMediaIdString() });
			} else {
				// The LD lookup is tried first and the LV lookup is used only when no LD has that
				// id.
				jalterix.data.Partitioned ldlv = parent.getCurrentDevice().getLd(smp.sourceSMS.getLdLvId()) != null ? parent.getCurrentDevice().getLd(smp.sourceSMS.getLdLvId()).realLD
						: parent.getCurrentDevice().getLv(smp.sourceSMS.getLdLvId()).realLV;
				getDefaultTableModelSourceDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.sourceSMS.getLdLvIdString() });
				getDefaultTableModelSourceDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), ldlv.getName() });
	            getDefaultTableModelSourceDetail().addRow( new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"),new Integer(smp.sourceSMS.getPartitionIndex())});
				// The partition name is indexed by the partition tag, not by the partition index
				// shown in the row above.
				getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionName"),ldlv.partitionName[smp.sourceSMS.getPartitionTag()]});		
			}
			getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Size"),new Long(smp.sourceSMS.getSize())});			
			getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Mapped"),ToolLib.getSrcSMSMapped(parent, smp)});			
			getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"),smp.sourceSMS.getSASIdString()});		
		}
		
		for ( int i = ((DefaultTableModel)getJTableTargetDetail().getModel()).getRowCount() - 1 ; i >= 0 ; i-- ) {
			((DefaultTableModel)getJTableTargetDetail().getModel()).removeRow(i);
		}		
		
		getDefaultTableModelTargetDetail().addRow( new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString() });
		
		if (  smp.destinationSMS != null ) {
			getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"),smp.destinationSMS.getSMSIdString()});				
			if(smp.destinationSMS.getPartitionIndex() == -1){
				getDefaultTableModelTargetDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.destinationSMS.getAffLogicalMediaIdString() });		
			}else{
				jalterix.data.Partitioned ldlv = parent.getCurrentDevice().getLd(smp.destinationSMS.getLdLvId()) != null ? parent.getCurrentDevice().getLd(smp.destinationSMS.getLdLvId()).realLD
						: parent.getCurrentDevice().getLv(smp.destinationSMS.getLdLvId()).realLV;
				getDefaultTableModelTargetDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.destinationSMS.getLdLvIdString() });
				getDefaultTableModelTargetDetail().addRow(new Object[] {parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), ldlv.getName() });				
	            getDefaultTableModelTargetDetail().addRow( new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"),new Integer(smp.destinationSMS.getPartitionIndex())});
				getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionName"),ldlv.partitionName[smp.destinationSMS.getPartitionTag()]});		
			}		
			getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Size"),new Long(smp.destinationSMS.getSize())});	
			getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Mapped"),ToolLib.getDestSMSMapped(parent, smp)});			
			getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"),smp.destinationSMS.getSASIdString()});		
		}
	}
	
	/**
	 * Loops until the status becomes STATUS_STOP. When running it polls and then sleeps 30
	 * seconds; when paused it waits on the thread's monitor, which the synchronized run holds.
	 * Status is checked only between passes, so a pause takes effect after the current sleep, up
	 * to 30 seconds later. An interrupt ends the loop for good.
	 */
	class VolumeCopyMirrorPane_pollingThread extends IftThread{
		public synchronized void run(){
			try{
				do{
					if(status == STATUS_RUN){
						getTableVector();
						sleep(30 * 1000);
					}else if(status == STATUS_PAUSE){
						wait();
					}
				
				}while(status != STATUS_STOP);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
	
		}
	
		/**
		 * Runs on the polling thread. For each row it resolves the key and asks the device to
		 * update that SMP. If any update fails with EIException status 0xffff, the rows are
		 * rebuilt on the event thread; otherwise the model is only told that its data changed,
		 * which is enough because every cell is computed live.
		 */
		private void getTableVector(){
			
			String tmp = null;
			for(int i = 0; i < getJTableMirrorPair().getRowCount(); i++){
				String key = (String) getJTableMirrorPair().getValueAt(i, 0);
				
				if (key != null){				
					SMP smp = null;
					if ( ( smp = ToolLib.getVirtualSMP(parent, key.split("[/]")) ) != null ) {
						try {
						    
							smp.device.updateSMP(smp);
						    
						} catch (Exception e) {
							
							// Failures are printed only for pairs that have both SMS, so pairs
							// lacking one fail quietly.
							if (null != smp.sourceSMS && null != smp.destinationSMS) {
								e.printStackTrace();
							}
							
							if (e instanceof EIException) {
								EIException ee = (EIException) e;
								// tmp is used only as a flag; it keeps the last failing key, but
								// the key itself is never read.
								if (ee.status == 0xffff) {
									tmp = key;
								}
							}
						}
						
					}
					
				}
	
			}
			
			final boolean reload = tmp != null;
			
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (reload) {
						initValue();
					}
					getDefaultTableModelSMP().fireTableDataChanged();
				}
			});
			
		}
    	       
	}    
    
    /**
     * Paints the cell's value as its background, so the value has to be a Color or the cast
     * throws. When bordered, it also sets the pause-sync icon; the two borders are created lazily
     * from the table's selection and normal backgrounds.
     */
    public class ColorRenderer extends JLabel
                         implements TableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public ColorRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
                                    JTable table, Object color,
                                    boolean isSelected, boolean hasFocus,
                                    int row, int column) {
            Color newColor = (Color)color;
            setBackground(newColor);
            if (isBordered) {
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(2,3,2,3,
                                          table.getSelectionBackground());
                    }
                } else {
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(2,3,2,3,
                                          table.getBackground());
                    }
                }
                setIcon(parent.getImageIcon("listViewPauseSyncIcon"));
            }
            return this;
        }
    }
    
    /**
     * Formats time cells. The value's text must parse as a long, and column 1 must hold a
     * DummySMP. Times count seconds from Device.BASETIME and are converted to milliseconds for
     * Date; for example, a time of 100 formats the instant (100 + BASETIME) * 1000 ms. Zero or -1
     * times and unsplit pairs get localized text instead of a date.
     */
    class TimeRenderer extends DefaultTableCellRenderer {
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table,  value,  isSelected, hasFocus,row,  column);
            DummySMP dSMP = (DummySMP)table.getValueAt(row, 1);
            long time = Long.parseLong(value.toString());

            if(column == 6){// split time column
            	// A split time of 0 is shown blank.
            	if ( time == 0) {
					setText("");
				} else {
					setText(DATE_FMT.format(new java.util.Date((time + Device.BASETIME) * 1000)));
				}
            }else if(column == 7 || column == 4){// sync commence time column // sync complete time
            	// A pair that is not split shows the not-split text instead of any sync time.
            	if (dSMP.realSMP.isVolSplit() == false) {
					setText(parent.getProperty("SplitMirror_SMPTable_NotSplit"));
				} else {
					setText(DATE_FMT.format(new java.util.Date((time + Device.BASETIME) * 1000)));
				}
            }else if(column == 8){// create time column
            	// A create time of 0 or -1 shows the not-initialised text.
            	if(time == 0 || time == -1){
					setText(parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit"));
				}else{
					setText(DATE_FMT.format(new java.util.Date((time + Device.BASETIME) * 1000)));
					}
            }else if(column == 9){// SMP status column
            	// A status time of 0 shows the sync-in-progress or no-sync text. Any other value
            	// is shown as a date, prefixed with "Paused Time: " when the sync is paused.
            	if(time == 0){
            		if (dSMP.realSMP.syncIsInProgress()){
            			setText(parent.getProperty("SplitMirror_SMPTable_SyncInProgress"));
            		}else{
    					setText(parent.getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit"));
            		}
				}else{
					if (dSMP.realSMP.syncIsPaused()){
						setText("Paused Time: " + DATE_FMT.format(new java.util.Date((time + Device.BASETIME) * 1000)));
					}else{
						setText(DATE_FMT.format(new java.util.Date((time + Device.BASETIME) * 1000)));
					}
    			}
            }
            return this;
        }
    }
        
    /**
     * Colours each row by its pair: red when the pair lacks its source or destination SMS, white
     * when selected, black otherwise. Rows whose key no longer resolves keep the default colours
     * from the superclass call.
     */
    class SMPColorRenderer extends DefaultTableCellRenderer {
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table,  value,  isSelected, hasFocus,row,  column); 
            
            // The key is read from the model with the row index the table passes, and the SMP is
            // resolved again for every painted cell.
            String key = (String) getDefaultTableModelSMP().getValueAt(row, 0);
    		SMP smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));
            if ( smp != null ) {
            	if ( smp.sourceSMS==null || smp.destinationSMS == null )
            	{	
	    		
	    			setForeground(Color.RED);
            	}else{
	            	if (isSelected) {
		                setForeground(Color.WHITE);
		            } else {
		                setForeground(Color.BLACK);
		            }
            	}
	            

    		}
            
            return this;
        }
    }        
}
