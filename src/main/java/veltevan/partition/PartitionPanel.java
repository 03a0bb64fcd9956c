/*
 * Shows a table of the partitions of one logical drive or volume wrapper and, depending on the
 * modifiable level, lets the user select, split or delete them. setPartition rebuilds the table
 * from the wrapper's partition size list, pairing each row with the real object's name array and a
 * usage label that getUsage picks in a fixed priority order. The add and delete buttons act
 * through the wrapper or the device. Then showChange either refreshes an enclosing LdViewPane or
 * rebuilds this table.
 */
package veltevan.partition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import jalterix.data.Partitioned;
import tool.Tool;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.logicalDrive.LdViewPane;
import veltevan.view.ColorfulJTable;

/**
 * The partitions of a logical drive or logical volume: number, name, size and use.
 * Modifiable 0: view only; 1: a partition can be selected; 2: partitions can also be
 * added (the selected one is split) and deleted (merged into the one before it).
 */
public class PartitionPanel extends JPanel {
	MainFrame parent;
	/**
	 * The shown DummyLD or DummyLV, or null; the helpers branch on its runtime type.
	 */
	Object ldlv;
	/**
	 * 0 disables the table and hides the buttons, 1 enables selection only, 2 or more also shows
	 * the add and delete buttons; see setModifiable.
	 */
	int modifiable = 0;

	BorderLayout bdlayMain = new BorderLayout();
	ColorfulJTable tabPartition = new ColorfulJTable();
	JScrollPane spanPartition = new JScrollPane();
	JPanel panButton = new JPanel();
	JButton butAdd = new JButton();
	JButton butDelete = new JButton();

