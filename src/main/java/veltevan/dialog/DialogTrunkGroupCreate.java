/*
 * Modal dialog that offers the current device's iSCSI channels as checkboxes labelled by logical
 * channel number, with non-trunkable channels disabled, and creates a trunk group from the checked
 * ones. The constructor builds, centres and shows the dialog, and because it is modal it returns
 * only once OK, Cancel or the close button has ended it. On OK the checked numbers are parsed back
 * from the labels, converted to physical numbers by the device and passed to createTrunkGroup. The
 * outcome lands in status, which the caller reads with getStatus.
 */
package veltevan.dialog;

import jalterix.data.Channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class DialogTrunkGroupCreate extends JDialog {
	private static final long serialVersionUID = -4945631131595704103L;

	MainFrame parent;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JPanel jp1;

	JPanel jp2;

	/**
	 * One checkbox per channel, in the order of the device's channel list.
	 */
	JCheckBox jcb1[];

	// 1 = trunk group created, -1 = creation failed, -2 = fewer than two channels selected
	int status = 0;

	public DialogTrunkGroupCreate(MainFrame frame, String title, String label) {
		super(frame.desk, true);
		parent = frame;
		setTitle(title);

		ArrayList<Channel> chls = parent.getCurrentDevice().realDevice.getISCSI_Channel();

		jp1 = new JPanel();
		{
			// The channel list fixes the number of checkboxes; an empty list leaves only the
			// buttons, and OK then yields status -2.
			jcb1 = new JCheckBox[chls.size()];

			jp1.setLayout(new VerticalFlowLayout(1));

			for (int i = 0; i < jcb1.length; i++) {
				Channel c = chls.get(i);
				jcb1[i] = new JCheckBox();
				jcb1[i].setText("CH " + c.getLogicalChannelNumber());
				jcb1[i].setBackground(MainFrame.mainBackground);
				// Disabled boxes cannot be checked by the user, so those channels never reach
				// createTrunkGroup from this dialog.
				if (!c.isTrunkable()) {
					jcb1[i].setEnabled(false);
				}
				jp1.add(jcb1[i]);
			}
		}

		int w = 80;
		int h = 25;
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new veltevan.dialog.DialogTrunkGroup_jButtonOK_actionAdapter(this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel.addActionListener(new veltevan.dialog.DialogTrunkGroup_jButtonCancel_actionAdapter(this));
		jButtonCancel.setPreferredSize(new Dimension(w, h));
		jButtonCancel.setMinimumSize(new Dimension(w, h));
		jButtonCancel.setMaximumSize(new Dimension(w, h));

		jp2 = new JPanel();
		jp2.setBackground(MainFrame.mainBackground);
		jp2.setLayout(new FlowLayout());
		jp2.add(jButtonOK);
		jp2.add(jButtonCancel);

		jp1.setBackground(MainFrame.mainBackground);
		// Added after the checkboxes, so the buttons sit below them in the vertical flow.
		jp1.add(jp2);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().add(jp1);
		setModal(true);
		setResizable(false);
		addFocusListener(new veltevan.dialog.DialogTrunkGroup_this_focusAdapter(this));

		validate();
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		getRootPane().setDefaultButton(jButtonOK);
		setVisible(true);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}

		});
	}

	/**
	 * Leaves status at 0, so callers see neither success nor failure.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		setVisible(false);
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < jcb1.length; i++) {
			if (jcb1[i].isSelected()) {
				// the checkbox text is "CH <logical channel number>"
				int logChNum = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
				// For example "CH 12" splits into "CH" and "12" and yields 12.
				ret.add(logChNum);
			}
		}
		// The dialog is already hidden, so even this early return ends the modal wait.
		if (ret.size() < 2) {
			status = -2;
			return;
		}
		int candi[] = new int[ret.size()];
		for (int i = 0; i < candi.length; i++) {
			candi[i] = ret.get(i);
		}

		try {
			// The device maps the logical numbers to physical ones; any exception here is reported
			// as status -1.
			candi = parent.getCurrentDevice().realDevice.logChNumsToPhy(candi);
			if (parent.getCurrentDevice().realDevice.createTrunkGroup(candi)) {
				status = 1;
			} else {
				status = -1;
			}
		} catch (Exception e1) {
			status = -1;
			e1.printStackTrace();
		}
	}

	void this_focusGained(FocusEvent e) {
	}

	public int getStatus() {
		return status;
	}
}
