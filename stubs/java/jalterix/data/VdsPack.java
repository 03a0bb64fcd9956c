package jalterix.data;

/* Stands in for the host agent's VDS service and its access library: a pack of host disks, basic or dynamic
 * after the software provider that made it. */
public class VdsPack {
	public VdsProvider provider;
	byte[] id = VdsSpace.newId();

	public VdsPack(VdsProvider provider) {
		this.provider = provider;
	}

	public byte[] getID() {
		return id;
	}
}
