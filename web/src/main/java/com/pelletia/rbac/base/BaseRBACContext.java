/*
 * Holds named attributes in a serializable map that is created on the first get or set.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.util.AttributeContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseRBACContext implements AttributeContainer,Serializable {
	private Map	attributeContainer= null;
	private static final long	serialVersionUID	= 1L;	
	public Object getAttribute(String key) {
		return getAttributeContainer().get(key);
	}

	private Map getAttributeContainer() {
		if(attributeContainer==null){
			attributeContainer= new HashMap();
		}
		return attributeContainer;
	}

	/**
	 * Returns the field itself, so it is null until getAttribute or setAttribute has run, and
	 * changes made to the returned map change this context.
	 */
	public Map getAttributes() {
		return attributeContainer;
	}

	public void setAttribute(String key, Object value) {
		getAttributeContainer().put(key,value);
	}

}
