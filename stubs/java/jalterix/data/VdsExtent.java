package jalterix.data;

/* Stands in for the host agent's VDS service and its access library: an extent of a subsystem drive, free
 * (plex null) or holding part of a LUN plex. */
public class VdsExtent extends VdsSpace {
	public VdsDrive drive;
	public VdsLunPlex plex;

	VdsExtent(VdsDrive drive, long offset, long size, int type) {
		super(offset, size, type);
		this.drive = drive;
	}

	VdsSpace make(long offset, long size, int type) {
		return new VdsExtent(drive, offset, size, type);
	}

	void unlink() {
		plex = null;
	}
}
