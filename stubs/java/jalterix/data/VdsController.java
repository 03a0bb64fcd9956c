package jalterix.data;

import java.util.ArrayList;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a controller of a storage subsystem
 * and the LUNs assigned to it. */
public class VdsController {
	public ArrayList luns = new ArrayList();
	public int index;
	public String name, identification;

	public VdsController(int index, String name, String identification) {
		this.index = index;
		this.name = name;
		this.identification = identification;
	}

	public String getName() {
		return name;
	}

	public String getIdentification() {
		return identification;
	}

	/** index, name, identification, LUN count */
	public Vector toTableVector2() {
		return VdsSpace.row(new Object[] { index, name, identification, luns.size() });
	}

	public String toString() {
		return name;
	}
}
