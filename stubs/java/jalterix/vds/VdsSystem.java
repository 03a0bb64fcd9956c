package jalterix.vds;

import jalterix.AgentException;
import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsProvider;
import jalterix.data.VdsSpace;
import jalterix.data.VdsSubSystem;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/* Stands in for the host agent's VDS service and its access library: a storage subsystem seen through its
 * hardware provider: drives (list position == index), LUNs made from free drive extents, controllers, and the
 * enclosure front-view layout (defaults: one tab, rows x cols, filled left to right, top to bottom). */
public class VdsSystem {
	public ArrayList drives = new ArrayList(), luns = new ArrayList(), controllers = new ArrayList();
	public VdsSubSystem subs;
	public VdsProvider provider;
	public int sortType, numOfTab = 1, rule1, rule2;
	public int[] numOfRow, numOfCol;
	public int[][][] indexMap;

	public VdsSystem(VdsSubSystem subs, VdsProvider provider, int rows, int cols) {
		this.subs = subs;
		this.provider = provider;
		numOfRow = new int[] { rows };
		numOfCol = new int[] { cols };
		indexMap = new int[1][rows][cols];
		for (int i = 0; i < rows * cols; i++)
			indexMap[0][i / cols][i % cols] = i;
	}

	public VdsDrive getDriveByIndex(int index) {
		return (VdsDrive) drives.get(index);
	}

	public VdsDrive getDriveBySlot(int slot) {
		for (int i = 0; i < drives.size(); i++)
			if (getDriveByIndex(i).getSlotNumber() == slot)
				return getDriveByIndex(i);
		return null;
	}

	public VdsController getControllerByIndex(int index) {
		return (VdsController) controllers.get(index);
	}

	public synchronized void setDriveFlag(VdsDrive drive, int flag) throws AgentException {
		if ((flag & ~1) != 0 || drive.hasLun())
			throw new AgentException(drive.hasLun() ? "VDS_E_DRIVE_IN_USE" : "VDS_E_INVALID_ARG");
		drive.flag |= flag;
	}

	public synchronized void clearDriveFlag(VdsDrive drive, int flag) throws AgentException {
		if ((flag & ~1) != 0)
			throw new AgentException("VDS_E_INVALID_ARG");
		drive.flag &= ~flag;
	}

	/** Makes a LUN of the given type (10 simple, 11 span, 12 stripe, 13 mirror, 14 parity) and size in bytes
	 * from free extents of the given drives (VdsDrive), assigned to the first controller and masked from all hosts. */
	public synchronized VdsLun createLun(int type, long size, ArrayList drives) throws AgentException {
		VdsLun lun = new VdsLun(luns.size(), type);
		if (type < 10 || type > 14)
			throw new AgentException("VDS_E_INVALID_ARG");
		lun.size = allocate(lun, size, drives);
		luns.add(lun);
		if (!controllers.isEmpty())
			getControllerByIndex(0).luns.add(lun);
		return lun;
	}

	/** Grows a LUN by size bytes on the given drives (a mirror needs one drive per plex); a simple LUN
	 * extended onto another drive becomes a span. */
	public synchronized void extendLun(VdsLun lun, long size, ArrayList drives) throws AgentException {
		lun.size += allocate(lun, size, drives);
		if (lun.type == 10)
			simpleOrSpan(lun);
	}

	public synchronized void removeLunPlex(VdsLun lun, VdsLunPlex plex) throws AgentException {
		if (lun.plexs.size() < 2 || !lun.plexs.remove(plex))
			throw new AgentException("VDS_E_LAST_PLEX");
		for (int i = 0; i < plex.extents.size(); i++) {
			VdsExtent e = (VdsExtent) plex.extents.get(i);
			VdsSpace.cut(e.drive.extents, e, e.getSize());
		}
		for (int i = 0; i < lun.plexs.size(); i++)
			((VdsLunPlex) lun.plexs.get(i)).index = i;
		if (lun.plexs.size() == 1)
			simpleOrSpan(lun);
	}

	/** Sets the host port names (";"-separated) the LUN is unmasked to; blank names are dropped. */
	public synchronized void setLunMask(VdsLun lun, String unmaskingList) {
		LinkedHashSet names = new LinkedHashSet();
		String[] s = unmaskingList == null ? new String[0] : unmaskingList.split(";");
		for (int i = 0; i < s.length; i++)
			if (s[i].trim().length() > 0)
				names.add(s[i].trim());
		lun.unmask = String.join(";", names);
	}

	/** Assigns the LUN to exactly the given controllers (VdsController, at least one). */
	public synchronized void setLunControllers(VdsLun lun, ArrayList ctlrs) throws AgentException {
		if (ctlrs.isEmpty() || !controllers.containsAll(ctlrs))
			throw new AgentException("VDS_E_INVALID_ARG");
		for (int i = 0; i < controllers.size(); i++) {
			VdsController c = getControllerByIndex(i);
			c.luns.remove(lun);
			if (ctlrs.contains(c))
				c.luns.add(lun);
		}
	}

	/* a one-plex LUN on one drive is simple, on more a span */
	void simpleOrSpan(VdsLun lun) {
		ArrayList e = ((VdsLunPlex) lun.plexs.get(0)).extents;
		lun.type = ((VdsExtent) e.get(0)).drive == ((VdsExtent) e.get(e.size() - 1)).drive ? 10 : 11;
	}

	/* carves size bytes for the LUN's type over the drives; returns the bytes the LUN gains */
	long allocate(VdsLun lun, long size, ArrayList ds) throws AgentException {
		int n = ds.size(), t = lun.type;
		long mb = VdsSpace.MB, per = t == 12 ? size / n : t == 14 && n > 1 ? size / (n - 1) : size;
		per = (per + mb - 1) / mb * mb;
		if (size <= 0 || n == 0 || t == 10 && n != 1 && lun.plexs.isEmpty() || (t == 12 || t == 13) && n < 2 || t == 14 && n < 3
				|| t == 13 && !lun.plexs.isEmpty() && n != lun.plexs.size())
			throw new AgentException("VDS_E_INVALID_ARG");
		long total = 0, left = (size + mb - 1) / mb * mb, free = 0;
		for (int i = 0; i < n; i++) {
			VdsDrive d = (VdsDrive) ds.get(i);
			if (!drives.contains(d) || d.getStatus() != 1 || d.isHotSpare() || d.isLunMember(lun.getID()) && t > 11)
				throw new AgentException("VDS_E_DRIVE_NOT_AVAILABLE");
			free += t > 11 ? Math.min(per, VdsSpace.free(d.extents)) : VdsSpace.free(d.extents);
		}
		if (free < (t > 11 ? per * n : left))
			throw new AgentException("VDS_E_NOT_ENOUGH_SPACE");
		for (int i = 0; i < n; i++) {
			VdsDrive d = (VdsDrive) ds.get(i);
			long want = t > 11 ? per : Math.min(left, VdsSpace.free(d.extents));
			int p = t == 13 ? i : 0;
			while (lun.plexs.size() <= p)
				lun.plexs.add(new VdsLunPlex(lun, lun.plexs.size()));
			ArrayList got = want > 0 ? VdsSpace.take(d.extents, want, 0) : new ArrayList();
			for (int j = 0; j < got.size(); j++) {
				((VdsExtent) got.get(j)).plex = (VdsLunPlex) lun.plexs.get(p);
				((VdsLunPlex) lun.plexs.get(p)).extents.add(got.get(j));
			}
			left -= want;
			total += want;
		}
		return t == 13 ? per : t == 14 ? per * (n - 1) : total;
	}

	public String toString() {
		return subs.getName();
	}
}
