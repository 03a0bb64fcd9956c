package jalterix.data;

/* Stands in for the host agent's VDS service and its access library: the name and identification of a
 * storage subsystem. */
public class VdsSubSystem {
	public String name, identification;

	public VdsSubSystem(String name, String identification) {
		this.name = name;
		this.identification = identification;
	}

	public String getName() {
		return name;
	}

	public String getIdentification() {
		return identification;
	}
}
