package jalterix.EonPath;

/* Stands in for the host agent's EonPath (multipath I/O) driver and its access library: the driver refused a
 * request. status: -1 no such LUN or multipath device, 1 already in a multipath device / bad policy,
 * 2 the LUN has a single path, 3 the LUN or device has no working path. */
public class EonPathException extends Exception {
	public int status;

	public EonPathException(int status, String message) {
		super(message);
		this.status = status;
	}
}
