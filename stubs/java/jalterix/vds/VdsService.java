package jalterix.vds;

import jalterix.Agent;
import jalterix.data.VdsController;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsPack;
import jalterix.data.VdsProvider;
import jalterix.data.VdsSpace;
import jalterix.data.VdsSubSystem;
import jalterix.data.VdsVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

/* Stands in for the host agent's VDS service and its access library: what VDS shows of the agent's host: the
 * providers, the storage subsystems the host sees, the host itself (vdsHosts.get(0)) and the SAN host machines
 * whose ports LUNs can be unmasked to. Kept per agent address for the life of the JVM; the hardware comes from
 * hosts.properties (host.<address> = kind, else host.default); everything else is made by the calls. */
public class VdsService {
	public static final Properties CONF = new Properties();
	static final HashMap SERVICES = new HashMap();
	public ArrayList vdss = new ArrayList(), vdsHosts = new ArrayList(), hosts = new ArrayList(), providers = new ArrayList();

	static {
		try {
			CONF.load(VdsService.class.getResourceAsStream("/jalterix/hosts.properties"));
		} catch (Exception e) {
			throw new IllegalStateException("jalterix/hosts.properties: " + e);
		}
	}

	/** The VDS service of the agent's host (made on first use, then the same for that address). */
	public static synchronized VdsService of(Agent agent) {
		VdsService s = (VdsService) SERVICES.get(agent.ip);
		if (s == null)
			SERVICES.put(agent.ip, s = new VdsService(kind(agent.ip)));
		s.host().agent = agent;
		return s;
	}

	public static String kind(String ip) {
		return CONF.getProperty("host." + ip, CONF.getProperty("host.default"));
	}

	public static String[] list(String key) {
		String v = CONF.getProperty(key, "").trim();
		return v.length() == 0 ? new String[0] : v.split("\\s*,\\s*");
	}

	public VdsHostSystem host() {
		return (VdsHostSystem) vdsHosts.get(0);
	}

	VdsService(String k) {
		VdsProvider basic = new VdsProvider("Microsoft Virtual Disk Service Basic Provider", "1.0", false);
		VdsProvider dyn = new VdsProvider("Microsoft Virtual Disk Service Dynamic Provider", "1.0", true);
		providers.add(basic);
		providers.add(dyn);
		VdsHostSystem h = new VdsHostSystem(CONF.getProperty(k + ".name", k), basic, dyn);
		vdsHosts.add(h);
		VdsPack dynPack = new VdsPack(dyn);
		h.packs.add(dynPack);
		String[] disks = list(k + ".disks");
		for (int i = 0; i < disks.length; i++) {
			String[] f = (disks[i] + ":-:-:-").split(":");
			VdsDisk d = new VdsDisk(i, Long.parseLong(f[0]) * VdsSpace.MB);
			h.disks.add(d);
			if (!f[1].equals("-")) {
				boolean dynamic = f[2].equalsIgnoreCase("dynamic");
				h.addPackDisk(dynamic ? dynPack : null, d, f[1].equalsIgnoreCase("GPT") ? 2 : 1);
			}
			if (!f[3].equals("-")) {
				VdsVolume v = h.newVolume(10, 1);
				h.put(v, 0, Collections.singletonList(VdsSpace.carve(d.extents, -1, d.getFreeExtentSize(), d.dynType == 1 ? 6 : 2)));
				v.paths.add(f[3].toUpperCase() + ":\\");
				v.fileSystem = 4;
				v.system = true;
			}
		}
		String[] dirs = list(k + ".dirs");
		for (int i = 0; i < dirs.length; i++)
			h.addPath(dirs[i]);
		String[] hbas = list(k + ".hbas");
		VdsHostMachine me = new VdsHostMachine(h.name);
		hosts.add(me);
		for (int i = 0; i < hbas.length; i++) {
			String[] f = (hbas[i] + "@4").split("@");
			h.hbas.add(new VdsHbaPort(i, f[0], Integer.parseInt(f[1])));
			me.ports.add(new VdsHostFibrePort(me, f[0]));
		}
		String[] san = list(k + ".sanhosts");
		for (int i = 0; i < san.length; i++) {
			VdsHostMachine m = new VdsHostMachine(san[i]);
			hosts.add(m);
			String[] ports = list(k + ".sanhost." + san[i]);
			for (int j = 0; j < ports.length; j++)
				m.ports.add(new VdsHostFibrePort(m, ports[j]));
		}
		String[] subs = list(k + ".subsystems");
		for (int i = 0; i < subs.length; i++)
			vdss.add(subsystem(subs[i]));
	}

	/* a subsystem kind: name, id, provider (name:version), layout (rows x cols), model, drives (MB per slot,
	 * "-" empty slot, "F" failed drive), controllers (name:identification) */
	VdsSystem subsystem(String s) {
		String[] p = (CONF.getProperty(s + ".provider", s + " VDS Hardware Provider") + ":1.0").split(":");
		VdsProvider prov = null;
		for (int i = 0; i < providers.size(); i++)
			if (((VdsProvider) providers.get(i)).getName().equals(p[0]))
				prov = (VdsProvider) providers.get(i);
		if (prov == null)
			providers.add(prov = new VdsProvider(p[0], p[1], false));
		String[] lay = CONF.getProperty(s + ".layout", "2x8").split("x");
		VdsSystem sys = new VdsSystem(new VdsSubSystem(CONF.getProperty(s + ".name", s), CONF.getProperty(s + ".id", s)), prov,
				Integer.parseInt(lay[0]), Integer.parseInt(lay[1]));
		String[] drives = list(s + ".drives");
		for (int i = 0; i < drives.length; i++)
			if (!drives[i].equals("-"))
				sys.drives.add(new VdsDrive(sys, sys.drives.size(), i, drives[i].equals("F") ? 0 : Long.parseLong(drives[i]) * VdsSpace.MB,
						CONF.getProperty(s + ".model", "Drive") + " #" + i));
		String[] ctl = list(s + ".controllers");
		for (int i = 0; i < ctl.length; i++)
			sys.controllers.add(new VdsController(i, (ctl[i] + ":").split(":")[0], (ctl[i] + ":" + s + "-" + i).split(":")[1]));
		return sys;
	}
}
