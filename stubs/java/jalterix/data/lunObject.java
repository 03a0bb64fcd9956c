/* Stands in for the RAID controller and its access library: a plain host LUN map entry (new LUN structure). */
package jalterix.data;

public class lunObject extends LunPackage {
	public lunObject(int chl, int scsiId, int lun, int ldLvId, int partition) {
		super(chl, scsiId, lun, ldLvId, partition);
	}
}
