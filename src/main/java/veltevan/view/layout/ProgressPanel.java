/*
 * A splash panel that shows a logo with a progress bar below it while a connection to a device is
 * opened. A background worker moves the bar, and the progessOP code is shared by the worker, the
 * connect methods and the click handler: 0 runs the bar, 1 pauses it, 2 resets it. Clicking the
 * logo pauses the bar and asks whether to abort the connection. Confirming sets the abort flag,
 * which the connect methods check between steps. setDefault builds the content and starts the
 * worker, so it must run before the bar moves.
 */
package veltevan.view.layout;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.GetPrimaryAgentList;
import veltevan.LoginDialog;
import veltevan.MainFrame;
import veltevan.view.AgentListDialog;

import tool.SwingWorker;

public class ProgressPanel extends JPanel {

    public boolean abort = false;

    JPanel TopPane = new JPanel();
    JPanel BottomPane = new JPanel();

    DesktopFrame parent;
    ImageIcon imageicon;

    private Color defaultColor = new Color(255, 255, 255);



    public ProgressPanel(DesktopFrame parent, ImageIcon image) {
        try {
            // The logo is loaded before init, because init sizes the panel from it.
            this.imageicon=parent.getImageIcon("logoGif");
            this.parent = parent;
            init();
            // getSize returns the size that init just set from the logo, and that size is used to
            // centre the panel.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = getSize();
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            this.setLocation( (screenSize.width - frameSize.width) / 2,
                             (screenSize.height - frameSize.height) / 2);
        } catch (Exception ex) {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }

        // The panel stays hidden until showProgress is called.
        this.setVisible(false);

    }

    public void setDefault() {
        try {
            initDefaultSetting();
        } catch (Exception ex) {
            tool.Tool.printDebugMsg(ex);
        }
    }

    public void showProgress() {
        this.setVisible(true);

    }

    public void hideProgress() {
        this.setVisible(false);
    }

    final JProgressBar defaultProgressBar = new JProgressBar();

    /**
     * Bar state code read by the worker and the connect loops: 0 run, 1 pause, 2 reset to zero.
     */
    int progessOP=0;

