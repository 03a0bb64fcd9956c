/*
 * Gives the main frames a single object for modal message, confirm and input dialogs. Each
 * constructor stores its frame as a JInternalFrame. Calls go through one shared static
 * JOptionPane, but the show methods are static, so that instance holds no per-dialog state.
 * Overloads without a Component argument use the stored frame as parent, and the others pass the
 * caller's component through.
 */
package veltevan.message;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import veltevan.EonPathMainFrame;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.VdsMainFrame;

/*
	Wraps the JOptionPane dialogs, using the owning main frame as parent.
*/

public class JOptionPanel extends InternalDialog
{
	/**
	 * The show methods are static, so this instance serves only as the call target and is never
	 * configured.
	 */
	static JOptionPane msg=new JOptionPane();
	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int OK_OPTION = JOptionPane.OK_OPTION;
	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	JInternalFrame	mainframe;

	public JOptionPanel(MainFrame mainFrame)
	{
		// Each of the three constructors passes the frame and an empty title to InternalDialog and
		// keeps the frame as dialog parent.
		super(mainFrame, "", false,false);
		this.mainframe=mainFrame;
	}
	public JOptionPanel(VdsMainFrame mainFrame)
	{
		super(mainFrame, "", false,false);
		this.mainframe=mainFrame;
	}
	public JOptionPanel(EonPathMainFrame mainFrame)
	{
		super(mainFrame, "", false,false);
		this.mainframe=mainFrame;
	}
	
	public int showConfirmDialog(Object message, String title, int OptionType)
	{
		// Returns the JOptionPane constant for the button chosen, or CLOSED_OPTION if the dialog
		// is closed without a choice.
		return msg.showConfirmDialog(mainframe, message, title, OptionType);
	}
	
	public int showConfirmDialog(Object message, String title, int OptionType, int MessageType)
	{
		return msg.showConfirmDialog(mainframe, message, title, OptionType, MessageType);
	}
	
	public int showConfirmDialog( Component parentComponent, Object message, String title, int optionType, int messageType)
		throws HeadlessException
	{
		// The caller's component is the parent here, not the stored frame. JOptionPane throws
		// HeadlessException when no display is available.
		return msg.showConfirmDialog(parentComponent, message, title, optionType, messageType);
	}
		
	public void showMessageDialog( Object message)
	{
		msg.showMessageDialog(mainframe, message);
	}
	
	public void showMessageDialog( Object message, String title, int MessageType)
	{
		msg.showMessageDialog(mainframe, message, title, MessageType);
	}
	
	public void showMessageDialog( Component parentComponent, Object message, String title, int messageType)
	{
		msg.showMessageDialog(parentComponent, message, title, messageType);
	}
	
	public String showInputDialog( Object message, Object initSelectionValue)
	{
		// Returns the entered text, or null if the user cancels.
		return msg.showInputDialog(mainframe, message, initSelectionValue);
	}
	
	public String showInputDialog( Object message, String title, int MessageType)
	{
		return msg.showInputDialog(mainframe, message, title, MessageType);
	}
}
