/* Stands in for the RAID controller and its access library: a combo box of a parameter's values: item i
 * shows itemStrings[i]; valueList holds the values the controller offers, defValue its default. */
package jalterix.data;

import javax.swing.JComboBox;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MyComboBox extends JComboBox {
	public int defValue = -1;
	public String[] itemStrings = new String[0];
	public int[] valueList = new int[0];

	/** Takes the values and default of a parameter and rebuilds the items. */
	public void setData(PageValueList v) {
		valueList = v.getValueList();
		defValue = v.getDefValue();
		makeItemStrings();
	}

	/** Items: the values as text (subclasses name them). */
	public void makeItemStrings() {
		removeAllItems();
		itemStrings = new String[valueList.length];
		for (int i = 0; i < valueList.length; i++)
			addItem(itemStrings[i] = String.valueOf(valueList[i]));
	}

	/** The index of the selected value, as the controller stores it. */
	public int getSelectedValueListIndex() {
		return Math.max(0, getSelectedIndex());
	}

	public void setSelectedByValue(int value) {
		for (int i = 0; i < valueList.length && i < getItemCount(); i++)
			if (valueList[i] == value) {
				setSelectedIndex(i);
				return;
			}
	}
}
