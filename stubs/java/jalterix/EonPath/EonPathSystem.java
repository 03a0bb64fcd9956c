package jalterix.EonPath;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMemberDevStats;
import jalterix.data.EonPathMultipathDev;
import jalterix.vds.VdsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: what the driver of
 * the agent's host shows: every path to a LUN (luns), the multipath devices (MDs), the LUNs free for a new
 * device (listAvailableLuns, one entry per LUN) and the RAID arrays the host sees (raid_devices: the agent's
 * devices). A device's I/O runs at its LUN's rates, spread over the working paths by the load-balance policy,
 * so the counters grow with time. Kept per agent address for the life of the JVM; the paths come from
 * hosts.properties (<kind>.mpio, <kind>.mpio.md). */
public class EonPathSystem {
	static final HashMap SYSTEMS = new HashMap();
	public Agent agent;
	public ArrayList MDs = new ArrayList(), luns = new ArrayList();
	public DefaultListModel listAvailableLuns = new DefaultListModel();
	public List raid_devices = new ArrayList();
	int nextMinor;

	/** The EonPath driver of the agent's host (made on first use, then the same for that address). */
	public static synchronized EonPathSystem of(Agent agent) {
		EonPathSystem s = (EonPathSystem) SYSTEMS.get(agent.ip);
		if (s == null)
			SYSTEMS.put(agent.ip, s = new EonPathSystem(VdsService.kind(agent.ip)));
		s.agent = agent;
		s.raid_devices = agent.devices;
		return s;
	}

	/* paths: serial:product:size MB:read KB/s:write KB/s:dev;dev ("!dev" = a failed path) */
	EonPathSystem(String kind) {
		String[] l = VdsService.list(kind + ".mpio");
		for (int i = 0; i < l.length; i++) {
			String[] f = l[i].split(":");
			String[] devs = f[5].split(";");
			for (int j = 0; j < devs.length; j++) {
				String dev = devs[j].replace("!", "");
				EonPathLun p = new EonPathLun(f[0], f[1], Long.parseLong(f[2]), "/dev/" + dev, 16 * (dev.charAt(dev.length() - 1) - 'a'),
						devs[j].startsWith("!"));
				p.readRate = Long.parseLong(f[3]) << 10;
				p.writeRate = Long.parseLong(f[4]) << 10;
				luns.add(p);
			}
		}
		String[] md = VdsService.list(kind + ".mpio.md");
		for (int i = 0; i < md.length; i++)
			try {
				EonPathMakeMD("3600d0230" + md[i]);
			} catch (EonPathException e) {
				throw new IllegalStateException(kind + ".mpio.md: " + e.getMessage());
			}
		initAvailableLuns();
	}

	/** Re-reads the arrays the host sees (the agent opens them when it has none yet). */
	public synchronized void refresh() throws AgentException {
		if (agent.devices.isEmpty())
			agent.getAllComm();
		initAvailableLuns();
	}

	/** one entry (its first path) per LUN that no multipath device holds */
	public synchronized void initAvailableLuns() {
		listAvailableLuns.clear();
		ArrayList sns = new ArrayList();
		for (int i = 0; i < luns.size(); i++) {
			EonPathLun p = (EonPathLun) luns.get(i);
			if (p.md == null && !sns.contains(p.sn)) {
				sns.add(p.sn);
				listAvailableLuns.addElement(p);
			}
		}
	}

	/** Makes a multipath device (fail-over) over every path to the LUN with this unique id. */
	public synchronized void EonPathMakeMD(String lunUniqueId) throws EonPathException {
		EonPathMultipathDev md = null;
		ArrayList paths = new ArrayList();
		int working = 0;
		for (int i = 0; i < luns.size(); i++) {
			EonPathLun p = (EonPathLun) luns.get(i);
			if (p.uniqueId.equals(lunUniqueId)) {
				if (p.md != null)
					throw new EonPathException(1, p.sn + " is already in " + p.md.name);
				paths.add(p);
				working += p.status == 2 ? 0 : 1;
				md = new EonPathMultipathDev(p.sn, nextMinor);
			}
		}
		if (md == null)
			throw new EonPathException(-1, "no LUN " + lunUniqueId);
		if (paths.size() < 2 || working == 0)
			throw new EonPathException(paths.size() < 2 ? 2 : 3, md.sn + " has " + working + " working path(s)");
		nextMinor++;
		md.paths = paths;
		for (int i = 0; i < paths.size(); i++)
			((EonPathLun) paths.get(i)).md = md;
		MDs.add(md);
		EonPathSetLB(md.uniqueId, 0);
		initAvailableLuns();
	}

	/** Sets the load-balance policy of a multipath device: 0 fail-over (one active path, the others standby),
	 * 1 minimum queue, 2 round robin (I/O over all working paths). */
	public synchronized void EonPathSetLB(String mdUniqueId, int policy) throws EonPathException {
		for (int i = 0; i < MDs.size(); i++) {
			EonPathMultipathDev md = (EonPathMultipathDev) MDs.get(i);
			if (!md.uniqueId.equals(mdUniqueId))
				continue;
			if (policy < 0 || policy > 2)
				throw new EonPathException(1, "no load-balance policy " + policy);
			long now = System.currentTimeMillis();
			for (int j = 0; j < md.paths.size(); j++) {
				EonPathLun p = (EonPathLun) md.paths.get(j);
				p.readBase += served(md, p, p.readRate, now);
				p.writeBase += served(md, p, p.writeRate, now);
			}
			boolean first = true;
			for (int j = 0; j < md.paths.size(); j++) {
				EonPathLun p = (EonPathLun) md.paths.get(j);
				if (p.status != 2) {
					p.status = policy == 0 && !first ? 1 : 0;
					first = false;
				}
			}
			md.since = now;
			md.loadBalance = policy;
			return;
		}
		throw new EonPathException(-1, "no multipath device " + mdUniqueId);
	}

	/* bytes a path served since the device's last policy change, at the given device rate */
	long served(EonPathMultipathDev md, EonPathLun p, long rate, long now) {
		int active = 0;
		for (int i = 0; i < md.paths.size(); i++)
			active += ((EonPathLun) md.paths.get(i)).status == 0 ? 1 : 0;
		return p.status != 0 ? 0 : rate * (now - md.since) / 1000 / active;
	}

	/** The counters of every multipath device and its paths, now (new objects each call). */
	public synchronized ArrayList EonPathGetStats() {
		long now = System.currentTimeMillis();
		ArrayList r = new ArrayList();
		for (int i = 0; i < MDs.size(); i++) {
			EonPathMultipathDev md = (EonPathMultipathDev) MDs.get(i);
			EonPathDevStats s = new EonPathDevStats(md.major, md.minor);
			for (int j = 0; j < md.paths.size(); j++) {
				EonPathLun p = (EonPathLun) md.paths.get(j);
				s.memberDevStats.add(new EonPathMemberDevStats(p.major, p.minor, p.readBase + served(md, p, p.readRate, now),
						p.writeBase + served(md, p, p.writeRate, now)));
			}
			r.add(s);
		}
		return r;
	}
}
