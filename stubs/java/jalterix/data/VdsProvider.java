package jalterix.data;

/* Stands in for the host agent's VDS service and its access library: a VDS provider (the basic and the
 * dynamic software providers of the host, a hardware provider per subsystem vendor). */
public class VdsProvider {
	public String name, version;
	public boolean dynamic;

	public VdsProvider(String name, String version, boolean dynamic) {
		this.name = name;
		this.version = version;
		this.dynamic = dynamic;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String toString() {
		return name;
	}
}
