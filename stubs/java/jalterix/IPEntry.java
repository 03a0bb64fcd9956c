/* Stands in for the RAID controller and its access library: the address of an agent (proxy). */
package jalterix;

public class IPEntry {
	public String ip;

	public IPEntry(String ip) {
		this.ip = ip;
	}

	public boolean equals(Object o) {
		return o instanceof IPEntry && ip.equals(((IPEntry) o).ip);
	}

	public int hashCode() {
		return ip.hashCode();
	}

	public String toString() {
		return ip;
	}
}
