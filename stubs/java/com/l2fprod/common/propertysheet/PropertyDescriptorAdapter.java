// Part of the stand-in for the L2FProd property sheet (com.l2fprod.common.propertysheet, not served by any Maven
// repository): a property described by a java.beans.PropertyDescriptor, read on each use, so later changes to the
// descriptor (read-only, setter, editor class) take effect at once.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyDescriptor;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

class PropertyDescriptorAdapter extends DefaultProperty {
	private final PropertyDescriptor descriptor;

	PropertyDescriptorAdapter(PropertyDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public String getName() {
		return descriptor.getName();
	}

	public String getDisplayName() {
		return descriptor.getDisplayName();
	}

	public String getShortDescription() {
		return descriptor.getShortDescription();
	}

	public String getCategory() {
		return descriptor instanceof ExtendedPropertyDescriptor ? ((ExtendedPropertyDescriptor) descriptor).getCategory() : null;
	}

	public Class getType() {
		return descriptor.getPropertyType();
	}

	public boolean isEditable() {
		return descriptor.getWriteMethod() != null;
	}

	Class getPropertyEditorClass() {
		return descriptor.getPropertyEditorClass();
	}

	public void readFromObject(Object object) {
		if (descriptor.getReadMethod() != null)
			setValue(invoke(descriptor.getReadMethod(), object));
	}

	public void writeToObject(Object object) {
		invoke(descriptor.getWriteMethod(), object, getValue());
	}
}
