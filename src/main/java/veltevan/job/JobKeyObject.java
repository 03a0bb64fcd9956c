package veltevan.job;

import java.util.Date;

/**
 * Key of a job in the job pool: what the job runs on (a logical drive or volume by id,
 * a drive by channel/id/lun, a data-service object by its uid), the action and the stop
 * code the controller reports at its end, and who created it. type (set by the pool) is
 * DummyJobPool.TYPE_*: 0 logical drive, 1 drive, 2 controller, 3 logical volume, 4 mirror pair.
 */
public class JobKeyObject {
	/**
	 * Jobs with no creator are only removed from the pool when they end; their creator is never
	 * called back.
	 */
	public JobCreater creater;

	/**
	 * -1 means "not set". A key built without a drive or a logical drive keeps -1 in those fields,
	 * so such keys still compare equal.
	 */
	int logicalDriveID = -1;
	int actionType;
	int stopCode;
	long objectId;
	int scsiChannelNumber = -1;
	int scsiID = -1;
	int scsiLun = -1;
	/**
	 * No constructor here sets the source drive fields, so they stay -1 unless code in this
	 * package sets them.
	 */
	int srcScsiChannelNumber = -1;
	int srcScsiID = -1;
	int srcScsiLun = -1;

	/**
	 * type is not part of equals or hashCode, so a key still matches after the pool sets it.
	 */
	int type;
	String description = "";
	Date startTime;
	Date predictTime;
	/**
	 * Jobs can be aborted unless the pool turns this off.
	 */
	boolean abortable = true;

	/** A job on a logical drive or volume (its id), or of the controller (id 0). */
	public JobKeyObject(int logicalDriveID, int actionType, JobCreater creater) {
		this.logicalDriveID = logicalDriveID;
		this.actionType = actionType;
		this.creater = creater;
	}

	/** A job of a data-service object (e.g. the synchronisation of a mirror pair) known by its uid. */
	public JobKeyObject(int objectType, int actionType, int stopCode, long objectId, JobCreater creater) {
		// Only this constructor sets type. The others leave it 0 until setType is called.
		this.type = objectType;
		this.actionType = actionType;
		this.stopCode = stopCode;
		this.objectId = objectId;
		this.creater = creater;
	}

	/** A job on a physical drive (media scan, clone...). */
	public JobKeyObject(int chl, int id, int lun, int actionType, int stopCode, JobCreater creater) {
		this.scsiChannelNumber = chl;
		this.scsiID = id;
		this.scsiLun = lun;
		this.actionType = actionType;
		this.stopCode = stopCode;
		this.creater = creater;
	}

	public int getLogicalDriveID() { return logicalDriveID; }
	public int getActionType() { return actionType; }
	public int getStopCode() { return stopCode; }
	public long getObjectId() { return objectId; }
	public int getScsiChannelNumber() { return scsiChannelNumber; }
	public int getScsiID() { return scsiID; }
	public int getScsiLun() { return scsiLun; }
	public int getSrcScsiChannelNumber() { return srcScsiChannelNumber; }
	public int getSrcScsiID() { return srcScsiID; }
	public int getSrcScsiLun() { return srcScsiLun; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getPredictTime() { return predictTime; }
	public void setPredictTime(Date predictTime) { this.predictTime = predictTime; }
	public boolean isAbortable() { return abortable; }
	public void setAbortable(boolean abortable) { this.abortable = abortable; }

	/** Same job: same object and action (description, times and state are not part of the key). */
	public boolean equals(Object o) {
		if (!(o instanceof JobKeyObject))
			return false;
		JobKeyObject k = (JobKeyObject) o;
		// All ten key fields must match. Type, description, times and abortable are left out.
		return k.logicalDriveID == logicalDriveID && k.actionType == actionType && k.stopCode == stopCode
				&& k.objectId == objectId && k.scsiChannelNumber == scsiChannelNumber && k.scsiID == scsiID
				&& k.scsiLun == scsiLun && k.srcScsiChannelNumber == srcScsiChannelNumber && k.srcScsiID == srcScsiID
				&& k.srcScsiLun == srcScsiLun;
	}

	public int hashCode() {
		// Hashes a subset of the fields that equals compares, so equal keys always hash alike. For
		// logical drive 2, action 3 and all others default: 62465 - 65536 - 256 - 1 = -3328.
		return ((logicalDriveID * 31 + actionType) * 31 + stopCode) * 31 + (int) (objectId ^ (objectId >>> 32))
				+ (scsiChannelNumber << 16) + (scsiID << 8) + scsiLun;
	}

	public String toString() {
		// The table shows the description, which is empty until setDescription is called.
		return description;
	}
}
