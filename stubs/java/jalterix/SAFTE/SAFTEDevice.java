/* Stands in for the RAID controller and its access library: an enclosure element (1 power supply, 2 fan,
 * 3/7 temperature, 5 voltage, 11/20/21 other units, 12 LED) with its status byte: bit 0x80 = not installed,
 * bit 0x40 = off (LEDs), low nibble 0 = OK, 1 = failed, 2 = warning. */
package jalterix.SAFTE;

public class SAFTEDevice {
	public int typeCode, descriptor, status;
	public String name;

	public SAFTEDevice(int typeCode, int descriptor, String name) {
		this.typeCode = typeCode;
		this.descriptor = descriptor;
		this.name = name;
	}

	public boolean isFail() {
		return (status & 0x80) == 0 && (status & 0x0F) == 1;
	}

	public String toString() {
		return name;
	}
}
