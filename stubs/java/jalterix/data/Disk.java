/* Stands in for the RAID controller and its access library: a physical drive in an enclosure slot, as the controller
 * reports it (channel, id, size, type, its logical drive, state, running job). Sizes are in MB. */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

public class Disk {
	public static final int NEW = 0, ONLINE = 1, GLOBAL_SPARE = 2, LOCAL_SPARE = 3, FAILED = 4, REBUILDING = 5;
	public int chl, phyChl, id, slot, altPhyChl = -1;
	public long sizeMB;
	public String type, vendor, model, serial;
	/** owning logical drive (0 = none) and the drive's state (NEW, ONLINE, ...) */
	public int ldId, status;
	/** the job on this drive (null or "MediaScan", "Clone") and its progress in percent */
	public String job;
	public int jobProgress;
	public boolean reserved;
	/** the copy of the controller's NVRAM saved in the reserved space (null = none) */
	public byte[] nvram;

	public Disk(int chl, int phyChl, int id, int slot, long sizeMB, String type, String vendor, String model, String serial) {
		this.chl = chl;
		this.phyChl = phyChl;
		this.id = id;
		this.slot = slot;
		this.sizeMB = sizeMB;
		this.type = type;
		this.vendor = vendor;
		this.model = model;
		this.serial = serial;
	}

	public int getLogicalChannelNumber() { return chl; }
	public int getPhysicalChannelNumber() { return phyChl; }
	public int getScsiID() { return id; }
	public int getSlot() { return slot; }
	public long getSize() { return sizeMB; }
	public String getTypeString() { return type; }
	public String getVendor() { return vendor; }
	public String getModel() { return model; }
	public String getSerialNumber() { return serial; }
	public int getLogicalDriveId() { return ldId; }
	public int getStatus() { return status; }
	public boolean isFailed() { return status == FAILED; }
	public boolean isSpare() { return status == GLOBAL_SPARE || status == LOCAL_SPARE; }
	public String getJob() { return job; }
	public int getJobProgress() { return jobProgress; }

	/** alternate paths: {logical channel, physical channel} pairs of the second port (dual-ported drives) */
	public int[][] getAltPathPhyChlNo() {
		return altPhyChl < 0 ? new int[0][] : new int[][] { { chl, altPhyChl } };
	}

	/** the space the controller reserves on the drive for its configuration (MB, 0 = none) */
	public int getReservedSpaceSize() { return reserved ? 256 : 0; }

	/** remove = true drops the reserved space (an unused drive only), false reserves it (formats the drive). */
	public void setReservedSpace(boolean remove) throws AgentException, EIException {
		if (remove && (ldId != 0 || status != NEW))
			throw new EIException(2, "drive " + chl + "/" + id + " is in use");
		reserved = !remove;
		nvram = null;
	}
}
