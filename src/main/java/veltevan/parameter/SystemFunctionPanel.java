/*
 * Shows a panel of controller system operations, one radio button each, and runs the selected one
 * when Apply is pressed. The constructor builds the widgets, shows the fail-over rows that fit the
 * device's redundancy state, then loads the localized texts; refresh and setText can run again
 * later. The Apply adapter calls btn_apply_actionPerformed, which branches on getSelectedType.
 * Long operations add a job to the device JobPool, show a modal FreezedDialog and run a
 * SystemFunctionThread from a SwingWorker; the thread's jobFinish override reads status and
 * updates or closes the dialog. getStatisticsPageValue keeps the previous statistics sample in
 * oldObj and computes a rate from the difference.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.FreezedDialog;
import veltevan.job.JobKeyObject;
import veltevan.job.JobThread;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

/**
 * Panel for one MainFrame and its current device; it implements SetTextCall, so setText can be
 * called again to reapply the localized labels.
 */
public class  SystemFunctionPanel
    extends JPanel implements SetTextCall{
	/**
	 * Define the selected type which is under focus
	 */
	public final static int TYPE_NONE_SELECTED = -1;
	/**
	 * Codes returned by getSelectedType and compared in btn_apply_actionPerformed. Both fail-over
	 * buttons map to TYPE_FAIL_OVER (9), and the apply handler then tells primary from secondary
	 * by reading rb_failOverPrimary.
	 */
	public final static int TYPE_MUTE_BEEPER = 0;
	public final static int TYPE_RESET_CONTROLLER = 1;
	public final static int TYPE_SHUTDOWN_CONTROLLER = 2;
	public final static int TYPE_DOWNLOAD_FW = 3;
	public final static int TYPE_DOWNLOAD_FWBR = 4;
	public final static int TYPE_DOWNLOAD_NVRAM = 5;
	public final static int TYPE_UPLOAD_NVRAM = 6;
	public final static int TYPE_SAVE_NVRAM = 7;
	public final static int TYPE_RESTORE_NVRAM = 8;
	public final static int TYPE_FAIL_OVER=9;
	public final static int TYPE_DEASSERT_RESET=10;
	public final static int TYPE_RESTORE_FACTORY_DEFAULT=11;

  /**
   * Owning frame, used for localized strings, colors, icons, the current device, the dummyMode
   * flag and the message helper.
   */
  MainFrame parent;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GroupBox groupBox_download = new GroupBox();
    GroupBox groupBox_system = new GroupBox();
    JPanel jPanel1 = new JPanel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JPanel jPanel10 = new JPanel();
    JPanel jPanel11 = new JPanel();
    JPanel jPanel12 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout9 = new FlowLayout();
    FlowLayout flowLayout10 = new FlowLayout();
    FlowLayout flowLayout11 = new FlowLayout();
    FlowLayout flowLayout12 = new FlowLayout();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    FlowLayout flowLayout5 = new FlowLayout();
    FlowLayout flowLayout6 = new FlowLayout();
    FlowLayout flowLayout7 = new FlowLayout();
    JRadioButton rb_muteBeeper = new JRadioButton();
    JRadioButton rb_failOverPrimary = new JRadioButton();
    JRadioButton rb_failOverSecondary= new JRadioButton();
    JRadioButton rb_resetCtlr = new JRadioButton();
    JRadioButton rb_shutdownCtlr = new JRadioButton();
    JRadioButton rb_restoreFactoryDef = new JRadioButton();
    JRadioButton rb_downloadFw = new JRadioButton();
    JRadioButton rb_downloadFwBr = new JRadioButton();
    JRadioButton rb_downloadNvram = new JRadioButton();
    JRadioButton rb_uploadNvram = new JRadioButton();
    JRadioButton rb_saveNvram = new JRadioButton();
    JRadioButton rb_restoreNvram = new JRadioButton();
    JRadioButton rb_deassert = new JRadioButton();
    /**
     * Holds all 13 option buttons, so at most one can be selected at a time and getSelectedType
     * can rely on a single match. No button is preselected, so the panel starts with
     * TYPE_NONE_SELECTED.
     */
    ButtonGroup radioBtnGroup = new ButtonGroup();
    /**
     * Icon set shared by every radio button: normal, selected and pressed states; rbr and rbrs are
     * the rollover states.
     */
    Icon rb;
    Icon rbs;
    Icon rbp;
    Icon rbr; //Radio button mouse in
    Icon rbrs; //Radio button mouse in and select
    JPanel jPanel8 = new JPanel();
    JButton btn_apply = new JButton();
  /**
   * Copied from parent.msg in the constructor; every confirmation and result dialog in this class
   * goes through it.
   */
  JOptionPanel msg1;
  CommunicationParamPanel commPara;
  /**
   * Previous HostBlockIoReqSecCountStatistics sample. It is null until getStatisticsPageValue has
   * run once, and each call replaces it with the new sample.
   */
  private EIObject oldObj=null;  
  /**
   * Stays -1 until getStatisticsPageValue reads the device tick period. It is the time divisor in
   * the rate formula.
   */
  float tickPeriod=-1.0f;  
  //For saving/restoring NVRAM operation
  static int opModifier = -1;
  /**
   * Holds the last SystemFunctionDlg created, either by the rolling firmware upgrade path (mode 1)
   * or the password-aware NVRAM restore path (mode 2).
   */
  SystemFunctionDlg sysFuncDlg;
  
    /**
     * msg1 must be taken from the parent before anything else, because later steps may show
     * dialogs through it.
     */
    public SystemFunctionPanel(MainFrame parent){
      this.parent=parent;
      msg1=this.parent.msg;
      // The order matters: jbInit creates the row panels that refresh hides or shows, and setText
      // fills the texts last. An exception is only printed, so the panel can be left partly built.
      try{
   			jbInit();		
   			// Sets the starting visibility of the fail-over rows from the device state; in dummy
   			// mode all rows stay visible.
   			refresh();      
   			setText();      
   	}catch(Exception e){
   			Tool.printDebugMsg(e);
   	    e.printStackTrace();
      }
    }

    /**
     * Builds the layout: the panel stacks two GroupBoxes and the Apply row vertically. Each option
     * sits in its own zero-gap, left-aligned FlowLayout panel, so a single row (jPanel9, jPanel10,
     * jPanel11) can be hidden without touching the others.
     */
    private void jbInit() throws Exception{
      groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
      // The texts set here are the same keys setText applies later, so the labels are correct even
      // before setText runs.
      groupBox_download.setLayout(verticalFlowLayout3);
      this.setLayout(verticalFlowLayout1);
      groupBox_system.setLabel(parent.getProperty("SysFun"));
      groupBox_system.setLayout(verticalFlowLayout2);
      rb_muteBeeper.setBackground(parent.secondBackground);
      rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
      rb_failOverPrimary.setBackground(parent.secondBackground);
      rb_failOverPrimary.setText(parent.getProperty("SysFunMsgFailOverPrimary"));
      rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));      
      rb_failOverSecondary.setBackground(parent.secondBackground);
      rb_deassert.setBackground(parent.secondBackground);
      rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
      // Each option row panel gets a FlowLayout with LEFT alignment and 0 horizontal and vertical
      // gaps, so the buttons line up with the box edge.
      jPanel1.setLayout(flowLayout1);
      jPanel2.setLayout(flowLayout2);
      jPanel3.setLayout(flowLayout3);
      jPanel9.setLayout(flowLayout9);
      jPanel10.setLayout(flowLayout10);
      jPanel11.setLayout(flowLayout11);
      jPanel12.setLayout(flowLayout12);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      flowLayout1.setHgap(0);
      flowLayout1.setVgap(0);
      flowLayout2.setAlignment(FlowLayout.LEFT);
      flowLayout2.setHgap(0);
      flowLayout2.setVgap(0);
      flowLayout3.setAlignment(FlowLayout.LEFT);
      flowLayout3.setHgap(0);
      flowLayout3.setVgap(0);      
      flowLayout9.setAlignment(FlowLayout.LEFT);
      flowLayout9.setHgap(0);
      flowLayout9.setVgap(0);      
      flowLayout10.setAlignment(FlowLayout.LEFT);
      flowLayout10.setHgap(0);
      flowLayout10.setVgap(0);            
      flowLayout11.setAlignment(FlowLayout.LEFT);
      flowLayout11.setHgap(0);
      flowLayout11.setVgap(0);            
      flowLayout12.setAlignment(FlowLayout.LEFT);
      flowLayout12.setHgap(0);
      flowLayout12.setVgap(0);
      rb_resetCtlr.setBackground(parent.secondBackground);
      rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
      rb_shutdownCtlr.setBackground(parent.secondBackground);
      rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
      rb_restoreFactoryDef.setBackground(parent.secondBackground);
      rb_restoreFactoryDef.setText(parent.getProperty("SysFunRestoreFactoryDefault"));
      
      rb_saveNvram.setBackground(parent.secondBackground);
      // The download, upload and NVRAM buttons all get a fixed 320x29 size, so two buttons share a
      // row in equal columns whatever their text length.
      rb_saveNvram.setMaximumSize(new Dimension(320, 29));
      rb_saveNvram.setMinimumSize(new Dimension(320, 29));
      rb_saveNvram.setPreferredSize(new Dimension(320, 29));
      rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
      jPanel4.setLayout(flowLayout4);
      jPanel5.setLayout(flowLayout5);
      jPanel6.setLayout(flowLayout6);
      flowLayout4.setAlignment(FlowLayout.LEFT);
      flowLayout4.setHgap(0);
      flowLayout4.setVgap(0);
      flowLayout5.setAlignment(FlowLayout.LEFT);
      flowLayout5.setHgap(0);
      flowLayout5.setVgap(0);
      flowLayout6.setAlignment(FlowLayout.LEFT);
      flowLayout6.setHgap(0);
      flowLayout6.setVgap(0);
      rb_restoreNvram.setBackground(parent.secondBackground);
      rb_restoreNvram.setMaximumSize(new Dimension(320, 29));
      rb_restoreNvram.setMinimumSize(new Dimension(320, 29));
      rb_restoreNvram.setPreferredSize(new Dimension(320, 29));
      rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
      rb_downloadFw.setBackground(parent.secondBackground);
      rb_downloadFw.setMaximumSize(new Dimension(320, 29));
      rb_downloadFw.setMinimumSize(new Dimension(320, 29));
      rb_downloadFw.setPreferredSize(new Dimension(320, 29));
      rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
      rb_downloadFwBr.setBackground(parent.secondBackground);
      rb_downloadFwBr.setMaximumSize(new Dimension(320, 29));
      rb_downloadFwBr.setMinimumSize(new Dimension(320, 29));
      rb_downloadFwBr.setPreferredSize(new Dimension(320, 29));
      rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
      rb_downloadNvram.setBackground(parent.secondBackground);
      rb_downloadNvram.setMaximumSize(new Dimension(320, 29));
      rb_downloadNvram.setMinimumSize(new Dimension(320, 29));
      rb_downloadNvram.setPreferredSize(new Dimension(320, 29));
      rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
      rb_uploadNvram.setBackground(parent.secondBackground);
      rb_uploadNvram.setMaximumSize(new Dimension(320, 29));
      rb_uploadNvram.setMinimumSize(new Dimension(320, 29));
      rb_uploadNvram.setPreferredSize(new Dimension(320, 29));
      rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
      btn_apply.setBackground(parent.buttonColor);
      btn_apply.setText(parent.getProperty("ButApply"));
      // The adapter forwards clicks to btn_apply_actionPerformed; all operations start from this
      // one button.
      btn_apply.addActionListener(new SystemFunctionPanel_btn_apply_actionAdapter(this));
      this.setBackground(parent.secondBackground);
      jPanel1.setBackground(parent.secondBackground);
      jPanel2.setBackground(parent.secondBackground);
      jPanel3.setBackground(parent.secondBackground);
      jPanel4.setBackground(parent.secondBackground);
      jPanel5.setBackground(parent.secondBackground);
      jPanel6.setBackground(parent.secondBackground);
      jPanel8.setBackground(parent.secondBackground);
      jPanel9.setBackground(parent.secondBackground);
      jPanel10.setBackground(parent.secondBackground);
      jPanel11.setBackground(parent.secondBackground);
      jPanel12.setBackground(parent.secondBackground);
      // System box rows from top to bottom: mute, reset, shutdown, fail-over primary (jPanel10),
      // fail-over secondary (jPanel9), deassert (jPanel11), factory default.
      groupBox_system.add(jPanel1, null);
      jPanel1.add(rb_muteBeeper, null);
      groupBox_system.add(jPanel2, null);
      jPanel2.add(rb_resetCtlr, null);
      groupBox_system.add(jPanel3, null);
      jPanel3.add(rb_shutdownCtlr, null);
      groupBox_system.add(jPanel3, null);
      jPanel3.add(rb_shutdownCtlr, null);
      groupBox_system.add(jPanel10, null);
      jPanel10.add(rb_failOverPrimary, null);
      groupBox_system.add(jPanel9, null);
      jPanel9.add(rb_failOverSecondary, null);
      groupBox_system.add(jPanel11, null);
      jPanel11.add(rb_deassert, null);
      groupBox_system.add(jPanel12, null);
      jPanel12.add(rb_restoreFactoryDef, null);
      // The system box is added above the download box, and the Apply row (jPanel8) goes last, at
      // the bottom.
      this.add(groupBox_system, null);
      this.add(groupBox_download, null);
      groupBox_download.add(jPanel4, null);
      groupBox_download.add(jPanel5, null);
      groupBox_download.add(jPanel6, null);
      jPanel6.add(rb_saveNvram, null);
      jPanel6.add(rb_restoreNvram, null);
      this.add(jPanel8, null);
      jPanel8.add(btn_apply, null);
      jPanel4.add(rb_downloadFw, null);
      jPanel4.add(rb_downloadFwBr, null);
      jPanel5.add(rb_downloadNvram, null);
      jPanel5.add(rb_uploadNvram, null);
      // Group membership is what makes the buttons exclusive; a button missing here could be
      // selected at the same time as another one, and getSelectedType would then report only the
      // first match in its order.
      radioBtnGroup.add(rb_muteBeeper);
      radioBtnGroup.add(rb_resetCtlr);
      radioBtnGroup.add(rb_shutdownCtlr);
      radioBtnGroup.add(rb_restoreFactoryDef);      
      radioBtnGroup.add(rb_downloadFw);
      radioBtnGroup.add(rb_downloadFwBr);
      radioBtnGroup.add(rb_downloadNvram);
      radioBtnGroup.add(rb_uploadNvram);
      radioBtnGroup.add(rb_saveNvram);
      radioBtnGroup.add(rb_restoreNvram);
      radioBtnGroup.add(rb_failOverPrimary);
      radioBtnGroup.add(rb_failOverSecondary);
      radioBtnGroup.add(rb_deassert);
      // Icons are fetched by name from the parent once and then shared by all buttons, so one
      // state looks the same on every option.
      rb =parent.getImageIcon("radioButton_none");
      rbs = parent.getImageIcon("radioButton_select");
      rbp = parent.getImageIcon("radioButton_press");
      rbr=parent.getImageIcon("radioButton_mouseIn");
      rbrs=parent.getImageIcon("radioButton_mouseInAndSelect");
      rb_muteBeeper.setIcon(rb);
      rb_muteBeeper.setPressedIcon(rbp);
      rb_muteBeeper.setRolloverIcon(rbr);
      rb_muteBeeper.setRolloverSelectedIcon(rbrs);
      rb_muteBeeper.setSelectedIcon(rbs);
      rb_failOverPrimary.setIcon(rb);
      rb_failOverPrimary.setPressedIcon(rbp);
      rb_failOverPrimary.setRolloverIcon(rbr);
      rb_failOverPrimary.setRolloverSelectedIcon(rbrs);
      rb_failOverPrimary.setSelectedIcon(rbs);
      rb_failOverSecondary.setIcon(rb);
      rb_failOverSecondary.setPressedIcon(rbp);
      rb_failOverSecondary.setRolloverIcon(rbr);
      rb_failOverSecondary.setRolloverSelectedIcon(rbrs);
      rb_failOverSecondary.setSelectedIcon(rbs);
      rb_deassert.setIcon(rb);
      rb_deassert.setPressedIcon(rbp);
      rb_deassert.setRolloverIcon(rbr);
      rb_deassert.setRolloverSelectedIcon(rbrs);
      rb_deassert.setSelectedIcon(rbs);      
      rb_resetCtlr.setIcon(rb);
      rb_resetCtlr.setPressedIcon(rbp);
      rb_resetCtlr.setRolloverIcon(rbr);
      rb_resetCtlr.setRolloverSelectedIcon(rbrs);
      rb_resetCtlr.setSelectedIcon(rbs);
      rb_shutdownCtlr.setIcon(rb);
      rb_shutdownCtlr.setPressedIcon(rbp);
      rb_shutdownCtlr.setRolloverIcon(rbr);
      rb_shutdownCtlr.setRolloverSelectedIcon(rbrs);
      rb_shutdownCtlr.setSelectedIcon(rbs);
      rb_restoreFactoryDef.setIcon(rb);
      rb_restoreFactoryDef.setPressedIcon(rbp);
      rb_restoreFactoryDef.setRolloverIcon(rbr);
      rb_restoreFactoryDef.setRolloverSelectedIcon(rbrs);
      rb_restoreFactoryDef.setSelectedIcon(rbs);      
      rb_downloadFw.setIcon(rb);
      rb_downloadFw.setPressedIcon(rbp);
      rb_downloadFw.setRolloverIcon(rbr);
      rb_downloadFw.setRolloverSelectedIcon(rbrs);
      rb_downloadFw.setSelectedIcon(rbs);
      rb_downloadFwBr.setIcon(rb);
      rb_downloadFwBr.setPressedIcon(rbp);
      rb_downloadFwBr.setRolloverIcon(rbr);
      rb_downloadFwBr.setRolloverSelectedIcon(rbrs);
      rb_downloadFwBr.setSelectedIcon(rbs);
      rb_downloadNvram.setIcon(rb);
      rb_downloadNvram.setPressedIcon(rbp);
      rb_downloadNvram.setRolloverIcon(rbr);
      rb_downloadNvram.setRolloverSelectedIcon(rbrs);
      rb_downloadNvram.setSelectedIcon(rbs);
      rb_uploadNvram.setIcon(rb);
      rb_uploadNvram.setPressedIcon(rbp);
      rb_uploadNvram.setRolloverIcon(rbr);
      rb_uploadNvram.setRolloverSelectedIcon(rbrs);
      rb_uploadNvram.setSelectedIcon(rbs);
      rb_saveNvram.setIcon(rb);
      rb_saveNvram.setPressedIcon(rbp);
      rb_saveNvram.setRolloverIcon(rbr);
      rb_saveNvram.setRolloverSelectedIcon(rbrs);
      rb_saveNvram.setSelectedIcon(rbs);
      rb_restoreNvram.setIcon(rb);
      rb_restoreNvram.setPressedIcon(rbp);
      rb_restoreNvram.setRolloverIcon(rbr);
      rb_restoreNvram.setRolloverSelectedIcon(rbrs);
      rb_restoreNvram.setSelectedIcon(rbs);
      // Each time the panel is attached to a displayed hierarchy, ancestorAdded calls refresh, so
      // the fail-over rows follow the current redundancy state whenever the page is shown.
      this.addAncestorListener(new AncestorListener() {
        public void ancestorAdded(AncestorEvent e) {
          this_ancestorAdded(e);
        }

        public void ancestorMoved(AncestorEvent e) {
        }

        public void ancestorRemoved(AncestorEvent e) {
          this_ancestorRemoved(e);
        }
      });
    }
	
	/**
	 * Ends the application after a controller reset. It stops the parent's threads right away,
	 * then on a worker thread waits 4 seconds, shows an info message, disposes the frame and exits
	 * the JVM.
	 */
	void showResetCtlrDlg()
	{
		// Called on the caller's thread before the worker starts, so the parent's threads are
		// closed before the delayed exit begins.
		parent.closeAllThreads();
     // Runs off the event thread, so the 4000 ms sleep does not freeze the UI.
     SwingWorker closer = new SwingWorker(){
       public Object construct() {
     		try
     		{
     			// Fixed 4-second delay; an interrupt skips the message and exit and only logs the
     			// exception.
     			Thread.sleep(4000);
     			// If the frame was already hidden during the wait, the worker returns without a
     			// message and without exiting.
     			if(!parent.isVisible())
     				return this;
     			msg1.showMessageDialog(parent.getProperty("SysFunMsgAfterReset"),parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
     			parent.dispose();		
     			// Reached once showMessageDialog returns; it ends the whole JVM, not just this
     			// frame.
     			System.exit(0);
     		}
   		catch (InterruptedException ex) {
   			Tool.printDebugMsg(ex);
   			ex.printStackTrace();
   		}
   		return this;
     }
     };
     closer.start();
	}
  
  /**
   * restore NVRAM operation
   */
  public void restoreNVRAM()
  {
    // Job key (0, 53) identifies the restore job in JobPool; the same key object is passed to the
    // worker thread.
    final JobKeyObject jobKey=new JobKeyObject(0,53,null);  	
    //Popup a dialog
    java.util.Date start =new java.util.Date();
  	// The predicted end is start plus 2 seconds, e.g. 12:00:00 gives 12:00:02. It is used only for
  	// the JobPool entry.
  	long sec=start.getTime()+2*1000;
  	Date predict=new java.util.Date(sec);	
  	// The dialog is built hidden, with its close button disabled and modal, so the user cannot
  	// dismiss it until jobFinish enables the buttons or disposes it.
  	final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunNvramRestoring"));
  	dlg.setVisible(false);
  	dlg.setCloseButtonState(false);
  	dlg.setModal(true);			
  	// The job is registered before any thread starts, so it is listed even if the worker fails
  	// right away.
  	parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunRestoreNvram"),start,predict,jobKey,false);  		
  	//Do actual restore operation
  	if(!parent.dummyMode)
  	{	  		
  		// The worker only creates and starts the job thread; the result arrives later through
  		// jobFinish.
  		SwingWorker worker = new SwingWorker() {
  			public Object construct() {
  				// Passes whether the firmware reports If_Restore_NVRAM_and_Password and the shared
  				// opModifier, so the thread can choose the restore variant.
  				SystemFunctionThread jobThread=new SystemFunctionThread(parent,jobKey,null,SystemFunctionThread.THREAD_TYPE_RESTORE_NVRAM,null,null,null,null,
  				  parent.isFwSupport("If_Restore_NVRAM_and_Password"), opModifier){
  					// Runs when the thread ends. status[0]==0 with status[1]==0 is success;
  					// status[0]==0 with status[1]==0xffff is success with a warning; anything else
  					// is failure.
  					public void jobFinish()
  					{           
  						// On full success the dialog stays open with the success text, and both
  						// close and reset buttons are enabled, so the user chooses the next step.
  						if(status[0]==0 && status[1]==0)
  						{	    						 
  							dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
  							dlg.setCloseButtonState(true);
  							dlg.setResetButtonState(true);
  						}  // Restored with warning
  						else if (status[0]==0 && status[1]==0xffff)
  						{
  							// With the warning result the progress dialog is removed first, then a
  							// separate warning dialog is shown.
  							dlg.setVisible(false);
  							dlg.dispose();
  							msg1.showMessageDialog(parent.getProperty("SysFunNvramRestoreWithError"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
  						}
  						else
  						{
  							// Failure also closes the progress dialog before showing the error, so
  							// the modal progress dialog does not stay on screen behind it.
  							dlg.setVisible(false);
  							dlg.dispose();
  							msg1.showMessageDialog(parent.getProperty("SysFunNvramRestoreFail"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
  						}
  					}
  				};	          
  				jobThread.start();
  				jobThread.setName("SystemFunctionPanel");
  			return this; } };
  		worker.start();
  		// Called after worker.start because a modal dialog blocks this thread; starting the worker
  		// afterwards would delay the job until the dialog closed.
  		dlg.setVisible(true);			
  	}
  	else
  	{
  		// In dummy mode a plain JobThread stands in for the device work, and its jobFinish always
  		// reports success.
  		SwingWorker worker = new SwingWorker() {
  			public Object construct() {
  				// This JobThread gets no payload (null), matching the real path, which passes no
  				// file.
  				JobThread jobThread=new JobThread(parent, jobKey,null)
  				{
  					public void jobFinish()
  					{           
  						dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
  						dlg.setCloseButtonState(true);			
  					}
  				};	          
  				jobThread.start();
  			return this; } };
  		worker.start();
  		dlg.setVisible(true);
  	}	    	
  }//End restoreNVRAM()
  
  //---------------System Function operation---------------
    public int getSelectedType()
    {
        // Tests the buttons in a fixed order and returns the code of the first selected one, or -1
        // when none is selected.
        int ret = TYPE_NONE_SELECTED;
        // Since the group allows one selection, only the mapping matters here, e.g. selecting
        // rb_failOverSecondary returns 9.
        if (rb_muteBeeper.isSelected())
            ret = TYPE_MUTE_BEEPER;
        else if (rb_resetCtlr.isSelected())
            ret = TYPE_RESET_CONTROLLER;
        else if (rb_shutdownCtlr.isSelected())
            ret = TYPE_SHUTDOWN_CONTROLLER;
        else if (rb_failOverPrimary.isSelected()||rb_failOverSecondary.isSelected())
        	ret=TYPE_FAIL_OVER;
        else if (rb_deassert.isSelected())
        	ret=TYPE_DEASSERT_RESET;
        else if (rb_downloadFw.isSelected())
            ret = TYPE_DOWNLOAD_FW;
        else if (rb_downloadFwBr.isSelected())
            ret = TYPE_DOWNLOAD_FWBR;
        else if (rb_downloadNvram.isSelected())
            ret = TYPE_DOWNLOAD_NVRAM;
        else if (rb_uploadNvram.isSelected())
            ret = TYPE_UPLOAD_NVRAM;
        else if (rb_saveNvram.isSelected())
            ret = TYPE_SAVE_NVRAM;
        else if (rb_restoreNvram.isSelected())
            ret = TYPE_RESTORE_NVRAM;
        else if (rb_restoreFactoryDef.isSelected())
        	ret = TYPE_RESTORE_FACTORY_DEFAULT;
        // Callers compare this against each TYPE constant; -1 matches no branch in the apply
        // handler, so Apply does nothing.
        return ret;
    }

  /**
   * Apply handler. It calls getSelectedType again in each else-if test and runs one branch. Each
   * branch asks for confirmation first, where 0 is the Yes choice, and most device calls are
   * skipped in dummy mode.
   */
  void btn_apply_actionPerformed(ActionEvent e)
  {
        // Mute beeper: a single synchronous device call after a Yes/No confirmation.
        if(getSelectedType()==TYPE_MUTE_BEEPER)
        {
            int result =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_1"), parent.getProperty("MessageTitleQuestion"),
		            JOptionPane.YES_NO_OPTION);
            // Both Yes and a live device are required; in dummy mode the confirmation has no
            // effect.
            if(0 == result && !parent.dummyMode)
            {
                try{
                    // Any exception is discarded, so the user gets no feedback on failure.
                    parent.getCurrentDevice().realDevice.systemFunction.MuteBeeper();
                }catch (Exception ex){}
            }
        }
        else if(getSelectedType()==TYPE_RESET_CONTROLLER)
        {
            // The confirmation text depends on support361FW: SysFunConfirm_2_361 when set,
            // SysFunConfirm_2 otherwise.
            int result =msg1.showConfirmDialog(parent.support361FW?
            		parent.getProperty("SysFunConfirm_2_361"):
            parent.getProperty("SysFunConfirm_2"), parent.getProperty("MessageTitleQuestion"),
		            JOptionPane.YES_NO_OPTION);
            // After Yes on a live device the reset thread and the exit sequence both start;
            // nothing happens in dummy mode.
            if(0 == result  && !parent.dummyMode)
            {
              // The reset thread is created and started inside a SwingWorker, and its result is
              // handled in jobFinish.
              SwingWorker worker = new SwingWorker() {
              public Object construct() {
                  // Sets userClose before forceClose, so the frame can tell this deliberate
                  // disconnect apart from a lost connection.
                  SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                  {
                      public void jobFinish()
                      {
                          try
                          {
                              parent.userClose=true;
                              parent.getCurrentDevice().realDevice.forceClose();
                          }
                          catch(Exception e){}
                      }
                  };
                  jobThread.start();
                  
              return this; } };
              worker.start();
              // Called right after the worker starts and without waiting for jobFinish; the
              // 4-second delay in showResetCtlrDlg is what gives the reset thread time to run.
              showResetCtlrDlg();
            }
        }
        else if(getSelectedType()==TYPE_SHUTDOWN_CONTROLLER)
        {
            // Three-way choice: result 0 selects operation 2, result 1 selects operation 3, and
            // Cancel or any other value returns without action.
            int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_3"), parent.getProperty("MessageTitleQuestion"),
		             JOptionPane.YES_NO_CANCEL_OPTION);
            // Starts at -1 but never reaches the device with that value, because the else case
            // returns first.
            int operation=-1;
            if(0 == ret_type)
                operation=2;
            else if (1==ret_type)
                operation=3;
            else
                return;
            // In dummy mode the confirmation is all that happens.
            if(!parent.dummyMode)
            {
                try{
                    // Synchronous call with the chosen operation; its return value decides whether
                    // a reset follow-up is needed.
                    int ret= parent.getCurrentDevice().realDevice.systemFunction.ResetShutDownEngageController(operation);
                    // Only operation 2 answered with 3 starts the reset thread and exit sequence,
                    // e.g. ret 3 for operation 3 does nothing more.
                    if(operation==2 && ret==3 && !parent.dummyMode)
                    {
                      SwingWorker worker = new SwingWorker() {
                      public Object construct() {
                          SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                          {
                              public void jobFinish()
                              {

                              }
                          };
                          jobThread.start();
                      return this; } };
                      worker.start();
                      showResetCtlrDlg();
                    }
                }
                catch(AgentException aEx){
                  // Exceptions are printed only; the user sees no message for a failed shutdown
                  // call.
                  Tool.printDebugMsg(aEx);
                 	aEx.printStackTrace();
                }
                catch(Exception ex){
                  Tool.printDebugMsg(ex);
                 	ex.printStackTrace();
                }
            }       
        }
        else if(getSelectedType()==TYPE_FAIL_OVER)
        {        	
        		// Fail-over is refused unless, after a fresh peripheral status read, the redundant
        		// status equals 18.
        		try {
        			// Reloads peripheral status so getRedundantStatus below reflects the device
        			// now and not an older read.
        			parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();        			
  					// Any value other than 18 shows the not-ready error and ends the handler
  					// before the confirmation.
  					if(parent.getCurrentDevice().realDevice.getRedundantStatus()!=18)
  					{
  						msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverNotReady")
  								,parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
  						return;
  					}
  				} catch (Exception ex) {}
  				// True when the primary row was chosen; it picks the confirmation text
  				// (SysFunConfirm_9 or SysFunConfirm_10) and, through target, the success text.
  				Boolean isSlotA=rb_failOverPrimary.isSelected();
  				int ret_type =msg1.showConfirmDialog(parent.getProperty(isSlotA?"SysFunConfirm_9":"SysFunConfirm_10")
  						, parent.getProperty("MessageTitleQuestion"),	JOptionPane.YES_NO_OPTION);
          if(0==ret_type)
          {
          	// A final one-element array carries the choice into the anonymous thread and its
          	// jobFinish, which read it as an Object and cast it back to Boolean.
          	final Object target[]=new Object[1];
        		target[0]=isSlotA;
          	if(!parent.dummyMode)
          	{
        		SwingWorker worker = new SwingWorker() {
      				public Object construct() {
      					// THREAD_TYPE_FAIL_CONTROLLER receives target, so the thread learns which
      					// side to fail over.
      					SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER, target) {
      						public void jobFinish()
      						{
      						// jobFinish shows the success text for the chosen side without reading
      						// status.
      						msg1.showMessageDialog(parent.getProperty(((Boolean)target[0])?"SysFunMsgFailOverPrimarySuccess":"SysFunMsgFailOverSecondarySuccess")); 
	        					// After fail-over the primary and secondary rows are hidden and
	        					// only the deassert row stays visible, the same rows refresh shows
	        					// for redundant status 63.
	        					jPanel9.setVisible(false);
	        					jPanel10.setVisible(false);
	        					jPanel11.setVisible(true);
      						}
      					};	          
      					jobThread.start();
      				return this; } };
        		worker.start();        		
          	}
      			else
      			{
	        			// Dummy mode skips the device but shows the same message and row changes,
	        			// so the UI flow can be tried without hardware.
	        			msg1.showMessageDialog(parent.getProperty(((Boolean)target[0])?"SysFunMsgFailOverPrimarySuccess":"SysFunMsgFailOverSecondarySuccess"));
	        			jPanel9.setVisible(false);
	        			jPanel10.setVisible(false);
	        			jPanel11.setVisible(true);
      			}
          }
        }
        else if(getSelectedType()==TYPE_DEASSERT_RESET)
        {
        		// Deassert reset has no readiness check; after Yes it runs the deassert thread, or
        		// only the UI update in dummy mode.
        		int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_11")	, parent.getProperty("MessageTitleQuestion"),	JOptionPane.YES_NO_OPTION);
            if(0==ret_type)
            {
            	if(!parent.dummyMode)
            	{
          		SwingWorker worker = new SwingWorker() {
        				public Object construct() {
        					// On finish it restores the fail-over layout: primary and secondary
        					// rows visible, deassert row hidden, the reverse of the fail-over
        					// branch.
        					SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER) {
        						public void jobFinish()
        						{
        							msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
        							// These are the same rows refresh shows for redundant status
        							// 18.
        							jPanel9.setVisible(true);
	          					jPanel10.setVisible(true);
	          					jPanel11.setVisible(false);
        						}
        					};	          
        					jobThread.start();
        				return this; } };
          		worker.start();
            	}
        			else
        			{
	        				msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
	        				jPanel9.setVisible(true);
	          			jPanel10.setVisible(true);
	          			jPanel11.setVisible(false);
        			}
            }
        }
        else if(getSelectedType() == TYPE_DOWNLOAD_FW)
        {
            // Firmware download: confirm, pick a file, run the download job, then take one of
            // three follow-ups chosen by support347FW and the Rolling_FW_Upgrade customization.
            int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_4"), parent.getProperty("MessageTitleQuestion"),
		             JOptionPane.YES_NO_OPTION);
            if(0==ret_type)
            {
                // The chooser opens in the working directory "."; a cancelled chooser ends the
                // branch silently.
                JFileChooser fc = new JFileChooser(".");
	            fc.setDialogTitle(parent.getProperty("SysFunConfirm_4Title"));
	            // rc is final only so it could be captured; it is tested right away.
	            final int rc = fc.showOpenDialog(parent);
	            if (rc == JFileChooser.APPROVE_OPTION)
	            {
	              	// Final so the anonymous thread can pass it as the firmware file argument.
	              	final File fw = fc.getSelectedFile();
            		// Job key (0, 48) tags the firmware download in JobPool.
            		final JobKeyObject jobKey=new JobKeyObject(0,48,null);
                // Two slots so both download branches use the same payload shape: slot 0 holds the
                // firmware and slot 1 stays null here (the FW+BR branch fills it).
                final Object obj[] = new Object[2];
                obj[0] = fw;
		              java.util.Date start =new java.util.Date();
            		// Predicted end is start plus 10000 ms, used only for the JobPool entry.
            		long sec=start.getTime()+10000;
            		Date predict=new java.util.Date(sec);
		              // The progress dialog is hidden, has no close button and is modal until
		              // jobFinish changes or disposes it.
		              final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunFwDownloading"));
		              dlg.hide();
		              dlg.setCloseButtonState(false);
		              dlg.setModal(true);		              
		              // Registered with the SysFunConfirm_4Title text before the worker starts.
		              parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunConfirm_4Title"),start,predict,jobKey,false);
		              // Only a live device runs SystemFunctionThread; dummy mode uses a plain
		              // JobThread that ends with the flash-programming message.
		              if(!parent.dummyMode)
		              {
		              	SwingWorker worker = new SwingWorker() {
  				              public Object construct() {
  					              // The file goes both in obj and as a direct argument; the three
  					              // nulls are slots this job type does not use.
  					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW,fw,null,null,null)
  					              {
  						              // The three tests below cover every combination: without
  						              // support347FW; with it and Rolling_FW_Upgrade inactive;
  						              // with it and the customization active.
  						              public void jobFinish()
  					            	  {
  						            	  // Without support347FW an engage-firmware thread is
  						            	  // started first, before status is checked, so it runs
  						            	  // whether or not the download succeeded.
  						            	  if(!parent.support347FW)
  						            	  {
  							            	  // Nested worker, so the engage thread is created and
  							            	  // started off the thread running this jobFinish.
  							            	  SwingWorker worker = new SwingWorker() {
  	  				              public Object construct() {
  	  					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE)
  	  					              {
  	  						              public void jobFinish()
  	  					            	  {
  	  					            	  }};
  	  				              jobThread.start();
  		              return this; } };
  	              worker.start();
  		          // status[0]==0 means the download succeeded; status[1] then picks between a
  		          // notice (1) and a reset prompt (any other value).
  		          if(status[0]==0)
  	            {	              	
  		            // status[1]==1 closes the progress dialog and shows SysFunConfirm_13 as a
  		            // notice; no reset is offered.
  		            if (status[1]==1)
  		            {
  		            	dlg.dispose();
                  msg1.showMessageDialog(
                      parent.getProperty("SysFunConfirm_13"),
                      parent.getProperty("MessageTitleNotify"),
                      JOptionPane.INFORMATION_MESSAGE);
  		            }
  		            else
  		            {
  				            // Other success values keep the dialog open with the reset-controller
  				            // text and enable its close and reset buttons.
  				            dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
  				            dlg.setCloseButtonState(true);
  				            dlg.setResetButtonState(true);
  			            }
  	            }
  		          else
  	            {
  		            // Failure on this path shows SysFunFwBrDownloadFail, the same key the FW+BR
  		            // branch uses.
  		            dlg.dispose();
  		            msg1.showMessageDialog(parent.getProperty("SysFunFwBrDownloadFail"));
  	            }
  		            }
  						            	  else if(!parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW)
  						            	  {
  						            		// With support347FW and no rolling upgrade, success
  						            		// closes the dialog and asks two questions in turn;
  						            		// only Yes to both resets the controller.
  						            		if (status[0]==0) {
  						            			  dlg.dispose();
  						            			  // First question (SysFunConfirm_20 plus " ?"); No
  						            			  // here ends the flow with the new firmware loaded
  						            			  // and no reset.
  						            			  if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20") + " ?",
  						            					  	  parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
  						            				  // Second, warning-titled question
  						            				  // (SysFunConfirm_19); No here also skips the reset.
  						            				  if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19") + " ?",
  						            					  	  parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION)) {
  						            					  // Same reset sequence as the Reset Controller
  						            					  // option, with an empty jobFinish, because
  						            					  // showResetCtlrDlg ends the application anyway.
  						            					  SwingWorker worker = new SwingWorker() {
                                  public Object construct() {
                                  SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                                  {
                                      public void jobFinish()
                                      {
                                      }
                                  };
                                  jobThread.start();
                                  
                              return this; } };
                              worker.start();
                              showResetCtlrDlg();	
  						            			  }
  						            		  }
  						            		  }else {
  	             		            		// On failure the dialog is hidden and disposed before
  	             		            		// the failure message is shown.
  	             		            		dlg.setVisible(false);
  	             		            		dlg.dispose();
  	             		            		msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
  						            		  }
  						            	  }
  						            	 else if(parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW) {
  				              // Rolling upgrade path: status[1]==1 hands off to SystemFunctionDlg
  				              // in mode 1 instead of offering a reset.
  				              if (status[0]==0) {
  				            	  if (status[1]==1)
  					            	{
  				            		  dlg.dispose();
  				            		  // Closes the progress dialog first, then opens the mode 1
  				            		  // dialog, stored in sysFuncDlg.
  				            		  sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"), true, 1);
  					            	}
  					              else{
  					              	dlg.dispose();
  					              	// Any other success value asks the same two questions as the
  					              	// non-rolling path before resetting.
  					              	if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+ " ?", 
  					              			parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {  		            
  					              		if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+ " ?", 
  					              				parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION)) {
  					              			SwingWorker worker = new SwingWorker() {
            		                        public Object construct() {
            		                        SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
            		                        {
            		                            public void jobFinish()
            		                            {
            		                            }
            		                        };
            		                        jobThread.start();
            		                        
            		                    return this; } };
            		                    worker.start();
            		                    showResetCtlrDlg();
  					              		}
  					              	}
  					              }
  				              }else {
  			            		// Failure message is SysFunFwDownloadFail on both support347FW
  			            		// paths.
  			            		dlg.dispose();
  			            		msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
  							  }
  				            	 }
  					              	
  	              }
  		          };
  		          // The thread starts inside construct; the worker returns at once and does not
  		          // wait for the download.
  		          jobThread.start();
  		          return this; } };
  	              worker.start();
		              // Shown after worker.start because the modal dialog blocks here until
		              // jobFinish disposes it or the user closes it.
		              dlg.setVisible(true);
		              }
		              else
			      {
      				// Dummy path: the JobThread gets the same key and payload, then leaves the
      				// dialog open with the flash-programming text and close and reset enabled.
      				SwingWorker worker = new SwingWorker() {
        				public Object construct() {
        					JobThread jobThread=new JobThread(parent, jobKey, obj)
        					{
        						public void jobFinish()
        						{
        							dlg.setMsg(parent.getProperty("SysFunFlashProgramming"));
        							dlg.setCloseButtonState(true);			
        							dlg.setResetButtonState(true);
        						}
        					};	          
        					jobThread.start();
        				return this; } };
        			worker.start();
	              dlg.setVisible(true);
			      }
	            }
            }
        }
        else if((getSelectedType() == TYPE_DOWNLOAD_FWBR) 
        		)
        {
            // Boot record plus firmware download: confirm, pick two files in sequence, then the
            // same follow-up logic as the firmware-only branch.
            int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_5"), parent.getProperty("MessageTitleQuestion"),
		            JOptionPane.YES_NO_OPTION);
            if(0==ret_type)
            {
                // One chooser is reused for both picks, so the second dialog opens where the first
                // one ended.
                JFileChooser fc = new JFileChooser(".");
		            fc.setDialogTitle(parent.getProperty("SysFunDlBootrec"));
		            // First pick is the boot record file.
		            int rc = fc.showOpenDialog(parent);
		            // Cancelling the boot record pick leaves the whole handler.
		            if (rc != JFileChooser.APPROVE_OPTION)
		              return;
            		final File br = fc.getSelectedFile();
            		// Only the title changes for the second pick; the firmware file comes next.
            		fc.setDialogTitle(parent.getProperty("SysFunDlFw"));
            		rc = fc.showOpenDialog(parent);
            		// Cancelling the firmware pick ends the branch without a job, even though a
            		// boot record was chosen.
            		if (rc == JFileChooser.APPROVE_OPTION)
            		{
              		final File fw = fc.getSelectedFile();
            		// Job key (0, 49) tags the combined download.
            		final JobKeyObject jobKey=new JobKeyObject(0,49,null);
                final Object obj[] = new Object[2];
                obj[0] = fw;
                // Slot 0 holds the firmware and slot 1 the boot record; both are also passed
                // directly to the thread.
                obj[1] = br;
	              java.util.Date start =new java.util.Date();
            		// Same 10-second prediction as the firmware-only download.
            		long sec=start.getTime()+10000;
            		Date predict=new java.util.Date(sec);
	              // Hidden, modal, close disabled until jobFinish acts, as in the other download
	              // branches.
	              final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunFwBrDownloading"));
	              dlg.hide();
	              dlg.setCloseButtonState(false);
	              dlg.setModal(true);
	              // Registered under the SysFunDlFwWithBr title.
	              parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunDlFwWithBr"),start,predict,jobKey,false);
	              if(!parent.dummyMode)
	              {
		              SwingWorker worker = new SwingWorker() {
				              public Object construct() {
					              // The firmware and boot record files fill the two file slots;
					              // the remaining two are null.
					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FWBR,fw,br,null,null)
					              {
						              // Same three-way choice on support347FW and
						              // Rolling_FW_Upgrade as the firmware-only handler, with the
						              // same texts.
						              public void jobFinish()
					            	  {
						            	  // Without support347FW the engage-firmware thread starts
						            	  // before status is read.
						            	  if(!parent.support347FW)
						            	  {
							            	  SwingWorker worker = new SwingWorker() {
	  				              public Object construct() {
	  					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE)
	  					              {
	  						              public void jobFinish()
	  					            	  {
	  					            	  }};
	  				              jobThread.start();
		              return this; } };
	              worker.start();
		          // Success splits on status[1]: 1 gives the SysFunConfirm_13 notice, other values
		          // leave reset available in the dialog.
		          if(status[0]==0)
	            {	              	
		            if (status[1]==1)
		            {
		            dlg.dispose();
                msg1.showMessageDialog(
                    parent.getProperty("SysFunConfirm_13"),
                    parent.getProperty("MessageTitleNotify"),
                    JOptionPane.INFORMATION_MESSAGE);
		            }
		            else
		            {
				            // The dialog stays open with the reset text and the reset button
				            // enabled.
				            dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
				            dlg.setCloseButtonState(true);
				            dlg.setResetButtonState(true);
			            }
	            }
		          else
	            {
		            		// Failure shows the SysFunFwBrDownloadFail message.
		            		dlg.dispose();
		            		msg1.showMessageDialog(parent.getProperty("SysFunFwBrDownloadFail"));
	            }
		            }
						            	 else if(!parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW)
						            	  {
						            		// Success asks SysFunConfirm_20 and then
						            		// SysFunConfirm_19; only two Yes answers start the
						            		// reset and exit.
						            		if (status[0]==0) {
						            			  dlg.dispose();
						            			  if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20") + " ?",
						            					  	  parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
						            				  if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19") + " ?",
						            					  	  parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION)) {
						            					  SwingWorker worker = new SwingWorker() {
                                public Object construct() {
                                SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
                                {
                                    public void jobFinish()
                                    {
                                    }
                                };
                                jobThread.start();
                                
                            return this; } };
                            worker.start();
                            showResetCtlrDlg();	
						            			  }
						            		  }
						            		  }else {
	             		            		dlg.dispose();
	             		            		msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
						            		  }
						            	  }
						            	 else if(parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW) {
				              // Rolling path: status[1]==1 hands off to SystemFunctionDlg mode 1,
				              // other success values use the two-question reset flow.
				              if (status[0]==0) {
				            	  if (status[1]==1)
					            	{
				            		    dlg.dispose();
				            		    // Progress dialog is disposed just before, so the new
				            		    // dialog is the only one left open.
				            		    sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"), true, 1);
					            	}
					              else{
					              	dlg.dispose();
					              	if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_20")+ " ?", 
					              			parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {  		            
					              		if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19")+ " ?", 
					              				parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION)) {
					              			SwingWorker worker = new SwingWorker() {
          		                        public Object construct() {
          		                        SystemFunctionThread jobThread=new SystemFunctionThread(parent,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
          		                        {
          		                            public void jobFinish()
          		                            {
          		                            }
          		                        };
          		                        jobThread.start();
          		                        
          		                    return this; } };
          		                    worker.start();
          		                    showResetCtlrDlg();
					              		}
					              	}
					              }
				            	}else {
			              		dlg.dispose();
			              		msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
							  }
				              }
					              	
	              }
		          };
		          jobThread.start();
		          return this; } };
	              worker.start();
	              // Shown only after the worker starts, for the same modal-blocking reason as the
	              // other branches.
	              dlg.setVisible(true);
		              }
		              else
			      {
        				// Dummy mode simulates success with the flash-programming text and enabled
        				// buttons.
        				SwingWorker worker = new SwingWorker() {
          				public Object construct() {
          					JobThread jobThread=new JobThread(parent, jobKey, obj)
          					{
          						public void jobFinish()
          						{
          							// Same final dialog state as the firmware-only dummy path.
          							dlg.setMsg(parent.getProperty("SysFunFlashProgramming"));
          							dlg.setCloseButtonState(true);			
          							dlg.setResetButtonState(true);
          						}
          					};	          
          					jobThread.start();
          				return this; } };
          			worker.start();
	              dlg.setVisible(true);
			      }
            		}
            }
        }
        else if(getSelectedType() == TYPE_DOWNLOAD_NVRAM)
        {
                
                // NVRAM download: confirm, pick a file to send, then run the download job with a
                // progress dialog.
                int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_6"), parent.getProperty("MessageTitleQuestion"),
		             JOptionPane.YES_NO_OPTION);
            if(0==ret_type)
            {
                // Starts in the working directory; cancel ends the branch.
                JFileChooser fc = new JFileChooser(".");
                
	            fc.setDialogTitle(parent.getProperty("SysFunDlNvram"));
	            // An open dialog, because the chosen file is read and sent to the device.
	            int rc = fc.showOpenDialog(parent);
	            if(rc == JFileChooser.APPROVE_OPTION)
	            {
              		// Final so the thread can take it as its NVRAM file argument.
              		final File nvram = fc.getSelectedFile();
            		// Job key (0, 50) tags the NVRAM download.
            		final JobKeyObject jobKey=new JobKeyObject(0,50,null);
                final Object obj[] = new Object[2];
                obj[0] = nvram;
		              java.util.Date start =new java.util.Date();
            		// Predicted end is start plus 2000 ms, for JobPool display only.
            		long sec=start.getTime()+2000;
            		Date predict=new java.util.Date(sec);		
		              // Unlike the other branches it skips hide(); a newly built dialog is not
		              // visible until setVisible(true) anyway.
		              final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunNvramDownloading"));
		              dlg.setCloseButtonState(false);
		              dlg.setModal(true);			
		              // Registered under the SysFunDlNvram title before the thread starts.
		              parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunDlNvram"),start,predict,jobKey,false);
		              if(!parent.dummyMode)
		              {
		              	SwingWorker worker = new SwingWorker() {
  				              public Object construct() {
  					              // The file goes in the last argument slot; the firmware and boot
  					              // record slots are null.
  					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM,null,null,null,nvram)
  					              {
  						              public void jobFinish()
  					            	  {
  						            	  // Only status[0] is checked: 0 keeps the dialog open
  						            	  // with success text and close and reset enabled,
  						            	  // anything else closes it and shows the failure.
  						            	  if(status[0]==0)
  	              				{	    						 
  							              dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
  							              dlg.setCloseButtonState(true);
  							              dlg.setResetButtonState(true);
  	              				}
  						            	  else
  	              				{
  	              					// Hides and disposes the modal dialog so the failure message
  	              					// is not hidden behind it.
  	              					dlg.setVisible(false);
  	              					dlg.dispose();                                              
  	              					msg1.showMessageDialog(parent.getProperty("SysFunNvramDownloadFail"));
  	              				}
  					            	  
  					              }
  					              
  				              };	          
  				              jobThread.start();
  				              return this; } };
  			              worker.start();
  			              // Started after the worker, since a modal dialog blocks this thread.
  			              dlg.setVisible(true);			
		              }
		              else
			      {
            				SwingWorker worker = new SwingWorker() {
              				public Object construct() {
              					// Dummy mode ends in the same dialog state as a real success.
              					JobThread jobThread=new JobThread(parent, jobKey, obj)
              					{
              						public void jobFinish()
              						{
              							// Enables reset, matching the real success path.
              							dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
              							dlg.setCloseButtonState(true);
              							dlg.setResetButtonState(true);
              						}
              					};	          
              					jobThread.start();
              				return this; } };
              			worker.start();
			              dlg.setVisible(true);
			      }			
	            }
            }
        }
        else if(getSelectedType() == TYPE_UPLOAD_NVRAM)
        {
                // NVRAM upload: confirm, choose a target file, then read the NVRAM from the device
                // into it.
                int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_7"), parent.getProperty("MessageTitleQuestion"),
		            JOptionPane.YES_NO_OPTION);
            if(0==ret_type)
            {
                JFileChooser fc = new JFileChooser(".");
                
        	    	fc.setDialogTitle(parent.getProperty("SysFunUlNvram"));
        	    	// A save dialog, since the file is the destination.
        	    	int rc = fc.showSaveDialog(parent);
                if(rc == JFileChooser.APPROVE_OPTION)
                {
              		 // Final so the thread receives it as the NVRAM file argument.
              		 final File nvram = fc.getSelectedFile();
            		 // Job key (0, 51) tags the upload.
            		 final JobKeyObject jobKey=new JobKeyObject(0,51,null);
                 final Object obj[] = new Object[2];
                 obj[0] = nvram;
	               java.util.Date start =new java.util.Date();
            		 long sec=start.getTime()+2000;
            		 Date predict=new java.util.Date(sec);		
	               final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunNvramUploading"));
	               dlg.hide();
	               dlg.setCloseButtonState(false);
	               dlg.setModal(true);           		
	               parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunUlNvram"),start,predict,jobKey,false);
	               if(!parent.dummyMode)
	               {
		               SwingWorker worker = new SwingWorker() {
  				              public Object construct() {
  					              // Same argument layout as the NVRAM download, with the upload
  					              // thread type.
  					              SystemFunctionThread jobThread=new SystemFunctionThread(parent, jobKey,obj,SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM,null,null,null,nvram)
  					              {
  						              public void jobFinish()
  					            	  {
  						            	  // The progress dialog is always disposed first, then a
  						            	  // separate info or error dialog reports the result.
  						            	  dlg.dispose();
              		          // status[0]==0 counts as success; any other value shows the error
              		          // text.
              		          if(status[0]==0)
              		          {
                                            msg1.showMessageDialog(
                                                parent.getProperty("SysFunNvramUploadSuccess"),
                                                parent.getProperty("notificationDialogTitle_Notify"),
                                                JOptionPane.INFORMATION_MESSAGE);

              		          }
              		          else
              		          {
                                            msg1.showMessageDialog(
                                                parent.getProperty("SysFunNvramUploadFail"),
                                                parent.getProperty("notificationDialogTitle_Error"),
                                                JOptionPane.ERROR_MESSAGE);
                                        }
  					            	  
  					              }
  					              
  				              };	          
  				              jobThread.start();
  				              return this; } };
  			              worker.start();
  			              dlg.setVisible(true);
  		              }
		              else
			      {
            				SwingWorker worker = new SwingWorker() {
              				public Object construct() {
              					// Dummy mode leaves the dialog open with the success text and only
              					// close enabled; no reset is offered for an upload.
              					JobThread jobThread=new JobThread(parent, jobKey, obj)
              					{
              						public void jobFinish()
              						{
              							// Matches the real success text, but keeps it in the
              							// progress dialog instead of a separate notice.
              							dlg.setMsg(parent.getProperty("SysFunNvramUploadSuccess"));
              							dlg.setCloseButtonState(true);
              						}
              					};	          
              					jobThread.start();
              				return this; } };
              			worker.start();
			              dlg.setVisible(true);
			      }
            		}
            }
        }
        else if(getSelectedType() == TYPE_SAVE_NVRAM)
        {
          // Saving NVRAM needs at least one LD on the device; with an empty LDs list a warning is
          // shown and nothing else happens.
          if(parent.getCurrentDevice().LDs.size() <= 0)
          {
            msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"), 
                parent.getProperty("notificationDialogTitle_Warning"),
                JOptionPane.WARNING_MESSAGE);
            return;        	
          }
          // The confirmation comes only after the LD check passes.
          int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_8"), parent.getProperty("MessageTitleQuestion"),
		          JOptionPane.YES_NO_OPTION);
          if(0==ret_type)
          {
            // Job key (0, 52) tags the save; no file is involved.
            final JobKeyObject jobKey=new JobKeyObject(0,52,null);
	          java.util.Date start =new java.util.Date();
      		  long sec=start.getTime()+2000;
	          Date predict=new java.util.Date(sec);			
	          final FreezedDialog dlg=new FreezedDialog(parent,parent.getProperty("SysFunNvramSaving"));
	          dlg.hide();
	          dlg.setCloseButtonState(false);
	          dlg.setModal(true);
	          // Registered with a 2-second prediction under the SysFunSaveNvram title.
	          parent.getCurrentDevice().JobPool.addJob(2,parent.getProperty("SysFunSaveNvram"),start,predict,jobKey,false);	  			
	          if(!parent.dummyMode)
	          {
		          SwingWorker worker = new SwingWorker() {
  				        public Object construct() {
  					        // Gets the same firmware feature flag as restore but a fixed -1
  					        // modifier instead of opModifier.
  					        SystemFunctionThread jobThread=new SystemFunctionThread(parent, jobKey,null,SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM,null,null,null,null,
  					          parent.isFwSupport("If_Restore_NVRAM_and_Password"), -1)					        
  					        {
  				            public void jobFinish()
  				            {
  					            // The dialog is disposed before any result is shown, so each
  					            // outcome shows its own separate dialog.
  					            dlg.dispose();
            		        // Same three-way reading as restore: (0,0) success, (0,0xFFFF)
            		        // warning, anything else error.
            		        if(status[0]==0 && status[1]==0)
            		        {
                              msg1.showMessageDialog(
                                  parent.getProperty("SysFunNvramSaveSuccess"),
                                  parent.getProperty("notificationDialogTitle_Notify"),
                                  JOptionPane.INFORMATION_MESSAGE);

            		        }
            		        else if(status[0]==0 && status[1]==0xFFFF)
            		        {
                              // Warning result: the save completed with errors.
                              msg1.showMessageDialog(parent.getProperty("SysFunNvramSaveWithError")
                      				,parent.getProperty("notificationDialogTitle_Warning"),
                                  JOptionPane.WARNING_MESSAGE);
                        }
            		        else
            		        {
                              // Any other status pair, e.g. status[0]==1, is reported as failure.
                              msg1.showMessageDialog(
                                  parent.getProperty("SysFunNvramSaveFail"),
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
                        }
  				            }						            	  
  					        };	          
  					        jobThread.start();
  					        return this; } };
  				        worker.start();
  				        dlg.setVisible(true);
	          }
	          else
	          {
        				SwingWorker worker = new SwingWorker() {
          				public Object construct() {
          					// Dummy mode keeps the dialog open with the success text and enables
          					// only close.
          					JobThread jobThread=new JobThread(parent, jobKey,null){
          						public void jobFinish(){
          							dlg.setMsg(parent.getProperty("SysFunNvramSaveSuccess"));
          							dlg.setCloseButtonState(true);
          						}};
          					jobThread.start();
          				return this; } };
          			worker.start();
	            dlg.setVisible(true);
	          }
	        }
        }
        else if(getSelectedType() == TYPE_RESTORE_NVRAM)
        {
          // Same LD requirement as saving; restore is refused when the device has no LDs.
          if(parent.getCurrentDevice().LDs.size() <= 0)
          {
            msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"), 
                parent.getProperty("notificationDialogTitle_Warning"),
                JOptionPane.WARNING_MESSAGE);
            return;        	
          }
          // Without the If_Restore_NVRAM_and_Password feature a plain Yes/No confirmation leads to
          // restoreNVRAM.
          if (!parent.isFwSupport("If_Restore_NVRAM_and_Password")) {
	          int ret_type =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_12"), parent.getProperty("MessageTitleQuestion"),
			          JOptionPane.YES_NO_OPTION);
	          if(0==ret_type) {
	            // restoreNVRAM uses the current static opModifier.
	            restoreNVRAM();
	          }
          } else {
        	  // With the feature, SystemFunctionDlg in mode 2 handles the restore choice, and
        	  // restoreNVRAM is not called from this branch.
        	  sysFuncDlg = new SystemFunctionDlg(parent,parent.getProperty("SysFunConfirm_18"), true, 2);
        	  if (opModifier == -1)
        		  return;
          }
        }
        else if(getSelectedType() == TYPE_RESTORE_FACTORY_DEFAULT)
        {
            // Factory default restore: after Yes on a live device, one synchronous call with
            // argument 0x00.
            int result =msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_15"), parent.getProperty("MessageTitleQuestion"),
		            JOptionPane.YES_NO_OPTION);
            // In dummy mode the confirmation does nothing.
            if(0 == result && !parent.dummyMode)
            {
                try{
                	parent.getCurrentDevice().realDevice.systemFunction.RestoreFactoryDefault(0x00);
  				        // The success message is shown only if RestoreFactoryDefault returned
  				        // without an exception.
  				        msg1.showMessageDialog(parent.getProperty("SysFunRestoreFactoryDefaultSuccess"));
                }catch(Exception ex){
                	// On failure the exception is printed only; no error message is shown.
                	Tool.printDebugMsg(ex);
                 	ex.printStackTrace();
                }
            }
        }
	    }

	/**
	 * Shows only the fail-over rows that fit the device's current redundancy configuration and
	 * status. All three rows are hidden first, then at most one set is shown again.
	 */
	public void refresh()
	{
		// In dummy mode it returns before hiding anything, so every row built by jbInit stays
		// visible.
		if(parent.dummyMode)
			return;
		// Hidden first, so a state that matches no case below leaves all fail-over rows hidden.
		jPanel9.setVisible(false);
		jPanel10.setVisible(false);
		jPanel11.setVisible(false);
			// A failed status reload is ignored, and the checks below run on whatever the device
			// object holds.
			try {
				parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
			} catch (Exception ex) {}
			// Requires a nonzero configuration whose low three bits are not all set. E.g. 5:
			// 5&7=5, rows may show; 7 or 15: &7 gives 7, rows stay hidden; 0: rows stay hidden.
			if(parent.getCurrentDevice().realDevice.getRedundantCfg()!=0 
					&& (parent.getCurrentDevice().realDevice.getRedundantCfg() & 7)!=7)
			{
				// Status 18 shows the primary and secondary rows, the same value the fail-over
				// branch requires before it runs.
				if(parent.getCurrentDevice().realDevice.getRedundantStatus()==18)
				{
					// Status 63 shows only the deassert row instead; any other status leaves all
					// three hidden.
					jPanel9.setVisible(true);
        			jPanel10.setVisible(true);
				}
				else if(parent.getCurrentDevice().realDevice.getRedundantStatus()==63)
					jPanel11.setVisible(true);
			}
	}

    /**
     * No action when the panel leaves its hierarchy; the rows are set again by refresh when it is
     * next added.
     */
    void this_ancestorRemoved(AncestorEvent e)
    {
    }

    /**
     * Refreshing here makes the fail-over rows follow the device each time the page is shown.
     */
    void this_ancestorAdded(AncestorEvent e)
    {
    		refresh();
    }
  	/**
  	 * Reloads every label and tooltip from parent.getProperty, so calling it after the language
  	 * changes updates the panel. Tooltips repeat the label text.
  	 */
  	public void setText(){
  		groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
  	  groupBox_system.setLabel(parent.getProperty("SysFun"));
  	  rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
  	  rb_failOverPrimary.setText(parent.getProperty("SysFunMsgFailOverPrimary"));
  	  rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));  	  
  	  // The fail-over tooltips carry the full text, which helps when the label does not fit its
  	  // row.
  	  rb_failOverPrimary.setToolTipText(parent.getProperty("SysFunMsgFailOverPrimary"));
  	  rb_failOverSecondary.setToolTipText(parent.getProperty("SysFunMsgFailOverSecondary"));
  	  rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
  	  rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
  	  rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
  	  rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
  	  rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
  	  rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
  	  rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
  	  rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
  	  rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
  	  rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
  	  rb_restoreFactoryDef.setText(parent.getProperty("SysFunRestoreFactoryDefault"));
  	  // Each option's tooltip uses the same property key as its label.
  	  rb_muteBeeper.setToolTipText(parent.getProperty("SysFunMuteBeep"));
  	  rb_deassert.setToolTipText(parent.getProperty("SysFunMsgFailOverDeassert"));
  	rb_resetCtlr.setToolTipText(parent.getProperty("SysFunResetCtlr"));
  	  rb_shutdownCtlr.setToolTipText(parent.getProperty("SysFunShutCtlr"));
  	  rb_saveNvram.setToolTipText(parent.getProperty("SysFunSaveCfgToDrive"));
  	  rb_restoreNvram.setToolTipText(parent.getProperty("SysFunLoadCfgFromDrive"));
  	  rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
  	  rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
  	  rb_downloadFwBr.setToolTipText(parent.getProperty("SysFunDlFwBr"));
  	  rb_downloadNvram.setToolTipText(parent.getProperty("SysFunDlNvram"));
  	  rb_uploadNvram.setToolTipText(parent.getProperty("SysFunUlNvram"));
  	rb_restoreFactoryDef.setToolTipText(parent.getProperty("SysFunRestoreFactoryDefault"));
  	  // The Apply button gets only its tooltip here; its label text is set once in jbInit.
  	  btn_apply.setToolTipText(parent.getProperty("ButApply"));
    }
      
    /*
     * Get the host transfer rate. unit is MB/second.
     */
    public float getStatisticsPageValue() 
    {
        // Returns the host transfer rate since the previous call: sectors read plus written, minus
        // the previous sample's totals, divided by 2048, by tickPeriod and by the tick difference.
        // E.g. 4096 sectors over 4 ticks of 0.5 gives 4096/2048=2, 2/0.5=4, 4/4=1.0.
        tickPeriod = parent.getCurrentDevice().getTickPeriod();
        // value and tick keep 0 and -1 if the difference below throws, e.g. on the first call,
        // when oldObj is still null; the result is then zero for any nonzero tickPeriod.
        int value=0;
        int tick=-1;
        float v=0;
        EIObject newObj = null;
        byte[] outputData = null;
        // Both 8-byte qualifier buffers are passed to getStatistics; only the calls below write
        // into them.
        byte[] parameterTargetQualifier = new byte[8];
        byte[] dataQualifier = new byte[8];    
        
        // Tool.setValue is given -1 with the arguments (0, 4) and (4, 4), covering both halves of
        // dataQualifier.
        Tool.setValue(dataQualifier, -1, 0, 4);
        Tool.setValue(dataQualifier, -1, 4, 4);
        
        // 180-byte reply buffer, filled by getStatistics.
        outputData = new byte[180];
        Tool.setValue(parameterTargetQualifier, -1, 0, 4);
                
        // A failed query is printed only; the buffer is still parsed below, so the sample is built
        // from whatever the buffer then holds.
        try{
        		parent.getCurrentDevice().realDevice.getStatistics(
                    2, 
                    8,
                    1, 
                    parameterTargetQualifier, dataQualifier, outputData);
        		
        }catch(Exception ex){
            Tool.printDebugMsg(ex);
           	ex.printStackTrace();
        } 

        // The statistics object is built from the reply buffer after Tool.shiftByte with 20,
        // together with the real device.
        newObj = new HostBlockIoReqSecCountStatistics(
                            Tool.shiftByte(outputData, 20),parent.getCurrentDevice().realDevice);
        // Any exception while reading fields or diffing against oldObj is discarded, and the
        // defaults above decide the result.
        try{
            // The read and written sector counters are summed, and the previous sample's sums are
            // subtracted, giving the sectors moved since the last call.
            value=newObj.getIntValue("TotalNumberOfSectorsRead")
                             +newObj.getIntValue("TotalNumberOfSectorsWritten")
                             -((HostBlockIoReqSecCountStatistics)oldObj).getIntValue("TotalNumberOfSectorsRead")
                             -((HostBlockIoReqSecCountStatistics)oldObj).getIntValue("TotalNumberOfSectorsWritten");
                            
            // Tick difference over the same interval, from HostStatsTimeWindowLengthInTicks.
            tick=newObj.getIntValue("HostStatsTimeWindowLengthInTicks")
                  -((HostBlockIoReqSecCountStatistics)oldObj).getIntValue("HostStatsTimeWindowLengthInTicks");
        }catch(Exception ex){}
        // Always updated, so the next call measures from this sample even when this one's
        // difference failed.
        oldObj=newObj;
        // Float math: the int value is first divided by the float 2048.0f, so there is no integer
        // truncation.
        v=(value/2048.0f/tickPeriod/tick);
        return v;
    }
}

/**
 * Forwards the Apply button's ActionEvent to the panel's package-private handler.
 */
class SystemFunctionPanel_btn_apply_actionAdapter
    implements java.awt.event.ActionListener {
    /**
     * The panel passed in by jbInit; every event goes to this one instance.
     */
    SystemFunctionPanel adaptee;

    SystemFunctionPanel_btn_apply_actionAdapter(SystemFunctionPanel adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Runs on the event thread, so btn_apply_actionPerformed and its confirmation dialogs do too.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.btn_apply_actionPerformed(e);
    }

}
