// Stand-in for com.l2fprod.common.propertysheet.DefaultProperty (L2FProd common components, property sheet part,
// not served by any Maven repository): a property holding its own value, display name and sub-properties; bound to
// a bean by its name (getter/setter of that name).
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

public class DefaultProperty implements Property {
	private String name;
	private String displayName;
	private Object value;
	private final List<Property> subProperties = new ArrayList<Property>();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : getName();
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShortDescription() {
		return null;
	}

	public String getCategory() {
		return null;
	}

	public Class getType() {
		return null;
	}

	public Object getValue() {
		return value;
	}

	/** notifies the listeners when the value changes */
	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		if (old == null ? value != null : !old.equals(value))
			listeners.firePropertyChange("value", old, value);
	}

	public boolean isEditable() {
		return true;
	}

	public void readFromObject(Object object) {
		if (getName() == null)
			return;
		setValue(invoke(accessor(object, true), object));
	}

	public void writeToObject(Object object) {
		if (getName() == null)
			return;
		invoke(accessor(object, false), object, getValue());
	}

	private Method accessor(Object object, boolean read) {
		try {
			PropertyDescriptor d = ExtendedPropertyDescriptor.newPropertyDescriptor(getName(), object.getClass());
			return read ? d.getReadMethod() : d.getWriteMethod();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** calls the getter or setter; an exception it throws is the cause of the RuntimeException thrown */
	static Object invoke(Method m, Object object, Object... args) {
		if (m == null)
			return null;
		try {
			return m.invoke(object, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Property[] getSubProperties() {
		return subProperties.toArray(new Property[subProperties.size()]);
	}

	public void addSubProperty(Property property) {
		subProperties.add(property);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
