/*
 * Shows the host's multipath devices and their paths in one table, with a device row followed by
 * indented path rows, plus a tab per RAID array holding an enclosure front view. refreshStatus
 * builds the rows off the event thread from the agent's I/O counters and the shared parent.eonpath
 * model, then swaps the table model and rowIds together on the event thread. rowIds maps each row
 * to the ids MonitorDialog needs, so the monitor button and double-click can open a device-wide or
 * a single-path dialog. StatusPolling calls mapDrives and refreshStatus every five seconds unless
 * paused. The view-mode combo and the rotate button act on the enclosure panes built by
 * initEnclosureViews.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMemberDevStats;
import jalterix.data.EonPathMultipathDev;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * The EonPath frame's view: the host's multipath devices, each followed by its
 * paths (policy or status, bytes read and written; polled), buttons to create a
 * multipath device and to monitor the chosen device or path, and a tab per RAID
 * array the host sees with its front view (trays by logical drive or volume,
 * rotatable).
 */
public class EonPathViewPane extends JPanel {
	/**
	 * wait() takes milliseconds, so the poll loop sleeps 5 * 1000 = 5000 ms between passes.
	 */
	private static final int STATUS_POLL_THREAD_IN_SECS = 5;
	EonPathMainFrame parent;
	DesktopFrame desk;
	/**
	 * Marked as a daemon in the constructor; setDaemon must run before the thread starts or it
	 * throws.
	 */
	public StatusPolling polling = new StatusPolling();
	/** per table row: {mdId, lunId} as MonitorDialog takes them (lunId 0 on a device's own row) */
	ArrayList rowIds = new ArrayList();
	/**
	 * Index i matches both tab i and raid_devices entry i. The array stays empty until
	 * initEnclosureViews runs, so the combo and rotate handlers do nothing before then.
	 */
	EonPathEnclosureViewPane[] enclosurePanes = new EonPathEnclosureViewPane[0];

