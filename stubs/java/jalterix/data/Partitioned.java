/* Stands in for the RAID controller and its access library: what logical drives and logical volumes share:
 * a hex id, a name, a capacity in MB cut into partitions (partitionData[i] = {start MB, size MB}),
 * the shut-down state and the job running on it. */
package jalterix.data;

import java.util.ArrayList;
import java.util.List;

public abstract class Partitioned {
	public int id;
	public String name = "";
	public long sizeMB;
	public long[][] partitionData;
	public String[] partitionName;
	public boolean shutdown;
	/** the job running (null, "Initializing", "Rebuilding", "Expanding", "MediaScan", "ParityCheck") and its progress */
	public String job;
	public int jobProgress;
	/** host LUN maps of this drive/volume, kept by the controller: {channel, id, lun, partition} */
	public final List<int[]> maps = new ArrayList<int[]>();
	/** set by the data service while a partition is assigned to a remote subsystem (media extent) */
	public boolean assignedRemote;

	protected Partitioned(int id, long sizeMB) {
		this.id = id;
		this.sizeMB = sizeMB;
		partitionData = new long[][] { { 0, sizeMB } };
		partitionName = new String[] { "P0" };
	}

	public int getId() { return id; }
	public String getIdString() { return Integer.toHexString(id).toUpperCase(); }
	public String getName() { return name; }
	public long getSize() { return sizeMB; }
	public boolean isShutdown() { return shutdown; }
	public String getJob() { return job; }
	public int getJobProgress() { return jobProgress; }
	public int getNumOfPartitions() { return partitionData.length; }
	public long getPartitionSize(int p) { return partitionData[p][1]; }
	public boolean isMapped() { return !maps.isEmpty(); }
	public boolean isAssignedRemote() { return assignedRemote; }

	public boolean isPartitionMapped(int p) {
		for (int[] m : maps)
			if (m[3] == p)
				return true;
		return false;
	}

	/** Partition sizes as Longs (MB). */
	public List<Long> getPartitionSizes() {
		List<Long> l = new ArrayList<Long>();
		for (long[] p : partitionData)
			l.add(Long.valueOf(p[1]));
		return l;
	}

	/** Cuts the capacity into partitions of the given sizes (MB); the last one takes what is left. */
	public void setPartitions(long[] sizes) {
		long start = 0;
		partitionData = new long[sizes.length][];
		String[] names = new String[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			long s = i == sizes.length - 1 ? sizeMB - start : sizes[i];
			partitionData[i] = new long[] { start, s };
			names[i] = i < partitionName.length ? partitionName[i] : "P" + i;
			start += s;
		}
		partitionName = names;
	}

	public String toString() { return getIdString(); }
}
