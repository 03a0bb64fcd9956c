/* Stands in for the RAID controller and its access library: an extended host LUN map entry with its host filter
 * (new LUN structure). */
package jalterix.data;

public class filterObject extends LunPackage {
	public filterObject(int chl, int scsiId, int lun, int ldLvId, int partition, String name, String hostId,
			String idMask, int includeMode, int protectMode) {
		super(chl, scsiId, lun, ldLvId, partition);
		packageType = 1;
		this.name = name;
		this.hostId = hostId;
		this.idMask = idMask;
		this.includeMode = includeMode;
		this.protectMode = protectMode;
	}
}
