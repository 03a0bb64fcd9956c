/*
 * Mouse listener that forwards every click on LunConfigPane's removeLunPlexTable to that pane's
 * removeLunPlexTable_mouseClicked handler, passing the event unchanged.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LunConfigPane_removeLunPlexTable_mouseAdapter extends MouseAdapter {
    LunConfigPane adaptee;

    LunConfigPane_removeLunPlexTable_mouseAdapter(LunConfigPane adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.removeLunPlexTable_mouseClicked(e);
    }
}
