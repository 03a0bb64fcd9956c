/* Stands in for the RAID controller and its access library: one host LUN map entry: a partition of a logical
 * drive/volume presented on host channel/id/LUN; package type 0 = plain map, 1 = extended map with a host
 * filter (name, host id (WWN/IQN) and mask, include (1) / exclude (0), protect 0 read-write / 1 read-only). */
package jalterix.data;

public class LunPackage {
	public int chl, scsiId, lun, ldLvId, partition, packageType, includeMode, protectMode, actualLun = -1;
	public String name = "", hostId = "0000000000000000", idMask = "FFFFFFFFFFFFFFFF";
	public long snapshotLVolId;
	public boolean dataServiceAlloc;

	public LunPackage(int chl, int scsiId, int lun, int ldLvId, int partition) {
		this.chl = chl;
		this.scsiId = scsiId;
		this.lun = lun;
		this.ldLvId = ldLvId;
		this.partition = partition;
		this.actualLun = lun;
	}

	public int getChannel() { return chl; }
	public int getScsiId() { return scsiId; }
	public int getLun() { return lun; }
	public int getActualLun() { return actualLun; }
	public int getLogicalVolumeId() { return ldLvId; }
	public int getPartitionNo() { return partition; }
	public int getPackageType() { return packageType; }
	public String getName() { return name; }
	public String getHostId() { return hostId; }
	public String getIdMask() { return idMask; }
	public int getIncludeMode() { return includeMode; }
	public int getProtectMode() { return protectMode; }
	public long getSnapshotLVolId() { return snapshotLVolId; }
	public boolean isDataServiceAlloc() { return dataServiceAlloc; }
}
