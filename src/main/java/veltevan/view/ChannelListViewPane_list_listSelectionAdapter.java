/*
 * Forwards every list selection change it receives to list_valueChanged on the ChannelListViewPane
 * given to its constructor, passing the event unchanged.
 */
package veltevan.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ChannelListViewPane_list_listSelectionAdapter implements ListSelectionListener {
  ChannelListViewPane adaptee;

  ChannelListViewPane_list_listSelectionAdapter(ChannelListViewPane adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.list_valueChanged(e);
  }
}
