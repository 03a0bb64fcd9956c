/*
 * Shows a yes/no confirmation dialog for one of two system functions, chosen by the type passed to
 * the constructor: a rolling firmware upgrade (or a controller reset), or a configuration restore
 * with or without password. The constructor builds the widgets through jbInit, then sizes, centres
 * and shows the dialog. Each button is wired to a small adapter class that forwards its click to
 * one handler method. Handlers close the dialog and then either hand the restore to the parameter
 * node's system function panel or start a SystemFunctionThread inside a SwingWorker.
 */
package veltevan.parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

class SystemFunctionDlg extends InternalDialog {
  public final static int  TYPE_ROLLING_FIRMWARE_UPGRADE = 1;
  public final static int  TYPE_RESTORE_PASSWORD         = 2;

  JOptionPanel msg1;
  JPanel panMsg    = new JPanel(),
         panButton = new JPanel();

  JLabel labMsg = new JLabel();
  JLabel myIcon=null;

  JButton butFwUpgrade = new JButton(),
          butReset = new JButton(),	  
	  butWithPwd    = new JButton(),
          butWithoutPwd = new JButton(),
          butNo         = new JButton();
  
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  MainFrame parent;
  /**
   * Taken from parent.msg in the constructor; msg1 gets the same object in jbInit, and the
   * handlers use msg1.
   */
  JOptionPanel msg;
  int type; // 1: Rolling F/W Upgrade; 2: Restore NVRAM
  
  /**
   * type must be set before jbInit runs, because jbInit reads it to pick the label text and the
   * buttons.
   */
  public SystemFunctionDlg(MainFrame parent, String Title, boolean modal, int type) {
    super(parent, Title, modal,false);
    this.type=type;
    this.parent=parent;
    msg=parent.msg;
    
    try {
      jbInit();
    }
    catch (Exception e) {
	Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    //centering the dialog		
    pack();	
    // The size is clamped to the screen so the centring offsets below never go negative. For
    // example, a 400x150 dialog on a 1920x1080 screen lands at (760, 465).
    Dimension screenSize =
      Toolkit.getDefaultToolkit().getScreenSize();	
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }	
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);	
    this.setVisible(true);
  }
  /**
   * Component initialization
   */
  private void jbInit() throws Exception {
    msg1=parent.msg;
    myIcon=new JLabel();
    this.getContentPane().setLayout(borderLayout2);
    this.getContentPane().add(panMsg, BorderLayout.CENTER);
    this.getContentPane().add(panButton, BorderLayout.SOUTH);
    borderLayout2.setVgap(4);
    // A type other than the two constants leaves the label empty and adds no buttons.
    if (type==TYPE_ROLLING_FIRMWARE_UPGRADE)
      labMsg.setText(parent.getProperty("SysFunConfirm_RollingFwUpgrade")+"?");
    else if (type==TYPE_RESTORE_PASSWORD)
      labMsg.setText(parent.getProperty("SysFunConfirm_17")+"?");
    labMsg.setBackground(MainFrame.mainBackground);
    myIcon.setIcon(parent.getImageIcon("message_question"));
    panMsg.setLayout(flowLayout3);
    // These int arguments select add(Component, int), so they are child indices, not alignments:
    // LEFT is 0 and CENTER is 1, which puts the icon first and the label second.
    panMsg.add(myIcon, FlowLayout.LEFT);
    panMsg.add(labMsg, FlowLayout.CENTER);
    butFwUpgrade.addActionListener(new rollingFwUpgrade_RollingFwUpgrade_actionAdapter(this));
    butFwUpgrade.setText(parent.getProperty("But_RollingFwUpgrade"));
    butFwUpgrade.setBackground(MainFrame.buttonColor);
    butWithPwd.addActionListener(new restore_with_Password_actionAdapter(this));
    butWithPwd.setText(parent.getProperty("But_RestoreWithPassword"));
    butWithoutPwd.addActionListener(new restore_without_Password_actionAdapter(this));
    butWithoutPwd.setText(parent.getProperty("But_RestoreWithoutPassword"));
    
    butNo.addActionListener(new rollingFwUpgrade_NoButton_actionAdapter(this));
    butNo.setText(parent.getProperty("ButNo"));
    
    butReset.addActionListener(new rollingFwUpgrade_Reset_actionAdapter(this));
    butReset.setText(parent.getProperty("But_ResetController"));
    butReset.setBackground(MainFrame.buttonColor);    
    
    butWithPwd.setBackground(MainFrame.buttonColor);
    butWithoutPwd.setBackground(MainFrame.buttonColor);
    butNo.setBackground(MainFrame.buttonColor);

    if (type==TYPE_ROLLING_FIRMWARE_UPGRADE){
      // FlowLayout ignores the constraint object, so buttons appear in the order they are added.
      // No is always last.
      panButton.add(butFwUpgrade, flowLayout2);
      panButton.add(butReset, flowLayout2);
      panButton.add(butNo, flowLayout2);      
    }
    else if (type==TYPE_RESTORE_PASSWORD){
      panButton.add(butWithPwd, flowLayout2);
      panButton.add(butWithoutPwd, flowLayout2);
      panButton.add(butNo, flowLayout2);      
    }
    panButton.setLayout(flowLayout2);
    this.setResizable(false);
  }

  void btn_No_actionPerformed(ActionEvent e) {
    dispose();
  }
  /**
   * opModifier is a static field, so it must be set before restoreNVRAM runs for that call to see
   * it. This handler and the next differ only in the value, 0 or 1.
   */
  void btn_withPassword_actionPerformed(ActionEvent e) {
    SystemFunctionPanel.opModifier=0;
    dispose();
    parent.paramNode.systemFuncPanel.restoreNVRAM();
  }
  void btn_withoutPassword_actionPerformed(ActionEvent e) {
    SystemFunctionPanel.opModifier=1;
    dispose();
    parent.paramNode.systemFuncPanel.restoreNVRAM();
  }
  void btn_RollingFwUpgrade_actionPerformed(ActionEvent e) {
	// In dummy mode the click does nothing and the dialog stays open, unlike the reset path, which
	// has already disposed it.
	if( parent.dummyMode ) return;	  
    this.dispose();
    SwingWorker worker = new SwingWorker() {
    	public Object construct() {
    	// The anonymous subclass overrides jobFinish to show the completion notice through msg1.
    	SystemFunctionThread jobThread = new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE){
           public void jobFinish() {
        	   msg1.showMessageDialog(parent.getProperty("SysFunConfirm_13"),
                       parent.getProperty("MessageTitleNotify"),
                       JOptionPane.INFORMATION_MESSAGE);
           }
        };
        jobThread.start();
        // The return value is the worker itself; the shown code does not read it.
        return this;
     }
    };
    worker.start();      	
  }
    
  void btn_Reset_actionPerformed(ActionEvent e) {
	// The dialog is closed before the confirmation, so a No answer closes everything without any
	// action.
	this.dispose();  
	int choice=msg1.showConfirmDialog(
	  parent.getProperty("SysFunConfirm_19")+" ?", 
	  parent.getProperty("MessageTitleWarning"),
	  JOptionPanel.YES_NO_OPTION);
    // Any answer other than OK_OPTION cancels. The dummy mode check comes only after the user
    // confirms.
    if (choice!=JOptionPanel.OK_OPTION) return;
    
    if( parent.dummyMode ) return;		
    SwingWorker worker = new SwingWorker() {
    public Object construct() {
       	// jobFinish is overridden with an empty body, so no completion message is shown for a
       	// reset.
       	SystemFunctionThread jobThread = new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
           public void jobFinish() {
           }
        };
        jobThread.start();
        return this;
     }
    };
    worker.start();      
    
    // This is called right after worker.start(), without waiting for the reset job to finish.
    parent.paramNode.systemFuncPanel.showResetCtlrDlg();
  }
  void btn_Cancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
