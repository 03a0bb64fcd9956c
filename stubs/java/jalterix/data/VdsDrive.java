package jalterix.data;

import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a drive of a storage subsystem, its
 * extents (free or LUN plex members, summing to its size) and its flags. A drive of size 0 has failed. */
public class VdsDrive {
	static final String[] FLAGS = { "HOTSPARE" };
	public boolean selected, isMap;
	public int color, index, diskDirection;
	public ArrayList extents = new ArrayList();
	public VdsSystem sys;
	public String name = "";
	public int slot, flag;
	public long size;
	int status;

	/** a placeholder for an enclosure cell without a drive: status -1 (not used) or 0 (empty) */
	public VdsDrive(VdsSystem sys, int index) {
		this.sys = sys;
		this.index = slot = index;
		status = index < 0 ? -1 : 0;
	}

	public VdsDrive(VdsSystem sys, int index, int slot, long size, String name) {
		this(sys, index);
		this.slot = slot;
		this.size = size;
		this.name = name;
		status = size > 0 ? 1 : 2;
		if (size > 0)
			extents.add(new VdsExtent(this, 0, size, 1));
	}

	public int getSlotNumber() {
		return slot;
	}

	public long getSize() {
		return size;
	}

	/** -1 not used, 0 empty slot, 1 online, 2 failed */
	public int getStatus() {
		return status;
	}

	/** tray picture: 0 in a LUN, 1 failed, 2 unused */
	public int getViewStatus() {
		return status != 1 ? 1 : hasLun() ? 0 : 2;
	}

	public String getStatusString() {
		return new String[] { "Not Used", "Empty", "Online", "Failed" }[status + 1];
	}

	public boolean hasFreeExtent() {
		return !isHotSpare() && VdsSpace.free(extents) > 0;
	}

	public boolean hasLun() {
		return getLunIds().length > 0;
	}

	public boolean isLunMember(byte[] lunId) {
		for (int i = 0; i < extents.size(); i++) {
			VdsExtent e = (VdsExtent) extents.get(i);
			if (e.plex != null && Arrays.equals(e.plex.lun.getID(), lunId))
				return true;
		}
		return false;
	}

	public byte[][] getLunIds() {
		ArrayList ids = new ArrayList();
		for (int i = 0; i < extents.size(); i++) {
			VdsExtent e = (VdsExtent) extents.get(i);
			if (e.plex != null && !ids.contains(e.plex.lun))
				ids.add(e.plex.lun);
		}
		byte[][] r = new byte[ids.size()][];
		for (int i = 0; i < r.length; i++)
			r[i] = ((VdsLun) ids.get(i)).getID();
		return r;
	}

	public boolean isHotSpare() {
		return (flag & 1) != 0;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return "Drive " + index + " (" + name + ", slot " + slot + ")";
	}

	/** index, name, slot, size MB, status */
	public Vector toTableVector() {
		return VdsSpace.row(new Object[] { index, name, slot, size >> 20, getStatusString() });
	}

	/** index, name, size MB, free MB */
	public Vector toTableVector2() {
		return VdsSpace.row(new Object[] { index, name, size >> 20, VdsSpace.free(extents) >> 20 });
	}

	/** index, name, free MB */
	public Vector toTableVector3() {
		return VdsSpace.row(new Object[] { index, name, VdsSpace.free(extents) >> 20 });
	}

	public int getFlag() {
		return flag;
	}

	public Vector getAvailableFlag() {
		return VdsSpace.flagNames(FLAGS);
	}

	public Collection getFlagStringByValue(int flag) {
		return VdsSpace.flagNames(FLAGS, flag);
	}

	public int getFlagValueByString(String s) {
		return VdsSpace.flagValue(FLAGS, s);
	}
}
