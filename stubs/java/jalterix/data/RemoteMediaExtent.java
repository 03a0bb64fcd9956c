/* Stands in for the RAID controller and its access library: a media extent of another subsystem that this
 * controller can reach (record RemoteMediaExtent.def): its subsystem uid, logical drive/volume id, partition,
 * capacity (MB) and what it is (an SMS volume or a snapshot image BAT). Made by the data service
 * (Device.initRemoteMediaExtents). */
package jalterix.data;

import jalterix.Device;

public class RemoteMediaExtent extends EIObject {
	public RemoteMediaExtent(byte[] source, Device device) {
		super(source, 41, "RemoteMediaExtent.def", device);
	}

	public int getDeviceUid() { return getIntValue("DeviceUid"); }
	public int getLogicalVolumeID() { return getIntValue("LogicalVolumeID"); }
	public String getLogicalVolumeIDString() { return Integer.toHexString(getLogicalVolumeID()).toUpperCase(); }
	public int getPartIdx() { return getIntValue("PartIdx"); }
	public long getCapacity() { return getLongValue("Capacity"); }
	public boolean isSMS() { return (getIntValue("Flags") & 1) != 0; }
	public boolean isBAT() { return (getIntValue("Flags") & 2) != 0; }
}
