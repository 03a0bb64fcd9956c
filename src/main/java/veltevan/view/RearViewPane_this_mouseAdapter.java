/*
 * Forwards every mouse click on a RearViewPane to that pane's own this_mouseClicked handler.
 */
package veltevan.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RearViewPane_this_mouseAdapter extends MouseAdapter
{
    RearViewPane adaptee;

    RearViewPane_this_mouseAdapter(RearViewPane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        adaptee.this_mouseClicked(e);
    }
}
