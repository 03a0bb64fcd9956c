package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.EIException;
import jalterix.data.EIObject;

/* Stands in for the RAID controller and its access library: a split-mirror set (SMS), one side of a volume
 * pair: a partition, a snapshot image (partition index -1) or a remote media extent, tracked in a container. */
public class SMS extends EIObject {
	public SMS(byte[] source, Device device) {
		super(source, 31, "dsSMS.def", device);
	}

	public long getSMSUid() { return getLongValue("SMSUniqueID"); }
	public String getSMSIdString() { return DeviceDataService.hex(getSMSUid()); }
	public long getSASUid() { return getLongValue("SASUniqueID"); }
	public String getSASIdString() { return DeviceDataService.hex(getSASUid()); }
	public int getLdLvId() { return getIntValue("LdLvID"); }
	public String getLdLvIdString() { return Integer.toHexString(getLdLvId()).toUpperCase(); }
	public int getPartitionTag() { return getIntValue("PartitionTag"); }
	public int getPartitionIndex() { return getIntValue("PartitionIndex"); }
	public long getAffLogicalMediaId() { return getLongValue("AffLogicalMediaID"); }
	public String getAffLogicalMediaIdString() { return DeviceDataService.hex(getAffLogicalMediaId()); }
	/** MB */
	public int getSize() { return (int) getLongValue("Size"); }
	public int getSASSize() { return (int) device.getSASSize(getSASUid()); }
	public int getDataBlockSize() { return getIntValue("DataBlockSize"); }
	public int getCreateDeletState() { return getIntValue("CreateDeleteState"); }
	public int getCompletePercentage() { return getIntValue("CompletePercentage"); }
	public int getMountState() { return getIntValue("MountState"); }
	public boolean isOnline() { return (getIntValue("SMSFlags") & 1) != 0; }
	public boolean isInconsistencies() { return (getIntValue("SMSFlags") & 2) != 0; }
	public boolean isRecoveredButDataSuspected() { return (getIntValue("SMSFlags") & 4) != 0; }
	public boolean isRemote() { return (getIntValue("SMSFlags") & 8) != 0; }

	public boolean isSrcMapped() {
		return !isRemote() && getPartitionIndex() >= 0 && device.IsLdLvMapped(getLdLvId(), getPartitionIndex());
	}

	/** the pair this set is the source or the target of */
	public SMP getSMP() { return device.getSMPOfSMS(getSMSUid()); }

	public void setLabel(String key, String value) throws AgentException, EIException {
		device.setSMSLabel(this, key, value);
	}

	public void delMe() throws AgentException, EIException {
		device.deleteSMS(getSASUid(), getSMSUid());
	}

	public String toString() { return getSMSIdString(); }
}
