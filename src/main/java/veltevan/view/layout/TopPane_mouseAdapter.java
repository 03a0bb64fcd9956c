/*
 * Forwards clicks on the progress panel's logo area to TopPane_mouseClicked, which offers to abort
 * the connection.
 */
package veltevan.view.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TopPane_mouseAdapter extends MouseAdapter {
   ProgressPanel adaptee;

   TopPane_mouseAdapter(ProgressPanel adaptee) {
      this.adaptee = adaptee;
   }

   public void mouseClicked(MouseEvent e) {
        adaptee.TopPane_mouseClicked(e);
   }
}
