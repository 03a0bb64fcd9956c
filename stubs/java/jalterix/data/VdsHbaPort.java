package jalterix.data;

import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a fibre channel HBA port of the host. */
public class VdsHbaPort {
	public int index, speedGb;
	public String wwn;

	public VdsHbaPort(int index, String wwn, int speedGb) {
		this.index = index;
		this.wwn = wwn;
		this.speedGb = speedGb;
	}

	/** index, port WWN, type, speed */
	public Vector toTableVector() {
		return VdsSpace.row(new Object[] { index, wwn, "Fibre Channel", speedGb + " Gb/s" });
	}
}
