/* Stands in for the RAID controller and its access library: the agent (connection) refused a call
 * (not connected, wrong password, unknown controller, licence refused). */
package jalterix;

public class AgentException extends Exception {
	public AgentException(String message) {
		super(message);
	}
}
