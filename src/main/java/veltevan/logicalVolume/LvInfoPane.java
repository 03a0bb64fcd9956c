package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.view.layout.NaviNodePane;

/**
 * Monitoring ▸ logical volume information: every logical volume of the controller with its
 * id, name, the RAID levels of its members, size, state (and running job), controller assignment
 * and member logical drives.
 */
public class LvInfoPane extends NaviNodePane {
	JScrollPane spanLv = new JScrollPane();
	DefaultTableModel tabmodLv = readOnlyModel();
	JTable tabLv = new JTable(tabmodLv);

	public LvInfoPane(MainFrame parent) {
		super(parent, "arrayLvInfoString");
		init();
	}

	protected void jbInit() throws Exception {
		tabLv.setSelectionBackground(parent.selectedBackground);
		tabLv.setSelectionForeground(parent.selectedForeground);
		showTable(tabLv, spanLv);
		add(spanLv, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		// The column order must match the order in which refresh adds the cells of a row.
		tabmodLv.setColumnIdentifiers(new Object[] { parent.getProperty("IdLabel"), parent.getProperty("LdInfoColumnName"),
				parent.getProperty("LdInfoColumnRaidLevel"), parent.getProperty("LdInfoColumnSize"), parent.getProperty("LdInfoColumnStatus"),
				parent.getProperty("LdInfoColumnAssignment"), parent.getProperty("LvInfoColumnMembers") });
		refresh();
	}

	/** Reads the logical volumes of the model again. */
	public void refresh() {
		// All rows go first, so no volumes gives an empty table.
		tabmodLv.setRowCount(0);
		// The loop walks a copy of the map's values, not the map itself.
		ArrayList lvs = new ArrayList(parent.getCurrentDevice().LVs.values());
		for (Iterator i = lvs.iterator(); i.hasNext();) {
			DummyLV lv = (DummyLV) i.next();
			Vector row = new Vector();
			row.add(lv.getIdString());
			row.add(lv.realLV.getName());
			row.add(lv.getRaidLvString());
			row.add(lv.getSize() + " " + parent.getProperty("SizeUnitLabel_MB"));
			row.add(status(lv));
			row.add(parent.getCtlrAssignItem(lv.getAssign(), true));
			row.add(members(lv));
			tabmodLv.addRow(row);
		}
	}

	/** Good, or shut down, with the running job and its progress. */
	String status(DummyLV lv) {
		String s = parent.getProperty(lv.isShutdown() ? "LvInfoStatusShutdown" : "ldStatusGood");
		// A running job is appended with its localized name and progress, e.g. the good text, then
		// ", ", the job text and " 40%".
		if (lv.realLV.getJob() != null)
			s += ", " + parent.getProperty("maintainLdPanel_Job_" + lv.realLV.getJob()) + " " + lv.realLV.getJobProgress() + "%";
		return s;
	}

	String members(DummyLV lv) {
		StringBuffer s = new StringBuffer();
		for (Iterator i = lv.LDs.iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			// Members read "<id> (<level>), <id> (<level>)", with no separator before the first.
			s.append(s.length() > 0 ? ", " : "").append(ld.getIdString()).append(" (").append(ld.getRaidLvString()).append(')');
		}
		return s.toString();
	}
}
