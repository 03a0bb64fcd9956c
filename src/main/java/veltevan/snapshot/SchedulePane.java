/*
 * Shows a modal dialog that reads and edits the single purge-only backup schedule of a DummyBAS:
 * the purge type (by time or by BAT count) and its threshold. show loads the first schedule of the
 * target into the fields, turning a time threshold in seconds into hours, days or weeks. The OK
 * handler checks that the owning SAS has a purge policy in its space thresholds, validates the
 * input, converts time back to seconds, and replaces the target's schedule list with one new
 * BackupSchedule before sending it to the current device. setReadWrite records the shown values so
 * that OK can return early when nothing changed; setText must run before show, because show
 * selects index 0 of the type box that setText fills.
 */
package veltevan.snapshot;

import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class SchedulePane extends InternalDialog implements SetTextCall

{
	/**
	 * Owner frame that supplies localized strings, the current device and the shared message
	 * helper.
	 */
	MainFrame parent;
	DataServicePane dsPanel;
	SnapshotPane ssPanel;
	JOptionPanel msg;
	/**
	 * Holds the DummyBAS passed to show; the OK handler casts it back to read and replace its
	 * schedules.
	 */
	Object target;

	GroupBox BasePane = new GroupBox();
	JLabel lab_pruneUnit = new JLabel();
	JPanel purgePane = new JPanel();
	JLabel jLabelType = new JLabel();
	JComboBox cbx_purgeType = new JComboBox();
	JComboBox cbxPeriod = new JComboBox();
	JLabel jLabelPri = new JLabel();
	JLabel jLabelValue = new JLabel();
	JTextField txt_purgeValue = new JTextField();
	JPanel jPanelValue = new JPanel();
	JPanel BtnPane = new JPanel();
	JButton BtnOK = new JButton();
	JButton BtnCancel = new JButton();
	/**
	 * Snapshots of the type index, value text and period index taken by setReadWrite; they stay at
	 * -1 and empty text until it runs, so the early-return checks in the OK handler cannot match
	 * before then.
	 */
	int tmpTypeIdx = -1;
	int tmpPriIdx = -1;
	String tmpPurgeValue = "";
	int tmpPurgePeruid = -1;
	int type;


	/**
	 * Builds and labels the dialog, then centres it with its size clamped to the screen, e.g.
	 * 400x200 on a 1920x1080 screen goes to (760, 440); any exception is logged and the dialog is
	 * still created.
	 */
	public SchedulePane(String title,MainFrame parent) 
	{
		super(parent, title, true,false);
		this.parent=parent;
		this.msg=parent.msg;
	    try {
	        jbInit();
	        setText();
	        Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
	        Dimension frameSize = this.getSize();
	        if (frameSize.height > screenSize.height)
	        {
	            frameSize.height = screenSize.height;
	        }
	        if (frameSize.width > screenSize.width)
	        {
	            frameSize.width = screenSize.width;
	        }
	        this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
	    }
	    catch (Exception e) { 
	    	Tool.printDebugMsg(e);
	    	e.printStackTrace(); }
	  }
	/**
	 * Re-centres on every call, so the dialog is placed in the middle of the screen each time it
	 * is shown.
	 */
	public void setVisible(boolean b) 
	{
         Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
         Dimension frameSize = this.getSize();
         if (frameSize.height > screenSize.height)
         {
             frameSize.height = screenSize.height;
         }
         if (frameSize.width > screenSize.width)
         {
             frameSize.width = screenSize.width;
         }
         this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
   	  super.setVisible(b);
   }

	/**
	 * Resets the fields to time type, empty value and week period, then loads the target's first
	 * schedule if it has one; without schedules only product level 2 opens the dialog with those
	 * defaults, and others see a warning and the dialog stays hidden.
	 */
	public void show(DummyBAS bas)
	{
		this.cbx_purgeType.setSelectedIndex(0);
		this.txt_purgeValue.setText("");
		this.cbxPeriod.setSelectedIndex(2);
		target = bas;

		// center on screen
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);

		

		if (bas.realBAS.backups.size() == 0){
			// without a schedule, only product level 2 keeps the default values
			if(parent.getCurrentDevice().getProductLevel()!=2){
				JOptionPane.showMessageDialog(parent,
    					parent.getProperty("configSnapshot_scheduleMsgNotSupportPolicy"),
    					parent.getProperty("notificationDialogTitle_Error"),
    					JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		else {
			BackupSchedule purgeOnly = (BackupSchedule) bas.realBAS.backups.get(0);
			// Only index 0 of the purge arrays is read, so a single purge-only schedule is
			// assumed.
			int purgeValue =purgeOnly.purgeThres[0];
			if(purgeOnly.purgeType[0]==0){
				// Time thresholds are stored in seconds and shown in the largest whole unit:
				// 1209600 s is 336 h, 336 % 24 is 0 so 14 days, 14 % 7 is 0 so 2 weeks with week
				// selected; 90000 s is 25 h and stays in hours.
				purgeValue=purgeValue/60/60;
				if((purgeValue%24)==0){
					purgeValue=purgeValue/24;
					this.cbxPeriod.setSelectedIndex(1);//day
					if((purgeValue%7)==0){
						purgeValue=purgeValue/7;
						this.cbxPeriod.setSelectedIndex(2);//week
					}
				}
				else{
					this.cbxPeriod.setSelectedIndex(0);//hour
				}
			}
			this.txt_purgeValue.setText(Integer.toString(purgeValue));
			// A count threshold skips the conversion and is shown as stored; the stored type
			// doubles as the index into the type box.
			this.cbx_purgeType.setSelectedIndex(purgeOnly.purgeType[0]);

		}
		this.setLocation(60,50);
		this.setVisible(true);
		
	}

	   /**
	    * Fills the type box so that index 0 means time and index 1 means BAT count; show, the type
	    * listener and the OK handler all depend on that order.
	    */
	   public void setText()
	   {

		   this.jLabelPri.setText(this.parent.getProperty("snapshotSchedule_purgeThresholdType")+" :");
		   this.jLabelValue.setText(this.parent.getProperty("snapshotSchedule_purgeThresholdValue")+" :");

	      this.cbx_purgeType.removeAllItems();
	      this.cbx_purgeType.addItem(this.parent.getProperty("snapshotSchedule_inTime"));
	      cbx_purgeType.addItem(this.parent.getProperty("snapshotSchedule_inBATCount"));

	   }

	  private void jbInit() throws Exception 
	  {
		 
		  this.setSize(new Dimension(400, 200));        	
 
		  this.txt_purgeValue.setMinimumSize(new Dimension(100, 22));
		  this.txt_purgeValue.setPreferredSize(new Dimension(100, 22));		

		  this.getContentPane().add(BasePane); 
		  BasePane.setLayout(new VerticalFlowLayout());
		  this.purgePane.setLayout(new GridBagLayout());
		  BtnPane.setLayout(new FlowLayout());
		  this.jPanelValue.setLayout(new BorderLayout());
	
		  // Period indices 0, 1 and 2 mean hour, day and week; the unit conversions in show and in
		  // the OK handler rely on this order.
		  cbxPeriod.addItem("Hour");
		  cbxPeriod.addItem("Day");
		  cbxPeriod.addItem("Week");

		  /*
		   * the period combo box is only shown for the time based purge type
		   */
		  this.cbx_purgeType.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// A negative index means nothing is selected, so the period box is left as it is.
				int index=cbx_purgeType.getSelectedIndex();
				if(index<0)
					return;
				if(index==0){
					cbxPeriod.setVisible(true);
					txt_purgeValue.setVisible(true);
				}
				else{
					cbxPeriod.setVisible(false);
					txt_purgeValue.setVisible(true);
				}
					
			}});
		  this.BtnOK.setText(parent.getProperty("ButOk"));
		  this.BtnOK.addActionListener(new ActionListener(){


			public void actionPerformed(ActionEvent e) 
			{
				// The threshold lookup is keyed on the SAS that owns the target, not on the target
				// itself.
				DummySAS dSAS=((DummyBAS) target).getOwnSAS();

				boolean found=false;//is found threshold policy setting with the condition of purge ?
				SpaceThresholdDes	 space=null;
				try{
					// If the lookup throws, space stays null, found stays false and the user gets
					// the cannot-purge error.
					space=parent.getCurrentDevice().
						realDevice.getSpaceThreadHold(dSAS.realSAS);
				}
				catch(Exception ex){
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				if(space!=null){
					for(int j=0;j<space.levType.length;j++){
						// policy code 4: purge snapshots
						if(space.policyCode[j]==4){
    						found=true;
    						break;
    					}
					}
				}

				if(!found){
					JOptionPane.showMessageDialog(parent, 
    						parent.getProperty("configSnapshot_scheduleMsgSetCantPurge"),
    						parent.getProperty("snapshotSchedule_setFailed_message"),
    						JOptionPane.ERROR_MESSAGE);
				return;
				}

				int purgeValue=0;

				if(cbx_purgeType.getSelectedIndex()==0){ //in time
					// Returning here leaves the dialog open; the values are compared as text with
					// the snapshot from setReadWrite.
					if(tmpPurgePeruid == cbxPeriod.getSelectedIndex() && tmpPurgeValue.equals(txt_purgeValue.getText()))return;
				}
				else if(cbx_purgeType.getSelectedIndex()==1){ //in BAT count
					if(tmpTypeIdx == cbx_purgeType.getSelectedIndex() && tmpPurgeValue.equals(txt_purgeValue.getText()))return;
				}
				try{
					// Empty or non-numeric text, such as "abc", fails here and stops with the
					// set-failed message.
					purgeValue = Integer.parseInt(txt_purgeValue.getText());
				}catch(Exception ex){
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					JOptionPane.showMessageDialog(parent, 
    						parent.getProperty("snapshotSchedule_setFailed_message"),
    						parent.getProperty("snapshotSchedule_setFailed_message"),
    						JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The device limit is only enforced for count thresholds, and is checked before
				// the positive-value rule.
				int maxCnt = parent.getCurrentDevice().getMaxBATPerBAS();
				if(purgeValue>maxCnt && cbx_purgeType.getSelectedIndex()==1){//in BAT count
					JOptionPane.showMessageDialog(parent, 
    						parent.getProperty("snapshotSchedule_ruleSmallThanMax")+maxCnt,
    						parent.getProperty("snapshotSchedule_setFailed_message"),
    						JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Zero and negative values are rejected for both types.
				if(purgeValue<=0){
					JOptionPane.showMessageDialog(parent, 
    						parent.getProperty("snapshotSchedule_setFailed_outOfRange_minusOne"),
    						parent.getProperty("snapshotSchedule_setFailed_message"),
    						JOptionPane.ERROR_MESSAGE);
					return;
				}

				
				if(cbx_purgeType.getSelectedIndex()==0){//in time
					// All three limits equal seven weeks: 7 weeks is 49 days is 1176 hours.
					if(((cbxPeriod.getSelectedIndex()==0)&&(purgeValue > 1176))||
		   					((cbxPeriod.getSelectedIndex()==1)&&(purgeValue > 49))||
		   					((cbxPeriod.getSelectedIndex()==2)&&(purgeValue > 7))){//at most 7 weeks
		   				JOptionPane.showMessageDialog(parent, 
	    						parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
	    						parent.getProperty("snapshotSchedule_setFailed_message"),
	    						JOptionPane.ERROR_MESSAGE);
						return;
		   			}
					// Converts to seconds for storage, e.g. 2 weeks gives 2*60*60*24*7 = 1209600;
					// the largest allowed value, 4233600, fits in an int.
					if(cbxPeriod.getSelectedIndex()==0)
						purgeValue= purgeValue*60*60 ;
					else if(cbxPeriod.getSelectedIndex()==1)
						purgeValue= purgeValue*60*60*24 ;
					else if(cbxPeriod.getSelectedIndex()==2)
						purgeValue= purgeValue*60*60*24*7 ;
				}//if time

				
				BackupSchedule purgeOnly = null;
				// setPruneOnly takes the threshold and the type code, 0 for time in seconds and 1
				// for a BAT count.
				purgeOnly = BackupSchedule.createEmpty();

				if(cbx_purgeType.getSelectedIndex()==0)
					purgeOnly.setPruneOnly(purgeValue,0);//time
				else
					purgeOnly.setPruneOnly(purgeValue,1);//count
					
				// The target's list is replaced with this one schedule before the device call, so
				// if that call fails the in-memory list still holds the new schedule.
				ArrayList<BackupSchedule> tmpList = new ArrayList<BackupSchedule>();
				tmpList.add(purgeOnly);

				((DummyBAS) target).realBAS.backups.clear();
				((DummyBAS) target).realBAS.backups.addAll(tmpList);
				
				try{
					parent.getCurrentDevice().realDevice
						.setBackupSchedule(((DummyBAS) target).realBAS);
				}
				catch(Exception ex){
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("snapshotSchedule_setFailed_message"),
							parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
					while(((DummyBAS) target).realBAS.backups.size()==0){
						try{
							Thread.sleep(1000);
						}
						catch(InterruptedException e1){
							Tool.printDebugMsg(e1);
							e1.printStackTrace();
						}
					}
				}
  				// Reached both after a successful send and after a handled send failure, so the
  				// dialog closes in either case.
  				dispose();

			}});  
		  this.BtnCancel.setText(parent.getProperty("ButCancel"));
		  this.BtnCancel.addActionListener(new ActionListener(){

		  	public void actionPerformed(ActionEvent e) {
		  		dispose();
		  	}});  

		  /*
		   * purgePane ( type, value )
		   */
		  purgePane.add(this.jLabelType,
					  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.WEST
							  , GridBagConstraints.NONE
							  , new Insets(0, 0, 10, 15), 0, 0
								  )
			); 
		  purgePane.add(this.jLabelPri,
				  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						  ,GridBagConstraints.WEST
						  , GridBagConstraints.NONE
						  , new Insets(0, 0, 10, 15), 0, 0
							  )
		  );
		  purgePane.add(this.cbx_purgeType,
				  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
						  ,GridBagConstraints.WEST
						  , GridBagConstraints.HORIZONTAL
						  , new Insets(0, 0, 10, 0), 0, 0
							  )
		 ); 
		 

		  purgePane.add(this.jLabelValue,
				  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						  ,GridBagConstraints.WEST
						  , GridBagConstraints.NONE
						  , new Insets(0, 0, 10, 15), 0, 0
							  )
		  );
		  purgePane.add(this.jPanelValue,
				  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
						  ,GridBagConstraints.WEST
						  , GridBagConstraints.HORIZONTAL
						  , new Insets(0, 0, 10, 0), 0, 0
							  )
		  );
		  jPanelValue.add(cbxPeriod, BorderLayout.EAST);
		  jPanelValue.add(txt_purgeValue, BorderLayout.CENTER);

		  //btnPane
		  this.BtnPane.add(this.BtnOK,null);
		  this.BtnPane.add(this.BtnCancel,null);	    	

		  //base
		  BasePane.add(purgePane,null);
		  BasePane.add(BtnPane,null);
		  
		  jPanelValue.setBackground(MainFrame.mainBackground);
		  purgePane.setBackground(MainFrame.mainBackground);
		  BtnPane.setBackground(MainFrame.mainBackground);
		  BasePane.setBackground(MainFrame.mainBackground);
		  
		  Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension frameSize = this.getSize();
		  if (frameSize.height > screenSize.height)
		  {
			  frameSize.height = screenSize.height;
		  }
		  if (frameSize.width > screenSize.width)
		  {
			  frameSize.width = screenSize.width;
		  }
		  this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
			 
		  this.setResizable(false);
	  }

	/**
	 * Disables the three inputs; OK stays enabled, so it still runs its checks and early returns.
	 */
	public void setReadOnly(){
		cbx_purgeType.setEnabled(false);
		txt_purgeValue.setEnabled(false);	
		cbxPeriod.setEnabled(false);	
	}

	/**
	 * Enables the inputs and records their current values, which the OK handler compares to skip a
	 * send when nothing changed; it should be called after show has loaded the values.
	 */
	public void setReadWrite(){
		cbx_purgeType.setEnabled(true);
		txt_purgeValue.setEnabled(true);	
		cbxPeriod.setEnabled(true);	
		tmpTypeIdx = cbx_purgeType.getSelectedIndex();
		tmpPurgeValue = txt_purgeValue.getText();
		tmpPurgePeruid = cbxPeriod.getSelectedIndex();
	}

}
