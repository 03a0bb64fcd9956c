/*
 * Three-step wizard on one CardLayout. Card "1" picks the source partition and an online snapshot
 * container, card "2" the target partition with name, priority and initial-copy flag, and card "3"
 * shows a read-only summary. show(type, step, mirrorOption) is the single entry point for moving
 * between steps: it stores the three values in fields that the Previous and Next/OK handlers read
 * back, resets the card being entered, and relabels the title, step label and buttons. Next
 * validates the current step before advancing, and OK on step 3 hides the dialog and calls
 * createSMP, which builds the volume sets and the pair and then refreshes the device model and the
 * owning pane. showCopy enters at step 2 with a snapshot image as the source.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.borland.jbcl.control.GroupBox;

import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;

import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Wizard of a local volume pair: step 1 the source partition (or a snapshot image to copy) and the snapshot
 * container that keeps the pair's volume sets, step 2 the target partition, name, priority and initial copy,
 * step 3 the summary. A mirror pair (option 1) starts syncing; a copy pair (option 2) syncs once and splits.
 */
public class CreateSplitMirrorFrame extends InternalDialog implements SetTextCall {
	MainFrame parent;
	VolumeCopyMirrorPane volumeCopyMirrorPane;
	JOptionPanel msg;
	/**
	 * Mode of the current run, CreateRemoteReplicationFrame.TYPE_CREATE_SMP or TYPE_COPY_BAT; it
	 * sets the lowest step that show and the Previous button allow.
	 */
	int type;
	/**
	 * Card being shown (1 to 3); the button handlers read it to decide whether to validate,
	 * advance or create.
	 */
	int step;
	int mirrorOption;
	/**
	 * Non-null only while a snapshot image is the source: showCopy sets it, and entering step 1
	 * clears it. source() and createSMP use it to choose between the image and srcPicker.
	 */
	DummyBAT srcBAT;
	JLabel jLabStep = new JLabel();
	CardLayout cards = new CardLayout();
	JPanel cardPane = new JPanel(cards);
	GroupBox grpBoxSrc = new GroupBox();
	GroupBox grpBoxTarget = new GroupBox();
	/**
	 * Both pickers are the volume picker nested in CreateSASFrame; srcPicker is consulted only
	 * when no image is the source.
	 */
	CreateSASFrame.VolumePicker srcPicker;
	CreateSASFrame.VolumePicker targetPicker;
	JPanel sasPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel labSAS = new JLabel();
	JComboBox cbxSAS = new JComboBox();
	JPanel optPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel labName = new JLabel();
	JTextField txtName = new JTextField(16);
	JLabel labPriority = new JLabel();
	JComboBox cbxPriority = new JComboBox();
	JCheckBox chkEnableInitCopy = new JCheckBox();
	JTextArea txtSummary = new JTextArea(10, 40);
	JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton jButtonPre = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();