	public PartitionPanel(MainFrame parent, int width) {
		this.parent = parent;
		try {
			jbInit(width);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit(int width) throws Exception {
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		tabPartition.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the scroll pane's height is fixed here; the width comes from the caller.
		spanPartition.setPreferredSize(new Dimension(width, 120));
		spanPartition.getViewport().add(tabPartition, null);
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butAdd, null);
		panButton.add(butDelete, null);
		butAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butAdd_actionPerformed(e);
			}
		});
		butDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butDelete_actionPerformed(e);
			}
		});
		add(spanPartition, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
		// setText also calls setPartition with the still-null ldlv, so the table starts with
		// headers and no rows.
		setText();
		// Starts view-only; callers raise the level afterwards, as the volume picker does with 2.
		setModifiable(0);
	}

	public void setText() {
		butAdd.setText(parent.getProperty("partitionPanel_AddPartition"));
		butDelete.setText(parent.getProperty("partitionPanel_DeletePartition"));
		setPartition(ldlv);
	}

	/** Shows the partitions of a DummyLD or DummyLV (null: none). */
	public void setPartition(Object ldlv) {
		this.ldlv = ldlv;
		// The old selected row is read before the model is replaced, so it can be restored when
		// that index still exists in the new table.
		int selected = getSelectedIndex();
		String[] title = { parent.getProperty("partitionPanel_Partition"), parent.getProperty("partitionPanel_Name"),
				parent.getProperty("partitionPanel_Size"), parent.getProperty("partitionPanel_Usage") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		Partitioned p = getReal();
		// The row count follows the wrapper's size list; any other object, including null, gives
		// an empty list and so no rows.
		ArrayList sizes = ldlv instanceof DummyLD ? ((DummyLD) ldlv).getPartition()
				: ldlv instanceof DummyLV ? ((DummyLV) ldlv).getPartition() : new ArrayList();
		for (int i = 0; i < sizes.size(); i++) {
			// The real object may be absent or its name array shorter than the size list; such
			// rows get an empty name.
			String name = p != null && i < p.partitionName.length ? p.partitionName[i] : "";
			// The row number is the partition index starting at 0, and sizes get an " MB" suffix,
			// e.g. 1024 shows as "1024 MB".
			model.addRow(new Object[] { Integer.valueOf(i), name, sizes.get(i) + " MB", getUsage(i) });
		}
		tabPartition.setModel(model);
		if (selected >= 0 && selected < model.getRowCount())
			setSelectedIndex(selected);
		revalidate();
		repaint();
	}

	/**
	 * Labels are tried in priority order: snapshot container, snapshot set, mirror, then mapped or
	 * free, so a partition matching several gets only the first. It is called only for rows of a
	 * non-empty size list, so ldlv is then a DummyLD or DummyLV.
	 */
	String getUsage(int part) {
		if (getIsSAS(part))
			return parent.getProperty("partitionPanel_Usage_SnapshotContainer");
		if (ldlv instanceof DummyLD ? ((DummyLD) ldlv).isPartitionBAS(part) : ((DummyLV) ldlv).isPartitionBAS(part))
			return parent.getProperty("partitionPanel_Usage_SnapshotSet");
		if (isSMSPartition(part))
			return parent.getProperty("partitionPanel_Usage_Mirror");
		boolean mapped = ldlv instanceof DummyLD ? ((DummyLD) ldlv).isPartitionMapped(part)
				: ((DummyLV) ldlv).isPartitionMapped(part);
		return parent.getProperty(mapped ? "partitionPanel_Usage_Mapped" : "partitionPanel_Usage_Free");
	}

	Partitioned getReal() {
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).realLD;
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).realLV;
		return null;
	}

	public void setModifiable(int modifiable) {
		this.modifiable = modifiable;
		// A disabled table keeps the user from selecting at level 0.
		tabPartition.setEnabled(modifiable > 0);
		panButton.setVisible(modifiable > 1);
	}

	public int getSelectedIndex() {
		return tabPartition.getSelectedRow();
	}

	/**
	 * Out-of-range indexes, including -1, clear the selection instead of throwing.
	 */
	public void setSelectedIndex(int idx) {
		if (idx < 0 || idx >= tabPartition.getRowCount())
			tabPartition.clearSelection();
		else
			tabPartition.setRowSelectionInterval(idx, idx);
	}

	/** The partition is (part of) a snapshot container. */
	public boolean getIsSAS(int part) {
		// Negative indexes, such as the -1 of no selection, answer false; a null or unknown ldlv
		// also gives false.
		if (part < 0)
			return false;
		return ldlv instanceof DummyLD ? ((DummyLD) ldlv).isPartitionSAS(part)
				: ldlv instanceof DummyLV && ((DummyLV) ldlv).isPartitionSAS(part);
	}

	/** The partition is a source or target of a mirror (split-mirror set). */
	public boolean isSMSPartition(int part) {
		if (part < 0)
			return false;
		return ldlv instanceof DummyLD ? ((DummyLD) ldlv).isPartSMS(part)
				: ldlv instanceof DummyLV && ((DummyLV) ldlv).isPartSMS(part);
	}

	public void addMouseListenerOnDrives(MouseInputAdapter ada) {
		tabPartition.addMouseListener(ada);
	}

	/** Splits the selected partition: it keeps the size asked for, a new partition after it takes the rest. */
	void butAdd_actionPerformed(ActionEvent e) {
		int part = getSelectedIndex();
		// Adding needs a selected partition, since the new one is split off it.
		if (ldlv == null || part < 0) {
			parent.msg.showMessageDialog(parent.getProperty("partitionPanel_Msg_SelectPartition"),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String s = parent.msg.showInputDialog(parent.getProperty("partitionPanel_Msg_InputSize"),
				parent.getProperty("partitionPanel_AddPartition"), JOptionPane.QUESTION_MESSAGE);
		// Null means the input dialog was cancelled: nothing changes and no refresh happens.
		if (s == null)
			return;
		try {
			// Non-numeric text throws NumberFormatException, which goes to showFailed like a
			// controller error.
			int size = Integer.parseInt(s.trim());
			if (ldlv instanceof DummyLD)
				((DummyLD) ldlv).splitPartition(part, size);
			else
				((DummyLV) ldlv).splitPartition(part, size);
		} catch (Exception ex) {
			showFailed(ex);
		}
		// Runs after success and failure alike, so the view shows the current state either way.
		showChange();
	}

	/** Deletes the selected partition: the partition before it takes its space. */
	void butDelete_actionPerformed(ActionEvent e) {
		int part = getSelectedIndex();
		// Index 0 is refused as well as no selection, since the partition before the deleted one
		// takes its space and the first has none before it.
		if (ldlv == null || part <= 0) {
			parent.msg.showMessageDialog(parent.getProperty("partitionPanel_Msg_CannotDeleteFirst"),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// The device deletes on the real object; the wrapper is then re-mapped so its
			// partition list follows the change. DummyLD's mapping takes false, DummyLV's takes no
			// argument.
			parent.getCurrentDevice().realDevice.deletePartition(getReal(), part);
			if (ldlv instanceof DummyLD)
				((DummyLD) ldlv).mapping(false);
			else
				((DummyLV) ldlv).mapping();
		} catch (Exception ex) {
			showFailed(ex);
		}
		showChange();
	}

	/** Shows the partitions again, with the view of the logical drive that counts them. */
	void showChange() {
		// When the direct container is an LdViewPane its refresh is called instead; otherwise only
		// this table is rebuilt.
		if (getParent() instanceof LdViewPane)
			((LdViewPane) getParent()).refresh();
		else
			setPartition(ldlv);
	}

	void showFailed(Exception ex) {
		Tool.printDebugMsg(ex);
		// The exception's message is appended to the localized failure text.
		parent.msg.showMessageDialog(parent.getProperty("partitionPanel_Msg_Failed") + " " + ex.getMessage(),
				parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
	}
}
