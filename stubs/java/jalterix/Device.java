/* Stands in for the RAID controller and its access library: the connection to one controller (the in-memory
 * Controller of its agent address). Reads give what earlier calls made; changes are announced to the
 * agent's NotifyHandler. The data-service members (snapshots, volume pairs, media extents) are in
 * DeviceDataService. */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE110;
import jalterix.data.PageValueList;
import jalterix.data.TaskSchedule;
import jalterix.data.Partitioned;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.event.Event;
import jalterix.message.SetPageData;
import jalterix.view.model.ParseDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

public class Device extends DeviceDataService {
	/** controller times are seconds since this moment (seconds since 1970): 2000-01-01 00:00 UTC */
	public static final long BASETIME = 946684800L;

	Controller ctl;
	final Agent agent;
	public int uid, deviceID;
	public final DataManager dataManager = new DataManager();
	public ConcurrentHashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>> SAFTEDevices = new ConcurrentHashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>>();
	public final AgentConfig agentConfig = new AgentConfig();
	public final SystemFunction systemFunction = new SystemFunction();
	public boolean isSupportNewFilter, support347FW, support361FW, supportSnapshot, supportMediaExtentAccess;
	public Object objInterfaceIdCode;
	/** enclosure views: definitions, rows, columns, slot ids, rotation (degrees) */
	public ParseDef[] modelDef;
	public int numOfTab;
	public int[] numOfRow, numOfCol;
	public ParseDef.Slot[][][] idMap;
	public int[] rotate_angel;
	boolean closed, ldCache;
	final Set<Long> safteePollers = new HashSet<Long>();

	/** The controller with this unique id (or device id) at the agent ip:port (the first when none matches). */
	public Device(String ip, int port, int uid, int deviceID, byte version, boolean ssl) throws AgentException {
		this(new Agent(ip, port, version, ssl), uid, deviceID);
	}

	public Device(JFrame owner, String ip, int port, int uid, int deviceID, byte version, boolean ssl) throws AgentException {
		this(ip, port, uid, deviceID, version, ssl);
	}

	public Device(JFrame owner, String ip, int port, byte version, boolean ssl) throws AgentException {
		this(ip, port, 0, 0, version, ssl);
	}

