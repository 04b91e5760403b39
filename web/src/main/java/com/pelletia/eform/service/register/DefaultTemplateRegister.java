/*
 * Implements TemplateRegister with fixed answers and keeps no state. Both register overloads
 * return an empty string, and contains reports false. Lookups of the modification time and the
 * XsnContainer return null, and removeRegisteredFile does nothing.
 */
package com.pelletia.eform.service.register;

import com.pelletia.eform.service.TemplateRegister;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;

public class DefaultTemplateRegister implements TemplateRegister {
	
	public DefaultTemplateRegister() {
	}
	
	/**
	 * The three-argument form ignores its input and returns an empty string, as the five-argument
	 * overload does.
	 */
	public String register(String xsnId, byte[] xsnContent, String webContext){
		return "";
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#contains(java.lang.String)
	 */
	public boolean contains(String xsnFileName) {
		return false;
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#getEFormLastModifiedTime(java.lang.String)
	 */
	public String getEFormLastModifiedTime(String key) {
		return null;
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#getKeys()
	 */
	public String[] getKeys() {
		// The array has length two and both slots are null, so a caller that iterates the keys
		// sees two null entries rather than an empty array.
		return new String[2];
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#getXsnContainer(java.lang.String)
	 */
	public synchronized XsnContainer getXsnContainer(String xsnURI)
			throws EFormException {
		return null;
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#register(java.lang.String, byte[], java.lang.String, java.lang.String, java.lang.String)
	 */
	public String register(String xsnURI, byte[] xsnContent, String webContext,
			String eformCategoryId, String gatherType) {
		return "";
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#removeRegisteredFile(java.lang.String)
	 */
	public void removeRegisteredFile(String key) {
		
	}
}
