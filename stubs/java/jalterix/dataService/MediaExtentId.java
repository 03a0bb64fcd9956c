package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

/* Stands in for the RAID controller and its access library: the id of a partition of this controller that is
 * handed to a remote subsystem as a media extent (remote replication target). */
public class MediaExtentId extends EIObject {
	public MediaExtentId(byte[] source, Device device) {
		super(source, 42, "dsMEID.def", device);
	}

	public long getLdLvId() { return getIntValue("LdLvID") & 0xFFFFFFFFL; }
	public long getPartitionTag() { return getIntValue("PartitionTag") & 0xFFFFFFFFL; }
}
