/*
 * Reads the bean property named by the property field from the group that BaseGroup.getGroup
 * returns for the first argument. The property is held per instance, so each configured instance
 * reads a single property.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;

import org.apache.commons.beanutils.PropertyUtils;

public class GroupPropertyFunction implements Function {


	/**
	 * Property path passed to PropertyUtils; it must be set through setProperty before invoke is
	 * called.
	 */
	private String property = null;
	
	public String getProperty() {
		return property;
	}

	public Object invoke(Object[] param, StringTempletContext context) throws StringTempletException {
		String groupId = param[0].toString();
		try {
			Group group = BaseGroup.getGroup(groupId);
			if (group == null) {
				// 无此gid时返回一个空格
				return " ";
			} else {
				return PropertyUtils.getProperty(group, getProperty());
			}
		} catch (Throwable e) {
			// Any failure from the group lookup or the property read is wrapped in
			// StringTempletException.
			throw new StringTempletException(e);
		} 
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
