/*
 * Keeps lvs, a copy of the device's volumes sorted by id string whose order matches the table
 * rows, so a row index picks a volume. refresh rebuilds the table, selects again the volume
 * panLvView shows, matched by id, and calls showLv, which hands the volume to panLvView and fills
 * the member list. The popup's delete goes to panLvView, so it deletes the volume showLv last
 * chose.
 */
package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Existing logical volumes": the table of volumes, the member logical drives
 * of the chosen one (a click shows a member's state) and panLvView with its partitions and delete.
 */
public class LvPane extends NaviNodePane {
	/**
	 * Row i of tabLvList is lvs.get(i); replaced on each refresh, and lvList_MouseClicked depends
	 * on that match.
	 */
	ArrayList lvs = new ArrayList();

	ColorfulJTable tabLvList = new ColorfulJTable();
	JScrollPane spanLvList = new JScrollPane();
	JList lstLd = new JList();
	JScrollPane spanLdList = new JScrollPane();
	JLabel labLdInfo = new JLabel(" ");
	public LvViewPane panLvView;
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem popupDelete = new JMenuItem();

	public LvPane(MainFrame parent) {
		super(parent, "configExistLvString");
		init();
	}

	protected void jbInit() throws Exception {
		// One row at a time, since only one volume can be shown.
		tabLvList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLvList.addMouseListener(new LvPane_tabLvList_mouseAdapter(this));
		spanLvList.setPreferredSize(new Dimension(420, 110));
		spanLvList.getViewport().add(tabLvList, null);
		lstLd.addMouseListener(new LvPane_spanLdList_mouseAdapter(this));
		spanLdList.setPreferredSize(new Dimension(140, 200));
		spanLdList.getViewport().add(lstLd, null);
		panLvView = new LvViewPane(parent);
		// lvList_MouseClicked calls showLv before showing the popup, so this deletes the volume
		// under the pointer.
		popupDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panLvView.butDelete_actionPerformed(e);
			}
		});
		popupMenu.add(popupDelete);
		JPanel panMember = new JPanel(new BorderLayout());
		panMember.add(spanLdList, BorderLayout.CENTER);
		panMember.add(labLdInfo, BorderLayout.SOUTH);
		JPanel panCenter = new JPanel(new BorderLayout());
		panCenter.add(spanLvList, BorderLayout.NORTH);
		panCenter.add(panMember, BorderLayout.WEST);
		panCenter.add(panLvView, BorderLayout.CENTER);
		add(panCenter, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		popupDelete.setText(parent.getProperty("configExistLvPanel_Delete"));
		panLvView.setText();
		refresh();
	}

	/** Lists the volumes of the model again, keeping the chosen one. */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		lvs = new ArrayList(parent.getCurrentDevice().LVs.values());
		// Ids are compared as text, so the order follows the characters of getIdString.
		Collections.sort(lvs, new Comparator() {
			public int compare(Object a, Object b) {
				return ((DummyLV) a).getIdString().compareTo(((DummyLV) b).getIdString());
			}
		});
		String[] title = { "ID", parent.getProperty("configCreateLdPanel_Name"), parent.getProperty("NewInstallationWizard_Label_Size"),
				parent.getProperty("NewInstallationWizard_Label_RAIDLevel"), parent.getProperty("maintainLdPanel_LdViewPanel_MemberLds") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		// selected is the row whose id equals that of the volume panLvView shows; it stays -1 when
		// none is shown or it is gone, and showLv(null) then clears the view.
		int selected = -1;
		for (int i = 0; i < lvs.size(); i++) {
			DummyLV lv = (DummyLV) lvs.get(i);
			model.addRow(new Object[] { lv.getIdString(), lv.realLV.getName(), lv.getSize() + " MB", lv.getRaidLvString(),
					Integer.valueOf(lv.LDs.size()) });
			if (panLvView.lv != null && panLvView.lv.getId() == lv.getId())
				selected = i;
		}
		tabLvList.setModel(model);
		// setModel clears the selection, so the kept row is selected again afterwards.
		if (selected >= 0)
			tabLvList.setRowSelectionInterval(selected, selected);
		showLv(selected >= 0 ? (DummyLV) lvs.get(selected) : null);
	}

	void showLv(DummyLV lv) {
		panLvView.setLv(lv);
		// An empty array when no volume is chosen, so the member list empties too.
		lstLd.setListData(lv == null ? new Object[0] : lv.LDs.toArray());
		// Clears the detail of a member of the previously shown volume.
		labLdInfo.setText(" ");
	}

	/** A press on the volume table chooses the volume; the right button offers to delete it. */
	void lvList_MouseClicked(MouseEvent e) {
		// rowAtPoint gives -1 below the last row; the check against lvs also guards a table whose
		// rows do not match it.
		int row = tabLvList.rowAtPoint(e.getPoint());
		if (row < 0 || row >= lvs.size())
			return;
		tabLvList.setRowSelectionInterval(row, row);
		showLv((DummyLV) lvs.get(row));
		// The popup needs the right button or the platform's popup trigger, and a user level of 0.
		if ((e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) && parent.getUserLevel() == 0)
			popupMenu.show(tabLvList, e.getX(), e.getY());
	}

	/** A click on a member logical drive shows its RAID level, size and state. */
	void spanLdList_mouseClicked(MouseEvent e) {
		// Nothing changes when no member is selected.
		DummyLD ld = (DummyLD) lstLd.getSelectedValue();
		if (ld != null)
			labLdInfo.setText(ld.getIdString() + ": " + ld.getRaidLvString() + ", " + ld.getSize() + " MB, " + ld.getStatusString());
	}
}
