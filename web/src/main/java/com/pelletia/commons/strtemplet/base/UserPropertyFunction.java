/*
 * Reads the bean property named by the property field from the user that BaseUser.getUser returns
 * for the first argument. The property is held per instance, so each configured instance reads a
 * single property.
 */
package com.pelletia.commons.strtemplet.base;

import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;

import org.apache.commons.beanutils.PropertyUtils;

public class UserPropertyFunction implements Function {

	private String property;
	
	public String getProperty() {
		return property;
	}

	public Object invoke(Object[] param, StringTempletContext context) throws StringTempletException {
		String userId = param[0].toString();
		try {
			User user = BaseUser.getUser(userId);
			if (user == null) {
				// 无此uid时返回一个空字符串
				return "";
			} else {
				// The property name goes straight to PropertyUtils, so it may be a nested path.
				return PropertyUtils.getProperty(user, getProperty());
			}
		} catch (Throwable e) {
			// Any failure from the user lookup or the property read is wrapped in
			// StringTempletException.
			throw new StringTempletException(e);
		} 
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
