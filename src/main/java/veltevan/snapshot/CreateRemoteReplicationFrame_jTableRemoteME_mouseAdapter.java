package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/* A double click on a remote media extent takes it as the target and goes on to the next step. */
class CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter extends MouseAdapter {
    CreateRemoteReplicationFrame adaptee;

    CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(CreateRemoteReplicationFrame adaptee) {
      this.adaptee = adaptee;
    }
    /**
     * Double clicks made while no remote extent is selected do nothing.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2 && adaptee.getSelectedRemoteME() != null)
        adaptee.createSAS_actionPerformed(null);
    }
}
