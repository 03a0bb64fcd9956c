package veltevan.logicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane of the deleted logical drives (Configuration, controllers that keep deleted
 * drives): the list shows them, the view the chosen one with its undelete action.
 */
public class DeletedLdPane extends NaviNodePane {
	DefaultListModel listModel = new DefaultListModel();

	LdListViewPane panLdList;
	LdViewPane ldView;

	public DeletedLdPane(MainFrame parent) {
		super(parent, "configDeletedLdString");
		init();
		// Filled once at start. Later changes come through refresh.
		refresh();
	}

	protected void jbInit() throws Exception {
		panLdList = new LdListViewPane(parent, listModel);
		panLdList.setPreferredSize(new Dimension(160, 300));
		panLdList.listLd.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection event updates the view, not each step of a drag.
				if (!e.getValueIsAdjusting())
					ldView.setLd((DummyLD) LdPane.getSelected(panLdList.listLd));
			}
		});
		ldView = new LdViewPane(parent, LdViewPane.MODE_DELETED) {
			/* an undeleted drive leaves the list too */
			public void clearUndeleteList() {
				super.clearUndeleteList();
				DeletedLdPane.this.refresh();
			}
		};
		add(panLdList, BorderLayout.WEST);
		add(ldView, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		ldView.setText();
	}

	/** Lists the deleted drives of the model again, keeping the chosen one. */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		// Taken before clear(), because clearing the model drops the selection.
		Object chosen = LdPane.getSelected(panLdList.listLd);
		listModel.clear();
		for (Iterator i = parent.getCurrentDevice().DeletedLDs.values().iterator(); i.hasNext();)
			listModel.addElement(i.next());
		panLdList.refresh();
		// Chosen again only if it is still deleted; an undeleted drive is gone from the list.
		if (chosen != null && listModel.contains(chosen))
			panLdList.setSelectedLdLv(chosen);
		// The view is refreshed after the list, so it shows the drive chosen now.
		ldView.refresh();
	}

	public LdViewPane getLdViewPane() {
		return ldView;
	}
}
