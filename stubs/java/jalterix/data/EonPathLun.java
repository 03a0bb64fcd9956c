package jalterix.data;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: one path of the host
 * to a LUN (a SCSI disk device such as /dev/sdb), the LUN known by serial number and unique id. */
public class EonPathLun {
	public static final String[] STATUS = { "Active", "Standby", "Failed" };
	public String sn, uniqueId, devPath, product;
	public int major = 8, minor, status;
	public long sizeMB, readRate, writeRate;
	public EonPathMultipathDev md;
	/** bytes served on this path up to the multipath device's last policy change */
	public long readBase, writeBase;

	public EonPathLun(String sn, String product, long sizeMB, String devPath, int minor, boolean failed) {
		this.sn = sn;
		this.product = product;
		this.sizeMB = sizeMB;
		this.devPath = devPath;
		this.minor = minor;
		uniqueId = "3600d0230" + sn;
		status = failed ? 2 : 0;
	}

	public String getLunSN() {
		return sn;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getDevPathName() {
		return devPath;
	}

	public int getMajorNumber() {
		return major;
	}

	public int getMinorNumber() {
		return minor;
	}

	/** Active, Standby (not used by the load-balance policy) or Failed */
	public String getStatusString() {
		return STATUS[status];
	}

	public String toString() {
		return sn + " (" + product + ", " + sizeMB + " MB)";
	}
}
