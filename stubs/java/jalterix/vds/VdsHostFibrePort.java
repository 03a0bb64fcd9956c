package jalterix.vds;

/* Stands in for the host agent's VDS service and its access library: a fibre channel port of a SAN host,
 * named by its WWN. */
public class VdsHostFibrePort {
	public VdsHostMachine host;
	public String wwn;

	public VdsHostFibrePort(VdsHostMachine host, String wwn) {
		this.host = host;
		this.wwn = wwn;
	}

	public String getPortName() {
		return wwn;
	}

	public String toString() {
		return wwn;
	}
}
