package veltevan;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

/*
 * A physical drive of the controller as the panes show it. status: -1 no drive in the slot,
 * 1 good (new, on-line or rebuilding), 2 failed, 3 spare; diskStatus is the controller's own state code.
 */
public class DummyDrive {
	public Disk realDrive;
	DummyDevice device;
	public int slot = -1;
	public int status = -1;
	public int diskStatus = -1;
	public int logicalChlNum = -1;
	public int scsiID = -1;
	public int lun = 0;
	public int size = 0;
	public int logicalDriveID = 0;
	public int logicalVolumeID = 0;
	public int diskDirection = 0;
	public int color = 0;
	public boolean selected = false;

	/* A slot; realDrive null for an empty one. */
	public DummyDrive(int slot, Disk realDrive, int status) {
		this.slot = slot;
		this.status = status;
		this.realDrive = realDrive;
	}

	public DummyDrive(Disk realDrive, DummyDevice device) {
		this(realDrive.getSlot(), realDrive, 1);
		this.device = device;
		mapping();
	}

	/* Reads the drive again from the controller and takes over its state. */
	public void mapping() {
		if (realDrive == null)
			return;
		if (device != null) {
			// Looked up by channel and SCSI ID; a null answer keeps the old object.
			Disk fresh = device.realDevice.getDiskObject(realDrive.getLogicalChannelNumber(), realDrive.getScsiID());
			if (fresh != null)
				realDrive = fresh;
		}
		slot = realDrive.getSlot();
		logicalChlNum = realDrive.getLogicalChannelNumber();
		scsiID = realDrive.getScsiID();
		size = (int) realDrive.getSize();
		diskStatus = realDrive.getStatus();
		// Failed is tested before spare, so a failed spare shows 2; anything neither failed nor
		// spare counts as good.
		status = realDrive.isFailed() ? 2 : realDrive.isSpare() ? 3 : 1;
		logicalDriveID = realDrive.getLogicalDriveId();
		// Reset first so a drive no longer in a logical drive, or whose logical drive is not
		// found, keeps no old volume.
		logicalVolumeID = 0;
		if (logicalDriveID != 0 && device != null) {
			LogicalDrive ld = device.realDevice.getLDObject(logicalDriveID);
			if (ld != null)
				logicalVolumeID = ld.getLogicalVolumeId();
		}
	}

	public String toString() {
		return realDrive == null ? "" : "Slot " + slot + " (CH " + logicalChlNum + " ID " + scsiID + ") " + size + " MB";
	}
}
