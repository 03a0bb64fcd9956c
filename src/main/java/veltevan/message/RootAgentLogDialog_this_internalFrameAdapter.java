/*
 * Passes the internal-frame-closed event to RootAgentLogDialog.this_internalFrameClosed and
 * ignores other frame events such as closing.
 */
package veltevan.message;

import javax.swing.event.InternalFrameEvent;

class RootAgentLogDialog_this_internalFrameAdapter extends javax.swing.event.InternalFrameAdapter
{
	RootAgentLogDialog adaptee;

	RootAgentLogDialog_this_internalFrameAdapter(RootAgentLogDialog adaptee)
	{
		this.adaptee=adaptee;
	}
	
	public void internalFrameClosed(InternalFrameEvent e)
	{
		adaptee.this_internalFrameClosed(e);
	}
}
