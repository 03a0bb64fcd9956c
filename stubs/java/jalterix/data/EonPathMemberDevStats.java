package jalterix.data;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: the cumulative bytes
 * read and written through one path of a multipath device, at one moment. */
public class EonPathMemberDevStats {
	public int major, minor;
	public long readBytes, writeBytes;

	public EonPathMemberDevStats(int major, int minor, long readBytes, long writeBytes) {
		this.major = major;
		this.minor = minor;
		this.readBytes = readBytes;
		this.writeBytes = writeBytes;
	}

	public int getMajorNumber() {
		return major;
	}

	public int getMinorNumber() {
		return minor;
	}

	public long getReadBytes() {
		return readBytes;
	}

	public long getWriteBytes() {
		return writeBytes;
	}
}
