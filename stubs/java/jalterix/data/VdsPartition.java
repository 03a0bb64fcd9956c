package jalterix.data;

import java.util.Vector;

/* Stands in for the host agent's VDS service and its access library: the file systems a partition can be
 * formatted with (codes 2 FAT, 3 FAT32, 4 NTFS, 6 UDF). */
public class VdsPartition {
	public static Vector getAvailableFileSysType() {
		return VdsSpace.row(new Object[] { "VDS_FST_FAT", "VDS_FST_FAT32", "VDS_FST_NTFS", "VDS_FST_UDF" });
	}
}
