/*
 * A modal dialog, in create or extend mode, in which the user picks a free partition of a logical
 * drive or volume through the nested VolumePicker. The partition then becomes a new snapshot
 * container or is added to an existing one. showCreate and showExtend set extendSAS, show the
 * matching buttons and reload the picker. make checks the partition, calls DummySAS.create,
 * re-reads the source and updates the snapshot pane. VolumePicker is also used by CreateBASFrame
 * and ties a drive and volume list to a PartitionPanel at level 2.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.borland.jbcl.control.GroupBox;

import jalterix.EIException;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.Tool;

/**
 * Creates a snapshot container (SAS) on a free partition of a logical drive or volume, or extends the
 * selected container with another partition as a further media extent.
 */
public class CreateSASFrame extends InternalDialog implements SetTextCall {
	MainFrame parent;
	SnapshotPane snapshotPane;
	JOptionPanel msg;
	/**
	 * Null in create mode; in extend mode, the container whose uid make passes on.
	 */
	DummySAS extendSAS;
	GroupBox groupBox1 = new GroupBox();
	VolumePicker picker;
	JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton createSAS = new JButton();
	JButton jButtonExtendSAS = new JButton();
	JButton jButton1 = new JButton();
	JButton jButton7 = new JButton();

	public CreateSASFrame(MainFrame parent, SnapshotPane snapshotPane) {
		super(parent, "", true, false);
		this.parent = parent;
		this.snapshotPane = snapshotPane;
		this.msg = parent.msg;
		try {
			jbInit();
			// setText also labels the picker, so it must follow jbInit.
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		picker = new VolumePicker(parent);
		groupBox1.setLayout(new BorderLayout());
		groupBox1.add(picker, BorderLayout.CENTER);
		butPanel.setBackground(MainFrame.secondBackground);
		JButton[] buts = { createSAS, jButtonExtendSAS, jButton1, jButton7 };
		for (int i = 0; i < buts.length; i++) {
			buts[i].setBackground(MainFrame.buttonColor);
			butPanel.add(buts[i]);
		}
		createSAS.addActionListener(new CreateSASFrame_createSAS_actionAdapter(this));
		jButtonExtendSAS.addActionListener(new CreateSASFrame_jButtonExtendSAS_actionAdapter(this));
		jButton1.addActionListener(new CreateSASFrame_jButton1_actionAdapter(this));
		jButton7.addActionListener(new CreateSASFrame_jButton7_actionAdapter(this));
		this.getContentPane().setBackground(MainFrame.mainBackground);
		this.getContentPane().add(groupBox1, BorderLayout.CENTER);
		this.getContentPane().add(butPanel, BorderLayout.SOUTH);
	}

	public void setText() {
		groupBox1.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
		createSAS.setText(parent.getProperty("snapshotPane_CreateSAS"));
		jButtonExtendSAS.setText(parent.getProperty("snapshotPane_ExtendSAS"));
		jButton1.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		picker.setText();
	}

	/** Create mode: a new container on the chosen partition. */
	public void showCreate() {
		extendSAS = null;
		open(parent.getProperty("snapshotPane_CreateSAS"));
	}

	/** Extend mode: the chosen partition joins the container. */
	public void showExtend(DummySAS sas) {
		extendSAS = sas;
		open(parent.getProperty("snapshotPane_ExtendSAS") + " " + sas);
	}

	void open(String title) {
		setTitle(title);
		// Only the buttons of the current mode are visible: createSAS with jButton7 when creating,
		// jButtonExtendSAS with jButton1 when extending.
		createSAS.setVisible(extendSAS == null);
		jButton7.setVisible(extendSAS == null);
		jButtonExtendSAS.setVisible(extendSAS != null);
		jButton1.setVisible(extendSAS != null);
		// Reloading the list also clears the partition table, so no choice from an earlier opening
		// carries over.
		picker.reInit();
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	void createSAS_actionPerformed(ActionEvent e) {
		// Uid 0 asks for a new container.
		make(0);
	}

	void extendSAS_actionPerformed(ActionEvent e) {
		// Does nothing when no container is set.
		if (extendSAS != null)
			make(extendSAS.realSAS.getSASUid());
	}

	void cancelSASExt_actionPerformed(ActionEvent e) {
		// Clearing extendSAS leaves the frame in create state until the next show call.
		extendSAS = null;
		setVisible(false);
	}

	void jButton7_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/** Makes the container (sasUid 0) or adds the media extent to container sasUid, over the whole partition. */
	void make(long sasUid) {
		String warn = picker.checkFree();
		if (warn != null) {
			msg.showMessageDialog(parent.getProperty(warn), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		DummyDevice dev = parent.getCurrentDevice();
		try {
			// Besides the container uid, only the drive or volume id, the partition index and the
			// device vary here; the whole partition is used.
			DummySAS sas = DummySAS.create(sasUid, 0, picker.getLdLvId(), picker.getPartition(), 0, 0, dev);
			// Re-reading the source comes before the pane refresh, so the partition shows as used.
			picker.updateLdLv();
			snapshotPane.selectSAS(sas);
			snapshotPane.refresh();
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			// The message is picked in order: status 1 of an EIException means an operation is in
			// progress; otherwise a partition size below 16 (sizes the partition table shows in
			// MB) gets its own text, e.g. 8; anything else gets the general failure.
			String key = ex instanceof EIException && ((EIException) ex).status == 1 ? "configSnapshot_operationIsInProgress"
					: picker.getPartitionSize() < 16 ? "configSnapshot_createSASFailed_lessthan16" : "configSnapshot_createSASFailed";
			msg.showMessageDialog(parent.getProperty(key), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The logical drives and volumes of the controller, with the partitions of the chosen one (they can be split
	 * here to make a free partition of the wanted size).
	 */
	static class VolumePicker extends JPanel {
		MainFrame parent;
		DefaultListModel ldLvModel = new DefaultListModel();
		LdListViewPane ldLvPane;
		PartitionPanel partPane;

		VolumePicker(MainFrame parent) {
			super(new BorderLayout());
			this.parent = parent;
			ldLvPane = new LdListViewPane(parent, ldLvModel);
			ldLvPane.setPreferredSize(new Dimension(265, 150));
			partPane = new PartitionPanel(parent, 440);
			// Level 2 lets the user split or delete partitions here to get a free one of the
			// wanted size.
			partPane.setModifiable(2);
			ldLvPane.listLd.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Choosing a drive or volume reloads its partitions and selects the first, so
					// a partition is selected at once when one exists.
					partPane.setPartition(ldLvPane.listLd.getSelectedValue());
					partPane.setSelectedIndex(0);
				}
			});
			this.setBackground(MainFrame.mainBackground);
			this.add(ldLvPane, BorderLayout.WEST);
			this.add(partPane, BorderLayout.CENTER);
		}

		void setText() {
			partPane.setText();
		}

		/** Working logical drives that are not part of a volume, and the logical volumes. */
		void reInit() {
			ldLvModel.removeAllElements();
			DefaultListModel all = parent.getCurrentDevice().lstmodLdLvAll;
			for (int i = 0; i < all.size(); i++) {
				Object o = all.elementAt(i);
				// Offered are every logical volume, and each logical drive whose volume id is 0
				// and whose canOperate answers true.
				if (o instanceof DummyLV || o instanceof DummyLD && ((DummyLD) o).logicalVolumeId == 0 && ((DummyLD) o).canOperate())
					ldLvModel.addElement(o);
			}
			// With the table cleared, getPartition answers -1 until a drive or volume is chosen.
			partPane.setPartition(null);
		}

		Object getLdLv() {
			return ldLvPane.listLd.getSelectedValue();
		}

		int getLdLvId() {
			Object o = getLdLv();
			// Precondition: something is selected; checkFree returns before calling this when
			// nothing is.
			return o instanceof DummyLD ? ((DummyLD) o).getId() : ((DummyLV) o).getId();
		}

		int getPartition() {
			return partPane.getSelectedIndex();
		}

		long getPartitionSize() {
			Object o = getLdLv();
			java.util.ArrayList sizes = o instanceof DummyLD ? ((DummyLD) o).getPartition() : ((DummyLV) o).getPartition();
			// Reads the size list entry at the selected index, so it too needs a selection; make
			// calls it only after checkFree has passed.
			return ((Number) sizes.get(getPartition())).longValue();
		}

		/** Null when a partition is chosen that holds nothing yet, else the key of the warning. */
		String checkFree() {
			Object o = getLdLv();
			int part = getPartition();
			// A missing drive, volume or partition is checked first, so the later lookups always
			// have a selection.
			if (o == null || part < 0)
				return "configSnapshot_createSAS_msg_1";
			int id = getLdLvId();
			DummyDevice dev = parent.getCurrentDevice();
			// The first match decides the warning, tried in order: used by a snapshot container or
			// as a snapshot set source, used by a mirror, mapped, then assigned remotely.
			if (dev.isSASPartition(id, part) || dev.isBASSourcePartition(id, part))
				return "configSnapshot_createSAS_AllocatedForSAS";
			if (dev.isSMSPart(id, part))
				return "configSnapshot_createSASUsingSMS";
			if (o instanceof DummyLD ? ((DummyLD) o).isPartitionMapped(part) : ((DummyLV) o).isPartitionMapped(part))
				return "SplitMirror_Msg_PartMapped";
			if (dev.realDevice.isLDAssignedRemote(id, part))
				return "RemoteDiskPane_Msg_SourceVolumeAlreadyExported";
			return null;
		}

		/** Re-reads the chosen drive or volume so that its partitions show their new use. */
		void updateLdLv() throws Exception {
			Object o = getLdLv();
			if (o instanceof DummyLD)
				((DummyLD) o).update();
			else
				((DummyLV) o).update();
			// The partition table is rebuilt from the re-read object, which keeps the selected row
			// when that index still exists.
			partPane.setPartition(o);
		}
	}
}
