/* Stands in for the RAID controller and its access library: a logical volume striped over logical drives
 * (capacity = the sum of its members' capacities, MB). */
package jalterix.data;

public class LogicalVolume extends Partitioned {
	public LogicalDrive[] members;
	public int writePolicy, assignment;

	public LogicalVolume(int id, LogicalDrive[] members, int writePolicy) {
		super(id, total(members));
		this.members = members;
		this.writePolicy = writePolicy;
	}

	static long total(LogicalDrive[] m) {
		long s = 0;
		for (LogicalDrive d : m)
			s += d.sizeMB;
		return s;
	}

	public LogicalDrive[] getMembers() { return members; }
	public int getWritePolicy() { return writePolicy; }
	public int getAssignment() { return assignment; }
}
