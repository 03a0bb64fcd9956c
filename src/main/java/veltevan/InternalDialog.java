/*
 * Provides a dialog owned by the desk of a main frame that is also a JInternalFrame, and keeps
 * focus bookkeeping with a MainFrame owner. When shown it registers itself as that MainFrame's
 * focusDialog, and when hidden or deactivated it reselects the MainFrame's internal frame; for
 * other owner types these steps are skipped.
 */
package veltevan;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import tool.Tool;

public class InternalDialog extends JDialog {
    public JInternalFrame parentComponent;
    boolean modal;
    JPanel glass;

    /**
     * Each constructor passes the owner's desk as the JDialog owner and keeps the owner itself for
     * the focus handling below.
     */
    public InternalDialog(MainFrame parentComponent, String title, boolean modal, boolean show) {
        super(parentComponent.desk, title, modal);
        this.parentComponent = parentComponent;
        this.modal = modal;

        try {
            jbInit();
        } catch (Exception e) {
        	Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public InternalDialog(VdsMainFrame parentComponent, String title, boolean modal, boolean show) {
    	super(parentComponent.desk, title, modal);
    	this.parentComponent = parentComponent;
    	this.modal = modal;

    	try {
    		jbInit();
    	} catch (Exception e) {
    		Tool.printDebugMsg(e);
    		e.printStackTrace();
    	}
    }

    public InternalDialog(EonPathMainFrame parentComponent, String title, boolean modal, boolean show) {
        super(parentComponent.desk, title, modal);
        this.parentComponent = parentComponent;
        this.modal = modal;

        try {
            jbInit();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    //change Dialog visible
    public void setVisible(boolean set){
        // focusDialog is set before super.setVisible because a modal dialog blocks inside that
        // call until it is hidden. After hiding, setSelected may throw PropertyVetoException,
        // which is ignored.
        if(set && parentComponent instanceof MainFrame)
            ((MainFrame)parentComponent).focusDialog=this;
        super.setVisible(set);
        if(!set && parentComponent instanceof MainFrame){
            try{
                ((MainFrame)parentComponent).setSelected(true);
            }catch (Exception ee){}
        }
    }

    private void jbInit() throws Exception {
        this.addWindowListener(new InternalDialog_this_windowAdapter(this));
    }

    /**
     * 移去本窗口之后，激活主窗口
     * @param e WindowEvent
     */
    void this_windowDeactivated(WindowEvent e) {
    	// Same reselection as setVisible(false), run whenever the dialog loses activation; the
    	// listener is attached in jbInit.
    	if(parentComponent instanceof MainFrame){
            try{
                ((MainFrame)parentComponent).setSelected(true);
            }catch (Exception ee){
            }
        }
    }
}
