// Stand-in for com.l2fprod.common.demo.BeanBinder (L2FProd common components demo, not served by any Maven
// repository): shows a bean in a property sheet (properties from the bean's BeanInfo, values from its getters)
// and writes every change made in the sheet back through the bean's setters.
package com.l2fprod.common.demo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.UIManager;

import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

public class BeanBinder {
	private final Object bean;
	private final PropertySheetPanel sheet;
	private final PropertyChangeListener listener;

	public BeanBinder(Object bean, final PropertySheetPanel sheet) {
		this.bean = bean;
		this.sheet = sheet;
		BeanInfo info = new DefaultBeanInfoResolver().getBeanInfo(bean);
		if (info == null) {
			try {
				info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			} catch (IntrospectionException e) {
				throw new RuntimeException(e);
			}
		}
		sheet.setProperties(info.getPropertyDescriptors());
		sheet.readFromObject(bean);
		listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Property prop = (Property) evt.getSource();
				try {
					prop.writeToObject(BeanBinder.this.bean);
				} catch (RuntimeException e) {
					// a vetoed change: tell the user and put the old value back
					if (!(e.getCause() instanceof PropertyVetoException))
						throw e;
					UIManager.getLookAndFeel().provideErrorFeedback(sheet);
					prop.setValue(evt.getOldValue());
				}
			}
		};
		sheet.addPropertySheetChangeListener(listener);
	}

	/** the sheet no longer shows nor changes the bean */
	public void unbind() {
		sheet.removePropertySheetChangeListener(listener);
		sheet.setProperties(new Property[0]);
	}
}
