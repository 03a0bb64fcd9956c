package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EonPath.EonPathSystem;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import veltevan.eonpath.EonPathViewPane;
import veltevan.message.JOptionPanel;

/**
 * The EonPath (multipath I/O) view of one host in the desktop: the multipath
 * devices of the host's agent with their paths (polled), and the front view of
 * each RAID array the host sees. The desktop registers it under frameCode; the
 * EonPath wizard, monitor and enclosure panes find it again with
 * desk.getContainer(frameCode).
 */
public class EonPathMainFrame extends JInternalFrame {
	public static Color secondBackground = MainFrame.secondBackground;

	public DesktopFrame desk;
	public JOptionPanel msg;
	public int frameCode;
	/** the EonPath driver of the host: agent, MDs, luns (paths), listAvailableLuns, raid_devices */
	public EonPathSystem eonpath;
	/** per raid_devices index: the array's drive trays by slot (DummyDrive, empty slots too) */
	public Map[] drives = new Map[0];
	public EonPathViewPane eonPathViewPane;
	LoginDialog loginDialog;

	/** Connects to the host agent at the dialog's address and reads its multipath devices and arrays. */
	public EonPathMainFrame(DesktopFrame desk, LoginDialog dialog, int frameCode) throws AgentException {
		super("EonPath", true, true, true, true);
		this.desk = desk;
		this.loginDialog = dialog;
		this.frameCode = frameCode;
		msg = new JOptionPanel(this);
		String ip = dialog.ipTxt.getIp();
		// A port field that is not a number throws NumberFormatException here, before any
		// connection.
		Agent agent = new Agent(ip, Integer.parseInt(dialog.portTxt.getText().trim()), (byte) 4, dialog.SSLCheckBox.isSelected());
		agent.login();
		eonpath = EonPathSystem.of(agent);
		// Data is read before jbInit, because the view pane is built from it.
		reFetchData();
		setTitle(getProperty("EonPathMainFrame_Title") + " - " + ip);
		jbInit();
	}

	void jbInit() {
		setFrameIcon(getImageIcon("mainFrameIcon"));
		getContentPane().setBackground(secondBackground);
		eonPathViewPane = new EonPathViewPane(this);
		getContentPane().add(eonPathViewPane, BorderLayout.CENTER);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameOpened(InternalFrameEvent e) {
				this_internalFrameOpened(e);
			}

			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
	}

	/** The desktop has registered the frame by now, so the front views can find it; the polling starts. */
	void this_internalFrameOpened(InternalFrameEvent e) {
		eonPathViewPane.initEnclosureViews();
		eonPathViewPane.polling.setStart();
	}

	void this_internalFrameClosed(InternalFrameEvent e) {
		// Polling stops when the frame closes, and the open event starts it again.
		eonPathViewPane.polling.setStop();
	}

	/** Re-reads the host's paths, multipath devices and arrays, and the drives of each array. */
	public void reFetchData() throws AgentException {
		eonpath.refresh();
		mapDrives();
	}

	/** Takes each array's drives into drives[]; a slot keeps its DummyDrive from call to call. */
	public synchronized void mapDrives() throws AgentException {
		List devs = eonpath.raid_devices;
		// The array is replaced only when the number of arrays changes. Then every slot map and
		// its DummyDrive objects are new.
		if (drives.length != devs.size())
			drives = new Map[devs.size()];
		for (int i = 0; i < devs.size(); i++) {
			Device dev = (Device) devs.get(i);
			dev.initAllDisks();
			HashMap bySlot = new HashMap();
			ArrayList disks = dev.dataManager.getEIObjects(DataManager.DISK);
			// A null disk list is treated as empty, so every slot gets a null realDrive.
			for (int k = 0; disks != null && k < disks.size(); k++)
				bySlot.put(new Integer(((Disk) disks.get(k)).getSlot()), disks.get(k));
			if (drives[i] == null)
				drives[i] = new ConcurrentHashMap();
			for (int t = 0; t < dev.numOfTab; t++)
				for (int r = 0; r < dev.idMap[t].length; r++)
					for (int c = 0; c < dev.idMap[t][r].length; c++) {
						Integer slot = new Integer(dev.idMap[t][r][c].id);
						// Layout cells with a negative id are not slots and get no DummyDrive.
						if (slot.intValue() < 0)
							continue;
						DummyDrive d = (DummyDrive) drives[i].get(slot);
						if (d == null)
							drives[i].put(slot, d = new DummyDrive(slot.intValue(), null, 0));
						// null when no disk sits in the slot.
						d.realDrive = (Disk) bySlot.get(slot);
						// Reset before mapping, so ids from the last poll never stay on a drive
						// that left.
						d.status = d.logicalDriveID = d.logicalVolumeID = 0;
						d.mapping();
						// A logicalDriveID of 0 means the disk is in no logical drive, and its
						// volume id stays 0.
						LogicalDrive ld = d.logicalDriveID == 0 ? null : dev.getLDObject(d.logicalDriveID);
						if (ld != null)
							d.logicalVolumeID = ld.getLogicalVolumeId();
					}
		}
	}

	/** Re-reads everything and rebuilds the views (after a new multipath device). */
	public void reInitAll() throws AgentException {
		reFetchData();
		eonPathViewPane.reInit();
	}

	public String getProperty(String key) {
		return desk.getProperty(key);
	}

	public ImageIcon getImageIcon(String key) {
		return desk.getImageIcon(key);
	}
}
