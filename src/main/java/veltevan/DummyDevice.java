/*
 * Mirrors one controller into maps keyed by id and into the Swing list and table models the panes
 * display, and keeps them in step with the controller. A constructor logs in to the controller and
 * then calls init, which reads the feature flags, optionally connects to the NDMP data server, and
 * runs initAllData. initAllData re-reads the controller and then refreshes each group in
 * dependency order. Each refresh updates the existing wrapper objects in place, creates new ones,
 * and drops those no longer reported. Event notifications land in notify, which fills the event
 * list, fans the events out to the registered listeners, and may raise the beeper.
 */
package veltevan;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.DeviceEntry;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import jalterix.view.model.ParseDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Schedule;
import peltarel.data.DataServer;
import tool.Tool;
import veltevan.drive.DriveIssue;
import veltevan.logicalDrive.LDIssue;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.sound.AlertSound;
import xdr.Data;

/*
 * The model of one controller that the panes show: drives, logical drives and volumes, channels with
 * their host LUN maps, the data service (containers, snapshot sets and images, volume sets and pairs,
 * media extents), events and backup schedules, kept in maps and in the list/table models the panes
 * display. It sits on a jalterix.Device; the demo model sits on the in-memory controller at DEMO_ADDRESS.
 */
public class DummyDevice implements Event.Listener {
	/* The demo model's controller: the agent address no real agent answers on. */
	public static final String DEMO_ADDRESS = "127.0.0.1";
	/**
	 * Port passed together with DEMO_ADDRESS to both the demo Agent and the demo Device.
	 */
	public static final int DEMO_PORT = 0;
	/**
	 * Returned by the expiry-day getters when a feature is unlicensed or has no matching licence
	 * record; isVolCopyExpired and isRemoteExpired test against the neighbouring value 65534.
	 */
	static final int NOT_AVAILABLE = 65535;

	public MainFrame mainFrame;
	public Device realDevice;
	public String ip;
	public String loginPassword = "";
	public ParseDef[] modelDef;
	public int[] rotate_angel;
	public boolean supportSnapshot, supportTaskSchedule, supportPowerSaving, supportNewLicenseType, connectedNdmpServer;
	public int driveCount, i2cTotal;
	/**
	 * Keys: drives use "channel:scsiId"; LDs, LVs and DeletedLDs use the id string; HCs and DCs
	 * use the physical channel number as an Integer; the data-service maps use key(uid), which is
	 * lowercase hex. Refreshes update these maps in place, so a pane holding one sees the changes.
	 */
	public ConcurrentHashMap drives = new ConcurrentHashMap(), LDs = new ConcurrentHashMap(), LVs = new ConcurrentHashMap(),
			DeletedLDs = new ConcurrentHashMap(), HCs = new ConcurrentHashMap(), DCs = new ConcurrentHashMap(),
			SASs = new ConcurrentHashMap(), SASMEs = new ConcurrentHashMap(), BASs = new ConcurrentHashMap(),
			BATs = new ConcurrentHashMap(), SMSs = new ConcurrentHashMap(), SMPs = new ConcurrentHashMap(),
			REMOTEDISKs = new ConcurrentHashMap(), REMOTEEXTENTIDs = new ConcurrentHashMap();
	/**
	 * JBODs and events are each locked on themselves whenever they are rebuilt or read as a whole.
	 * colBAT keeps the translated BAT column titles so they can be reused after setText.
	 */
	public Vector IQNs = new Vector(), JBODs = new Vector(), events = new Vector(), colBAT = new Vector();
	/**
	 * schedules is replaced as a whole by updateSchedules rather than refilled. ScheduleEventList
	 * is cleared and refilled in place.
	 */
	public ArrayList schedules = new ArrayList(), ScheduleEventList = new ArrayList(), tasks = new ArrayList();
	/* host ids (WWN / IQN) that LUN filters name, with the filter names */
	public LinkedHashMap WWNs = new LinkedHashMap();
	/**
	 * Empty until initPowerSavingTaskParameter reads it. That read happens only when the firmware
	 * supports power saving.
	 */
	public int[] powerSavingParameter = new int[0];
	public DummyJobPool JobPool;
	public DummyParameter ctlrParameter;
	public DataServer dataServer;
	/* the window of this controller's password prompt, disposed with the controller's frame */
	public JDialog panPw;
	public DefaultListModel lstmodLdAll = new DefaultListModel(), lstmodLdLvAll = new DefaultListModel(),
			lstmodChannelList = new DefaultListModel(), lstmodfibreChannelList = new DefaultListModel(),
			lstmodSASlList = new DefaultListModel(), lstmodSMSAll = new DefaultListModel();
	/**
	 * Every table comes from table(), so no cell can be edited from the UI. Rows are matched by
	 * the identity of the object held in a given column (see putRow and dropRow).
	 */
	public DefaultTableModel tabmodSAS = table(), tabmodMediaExtent = table(), tabmodBAS = table(), tabmodBasBelongSas = table(),
			tabmodBAT = table(), tabmodSMS = table(), tabmodCopySMS = table(), tabmodSMP = table(), tabmodVolMirror = table(),
			tabmodDestSMS = table(), tabmodRemoteDisk = table(), tabmodRemoteExtentID = table(), tabmodIscsiInit = table();
	/**
	 * Set by getPastEvents_2; notify uses it to decide whether new events go to the front or the
	 * back of events.
	 */
	boolean eventDescend;
	/**
	 * Holds AlertSound or Observer objects; notify ignores any other type. Guarded by its own
	 * lock.
	 */
	ArrayList eventListeners = new ArrayList();

	/**
	 * Property keys for column titles, resolved to the current language through header().
	 */
	static final String SAS_ID = "configSnapshot_LunFilterSASListUid", BAS_ID = "configSnapshot_LunFilterBasListUid",
			BAT_ID = "configSnapshot_LunFilterBatListUid", SMS_ID = "SplitMirror_SMSTable_SplitMirrorSet_Id",
			SRC = "SplitMirror_SMPTable_SrcSMSId", DST = "SplitMirror_SMPTable_DestSMSId", LDLV = "dsTable_LdLvId",
			PART = "dsTable_Partition", SIZE = "dsTable_Size";

	/* The demo model: a controller of the given model at the demo address (the first there when none has it). */
	public DummyDevice(MainFrame mainFrame, String model) throws Exception {
		// Picks the controller uid: the first entry is taken while uid is still 0, and every later
		// entry whose model name matches overrides it, so the last match wins. Example: entries
		// (uid 5, model X) and (uid 7, model Y) with model "Y" give 7, and with model "Z" give 5.
		this.mainFrame = mainFrame;
		this.ip = DEMO_ADDRESS;
		Agent agent = new Agent(DEMO_ADDRESS, DEMO_PORT, (byte) 4, false);
		agent.login();
		int uid = 0;
		for (Iterator i = agent.getAllDevices(0).iterator(); i.hasNext();) {
			DeviceEntry e = (DeviceEntry) i.next();
			if (uid == 0 || e.modelName.equals(model))
				uid = e.uid;
		}
		// The agent connection is used only to list devices and is closed before the Device opens
		// its own connection.
		agent.close();
		realDevice = new Device(mainFrame.desk, DEMO_ADDRESS, DEMO_PORT, uid, uid, (byte) 4, false);
		realDevice.login(loginPassword); // the demo user types no password: the demo controller has none set
		// Routes the agent's notifications to the main frame.
		realDevice.getAgent().setNotifyHandler(mainFrame);
		init();
	}

