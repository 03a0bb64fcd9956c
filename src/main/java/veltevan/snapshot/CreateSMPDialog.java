/*
 * Modal dialog that pairs two volume sets that already exist on the current device. showIt refills
 * both combo boxes from the device's volume sets each time it opens: the source list leaves out
 * sets that are already the target of a pair, and the target list takes only sets whose getSMP()
 * is null. The OK handler asks the device to create the pair from the two sets' uids, reloads the
 * device's pair list and closes. If creation fails, the dialog stays open and shows the error.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummyDevice;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Pairs two volume sets (SMS) that exist already: the source may feed several pairs, the target must not be
 * in a pair yet.
 */
public class CreateSMPDialog extends InternalDialog implements SetTextCall {
	MainFrame parent;
	JPanel jPanel1 = new JPanel(new GridLayout(2, 2, 5, 5));
	JLabel labSrc = new JLabel();
	JLabel labDest = new JLabel();
	JComboBox cbxSrc = new JComboBox();
	JComboBox cbxDest = new JComboBox();
	JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton but_ok = new JButton();
	JButton but_cancel = new JButton();

	public CreateSMPDialog(MainFrame parent) {
		// The title is left empty here; setText fills it from the parent's properties.
		super(parent, "", true, false);
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			// A failure while building or labelling is only logged, so the dialog still exists but
			// may be incomplete.
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		jPanel1.add(labSrc);
		jPanel1.add(cbxSrc);
		jPanel1.add(labDest);
		jPanel1.add(cbxDest);
		butPanel.add(but_ok);
		butPanel.add(but_cancel);
		but_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_ok_actionPerformed(e);
			}
		});
		but_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		this.getContentPane().add(butPanel, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitle(parent.getProperty("snapshotPane_CreateSMP"));
		labSrc.setText(parent.getProperty("SplitMirror_SMPTable_SrcSMSId"));
		labDest.setText(parent.getProperty("SplitMirror_SMPTable_DestSMSId"));
		but_ok.setText(parent.getProperty("SplitMirror_ButtonOK"));
		but_cancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	}

	public void showIt() {
		DummyDevice dev = parent.getCurrentDevice();
		// Both lists are cleared before refilling, so they reflect the device as it is when the
		// dialog opens, not as it was on an earlier opening.
		cbxSrc.removeAllItems();
		cbxDest.removeAllItems();
		for (Iterator i = dev.SMSs.values().iterator(); i.hasNext();) {
			DummySMS sms = (DummySMS) i.next();
			if (!dev.isDestSMSOfSMP(sms.realSMS.getSMSUid()))
				cbxSrc.addItem(sms);
			if (sms.getSMP() == null)
				cbxDest.addItem(sms);
		}
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	void but_ok_actionPerformed(ActionEvent e) {
		DummySMS src = (DummySMS) cbxSrc.getSelectedItem(), dest = (DummySMS) cbxDest.getSelectedItem();
		// An empty list yields a null selection, so the click does nothing and the dialog stays
		// open.
		if (src == null || dest == null)
			return;
		DummyDevice dev = parent.getCurrentDevice();
		try {
			dev.realDevice.createAndGetSMP(src.realSMS.getSMSUid(), dest.realSMS.getSMSUid());
			// These two steps run only after a successful create, so the dialog closes only when
			// no exception was thrown.
			dev.initDummySMP();
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			// The localized failure text is joined to the exception message, which may be null and
			// then prints as "null".
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + ": " + ex.getMessage(),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
