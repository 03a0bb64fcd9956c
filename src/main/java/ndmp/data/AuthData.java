package ndmp.data;

import java.io.Serializable;

/**
 * An id and password kept in a Schedule: the NDMP login for backups, the
 * device uid and object uids for snapshot and mirror schedules.
 */
public class AuthData implements Serializable {
	/**
	 * Both fields are public and are read and written directly.
	 */
	public String id;
	public String pwd;

	public AuthData(String id, String pwd) {
		this.id = id;
		this.pwd = pwd;
	}
}
