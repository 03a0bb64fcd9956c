/* Stands in for the RAID controller and its access library: an operation the controller refused.
 * status: the controller's status code (1 = another operation in progress, 0xFFFF = the object is gone). */
package jalterix;

public class EIException extends Exception {
	public int status;

	public EIException(int status, String message) {
		super(message + " (status 0x" + Integer.toHexString(status) + ")");
		this.status = status;
	}
}
