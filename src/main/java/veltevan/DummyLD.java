package veltevan;

import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * A logical drive of the controller as the panes show it: member drives, partition sizes (MB, Longs),
 * the logical volume it belongs to and its host LUN maps ({partition, channel, id, lun}).
 */
public class DummyLD {
	static final int[] IFT_RAID = { -1, 31, 0, 1, 3, -1, 5, 6 };
	public LogicalDrive realLD;
	DummyDevice device;
	boolean dummyMode;
	public ArrayList drives = new ArrayList();
	public ArrayList partition = new ArrayList();
	public int logicalVolumeId = 0;
	ArrayList maps = new ArrayList();
	ArrayList filterMaps = new ArrayList();

	public DummyLD(LogicalDrive realLD, DummyDevice device) {
		this.device = device;
		this.realLD = realLD;
		mapping(true);
		initModels(true);
	}

	/*
	 * Creates a logical drive on the controller. raidLevel is the controller's code (1 NRAID, 2 RAID 0, 3 RAID 1,
	 * 4 RAID 3, 6 RAID 5, 7 RAID 6 with raidVariation 1 and raidNLev 2); driveSize MB of each drive; assign 0
	 * primary / 1 secondary controller; the last spareCnt of drives become its local spares; stripeIndex: 4 KB << index.
	 * The controller gives the id.
	 */
	public DummyLD(int id, int raidLevel, int raidVariation, int raidNLev, int driveSize, int maxDriveSize, String name,
			int assign, ArrayList drives, int spareCnt, int stripeIndex, int initMode, int writePolicy,
			DummyDevice device, boolean dummyMode) throws Exception {
		this.device = device;
		this.dummyMode = dummyMode;
		int level = raidLevel >= 0 && raidLevel < IFT_RAID.length ? IFT_RAID[raidLevel] : -1;
		if (raidLevel == 7 && (raidVariation != 1 || raidNLev != 2))
			level = -1;
		if (level < 0)
			throw new EIException(2, "RAID level code " + raidLevel + " is not supported");
		int members = drives.size() - spareCnt;
		Disk[] disks = new Disk[members];
		for (int i = 0; i < members; i++)
			disks[i] = ((DummyDrive) drives.get(i)).realDrive;
		realLD = device.realDevice.createLogicalDrive(level, disks, Math.min(driveSize, maxDriveSize), 4 << stripeIndex,
				writePolicy, name);
		realLD.assignment = assign;
		for (int i = members; i < drives.size(); i++)
			device.realDevice.setSpare(((DummyDrive) drives.get(i)).realDrive, true, realLD.getId());
		device.LDs.put(getIdString(), this);
		mapping(true);
		initModels(true);
	}

	/* Takes over the controller's state of the drive; reloadMaps also takes its host LUN maps. */
	public void mapping(boolean reloadMaps) {
		ArrayList members = new ArrayList();
		Disk[] disks = realLD.getDisks();
		for (int i = 0; i < disks.length; i++) {
			DummyDrive d = device.getDrive(disks[i].getLogicalChannelNumber(), disks[i].getScsiID());
			if (d != null)
				members.add(d);
		}
		synchronized (drives) {
			drives.clear();
			drives.addAll(members);
		}
		partition = new ArrayList(realLD.getPartitionSizes());
		logicalVolumeId = realLD.getLogicalVolumeId();
		if (reloadMaps) {
			maps.clear();
			for (Iterator i = realLD.maps.iterator(); i.hasNext();) {
				int[] m = (int[]) i.next();
				setMap(m[3], m[0], m[1], m[2]);
			}
		}
	}

	/* Keeps the device's lists of logical drives in step (for the drive the device holds): a drive of a volume
	 * is listed only in the volume. */
	public void initModels(boolean changed) {
		boolean live = device.realDevice.getLDObject(getId()) == realLD && device.LDs.get(getIdString()) == this;
		device.listIn(device.lstmodLdAll, this, live, changed);
		device.listIn(device.lstmodLdLvAll, this, live && logicalVolumeId == 0, changed);
	}

	public DummyLD update() throws Exception {
		if (dummyMode)
			return this;
		LogicalDrive ld = device.realDevice.getLDObject(getId());
		if (ld == null)
			throw new EIException(0xFFFF, "logical drive " + getIdString() + " is gone");
		realLD = ld;
		mapping(false);
		initModels(true);
		return this;
	}

