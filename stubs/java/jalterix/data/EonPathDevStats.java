package jalterix.data;

import java.util.ArrayList;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: the I/O counters of a
 * multipath device at one moment, one EonPathMemberDevStats per path. */
public class EonPathDevStats {
	public int major, minor;
	public ArrayList memberDevStats = new ArrayList();

	public EonPathDevStats(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajorNumber() {
		return major;
	}

	public int getMinorNumber() {
		return minor;
	}
}
