/*
 * Drives a three-step wizard that turns one available LUN into a multipath device. The first step
 * lists available LUNs and shows the device paths that share the chosen LUN's serial number, the
 * second picks a load-balance policy, and reaching the third runs the creation. Creation runs in a
 * SwingWorker behind a FreezePanel and pauses the main frame's polling while it works. It makes
 * the multipath device, re-fetches data to find that device by serial number, applies the chosen
 * policy and reinitializes the main frame. The wizard and the worker both reach the main frame
 * through parent.getContainer with the stored frame code.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.view.layout.FreezePanel;
import veltevan.view.layout.WizardPane;

import tool.SwingWorker;

/**
 * MPIO Wizard
 */
public class MPIOCreateWizard extends WizardPane
{
    /**
     * Desktop frame used for localized strings and for looking up the main frame; the constructor
     * sets it before init() runs.
     */
    DesktopFrame parent;
    /**
     * Key passed to parent.getContainer to obtain the EonPathMainFrame; the constructor assigns it
     * before any lookup happens.
     */
    int MPIOMainFrameCode = 0;
    /**
     * Reference to the wizard itself so the anonymous SwingWorker can hide and reshow it.
     */
    MPIOCreateWizard handle = this;

    /**
     * Fills the wizard's content area for the given step index: 0 shows the LUN lists, 1 the
     * load-balance choices, and 2 starts creation at once; the forward flag is not consulted.
     */
    public void doPaneContent(int step, boolean forward)
    {
        if (step == 0)
        {
            ActionGroup.add(panSelectedLun, null);
            // Blocks advancing to the next step while no LUN is chosen in the left list.
            if (availLunList.getSelectedIndices().length == 0)
                setNextButtonEnable(false);
        }
        else if (step == 1)
            ActionGroup.add(LoadBalanceOptionPanel, null);
		else if (step == 2){
			// The summary step adds no content of its own here; entering it launches the creation
			// work.
			startBatchProcess();	

		}

    }