	/* The controller no longer has the drive: drop it from the model. */
	public void forceDelMe() {
		device.LDs.remove(getIdString());
		device.listIn(device.lstmodLdAll, this, false, false);
		device.listIn(device.lstmodLdLvAll, this, false, false);
		synchronized (drives) {
			for (Iterator i = drives.iterator(); i.hasNext();)
				((DummyDrive) i.next()).mapping();
		}
	}

	/* A deleted drive is back: onController asks the controller to undelete it first. */
	public void undeleteMe(boolean onController) throws Exception {
		if (onController)
			device.realDevice.undeleteLogicalDrive(getId());
		device.DeletedLDs.remove(getIdString());
		LogicalDrive ld = device.realDevice.getLDObject(getId());
		if (ld == null)
			return;
		realLD = ld;
		if (!device.LDs.containsKey(getIdString()))
			device.LDs.put(getIdString(), this);
		if (device.LDs.get(getIdString()) != this)
			return;
		mapping(true);
		initModels(true);
		for (Iterator i = drives.iterator(); i.hasNext();)
			((DummyDrive) i.next()).mapping();
	}

	/* Cuts partition index in two: size MB, then the rest of it. */
	public void splitPartition(int index, int size) throws Exception {
		long[] sizes = new long[partition.size() + 1];
		for (int i = 0, j = 0; i < partition.size(); i++, j++) {
			long s = ((Long) partition.get(i)).longValue();
			if (i == index) {
				sizes[j++] = size;
				s -= size;
			}
			sizes[j] = s;
		}
		device.realDevice.setPartitions(realLD, sizes);
		mapping(false);
	}

	public void setMap(int part, int chl, int id, int lun) {
		DummyDevice.addMap(maps, part, chl, id, lun);
	}

	public void delMap(int part, int chl, int id, int lun) {
		DummyDevice.removeMap(maps, part, chl, id, lun);
	}

	public void setMapFilter(int part, int chl, int id, int lun) {
		DummyDevice.addMap(filterMaps, part, chl, id, lun);
	}

	public void delMapFilter(int part, int chl, int id, int lun) {
		DummyDevice.removeMap(filterMaps, part, chl, id, lun);
	}

	public boolean isPartitionMapped(int part) {
		return DummyDevice.hasMap(maps, part);
	}

	public boolean isPartSMS(int part) {
		return device.isSMSPart(getId(), part);
	}

	public boolean isPartitionSAS(int part) {
		return device.isSASPartition(getId(), part);
	}

	public boolean isPartitionBAS(int part) {
		return device.isBASSourcePartition(getId(), part);
	}

	public boolean isPartitionSASorBAS(int part) {
		return isPartitionSAS(part) || isPartitionBAS(part);
	}

	public ArrayList getPartition() {
		return partition;
	}

	public int getId() {
		return realLD.getId();
	}

	public String getIdString() {
		return realLD.getIdString();
	}

	public String getName() {
		return realLD.getName();
	}

	public int getAssign() {
		return realLD.getAssignment();
	}

	public int getRaidLv() {
		return realLD.getRaidLevel();
	}

	public String getRaidLvString() {
		int l = getRaidLv();
		return l == 31 ? "NRAID" : "RAID " + l;
	}

	public long getSize() {
		return realLD.getSize();
	}

	public boolean isShutdown() {
		return realLD.isShutdown();
	}

	/* The data is lost or not all drives are there. */
	public boolean isBad() {
		return realLD.isFailed() || realLD.getStatus() == LogicalDrive.INCOMPLETE;
	}

	public boolean isDrvDegraded() {
		return realLD.isDegraded();
	}

	/* More member drives failed than the RAID level can bear. */
	public boolean isFatalFail() {
		return realLD.isFailed();
	}

	/* No job runs on it and it is not shut down. */
	public boolean canOperate() {
		return realLD.getJob() == null && !realLD.isShutdown();
	}

	public String getStatusString() {
		String s = device.mainFrame.getProperty(realLD.isFailed() ? "ldStatusFailed" : realLD.isDegraded() ? "ldStatusDegraded"
				: realLD.getStatus() == LogicalDrive.INCOMPLETE ? "ldStatusIncomplete" : "ldStatusGood");
		if (realLD.getJob() != null)
			s += ", " + device.mainFrame.getProperty("maintainLdPanel_Job_" + realLD.getJob()) + " " + realLD.getJobProgress() + "%";
		return s;
	}

	public String toString() {
		return getIdString();
	}

	/* One logical drive of the controller, however many models were made of it (creator and notification both make one). */
	public boolean equals(Object o) {
		return o instanceof DummyLD && ((DummyLD) o).realLD != null && realLD != null && ((DummyLD) o).getId() == getId();
	}

	public int hashCode() {
		return getId();
	}
}
