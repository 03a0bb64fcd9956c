/*
 * Shows a modal dialog with a live throughput gauge for one multipath device, or for a single
 * member path when a non-zero lunId is given. A background StatisticsThread polls the agent every
 * few seconds and finds the device whose major and minor numbers combine into mdId. It sums how
 * much its members' read and write byte counts grew since the previous poll and feeds the
 * per-second rate to the StatisticMonitor. Closing or hiding the dialog stops the thread and drops
 * both the monitor and the thread.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathMemberDevStats;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;

import tool.IftThread;
import tool.Tool;

public class MonitorDialog extends JDialog
{
	/**
	 * Seconds between polls; also the divisor that turns byte deltas into bytes per second.
	 */
	private static final int STATISTICS_POLL_THREAD_IN_SECS = 5;
    StatisticMonitor monitor;
    BorderLayout blayThis = new BorderLayout();
    int index = -1;
    StatisticsThread thread;

    JLabel labValue = new JLabel();
    JPanel panValue = new JPanel();
    FlowLayout flayValue = new FlowLayout();

    private DesktopFrame dFrame = null;
    private int MPIOMainFrameCode = 0;
    /**
     * Ids pack a major number into the upper 32 bits and a minor number into the lower 32; a lunId
     * of 0 means every member path is counted.
     */
    private long mdId = 0L;
    private long lunId = 0L;

    public MonitorDialog(DesktopFrame _desk, int _MPIOMainFrameCode, long _mdId, String title)
    {
        super(_desk, title, true);
        dFrame = _desk;
        MPIOMainFrameCode = _MPIOMainFrameCode;
        mdId = _mdId;
        lunId = 0L;

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
    }

    /**
     * Same as the other constructor, but limits the rate to the member path whose key equals
     * lunId.
     */
    public MonitorDialog(DesktopFrame _desk, int _MPIOMainFrameCode, long _mdId, long _lunId, String title)
    {
        super(_desk, title, true);
        dFrame = _desk;
        MPIOMainFrameCode = _MPIOMainFrameCode;
        mdId = _mdId;
        lunId = _lunId;

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
    }

	/**
	 * Builds the layout, starts the polling thread and then shows the dialog; because the dialog
	 * is modal, the constructor does not return until it is closed.
	 */
	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(blayThis);
        addWindowListener(new WindowAdapter()
		{
            public void windowClosed(WindowEvent e)
			{
                this_windowClosed(e);
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        monitor = new StatisticMonitor(labValue, 100.0);
        monitor.setMinimumSize(new Dimension(150, 150));
        labValue.setToolTipText("");

		labValue.setText(" ");
		panValue.setBorder(BorderFactory.createLoweredBevelBorder());
		panValue.setLayout(flayValue);
		flayValue.setAlignment(FlowLayout.LEFT);
        this.getContentPane().add(monitor, BorderLayout.CENTER);
		this.getContentPane().add(panValue,  BorderLayout.SOUTH);
		panValue.add(labValue, null);
        thread = new StatisticsThread();
        thread.start();

		setVisible(true);
	}

    /**
     * Hiding runs the close cleanup first. Showing packs the dialog, limits the size used for
     * centering to the main frame's size, and centers the dialog over that frame, adding the
     * desktop frame's location to the frame's own. For example, desktop at (10,20), frame at
     * (100,50), frame 800x600 and dialog 300x200 give (360,270).
     */
    public void setVisible(boolean visible)
    {
        if (!visible)
            this_windowClosed(null);
        else
		{
			pack();

            EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			Point ptD = dFrame.getLocation();
            Point pt  = mpioMainFrame.getLocation();
            Dimension screenSize = mpioMainFrame.getSize();
            Dimension mySize = this.getSize();
            if(mySize.height > screenSize.height)
                mySize.height = screenSize.height;
            if(mySize.width > screenSize.width)
                mySize.width = screenSize.width;

			this.setLocation((int)(ptD.getX()+pt.getX()+(screenSize.width - mySize.width)/2), (int)(ptD.getY()+pt.getY()+(screenSize.height - mySize.height)/2));
            thread.setContinue();
        }

        super.setVisible(visible);
    }

    /**
     * Asks the thread to stop and releases both references; the null check means a second call,
     * from hiding and from the close event, does nothing further.
     */
    void this_windowClosed(WindowEvent e)
    {
        if (thread != null)
            thread.setStop();
        monitor = null;
        thread = null;
    }

    class StatisticsThread extends IftThread
    {
        /**
         * Synchronized so that wait() in the paused state holds the thread's own monitor. The loop
         * runs until the status becomes STATUS_STOP, and an interrupt ends it.
         */
        public synchronized void run()
        {
        	try
			{
	            ArrayList oldStats = null;

	            do
				{
	                // Sleeps first, so the earliest reading comes one interval after the thread
	                // starts.
	                sleep(STATISTICS_POLL_THREAD_IN_SECS * 1000);

					if (status == STATUS_RUN)
					{
	                	try
						{
			                EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			                ArrayList stats = mpioMainFrame.eonpath.agent.EonPathGetStats();
							EonPathDevStats devStat = null;
							if (stats != null)
							{
								Iterator i = stats.iterator();
				                while (i.hasNext())
								{
									devStat = (EonPathDevStats)i.next();

									// Builds the same packed key as mdId: major 8 and minor 1 give
									// 0x0000000800000001. Masking each part keeps a negative int
									// from filling the upper bits with ones.
									Long key = new Long(((long)devStat.getMajorNumber() & 0xffffffffL) << 32 | ((long)devStat.getMinorNumber() & 0xffffffffL));
									if (key.longValue() != mdId){
										continue;
									}

					                double totalR = 0;
					                long totalW = 0;
					                Iterator ii = devStat.memberDevStats.iterator();
					                while (ii.hasNext())
									{
					                    EonPathMemberDevStats memberStat =
					                    (EonPathMemberDevStats)ii.next();

									  	Long key2 = new Long(((long)memberStat.getMajorNumber() & 0xffffffffL) << 32 | ((long)memberStat.getMinorNumber() & 0xffffffffL));
										// With a non-zero lunId, only the member whose key equals
										// it is counted.
										if (lunId != 0L)
											if (key2.longValue() != lunId){
												continue;
											}

					                    // On the first poll there is no earlier snapshot, so the
					                    // rate shown is 0.
					                    if (oldStats == null){
											continue;
										}

					                    // Matches each member to the earlier snapshot by major and
					                    // minor number across all old devices, and adds up the
					                    // read and write byte deltas.
					                    Iterator iii = oldStats.iterator();
					                    while (iii.hasNext())
										{
					                        EonPathDevStats oldDevStat =  (EonPathDevStats)iii.next();
					                        Iterator oldii = oldDevStat.memberDevStats.iterator();
					                        while (oldii.hasNext())
					                        {
					                            EonPathMemberDevStats oldMemberStat =  (EonPathMemberDevStats)oldii.next();
					                            if (memberStat.getMajorNumber() != oldMemberStat.getMajorNumber())
					                                continue;
					                            if (memberStat.getMinorNumber() != oldMemberStat.getMinorNumber())
					                                continue;

					                            totalR += memberStat.getReadBytes() - oldMemberStat.getReadBytes();
					                            totalW += memberStat.getWriteBytes() - oldMemberStat.getWriteBytes();
					                        }
					                    }
					                }
									System.out.print(Long.toHexString(key.longValue()).toUpperCase());

					                // Adds both deltas and divides by the interval: 5000 bytes
					                // read plus 10000 written gives 15000 / 5 = 3000 bytes per
					                // second.
					                totalR += totalW;
					                totalR /= STATISTICS_POLL_THREAD_IN_SECS;
									monitor.surf.setCounterCurrentValue(totalR);
					               	MonitorDialog.this.repaint();
								}

								// The snapshot is replaced only when the agent returned data, so a
								// null reply keeps the comparison against the last good snapshot.
								oldStats = stats;
							}
			            }
	                	catch(AgentException ex)
						{
	               		}
	            	}
					else if (status == STATUS_PAUSE)
	                	wait();
	        	}
				while (status != STATUS_STOP);
	        }
			catch(InterruptedException ex)
			{
			}
    	}
    }
}
