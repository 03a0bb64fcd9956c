/*
 * Builds one logical drive from all the controller's unused drives. refresh fills the drive table
 * and offers each RAID level whose minimum drive count the free drives meet; the last entry of
 * LdCreatePane.LEVEL_KEYS is offered only when the Support_RAID6 customization is active.
 * showCapacity prices the chosen level from the smallest free drive. Install passes every free
 * drive to LdCreatePane.createLd, optionally maps partition 0 to the first empty LUN, and
 * refreshes. The combo and levels are always rebuilt together, because a combo index is only
 * meaningful through levels.
 */
package veltevan.Installation;

import jalterix.Device;
import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.DummyChannel;
import veltevan.DummyDrive;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.view.ColorfulJTable;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Quick installation": one logical drive of all unused drives at the chosen RAID
 * level (64 KB stripes, default write policy), optionally mapped to the first free LUN of a host channel.
 */
public class QuickInstallPane extends NaviNodePane {
	/**
	 * Drives from the last refresh; capacity and install both use this list, not a fresh query.
	 */
	ArrayList freeDrives = new ArrayList();
	/**
	 * Combo index i holds the LdCreatePane level index levels.get(i); they differ once a level is
	 * skipped for too few drives.
	 */
	ArrayList levels = new ArrayList();

	ColorfulJTable tabDrives = new ColorfulJTable();
	JScrollPane spanDrives = new JScrollPane();
	JPanel panSetting = new JPanel();
	JLabel labRaidLevel = new JLabel();
	JComboBox cboRaidLevel = new JComboBox();
	JLabel labCapacity = new JLabel();
	JLabel labCapacityValue = new JLabel();
	JCheckBox chkMap = new JCheckBox();
	JPanel panButton = new JPanel();
	JButton butInstall = new JButton();

	public QuickInstallPane(MainFrame parent) {
		super(parent, "configQuickInstallString");
		init();
	}

