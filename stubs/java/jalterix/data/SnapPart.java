/* Stands in for the RAID controller and its access library: a partition (file-system volume) of a host disk:
 * drive letter or mount point, volume name, size in MB. */
package jalterix.data;

public class SnapPart {
	public String drvLetter, volumeName;
	public long size;

	public SnapPart(String drvLetter, String volumeName, long size) {
		this.drvLetter = drvLetter;
		this.volumeName = volumeName;
		this.size = size;
	}

	public String getDrvLetter() { return drvLetter; }
	public String getVolumeName() { return volumeName; }
	public long getSize() { return size; }

	public String toString() { return drvLetter + " " + volumeName; }
}
