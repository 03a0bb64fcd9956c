package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.EIException;
import jalterix.data.EIObject;

/* Stands in for the RAID controller and its access library: a snapshot image (BAT) of a snapshot set. */
public class BAT extends EIObject {
	public BAT(byte[] source, Device device) {
		super(source, 23, "dsBAT.def", device);
	}

	public long getBATUid() { return getLongValue("BATUniqueID"); }
	public String getBATIdString() { return DeviceDataService.hex(getBATUid()); }
	public long getBASUid() { return getLongValue("BASUniqueID"); }
	public long getSASUid() { return getLongValue("SASUniqueID"); }
	public boolean isActive() { return (getIntValue("BATFlags") & 1) != 0; }
	/** seconds since Device.BASETIME when the image was taken, 0 = not taken */
	public int getActActualTime() { return getIntValue("ActActualTime"); }
	public int getNumOfDataBlockFilled() { return getIntValue("NumOfDataBlockFilled"); }
	public int getTotalDataBlockEntrySize() { return getIntValue("TotalDataBlockEntrySize"); }

	public void delMe() throws AgentException, EIException {
		device.deleteBAT(getSASUid(), getBASUid(), getBATUid());
	}

	public String toString() { return getBATIdString(); }
}