	/**
	 * Creates the multipath device for the selected LUN and applies the chosen policy. The worker
	 * is started before the FreezePanel is shown. Every return in construct() hides the panel and
	 * turns polling back on, but the wizard is reshown only on the path that reaches the end.
	 */
	public void startBatchProcess(){
			FreezePanel fp = new FreezePanel(parent, parent.getProperty("MessageCreatingMPIO"));
               SwingWorker worker = new SwingWorker()
			   {
  
					public Object construct()
					{
						handle.setVisible(false);
						EonPathMainFrame mpioMainFrame = (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
		
						// Reads the LUN at the single selected index; its serial number is kept
						// because the new device is found later by serial, not by the LUN's id.
						EonPathLun selectedLun = (EonPathLun)((DefaultListModel)availLunList.getModel()).get(availLunList.getSelectedIndex());
						String sn = selectedLun.getLunSN();
						
						// Polling stays off from here until one of the returns below turns it back
						// on.
						mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
						try
						{
							mpioMainFrame.eonpath.agent.EonPathMakeMD(selectedLun.getUniqueId());
						}
						catch(AgentException aex)
						{
							fp.setVisible(false);
							mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
							mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg3"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
							return this;
						}
						catch(EonPathException eex)
						{
							fp.setVisible(false);
							mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
		
							// Maps the agent's status code to a localized error; for example,
							// status 2 shows MultiPathCreateSelectMsg4, and an unlisted code shows
							// nothing but still aborts.
							switch (eex.status){
								case -1:
									mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg9"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
									break;
								case 1:
									mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg3"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
									break;
								case 2:
									mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg4"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
									break;
								case 3:
									mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg5"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
									break;
								default: ;
							}
							return this;
						}
						// Refreshes the main frame's data so eonpath.MDs can include the device
						// just made; a failure is only printed, and the search below runs on
						// whatever list is present.
						try	{
							mpioMainFrame.reFetchData();
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
		
						
						// Each multipath device whose LUN serial equals the selected one, ignoring
						// case, gets the policy; if none matches, no policy is set and the worker
						// still finishes normally.
						for (Iterator i = mpioMainFrame.eonpath.MDs.iterator(); i.hasNext(); ){
							EonPathMultipathDev md = (EonPathMultipathDev)i.next();
							if (md.getLunSN().equalsIgnoreCase(sn))
							{
								try
								{
									// getLoadBalance turns the selected radio button into the code
									// 0, 1 or 2.
									mpioMainFrame.eonpath.agent.EonPathSetLB(md.getUniqueId(),getLoadBalance());	
									
								}
								catch(AgentException aex)
								{
									fp.setVisible(false);
									mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
									mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg6"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
									return this;
								}
								catch(EonPathException eex)
								{
									fp.setVisible(false);
									mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
									// Uses the same status mapping as for creation, but with
									// load-balance messages 6 to 8.
									switch (eex.status){
										case -1:
											mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg9"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
											break;
										case 1:
											mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg6"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
											break;
										case 2:
											mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg7"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
											break;
										case 3:
											mpioMainFrame.msg.showMessageDialog(parent.getProperty("MultiPathCreateSelectMsg8"),parent.getProperty("notificationDialogTitle_Error") ,JOptionPane.ERROR_MESSAGE);
											break;
										default: ;
									}
									return this;
								}
							}
						}
	
						try
						{
							// Rebuilds the main frame's state after the change; an AgentException
							// here is only printed, and the freeze panel is still closed and the
							// wizard reshown.
							mpioMainFrame.reInitAll();
						} catch (AgentException e) {
							e.printStackTrace();
						}
						fp.setVisible(false);
						handle.setVisible(true);
						mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
						return this;
						
					}
               };
               worker.start();
               fp.setVisible(true);
	}


    /**
     * Checks the buttons in order and returns 0 for fail-over, 1 for minimum queue and 2 for
     * round-robin, or 0 if none is selected. Minimum queue is preselected in
     * initSetLoadBalanceOption, so an untouched wizard yields 1.
     */
    private int getLoadBalance(){
        int ret = 0;

        if(radioBtnFailOver.isSelected())
            ret = 0;
        else if(radioBtnMiniQueue.isSelected())
            ret = 1;
        else if(radioBtnRR.isSelected())
            ret = 2;

        return ret;
    }

    // Set Load Balance Option
    JPanel LoadBalanceOptionPanel;
    /**
     * Radio buttons for the three policies; the order checked in getLoadBalance fixes the numeric
     * code sent to the agent.
     */
    JRadioButton radioBtnFailOver;
    JRadioButton radioBtnMiniQueue;
    JRadioButton radioBtnRR;

    //Select Lun List
    JPanel panSelectedLun;
    JPanel jPanLeft, jPanRight;
    JTextArea textAreaAvailableLun, textSelectedLun;
    JScrollPane jScrollAvailableLun, jScrollSelectedLun;
    /**
     * availLunList holds the LUN entries to choose from; selectedLunList shows the device path
     * names for the chosen LUN.
     */
    JList availLunList, selectedLunList;
    JTable tabLuns;

    /**
     * Stores the desktop frame and frame code before calling init(), which needs both to read
     * strings and to reach the main frame.
     */
    public MPIOCreateWizard(DesktopFrame df, int FrameCode)
    {
        super(df);
        MPIOMainFrameCode = FrameCode;
        parent = df;
        init();
    }

    /**
     * Builds the step titles and descriptions, where the i-th description belongs to the i-th
     * step. Both step panels are created before initWizard so doPaneContent has them to add.
     */
    void init()
    {
        // Init Steps
        ArrayList steps = new ArrayList();
        ArrayList decs = new ArrayList();
        String msg = "";

        steps.add(parent.getProperty("MultiPathCreateStepMakeMd"));
        steps.add(parent.getProperty("MultiPathCreateStepSetLB"));
        steps.add(parent.getProperty("MultiPathCreateStepSummary"));

        setSteps(steps);

        // Step 1 : Select Lun
        msg = "";
        // Each description joins localized paragraphs, each followed by a blank line.
        msg += parent.getProperty("MultiPathCreateDesc3")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc4")+"\n\n";
        decs.add(msg);

        // Step 2 : Set Load Balance Option
        msg = "";
        msg += parent.getProperty("MultiPathCreateDesc5")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc6")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc7")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc8")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc9")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc10")+"\n\n";
        decs.add(msg);

        // Step 3 : Summary

        msg = "";
        msg += parent.getProperty("MultiPathCreateDesc12")+"\n\n";
        msg += parent.getProperty("MultiPathCreateDesc13")+"\n\n";

        decs.add(msg);

        // set Dec
        setDescriptions(decs);

        // init Contents
        ActionGroup.setLayout ( new FlowLayout(FlowLayout.LEFT));
        initSelectLunList();
        initSetLoadBalanceOption();
        initWizard();
    }

    /**
     * Puts the three buttons into one ButtonGroup so at most one can be selected, and preselects
     * minimum queue.
     */
    void initSetLoadBalanceOption()
    {
        radioBtnFailOver = new JRadioButton();
        radioBtnMiniQueue = new JRadioButton();
        radioBtnRR = new JRadioButton();
        LoadBalanceOptionPanel = new JPanel();
        LoadBalanceOptionPanel.setLayout(new VerticalFlowLayout());
        radioBtnFailOver.setText(parent.getProperty("MultiPathCreateRButFailOver"));
        radioBtnMiniQueue.setText(parent.getProperty("MultiPathCreateRButMiniQueue"));
        radioBtnRR.setText(parent.getProperty("MultiPathCreateRButRR"));

        LoadBalanceOptionPanel.setBackground(defaultColor);
        radioBtnFailOver.setBackground(defaultColor);
        radioBtnMiniQueue.setBackground(defaultColor);
        radioBtnRR.setBackground(defaultColor);

        LoadBalanceOptionPanel.add(radioBtnFailOver);
        LoadBalanceOptionPanel.add(radioBtnMiniQueue);
        LoadBalanceOptionPanel.add(radioBtnRR);

        ButtonGroup btngroup = new ButtonGroup();
        btngroup.add(radioBtnFailOver);
        btngroup.add(radioBtnMiniQueue);
        btngroup.add(radioBtnRR);

        radioBtnMiniQueue.setSelected(true);
    }

