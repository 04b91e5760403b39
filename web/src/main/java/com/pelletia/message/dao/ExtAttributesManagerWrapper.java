/*
 * Checks arguments for null through ExceptionUtil and then hands each call to a wrapped
 * ExtAttributesManager, which does the real work. The delegate is set once in the constructor and
 * never replaced, so every method reaches the same instance through getExtAttributesManager.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;

import java.util.Collection;
import java.util.Map;

public class ExtAttributesManagerWrapper extends ExtAttributesManagerBase {

	private ExtAttributesManager manager = null;

	public ExtAttributesManagerWrapper(ExtAttributesManager extAttributesManager) {
		// The delegate is checked here so that the forwarding methods below can call it without
		// testing it for null again.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(extAttributesManager,
				"extAttributesManager");
		manager = extAttributesManager;
	}

	/**
	 * 
	 * @see com.pelletia.message.dao.ExtAttributesManager#getExtAttributes(java.lang.String)
	 */
	public Map getExtAttributes(String objectId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(objectId, "objectId");
		// The wrapped manager's map is returned as it comes, with no copy or filtering.
		return getExtAttributesManager().getExtAttributes(objectId);
	}

	public ExtAttributesManager getExtAttributesManager() {
		return manager;
	}

	/**
	 * 
	 * @see com.pelletia.message.dao.ExtAttributesManager#init(java.lang.String,
	 *      java.util.Collection)
	 */
	public void init(String type, Collection extendFieldNames) {
		// Both arguments are checked before the delegate is touched, so a null value never reaches
		// the wrapped init.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(extendFieldNames, "extendFieldNames");
		getExtAttributesManager().init(type, extendFieldNames);
	}

	/**
	 * 
	 * @see com.pelletia.message.dao.ExtAttributesManager#removeExtAttritutes(java.lang.String)
	 */
	public void removeExtAttritutes(String objectId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(objectId, "objectId");
		getExtAttributesManager().removeExtAttritutes(objectId);
	}

	/**
	 * 
	 * @see com.pelletia.message.dao.ExtAttributesManager#updateExtAttributes(java.lang.String,
	 *      java.util.Map)
	 */
	public void updateExtAttributes(String objectId, Map attributes) throws DataAccessException {
		// Only attributes is checked here; objectId is passed to the delegate as given.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attributes, "attributes");
		getExtAttributesManager().updateExtAttributes(objectId, attributes);
	}

}
