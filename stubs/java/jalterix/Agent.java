/* Stands in for the RAID controller and its access library: the connection to an agent at ip:port, which serves
 * one or more controllers (Controller.at; an agent on the host may also be "inband", with SCSI access to the
 * mapped LUNs). A proxy agent also lists the primary controllers added to it (addPrimaryIP), and logs them. */
package jalterix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Agent {
	static final Map<String, List<String>> PRIMARIES = new HashMap<String, List<String>>();

	public final String ip;
	public final int port;
	public boolean inband;
	public final ArrayList<Device> devices = new ArrayList<Device>();
	final Controller[] ctls;
	NotifyHandler handler;
	boolean loggedIn, closed;
	/** in-band mirror synchronisations asked for: {type, smp, src BAS, src BAT, dst BAS, dst BAT, device} */
	public final List<long[]> syncs = new ArrayList<long[]>();

	public Agent(String ip, int port, byte version, boolean ssl) throws AgentException {
		if (ip == null || ip.trim().length() == 0)
			throw new AgentException("no agent address");
		this.ip = ip.trim();
		this.port = port;
		ctls = Controller.at(this.ip, port);
		String site = this.ip + ":" + port;
		inband = Boolean.parseBoolean(Controller.CONF.getProperty("inband." + site, Controller.CONF.getProperty("inband." + this.ip, "false")));
	}

	void check() throws AgentException {
		if (closed)
			throw new AgentException("agent connection " + ip + ":" + port + " is closed");
	}

	/** How long a call may wait for the controller (ms); calls on the in-memory controller answer at once. */
	public int ioTimeout = 30000;

	public void setIOTimeout(int ms) {
		ioTimeout = ms;
	}

	public void login() throws AgentException {
		check();
		loggedIn = true;
	}

	public void logout() {
		loggedIn = false;
	}

	public void close() {
		closed = true;
		loggedIn = false;
		setNotifyHandler(null);
	}

	/** Opens every controller the agent serves into devices. */
	public void getAllComm() throws AgentException {
		check();
		if (!loggedIn)
			throw new AgentException("not logged in");
		for (Controller c : ctls) {
			boolean have = false;
			for (Device d : devices)
				have |= d.ctl == c;
			if (!have)
				new Device(this, c.uid, c.uid);
		}
	}

	/** The controllers this agent serves, and those added to it as primary addresses. */
	public ArrayList<DeviceEntry> getAllDevices(int type) throws AgentException {
		check();
		ArrayList<DeviceEntry> l = new ArrayList<DeviceEntry>();
		List<String> sites = new ArrayList<String>();
		sites.add(ip + ":" + port);
		synchronized (PRIMARIES) {
			if (PRIMARIES.containsKey(ip + ":" + port))
				sites.addAll(PRIMARIES.get(ip + ":" + port));
		}
		for (String s : sites) {
			int i = s.lastIndexOf(':');
			for (Controller c : Controller.at(s.substring(0, i), Integer.parseInt(s.substring(i + 1))))
				l.add(new DeviceEntry(s.substring(0, i), Integer.parseInt(s.substring(i + 1)), c.uid, c.uid, false, c.name,
						c.get("model", "RAID"), c.firmware, !c.shutdown, Boolean.parseBoolean(c.get("dualSingle", "false"))));
		}
		return l;
	}

	public void addPrimaryIP(String primaryIp, int primaryPort) throws AgentException {
		check();
		synchronized (PRIMARIES) {
			List<String> l = PRIMARIES.get(ip + ":" + port);
			if (l == null)
				PRIMARIES.put(ip + ":" + port, l = new ArrayList<String>());
			if (!l.contains(primaryIp + ":" + primaryPort))
				l.add(primaryIp + ":" + primaryPort);
		}
	}

	/** The agent's log: the primary addresses added to it, a line each. */
	public String getLog() throws AgentException {
		check();
		StringBuilder b = new StringBuilder();
		synchronized (PRIMARIES) {
			if (PRIMARIES.containsKey(ip + ":" + port))
				for (String s : PRIMARIES.get(ip + ":" + port))
					b.append("Primary agent ").append(s).append(" added\n");
		}
		return b.toString();
	}

	/** Registers the receiver of the notifications of the controllers this agent serves (null = none). */
	public void setNotifyHandler(NotifyHandler h) {
		for (Controller c : ctls) {
			if (handler != null)
				c.handlers.remove(handler);
			if (h != null)
				c.handlers.add(h);
		}
		handler = h;
	}

	/** Locks the controller for this client whatever other clients hold. */
	public void lockAnyway(int uid) throws AgentException {
		check();
		for (Controller c : ctls)
			if (c.uid == uid)
				return;
		throw new AgentException("no controller " + uid + " at " + ip);
	}

	void inbandOnly() throws AgentException {
		check();
		if (!inband)
			throw new AgentException("agent at " + ip + " has no in-band access");
	}

	/** {channel, id, lun} of the LUNs the host sees. */
	public int[][] getHostSCSIDeviceList() throws AgentException {
		inbandOnly();
		List<int[]> l = new ArrayList<int[]>();
		for (Controller c : ctls) {
			Device d = new Device(this, c.uid, c.uid);
			l.addAll(Arrays.asList(d.hostScsiDevices()));
			devices.remove(d);
		}
		return l.toArray(new int[0][]);
	}

	/** INQUIRY data of a host LUN: type 0 (disk), vendor, product, revision. */
	public byte[] getHostSCSIDeviceQueryData(int chl, int id, int lun) throws AgentException {
		inbandOnly();
		for (Controller c : ctls) {
			Device d = new Device(this, c.uid, c.uid);
			if (!d.getHostLun(chl, id, lun).isEmpty()) {
				byte[] b = new byte[36];
				put(b, 8, 8, d.getVendorName());
				put(b, 16, 16, d.getModelName());
				put(b, 32, 4, d.getFWVersion());
				devices.remove(d);
				return b;
			}
			devices.remove(d);
		}
		throw new AgentException("no LUN " + chl + "/" + id + "/" + lun);
	}

	static void put(byte[] b, int off, int len, String s) {
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
	}

	public void scanScsiBus() throws AgentException {
		inbandOnly();
	}

	/** The host agent is told to synchronise an asynchronous mirror pair from a source image to a target image. */
	public void syncSMP(int type, long smpUid, long srcBAS, long srcBAT, long dstBAS, long dstBAT, int deviceID) throws AgentException {
		check();
		synchronized (syncs) {
			syncs.add(new long[] { type, smpUid, srcBAS, srcBAT, dstBAS, dstBAT, deviceID });
		}
	}

	/** Folders of the agent's host (this machine): "" = its file-system roots, else the sub-folders of path
	 * (type 1 = folders only). */
	public Vector getHostDirView(String path, int type) throws AgentException {
		check();
		return jalterix.vds.VdsService.of(this).host().getHostDirView(path, type);
	}

	public void EonPathMakeMD(String lunUniqueId) throws AgentException, jalterix.EonPath.EonPathException {
		jalterix.EonPath.EonPathSystem.of(this).EonPathMakeMD(lunUniqueId);
	}

	public void EonPathSetLB(String mdUniqueId, int policy) throws AgentException, jalterix.EonPath.EonPathException {
		jalterix.EonPath.EonPathSystem.of(this).EonPathSetLB(mdUniqueId, policy);
	}

	public ArrayList EonPathGetStats() throws AgentException {
		return jalterix.EonPath.EonPathSystem.of(this).EonPathGetStats();
	}

	/** Says whether the agent's host has VDS: throws when not. */
	public void checkVDSSupport() throws AgentException {
		check();
		if (!Boolean.parseBoolean(Controller.CONF.getProperty("vds." + ip, "false")))
			throw new AgentException("no VDS on " + ip);
	}
}
