/* Stands in for the RAID controller and its access library: a voltage sensor (mV) and its safe range. */
package jalterix.SAFTE;

public class VoltageSensor extends TemperatureSensor {
	public VoltageSensor(int descriptor, String name, int value, int low, int high) {
		super(5, descriptor, name, value, low, high);
	}
}
