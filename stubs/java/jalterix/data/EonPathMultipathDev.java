package jalterix.data;

import java.util.ArrayList;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: a multipath device
 * made over every path (EonPathLun) to one LUN, with its load-balance policy (0 fail-over, 1 minimum queue,
 * 2 round robin). Its I/O (the LUN's read/write rates) is spread over the paths by the policy. */
public class EonPathMultipathDev {
	public static final String[] POLICIES = { "Fail-over", "Minimum Queue", "Round Robin" };
	public String sn, uniqueId, name;
	public int major = 253, minor, loadBalance;
	public ArrayList paths = new ArrayList();
	/** time (ms) of the last policy change, from which the paths' counters run on */
	public long since = System.currentTimeMillis();

	public EonPathMultipathDev(String sn, int minor) {
		this.sn = sn;
		this.minor = minor;
		name = "/dev/dm-" + minor;
		uniqueId = "mpath-" + sn;
	}

	public String getLunSN() {
		return sn;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public int getMajorNumber() {
		return major;
	}

	public int getMinorNumber() {
		return minor;
	}

	/** the id MonitorDialog takes: major << 32 | minor */
	public long getDevId() {
		return (long) major << 32 | minor;
	}

	public String getLoadBalanceString() {
		return POLICIES[loadBalance];
	}

	public String toString() {
		return name + " (" + sn + ", " + getLoadBalanceString() + ")";
	}
}