	public CreateSplitMirrorFrame(MainFrame parent, VolumeCopyMirrorPane volumeCopyMirrorPane) {
		super(parent, "", true, false);
		this.parent = parent;
		this.volumeCopyMirrorPane = volumeCopyMirrorPane;
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		srcPicker = new CreateSASFrame.VolumePicker(parent);
		targetPicker = new CreateSASFrame.VolumePicker(parent);
		grpBoxSrc.setLayout(new BorderLayout());
		grpBoxSrc.add(srcPicker, BorderLayout.CENTER);
		sasPane.add(labSAS);
		sasPane.add(cbxSAS);
		grpBoxSrc.add(sasPane, BorderLayout.SOUTH);
		grpBoxTarget.setLayout(new BorderLayout());
		grpBoxTarget.add(targetPicker, BorderLayout.CENTER);
		optPane.add(labName);
		optPane.add(txtName);
		optPane.add(labPriority);
		optPane.add(cbxPriority);
		optPane.add(chkEnableInitCopy);
		grpBoxTarget.add(optPane, BorderLayout.SOUTH);
		txtSummary.setEditable(false);
		cardPane.add(grpBoxSrc, "1");
		cardPane.add(grpBoxTarget, "2");
		cardPane.add(new JScrollPane(txtSummary), "3");
		JButton[] buts = { jButtonPre, jButtonOK, jButtonCancel };
		for (int i = 0; i < buts.length; i++) {
			buts[i].setBackground(MainFrame.buttonColor);
			butPanel.add(buts[i]);
		}
		butPanel.setBackground(MainFrame.secondBackground);
		jButtonPre.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Previous re-enters show one step lower. In copy mode, show refuses any step
				// below 2, so the button cannot lead back to the partition source.
				show(type, step - 1, mirrorOption);
			}
		});
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		jLabStep.setFont(jLabStep.getFont().deriveFont(13f));
		this.getContentPane().setBackground(MainFrame.mainBackground);
		this.getContentPane().add(jLabStep, BorderLayout.NORTH);
		this.getContentPane().add(cardPane, BorderLayout.CENTER);
		this.getContentPane().add(butPanel, BorderLayout.SOUTH);
	}

	public void setText() {
		grpBoxSrc.setLabel(parent.getProperty("SplitMirror_LDLVForSMS"));
		grpBoxTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
		labSAS.setText(parent.getProperty("configSnapshot_LunFilterSASListUid") + " :");
		labName.setText(parent.getProperty("SplitMirror_LabelName") + " :");
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority") + " :");
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
		jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		cbxPriority.removeAllItems();
		cbxPriority.addItem(parent.getProperty("SplitMirror_CboxLow"));
		cbxPriority.addItem(parent.getProperty("SplitMirror_CboxMedium"));
		cbxPriority.addItem(parent.getProperty("SplitMirror_CboxHigh"));
		srcPicker.setText();
		targetPicker.setText();
	}

	/** Copies a snapshot image to a partition: the wizard starts at the target step. */
	public void showCopy(DummyBAT bat) {
		srcBAT = bat;
		// The container list is rebuilt first so the image's container can be selected in it; the
		// pair's volume sets are then made in that container.
		initSASList();
		cbxSAS.setSelectedItem(parent.getCurrentDevice().getSAS(bat.realBAT.getSASUid()));
		// Copy mode always uses mirrorOption 2, so an image is only ever turned into a copy pair,
		// never a mirror.
		show(CreateRemoteReplicationFrame.TYPE_COPY_BAT, 2, 2);
	}

	/** type TYPE_CREATE_SMP or TYPE_COPY_BAT, step 1 source / 2 target / 3 summary, mirrorOption 1 mirror / 2 copy. */
	public void show(int type, int step, int mirrorOption) {
		if (type == CreateRemoteReplicationFrame.TYPE_COPY_BAT && step < 2)
			return;
		this.type = type;
		this.step = step;
		this.mirrorOption = mirrorOption;
		// Picks the title key family. For example, mirrorOption 1 at step 2 reads the property
		// "snapshotPane_FrameVMStep2", and mirrorOption 2 at step 3 reads
		// "snapshotPane_FrameVCStep3".
		String kind = mirrorOption == 1 ? "VM" : "VC";
		if (step == 1) {
			// Entering step 1 drops any image source, so a run that passes through step 1 always
			// creates from a partition.
			srcBAT = null;
			srcPicker.reInit();
			initSASList();
		} else if (step == 2) {
			targetPicker.reInit();
			// The default name is the localized mirror or copy name plus the device's current pair
			// count; with 3 pairs it ends in " 3".
			txtName.setText(parent.getProperty(mirrorOption == 1 ? "snapshotPane_MirrorName" : "snapshotPane_CopyName") + " "
					+ parent.getCurrentDevice().SMPs.size());
			// Index 1 is the middle entry (medium) of the three priorities that setText adds.
			cbxPriority.setSelectedIndex(1);
			chkEnableInitCopy.setSelected(true);
			// Only a mirror pair reads the initial-copy flag (createSMP uses it only when
			// mirrorOption is 1), so the box is hidden for copies.
			chkEnableInitCopy.setVisible(mirrorOption == 1);
		} else
			txtSummary.setText(summary());
		setTitle(parent.getProperty("snapshotPane_Frame" + kind + "Step" + step));
		jLabStep.setText(parent.getProperty(step == 3 ? "SplitMirror_StepSummary" : "SplitMirror_Step" + step));
		jButtonOK.setText(step == 3 ? parent.getProperty("SplitMirror_ButtonOK") : parent.getProperty("SplitMirror_ButtonNext") + " >");
		// Previous appears only above the mode's first step: from step 2 in create mode, and only
		// at step 3 in copy mode.
		jButtonPre.setVisible(step > (type == CreateRemoteReplicationFrame.TYPE_COPY_BAT ? 2 : 1));
		// The card names "1", "2" and "3" equal the step numbers, so String.valueOf(step) selects
		// the matching card.
		cards.show(cardPane, String.valueOf(step));
		pack();
		setLocationRelativeTo(parent);
		// Later steps reuse the already open dialog, so it is made visible only when not already
		// showing.
		if (!isVisible())
			setVisible(true);
	}

	/**
	 * Lists only containers that are online and not being deleted. An empty result stops step 1
	 * and copy mode in jButtonOK_actionPerformed.
	 */
	void initSASList() {
		cbxSAS.removeAllItems();
		for (int i = 0; i < parent.getCurrentDevice().lstmodSASlList.size(); i++) {
			DummySAS sas = (DummySAS) parent.getCurrentDevice().lstmodSASlList.get(i);
			if (sas.realSAS.isOnline() && !sas.deleting)
				cbxSAS.addItem(sas);
		}
	}

	String source() {
		// The source line names the image when one was chosen; otherwise it shows the picker's
		// logical drive or volume and its partition.
		return srcBAT != null ? parent.getProperty("configSnapshot_LunFilterBatListUid") + " " + srcBAT
				: srcPicker.getLdLv() + " / " + parent.getProperty("dsTable_Partition") + " " + srcPicker.getPartition();
	}

	String summary() {
		return parent.getProperty("SplitMirror_Summary_Type") + ": "
				+ parent.getProperty(mirrorOption == 1 ? "RemoteReplication_Summary_TypeMirror" : "RemoteReplication_Summary_TypeCopy") + "\n"
				+ parent.getProperty("SplitMirror_LabelName") + ": " + txtName.getText() + "\n"
				+ parent.getProperty("SplitMirror_LabelPriority") + ": " + cbxPriority.getSelectedItem() + "\n"
				+ parent.getProperty("SplitMirror_SMPTable_SrcSMSId") + ": " + source() + "\n"
				+ parent.getProperty("SplitMirror_SMPTable_DestSMSId") + ": " + targetPicker.getLdLv() + " / "
				+ parent.getProperty("dsTable_Partition") + " " + targetPicker.getPartition() + "\n"
				+ parent.getProperty("configSnapshot_LunFilterSASListUid") + ": " + cbxSAS.getSelectedItem();
	}

	/** Whether the partition of the picker can be the source (a volume set may feed more pairs) or the free target. */
	boolean check(CreateSASFrame.VolumePicker picker, boolean target) {
		DummyDevice dev = parent.getCurrentDevice();
		String warn = null;
		// For the target, checkFree supplies the warning key. For the source, the checks run in
		// order and the first one that fails sets the key: no selection, a partition already used
		// by a container, a set that is already a pair's target, then a partition exported to a
		// remote side.
		if (target)
			warn = picker.checkFree();
		else if (picker.getLdLv() == null || picker.getPartition() < 0)
			warn = "configSnapshot_createSAS_msg_1";
		else if (dev.isSASPartition(picker.getLdLvId(), picker.getPartition()))
			warn = "configSnapshot_createSAS_AllocatedForSAS";
		else if (dev.isDestSMSOfSMP(smsUid(dev.getSMS(picker.getLdLvId(), picker.getPartition()))))
			warn = "SplitMirror_Msg_alreadyDestSMS";
		else if (dev.realDevice.isLDAssignedRemote(picker.getLdLvId(), picker.getPartition()))
			warn = "RemoteDiskPane_Msg_SourceVolumeAlreadyExported";
		// warn holds a property key, localized only when shown; the method returns true exactly
		// when no check failed.
		if (warn != null)
			msg.showMessageDialog(parent.getProperty(warn), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		return warn == null;
	}

	static long smsUid(DummySMS sms) {
		// -1 stands for a partition that has no volume set yet, and that value is what
		// isDestSMSOfSMP is asked about.
		return sms == null ? -1 : sms.realSMS.getSMSUid();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		// The container list is checked before anything else at step 1 and in copy mode, because
		// createSMP casts the selected container.
		if ((step == 1 || type == CreateRemoteReplicationFrame.TYPE_COPY_BAT) && cbxSAS.getItemCount() == 0) {
			msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline"), parent.getProperty("notificationDialogTitle_Warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// && binds tighter than ||, so only the current step's check runs, and it shows its own
		// warning on failure. Step 3 skips both checks and falls through to the else branch.
		if (step == 1 && check(srcPicker, false) || step == 2 && check(targetPicker, true)) {
			// A blank name keeps the wizard on step 2 without any message.
			if (step == 2 && txtName.getText().trim().length() == 0)
				return;
			show(type, step + 1, mirrorOption);
		} else if (step == 3) {
			// The dialog is hidden before creation, so a failure is reported in a separate message
			// while the wizard stays closed.
			setVisible(false);
			createSMP();
		}
	}

	/** Makes the volume sets and the pair, names it and starts it. */
	void createSMP() {
		DummyDevice dev = parent.getCurrentDevice();
		long sasUid = ((DummySAS) cbxSAS.getSelectedItem()).realSAS.getSASUid();
		try {
			// A volume set may feed several pairs, so an existing source set is reused and only a
			// missing one is created; the target always gets a new set.
			DummySMS src = srcBAT != null ? dev.getSMSByBATUid(srcBAT.realBAT.getBATUid())
					: dev.getSMS(srcPicker.getLdLvId(), srcPicker.getPartition());
			if (src == null)
				src = srcBAT != null ? DummySMS.create(sasUid, srcBAT.realBAT.getBATUid(), 0, 0, 0, dev)
						: DummySMS.create(sasUid, srcPicker.getLdLvId(), srcPicker.getPartition(), 0, 0, 0, dev);
			DummySMS dst = DummySMS.create(sasUid, targetPicker.getLdLvId(), targetPicker.getPartition(), 0, 0, 0, dev);
			SMP smp = dev.realDevice.createAndGetSMP(src.realSMS.getSMSUid(), dst.realSMS.getSMSUid());
			// Maps the combo index to a priority: low 0 gives 1, medium 1 gives 3, high 2 gives 5.
			smp.setPriority(cbxPriority.getSelectedIndex() * 2 + 1);
			smp.setName(dataServiceCode.preDefinedObjAttribute[0], txtName.getText().trim());
			smp.setAttribute(dataServiceCode.SMPObjCommonAttribute[0], "Volume_Pair_Local");
			// A mirror starts syncing with the user's initial-copy choice; a copy pair is given op
			// 2 instead of being started.
			if (mirrorOption == 1)
				smp.startSync(chkEnableInitCopy.isSelected());
			else
				smp.setOp(2);
			// Only pickers whose partition was actually used are updated; an image source has no
			// partition.
			if (srcBAT == null)
				srcPicker.updateLdLv();
			targetPicker.updateLdLv();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + ": " + ex.getMessage(),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		// These refreshes run after the try whether or not creation failed, so the pane shows
		// whatever the device holds afterwards.
		dev.initDummySMS();
		dev.initDummySMP();
		volumeCopyMirrorPane.refresh();
		volumeCopyMirrorPane.createPreviousJob();
	}
}
