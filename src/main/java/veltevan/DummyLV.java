/*
 * Mirrors one logical volume of the controller for the panes and registers it in device.LVs under
 * its id string. The constructor registers it, takes members and partitions through mapping,
 * copies the controller's host LUN maps, then lists it through initModels. update does the same
 * with the controller's current volume object but keeps the maps already held. mapping also hands
 * each member DummyLD its object from the volume and rebuilds that drive's models. forceDelMe
 * unregisters the volume and refreshes its members, so each one relists itself by its own
 * logicalVolumeId.
 */
package veltevan;

import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * A logical volume of the controller: its member logical drives, partition sizes (MB, Longs)
 * and host LUN maps ({partition, channel, id, lun}).
 */
public class DummyLV {
	public LogicalVolume realLV;
	DummyDevice device;
	public ArrayList LDs = new ArrayList();
	public ArrayList partition = new ArrayList();
	ArrayList maps = new ArrayList();

	public DummyLV(LogicalVolume realLV, DummyDevice device) {
		this.device = device;
		this.realLV = realLV;
		// Registration has to come before initModels at the end, whose live check needs device.LVs
		// to map this id to this object; otherwise the volume would be listed as not live.
		device.LVs.put(realLV.getIdString(), this);
		mapping();
		// The controller's entries are read as channel, id and lun at 0 to 2 and partition at 3,
		// then reordered into setMap's (part, chl, id, lun).
		for (Iterator i = realLV.maps.iterator(); i.hasNext();) {
			int[] m = (int[]) i.next();
			setMap(m[3], m[0], m[1], m[2]);
		}
		initModels(true);
	}

	/* Takes over members and partitions; the member drives leave the list of free drives. */
	public void mapping() {
		ArrayList members = new ArrayList();
		LogicalDrive[] m = realLV.getMembers();
		for (int i = 0; i < m.length; i++) {
			// Members the device has no DummyLD for are skipped, so LDs can hold fewer entries
			// than getMembers returns.
			DummyLD ld = device.getLd(m[i].getId());
			if (ld != null) {
				// The drive takes the member object the volume holds, so its mapping reads the
				// current volume id and partitions; false keeps the drive's own host LUN maps.
				ld.realLD = m[i];
				ld.mapping(false);
				ld.initModels(true);
				members.add(ld);
			}
		}
		// LDs is replaced by a new list rather than cleared, so anyone holding the old list still
		// sees the old members.
		LDs = members;
		partition = new ArrayList(realLV.getPartitionSizes());
	}

	public void initModels(boolean changed) {
		// Live only while the controller returns this very volume object and the device maps the
		// id to this model.
		boolean live = device.realDevice.getLogicalVolumeObject(getId()) == realLV && device.LVs.get(getIdString()) == this;
		device.listIn(device.lstmodLdLvAll, this, live, changed);
	}

	public DummyLV update() throws Exception {
		LogicalVolume lv = device.realDevice.getLogicalVolumeObject(getId());
		if (lv == null)
			throw new EIException(0xFFFF, "logical volume " + getIdString() + " is gone");
		realLV = lv;
		mapping();
		initModels(true);
		return this;
	}

	/* Deletes the volume; alreadyGone when the controller deleted it already. */
	public void delMe(boolean alreadyGone) {
		// A controller failure is rethrown unchecked, and forceDelMe is then not reached, so the
		// model keeps the volume.
		if (!alreadyGone) {
			try {
				device.realDevice.deleteLogicalVolume(realLV);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		forceDelMe();
	}

	/* The controller no longer has the volume: drop it; its drives stand alone again. */
	public void forceDelMe() {
		device.LVs.remove(getIdString());
		device.listIn(device.lstmodLdLvAll, this, false, false);
		// Each former member re-reads its own drive object and relists itself through initModels.
		for (Iterator i = LDs.iterator(); i.hasNext();) {
			DummyLD ld = (DummyLD) i.next();
			ld.mapping(false);
			ld.initModels(true);
		}
	}

	/* Cuts partition index in two: size MB, then the rest of it. */
	public void splitPartition(int index, int size) throws Exception {
		// Example: partitions [1000, 500], index 0, size 300: i=0 writes 300 then 700 at j=0 and
		// j=1, i=1 writes 500 at j=2, giving [300, 700, 500].
		long[] sizes = new long[partition.size() + 1];
		for (int i = 0, j = 0; i < partition.size(); i++, j++) {
			long s = ((Long) partition.get(i)).longValue();
			if (i == index) {
				sizes[j++] = size;
				s -= size;
			}
			sizes[j] = s;
		}
		device.realDevice.setPartitions(realLV, sizes);
		// Reads the partition sizes back from the controller, so partition holds what it accepted.
		mapping();
	}

	public void setMap(int part, int chl, int id, int lun) {
		DummyDevice.addMap(maps, part, chl, id, lun);
	}

	public void delMap(int part, int chl, int id, int lun) {
		DummyDevice.removeMap(maps, part, chl, id, lun);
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
		return realLV.getId();
	}

	public String getIdString() {
		return realLV.getIdString();
	}

	public int getAssign() {
		return realLV.getAssignment();
	}

	/* RAID levels of the member drives. */
	public String getRaidLvString() {
		String s = "";
		// Levels are joined with "/" and a level already in the string is skipped: members RAID 5,
		// RAID 5, NRAID give "RAID 5/NRAID"; with no members the result is "".
		for (Iterator i = LDs.iterator(); i.hasNext();) {
			String l = ((DummyLD) i.next()).getRaidLvString();
			if (s.indexOf(l) < 0)
				s += (s.length() > 0 ? "/" : "") + l;
		}
		return s;
	}

	public long getSize() {
		return realLV.getSize();
	}

	public boolean isShutdown() {
		return realLV.isShutdown();
	}

	public String toString() {
		return getIdString();
	}
}
