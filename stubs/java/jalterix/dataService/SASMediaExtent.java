package jalterix.dataService;

import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.data.EIObject;

/* Stands in for the RAID controller and its access library: a media extent (a partition of a logical
 * drive/volume) that belongs to a snapshot container. */
public class SASMediaExtent extends EIObject {
	public SASMediaExtent(byte[] source, Device device) {
		super(source, 20, "dsSASME.def", device);
	}

	public long getMediaExtentUid() { return getLongValue("MediaExtentUniqueID"); }
	public String getMediaExtendIdString() { return DeviceDataService.hex(getMediaExtentUid()); }
	public long getSASUid() { return getLongValue("SASUniqueID"); }
	public long getLogicalMediaID() { return getLongValue("LogicalMediaID"); }
	public int getLdLvId() { return (int) getLogicalMediaID(); }
	public int getPartitionTag() { return (int) (getLogicalMediaID() >>> 32); }
	public int getPartitionIndex() { return getIntValue("PartitionIndex"); }
	public long getSize() { return getLongValue("MESize"); }
}
