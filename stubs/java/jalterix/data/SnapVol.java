/* Stands in for the RAID controller and its access library: a disk of the host as the snapshot agent sees
 * it (SnapshotCmd.getVols): volType 0 = a partition of a logical drive/volume of a controller, 1 = a snapshot
 * image (BAT), other = a plain physical disk; parts = its host partitions; snap_value -1 unknown,
 * 0 normal, 1 BAS, 2 BAT (set by the client). */
package jalterix.data;

import java.util.ArrayList;
import java.util.List;

public class SnapVol {
	public int volType, controllerSn, physicalDiskNum, ldLvId, partTag;
	public long hostNode, uid;
	public List<SnapPart> parts = new ArrayList<SnapPart>();
	public int snap_value = -1;

	public SnapVol(int volType, int controllerSn, long hostNode, int physicalDiskNum, int ldLvId, int partTag, long uid) {
		this.volType = volType;
		this.controllerSn = controllerSn;
		this.hostNode = hostNode;
		this.physicalDiskNum = physicalDiskNum;
		this.ldLvId = ldLvId;
		this.partTag = partTag;
		this.uid = uid;
	}

	public int getVolType() { return volType; }
	public int getControllerSn() { return controllerSn; }
	public long getHostNode() { return hostNode; }
	public int getPhysicalDiskNum() { return physicalDiskNum; }
	public int getLdLvId() { return ldLvId; }
	public int getPartTag() { return partTag; }
	public long getUId() { return uid; }

	public String toString() {
		return "Disk " + physicalDiskNum + (volType == 0 ? " (LD/LV " + Integer.toHexString(ldLvId).toUpperCase() + " P" + partTag + ")"
				: volType == 1 ? " (image " + Long.toHexString(uid).toUpperCase() + ")" : "");
	}
}
