/*
 * Forwards ancestor-added and ancestor-removed events of the component it listens on to the
 * LcdViewPane it was built with.
 */
package veltevan.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class LcdViewPane_this_ancestorAdapter implements AncestorListener
{
    LcdViewPane adaptee;

    LcdViewPane_this_ancestorAdapter(LcdViewPane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e)
    {
        adaptee.this_ancestorAdded(e);
    }

    public void ancestorRemoved(AncestorEvent e)
    {
        adaptee.this_ancestorRemoved(e);
    }

    /**
     * Left empty: moves of an ancestor never reach the pane.
     */
    public void ancestorMoved(AncestorEvent e)
    {
    }
}
