package jalterix.dataService;

/* Stands in for the RAID controller and its access library: the purge rule of a snapshot set:
 * purgeType 0 = keep images purgeThres seconds, 1 = keep the last purgeThres images. */
public class BackupSchedule {
	public int[] purgeThres = new int[0], purgeType = new int[0];

	public static BackupSchedule createEmpty() {
		return new BackupSchedule();
	}

	public void setPruneOnly(int value, int type) {
		purgeThres = new int[] { value };
		purgeType = new int[] { type };
	}
}
