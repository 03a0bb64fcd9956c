package veltevan.logicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane of the logical drives: mode 0 maintenance (Maintenance ▸ Logical drives),
 * mode 1 existing logical drives (Configuration). The list shows every logical drive,
 * ldView the chosen one with the actions of the mode.
 */
public class LdPane extends NaviNodePane {
	int mode;

	LdListViewPane panLdList;
	public LdViewPane ldView;

	public LdPane(MainFrame parent, int mode) {
		super(parent, mode == 0 ? "maintainLdString" : "configExistLdString");
		this.mode = mode;
		init();
		refresh();
	}

	protected void jbInit() throws Exception {
		panLdList = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdAll);
		panLdList.setPreferredSize(new Dimension(160, 300));
		panLdList.listLd.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the last event of a selection change updates the view; the intermediate
				// events of a drag or key run would rebuild the table at every step.
				if (!e.getValueIsAdjusting())
					ldView.setLd((DummyLD) LdPane.getSelected(panLdList.listLd));
			}
		});
		// The listener above reads ldView, so nothing may be selected before this line.
		ldView = new LdViewPane(parent, mode);
		add(panLdList, BorderLayout.WEST);
		add(ldView, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		ldView.setText();
	}

	/** Shows the list and the chosen drive again, keeping the choice (the first drive when none is chosen). The list
	 * shows the model's own list, so it is not set again: that would drop the choice and the view's actions meanwhile. */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		Object chosen = LdPane.getSelected(panLdList.listLd);
		// The chosen drive may have left the model meanwhile; it is then replaced by the first
		// drive.
		if (chosen != null && panLdList.getListModel().contains(chosen))
			panLdList.setSelectedLdLv(chosen);
		else if (panLdList.getListModel().size() > 0)
			panLdList.listLd.setSelectedIndex(0);
		ldView.refresh();
	}

	/** The chosen item; null also while the notification thread is changing the list under the selection. */
	static Object getSelected(JList list) {
		ListModel model = list.getModel();
		int i = list.getSelectedIndex();
		try {
			// The index can lie beyond the model while the list shrinks before the selection
			// follows, so it is checked against the size first.
			return i >= 0 && i < model.getSize() ? model.getElementAt(i) : null;
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
}
