/*
 * Forwards every mouse click on an LcdViewPane to that pane's own this_mouseClicked handler.
 */
package veltevan.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LcdViewPane_this_mouseAdapter extends MouseAdapter
{
    LcdViewPane adaptee;

    LcdViewPane_this_mouseAdapter(LcdViewPane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        adaptee.this_mouseClicked(e);
    }
}
