/*
 * A modal dialog that asks for a source partition through the VolumePicker shared with
 * CreateSASFrame, a maximum image count and whether to take the first image, then asks the
 * container in sas to create the snapshot set. showIt must be called with the container before OK
 * is pressed, since but_ok uses sas. On success it re-reads the chosen drive or volume, selects
 * the new set in the snapshot pane, refreshes it and hides.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.borland.jbcl.control.GroupBox;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Creates a snapshot set (BAS) of a source partition in the selected snapshot container: the images it keeps
 * at most, and whether the first image is taken at once.
 */
public class CreateBASFrame extends InternalDialog implements SetTextCall {
	/** images a new snapshot set keeps at most unless the user asks otherwise */
	public static final int DEFAULT_MAX_BATS = 32;
	MainFrame parent;
	SnapshotPane snapshotPane;
	JOptionPanel msg;
	/**
	 * Container set by showIt; but_ok calls createBAS on it, so it must be set first.
	 */
	DummySAS sas;
	GroupBox groupBox1 = new GroupBox();
	CreateSASFrame.VolumePicker picker;
	JPanel optPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel lab_maxBAT = new JLabel();
	JTextField txt_maxBAT = new JTextField(5);
	JCheckBox chk_activate = new JCheckBox();
	JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton but_ok = new JButton();
	JButton but_cancel = new JButton();

	public CreateBASFrame(MainFrame parent, SnapshotPane snapshotPane) {
		super(parent, "", true, false);
		this.parent = parent;
		this.snapshotPane = snapshotPane;
		this.msg = parent.msg;
		try {
			jbInit();
			// setText also labels the picker, so it has to follow jbInit, which creates it.
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		picker = new CreateSASFrame.VolumePicker(parent);
		groupBox1.setLayout(new BorderLayout());
		groupBox1.add(picker, BorderLayout.CENTER);
		optPanel.setBackground(MainFrame.secondBackground);
		chk_activate.setBackground(MainFrame.secondBackground);
		optPanel.add(lab_maxBAT);
		optPanel.add(txt_maxBAT);
		optPanel.add(chk_activate);
		butPanel.setBackground(MainFrame.secondBackground);
		but_ok.setBackground(MainFrame.buttonColor);
		but_cancel.setBackground(MainFrame.buttonColor);
		but_ok.addActionListener(new CreateBASFrame_but_ok_actionAdapter(this));
		but_cancel.addActionListener(new CreateBASFrame_but_cancel_actionAdapter(this));
		butPanel.add(but_ok);
		butPanel.add(but_cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(optPanel, BorderLayout.CENTER);
		south.add(butPanel, BorderLayout.SOUTH);
		this.getContentPane().setBackground(MainFrame.mainBackground);
		this.getContentPane().add(groupBox1, BorderLayout.CENTER);
		this.getContentPane().add(south, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitle(parent.getProperty("snapshotPane_CreateBAS"));
		groupBox1.setLabel(parent.getProperty("snapshotPane_SourceVolume"));
		lab_maxBAT.setText(parent.getProperty("snapshotPane_MaxBAT") + " :");
		chk_activate.setText(parent.getProperty("snapshotPane_TakeFirstBAT"));
		but_ok.setText(parent.getProperty("SplitMirror_ButtonOK"));
		but_cancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		picker.setText();
	}

	/** Opens the frame for a new snapshot set in the container. */
	public void showIt(DummySAS sas) {
		this.sas = sas;
		setTitle(parent.getProperty("snapshotPane_CreateBAS") + " " + sas);
		picker.reInit();
		// The default count is 32 unless the device allows fewer, e.g. a limit of 16 gives 16.
		txt_maxBAT.setText(String.valueOf(Math.min(DEFAULT_MAX_BATS, parent.getCurrentDevice().getMaxBATPerBAS())));
		chk_activate.setSelected(true);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	void but_ok_actionPerformed(ActionEvent e) {
		// Picker warnings come first; the count is only checked when the partition is acceptable.
		String warn = picker.checkFree();
		int max = -1;
		try {
			// An unparsable count leaves max at -1, which fails the range check below.
			max = Integer.parseInt(txt_maxBAT.getText().trim());
		} catch (NumberFormatException ex) {
			/* checked below */
		}
		// Valid counts run from 1 to the device's per-set limit; e.g. with a limit of 64, both 0
		// and 65 give the limit warning.
		if (warn == null && (max < 1 || max > parent.getCurrentDevice().getMaxBATPerBAS()))
			warn = "configSnapshot_createBASExceedLtd";
		if (warn != null) {
			msg.showMessageDialog(parent.getProperty(warn), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			DummyBAS bas = sas.createBAS(picker.getLdLvId(), picker.getPartition(), 9, max, chk_activate.isSelected());
			// The picker re-reads the source before the pane refreshes, so the partition shows its
			// new use.
			picker.updateLdLv();
			snapshotPane.selectedBAS = bas;
			snapshotPane.refresh();
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("configSnapshot_createBASFailed") + ": " + ex.getMessage(),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	void but_cancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
