/*
 * Holds one host filter entry on a LUN mapping: the target logical drive or volume and partition,
 * size, host id and mask, filter type, access mode and snapshot volume. The constructor copies its
 * arguments, and setActualLun sets the actual LUN later.
 */
package veltevan;

public class DummyFilter {

	public int logicalDriveId = 0;
	public int logicalVolumeId = 0;
	public int partitionNo = -1;
	public long size = -1;
	public String groupname;
	public String hostid;
	public String hostidmask;
	public int filtertype;
	public int accessmode;
	public long snapshotLVolId = 0;
	/**
	 * Stays -1 unless setActualLun is called.
	 */
	public int actualLun = -1;
	public boolean isDataServiceAlloc = false;

	public DummyFilter(int logicalDriveId, int logicalVolumeId, int partitionNo, long snapshotLVolId, long size, String groupname, String hostid, String hostidmask, int filtertype, int accessmode, boolean isDataServiceAlloc) {
		
		this.hostid = hostid;
		// hostid must be non-null, since equalsIgnoreCase is called on it. A sixteen-zero host id,
		// in any letter case, forces the stored mask to sixteen zeros and ignores the mask
		// argument.
		if (hostid.equalsIgnoreCase("0000000000000000")) {
			this.hostidmask = "0000000000000000";
		} else {
			this.hostidmask = hostidmask;
		}

		this.accessmode = accessmode;
		this.logicalDriveId = logicalDriveId;
		this.logicalVolumeId = logicalVolumeId;
		this.partitionNo = partitionNo;
		this.size = size;
		this.groupname = groupname;
		this.filtertype = filtertype;
		this.snapshotLVolId = snapshotLVolId;
		this.isDataServiceAlloc = isDataServiceAlloc;
	}
	
	public void setActualLun(int actualLun) {
		this.actualLun = actualLun;
	}

}
