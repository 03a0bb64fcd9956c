/*
 * Builds a logical drive from unused drives. refresh lists the free drives of the model in the
 * table and keeps freeDrives in the same row order, so a selected row number picks its drive. Each
 * change of the selection or the RAID level recomputes the capacity label through showCapacity and
 * capacity. The Create button checks the member count against MIN_DRIVES. createLd then sends the
 * level, stripe size, write policy and trimmed name to the controller and maps the drives, and the
 * list is read again.
 */
package veltevan.logicalDrive;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Create logical drive": the user picks unused drives, a RAID level, stripe size,
 * write policy and name; the logical drive is made on the controller. A RAID level that
 * needs more drives than chosen is refused here with its message.
 */
public class LdCreatePane extends NaviNodePane {
	/** RAID levels offered: property keys, the controller's RAID levels and least number of member drives */
	public static final String[] LEVEL_KEYS = { "configCreateLdPanel_RaidLevel_NonRaid", "configCreateLdPanel_RaidLevel_Raid0",
			"configCreateLdPanel_RaidLevel_Raid1", "configCreateLdPanel_RaidLevel_Raid3", "configCreateLdPanel_RaidLevel_Raid5",
			"configCreateLdPanel_RaidLevel_Raid6" };
	public static final int[] CONTROLLER_LEVELS = { 31, 0, 1, 3, 5, 6 };
	/**
	 * Index i of the RAID combo picks entry i of both arrays: for example, index 4 sends level 5
	 * and needs 3 drives. Index 5 (RAID 6) is only listed when the customization allows it.
	 */
	public static final int[] MIN_DRIVES = { 1, 1, 2, 3, 3, 4 };
	public static final String[] WRITE_POLICY_KEYS = { "ldWritePolicy_Default", "ldWritePolicy_WriteBack", "ldWritePolicy_WriteThrough" };
	/**
	 * The sizes cboStripe offers, in this order; the combo index maps straight back into this
	 * array on create, and index 4 (64 KB) is preselected.
	 */
	static final int[] STRIPE_KB = { 4, 8, 16, 32, 64, 128, 256 };

	/**
	 * The free drives in table row order, replaced on each refresh; selected row numbers index
	 * into it.
	 */
	ArrayList freeDrives = new ArrayList();

	ColorfulJTable tabDrives = new ColorfulJTable();
	JScrollPane spanDrives = new JScrollPane();
	JPanel panSetting = new JPanel();
	JLabel labRaidLevel = new JLabel();
	JComboBox cboRaidLevel = new JComboBox();
	JLabel labStripe = new JLabel();
	JComboBox cboStripe = new JComboBox();
	JLabel labWritePolicy = new JLabel();
	JComboBox cboWritePolicy = new JComboBox();
	JLabel labName = new JLabel();
	JTextField txtName = new JTextField();
	JLabel labCapacity = new JLabel();
	JLabel labCapacityValue = new JLabel();
	JPanel panButton = new JPanel();
	JButton butCreate = new JButton();

	public LdCreatePane(MainFrame parent) {
		super(parent, "configCreateLdString");
		init();
	}

