package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

import veltevan.VdsMainFrame;

import tool.Tool;

/**
 * Non-modal progress dialog; IN_PROGRESS mirrors its visibility as set through setVisible.
 */
public class ProgressDialog
    extends JDialog
{
    VdsMainFrame parent;
    BorderLayout blayThis = new BorderLayout();

    String myMsg;
    ImageIcon myIcon;
    JLabel labMsg = new JLabel();
    JLabel labIcon = new JLabel();

    public boolean IN_PROGRESS = false;

    /**
     * Constructor
     *
     * @param parent    parent component
     * @param title     title of this dialog
     * @param msg       message to be shown
     * @param icon      icon to be shown
     */
    public ProgressDialog(VdsMainFrame parent, String title, String msg,
                          ImageIcon icon)
    {
        // Non-modal, so the caller keeps running while it is shown.
        super(parent.desk, title, false);
        this.parent = parent;
        myMsg = msg;
        myIcon = icon;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // Goes through the override, so IN_PROGRESS starts false.
        this.setVisible(false);
    }

    /**
     * Update message to be shown in this dialog
     *
     * @param title title of this dialog
     * @param msg   message
     */
    public void setActionMsg(String title, String msg)
    {
        super.setTitle(title);
        labMsg.setText(msg);
        // Repacks to fit the new message but does not re-centre.
        pack();
    }

    /**
     * Show dialog according to input boolean value
     *
     * @param set boolean vaule
     */
    public void setVisible(boolean set)
    {
        super.setVisible(set);
        // Set after the super call, so IN_PROGRESS matches the state just applied.
        IN_PROGRESS = set;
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
        if (myIcon != null)
            labIcon.setIcon(myIcon);
        else
            labIcon.setIcon(parent.getImageIcon("defaultProgressIcon"));
        labMsg.setText(myMsg);
        this.getContentPane().add(labIcon, BorderLayout.CENTER);
        this.getContentPane().add(labMsg, BorderLayout.EAST);

        this.pack();
        // Centred on the screen; the size is clamped only for the position calculation.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();

        if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;

        this.setLocation( (screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);

        // The title-bar close does nothing, so only dispose() removes the dialog.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Dispose dialog
     */
    public void dispose()
    {
        // Restores the normal close behaviour before disposing.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        super.dispose();
    }
}
