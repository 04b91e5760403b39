/*
 * Holds one per-user setting, a name/value pair keyed by user id and item name, and persists it
 * through the user setting manager from the shared manager factory. save calls exist first, then
 * update or add, so the key fields must be set before save, remove or exist are called.
 * Data-access failures from the manager reach callers as RBACException.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.UserSetting;
import com.pelletia.util.StringUtil;

public class BaseUserSetting extends SecurityObject implements UserSetting {
	private String itemName;

	private String itemValue;

	private String userId = "";

	public BaseUserSetting() {
		itemName = "";
		itemValue = "";
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemValue() {
		return itemValue;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Empty body: the fields are not reloaded from storage.
	 */
	public void refresh() throws RBACException {
	}

	public void remove() throws RBACException {
		try {
			// A setting that is already absent counts as removed, so ObjectNotExistException is
			// swallowed.
			getRBACManangerFactory().getUserSettingManager().remove(
					getUserId(), getItemName());
		} catch (ObjectNotExistException ex) {
		} catch (DataAccessException ex) {
			throw new RBACException(ex);
		}
	}

	public void save() throws RBACException {
		try {
			// exist and the add or update are separate manager calls, so a row changed by another
			// caller in between surfaces as a wrapped not-exist or already-exist error.
			if (this.exist()) {
				getRBACManangerFactory().getUserSettingManager().update(this);
			} else {
				getRBACManangerFactory().getUserSettingManager().add(this);
			}
		} catch (ObjectNotExistException ex) {
			throw new RBACException(ex);
		} catch (ObjectAlreadyExistException ex) {
			throw new RBACException(ex);
		} catch (DataAccessException ex) {
			throw new RBACException(ex);
		}
	}

	public void setItemName(String s) {
		itemName = StringUtil.trim(s);
	}

	public void setItemValue(String s) {
		itemValue = StringUtil.trim(s);
	}

	public void setUserId(String s) {
		userId = StringUtil.trim(s);
	}

	public boolean exist() throws RBACException {
		try {
			// Only whether get throws matters; the returned object is discarded.
			getRBACManangerFactory().getUserSettingManager().get(getUserId(),
					getItemName());
			return true;
		} catch (ObjectNotExistException ex) {
			return false;
		} catch (DataAccessException ex) {
			throw new RBACException(ex);
		}
	}

}