    JPanel getDefaultProgressPanel(){

        JPanel statusBar = new JPanel();
        statusBar.setLayout(new BorderLayout());

        statusBar.add(defaultProgressBar, null);

        TopPane.setBackground(defaultColor);

        defaultProgressBar.setValue(0);


        // Every 200 ms the worker skips a tick while the code is 1. On code 2 it sets the bar to 0
        // and the code back to 0, and otherwise it adds one modulo 100, so 99 goes to 0. The loop
        // ends only if an exception is thrown. Each call of setDefault starts one more worker on
        // the same bar.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                try {
                    while(true){
                      Thread.sleep(200);
                      if(getProgressBarOP()==1)continue;
                      if(getProgressBarOP()==2){
                        defaultProgressBar.setValue(0);
                        setProgressBarOP(0);
                      }
                      defaultProgressBar.setValue((defaultProgressBar.getValue()+1)%100);

                    }
                }
                catch (Exception e) {
                 e.printStackTrace();
                }
              return this;
            }
        };
        worker.start();

      return statusBar;

    }

    public String getProgressMsg(){
        return defaultProgressBar.getString();
    }
    /**
     * Setting a message also resumes the bar (code 0) and restarts it from 0.
     */
    public void setProgressMsg(String msg){
      setProgressBarOP(0);
      defaultProgressBar.setString(msg);
      defaultProgressBar.revalidate();
      defaultProgressBar.repaint();
      defaultProgressBar.setValue(0);
    }


    public void setProgressBarOP(int op){
      progessOP = op;
    }
    public int getProgressBarOP(){
      return progessOP;
    }
    void init() throws Exception {
        this.setLayout(new BorderLayout());

        TopPane.setLayout(new BorderLayout());
        BottomPane.setLayout(new BorderLayout());

        TopPane.addMouseListener(new TopPane_mouseAdapter(this));

        this.setBackground(defaultColor);
        TopPane.setBackground(defaultColor);
        BottomPane.setBackground(defaultColor);
        // The panel's preferred, maximum and current size all equal the logo's pixel size.
        this.setPreferredSize(new Dimension(imageicon.getIconWidth(),
                                            imageicon.getIconHeight()));
        this.setMaximumSize(new Dimension(imageicon.getIconWidth(),
                                          imageicon.getIconHeight()));
        this.setSize(new Dimension(imageicon.getIconWidth(),
                                   imageicon.getIconHeight()));
    }

    void initDefaultSetting() throws Exception {
      // The panes are emptied first so that calling setDefault again rebuilds the layout instead
      // of adding to it.
      this.removeAll();
      defaultProgressBar.setBorder(BorderFactory.createEtchedBorder());
      defaultProgressBar.setStringPainted(true);
      defaultProgressBar.setString("");
      BottomPane.removeAll();
      TopPane.removeAll();
      BottomPane.add(getDefaultProgressPanel(), BorderLayout.SOUTH);

      TopPane.add(new JLabel(imageicon), null);

      this.add(TopPane, BorderLayout.CENTER);
      this.add(BottomPane, BorderLayout.SOUTH);
      // The confirmation text and title come from the parent's properties; " ?" is appended to the
      // question.
      this.setPromptMsg(parent.getProperty("mainFrameUserLoginDialogAbortConnect")+" ?");
      this.setPromptTitleMsg(parent.getProperty("mainFrameUserLoginDialogAbortConnectTitle"));
      this.setProgressBarOP(0);

    }



    public void exitProgress(){

      this.hideProgress();


    }



    public void exitSystem(){
      System.exit(0);
    }





    String PromptTitle = "";
    String Prompt = "";
    public void setPromptMsg(String msg) {
      Prompt = msg;
    }

    public void setPromptTitleMsg(String title) {
      PromptTitle = title;
    }

    public String getPromptMsg() {
      return Prompt ;
    }

    public String getPromptTitleMsg() {
      return PromptTitle ;
    }

    /**
     * Set by setDiconnect and cleared when the user declines; the connect methods stop at their
     * next check once it is true.
     */
    boolean abortProgress = false;
    public boolean isAbort(){
      return abortProgress;
    }


    boolean isPause(){
      return getProgressBarOP()==1;
    }


    boolean clickable=true;
    /**
     * Once set to false, clicks on the logo do nothing.
     */
    void setClickable(boolean bl){ clickable = bl; }

    public boolean isClickable(){
      return clickable;
    }

    /**
     * Marks the connection as aborted, shows the disconnect message and blocks further clicks. It
     * disposes the selected internal frame if there is one, and only then hides the panel.
     */
    public void setDiconnect(){
      abortProgress=true;
      this.setProgressMsg(parent.getProperty("OpenDeviceDisconnect"));
      clickable=false;
      if(parent.deskPane!=null){

        JInternalFrame f = parent.deskPane.getSelectedFrame();
        if(f!=null){
          f.dispose();

          this.hideProgress();
        }
      }

    }
    /**
     * The bar is paused (code 1) before the question, so the connect methods wait in their isPause
     * loops while it is open. Yes disconnects; No resumes the bar and clears the abort flag.
     */
    void TopPane_mouseClicked(MouseEvent e) {

       if(!clickable)return;

        setProgressBarOP(1);
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(parent,
                getPromptMsg(), getPromptTitleMsg(),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)){
          setDiconnect();
        }

        else{
          setProgressBarOP(0);
          abortProgress=false;
        }

    }


    /**
     * Logs in to the agent at the given address and port and lists its devices, then opens a main
     * frame for the chosen device and loads its past events. After each long step it waits while
     * paused and then checks for abort. Returns null on abort or on any exception; both cases
     * leave the bar at code 1.
     */
    public MainFrame getConnectUsingMainframe(LoginDialog dialog, LoginDialog.AgentModelBox ipTxt, boolean ssl){
      MainFrame frame = null;
      try{

        this.setProgressMsg(parent.getProperty("OpenDeviceSearch"));

        // The port is parsed from the dialog's text field; a non-numeric port throws here, is
        // caught below and gives null.
        Agent agent = new Agent(ipTxt.getIp(), Integer.parseInt(dialog.portTxt.getText()), (byte) 4, ssl);
        agent.login();
        while(isPause())Thread.sleep(1000);

        // On abort the agent session is logged out and closed before returning, and code 1 freezes
        // the bar.
        if(isAbort()){
          this.setProgressBarOP(1);
          agent.logout();
          agent.close();
          return null;
        }
        this.setProgressMsg(parent.getProperty("OpenDeviceConnect"));
        agent.getAllComm();
        while(isPause())Thread.sleep(1000);
        if(isAbort()){
            this.setProgressBarOP(1);
            agent.logout();
            agent.close();
            return null;

        }

        System.err.println("got "+ agent.devices.size() + " devices");
        // No devices is an error: the session is closed and the exception thrown here is caught
        // below, so the method returns null.
        if(agent.devices.size()<1){
            agent.logout();
            agent.close();
            throw new Exception ("cannot find device!!");
        }

        // With exactly one device the session is closed, and the method goes on to open the frame
        // for the address already in ipTxt.
        if(agent.devices.size()==1){
            agent.logout();
            agent.close();

        }else{  // for SANWatch portal
          // In portal mode with a device id set, only the device whose deviceID matches is put
          // into ipTxt, and the loop stops at the first match. If nothing matches, ipTxt is left
          // unchanged.
          if(parent.isSANWatchPortal&&dialog.deviceId!=0){
            Set target = new HashSet();
            //if there are more than one device, select one which we want to connect quickly
            for(int i=0; i<agent.devices.size(); i++){
              Device tmpdev = (Device)agent.devices.get(i);
              if(tmpdev.deviceID!=dialog.deviceId)continue;
              target.add(new DeviceEntry(ipTxt.getIp(), Integer.parseInt(dialog.portTxt.getText()), tmpdev.deviceID, tmpdev.uid, ssl, "", "", "", true, false));
              break;
            }
            if(target.size()==1){
              ipTxt.setData(target, 0);
              ipTxt.actionPerformed(null);
            }
          }else{
            // Otherwise every device becomes an entry, the session is closed, and the user picks
            // devices in a chooser.
            ArrayList allDevices=new ArrayList();


            for(int i=0; i<agent.devices.size(); i++){
              allDevices.add(new DeviceEntry(ipTxt.getIp(), Integer.parseInt(dialog.portTxt.getText()), ((Device)agent.devices.get(i)).deviceID, ((Device)agent.devices.get(i)).uid, ssl, "", "", "", true, false));
            }

            agent.logout();
            agent.close();


            //for multiple devices outside SANWatch portal, select through the chooser
            AgentListDialog dlgAgentList = new AgentListDialog(dialog, parent, new IPEntry(ipTxt.getIp()), allDevices);

          	// The progress panel is hidden while the chooser is shown and shown again afterwards.
          	this.setVisible(false);
          	dlgAgentList.show();

            // The chosen set is handed to ipTxt with index 0, and actionPerformed(null) applies
            // it.
            if(dlgAgentList.getDevices().size()>0){
                ipTxt.setData(dlgAgentList.getDevices(), 0);
                ipTxt.actionPerformed(null);
                DeviceEntry device = (DeviceEntry)dlgAgentList.getDevices().iterator().next();
            }

            dlgAgentList = null;

          	this.setVisible(true);

          }
        }


        this.setProgressMsg(parent.getProperty("OpenDeviceInitialize"));

        // After the frame is created, the address and port are stored through GetPrimaryAgentList,
        // and past events are fetched in descending order when the frame's supportEventDescend
        // setting is "true".
        frame = parent.addMainFrame(dialog);
        GetPrimaryAgentList agents = new GetPrimaryAgentList(parent, dialog); // the agents of proxy.txt learn the address
        agents.readProxyFile();
        agents.addPrimayIP(ipTxt.getIp(), Integer.parseInt(dialog.portTxt.getText()));
        frame.getCurrentDevice().getPastEvents_2(frame.getSets("supportEventDescend").equals("true"));

        while(isPause())Thread.sleep(1000);
        if(isAbort()){
          this.setProgressBarOP(1);
          return null;
        }

      }catch(Exception ee){
        ee.printStackTrace();
        tool.Tool.printDebugMsg(ee);

        // Any failure freezes the bar and returns null instead of a partly built frame.
        this.setProgressBarOP(1);
        frame=null;
      }
      return frame;
    }


  /**
   * Opens an EonPath frame, checking for pause and abort before and after creating it.
   * hideProgress runs on success and after an exception, but the abort returns skip it.
   */
  public EonPathMainFrame getConnectUsingEonpathFrame(LoginDialog dialog){
    EonPathMainFrame frame=null;
    try{
         while(isPause())Thread.sleep(1000);
       if(isAbort()){
         this.setProgressBarOP(1);
         return null;
       }
        this.setProgressMsg(parent.getProperty("OpenDeviceInitialize"));
        frame = parent.addEonPathMainFrame(dialog);
       while(isPause())Thread.sleep(1000);
      if(isAbort()){
        this.setProgressBarOP(1);
        return null;
      }
    }catch(Exception ee){
      tool.Tool.printDebugMsg(ee);
      this.setProgressBarOP(1);
      frame=null;
    }
    this.hideProgress();
    return frame;
  }

}
