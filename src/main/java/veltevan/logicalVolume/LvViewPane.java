/*
 * Shows one logical volume: refresh looks it up again by id, fills a two-column property table,
 * hands it to panPartition and enables Delete only while a volume is shown. Delete asks for
 * confirmation, calls delMe(false) and then refreshes the enclosing LvPane so its table follows.
 * createPreviousJob puts running volume jobs into JobPool with this pane in each JobKeyObject, and
 * both jobAbort and jobFinish only refresh.
 */
package veltevan.logicalVolume;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyJobPool;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;

/**
 * One logical volume: its properties, its partitions (add, delete) and delete.
 * Jobs the controller runs on volumes are shown in the job status pane.
 */
public class LvViewPane extends JPanel implements JobCreater {
	MainFrame parent;
	/**
	 * The volume shown, or null; LvPane sets it through setLv and reads it to keep its table
	 * selection.
	 */
	public DummyLV lv;

	BorderLayout bdlayMain = new BorderLayout();
	ColorfulJTable tabInfo = new ColorfulJTable();
	JScrollPane spanInfo = new JScrollPane();
	PartitionPanel panPartition;
	JPanel panButton = new JPanel();
	JButton butDelete = new JButton();

	public LvViewPane(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(bdlayMain);
		setBackground(MainFrame.mainBackground);
		spanInfo.setPreferredSize(new Dimension(420, 130));
		spanInfo.getViewport().add(tabInfo, null);
		// Created in every case here, so refresh and setText use it without null checks.
		panPartition = new PartitionPanel(parent, 420);
		panPartition.setModifiable(2);
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butDelete, null);
		butDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butDelete_actionPerformed(e);
			}
		});
		add(spanInfo, BorderLayout.NORTH);
		add(panPartition, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	/**
	 * Ends in refresh so the table's headers and item names follow the current property texts.
	 */
	public void setText() {
		butDelete.setText(parent.getProperty("configExistLvPanel_Delete"));
		panPartition.setText();
		refresh();
	}

	public void setLv(DummyLV lv) {
		this.lv = lv;
		refresh();
	}

	/** Shows the volume as the model has it now; forgets it when it is gone. */
	public void refresh() {
		// A lookup that returns null clears the field, after which the table is empty and Delete
		// disabled.
		DummyLV lv = this.lv;
		if (lv != null)
			lv = this.lv = parent.getCurrentDevice().getLv(lv.getId());
		String[] title = { parent.getProperty("maintainLdPanel_LdViewPanel_Item"), parent.getProperty("maintainLdPanel_LdViewPanel_Value") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		if (lv != null) {
			// Member ids joined with commas, in the order of lv.LDs.
			String members = "";
			for (Iterator i = lv.LDs.iterator(); i.hasNext();)
				members += (members.length() > 0 ? ", " : "") + ((DummyLD) i.next()).getIdString();
			addRow(model, "ID", lv.getIdString());
			addRow(model, "Name", lv.realLV.getName());
			addRow(model, "RaidLevel", lv.getRaidLvString());
			addRow(model, "Size", lv.getSize() + " MB");
			addRow(model, "WritePolicy", LdCreatePane.getWritePolicyString(parent, lv.realLV.getWritePolicy()));
			addRow(model, "MemberLds", members);
			// Status appears only while the controller reports a job, as its translated name and
			// the progress, for example 40 becomes "40%".
			if (lv.realLV.getJob() != null)
				addRow(model, "Status", parent.getProperty("maintainLdPanel_Job_" + lv.realLV.getJob()) + " " + lv.realLV.getJobProgress() + "%");
		}
		tabInfo.setModel(model);
		// Called with null too, so the partition panel is given the empty state when no volume is
		// shown.
		panPartition.setPartition(lv);
		butDelete.setEnabled(lv != null);
		revalidate();
		repaint();
	}

	void addRow(DefaultTableModel model, String item, String value) {
		model.addRow(new Object[] { parent.getProperty("maintainLdPanel_LdViewPanel_" + item), value });
	}

	/** Puts the jobs the controller runs on logical volumes into the job pool. */
	public void createPreviousJob() {
		// Unlike logical drive jobs the raw job name is used, the action is 0, and false is passed
		// where LdViewPane passes true.
		for (Iterator i = parent.getCurrentDevice().LVs.values().iterator(); i.hasNext();) {
			DummyLV l = (DummyLV) i.next();
			String job = l.realLV.getJob();
			if (job != null)
				parent.getCurrentDevice().JobPool.addJob(DummyJobPool.TYPE_LOGICAL_VOLUME, job + " (LV " + l.getIdString() + ")",
						new Date(), null, new JobKeyObject(l.getId(), 0, this), false);
		}
	}

	/** Jobs of volumes are added not abortable: the job status pane offers no abort, just show the volume again. */
	public void jobAbort(JobKeyObject jobKey) {
		refresh();
	}

	public void jobFinish(JobKeyObject jobKey) {
		refresh();
	}

	/**
	 * Without a volume nothing happens; answering anything but Yes returns without a refresh.
	 */
	void butDelete_actionPerformed(ActionEvent e) {
		if (lv == null)
			return;
		if (parent.msg.showConfirmDialog(parent.getProperty("configExistLvPanel_Msg_ConfirmDelete") + " " + lv.getIdString(),
				parent.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Whether delMe succeeds or fails, the enclosing LvPane is refreshed afterwards; this
		// needs the pane to sit inside an LvPane, as LvPane.jbInit places it.
		try {
			lv.delMe(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Failed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		((LvPane) SwingUtilities.getAncestorOfClass(LvPane.class, this)).refresh(); // the volume table too
	}
}
