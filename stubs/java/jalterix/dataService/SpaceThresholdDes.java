package jalterix.dataService;

/* Stands in for the RAID controller and its access library: the space threshold levels of a snapshot container
 * or set: level i is levValue[i] (levType 0 = MB * 2048, 1 = percent of the space) with policy policyCode[i]
 * (1 notify, 2 warning, 3 critical, 4 critical + purge snapshot images, 5 critical + stop backup, 6 critical + fail I/O). */
public class SpaceThresholdDes {
	public int type;
	public int[] levValue, levType, policyCode;

	public SpaceThresholdDes(int type, int[] levValue, int[] levType, int[] policyCode) {
		this.type = type;
		this.levValue = levValue.clone();
		this.levType = levType.clone();
		this.policyCode = policyCode.clone();
	}

	public SpaceThresholdDes(int type) {
		this(type, new int[0], new int[0], new int[0]);
	}

	public SpaceThresholdDes copy() {
		return new SpaceThresholdDes(type, levValue, levType, policyCode);
	}

	/** Removes level i (0-based). */
	public void del(int i) {
		if (i < 0 || i >= levType.length)
			return;
		levValue = cut(levValue, i);
		levType = cut(levType, i);
		policyCode = cut(policyCode, i);
	}

	/** Appends an empty level (0 %, notify). */
	public void insert() {
		createNew(0, 1, 1);
	}

	public void createNew(int value, int type, int policy) {
		levValue = add(levValue, value);
		levType = add(levType, type);
		policyCode = add(policyCode, policy);
	}

	/** Changes level i, counted from 1 as in the setting lists (item 0 there is "new"). */
	public void modifyCurrent(int i, int value, int type, int policy) {
		levValue[i - 1] = value;
		levType[i - 1] = type;
		policyCode[i - 1] = policy;
	}

	private static int[] cut(int[] a, int i) {
		int[] b = new int[a.length - 1];
		System.arraycopy(a, 0, b, 0, i);
		System.arraycopy(a, i + 1, b, i, b.length - i);
		return b;
	}

	private static int[] add(int[] a, int v) {
		int[] b = java.util.Arrays.copyOf(a, a.length + 1);
		b[a.length] = v;
		return b;
	}
}