	/**
	 * Passes uid and deviceId as 0, which selects the agent's first controller.
	 */
	public DummyDevice(MainFrame mainFrame, String ip, String port, boolean ssl, String password, String codeBase) throws Exception {
		this(mainFrame, ip, port, ssl, password, codeBase, 0, 0);
	}

	/* The controller uid (or device id) at the agent ip:port (the agent's first one when both are 0). */
	public DummyDevice(MainFrame mainFrame, String ip, String port, boolean ssl, String password, String codeBase, int uid,
			int deviceId) throws Exception {
		this.mainFrame = mainFrame;
		this.ip = ip;
		this.loginPassword = password == null ? "" : password;
		// A port string that is not a number throws NumberFormatException before any connection is
		// made.
		int p = Integer.parseInt(port.trim());
		if (uid > 0 || deviceId > 0)
			realDevice = new Device(mainFrame.desk, ip, p, uid, deviceId, (byte) 4, ssl);
		else
			realDevice = new Device(mainFrame.desk, ip, p, (byte) 4, ssl);
		// If login fails, the device is force-closed before the exception is rethrown, so no
		// constructed device is left open and no model is built.
		try {
			realDevice.login(loginPassword);
		} catch (Exception e) {
			realDevice.forceClose();
			throw e;
		}
		init();
	}

