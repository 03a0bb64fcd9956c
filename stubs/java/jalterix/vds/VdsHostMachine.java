package jalterix.vds;

import java.util.ArrayList;

/* Stands in for the host agent's VDS service and its access library: a host machine on the SAN and its fibre
 * channel ports (VdsHostFibrePort), to which subsystem LUNs can be unmasked. */
public class VdsHostMachine {
	public String name;
	public ArrayList ports = new ArrayList();

	public VdsHostMachine(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
