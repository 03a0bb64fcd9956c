package veltevan.logicalDrive;

/*
 * A logical drive (or logical volume) that a controller notification changed;
 * collected in a set, so equal ids count once.
 */
public class LDIssue {
	public int id;
	public boolean isLV;

	public LDIssue(int id, boolean isLV) {
		this.id = id;
		this.isLV = isLV;
	}

	public boolean equals(Object o) {
		return (o instanceof LDIssue) && ((LDIssue) o).id == id && ((LDIssue) o).isLV == isLV;
	}

	public int hashCode() {
		// The complement keeps a drive and a volume with the same id apart: drive 3 hashes 3,
		// volume 3 hashes -4.
		return isLV ? ~id : id;
	}
}
