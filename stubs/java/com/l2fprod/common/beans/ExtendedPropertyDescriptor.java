// Stand-in for com.l2fprod.common.beans.ExtendedPropertyDescriptor (L2FProd common components, property sheet
// part, not served by any Maven repository): a property descriptor with a category, found from the bean's getter
// and setter; setCategory chains, setReadOnly drops the setter.
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class ExtendedPropertyDescriptor extends PropertyDescriptor {
	private String category;

	public ExtendedPropertyDescriptor(String propertyName, Method readMethod, Method writeMethod) throws IntrospectionException {
		super(propertyName, readMethod, writeMethod);
	}

	/** the descriptor of propertyName in beanClass: getter is/getName(), setter setName(value); either may be missing */
	public static ExtendedPropertyDescriptor newPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
		String cap = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		Method read = find(beanClass, "is" + cap, null);
		if (read == null || read.getReturnType() != boolean.class)
			read = find(beanClass, "get" + cap, null);
		Method write = find(beanClass, "set" + cap, read == null ? Object.class : read.getReturnType());
		if (read == null && write == null)
			throw new IntrospectionException("no property " + propertyName + " in " + beanClass.getName());
		return new ExtendedPropertyDescriptor(propertyName, read, write);
	}

	/** the public method called name, without parameters (param null) or with one parameter of type param */
	private static Method find(Class c, String name, Class param) {
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name))
				continue;
			if (param == null ? m.getParameterCount() == 0 && m.getReturnType() != void.class
					: m.getParameterCount() == 1 && (param == Object.class || m.getParameterTypes()[0] == param))
				return m;
		}
		return null;
	}

	public ExtendedPropertyDescriptor setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getCategory() {
		return category;
	}

	/** no setter any more: the property sheet shows the value but does not let it be edited */
	public void setReadOnly() {
		try {
			setWriteMethod(null);
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
	}
}
