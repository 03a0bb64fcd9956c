package jalterix.data;

import java.util.ArrayList;

/* Stands in for the host agent's VDS service and its access library: a plex of a subsystem LUN, made of
 * drive extents (a mirror LUN has one plex per copy). */
public class VdsLunPlex {
	public ArrayList extents = new ArrayList();
	public VdsLun lun;
	public int index;

	public VdsLunPlex(VdsLun lun, int index) {
		this.lun = lun;
		this.index = index;
	}

	public long getSize() {
		long n = 0;
		for (int i = 0; i < extents.size(); i++)
			n += ((VdsExtent) extents.get(i)).size;
		return n;
	}

	public String toString() {
		return "Plex " + index + " of LUN " + lun.index + " (" + (getSize() >> 20) + " MB)";
	}
}
