package jalterix.data;

/* Stands in for the host agent's VDS service and its access library: an extent of a host disk. Types: 1 free,
 * 2 basic data partition, 5 reserved (MSR) partition, 6 dynamic (LDM) extent. A basic partition holds a
 * volume, whose plex it then belongs to. */
public class VdsDiskExtent extends VdsSpace {
	public VdsDisk disk;
	public VdsVolumePlex plex;

	VdsDiskExtent(VdsDisk disk, long offset, long size, int type) {
		super(offset, size, type);
		this.disk = disk;
	}

	VdsSpace make(long offset, long size, int type) {
		return new VdsDiskExtent(disk, offset, size, type);
	}

	void unlink() {
		plex = null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOffset() {
		return offset;
	}
}
