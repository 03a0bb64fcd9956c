/* Stands in for the RAID controller and its access library: one controller an agent serves, as listed by
 * Agent.getAllDevices (address, device id, unique id, names). */
package jalterix;

public class DeviceEntry {
	public String ip;
	public int port;
	public int deviceID;
	public int uid;
	public boolean ssl;
	public String ctlrName;
	public String modelName;
	public String fwVersion;
	public boolean online;
	public boolean dualSingle;

	public DeviceEntry(String ip, int port, int deviceID, int uid, boolean ssl, String ctlrName, String modelName,
			String fwVersion, boolean online, boolean dualSingle) {
		this.ip = ip;
		this.port = port;
		this.deviceID = deviceID;
		this.uid = uid;
		this.ssl = ssl;
		this.ctlrName = ctlrName;
		this.modelName = modelName;
		this.fwVersion = fwVersion;
		this.online = online;
		this.dualSingle = dualSingle;
	}

	public boolean equals(Object o) {
		return o instanceof DeviceEntry && ip.equals(((DeviceEntry) o).ip) && port == ((DeviceEntry) o).port
				&& uid == ((DeviceEntry) o).uid;
	}

	public int hashCode() {
		return ip.hashCode() ^ port ^ uid;
	}

	public String toString() {
		return ctlrName + " (" + modelName + ") " + ip + ":" + port;
	}
}
