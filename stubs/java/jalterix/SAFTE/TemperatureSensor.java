/* Stands in for the RAID controller and its access library: a temperature sensor (degrees C) and its safe range. */
package jalterix.SAFTE;

public class TemperatureSensor extends SAFTEDevice {
	public int value, low, high;

	public TemperatureSensor(int typeCode, int descriptor, String name, int value, int low, int high) {
		super(typeCode, descriptor, name);
		this.value = value;
		this.low = low;
		this.high = high;
	}

	public boolean isWithinSafeRange() {
		return value >= low && value <= high;
	}
}
