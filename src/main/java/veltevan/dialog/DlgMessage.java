/*
 * Borderless pop-up that shows a one-line message in blue, optionally hiding itself after a delay.
 * The constructors build the label and panel through jbInit and center the dialog at its default
 * 600x80 size. setMessageAndShow resizes the dialog to fit the text and recenters it. It then
 * starts a daemon thread that shows the dialog, sleeps for the given milliseconds and hides it.
 * setMessageWithTime does the same from a single "delay,message" string after turning modality
 * off, and the returned Thread lets a caller join or interrupt the timed display.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import tool.Tool;

public class DlgMessage extends JDialog
{
	JPanel panel1 = new JPanel();
	/**
	 * Never null, since null messages become an empty string. Its length drives the width computed
	 * in setMessageAndShow.
	 */
	String m_msg = "";
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel msgText = new JLabel();
	Border border1;
	PaneLayout paneLayout1 = new PaneLayout();

	public DlgMessage(Frame frame, String title, String message, boolean modal)
	{
		super(frame, title, modal);
		if (message != null)
		{
			m_msg = message;
		}
		try
		{
			// jbInit sets the 600x80 size, so the centering below uses that size.
			jbInit();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = getSize();
			if (dlgSize.height > screenSize.height)
			{
				dlgSize.height = screenSize.height;
			}
			if (dlgSize.width > screenSize.width)
			{
				dlgSize.width = screenSize.width;
			}
			setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
		} catch (Exception ex)
		{
			// A failure while building the components is logged and printed, and construction
			// still completes.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Forwards to setModal; setMessageWithTime uses it to make the dialog non-modal.
	 */
	public void setModel(boolean enable){
		super.setModal(enable);
	}

	/**
	 * Centers the dialog on the screen.
	 */
        void centerLocation()
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = getSize();
            if (dlgSize.height > screenSize.height)
                dlgSize.height = screenSize.height;
            if (dlgSize.width > screenSize.width)
                dlgSize.width = screenSize.width;
            // Same centering as the constructor, applied to the current size; setMessageAndShow
            // calls it after resizing.
            setLocation((screenSize.width - dlgSize.width) / 2,
                        (screenSize.height - dlgSize.height) / 2);

        }

	public DlgMessage(String message)
	{
		// Null owner frame, empty title, non-modal.
		this(null, "", message, false);
	}

	public DlgMessage()
	{
		this(null, "", "", false);
	}

	/**
	 * msgWithTime must be "<milliseconds>,<text>", and only the first comma separates the two. So
	 * "3000,Saved, ok" shows "Saved, ok" for 3000 ms. A missing comma or a non-numeric prefix
	 * makes parseInt or substring throw.
	 */
	public Thread setMessageWithTime(String msgWithTime)
	{
            // A modal dialog's setVisible(true) blocks the calling thread. Modality is dropped
            // here so the display thread can go on to its sleep and hide.
            if(isModal())
            {
                setModel(false);
            }

            String[] args = msgWithTime.split("[,]");
            int time = Integer.parseInt(args[0]);
            String msg = msgWithTime.substring(args[0].length() + 1);
            return setMessageAndShow(msg,time);
        }



        public Thread  setMessageAndShow(String msg,int showTime)
	{

            if (msg == null)
            {
                m_msg = "";
            }
            else
            {
                m_msg = msg;
            }

            msgText.setText("<html><font color=\"blue\">" + msg + "</font></htm>");
            FontMetrics fontMetrics = msgText.getFontMetrics(msgText.getFont());
            // Width comes from the message bytes. For example, a text measuring 60 pixels is
            // raised to the 100-pixel minimum, which gives a dialog 120 pixels wide and 10 pixels
            // taller than one text line.
            int width = fontMetrics.bytesWidth(m_msg.getBytes(), 0, m_msg.length());
            int height = fontMetrics.getHeight();
            if(width < 100) width = 100;
            panel1.setSize(width + 20, height + 10);
            this.setSize(width + 20, height + 10);
            msgText.setSize(width + 20, height + 10);
            centerLocation();
            // Showing, waiting and hiding all run on this daemon thread. The caller returns at
            // once, and the thread does not keep the JVM alive.
            DlgThread msgThread = new DlgThread(showTime);
            Thread thrd = new Thread(msgThread);
            thrd.setName("DlgMessage");
            thrd.setDaemon(true);
            thrd.start();
            return thrd;


	}

	//Component initialization
	private void jbInit() throws Exception
	{
		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(
				148, 145, 140));
		// Default size, used until setMessageAndShow resizes the dialog to fit the text.
		this.setSize(new Dimension(600, 80));
		msgText.setAlignmentX((float) 0.0);
		msgText.setBorder(border1);
		msgText.setDebugGraphicsOptions(0);
		msgText.setPreferredSize(new Dimension(200, 22));
		msgText.setHorizontalAlignment(SwingConstants.CENTER);
		msgText.setHorizontalTextPosition(SwingConstants.CENTER);
		msgText.setVerticalAlignment(SwingConstants.CENTER);
		msgText.setVerticalTextPosition(SwingConstants.CENTER);
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		panel1.setDebugGraphicsOptions(0);
		panel1.setToolTipText("");
		panel1.setLayout(paneLayout1);

		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(msgText, new PaneConstraints("msgText", "msgText",
				"Root", 1.0f));
		// Removes the title bar; setUndecorated must run before the dialog is first displayed.
		this.setUndecorated(true);
	}

	/**
	 * Runnable started once per setMessageAndShow call. When m_showTime is positive it shows the
	 * dialog, sleeps that many milliseconds and hides it; a zero or negative time leaves the
	 * dialog visible.
	 */
	class DlgThread implements Runnable
	{
		int m_showTime;
		DlgThread(int time)
		{
			this.m_showTime = time;
		}

                public void run()
		{

			// This runs off the event thread; if the dialog were modal, the call would block here
			// until the dialog closed.
			DlgMessage.this.setVisible(true);
                    if(m_showTime > 0)
                    {
                        try
                        {
                            Thread.sleep(m_showTime);
                        } catch (InterruptedException e)
                        {

                            // An interrupt ends the wait early, and the dialog is still hidden
                            // just below.
                            Tool.printDebugMsg("Thread.sleep error! " + e.toString());
                            e.printStackTrace();
                            System.err.println("Thread.sleep error!");
                        }
                        DlgMessage.this.setVisible(false);
                    }
		}
	}
}
