// Stand-in for com.l2fprod.common.propertysheet.Property (L2FProd common components, property sheet part, not
// served by any Maven repository): one row of a property sheet. Setting its value notifies its listeners with the
// property as the event source; readFromObject/writeToObject move the value from/to a bean.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

public interface Property {
	String getName();

	String getDisplayName();

	String getShortDescription();

	String getCategory();

	Class getType();

	Object getValue();

	void setValue(Object value);

	boolean isEditable();

	void readFromObject(Object object);

	void writeToObject(Object object);

	Property[] getSubProperties();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
