/* Stands in for the RAID controller itself (and, with Device and Agent, its access library): one in-memory
 * controller. Its hardware comes from the classpath file /jalterix/controllers.properties (see there);
 * everything else (logical drives, volumes, partitions, LUN maps, trunk groups, jobs, events, initiators,
 * parameter values) is made by the calls and kept for the life of the JVM, per agent address (ip:port).
 * Changes are announced to the registered NotifyHandlers with the codes MainFrame reads (category 114). */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.Partitioned;
import jalterix.data.TaskSchedule;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.event.Event;
import jalterix.view.model.ParseDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Controller {
	static final Properties CONF = new Properties();
	static final Map<String, Controller[]> SITES = new HashMap<String, Controller[]>();
	static final Timer JOBS = new Timer("controller jobs", true);
	static {
		try {
			CONF.load(Controller.class.getResourceAsStream("/jalterix/controllers.properties"));
		} catch (Exception e) {
			throw new IllegalStateException("no /jalterix/controllers.properties", e);
		}
		JOBS.schedule(new TimerTask() {
			public void run() {
				for (Controller[] cs : sites())
					for (Controller c : cs)
						try {
							c.tick();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
			}
		}, 500, 500);
	}

	/** The controllers the agent at ip:port serves (made from the data file the first time). */
	static synchronized Controller[] at(String ip, int port) {
		String site = ip + ":" + port;
		Controller[] cs = SITES.get(site);
		if (cs == null) {
			String kinds = CONF.getProperty("address." + site, CONF.getProperty("address." + ip, CONF.getProperty("address.default")));
			String[] k = kinds.trim().split("[ ,]+");
			cs = new Controller[k.length];
			for (int i = 0; i < k.length; i++)
				cs[i] = new Controller(site + "#" + i, k[i], Math.abs((site + i).hashCode()) % 0x7FFFF + 0x10000);
			SITES.put(site, cs);
		}
		return cs;
	}

	static synchronized List<Controller[]> sites() {
		return new ArrayList<Controller[]>(SITES.values());
	}

	final String key, kind;
	final int uid;
	String name, password;
	/** firmware and boot record running, and those downloaded and not yet engaged (null = none) */
	String firmware, boot, newFirmware, newBoot;
	/** the controller of a redundant pair held failed: 1 = slot A, 2 = slot B (0 = none) */
	int failedSlot;
	final Set<String> features = new HashSet<String>();
	final List<Disk> disks = new ArrayList<Disk>();
	final List<Channel> channels = new ArrayList<Channel>();
	/** parameter pages: "page.sub.block" -> Long or String, "page.sub.<hex code>" -> "default;v1,v2,..." */
	final Map<String, Object> params = new HashMap<String, Object>();
	final ConcurrentHashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>> saftes = new ConcurrentHashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>>();
	final ParseDef[] views;
	final List<LogicalDrive> lds = new ArrayList<LogicalDrive>(), deletedLds = new ArrayList<LogicalDrive>();
	final List<LogicalVolume> lvs = new ArrayList<LogicalVolume>();
	final List<LunPackage> luns = new ArrayList<LunPackage>();
	final List<int[]> trunks = new ArrayList<int[]>();
	final List<TaskSchedule> tasks = new ArrayList<TaskSchedule>();
	int[] powerSaving = { 0, 0 };
	final List<Event> events = new ArrayList<Event>();
	final List<byte[]> iqns = new ArrayList<byte[]>();
	/** records (byte[]) the controller holds, by identity: EIObject.exists() */
	final Set<byte[]> records = Collections.newSetFromMap(new IdentityHashMap<byte[], Boolean>());
	final List<NotifyHandler> handlers = new java.util.concurrent.CopyOnWriteArrayList<NotifyHandler>();
	final List<Event.Listener> evtListeners = new java.util.concurrent.CopyOnWriteArrayList<Event.Listener>();
	long clockOffset;
	int timeZone, sntpPoll = -1, jobStep, nextId;
	String snmpCommunity = "public";
	String[] sntp = new String[0];
	boolean shutdown;
	final long started = System.currentTimeMillis();
	/** sectors read and written by the controller */
	final long[] io = new long[2];

	Controller(String key, String kind, int uid) {
		this.key = key;
		this.kind = kind;
		this.uid = Integer.decode(get("uid", String.valueOf(uid)));
		this.nextId = this.uid * 0x100 & 0x7FFFFFFF;
		name = get("name", "");
		password = get("password", "");
		firmware = get("firmware", "");
		boot = get("boot", "");
		features.addAll(Arrays.asList(get("features", "").split("[ ,]+")));
		jobStep = Integer.parseInt(get("jobStep", "10"));
		// drives: "size[:type]" per slot, channel/id by slot
		String[] d = get("drives", "").trim().split("[ ,]+");
		int dchl = Integer.parseInt(get("driveChannel", "2"));
		for (int i = 0; i < d.length; i++) {
			if (d[i].length() == 0 || d[i].equals("-"))
				continue;
			String[] f = d[i].split(":");
			disks.add(new Disk(dchl, dchl, i, i, Long.parseLong(f[0]), f.length > 1 ? f[1] : "SAS", get("driveVendor", "VENDOR"),
					get("driveModel", "DRIVE") + " " + Long.parseLong(f[0]) / 1024 + "G", String.format("%s%04d", get("driveSerial", "SN"), i)));
		}
		// channels: "logical:physical:side:type:ids"
		for (String c : get("channels", "").trim().split("[ ,]+")) {
			String[] f = c.split(":");
			if (f.length < 4)
				continue;
			String[] ids = f.length > 4 ? f[4].split("/") : new String[0];
			int[] n = new int[ids.length];
			for (int i = 0; i < n.length; i++)
				n[i] = Integer.parseInt(ids[i]);
			int side = f[2].equals("host") ? Channel.HOST : f[2].equals("drive") ? Channel.DRIVE : Channel.NETWORK;
			int chl = Integer.parseInt(f[0]);
			Channel ch = new Channel(chl, Integer.parseInt(f[1]), side, f[3], n, String.format("00D023%06X", (this.uid * 16 + chl) & 0xFFFFFF));
			if (side == Channel.NETWORK) // the management port has the address the agent is reached at
				ipv4(ch.staticIP, 0, key.substring(0, key.indexOf(':')), "255.0.0.0", "127.0.0.1");
			else if (ch.isIscsi())
				ipv4(ch.staticIP, 0, "127.1." + (this.uid & 0xFF) + "." + (10 + chl), "255.0.0.0", "127.0.0.1");
			if (side == Channel.NETWORK || ch.isIscsi()) // on DHCP, as ports start, the address is leased
				ch.dynamicIP = ch.staticIP.clone();
			channels.add(ch);
		}
		loadParams();
		// enclosure elements: "type:name[:value:low:high]"
		SAFTEUnit unit = new SAFTEUnit(Integer.parseInt(get("sesChannel", "0")), Integer.parseInt(get("sesId", "15")), 3, 0, 0, "SES");
		CopyOnWriteArrayList<SAFTEDevice> els = new CopyOnWriteArrayList<SAFTEDevice>();
		int desc = 0;
		for (String s : get("saftes", "").split(",")) {
			String[] f = s.trim().split(":");
			if (f.length < 2)
				continue;
			int t = Integer.parseInt(f[0]);
			SAFTEDevice e = f.length < 5 ? new SAFTEDevice(t, desc++, f[1])
					: t == 5 ? new VoltageSensor(desc++, f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]))
							: new TemperatureSensor(t, desc++, f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
			if (t == 12)
				e.status = 0x40; // LEDs start off
			els.add(e);
		}
		saftes.put(unit, els);
		String[] v = get("views", "").trim().split("[ ,]+");
		views = new ParseDef[v.length];
		for (int i = 0; i < v.length; i++)
			views[i] = new ParseDef(CONF, v[i], Boolean.parseBoolean(get("dualSingle", "false")));
		log(1, 1, "Controller initialized");
	}

	/** Parameter pages from the data file: param.<page>.<sub>.<block> = number, text, or "default;v1,v2" for
	 * a value list (param.* for all kinds, <kind>.param.* for one). */
	void loadParams() {
		for (String pre : new String[] { "param.", kind + ".param." })
			for (String k : CONF.stringPropertyNames())
				if (k.startsWith(pre)) {
					String v = CONF.getProperty(k).trim();
					params.put(k.substring(pre.length()), v.matches("-?(0x[0-9A-Fa-f]+|[0-9]+)") ? (Object) Long.decode(v) : v);
				}
		params.put("1.8.1", name);
		params.put("1.8.9", Long.valueOf(uid)); // the unique id, which the user may change
	}

	long param(String k) {
		Object o = params.get(k);
		return o instanceof Long ? (Long) o : 0;
	}

	boolean hasPage(int page, int sub) {
		for (String k : params.keySet())
			if (k.startsWith(page + "." + sub + "."))
				return true;
		return false;
	}

	/** Announces an agent state (350 ok, 362 not active, 902 connection down, 65537 enclosure changed). */
	void notifyAgent(int code) {
		for (NotifyHandler h : handlers)
			h.notifyCall(code, uid, 0, 0);
	}

	/** An inventory value of this controller's kind, else the default kind's. */
	String get(String k, String def) {
		return CONF.getProperty(kind + "." + k, CONF.getProperty("default." + k, def));
	}

	static void ipv4(byte[] e, int off, String ip, String mask, String gw) {
		String[] s = ((ip.matches("[0-9.]+") && ip.split("\\.").length == 4 ? ip : "127.0.0.1") + "." + mask + "." + gw).split("\\.");
		for (int i = 0; i < 12; i++)
			e[off + i] = (byte) Integer.parseInt(s[i]);
	}

	/** Announces a configuration change (category 114) to every registered handler. */
	void announce(int subCode, int objNum, int objType, long objId, int cmdCode) {
		for (NotifyHandler h : handlers)
			h.notifyCall(114, subCode, uid, objNum, objType, objId, 0, cmdCode);
	}

	/** Adds an event to the log and hands it to the event listeners. */
	void log(int severity, int type, String message) {
		Event e;
		synchronized (events) {
			e = new Event(events.size() + 1, severity, type, System.currentTimeMillis() + clockOffset, message);
			events.add(e);
		}
		for (Event.Listener l : evtListeners)
			l.notify(Collections.singletonList(e));
	}

	synchronized int newId() {
		do
			nextId = (nextId * 1103515245 + 12345) & 0x7FFFFFFF;
		while (nextId == 0 || find(nextId) != null);
		return nextId;
	}

	synchronized Partitioned find(int id) {
		for (LogicalDrive l : lds)
			if (l.id == id)
				return l;
		for (LogicalVolume l : lvs)
			if (l.id == id)
				return l;
		return null;
	}

	synchronized List<Partitioned> all() {
		List<Partitioned> all = new ArrayList<Partitioned>(lds);
		all.addAll(lvs);
		return all;
	}

	synchronized Disk disk(int chl, int id) {
		for (Disk d : disks)
			if (d.chl == chl && d.id == id)
				return d;
		return null;
	}

	/** A degraded logical drive without a running job takes a fitting spare (its local one first) in place of
	 * a failed member and starts rebuilding; says whether it did. */
	synchronized boolean rebuild(LogicalDrive ld) {
		if (ld.status != LogicalDrive.DEGRADED || ld.job != null)
			return false;
		for (Disk d : ld.disks)
			if (d.status == Disk.REBUILDING) { // an aborted rebuild goes on
				ld.job = "Rebuilding";
				ld.jobProgress = 0;
				log(1, 33, "LG:" + ld.getIdString() + " Rebuild Started");
				return true;
			}
		for (int i = 0; i < ld.disks.length; i++)
			if (ld.disks[i].status == Disk.FAILED) {
				Disk spare = null;
				for (Disk s : disks)
					if (s.sizeMB >= ld.disks[i].sizeMB && (s.status == Disk.LOCAL_SPARE && s.ldId == ld.id || s.status == Disk.GLOBAL_SPARE && spare == null))
						spare = s;
				if (spare == null)
					return false;
				ld.disks = ld.disks.clone();
				ld.disks[i] = spare;
				spare.status = Disk.REBUILDING;
				spare.ldId = ld.id;
				ld.job = "Rebuilding";
				ld.jobProgress = 0;
				log(1, 33, "LG:" + ld.getIdString() + " Rebuild Started");
				return true;
			}
		return false;
	}

	/** Advances the running jobs; a finished job changes the states and is announced. */
	synchronized void tick() {
		long now = (System.currentTimeMillis() + clockOffset) / 1000;
		for (TaskSchedule t : tasks)
			if (t.next <= now) {
				for (LogicalDrive l : lds)
					if ((t.target == 0 || t.target == l.id) && l.job == null) {
						l.job = t.job;
						l.jobProgress = 0;
						log(1, 33, "LG:" + l.getIdString() + " Scheduled " + t.job + " Started");
						announce(2, l.id, 0, l.id, 0);
					}
				if (t.period <= 0)
					t.next = Long.MAX_VALUE;
				while (t.next <= now)
					t.next += t.period;
			}
		for (Partitioned l : all()) {
			if (l.job == null)
				continue;
			io[l.job.equals("Initializing") || l.job.equals("Expanding") ? 1 : 0] += l.sizeMB * 2048 * jobStep / 100;
			if ((l.jobProgress += jobStep) < 100)
				continue;
			String j = l.job;
			l.job = null;
			l.jobProgress = 0;
			if (l instanceof LogicalDrive) { // a rebuilt member is on-line; a failure met while busy is rebuilt now
				LogicalDrive ld = (LogicalDrive) l;
				int failed = 0;
				for (Disk d : ld.disks)
					if (d.status == Disk.REBUILDING && j.equals("Rebuilding"))
						d.status = Disk.ONLINE;
					else if (d.status == Disk.FAILED || d.status == Disk.REBUILDING)
						failed++;
				ld.status = failed == 0 ? LogicalDrive.GOOD : failed > ld.redundancy() ? LogicalDrive.FAILED : LogicalDrive.DEGRADED;
				rebuild(ld);
			}
			log(1, 33, (l instanceof LogicalVolume ? "LV:" : "LG:") + l.getIdString() + " " + j + " Completed");
			announce(2, l.id, l instanceof LogicalVolume ? 2 : 0, l.id, 0);
		}
		for (Disk d : disks) {
			if (d.job == null)
				continue;
			io[0] += d.sizeMB * 2048 * jobStep / 100;
			if ((d.jobProgress += jobStep) < 100)
				continue;
			log(1, 17, "CHL:" + d.chl + " ID:" + d.id + " Drive " + d.job + " Completed");
			d.job = null;
			d.jobProgress = 0;
			announce(5, d.chl, d.id, 0, 0);
		}
	}

	/** A firmware or boot record image's version: the first "n.n..." in its first 4 KB (null = not an image). */
	static String version(byte[] image) {
		if (image == null)
			return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+\\.\\d+[A-Za-z0-9.]*")
				.matcher(new String(image, 0, Math.min(image.length, 4096), java.nio.charset.StandardCharsets.ISO_8859_1));
		return m.find() ? m.group() : null;
	}

	/** The downloaded firmware (and boot record) runs from now on; says whether there was one. */
	synchronized boolean engage() {
		if (newFirmware == null)
			return false;
		firmware = newFirmware;
		boot = newBoot != null ? newBoot : boot;
		newFirmware = newBoot = null;
		log(1, 1, "Firmware " + firmware + " engaged");
		return true;
	}

	/** Members of a logical drive ({channel, id} of each drive) or volume (logical drive ids). */
	static int[] members(Partitioned p) {
		if (p instanceof LogicalVolume) {
			LogicalDrive[] m = ((LogicalVolume) p).members;
			int[] r = new int[m.length];
			for (int i = 0; i < r.length; i++)
				r[i] = m[i].id;
			return r;
		}
		Disk[] d = ((LogicalDrive) p).disks;
		int[] r = new int[d.length * 2];
		for (int i = 0; i < d.length; i++) {
			r[2 * i] = d[i].chl;
			r[2 * i + 1] = d[i].id;
		}
		return r;
	}

	/** The configuration NVRAM holds, serialised: parameter pages, password, SNMP/SNTP, power saving, channel ids
	 * and speeds, trunk groups, logical drives then volumes (id, name, size, partitions, write policy, members,
	 * RAID level (-1 = volume), stripe) and host LUN maps. */
	synchronized byte[] nvram() {
		List<Object[]> obj = new ArrayList<Object[]>(), map = new ArrayList<Object[]>(), chl = new ArrayList<Object[]>();
		for (Partitioned p : all()) {
			LogicalDrive l = p instanceof LogicalDrive ? (LogicalDrive) p : null;
			obj.add(new Object[] { p.id, p.name, p.sizeMB, p.partitionData, p.partitionName, l != null ? l.writePolicy : ((LogicalVolume) p).writePolicy,
					members(p), l != null ? l.raidLevel : -1, l != null ? l.stripeKB : 0 });
		}
		for (LunPackage e : luns)
			map.add(new Object[] { e.chl, e.scsiId, e.lun, e.ldLvId, e.partition, e.packageType, e.name, e.hostId, e.idMask, e.includeMode, e.protectMode });
		for (Channel c : channels)
			chl.add(new Object[] { c.chl, c.ids, c.speed });
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try {
			java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(b);
			o.writeObject(new Object[] { "NVRAM", new HashMap<String, Object>(params), password, snmpCommunity, sntp, sntpPoll, powerSaving, chl,
					new ArrayList<int[]>(trunks), obj, map });
			o.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toByteArray();
	}

	/** Puts a configuration made by nvram() back (its password too when withPassword). Logical drives and volumes
	 * it does not hold as they are now go (their drives become unused), save those in keep (the data service uses
	 * them: they stay as they are); those it holds that are missing are made again of their members when these are
	 * here and unused. Returns how many saved drives, volumes, partition tables and maps could not be put back. */
	@SuppressWarnings("unchecked")
	synchronized int restore(byte[] image, boolean withPassword, Set<Integer> keep) throws EIException {
		Object[] c;
		try {
			c = (Object[]) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(image)).readObject();
			if (!"NVRAM".equals(c[0]))
				throw new IllegalArgumentException();
		} catch (Exception e) {
			throw new EIException(2, "not an NVRAM image");
		}
		int bad = 0;
		params.clear();
		params.putAll((Map<String, Object>) c[1]);
		if (params.get("1.8.1") instanceof String)
			name = (String) params.get("1.8.1");
		if (withPassword)
			password = (String) c[2];
		snmpCommunity = (String) c[3];
		sntp = (String[]) c[4];
		sntpPoll = (Integer) c[5];
		powerSaving = (int[]) c[6];
		for (Object[] o : (List<Object[]>) c[7])
			for (Channel ch : channels)
				if (ch.chl == (Integer) o[0]) {
					ch.ids = (int[]) o[1];
					ch.speed = (Integer) o[2];
				}
		trunks.clear();
		trunks.addAll((List<int[]>) c[8]);
		Map<Integer, int[]> want = new HashMap<Integer, int[]>();
		for (Object[] o : (List<Object[]>) c[9])
			want.put((Integer) o[0], (int[]) o[6]);
		for (LogicalDrive l : new ArrayList<LogicalDrive>(lds))
			if (!keep.contains(l.id) && !Arrays.equals(want.get(l.id), members(l))) {
				lds.remove(l);
				for (Disk d : disks)
					if (d.ldId == l.id && d.status != Disk.FAILED) {
						d.ldId = 0;
						d.status = Disk.NEW;
					}
			}
		for (LogicalVolume v : new ArrayList<LogicalVolume>(lvs))
			if (!keep.contains(v.id) && (!Arrays.equals(want.get(v.id), members(v)) || !lds.containsAll(Arrays.asList(v.members)))) {
				lvs.remove(v);
				for (LogicalDrive l : v.members)
					l.lvId = 0;
			}
		for (Object[] o : (List<Object[]>) c[9]) {
			int id = (Integer) o[0], wp = (Integer) o[5];
			Partitioned p = find(id);
			if (p == null && (p = make(id, (int[]) o[6], (Integer) o[7], (Integer) o[8], wp, (Long) o[2])) == null)
				bad++;
			if (p == null || keep.contains(id))
				continue;
			p.name = (String) o[1];
			p.maps.clear();
			if (p instanceof LogicalDrive)
				((LogicalDrive) p).writePolicy = wp;
			else
				((LogicalVolume) p).writePolicy = wp;
			if (p.sizeMB == (Long) o[2]) {
				p.partitionData = (long[][]) o[3];
				p.partitionName = (String[]) o[4];
			} else
				bad++;
		}
		for (LunPackage e : new ArrayList<LunPackage>(luns))
			if (!keep.contains(e.ldLvId))
				luns.remove(e);
		for (Object[] o : (List<Object[]>) c[10]) {
			int chl = (Integer) o[0], sid = (Integer) o[1], lun = (Integer) o[2], id = (Integer) o[3], part = (Integer) o[4], type = (Integer) o[5];
			Partitioned p = find(id);
			if (keep.contains(id))
				continue;
			boolean free = p != null && part < p.partitionData.length && !(p instanceof LogicalDrive && ((LogicalDrive) p).lvId != 0);
			for (LunPackage x : luns)
				free &= !(x.chl == chl && x.scsiId == sid && x.lun == lun && (type == 0 || x.packageType == 0));
			if (!free) {
				bad++;
				continue;
			}
			luns.add(type == 0 ? new lunObject(chl, sid, lun, id, part)
					: new filterObject(chl, sid, lun, id, part, (String) o[6], (String) o[7], (String) o[8], (Integer) o[9], (Integer) o[10]));
			p.maps.add(new int[] { chl, sid, lun, part });
		}
		return bad;
	}

	/** Makes a saved logical drive (raid >= 0; of drives {chl, id, ...}) or volume (of logical drives) again when its
	 * members are here and unused; null if not. */
	Partitioned make(int id, int[] m, int raid, int stripe, int wp, long size) {
		if (raid < 0) {
			LogicalDrive[] l = new LogicalDrive[m.length];
			for (int i = 0; i < m.length; i++) {
				Partitioned p = find(m[i]);
				if (!(p instanceof LogicalDrive) || ((LogicalDrive) p).lvId != 0)
					return null;
				l[i] = (LogicalDrive) p;
			}
			for (LogicalDrive x : l)
				x.lvId = id;
			LogicalVolume v = new LogicalVolume(id, l, wp);
			lvs.add(v);
			return v;
		}
		Disk[] d = new Disk[m.length / 2];
		for (int i = 0; i < d.length; i++)
			if ((d[i] = disk(m[2 * i], m[2 * i + 1])) == null || d[i].status != Disk.NEW)
				return null;
		for (Disk x : d) {
			x.ldId = id;
			x.status = Disk.ONLINE;
			x.reserved = true;
		}
		LogicalDrive l = new LogicalDrive(id, raid, d, size / Math.max(1, LogicalDrive.capacity(raid, d.length, 1)), stripe, wp);
		deletedLds.removeIf(x -> x.id == id);
		lds.add(l);
		return l;
	}
}