    /**
     * Builds two side-by-side lists: available LUNs on the left and the chosen LUN's device paths
     * on the right.
     */
    void initSelectLunList()
    {
        panSelectedLun = new JPanel();
        jPanLeft = new JPanel();
        jPanRight = new JPanel();
        textAreaAvailableLun = new JTextArea();
        textSelectedLun = new JTextArea();
        jScrollAvailableLun = new JScrollPane();
        jScrollSelectedLun = new JScrollPane();
        EonPathMainFrame mpioMainFrame = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);

        // List 1 : Available Lun list
        availLunList =  new JList();
        try
		{
            // Loads the available LUNs into the frame's list model; on failure the error is
            // printed and the list shows whatever the model already holds.
            mpioMainFrame.eonpath.initAvailableLuns();
        }
		catch(Exception ee)
		{
            ee.printStackTrace();
        }
        availLunList.setModel(mpioMainFrame.eonpath.listAvailableLuns);
        // Single selection matches startBatchProcess, which reads one selected index.
        availLunList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION );
        availLunList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent lse)
        	{

				if(lse == null){
					return;
				}

				// Ignores events that leave nothing selected.
				if (availLunList.getSelectedValue() == null){
					return;

				}
	            	EonPathMainFrame mpioMainFrame = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
	

		            // Collects the device path name of each entry in eonpath.luns whose serial
		            // matches the selection, ignoring case; for example, two entries sharing that
		            // serial put two path names into the right list.
		            ArrayList luns = mpioMainFrame.eonpath.luns;
		            String sn = ((EonPathLun) availLunList.getSelectedValue()).getLunSN();
		            Vector lunlist = new Vector();
		            for (Iterator i = luns.iterator(); i.hasNext();)
					{
                		EonPathLun lun = (EonPathLun)i.next();
		                if (lun.getLunSN().equalsIgnoreCase(sn))
						{
		                    lunlist.add(lun.getDevPathName());
		                }
		            }

					// When nothing matches, the right list keeps showing its previous contents.
					if (lunlist.size() != 0)
						selectedLunList.setListData(lunlist);

		            if(selectedLunList.getComponentCount() > 0)
		                setNextButtonEnable(true);
        	}

        });

        jScrollAvailableLun.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollAvailableLun.setAutoscrolls(true);
        // The scroll pane is fixed at 240 by 250 by giving it the same minimum, maximum and
        // preferred size; the right pane below does the same.
        jScrollAvailableLun.setMinimumSize(new Dimension(240, 250));
        jScrollAvailableLun.setMaximumSize(new Dimension(240, 250));
        jScrollAvailableLun.setPreferredSize(new Dimension(240, 250));
        jScrollAvailableLun.getViewport().setView(availLunList);
        textAreaAvailableLun.setText(parent.getProperty("MultiPathCreateLab1"));
        jPanLeft.setLayout(new VerticalFlowLayout());
        jPanLeft.add(textAreaAvailableLun, null);
        jPanLeft.add(jScrollAvailableLun, null);

        // List 2 : Selected Lun list
        selectedLunList = new JList();
        // Disabled because it only displays paths; choosing happens in the left list.
        selectedLunList.setEnabled(false);
        jScrollSelectedLun.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollSelectedLun.setAutoscrolls(true);
        jScrollSelectedLun.setMinimumSize(new Dimension(240, 250));
        jScrollSelectedLun.setMaximumSize(new Dimension(240, 250));
        jScrollSelectedLun.setPreferredSize(new Dimension(240, 250));
        jScrollSelectedLun.getViewport().setView(selectedLunList);
        textSelectedLun.setText(parent.getProperty("MultiPathCreateLab2"));
        jPanRight.setLayout(new VerticalFlowLayout());
        jPanRight.add(textSelectedLun, null);
        jPanRight.add(jScrollSelectedLun, null);

        // Put 2 panels into a parent paner
        panSelectedLun.add(jPanLeft);
        panSelectedLun.add(jPanRight);

        // Set colors
        panSelectedLun.setBackground(defaultColor);
        jPanLeft.setBackground(defaultColor);
        jPanRight.setBackground(defaultColor);
        jScrollAvailableLun.setBackground(defaultColor);
        jScrollSelectedLun.setBackground(defaultColor);
        if (availLunList.getComponentCount() > 0)
            availLunList.setSelectedIndex(0);
    }


    JScrollPane jScrollLunTable = new JScrollPane();

}
