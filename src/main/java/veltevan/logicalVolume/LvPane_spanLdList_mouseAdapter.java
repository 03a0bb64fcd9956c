/*
 * Passes each mouse click it receives to spanLdList_mouseClicked on the LvPane given to its
 * constructor, and ignores other mouse events.
 */
package veltevan.logicalVolume;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LvPane_spanLdList_mouseAdapter extends MouseAdapter
{
    LvPane adaptee;

    LvPane_spanLdList_mouseAdapter(LvPane adaptee)
    {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e)
    {
        adaptee.spanLdList_mouseClicked(e);
    }
}
