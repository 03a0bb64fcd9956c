// Stand-in for com.l2fprod.common.beans.BaseBeanInfo (L2FProd common components, property sheet part, not served
// by any Maven repository): a BeanInfo whose property descriptors are the ones added with addProperty, in order.
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

public class BaseBeanInfo extends SimpleBeanInfo {
	private final Class type;
	private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();

	public BaseBeanInfo(Class type) {
		this.type = type;
	}

	public ExtendedPropertyDescriptor addProperty(String propertyName) {
		try {
			ExtendedPropertyDescriptor d = ExtendedPropertyDescriptor.newPropertyDescriptor(propertyName, type);
			properties.add(d);
			return d;
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return properties.toArray(new PropertyDescriptor[properties.size()]);
	}
}
