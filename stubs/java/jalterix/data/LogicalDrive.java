/* Stands in for the RAID controller and its access library: a logical drive: member drives, RAID level,
 * stripe size, write policy, state. Capacity follows the RAID level from the smallest member (MB). */
package jalterix.data;

public class LogicalDrive extends Partitioned {
	public static final int GOOD = 0, DEGRADED = 1, FAILED = 2, INCOMPLETE = 3;
	public int raidLevel, stripeKB, writePolicy, status, assignment;
	/** member drives and local spares; id of the logical volume it belongs to (0 = none) */
	public Disk[] disks;
	public int lvId;

	public LogicalDrive(int id, int raidLevel, Disk[] disks, long usedPerDriveMB, int stripeKB, int writePolicy) {
		super(id, capacity(raidLevel, disks.length, usedPerDriveMB));
		this.raidLevel = raidLevel;
		this.disks = disks;
		this.stripeKB = stripeKB;
		this.writePolicy = writePolicy;
	}

	/** Capacity of n drives of perDrive MB at a RAID level (0, 1, 3, 5, 6, 10 = 1+0, 31 NRAID). */
	public static long capacity(int raidLevel, int n, long perDrive) {
		switch (raidLevel) {
		case 1: case 10: return perDrive * (n / 2);
		case 3: case 5: return perDrive * (n - 1);
		case 6: return perDrive * (n - 2);
		default: return perDrive * n;
		}
	}

	/** Least number of member drives for a RAID level. */
	public static int minDrives(int raidLevel) {
		return raidLevel == 6 ? 4 : raidLevel == 10 ? 4 : raidLevel == 1 || raidLevel == 3 || raidLevel == 5 ? 2 : 1;
	}

	/** Member drives lost before the data is lost. */
	public int redundancy() {
		return raidLevel == 6 ? 2 : raidLevel == 1 || raidLevel == 3 || raidLevel == 5 || raidLevel == 10 ? 1 : 0;
	}

	public int getRaidLevel() { return raidLevel; }
	public int getStripeSize() { return stripeKB; }
	public int getWritePolicy() { return writePolicy; }
	public int getStatus() { return status; }
	public int getAssignment() { return assignment; }
	public Disk[] getDisks() { return disks; }
	public int getLogicalVolumeId() { return lvId; }
	public long getLogicalDriveID() { return id & 0xFFFFFFFFL; }
	public boolean isDegraded() { return status == DEGRADED; }
	public boolean isFailed() { return status == FAILED; }
}
