package jalterix.snapshot;

/* Stands in for the RAID controller's access library: how the host's snapshot agent flushes a database
 * before it takes an image of the snapshot set volId: database type, server, port, name, account. */
public class DBSetting {
	public static final String[] TYPES = { "DB_ORACLE", "DB_MS_SQL", "DB_MYSQL", "DB_DB2" };
	public int type, port;
	public String serverIp, dbName, userName, password, instance, home;
	public long volId;

	public DBSetting(int type, String serverIp, int port, String dbName, String userName, String password, long volId, String instance, String home) {
		this.type = type;
		this.serverIp = serverIp;
		this.port = port;
		this.dbName = dbName;
		this.userName = userName;
		this.password = password;
		this.volId = volId;
		this.instance = instance;
		this.home = home;
	}

	public static int typeS2type(String s) {
		return java.util.Arrays.asList(TYPES).indexOf(s);
	}

	public String getDbTypeString() {
		return type >= 0 && type < TYPES.length ? TYPES[type] : "";
	}

	public boolean equals(Object o) {
		return o instanceof DBSetting && toString().equals(o.toString()) && ((DBSetting) o).volId == volId;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return getDbTypeString() + " " + dbName + "@" + serverIp + ":" + port;
	}
}
