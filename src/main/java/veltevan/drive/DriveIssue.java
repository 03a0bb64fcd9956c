package veltevan.drive;

/*
 * A physical drive (channel, SCSI id, lun) that a controller notification changed;
 * -1 for channel and id means all drives.
 */
public class DriveIssue {
	public int channel;
	public int scsiId;
	public int lun;

	public DriveIssue(int channel, int scsiId, int lun) {
		this.channel = channel;
		this.scsiId = scsiId;
		this.lun = lun;
	}

	/**
	 * Only channel and SCSI id mark the "all drives" case; lun is not looked at.
	 */
	public boolean isAllDrives() {
		return channel == -1 || scsiId == -1;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DriveIssue))
			return false;
		DriveIssue d = (DriveIssue) o;
		return d.channel == channel && d.scsiId == scsiId && d.lun == lun;
	}

	public int hashCode() {
		// Packs the three fields by shifts, so channel 1, id 2, lun 3 gives 0x10203; equals still
		// decides on collisions.
		return (channel << 16) ^ (scsiId << 8) ^ lun;
	}
}
