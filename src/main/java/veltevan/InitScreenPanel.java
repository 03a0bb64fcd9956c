/*
 * Shows a borderless, non-modal splash dialog with the logo and a looping progress bar while a
 * connection or launch runs elsewhere. Each show method makes the dialog visible and starts a
 * SwingWorker whose loop advances the bar every 200 ms until the shared abort flag is set by stop
 * or exit, then hides the dialog; showIt also ends when the login dialog's initShow turns false.
 * setProgress records which phase text is shown, and a click on the logo uses that phase to decide
 * whether to offer aborting, which ends the program. exit tears down the splash, the connect
 * worker and the login dialog and creates a new LoginDialog.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tool.SwingWorker;
import tool.Tool;

public class InitScreenPanel extends JDialog {
  /**
   * Stop flag read by every worker loop; each show method resets it to false, and stop or exit set
   * it to true.
   */
  public boolean abort=false;
  JPanel contentPane;
  JLabel jLabel1 = new JLabel();
  LoginDialog dialog;
  DesktopFrame parent;
  ImageIcon imageicon;
  JPanel statusBar = new JPanel();
  public JProgressBar prgBar = new JProgressBar();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  private Color defaultColor = new Color(255,255,255);
  private Color mainBackground = defaultColor;
  private Color secondBackground = defaultColor;
  private Color mainForeground = defaultColor;
  private Color buttonColor = defaultColor;
    /**
     * When true, clicks on the logo are ignored, so no abort prompt can appear.
     */
    public boolean connectCtlr = false;

  /**
   * Worker handed to showIt; exit interrupts it, so exit expects showIt to have been called first.
   */
  private SwingWorker connectWorker;
  /**
   * Only this constructor sets dialog, which showIt and exit dereference. The splash is sized from
   * the logo and centered, clamped to the screen; a 500x450 dialog on a 1024x768 screen is placed
   * at (262, 159).
   */
  public InitScreenPanel(LoginDialog dialog, DesktopFrame frame) {
      super(dialog, false);
      try {
          connectCtlr = false;
          this.dialog = dialog;
          parent = (DesktopFrame) frame;
          imageicon = frame.getImageIcon("logoGif");
        jbInit();
          pack();
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension frameSize = getSize();
          if (frameSize.height > screenSize.height) {
              frameSize.height = screenSize.height;
          }
          if (frameSize.width > screenSize.width) {
              frameSize.width = screenSize.width;
          }
          setLocation((screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
      }
      catch(Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
      }
  }

  /**
   * Leaves dialog null, so with this constructor only showIt2, showIt3 and stop work fully; showIt
   * and exit depend on dialog.
   */
  public InitScreenPanel(DesktopFrame parent) {
      super(parent, false);
      try {
          connectCtlr = false;
          this.parent = (DesktopFrame) parent;
        imageicon = parent.getImageIcon("logoGif");
        jbInit();
          pack();
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension frameSize = getSize();
          if (frameSize.height > screenSize.height) {
              frameSize.height = screenSize.height;
          }
          if (frameSize.width > screenSize.width) {
              frameSize.width = screenSize.width;
          }
          setLocation((screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
      }
      catch (Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
      }
  }


  /**
   * Advances the bar by 1 every 200 ms and resets it to 0 once it passes 99, so one cycle takes
   * about 20 seconds; the loop runs until stop sets abort, then hides the dialog, and any
   * exception is silently dropped.
   */
  public void showIt2(){
      abort = false;
      prgBar.setValue(0);
      setVisible(true);
      SwingWorker worker = new SwingWorker() {
          public Object construct() {
              try {
                  while (!abort) {
                      Thread.sleep(200);
                      prgBar.setValue(prgBar.getValue()+1);
                      if (prgBar.getValue()>99)
                          prgBar.setValue(0);
                  }
                  setVisible(false);
              }
              catch (Exception e) {

              }
              return this;
          }
      };
      System.out.println("connectWorker start");
      worker.start();
  }



  /**
   * Keeps the splash above other windows while running and relabels the bar with the
   * LaunchStarting text each tick. Steps of 3 give 0, 3, ..., 99 before the reset, 34 ticks or
   * about 6.8 seconds per cycle; after stop, always-on-top is cleared before hiding.
   */
  public void showIt3(){
      abort = false;
      prgBar.setValue(0);
      setVisible(true);
      setAlwaysOnTop(true);
      SwingWorker worker = new SwingWorker() {
          public Object construct() {
              try {
                  while (!abort) {
                  	  Thread.sleep(200);
                  	  prgBar.setString(parent.getProperty("LaunchStarting"));
                	  prgBar.setValue(prgBar.getValue()+3);
                  	  if (prgBar.getValue()>99)
                  	      prgBar.setValue(0);
                  }
                  setAlwaysOnTop(false);
                  setVisible(false);
              }
              catch (Exception e) {
                  e.printStackTrace();
              }
              return this;
          }
      };
      System.out.println("connectWorker start");
      worker.start();
  }


  /**
   * Only sets the flag; the running loop notices it within one 200 ms tick and hides the dialog
   * itself.
   */
  public void stop()
  {
	abort = true;
  }


  /**
   * Sets the login dialog's initShow to true; the loop keeps a wait cursor and a moving bar until
   * initShow is cleared or abort is set, then hides and disposes the splash and restores the
   * default cursor. The bar continues from its current value rather than from 0.
   */
  public void showIt(SwingWorker connectWorker) {
      this.connectWorker = connectWorker;
      abort = false;
      dialog.initShow = true;
      setVisible(true);
      toFront();
      // Shadows the parent field inside the worker: here parent is the login dialog, not the
      // DesktopFrame.
      final LoginDialog parent = dialog;
      SwingWorker worker = new SwingWorker() {
          public Object construct() {
              try {
                  while (parent.initShow && !abort) {
                      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                      Thread.sleep(200);
                      prgBar.setValue(prgBar.getValue() + 1);
                      if (prgBar.getValue() > 99)
                          prgBar.setValue(0);
                  }
                  setVisible(false);
                  dispose();
                  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              }
              catch (Exception e) {

              }
              return this;
          }
      };
      worker.start();
  }

  //Component initialization
  void jbInit() throws Exception  {
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setLocale(java.util.Locale.getDefault());
    this.setUndecorated(true);
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(borderLayout1);
    statusBar.setLayout(borderLayout2);
    prgBar.setBackground(mainBackground);
    prgBar.setBorder(BorderFactory.createEtchedBorder());
    prgBar.setStringPainted(true);
    jLabel1.addMouseListener(new InitScreenPanel_jLabel1_mouseAdapter(this));
    contentPane.setBackground(mainBackground);
    contentPane.setAlignmentY((float) 0.5);
    jLabel1.setPreferredSize(new Dimension(500, 425));
    jLabel1.setRequestFocusEnabled(true);
    contentPane.add(jLabel1, BorderLayout.CENTER);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    // With string painting on, a blank string shows nothing instead of the default percentage
    // text.
    prgBar.setString(" ");
    statusBar.add(prgBar, BorderLayout.SOUTH);
    this.prgBar.setValue(0);
    // imageicon must already be loaded; the content pane's preferred size is the image's width and
    // height, so pack sizes the splash to the logo.
    contentPane.setPreferredSize(new Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
    contentPane.setSize(new Dimension(imageicon.getIconWidth(), imageicon.getIconHeight()));
    jLabel1.setIcon(imageicon);

  }

  /**
   * Offers to abort only while connectCtlr is false and the phase is not 0. The confirm dialog
   * runs inside a SwingWorker, and Yes ends the whole JVM with System.exit(0).
   */
  void jLabel1_mouseClicked(MouseEvent e) {
      if(connectCtlr)
          return;
      if(getProgress()==0)
          return;
      SwingWorker worker = new SwingWorker() {
          public Object construct() {
              if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                          InitScreenPanel.this,
                          parent.getProperty(
                                "mainFrameUserLoginDialogAbortConnect")+
                                    " ?",
                          parent.getProperty("mainFrameUserLoginDialogAbortConnectTitle"),
                          JOptionPane.YES_NO_OPTION,
                          JOptionPane.QUESTION_MESSAGE))
                  System.exit(0);
              return this;
          }
      };
      worker.start();
  }

  /**
   * Sets abort and clears initShow so any running loop stops, then hides and disposes the splash,
   * interrupts the connect worker, closes the login dialog and stores a fresh LoginDialog in
   * parent.dlgLogin, passing codebase when running as an applet. Any exception ends the sequence
   * where it occurs and is ignored, so a null connectWorker stops it before the login dialog is
   * replaced.
   */
  public void exit() {
      try {
    	  abort = true;
          dialog.initShow = false;
          setVisible(false);
          dispose();
          connectWorker.interrupt();
          dialog.setVisible(false);
          dialog.dispose();
          if(parent.isApplet)
              parent.dlgLogin = new LoginDialog(
                  (DesktopFrame) parent, parent.getProperty("mainFrameUserLoginDialogTitle"), true,
                  parent.codebase);
          else
              parent.dlgLogin = new LoginDialog(
                  (DesktopFrame) parent, parent.getProperty("mainFrameUserLoginDialogTitle"), true);
      }
      catch (Exception ex) {

      }

  }
  /**
   * Phase index set by setProgress: 0 search, 1 connect, 2 initialize, 3 loading.
   */
  private int state = 0;
  /**
   * Puts the text on the bar and maps it to a phase by case-insensitive comparison with the
   * localized phase strings; the OpenDeviceConnect text gives state 1, and text matching none of
   * them gives 0, which also disables the abort prompt.
   */
  public void setProgress(String description){
  	prgBar.setString(description);
  	if(description.equalsIgnoreCase(parent.getProperty("OpenDeviceSearch")))
  		state = 0;
  	else if(description.equalsIgnoreCase(parent.getProperty("OpenDeviceConnect")))
  		state = 1;
  	else if(description.equalsIgnoreCase(parent.getProperty("OpenDeviceInitialize")))
  		state = 2;
  	else if(description.equalsIgnoreCase(parent.getProperty("OpenDeviceLoading")))
  		state = 3;
  	else
  		state=0;
  }
  public int getProgress(){

  	return state;
  }

}
