package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.EIException;
import jalterix.data.EIObject;

/* Stands in for the RAID controller and its access library: a snapshot container (SAS), the space built from
 * media extents (partitions) that holds snapshot sets, their images and volume-pair tracking data. */
public class SAS extends EIObject {
	public SpaceThresholdDes spaceThres;

	public SAS(byte[] source, Device device) {
		super(source, 21, "dsSAS.def", device);
	}

	public long getSASUid() { return getLongValue("SASUniqueID"); }
	public String getSASIdString() { return DeviceDataService.hex(getSASUid()); }
	public boolean isOnline() { return device.isSASOnline(getSASUid()); }
	/** MB of all its media extents */
	public long getPoolSize() { return getLongValue("PoolSize"); }
	/** MB taken by the data its snapshot images keep */
	public long getPoolUsedSize() { return device.getSASUsedSize(getSASUid()); }

	public void delMe() throws AgentException, EIException {
		device.deleteSAS(getSASUid());
	}

	public String toString() { return getSASIdString(); }
}