	protected void jbInit() throws Exception {
		// The drive table is display only: every free drive is used, so there is nothing to pick.
		tabDrives.setEnabled(false);
		spanDrives.setPreferredSize(new Dimension(420, 200));
		spanDrives.getViewport().add(tabDrives, null);
		panSetting.setLayout(new GridLayout(0, 2, 6, 4));
		panSetting.setBackground(MainFrame.mainBackground);
		panSetting.add(labRaidLevel);
		panSetting.add(cboRaidLevel);
		panSetting.add(labCapacity);
		panSetting.add(labCapacityValue);
		panSetting.add(chkMap);
		chkMap.setSelected(true);
		cboRaidLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCapacity();
			}
		});
		butInstall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butInstall_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butInstall);
		JPanel panCenter = new JPanel(new BorderLayout());
		panCenter.add(spanDrives, BorderLayout.CENTER);
		panCenter.add(panSetting, BorderLayout.SOUTH);
		add(panCenter, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		labRaidLevel.setText(parent.getProperty("NewInstallationWizard_Label_RAIDLevel"));
		labCapacity.setText(parent.getProperty("NewInstallationWizard_Label_TotalCapacity"));
		chkMap.setText(parent.getProperty("NewInstallationWizard_Label_MapVolumeToHost"));
		butInstall.setText(parent.getProperty("configQuickInstallPanel_Install"));
		refresh();
	}

	/** Lists the unused drives and the RAID levels that many drives allow. */
	public void refresh() {
		if (refreshLater()) // a controller notice
			return;
		freeDrives = parent.getAvailableNonLdDisk();
		String[] title = { parent.getProperty("NewInstallationWizard_Label_Slot"), parent.getProperty("NewInstallationWizard_Label_Size") };
		DefaultTableModel model = new DefaultTableModel(title, 0);
		for (Iterator i = freeDrives.iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			model.addRow(new Object[] { Integer.valueOf(d.slot), d.size + " MB" });
		}
		tabDrives.setModel(model);
		// The selected label is kept before the combo is cleared, so the choice survives a refresh
		// while that level is still offered.
		Object chosen = cboRaidLevel.getSelectedItem();
		levels.clear();
		cboRaidLevel.removeAllItems();
		int n = parent.isCustomizedActive("Support_RAID6") ? LdCreatePane.LEVEL_KEYS.length : LdCreatePane.LEVEL_KEYS.length - 1;
		for (int i = 0; i < n; i++)
			if (freeDrives.size() >= LdCreatePane.MIN_DRIVES[i]) {
				levels.add(Integer.valueOf(i));
				cboRaidLevel.addItem(parent.getProperty(LdCreatePane.LEVEL_KEYS[i]));
			}
		if (chosen != null)
			cboRaidLevel.setSelectedItem(chosen);
		// When the old choice is gone, or there was none, the last offered level is chosen; with
		// an empty combo the index is -1 and nothing is selected.
		if (cboRaidLevel.getSelectedItem() == null || !cboRaidLevel.getSelectedItem().equals(chosen))
			cboRaidLevel.setSelectedIndex(cboRaidLevel.getItemCount() - 1);
		// Install stays disabled while the free drives fit no level.
		butInstall.setEnabled(!levels.isEmpty());
		showCapacity();
	}

	void showCapacity() {
		int sel = cboRaidLevel.getSelectedIndex();
		// Starts at Long.MAX_VALUE so the first drive always sets it; the smallest free drive size
		// is what capacity gets as the size per drive.
		long min = Long.MAX_VALUE;
		for (Iterator i = freeDrives.iterator(); i.hasNext();)
			min = Math.min(min, ((DummyDrive) i.next()).size);
		// With no level selected the label shows 0 MB.
		labCapacityValue.setText((sel < 0 ? 0
				: LdCreatePane.capacity(LdCreatePane.CONTROLLER_LEVELS[((Integer) levels.get(sel)).intValue()], freeDrives.size(), min)) + " MB");
	}

	void butInstall_actionPerformed(ActionEvent e) {
		int sel = cboRaidLevel.getSelectedIndex();
		// createLd gets its own copy, so whatever it does to the list leaves freeDrives untouched.
		ArrayList drives = new ArrayList(freeDrives);
		if (sel < 0 || drives.isEmpty()) {
			parent.msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_NotEnoughDrives") + " 1",
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// A failed mapping only warns, and the drive stays created; an exception from either
			// createLd or the mapping ends in the same error dialog.
			LogicalDrive ld = LdCreatePane.createLd(parent, drives, ((Integer) levels.get(sel)).intValue(), 64, 0, "");
			if (chkMap.isSelected() && !mapToFirstFreeLun(ld))
				parent.msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_MapFailed"),
						parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("NewInstallationWizard_Message_CreateLDFailed") + " " + ex.getMessage(),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and failure alike, so drives now in use leave the table and the
		// levels are offered again.
		refresh();
	}

	/** Maps partition 0 of the drive to the first free LUN of a primary id of a host channel (the LUN
	 * model follows the controller's notification). */
	boolean mapToFirstFreeLun(LogicalDrive ld) throws Exception {
		Device dev = parent.getCurrentDevice().realDevice;
		// A TreeMap copy visits channels in key order, so the first channel by key that has a free
		// LUN wins; ids are taken in pscsiid's own order.
		for (Iterator c = new TreeMap(parent.getCurrentDevice().HCs).values().iterator(); c.hasNext();) {
			DummyChannel chl = (DummyChannel) c.next();
			for (Iterator i = chl.pscsiid.values().iterator(); i.hasNext();) {
				int id = ((DummySCSIID) i.next()).scsiid;
				for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++)
					if (dev.getHostLun(chl.logicalNum, id, lun).isEmpty()) {
						// Only the controller is changed here; the first free LUN found ends the
						// search.
						dev.setHostLun(chl.logicalNum, id, lun, -1, 0, ld.getId(), 0);
						return true;
					}
			}
		}
		// Reached when no channel, id or LUN is free, including when there are no host channels.
		return false;
	}
}