	protected void jbInit() throws Exception {
		// Several drives may be picked, in any ranges; each change of the selection updates the
		// capacity label.
		tabDrives.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tabDrives.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showCapacity();
			}
		});
		spanDrives.setPreferredSize(new Dimension(420, 200));
		spanDrives.getViewport().add(tabDrives, null);
		panSetting.setLayout(new GridLayout(0, 2, 6, 4));
		panSetting.setBackground(MainFrame.mainBackground);
		panSetting.add(labRaidLevel);
		panSetting.add(cboRaidLevel);
		panSetting.add(labStripe);
		panSetting.add(cboStripe);
		panSetting.add(labWritePolicy);
		panSetting.add(cboWritePolicy);
		panSetting.add(labName);
		panSetting.add(txtName);
		panSetting.add(labCapacity);
		panSetting.add(labCapacityValue);
		for (int i = 0; i < STRIPE_KB.length; i++)
			cboStripe.addItem(STRIPE_KB[i] + " KB");
		cboStripe.setSelectedIndex(4);
		// The level changes both the usable share and the least drive count, so the label is
		// recomputed. Emptying and refilling the combo in setText fires this too, with index -1
		// while it is empty.
		cboRaidLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCapacity();
			}
		});
		butCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCreate_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butCreate);
		JPanel panCenter = new JPanel(new BorderLayout());
		panCenter.add(spanDrives, BorderLayout.CENTER);
		panCenter.add(panSetting, BorderLayout.SOUTH);
		add(panCenter, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		labRaidLevel.setText(parent.getProperty("NewInstallationWizard_Label_RAIDLevel"));
		labStripe.setText(parent.getProperty("configCreateLdPanel_StripeSize"));
		labWritePolicy.setText(parent.getProperty("configCreateLdPanel_WritePolicy"));
		labName.setText(parent.getProperty("configCreateLdPanel_Name"));
		labCapacity.setText(parent.getProperty("NewInstallationWizard_Label_TotalCapacity"));
		butCreate.setText(parent.getProperty("configCreateLdPanel_Create"));
		// The chosen level index is kept across the rebuild with the texts of the current
		// language.
		int level = cboRaidLevel.getSelectedIndex();
		cboRaidLevel.removeAllItems();
		// RAID 6 is the last entry, so hiding it just shortens the list by one.
		int levels = parent.isCustomizedActive("Support_RAID6") ? LEVEL_KEYS.length : LEVEL_KEYS.length - 1;
		for (int i = 0; i < levels; i++)
			cboRaidLevel.addItem(parent.getProperty(LEVEL_KEYS[i]));
		// An index that no longer exists falls back to index 4, RAID 5. That covers -1 before the
		// first fill and RAID 6 once it is hidden.
		cboRaidLevel.setSelectedIndex(level >= 0 && level < levels ? level : 4);
		// On the first call the index is -1, which becomes 0, the default policy.
		int policy = Math.max(0, cboWritePolicy.getSelectedIndex());
		cboWritePolicy.removeAllItems();
		for (int i = 0; i < WRITE_POLICY_KEYS.length; i++)
			cboWritePolicy.addItem(parent.getProperty(WRITE_POLICY_KEYS[i]));
		cboWritePolicy.setSelectedIndex(policy);
		refresh();
	}

	public static String getWritePolicyString(MainFrame parent, int policy) {
		return parent.getProperty(WRITE_POLICY_KEYS[policy >= 0 && policy < WRITE_POLICY_KEYS.length ? policy : 0]);
	}

	/** Lists the unused drives of the model. */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		// Read anew on each refresh, so freeDrives and the table rows stay in step.
		freeDrives = parent.getAvailableNonLdDisk();
		String[] title = { parent.getProperty("NewInstallationWizard_Label_Slot"), "CH/ID",
				parent.getProperty("NewInstallationWizard_Label_Size"), parent.getProperty("configCreateLdPanel_DriveType") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		for (int i = 0; i < freeDrives.size(); i++) {
			DummyDrive d = (DummyDrive) freeDrives.get(i);
			model.addRow(new Object[] { Integer.valueOf(d.slot), d.logicalChlNum + "/" + d.scsiID, d.size + " MB",
					d.realDrive.getTypeString() });
		}
		tabDrives.setModel(model);
		showCapacity();
	}

	ArrayList getSelectedDrives() {
		ArrayList l = new ArrayList();
		int[] rows = tabDrives.getSelectedRows();
		// Rows past the end of freeDrives are skipped, so a row number with no matching drive adds
		// nothing.
		for (int i = 0; i < rows.length; i++)
			if (rows[i] < freeDrives.size())
				l.add(freeDrives.get(rows[i]));
		return l;
	}

	/** Capacity (MB) of n drives of the smallest chosen size at the chosen level. */
	void showCapacity() {
		ArrayList drives = getSelectedDrives();
		int level = cboRaidLevel.getSelectedIndex();
		long min = Long.MAX_VALUE;
		// Every member counts as the smallest chosen size; for example, drives of 500 MB and 1000
		// MB give 500.
		for (int i = 0; i < drives.size(); i++)
			min = Math.min(min, ((DummyDrive) drives.get(i)).size);
		int n = drives.size();
		// The label shows 0 MB with no drives, no level (-1) or fewer drives than the level needs.
		// For example, three 500 MB drives at index 4 (RAID 5) give 500 * (3 - 1) = 1000 MB.
		labCapacityValue.setText((n > 0 && level >= 0 && n >= MIN_DRIVES[level] ? capacity(CONTROLLER_LEVELS[level], n, min) : 0) + " MB");
	}

	/** Capacity (MB) of n drives of size MB at a RAID level of the controller. */
	public static long capacity(int raidLevel, int n, long size) {
		// RAID 1 keeps half the drives, rounded down for an odd count. RAID 3 and 5 give one drive
		// to parity and RAID 6 two. Any other level uses all n. For example, RAID 6 with four 1000
		// MB drives gives 2000 MB.
		return size * (raidLevel == 1 ? n / 2 : raidLevel == 3 || raidLevel == 5 ? n - 1 : raidLevel == 6 ? n - 2 : n);
	}

	/** Makes a logical drive of the drives (DummyDrive) on the controller at the level index; the model's
	 * DummyLD comes from the controller's notification (MainFrame), the drives take over their new state now. */
	public static LogicalDrive createLd(MainFrame parent, ArrayList drives, int level, int stripeKB, int writePolicy, String name)
			throws Exception {
		Disk[] disks = new Disk[drives.size()];
		for (int i = 0; i < disks.length; i++)
			disks[i] = ((DummyDrive) drives.get(i)).realDrive;
		// level is the combo index, translated here to the controller's level. If the call throws,
		// the mapping below never runs.
		LogicalDrive ld = parent.getCurrentDevice().realDevice.createLogicalDrive(CONTROLLER_LEVELS[level], disks, 0, stripeKB,
				writePolicy, name);
		for (int i = 0; i < disks.length; i++)
			((DummyDrive) drives.get(i)).mapping();
		return ld;
	}

	void butCreate_actionPerformed(ActionEvent e) {
		ArrayList drives = getSelectedDrives();
		int level = cboRaidLevel.getSelectedIndex();
		// With too few members, the warning names the least count and nothing is sent; for
		// example, two drives at RAID 5 show 3.
		if (drives.size() < MIN_DRIVES[level]) {
			parent.msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_NotEnoughDrives") + " " + MIN_DRIVES[level],
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// The stripe and policy combo indices map straight to STRIPE_KB and to the
			// WRITE_POLICY_KEYS order. The name field is only cleared when the create succeeds.
			createLd(parent, drives, level, STRIPE_KB[cboStripe.getSelectedIndex()], cboWritePolicy.getSelectedIndex(), txtName.getText().trim());
			txtName.setText("");
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_CreateFailed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and after failure, so the table again shows the drives that are still
		// free.
		refresh();
	}
}
