package jalterix.data;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a disk of the host, its extents
 * (summing to its size), partition style (0 none, 1 MBR, 2 GPT), kind (dynType -1 not initialised, 0 basic,
 * 1 dynamic), pack and flags. */
public class VdsDisk {
	public static final int VDS_INPUT_DISK_SIZE = 40;
	static final String[] FLAGS = { null, "HOTSPARE", null, "MASKED", null, null, "READ_ONLY" };
	static final String[] STYLES = { "VDS_PST_UNKNOWN", "VDS_PST_MBR", "VDS_PST_GPT" };
	public ArrayList extents = new ArrayList();
	public int index, dynType = -1, style, flag;
	public long size;
	public String name;
	public VdsPack pack;
	byte[] id = VdsSpace.newId();

	public VdsDisk(int index, long size) {
		this.index = index;
		this.size = size;
		name = "\\\\?\\PhysicalDrive" + index;
		clear();
	}

	/** leaves one free extent over the whole disk */
	public void clear() {
		extents.clear();
		extents.add(new VdsDiskExtent(this, 0, size, 1));
	}

	public byte[] getID() {
		return id;
	}

	public long getSize() {
		return size;
	}

	public int getFlag() {
		return flag;
	}

	public int getPartitionStyle() {
		return style;
	}

	public String getPartitionStyleString() {
		return STYLES[style];
	}

	public long getFreeExtentSize() {
		return VdsSpace.free(extents);
	}

	/** one row of createVolume/extendVolume input: disk id, bytes to use, id of the plex to extend (or 0) */
	public byte[] getInputDiskData(long size, byte[] plexId, int member) {
		return ByteBuffer.allocate(VDS_INPUT_DISK_SIZE).put(id).putLong(size).put(plexId == null ? new byte[16] : plexId).array();
	}

	public String toString() {
		return "Disk " + index + " (" + name + ")";
	}

	/** index, name, size MB, free MB, style, kind, flags */
	public Vector toTableVector() {
		return VdsSpace.row(new Object[] { index, name, size >> 20, getFreeExtentSize() >> 20, STYLES[style].substring(8),
				dynType < 0 ? "Not Initialized" : dynType == 1 ? "Dynamic" : "Basic", getFlagStringByValue(flag).toString() });
	}

	/** index, free MB, MB to use */
	public Vector toTableVector2() {
		return VdsSpace.row(new Object[] { index, getFreeExtentSize() >> 20, getFreeExtentSize() >> 20 });
	}

	public static Vector getAvailableFlag() {
		return VdsSpace.flagNames(FLAGS);
	}

	public static Collection getFlagStringByValue(int flag) {
		return VdsSpace.flagNames(FLAGS, flag);
	}

	public static int getFlagValueByString(String s) {
		return VdsSpace.flagValue(FLAGS, s);
	}
}
