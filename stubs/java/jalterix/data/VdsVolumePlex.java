package jalterix.data;

import java.util.ArrayList;

/* Stands in for the host agent's VDS service and its access library: a plex of a host volume, made of disk
 * extents (a mirror volume has one plex per copy). */
public class VdsVolumePlex {
	public ArrayList extents = new ArrayList();
	public VdsVolume vol;
	public int index;
	byte[] id = VdsSpace.newId();

	public VdsVolumePlex(VdsVolume vol, int index) {
		this.vol = vol;
		this.index = index;
	}

	public byte[] getID() {
		return id;
	}

	public long getSize() {
		long n = 0;
		for (int i = 0; i < extents.size(); i++)
			n += ((VdsDiskExtent) extents.get(i)).size;
		return n;
	}

	/** the disks the plex lies on */
	public ArrayList getDisks() {
		ArrayList d = new ArrayList();
		for (int i = 0; i < extents.size(); i++)
			if (!d.contains(((VdsDiskExtent) extents.get(i)).disk))
				d.add(((VdsDiskExtent) extents.get(i)).disk);
		return d;
	}

	public String toString() {
		return "Plex " + index + " of Volume " + vol.index + " (" + (getSize() >> 20) + " MB)";
	}
}
