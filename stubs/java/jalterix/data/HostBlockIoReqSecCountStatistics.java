/* Stands in for the RAID controller and its access library: the host block I/O statistics record
 * (sectors read/written and the length of the time window) that Device.getStatistics(2,8,1,...) returns. */
package jalterix.data;

import jalterix.Device;

public class HostBlockIoReqSecCountStatistics extends EIObject {
	public HostBlockIoReqSecCountStatistics(byte[] source, Device device) {
		super(source, 0x28, "HostBlockIoReqSecCountStatistics.def", device);
	}
}
