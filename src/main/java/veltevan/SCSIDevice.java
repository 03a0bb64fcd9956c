/*
 * Holds one device's channel, id and lun, and reads type, vendor, product and revision from its
 * INQUIRY bytes once, in the constructor.
 */
package veltevan;

/*
 * A SCSI device that the agent's host sees (channel, id, lun) with the fields of its
 * standard INQUIRY data: peripheral type, vendor, product and revision.
 */
public class SCSIDevice {
	/**
	 * Indexed by the peripheral type; indexes 10 and 11 are empty strings, and any index past the
	 * end reads as "Unknown".
	 */
	static final String[] TYPES = { "Direct access", "Sequential access", "Printer", "Processor", "Write once",
			"CD/DVD", "Scanner", "Optical memory", "Medium changer", "Communications", "", "", "Storage array",
			"Enclosure services" };
	MainFrame parent;
	public int channel;
	public int id;
	public int lun;
	/**
	 * -1 when no INQUIRY bytes were given, which getTypeString shows as "Unknown".
	 */
	public int type = -1;
	public String vendor = "";
	public String product = "";
	public String revision = "";

	public SCSIDevice(MainFrame parent, int channel, int id, int lun, byte[] inquiry) {
		this.parent = parent;
		this.channel = channel;
		this.id = id;
		this.lun = lun;
		if (inquiry != null && inquiry.length > 0) {
			// Keeps the low five bits, so type is 0 to 31, and 14 to 31 fall outside TYPES.
			type = inquiry[0] & 0x1F;
			vendor = field(inquiry, 8, 8);
			product = field(inquiry, 16, 16);
			revision = field(inquiry, 32, 4);
		}
	}

	private static String field(byte[] data, int off, int len) {
		if (data.length <= off)
			return "";
		// Cuts the field at the end of the data: with 20 bytes, product reads only bytes 16 to 19.
		// The bytes are decoded with the platform default charset, and padding spaces are trimmed.
		return new String(data, off, Math.min(len, data.length - off)).trim();
	}

	public String getTypeString() {
		return type >= 0 && type < TYPES.length ? TYPES[type] : "Unknown";
	}

	public String toString() {
		return "ID " + id + " LUN " + lun + ": " + vendor + " " + product + " " + revision + " (" + getTypeString() + ")";
	}
}
