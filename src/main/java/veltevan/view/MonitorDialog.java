/*
 * Shows one statistic in a modal dialog as a StatisticMonitor chart with a value label beneath it,
 * fed by a StatisticsThread built for the statistic id. The constructor runs jbInit, which builds
 * the widgets and the thread and then calls show. Because the dialog is modal, show blocks, so the
 * constructor returns only once the dialog is closed. Closing disposes the dialog, and the
 * windowClosed listener then unregisters the thread with the parent.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.statistics.StatisticMonitor;
import veltevan.statistics.StatisticsPanel;
import veltevan.statistics.StatisticsThread;

import tool.Tool;

public class MonitorDialog
    extends JDialog
{
    MainFrame parent;
    StatisticMonitor monitor;

    BorderLayout blayThis = new BorderLayout();

    int index = -1;
    StatisticsThread thread;

    JLabel labValue = new JLabel();
    JPanel panValue = new JPanel();
    FlowLayout flayValue = new FlowLayout();
    boolean getFromPrimary=true;

    public MonitorDialog(MainFrame parent, int statId, String title,boolean getFromPrimary)
    {
        super(parent.desk, title, true);
        this.parent = parent;
        index = statId;
        this.getFromPrimary=getFromPrimary;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Initialize GUI components
     *
     * @throws Exception error
     */
    private void jbInit()
        throws Exception
    {
        this.getContentPane().setLayout(blayThis);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                this_windowClosed(e);
            }
        });
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // The id wraps around the maxVal table, so ids past its end still get a maximum: id 7 with
        // 5 entries uses entry 2.
        monitor = new StatisticMonitor(labValue, StatisticsPanel.maxVal[index%StatisticsPanel.maxVal.length]);
        monitor.setMinimumSize(new Dimension(150, 150));
        labValue.setToolTipText("");
        labValue.setText(" ");
        panValue.setBorder(BorderFactory.createLoweredBevelBorder());
        panValue.setLayout(flayValue);
        flayValue.setAlignment(FlowLayout.LEFT);
        this.getContentPane().add(monitor, BorderLayout.CENTER);
        this.getContentPane().add(panValue, BorderLayout.SOUTH);
        panValue.add(labValue, null);

	// In dummy mode the thread gets no pageStat entry; otherwise pageStat is chosen by the same
	// wrapped index as maxVal.
	if(parent.dummyMode){
	    parent.unregisterThread(thread);
	    thread = new StatisticsThread(parent,Integer.toString(index), monitor,getFromPrimary);
	}else{
	    parent.unregisterThread(thread);
	    thread = new StatisticsThread(parent,Integer.toString(index),StatisticsPanel.pageStat[index%StatisticsPanel.pageStat.length], monitor,getFromPrimary);
	}
    	show();
    }

    /**
     * Show dialog
     */
    public void show()
    {
        pack();

        Point ptD = parent.desk.getLocation();
        Point pt = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension mySize = this.getSize();
        // Clamping only affects the computed position; the dialog keeps its packed size.
        if (mySize.height > screenSize.height)
            mySize.height = screenSize.height;
        if (mySize.width > screenSize.width)
            mySize.width = screenSize.width;
        // Centres the dialog on the parent frame, offset by the desk: desk (0,0), frame at
        // (100,50) sized 800x600 and a 300x200 dialog give (350,250).
        this.setLocation( (int) (ptD.getX() + pt.getX() +
                                 (screenSize.width - mySize.width) / 2),
                         (int) (ptD.getY() + pt.getY() +
                                (screenSize.height - mySize.height) / 2));

	// Must come before super.show, which blocks for a modal dialog until it closes.
	thread.setContinue();

        super.show();
    }

    /**
     * Listener on window close event
     *
     * @param e window event
     */
    void this_windowClosed(WindowEvent e)
    {
	    // Runs once the dialog has been disposed, so the thread is unregistered as the dialog goes
	    // away.
	    monitor = null;
	    parent.unregisterThread(thread);
	    thread = null;
    }
}