	/**
	 * Order matters. The feature flags are set first because initAllData branches on them. JobPool
	 * is created before setText, which forwards to it. ctlrParameter is created only after the
	 * first initAllData, so that call skips its update. The event listener is attached last, after
	 * the model exists.
	 */
	void init() throws Exception {
		String fw = realDevice.getFWVersion();
		supportSnapshot = realDevice.supportSnapshot;
		supportTaskSchedule = realDevice.isFwSupport("TaskSchedule", fw);
		supportPowerSaving = realDevice.isFwSupport("PowerSaving", fw);
		supportNewLicenseType = realDevice.isSupportNewLicenseType();
		modelDef = realDevice.modelDef;
		rotate_angel = realDevice.rotate_angel;
		JobPool = new DummyJobPool(mainFrame);
		panPw = new JDialog(mainFrame.desk);
		// If connecting or authenticating throws, connectedNdmpServer stays false and schedules
		// stays empty. The exception is only logged, so the controller model is still built.
		if (supportSnapshot) {
			dataServer = new DataServer(realDevice.getAgent().ip);
			try { // the NDMP server on the controller's host, as ScheduleAgentPane.recvNotify reconnects; none: unconnected
				dataServer.connect(7);
				dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "<ROOT_PASSWORD>");
				// Must come before updateSchedules, which reads nothing unless connectedNdmpServer
				// is true.
				setNdmpConnectionStatus(true);
				updateSchedules();
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		setText();
		initAllData();
		ctlrParameter = new DummyParameter(realDevice);
		addEvtListener();
	}

	/* Reads everything from the controller again. */
	public void initAllData() throws Exception {
		// Refreshes depend on earlier ones. Drives are read before logical drives, which map onto
		// them. Containers (SAS) are read before their media extents, which link back to them.
		// Pairs (SMP) are read before volume sets, and initDummySMS re-inits every pair at its
		// end.
		realDevice.initAllData();
		refreshSes();
		initDrivesAndView();
		initLDLV();
		initChannelAndLun();
		initIscsiIQN();
		if (supportSnapshot || realDevice.isVolCopySupported_EI()) {
			realDevice.initAllSASAndBASAndBAT();
			realDevice.initAllSMSAndSMP();
			initDummySAS();
			initDummySAS_ME();
			initDummyBAS();
			initDummyBAT();
			initDummySMP();
			initDummySMS();
		}
		if (realDevice.supportMediaExtentAccess) {
			realDevice.initAllMediaExtentId();
			realDevice.initRemoteMediaExtents();
			initDummyRemoteExtentID();
			initDummyRemoteDisk();
		}
		initWWNLabel();
		if (supportTaskSchedule)
			initTasks();
		if (supportPowerSaving)
			initPowerSavingTaskParameter();
		if (ctlrParameter != null)
			ctlrParameter.update();
	}

	/**
	 * Returns a copy, so refresh loops iterate a stable list. A null from the data manager becomes
	 * an empty list, and the refresh then drops every object of that type.
	 */
	static ArrayList list(Device d, int type) {
		ArrayList l = d.dataManager.getEIObjects(type);
		return l == null ? new ArrayList() : new ArrayList(l);
	}

	/**
	 * Lowercase hex key for the data-service maps, for example uid 26 gives "1a".
	 */
	static String key(long uid) {
		return Long.toHexString(uid);
	}

	/**
	 * Uppercase hex, for example id 26 gives "1A". getLd, getLv and getDeletedLd therefore find an
	 * entry only when getIdString produced that same form.
	 */
	static String idKey(int id) {
		return Integer.toHexString(id).toUpperCase();
	}

	// ---- drives, logical drives and volumes -------------------------------------------------------

	public void initDrivesAndView() {
		// If the disk read fails, the method returns with drives, driveCount and the logical
		// drives' mappings left as they were.
		try {
			realDevice.initAllDisks();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			return;
		}
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DataManager.DISK).iterator(); i.hasNext();) {
			Disk disk = (Disk) i.next();
			// Example: channel 1, SCSI id 12 gives key "1:12", the same form getDrive builds.
			String k = disk.getLogicalChannelNumber() + ":" + disk.getScsiID();
			live.add(k);
			DummyDrive d = (DummyDrive) drives.get(k);
			if (d == null)
				drives.put(k, new DummyDrive(disk, this));
			else {
				d.realDrive = disk;
				d.mapping();
			}
		}
		// Keeps only the keys seen in this read, so drives that have disappeared leave the map
		// before driveCount is taken.
		drives.keySet().retainAll(live);
		driveCount = drives.size();
		// Logical drives are re-mapped after the drives because they refer to them.
		for (Iterator i = LDs.values().iterator(); i.hasNext();)
			((DummyLD) i.next()).mapping(false);
	}

	public DummyDrive getDrive(int chl, int id) {
		return (DummyDrive) drives.get(chl + ":" + id);
	}

	public void initLDLV() throws Exception {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DataManager.LOGICAL_DRIVE).iterator(); i.hasNext();) {
			LogicalDrive ld = (LogicalDrive) i.next();
			live.add(ld.getIdString());
			DummyLD d = (DummyLD) LDs.get(ld.getIdString());
			if (d == null) {
				LDs.put(ld.getIdString(), d = new DummyLD(ld, this));
				d.initModels(true);
			} else {
				d.realLD = ld;
				d.mapping(true);
				d.initModels(true);
			}
		}
		// Iterates a copy, so the loop is unaffected if forceDelMe changes LDs.
		for (Iterator i = new ArrayList(LDs.values()).iterator(); i.hasNext();) {
			DummyLD d = (DummyLD) i.next();
			if (!live.contains(d.getIdString()))
				d.forceDelMe();
		}
		live.clear();
		for (Iterator i = list(realDevice, DataManager.LOGICAL_VOLUME).iterator(); i.hasNext();) {
			LogicalVolume lv = (LogicalVolume) i.next();
			live.add(lv.getIdString());
			DummyLV d = (DummyLV) LVs.get(lv.getIdString());
			// Unlike the logical-drive branch above, a new volume is not put into LVs here.
			if (d == null)
				new DummyLV(lv, this);
			else {
				d.realLV = lv;
				d.mapping();
				d.initModels(true);
			}
		}
		for (Iterator i = new ArrayList(LVs.values()).iterator(); i.hasNext();) {
			DummyLV d = (DummyLV) i.next();
			if (!live.contains(d.getIdString()))
				d.forceDelMe();
		}
		// The deleted list is built completely and only then swapped in, so DeletedLDs is empty
		// only between clear and putAll. An existing wrapper is reused only if it wraps the very
		// same LogicalDrive object; otherwise a new one is made.
		Map deleted = new LinkedHashMap();
		if (realDevice.supportLGHostOnlining())
			for (Iterator i = realDevice.getDeletedLogicalDrives().iterator(); i.hasNext();) {
				LogicalDrive ld = (LogicalDrive) i.next();
				DummyLD d = getDeletedLd(ld.getId());
				deleted.put(ld.getIdString(), d != null && d.realLD == ld ? d : new DummyLD(ld, this));
			}
		DeletedLDs.clear();
		DeletedLDs.putAll(deleted);
	}

	public DummyLD getLd(int id) {
		return (DummyLD) LDs.get(idKey(id));
	}

	public DummyLV getLv(int id) {
		return (DummyLV) LVs.get(idKey(id));
	}

	public DummyLD getDeletedLd(int id) {
		return (DummyLD) DeletedLDs.get(idKey(id));
	}

	/* Puts o into (present) or out of a list model; changed repaints it where it is. */
	synchronized void listIn(DefaultListModel model, Object o, boolean present, boolean changed) {
		// Runs only when adding. It removes entries that are equal to o but are a different
		// object, so the identity checks below find at most o itself.
		for (int j = model.size() - 1; present && j >= 0; j--) // another model of the same object (its creator's and the notification's) leaves
			if (model.get(j) != o && model.get(j).equals(o))
				model.remove(j);
		int i = model.indexOf(o);
		if (present && i < 0)
			model.addElement(o);
		else if (!present && i >= 0)
			model.removeElement(o);
		else if (present && changed)
			model.setElementAt(o, i);
	}

	/**
	 * With all four values non-negative, this first removes one identical entry, so adding the
	 * same map twice keeps a single copy.
	 */
	static void addMap(List maps, int part, int chl, int id, int lun) {
		removeMap(maps, part, chl, id, lun);
		maps.add(new int[] { part, chl, id, lun });
	}

	/**
	 * A negative argument matches any value in that position. Only the first match is removed,
	 * which is why loadLuns calls this in a loop. Example: (-1, 0, -1, -1) removes one map on
	 * channel 0.
	 */
	static boolean removeMap(List maps, int part, int chl, int id, int lun) {
		for (Iterator i = maps.iterator(); i.hasNext();) {
			int[] m = (int[]) i.next();
			if ((part < 0 || m[0] == part) && (chl < 0 || m[1] == chl) && (id < 0 || m[2] == id) && (lun < 0 || m[3] == lun)) {
				i.remove();
				return true;
			}
		}
		return false;
	}

	static boolean hasMap(List maps, int part) {
		for (Iterator i = maps.iterator(); i.hasNext();)
			if (((int[]) i.next())[0] == part)
				return true;
		return false;
	}

	// ---- channels and host LUN maps ----------------------------------------------------------------

	public void initChannelAndLun() {
		// Host and drive channels share the number space, so live keys carry an "H" or "D" prefix.
		// For example, physical channel 2 is "H2" as a host and "D2" as a drive channel. Channels
		// that are neither kind are skipped.
		Set live = new HashSet();
		for (Iterator i = realDevice.getChannels().iterator(); i.hasNext();) {
			Channel c = (Channel) i.next();
			if (!c.isHost() && !c.isDrive())
				continue;
			Integer k = Integer.valueOf(c.getPhysicalChannelNumber());
			ConcurrentHashMap map = c.isHost() ? HCs : DCs;
			live.add((c.isHost() ? "H" : "D") + k);
			DummyChannel d = (DummyChannel) map.get(k);
			if (d == null)
				map.put(k, d = new DummyChannel(this, c));
			else {
				d.realChannel = c;
				d.mapping();
			}
			// A drive channel, or a host channel that is not fibre, is taken out of the list it
			// doesn't belong in. This covers a channel whose role changed.
			listIn(lstmodChannelList, d, c.isHost(), true);
			listIn(lstmodfibreChannelList, d, c.isHost() && d.channelType == DummyChannel.TYPE_FIBRE, true);
		}
		// Pass 0 prunes the host channels and pass 1 prunes the drive channels. The removed
		// wrappers also leave both list models.
		for (int s = 0; s < 2; s++) {
			ConcurrentHashMap map = s == 0 ? HCs : DCs;
			for (Iterator i = new ArrayList(map.keySet()).iterator(); i.hasNext();) {
				Object k = i.next();
				if (!live.contains((s == 0 ? "H" : "D") + k)) {
					Object d = map.remove(k);
					lstmodChannelList.removeElement(d);
					lstmodfibreChannelList.removeElement(d);
				}
			}
		}
		// The main frame's "newLun" setting selects the lunObject/filterObject path over the plain
		// LunPackage path.
		if ("true".equals(mainFrame.getSets("newLun")))
			initLun_1();
		else
			initLun();
	}

	public void initLun() {
		loadLuns(-1, -1, -1, false);
	}

	public void initLun(long chl, long id, long lun) {
		loadLuns((int) chl, (int) id, (int) lun, false);
	}

	/* The same with the controller's new LUN structure (lunObject / filterObject). */
	public void initLun_1() {
		loadLuns(-1, -1, -1, true);
	}

	public void initLun_1(long chl, long id, long lun) {
		loadLuns((int) chl, (int) id, (int) lun, true);
	}

	/**
	 * Matches the logical channel number and looks in the primary ids first, then the secondary
	 * ids. It returns null if no host channel matches or if neither map has the id. Only the first
	 * matching channel is searched.
	 */
	DummySCSIID getScsiId(int chl, int id) {
		for (Iterator i = HCs.values().iterator(); i.hasNext();) {
			DummyChannel c = (DummyChannel) i.next();
			if (c.logicalNum == chl) {
				Object s = c.pscsiid.get(Integer.valueOf(id));
				return (DummySCSIID) (s != null ? s : c.sscsiid.get(Integer.valueOf(id)));
			}
		}
		return null;
	}

	/* Re-reads the host LUN maps of channel/id/lun (-1 = all) into the LUNs and the drives' and volumes' maps. */
	synchronized void loadLuns(int chl, int id, int lun, boolean newStructure) {
		// Step 1 clears, within the requested scope and for any partition, the maps that logical
		// drives and volumes hold. The non-short-circuit | prunes both lists of a drive on every
		// pass, and the loop repeats until neither list removes anything.
		for (Iterator i = LDs.values().iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			while (removeMap(ld.maps, -1, chl, id, lun) | removeMap(ld.filterMaps, -1, chl, id, lun))
				;
		}
		for (Iterator i = LVs.values().iterator(); i.hasNext();)
			while (removeMap(((DummyLV) i.next()).maps, -1, chl, id, lun))
				;
		// Step 2 empties every DummyLun in scope on the host channels, matching by logical channel
		// number.
		for (Iterator i = HCs.values().iterator(); i.hasNext();) {
			DummyChannel c = (DummyChannel) i.next();
			if (chl >= 0 && c.logicalNum != chl)
				continue;
			ArrayList ids = new ArrayList(c.pscsiid.values());
			ids.addAll(c.sscsiid.values());
			for (Iterator j = ids.iterator(); j.hasNext();) {
				DummySCSIID s = (DummySCSIID) j.next();
				if (id < 0 || s.scsiid == id)
					for (int l = DummySCSIID.lowlun; l <= DummySCSIID.maxlun; l++)
						if (lun < 0 || l == lun)
							s.dummylun[l].remove();
			}
		}
		// Step 3 groups the controller's host LUNs in scope by "channel/scsiId/lun", for example
		// "0/112/3". Slot 0 holds packages of type 0 and slot 1 holds all other types (filters). A
		// LinkedHashMap keeps the groups in the order they were read.
		LinkedHashMap byLun = new LinkedHashMap();
		for (Iterator i = realDevice.getHostLuns().iterator(); i.hasNext();) {
			LunPackage p = (LunPackage) i.next();
			if ((chl < 0 || p.getChannel() == chl) && (id < 0 || p.getScsiId() == id) && (lun < 0 || p.getLun() == lun)) {
				String k = p.getChannel() + "/" + p.getScsiId() + "/" + p.getLun();
				if (!byLun.containsKey(k))
					byLun.put(k, new Vector[] { new Vector(), new Vector() });
				((Vector[]) byLun.get(k))[p.getPackageType() == 0 ? 0 : 1].add(p);
			}
		}
		for (Iterator i = byLun.values().iterator(); i.hasNext();) {
			Vector[] entries = (Vector[]) i.next();
			// The group's channel and id come from a type-0 package if one exists, otherwise from
			// a filter. Groups whose id is unknown, or whose LUN is above maxlun, are skipped.
			LunPackage first = (LunPackage) (entries[0].isEmpty() ? entries[1] : entries[0]).get(0);
			DummySCSIID s = getScsiId(first.getChannel(), first.getScsiId());
			if (s == null || first.getLun() > DummySCSIID.maxlun)
				continue;
			DummyLun l = s.dummylun[first.getLun()];
			for (Iterator j = entries[0].iterator(); j.hasNext();) {
				LunPackage p = (LunPackage) j.next();
				if (newStructure && p instanceof lunObject)
					l.add_1((lunObject) p);
				else
					l.add(p);
			}
			if (!entries[1].isEmpty()) {
				// The new-structure filter call is used only when newStructure is set and every
				// filter is a filterObject. A single old-style entry sends the whole group to
				// addfilters.
				boolean allNew = newStructure;
				for (Iterator j = entries[1].iterator(); j.hasNext();)
					allNew &= j.next() instanceof filterObject;
				if (allNew)
					l.addfilters_1(entries[1]);
				else
					l.addfilters(entries[1]);
			}
		}
	}

	/**
	 * HCs is keyed by physical channel here. index counts through the primary ids in the map's
	 * iteration order. The result is null for an unknown channel or an index out of range.
	 */
	DummySCSIID getScsiIdByIndex(int chlPhysical, int index) {
		DummyChannel c = (DummyChannel) HCs.get(Integer.valueOf(chlPhysical));
		if (c == null || index < 0 || index >= c.pscsiid.size())
			return null;
		return (DummySCSIID) new ArrayList(c.pscsiid.values()).get(index);
	}

	/* Whether LUN lun of the index-th primary id of a host channel holds filtered (extended) maps. */
	public boolean checkMapInputFilter(int chlPhysical, int index, int lun) {
		DummySCSIID s = getScsiIdByIndex(chlPhysical, index);
		// Unlike isLUNMappable, this does not range-check lun.
		return s != null && s.dummylun[lun].extended;
	}

	/* Whether LUN lun of the index-th primary id of a host channel is free for a map. */
	public boolean isLUNMappable(int chlPhysical, int index, int lun) {
		DummySCSIID s = getScsiIdByIndex(chlPhysical, index);
		// False for an unknown channel or index, for a LUN outside lowlun..maxlun, or for a LUN
		// already mapped.
		return s != null && lun >= DummySCSIID.lowlun && lun <= DummySCSIID.maxlun && !s.dummylun[lun].mapped;
	}

	/* The host ids (WWN / IQN) the LUN filters name. */
	public void initWWNLabel() {
		// Only filter packages (type not 0) contribute. A later package with the same host id
		// overwrites the earlier name. The new map replaces WWNs in one assignment, so readers
		// never see it half filled.
		LinkedHashMap m = new LinkedHashMap();
		for (Iterator i = realDevice.getHostLuns().iterator(); i.hasNext();) {
			LunPackage p = (LunPackage) i.next();
			if (p.getPackageType() != 0 && !"0000000000000000".equals(p.getHostId()))
				m.put(p.getHostId(), p.getName());
		}
		WWNs = m;
	}

	public void initIscsiIQN() throws Exception {
		IQNs.clear();
		// Removes rows from the front until the table is empty.
		while (tabmodIscsiInit.getRowCount() > 0)
			tabmodIscsiInit.removeRow(0);
		for (Iterator i = realDevice.getIscsiIQNs().iterator(); i.hasNext();)
			IQNs.add(new DummyIscsiIQN(this, (IscsiIQN) i.next()));
	}

	// ---- enclosure -----------------------------------------------------------------------------------

	/* Re-reads the enclosure elements and the expansion enclosures. */
	public void refreshSes() throws Exception {
		realDevice.initAllSAFTEDevices();
		// Rebuilt under the same lock that isJBODIdConflict takes, so a check never sees a
		// half-filled list.
		synchronized (JBODs) {
			JBODs.clear();
			for (Iterator i = list(realDevice, DataManager.JBOD).iterator(); i.hasNext();)
				JBODs.add(i.next());
		}
		// i2cTotal counts the enclosure units whose I2CIndex is above 0.
		int n = 0;
		for (Iterator i = realDevice.SAFTEDevices.keySet().iterator(); i.hasNext();)
			if (((SAFTEUnit) i.next()).I2CIndex > 0)
				n++;
		i2cTotal = n;
	}

	/* Whether another expansion enclosure has the enclosure id of enclosure index. */
	public boolean isJBODIdConflict(int index, int enclosureId) {
		// Each entry is a Vector, and element 4 is compared as a string. For example, enclosureId
		// 3 conflicts if any other entry's element 4 prints as "3", whether it is stored as an
		// Integer or a String. Entry index itself is skipped.
		synchronized (JBODs) {
			for (int i = 0; i < JBODs.size(); i++)
				if (i != index && String.valueOf(enclosureId).equals(String.valueOf(((Vector) JBODs.get(i)).get(4))))
					return true;
		}
		return false;
	}

	// ---- data service ----------------------------------------------------------------------------------

	/* Drops the objects of a map whose keys are not in live, with their rows in the given tables. */
	void dropStale(ConcurrentHashMap map, Set live, DefaultTableModel[] tables, int[] cols) {
		// Iterates a copy of the keys so entries can be removed during the loop. cols[t] names the
		// column of tables[t] that holds the object. The removed object is also taken out of both
		// list models; removeElement does nothing when the object isn't there.
		for (Iterator i = new ArrayList(map.keySet()).iterator(); i.hasNext();) {
			Object k = i.next();
			if (live.contains(k))
				continue;
			Object d = map.remove(k);
			for (int t = 0; t < tables.length; t++)
				dropRow(tables[t], cols[t], d);
			lstmodSASlList.removeElement(d);
			lstmodSMSAll.removeElement(d);
		}
	}

	/**
	 * Every data-service refresh follows this pattern. A key is recorded for each object the
	 * controller reports. An existing wrapper gets the new data and rebuilds its models. A new
	 * wrapper is only constructed, not put into the map here. Keys that were not seen are then
	 * dropped.
	 */
	public synchronized void initDummySAS() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.SAS_T).iterator(); i.hasNext();) {
			SAS s = (SAS) i.next();
			live.add(key(s.getSASUid()));
			DummySAS d = getSAS(s.getSASUid());
			if (d == null)
				new DummySAS(this, s);
			else {
				d.realSAS = s;
				d.initModels();
			}
		}
		dropStale(SASs, live, new DefaultTableModel[] { tabmodSAS }, new int[] { 0 });
	}

	public synchronized void initDummySAS_ME() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.ME).iterator(); i.hasNext();) {
			SASMediaExtent m = (SASMediaExtent) i.next();
			live.add(key(m.getMediaExtentUid()));
			DummySASMediaExtent d = (DummySASMediaExtent) SASMEs.get(key(m.getMediaExtentUid()));
			if (d == null)
				new DummySASMediaExtent(this, m);
			else {
				d.realSASMediaExtent = m;
				d.initModels();
			}
		}
		dropStale(SASMEs, live, new DefaultTableModel[] { tabmodMediaExtent }, new int[] { 0 });
		// After the extents are refreshed, each container rebuilds its list of member extents, so
		// removed extents disappear from it.
		for (Iterator i = SASs.values().iterator(); i.hasNext();)
			((DummySAS) i.next()).initBelongMediaExtent();
	}

	public synchronized void initDummyBAS() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.BAS_T).iterator(); i.hasNext();) {
			BAS b = (BAS) i.next();
			live.add(key(b.getBASUid()));
			DummyBAS d = getBAS(b.getBASUid());
			if (d == null)
				new DummyBAS(this, b);
			else {
				d.realBAS = b;
				d.initModels();
			}
		}
		dropStale(BASs, live, new DefaultTableModel[] { tabmodBAS, tabmodBasBelongSas }, new int[] { 0, 0 });
	}

	public synchronized void initDummyBAT() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.BAT_T).iterator(); i.hasNext();) {
			BAT b = (BAT) i.next();
			live.add(key(b.getBATUid()));
			DummyBAT d = getBAT(b.getBATUid());
			if (d == null)
				new DummyBAT(this, b);
			else {
				d.realBAT = b;
				d.initModels();
			}
		}
		dropStale(BATs, live, new DefaultTableModel[] { tabmodBAT }, new int[] { 0 });
	}

	public synchronized void initDummySMP() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.SMP_T).iterator(); i.hasNext();) {
			SMP p = (SMP) i.next();
			live.add(key(p.getSMPUid()));
			DummySMP d = getSMP(p.getSMPUid());
			if (d == null)
				new DummySMP(this, p);
			else {
				d.realSMP = p;
				d.initModels();
			}
		}
		// In tabmodDestSMS the pair sits in column 1, not column 0.
		dropStale(SMPs, live, new DefaultTableModel[] { tabmodSMP, tabmodVolMirror, tabmodDestSMS }, new int[] { 0, 0, 1 });
	}

	public synchronized void initDummySMS() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.SMS_T).iterator(); i.hasNext();) {
			SMS s = (SMS) i.next();
			live.add(key(s.getSMSUid()));
			DummySMS d = getSMS(s.getSMSUid());
			// A failure while building one volume set is logged and skipped, so the remaining sets
			// are still read.
			try {
				if (d == null)
					new DummySMS(this, s, true);
				else {
					d.realSMS = s;
					d.initModels();
				}
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		dropStale(SMSs, live, new DefaultTableModel[] { tabmodSMS, tabmodCopySMS }, new int[] { 0, 0 });
		// Pairs refer to volume sets, so they rebuild their models after the sets change.
		for (Iterator i = SMPs.values().iterator(); i.hasNext();)
			((DummySMP) i.next()).initModels();
	}

	public void initDummyRemoteExtentID() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.MEID).iterator(); i.hasNext();) {
			MediaExtentId m = (MediaExtentId) i.next();
			// The key joins the two hex values with no separator. For example, ldLvId 0x1A and tag
			// 2 give "1a2".
			String k = Long.toHexString(m.getLdLvId()) + Long.toHexString(m.getPartitionTag());
			live.add(k);
			DummyRemoteMEID d = (DummyRemoteMEID) REMOTEEXTENTIDs.get(k);
			try {
				if (d == null)
					new DummyRemoteMEID(this, m);
				else {
					d.realRemoteMediaExtentId = m;
					d.initModels();
				}
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		dropStale(REMOTEEXTENTIDs, live, new DefaultTableModel[] { tabmodRemoteExtentID }, new int[] { 0 });
	}

	/* The media extents other subsystems handed to this one. */
	public void initDummyRemoteDisk() {
		Set live = new HashSet();
		for (Iterator i = list(realDevice, DeviceDataService.RME).iterator(); i.hasNext();) {
			RemoteMediaExtent m = (RemoteMediaExtent) i.next();
			// Example: device uid 5, volume 0x10, partition 1 give "5:10:1".
			String k = Long.toHexString(m.getDeviceUid()) + ":" + Long.toHexString(m.getLogicalVolumeID()) + ":" + Long.toHexString(m.getPartIdx());
			live.add(k);
			DummyRemoteDisk d = (DummyRemoteDisk) REMOTEDISKs.get(k);
			try {
				if (d == null)
					new DummyRemoteDisk(this, m);
				else {
					d.realRemoteMediaExtent = m;
					d.initModels();
				}
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		dropStale(REMOTEDISKs, live, new DefaultTableModel[] { tabmodRemoteDisk }, new int[] { 0 });
	}

	public DummySAS getSAS(long uid) {
		return (DummySAS) SASs.get(key(uid));
	}

	/* The container that has partition part of ldLvId as a media extent. */
	public DummySAS getSAS(int ldLvId, int part) {
		// Finds the media extent on that partition and returns its container. The result is null
		// when no extent matches or its container is not in SASs.
		for (Iterator i = SASMEs.values().iterator(); i.hasNext();) {
			DummySASMediaExtent m = (DummySASMediaExtent) i.next();
			if (m.realSASMediaExtent.getLdLvId() == ldLvId && m.realSASMediaExtent.getPartitionIndex() == part)
				return getSAS(m.realSASMediaExtent.getSASUid());
		}
		return null;
	}

	public DummyBAS getBAS(long uid) {
		return (DummyBAS) BASs.get(key(uid));
	}

	public DummyBAT getBAT(long uid) {
		return (DummyBAT) BATs.get(key(uid));
	}

	public DummySMS getSMS(long uid) {
		return (DummySMS) SMSs.get(key(uid));
	}

	public DummySMP getSMP(long uid) {
		return (DummySMP) SMPs.get(key(uid));
	}

	/* The volume set on partition part of ldLvId. */
	public DummySMS getSMS(int ldLvId, int part) {
		for (Iterator i = SMSs.values().iterator(); i.hasNext();) {
			DummySMS s = (DummySMS) i.next();
			if (s.realSMS.getLdLvId() == ldLvId && s.realSMS.getPartitionIndex() == part)
				return s;
		}
		return null;
	}

	/* The volume set on a snapshot image. */
	public DummySMS getSMSByBATUid(long batUid) {
		for (Iterator i = SMSs.values().iterator(); i.hasNext();) {
			DummySMS s = (DummySMS) i.next();
			// A partition index of -1 marks a set whose medium is a snapshot image; its image uid
			// is compared with batUid.
			if (s.realSMS.getPartitionIndex() == -1 && s.realSMS.getAffLogicalMediaId() == batUid)
				return s;
		}
		return null;
	}

	/* The snapshot set of the source partition partIdx of ldLvId. */
	public DummyBAS getBASByLdLvIdPartIndex(int ldLvId, int partIdx) {
		for (Iterator i = BASs.values().iterator(); i.hasNext();) {
			DummyBAS b = (DummyBAS) i.next();
			if (b.realBAS.getLdLvId() == ldLvId && b.realBAS.getPartitionIndex() == partIdx)
				return b;
		}
		return null;
	}

	/* {logical drive/volume, partition} of the first media extent of the container of the volume set on the partition. */
	public int[] getSASInfoBySMSPartition(int ldLvId, int part) {
		// Returns {0, 0} when there is no set on the partition, no container for the set, or the
		// container has no extents.
		int[] r = new int[2];
		DummySMS s = getSMS(ldLvId, part);
		DummySAS sas = s == null ? null : getSAS(s.realSMS.getSASUid());
		if (sas != null && !sas.getBelongMediaExtent().isEmpty()) {
			DummySASMediaExtent m = (DummySASMediaExtent) sas.getBelongMediaExtent().get(0);
			r[0] = m.realSASMediaExtent.getLdLvId();
			r[1] = m.realSASMediaExtent.getPartitionIndex();
		}
		return r;
	}

	/* The volume sets paired as sources with the set smsUid. */
	public ArrayList getSrcSMSList(long smsUid) {
		ArrayList l = new ArrayList();
		for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
			DummySMP p = (DummySMP) i.next();
			if (p.realSMP.getDstSMSUid() == smsUid && p.getSrcSMS() != null)
				l.add(p.getSrcSMS());
		}
		return l;
	}

	/* The volume sets paired as targets with the set smsUid. */
	public ArrayList getDestSMSList(long smsUid) {
		ArrayList l = new ArrayList();
		for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
			DummySMP p = (DummySMP) i.next();
			if (p.realSMP.getSrcSMSUid() == smsUid && p.getDestSMS() != null)
				l.add(p.getDestSMS());
		}
		return l;
	}

	public boolean isSrcSMSOfSMP(long smsUid) {
		for (Iterator i = SMPs.values().iterator(); i.hasNext();)
			if (((DummySMP) i.next()).realSMP.getSrcSMSUid() == smsUid)
				return true;
		return false;
	}

	public boolean isDestSMSOfSMP(long smsUid) {
		for (Iterator i = SMPs.values().iterator(); i.hasNext();)
			if (((DummySMP) i.next()).realSMP.getDstSMSUid() == smsUid)
				return true;
		return false;
	}

	public boolean isSMSPart(int ldLvId, int part) {
		return getSMS(ldLvId, part) != null;
	}

	public boolean isSASPartition(int ldLvId, int part) {
		return getSAS(ldLvId, part) != null;
	}

	public boolean isBASSourcePartition(int ldLvId, int part) {
		return getBASByLdLvIdPartIndex(ldLvId, part) != null;
	}

	/* Whether the partition, or an image of its snapshot set, is mapped to a host. */
	public boolean isBASMapped(int ldLvId, int part) {
		// If the partition itself is not mapped, each host LUN's snapshot volume id is looked up
		// as an image. The result is true if any such image belongs to this partition's snapshot
		// set.
		if (realDevice.IsLdLvMapped(ldLvId, part))
			return true;
		DummyBAS bas = getBASByLdLvIdPartIndex(ldLvId, part);
		if (bas == null)
			return false;
		for (Iterator i = realDevice.getHostLuns().iterator(); i.hasNext();) {
			DummyBAT bat = getBAT(((LunPackage) i.next()).getSnapshotLVolId());
			if (bat != null && bat.realBAT.getBASUid() == bas.realBAS.getBASUid())
				return true;
		}
		return false;
	}

	/* The volume copy schedule of a pair (its target's password holds "source set uid+pair uid"). */
	public Schedule isSMPVolumeCopySchedule(long smpUid) {
		// Iterates a copy of the list. The target password is split on "+", and its second field
		// is compared with smpUid in decimal. For example, "123+456" matches pair 456.
		for (Iterator i = new ArrayList(schedules).iterator(); i.hasNext();) {
			Schedule s = (Schedule) i.next();
			if (!(ScheduleAgentPane.isVolumeCopyMainSche(s) || "VOLUMECOPY".equals(s.bu_type)) || s.targetAuth == null)
				continue;
			String[] f = s.targetAuth.pwd.split("[+]");
			if (f.length > 1 && f[1].equals(String.valueOf(smpUid)))
				return s;
		}
		return null;
	}

	public int getMaxBASPerSys() {
		return realDevice.getMaxBASPerSys();
	}

	public int getMaxBATPerBAS() {
		return realDevice.getMaxBATPerBAS();
	}

	/* How long calls wait for the controller, in steps of 15 s: 2 the normal 30 s, 4 while big objects are made. */
	public void setIOTimeout(int timeout) {
		// Example: a timeout of 2 gives 30000 ms.
		realDevice.getAgent().setIOTimeout(timeout * 15000);
	}

	// ---- backup schedules on the host agent (NDMP data server) ---------------------------------------

	public void setNdmpConnectionStatus(boolean connected) {
		connectedNdmpServer = connected;
	}

	/* Reads all schedules of the data server. */
	public void updateSchedules() {
		// Pages through the data server, using the count already read as the offset. Reading stops
		// on an empty page or once total_count is reached. If a call throws, the pages read so far
		// are still published.
		ArrayList all = new ArrayList();
		if (dataServer != null && connectedNdmpServer) {
			try {
				Data.IFT_SCHEDULE_GETALL_REPLY r;
				do
					r = (Data.IFT_SCHEDULE_GETALL_REPLY) dataServer.IFT_SCHEDULE_GETALL(all.size(), all);
				while (r.return_count > 0 && all.size() < r.total_count);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		schedules = all; // the readers (calendar, schedule table) never see the list refilled
	}

	/* Reads the data server's schedule event log. */
	public void getScheduleEvent() {
		// Reads pages of 32 and stops on the first short page. For example, 70 events take calls
		// returning 32, 32 and 6. Exactly 64 events take a third call that returns 0.
		ArrayList all = new ArrayList();
		if (dataServer != null && connectedNdmpServer) {
			try {
				Data.IFT_GET_EVENT_REPLY r;
				do
					r = (Data.IFT_GET_EVENT_REPLY) dataServer.IFT_GET_EVENT(all.size(), 32, all);
				while (r.return_count == 32);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		// ScheduleEventList is emptied and refilled in place, so holders of the list see the new
		// contents.
		ScheduleEventList.clear();
		ScheduleEventList.addAll(all);
	}

	public void clearAllScheEvent() {
		ScheduleEventList.clear();
	}

	// ---- events ----------------------------------------------------------------------------------------

	/* Reads the controller's event log, newest first when descend. */
	public void getPastEvents_2(boolean descend) {
		// Stored so that notify later adds new events at the same end of the list.
		eventDescend = descend;
		List l = new ArrayList(realDevice.getEvents());
		if (descend)
			Collections.reverse(l);
		synchronized (events) {
			events.clear();
			events.addAll(l);
		}
	}

	/* New events of the controller: into the event list, then to the registered listeners. */
	public void notify(List newEvents) {
		// In descending order, each new event is put at the front, so a batch ends up in the
		// reverse of the order it was given in.
		synchronized (events) {
			for (Iterator i = newEvents.iterator(); i.hasNext();)
				if (eventDescend)
					events.add(0, i.next());
				else
					events.add(i.next());
		}
		ArrayList l;
		// Listeners are copied under the lock and called outside it, so a callback can register
		// listeners without deadlock and without disturbing the loop.
		synchronized (eventListeners) {
			l = new ArrayList(eventListeners);
		}
		for (Iterator i = l.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof AlertSound)
				((AlertSound) o).notify(newEvents);
			else if (o instanceof Observer)
				((Observer) o).update(null, newEvents);
		}
		// The beeper is fed only if the highest severity in the batch is above 1 and the desk
		// supports a beeper.
		int level = 0;
		for (Iterator i = newEvents.iterator(); i.hasNext();)
			level = Math.max(level, ((Event) i.next()).severity);
		if (mainFrame.desk.supportBeeper && level > 1)
			mainFrame.desk.beeperHandler.addEvent(mainFrame, level);
	}

	public void addEvtListener() {
		realDevice.addEvtListener(this);
	}

	public void removeEvtListener() {
		// Removes every listener from the device, not only this model.
		realDevice.removeAllEvtListener();
	}

	public void registerListenEvent(Object listener) {
		synchronized (eventListeners) {
			// A listener that is already registered is not added a second time.
			if (!eventListeners.contains(listener))
				eventListeners.add(listener);
		}
	}

	public void removeAllRegisterListenEvent() {
		synchronized (eventListeners) {
			eventListeners.clear();
		}
	}

	/* After a notification: the changed drives and volumes repaint in the lists that show them. */
	public void updateLDEvent(Set issues) {
		for (Iterator i = issues.iterator(); i.hasNext();) {
			LDIssue issue = (LDIssue) i.next();
			if (issue.isLV) {
				DummyLV lv = getLv(issue.id);
				if (lv != null)
					lv.initModels(true);
			} else {
				DummyLD ld = getLd(issue.id);
				if (ld != null)
					ld.initModels(true);
			}
		}
	}

	/* After a notification: the changed drives take over the controller's state. */
	public void updateDriveSet(Set issues) {
		for (Iterator i = issues.iterator(); i.hasNext();) {
			DriveIssue issue = (DriveIssue) i.next();
			// A failure on one issue is logged and the remaining issues are still handled. An
			// all-drives issue re-reads every drive, once for each such issue.
			try {
				if (issue.isAllDrives())
					initDrivesAndView();
				else if (getDrive(issue.channel, issue.scsiId) != null)
					getDrive(issue.channel, issue.scsiId).mapping();
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
	}

	// ---- tasks ------------------------------------------------------------------------------------------

	/* Reads the controller's scheduled maintenance tasks. */
	public void initTasks() {
		tasks = new ArrayList(realDevice.getTaskSchedules());
	}

	/* Reads the controller's power-saving levels of the drives. */
	public void initPowerSavingTaskParameter() {
		powerSavingParameter = realDevice.getPowerSaving();
	}

	// ---- controller facts and licences -------------------------------------------------------------------

	public String getModelName() {
		return realDevice.getModelName();
	}

	public long getSerialNumber() {
		return realDevice.getSerialNum();
	}

	public long getPage31Mode() {
		return realDevice.getPage31().getMode();
	}

	public float getTickPeriod() {
		return realDevice.getStatisticsTickPeriod();
	}

	public boolean isRedundantEnabled() {
		return realDevice.isRedundantEnabled();
	}

	public boolean isAssignByLocation() {
		return realDevice.isAssignByLocation();
	}

	/* Logical drives are assigned to a controller (primary / secondary, or slot A / B) when two are there. */
	public boolean isAssignByCtlrRole() {
		return realDevice.isRedundantEnabled();
	}

	public boolean showFilterPanel() {
		return mainFrame.isCustomizedActive("supportLunFilter");
	}

	public boolean supportAgentSchedule() {
		return realDevice.supportSnapshot && realDevice.getAgent().inband;
	}

	public boolean isSplitMirrorSupported() {
		return realDevice.isVolCopySupported_EI();
	}

	public int getDataServiceSupportLevel(String licenceType) {
		return realDevice.getDataServiceSupportLevelByLicenceType(licenceType);
	}

	public int getProductLevel() {
		return getDataServiceSupportLevel("SnapshotSupportLevel");
	}

	public String getProductLevelString() {
		int level = getProductLevel();
		return level == 0 ? mainFrame.getProperty("LicenseStatus_NotInstalled") : String.valueOf(level);
	}

	/**
	 * Both arrays are all zeros until showLicenseINFO fills them. Until then expiredDay gives
	 * NOT_AVAILABLE for any licensed feature.
	 */
	int[] officialLicense = new int[3], trialLicense = new int[3];

	/* Reads the installed licences (firmware 3.61 and later). */
	public void showLicenseINFO() {
		officialLicense = realDevice.miscGetOfficialLicenseInfo();
		trialLicense = realDevice.miscGetTrialLicenseInfo();
	}

	/* Days until a licensed feature expires: 0 never, 65534 expired, 65535 not available (not licensed). */
	int expiredDay(String licenceType) {
		// Trace: a support level of 0 gives 65535. Otherwise the official licence is used if its
		// element 1 is 1, and the trial licence if not; element 2 is returned when the chosen
		// array's element 1 is 1. Example: official {0,0,0} and trial {0,1,30} give 30.
		if (getDataServiceSupportLevel(licenceType) == 0)
			return NOT_AVAILABLE;
		int[] r = officialLicense[1] == 1 ? officialLicense : trialLicense;
		return r[1] == 1 ? r[2] : NOT_AVAILABLE;
	}

	public int getDataServiceExpiredDay() {
		return expiredDay("SnapshotSupportLevel");
	}

	public int getVolCopyExpiredDay() {
		return expiredDay("VolumeCopySupportLevel");
	}

	public int getRemoteExpiredDay() {
		return expiredDay("RemoteReplicationSupport");
	}

	public int getVVExpiredDay() {
		return expiredDay("VirtualVolumeSupportLevel");
	}

	public int getMPIOExpiredDay() {
		int[] r = realDevice.miscGetMPIOLicenseInfo();
		// Days are returned only when element 0 is 4 and element 1 is 1; anything else gives
		// NOT_AVAILABLE.
		return r[0] == 4 && r[1] == 1 ? r[2] : NOT_AVAILABLE;
	}

	public boolean isVolCopyExpired() {
		return getVolCopyExpiredDay() == 65534;
	}

	public boolean isRemoteExpired() {
		return getRemoteExpiredDay() == 65534;
	}

	// ---- table models -----------------------------------------------------------------------------------

	static DefaultTableModel table() {
		return new DefaultTableModel() {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
	}

	/* Replaces the row whose column col holds o, or appends it. */
	static void putRow(DefaultTableModel model, int col, Object o, Vector row) {
		// Rows are matched by the identity of the object in column col. Only the columns that both
		// the row and the table have are overwritten. When no row matches, the whole row is
		// appended.
		for (int i = 0; i < model.getRowCount(); i++)
			if (model.getValueAt(i, col) == o) {
				for (int c = 0; c < row.size() && c < model.getColumnCount(); c++)
					model.setValueAt(row.get(c), i, c);
				return;
			}
		model.addRow(row);
	}

	static void dropRow(DefaultTableModel model, int col, Object o) {
		// Walks backwards, so removing a row does not shift the rows still to be checked. Every
		// row holding o is removed.
		for (int i = model.getRowCount() - 1; i >= 0; i--)
			if (model.getValueAt(i, col) == o)
				model.removeRow(i);
	}

	Vector header(String[] keys) {
		Vector v = new Vector();
		for (int i = 0; i < keys.length; i++)
			v.add(keys[i].trim().length() == 0 ? keys[i] : mainFrame.getProperty(keys[i]));
		return v;
	}

	/* Column titles in the current language. */
	public void setText() {
		if (JobPool != null)
			JobPool.setText();
		String[] sas = { " ", " ", SAS_ID, "dsTable_Status", SIZE, "dsTable_UsedSize" };
		String[] bas = { " ", " ", BAS_ID, LDLV, PART, SAS_ID, "dsTable_Images" };
		String[] bat = { " ", " ", BAT_ID, BAS_ID, "configTreeNode_BATActiveTime", "dsTable_Active" };
		String[] smp = { " ", " ", "dsTable_PairId", "dsTable_Name", SRC, DST, "dsTable_Status" };
		tabmodSAS.setColumnIdentifiers(header(sas));
		tabmodMediaExtent.setColumnIdentifiers(header(new String[] { " ", SAS_ID, "configSnapshot_LunFilterSasMediaExtentUid", LDLV, PART, SIZE }));
		// The snapshot-set title list is shared by the two snapshot-set tables, and the pair title
		// list by the two pair tables.
		tabmodBAS.setColumnIdentifiers(header(bas));
		tabmodBasBelongSas.setColumnIdentifiers(header(bas));
		colBAT = header(bat);
		tabmodBAT.setColumnIdentifiers(colBAT);
		tabmodSMS.setColumnIdentifiers(header(new String[] { " ", " ", SMS_ID, LDLV, PART, SAS_ID }));
		tabmodCopySMS.setColumnIdentifiers(header(new String[] { " ", " ", "dsTable_Name", SRC, " ", DST, LDLV, PART, " ", " ", " " }));
		tabmodSMP.setColumnIdentifiers(header(smp));
		tabmodVolMirror.setColumnIdentifiers(header(smp));
		tabmodDestSMS.setColumnIdentifiers(header(new String[] { " ", " ", DST, SRC }));
		tabmodRemoteDisk.setColumnIdentifiers(header(new String[] { " ", "dsTable_DeviceUid", LDLV, PART, SIZE }));
		tabmodRemoteExtentID.setColumnIdentifiers(header(new String[] { " ", LDLV, PART }));
		tabmodIscsiInit.setColumnIdentifiers(header(new String[] { " ", "iscsiInit_Alias", "iscsiInit_IQN", "iscsiInit_User",
				"iscsiInit_UserPassword", "iscsiInit_Target", "iscsiInit_TargetPassword", "iscsiInit_IP", "iscsiInit_NetMask" }));
	}

	public String toString() {
		// The device's own text followed by the address in brackets, which the panes use to show
		// this model.
		return realDevice.toString() + " [" + ip + "]";
	}
}
