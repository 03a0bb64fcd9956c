/*
 * Lists the logical drives that may join a volume in listModel, shown by panLdList with multiple
 * selection, and on Create passes the chosen drives' realLD, the write policy combo's index and
 * the trimmed name to the controller's createLogicalVolume. refresh rebuilds the list from each
 * drive's controller state and runs after every create attempt, so drives the controller now
 * reports in a volume drop out.
 */
package veltevan.logicalVolume;

import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tool.Tool;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Create logical volume": the user picks logical drives that belong to no volume,
 * are not mapped and not partitioned, a write policy and a name; the volume is made on the controller.
 */
public class LvCreatePane extends NaviNodePane {
	/**
	 * Owned here and filled only by refresh; panLdList shows this model rather than the device's
	 * drive list.
	 */
	DefaultListModel listModel = new DefaultListModel();

	LdListViewPane panLdList;
	JPanel panSetting = new JPanel();
	JLabel labWritePolicy = new JLabel();
	JComboBox cboWritePolicy = new JComboBox();
	JLabel labName = new JLabel();
	JTextField txtName = new JTextField();
	JPanel panButton = new JPanel();
	JButton butCreate = new JButton();

	public LvCreatePane(MainFrame parent) {
		super(parent, "configCreateLvString");
		init();
	}

	protected void jbInit() throws Exception {
		panLdList = new LdListViewPane(parent, listModel);
		panLdList.setEnableMultipleSelect(true);
		// Zero rows with two columns lets the grid grow a row per label and field pair.
		panSetting.setLayout(new GridLayout(0, 2, 6, 4));
		panSetting.setBackground(MainFrame.mainBackground);
		panSetting.add(labWritePolicy);
		panSetting.add(cboWritePolicy);
		panSetting.add(labName);
		panSetting.add(txtName);
		butCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCreate_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butCreate);
		JPanel panSouth = new JPanel(new BorderLayout());
		panSouth.add(panSetting, BorderLayout.CENTER);
		panSouth.add(panButton, BorderLayout.SOUTH);
		add(panLdList, BorderLayout.CENTER);
		add(panSouth, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		labWritePolicy.setText(parent.getProperty("configCreateLdPanel_WritePolicy"));
		labName.setText(parent.getProperty("configCreateLdPanel_Name"));
		butCreate.setText(parent.getProperty("configCreateLvPanel_Create"));
		// Keeps the chosen policy across a text change; -1, as when the combo is still empty,
		// becomes 0. The combo's index is the value later passed to the controller, so items are
		// added in WRITE_POLICY_KEYS order.
		int policy = Math.max(0, cboWritePolicy.getSelectedIndex());
		cboWritePolicy.removeAllItems();
		for (int i = 0; i < LdCreatePane.WRITE_POLICY_KEYS.length; i++)
			cboWritePolicy.addItem(parent.getProperty(LdCreatePane.WRITE_POLICY_KEYS[i]));
		cboWritePolicy.setSelectedIndex(policy);
		refresh();
	}

	/** Lists the logical drives that can become members of a volume (the model's volume is made by the
	 * controller's notification, so the controller's state of each drive decides). */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		listModel.clear();
		for (Iterator i = parent.getCurrentDevice().LDs.values().iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			LogicalDrive r = ld.realLD;
			// A candidate has volume id 0, exactly one partition and is not mapped, all read from
			// realLD.
			if (r.getLogicalVolumeId() == 0 && r.getNumOfPartitions() == 1 && !r.isMapped())
				listModel.addElement(ld);
		}
		panLdList.refresh();
	}

	void butCreate_actionPerformed(ActionEvent e) {
		// JList returns the chosen values in increasing index order, so members follow the list's
		// order.
		List chosen = panLdList.listLd.getSelectedValuesList();
		if (chosen.isEmpty()) {
			parent.msg.showMessageDialog(parent.getProperty("configCreateLvPanel_Msg_SelectLd"), parent.getProperty("MessageTitleWarning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		LogicalDrive[] members = new LogicalDrive[chosen.size()];
		for (int i = 0; i < members.length; i++)
			members[i] = ((DummyLD) chosen.get(i)).realLD;
		try {
			// The name is trimmed; it is cleared only after success, so a failed attempt keeps it
			// for a retry.
			parent.getCurrentDevice().realDevice.createLogicalVolume(members, cboWritePolicy.getSelectedIndex(), txtName.getText().trim());
			txtName.setText("");
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("configCreateLvPanel_Msg_CreateFailed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and failure alike.
		refresh();
	}
}
