/* Stands in for the RAID controller and its access library: the values a parameter may take (and its
 * default), as Device.getPageDataValueList returns them. */
package jalterix.data;

public class PageValueList {
	final int[] values;
	final int defValue;

	public PageValueList(int[] values, int defValue) {
		this.values = values;
		this.defValue = defValue;
	}

	public int[] getValueList() { return values.clone(); }
	public int getDefValue() { return defValue; }
}
