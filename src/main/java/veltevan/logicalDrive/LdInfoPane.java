/*
 * Shows one table row per logical drive in the current device's model. setText names the seven
 * columns in the current language and calls refresh. refresh rebuilds every row from the DummyLD
 * getters. members joins each member drive's slot, channel and id into one text for the last
 * column.
 */
package veltevan.logicalDrive;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.layout.NaviNodePane;

/**
 * Monitoring ▸ logical drive information: every logical drive of the controller with its
 * id, name, RAID level, size, state (and running job), controller assignment and member drives.
 */
public class LdInfoPane extends NaviNodePane {
	JScrollPane spanLd = new JScrollPane();
	/**
	 * Kept as a field so setText and refresh change the same model the table shows.
	 */
	DefaultTableModel tabmodLd = readOnlyModel();
	JTable tabLd = new JTable(tabmodLd);

	public LdInfoPane(MainFrame parent) {
		super(parent, "arrayLdInfoString");
		init();
	}

	protected void jbInit() throws Exception {
		tabLd.setSelectionBackground(parent.selectedBackground);
		tabLd.setSelectionForeground(parent.selectedForeground);
		showTable(tabLd, spanLd);
		add(spanLd, BorderLayout.CENTER);
	}

	public void setText() {
		setTitleText();
		tabmodLd.setColumnIdentifiers(new Object[] { parent.getProperty("IdLabel"), parent.getProperty("LdInfoColumnName"),
				parent.getProperty("LdInfoColumnRaidLevel"), parent.getProperty("LdInfoColumnSize"), parent.getProperty("LdInfoColumnStatus"),
				parent.getProperty("LdInfoColumnAssignment"), parent.getProperty("LdInfoColumnMembers") });
		refresh();
	}

	/** Reads the logical drives of the model again. */
	public void refresh() {
		// Rows are cleared and built again rather than updated, so a drive gone from the model
		// leaves the table; the loop walks a copy of the model's values.
		tabmodLd.setRowCount(0);
		ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
		for (Iterator i = lds.iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			Vector row = new Vector();
			row.add(ld.getIdString());
			row.add(ld.getName());
			row.add(ld.getRaidLvString());
			row.add(ld.getSize() + " " + parent.getProperty("SizeUnitLabel_MB"));
			row.add(ld.getStatusString());
			row.add(parent.getCtlrAssignItem(ld.getAssign(), true));
			row.add(members(ld));
			tabmodLd.addRow(row);
		}
	}

	String members(DummyLD ld) {
		StringBuffer s = new StringBuffer();
		// Holds the member list's lock while walking it, against other code that also synchronizes
		// on ld.drives. For example, two members give "Slot 1 (CH0 ID2), Slot 2 (CH0 ID3)", with
		// the slot word taken from the properties.
		synchronized (ld.drives) {
			for (Iterator i = ld.drives.iterator(); i.hasNext();) {
				DummyDrive d = (DummyDrive) i.next();
				// The separator goes only before the second and later entries, so the text neither
				// starts nor ends with a comma.
				s.append(s.length() > 0 ? ", " : "").append(parent.getProperty("LdInfoSlot")).append(' ').append(d.slot)
						.append(" (CH").append(d.logicalChlNum).append(" ID").append(d.scsiID).append(')');
			}
		}
		return s.toString();
	}
}
