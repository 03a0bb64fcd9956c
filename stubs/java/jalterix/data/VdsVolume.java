package jalterix.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: a volume of the host (types 10 simple,
 * 11 span, 12 stripe, 13 mirror, 14 parity), its plexes, access paths ("D:\", "C:\mnt\x\"), file system,
 * flags and its folder tree (name -> sub tree, or null for a file). */
public class VdsVolume {
	static final String[] TYPES = { "VDS_VT_SIMPLE", "VDS_VT_SPAN", "VDS_VT_STRIPE", "VDS_VT_MIRROR", "VDS_VT_PARITY" };
	static final String[] FLAGS = { null, null, null, "READONLY", "HIDDEN", null, null, null, null, null, null, null, null,
			null, null, null, null, "NO_DEFAULT_DRIVE_LETTER" };
	public static final String[] FILE_SYSTEMS = { "Unknown", "RAW", "FAT", "FAT32", "NTFS", "CDFS", "UDF" };
	public ArrayList plexs = new ArrayList();
	public ArrayList paths = new ArrayList();
	public int index, type, flag, fileSystem = 1;
	public String label = "";
	public boolean system;
	public TreeMap root = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	public VdsVolume(int index, int type) {
		this.index = index;
		this.type = type;
	}

	public String getTypeString() {
		return type >= 10 && type <= 14 ? TYPES[type - 10] : "VDS_VT_UNKNOWN";
	}

	/** bytes the volume holds: a mirror holds one plex, parity one extent in n less */
	public long getSize() {
		if (plexs.isEmpty())
			return 0;
		VdsVolumePlex p = (VdsVolumePlex) plexs.get(0);
		int n = p.getDisks().size();
		return type == 14 && n > 1 ? p.getSize() / n * (n - 1) : p.getSize();
	}

	public int getFlag() {
		return flag;
	}

	public String toString() {
		return "Volume " + index + " " + paths + " " + (getSize() >> 20) + " MB";
	}

	/** index, type, size MB, file system, label, access paths, flags */
	public Vector toTableVector() {
		return VdsSpace.row(new Object[] { index, getTypeString().substring(7), getSize() >> 20, FILE_SYSTEMS[fileSystem], label,
				paths.toString(), getFlagStringByValue(flag).toString() });
	}

	public static Vector getAvailableTypeStrings() {
		return VdsSpace.flagNames(TYPES);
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
