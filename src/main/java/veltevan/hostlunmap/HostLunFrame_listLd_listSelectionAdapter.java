/*
 * Forwards selection changes of the map window's LD/LV list to HostLunFrame, which loads the
 * chosen drive's partitions.
 */
package veltevan.hostlunmap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class HostLunFrame_listLd_listSelectionAdapter implements ListSelectionListener {
  HostLunFrame adaptee;

  HostLunFrame_listLd_listSelectionAdapter(HostLunFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void valueChanged(ListSelectionEvent e) {
    adaptee.listLd_valueChanged(e);
  }
}
