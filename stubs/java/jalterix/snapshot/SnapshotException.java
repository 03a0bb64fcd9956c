package jalterix.snapshot;

/* Stands in for the RAID controller's access library: the host's snapshot agent refused an operation
 * (status 65531 flush timeout, 65532 file system locked, 65533 flush failed, 65534 filter error). */
public class SnapshotException extends Exception {
	public int opCode, status;

	public SnapshotException(int opCode, int status) {
		super("snapshot agent operation " + opCode + " failed, status " + status);
		this.opCode = opCode;
		this.status = status;
	}
}
