/*
 * Mouse listener on the dialog's file list that forwards every click to
 * HostDirView.fileNameList_mouseClicked, where single and double clicks are told apart.
 */
package veltevan.vds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostDirView_fileNameList_mouseAdapter extends MouseAdapter {
    HostDirView adaptee;

    HostDirView_fileNameList_mouseAdapter(HostDirView adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.fileNameList_mouseClicked(e);
    }
}
