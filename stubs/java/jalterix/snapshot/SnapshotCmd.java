package jalterix.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.LunPackage;
import jalterix.data.Partitioned;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.vds.VdsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* Stands in for the RAID controller's access library: the commands to the snapshot agent on the host of an
 * in-band agent. The host's disks are the LUNs the agent's controllers map to it (one file-system volume each,
 * drive letters given from E: on); database flush settings, dismounted volumes and volume locks are kept per
 * agent address in memory. */
public class SnapshotCmd {
	static final Map<String, Host> HOSTS = new HashMap<String, Host>();

	static final class Host {
		final List<DBSetting> dbs = new ArrayList<DBSetting>();
		final Map<String, String> letters = new HashMap<String, String>();
		final Set<String> dismounted = new HashSet<String>(), locked = new HashSet<String>();
	}

	final Agent agent;
	final Host host;
	public String server_os = "";

	public SnapshotCmd(Agent agent) {
		this.agent = agent;
		synchronized (HOSTS) {
			Host h = HOSTS.get(agent.ip + ":" + agent.port);
			if (h == null)
				HOSTS.put(agent.ip + ":" + agent.port, h = new Host());
			host = h;
		}
	}

	/** Logs in to the host's snapshot agent (only an in-band agent has one) with its account (hosts.properties). */
	public void login(String user, String password) throws AgentException {
		if (!agent.inband)
			throw new AgentException("no snapshot agent on " + agent.ip);
		if (!(user + ":" + password).equals(VdsService.CONF.getProperty(VdsService.kind(agent.ip) + ".account")))
			throw new AgentException("snapshot agent: wrong user or password");
		server_os = System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/** The host's disks: every LUN mapped by the agent's controllers (a partition, or a snapshot image). */
	public ArrayList<SnapVol> getVols() {
		ArrayList<SnapVol> l = new ArrayList<SnapVol>();
		for (Device d : new ArrayList<Device>(agent.devices))
			for (LunPackage p : d.getHostLuns()) {
				long node = (long) p.getChannel() << 16 | p.getScsiId() << 8 | p.getLun();
				SnapVol v = p.getSnapshotLVolId() != 0 ? new SnapVol(1, d.uid, node, l.size() + 1, 0, 0, p.getSnapshotLVolId())
						: new SnapVol(0, d.uid, node, l.size() + 1, p.getLogicalVolumeId(), p.getPartitionNo(),
								(long) p.getPartitionNo() << 32 | (p.getLogicalVolumeId() & 0xFFFFFFFFL));
				boolean seen = false;
				for (SnapVol o : l)
					seen |= o.getControllerSn() == v.getControllerSn() && o.getUId() == v.getUId();
				if (!seen)
					l.add(v);
			}
		return l;
	}

	/** The file-system volume of a host disk (none once dismounted). */
	public List<SnapPart> getParts(SnapVol v) {
		List<SnapPart> l = new ArrayList<SnapPart>();
		long size = 0;
		for (Device d : new ArrayList<Device>(agent.devices))
			if (d.uid == v.getControllerSn()) {
				if (v.getVolType() == 1) {
					BAT t = d.getBATObject(v.getUId());
					BAS b = t == null ? null : d.getBASObject(t.getBASUid());
					size = b == null ? 0 : b.getSourceSize();
				} else {
					Partitioned p = d.getLDObject(v.getLdLvId()) != null ? d.getLDObject(v.getLdLvId()) : d.getLogicalVolumeObject(v.getLdLvId());
					size = p == null || v.getPartTag() >= p.partitionData.length ? 0 : p.partitionData[v.getPartTag()][1];
				}
			}
		String name = String.format("\\\\?\\Volume{%08x-%04x-0000-0000-%012x}\\", v.getControllerSn(), v.getVolType(), v.getUId());
		synchronized (host) {
			if (host.dismounted.contains(name))
				return l;
			String letter = host.letters.get(name);
			if (letter == null)
				host.letters.put(name, letter = (char) ('E' + host.letters.size()) + ":");
			l.add(new SnapPart(letter, name, size));
		}
		return l;
	}

	/** Dismounts a host volume (by its volume name). */
	public void dismount(String volumeName, int flags) {
		synchronized (host) {
			host.dismounted.add(volumeName);
		}
	}

	public List<DBSetting> getAllDBSet() {
		synchronized (host) {
			return new ArrayList<DBSetting>(host.dbs);
		}
	}

	public void addDBSet(DBSetting s) {
		synchronized (host) {
			host.dbs.remove(s);
			host.dbs.add(s);
		}
	}

	public void removeDBSet(DBSetting s) {
		synchronized (host) {
			host.dbs.remove(s);
		}
	}

	/** Flushes and locks the host volume on a partition before a split or image; gives the lock to hand back,
	 * or null when the host has no volume there. */
	public byte[] lockHostLunByBAS(long smsUid, int ldLvId, int partTag, int opCode) throws SnapshotException {
		for (SnapVol v : getVols())
			if (v.getVolType() == 0 && v.getLdLvId() == ldLvId && v.getPartTag() == partTag) {
				String k = v.getControllerSn() + "/" + v.getUId();
				synchronized (host) {
					if (!host.locked.add(k))
						throw new SnapshotException(opCode, 65532);
				}
				return k.getBytes();
			}
		return null;
	}

	public void unLockHostLunByBAS(long smsUid, int ldLvId, int partTag, byte[] lock) {
		synchronized (host) {
			host.locked.remove(new String(lock));
		}
	}
}