/**
 * Each adapter below holds the dialog and forwards actionPerformed to exactly one of its handler
 * methods.
 */
class rollingFwUpgrade_RollingFwUpgrade_actionAdapter implements java.awt.event.ActionListener {
  SystemFunctionDlg adaptee;
  rollingFwUpgrade_RollingFwUpgrade_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_RollingFwUpgrade_actionPerformed(e);
  }
}
class rollingFwUpgrade_Reset_actionAdapter implements java.awt.event.ActionListener {
  SystemFunctionDlg adaptee;
  rollingFwUpgrade_Reset_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
	  adaptee.btn_Reset_actionPerformed(e);
  }
}
class rollingFwUpgrade_Cancel_actionAdapter implements java.awt.event.ActionListener {
  SystemFunctionDlg adaptee;
  rollingFwUpgrade_Cancel_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_Cancel_actionPerformed(e);
  }
}
class rollingFwUpgrade_NoButton_actionAdapter implements java.awt.event.ActionListener {
	SystemFunctionDlg adaptee;

  rollingFwUpgrade_NoButton_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_No_actionPerformed(e);
  }
}
class restore_with_Password_actionAdapter implements java.awt.event.ActionListener {
	SystemFunctionDlg adaptee;

  restore_with_Password_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_withPassword_actionPerformed(e);
  }
}
class restore_without_Password_actionAdapter implements java.awt.event.ActionListener {
	SystemFunctionDlg adaptee;

  restore_without_Password_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_withoutPassword_actionPerformed(e);
  }
  
}