	Device(Agent agent, int uid, int deviceID) {
		Controller[] cs = Controller.at(agent.ip, agent.port);
		Controller c = cs[0];
		for (Controller x : cs)
			if (x.uid == uid || x.uid == deviceID)
				c = x;
		this.ctl = c;
		this.agent = agent;
		this.uid = this.deviceID = c.uid;
		agent.devices.add(this);
		isSupportNewFilter = feature("NewFilter");
		support347FW = feature("347FW");
		support361FW = feature("361FW");
		supportSnapshot = feature("Snapshot");
		supportMediaExtentAccess = feature("MediaExtentAccess");
		modelDef = c.views;
		numOfTab = modelDef.length;
		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];
		idMap = new ParseDef.Slot[numOfTab][][];
		rotate_angel = new int[numOfTab];
		for (int i = 0; i < numOfTab; i++) {
			numOfRow[i] = modelDef[i].getNumOfRow();
			numOfCol[i] = modelDef[i].getNumOfCol();
			idMap[i] = modelDef[i].slots;
		}
		SAFTEDevices = c.saftes;
		dataManager.setEIObjects(DataManager.JBOD, new ArrayList<Object>()); // no expansion enclosures
		dataManager.setLive(DataManager.DISK, () -> disks());
		dataManager.setLive(DataManager.LOGICAL_DRIVE, () -> getLogicalDrives());
		dataManager.setLive(DataManager.LOGICAL_VOLUME, () -> getLogicalVolumes());
	}

	/** The controller this device talks to: the one whose unique id is in uid (callers may repoint uid). */
	Controller ctl() {
		if (ctl.uid != uid)
			for (Controller x : Controller.at(agent.ip, agent.port))
				if (x.uid == uid)
					ctl = x;
		return ctl;
	}

	protected String controllerKey() {
		return ctl().key;
	}

	boolean feature(String f) {
		return ctl().features.contains(f);
	}

	void check() throws AgentException {
		if (closed)
			throw new AgentException("connection to controller " + ctl().key + " is closed");
	}

	EIException refuse(String why) {
		return new EIException(2, why);
	}

	/** Whether the controller still holds this record (EIObject.exists). */
	public boolean holds(byte[] record) {
		synchronized (ctl()) {
			return ctl().records.contains(record);
		}
	}

	/** Re-reads an object; throws EIException 0xFFFF once the controller no longer has it. */
	public void refreshEIObjectData(EIObject o) throws AgentException, EIException {
		check();
		if (!o.exists())
			throw new EIException(0xFFFF, "object no longer exists");
	}

	public Agent getAgent() { return agent; }

	/** Logs in with the controller's password. */
	public void login(String password) throws AgentException {
		authenticatePrimaryControllerByPwd(password);
	}

	public void authenticatePrimaryControllerByPwd(String password) throws AgentException {
		check();
		if (!ctl().password.equals(password == null ? "" : password))
			throw new AgentException("wrong password");
	}

	public void forceLockOnPrimaryAgent(String password, int userLevel) throws AgentException {
		authenticatePrimaryControllerByPwd(password);
	}

	public void close() {
		closed = true;
		agent.devices.remove(this);
	}

	public void forceClose() {
		close();
		agent.close();
	}

	// ---- inventory -------------------------------------------------------------------------------
	public String getControllerName() { return ctl().name; }
	public String getModelName() { return ctl().get("model", "RAID"); }
	public String getVendorName() { return ctl().get("vendor", ""); }
	public String getLogoName() { return ctl().get("logo", ""); }
	public String getCPUType() { return ctl().get("cpu", ""); }
	public int getCachesize() { return Integer.parseInt(ctl().get("cacheMB", "0")); }
	public int getMemoryType() { return Integer.decode(ctl().get("memoryType", "0")); }
	public String getFWVersion() { return ctl().firmware; }
	public String getBRVersion() { return ctl().boot; }
	public String getEISpecVersion() { return ctl().get("eiSpec", "02.31"); }
	public int getSerialNum() { return Integer.decode(ctl().get("serial", String.valueOf(ctl().uid))); }
	public long getUID() { return ctl().param("1.8.9"); }
	public String toString() { return getModelName() + " " + ctl().name + " (" + Integer.toHexString(ctl().uid).toUpperCase() + ")"; }

	/** {controller time in seconds since 1970 (Long), time zone in quarter hours (Integer)} */
	public Vector<Object> getTime() throws AgentException {
		check();
		Vector<Object> v = new Vector<Object>();
		v.add(Long.valueOf((System.currentTimeMillis() + ctl().clockOffset) / 1000));
		v.add(Integer.valueOf(ctl().timeZone));
		return v;
	}

	/** 12-byte block: operation (4 = set time, 5 = set time zone), 0, value (the time in the controller's zone, as seconds
	 * since 1970 / quarter hours). The clock counts UTC, as getTime hands it out. */
	public void setDateTime(byte[] block) throws AgentException, EIException {
		check();
		int op = tool.Tool.getInt(block, 0, 4), v = tool.Tool.getInt(block, 8, 4);
		if (op == 4)
			ctl().clockOffset = (v - ctl().timeZone * 15 * 60L) * 1000L - System.currentTimeMillis();
		else if (op == 5)
			ctl().timeZone = v;
		else
			throw refuse("unknown date/time operation " + op);
		ctl().announce(0, 0, 0, 0, 0);
	}

	// ---- features ---------------------------------------------------------------------------------
	/** A firmware feature ("name" or "name>=version" in the inventory) at the given firmware version. */
	public boolean isFwSupport(String name, String fw) {
		for (String f : ctl().features)
			if (f.equals(name) || f.startsWith(name + ">=") && (fw == null || fw.compareTo(f.substring(name.length() + 2)) >= 0))
				return true;
		return false;
	}

	public boolean isEISupport(String name, String eiVersion) { return isFwSupport(name, eiVersion); }
	public boolean isVolCopySupported_EI() { return feature("VolumeCopy"); }
	public boolean supportLGHostOnlining() { return feature("LGHostOnlining"); }
	public boolean isSupportNewLicenseType() { return feature("NewLicenseType"); }
	public boolean isAssignByLocation() { return feature("AssignByLocation"); }
	public boolean supportNewIPStruc() { return feature("NewIPStruc"); }
	public boolean supportRedundantIP() { return feature("RedundantIP"); }
	public boolean isSupportMixDrive() { return feature("MixDrive"); }
	public boolean isRedundantEnabled() { return getRedundantCfg() != 0; }

	/** Licensed level of a data-service feature: nothing is licensed (every licence key is refused). */
	public int getDataServiceSupportLevelByLicenceType(String type) { return 0; }

	/** {type, state, valid}: state 1 = installed; no licence is ever installed here. */
	public int[] miscGetOfficialLicenseInfo() { return new int[3]; }
	public int[] miscGetTrialLicenseInfo() { return new int[3]; }
	public int[] miscGetMPIOLicenseInfo() { return new int[3]; }

	/** Applies a licence key: the stand-in refuses every key. */
	public void applyLicenseKey(String key) throws AgentException {
		throw new AgentException("licence key refused");
	}

	public PAGE110 getPage110() { return new PAGE110(ctl().features); }

	public ArrayList<String> getExistDriveTypes() {
		ArrayList<String> t = new ArrayList<String>();
		for (Disk d : disks())
			if (!t.contains(d.type))
				t.add(d.type);
		return t;
	}

	public boolean isAnyMixedDrive() { return getExistDriveTypes().size() > 1; }

	/** redundant configuration mode (0 = single controller) and status (18 = both controllers ready) */
	public int getRedundantCfg() { return (int) ctl().param("5.2.1"); }
	public int getRedundantStatus() { return getRedundantCfg() == 0 ? 0 : ctl().shutdown || ctl().failedSlot != 0 ? 63 : 18; }
	public PeripheralStatus getPeripheralDeviceStatus() { return new PeripheralStatus(); }

	public class PeripheralStatus {
		public void refreshData() throws AgentException { check(); }
		public int getRedundantStatus() { return Device.this.getRedundantStatus(); }
	}

	public class SystemFunction {
		public void MuteBeeper() throws AgentException {
			check();
			ctl().log(1, 1, "Beeper muted");
		}

		boolean restarting;

		/** 1 = engages the downloaded firmware without a reset (a redundant pair with both controllers ready);
		 * shuts the controller down: 3 = and leaves it down (its drives and volumes shut down), 2 = and restarts
		 * it (they come back, running the downloaded firmware if any): it answers once down, and restarts at the
		 * next call (the caller's reset) or by itself a moment later; returns 3 when the controller accepted. */
		public synchronized int ResetShutDownEngageController(int op) throws AgentException, EIException {
			check();
			if (op == 1) {
				if (getRedundantStatus() != 18)
					throw refuse("the firmware takes effect at the controller's reset");
				if (!ctl().engage())
					throw refuse("no firmware downloaded");
				ctl().announce(0, 0, 0, 0, 0);
				return 3;
			}
			if (op != 2 && op != 3)
				throw refuse("unknown operation " + op);
			if (op == 2 && !restarting) {
				restarting = true;
				setStatusControllerShutdown(true);
				Controller.JOBS.schedule(new java.util.TimerTask() { public void run() { restart(2); } }, 3000);
				return 3;
			}
			restart(op);
			return 3;
		}

		synchronized void restart(int op) {
			if (op == 2 && !restarting) // restarted already
				return;
			restarting = false;
			if (op == 2)
				ctl().engage();
			setStatusControllerShutdown(op == 3);
			ctl().log(2, 1, op == 2 ? "Controller shut down and reset" : "Controller shut down");
			if (op == 3)
				ctl().announce(2, 0, 0, 0, 0);
			else
				for (Partitioned p : ctl().all())
					ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
		}

		/** Downloads firmware (and a boot record, br may be null): refused unless images (a version "n.n..." in the
		 * first 4 KB). Returns 1 when it can be engaged at once (ResetShutDownEngageController(1): a redundant pair
		 * upgrades one controller after the other), else 0: it takes effect at the next reset. */
		public int DownloadFirmware(byte[] fw, byte[] br) throws AgentException, EIException {
			check();
			String v = Controller.version(fw), b = Controller.version(br);
			if (v == null || br != null && b == null)
				throw refuse("not a firmware image");
			synchronized (ctl()) {
				ctl().newFirmware = v;
				ctl().newBoot = b;
			}
			ctl().log(1, 1, "Firmware " + v + (b == null ? "" : " and boot record " + b) + " downloaded");
			return getRedundantStatus() == 18 ? 1 : 0;
		}

		/** The configuration (parameters, logical drives and volumes, partitions, maps) as a file image. */
		public byte[] UploadNVRAM() throws AgentException {
			check();
			return ctl().nvram();
		}

		/** Puts a configuration image (UploadNVRAM) back, password included. */
		public void DownloadNVRAM(byte[] image) throws AgentException, EIException {
			check();
			restore(image, true);
		}

		/** Saves the configuration to the reserved space of every good drive that has one; 0 = done, 0xFFFF = some
		 * member drive could not take it (failed, or no reserved space). Refused when no drive can. */
		public int SaveNVRAMToDrives() throws AgentException, EIException {
			check();
			int saved = 0, missed = 0;
			synchronized (ctl()) {
				byte[] image = ctl().nvram();
				for (Disk d : ctl().disks)
					if (d.reserved && d.status != Disk.FAILED) {
						d.nvram = image;
						saved++;
					} else if (d.ldId != 0)
						missed++;
			}
			if (saved == 0)
				throw refuse("no drive has reserved space for the NVRAM");
			ctl().log(missed == 0 ? 1 : 2, 1, "NVRAM saved to " + saved + " drives" + (missed == 0 ? "" : ", " + missed + " drives failed"));
			return missed == 0 ? 0 : 0xFFFF;
		}

		/** Restores the configuration saved on the drives (the saved password too when withPassword, else the
		 * current one stays); 0 = done, 0xFFFF = some of it could not be put back. Refused when none is saved. */
		public int RestoreNVRAMFromDrives(boolean withPassword) throws AgentException, EIException {
			check();
			byte[] image = null;
			for (Disk d : disks())
				if (d.nvram != null && d.reserved && d.status != Disk.FAILED)
					image = d.nvram;
			if (image == null)
				throw refuse("no NVRAM saved on the drives");
			return restore(image, withPassword) == 0 ? 0 : 0xFFFF;
		}

		/** Fails one controller of a redundant pair: slotA = the one in slot A takes over (B is held failed). */
		public void FailOverController(boolean slotA) throws AgentException, EIException {
			check();
			if (getRedundantStatus() != 18)
				throw refuse("the redundant controllers are not both ready");
			ctl().failedSlot = slotA ? 2 : 1;
			ctl().log(3, 1, "Controller " + (slotA ? "B" : "A") + " failed, controller " + (slotA ? "A" : "B") + " took over");
			ctl().announce(0, 5, 2, 0, 0);
		}

		/** Lets the failed controller of the pair come back. */
		public void DeassertResetController() throws AgentException, EIException {
			check();
			if (ctl().failedSlot == 0)
				throw refuse("no controller is held failed");
			ctl().log(1, 1, "Controller " + (ctl().failedSlot == 1 ? "A" : "B") + " back on line");
			ctl().failedSlot = 0;
			ctl().announce(0, 5, 2, 0, 0);
		}

		/** Restores the parameters of the inventory (the configuration stays). */
		public void RestoreFactoryDefault(int mode) throws AgentException {
			check();
			synchronized (ctl()) {
				ctl().params.clear();
				ctl().loadParams();
			}
			ctl().log(2, 1, "Factory defaults restored");
			ctl().announce(0, 0, 0, 0, 0);
		}
	}

	/** Puts a configuration image back (see Controller.restore): what the data service uses stays as it is;
	 * returns how many saved items could not be put back. */
	int restore(byte[] image, boolean withPassword) throws EIException {
		Set<Integer> keep = new HashSet<Integer>();
		for (Partitioned p : ctl().all())
			if (isDataServiceVolume(p.id))
				keep.add(p.id);
		for (LogicalDrive l : getLogicalDrives())
			if (keep.contains(l.lvId))
				keep.add(l.id);
		int bad = ctl().restore(image, withPassword, keep);
		ctl().log(bad == 0 ? 1 : 2, 1, "NVRAM restored" + (bad == 0 ? "" : ", " + bad + " items not restored"));
		ctl().announce(0, 0, 0, 0, 0);
		ctl().announce(1, -1, 3, 0, 0);
		for (Partitioned p : ctl().all())
			ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
		ctl().announce(4, -1, -1, -1, 0);
		return bad;
	}

	public void setStatusControllerShutdown(boolean down) {
		synchronized (ctl()) {
			ctl().shutdown = down;
			for (LogicalDrive l : ctl().lds)
				l.shutdown = down;
			for (LogicalVolume l : ctl().lvs)
				l.shutdown = down;
		}
	}

	// ---- parameter pages --------------------------------------------------------------------------
	public class Page {
		final int page, sub;

		Page(int page, int sub) {
			this.page = page;
			this.sub = sub;
		}

		public long get(int block) { return ctl().param(page + "." + sub + "." + block); }
		public int getMode() { return (int) get(1); }
		public int getMode(int port) { return (int) get(3 + 2 * port); }
		public int getECCFun() { return (int) (get(1) >> 12) & 1; }
		public int getControllerNameMaxLength() { return (int) get(2); }
		public int getRs232Count() { return (int) get(1); }
		public int getCurrentBaudRateIndex(int port) { return (int) get(2 + 2 * port); }
		public int getCurrentRedundantConMode() { return (int) get(1); }
		public int getCurrentRedundantConRccChannelType() { return (int) get(2); }
		public boolean getModeConfigurable(int mask) { return (get(3) & mask) != 0; }
		public int getCurrentHostQueCount() { return (int) get(1); }
		public int getCurrentLuns() { return (int) get(2); }
		public int getFibreConnOpt() { return (int) get(3); }
		public int getPeripheralDeviceType() { return (int) get(4); }
		public int getPeripheralDeviceModesFlags() { return (int) get(5); }
		public int getCylinderHeadSectorMappingIndex() { return (int) get(6); }
		public int getMaxConcurrentHostLUNConnectIndex() { return (int) get(7); }
		public int getReservedIOResourcesperHostLUNConnectIndex() { return (int) get(8); }
	}

	/** Any parameter page (its blocks read as 0 where the controller has none). */
	public Page getPage(int page, int sub) { return new Page(page, sub); }

	/** 0/0 controller (ECC), 1/8 name and unique id, 2/1 RS-232, 3/1 caching, 5/2 redundancy, 6/1 host side, 6/9 iSCSI */
	public Page getPage00() { return new Page(0, 0); }
	public Page getPage18() { return new Page(1, 8); }
	public Page getPage21() { return new Page(2, 1); }
	public Page getPage31() { return new Page(3, 1); }
	public Page getPage52() { return new Page(5, 2); }
	public Page getPage61() { return new Page(6, 1); }
	public Page getPage69() { return getISCSI_Channel().isEmpty() ? null : new Page(6, 9); }

	/** Re-reads the listed pages {page, sub, ...}: the controller must know them. */
	public void initControllerPagesData(int[][] pages) throws AgentException, EIException {
		check();
		for (int[] p : pages)
			if (!ctl().hasPage(p[0], p[1]))
				throw refuse("no parameter page " + p[0] + "/" + p[1]);
	}

	/** The values a parameter may take: "page.sub.<code in hex>" = "default;v1,v2,..." in the inventory. */
	public PageValueList getPageDataValueList(int page, int sub, int code) throws AgentException, EIException {
		check();
		Object o = ctl().params.get(page + "." + sub + "." + Integer.toHexString(code));
		if (o == null)
			throw refuse("no value list " + page + "/" + sub + "/" + Integer.toHexString(code));
		String[] s = o.toString().split(";");
		String[] v = s[1].split(",");
		int[] n = new int[v.length];
		for (int i = 0; i < n.length; i++)
			n[i] = Integer.parseInt(v[i].trim());
		return new PageValueList(n, Integer.parseInt(s[0].trim()));
	}

	/** Writes the blocks of a page (see SetPageData) and announces the page. */
	public void setPageData(SetPageData d) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			for (Object[] b : d.blocks) {
				String k = d.page + "." + d.subPage + "." + b[0];
				if (b.length == 3 && b[2] instanceof String) {
					ctl().params.put(k, b[2]);
					if (k.equals("1.8.1"))
						ctl().name = (String) b[2];
				} else if (b.length == 3) {
					long mask = (Long) b[1];
					ctl().params.put(k, Long.valueOf(ctl().param(k) & ~mask | (Long) b[2] & mask));
				} else {
					long off = (Long) b[1] * 8, len = (Long) b[2] * 8;
					long mask = (len >= 64 ? -1L : (1L << len) - 1) << off;
					ctl().params.put(k, Long.valueOf(ctl().param(k) & ~mask | ((Long) b[3] << off) & mask));
				}
			}
		}
		ctl().log(1, 1, "Controller parameter page " + d.page + "/" + d.subPage + " changed");
		ctl().announce(0, d.page, d.subPage, 0, 0);
	}

	/** The agent's SNMP and SNTP settings as last read (initSNMPConfig, initSNTPConfig). */
	public class AgentConfig {
		String community = "";
		String[] sntp = new String[0];
		int poll = -1;

		public String getSNMPCommunity() { return community; }
		public String[] getSNTPIP() { return sntp.clone(); }
		public int getSNTPPollTime() { return poll; }
	}

	public void initSNMPConfig() { agentConfig.community = ctl().snmpCommunity; }

	public void initSNTPConfig() {
		agentConfig.sntp = ctl().sntp.clone();
		agentConfig.poll = ctl().sntpPoll;
	}

	public boolean setSNMPCfg(String community) {
		if (closed || community == null)
			return false;
		ctl().snmpCommunity = community;
		return true;
	}

	public boolean setSNTPCfg(String[] ips, int pollTime) {
		if (closed)
			return false;
		ctl().sntp = ips.clone();
		ctl().sntpPoll = pollTime;
		return true;
	}

	// ---- statistics -------------------------------------------------------------------------------
	boolean statistics;

	public void setStatistics(boolean on) throws AgentException {
		check();
		statistics = on;
	}

	public void setStatistics(boolean on, byte controller) throws AgentException {
		setStatistics(on);
	}

	/** Block I/O statistics (group 2, item 8): output = 20-byte header + HostBlockIoReqSecCountStatistics record:
	 * the requests and sectors the controller has read and written (no host does I/O here: they come from its
	 * jobs, initialization, rebuild, expansion, scans) and the time since it started in ticks of 0.1 s. */
	public void getStatistics(int group, int item, int count, byte[] target, byte[] qualifier, byte[] out) throws AgentException, EIException {
		check();
		if (group != 2 || item != 8)
			throw refuse("no statistics " + group + "/" + item);
		Controller c = ctl();
		synchronized (c) {
			tool.Tool.setValue(out, 1, 0, 4);
			tool.Tool.setValue(out, c.io[0] / 128, 20, 4);
			tool.Tool.setValue(out, c.io[1] / 128, 24, 4);
			tool.Tool.setValue(out, c.io[0], 28, 4);
			tool.Tool.setValue(out, c.io[1], 32, 4);
			tool.Tool.setValue(out, (System.currentTimeMillis() - c.started) / 100, 36, 4);
		}
	}

	// ---- channels, drives, enclosure --------------------------------------------------------------
	public List<Channel> getChannels() {
		synchronized (ctl()) {
			return new ArrayList<Channel>(ctl().channels);
		}
	}

	public Channel getChannelObject(int chl) {
		for (Channel c : getChannels())
			if (c.chl == chl)
				return c;
		return null;
	}

	public Channel[] getNetworkChannel() {
		List<Channel> l = new ArrayList<Channel>();
		for (Channel c : getChannels())
			if (c.side == Channel.NETWORK)
				l.add(c);
		return l.toArray(new Channel[0]);
	}

	public ArrayList<Channel> getISCSI_Channel() {
		ArrayList<Channel> l = new ArrayList<Channel>();
		for (Channel c : getChannels())
			if (c.isIscsi())
				l.add(c);
		return l;
	}

	/** Sets the ids of a host channel (the controller answers on them) and announces the channel. */
	public void setChannelIds(int chl, int[] ids) throws AgentException, EIException {
		check();
		Channel c = getChannelObject(chl);
		if (c == null || c.side != Channel.HOST)
			throw refuse("no host channel " + chl);
		c.ids = ids.clone();
		ctl().log(1, 18, "CHL:" + chl + " ID changed");
		ctl().announce(1, chl, 2, 0, 0);
	}

	/** Sets the transfer speed of a host channel (MHz for SCSI, Mbit/s for serial links; 0 = auto). */
	public void setChannelSpeed(int chl, int speed) throws AgentException, EIException {
		check();
		Channel c = getChannelObject(chl);
		if (c == null || c.side != Channel.HOST || speed < 0)
			throw refuse("cannot set speed " + speed + " on channel " + chl);
		c.speed = speed;
		ctl().log(1, 18, "CHL:" + chl + " speed set to " + (speed == 0 ? "auto" : String.valueOf(speed)));
		ctl().announce(1, chl, 2, 0, 0);
	}

	/** Sets a port's IPv4 address: type 0 static (ip, mask, gateway), 1 DHCP, 2 BOOTP, 3 RARP. */
	public void setIP(int chl, int type, String ip, String mask, String gateway) throws AgentException, EIException {
		check();
		Channel c = getChannelObject(chl);
		if (c == null || c.staticIP == null)
			throw refuse("channel " + chl + " has no IP");
		c.ipType = type;
		if (type == 0)
			Controller.ipv4(c.staticIP, 0, ip, mask, gateway);
		ctl().announce(1, chl, c.side == Channel.HOST ? 2 : 3, 0, 0);
	}

	public int[] logChNumsToPhy(int[] chls) {
		int[] r = new int[chls.length];
		for (int i = 0; i < r.length; i++) {
			Channel c = getChannelObject(chls[i]);
			r[i] = c == null ? chls[i] : c.phyChl;
		}
		return r;
	}

	/** Trunk groups (of iSCSI channels, given by physical channel numbers). */
	public ArrayList<ArrayList<Channel>> getAllTrunkGroups() {
		ArrayList<ArrayList<Channel>> r = new ArrayList<ArrayList<Channel>>();
		synchronized (ctl()) {
			for (int[] t : ctl().trunks) {
				ArrayList<Channel> g = new ArrayList<Channel>();
				for (int p : t)
					for (Channel c : ctl().channels)
						if (c.phyChl == p && c.isIscsi())
							g.add(c);
				r.add(g);
			}
		}
		return r;
	}

	int trunkOf(int phy) {
		for (int i = 0; i < ctl().trunks.size(); i++)
			for (int p : ctl().trunks.get(i))
				if (p == phy)
					return i;
		return -1;
	}

	boolean trunkable(int[] phys) {
		for (int p : phys) {
			boolean ok = false;
			for (Channel c : ctl().channels)
				ok |= c.phyChl == p && c.isTrunkable();
			if (!ok || trunkOf(p) >= 0)
				return false;
		}
		return true;
	}

	public boolean createTrunkGroup(int[] phys) {
		synchronized (ctl()) {
			if (phys.length < 2 || !trunkable(phys))
				return false;
			ctl().trunks.add(phys.clone());
		}
		ctl().announce(1, -1, 3, 0, 0);
		return true;
	}

	public boolean deleteTrunkGroup(int[] phys) {
		synchronized (ctl()) {
			int t = phys.length == 0 ? -1 : trunkOf(phys[0]);
			if (t < 0)
				return false;
			ctl().trunks.remove(t);
		}
		ctl().announce(1, -1, 3, 0, 0);
		return true;
	}

	public boolean expandTrunkGroup(int[] group, int[] add) {
		synchronized (ctl()) {
			int t = group.length == 0 ? -1 : trunkOf(group[0]);
			if (t < 0 || !trunkable(add))
				return false;
			int[] o = ctl().trunks.get(t), n = Arrays.copyOf(o, o.length + add.length);
			System.arraycopy(add, 0, n, o.length, add.length);
			ctl().trunks.set(t, n);
		}
		ctl().announce(1, -1, 3, 0, 0);
		return true;
	}

	public boolean shrinkTrunkGroup(int[] group, int[] remove) {
		synchronized (ctl()) {
			int t = group.length == 0 ? -1 : trunkOf(group[0]);
			if (t < 0)
				return false;
			List<Integer> n = new ArrayList<Integer>();
			for (int p : ctl().trunks.get(t))
				n.add(p);
			for (int p : remove)
				if (!n.remove(Integer.valueOf(p)))
					return false;
			if (n.size() < 2)
				return false;
			int[] a = new int[n.size()];
			for (int i = 0; i < a.length; i++)
				a[i] = n.get(i);
			ctl().trunks.set(t, a);
		}
		ctl().announce(1, -1, 3, 0, 0);
		return true;
	}

	List<Disk> disks() {
		synchronized (ctl()) {
			return new ArrayList<Disk>(ctl().disks);
		}
	}

	public Disk getDiskObject(int chl, int id) { return ctl().disk(chl, id); }

	/** Makes a drive a global spare (ldId 0) or a local spare of a logical drive, or unused again (spare = false). */
	public void setSpare(Disk d, boolean spare, int ldId) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (spare ? d.status != Disk.NEW : !d.isSpare())
				throw refuse("drive is in use");
			d.status = !spare ? Disk.NEW : ldId == 0 ? Disk.GLOBAL_SPARE : Disk.LOCAL_SPARE;
			d.ldId = spare ? ldId : 0;
			for (LogicalDrive l : ctl().lds)
				if (spare && ctl().rebuild(l))
					ctl().announce(2, l.id, 0, l.id, 0);
		}
		ctl().log(1, 17, "CHL:" + d.chl + " ID:" + d.id + (spare ? " Spare Drive Added" : " Spare Drive Deleted"));
		ctl().announce(5, d.chl, d.id, 0, 0);
	}

	/** Starts a media scan or clone job on a drive. */
	public void startDriveJob(Disk d, String job) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (d.job != null || d.status == Disk.FAILED)
				throw new EIException(1, "drive busy");
			d.job = job;
			d.jobProgress = 0;
		}
		ctl().log(1, 17, "CHL:" + d.chl + " ID:" + d.id + " " + job + " Started");
		ctl().announce(5, d.chl, d.id, 0, 140);
	}

	/** Stops the job on a drive. */
	public void abortDriveJob(Disk d) throws AgentException, EIException {
		check();
		String j;
		synchronized (ctl()) {
			if ((j = d.job) == null)
				throw refuse("no job on drive " + d.chl + "/" + d.id);
			d.job = null;
			d.jobProgress = 0;
		}
		ctl().log(2, 17, "CHL:" + d.chl + " ID:" + d.id + " " + j + " Aborted");
		ctl().announce(5, d.chl, d.id, 0, 0);
	}

	/** A drive fails (the stand-in's hardware fault): its logical drive degrades (or fails beyond its redundancy)
	 * and rebuilds onto a spare if there is one. */
	public void failDrive(Disk d) throws AgentException, EIException {
		check();
		LogicalDrive ld;
		synchronized (ctl()) {
			if (d.status == Disk.FAILED)
				throw refuse("drive already failed");
			d.status = Disk.FAILED;
			ld = (LogicalDrive) (ctl().find(d.ldId) instanceof LogicalDrive ? ctl().find(d.ldId) : null);
			if (ld != null) {
				int failed = 0;
				for (Disk m : ld.disks)
					failed += m.status == Disk.FAILED ? 1 : 0;
				ld.status = failed > ld.redundancy() ? LogicalDrive.FAILED : LogicalDrive.DEGRADED;
				ctl().rebuild(ld);
			}
		}
		ctl().log(3, 17, "CHL:" + d.chl + " ID:" + d.id + " Drive Failure");
		ctl().announce(5, d.chl, d.id, 0, 0);
		if (ld != null)
			ctl().announce(2, ld.id, 0, ld.id, 0);
	}

	// ---- SAF-TE / SES ------------------------------------------------------------------------------
	public void initAllSAFTEDevices() throws AgentException {
		check();
		SAFTEDevices = ctl().saftes;
	}

	/** Reads the element's status (the elements are the controller's own, so always current). */
	public void getDeviceStatus(SAFTEDevice dev) throws AgentException { check(); }

	public void setPollSafteDevicesStatus(long poller, boolean on) {
		if (on)
			safteePollers.add(poller);
		else
			safteePollers.remove(poller);
	}

	/** Sets bits (mask, value) of an element's status; unit 1 = the RAID enclosure, desc = element descriptor. */
	public void setDeviceConfigurationModeValue(int unit, int desc, int count, int mask, int value) throws AgentException, EIException {
		check();
		for (CopyOnWriteArrayList<SAFTEDevice> l : ctl().saftes.values())
			for (SAFTEDevice d : l)
				if (d.descriptor == desc) {
					d.status = d.status & ~mask | value & mask;
					ctl().notifyAgent(65537);
					return;
				}
		throw refuse("no enclosure element " + desc);
	}

	// ---- logical drives and volumes ------------------------------------------------------------------
	public void EnableLogicalDriveListCache() { ldCache = true; }
	public void DisableLogicalDriveListCache() { ldCache = false; }

	public void initAllData() throws AgentException, EIException {
		initAllChannels();
		initAllDisks();
		initAllLogicalDrives();
		initAllLogicalVolumes();
		initAllHostLuns();
		initAllSAFTEDevices();
	}

	public void initAllChannels() throws AgentException { check(); }

	public void initAllDisks() throws AgentException { check(); }
	public void initAllLogicalDrives() throws AgentException { check(); }
	public void initAllLogicalVolumes() throws AgentException { check(); }

	public void initAllHostLuns() throws AgentException, EIException { check(); }

	public void initObjInterfaceIdentifierCode() throws AgentException, EIException {
		check();
		if (!supportSnapshot)
			throw refuse("no data service on this controller");
		objInterfaceIdCode = ctl().get("objInterfaceIdCode", "EI-DS-1");
	}

	public LogicalDrive getLDObject(int id) {
		Partitioned p = ctl().find(id);
		return p instanceof LogicalDrive ? (LogicalDrive) p : null;
	}

	public LogicalDrive getLogicalDriveObject(int id) { return getLDObject(id); }

	public LogicalVolume getLogicalVolumeObject(int id) {
		Partitioned p = ctl().find(id);
		return p instanceof LogicalVolume ? (LogicalVolume) p : null;
	}

	public LogicalDrive getDeletedLDObject(int id) {
		synchronized (ctl()) {
			for (LogicalDrive l : ctl().deletedLds)
				if (l.id == id)
					return l;
		}
		return null;
	}

	public List<LogicalDrive> getLogicalDrives() {
		synchronized (ctl()) {
			return new ArrayList<LogicalDrive>(ctl().lds);
		}
	}

	public List<LogicalVolume> getLogicalVolumes() {
		synchronized (ctl()) {
			return new ArrayList<LogicalVolume>(ctl().lvs);
		}
	}

	public List<LogicalDrive> getDeletedLogicalDrives() {
		synchronized (ctl()) {
			return new ArrayList<LogicalDrive>(ctl().deletedLds);
		}
	}

	/** Creates a logical drive of the given unused drives (RAID 0, 1, 3, 5, 6, 10, 31 = NRAID) using perDriveMB
	 * of each (0 = all of the smallest), then initializes it (a job). Returns the new drive. */
	public LogicalDrive createLogicalDrive(int raidLevel, Disk[] members, long perDriveMB, int stripeKB, int writePolicy, String name) throws AgentException, EIException {
		check();
		LogicalDrive ld;
		synchronized (ctl()) {
			if (members.length < LogicalDrive.minDrives(raidLevel) || raidLevel == 10 && members.length % 2 != 0 || raidLevel == 6 && !feature("Support_RAID6"))
				throw refuse("RAID " + raidLevel + " cannot be made of " + members.length + " drives");
			long min = Long.MAX_VALUE;
			for (Disk d : members) {
				if (d.status != Disk.NEW || d.ldId != 0 || !ctl().disks.contains(d))
					throw refuse("drive " + d.chl + "/" + d.id + " is not free");
				min = Math.min(min, d.sizeMB - 256); // the controller reserves 256MB of each member
			}
			if (perDriveMB <= 0 || perDriveMB > min)
				perDriveMB = min;
			ld = new LogicalDrive(ctl().newId(), raidLevel, members.clone(), perDriveMB, stripeKB, writePolicy);
			ld.name = name == null ? "" : name;
			for (Disk d : members) {
				d.ldId = ld.id;
				d.status = Disk.ONLINE;
				d.reserved = true;
			}
			ld.job = "Initializing";
			ctl().lds.add(ld);
		}
		ctl().log(1, 33, "LG:" + ld.getIdString() + " Logical Drive Created (RAID " + raidLevel + ", " + ld.sizeMB + "MB)");
		ctl().announce(2, ld.id, 0, ld.id, 0);
		return ld;
	}

	/** Deletes a logical drive that no volume uses, with its host LUN maps and what of the data service lives on
	 * it; it is kept in the deleted list while the controller supports undeleting (LGHostOnlining). */
	public void deleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
		check();
		boolean mapped = ld.isMapped();
		synchronized (ctl()) {
			if (!ctl().lds.contains(ld))
				throw new EIException(0xFFFF, "no logical drive " + ld.getIdString());
			if (ld.lvId != 0)
				throw refuse("logical drive " + ld.getIdString() + " is in use");
			for (LunPackage e : new ArrayList<LunPackage>(ctl().luns))
				if (e.ldLvId == ld.id)
					unmap(e);
			ctl().lds.remove(ld);
			for (Disk d : ld.disks)
				if (ctl().disks.contains(d) && d.ldId == ld.id) {
					d.ldId = 0;
					d.status = d.status == Disk.FAILED ? Disk.FAILED : Disk.NEW;
				}
			if (supportLGHostOnlining())
				ctl().deletedLds.add(ld);
		}
		dropOn(ld.id);
		ctl().log(1, 33, "LG:" + ld.getIdString() + " Logical Drive Deleted");
		if (mapped)
			ctl().announce(4, -1, -1, -1, 0);
		ctl().announce(2, ld.id, 0, ld.id, 52);
	}

	/** Refuses while the data service uses the logical drive/volume. */
	void inService(Partitioned p) throws EIException {
		if (isDataServiceVolume(p.id))
			throw refuse(p.getIdString() + " is used by the data service");
	}

	/** Brings back a deleted logical drive while its drives are still unused. */
	public void undeleteLogicalDrive(int id) throws AgentException, EIException {
		check();
		LogicalDrive ld = getDeletedLDObject(id);
		synchronized (ctl()) {
			if (ld == null)
				throw refuse("no deleted logical drive " + Integer.toHexString(id));
			for (Disk d : ld.disks)
				if (d.status != Disk.NEW && d.status != Disk.FAILED)
					throw refuse("a drive of the logical drive is in use");
			for (Disk d : ld.disks)
				if (d.status == Disk.NEW) {
					d.ldId = ld.id;
					d.status = Disk.ONLINE;
				}
			ctl().deletedLds.remove(ld);
			ctl().lds.add(ld);
		}
		ctl().log(1, 33, "LG:" + ld.getIdString() + " Logical Drive Undeleted");
		ctl().announce(2, ld.id, 0, ld.id, 51);
	}

	/** Adds unused drives to a logical drive (RAID 0/3/5/6): its capacity grows; an expansion job runs. */
	public void addDrives(LogicalDrive ld, Disk[] add) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (ld.raidLevel == 1 || ld.raidLevel == 10 || ld.job != null)
				throw refuse("cannot add drives to logical drive " + ld.getIdString());
			for (Disk d : add)
				if (d.status != Disk.NEW || d.sizeMB < ld.disks[0].sizeMB)
					throw refuse("drive " + d.chl + "/" + d.id + " cannot be added");
			long per = ld.sizeMB / Math.max(1, LogicalDrive.capacity(ld.raidLevel, ld.disks.length, 1));
			Disk[] m = Arrays.copyOf(ld.disks, ld.disks.length + add.length);
			System.arraycopy(add, 0, m, ld.disks.length, add.length);
			for (Disk d : add) {
				d.ldId = ld.id;
				d.status = Disk.ONLINE;
			}
			ld.disks = m;
			grow(ld, LogicalDrive.capacity(ld.raidLevel, m.length, per));
			ld.job = "Expanding";
			ld.jobProgress = 0;
		}
		ctl().log(1, 33, "LG:" + ld.getIdString() + " Add Drive Started");
		ctl().announce(2, ld.id, 0, ld.id, 0);
	}

	/** A new capacity: the last partition takes the change; the volume the drive belongs to grows with it. */
	void grow(Partitioned p, long size) {
		long diff = size - p.sizeMB;
		p.sizeMB = size;
		p.partitionData[p.partitionData.length - 1][1] += diff;
		LogicalVolume lv = p instanceof LogicalDrive ? getLogicalVolumeObject(((LogicalDrive) p).lvId) : null;
		if (lv != null)
			grow(lv, lv.sizeMB + diff);
	}

	/** Starts a job on a logical drive: "MediaScan", "ParityCheck" or "Initializing" (regenerate). */
	public void startJob(Partitioned p, String job) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (p.job != null)
				throw new EIException(1, "a job is running on " + p.getIdString());
			p.job = job;
			p.jobProgress = 0;
		}
		ctl().log(1, 33, "LG:" + p.getIdString() + " " + job + " Started");
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Stops the job on a logical drive or volume (an aborted rebuild goes on when a spare is added). */
	public void abortJob(Partitioned p) throws AgentException, EIException {
		check();
		String j;
		synchronized (ctl()) {
			if ((j = p.job) == null)
				throw refuse("no job on " + p.getIdString());
			p.job = null;
			p.jobProgress = 0;
		}
		ctl().log(2, 33, (p instanceof LogicalVolume ? "LV:" : "LG:") + p.getIdString() + " " + j + " Aborted");
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Cuts a logical drive/volume into partitions of the given sizes (MB; the last takes the rest).
	 * Mapped partitions must keep their size and place. */
	public void setPartitions(Partitioned p, long[] sizes) throws AgentException, EIException {
		check();
		inService(p);
		synchronized (ctl()) {
			long sum = 0;
			for (int i = 0; i < sizes.length - 1; i++)
				sum += sizes[i];
			if (sizes.length == 0 || sum >= p.sizeMB)
				throw refuse("partitions larger than " + p.sizeMB + "MB");
			long[][] old = p.partitionData;
			for (int[] m : p.maps)
				if (m[3] >= sizes.length || old[m[3]][1] != (m[3] == sizes.length - 1 ? p.sizeMB - sum : sizes[m[3]]))
					throw refuse("partition " + m[3] + " is mapped");
			p.setPartitions(sizes);
		}
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Cuts partition part into one of sizeMB and, after it, one of the rest; later partitions move up one index. */
	public void splitPartition(Partitioned p, int part, long sizeMB) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (part < 0 || part >= p.partitionData.length || sizeMB <= 0 || sizeMB >= p.partitionData[part][1])
				throw refuse("cannot split partition " + part + " at " + sizeMB + "MB");
			if (p.isPartitionMapped(part))
				throw refuse("partition " + part + " is mapped");
			renumber(p, part + 1, 1);
			List<long[]> d = new ArrayList<long[]>(Arrays.asList(p.partitionData));
			List<String> n = new ArrayList<String>(Arrays.asList(p.partitionName));
			long[] old = d.get(part);
			d.set(part, new long[] { old[0], sizeMB });
			d.add(part + 1, new long[] { old[0] + sizeMB, old[1] - sizeMB });
			n.add(part + 1, "P" + d.size());
			p.partitionData = d.toArray(new long[0][]);
			p.partitionName = n.toArray(new String[0]);
		}
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Merges partition part (not the first, not mapped) into the one before it; later partitions move down. */
	public void deletePartition(Partitioned p, int part) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (part <= 0 || part >= p.partitionData.length || p.isPartitionMapped(part))
				throw refuse("cannot delete partition " + part);
			List<long[]> d = new ArrayList<long[]>(Arrays.asList(p.partitionData));
			List<String> n = new ArrayList<String>(Arrays.asList(p.partitionName));
			d.get(part - 1)[1] += d.remove(part)[1];
			n.remove(part);
			p.partitionData = d.toArray(new long[0][]);
			p.partitionName = n.toArray(new String[0]);
			renumber(p, part + 1, -1);
		}
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Moves the maps of partitions from index on by delta. */
	void renumber(Partitioned p, int from, int delta) {
		for (int[] m : p.maps)
			if (m[3] >= from)
				m[3] += delta;
		for (LunPackage e : ctl().luns)
			if (e.ldLvId == p.id && e.partition >= from)
				e.partition += delta;
	}

	/** Names a partition. */
	public void setPartitionName(Partitioned p, int part, String name) throws AgentException, EIException {
		check();
		p.partitionName[part] = name;
		ctl().announce(2, p.id, p instanceof LogicalVolume ? 2 : 0, p.id, 0);
	}

	/** Creates a logical volume of unused logical drives. */
	public LogicalVolume createLogicalVolume(LogicalDrive[] members, int writePolicy, String name) throws AgentException, EIException {
		check();
		LogicalVolume lv;
		synchronized (ctl()) {
			if (members.length == 0)
				throw refuse("no member logical drive");
			for (LogicalDrive l : members)
				if (!ctl().lds.contains(l) || l.lvId != 0 || l.isMapped() || l.partitionData.length > 1)
					throw refuse("logical drive " + l.getIdString() + " is in use");
			lv = new LogicalVolume(ctl().newId(), members.clone(), writePolicy);
			lv.name = name == null ? "" : name;
			for (LogicalDrive l : members)
				l.lvId = lv.id;
			ctl().lvs.add(lv);
		}
		ctl().log(1, 33, "LV:" + lv.getIdString() + " Logical Volume Created");
		ctl().announce(2, lv.id, 2, lv.id, 0);
		return lv;
	}

	public void deleteLogicalVolume(LogicalVolume lv) throws AgentException, EIException {
		check();
		inService(lv);
		synchronized (ctl()) {
			if (!ctl().lvs.contains(lv))
				throw new EIException(0xFFFF, "no logical volume " + lv.getIdString());
			if (lv.isMapped())
				throw refuse("logical volume " + lv.getIdString() + " is mapped");
			ctl().lvs.remove(lv);
			for (LogicalDrive l : lv.members)
				l.lvId = 0;
		}
		ctl().log(1, 33, "LV:" + lv.getIdString() + " Logical Volume Deleted");
		ctl().announce(2, lv.id, 2, lv.id, 52);
	}

	// ---- host LUN maps ------------------------------------------------------------------------------
	/** All map entries (lunObject plain, filterObject with a host filter). */
	public List<LunPackage> getHostLuns() {
		synchronized (ctl()) {
			return new ArrayList<LunPackage>(ctl().luns);
		}
	}

	/** The entries of one channel/id/LUN. */
	public Vector<LunPackage> getHostLun(int chl, int id, int lun) {
		Vector<LunPackage> v = new Vector<LunPackage>();
		for (LunPackage p : getHostLuns())
			if (p.chl == chl && p.scsiId == id && p.lun == lun)
				v.add(p);
		return v;
	}

	/** Maps partition part of logical drive/volume ldLvId to host channel/id/LUN (mode >= 0), or removes
	 * entry idx of that LUN (mode -1; idx -1 = all its entries). */
	public void setHostLun(int chl, int id, int lun, int idx, int mode, int ldLvId, int part) throws AgentException, EIException {
		if (mode < 0) {
			Vector<LunPackage> v = getHostLun(chl, id, lun);
			synchronized (ctl()) {
				for (int i = 0; i < v.size(); i++)
					if (idx < 0 || i == idx)
						unmap(v.get(i));
			}
			ctl().announce(4, chl, id, lun, 0);
			ctl().announce(3, ldLvId, 0, ldLvId, 0);
		} else
			map(new lunObject(chl, id, lun, ldLvId, part));
	}

	/** Adds an extended map entry with a host filter. */
	public void setHostLunFilter(int chl, int id, int lun, int ldLvId, int part, String name, String hostId, String mask, int include, int protect) throws AgentException, EIException {
		map(new filterObject(chl, id, lun, ldLvId, part, name, hostId, mask, include, protect));
	}

	void map(LunPackage e) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			Partitioned p = ctl().find(e.ldLvId);
			Channel c = getChannelObject(e.chl);
			if (p == null || e.partition < 0 || e.partition >= p.partitionData.length)
				throw refuse("no partition " + e.partition + " of " + Integer.toHexString(e.ldLvId));
			if (p instanceof LogicalDrive && ((LogicalDrive) p).lvId != 0)
				throw refuse("logical drive belongs to a volume");
			if (c == null || c.side != Channel.HOST)
				throw refuse("no host channel " + e.chl);
			for (LunPackage o : ctl().luns)
				if (o.chl == e.chl && o.scsiId == e.scsiId && o.lun == e.lun && (e.packageType == 0 || o.packageType == 0))
					throw refuse("LUN " + e.chl + "/" + e.scsiId + "/" + e.lun + " is in use");
			ctl().luns.add(e);
			p.maps.add(new int[] { e.chl, e.scsiId, e.lun, e.partition });
		}
		ctl().log(1, 18, "CHL:" + e.chl + " ID:" + e.scsiId + " LUN:" + e.lun + " mapped to " + Integer.toHexString(e.ldLvId).toUpperCase() + " P" + e.partition);
		ctl().announce(4, e.chl, e.scsiId, e.lun, 0);
		ctl().announce(3, e.ldLvId, 0, e.ldLvId, 0);
	}

	void unmap(LunPackage e) {
		ctl().luns.remove(e);
		Partitioned p = ctl().find(e.ldLvId);
		if (p != null)
			for (int[] m : new ArrayList<int[]>(p.maps))
				if (m[0] == e.chl && m[1] == e.scsiId && m[2] == e.lun && m[3] == e.partition) {
					p.maps.remove(m);
					break;
				}
	}

	public void unMapAll() {
		synchronized (ctl()) {
			for (LunPackage e : new ArrayList<LunPackage>(ctl().luns))
				unmap(e);
		}
		ctl().announce(4, -1, -1, -1, 0);
	}

	public boolean IsLdLvMapped(int ldLvId, int part) {
		Partitioned p = ctl().find(ldLvId);
		return p != null && (part < 0 ? p.isMapped() : p.isPartitionMapped(part));
	}

	/** Host SCSI devices the agent's host sees: {channel, id, lun} of every mapped LUN. */
	int[][] hostScsiDevices() {
		List<int[]> l = new ArrayList<int[]>();
		for (LunPackage p : getHostLuns())
			l.add(new int[] { p.chl, p.scsiId, p.lun });
		return l.toArray(new int[0][]);
	}

	// ---- iSCSI initiators --------------------------------------------------------------------------
	public List<IscsiIQN> getIscsiIQNs() {
		List<IscsiIQN> l = new ArrayList<IscsiIQN>();
		synchronized (ctl()) {
			for (byte[] b : ctl().iqns)
				l.add(new IscsiIQN(b, this, IscsiIQN.ATTRIBUTES.length));
		}
		return l;
	}

	public void addIscsiIQN(IscsiIQN q) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			for (byte[] b : ctl().iqns)
				if (new IscsiIQN(b, this, 0).getAliasName().equals(q.getAliasName()))
					throw refuse("initiator " + q.getAliasName() + " exists");
			ctl().iqns.add(q.source);
			ctl().records.add(q.source);
		}
		ctl().announce(4, -1, -1, -1, 0);
	}

	public void deleteIscsiIQN(IscsiIQN q) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (!ctl().records.remove(q.source))
				throw new EIException(0xFFFF, "no initiator " + q.getAliasName());
			ctl().iqns.remove(q.source);
		}
		ctl().announce(4, -1, -1, -1, 0);
	}

	// ---- task schedules and power saving -------------------------------------------------------------
	/** The controller's scheduled tasks (media scans). */
	public List<TaskSchedule> getTaskSchedules() {
		synchronized (ctl()) {
			return new ArrayList<TaskSchedule>(ctl().tasks);
		}
	}

	/** Schedules a task; a due task starts its job on its targets (all drives of the logical drives, or one). */
	public TaskSchedule addTaskSchedule(String job, long startSeconds, long periodSeconds, int targetLdId, int priority) throws AgentException, EIException {
		check();
		TaskSchedule t;
		synchronized (ctl()) {
			if (targetLdId != 0 && getLDObject(targetLdId) == null)
				throw refuse("no logical drive " + Integer.toHexString(targetLdId));
			t = new TaskSchedule(ctl().tasks.isEmpty() ? 1 : ctl().tasks.get(ctl().tasks.size() - 1).id + 1, job, startSeconds, periodSeconds, targetLdId, priority);
			ctl().tasks.add(t);
		}
		ctl().announce(5, -1, -1, 0, 140);
		return t;
	}

	public void deleteTaskSchedule(TaskSchedule t) throws AgentException, EIException {
		check();
		synchronized (ctl()) {
			if (!ctl().tasks.remove(t))
				throw new EIException(0xFFFF, "no task " + t.id);
		}
		ctl().announce(5, -1, -1, 0, 140);
	}

	/** Power saving: minutes of idleness before level 1 (idle) and level 2 (spin down); 0 = off. */
	public int[] getPowerSaving() { return ctl().powerSaving.clone(); }

	public void setPowerSaving(int level1Minutes, int level2Minutes) throws AgentException, EIException {
		check();
		if (level1Minutes < 0 || level2Minutes < 0 || level2Minutes != 0 && level2Minutes < level1Minutes)
			throw refuse("bad power saving times");
		ctl().powerSaving = new int[] { level1Minutes, level2Minutes };
		ctl().announce(7, 0, 0, 0, 0);
	}

	/** Length of a statistics tick in seconds (HostStatsTimeWindowLengthInTicks). */
	public float getStatisticsTickPeriod() { return 0.1f; }

	// ---- event log ---------------------------------------------------------------------------------
	public List<Event> getEvents() {
		synchronized (ctl().events) {
			return new ArrayList<Event>(ctl().events);
		}
	}

	public void clearEventLog() throws AgentException {
		check();
		int n;
		synchronized (ctl().events) {
			n = ctl().events.size();
			ctl().events.clear();
		}
		ctl().announce(8, n, 0, 0, 0);
	}

	public void addEvtListener(Event.Listener l) { ctl().evtListeners.add(l); listeners.add(l); }

	final List<Event.Listener> listeners = new ArrayList<Event.Listener>();

	public void removeAllEvtListener() {
		ctl().evtListeners.removeAll(listeners);
		listeners.clear();
	}

}
