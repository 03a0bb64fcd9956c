// Stand-in for com.l2fprod.common.propertysheet.PropertySheet (L2FProd common components, property sheet part,
// not served by any Maven repository): the view modes of a property sheet.
package com.l2fprod.common.propertysheet;

public interface PropertySheet {
	/** one list of properties */
	int VIEW_AS_FLAT_LIST = 0;
	/** properties grouped under their categories */
	int VIEW_AS_CATEGORIES = 1;
}
