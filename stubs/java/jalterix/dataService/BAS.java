package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceDataService;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.List;

/* Stands in for the RAID controller and its access library: a snapshot set (BAS) of one source partition,
 * kept in a snapshot container; its images are BATs. backups holds its purge rule (BackupSchedule). */
public class BAS extends EIObject {
	public SpaceThresholdDes spaceThres;
	public List<BackupSchedule> backups = new ArrayList<BackupSchedule>();

	public BAS(byte[] source, Device device) {
		super(source, 22, "dsBAS.def", device);
	}

	public long getBASUid() { return getLongValue("BASUniqueID"); }
	public String getBASIdString() { return DeviceDataService.hex(getBASUid()); }
	public long getSASUid() { return getLongValue("SASUniqueID"); }
	public long getLogicalMediaID() { return getLongValue("LogicalMediaID"); }
	public int getLdLvId() { return (int) getLogicalMediaID(); }
	public int getPartitionTag() { return (int) (getLogicalMediaID() >>> 32); }
	public int getPartitionIndex() { return getIntValue("PartitionIndex"); }
	public int getMaxBATs() { return getIntValue("MaxBATs"); }
	/** MB of the source partition */
	public long getSourceSize() { return getLongValue("SourceSize"); }
	public boolean isActive() { return (getIntValue("BASFlags") & 1) != 0; }

	public int getCurrentActivatedAndValidBATCnt() {
		return device.countActiveBATs(getBASUid());
	}

	public void delMe() throws AgentException, EIException {
		device.deleteBAS(getSASUid(), getBASUid());
	}

	public String toString() { return getBASIdString(); }
}