	BorderLayout blayThis = new BorderLayout();
	JPanel panBut = new JPanel();
	FlowLayout flayBut = new FlowLayout(FlowLayout.LEFT);
	JButton butCreate = new JButton();
	JButton butMonitor = new JButton();
	JLabel labViewMode = new JLabel();
	JComboBox cbxViewMode = new JComboBox();
	JButton butRotate = new JButton();
	DefaultTableModel mdModel = new DefaultTableModel() {
		// Every cell is read-only, because each refresh rebuilds all rows.
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable tabMDs = new JTable(mdModel);
	JScrollPane spMDs = new JScrollPane();
	JTabbedPane tabArrays = new JTabbedPane();
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	public EonPathViewPane(EonPathMainFrame parent) {
		this.parent = parent;
		desk = parent.desk;
		polling.setDaemon(true);
		try {
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setLayout(blayThis);
		setBackground(EonPathMainFrame.secondBackground);
		panBut.setLayout(flayBut);
		panBut.setBackground(EonPathMainFrame.secondBackground);
		butCreate.setText(parent.getProperty("EonPathViewPane_Create"));
		butCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCreate_actionPerformed(e);
			}
		});
		butMonitor.setText(parent.getProperty("EonPathViewPane_Monitor"));
		// Enabled only while a row is selected, through the selection listener below.
		butMonitor.setEnabled(false);
		butMonitor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butMonitor_actionPerformed(e);
			}
		});
		labViewMode.setText(parent.getProperty("EonPathViewPane_ViewMode"));
		cbxViewMode.addItem(parent.getProperty("EonPathViewPane_ViewDrive"));
		cbxViewMode.addItem(parent.getProperty("EonPathViewPane_ViewLD"));
		cbxViewMode.addItem(parent.getProperty("EonPathViewPane_ViewLV"));
		cbxViewMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbxViewMode_actionPerformed(e);
			}
		});
		butRotate.setText(parent.getProperty("EonPathViewPane_Rotate"));
		butRotate.setIcon(parent.getImageIcon("enclosureRotate"));
		butRotate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butRotate_actionPerformed(e);
			}
		});
		Vector cols = new Vector();
		String[] keys = { "colDevice", "colSerial", "colStatus", "colRead", "colWrite" };
		for (int i = 0; i < keys.length; i++)
			cols.add(parent.getProperty("EonPathViewPane_" + keys[i]));
		mdModel.setColumnIdentifiers(cols);
		tabMDs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabMDs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				butMonitor.setEnabled(tabMDs.getSelectedRow() >= 0);
			}
		});
		tabMDs.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click opens the monitor as the button would, passing a null event,
				// which butMonitor_actionPerformed does not read.
				if (e.getClickCount() == 2)
					butMonitor_actionPerformed(null);
			}
		});
		spMDs.getViewport().add(tabMDs);
		spMDs.getViewport().setBackground(EonPathMainFrame.secondBackground);
		tabArrays.setBackground(EonPathMainFrame.secondBackground);
		panBut.add(butCreate);
		panBut.add(butMonitor);
		panBut.add(labViewMode);
		panBut.add(cbxViewMode);
		panBut.add(butRotate);
		splitPane.setTopComponent(spMDs);
		splitPane.setBottomComponent(tabArrays);
		splitPane.setDividerLocation(200);
		add(panBut, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
	}

	/** A tab per RAID array the host sees, with its front view (the frame must be registered with the desktop). */
	public void initEnclosureViews() {
		tabArrays.removeAll();
		enclosurePanes = new EonPathEnclosureViewPane[parent.eonpath.raid_devices.size()];
		for (int i = 0; i < enclosurePanes.length; i++) {
			// Each new pane takes the combo's current view mode, so rebuilt tabs match the mode
			// the user chose.
			enclosurePanes[i] = new EonPathEnclosureViewPane(desk, parent.frameCode, i);
			enclosurePanes[i].setViewMode(cbxViewMode.getSelectedIndex());
			tabArrays.add(enclosurePanes[i], parent.eonpath.raid_devices.get(i).toString());
		}
	}

	/** Rebuilds the table and the front views from the frame's model (any thread). */
	public void reInit() throws AgentException {
		// Runs in the caller's thread, so an AgentException here is thrown before the enclosure
		// views are queued for rebuilding.
		refreshStatus();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				initEnclosureViews();
			}
		});
	}

	static long devId(int major, int minor) {
		// Packs major into the high 32 bits and minor into the low 32; masking stops a negative
		// minor from sign-extending over the major. For example, major 8 and minor 16 give
		// 34359738384.
		return ((long) major & 0xffffffffL) << 32 | ((long) minor & 0xffffffffL);
	}

	static Vector row(String name, String sn, String status, long[] bytes) {
		Vector v = new Vector();
		v.add(name);
		v.add(sn);
		v.add(status);
		// Shifting right by 20 turns bytes into whole MiB, rounded down: 3145728 bytes show as 3,
		// and 1048575 bytes show as 0.
		v.add(new Long(bytes[0] >> 20));
		v.add(new Long(bytes[1] >> 20));
		return v;
	}

	/** Re-reads the multipath devices, their paths' status and I/O counters into the table (any thread). */
	public void refreshStatus() throws AgentException {
		// The agent call is made before taking the lock on parent.eonpath, so a slow agent does
		// not hold that monitor.
		ArrayList stats = parent.eonpath.agent.EonPathGetStats();
		HashMap bytes = new HashMap();
		// A null stats list leaves the map empty, and every row then shows 0 read and 0 written.
		for (int i = 0; stats != null && i < stats.size(); i++)
			for (Iterator j = ((EonPathDevStats) stats.get(i)).memberDevStats.iterator(); j.hasNext();) {
				EonPathMemberDevStats m = (EonPathMemberDevStats) j.next();
				bytes.put(new Long(devId(m.getMajorNumber(), m.getMinorNumber())), new long[] { m.getReadBytes(), m.getWriteBytes() });
			}
		final Vector rows = new Vector();
		final ArrayList ids = new ArrayList();
		// The devices and their paths are read while holding parent.eonpath's monitor.
		synchronized (parent.eonpath) {
			for (Iterator i = parent.eonpath.MDs.iterator(); i.hasNext();) {
				EonPathMultipathDev md = (EonPathMultipathDev) i.next();
				long[] total = new long[2];
				int at = rows.size();
				// Reserves the device's row so it sits above its paths; it is filled in after the
				// loop has summed the paths' bytes into total.
				rows.add(null);
				ids.add(new long[] { md.getDevId(), 0L });
				for (Iterator j = md.paths.iterator(); j.hasNext();) {
					EonPathLun p = (EonPathLun) j.next();
					long lunId = devId(p.getMajorNumber(), p.getMinorNumber());
					long[] b = (long[]) bytes.get(new Long(lunId));
					// A path with no counters in this pass counts as zero, and adds nothing to the
					// device total.
					b = b == null ? new long[2] : b;
					total[0] += b[0];
					total[1] += b[1];
					rows.add(row("    " + p.getDevPathName(), p.getLunSN(), p.getStatusString(), b));
					ids.add(new long[] { md.getDevId(), lunId });
				}
				rows.set(at, row(md.name, md.getLunSN(), md.getLoadBalanceString(), total));
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int sel = tabMDs.getSelectedRow();
				// rowIds and the model are replaced together on the event thread, so
				// butMonitor_actionPerformed always sees ids that match the rows.
				rowIds = ids;
				mdModel.setRowCount(0);
				for (int i = 0; i < rows.size(); i++)
					mdModel.addRow((Vector) rows.get(i));
				// The selection is restored by row position, not by device, so if rows were added
				// or removed above it, the same index may now be a different device or path.
				if (sel >= 0 && sel < rows.size())
					tabMDs.setRowSelectionInterval(sel, sel);
				tabArrays.repaint();
			}
		});
	}

	void butCreate_actionPerformed(ActionEvent e) {
		MPIOCreateWizard wizard = new MPIOCreateWizard(desk, parent.frameCode);
		wizard.setLocationRelativeTo(desk);
		wizard.setVisible(true);
	}

	/** Throughput of the chosen multipath device, or of the chosen path alone. */
	void butMonitor_actionPerformed(ActionEvent e) {
		int row = tabMDs.getSelectedRow();
		if (row < 0)
			return;
		long[] id = (long[]) rowIds.get(row);
		// trim drops the indent that path names carry in the table.
		String title = parent.getProperty("EonPathViewPane_MonitorTitle") + " " + mdModel.getValueAt(row, 0).toString().trim();
		// A second id of 0 marks a device row, which opens the device-wide dialog; a path row
		// passes its own path id as well.
		if (id[1] == 0L)
			new MonitorDialog(desk, parent.frameCode, id[0], title);
		else
			new MonitorDialog(desk, parent.frameCode, id[0], id[1], title);
	}

	/** 0 plain trays, 1 coloured by logical drive, 2 by logical volume */
	void cbxViewMode_actionPerformed(ActionEvent e) {
		for (int i = 0; i < enclosurePanes.length; i++) {
			// Every array's pane gets the new mode and redraws, not just the visible tab.
			enclosurePanes[i].setViewMode(cbxViewMode.getSelectedIndex());
			enclosurePanes[i].refresh();
		}
	}

	/** turns the shown enclosure of the chosen array by 90 degrees */
	void butRotate_actionPerformed(ActionEvent e) {
		// The selected tab index is used as the pane index; it is -1 when there are no tabs, and
		// nothing is rotated.
		int i = tabArrays.getSelectedIndex();
		if (i >= 0)
			enclosurePanes[i].labRotate_mouseClicked(null);
	}

	/** Re-reads the drives and the multipath status every few seconds while it runs. */
	public class StatusPolling extends IftThread {
		/** false pauses the polling (while the devices are being changed), true resumes it */
		public void setKeepPolling(boolean keep) {
			if (keep)
				setContinue();
			else
				setPause();
		}

		/**
		 * run is synchronized because wait() needs this thread's monitor; wait releases that
		 * monitor while paused or sleeping.
		 */
		public synchronized void run() {
			try {
				while (status != STATUS_STOP) {
					if (status == STATUS_PAUSE) {
						// A paused poller waits with no timeout until notified, then checks status
						// again before doing anything.
						wait();
						continue;
					}
					try {
						parent.mapDrives();
						refreshStatus();
					} catch (AgentException ex) {
						Tool.printDebugMsg(ex);
					}
					// A notify on this thread ends the wait early, so a pause, stop or resume
					// takes effect without waiting out the full five seconds.
					wait(STATUS_POLL_THREAD_IN_SECS * 1000);
				}
			} catch (InterruptedException ex) {
			}
		}
	}
}
